/*
 * Robolectric tests that drive the home screen's list through the shared test base: each test
 * starts the app, finds a row by its text, taps it, and checks the described next activity, any
 * alert (as "title|message") and what its OK button opens. Tests change the app database with
 * sql() between steps. Row contents are checked after HomeActivity is reopened, while
 * login-requirement config and announcements take effect on the next tap. Several tests set
 * BaseActivity.conference or BaseActivity.user beforehand so that the prompts they check follow
 * from the rows just changed.
 */
package com.solnovik.confpal.c;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.solnovik.confpal.c.activity.BaseActivity;
import com.solnovik.confpal.c.activity.HomeActivity;
import com.solnovik.confpal.c.ui.PullToRefreshListView;
import com.solnovik.confpal.c.util.StringUtil;
import com.solnovik.confpal.c.util.Utilities;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home's rows (HomeActivity.display / onClickItem), their icons, its dialogs and its conference prompts. */
public class HomeTest extends AppTestBase {
    /**
     * The screen under test. Each test assigns it before calling list(), tapRow() or check(), and
     * reassigns it whenever it reopens HomeActivity, so later lookups read the new screen.
     */
    private Activity home;

    /**
     * Unwraps the pull-to-refresh wrapper to the inner ListView that holds the rows. It looks the
     * view up on every call, so it always follows whichever activity home currently holds.
     */
    private ListView list() {
        return ((PullToRefreshListView) home.findViewById(R.id.homeTocView)).getRefreshableView();
    }

    /**
     * Runs a raw statement on the app's database. Screens already built keep their rows, so the
     * tests reopen HomeActivity when they need the list rebuilt.
     */
    private void sql(String statement) {
        Configuration.getDBUtil().execSQL(statement);
    }

    /**
     * Taps a row and waits for what it asked the server: the screen it opened, or its dialog
     * ("title|message") and what the dialog's OK opened.
     */
    private String tapRow(String row) throws Exception {
        tap(home, list(), row);
        // Without this wait, a row that fetches before acting would not yet have shown its dialog
        // or started its screen.
        awaitNetwork();
        String dialog = alert();
        // With no dialog the result is only the next started activity's description. Cases that
        // start nothing expect "none", as the Directions test shows.
        if (dialog == null) return describe(shadowOf(home).getNextStartedActivity());
        // OK is pressed before reading the started activity so that the screen the dialog opens is
        // the one reported. An empty title yields a leading "|", as in "|Please log in to check
        // in.".
        press(DialogInterface.BUTTON_POSITIVE);
        return dialog + " -> " + describe(shadowOf(home).getNextStartedActivity());
    }

    /**
     * Each case is {row text, expected}. The row name is prefixed to both sides so a mismatch
     * shows which row failed. Cases run in order on the same screen, and each tap's started
     * activity is taken off the queue before the next tap.
     */
    private void check(String[][] cases) throws Exception {
        for (String[] c : cases) assertLike(c[0] + ": " + c[1], c[0] + ": " + tapRow(c[0]));
    }

