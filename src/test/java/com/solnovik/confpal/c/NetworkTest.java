/*
 * Robolectric tests that drive the app's screens against a local test server and check both what
 * the screens show and the rows in the server's SQL tables, keyed by conference id (27 for the
 * conference the app starts on). Each test starts the server or leaves it down, may log in with
 * loginAs, launches the app with startApp, and calls awaitNetwork after each action that starts
 * network work and before asserting on its result. Screens opened by an action are picked up with
 * next or open. The private helpers at the end find list rows, tap them, simulate a pull gesture,
 * press dialog buttons and reach private BaseActivity methods by reflection.
 */
package com.solnovik.confpal.c;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TableRow;

import com.solnovik.confpal.c.activity.AttendeeListActivity;
import com.solnovik.confpal.c.activity.BaseActivity;
import com.solnovik.confpal.c.activity.ProgramDetailActivity;
import com.solnovik.confpal.c.model.Session;
import com.solnovik.confpal.c.ui.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The network layer against the conference server's stand-in (stubs/). */
public class NetworkTest extends AppTestBase {

    @Test
    public void pullToRefreshReloadsTheServersDataAndSaysNoNetworkWhenTheServerIsDown() throws Exception {
        // The server's title changes before the app first starts, yet the first start's home list
        // must not show it; only the pull-to-refresh reload below brings it in, so the two load
        // paths are told apart.
        startServer().exec(27, "UPDATE toc SET title=? WHERE id=1", "Welcome back");
        Activity home = startApp();
        awaitNetwork();
        assertFalse(rows(homeList(home)).contains("Welcome back"));

        // Confirming the reload rebuilds Home as a new activity, so the list has to be read from
        // the screen that next returns.
        pullAndSayYes(home);
        home = next(home);
        assertTrue(rows(homeList(home)).contains("Welcome back"));

        // With the server stopped, the same pull must end in a no-network alert and must not leave
        // a progress dialog owned by this Home showing.
        server.stop();
        pullAndSayYes(home);
        assertEquals(home.getString(R.string.txt_TIPS_NO_NETWORK), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof ProgressDialog && d.getOwnerActivity() == home && d.isShowing());
        }
    }

    @Test
    public void aConferenceNewOnTheServerIsOfferedAtTheNextStartAndYesSwitchesHomeToIt() throws Exception {
        startServer();
        startApp();
        awaitNetwork();
        // A push token is stored before the second conference appears, so the logout that the
        // switch performs can be checked on the server's push_token table.
        RuntimeEnvironment.getApplication().getSharedPreferences(ConfForApp.APP_CONF_NAME, 0).edit()
                .putString(Constants.PUSH_TOKEN, "push-1").apply();
        // The new conference (id 28) exists only after the first start, so only the next start can
        // offer it.
        server.publish(28);

        // Simulates a fresh launch of the app; the new-event offer is made on this start.
        newProcess();
        Activity home = startApp();
        awaitNetwork();
        assertEquals(home.getString(R.string.txt_Title_New_Event, "ConfPal Workshop Day 2027"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // The first Yes accepts the new event and its data is fetched; a second dialog follows,
        // and its positive button must also be pressed before Home shows the new conference.
        click(DialogInterface.BUTTON_POSITIVE);
        awaitNetwork();
        click(DialogInterface.BUTTON_POSITIVE);
        List<String> rows = rows(homeList(next(home)));
        assertEquals(Arrays.asList("ConfPal Workshop Day 2027", "Welcome to the Workshop Day"), rows.subList(0, 2));
        // the switch logged the user out: the device's push token is now the anonymous user's
        assertEquals("0", server.value(28, "SELECT user_id FROM push_token WHERE token='push-1'"));
    }

    @Test
    public void logosPhotosAndTheBannerAdLoadFromTheServerAndAMissingImageFallsBack() throws Exception {
        // Both banner images and one exhibitor logo are removed from the server, so the banner
        // falls back to a bundled drawable and that exhibitor's row gets no image.
        startServer();
        server.files.remove("banner1.png");
        server.files.remove("banner2.png");
        server.files.remove("beta.png");
        Activity home = startApp();
        awaitNetwork();
        ImageView banner = home.findViewById(R.id.headerAdBannerIv);
        assertEquals(R.drawable.exhibits, shadowOf(banner.getDrawable()).getCreatedFromResId());

        tap(homeList(home), "Exhibitors");
        Activity groups = next(home);
        tap((ListView) groups.findViewById(R.id.exhibitorGroupView), "All Exhibitors");
        // The rows are built before awaitNetwork because the logos download into views that
        // already exist.
        ExpandableListView exhibitors = next(groups).findViewById(R.id.exhiborList);
        ImageView acme = row(exhibitors, "Acme Cloud").findViewById(R.id.exhibitorListIV);
        ImageView beta = row(exhibitors, "Beta Devices").findViewById(R.id.exhibitorListIV);
        awaitNetwork();
        // Beta's logo is missing, and its row gives no default image
        assertEquals(Arrays.asList(-1, 0), Arrays.asList(source(acme), source(beta)));
        // The downloaded logo is also written to the image cache directory.
        assertTrue(new File(Configuration.DIR_IMAGE, "acme.png").isFile());

        ExpandableListView attendees = open(new Intent(home, AttendeeListActivity.class)).findViewById(R.id.areas_list);
        ImageView carol = row(attendees, "Carol Chen").findViewById(R.id.attendeeListIV);
        awaitNetwork();
        assertEquals(-1, source(carol));
    }

    @Test
    public void logsCheckInAndFavoriteSessionsReachTheServer() throws Exception {
        // Logging in before the server starts means the first start's log row can only be queued
        // locally.
        loginAs(101);
        // the server is down at the first start: its log rows stay and reach it at the next start
        startApp();
        awaitNetwork();
        // The queued row is still held locally after the failed start.
        assertEquals(1, logged("app start").size());
        startServer();
        Activity home = startApp();
        awaitNetwork();
        // After the server is up, the queued row reaches it with the logged-in user's id, and the
        // local queue empties.
        assertEquals("101", server.value(27, "SELECT user_id FROM log WHERE function='app start'"));
        assertEquals(0, Configuration.loadLogs().size());

        // Checking in is confirmed in a dialog, after which Home is rebuilt without its Check In
        // row.
        tap(homeList(home), "Check In");
        click(DialogInterface.BUTTON_POSITIVE);
        home = next(home);
        assertFalse(rows(homeList(home)).contains("Check In"));
        awaitNetwork();
        assertEquals("256", server.value(27, "SELECT directory_optout FROM attendee WHERE id=201"));

        // survey answers: ProgramTest.generalSurveyFromHomeIsStoredAndReachesTheServer
        shadowOf(programDetail(home, 1003)).clickMenuItem(R.id.action_schedule);
        await(() -> "2".equals(server.value(27, "SELECT interests FROM favorite_session WHERE user_id=101 AND session_id=1003")));
    }

    @Test
    public void joiningAndLeavingAGroupChangesTheMenuAndTheList() throws Exception {
        startServer();
        loginAs(102);
        Activity home = startApp();
        awaitNetwork();
        // member_group 1 matches group_id=1 in the server query below.
        Activity group = open(new Intent(home, AttendeeListActivity.class).putExtra("com.solnovik.confpal.c.activity.group", 6)
                .putExtra("com.solnovik.confpal.c.activity.member_group", 1));
        Menu menu = ((Toolbar) group.findViewById(R.id.toolbar)).getMenu();
        ExpandableListView members = group.findViewById(R.id.areas_list);
        String joined = "SELECT count(*) FROM group_member WHERE group_id=1 AND member_user_id=102";
        // The triple is read by membership: join shown, leave shown, user 102 listed.
        assertEquals(Arrays.asList(true, false, false), membership(menu, members));

        // Joining flips all three values once the network work finishes, and the server then has
        // exactly one membership row.
        menu.performIdentifierAction(R.id.action_join_group, 0);
        awaitNetwork();
        assertEquals(Arrays.asList(false, true, true), membership(menu, members));
        assertEquals("1", server.value(27, joined));

        menu.performIdentifierAction(R.id.action_leave_group, 0);
        awaitNetwork();
        assertEquals(Arrays.asList(true, false, false), membership(menu, members));
        assertEquals("0", server.value(27, joined));
    }

    /** Whether the menu offers join, whether it offers leave, whether Bob is listed. */
    private static List<Boolean> membership(Menu menu, ExpandableListView members) {
        List<String> names = new ArrayList<String>();
        for (View row : children(members)) names.add(text(row).split("\\|")[0]);
        return Arrays.asList(menu.findItem(R.id.action_join_group).isVisible(), menu.findItem(R.id.action_leave_group).isVisible(),
                names.contains("Bob Brown"));
    }

    @Test
    public void aPdfRowAndASlideDownloadAndOpenAPdfViewerAndAMissingFileSaysSo() throws Exception {
        startServer();
        // With the venue guide's file removed, its row must end in the no-PDF-reader dialog, while
        // Program Guide opens a PDF viewer.
        server.files.remove("venue-guide");
        Activity home = startApp();
        awaitNetwork();
        tap(homeList(home), "Program Guide");
        awaitNetwork();
        assertEquals("application/pdf", shadowOf(home).getNextStartedActivity().getType());
        tap(homeList(home), "Venue Guide (PDF)");
        awaitNetwork();
        assertEquals(home.getString(R.string.noPdfReader), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        // Session 1002's detail screen carries a slide row.
        Activity detail = programDetail(home, 1002);
        View slide = detail.findViewById(R.id.programDetailSlideTV);
        while (!(slide instanceof TableRow)) slide = (View) slide.getParent();
        // The slide's bytes are kept so the same click can fail first (toast) and then succeed
        // once the file is put back.
        byte[] pdf = server.files.remove("offline-first.pdf");
        slide.performClick();
        awaitNetwork();
        assertEquals(detail.getString(R.string.txt_TIPS_NO_FILE_IN_DB) + ".", ShadowToast.getTextOfLatestToast());
        server.files.put("offline-first.pdf", pdf);
        slide.performClick();
        awaitNetwork();
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals("application/pdf", viewer.getType());
        // The downloaded slide is saved under a slides directory and named by its id, and the
        // viewer is opened on that path.
        assertTrue(viewer.getData().getPath().endsWith("/slides/3002.pdf"));
    }

    @Test
    public void shareOnTwitterGetsTheServersTextAndAConnectionRequestAnswersWithTheServersMessage() throws Exception {
        startServer();
        loginAs(101);
        // Registers a matching activity for a plain-text ACTION_SEND under the Twitter app's
        // package, so the app finds a composer to hand the server's text to.
        ResolveInfo twitter = new ResolveInfo();
        twitter.activityInfo = new ActivityInfo();
        twitter.activityInfo.packageName = "com.twitter.android";
        twitter.activityInfo.name = "com.twitter.android.Composer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), twitter);
        Activity home = startApp();
        awaitNetwork();
        tap(homeList(home), "Share on Twitter");
        awaitNetwork();
        assertEquals("I'm at ConfPal Summit 2027 in Springfield #cps27", shadowOf(home).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        // the screens that send a request (attendee detail, business card) are not built yet
        call(home, "sendDirectConnRequest", new Class[]{String.class, int.class, String.class}, "connect", 105, "Hello Erin");
        awaitNetwork();
        assertEquals("Your request was sent to Erin Evans.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The message must arrive in the server's conn_request row from user 101 to 105.
        assertEquals("Hello Erin", server.value(27, "SELECT personal_msg FROM conn_request WHERE from_user_id=101 AND to_user_id=105"));
    }

    @Test
    public void chatGroupsAndIncomingRequestsArriveAndShowOnTheAttendeesTabAndInANotification() throws Exception {
        // A pending request from user 105 to 102 is on the server before the app starts.
        startServer().exec(27, "INSERT INTO conn_request (from_user_id, to_user_id, personal_msg, request_time) VALUES (105, 102, 'Hi Bob', '2027-05-10 12:00:00')");
        loginAs(102);
        Activity home = startApp();
        awaitNetwork();
        // Alice's message in the Summit Lounge
        assertEquals(1, Configuration.getNewMsgCount());
        // The Home shown now does not carry the attendees indicator; the next screen built after
        // the request is loaded does.
        assertFalse(R.drawable.attendees_indicator == attendeesTabIcon(home));

        // as the Attendees tab does when it opens (PeopleTest)
        call(home, "loadConnRequestAndAlert", new Class[]{int.class}, 0);
        awaitNetwork();
        // The test reads the request notification posted under id 100.
        Notification notice = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100);
        assertEquals(home.getString(R.string.txt_ConnectionRequestFrom, "Erin Evans"), notice.extras.getString(Notification.EXTRA_TITLE));
        tap(homeList(home), "Exhibitors");
        assertEquals(R.drawable.attendees_indicator, attendeesTabIcon(next(home)));
    }

    /** The session's detail screen (the program screens that open it are not built yet). */
    private Activity programDetail(Activity from, int sessionId) {
        // Only the id is set, and it is passed as the program extra that the detail screen reads.
        Session session = new Session();
        session.setId(sessionId);
        return open(new Intent(from, ProgramDetailActivity.class).putExtra("com.solnovik.confpal.c.activity.program", session));
    }

    private static int attendeesTabIcon(Activity a) {
        // getCompoundDrawables returns left, top, right, bottom, so index 1 is the icon above the
        // radio button's text; the result is the resource it was created from.
        return shadowOf(((RadioButton) a.findViewById(R.id.radioAttendees)).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    private static void call(Object target, String name, Class<?>[] types, Object... args) throws Exception {
        // Looks the method up on BaseActivity only, so the target must be a BaseActivity subclass
        // and the method must be declared there; setAccessible allows private methods.
        Method m = BaseActivity.class.getDeclaredMethod(name, types);
        m.setAccessible(true);
        m.invoke(target, args);
    }

    /**
     * Builds fresh child views through the adapter for every group, passing no convertView; group
     * header rows are not included.
     */
    private static List<View> children(ExpandableListView list) {
        List<View> rows = new ArrayList<View>();
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) rows.add(adapter.getChildView(g, c, false, null, list));
        }
        return rows;
    }

    /** The row the list's adapter makes for the child whose text starts with the given one. */
    private static View row(ExpandableListView list, String text) {
        // The first child whose text starts with the given text wins.
        for (View row : children(list)) {
            if (text(row).startsWith(text)) return row;
        }
        // A missing row fails the test with the text that was looked for.
        throw new AssertionError(text);
    }

    /** Where the view's image came from: its drawable resource, -1 for a downloaded bitmap, 0 for none. */
    private static int source(ImageView v) {
        Drawable d = v.getDrawable();
        // No drawable gives 0; a BitmapDrawable not created from a resource (resource id 0 or
        // less) gives -1; anything else gives its resource id, so the bundled banner yields
        // R.drawable.exhibits.
        return d == null ? 0 : d instanceof BitmapDrawable && shadowOf(d).getCreatedFromResId() <= 0 ? -1 : shadowOf(d).getCreatedFromResId();
    }

    /** Taps the list's row that shows the text. */
    private static void tap(ListView list, String text) {
        // The row must match the text exactly; a miss fails with the whole row list in the
        // message.
        int position = rows(list).indexOf(text);
        assertTrue(text + " in " + rows(list), position >= 0);
        // The position is also passed as the item id; idling the main looper runs what the click
        // posted.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }

    private static ListView homeList(Activity home) {
        // The pull-to-refresh view wraps the actual ListView that holds Home's rows.
        return ((PullToRefreshListView) home.findViewById(R.id.homeTocView)).getRefreshableView();
    }

    /** Pulls Home's list down as a finger would and confirms the reload. */
    private void pullAndSayYes(Activity home) throws Exception {
        PullToRefreshListView pull = (PullToRefreshListView) home.findViewById(R.id.homeTocView);
        // Four events 1 ms apart at x=50: down at y=20, moves to 80 and 500, up at 500, a downward
        // drag of 480 px, long enough to trigger the refresh.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {20, 80, 500, 500};
        for (int i = 0; i < actions.length; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i, actions[i], 50, ys[i], 0));
        }
        // The reload asks for confirmation first; its work is awaited before returning.
        click(DialogInterface.BUTTON_POSITIVE);
        awaitNetwork();
    }

    private static void click(int button) {
        // Always acts on the most recently shown alert dialog, then runs the main looper so the
        // button's handler finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }
}
