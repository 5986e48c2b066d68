/*
 * Robolectric tests of the session detail screen, which the program lists open by putting a stored
 * session into the intent. Each test starts the app, may change the local database through raw SQL
 * or new config rows, opens the screen for a session id, and then checks three things: the table
 * rows as text, the visible toolbar menu titles, and the intents or dialogs that taps and menu
 * clicks produce. Config rows added partway through a test affect only screens opened afterwards
 * and menus rebuilt through menu(), so the order of sql and detail calls matters.
 */
package com.solnovik.confpal.c;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TableLayout;

import com.solnovik.confpal.c.activity.ProgramDetailActivity;
import com.solnovik.confpal.c.util.StringUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One session's screen: header, speakers, presentations, surveys and its menu. */
public class ProgramDetailTest extends AppTestBase {
    /**
     * Prefix for intent extra keys; the screen reads its session from P + "program", which is the
     * same key the tests pass.
     */
    private static final String P = "com.solnovik.confpal.c.activity.";

    /**
     * Runs raw SQL on the app database; the tests use it to delete rows, null columns or add
     * config keys before the next screen or menu is built.
     */
    private static void sql(String statement) {
        Configuration.getDBUtil().execSQL(statement);
    }

    /** Opens the session as the program lists do. */
    private Activity detail(int sessionId) {
        // The session is read from the database when this is called, so SQL run earlier is
        // reflected in the extra, but SQL run later is not.
        return open(new Intent(RuntimeEnvironment.getApplication(), ProgramDetailActivity.class)
                .putExtra(P + "program", Configuration.loadSessionById(sessionId, 0)));
    }

