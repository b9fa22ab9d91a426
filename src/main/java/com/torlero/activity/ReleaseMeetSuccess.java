/*
 * Shows a post-publish screen with a square scanning animation, avatars and skill labels placed
 * around the scan centre, and a visible countdown that closes the screen. onCreate binds the
 * views, then setupScanLayout sizes the scan square and stores scanSize and scanHeight, which
 * getCenter and both positioning methods read, so that order must hold. A Timer thread ticks once
 * per second and posts the remaining seconds to the main-thread handler, which updates the text
 * and finishes at zero. Avatars and skill names come from the serializable user list in the
 * launching intent.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlero.entity.SkillorsInfo;
import com.torlero.songdate.R;
import com.torlero.util.Constants;
import com.torlero.util.ShareUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 发布成功页面
 */
public class ReleaseMeetSuccess extends Activity implements View.OnClickListener{
	public static final String EXTRA_MEET_ID = "meet_id";
	/**
	 * Intent key for an ArrayList<SkillorsInfo>; avatars load only when it has at least 4 entries,
	 * skill labels only when it has at least 3.
	 */
	public static final String EXTRA_USER_LIST= "user_list";

	/**
	 * Message `what` that the handler recognises; other message codes are ignored.
	 */
	private static final int MSG_COUNTDOWN = 200;
	private static final int COUNTDOWN_SECONDS = 30;
	private Context context;
	private TextView skipView;
	TextView notifyTimeText;
	private ImageView shareView;
	private LinearLayout topLayout;
	private FrameLayout userFrame;
	private FrameLayout skillFrame;
	private int topLayoutHeight;
	private int screenWidth, screenHeight;
	private ImageView scanBg;
	private ImageView circleBg;
	private ImageView scannerImg;
	private ImageView starBg, starReal;
	private TextView skillTextA;
	private TextView skillTextB;
	private TextView skillTextC;
	/**画布的高*/
	private int scanHeight;
	/**画布的大小 画布为正方形*/
	private int scanSize;
	ImageView userViewA,userViewB,userViewC,userViewD;
	//记秒
	int elapsedSeconds;
	private Timer countdownTimer;

