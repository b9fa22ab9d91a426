/*
 * Shows another user's profile page: basic details, up to four photos, meet counts and skills,
 * along with chat and invite actions. onCreate binds the views and then calls requestZoneInfo,
 * which posts the user id and current location from a background thread. The reply goes to the
 * main-thread handler, which parses it into a ZoneInfo and fills each section in a fixed order.
 * The same worker sets meetId, hasMeet and inviteAvailable, and the sing button reads these later
 * to choose between a toast, an invite request or a dialog offering to create a meet.
 * requestInviteMeet uses the same thread-to-handler pattern; a successful invite animates the
 * avatar and then plays a sound.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlero.JsonLbsUtils.JsonUtils;
import com.welvelix.service.XmppApplication;
import com.torlero.account.UserAccountInfo;
import com.torlero.adapter.PhotoGridViewAdapter;
import com.torlero.javabeen.MyPhoto;
import com.torlero.javabeen.UserPhotos;
import com.torlero.javabeen.UserVisits;
import com.torlero.javabeen.Visits;
import com.torlero.javabeen.ZoneInfo;
import com.torlero.javabeen.ZonePhoto;
import com.torlero.javabeen.ZoneSkills;
import com.torlero.imgbrowser.activity.ImagePagerActivity;
import com.torlero.photopager.PhotoPager;
import com.torlero.songdate.R;
import com.torlero.util.BitmapUtil;
import com.torlero.util.Constants;
import com.torlero.util.CustomProgressDialog;
import com.torlero.util.DateUtils;
import com.torlero.util.HttpPostJson;
import com.torlero.util.PreferencesUtils;
import com.torlero.util.TipsToast;
import com.torlero.view.CustomAlertDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserZoneInfoView extends Activity implements OnClickListener {

	private static final String TAG = "UserZoneInfoView";
	
	/**
	 * Intent extra key for the id of the user whose page is shown, read in both onCreate and
	 * onNewIntent.
	 */
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_SPECIAL_ID = "special_id";

	public static final int LIST_PAGE_SIZE = 40;
	/**
	 * Pixel values used by showPhotoGrid: the margin is subtracted from the screen width before it
	 * is split into four columns, and the padding and spacing are applied to the grid itself.
	 */
	public static final int GRID_MARGIN = 100;
	public static final int GRID_PADDING = 20;
	public static final int GRID_SPACING = 20;
	
	/**
	 * Handler message codes. 600 carries the response JSON, 700 carries a String shown as a toast,
	 * 800 carries the invite response and 900 carries no payload.
	 */
	private final static int MSG_USER_INFO_LOADED = 600;
	private final static int MSG_ERROR = 700;
	private final static int MSG_INVITE_SUCCESS = 800;
	private final static int MSG_INVITE_FULL = 900;
	
	/**
	 * Delay between starting the avatar animation after a successful invite and playing the invite
	 * sound.
	 */
	private final static int ANIM_DELAY_MS = 500;
	
	/**
	 * Stays null until the handler parses the space info; the meet-row click cases check for null
	 * before reading counts.
	 */
	private ZoneInfo zoneInfo;
	/**
	 * Id of the profile being shown, as a string; it is compared with myId to detect the user's
	 * own page.
	 */
	String userId;
	private String myId;
	

	
	/**
	 * Gender code from the server. 1 selects the male labels and icon, 2 the female ones; any
	 * other value leaves the layout defaults in place.
	 */
	int sex;
	
	String nickName;
	private ArrayList<String> photoUrls;
	private ArrayList<String> pictureUrls;
	private ArrayList<String> photoIds;

	
	private List<MyPhoto> myPhotos;
	private List<UserPhotos> userPhotos;
	private List<Visits> visits;
	private List<UserVisits> userVisits;

	private String avatarUrl;
	private String avatarUrlLarge;
	private Uri avatarUri;

	
	private int distance;
	
	CustomProgressDialog progressDialog;
	/**
	 * Total picture count kept as a string, handed to PhotoPager when a grid cell is tapped.
	 */
	String pictureCount;
	/**
	 * Meet id from the space-info response, written by the worker thread and later sent by
	 * requestInviteMeet.
	 */
	String meetId;
	
	/**
	 * Both flags start true, so a tap on the sing button before the response arrives takes the
	 * toast branch. The requestZoneInfo worker sets hasMeet false when meet_id is "-1", and sets
	 * inviteAvailable false when user_meet_status is "-1" or "1"; a successful invite sets
	 * inviteAvailable true again.
	 */
	boolean hasMeet = true;
	boolean inviteAvailable = true;

	
	/**
	 * Display width in pixels, read in onCreate; showPhotoGrid divides it into four cell widths.
	 */
	private int screenWidth;

	private int screenHeight;
	
	private CustomAlertDialog.Builder alertBuilder;
	

	private ImageView backButton;
	private TextView userName;
	ImageView avatarImage;
	private LinearLayout sexAndAgeLayout;
	private TextView userAge;
	private ImageView sexImage;
	private TextView userLocation;
	private TextView friendsDistance;
	private TextView friendsTime;
	private GridView photoGrid;
	private PhotoGridViewAdapter photoAdapter;
	private LinearLayout sendingMeetLayout;
	private LinearLayout signUpMeetLayout;
	private LinearLayout joinedMeetLayout;
	private LinearLayout invitedMeetLayout;
	private TextView userIdText;
	private TextView skillTitle;
	private LinearLayout onlyOneSkillLayout;
	private TextView skillLevel;
	private TextView skillDescrip;
	private LinearLayout skillFirstLayout;
	private TextView skillFirstLevel;
	private TextView skillFirstDescrip;
	private LinearLayout skillSecondLayout;
	private TextView skillSecondLevel;
	private TextView skillSecondDescrip;
	private View invitedMeetTopLine;
	private TextView noSkillInfo;
	
	private TextView meetTitle;
	private TextView sendingMeetTitle;
	private TextView signUpMeetTitle;
	private TextView joinedMeetTitle;
	
	private LinearLayout actionLayout;
	private Button chatButton;
	private Button meetSingingButton;

	
	
	/**
	 * Opens the photo pager at the tapped cell. The position is passed as a string, together with
	 * the user id and pictureCount under the keys shown.
	 */
	private OnItemClickListener photoItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int postion, long id) {
			Intent intent = new Intent(UserZoneInfoView.this, PhotoPager.class);
			intent.putExtra("view_tag", "2");
			intent.putExtra("uesr_id", userId + "");
			intent.putExtra("picture_count", pictureCount);
			intent.putExtra("view_index", postion + "");
			startActivity(intent);
		}
		
	};
	
	/**
	 * The progress dialog is shown before any view setup so that it covers the whole load. It is
	 * dismissed only when the handler gets MSG_USER_INFO_LOADED or MSG_ERROR, or when the user
	 * touches outside it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_zone_main);

		Intent intent = getIntent();
		progressDialog = CustomProgressDialog.createProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.show();

		
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		Log.e(TAG , " screenWidth=" +screenWidth + " screenHeight="+screenHeight);
		// userId must be read here, before initActionButtons and hideActionsIfSelf compare it and
		// before requestZoneInfo puts it in the request.
		userId = intent.getStringExtra(EXTRA_USER_ID);
		// The account id is turned into a String so it can be compared with the string extra.
		myId = UserAccountInfo.getCurrentAccount().getUserId()+"";
		Log.e(TAG, "userId is : "+userId);
		
		// Must run before any response arrives, because showPhotos clears and refills these lists
		// without creating them.
		resetPhotoLists();

		
		initBaseViews();
		initPhotoGrid();
		initMeetViews();
		initSkillViews();
		initActionButtons();
		hideActionsIfSelf();
		// Runs last so that every view the handler fills is already bound when the response
		// arrives.
		requestZoneInfo();
		
	}
	
	

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		userId = intent.getStringExtra(EXTRA_USER_ID);
		Log.e(TAG, "onNewIntent  userId="+userId);
	}
	
	private void resetPhotoLists(){
		photoUrls = new ArrayList<String>();
		photoUrls.clear();

		photoIds = new ArrayList<String>();
		photoIds.clear();
	}
	
	private void initBaseViews() {

		backButton = (ImageView) findViewById(R.id.friends_dynamic_back);
		userName = (TextView) findViewById(R.id.user_name);
		avatarImage = (ImageView) findViewById(R.id.friends_image);
		sexAndAgeLayout = (LinearLayout) findViewById(R.id.sex_and_age_layout);
		sexImage = (ImageView) findViewById(R.id.sex_img);
		userAge = (TextView) findViewById(R.id.user_age);
		userLocation = (TextView) findViewById(R.id.user_location);
		friendsDistance = (TextView) findViewById(R.id.friends_distance);
		friendsTime = (TextView) findViewById(R.id.friends_time);
		actionLayout = (LinearLayout) findViewById(R.id.linear);
		
		userIdText = (TextView) findViewById(R.id.user_id);
		
		

		// The default avatar stays in place until showBaseInfo loads the real one through
		// ImageLoader.
		avatarImage.setImageResource(BitmapUtil.getDefaultAvatarResId());
		avatarImage.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}
	
	private void initPhotoGrid() {
		
		photoGrid = (GridView) findViewById(R.id.friend_photos_grid);
		photoGrid.setOnItemClickListener(photoItemClickListener);
	}
	
	private void initMeetViews() {
		
		sendingMeetLayout = (LinearLayout) findViewById(R.id.sending_meet_layout);
		signUpMeetLayout = (LinearLayout) findViewById(R.id.sign_up_meet_layout);
		joinedMeetLayout = (LinearLayout) findViewById(R.id.joined_meet_layout);
		
		invitedMeetLayout = (LinearLayout) findViewById(R.id.invited_meet_layout);
		invitedMeetTopLine = (View) findViewById(R.id.invited_meet_top_line);
		
		meetTitle = (TextView) findViewById(R.id.meet_title);
		sendingMeetTitle = (TextView) findViewById(R.id.sending_meet_title);
		signUpMeetTitle = (TextView) findViewById(R.id.sign_up_meet_title);
		joinedMeetTitle = (TextView) findViewById(R.id.joined_meet_title);
		
		sendingMeetLayout.setOnClickListener(this);
		signUpMeetLayout.setOnClickListener(this);
		joinedMeetLayout.setOnClickListener(this);
		
		// The invited-meets row and its divider start hidden.
		invitedMeetLayout.setVisibility(View.GONE);
		invitedMeetTopLine.setVisibility(View.GONE);
	}
	
	private void initSkillViews() {
		
		skillTitle = (TextView) findViewById(R.id.skill_title);
		
		onlyOneSkillLayout = (LinearLayout) findViewById(R.id.only_one_skill_layout);
		skillLevel = (TextView) findViewById(R.id.skill_level);
		skillDescrip = (TextView) findViewById(R.id.skill_descrip);
		
		skillFirstLayout = (LinearLayout) findViewById(R.id.skill_first);
		skillFirstLevel = (TextView) findViewById(R.id.skill_first_level);
		skillFirstDescrip = (TextView) findViewById(R.id.skill_first_descrip);
		
		skillSecondLayout = (LinearLayout) findViewById(R.id.skill_second);
		skillSecondLevel = (TextView) findViewById(R.id.skill_second_level);
		skillSecondDescrip = (TextView) findViewById(R.id.skill_second_descrip);
		
		noSkillInfo = (TextView) findViewById(R.id.no_skill_info);
	}
	
	private void initActionButtons() {

		chatButton = (Button) findViewById(R.id.chat_button);
		meetSingingButton = (Button) findViewById(R.id.meet_singing);
		chatButton.setOnClickListener(this);
		meetSingingButton.setOnClickListener(this);
		
        // On the user's own page the whole action bar is hidden; hideActionsIfSelf then also hides
        // the two buttons inside it.
        if (myId.equals(userId)) {
			actionLayout.setVisibility(View.GONE);
		}else {
			actionLayout.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Switches the gendered wording of the meet and skill titles and of both action buttons. Codes
	 * other than 1 and 2 leave the text unchanged.
	 */
	private void updateGenderLabels(int sex) {
		
		if (sex == 1) {
			sexImage.setImageResource(R.drawable.friends_man);
			meetTitle.setText("他的约局");
			skillTitle.setText("他的特长");
			chatButton.setText("和他聊聊");
			meetSingingButton.setText("约他唱歌");
		}else if (sex == 2) {
			sexImage.setImageResource(R.drawable.friends_woman);
			meetTitle.setText("她的约局");
			skillTitle.setText("她的特长");
			chatButton.setText("和她聊聊");
			meetSingingButton.setText("约她唱歌");
		}
	}

	@Override
	public void onClick(View view) {
		// Each meet row opens GetMeetsActivity only after the space info has loaded and the
		// matching count is above zero. meetTag is "1" for the sending row, "5" for signed up, "2"
		// for joined and "7" for invited.
		switch (view.getId()) {
		
		case R.id.sending_meet_layout:
			if (getZoneInfo()!=null) {
				if (getZoneInfo().getMeet_count().getMyMeetCount() > 0) {
					Intent sendingMeetIntent = new Intent(this, GetMeetsActivity.class);
					sendingMeetIntent.putExtra("meetTag", "1");
					sendingMeetIntent.putExtra("user_id", userId);
					startActivity(sendingMeetIntent);
				}
			}
			break;
		case R.id.sign_up_meet_layout:
			if (getZoneInfo()!=null) {
				if (getZoneInfo().getMeet_count().getApplyMeetCount() > 0) {
					Intent signUpMeetIntent = new Intent(this, GetMeetsActivity.class);
					signUpMeetIntent.putExtra("meetTag", "5");
					signUpMeetIntent.putExtra("user_id", userId);
					startActivity(signUpMeetIntent);
				}
			}
			
			break;
		case R.id.joined_meet_layout:
			if (getZoneInfo()!=null) {
				if (getZoneInfo().getMeet_count().getJoinedMeetCount() > 0) {
					Intent joinedMeetIntent = new Intent(this, GetMeetsActivity.class);
					joinedMeetIntent.putExtra("meetTag", "2");
					joinedMeetIntent.putExtra("user_id", userId);
					startActivity(joinedMeetIntent);
				}
			}
			
			break;
		case R.id.invited_meet_layout:
			if (getZoneInfo()!=null) {
				if (getZoneInfo().getMeet_count().getInvitedMeetCount() > 0) {
					Intent invitedMeetIntent = new Intent(this, GetMeetsActivity.class);
					invitedMeetIntent.putExtra("meetTag", "7");
					// Unlike the other rows, the invited list is requested with the current
					// account's id rather than the shown user's.
					invitedMeetIntent.putExtra("user_id", UserAccountInfo.getCurrentAccount().getUserId());
					startActivity(invitedMeetIntent);
				}
			}
			
			break;
		case R.id.chat_button:
			// Chat requires a verified account; otherwise the profile-completion dialog opens
			// instead. CLEAR_TOP means that if a chat activity is already in the task, the
			// activities above it are cleared rather than a new copy being stacked.
			if( UserAccountInfo.isCurrentAccountVertified() ) {
				Intent intent = new Intent();
				intent.setClass(UserZoneInfoView.this, ChatActivity.class);
				intent.putExtra("FRIENDID", userId + "");
				intent.putExtra("friendNickName", nickName);
				intent.putExtra("friendHeadUrl", avatarUrl);
				Log.e(TAG, "启动聊天 : "+avatarUrl);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				UserAccountInfo.showCompleteProfileDialog(UserZoneInfoView.this);
			}
				
			break;
		case R.id.meet_singing:
			// A verified account gets one of three outcomes. With no current meet,
			// showNoMeetDialog opens; with a meet and inviteAvailable true, only a toast shows;
			// with a meet and inviteAvailable false, requestInviteMeet is sent.
			if (UserAccountInfo.isCurrentAccountVertified()) {
				if (hasMeet) {
					if (inviteAvailable) {
						TipsToast.create(UserZoneInfoView.this, "已邀请加入我的约局", Toast.LENGTH_SHORT).show();
					}else {
						requestInviteMeet();
					}
				}else {
					showNoMeetDialog();
				}
			} else {
				UserAccountInfo.showCompleteProfileDialog(UserZoneInfoView.this);
			}
				
			break;
		case R.id.friends_dynamic_back:
			finish();
			break;
		case R.id.friends_image:
			openFullAvatar();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Offered when the user has no meet in progress. Confirming opens ReleaseMeet with the shown
	 * user's id, sex and nickname as invitation data, using a slide-in-from-bottom transition.
	 */
	private void showNoMeetDialog() {
		
		alertBuilder = new CustomAlertDialog.Builder(UserZoneInfoView.this);
		alertBuilder.setCancelable(true);
		alertBuilder.setTitle("提示");
		alertBuilder.setMessage("你没有正在进行的约局，是否来一发并且邀请ta");
		
		alertBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(UserZoneInfoView.this, ReleaseMeet.class);
				intent.putExtra(ReleaseMeet.invitedObjectKeyUserId,userId+"");
				intent.putExtra(ReleaseMeet.invitedObjectKeyUserSex,sex+"");
				intent.putExtra(ReleaseMeet.invitedObjectKeyUserName, nickName);
				startActivity(intent);
				overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
				
			}
		});
		alertBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertBuilder.show();
	}
	



	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onPageStart in onResume, so the analytics page time covers only the period
		// this page is in the foreground.
		MobclickAgent.onPageEnd(TAG); 
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		// Marks the app as running in the foreground each time this page resumes.
		PreferencesUtils.putBoolean(UserZoneInfoView.this,PreferencesUtils.isAppBackgroundRunningKey, false);
	}
	
	/**
	 * 打开完整头像页面
	 */
	private void openFullAvatar() {
		// 打开头像图片
		if (TextUtils.isEmpty(avatarUrlLarge)) {
			// Nothing opens until showBaseInfo has stored the large avatar path.
			return;
		}
		
		// The stored path is relative, so it is prefixed with RESOURCE_URL; the full URL goes to
		// ImagePagerActivity under the image_index key.
		String avatarFullUrl = Constants.RESOURCE_URL + avatarUrlLarge;
		
		if (!TextUtils.isEmpty(avatarFullUrl)) 
		{
			Intent intent = new Intent();
			intent.setClass(this, ImagePagerActivity.class);
			intent.putExtra("image_index", avatarFullUrl);
			startActivity(intent);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	

	/**
	 * Builds {"user_info": {user_id, my_id, user_latitude, user_longitude}} on the main thread,
	 * then posts it from a new thread because the HTTP call blocks. A null result sends no
	 * message, so the progress dialog stays up until it is touched away.
	 */
	private void requestZoneInfo() {
				
		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject jsonData = new JSONObject();
			
			jsonData.put("user_id", userId);
			jsonData.put("my_id", myId);
			
			//获取用户当前的位置
			jsonData.put("user_latitude", UserAccountInfo.getCurrentAccount().getLatitude());
			jsonData.put("user_longitude", UserAccountInfo.getCurrentAccount().getLongitude());
			jsonObject.put("user_info", jsonData);
			Log.e("UserZoneInfoView", "getInfo request : "+jsonObject);

		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("ta", "idException : "+e.getMessage());
		}

		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = HttpPostJson.postJson(Constants.GET_OTHER_USER_SPACE_INFO_V3_URL, jsonObject);
				Log.e("ta", "从服务器返回好友的基本信息"+result);

				if (result != null) {
					JSONObject resultInfoJson;
					Message message = new Message();

					try {
						JSONObject receivedJson = new JSONObject(result.toString());
						resultInfoJson = receivedJson.getJSONObject("result_info");
						String errorCode = resultInfoJson.getString("ret_code");
						String errorMsg = resultInfoJson.getString("ret_msg");
						
						// A ret_code of "0" means success; any other code sends ret_msg on to be
						// shown as a toast.
						boolean isCorrect = "0".equals(errorCode);
						if (isCorrect) {
							message.what = MSG_USER_INFO_LOADED;
							message.obj = receivedJson;
							
							// The meet fields are set on the worker thread before sendMessage, so
							// the handler and later clicks see them. Example: meet_id "-1" gives
							// hasMeet false, and user_meet_status is not read. meet_id "12" with
							// user_meet_status "1" gives hasMeet true and inviteAvailable false.
							meetId = receivedJson.getString("meet_id");
							
							Log.e("meetId===", meetId+"");
							
							if (meetId.equals("-1")) {
								hasMeet = false;
							}else {
								hasMeet = true;
								String userMeetStatus = receivedJson.getString("user_meet_status");
								Log.e("status===", meetId+"");
								if (userMeetStatus.equals("-1") || userMeetStatus.equals("1")) {
									inviteAvailable = false;
								}else {
									inviteAvailable = true;
								}
							}

						}else {
							message.what = MSG_ERROR;
							message.obj = errorMsg;

						}
					handler.sendMessage(message);
					}catch (JSONException e) {
						// A missing key or malformed body ends up here with a fixed failure text,
						// so the handler still dismisses the dialog.
						Log.e("ta", "失败 : "+e.getMessage());

						message.what = MSG_ERROR;
						message.obj = "获取空间信息失败!";
						handler.sendMessage(message);
					}
				}
			}
		}).start();
	}

	
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, so
	 * updates from both worker threads reach the views on the main thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
				case MSG_USER_INFO_LOADED:
					Log.e("getUserInfoEnd", "enter");
					// The views are filled before the dialog is dismissed.
					handleZoneMessage(msg);
					if (progressDialog!=null) {
						progressDialog.dismiss();
					}
					break;
				case MSG_ERROR:
					if (progressDialog!=null) {
						progressDialog.dismiss();
					}
					TipsToast.create(UserZoneInfoView.this, (String) msg.obj , 0).show();
					break;
				case MSG_INVITE_SUCCESS:
					// Setting inviteAvailable to true makes the next tap on the sing button show
					// the already-invited toast instead of sending another request.
					inviteAvailable = true;
					TipsToast.create(UserZoneInfoView.this, "邀请成功", 0).show();
					
					AnimationSet set = new AnimationSet(true);	//动画的集合
					
					Animation animation = AnimationUtils.loadAnimation(UserZoneInfoView.this, R.anim.crown_user_image);	//加载XML文件
					
					set.addAnimation(animation);
					avatarImage.setAnimation(animation);
					avatarImage.startAnimation(set);
					
					// The sound is posted through the same handler with ANIM_DELAY_MS, so it
					// starts half a second after the avatar animation.
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							playInviteSound();
						}
					}, ANIM_DELAY_MS);
					break;
				case MSG_INVITE_FULL:
					// No payload is needed. The case then falls through to default, which does
					// nothing.
					TipsToast.create(UserZoneInfoView.this, "邀请人数已满", 0).show();
				default:
					break;
				}

		};
	};

	
	/**
	 * Creates a player for the bundled invite clip and releases it in onCompletion, so each call
	 * owns and frees its own player.
	 */
	final void playInviteSound() {
		MediaPlayer player = MediaPlayer.create(UserZoneInfoView.this, R.raw.invite);
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
	}
	
	private void handleZoneMessage(Message msg) {

		// msg.obj is the response JSONObject, and its text is parsed again into a ZoneInfo. The
		// ZoneInfo is stored for the click handlers before the four sections are filled.
		ZoneInfo zoneInfo = JsonUtils.parseZoneInfo(msg.obj.toString());
		setZoneInfo(zoneInfo);
		
		showBaseInfo(zoneInfo);
		showPhotos(zoneInfo);
		showMeetCounts(zoneInfo);
		showSkills(zoneInfo);
	}
	
	private void setZoneInfo(ZoneInfo info) {
		
		this.zoneInfo = info;

	}
	
	private ZoneInfo getZoneInfo() {
		
		return this.zoneInfo;
	}
	
	private void showBaseInfo(ZoneInfo zoneInfo) {
		
		if (zoneInfo != null) 
		{			
			// Kept as a string for the PhotoPager extra.
			pictureCount = zoneInfo.getUser_picture_count()+"";
			//基本信息
			nickName = zoneInfo.getUser_info().getUser_nickname();
			userName.setText(nickName);
			userAge.setText(zoneInfo.getUser_info().getUser_age() + "岁");
			sex = zoneInfo.getUser_info().getUser_sex();
			
			userIdText.setText("约歌号：" + zoneInfo.getUser_info().getUser_id());

			if (sex == 1) {
				sexImage.setImageResource(R.drawable.friends_man);
			}else if (sex == 2) {
				sexImage.setImageResource(R.drawable.friends_woman);
			}
			// Sets the gender icon again and also switches the gendered titles and button labels.
			updateGenderLabels(sex);
			
			userLocation.setText(zoneInfo.getUser_info().getUser_city());
			// Concatenating "" turns a null path into the text "null", so neither field is null
			// after this point. The thumbnail loads from RESOURCE_URL_ALT, while the full-size
			// view in openFullAvatar uses RESOURCE_URL.
			avatarUrlLarge = zoneInfo.getUser_info().getAvatars_url_b()+"";
			avatarUrl = zoneInfo.getUser_info().getAvatars_url()+"";
			if (!TextUtils.isEmpty(avatarUrl)) {
				ImageLoader.getInstance().displayImage(Constants.RESOURCE_URL_ALT + avatarUrl, avatarImage);
			}
			
			distance = zoneInfo.getUser_info().getDistance();
			// Integer division decides the unit. Example: 2500 gives 2500/1000 = 2 > 0, so the
			// text is "2.5km"; 800 gives 0, so the text is "800m".
			if (distance/1000>0) {
				friendsDistance.setText(String.format("%.1f", distance/1000f)+"km");
			}else {
				friendsDistance.setText(distance+"m");
			}

			//时间
			Log.e("setUserBaseInfo", "  latest_time="+zoneInfo.getUser_info().getLatest_time());
			// latest_time is passed to Date as epoch milliseconds, and DateUtils turns it into
			// relative text.
			String latestStr = DateUtils.describeTimeAgo(new Date(zoneInfo.getUser_info().getLatest_time()));
			Log.e("setUserBaseInfo", "  latestStr="+latestStr);
			friendsTime.setText(latestStr);

		}
	}
	
	private void showPhotos(ZoneInfo zoneInfo) {

		List<ZonePhoto> user_photos = null;
		if (zoneInfo.getUser_photos() != null) 
		{
			user_photos = zoneInfo.getUser_photos();
		}
		
		
		int length = 0;
		if (user_photos != null) 
		{
			length = user_photos.size();
		}
		Log.e(TAG, "enter length="+length);

		// photoIds keeps the id of every photo, while photoUrls keeps at most the first four URLs
		// for the four-column grid. Example: six photos give six ids and four URLs; no photos give
		// empty lists and a hidden grid.
		photoIds.clear();
		for (int i = 0; i < length; i++) {
			photoIds.add(user_photos.get(i).getPic_id()+"");
		}

		
		photoUrls.clear();
		for (int i = 0; i < length && i < 4; i++) {
			photoUrls.add(user_photos.get(i).getPic_url());
		}
		
		Log.e("setGridViewData", "  photoList.size()="+photoUrls.size());

		showPhotoGrid(photoUrls);
	}
	
	private void showPhotoGrid(ArrayList<String> photoList) {
		
		if (photoList.size() >0) {
			photoGrid.setVisibility(View.VISIBLE);
			// Example: a 1080 px wide screen gives (1080 - 100) / 4 = 245 px per cell.
			int childWidth = (screenWidth - GRID_MARGIN) / 4;
			photoGrid.setVerticalSpacing(GRID_SPACING);
			photoGrid.setHorizontalSpacing(GRID_SPACING);					
			photoGrid.setPadding(GRID_PADDING, GRID_PADDING, GRID_PADDING, GRID_PADDING);
			// The adapter is built only once, with the list passed in on the first call; later
			// calls keep that adapter and only call notifyDataSetChanged.
			if (photoAdapter == null) {
				photoAdapter = new PhotoGridViewAdapter(XmppApplication.getInstance(), photoList, childWidth);
			}
			
			if (photoUrls.size() >0) {
				photoGrid.setAdapter(photoAdapter);
			}
			
			photoAdapter.notifyDataSetChanged();
		}else {
			photoGrid.setVisibility(View.GONE);
		}
		
	}
	
	private void showMeetCounts(ZoneInfo info) {
		
		// Appends the count to whatever text the title currently shows; for example, a title "X"
		// with a count of 3 becomes "X (3)".
		sendingMeetTitle.setText(sendingMeetTitle.getText().toString() + " (" + info.getMeet_count().getMyMeetCount() + ")");
		signUpMeetTitle.setText(signUpMeetTitle.getText().toString() + " (" + info.getMeet_count().getApplyMeetCount() + ")");
		joinedMeetTitle.setText(joinedMeetTitle.getText().toString() + " (" + info.getMeet_count().getJoinedMeetCount() + ")");

	}
	
	private void showSkills(ZoneInfo info) {
		
		if (info!=null) {
			// At most the first two skills are shown, and the size chooses which layout is
			// visible: none, one, or two. The descriptions embed each skill_level and use the
			// gender code, so they depend on showBaseInfo having set sex first, which
			// handleZoneMessage ensures by calling it earlier.
			int size = info.getUser_info().getSkills().size();
			Log.e(TAG, "setSkillInfo enter size="+size);

			if (size == 0) {
				onlyOneSkillLayout.setVisibility(View.GONE);
				skillFirstLayout.setVisibility(View.GONE);
				skillSecondLayout.setVisibility(View.GONE);
				noSkillInfo.setVisibility(View.VISIBLE);
			}else if (size == 1) {
				skillLevel.setText(((ZoneSkills) info.getUser_info().getSkills().get(0)).getSkill_name());
				if (sex == 1) {
					skillDescrip.setText("已有"+((ZoneSkills) info.getUser_info().getSkills().get(0)).getSkill_level()+"人认可他的特长");
				}else if (sex == 2) {
					skillDescrip.setText("已有"+((ZoneSkills) info.getUser_info().getSkills().get(0)).getSkill_level()+"人认可她的特长");
				}
				
				onlyOneSkillLayout.setVisibility(View.VISIBLE);
				skillFirstLayout.setVisibility(View.GONE);
				skillSecondLayout.setVisibility(View.GONE);
				noSkillInfo.setVisibility(View.GONE);
			}else if (size >= 2) {
				skillFirstLevel.setText(((ZoneSkills) info.getUser_info().getSkills().get(0)).getSkill_name());
				skillSecondLevel.setText(((ZoneSkills) info.getUser_info().getSkills().get(1)).getSkill_name());
				if (sex == 1) {
					skillFirstDescrip.setText("已有"+((ZoneSkills) info.getUser_info().getSkills().get(0)).getSkill_level()+"人认可他的特长");
					skillSecondDescrip.setText("已有"+((ZoneSkills) info.getUser_info().getSkills().get(1)).getSkill_level()+"人认可他的特长");
				}else if (sex == 2) {
					skillFirstDescrip.setText("已有"+((ZoneSkills) info.getUser_info().getSkills().get(0)).getSkill_level()+"人认可她的技特长");
					skillSecondDescrip.setText("已有"+((ZoneSkills) info.getUser_info().getSkills().get(1)).getSkill_level()+"人认可她的特长");
				}
				
				onlyOneSkillLayout.setVisibility(View.GONE);
				skillFirstLayout.setVisibility(View.VISIBLE);
				skillSecondLayout.setVisibility(View.VISIBLE);
				noSkillInfo.setVisibility(View.GONE);
			}
		}
		
	}
	
	private void requestInviteMeet() {

		// Sends {"group_manage_info": {user_id as an int, user_meet_status 4, meet_id, join_way
		// 2}} from a new thread, using the meetId from the earlier space-info response.
		JSONObject jsonObject = new JSONObject();

		try {
			JSONObject jsonData = new JSONObject();
			
			jsonData.put("user_id", Integer.parseInt(userId));
			jsonData.put("user_meet_status", 4);
			jsonData.put("meet_id", meetId);
			jsonData.put("join_way", 2);
			
			jsonObject.put("group_manage_info", jsonData);
			Log.e(TAG, "addMeet request : "+jsonObject);

		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("ta", "idException : "+e.getMessage());
		}

		new Thread(new Runnable() {
			
			@Override
			public void run() {

				String result = HttpPostJson.postJson(Constants.REQUEST_ADD_MEET_V3_URL_ALT, jsonObject);
				Log.e("addMeet", "addMeet"+result);

				if (result != null) {
					JSONObject resultInfoJson;
					Message message = new Message();

					try {
						JSONObject receivedJson = new JSONObject(result.toString());
						resultInfoJson = receivedJson.getJSONObject("result_info");
						String errorCode = resultInfoJson.getString("ret_code");
						String errorMsg = resultInfoJson.getString("ret_msg");
						
						boolean isCorrect = "0".equals(errorCode);
						// "0" maps to MSG_INVITE_SUCCESS and "2020" to MSG_INVITE_FULL; any other
						// code maps to MSG_ERROR with ret_msg. A reply that cannot be parsed gets
						// a fixed error text, and a null reply sends nothing.
						if (isCorrect) {
							message.what = MSG_INVITE_SUCCESS;
							message.obj = receivedJson;

						}else if("2020".equals(errorCode)){
							message.what = MSG_INVITE_FULL;

						}else {
							message.what = MSG_ERROR;
							message.obj = errorMsg;
						}
						handler.sendMessage(message);
					}catch (JSONException e) {

						message.what = MSG_ERROR;
						message.obj = "邀请失败";
						handler.sendMessage(message);
					}
				}
			}
		}).start();
	}
	
	private void hideActionsIfSelf() {
		
    	// Hides the chat and sing buttons on the user's own page, on top of the action bar that
    	// initActionButtons already hid.
    	if(myId.equals(userId)) {	//如果是自己，聊天和约唱按钮不显示
    		chatButton.setVisibility(View.GONE);
    		meetSingingButton.setVisibility(View.GONE);
    	}
		
	}
	
	
}
