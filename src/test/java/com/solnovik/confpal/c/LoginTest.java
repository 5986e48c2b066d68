/*
 * Robolectric tests of signing in, where LoginActivity chooses the next screen from its "redirect"
 * extra and the extras sent along with it. Also covered are the settings opt-out and logout, and
 * switching conference from the other-events list or by an organisation code. Login forms are
 * filled through submit(), and each test follows the chain of started activities with next().
 * Static flags on ConfForApp and the device-info map on BaseActivity are restored in a finally
 * block, so they do not leak into other tests.
 */
package com.solnovik.confpal.c;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solnovik.confpal.c.activity.AttendeeListActivity;
import com.solnovik.confpal.c.activity.BaseActivity;
import com.solnovik.confpal.c.activity.ConferenceListActivity;
import com.solnovik.confpal.c.activity.HomeActivity;
import com.solnovik.confpal.c.activity.LoginActivity;
import com.solnovik.confpal.c.model.Session;
import com.solnovik.confpal.c.ui.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {
    /**
     * Intent extra keys carry this package prefix; the tests build every key as P + name so
     * LoginActivity reads them.
     */
    private static final String P = "com.solnovik.confpal.c.activity.";

    @Test
    public void homeMenuLoginRefusesAWrongPasswordAndSignsInWithTheRightOne() throws Exception {
        Activity home = startApp();
        shadowOf(home).clickMenuItem(R.id.action_login);
        Activity login = next(home);
        // An empty password gives a toast asking for both fields.
        submit(login, "alice@example.com", "");
        assertEquals("Please enter your e-mail and password.", ShadowToast.getTextOfLatestToast());
        submit(login, "alice@example.com", "wrong");
        assertEquals("Wrong e-mail or password.", ShadowToast.getTextOfLatestToast());
        // The anonymous user has id 0, which also holds after logout below.
        assertEquals(0, BaseActivity.user.getId());

        submit(login, "alice@example.com", "alice123");
        home = next(login);
        assertEquals("Home, Alice", ((AppCompatActivity) home).getSupportActionBar().getTitle());
        assertTrue(homeRows(home).contains("My QR code"));
        // the stored login signs Alice in again on the next start
        BaseActivity.user = null;
        startApp();
        assertEquals(101, BaseActivity.user.getId());
    }

    @Test
    public void everyRedirectLandsOnItsScreenWithItsExtras() {
        startApp();
        Session s = Configuration.loadSessionById(1001, 0);
        // Each case holds a redirect value, the expected description of the started screen, then
        // key/value pairs of extras. Some expectations differ from the extras sent, such as
        // noteAuthorId 0 becoming 101.
        Object[][] cases = {
            {"attendeeRequireLogin", "AttendeeGroupActivity"},
            {"appRequireLogin", "HomeActivity CLEAR_TOP"},
            {"redirectHomePage", "HomeActivity CLEAR_TOP"},
            {null, "HomeActivity CLEAR_TOP"},
            {"redirectShakerLogin", "ShakerListActivity"},
            {"redirectJustFinishLogin", "none"},
            {"redirectSurvey", "SurveyPageActivity no_title_prefix=true scorecard=40/101/27/4 title=Feedback",
                "survey_id", 40, "survey_obj_id", 27, "survey_obj_type", 4, "no_title_prefix", true, "survey_title", "Feedback"},
            {"checkInOrRSVP", "HomeActivity CLEAR_TOP", "pref_value", 256},
            {"redirectQRCodeScanner", "QRCodeCaptureActivity user_id=101"},
            {"redirectJoinGroup", "AttendeeListActivity group=6 group_desc=D group_name=G member_group=1 title=G",
                "member_group", 1, "group_name", "G", "group_desc", "D", "userid", 0},
            {"programDetail", "ProgramDetailActivity program=1001", "program", s},
            {"redirectDownloadSlidesFromSession", "ProgramDetailActivity program=1001", "program", s},
            {"questionBoard", "QuestionBoardActivity program=1001", "program", s},
            {"noteView", "NoteActivity noteAuthorId=101 objectId=1001 title=T type=2",
                "objectId", 1001, "type", 2, "noteAuthorId", 0, "title", "T"},
        };
        for (Object[] c : cases) {
            Intent in = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
            // For the null case the key is still put with a null String, which must behave like
            // the home redirect.
            in.putExtra(P + "redirect", (String) c[0]);
            for (int i = 2; i < c.length; i += 2) {
                String k = P + c[i];
                // Typed putExtra keeps each extra's type, with Integer and Boolean unboxed to the
                // int and boolean overloads. The Session goes in as Serializable.
                if (c[i + 1] instanceof Integer) in.putExtra(k, (Integer) c[i + 1]);
                else if (c[i + 1] instanceof Boolean) in.putExtra(k, (Boolean) c[i + 1]);
                else if (c[i + 1] instanceof String) in.putExtra(k, (String) c[i + 1]);
                else in.putExtra(k, (Serializable) c[i + 1]);
            }
            // A new login screen is opened for every case, because each successful submit finishes
            // it, as checked below.
            Activity login = open(in);
            submit(login, "alice@example.com", "alice123");
            // ""+c[0] makes the failure message "null" for the null redirect.
            assertEquals("" + c[0], c[1], describe(shadowOf(login).getNextStartedActivity()));
            assertTrue(login.isFinishing());
        }
        // Only the 256 bit is compared, after the checkInOrRSVP case stored it.
        assertEquals(256, Configuration.loadAttendeeByUserId(101, 101).getDirectoryOptout() & 256);
    }

    @Test
    public void settingsOptOutHidesTheUserFromTheAttendeeListAndLogoutLeavesHomeAnonymous() throws Exception {
        loginAs(101);
        Activity home = startApp();
        assertTrue(attendees(home).contains("Alice Anders"));
        shadowOf(home).clickMenuItem(R.id.action_settings);
        Activity settings = next(home);
        assertEquals("Alice Anders", text(settings.findViewById(R.id.settingsNameTV)));
        CheckBox showMe = (CheckBox) settings.findViewById(R.id.settingsShowMeCB);
        assertTrue(showMe.isChecked());
        // The click stores the opt-out at once as 1, with no save step, and the list opened next
        // no longer shows the user.
        showMe.performClick();
        assertEquals(1, Configuration.loadAttendeeByUserId(101, 101).getDirectoryOptout());
        assertFalse(attendees(home).contains("Alice Anders"));

        // Logout leads back to home, titled without a name and without the signed-in rows.
        settings.findViewById(R.id.settingsLogoutBtn).performClick();
        home = next(settings);
        assertEquals("Home", ((AppCompatActivity) home).getSupportActionBar().getTitle());
        assertFalse(homeRows(home).contains("My QR code"));
        assertEquals(0, BaseActivity.user.getId());
    }

    @Test
    public void otherConferencesRowListsTheOlderConferenceAndATapSwitchesToIt() throws Exception {
        // The server must be running before the app starts, so that the conference switch below
        // can load.
        startServer();
        Activity home = startApp();
        tap(home, (ListView) ((PullToRefreshListView) home.findViewById(R.id.homeTocView)).getRefreshableView(), "Other Events");
        Activity list = next(home);
        ListView lv = (ListView) list.findViewById(R.id.conferenceListView);
        // Only the other stored conference is listed, not the current one.
        assertEquals(Arrays.asList("ConfPal Summit 2026\nSpringfield, 2026-05-11"), rows(lv));
        tap(list, lv, "ConfPal Summit 2026");
        awaitNetwork();
        assertEquals("|The app has switched to ConfPal Summit 2026.", alert());
        press(DialogInterface.BUTTON_POSITIVE);
        home = next(list);
        assertEquals(26, Configuration.findCurrentConference().getId());
        // its rows, then the app's own ones
        assertEquals(Arrays.asList("ConfPal Summit 2026", "Thanks for coming in 2026", "Summit 2026 Photos", "Social"), homeRows(home).subList(0, 4));
    }

    @Test
    public void orgCodeStoresTheKeyListsTheOrganisationsConferenceAndATapSwitchesToIt() throws Exception {
        startServer().publish(28, "acme");
        // Set to run the app as the generic build that offers "Switch organization"; it is
        // restored in finally because the field is static.
        ConfForApp.isGenericApp = true;
        try {
            Activity home = startApp();
            tap(home, ((PullToRefreshListView) home.findViewById(R.id.homeTocView)).getRefreshableView(), "Switch organization");
            Activity org = next(home);
            org.findViewById(R.id.orgCodeBtn).performClick();
            // An empty code must start nothing.
            assertNull(shadowOf(org).getNextStartedActivity());
            ((EditText) org.findViewById(R.id.orgCodeET)).setText("acme");
            org.findViewById(R.id.orgCodeBtn).performClick();
            // The code is stored both in preferences and in the device-info map.
            assertEquals("acme", BaseActivity.mSP.getString("kAppKeyName", null));
            assertEquals("acme", BaseActivity.getDeviceInfoMap().get("app"));
            awaitNetwork();
            Activity list = next(org);
            assertTrue(list instanceof ConferenceListActivity);
            // the organisation's conference, with those the app holds
            ListView lv = (ListView) list.findViewById(R.id.conferenceListView);
            // The organisation's conference is listed ahead of those the app already holds.
            assertEquals("[ConfPal Workshop Day 2027\nPortland, 2027-09-14, ConfPal Summit 2027\nSpringfield, 2027-05-10,"
                    + " ConfPal Summit 2026\nSpringfield, 2026-05-11]", rows(lv).toString());
            tap(list, lv, "ConfPal Workshop Day 2027");
            awaitNetwork();
            assertEquals("|The app has switched to ConfPal Workshop Day 2027.", alert());
            press(DialogInterface.BUTTON_POSITIVE);
            assertEquals(28, Configuration.findCurrentConference().getId());
        } finally {
            ConfForApp.isGenericApp = false;
            BaseActivity.resetDeviceInfoMap();
        }
    }

    /**
     * Fills both fields and presses login; an empty password is passed as-is.
     */
    private static void submit(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.loginEmailET)).setText(email);
        ((EditText) login.findViewById(R.id.loginPasswordET)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
    }

    private static List<String> homeRows(Activity home) {
        return rows(((PullToRefreshListView) home.findViewById(R.id.homeTocView)).getRefreshableView());
    }

    /**
     * Opens a new attendee list on each call, so it shows the current opt-out. It returns the
     * rows' toString so callers can do a substring check.
     */
    private String attendees(Activity from) {
        Activity list = open(new Intent(from, AttendeeListActivity.class));
        return rows((ListView) list.findViewById(R.id.areas_list)).toString();
    }
}
