package com.solnovik.confpal.c.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.ContactsContract;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solnovik.confpal.c.AppTestBase;
import com.solnovik.confpal.c.Configuration;
import com.solnovik.confpal.c.R;
import com.solnovik.confpal.c.ui.PullToRefreshListView;
import com.solnovik.confpal.c.util.ConfpalException;
import com.solnovik.confpal.c.util.CountUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What BaseActivity gives every screen: tab bar, login gates, ads, shake, notifications, export, sharing. */
public class BaseActivityTest extends AppTestBase {
    private static final String P = "com.solnovik.confpal.c.activity.";

    private static void sql(String statement) {
        Configuration.getDBUtil().execSQL(statement);
    }

    private static String visibleTabs(Activity a) {
        RadioGroup g = (RadioGroup) a.findViewById(R.id.main_radio);
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < g.getChildCount(); i++) {
            if (g.getChildAt(i).getVisibility() == View.VISIBLE) labels.add(text(g.getChildAt(i)));
        }
        return labels.toString();
    }

    private static int textColor(Activity a, int id) {
        return ((RadioButton) a.findViewById(id)).getCurrentTextColor();
    }

    private static int topIcon(Activity a, int id) {
        return shadowOf(((RadioButton) a.findViewById(id)).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    @Test
    public void screensTakeTabLabelsIconsAndColoursFromConfigAndTintTheCurrentTab() {
        Activity home = startApp();
        assertEquals("[Home, Program, People, Exhibitors, My Summit]", visibleTabs(home));
        int tint = Configuration.getUIColor(46139087);
        assertEquals(tint, textColor(home, R.id.radioHome));
        assertNotEquals(tint, textColor(home, R.id.radioProgram));

        sql("INSERT INTO config (key, value) VALUES ('hideMyTab', 'yes'), ('programTabIcon', 'clock'),"
                + " ('titleColor', '255000000'), ('barTintColor', '000000255')");
        Activity exhibitors = open(new Intent(home, ExhibitorGroupActivity.class));
        assertEquals("[Home, Program, People, Exhibitors, Maps]", visibleTabs(exhibitors));
        assertEquals(tint, textColor(exhibitors, R.id.radioExibitors));
        assertNotEquals(tint, textColor(exhibitors, R.id.radioHome));
        assertEquals(R.drawable.clock, topIcon(exhibitors, R.id.radioProgram));
        Toolbar bar = (Toolbar) exhibitors.findViewById(R.id.toolbar);
        TextView title = null;
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof TextView) title = (TextView) bar.getChildAt(i);
        }
        assertEquals("Exhibitors", title.getText().toString());
        assertEquals(Configuration.getUIColor(255000000), title.getCurrentTextColor());
        assertEquals(Configuration.getUIColor(255), ((ColorDrawable) bar.getBackground()).getColor());
    }

    @Test
    public void aTabTapFinishesThePushedScreensAndOpensTheTabsScreen() {
        Activity home = startApp();
        Object[][] tabs = {
            {R.id.radioProgram, "ProgramActivity"}, {R.id.radioAttendees, "AttendeeGroupActivity"},
            {R.id.radioExibitors, "ExhibitorGroupActivity"}, {R.id.radioMy, "MyActivity"},
            {R.id.radioMaps, "MapActivity"}, {R.id.radioHome, "HomeActivity"},
        };
        for (Object[] t : tabs) {
            home.findViewById((Integer) t[0]).performClick();
            assertEquals(t[1] + " fromTabClick=true mbScrollX=0 CLEAR_TOP", describe(shadowOf(home).getNextStartedActivity()));
        }
        // a pushed tab screen restores the tab bar's scroll position and is finished by the next tab tap
        Activity exhibitors = open(new Intent(home, ExhibitorGroupActivity.class).putExtra(P + "mbScrollX", 8));
        assertEquals(8, exhibitors.findViewById(R.id.bottomTabsSV).getScrollX());
        exhibitors.findViewById(R.id.radioMy).performClick();
        assertTrue(exhibitors.isFinishing());
        assertEquals("MyActivity fromTabClick=true mbScrollX=8 CLEAR_TOP", describe(shadowOf(exhibitors).getNextStartedActivity()));
        List<String> clicks = logged("tab click");
        assertEquals("3 3-4", clicks.get(clicks.size() - 1));
    }

    @Test
    public void loginGatesOpenLoginWithTheirRedirect() {
        Activity home = startApp();
        sql("INSERT INTO config (key, value) VALUES ('attendeeRequireLogin', 'yes'), ('appRequireLogin', 'yes')");
        home = open(new Intent(home, HomeActivity.class));
        assertEquals("LoginActivity redirect=appRequireLogin", describe(shadowOf(home).getNextStartedActivity()));
        assertFalse(home.isFinishing());
        Activity attendees = open(new Intent(home, AttendeeListActivity.class));
        assertEquals("LoginActivity redirect=attendeeRequireLogin", describe(shadowOf(attendees).getNextStartedActivity()));
        assertTrue(attendees.isFinishing());
    }

    @Test
    public void shakingOpensShakerListWhileTheScreenIsVisible() throws Exception {
        startApp();
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class);
        SensorManager sensors = (SensorManager) c.get().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        c.setup();
        shake(sensors, accelerometer);
        assertEquals("ShakerListActivity", describe(shadowOf(c.get()).getNextStartedActivity()));
        int listening = shadowOf(sensors).getListeners().size();
        c.pause();
        assertEquals(listening - 1, shadowOf(sensors).getListeners().size());
    }

    private static void shake(SensorManager sensors, Sensor accelerometer) throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{25f, 0f, 9.8f}).build());
            Thread.sleep(160);
        }
    }

    @Test
    public void theBannerRotatesItsTypeThreeAdsAndTheSplashAdClosesByItself() throws Exception {
        Activity home = startApp();
        assertEquals(View.VISIBLE, home.findViewById(R.id.headerAdBanner).getVisibility());
        assertEquals(1, bannerDisplays());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // banner every 5 s (two banners), splash ad closed after adDisplaySeconds (5)
        Thread.sleep(5600);
        ShadowLooper.idleMainLooper();
        assertEquals(2, bannerDisplays());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static int bannerDisplays() {
        int n = 0;
        for (String s : logged("ad display")) if (s.startsWith("53 ") || s.startsWith("54 ")) n++;
        return n;
    }

    @Test
    public void aBannerTapOpensTheAdsPageOrExhibitor() {
        Activity home = startApp();
        sql("DELETE FROM advertisement WHERE id=54");
        String acme = "https://www.example.com/acme";
        Object[][] ads = {
            {1, acme, 1, "HomeDetailWebActivity content=" + acme + " originalContent=" + acme + " title=Acme Cloud"},
            {0, acme, 1, "HomeDetailWebActivity content=" + acme + " originalContent=" + acme + " title="},
            {1, "", 1, "ExhibitorDetailActivity exhibitor=1"},
            {1, acme, 0, "none"},
        };
        for (Object[] ad : ads) {
            Configuration.getDBUtil().execSQL("UPDATE advertisement SET exhibitor_id=?, url=?, clickable=? WHERE id=53",
                    new Object[]{ad[0], ad[1], ad[2]});
            Activity screen = open(new Intent(home, ExhibitorGroupActivity.class));
            screen.findViewById(R.id.headerAdBanner).performClick();
            assertEquals(ad[3], describe(shadowOf(screen).getNextStartedActivity()));
        }
    }

    @Test
    public void thePopoverShowsOncePerTabScreenUpToItsViewLimit() {
        startApp();
        // the popover is the Exhibitors tab's
        assertEquals(0, BaseActivity.mSP.getInt("ad:52", 0));
        ActivityController<ExhibitorGroupActivity> c = Robolectric.buildActivity(ExhibitorGroupActivity.class).setup();
        assertEquals(1, BaseActivity.mSP.getInt("ad:52", 0));
        c.pause().resume();
        assertEquals(1, BaseActivity.mSP.getInt("ad:52", 0));
        for (int i = 0; i < 3; i++) Robolectric.buildActivity(ExhibitorGroupActivity.class).setup();
        assertEquals(3, BaseActivity.mSP.getInt("ad:52", 0));
        assertEquals("[52 Beta Devices popover, 52 Beta Devices popover, 52 Beta Devices popover]",
                "" + filter(logged("ad display"), "52 "));
    }

    private static List<String> filter(List<String> list, String start) {
        List<String> out = new ArrayList<String>();
        for (String s : list) if (s.startsWith(start)) out.add(s);
        return out;
    }

    /** A screen that goes to the background and comes back. */
    private static Activity comeBack() {
        ActivityController<ExhibitorGroupActivity> c = Robolectric.buildActivity(ExhibitorGroupActivity.class).setup();
        shadowOf((ActivityManager) c.get().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<ActivityManager.RunningAppProcessInfo>());
        c.pause().stop();
        c.restart().resume();
        ShadowLooper.idleMainLooper();
        return c.get();
    }

    @Test
    public void theSplashAdShowsAtTheStartWhenTheAppComesBackAndWhenHomeAsksForIt() throws Exception {
        startApp();
        assertEquals("[27 ConfPal Summit 2027]", "" + logged("app start"));
        assertEquals("[51 Acme Cloud splash]", "" + logged("splash display"));
        Activity screen = comeBack();
        assertEquals(2, logged("app start").size());
        assertEquals(2, BaseActivity.mSP.getInt("ad:51", 0));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // the reload it starts has finished, here without a server
        awaitNetwork();
        assertFalse(CountUtil.getInstance().getLoadingInProgress());

        open(new Intent(screen, HomeActivity.class).putExtra(P + "displayHomeAd", true));
        assertEquals(3, BaseActivity.mSP.getInt("ad:51", 0));
        // as does showAdDlg, posted to the main thread
        BaseActivity home = (BaseActivity) open(new Intent(screen, HomeActivity.class));
        home.showAdDlg();
        ShadowLooper.idleMainLooper();
        assertEquals(4, BaseActivity.mSP.getInt("ad:51", 0));
    }

    /** Taps the showing ad's image: what it opened, and whether the ad closed. */
    private static String tapAd(Activity a) {
        Dialog ad = ShadowDialog.getLatestDialog();
        ad.findViewById(R.id.adOneIV).performClick();
        return describe(shadowOf(a).getNextStartedActivity()) + (ad.isShowing() ? "" : ", closed");
    }

    @Test
    public void aTapOnTheSplashAdOrThePopoverWorksOnceItsImageHasLoaded() throws Exception {
        startServer();
        byte[] popover = server.files.remove("popover1.png");
        Activity home = startApp();
        awaitNetwork();
        // the first start shows the splash ad with its picture
        String acme = "https://www.example.com/acme";
        assertEquals("HomeDetailWebActivity content=" + acme + " originalContent=" + acme + " title=Acme Cloud, closed", tapAd(home));
        Activity screen = open(new Intent(home, ExhibitorGroupActivity.class));
        awaitNetwork();
        assertEquals("none", tapAd(screen));
        server.files.put("popover1.png", popover);
        screen = open(new Intent(home, ExhibitorGroupActivity.class));
        awaitNetwork();
        String beta = "https://www.example.com/beta";
        assertEquals("HomeDetailWebActivity content=" + beta + " originalContent=" + beta + " title=Beta Devices, closed", tapAd(screen));
        // Home's sponsor ad row (TOC type 10) shows its own image
        tap(home, ((PullToRefreshListView) home.findViewById(R.id.homeTocView)).getRefreshableView(), "Acme Cloud Offer");
        awaitNetwork();
        assertTrue(new File(Configuration.DIR_IMAGE, "acme-offer.png").isFile());

        server.files.remove("splash1.png");
        new File(Configuration.DIR_IMAGE, "splash1.png").delete();
        screen = comeBack();
        awaitNetwork();
        assertEquals("none", tapAd(screen));
        assertEquals("splash click 51, ad click 52", server.value(27, "SELECT group_concat(function || ' ' || objects, ', ')"
                + " FROM (SELECT * FROM log WHERE function IN ('ad click', 'splash click') ORDER BY id)"));
    }

    @Test
    public void pendingConnectionRequestsBadgeTheAttendeesTabAndNotifyOnceFetched() throws Exception {
        startServer();
        loginAs(101);
        BaseActivity home = (BaseActivity) startApp();
        // the bundled request from David
        assertEquals(R.drawable.attendees_indicator, topIcon(home, R.id.radioAttendees));
        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        request(2, 105, "Hi Alice, let's connect.");
        home.loadConnRequestAndAlert(0);
        awaitNetwork();
        Notification n = shadowOf(nm).getNotification(100);
        assertEquals("Connection request from Erin Evans", shadowOf(n).getContentTitle());
        assertEquals("Hi Alice, let's connect.", shadowOf(n).getContentText());
        assertEquals("ContactListActivity attendeeId=105 noticeId=100 tabParam=1 title=Incoming requests",
                describe(shadowOf(n.contentIntent).getSavedIntent()));

        // the next request's notification opens its own sender
        request(12, 106, "Hello from Frank");
        home.loadConnRequestAndAlert(0);
        awaitNetwork();
        n = shadowOf(nm).getNotification(100);
        assertEquals("ContactListActivity attendeeId=106 noticeId=100 tabParam=1 title=Incoming requests",
                describe(shadowOf(n.contentIntent).getSavedIntent()));
        request(13, 102, "Hi");
        request(14, 103, "Hello");
        home.loadConnRequestAndAlert(0);
        awaitNetwork();
        n = shadowOf(nm).getNotification(100);
        assertEquals("New requests", shadowOf(n).getContentTitle());
        assertEquals("You have 2 new connection requests", shadowOf(n).getContentText());
        assertEquals("ContactListActivity noticeId=100 tabParam=1 title=Incoming requests",
                describe(shadowOf(n.contentIntent).getSavedIntent()));
        nm.cancelAll();
        request(15, 106, "Hey");
        home.loadConnRequestAndAlert(1);
        awaitNetwork();
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        // anonymous: the configured icon
        home.logoutClick();
        assertEquals(R.drawable.attendees, topIcon(open(new Intent(home, HomeActivity.class)), R.id.radioAttendees));
    }

    /** A request to Alice reaches the server. */
    private void request(int id, int fromUserId, String message) throws Exception {
        server.exec(27, "INSERT INTO conn_request VALUES (?, ?, 101, ?, '2027-05-10 12:00:00', '', '')", id, fromUserId, message);
    }

    @Test
    public void exportingAContactInsertsTheAttendeeIntoTheAddressBook() {
        BaseActivity home = (BaseActivity) startApp();
        home.exportDirectly(103, null);
        List<String> rows = new ArrayList<String>();
        for (ContentProviderOperation op : shadowOf(home.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY)) {
            rows.add(op.toString());
        }
        assertLike("[…raw_contacts…, …data…Carol…Chen…, …data…Added at ConfPal Summit 2027…,"
                + " …data…Fabrikam Labs…Chief Technology Officer…, …data…https://www.example.com/carol…]", rows.toString());
        assertEquals("|Done", alert());
    }

    @Test
    public void sharingOpensTheTwitterOrFacebookAppOrSaysItIsMissing() {
        HomeActivity home = (HomeActivity) startApp();
        home.loadTwitterMsgCompleted("See you at the Summit");
        assertEquals("Twitter app not found.", ShadowToast.getTextOfLatestToast());
        home.loadFacebookMsgFailed(new ConfpalException("offline"));
        assertEquals("Facebook app not found.", ShadowToast.getTextOfLatestToast());

        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(send, resolve("com.twitter.android", "Composer"));
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.facebook.katana"), resolve("com.facebook.katana", "Main"));
        home.loadTwitterMsgCompleted("See you at the Summit");
        Intent tweet = shadowOf(home).getNextStartedActivity();
        assertEquals("com.twitter.android/Composer", tweet.getComponent().flattenToShortString());
        assertEquals("See you at the Summit", tweet.getStringExtra(Intent.EXTRA_TEXT));
        home.loadFacebookMsgFailed(new ConfpalException("offline"));
        Intent post = shadowOf(home).getNextStartedActivity();
        assertEquals("com.facebook.katana", post.getPackage());
        assertEquals("", post.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("[0 See you at the Summit]", "" + logged("share on twitter"));
    }

    private static ResolveInfo resolve(String pkg, String name) {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = name;
        return ri;
    }
}
