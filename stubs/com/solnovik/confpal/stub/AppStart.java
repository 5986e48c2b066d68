package com.solnovik.confpal.stub;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v7.app.AppCompatActivity;

import com.solnovik.confpal.c.Constants;
import com.solnovik.confpal.c.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the device that hosts the app (README's start command: `mvn -B test -Dtest=AppStart`).
 * It starts the conference server's stand-in, launches SplashActivity under Robolectric as the
 * launcher would, follows it to the screen it opens, prints that screen's title and rows, and saves
 * a picture of it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		ConferenceServer server = ConferenceServer.start(0);
		Constants.SERVER_ROOT = server.root();
		// Splash finishes in onCreate, so, as on a device, it is neither started nor resumed
		Activity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
		Intent next = shadowOf(splash).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(c, next).setup().get();
		for (int i = 0; i < 100; i++) {   // let the server's answers arrive
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		System.out.println("Screen: " + c.getSimpleName() + " \"" + ((AppCompatActivity) screen).getSupportActionBar().getTitle() + "\"");
		ListView list = findList(screen.getWindow().getDecorView());
		ListAdapter rows = list == null ? null : list.getAdapter();
		for (int i = 0; rows != null && i < rows.getCount(); i++) {
			System.out.println("  " + text(rows.getView(i, null, list)));
		}
		View root = screen.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		File file = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: " + file.getAbsolutePath());
		server.stop();
	}

	private static ListView findList(View v) {
		if (v instanceof ListView) return (ListView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView found = findList(((ViewGroup) v).getChildAt(i));
			if (found != null) return found;
		}
		return null;
	}

	private static String text(View v) {
		if (v.getVisibility() != View.VISIBLE) return "";
		if (v instanceof TextView) return ((TextView) v).getText().toString().trim();
		String s = "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String t = text(((ViewGroup) v).getChildAt(i));
			s += (s.length() > 0 && t.length() > 0 ? " " : "") + t;
		}
		return s;
	}
}