	/**
	 * Created during field initialisation, so it posts to the looper of the thread that builds the
	 * activity, which lets the timer thread's messages touch views safely.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case MSG_COUNTDOWN:
				notifyTimeText.setText("正在通知附近的人("+msg.obj+"s后自动关闭)");
				// msg.obj holds an autoboxed Integer, so the cast unboxes it; 0 is reached on the
				// 30th tick.
				if((int)msg.obj==0){
					finish();
				}
				break;
			}
		}
		
	};
	private static final String LOG_TAG = "ReleaseMeetFinish";
	/**
	 * requestWindowFeature must precede setContentView, and bindViews must run before
	 * setupScanLayout and bindClickListeners because both dereference the bound views.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.release_meets_finish);
		context=this;
		bindViews();
		setupScanLayout();
		bindClickListeners();
		startCountdown();
	}
	@Override
	protected void onDestroy() {
		// Stops the timer thread so no further countdown messages are posted once the activity is
		// gone.
		if(countdownTimer!=null){
			countdownTimer.cancel();
		}
		super.onDestroy();
	}
	/**
	 * Delay 0 with period 1000 makes the first tick immediate, so the text first shows 29 and
	 * finish() runs about 29 seconds after start.
	 */
	private void startCountdown(){
		countdownTimer=new Timer();
		countdownTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				elapsedSeconds+=1;
				Message msg=new Message();
				msg.what=MSG_COUNTDOWN;
				msg.obj=COUNTDOWN_SECONDS-elapsedSeconds;
				handler.sendMessage(msg);
			}
		}, 0, 1000);
	}
	private void bindViews() {
		shareView = (ImageView) findViewById(R.id.share_meet);
		skipView=(TextView)findViewById(R.id.skip_button);
		notifyTimeText=(TextView)findViewById(R.id.notify_user_time);
		skillFrame = (FrameLayout) findViewById(R.id.skill_frame);//技能文字的layout
		userFrame = (FrameLayout) findViewById(R.id.user_frame);
		
		topLayout = (LinearLayout)findViewById(R.id.relese_success_top_layout);
		starBg = (ImageView) findViewById(R.id.star_bg);
		starReal = (ImageView) findViewById(R.id.star_real);
		scanBg = (ImageView) findViewById(R.id.scan_bg);
		circleBg = (ImageView) findViewById(R.id.circle_bg);
		scannerImg = (ImageView) findViewById(R.id.scanner_img);
		userViewA=(ImageView)findViewById(R.id.user_a);
		userViewB=(ImageView)findViewById(R.id.user_b);
		userViewC=(ImageView)findViewById(R.id.user_c);
		userViewD=(ImageView)findViewById(R.id.user_d);
		skillTextA=(TextView)findViewById(R.id.skill_a);
		skillTextB=(TextView)findViewById(R.id.skill_b);
		skillTextC=(TextView)findViewById(R.id.skill_c);
	
	}
	/**
	 * Uses layout-param heights rather than measured sizes, because views have no measured size
	 * yet during onCreate.
	 */
	private void setupScanLayout() {
		WindowManager wm = (WindowManager) this
		.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
		topLayoutHeight = topLayout.getLayoutParams().height;
		
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) starBg
				.getLayoutParams();

		// Picks the smaller of screen width and the height left under the top layout, then
		// subtracts 40dp plus 40px; e.g. 1080x1920 at density 3 with a 300px top gives min(1080,
		// 1620) = 1080, then 1080 - 120 - 40 = 920.
		if (screenWidth > screenHeight - topLayoutHeight) {
			params.width = screenHeight - topLayoutHeight
					- dpToPx(context, 40) - 40;
			params.height = screenHeight - topLayoutHeight
					- dpToPx(context, 40) - 40;
		} else {
			params.width = screenWidth -dpToPx(context, 40) - 40;
			params.height = screenWidth -dpToPx(context, 40) - 40;
		}
		// Width and height are equal, so the stored scanSize and scanHeight match.
		setScanSize(params.width);//扫描框的params到这里被重置,相应相框布局的params也被重置
		setScanHeight(params.height);
		
		Log.e("resetScanZone", "getTop()=" + topLayout.getTop() + " getBottom()="
				+ topLayout.getBottom() + " getLeft()=" + topLayout.getLeft()
				+ " getRight()()=" + topLayout.getRight() + " getPivotX="
				+ topLayout.getPivotX() + "  getPivotY()="
				+ topLayout.getPivotY() + " params.width=" + params.width
				+ " params.height=" + params.height + " screenWid="
				+ screenWidth + " screenHeight=" + screenHeight);

		// All five stacked images receive the same params instance, so they share one size and any
		// later change to it affects all of them.
		starBg.setLayoutParams(params);
		starReal.setLayoutParams(params);
		circleBg.setLayoutParams(params);
		scanBg.setLayoutParams(params);
		scannerImg.setLayoutParams(params);
		
		//相应相框布局的params也被重置
		RelativeLayout.LayoutParams frameParams = (RelativeLayout.LayoutParams) userFrame
				.getLayoutParams();
		// The avatar and skill frames are 40px wider than the scan square and equal in height,
		// giving room for views placed near the edge.
		frameParams.width = params.width + 40;
		frameParams.height = params.height;
		userFrame.setLayoutParams(frameParams);
		
		RelativeLayout.LayoutParams frameParams0 = (RelativeLayout.LayoutParams) skillFrame
				.getLayoutParams();
		frameParams0.width = params.width + 40;
		frameParams0.height = params.height;
		skillFrame.setLayoutParams(frameParams0);
		
		Animation scanAnim = AnimationUtils.loadAnimation(this,
				R.anim.scan_rotate_anim);
		Animation scanStarAnim = AnimationUtils.loadAnimation(this,
				R.anim.scan_star_rotate_anim);
		Animation scanBgAnim = AnimationUtils.loadAnimation(this,
				R.anim.scan_circle_rotate_anim);
		// A linear interpolator keeps each repeating rotation at constant speed instead of easing
		// at every cycle.
		LinearInterpolator lr = new LinearInterpolator();
		scanAnim.setInterpolator(lr);
		scanStarAnim.setInterpolator(lr);
		scanBgAnim.setInterpolator(lr);

		scannerImg.startAnimation(scanAnim);
		starBg.startAnimation(scanStarAnim);
		starReal.startAnimation(scanBgAnim);

		// One animation object drives all three labels, so they scale in step.
		AnimationSet skillTextAnim = (AnimationSet) AnimationUtils
				.loadAnimation(this, R.anim.skill_scale_anim);
		skillTextA.startAnimation(skillTextAnim);
		skillTextB.startAnimation(skillTextAnim);
		skillTextC.startAnimation(skillTextAnim);
		
		loadUserAvatars();
		setSkillTexts();
		positionUserViews();
		positionSkillViews();
	}
	/**显示用户头像的动画*/
	private void playUserAnimation(ImageView userView){
		AnimationSet animationSet = new AnimationSet(true);
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.scan_user_image_anim);
		animationSet.addAnimation(animation);
		userView.setAnimation(animation);
		userView.startAnimation(animationSet);
	}
	private void loadUserAvatars() {
		final ArrayList<SkillorsInfo>userList=(ArrayList<SkillorsInfo>) getIntent().getSerializableExtra(EXTRA_USER_LIST);
		if(userList==null||userList.size()<4){
			return;
		}
		// Each avatar loads on the main looper with a one-second stagger (1s, 2s, 3s, 4s), its URL
		// being Constants.RESOURCE_URL_ALT plus the entry's avatar path.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				ImageLoader.getInstance().displayImage(Constants.RESOURCE_URL_ALT+userList.get(0).getAvatars_url(),userViewA);
				
			}
		},1000);
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				ImageLoader.getInstance().displayImage(Constants.RESOURCE_URL_ALT+userList.get(1).getAvatars_url(),userViewB);	
			}
		},2000);
				
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				ImageLoader.getInstance().displayImage(Constants.RESOURCE_URL_ALT+userList.get(2).getAvatars_url(),userViewC);
				
			}
		},3000);
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				ImageLoader.getInstance().displayImage(Constants.RESOURCE_URL_ALT+userList.get(3).getAvatars_url(),userViewD);
				
			}
		},4000);
	}
	//显示技能文字
	private void setSkillTexts() {
		// Re-reads the same extra; with fewer than 3 entries the labels keep the text from the
		// layout.
		ArrayList<SkillorsInfo>userList=(ArrayList<SkillorsInfo>) getIntent().getSerializableExtra(EXTRA_USER_LIST);
		if(userList==null||userList.size()<3){
			return;
		}
		skillTextA.setText(getSkillName(userList.get(0).getSkill_type()));
		skillTextB.setText(getSkillName(userList.get(1).getSkill_type()));
		skillTextC.setText(getSkillName(userList.get(2).getSkill_type()));
	}
	/**
	 * 根据技能类型,返回技能名称
	 */
	private String getSkillName(int skill_type) {
		String name="";
		switch(skill_type){
		case 1:
			name="唱歌";
			break;
		case 2:
			name="舞蹈";
			break;
		case 3:
			name="乐器";
			break;
		case 4:
			name="主持";
			break;
		case 5:
			name="模特";
			break;
		case 6:
			name="演员";
			break;
		case 7:
			name="导游";
			break;
		case 8:
			name="翻译";
			break;

		case 9:
			name="摄影";
			break;
		}
		return name;
	}
	/**定位用户的头像*/
	private void positionUserViews() {
		// 为第一个图标设置位置
		int startX=getCenter()[0]-(int)((getScanSize()/2)*Math.cos(Math.toRadians(60)));
		int startY=getCenter()[1]-(int)((getScanSize()/2)*Math.sin(Math.toRadians(60)))-30;
		userViewA.setX(startX);
		userViewA.setY(startY);
		

		// 为第二个图标设置位置
		int secondX=(int)((getScanSize()/2)*Math.cos(Math.toRadians(25)))+getCenter()[0]-200;
		int secondY=getCenter()[1]-(int)((getScanSize()/2)*Math.sin(Math.toRadians(25)))-80;
		userViewB.setX(secondX);
		userViewB.setY(secondY);
		

		// 为第三个图标设置位置
		int thirdX= getCenter()[0]+(int)((getScanSize()/2)*Math.cos(Math.toRadians(60)))-100;
		int thirdY=getCenter()[1]+(int)((getScanSize()/2)*Math.sin(Math.toRadians(60)))-200;
		userViewC.setX(thirdX);
		userViewC.setY(thirdY);
		

		// 为第4个图标设置位置
		int forthX=getCenter()[0]-(int)((getScanSize()/2)*Math.cos(Math.toRadians(10)))+30;
		int forthY=getCenter()[1]+(int)((getScanSize()/2)*Math.sin(Math.toRadians(10)))-30;
		userViewD.setX(forthX);
		userViewD.setY(forthY);
	}
	
	//定位技能文字
	private void positionSkillViews() {
		// 为第一个图标设置位置
		int skillAx=getCenter()[0]-(int)((getScanSize()/2)*Math.cos(Math.toRadians(30)))-80;
		int skillAy=getCenter()[1]-(int)((getScanSize()/2)*Math.sin(Math.toRadians(30)))-50;
		skillTextA.setX(skillAx);
		skillTextA.setY(skillAy);
		

		// 为第二个图标设置位置
		int skillBx=getScanSize()/2+getCenter()[0]-200;
		int skillBy=getCenter()[1]-50;
		skillTextB.setX(skillBx);
		skillTextB.setY(skillBy);
		

		// 为第三个图标设置位置
		int skillCx=getCenter()[0]-50;
		int skillCy=+getCenter()[1]+50;
		skillTextC.setX(skillCx);
		skillTextC.setY(skillCy);
		Log.e("resetScanZone",
				"skillAx=" + skillAx + " skillAy=" + skillAy
						+ " skillBx=" + skillBx + " skillBy=" + skillBy
						+ " skillCx=" + skillCx + "  skillCy=" + skillCy);

	}
	/**
	 * Integer division; x is half the screen width, and y is half the scan height offset by the
	 * top layout height, so it is only valid after setupScanLayout has stored scanHeight.
	 */
	private int[] getCenter() {
		int centerX = (int) (screenWidth  / 2);
		int centerY = (int) (getScanHeight()  / 2+topLayoutHeight );// 偏移动画高度的一半
		return new int[] { centerX, centerY };
	}
	public int getScanSize() {
		return scanSize;
	}

	public void setScanSize(int scanSize) {
		this.scanSize = scanSize;
	}

	public int getScanHeight() {
		return scanHeight;
	}

	public void setScanHeight(int scanHeight) {
		this.scanHeight = scanHeight;
	}
	/**
	 * Requires bindViews to have run; the skill labels get no listener.
	 */
	private void bindClickListeners() {
		shareView.setOnClickListener(this);
		skipView.setOnClickListener(this);
		userViewA.setOnClickListener(this);
		userViewB.setOnClickListener(this);
		userViewC.setOnClickListener(this);
		userViewD.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.share_meet:
				ShareUtils.init(this);
				break;
			case R.id.user_a:
				playUserAnimation(userViewA);
				break;
			case R.id.user_b:
				playUserAnimation(userViewB);
				break;
			case R.id.user_c:
				playUserAnimation(userViewC);
				break;
			case R.id.user_d:
				playUserAnimation(userViewD);
				break;
			case R.id.skip_button:
				finish();
				break;
		}
	}
	/**
	 * dp转化为pix
	 */
	private int dpToPx(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
