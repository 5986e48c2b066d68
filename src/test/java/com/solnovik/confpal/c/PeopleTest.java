/*
 * Robolectric tests for the Attendees tab and the people, contact, group and chat screens opened
 * from it, mostly on bundled data and, where startServer is called, against the test server.
 * Helpers turn a screen into a comparable string: shown renders an intent as its activity's short
 * name plus sorted extras, people renders the attendee list with flags, list renders a people
 * list's rows, and items lists the visible menu titles. Tests move between screens with go, which
 * taps a row and opens the intent it started, and return with back, which replays the lifecycle
 * calls that make the lower screen refresh. Each test compares these strings with expected ones.
 */
package com.solnovik.confpal.c;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TableLayout;

import com.solnovik.confpal.c.activity.*;
import com.solnovik.confpal.c.ui.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Attendees tab and the people screens it opens (AttendeeList jobs AL-1…13), on the bundled conference. */
public class PeopleTest extends AppTestBase {
    /**
     * Prefix of the app's intent extra keys; shown strips it so only the short key is printed.
     */
    private static final String X = "com.solnovik.confpal.c.activity.";

    private Activity attendeesTab(Activity from) {
        // Tapping the tab's radio button starts the tab's activity, which next returns.
        from.findViewById(R.id.radioAttendees).performClick();
        return next(from);
    }