    @Test
    public void eachRowOpensItsScreenOrAsksAnAnonymousUserToLogIn() throws Exception {
        home = startApp();
        check(new String[][]{
            {"Welcome", "HomeDetailWebActivity content=<h3>Welcome…</p> originalContent=<h3>Welcome…</p> title=Welcome"},
            {"Keynote Speakers", "HomeDetailKeynoteSpeakersActivity"},
            {"Sponsors", "HomeDetailSponsorsActivity content= title=Sponsors tocType=1"},
            {"Software Exhibitors", "HomeDetailSponsorsActivity content=software title=Software Exhibitors tocType=5"},
            {"Engineering Track", "ProgramListActivity displayType=1 name=Engineering Track trackId=1"},
            {"Poster Boards", "ProgramListActivity displayType=5 name=Poster Boards trackId=3"},
            {"Our Partners", "HomeDetailWebActivity content=<p style='font-family:arial; font-size:13pt;'>"
                    + "<img src='file:///android_asset/banner.jpg'><br /><b>Advertise at this event…</p> originalContent=<p …"
                    + " title=Our Partners type=100"},
            {"VIP Guests", "HomeDetailKeynoteSpeakersActivity content=VIP title=VIP Guests"},
            {"Exhibitors", "ExhibitorGroupActivity"},
            {"My Schedule", "MyScheduleActivity"},
            {"Venue Maps", "MapActivity"},
            {"Quick Poll", "SurveyPageActivity no_title_prefix=true scorecard=80/0/27/8 title=Quick Poll"},
            {"Check In", "|Please log in to check in. -> LoginActivity pref_value=256 redirect=checkInOrRSVP CLEAR_TOP"},
            {"Code of Conduct", "HomeDetailWebActivity content=<div style='font-family:helvetica;font-size:24pt;"
                    + "word-wrap:break-word'>Be kind, be curious, be inclusive.</div> title=Code of Conduct"},
            {"Summit Lounge Chat", "|Please log in to join the chat. -> LoginActivity redirect=redirectHomePage"},
            {"Follow us on Twitter", "HomeDetailWebActivity content=<p style='font-family:arial; font-size:13pt;'>social<br />"
                    + "<a href=\"https://twitter.com/example\">@confpalsummit</a></p>"
                    + " originalContent=<a href=\"https://twitter.com/example\">@confpalsummit</a> title=Follow us on Twitter"},
            {"Meet the Organisers", "HomeDetailWebActivity content=<p style='font-family:arial; font-size:13pt;'>"
                    + "<img src=\"file:///android_asset/banner.jpg\"><br />Run by the team behind "
                    + "<img src=\"file:///android_asset/confpal-logo.png\"></p> originalContent=Run by the team behind"
                    + " <img src=\"confpal-logo.png\"> title=Meet the Organisers type=100"},
            {"Find people nearby", "ShakerListActivity"},
            {"QR code scanner", "LoginActivity redirect=redirectQRCodeScanner"},
            {"Announcements", "AnnouncementActivity"},
            {"Help Desk", "InfoQnaListActivity infodeskId=1 infodeskName=Help Desk"},
            {"General survey", "SurveyPageActivity no_title_prefix=true scorecard=40/0/27/4 title=General survey"},
            {"About this app", "HomeDetailWebActivity about=true content=<p align='center' …"
                    + "<img src='file:///android_res/drawable/icon.png' …>ConfPal</div>…Version ….1 (1)</div>…"
                    + "<p>ConfPal is your companion… originalContent=… title=About this app type=100"},
        });
        // Login requirements for surveys and an empty announcement table change what the same rows
        // do on the next taps without reopening the screen. For example, Quick Poll now goes to
        // login with its survey extras instead of opening the survey.
        sql("INSERT INTO config (key, value) VALUES ('adHocSurveyRequireLogin', 'yes'), ('surveyRequireLogin', 'yes')");
        sql("DELETE FROM announcement");
        check(new String[][]{
            {"Quick Poll", "|Please log in to answer the poll. -> LoginActivity no_title_prefix=true redirect=redirectSurvey"
                    + " survey_id=80 survey_obj_id=27 survey_obj_type=8 survey_title=Quick Poll"},
            {"General survey", "|Please log in to fill in the survey. -> LoginActivity no_title_prefix=true"
                    + " redirect=redirectSurvey survey_id=40 survey_obj_id=27 survey_obj_type=4 survey_title=General survey"},
            {"Announcements", "|There are no announcements. -> none"},
        });
        // the sponsor ad row shows its popover
        ShadowDialog.getLatestDialog().dismiss();
        // The earlier dialog was dismissed first, so isShowing() can only be true for a dialog
        // opened by this tap.
        tap(home, list(), "Acme Cloud Offer");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void signedInRowsOpenChatsQrCodesAndSaveTheCheckIn() throws Exception {
        // The user is logged in before startApp(), so home is built for a signed-in user; the
        // kConnRequestsLoaded flag checked below is set during that start.
        loginAs(101);
        home = startApp();
        assertTrue(BaseActivity.mSP.getBoolean("kConnRequestsLoaded", false));
        check(new String[][]{
            {"Summit Lounge Chat", "ChatMsgActivity chat_group_id=3 msgboard_id=501 name=Summit Lounge sync_time=2027-05-10 00:00:00"},
            {"My Chats", "ChatListActivity"},
            {"My QR code", "QrCodeActivity code=…%7B%22type%22%3A2%2C%22id%22%3A101%2C%22conf%22%3A27%7D… name=Alice Anders CLEAR_TOP"},
            {"QR code scanner", "QRCodeCaptureActivity user_id=101"},
            {"Check In", "Conference Check-in|Your preference has been saved. -> HomeActivity CLEAR_TOP"},
        });
        // The preference saved by the Check In row ends up as the attendee's directory opt-out,
        // 256, the same value the anonymous flow hands to login as pref_value.
        assertEquals(256, Configuration.loadAttendeeByUserId(101, 101).getDirectoryOptout());
    }

    @Test
    public void rowsShowTheirIcons() {
        home = startApp();
        // Pairs of row-text prefix and drawable name, read two at a time by the loop below.
        String[] rowIcons = {"Welcome", "star", "Keynote Speakers", "keynote", "Sponsors", "sponsors", "Welcome Video", "movie",
            "VIP Guests", "attendees", "My Schedule", "clock", "Directions", "car", "Quick Poll", "survey", "Check In", "todo",
            "Code of Conduct", "note", "My Chats", "chats", "Find people nearby", "meeting", "Share on Twitter", "twitter",
            "Share on Facebook", "facebook", "Follow us on Twitter", "heart", "Summit Website", "spiderweb",
            "QR code scanner", "camera", "Announcements", "broadcast", "Help Desk", "help", "General survey", "survey",
            "Around Springfield", "martini", "Venue Guide", "glasses", "Other Events", "ic_find_in_page_36pt",
            "About this app", "agendapop_green"};
        List<String> texts = rows(list());
        for (int r = 0; r < rowIcons.length; r += 2) {
            // Prefix search, because row text can carry more than the label, as in "Announcements|
            // 1". A missing label makes texts.get() throw IndexOutOfBoundsException.
            int i = 0;
            while (!texts.get(i).startsWith(rowIcons[r])) i++;
            // getView builds a fresh row view for position i instead of reading a laid-out child,
            // so rows outside the visible area are checked too.
            ImageView icon = (ImageView) list().getAdapter().getView(i, null, list()).findViewById(R.id.listItemLeftIV);
            // The drawable's id, looked up by name, must equal the id the shadow recorded when the
            // icon was created. The row label is the failure message.
            assertEquals(rowIcons[r], home.getResources().getIdentifier(rowIcons[r + 1], "drawable", home.getPackageName()),
                    shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // Position 0 is built as a separator, so its picture layout must be hidden.
        View separator = list().getAdapter().getView(0, null, list());
        assertEquals(View.GONE, separator.findViewById(R.id.regularListItemWithPicLL).getVisibility());
    }

    @Test
    public void aMiscItemWithoutASummaryIsListedUnderMoreInformation() {
        startApp();
        // The row is changed after startApp() and the screen is then reopened, because only a
        // rebuilt list reflects the null summary.
        sql("UPDATE misc_item SET summary=NULL WHERE id=3");
        home = open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        List<String> rows = rows(list());
        // If "More information" were absent, indexOf would give -1 and this would read position 0.
        assertEquals("Around Springfield", rows.get(rows.indexOf("More information") + 1));
    }

    @Test
    public void pdfRowsOpenTheStoredFileInAViewerOrSayNoReaderIsThere() throws Exception {
        home = startApp();
        // not stored yet: the download finds no server
        assertEquals("No PDF reader found| -> none", tapRow("Program Guide"));
        // Without the directory, FileOutputStream in writePdf would throw, since it does not
        // create parent directories.
        new File(Configuration.DATA_ROOT_PATH).mkdirs();
        writePdf("program-guide.pdf");
        // Writing the file starts nothing, and the failed first tap left nothing queued, so null
        // is expected here.
        Intent view = shadowOf(home).getNextStartedActivity();
        assertNull(view);
        tap(home, list(), "Program Guide");
        view = shadowOf(home).getNextStartedActivity();
        assertEquals("application/pdf", view.getType());
        assertEquals("content://com.solnovik.confpal.c/ext/ConfPal/program-guide.pdf", view.getData().toString());
        // Without the read-grant flag, the outside viewer could not open the app's content URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(" program-guide.pdf", logged("slide download").get(0));
        // a URL is stored under its name= value
        sql("UPDATE misc_item SET body='https://files.example/get?name=venue.pdf&v=2' WHERE id=4");
        writePdf("venue.pdf");
        // Reopened so the list reads the changed body.
        home = open(new Intent(home, HomeActivity.class));
        tap(home, list(), "Venue Guide");
        assertEquals("content://com.solnovik.confpal.c/ext/ConfPal/venue.pdf",
                shadowOf(home).getNextStartedActivity().getData().toString());
        // a URL without one is stored under the URL's MD5
        String url = "https://files.example/venue-guide.pdf";
        sql("UPDATE misc_item SET body='" + url + "' WHERE id=4");
        // The full URL's MD5 plus ".pdf" is the stored name here, since this URL has no name=
        // value.
        writePdf(StringUtil.md5Str(url) + ".pdf");
        home = open(new Intent(home, HomeActivity.class));
        tap(home, list(), "Venue Guide");
        assertEquals("content://com.solnovik.confpal.c/ext/ConfPal/" + StringUtil.md5Str(url) + ".pdf",
                shadowOf(home).getNextStartedActivity().getData().toString());
        // without a viewer the user is told so
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals("No PDF reader found| -> none", tapRow("Venue Guide"));
    }

    /**
     * Writes only a PDF header marker, because the test needs just a file under the expected name.
     */
    private static void writePdf(String name) throws Exception {
        FileOutputStream out = new FileOutputStream(new File(Configuration.DATA_ROOT_PATH, name));
        out.write("%PDF-1.4".getBytes());
        out.close();
    }

    @Test
    public void directionsOpenGoogleMapsOnlyWhenItIsInstalled() throws Exception {
        home = startApp();
        // No activity resolves the maps intent yet, so the tap starts nothing and shows no dialog.
        assertEquals("none", tapRow("Directions"));
        // The data URI and package must match the app's intent exactly, or the ResolveInfo
        // registered below is not found for it.
        Intent maps = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/dir//39.7817,-89.6501"))
                .setPackage("com.google.android.apps.maps");
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.google.android.apps.maps";
        ri.activityInfo.name = "Maps";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(maps, ri);
        // Once the intent resolves, the same tap starts it; only its data is compared.
        tap(home, list(), "Directions");
        assertEquals(maps.getData(), shadowOf(home).getNextStartedActivity().getData());
    }

    @Test
    public void backAsksBeforeQuittingAndCancelStays() {
        home = startApp();
        home.onBackPressed();
        assertEquals("|Quit ConfPal?", alert());
        // Cancel must close the dialog and leave the activity running.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertNull(alert());
        assertFalse(home.isFinishing());
    }

    @Test
    public void resumingHomeRefreshesTheAnnouncementBadge() {
        startApp();
        // Kept as a controller so pause and resume can be driven on the same instance; setup() has
        // already run create, start and resume.
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        home = c.get();
        // Row text joins the label and its badge count with "|".
        assertTrue(rows(list()).contains("Announcements|  1"));
        sql("UPDATE announcement SET status=1");
        // After the update, only a pause/resume cycle refreshes the row, and the count disappears.
        c.pause().resume();
        assertTrue(rows(list()).contains("Announcements"));
    }

    @Test
    public void withoutACurrentConferenceHomeOffersTheStoredOnesOrLoadsTheOnlyOne() {
        startApp();
        sql("UPDATE conference SET current=0");
        BaseActivity.conference = null;
        home = open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        // Two stored conferences and none current give a choice prompt, whose OK opens the list
        // with list_type=4.
        assertEquals("2 events found|Please choose an event.", alert());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("ConferenceListActivity list_type=4", describe(shadowOf(home).getNextStartedActivity()));

        sql("DELETE FROM conference WHERE id=26");
        BaseActivity.conference = null;
        home = open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        // With one stored conference left, opening home makes it current without a prompt.
        assertEquals(27, Configuration.findCurrentConference().getId());
        // the conference data comes from the network layer; without it the user is told
        assertEquals("|Network unavailable. Please try again.", alert());

        // with none stored, nothing loads and no loading dialog stays up
        sql("DELETE FROM conference");
        BaseActivity.conference = null;
        home = open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        // With no rows, no loading dialog may remain as the latest dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void newConferencesArePromptedToASignedInUserAndYesSwitches() throws Exception {
        loginAs(101);
        startApp();
        // Flagging every conference as new gives the "2 new events" prompt, whose OK opens the
        // list with list_type=1.
        sql("UPDATE conference SET new=1");
        home = open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        assertEquals("2 new events found|Do you want to switch events?", alert());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("ConferenceListActivity list_type=1", describe(shadowOf(home).getNextStartedActivity()));

        // a conference without data is refused; one with data is switched to
        for (int dataVersion : new int[]{-1, 4}) {
            // SQLite stores the comparison's result, so 26 gets new=1 and every other row new=0.
            // This is reset on each pass because a successful switch clears the flag.
            sql("UPDATE conference SET new=(id=26)");
            // Pass one (-1) must be refused with a toast; pass two (4) must switch.
            sql("UPDATE conference SET data_version=" + dataVersion + " WHERE id=26");
            home = open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
            assertEquals("New event: ConfPal Summit 2026|Switch to this event now?", alert());
            press(DialogInterface.BUTTON_POSITIVE);
        }
        // The refusal toast from the first pass is still the latest toast after the loop.
        assertEquals("Data for this event is not available yet.", ShadowToast.getTextOfLatestToast());
        assertEquals(26, Configuration.findCurrentConference().getId());
        assertEquals(26, BaseActivity.conference.getId());
        assertTrue(Configuration.findNewConferences().isEmpty());
        // switching logs the user out
        assertEquals(0, BaseActivity.user.getId());
        // The stored login files are reset: autoLogin holds "true#" and the user id file is empty.
        assertEquals("true#", Utilities.readLineFromFile(home, "autoLogin.txt"));
        assertTrue(StringUtil.isEmpty(Utilities.readLineFromFile(home, "userId.txt")));
        assertEquals("|Network unavailable. Please try again.", alert());
    }
}
