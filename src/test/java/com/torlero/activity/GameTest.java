/*
 * Robolectric tests of the shake game. setUp logs in seed user 10001 through preferences and
 * registers a shadow accelerometer, and shake sends one reading to whatever listeners the game
 * screen registered. A reading large on both x and z counts as a shake; one large on x alone, with
 * z at gravity, does not. The first test follows a game from the shake to its manual web page,
 * then to the history grid, whose entry reopens the same manual.
 */
package com.torlero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.torlero.AppHost;
import com.torlero.R;
import com.torlero.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The shake game: a shake gives a random game from the server, its manual opens, and it is in the history. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	private Sensor accelerometer;

	@Before
	public void setUp() throws Exception {
		AppHost.reset();
		Context app = RuntimeEnvironment.getApplication();
		// logged in as the seed user 10001
		PrefsUtil.putString(app, "userId", "10001");
		// Adding a sensor lets the game screen find an accelerometer and register its listener
		// when the activity is built.
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
	}

	private void shake(Activity game, float x, float y, float z) {
		// Sends one event to all listeners on the manager, with the values in x, y, z order.
		shadowOf((SensorManager) game.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { x, y, z }).build());
	}

	@Test
	public void aShakeGivesAGameWhoseManualOpensAndWhichIsThenInTheHistory() throws Exception {
		Activity game = Robolectric.buildActivity(GameMainActivity.class).setup().get();
		shake(game, 15, 3, 16);
		AppHost.eventually(() -> { // start opens the manual once the game is in
			game.findViewById(R.id.game_main_start).performClick();
			assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		});
		// peekNextStartedActivity leaves the intent queued, so nextStarted(0) takes it at once.
		Intent manual = AppHost.nextStarted(0);
		assertEquals(GameManualActivity.class.getName(), manual.getComponent().getClassName());
		String html = manual.getStringExtra("manual_html_key");
		WebView web = (WebView) AppHost.start(manual).findViewById(R.id.manual_web);
		// The manual screen loads the HTML extra into its WebView as data, so the loaded data
		// equals the extra.
		assertEquals(html, shadowOf(web).getLastLoadDataWithBaseURL().data);

		game.findViewById(R.id.game_main_history).performClick();
		Activity history = AppHost.start(AppHost.nextStarted(8000));
		GridView grid = (GridView) history.findViewById(R.id.gridViePhotoWall);
		AppHost.eventually(() -> assertEquals(1, grid.getAdapter().getCount()));
		String name = ((TextView) grid.getAdapter().getView(0, null, grid)).getText().toString();
		// The single history entry's name appears in the manual HTML, and tapping it reopens that
		// same manual.
		assertTrue(html.contains(name));
		grid.performItemClick(null, 0, 0);
		assertEquals(html, AppHost.nextStarted(8000).getStringExtra("manual_html_key"));
	}

	@Test
	public void theCheatsScreenOpens() {
		Activity cheats = Robolectric.buildActivity(GameCheatsActivity.class).setup().get();
		assertTrue(AppHost.texts(cheats.getWindow().getDecorView()).contains("游戏攻略"));
	}

	@Test
	public void aMoveAlongOneAxisIsNoShake() throws Exception {
		GameMainActivity game = Robolectric.buildActivity(GameMainActivity.class).setup().get();
		// Only x is large and z is about gravity, so the screen stays shake-enabled. After 300 ms,
		// start opens nothing and no game record is stored.
		shake(game, 20, 3, 9.8f);
		assertTrue(game.shakeEnabled);
		AppHost.settle(300);
		game.findViewById(R.id.game_main_start).performClick();
		assertNull(AppHost.nextStarted(0));
		assertEquals(0, singserver.SingServer.store().table("game_records").size());
	}
}