    /**
     * Empty-text rows are skipped so that spacer rows stay out of the list; a table with no rows
     * gives "[]".
     */
    private static List<String> table(Activity a) {
        ViewGroup t = (TableLayout) a.findViewById(R.id.programDetailTL);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < t.getChildCount(); i++) {
            if (text(t.getChildAt(i)).length() > 0) texts.add(text(t.getChildAt(i)));
        }
        return texts;
    }

    /**
     * Only the first row whose text starts with start is returned; a miss fails with the whole
     * table listing so the cause can be seen.
     */
    private static View row(Activity a, String start) {
        ViewGroup t = (TableLayout) a.findViewById(R.id.programDetailTL);
        for (int i = 0; i < t.getChildCount(); i++) {
            if (text(t.getChildAt(i)).startsWith(start)) return t.getChildAt(i);
        }
        throw new AssertionError(start + " not in " + table(a));
    }

    /**
     * Taps a row (or the view iconId in it) and waits for what it asked the server: what it opened,
     * or its dialog and what the dialog's OK opened.
     */
    private String tapIn(Activity a, String rowStart, int iconId) throws Exception {
        // An iconId of 0 clicks the whole row; any other id clicks that child view inside the row.
        View r = row(a, rowStart);
        (iconId == 0 ? r : r.findViewById(iconId)).performClick();
        awaitNetwork();
        // alert() yields the shown dialog's text, or null when the tap opened no dialog; in that
        // case the result is just the started activity.
        String dialog = alert();
        if (dialog == null) return describe(shadowOf(a).getNextStartedActivity());
        // Pressing OK lets a login prompt start its activity, and the result reads "dialog ->
        // activity".
        press(DialogInterface.BUTTON_POSITIVE);
        return dialog + " -> " + describe(shadowOf(a).getNextStartedActivity());
    }

    private static Menu menu(Activity a) {
        // Invalidating the menu and idling the main looper makes the activity rebuild its menu, so
        // visibility follows config or database changes made since it was created.
        a.invalidateOptionsMenu();
        ShadowLooper.idleMainLooper();
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
    }

    /** The visible menu items' titles. */
    private static String menuTitles(Activity a) {
        Menu m = menu(a);
        List<String> titles = new ArrayList<String>();
        // Hidden items are left out; prefixing "" turns each CharSequence title into a String.
        for (int i = 0; i < m.size(); i++) if (m.getItem(i).isVisible()) titles.add("" + m.getItem(i).getTitle());
        return titles.toString();
    }

    private static String click(Activity a, int itemId) {
        // Clicks the item, then describes whatever activity the click started.
        shadowOf(a).clickMenuItem(itemId);
        return describe(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void theHeaderShowsTitleTrackColourTimePlaceAndDescription() {
        startApp();
        Activity a = detail(1001);
        assertEquals("Opening Keynote", ((AppCompatActivity) a).getSupportActionBar().getTitle());
        assertEquals("Opening Keynote", text(a.findViewById(R.id.programDetailTitleTV)));
        assertEquals(StringUtil.convertToAndroidColor(30144255),
                ((ColorDrawable) a.findViewById(R.id.programDetailTitleTV).getBackground()).getColor());
        assertEquals("Monday, May 10, 2027   9:00am-10:00am\nHall A", text(a.findViewById(R.id.programDetailDateTV)));
        assertLike("<p style='font-family:helvetica; font-size:11pt;'>Where event apps go next.</p>",
                shadowOf((WebView) a.findViewById(R.id.programDetailContentWV)).getLastLoadDataWithBaseURL().data);
        assertEquals("[1001 Opening Keynote]", "" + logged("session detail"));
    }

    @Test
    public void aSessionNoLongerStoredOpensAnEmptyScreenWithoutAMenu() {
        startApp();
        // The intent is built before the row is deleted, so the extra still carries the session
        // while the database no longer has it; the screen then shows no rows and no menu items.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgramDetailActivity.class)
                .putExtra(P + "program", Configuration.loadSessionById(1001, 0));
        sql("DELETE FROM session WHERE id=1001");
        Activity a = open(intent);
        assertEquals("[]", "" + table(a));
        assertEquals("[]", menuTitles(a));
    }

    @Test
    public void speakersShowTheirRoleTitleAndOrganisationAndOpenTheirDetails() throws Exception {
        startApp();
        // Clearing user 104's title makes the second speaker row show only an organisation after
        // the name and role.
        sql("UPDATE user SET title=NULL WHERE id=104");
        Activity a = detail(1005);
        assertEquals("[Speakers, Carol Chen (Moderator), Chief Technology Officer|Fabrikam Labs,"
                + " David Diaz (Panelist)|Contoso Mobile, Session survey, Session Feedback]", "" + table(a));
        // Tapping a speaker row with no icon id opens that attendee's detail page.
        assertEquals("AttendeeDetailActivity attendee=103", tapIn(a, "Carol Chen", 0));
        sql("INSERT INTO config (key, value) VALUES ('companyFirst', 'yes')");
        // Index 1 is the first speaker row because index 0 is the heading; companyFirst moves the
        // organisation ahead of the name.
        assertEquals("Fabrikam Labs|Carol Chen (Moderator), Chief Technology Officer", table(detail(1005)).get(1));
    }

    @Test
    public void presentationsListTheirPresentersAndATapOpensThePageOrFetchesTheSlides() throws Exception {
        startApp();
        Activity a = detail(1001);
        assertEquals("[Speaker, Carol Chen (Speaker), Chief Technology Officer|Fabrikam Labs, Presentations,"
                + " The Next Decade of Event Apps|Carol Chen, Session survey, Keynote Feedback]", "" + table(a));
        // A presentation that has a summary still shows the download icon, but a tap opens its
        // page rather than fetching slides.
        ImageView icon = (ImageView) row(a, "The Next Decade").findViewById(R.id.programDetailSlideIV);
        assertEquals(R.drawable.download, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("ProgramDetailPresentationWebActivity presenterStr=Carol Chen session=1001 slide=2001",
                tapIn(a, "The Next Decade", 0));
        // no summary: the slides are fetched, here from no server
        a = detail(1002);
        assertEquals("none", tapIn(a, "Offline-First Patterns", 0));
        // With no server running, the fetch gives no file, so a toast appears and the attempt is
        // logged by slide id 3002.
        assertEquals("No file is available for this item.", ShadowToast.getTextOfLatestToast());
        assertEquals("[3002 Offline-First Patterns]", "" + logged("slide download"));
        // Requiring login turns the tap into a login dialog whose redirect resumes the download;
        // the second key moves the speakers below the presentations.
        sql("INSERT INTO config (key, value) VALUES ('slideDownloadNeedLogin', 'yes'), ('listSpeakersAfterPresentations', 'yes')");
        assertEquals("|Please log in to download slides. -> LoginActivity program=1002 redirect=redirectDownloadSlidesFromSession",
                tapIn(a, "Offline-First Patterns", 0));
        assertEquals("[Presentations, Offline-First Patterns|David Diaz, Speaker, David Diaz (Speaker), Staff Engineer|Contoso Mobile,"
                + " Session surveys, Session Feedback, Offline-First Poll]", "" + table(detail(1002)));
        // Session 1003's presentation keeps its slide icon in layout but hides it.
        assertEquals(View.INVISIBLE, row(detail(1003), "Roadmaps in Practice").findViewById(R.id.programDetailSlideIV).getVisibility());
    }

    @Test
    public void surveysOpenTheSurveyPageOrAskForALogin() throws Exception {
        startApp();
        Activity keynote = detail(1001);
        Activity offline = detail(1002);
        assertTrue(table(offline).contains("Session surveys"));
        // Each case holds the screen, the row prefix, the icon id (0 for the whole row), the
        // expected result without login, and the expected result with login. Matching the two
        // strings, scorecard=20/0/103/2 lines up with survey_id=20, survey_obj_id=103 and
        // survey_obj_type=2.
        Object[][] cases = {
            {keynote, "Carol Chen", R.id.programDetailSpeakerSurveyIV, "SurveyPageActivity scorecard=20/0/103/2 title=Carol Chen",
                "LoginActivity no_title_prefix=false redirect=redirectSurvey survey_id=20 survey_obj_id=103 survey_obj_type=2 survey_title=Carol Chen"},
            {keynote, "The Next Decade", R.id.programDetailPresentationSurveyIV,
                "SurveyPageActivity scorecard=50/0/2001/5 title=The Next Decade of Event Apps",
                "LoginActivity no_title_prefix=false redirect=redirectSurvey survey_id=50 survey_obj_id=2001 survey_obj_type=5"
                    + " survey_title=The Next Decade of Event Apps"},
            {keynote, "Keynote Feedback", 0, "SurveyPageActivity no_title_prefix=false scorecard=11/0/1001/1 title=Keynote Feedback",
                "LoginActivity no_title_prefix=false redirect=redirectSurvey survey_id=11 survey_obj_id=1001 survey_obj_type=1"
                    + " survey_title=Keynote Feedback"},
            {offline, "Offline-First Poll", 0, "SurveyPageActivity no_title_prefix=true scorecard=81/0/1002/1 title=Offline-First Poll",
                "LoginActivity no_title_prefix=true redirect=redirectSurvey survey_id=81 survey_obj_id=1002 survey_obj_type=1"
                    + " survey_title=Offline-First Poll"},
        };
        // The icon id comes out of the Object array as an Integer and is unboxed for tapIn.
        for (Object[] c : cases) assertEquals(c[3], tapIn((Activity) c[0], (String) c[1], (Integer) c[2]));
        // Both keys are set so that every case, whichever key governs it, now asks for a login
        // before the survey.
        sql("INSERT INTO config (key, value) VALUES ('surveyRequireLogin', 'yes'), ('adHocSurveyRequireLogin', 'yes')");
        // The same taps now yield the login dialog, and OK carries the survey's ids and title to
        // the login screen.
        for (Object[] c : cases) {
            assertEquals("|Please log in to fill in the survey. -> " + c[4], tapIn((Activity) c[0], (String) c[1], (Integer) c[2]));
        }
    }

    @Test
    public void theMenuAsksAnAnonymousUserToLogInAndOpensMapAndQuestions() {
        startApp();
        Activity a = detail(1001);
        assertEquals("[Navigation, Check in, Add to my schedule, Add note, Ask questions, Share on Twitter]", menuTitles(a));
        assertEquals("LoginActivity program=1001 redirect=programDetail CLEAR_TOP", click(a, R.id.action_checkin));
        assertEquals("LoginActivity program=1001 redirect=programDetail CLEAR_TOP", click(a, R.id.action_schedule));
        assertEquals("LoginActivity noteAuthorId=0 objectId=1001 redirect=noteView title=Opening Keynote type=2 CLEAR_TOP",
                click(a, R.id.action_note));
        assertEquals("MapActivity address=100 River Road, Springfield, IL 62701 title=Hall A", click(a, R.id.action_map));
        assertEquals("QuestionBoardActivity program=1001", click(a, R.id.action_ask_questions));
        // With no map address, the map item is titled Map and opens by location id instead of
        // address; the config keys hide sharing and scheduling and make questions need a login.
        sql("UPDATE floormap SET map_address=NULL");
        sql("INSERT INTO config (key, value) VALUES ('questionRequireLogin', 'yes'), ('disableSocialSharing', 'yes'),"
                + " ('disableMySchedule', 'yes')");
        assertEquals("[Map, Check in, Add note, Ask questions]", menuTitles(a));
        assertEquals("MapActivity location=1", click(a, R.id.action_map));
        assertEquals("LoginActivity program=1001 redirect=questionBoard CLEAR_TOP", click(a, R.id.action_ask_questions));
    }

    @Test
    public void theMenuTogglesScheduleAndCheckInAndFollowsTheNote() throws Exception {
        loginAs(101);
        startApp();
        Activity a = detail(1002);
        assertEquals("[Navigation, Check in, Remove from my schedule, Add note, Ask questions, Share on Twitter]", menuTitles(a));
        shadowOf(a).clickMenuItem(R.id.action_schedule);
        assertEquals("Removed from my schedule.", ShadowToast.getTextOfLatestToast());
        shadowOf(a).clickMenuItem(R.id.action_checkin);
        assertEquals("Check-in recorded.", ShadowToast.getTextOfLatestToast());
        // After removing the session and checking in, the stored interests value is 5; adding it
        // back makes it 7.
        assertEquals(5, Configuration.loadSessionById(1002, 101).getInterests());
        assertEquals("[Navigation, Checked in, Add to my schedule, Add note, Ask questions, Share on Twitter]", menuTitles(a));
        shadowOf(a).clickMenuItem(R.id.action_schedule);
        assertEquals("Added to my schedule.", ShadowToast.getTextOfLatestToast());
        assertEquals(7, Configuration.loadSessionById(1002, 101).getInterests());

        shadowOf(a).clickMenuItem(R.id.action_note);
        // The note screen is started for a result, so the menu only learns of the new note once
        // that result is delivered.
        Intent note = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("NoteActivity noteAuthorId=101 objectId=1002 title=Building Offline-First Apps type=2", describe(note));
        sql("INSERT INTO note (user_id, object_id, type, body, conference_id) VALUES (101, 1002, 2, 'Ask about sync', 27)");
        // Returning RESULT_OK after the note row is inserted makes the rebuilt menu offer "Edit
        // note".
        shadowOf(a).receiveResult(note, Activity.RESULT_OK, null);
        assertTrue(menuTitles(a).contains("Edit note"));

        sql("INSERT INTO config (key, value) VALUES ('checkinUsingQRCode', 'yes')");
        // With checkinUsingQRCode set, check-in starts QR capture for the session and the user.
        assertEquals("QRCodeCaptureActivity session_id=1004 user_id=101", click(detail(1004), R.id.action_checkin));
        // Pressing back finishes the detail screen.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
