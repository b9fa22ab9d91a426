/*
 * Drives a Robolectric run of the app. settle, eventually and nextStarted advance the main looper
 * in short slices while real time passes for worker threads. start and startServices build
 * activities and services from intents the app queued, and the view helpers search the visible
 * view tree depth first. reset and restartApp clear static singleton fields through reflection.
 * Queued intents are removed when read, so each start is seen only once.
 */
package com.torlero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.function.ThrowingRunnable;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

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
	 *  empties the chat stand-in and reloads the server replacement's seed. */
	public static void reset() throws Exception {
		for (String name : new String[] { "com.torlero.account.PhoneAccount#instance",
				"com.torlero.account.WeiChatAccount#instance", "com.torlero.account.QQAccount#instance",
				"com.torlero.xmpp.util.DbHelper#INSTANCE", "com.easemob.chat.EMChat#instance",
				"com.easemob.chat.EMChatManager#instance", "com.easemob.chat.EMGroupManager#instance" }) {
			// Each entry is a class name and a field name joined by '#'. setAccessible lets the
			// private static field be set to null.
			java.lang.reflect.Field field = Class.forName(name.split("#")[0]).getDeclaredField(name.split("#")[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
		// the device's player plays any sound or recording, for a second
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
		singserver.SingServer.start();
		singserver.SingServer.reset();
	}

	/** A new process of the app against the same servers: the accounts read back what the app stored, the chat
	 *  stand-in is logged out and keeps its accounts, the server replacement keeps its store. */
	public static void restartApp() throws Exception {
		// Only the account singletons are cleared. DbHelper and the chat managers keep their
		// instances, and the chat session is logged out instead.
		for (String name : new String[] { "com.torlero.account.PhoneAccount#instance",
				"com.torlero.account.WeiChatAccount#instance", "com.torlero.account.QQAccount#instance" }) {
			java.lang.reflect.Field field = Class.forName(name.split("#")[0]).getDeclaredField(name.split("#")[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
		com.easemob.chat.EMChatManager.getInstance().logout();
	}

	/** Runs the main looper (timers included) for about the given time, letting worker threads post back. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			// Each pass advances the looper clock 50 ms and sleeps 20 ms of real time so worker
			// threads can post. The do-while makes settle(0) run one pass.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
	}

	/** Runs the looper until the check passes, the app's worker threads answering meanwhile: as long as the
	 *  answer takes on this machine, at most 8 s, after which the check's failure is the test's. */
	public static void eventually(ThrowingRunnable check) throws Exception {
		// The check runs before any settling, so a check that already holds costs no looper time.
		long end = System.currentTimeMillis() + 8000;
		while (true) {
			try {
				check.run();
				return;
			} catch (Throwable notYet) {
				// Once past 8 s, the last failure is rethrown as an Error or an Exception,
				// whichever it is.
				if (System.currentTimeMillis() > end) {
					if (notYet instanceof Error) {
						throw (Error) notYet;
					}
					throw (Exception) notYet;
				}
			}
			settle(0);
		}
	}

	/** Runs the looper until the app asks to start an activity, or the time is up; returns that intent. */
	public static Intent nextStarted(long millis) {
		long end = System.currentTimeMillis() + millis;
		Intent next;
		// getNextStartedActivity removes the intent it returns. The loop polls in 70 ms slices and
		// yields null if nothing starts in time.
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null
				&& System.currentTimeMillis() < end) {
			settle(70);
		}
		return next;
	}

	/** Creates, starts and resumes the activity the intent names, as the host would. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) throws ClassNotFoundException {
		// The intent must name a component; its class is loaded by name.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
		// setup takes the activity through create, start, post-create and resume, then makes it
		// visible.
		return controller.setup().get();
	}

	/** Starts the activity the caller asked for a result and hands its result back to the caller, as the host would. */
	public static Activity startForResult(Activity caller, Intent intent) throws ClassNotFoundException {
		Activity started = start(intent);
		// The result is read right after setup, so only a result set during that lifecycle reaches
		// the caller.
		shadowOf(caller).receiveResult(intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
		return started;
	}

	/** Fills in and sends the login screen with a phone number as a user does; returns the screen. What earlier
	 *  screens asked to start is dropped first, so that what starts next is the login's answer. */
	public static Activity submitLogin(String phone, String password) {
		// The empty body is intended: each call removes one queued intent until the queue is
		// empty.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// an earlier screen's request, not the login's
		}
		com.torlero.activity.LoginActivity login = Robolectric.buildActivity(com.torlero.activity.LoginActivity.class).setup().get();
		((TextView) login.findViewById(com.torlero.songdate.R.id.lgoin_accounts)).setText(phone);
		((TextView) login.findViewById(com.torlero.songdate.R.id.login_password)).setText(password);
		// The screen is returned at once, before any answer to the login arrives.
		login.findViewById(com.torlero.songdate.R.id.login_btn).performClick();
		return login;
	}

	/** Logs in with a phone number as a user does on the login screen; returns the main screen's intent. */
	public static Intent logIn(String phone, String password) {
		submitLogin(phone, password);
		// Waits up to 8 s for the next start and returns null if the login started nothing.
		return nextStarted(8000);
	}

	/** Creates and starts each service the app asked Android to start, as the host would. */
	@SuppressWarnings("unchecked")
	public static void startServices() throws ClassNotFoundException {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Class<? extends android.app.Service> type = (Class<? extends android.app.Service>) Class.forName(intent.getComponent().getClassName());
			// Each service goes through onCreate and one onStartCommand with flags 0 and start id
			// 1.
			Robolectric.buildService(type, intent).create().startCommand(0, 1);
		}
	}

	/** The text of the latest TipsToast (the app's toast view), or null before any. */
	public static String tip() {
		Toast toast = ShadowToast.getLatestToast();
		// Assumes that the toast's view holds a tips_msg text view.
		return toast == null ? null : ((TextView) toast.getView().findViewById(com.torlero.songdate.R.id.tips_msg)).getText().toString();
	}

	/** The texts of the visible text views, in the order of the view tree. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		collect(view, out);
		return out;
	}

	/** The first visible view of that type under root (a dialog's list, a screen's web view), or null. */
	public static <T extends View> T find(View root, Class<T> type) {
		// A view that is not VISIBLE hides its whole subtree. The search is depth first in child
		// order.
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the first visible text view (e.g. a dialog's button) that shows exactly that text; false when none. */
	public static boolean click(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return false;
		}
		// Matches the full text only. The value returned is performClick's, so a text view without
		// a click listener yields false and the search goes on with its siblings.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root.performClick();
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (click(((ViewGroup) root).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out, so the list holds only text that is shown.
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
		// The window is laid out at a fixed 480 × 800 px before drawing, so the image size does
		// not depend on the test's display.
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
