/*
 * Drives a shake game screen: while shaking is allowed, a strong two-axis accelerometer reading
 * bounces a start image down and asks the server for a random game on a worker thread. 200 ms
 * later the phone vibrates and a ball drops, landing with a sound. The inner GameHandler brings
 * the delayed ball step and the server reply back to the main thread. Chained animation listeners
 * slide the try button in after the bounce and then allow another shake. shakeEnabled and
 * hasClickTry are shared by the sensor callback, the listeners and onResume, and tapping start or
 * try opens the game's manual once a reply has arrived.
 */
package com.torlero.activity;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.torlero.R;
import com.torlero.javabeen.BaseEntity;
import com.torlero.javabeen.GameInfo;
import com.torlero.javabeen.GameInfos;
import com.torlero.json.JsonParser;
import com.torlero.util.Constants;
import com.torlero.util.PostTask;
import com.torlero.util.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GameMainActivity extends Activity implements
		SensorEventListener, View.OnClickListener {

	private SensorManager sensorManager;
	ImageView clickTryImage, ballImage;
	private ImageView historyImage, startImage, closeImage;
	private AnimationSet ballAnimSet, startAnimSet, clickTryAnimSet;
	private TranslateAnimation ballMoveAnim, startBounceAnim, clickTryAnim;
	Vibrator vibrator;
	private GameInfo gameInfo = null;

	/**
	 * shakeEnabled gates onSensorChanged: it is cleared when a shake is taken and set again only
	 * when the try button finishes sliding in, so one shake runs one sequence. hasClickTry picks
	 * the layout in updateClickTryView: true shows only the ball, false shows start and try.
	 */
	boolean shakeEnabled = true, hasClickTry = true;

	/**
	 * Sent as user_id; stays 0 when no userId is stored in preferences.
	 */
	private int userId = 0;

	// 屏幕宽高
	private int screenWidth = 0, screenHeight = 0;

	private void initViews() {
		closeImage = (ImageView) this.findViewById(R.id.close);
		closeImage.setOnClickListener(this);
		ballImage = (ImageView) this.findViewById(R.id.game_main_ball);
		startImage = (ImageView) this.findViewById(R.id.game_main_start);
		startImage.setOnClickListener(this);
		clickTryImage = (ImageView) this.findViewById(R.id.game_main_click_try);
		clickTryImage.setOnClickListener(this);
		historyImage = (ImageView) this.findViewById(R.id.game_main_history);
		historyImage.setOnClickListener(this);
		String userIdStr = PrefsUtil.getString(this, "userId");
		if (!TextUtils.isEmpty(userIdStr)) {
			userId = Integer.parseInt(userIdStr);
		}
		// Screen height feeds the ball's drop distance in animateBallDown.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
	}

	/**
	 * 请求游戏服务
	 */
	private void requestGameInfo(int user_id) {
		// The body sent is {"collect_info":{"user_id":N}}; a JSONException is only printed, and
		// the request still goes out with whatever was built.
		JSONObject jsBase = new JSONObject();
		try {
			JSONObject jsBody = new JSONObject();
			jsBody.put("user_id", user_id);
			jsBase.put("collect_info", jsBody);
			Log.e("getGameInfo by id", "json" + jsBase);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs off the main thread; the reply returns through handler as MSG_GAME_INFO and lands
		// in handleGameInfoMessage.
		new Thread(new GameInfoRequest(this, jsBase)).start();
	}

	/**
	 * 处理游戏信息
	 */
	private void handleGameInfoMessage(Message msg) {
		try {
			// The reply JSON is read from msg.obj; a null obj or a parse failure is caught below
			// and only printed.
			String json = msg.obj.toString();
			BaseEntity game_infos = JsonParser
					.parse(json, GameInfos.class);
			GameInfos games_info = null;
			// A null or non-GameInfos result leaves gameInfo unchanged, so the start and try taps
			// keep using any game loaded earlier.
			if (game_infos != null && game_infos instanceof GameInfos) {
				games_info = (GameInfos) game_infos;
			}
			if (games_info != null) {
				gameInfo = games_info.getGame_info();
			}

			// 测试输出
			if (gameInfo != null) {
				Log.e("GameMainActivity", "gameHtml=" + gameInfo.getGame_html()
						+ " gameName=" + gameInfo.getGame_name() + " gameId="
						+ gameInfo.getGame_id());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void logScreenSize() {
		// 可以获取屏幕宽高（单位像素）
		DisplayMetrics dm = new DisplayMetrics();
		// Only logs the display metrics; nothing in this class reads them.
		dm = getApplicationContext().getResources().getDisplayMetrics();
		Log.e("GameMainActivity", " screenWidth=" + dm.widthPixels
				+ " screenHeight=" + dm.heightPixels + " density"
				+ dm.density + " xdpi=" + dm.xdpi + " ydpi=" + dm.ydpi);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_game_main);
		sensorManager = (SensorManager) getSystemService(Activity.SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		initViews();
		logScreenSize();
	}

	/**
	 * Created during construction, before onCreate runs, so it exists when the first shake builds
	 * a GameInfoRequest that posts to it.
	 */
	Handler handler = new GameHandler(this);

	@Override
	protected void onResume() {
		super.onResume();
		// 注册监听器。三个参数说明：
		// 第一个参数是SensorEventListener监听器；
		// 第二个参数是Sensor感应器类型(这里是加速度感应器)；
		// 第三个参数是更新数据所需要的时间，（这里是普通）
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);

		// Resets the buttons each time the screen returns, e.g. back from the manual where
		// hasClickTry was set true.
		updateClickTryView();
	}

	@Override
	protected void onPause() {

		// Listening stops whenever the screen leaves the foreground and starts again in onResume.
		sensorManager.unregisterListener(this);
		super.onPause();
	}

	@Override
	protected void onStop() {

		sensorManager.unregisterListener(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Drops readings while a shake sequence is still animating.
		if (!shakeEnabled) {
			return;
		}

		// 获取sensor类型（这里是加速度感应器）
		int sensorType = event.sensor.getType();
		// values[0]:X轴，values[1]：Y轴，values[2]：Z轴
		float[] values = event.values;
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {

			float x = Math.abs(values[0]);
			float y = Math.abs(values[1]);
			float z = Math.abs(values[2]);
			// Two of the three absolute axis values must exceed 14 at once: x=15, y=16, z=3 fires;
			// x=20, y=5, z=9.8 does not, so one strong axis or gravity alone is ignored.
			if (((x > 14 && y > 14) || (y > 14 && z > 14) || (x > 14 && z > 14))) {
				// Cleared first so further readings during the animations cannot start a second
				// sequence.
				shakeEnabled = false;
				bounceStartImage();
				// 0x1f8 is GameHandler.MSG_BALL_DOWN: the vibration and ball drop follow the start
				// of the bounce by 200 ms.
				handler.sendEmptyMessageDelayed(0x1f8, 200);
				requestGameInfo(userId);
			}
		}
	}

	/**
	 * 更新试试点击按钮
	 */
	private void updateClickTryView() {
		Log.e("GameMainActivity", " hasClickTry=" + hasClickTry);
		// true leaves only the ball showing; false shows start and try with the ball hidden.
		if (hasClickTry) {
			ballImage.setVisibility(View.VISIBLE);
			startImage.setVisibility(View.GONE);
			clickTryImage.setVisibility(View.GONE);
		} else {
			ballImage.setVisibility(View.GONE);
			startImage.setVisibility(View.VISIBLE);
			clickTryImage.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 乒乓球下落动画
	 */
	final void animateBallDown() {
		// The ball falls 200 px plus half the screen height, e.g. 200 + 1920/2 = 1160 px on a 1920
		// px tall display, speeding up under the accelerate interpolator.
		ballImage.setVisibility(View.VISIBLE);
		// 乒乓球由起始时到经过x,y的动画
		ballMoveAnim = new TranslateAnimation(0, 0, 0, 200
				+ (screenHeight / 2));
		ballMoveAnim.setRepeatCount(0); // 不重复
		ballMoveAnim.setDuration(400); // 设定持续时间
		// Keeps the ball at the bottom after the run until BallAnimationListener clears the
		// animation and hides it.
		ballMoveAnim.setFillAfter(true);
		ballMoveAnim.setFillEnabled(true);

		// 乒乓球动画序列创建
		ballAnimSet = new AnimationSet(true);
		ballAnimSet.setInterpolator(new AccelerateInterpolator());
		ballAnimSet.addAnimation(ballMoveAnim); // 将乒乓球动画设入乒乓球动画序列

		ballImage.startAnimation(ballAnimSet);
		// On end the ball listener plays the sound and hides the ball.
		ballAnimSet.setAnimationListener(new BallAnimationListener(this));
	}

	/**
	 * 开始图片跳动
	 */
	private void bounceStartImage() {
		startImage.setVisibility(View.VISIBLE);
		ballImage.setVisibility(View.VISIBLE);
		// Despite its name this is the starting Y offset: -getY() lifts the image to the parent's
		// top edge and -300 lifts it 300 px further, e.g. getY()=500 starts it at -800.
		float fromX = -startImage.getY() - 300;

		// 开始图片由上方落下的动画
		startBounceAnim = new TranslateAnimation(0, 0, fromX, 100);
		startBounceAnim.setRepeatCount(0); // 不重复
		// Bounces down to 100 px below its layout spot over 1200 ms; with no fill-after it returns
		// to that spot when the run ends.
		startBounceAnim.setDuration(1200); // 设定持续时间

		// 开始图片动画序列创建
		startAnimSet = new AnimationSet(true);
		startAnimSet.setInterpolator(new BounceInterpolator());
		startAnimSet.addAnimation(startBounceAnim);

		startImage.startAnimation(startAnimSet);
		// When the bounce ends, the try button starts sliding in.
		startAnimSet.setAnimationListener(new BounceAnimationListener(this));
	}

	/**
	 * 试试按钮从左侧滑入
	 */
	final void animateClickTryIn() {
		clickTryImage.setVisibility(View.VISIBLE);
		// Offset -getX() starts the button with its left edge at the parent's left edge, e.g.
		// getX()=240 slides it 240 px right into place over 500 ms.
		final float fromX = -clickTryImage.getX();
		Log.e("GameMainActivity", "animationClickTry enter  fromX=" + fromX
				+ "  clickTry.getX()=" + clickTryImage.getX());
		clickTryAnim = new TranslateAnimation(fromX, 0, 0, 0);
		clickTryAnim.setRepeatCount(0); // 不重复
		clickTryAnim.setDuration(500); // 设定持续时间

		clickTryAnimSet = new AnimationSet(true);
		clickTryAnimSet.addAnimation(clickTryAnim);

		clickTryImage.startAnimation(clickTryAnimSet);
		// The end of this slide is what clears hasClickTry and turns shaking back on.
		clickTryAnimSet.setAnimationListener(new ClickTryAnimationListener(this));
	}

	/**
	 * 播放声音
	 */
	final void playSound() {
		MediaPlayer mp;
		mp = MediaPlayer.create(this, R.raw.ball_sound);
		// Each call creates its own player and frees it once playback completes, so repeated drops
		// do not keep players around.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				player.release();
			}
		});
		mp.start();
	}

	/**
	 * 处理点击
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.game_main_history:
			// 游戏记录界面
			Intent intent = new Intent();
			intent.setClass(GameMainActivity.this, GameHistoryRecord.class);
			startActivity(intent);
			break;
		case R.id.close:
			finish();
			break;
		case R.id.game_main_start:
		case R.id.game_main_click_try:
			// Taps are ignored until a game reply has been parsed into gameInfo.
			if (gameInfo != null) {
				// Set before leaving so onResume shows only the ball when the user comes back.
				hasClickTry = true;
				String manual_html = gameInfo.getGame_html();
				// 游戏教程界面
				Intent intent1 = new Intent();
				intent1.setClass(GameMainActivity.this,
						GameManualActivity.class);
				// The manual screen reads the game's HTML under this key.
				intent1.putExtra("manual_html_key", manual_html);
				startActivity(intent1);
			}
			break;

		}

	}

	/** 请求随机游戏，应答交给 GameHandler */
	static class GameInfoRequest extends PostTask {
		GameInfoRequest(GameMainActivity activity, JSONObject json) {
			// The reply is posted to the activity's handler under MSG_GAME_INFO.
			super(Constants.RANDOM_GAME_URL, json, activity.handler, GameHandler.MSG_GAME_INFO);
		}
	}

	static class GameHandler extends Handler {
		/** 摇一摇后延时落下乒乓球 */
		static final int MSG_BALL_DOWN = 0x1f8;
		/**
		 * Reply to the random-game request, with the JSON carried in obj.
		 */
		static final int MSG_GAME_INFO = 0x1f9;

		private final GameMainActivity activity;

		GameHandler(GameMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_BALL_DOWN:
				// Vibrates for 200 ms as the ball starts to fall.
				activity.vibrator.vibrate(200);
				activity.animateBallDown();
				break;
			case MSG_GAME_INFO:
				activity.handleGameInfoMessage(msg);
				break;
			}
		}
	}

	/** 动画结束时接着做下一步 */
	abstract static class AnimationEndListener implements Animation.AnimationListener {
		/**
		 * Strong reference to the screen; the subclasses call its package-private methods and
		 * fields directly.
		 */
		final GameMainActivity activity;

		AnimationEndListener(GameMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	/** 乒乓球落地：响一声，球消失 */
	static class BallAnimationListener extends AnimationEndListener {
		BallAnimationListener(GameMainActivity activity) {
			super(activity);
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Sound plays at landing; clearAnimation drops the fill-after position before the ball
			// is hidden.
			activity.playSound();
			activity.ballImage.clearAnimation();
			activity.ballImage.setVisibility(View.GONE);
		}
	}

	/** 开始图片落定后，试试按钮滑入 */
	static class BounceAnimationListener extends AnimationEndListener {
		BounceAnimationListener(GameMainActivity activity) {
			super(activity);
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			activity.animateClickTryIn();
		}
	}

	/** 试试按钮到位：可以点开始或试试，也可以再摇一次 */
	static class ClickTryAnimationListener extends AnimationEndListener {
		ClickTryAnimationListener(GameMainActivity activity) {
			super(activity);
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Last step of a shake sequence: a later onResume will show start and try, and
			// onSensorChanged accepts a new shake.
			activity.hasClickTry = false;
			activity.shakeEnabled = true;
		}
	}
}
