/*
 * Drives the Exhibitors and My tabs through the UI with Robolectric, on the bundled conference,
 * both anonymously and signed in. Helpers click a tab's radio button or a list row, wait for
 * server calls, then open the intent the screen started. They read each list back as text, with
 * flags or drawable ids, so a whole screen can be compared in one string. Favourites, notes,
 * schedule and check-ins are made on detail screens, then checked on the list screens after back
 * restarts them. Several tests call startServer because switching conference, downloading slides
 * and loading meetings go through the test server.
 */
package com.solnovik.confpal.c;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solnovik.confpal.c.activity.*;
import com.solnovik.confpal.c.model.UserLog;
import com.solnovik.confpal.c.ui.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Exhibitors and My tabs and the screens they open, on the bundled conference. */
public class ExhibitorsAndMyTest extends AppTestBase {
    /**
     * Extras sent between screens are keyed with this package prefix plus a name such as "title"
     * or "type".
     */
    private static final String X = "com.solnovik.confpal.c.activity.";

    /**
     * Clicks the bottom-bar radio button and returns the screen it starts, through next.
     */
    private Activity tab(Activity from, int radioId) {
        from.findViewById(radioId).performClick();
        return next(from);
    }

    /**
     * Taps the first row of the screen's list whose text starts with prefix and waits for what it
     * asked the server; returns the intent it sent.
     */
    private Intent tapRow(Activity a, int listId, String prefix) throws Exception {
        // rows gives each row's text; getView builds a fresh row view just for the click.
        ListView list = (ListView) a.findViewById(listId);
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).startsWith(prefix)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                // The screen may ask the server before it starts the next activity, so the intent
                // is read only after awaitNetwork.
                awaitNetwork();
                return shadowOf(a).getNextStartedActivity();
            }
        }
        // Lists the rows that were present, so a failure shows what the screen actually held.
        throw new AssertionError(prefix + " not in " + rows);
    }

    private Activity tap(Activity a, int listId, String prefix) throws Exception {
        // Starts the intent tapRow captured and returns the screen it opened.
        return open(tapRow(a, listId, prefix));
    }

    /** The drawables the rows' icons were made from (0: none). */
    private static List<Integer> icons(ListView list) {
        List<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The Robolectric shadow reports which resource each drawable was created from; a row
            // with no drawable is recorded as 0, so positions stay aligned with rows.
            ImageView iv = (ImageView) list.getAdapter().getView(i, null, list).findViewById(R.id.listItemLeftIV);
            ids.add(iv.getDrawable() == null ? 0 : shadowOf(iv.getDrawable()).getCreatedFromResId());
        }
        return ids;
    }

    /** The exhibitor list: headers and rows, a row flagged * for its star, N for its note icon, L for its logo. */
    private static String exhibitors(Activity a) {
        ListView list = (ListView) a.findViewById(R.id.exhiborList);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            // Flags are appended right after the row text, so "Booth: A1*L" means the star and the
            // logo are both visible and the note icon is not.
            rows.add(text(v) + flag(v, R.id.exhibitorListStarIV, "*") + flag(v, R.id.exhibitorListNoteIV, "N") + flag(v, R.id.exhibitorListIV, "L"));
        }
        return rows.toString();
    }

    private static String flag(View row, int id, String f) {
        View v = row.findViewById(id);
        // A missing view and a view that is not VISIBLE both give no flag.
        return v != null && v.getVisibility() == View.VISIBLE ? f : "";
    }

    private static Menu menu(Activity a) {
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
    }

    private static String title(Activity a) {
        return ((Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString();
    }

    private static SearchView search(Activity a) {
        // The search field is the action view of the toolbar's search menu item.
        return (SearchView) menu(a).findItem(R.id.action_search).getActionView();
    }

    /** Back from the screen on top to the one below it, which restarts and resumes. */
    private static void back(Activity top, Activity below) {
        // Finishing the top screen, then running restart, start and resume on the one below,
        // reproduces returning to it; idling the looper lets any posted list refresh finish before
        // the asserts.
        top.finish();
        ShadowInstrumentation.getInstrumentation().callActivityOnRestart(below);
        ShadowInstrumentation.getInstrumentation().callActivityOnStart(below);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(below);
        ShadowLooper.idleMainLooper();
    }

    private static String target(Intent in) {
        // For example, ".activity.NoteActivity" becomes "NoteActivity".
        return in.getComponent().getShortClassName().replace(".activity.", "");
    }

    private static void writeNote(Activity note, String body) {
        // Guards against typing into some other screen when the note menu item opened something
        // else.
        assertTrue(note instanceof NoteActivity);
        ((EditText) note.findViewById(R.id.noteET)).setText(body);
        // Saving is done through the button, as a user would.
        note.findViewById(R.id.noteSaveBtn).performClick();
    }

    @Test
    public void exhibitorsTabRowsOpenAllFeaturedAndCategoryLists() throws Exception {
        // Anonymous: five rows, and only the first two carry icons; the category header and the
        // categories have none.
        Activity group = tab(startApp(), R.id.radioExibitors);
        ListView rows = (ListView) group.findViewById(R.id.exhibitorGroupView);
        assertEquals("[All Exhibitors, Featured exhibitors, Exhibitor Categories, Software, Hardware]", rows(rows).toString());
        assertEquals("[" + R.drawable.exhibits + ", " + R.drawable.trophy + ", 0, 0, 0]", icons(rows).toString());

        Activity all = tap(group, R.id.exhibitorGroupView, "All Exhibitors");
        assertEquals("All Exhibitors", title(all));
        assertEquals("[Featured exhibitors, Acme Cloud|Booth: A1L, All Exhibitors, Acme Cloud|Booth: A1L, "
                + "Beta Devices|Booth: B4L, Gamma Labs|Booth: A2]", exhibitors(all));
        ListView list = (ListView) all.findViewById(R.id.exhiborList);
        // Row 1 is the featured copy of the first exhibitor, and its name is drawn in red.
        assertEquals(Color.RED, ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.exhibitorListTV)).getCurrentTextColor());
        Intent detail = tapRow(all, R.id.exhiborList, "Gamma Labs");
        assertEquals("ExhibitorDetailActivity", target(detail));
        assertEquals("Gamma Labs", title(open(detail)));

        assertEquals("[Featured exhibitors, Acme Cloud|Booth: A1L]", exhibitors(tap(group, R.id.exhibitorGroupView, "Featured")));
        assertEquals("[Software, Acme Cloud|Booth: A1L, Gamma Labs|Booth: A2]", exhibitors(tap(group, R.id.exhibitorGroupView, "Software")));
        // Each of the three lists opened is logged under "exhibitors", in the order they were
        // opened.
        assertEquals("[0 All Exhibitors, 0 Featured exhibitors, 0 Software]", logged("exhibitors").toString());
    }

    @Test
    public void exhibitorListSearchesSortsByBoothAndOpensMeetings() throws Exception {
        Activity all = tap(tab(startApp(), R.id.radioExibitors), R.id.exhibitorGroupView, "All Exhibitors");
        SearchView search = search(all);
        assertEquals("Search exhibitors", search.getQueryHint().toString());
        // Submitting with true runs the search and logs the query; setting an empty query without
        // submitting restores the full list.
        search.setQuery("gamma", true);
        assertEquals("[All Exhibitors, Gamma Labs|Booth: A2]", exhibitors(all));
        assertEquals("[0 gamma]", logged("attendee search").toString());
        search.setQuery("", false);
        assertTrue(exhibitors(all).startsWith("[Featured exhibitors"));

        shadowOf(all).clickMenuItem(R.id.action_sort_by_booth);
        // After sorting by booth, A2 comes before B4, which reverses the name order of the last
        // two rows.
        assertEquals("[Featured exhibitors, Acme Cloud|Booth: A1L, All Exhibitors, Acme Cloud|Booth: A1L, "
                + "Gamma Labs|Booth: A2, Beta Devices|Booth: B4L]", exhibitors(all));
        shadowOf(all).clickMenuItem(R.id.action_my_exhibitor_meetings);
        assertEquals("MyMeetingActivity", target(shadowOf(all).getNextStartedActivity()));
    }

    @Test
    public void aSignedInUsersCategoryListShowsTheWholeCategory() throws Exception {
        loginAs(101);
        Activity group = tab(startApp(), R.id.radioExibitors);
        // Signed in, the category list shows the star on the exhibitor this user has favourited.
        assertEquals("[Software, Acme Cloud|Booth: A1*L, Gamma Labs|Booth: A2]", exhibitors(tap(group, R.id.exhibitorGroupView, "Software")));
    }

    @Test
    public void aFavouritesSearchThatFindsNothingEmptiesTheListAndShowsTheIntro() throws Exception {
        loginAs(101);
        Activity favourites = tap(tab(startApp(), R.id.radioExibitors), R.id.exhibitorGroupView, "My favorites");
        assertEquals("[My favorites, Acme Cloud|Booth: A1*L]", exhibitors(favourites));
        assertEquals("Search my favorite exhibitors", search(favourites).getQueryHint().toString());
        // A query with no match leaves the adapter empty, and the tip text explains how to add
        // favourites.
        search(favourites).setQuery("zebra", true);
        assertEquals(0, ((ListView) favourites.findViewById(R.id.exhiborList)).getAdapter().getCount());
        assertEquals("Tap the star next to an exhibitor to add it to your favorites.", text(favourites.findViewById(R.id.tipTV)).trim());
    }

    @Test
    public void anExhibitorFavouritedInItsDetailShowsTheStarInTheListAndMyFavorites() throws Exception {
        loginAs(101);
        Activity group = tab(startApp(), R.id.radioExibitors);
        ListView rows = (ListView) group.findViewById(R.id.exhibitorGroupView);
        // Signing in adds My favorites and My meetings at positions 2 and 3, with their own icons.
        assertEquals("[All Exhibitors, Featured exhibitors, My favorites, My meetings, Exhibitor Categories, Software, Hardware]", rows(rows).toString());
        assertEquals(R.drawable.star, (int) icons(rows).get(2));
        assertEquals(R.drawable.handshake, (int) icons(rows).get(3));
        assertEquals("MyMeetingActivity", target(tapRow(group, R.id.exhibitorGroupView, "My meetings")));

        Activity all = tap(group, R.id.exhibitorGroupView, "All Exhibitors");
        Activity detail = tap(all, R.id.exhiborList, "Beta Devices");
        assertEquals("Beta Devices", title(detail));
        assertEquals("Beta Devices|Booth: B4|20 Kiosk Street, Austin, TX|https://www.example.com/beta|Badge printers and check-in kiosks.",
                text((View) detail.findViewById(R.id.exhibitorDetailNameTV).getParent()));
        assertEquals("Add to favorites", menu(detail).findItem(R.id.action_favorite).getTitle().toString());
        shadowOf(detail).clickMenuItem(R.id.action_favorite);
        // The looper is idled so the menu is rebuilt with the new favourite title before it is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("Remove from favorites", menu(detail).findItem(R.id.action_favorite).getTitle().toString());
        shadowOf(detail).clickMenuItem(R.id.action_meeting_request);
        assertEquals("MyMeetingActivity", target(shadowOf(detail).getNextStartedActivity()));

        back(detail, all);
        // The restarted list shows the new star, and the favourites list then holds both
        // exhibitors.
        assertTrue(exhibitors(all), exhibitors(all).contains("Beta Devices|Booth: B4*L"));
        assertEquals("[My favorites, Acme Cloud|Booth: A1*L, Beta Devices|Booth: B4*L]",
                exhibitors(tap(group, R.id.exhibitorGroupView, "My favorites")));
    }

    @Test
    public void myTabRowsFollowTheLoginAndOpenTheirScreens() throws Exception {
        // Anonymous: eight rows, without settings, the meeting rows or downloaded slides.
        ListView rows = (ListView) tab(startApp(), R.id.radioMy).findViewById(R.id.myListView);
        assertEquals("[Activities, My schedule, My checked-in sessions, All downloadable slides, Notes, Session notes, "
                + "People notes, Exhibitor notes]", rows(rows).toString());

        loginAs(102); // Bob, staff of Acme Cloud
        Activity my = tab(startApp(), R.id.radioMy);
        rows = (ListView) my.findViewById(R.id.myListView);
        assertEquals("My Summit", title(my));
        assertEquals("[My settings, Activities, My schedule, My checked-in sessions, My meetings, Meetings with my team, "
                + "All downloadable slides, My downloaded slides, Notes, Session notes, People notes, Exhibitor notes]", rows(rows).toString());
        // Expected icon per row; 0 marks the Activities and Notes header rows, which have none.
        int[] icons = {R.drawable.settings, 0, R.drawable.schedule, R.drawable.todo, R.drawable.handshake, R.drawable.handshake,
                R.drawable.download, R.drawable.slide, 0, R.drawable.session, R.drawable.attendees, R.drawable.exhibits};
        List<Integer> shown = icons(rows);
        List<String> opened = new ArrayList<String>();
        // Every row is clicked in turn; the header rows start nothing, so a null intent is skipped
        // rather than recorded.
        for (int i = 0; i < icons.length; i++) {
            assertEquals("row " + i, icons[i], (int) shown.get(i));
            rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
            Intent in = shadowOf(my).getNextStartedActivity();
            if (in != null) {
                // Every screen opened from My receives paramForMy = 1; note lists also get type 1,
                // 2 or 3, and only the team-meetings row adds exhibitorstaff.
                assertEquals(1, in.getIntExtra(X + "paramForMy", 0));
                opened.add(target(in) + " " + in.getStringExtra(X + "title")
                        + (in.hasExtra(X + "type") ? " " + in.getIntExtra(X + "type", 0) : "")
                        + (in.hasExtra(X + "exhibitorstaff") ? " staff" : ""));
            }
        }
        assertEquals("[SettingsActivity My settings, MyScheduleActivity My schedule, MySessionActivity My checked-in sessions, "
                + "MyMeetingActivity My meetings, MyMeetingActivity Meetings with my team staff, "
                + "PresentationListActivity All downloadable slides, PresentationListActivity My downloaded slides, "
                + "MyNotesListActivity Session notes 1, MyNotesListActivity People notes 2, MyNotesListActivity Exhibitor notes 3]", opened.toString());
    }

    @Test
    public void sessionsScheduledAndCheckedInInProgramDetailShowInMy() throws Exception {
        loginAs(101);
        Activity program = tab(startApp(), R.id.radioProgram);
        Activity detail = tap(program, R.id.programListView, "Product Roadmaps That Work");
        // Both changes are made from the session's own menu before going to My.
        shadowOf(detail).clickMenuItem(R.id.action_schedule);
        shadowOf(detail).clickMenuItem(R.id.action_checkin);

        Activity my = tab(detail, R.id.radioMy);
        Activity schedule = tap(my, R.id.myListView, "My schedule");
        assertEquals("My schedule", title(schedule));
        // The schedule groups rows under day headers as "time  title\nroom", including sessions
        // the user had scheduled before; the checked-in list holds only the one session checked in
        // here.
        assertEquals("[Monday, May 10, 10:30am - 11:30am  Building Offline-First Apps\nRoom 101, "
                + "10:30am - 11:30am  Product Roadmaps That Work\nHall A, Tuesday, May 11, "
                + "9:00am - 10:00am  Data Sync Deep Dive\nRoom 101]", rows((ListView) schedule.findViewById(R.id.myListView)).toString());
        assertEquals("Data Sync Deep Dive", title(tap(schedule, R.id.myListView, "9:00am")));

        Activity checkedIn = tap(my, R.id.myListView, "My checked-in sessions");
        assertEquals("[Product Roadmaps That Work\nMonday, May 10, 2027  10:30am-11:30am\nHall A]",
                rows((ListView) checkedIn.findViewById(R.id.myListView)).toString());
        assertEquals("Product Roadmaps That Work", title(tap(checkedIn, R.id.myListView, "Product")));
    }

    @Test
    public void notesOfEachKindShowInMyNotesRowsAndOpenForEditing() throws Exception {
        loginAs(101);
        Activity program = tab(startApp(), R.id.radioProgram);
        Activity session = tap(program, R.id.programListView, "Opening Keynote");
        shadowOf(session).clickMenuItem(R.id.action_note);
        // next returns the note editor that the note menu item started.
        writeNote(next(session), "Great opening.");

        Activity all = tap(tab(session, R.id.radioExibitors), R.id.exhibitorGroupView, "All Exhibitors");
        Activity exhibitor = tap(all, R.id.exhiborList, "Gamma Labs");
        shadowOf(exhibitor).clickMenuItem(R.id.action_note);
        writeNote(next(exhibitor), "Ask for a demo.");
        back(exhibitor, all);
        // After the return, the N flag shows that the exhibitor's note icon is now visible.
        assertTrue(exhibitors(all), exhibitors(all).contains("Gamma Labs|Booth: A2N"));

        Activity my = tab(all, R.id.radioMy);
        // For each kind: the My row that opens the list, and the single row expected in it; the
        // people note comes from the bundle.
        String[][] cases = {{"Session notes", "Opening Keynote\nGreat opening."},
                {"People notes", "Carol Chen\nAsk Carol about the 2037 panel."}, // bundled
                {"Exhibitor notes", "Gamma Labs\nAsk for a demo."}};
        for (String[] c : cases) {
            Activity notes = tap(my, R.id.myListView, c[0]);
            assertEquals(c[0], title(notes));
            assertEquals("[" + c[1] + "]", rows((ListView) notes.findViewById(R.id.myListView)).toString());
        }
        Activity people = tap(my, R.id.myListView, "People notes");
        Activity note = tap(people, R.id.myListView, "Carol Chen");
        assertEquals("Carol Chen", title(note));
        assertEquals("Ask Carol about the 2037 panel.", text(note.findViewById(R.id.noteET)));
        writeNote(note, "Carol: panel moved to day 2.");
        back(note, people);
        assertEquals("[Carol Chen\nCarol: panel moved to day 2.]", rows((ListView) people.findViewById(R.id.myListView)).toString());

        // the notes stay on the device: 2026 has none of their objects, and back on 2027 they show again
        startServer();
        switchTo(startApp(), "Other Events", "ConfPal Summit 2026");
        loginAs(101); // a switch logs the user out
        Activity home = startApp();
        my = tab(home, R.id.radioMy);
        for (String[] c : cases) {
            // On the other conference, all three note lists are empty.
            assertEquals("[]", rows((ListView) tap(my, R.id.myListView, c[0]).findViewById(R.id.myListView)).toString());
        }
        // The label of the other-conferences row differs between the two conferences' Home
        // screens.
        switchTo(home, "Other Conferences", "ConfPal Summit 2027");
        loginAs(101);
        people = tap(tab(startApp(), R.id.radioMy), R.id.myListView, "People notes");
        assertEquals("[Carol Chen\nCarol: panel moved to day 2.]", rows((ListView) people.findViewById(R.id.myListView)).toString());
    }

    /** Switches conference through Home's row of other conferences, as a user does. */
    private void switchTo(Activity home, String row, String conference) throws Exception {
        // Home's list is a PullToRefreshListView, so rows are tapped on its inner refreshable
        // ListView.
        AppTestBase.tap(home, ((PullToRefreshListView) home.findViewById(R.id.homeTocView)).getRefreshableView(), row);
        Activity list = next(home);
        AppTestBase.tap(list, (ListView) list.findViewById(R.id.conferenceListView), conference);
        awaitNetwork();
        // Confirms the switch in the dialog that follows the conference choice.
        press(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void allDownloadableSlidesAreListedWithTheirSessions() throws Exception {
        loginAs(101);
        Activity my = tab(startApp(), R.id.radioMy);
        Activity slides = tap(my, R.id.myListView, "All downloadable slides");
        ListView list = (ListView) slides.findViewById(R.id.myListView);
        // Each slide row reads "slide title\nsession title"; before any download every icon is the
        // download icon and the downloaded list is empty.
        assertEquals("[Offline-First Patterns\nBuilding Offline-First Apps, The Next Decade of Event Apps\nOpening Keynote]", rows(list).toString());
        assertEquals("[" + R.drawable.download + ", " + R.drawable.download + "]", icons(list).toString());
        assertEquals("[]", rows((ListView) tap(my, R.id.myListView, "My downloaded slides").findViewById(R.id.myListView)).toString());
    }

    @Test
    public void aDownloadedSlideShowsInMyDownloadedSlidesAndOpens() throws Exception {
        startServer();
        loginAs(101);
        Activity my = tab(startApp(), R.id.radioMy);
        Activity all = tap(my, R.id.myListView, "All downloadable slides");
        Intent viewer = tapRow(all, R.id.myListView, "The Next Decade");
        // Tapping a slide downloads it and then starts a PDF viewer with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        Activity downloaded = tap(my, R.id.myListView, "My downloaded slides");
        ListView list = (ListView) downloaded.findViewById(R.id.myListView);
        assertEquals("[The Next Decade of Event Apps\nOpening Keynote]", rows(list).toString());
        assertEquals(R.drawable.slide, (int) icons(list).get(0));
        assertEquals("application/pdf", tapRow(downloaded, R.id.myListView, "The Next Decade").getType());
    }

    @Test
    public void myMeetingsListsTheMeetingsTheServerHasForTheUser() throws Exception {
        // Alice meets Acme at 10:30 on the first day
        startServer().exec(27, "INSERT INTO reservation VALUES (1, 1, 101, 37800, 39600)");
        loginAs(101);
        Activity meetings = tap(tab(startApp(), R.id.radioMy), R.id.myListView, "My meetings");
        // The meetings are fetched after the screen opens, so the list is read only after the
        // server call ends.
        awaitNetwork();
        assertEquals("[Acme Cloud, booth A1\n2027-05-10, 10:30am - 11:00am]", rows((ListView) meetings.findViewById(R.id.myListView)).toString());
    }
}
