package com.torlero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Does the host's part for tests and the launcher: runs the main looper while the app's worker threads
 *  answer, starts the activities the app asks Android to start, and reads or saves what a screen shows. */
public final class AppHost {

	private AppHost() {
	}

	/** Forgets what the app's singletons keep from an earlier test's application (each test has a new one),
	 *  logs out of the chat stand-in and reloads the server replacement's seed. */
	public static void reset() throws Exception {
		for (String name : new String[] { "com.torlero.account.PhoneAccount#instance",
				"com.torlero.account.WeiChatAccount#instance", "com.torlero.account.QQAccount#instance",
				"com.torlero.xmpp.util.DbHelper#INSTANCE" }) {
			java.lang.reflect.Field field = Class.forName(name.split("#")[0]).getDeclaredField(name.split("#")[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
		com.easemob.chat.EMChatManager.getInstance().logout();
		singserver.SingServer.start();
		singserver.SingServer.reset();
	}

	/** Runs the main looper (timers included) for about the given time, letting worker threads post back. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
	}

	/** Runs the looper until the app asks to start an activity, or the time is up; returns that intent. */
	public static Intent nextStarted(long millis) {
		long end = System.currentTimeMillis() + millis;
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null
				&& System.currentTimeMillis() < end) {
			settle(70);
		}
		return next;
	}

	/** Creates, starts and resumes the activity the intent names, as the host would. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
		return controller.setup().get();
	}

	/** The texts of the visible text views, in the order of the view tree. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Draws the activity's window into a PNG file (needs the native graphics mode). */
	public static File screenshot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		int width = 480, height = 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
