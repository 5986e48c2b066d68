package com.solnovik.confpal.c;

import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.solnovik.confpal.c.activity.BaseActivity;
import com.solnovik.confpal.c.activity.SplashActivity;
import com.solnovik.confpal.c.model.Scorecard;
import com.solnovik.confpal.c.util.CountUtil;
import com.solnovik.confpal.stub.ConferenceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts every test on a new app: Robolectric keeps the app's static fields between tests, so
 * they are put back to what a new process has.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** The conference server's stand-in, once {@link #startServer()} has started it. */
    protected ConferenceServer server;

    /** The screens now resumed: their banner timers (BaseActivity.startAdBannerReresh) run until a pause. */
    private final Set<Activity> resumed = new HashSet<Activity>();

    @Before
    public void newProcess() throws Exception {
        Configuration.closeDb();
        setStatic(Configuration.class, "DATA_BASE_ROOT_PATH", "");
        setStatic(BaseActivity.class, "runningActivities", new ArrayList<Activity>());
        BaseActivity.user = null;
        BaseActivity.conference = null;
        BaseActivity.isActivated = true;
        BaseActivity.ticket = "";
        CountUtil.getInstance().setLoadingInProgress(false);
        CountUtil.getInstance().setChatSyncInProgress(false);
        // FileProvider keeps the roots it resolved, and every test has other storage folders
        ((Map<?, ?>) getStatic(FileProvider.class, "sCache")).clear();
        // a new request queue; without a started server the app reaches a port nothing listens on
        dropRequests();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity a) { resumed.add(a); }
            public void onActivityPaused(Activity a) { resumed.remove(a); }
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityStarted(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
        if (server == null) {
            try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                Constants.SERVER_ROOT = "http://127.0.0.1:" + free.getLocalPort();
            }
        }
    }

    /**
     * Ends the test's "process": nothing of it may reach the next test, neither an answer still on
     * its way nor a banner rotation of a screen left resumed (it would log into the next database).
     */
    @After
    public void endProcess() throws Exception {
        dropRequests();
        if (server != null) server.stop();
        Method cancel = BaseActivity.class.getDeclaredMethod("cancelAdBannerReresh");
        cancel.setAccessible(true);
        for (Activity a : resumed) if (a instanceof BaseActivity) cancel.invoke(a);
    }

    /** Cancels every request of the app's queue (Volley then drops its answer) and stops the queue. */
    private static void dropRequests() throws Exception {
        RequestQueue queue = (RequestQueue) getStatic(DataLoader.class, "requestQueue");
        if (queue != null) {
            queue.cancelAll(request -> true);
            queue.stop();
        }
        setStatic(DataLoader.class, "requestQueue", null);
    }

    /** Starts the conference server's stand-in (stubs/) on a free port and points the app at it. */
    protected ConferenceServer startServer() throws Exception {
        server = ConferenceServer.start(0);
        Constants.SERVER_ROOT = server.root();
        return server;
    }

    /**
     * Idles the main looper, where Volley delivers its answers, until every request the app sent
     * has been answered and its callback has run.
     */
    protected void awaitNetwork() throws Exception {
        await(() -> {
            RequestQueue queue = (RequestQueue) getStatic(DataLoader.class, "requestQueue");
            if (queue == null) return true;
            Set<?> current = (Set<?>) getField(RequestQueue.class, "mCurrentRequests").get(queue);
            synchronized (current) {
                return current.isEmpty();
            }
        });
    }

    /** Idles the main looper until the condition holds; fails after 10 s. */
    protected void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("still waiting after 10 s");
            Thread.sleep(5);
        }
    }

    /**
     * Closes the dialogs a test left open: an ad dialog's dismiss timer (BaseActivity.showAdBase)
     * may fire during a later test, which must then find it closed already.
     */
    @After
    public void closeDialogs() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) d.dismiss();
        }
        ShadowLooper.idleMainLooper();
    }

    static void setStatic(Class<?> c, String name, Object value) throws Exception {
        getField(c, name).set(null, value);
    }

    static Object getStatic(Class<?> c, String name) throws Exception {
        return getField(c, name).get(null);
    }

    private static Field getField(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Leaves the stored login that the next start signs in with, as LoginActivity leaves it. */
    protected void loginAs(int userId) throws Exception {
        android.content.Context c = RuntimeEnvironment.getApplication();
        com.solnovik.confpal.c.util.Utilities.writeLineToFile(c, "autoLogin.txt", "true#");
        com.solnovik.confpal.c.util.Utilities.writeLineToFile(c, "userId.txt", String.valueOf(userId));
        BaseActivity.user = null;
    }

    /** Launches the app as its launcher does and returns the screen Splash hands over to. */
    protected Activity startApp() {
        // Splash finishes in onCreate, so (as on a device) it is not started or resumed: its
        // onResume would use up the start's isActivated, which Home's first resume reloads with
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).create();
        if (!splash.get().isFinishing()) splash.start().postCreate(null).resume().visible();
        return next(splash.get());
    }

    /** Starts, as a user's tap would, the screen that the given one has just opened. */
    protected Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return open(intent);
    }

    @SuppressWarnings("unchecked")
    protected Activity open(Intent intent) {
        try {
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity a = Robolectric.buildActivity(c, intent).setup().get();
            ShadowLooper.idleMainLooper();
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of every row a list shows, in order. */
    protected static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            texts.add(text(adapter.getView(i, null, list)));
        }
        return texts;
    }

    /** The visible text of a view and its children, joined by "|". */
    protected static String text(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                String t = text(g.getChildAt(i));
                if (t.length() > 0) sb.append(sb.length() > 0 ? "|" : "").append(t);
            }
        }
        return sb.toString();
    }

    /** Taps the first row of a list whose text starts with rowStart. */
    protected static void tap(Activity a, ListView list, String rowStart) {
        List<String> texts = rows(list);
        for (int i = 0; i < texts.size(); i++) {
            if (texts.get(i).startsWith(rowStart)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError(rowStart + " not in " + texts);
    }

    /**
     * The started screen's class, its extras (key=value, sorted; a model object by its survey keys
     * or id) and CLEAR_TOP; "none" if nothing started.
     */
    protected static String describe(Intent i) {
        if (i == null) return "none";
        StringBuilder sb = new StringBuilder(i.getComponent() == null ? "" + i.getAction()
                : i.getComponent().getShortClassName().replace(".activity.", ""));
        Bundle b = i.getExtras();
        for (String k : b == null ? new TreeSet<String>() : new TreeSet<String>(b.keySet())) {
            Object v = b.get(k);
            if (v instanceof Scorecard) {
                Scorecard sc = (Scorecard) v;
                v = sc.getSurveyId() + "/" + sc.getUserId() + "/" + sc.getObjectId() + "/" + sc.getObjectType();
            } else if (v != null && v.getClass().getName().startsWith("com.solnovik.confpal.c.model.")) {
                try {
                    v = v.getClass().getMethod("getId").invoke(v);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
            sb.append(' ').append(k.substring(k.lastIndexOf('.') + 1)).append('=').append(v);
        }
        if ((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) sb.append(" CLEAR_TOP");
        return sb.toString();
    }

    /** Asserts that actual reads as expected, where each "…" in expected stands for any text. */
    protected static void assertLike(String expected, String actual) {
        String regex = "\\Q" + expected.replace("…", "\\E.*\\Q") + "\\E";
        if (actual == null || !Pattern.compile(regex, Pattern.DOTALL).matcher(actual).matches()) {
            assertEquals(expected, actual);
        }
    }

    /** The latest alert dialog if it is showing: "title|message", or null. */
    protected static String alert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        if (d == null || !d.isShowing()) return null;
        ShadowAlertDialog s = shadowOf(d);
        return (s.getTitle() == null ? "" : s.getTitle()) + "|" + s.getMessage();
    }

    /** Presses a button of the showing alert dialog (DialogInterface.BUTTON_POSITIVE, ...). */
    protected static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** "function objects parameters" of every logged action with that function, oldest first. */
    protected static List<String> logged(String function) {
        List<String> out = new ArrayList<String>();
        Cursor c = Configuration.getDBUtil().getDb().rawQuery(
                "SELECT objects, parameters FROM log WHERE function=? ORDER BY id", new String[]{function});
        while (c.moveToNext()) out.add(c.getString(0) + " " + c.getString(1));
        c.close();
        return out;
    }
}
