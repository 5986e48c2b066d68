/*
 * Opens each Home row of the bundled conference and checks the screen it starts. Page rows must
 * load HTML into the detail WebView with the expected base URL. List rows must show their bundled
 * rows and pass the tapped attendee or exhibitor to its detail screen. The user's QR code is
 * decoded from the displayed bitmap and fed back, edited, into the scanner, to check attendee
 * lookup, the capture record, session check-in and rejection of other text. The local tap helper
 * matches the label before any badge, and list finds a screen's first ListView wherever it sits.
 */
package com.solnovik.confpal.c;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solnovik.confpal.c.activity.*;
import com.solnovik.confpal.c.model.Attendee;
import com.solnovik.confpal.c.model.CapturedData;
import com.solnovik.confpal.c.model.Exhibitor;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens Home's rows open, on the bundled conference. */
public class HomeRowsTest extends AppTestBase {
    private static final String X = "com.solnovik.confpal.c.activity.";

    @Test
    public void pageRowsShowTheirContent() {
        Activity home = startApp();
        String assets = "file:///android_asset/";
        // The third entry is the expected base URL: the assets folder only for pages that show
        // pictures, null otherwise.
        String[][] cases = { // row, text on the page, base URL (pictures of type 100)
                {"Welcome", "<h3>Welcome to ConfPal Summit 2027</h3>", null}, // TOC 0
                {"Welcome Video", "Watch the welcome video", null}, // TOC 6
                {"Our Partners", "<img src='file:///android_asset/banner.jpg'>", assets}, // TOC 4
                {"Code of Conduct", "font-size:24pt;word-wrap:break-word'>Be kind", null}, // TOC 19
                {"Around Springfield", "Food and drink near the venue<br />The river walk", null}, // misc
                {"About this app", "ConfPal is your companion", assets}};
        for (String[] c : cases) {
            Activity web = tap(home, c[0]);
            assertTrue(web instanceof HomeDetailWebActivity);
            assertEquals(c[0], title(web));
            // The shadow keeps the last loadDataWithBaseURL call, so both the HTML and its base
            // URL can be checked.
            ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) web.findViewById(R.id.homeDetailWV)).getLastLoadDataWithBaseURL();
            assertTrue(c[0], page.data.contains(c[1]));
            assertEquals(c[0], c[2], page.baseUrl);
        }
    }

    @Test
    public void listRowsShowTheirBundledRowsAndOpenTheirItems() {
        Activity home = startApp();
        // Before the visit, the Announcements row carries an unread count of 1 after its bar.
        assertTrue(rows(list(home)).contains("Announcements|  1"));
        // Entries with only four values check the list and tap nothing; seven-value entries also
        // tap a row and check the detail it opens.
        Object[][] cases = { // row, screen, title, its rows, row tapped, screen it opens, name passed
                {"Keynote Speakers", HomeDetailKeynoteSpeakersActivity.class, "Keynote Speakers",
                        "Carol Chen|Chief Technology Officer, Fabrikam Labs", 0, AttendeeDetailActivity.class, "Carol Chen"},
                {"VIP Guests", HomeDetailKeynoteSpeakersActivity.class, "VIP Guests",
                        "Alice Anders|Program Manager, Northwind Events\nCarol Chen|Chief Technology Officer, Fabrikam Labs"},
                {"Sponsors", HomeDetailSponsorsActivity.class, "Sponsors",
                        "Platinum\nAcme Cloud|Booth: A1\nGold\nBeta Devices|Booth: B4", 3, ExhibitorDetailActivity.class, "Beta Devices"},
                {"Platinum Sponsors", HomeDetailSponsorsActivity.class, "Platinum Sponsors", "Acme Cloud|Booth: A1"},
                {"Software Exhibitors", HomeDetailSponsorsActivity.class, "Software Exhibitors",
                        "Acme Cloud|Booth: A1\nGamma Labs|Booth: A2"},
                {"Venue Maps", MapActivity.class, "Map", "Google Map\nLevel 1\nLevel 2"},
                {"Help Desk", InfoQnaListActivity.class, "Help Desk",
                        "Where is registration?|Registration is in the main lobby, open from 8am both days.\n"
                                + "Is there Wi-Fi?|Yes. Join the network ConfPal-Guest, no password needed."},
                {"Announcements", AnnouncementActivity.class, "Announcements",
                        "Keynote starts at 9am|Monday, May 10 8:15 AM|The opening keynote is in Hall A. Doors open at 8:45.\n"
                                + "Welcome to the Summit|Sunday, May 9 6:00 PM|Badges can be picked up at registration from 8am."}};
        for (Object[] c : cases) {
            Activity screen = tap(home, (String) c[0]);
            assertEquals(c[1], screen.getClass());
            assertEquals(c[2], title(screen));
            ListView list = list(screen);
            assertEquals(c[3], String.join("\n", rows(list)));
            if (c.length > 4) {
                // The row view is passed as null; only the position selects the item.
                list.performItemClick(null, (Integer) c[4], 0);
                Intent opened = shadowOf(screen).getNextStartedActivity();
                assertEquals(((Class<?>) c[5]).getName(), opened.getComponent().getClassName());
                // The extra's key depends on the target: "attendee" for the attendee screen,
                // "exhibitor" otherwise.
                Object item = opened.getSerializableExtra(X + (c[5] == AttendeeDetailActivity.class ? "attendee" : "exhibitor"));
                assertEquals(c[6], item instanceof Exhibitor ? ((Exhibitor) item).getName() : BaseActivity.getUserFullName((Attendee) item));
            }
        }
        // the announcements shown are read now: Home's row counts none
        assertTrue(rows(list(home)).contains("Announcements"));
    }

    @Test
    public void myQrCodeShowsTheUsersCodeAndTheScannerActsOnCodes() throws Exception {
        // A fixed server root makes the start of the generated code predictable.
        Constants.SERVER_ROOT = "http://127.0.0.1";
        loginAs(101);
        Activity home = startApp();
        Activity qr = tap(home, "My QR code");
        assertEquals("Alice Anders", text(qr.findViewById(R.id.qrCodeNameTV)));
        // The code is decoded from the bitmap actually shown, not rebuilt from the user's data.
        String code = decode(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qrCodeIV)).getDrawable()).getBitmap());
        assertTrue(code, code.startsWith("http://127.0.0.1/wsqrcode.do?data={\"type\":2,\"id\":101,\"conf\":27}&app="));

        // a person's code opens that attendee; the scan is recorded
        Intent opened = scan(tap(home, "QR code scanner"), code.replace("\"id\":101", "\"id\":103"));
        assertEquals(AttendeeDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(103, ((Attendee) opened.getSerializableExtra(X + "attendee")).getUserId());
        List<CapturedData> captured = Configuration.loadCapturedData();
        // The capture records the scan method, the scanning user 101, and user 103 as its target.
        assertEquals(Constants.CAPTURE_METHOD_SCAN + " 101 -> " + Constants.CAPTURE_TYPE_USER + ":103",
                captured.get(0).getMethod() + " " + captured.get(0).getOId() + " -> " + captured.get(0).getTType() + ":" + captured.get(0).getTId());

        // a session's code (URL-encoded, as generateQRCodeString gives it) checks in to the session
        assertNull(scan(tap(home, "QR code scanner"), URLEncoder.encode(code.replace("\"type\":2,\"id\":101", "\"type\":3,\"id\":1002"), "UTF-8")));
        assertEquals("Check-in recorded.", ShadowToast.getTextOfLatestToast());
        // Masking with 4 isolates that one bit of the session's interests, so the result is 4 only
        // when the bit is set.
        assertEquals(4, Configuration.loadSessionById(1002, 101).getInterests() & 4);

        // any other text only gives a message
        Activity scanner = tap(home, "QR code scanner");
        assertNull(scan(scanner, "hello"));
        assertEquals("This is not a code of this app.", ShadowToast.getTextOfLatestToast());
        // On text it cannot use, the scanner shows a message and stays open.
        assertFalse(scanner.isFinishing());
    }

    /** Taps the Home row whose text (before any badge) is label and returns the screen it opens. */
    private Activity tap(Activity home, String label) {
        ListView list = list(home);
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            // The label is compared before the first bar, so a row such as "Announcements|  1"
            // matches "Announcements".
            if (rows.get(i).split("\\|")[0].equals(label)) {
                list.performItemClick(null, i, i);
                return next(home);
            }
        }
        throw new AssertionError("no Home row " + label + " in " + rows);
    }

    /** Types the text a scan delivers, presses Scan; returns the screen the scanner opens, if any. */
    private static Intent scan(Activity scanner, String scanned) {
        ((EditText) scanner.findViewById(R.id.qrCaptureET)).setText(scanned);
        scanner.findViewById(R.id.qrCaptureBtn).performClick();
        return shadowOf(scanner).getNextStartedActivity();
    }

    private static String title(Activity a) {
        return ((AppCompatActivity) a).getSupportActionBar().getTitle().toString();
    }

    private static ListView list(Activity a) {
        // The search starts at the decor view, so it finds the list without knowing its id.
        return firstList(a.getWindow().getDecorView());
    }

    /**
     * Depth-first, in child order, returning the first ListView found, or null if the tree has
     * none.
     */
    private static ListView firstList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = firstList(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    private static String decode(Bitmap bm) throws Exception {
        int w = bm.getWidth(), h = bm.getHeight();
        int[] px = new int[w * h];
        // The pixels are copied row by row with stride w, the layout RGBLuminanceSource expects
        // for a w by h image.
        bm.getPixels(px, 0, w, 0, 0, w, h);
        // The image is binarised and read by ZXing's QR reader, which throws if no code can be
        // found.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
    }
}
