/*
 * Walks the app from its launcher entry through at most twenty screens, one per loop pass. On each
 * pass AppHost opens the intent and starts the services it asked for. The screen's class and
 * visible texts are printed and a screenshot is written. Then the next intent that screen asked
 * Android to start is taken as the following screen.
 */
package com.torlero;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import singserver.SingServer;

/** The start command (README): starts the server replacement, launches the manifest's LAUNCHER activity,
 *  then each activity the app asks Android to start; prints each screen's class and texts and saves a
 *  screenshot under target/screens/. Not part of the test run. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		SingServer.start();
		Intent next = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The walk stops once a screen requests no further screen within 8000 ms, or after the
		// twentieth screen, so a screen that keeps restarting itself cannot loop forever.
		for (int n = 1; next != null && n <= 20; n++) {
			Activity activity = AppHost.start(next);
			AppHost.startServices();
			show(n, activity);
			next = AppHost.nextStarted(8000);
		}
	}

	private static void show(int n, Activity activity) throws Exception {
		String name = activity.getClass().getSimpleName();
		// The file name is built from the step number and the simple class name, so repeated
		// visits to one screen never overwrite each other's image.
		File png = AppHost.screenshot(activity, new File("target/screens/" + n + "-" + name + ".png"));
		System.out.println("screen " + n + ": " + activity.getClass().getName());
		System.out.println("  texts: " + AppHost.texts(activity.getWindow().getDecorView()));
		System.out.println("  screenshot: " + png.getPath());
	}
}
