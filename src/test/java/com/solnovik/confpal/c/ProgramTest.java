/*
 * Robolectric tests of the program flows that start from the home screen: the day-by-day session
 * list with its filter and search, track and poster lists, a presentation's page, the question
 * board, a general survey, and a session note. Navigation goes through clicks and through next(),
 * which takes the activity the previous screen started. Rows and views are found by their text,
 * not by position. Tests that call startServer check what reached the server through server.value.
 */
package com.solnovik.confpal.c;

import android.app.Activity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TableLayout;

import com.solnovik.confpal.c.activity.NoteActivity;
import com.solnovik.confpal.c.activity.ProgramActivity;
import com.solnovik.confpal.c.activity.ProgramDetailPresentationWebActivity;
import com.solnovik.confpal.c.activity.ProgramListActivity;
import com.solnovik.confpal.c.activity.QuestionBoardActivity;
import com.solnovik.confpal.c.activity.SurveyPageActivity;
import com.solnovik.confpal.c.model.Scorecard;
import com.solnovik.confpal.c.ui.PullToRefreshListView;
import com.solnovik.confpal.c.util.TimeUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProgramTest extends AppTestBase {

    /**
     * Clicks the home screen's program radio button and returns the activity that click started.
     */
    private Activity programTab(Activity home) {
        home.findViewById(R.id.radioProgram).performClick();
        return next(home);
    }

    private static ListView homeList(Activity home) {
        // The home list is a pull-to-refresh wrapper, so the rows live in its inner refreshable
        // ListView.
        return ((PullToRefreshListView) home.findViewById(R.id.homeTocView)).getRefreshableView();
    }

    /** Taps the first row whose text starts with prefix. */
    private static void tap(ListView list, String prefix) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).startsWith(prefix)) {
                // Each row view is built through the adapter at position i, and i is passed as
                // both position and id, because the rows are matched by index in the rows list.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                // Idling the main looper runs the work the click posted, such as starting the next
                // activity, before the caller reads it.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError(prefix + " not in " + rows);
    }

    /** Clicks the innermost clickable view below root whose text contains s. */
    private static void click(View root, String s) {
        if (!clicked(root, s)) throw new AssertionError(s + " not clickable in " + text(root));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Searches depth first and skips any branch whose text lacks s. Children are tried before
     * their parent, so the innermost clickable view wins, and a parent is clicked only if no
     * descendant handled it.
     */
    private static boolean clicked(View v, String s) {
        if (!text(v).contains(s)) return false;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (clicked(((ViewGroup) v).getChildAt(i), s)) return true;
        }
        // performClick returns true only when a listener handled the click, so a clickable view
        // with no listener lets the search continue upward.
        return v.isClickable() && v.performClick();
    }

    private static Menu menu(Activity a) {
        // Reads the menu as it stands, without asking the activity to rebuild it.
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
    }

    private static String list(Activity a) {
        return rows((ListView) a.findViewById(R.id.programListView)).toString();
    }

    @Test
    public void programTabListsEachDayByTimeFiltersAndSearches() {
        Activity program = programTab(startApp());
        assertTrue(program instanceof ProgramActivity);
        String day1 = list(program);
        assertTrue(day1, day1.startsWith("[9:00am - 10:00am, Opening Keynote"));
        assertTrue(day1, day1.contains("10:30am - 11:30am, Building Offline-First Apps"));
        assertTrue(day1, day1.contains("Product Roadmaps That Work"));
        assertFalse(day1, day1.contains("Edge Caching Results"));

        // Opening the filter dialog from the menu lets the next line pick a choice from it.
        shadowOf(program).clickMenuItem(R.id.action_filter_sessions);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4); // All, 3 tracks, Topics: Mobile
        String mobile = list(program);
        assertTrue(mobile, mobile.contains("Building Offline-First Apps") && mobile.contains("Product Roadmaps That Work"));
        assertFalse(mobile, mobile.contains("Opening Keynote"));
        shadowOf(program).clickMenuItem(R.id.action_filter_sessions);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        ((RadioGroup) program.findViewById(R.id.programDaysRG)).getChildAt(1).performClick();
        String day2 = list(program);
        assertTrue(day2, day2.startsWith("[9:00am - 10:00am, Data Sync Deep Dive"));
        assertTrue(day2, day2.contains("4:00pm - 5:00pm, Closing Panel"));
        assertFalse(day2, day2.contains("Opening Keynote"));

        SearchView search = (SearchView) menu(program).findItem(R.id.action_search).getActionView();
        // A submitted query replaces the day list with matches that include their date line;
        // "offline" matches exactly one session, and "zebra" matches none, giving "[]".
        search.setQuery("offline", true);
        String found = list(program);
        assertTrue(found, found.startsWith("[Building Offline-First Apps\nMonday, May 10, 2027  10:30am-11:30am"));
        assertEquals(1, ((ListView) program.findViewById(R.id.programListView)).getCount());
        search.setQuery("zebra", true);
        assertEquals("[]", list(program));

        // Clearing the query without submitting brings back the list, so the closing panel can be
        // tapped and its detail title checked.
        search.setQuery("", false);
        tap((ListView) program.findViewById(R.id.programListView), "Closing Panel");
        assertEquals("Closing Panel", ((Toolbar) next(program).findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void theCanonicalTimeKeepsTheMidnightHourAtZero() {
        assertEquals("00:05:00", TimeUtil.getCanonicalForTime(5));
        assertEquals("12:05:00", TimeUtil.getCanonicalForTime(1205));
    }

    @Test
    public void homeTrackRowsListTheTracksSessionsByTimeOrItsPosters() {
        Activity home = startApp();
        tap(homeList(home), "Engineering Track");
        Activity track = next(home);
        assertTrue(track instanceof ProgramListActivity);
        assertEquals("[Monday, May 10  9:00am - 10:00am, Opening Keynote\nHall A, "
                + "Monday, May 10  10:30am - 11:30am, Building Offline-First Apps\nRoom 101, "
                + "Tuesday, May 11  9:00am - 10:00am, Data Sync Deep Dive\nRoom 101]", list(track));

        tap(homeList(home), "Poster Boards");
        String posters = list(next(home));
        assertTrue(posters, posters.startsWith("[Poster Boards, Edge Caching Results"));
        assertTrue(posters, posters.contains("Battery-Aware Sync"));
        assertFalse(posters, posters.contains("Building Offline-First Apps"));
    }

    @Test
    public void aSessionsPresentationOpensItsPage() {
        Activity program = programTab(startApp());
        tap((ListView) program.findViewById(R.id.programListView), "Opening Keynote");
        Activity detail = next(program);
        click(detail.findViewById(R.id.programDetailTL), "The Next Decade of Event Apps");
        Activity page = next(detail);
        assertTrue(page instanceof ProgramDetailPresentationWebActivity);
        assertEquals("The Next Decade of Event Apps", text(page.findViewById(R.id.presentationSubjectTV)));
        assertEquals("Carol Chen", text(page.findViewById(R.id.presentationPresentersTV)));
        assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.presentationSummaryWV))
                .getLastLoadDataWithBaseURL().data.contains("what attendees will expect"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.presentationDownloadIV).getVisibility());
    }

    /**
     * Logs in as user 101 before starting the app, then goes from the program tab to session 1002
     * and opens its question board from the menu.
     */
    private Activity questionBoard() throws Exception {
        loginAs(101);
        Activity program = programTab(startApp());
        tap((ListView) program.findViewById(R.id.programListView), "Building Offline-First Apps");
        Activity detail = next(program);
        shadowOf(detail).clickMenuItem(R.id.action_ask_questions);
        return next(detail);
    }

    @Test
    public void questionBoardListsTheSessionsQuestionsAndRefusesAnEmptyOne() throws Exception {
        Activity board = questionBoard();
        assertTrue(board instanceof QuestionBoardActivity);
        // Questions by the logged-in user are attributed as "Me", others by name.
        assertEquals("[How do you resolve edit conflicts after a long offline period?\nMe, "
                + "Which local storage engine do you recommend?\nBob Brown]", rows((ListView) board.findViewById(R.id.questionBoardLV)).toString());
        ((EditText) board.findViewById(R.id.questionBoardET)).setText("   ");
        board.findViewById(R.id.questionBoardSendBtn).performClick();
        assertEquals("Please type your question first.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aQuestionIsSentToTheServerAndListed() throws Exception {
        // The server starts before the board opens so the send can reach it.
        startServer();
        Activity board = questionBoard();
        ((EditText) board.findViewById(R.id.questionBoardET)).setText("Does sync work over Bluetooth & 5G?");
        board.findViewById(R.id.questionBoardSendBtn).performClick();
        awaitNetwork();
        // The sent question is appended as the third row and the input field is cleared.
        assertEquals("Does sync work over Bluetooth & 5G?\nMe", rows((ListView) board.findViewById(R.id.questionBoardLV)).get(2));
        assertEquals("", text(board.findViewById(R.id.questionBoardET)));
        // On the server the question is stored as id 3 with session 1002 and user 101, and its
        // ampersand is kept unchanged.
        assertEquals("1002 101 Does sync work over Bluetooth & 5G?",
                server.value(27, "SELECT session_id || ' ' || user_id || ' ' || body FROM question WHERE id=3"));
    }

    @Test
    public void generalSurveyFromHomeIsStoredAndReachesTheServer() throws Exception {
        startServer();
        Activity home = startApp();
        tap(homeList(home), "General survey");
        Activity survey = next(home);
        assertTrue(survey instanceof SurveyPageActivity);
        assertEquals("General survey", ((Toolbar) survey.findViewById(R.id.toolbar)).getTitle());
        // one answer of each type: a score, a single choice, two ticks, a comment (saved when the field loses focus)
        TableLayout table = (TableLayout) survey.findViewById(R.id.surveyPageTL);
        // Each click finds the innermost clickable view whose text contains the answer label.
        click(table, "7");
        click(table, "Yes");
        click(table, "Mobile");
        click(table, "Security");
        // The comment box is the first child of the second-to-last table row.
        EditText comment = (EditText) ((ViewGroup) table.getChildAt(table.getChildCount() - 2)).getChildAt(0);
        // Focus is given before typing so that leaving the field saves the comment.
        comment.requestFocus();
        comment.setText("More workshops");
        click(table, "Submit");
        assertEquals("Survey submitted. Thank you!", ShadowToast.getTextOfLatestToast());
        assertTrue(survey.isFinishing());

        // The local scorecard is looked up by survey 40, object 27 and object type 4.
        Scorecard key = new Scorecard();
        key.setSurveyId(40);
        key.setObjectId(27);
        key.setObjectType(4);
        Scorecard stored = DataLoader.findScorecard(key);
        // The stored answer for indicator 402 has choice mask 1 before upload; after the network
        // work its sent flag is 1.
        assertEquals(1, DataLoader.findScorecardAnswer(stored, 402).getChoiceMask());
        awaitNetwork();
        assertEquals(1, DataLoader.findScorecard(key).getSent());
        // On the server, non-score answers carry -99999 as their score, and the two-tick answer
        // has mask 5.
        assertEquals("401 7 0 null, 402 -99999 1 null, 403 -99999 5 null, 404 -99999 0 More workshops", server.value(27,
                "SELECT group_concat(indicator_id || ' ' || score_int || ' ' || choice_mask || ' ' || ifnull(comment, 'null'), ', ')"
                + " FROM (SELECT a.* FROM scorecard_answer a JOIN scorecard s ON s.id=a.scorecard_id WHERE s.survey_id=40 ORDER BY indicator_id)"));
    }

    @Test
    public void aSessionNoteWrittenFromProgramDetailIsSavedAndTheMenuSaysEditNote() throws Exception {
        loginAs(101);
        Activity program = programTab(startApp());
        tap((ListView) program.findViewById(R.id.programListView), "Opening Keynote");
        Activity detail = next(program);
        assertEquals("Add note", menu(detail).findItem(R.id.action_note).getTitle().toString());

        shadowOf(detail).clickMenuItem(R.id.action_note);
        ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
        // The note screen is requested with code 10000, and the detail screen only reloads the
        // menu when that result arrives.
        assertEquals(10000, request.requestCode);
        Activity note = open(request.intent);
        assertTrue(note instanceof NoteActivity);
        ((EditText) note.findViewById(R.id.noteET)).setText("Ask Carol about offline sync.");
        note.findViewById(R.id.noteSaveBtn).performClick();
        assertTrue(note.isFinishing());
        assertEquals("Ask Carol about offline sync.", Configuration.findNoteByObjectIdTypeAndUserId(1001, 2, 101).getBody());

        // The note screen's own result code is forwarded to the detail screen, which then changes
        // its menu item to "Edit note".
        shadowOf(detail).receiveResult(request.intent, shadowOf(note).getResultCode(), null);
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_OK, shadowOf(note).getResultCode());
        assertEquals("Edit note", menu(detail).findItem(R.id.action_note).getTitle().toString());
        shadowOf(detail).clickMenuItem(R.id.action_note);
        // Opening the note again shows the saved body in the field.
        Activity again = open(shadowOf(detail).getNextStartedActivityForResult().intent);
        assertEquals("Ask Carol about offline sync.", text(again.findViewById(R.id.noteET)));
    }
}