    /** Taps the first row of a list (an expandable one too) whose text starts with prefix; returns what it started. */
    private static Intent touch(Activity a, int listId, String prefix) {
        View v = a.findViewById(listId);
        // The pull-to-refresh view is unwrapped to its inner ListView; an ExpandableListView is
        // itself a ListView, so its flat positions, letter headers included, are searched as well.
        ListView list = v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).startsWith(prefix)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                ShadowLooper.idleMainLooper();
                // Returns the intent the tap started, or null when the row starts nothing.
                return shadowOf(a).getNextStartedActivity();
            }
        }
        throw new AssertionError(prefix + " not in " + rows);
    }

    private Activity go(Activity a, int listId, String prefix) {
        return open(touch(a, listId, prefix));
    }

    /** The screen an intent opens and its extras, sorted: "AttendeeListActivity group=0 title=…". */
    private static String shown(Intent in) {
        // getShortClassName gives the name relative to the package, such as
        // ".activity.AttendeeListActivity", which becomes "AttendeeListActivity".
        StringBuilder sb = new StringBuilder(in.getComponent().getShortClassName().replace(".activity.", ""));
        Bundle b = in.getExtras();
        // A TreeSet sorts the keys so the printed order is stable, e.g. "AttendeeListActivity
        // group=0 title=All attendees"; an intent with no extras prints only the class name.
        for (String k : b == null ? new TreeSet<String>() : new TreeSet<String>(b.keySet())) {
            sb.append(' ').append(k.replace(X, "")).append('=').append(b.get(k));
        }
        return sb.toString();
    }

    /** The attendee list: letters and people, a person flagged * for the star, N for the note icon. */
    private static String people(Activity a) {
        // Walks every adapter position, so letter header rows appear too; they have no star or
        // note view, so both lookups are null and add no flag.
        ListView list = (ListView) a.findViewById(R.id.areas_list);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            View star = v.findViewById(R.id.attendeeListStarIV), note = v.findViewById(R.id.attendeeListNoteIV);
            // The name is the text before the first '|', followed by * when the star is visible
            // and N when the note icon is, e.g. "Carol Chen*N".
            out.add(text(v).split("\\|")[0] + (star != null && star.getVisibility() == View.VISIBLE ? "*" : "")
                    + (note != null && note.getVisibility() == View.VISIBLE ? "N" : ""));
        }
        return out.toString();
    }

    private static String list(Activity a) {
        return rows((ListView) a.findViewById(R.id.peopleListView)).toString();
    }

    private static Menu menu(Activity a) {
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
    }

    private static String title(Activity a) {
        return ((Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString();
    }

    /** The visible menu items' titles. */
    private static String items(Activity a) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < menu(a).size(); i++) {
            MenuItem item = menu(a).getItem(i);
            // The search item is left out because its action view is checked separately.
            if (item.isVisible() && item.getItemId() != R.id.action_search) out.add(item.getTitle().toString());
        }
        return out.toString();
    }

    /** Back from the screen on top to the one below it, which restarts and resumes. */
    private static void back(Activity top, Activity below) {
        // Finishing the top screen does not resume the one below under Robolectric, so restart,
        // start and resume are called in order and the looper is idled, letting it reload its
        // list.
        top.finish();
        ShadowInstrumentation.getInstrumentation().callActivityOnRestart(below);
        ShadowInstrumentation.getInstrumentation().callActivityOnStart(below);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(below);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theAttendeesTabListsItsRowsAndEachOpensItsList() throws Exception {
        // First as the anonymous user, then after loginAs a new start shows the personal rows;
        // "|1" is a count shown on the Incoming requests row.
        Activity tab = attendeesTab(startApp());
        assertEquals("People", title(tab));
        assertEquals("[All attendees, Speakers, VIP Guests, Staff, Groups, Mobile Developers, Organizers Desk, Summit Lounge]", list(tab));

        loginAs(101);
        tab = attendeesTab(startApp());
        assertEquals("[All attendees, Speakers, My favorites, My contacts, Incoming requests|1, Sent requests, Messages, "
                + "VIP Guests, Staff, Groups, Mobile Developers, Organizers Desk, Summit Lounge]", list(tab));
        List<String> opened = new ArrayList<String>();
        ListView rows = (ListView) tab.findViewById(R.id.peopleListView);
        // Each row is clicked in turn; the Groups row starts nothing and is recorded as "-".
        for (int i = 0; i < rows.getCount(); i++) {
            rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
            Intent in = shadowOf(tab).getNextStartedActivity();
            opened.add(in == null ? "-" : shown(in));
        }
        assertEquals("[AttendeeListActivity group=0 title=All attendees, AttendeeListActivity group=1 title=Speakers, "
                + "AttendeeListActivity group=2 paramForMy=1 title=My favorites, ContactListActivity tabParam=0 title=My contacts, "
                + "ContactListActivity tabParam=1 title=Incoming requests, ContactListActivity tabParam=2 title=Sent requests, "
                + "ChatListActivity title=Messages, AttendeeListActivity badge=VIP group=7 title=VIP Guests, "
                + "AttendeeListActivity badge=Staff group=7 title=Staff, -, "
                + "AttendeeListActivity group=6 group_desc=Anyone building mobile event apps. group_name=Mobile Developers member_group=1 title=Mobile Developers, "
                + "AttendeeListActivity group=6 group_desc=The volunteers who run the summit, by invitation. group_name=Organizers Desk member_group=4 title=Organizers Desk, "
                + "AttendeeListActivity group=6 group_desc=Open chat for all attendees. group_name=Summit Lounge member_group=3 title=Summit Lounge]",
                opened.toString());
        assertEquals("[A, Alice Anders, C, Carol Chen*N]", people(go(tab, R.id.peopleListView, "VIP Guests")));
    }

    @Test
    public void allAttendeesAreListedByLetterWithStarAndNoteAndTheLetterBarJumps() throws Exception {
        loginAs(101);
        Activity all = go(attendeesTab(startApp()), R.id.peopleListView, "All attendees");
        assertEquals("All attendees", title(all));
        // Frank opted out of the directory; Alice favourited Carol and wrote a note on her
        assertEquals("[A, Alice Anders, B, Bob Brown, C, Carol Chen*N, D, David Diaz, E, Erin Evans]", people(all));
        ExpandableListView list = (ExpandableListView) all.findViewById(R.id.areas_list);
        // Group index 2 is the letter C, and its first child shows name and title joined by '|'.
        assertEquals("Carol Chen|Chief Technology Officer, Fabrikam Labs", text(list.getExpandableListAdapter().getChildView(2, 0, false, null, list)));

        View bar = all.findViewById(R.id.indexerBar);
        for (String letter : new String[]{"B", "Z"}) {
            // The bar is split into 26 equal bands, and y is the middle of the letter's band: for
            // B, index 1, y = height × 1.5 / 26.
            float y = bar.getHeight() * ("ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(letter) + 0.5f) / 26;
            bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
            bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, y, 0));
            ShadowLooper.idleMainLooper();
        }
        // B's header sits at flat position 2, after A's header and its one person; Z has no one,
        // so the list stays there and a toast says so.
        assertEquals(2, list.getFirstVisiblePosition());
        assertEquals("No attendee name start with Z", ShadowToast.getTextOfLatestToast());

        assertEquals("AttendeeDetailActivity", shown(touch(all, R.id.areas_list, "Erin Evans")).split(" ")[0]);
        // Tapping a letter header starts nothing.
        touch(all, R.id.areas_list, "E");
        assertNull(shadowOf(all).getNextStartedActivity());
    }

    @Test
    public void speakersAreSearchedAndFilteredByTrack() {
        Activity speakers = go(attendeesTab(startApp()), R.id.peopleListView, "Speakers");
        assertEquals("[C, Carol Chen, D, David Diaz, E, Erin Evans]", people(speakers));
        SearchView search = (SearchView) menu(speakers).findItem(R.id.action_search).getActionView();
        assertEquals("Search speakers", search.getQueryHint().toString());
        // The padded query is submitted and still matches, so the term is trimmed; clearing the
        // query restores the list, and only the submitted search is logged.
        search.setQuery("  sync ", true);
        assertEquals("[E, Erin Evans]", people(speakers));
        search.setQuery("", false);
        assertEquals("[0 sync]", logged("attendee search").toString());

        MenuItem filter = menu(speakers).findItem(R.id.action_filter_by_track);
        assertTrue(filter.isVisible());
        // Opening the filter fills its submenu with the tracks; item 3 narrows the list and
        // changes the title, item 0 resets both.
        menu(speakers).performIdentifierAction(R.id.action_filter_by_track, 0);
        List<String> tracks = new ArrayList<String>();
        for (int i = 0; i < filter.getSubMenu().size(); i++) tracks.add(filter.getSubMenu().getItem(i).getTitle().toString());
        assertEquals("[All tracks, Engineering, Product, Posters]", tracks.toString());
        speakers.onOptionsItemSelected(filter.getSubMenu().getItem(3));
        assertEquals("Speakers: Posters", title(speakers));
        assertEquals("[E, Erin Evans]", people(speakers));
        speakers.onOptionsItemSelected(filter.getSubMenu().getItem(0));
        assertEquals("Speakers", title(speakers));
        assertEquals("[C, Carol Chen, D, David Diaz, E, Erin Evans]", people(speakers));
    }

    @Test
    public void anAttendeesDetailShowsTheirFieldsAndAFavouriteOrNoteMadeThereShowsInTheLists() throws Exception {
        // User 102 starts with no favourites, so the favourites screen shows its tip instead.
        loginAs(102); // Bob has no favourites yet
        Activity tab = attendeesTab(startApp());
        Activity favourites = go(tab, R.id.peopleListView, "My favorites");
        assertEquals("[]", people(favourites));
        assertEquals("Tap the star next to a person to add them to your favorites.", text(favourites.findViewById(R.id.tipTV)).trim());

        Activity all = go(tab, R.id.peopleListView, "All attendees");
        Activity carol = go(all, R.id.areas_list, "Carol Chen");
        assertEquals("Carol Chen", title(carol));
        assertEquals("Carol Chen|Chief Technology Officer, Fabrikam Labs|Carol has built conference platforms for fifteen years."
                + "|https://www.example.com/carol\n@carolchen", text((View) carol.findViewById(R.id.attendeeDetailNameTV).getParent()));
        assertEquals("[Add to favorites, Add note, Send connection request, Export to contacts, Chat]", items(carol));
        // Favouriting and then adding a note change the detail menu's first two titles.
        shadowOf(carol).clickMenuItem(R.id.action_favorite);
        shadowOf(carol).clickMenuItem(R.id.action_note);
        Intent toNote = shadowOf(carol).getNextStartedActivity();
        Activity note = open(toNote);
        ((EditText) note.findViewById(R.id.noteET)).setText("Ask about the platform.");
        note.findViewById(R.id.noteSaveBtn).performClick();
        // Delivers the note screen's result back to the detail so it refreshes its menu.
        shadowOf(carol).receiveResult(toNote, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals("[Remove from favorites, Edit note, Send connection request, Export to contacts, Chat]", items(carol));
        shadowOf(carol).clickMenuItem(R.id.action_chat);
        assertEquals("ChatMsgActivity name=Carol Chen touserid=103", shown(shadowOf(carol).getNextStartedActivity()));

        // Returning to the full list must show the new star and note flags, and the favourites
        // list must now hold the person.
        back(carol, all);
        assertEquals("[A, Alice Anders, B, Bob Brown, C, Carol Chen*N, D, David Diaz, E, Erin Evans]", people(all));
        assertEquals("[C, Carol Chen*N]", people(go(tab, R.id.peopleListView, "My favorites")));
    }

    @Test
    public void exportWritesAPhoneContactAndTheOtherActionsAndFindPeopleNearbyAskAnAnonymousUserToLogIn() {
        Activity home = startApp();
        // For the anonymous user, Find people nearby finishes itself and sends the user to login.
        Activity shakers = go(home, R.id.homeTocView, "Find people nearby");
        assertTrue(shakers.isFinishing());
        assertEquals("LoginActivity redirect=redirectShakerLogin", shown(shadowOf(shakers).getNextStartedActivity()));

        Activity all = go(attendeesTab(home), R.id.peopleListView, "All attendees");
        Activity carol = go(all, R.id.areas_list, "Carol Chen");
        // Export writes one raw_contacts insert followed by four data rows, the first of them
        // holding the name.
        shadowOf(carol).clickMenuItem(R.id.action_export);
        List<String> ops = new ArrayList<String>();
        for (ContentProviderOperation op : shadowOf(carol.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY)) {
            ops.add(op.getUri().getLastPathSegment());
        }
        assertEquals("[raw_contacts, data, data, data, data]", ops.toString());
        assertTrue(shadowOf(carol.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY).get(1).toString().contains("Chen"));
        // alert renders the latest dialog as title and message joined by '|'; here the title is
        // empty.
        assertEquals("|Done", alert());

        // For the anonymous user each action opens login with the object's id and a redirect
        // naming what to do after logging in; the note action has its own redirect.
        String[][] cases = {{"" + R.id.action_favorite, "redirectJustFinishLogin"}, {"" + R.id.action_note, "noteView"},
                {"" + R.id.action_connect, "redirectJustFinishLogin"}, {"" + R.id.action_chat, "redirectJustFinishLogin"}};
        for (String[] c : cases) {
            shadowOf(carol).clickMenuItem(Integer.parseInt(c[0]));
            assertEquals("LoginActivity objectId=103 redirect=" + c[1] + " title=Carol Chen type=1", shown(shadowOf(carol).getNextStartedActivity()));
        }
    }

    @Test
    public void contactsRequestsAndSentRequestsAreListedAndARequestIsOfferedForAcceptance() throws Exception {
        loginAs(101);
        Activity tab = attendeesTab(startApp());
        Activity contacts = go(tab, R.id.peopleListView, "My contacts");
        assertEquals("My contacts", title(contacts));
        assertEquals("[B, Bob Brown\nSolutions Engineer, Acme Cloud]", list(contacts));
        Activity bob = go(contacts, R.id.peopleListView, "Bob Brown");
        assertEquals("[Add to favorites, Add note, Export to contacts, Chat]", items(bob)); // already a contact

        assertEquals("[Carol Chen\nChief Technology Officer, Fabrikam Labs\n\"Loved the keynote, let's stay in touch.\"]",
                list(go(tab, R.id.peopleListView, "Sent requests")));

        // the request notification opens the incoming requests, clears itself and offers the sender's request
        NotificationManager nm = (NotificationManager) tab.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(100, new Notification.Builder(tab).setContentTitle("Connection request from David Diaz").build());
        // The notification posted under id 100 is cancelled when the screen opens with that
        // noticeId, and attendeeId 104 makes the screen offer that sender's request in a dialog.
        Activity incoming = open(new Intent(tab, ContactListActivity.class).putExtra(X + "noticeId", 100)
                .putExtra(X + "attendeeId", 104).putExtra(X + "tabParam", 1).putExtra(X + "title", "Incoming requests"));
        assertEquals(0, shadowOf(nm).size());
        assertEquals("[David Diaz\nStaff Engineer, Contoso Mobile\n\"Enjoyed your question in my session, let's connect.\"]", list(incoming));
        assertEquals("Connection request from David Diaz|Enjoyed your question in my session, let's connect.", alert());
        // The neutral button opens the sender's detail, whose menu offers accepting the request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        Activity david = next(incoming);
        assertEquals("David Diaz", title(david));
        assertEquals("[Add to favorites, Add note, Accept connection request, Export to contacts, Chat]", items(david));
    }

    @Test
    public void homesChatRowsAndTheGroupMenuOpenTheChatWithItsMessages() throws Exception {
        loginAs(101);
        Activity home = startApp();
        Activity chats = go(home, R.id.homeTocView, "My Chats");
        assertEquals("Messages", title(chats));
        assertTrue(list(chats), list(chats).startsWith("[Summit Lounge\n"));
        String expected = "[Alice Anders, …\nAnyone up for lunch after the morning sessions?, Bob Brown, …\nCount me in. Meet at booth A1?]";
        Activity fromList = go(chats, R.id.peopleListView, "Summit Lounge");
        // The same group chat is reached from the chat list, from a Home row and from the group's
        // menu; all three must show the same messages.
        Activity fromHome = go(home, R.id.homeTocView, "Summit Lounge Chat");
        Activity fromGroup = go(attendeesTab(home), R.id.peopleListView, "Summit Lounge");
        assertEquals("[Leave group, Chat with group]", items(fromGroup));
        shadowOf(fromGroup).clickMenuItem(R.id.action_chat_with_group);
        Intent chat = shadowOf(fromGroup).getNextStartedActivity();
        assertEquals("ChatMsgActivity chat_group_id=3 name=Summit Lounge sync_time=2027-05-10 00:00:00", shown(chat));
        for (Activity a : new Activity[]{fromList, fromHome, open(chat)}) {
            assertEquals("Summit Lounge", title(a));
            List<String> msgs = new ArrayList<String>();
            // Replaces the part between the first ", " and the newline, so "name, time\ntext"
            // becomes "name, …\ntext" and the time does not matter.
            for (String m : rows((ListView) a.findViewById(R.id.chatMsgLV))) msgs.add(m.replaceFirst(", [^\n]*\n", ", …\n"));
            assertEquals(expected, msgs.toString());
        }
        fromHome.findViewById(R.id.chatMsgSendBtn).performClick();
        // Sending an empty message raises an alert instead.
        assertEquals("|Please type a message first.", alert());
    }

    @Test
    public void aGroupShowsItsHeaderAndMembersAndItsMenuFollowsTheUser() throws Exception {
        Activity group = go(attendeesTab(startApp()), R.id.peopleListView, "Mobile Developers");
        TableLayout header = (TableLayout) group.findViewById(R.id.attendeeListTL);
        assertEquals(" Mobile Developers|Anyone building mobile event apps.", text(header));
        assertEquals("[A, Alice Anders, D, David Diaz]", people(group));
        assertEquals("Search this group", ((SearchView) menu(group).findItem(R.id.action_search).getActionView()).getQueryHint().toString());
        assertEquals("[Log in]", items(group));
        shadowOf(group).clickMenuItem(R.id.action_login);
        Intent toLogin = shadowOf(group).getNextStartedActivity();
        // userid=0 is passed for the anonymous user, and the redirect returns to joining the group
        // after login.
        assertEquals("LoginActivity group_desc=Anyone building mobile event apps. group_name=Mobile Developers member_group=1 "
                + "redirect=redirectJoinGroup userid=0", shown(toLogin));
        Activity login = open(toLogin);
        ((EditText) login.findViewById(R.id.loginEmailET)).setText("alice@example.com");
        ((EditText) login.findViewById(R.id.loginPasswordET)).setText("alice123");
        login.findViewById(R.id.loginBtn).performClick();
        // After logging in, the screen that follows is the group screen again.
        assertEquals("Mobile Developers", title(next(login)));

        loginAs(101);
        Activity tab = attendeesTab(startApp());
        assertEquals("[Leave group, Chat with group]", items(go(tab, R.id.peopleListView, "Mobile Developers")));
        Activity desk = go(tab, R.id.peopleListView, "Organizers Desk");
        assertEquals("[Join group]", items(desk));
        shadowOf(desk).clickMenuItem(R.id.action_join_group);
        // A group opened by invitation only refuses the join with an alert.
        assertEquals("|This group is by invitation only.", alert());
    }

    @Test
    public void aGroupScreenOpenedWithoutItsGroupListsNoOne() {
        // Without the member_group extra the screen shows the group's name but lists no one.
        Activity group = open(new Intent(startApp(), AttendeeListActivity.class)
                .putExtra(X + "group", 6).putExtra(X + "group_name", "Mobile Developers"));
        assertEquals(" Mobile Developers", text(group.findViewById(R.id.attendeeListTL)));
        assertEquals("[]", people(group));
    }

    @Test
    public void joiningAnOpenGroupAddsTheUserAndLeavingRemovesThem() throws Exception {
        startServer();
        loginAs(102);
        Activity tab = attendeesTab(startApp());
        Activity desk = go(tab, R.id.peopleListView, "Organizers Desk");
        shadowOf(desk).clickMenuItem(R.id.action_chat_with_group);
        Activity deskChat = next(desk);
        ((EditText) deskChat.findViewById(R.id.chatMsgET)).setText("Desk opens at 8");
        deskChat.findViewById(R.id.chatMsgSendBtn).performClick();
        awaitNetwork();
        Activity group = go(tab, R.id.peopleListView, "Mobile Developers");
        shadowOf(group).clickMenuItem(R.id.action_join_group);
        awaitNetwork();
        assertEquals("You joined the group.", ShadowToast.getTextOfLatestToast());
        assertEquals("[A, Alice Anders, B, Bob Brown, D, David Diaz]", people(group));
        assertEquals("[Leave group, Chat with group]", items(group));
        // the desk's message stays in the desk's chat
        shadowOf(group).clickMenuItem(R.id.action_chat_with_group);
        Activity groupChat = next(group);
        awaitNetwork();
        assertEquals("[]", rows((ListView) groupChat.findViewById(R.id.chatMsgLV)).toString());
        shadowOf(group).clickMenuItem(R.id.action_leave_group);
        awaitNetwork();
        assertEquals("You left the group.", ShadowToast.getTextOfLatestToast());
        assertEquals("[A, Alice Anders, D, David Diaz]", people(group));
        // After leaving, the server has no membership row left for user 102.
        assertEquals(null, server.value(27, "SELECT id FROM group_member WHERE group_id=1 AND member_user_id=102"));
    }

    @Test
    public void aConnectionRequestSentFromTheDetailReachesTheServer() throws Exception {
        startServer();
        loginAs(102);
        Activity tab = attendeesTab(startApp());
        Activity erin = go(go(tab, R.id.peopleListView, "All attendees"), R.id.areas_list, "Erin Evans");
        shadowOf(erin).clickMenuItem(R.id.action_connect);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("Hello from the Acme booth");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitNetwork();
        assertEquals("|Your request was sent to Erin Evans.", alert());
        assertEquals("Hello from the Acme booth", server.value(27, "SELECT personal_msg FROM conn_request WHERE from_user_id=102 AND to_user_id=105"));
        // The sent request also shows under Sent requests with its message.
        assertEquals("[Erin Evans\nResearcher, State University\n\"Hello from the Acme booth\"]", list(go(tab, R.id.peopleListView, "Sent requests")));
    }

    @Test
    public void aSecondUsersRequestArrivesAndIsAcceptedFromTheIncomingRequests() throws Exception {
        // A request from user 105 to 101 waits on the server before the app starts.
        startServer().exec(27, "INSERT INTO conn_request (from_user_id, to_user_id, personal_msg, request_time) VALUES (105, 101, 'Hi Alice', '2027-05-10 12:00:00')");
        loginAs(101);
        Activity tab = attendeesTab(startApp());
        awaitNetwork();
        // the request waiting on the server is announced when the tab opens
        NotificationManager nm = (NotificationManager) tab.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Connection request from Erin Evans", shadowOf(shadowOf(nm).getNotification(100)).getContentTitle());
        Activity incoming = go(tab, R.id.peopleListView, "Incoming requests");
        awaitNetwork();
        assertTrue(list(incoming), list(incoming).contains("Erin Evans\nResearcher, State University\n\"Hi Alice\""));
        // Tapping the request offers it in a dialog whose positive button accepts it.
        touch(incoming, R.id.peopleListView, "Erin Evans");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitNetwork();
        assertEquals("|You are now connected with Erin Evans.", alert());
        assertTrue(Configuration.attendeeIsAContact(101, 105));
        // the answered request leaves the incoming ones; Erin is a contact once
        back(incoming, tab);
        // The Incoming requests row still reads 1 after a second request was added and answered.
        assertTrue(list(tab), list(tab).contains("Incoming requests|1,"));
        assertEquals("[B, Bob Brown\nSolutions Engineer, Acme Cloud, E, Erin Evans\nResearcher, State University]",
                list(go(tab, R.id.peopleListView, "My contacts")));
    }

    @Test
    public void aShakeWhileAnotherUserShakesListsThem() throws Exception {
        // Opens the server's shakers URL as user 102 first, so that user is already shaking when
        // user 101's shake arrives.
        new java.net.URL(startServer().root() + "/wsshakers.do?confid=27&userid=102").openStream().close();
        loginAs(101);
        Activity shakers = go(startApp(), R.id.homeTocView, "Find people nearby");
        awaitNetwork();
        assertEquals("[Bob Brown\nSolutions Engineer, Acme Cloud]", list(shakers));
        assertEquals("Bob Brown", title(go(shakers, R.id.peopleListView, "Bob Brown")));
    }

    @Test
    public void aSentChatMessageReachesTheServerAndShowsAndAFirstOneToAPersonStartsAChatWithThem() throws Exception {
        startServer();
        loginAs(102);
        Activity home = startApp();
        Activity lounge = go(home, R.id.homeTocView, "Summit Lounge Chat");
        Activity carol = go(go(attendeesTab(home), R.id.peopleListView, "All attendees"), R.id.areas_list, "Carol Chen");
        shadowOf(carol).clickMenuItem(R.id.action_chat);
        Activity toCarol = next(carol);
        // The same send is done in an existing group chat and in a new chat with one person.
        for (Activity chat : new Activity[]{lounge, toCarol}) {
            awaitNetwork();
            ((EditText) chat.findViewById(R.id.chatMsgET)).setText("On my way & hungry");
            chat.findViewById(R.id.chatMsgSendBtn).performClick();
            awaitNetwork();
            List<String> msgs = rows((ListView) chat.findViewById(R.id.chatMsgLV));
            // The group chat ends with its two earlier messages plus the new one; the new person
            // chat holds only the new one, and the input is cleared each time.
            assertEquals(chat == lounge ? 3 : 1, msgs.size());
            String last = msgs.get(msgs.size() - 1);
            assertTrue(last, last.startsWith("Bob Brown, ") && last.endsWith("\nOn my way & hungry"));
            assertEquals("", text(chat.findViewById(R.id.chatMsgET)));
        }
        // The first message to a person created a new group on the server, the one with the
        // highest id, named after both people and holding users 102 and 103.
        assertEquals("Bob Brown, Carol Chen|102,103", server.value(27, "SELECT name || '|' || group_concat(member_user_id) "
                + "FROM groups JOIN group_member ON group_id=groups.id WHERE groups.id=(SELECT max(id) FROM groups)"));
        // read chats count no new messages; the chat with Carol reopens with its first message
        Activity chats = go(home, R.id.homeTocView, "My Chats");
        awaitNetwork();
        assertEquals(2, rows((ListView) chats.findViewById(R.id.peopleListView)).size());
        // No '|' in the chat list means no unread count is shown for chats just read.
        assertTrue(list(chats), !list(chats).contains("|"));
        Activity reopened = go(chats, R.id.peopleListView, "Bob Brown, Carol Chen");
        awaitNetwork();
        assertLike("[Bob Brown, …\nOn my way & hungry]", rows((ListView) reopened.findViewById(R.id.chatMsgLV)).toString());
    }
}
