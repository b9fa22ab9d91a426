/*
 * Shows the signed-in user's own zone screen: a profile header, up to four photos, meet counts,
 * two skill slots with an on/off switch, and the first two orders. Each server call is built as
 * JSON on the UI thread and posted by a new worker thread through HttpPostJson. Its outcome comes
 * back as a Message whose what code the handler field turns into view updates or a toast; codes it
 * has no case for go on to zoneHandler. A full load (fetchZoneInfo, then eventCode600, then
 * showZoneInfo) redraws every section from one ZoneInfo, and most edits, broadcasts and resumes
 * end by starting that load again. onCreateView must reset the lists and bind every view before
 * the first request, because the reply writes into both; the receiver it registers is unregistered
 * in onDestroy.
 */
package com.torlero.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.torlero.JsonLbsUtils.JacksonUtils;
import com.welvelix.service.XmppApplication;
import com.torlero.account.UserAccount;
import com.torlero.account.UserAccountInfo;
import com.torlero.activity.ConfirmPaymentActivity;
import com.torlero.activity.CropImgActivity;
import com.torlero.activity.GetMeetsActivity;
import com.torlero.activity.GiftsBoxActivity;
import com.torlero.activity.OrderDetailsActivity;
import com.torlero.activity.OrderManageActivity;
import com.torlero.activity.PushPackageActivity;
import com.torlero.activity.SetUserInfoActivity;
import com.torlero.activity.UserSetActivity;
import com.torlero.adapter.PhotoGridViewAdapter;
import com.torlero.adapter.SkillGridViewAdapter;
import com.torlero.entity.OrderViewInfo;
import com.torlero.entity.SkillTypes;
import com.torlero.javabeen.BaseEntity;
import com.torlero.javabeen.OrderInfo;
import com.torlero.javabeen.OrderInfoDetails;
import com.torlero.javabeen.ZoneInfo;
import com.torlero.javabeen.ZoneOrder;
import com.torlero.javabeen.ZonePhoto;
import com.torlero.javabeen.ZoneSkills;
import com.torlero.photopager.PhotoPager;
import com.torlero.songdate.R;
import com.torlero.util.ActivityUtil;
import com.torlero.util.BitmapUtil;
import com.torlero.util.Constants;
import com.torlero.util.CustomProgressDialog;
import com.torlero.util.HttpAssist;
import com.torlero.util.HttpPostJson;
import com.torlero.util.Network;
import com.torlero.util.PreferencesUtils;
import com.torlero.util.TipsToast;
import com.torlero.util.Toolscenter;
import com.torlero.util.UploadPhotoUtils;
import com.torlero.view.CustomAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("CutPasteId")
@SuppressWarnings({ "deprecation", "unused", "unchecked" })
public class ZoneFragment extends Fragment implements View.OnClickListener {
	// Codes carried in Message.what from worker threads to handler. Each handled code maps to one
	// UI step: 200, 700 and 900 toast a text, 600 draws a loaded ZoneInfo, and 1000 and 1100
	// reload. A code without a case is passed on to zoneHandler.
	private static final int eventCode100 = 100;
	private static final int eventCode200 = 200;
	private static final int eventCode300 = 300;
	private static final int eventCode400 = 400;
	private static final int eventCode500 = 500;
	private static final int eventCode600 = 600;
	private static final int eventCode700 = 700;
	private static final int eventCode800 = 800;
	private static final int eventCode900 = 900;
	private static final int eventCode1000 = 1000;
	private static final int eventCode108 = 108;
	private static final int eventCode109 = 109;

	/*
	 * 加载Code
	 */
	private static final int modeCode0 = 0;// 初始化
	private static final int modeCode1 = 1;// 加载
	private static final int modeCode2 = 2;// 更新数据

	private static final int stateCode0 = 0;

	private static final int stateCode1 = 1;

	private static final int stateCode2 = 2;

	private static final int stateCode3 = 3;

	private static final int typeCode0 = 0;
	private static final int typeCode100 = 100;
	private static final int typeCode200 = 200;
	// typeCode101 and typeCode102 also serve as Message.what codes for the order-details reply:
	// 102 carries an OrderInfo and 101 an error text.
	private static final int typeCode102 = 102;
	private static final int typeCode101 = 101;

	// pageCode1 and pageCode2 name the first and second slot of the skill and order cards. They
	// travel as currentPageId and as Message.arg1, so a reply updates the same slot that was
	// clicked. pageCode1 is also the mode_key and select_page_key sent with the order list.
	private static final int pageCode1 = 1;
	private static final int pageCode2 = 2;

	private static final int eventCode1100 = 1100;
	private static final int eventCode1200 = 1200;
	private static final int eventCode1300 = 1300;
	private static final int eventCode1400 = 1400;

	private static final int eventCode1500 = 1500;
	private static final int eventCode1600 = 1600;
	private static final int eventCode1700 = 1700;
	private static final int eventCode1800 = 1800;
	private static final int eventCode1900 = 1900;

	private static final int eventCode2000 = 2000;
	private static final int eventCode2100 = 2100;
	private static final int eventCode2200 = 2200;
	private static final int eventCode2300 = 2300;
	private static final int eventCode2400 = 2400;

	private static final int eventCode2500 = 2500;
	private static final int eventCode2600 = 2600;
	private static final int eventCode2700 = 2700;
	private static final int eventCode2800 = 2800;

	private static final int tabCode100 = 100;
	private static final int tabCode101 = 101;
	private static final int tabCode102 = 102;
	private static final int tabCode103 = 103;
	private static final int tabCode104 = 104;
	private static final int tabCode105 = 105;
	private static final int tabCode106 = 106;
	private static final int tabCode107 = 107;
	// Passed to showPhotoSourceChooser when the add cell of the photo grid is tapped.
	public static final int photoTypeCode = 100;
	// Pixel spacing and padding applied to the photo grid when its adapter is first created.
	public final static int defaultSpacing = 20;
	public final static int thumbSize = 40;
	public final static int gridSpacing = 20;
	private final static String LogTag = "ZoneFragment";
	// Broadcast action that makes the fragment reload its zone data. meetInviteKey serves both as
	// a boolean extra on that broadcast and as the preference that remembers whether the
	// invited-meet badge should show.
	public static String updateDataAction = "update_data_action";
	public static String meetInviteKey = "meet_invite_key";

	// Cells of the photo grid: up to four photo URLs in server order, plus the add_photo
	// placeholder when there are fewer than four. Grid positions index this list.
	ArrayList<String> photoUrls;
	private PhotoGridViewAdapter photoAdapter;

	private LinearLayout sendingMeetLayout;
	private LinearLayout signUpMeetLayout;
	private LinearLayout joinedMeetLayout;
	private LinearLayout invitedMeetLayout;

	TextView sendingMeetTitle;
	TextView signUpMeetTitle;
	TextView joinedMeetTitle;
	TextView invitedMeetTitle;
	// Badge on the invited-meet row. It is shown by the update broadcast or by the stored
	// meetInviteKey flag, and hidden once the invited list is opened.
	private TextView invitedNewBadge;

	private LinearLayout orderLayout;
	private LinearLayout feedbackPackageLayout;
	private LinearLayout giftBoxLayout;
	private LinearLayout helpLayout;
	private TextView helpPhone;

	// Its checked state mirrors skill_open: checked stands for 2 and unchecked for any other
	// value.
	private ToggleButton skillSwitch;

	LinearLayout skillFirstLayout;
	TextView skillFirst;
	private LinearLayout firstSkillLevelLayout;
	private TextView firstSkillCurrentLevel;
	private ImageView firstLevelImage;
	private TextView firstSkillNextLevel;
	private TextView firstLevelSummary;

	LinearLayout skillSecondLayout;
	TextView skillSecond;
	private LinearLayout secondSkillLevelLayout;
	private TextView secondSkillCurrentLevel;
	private ImageView secondLevelImage;
	private TextView secondSkillNextLevel;
	private TextView secondLevelSummary;
	View mySkillLine;

	private LinearLayout ktvSetFirstLayout;
	private ImageView ktvSetFirstImage;
	private TextView ktvSetFirstName;
	private TextView ktvSetFirstPrice;
	private TextView ktvSetFirstType;
	private TextView ktvSetFirstCharge;

	private View ktvSetSecondLine;
	private View ktvSetSecondLine2;
	private View ktvSetSecondLine1;
	private View ktvSetSecondLine3;

	private LinearLayout ktvSetSecondLayout;
	private ImageView ktvSetSecondImage;
	private TextView ktvSetSecondName;
	private TextView ktvSetSecondPrice;
	private TextView ktvSetSecondType;
	private TextView ktvSetSecondCharge;
	private TextView ktvSetMore;
	private FrameLayout perfectDataFrame;
	private TextView perfectDataName;
	private ImageView perfectDataImage;
	private Button perfectDataButton;

	// Folder for camera shots; takePhoto creates it when it is missing.
	private final String photoDirPath = XmppApplication.IMAGE_DIR_PATH;

	private final String imageSuffix = ".jpeg";
	// Folder where each processed photo is written before upload; saveBitmapToFile creates it on
	// demand.
	private final String userCheckDir = Environment
			.getExternalStorageDirectory() + "/songdate/user/check/";
	// savedPhotoPath is the file written by the latest saveCroppedBitmap and read by the upload
	// step. cameraFilePath is the camera target set in takePhoto and read back in
	// onActivityResult, so it must keep its value until the camera returns.
	private String savedPhotoPath = "";
	private String cameraFilePath = "";

	private CustomProgressDialog uploadProgressDialog;

	// photoUrlList and photoIdList hold the URL and id of every photo from the last load, in the
	// same order; photoCount is their size. photoUrls takes the first four entries of the same
	// server list, so a grid position also indexes these lists.
	List<String> photoUrlList;
	ArrayList<String> photoIdList;
	int photoCount;
	private ZoneInfo zoneInfo;
	// Lets the first onResume skip a reload, because onCreateView has already started one.
	private boolean firstResume = true;
	OrderInfoDetails orderDetails;
	private int screenWidth;
	private int screenHeight;

	private UpdateReceiver updateReceiver;
	// Cleared by the social-account broadcast. While it is false, showing the hidden fragment no
	// longer triggers a reload.
	boolean shouldRefresh = true;

	// The load mode set before a fetch: modeCode1 for the first load and modeCode2 for refreshes.
	// getLoadState exposes it.
	private int loadState;
	DisplayImageOptions imageOptions;

	Context context;
	CustomProgressDialog progressDialog;
	// Set together with zoneInfo whenever a load succeeds.
	ZoneInfo zoneInfoCache;

	// skillTypes is the picker list. On each skill click it is rebuilt from the fixed
	// SkillGridViewAdapter names minus the names already chosen. selectedSkillNames holds the
	// user's current skill names; it drives that filtering and the visibility of the slots.
	ArrayList<SkillTypes> skillTypes;
	ArrayList<String> selectedSkillNames;

	// Id sent in every request. It is taken from the current account in onCreateView and read
	// again when a social account finishes setting its info.
	String userId = "";

	private RelativeLayout dynamicLayout;
	ImageView myImage;
	private TextView myInfoEdit;
	private TextView myName;
	private TextView myId;
	private TextView myPosition;
	private LinearLayout mySettingLayout;
	private ImageView mySetting;
	private GridView photosGrid;

	// Position indexes photoUrls. Any cell other than the placeholder opens the photo menu with
	// the same position, which downloadPhoto and deletePhotoAt then use to index photoUrlList and
	// photoIdList.
	private AdapterView.OnItemClickListener photoItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// the last cell is the "add photo" placeholder
			if ("add_photo".equals(photoUrls.get(position))) {
				showPhotoSourceChooser(photoTypeCode);
			} else {
				showPhotoMenu(position);
			}
		}
	};

	// Runs on user toggles, and on programmatic changes only after the first load, because
	// setSkillSwitch attaches it after setting the initial state. Checked sends skill_open 2 and
	// unchecked sends 1, the values setSkillSwitch reads back. When checked with at least one
	// skill, both slots show; with none, only the first, empty slot shows.
	private CompoundButton.OnCheckedChangeListener skillCheckListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				changeSkillOpen(2);
				mySkillLine.setVisibility(View.VISIBLE);
				int skillNumber = selectedSkillNames.size();
				if (skillNumber >= 1) {
					skillFirstLayout.setVisibility(View.VISIBLE);
					skillSecondLayout.setVisibility(View.VISIBLE);
				} else if (skillNumber < 1) {
					skillFirstLayout.setVisibility(View.VISIBLE);
					skillSecondLayout.setVisibility(View.GONE);
				}
			} else {
				changeSkillOpen(1);
				skillFirstLayout.setVisibility(View.GONE);
				skillSecondLayout.setVisibility(View.GONE);
				mySkillLine.setVisibility(View.GONE);
			}
		}
	};

	// Order matters here. The progress dialog is created before initPerfectDataView, which may
	// show it. The lists are reset and every view is bound before requestZoneData, because the
	// reply posted to handler writes into those lists and views. The screen width read here later
	// sizes the photo grid cells.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View zoneView = inflater.inflate(R.layout.zone_fragment_layout,
				container, false);
		context = this.getActivity();
		userId = UserAccountInfo.getCurrentAccount().getUserId();
		screenWidth = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		screenHeight = getActivity().getWindowManager().getDefaultDisplay()
				.getHeight();
		progressDialog = CustomProgressDialog.createProgressDialog(context);
		progressDialog.setCanceledOnTouchOutside(true);
		initPerfectDataView(zoneView);
		registerUpdateReceiver();
		resetLists();
		initUploadDialog();
		initImageOptions();
		bindMyInfoViews(zoneView);
		bindPhotoGrid(zoneView);
		bindMeetViews(zoneView);
		bindOrderViews(zoneView);
		bindSkillViews(zoneView);
		bindKtvViews(zoneView);
		requestZoneData();
		return zoneView;
	}

	// Verified accounts never see the prompt and get the progress dialog instead; the dialog stays
	// up until the first load replies with eventCode600 or eventCode700. Other accounts see the
	// prompt, and its button opens SetUserInfoActivity with key_mode 2.
	private void initPerfectDataView(View v) {
		perfectDataFrame = (FrameLayout) v
				.findViewById(R.id.perfect_data_framelayout);
		perfectDataName = (TextView) v.findViewById(R.id.perfect_data_name);
		perfectDataImage = (ImageView) v.findViewById(R.id.perfect_data_img);
		perfectDataButton = (Button) v.findViewById(R.id.perfect_data_button);
		perfectDataFrame.setOnClickListener(new ZoneFragment$4(this));
		refreshPerfectData();
		perfectDataButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(XmppApplication.getAppContext(),
						SetUserInfoActivity.class);
				intent.putExtra("key_mode", pageCode2);
				startActivity(intent);
			}
		});

		if (UserAccountInfo.isCurrentAccountVertified()) {
			perfectDataFrame.setVisibility(View.GONE);
			progressDialog.show();
		} else {
			perfectDataFrame.setVisibility(View.VISIBLE);
		}
	}

	private void refreshPerfectData() {
		// The account record is looked up by the current account type, so the fields read below
		// belong to that login.
		int currentType = UserAccountInfo.getAccountType();
		UserAccount userAccount = UserAccountInfo.getAccount(currentType);

		// Account type 2 reads the WeChat fields and type 3 the QQ fields. Any other type leaves
		// the prompt's name and image untouched.
		if (currentType == 2) {
			perfectDataName.setText(userAccount.getNickname());
			ImageLoader.getInstance().displayImage(userAccount.getHeadImgUrl(),
					perfectDataImage);
		} else if (currentType == 3) {
			perfectDataName.setText(userAccount.getScreenName());
			ImageLoader.getInstance().displayImage(userAccount.getProfileImageUrl(),
					perfectDataImage);
		}
	}

	// Refreshes the header on every resume. After the first resume it also reloads the zone in
	// refresh mode, so changes made in activities started from here show on return. It also stores
	// false under isAppBackgroundRunningKey.
	@Override
	public void onResume() {
		refreshMyInfo();
		if (firstResume == true) {
			firstResume = false;
		} else {
			setLoadState(modeCode2);
			fetchZoneInfo();
		}
		super.onResume();
		Log.e(LogTag, " onResume=  enter");
		MobclickAgent.a("ZoneFragment");
		PreferencesUtils.putBoolean(this.getActivity(),
				PreferencesUtils.isAppBackgroundRunningKey, false);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.b("ZoneFragment");
	}

	// Reloads when the fragment is shown again, unless a completed social-account setup has
	// cleared shouldRefresh.
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.e(LogTag, " hidden=" + hidden);
		if (!hidden && shouldRefresh) {
			setLoadState(modeCode2);
			fetchZoneInfo();
		}
	}

	// 改变加载状态
	private void setLoadState(int state) {
		loadState = state;
	}

	// 获取加载状态
	final int getLoadState() {
		return loadState;
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	// Listens for updateDataAction and for the social-account completion action. The receiver is
	// registered on the host activity, and onDestroy unregisters it there.
	private void registerUpdateReceiver() {
		updateReceiver = new UpdateReceiver();
		IntentFilter intentFilter = new IntentFilter(updateDataAction);
		intentFilter.addAction("social_account_set_info_complate_action");
		this.getActivity().registerReceiver(updateReceiver, intentFilter);
	}

	// Gives every list a fresh, empty instance. This must run before any fetch, because the
	// FetchZoneInfo reply and the skill filters read these lists.
	private void resetLists() {
		skillTypes = new ArrayList<SkillTypes>();
		skillTypes.clear();
		photoUrls = new ArrayList<String>();
		photoUrls.clear();
		photoUrlList = new ArrayList<String>();
		photoUrlList.clear();
		photoIdList = new ArrayList<String>();
		photoIdList.clear();
		selectedSkillNames = new ArrayList<String>();
		selectedSkillNames.clear();
	}

	// Dialog used for photo uploads, with the loading text 照片上传中; a touch outside cancels it.
	private void initUploadDialog() {
		uploadProgressDialog = CustomProgressDialog
				.createProgressDialog(getActivity());
		uploadProgressDialog.setLoadingText("照片上传中...");
		uploadProgressDialog.setCanceledOnTouchOutside(true);
	}

	// Used only for the shop images on the order cards. The builder keeps a single displayer, so
	// the fade-in set last replaces the rounded one. RGB_565 stores two bytes per pixel instead of
	// the four of ARGB_8888.
	private void initImageOptions() {
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(BitmapUtil.getDefaultImageResId())
				.showImageOnFail(BitmapUtil.getDefaultImageResId())
				.showImageForEmptyUri(BitmapUtil.getDefaultImageResId()).resetViewBeforeLoading(false)
				.cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20))
				.displayer(new FadeInBitmapDisplayer(20)).build();
	}

	// The avatar and the edit text both open SetUserInfoActivity; the settings icon and its row
	// both open UserSetActivity, as routed in onClick.
	private void bindMyInfoViews(View v) {
		dynamicLayout = (RelativeLayout) v.findViewById(R.id.dynamic_layout);
		myImage = (ImageView) v.findViewById(R.id.my_image);
		myInfoEdit = (TextView) v.findViewById(R.id.my_info_edit);
		myName = (TextView) v.findViewById(R.id.my_name);
		myId = (TextView) v.findViewById(R.id.my_id);
		myPosition = (TextView) v.findViewById(R.id.my_position);
		mySettingLayout = (LinearLayout) v.findViewById(R.id.my_setting_layout);
		mySetting = (ImageView) v.findViewById(R.id.my_setting);

		myImage.setOnClickListener(this);
		myInfoEdit.setOnClickListener(this);
		mySetting.setOnClickListener(this);
		mySettingLayout.setOnClickListener(this);
	}

	// The adapter is attached later, by showPhotoGrid, once the first load returns.
	private void bindPhotoGrid(View v) {
		photosGrid = (GridView) v.findViewById(R.id.photos_grid);
		photosGrid.setOnItemClickListener(photoItemClickListener);

	}

	// Reads the current account on each call, so it reflects edits made elsewhere. The default
	// image is set first, so an empty avatar never leaves an earlier image in place. A non-empty
	// avatar is a relative path appended to Constants.RESOURCE_URL_ALT.
	void refreshMyInfo() {
		myName.setText(UserAccountInfo.getCurrentAccount().getNickName());
		myPosition.setText(UserAccountInfo.getCurrentAccount().getPosition());
		myId.setText("约歌号：" + UserAccountInfo.getCurrentAccount().getUserId());
		UserAccountInfo.getCurrentAccount().getBackgroundImage();
		String avatar = UserAccountInfo.getCurrentAccount().getAvatar();

		myImage.setImageResource(BitmapUtil.getDefaultImageResId());
		Log.e("setBaseInfo", "avatar=" + avatar);
		if (!TextUtils.isEmpty(avatar)) {
			ImageLoader.getInstance().displayImage(
					Constants.RESOURCE_URL_ALT + avatar, myImage);
		}
	}

	// Each meet row opens GetMeetsActivity only when its count in the last loaded ZoneInfo is
	// above zero; see onClick.
	private void bindMeetViews(View v) {
		sendingMeetLayout = (LinearLayout) v
				.findViewById(R.id.sending_meet_layout);
		signUpMeetLayout = (LinearLayout) v
				.findViewById(R.id.sign_up_meet_layout);
		joinedMeetLayout = (LinearLayout) v
				.findViewById(R.id.joined_meet_layout);
		invitedMeetLayout = (LinearLayout) v
				.findViewById(R.id.invited_meet_layout);

		sendingMeetTitle = (TextView) v.findViewById(R.id.sending_meet_title);
		signUpMeetTitle = (TextView) v.findViewById(R.id.sign_up_meet_title);
		joinedMeetTitle = (TextView) v.findViewById(R.id.joined_meet_title);
		invitedMeetTitle = (TextView) v.findViewById(R.id.invited_meet_title);

		sendingMeetLayout.setOnClickListener(this);
		signUpMeetLayout.setOnClickListener(this);
		joinedMeetLayout.setOnClickListener(this);
		invitedMeetLayout.setOnClickListener(this);
		invitedNewBadge = (TextView) v.findViewById(R.id.invited_new);
	}

	// helpPhone itself takes no clicks. Tapping helpLayout dials whatever text helpPhone shows.
	private void bindOrderViews(View v) {

		orderLayout = (LinearLayout) v.findViewById(R.id.order_layout);
		orderLayout.setOnClickListener(this);
		feedbackPackageLayout = (LinearLayout) v
				.findViewById(R.id.feedback_package_layout);
		feedbackPackageLayout.setOnClickListener(this);
		giftBoxLayout = (LinearLayout) v.findViewById(R.id.gitf_box_layout);
		giftBoxLayout.setOnClickListener(this);
		helpLayout = (LinearLayout) v.findViewById(R.id.help_layout);
		helpLayout.setOnClickListener(this);
		helpPhone = (TextView) v.findViewById(R.id.help_phone);
	}

	// Only the two skill names take clicks. The level rows are kept hidden by setSkillInfo and
	// applySkillName.
	private void bindSkillViews(View v) {
		skillSwitch = (ToggleButton) v.findViewById(R.id.skill_switch);
		mySkillLine = v.findViewById(R.id.my_zone_skill_line);
		skillFirstLayout = (LinearLayout) v
				.findViewById(R.id.skill_first_layout);
		skillFirst = (TextView) v.findViewById(R.id.skill_first);
		firstSkillLevelLayout = (LinearLayout) v
				.findViewById(R.id.first_skill_level_layout);
		firstSkillCurrentLevel = (TextView) v
				.findViewById(R.id.first_skill_current_level);
		firstLevelImage = (ImageView) v.findViewById(R.id.first_level_image);
		firstSkillNextLevel = (TextView) v
				.findViewById(R.id.first_skill_next_level);
		firstLevelSummary = (TextView) v.findViewById(R.id.first_level_summary);
		skillFirst.setOnClickListener(this);

		skillSecondLayout = (LinearLayout) v
				.findViewById(R.id.skill_second_layout);
		skillSecond = (TextView) v.findViewById(R.id.skill_second);
		secondSkillLevelLayout = (LinearLayout) v
				.findViewById(R.id.second_skill_level_layout);
		secondSkillCurrentLevel = (TextView) v
				.findViewById(R.id.second_skill_current_level);
		secondLevelImage = (ImageView) v.findViewById(R.id.second_level_img);
		secondSkillNextLevel = (TextView) v
				.findViewById(R.id.sencond_skill_next_level);
		secondLevelSummary = (TextView) v
				.findViewById(R.id.second_level_summary);
		skillSecond.setOnClickListener(this);

	}

	// Tapping either card or its charge button calls handleOrderClick for that card's order;
	// ktvSetMore opens the full order list.
	private void bindKtvViews(View v) {
		ktvSetFirstLayout = (LinearLayout) v
				.findViewById(R.id.ktv_set_first_layout);
		ktvSetFirstImage = (ImageView) v.findViewById(R.id.ktv_set_first_img);
		ktvSetFirstName = (TextView) v.findViewById(R.id.ktv_set_first_name);
		ktvSetFirstPrice = (TextView) v.findViewById(R.id.ktv_set_first_price);
		ktvSetFirstType = (TextView) v.findViewById(R.id.ktv_set_first_type);
		ktvSetFirstCharge = (TextView) v
				.findViewById(R.id.ktv_set_first_charge);

		ktvSetSecondLine = (View) v.findViewById(R.id.ktv_set_second_line);
		ktvSetSecondLine2 = (View) v.findViewById(R.id.ktv_set_second_line2);
		ktvSetSecondLine1 = (View) v.findViewById(R.id.ktv_set_second_line1);
		ktvSetSecondLine3 = (View) v.findViewById(R.id.ktv_set_second_line3);

		ktvSetSecondLayout = (LinearLayout) v
				.findViewById(R.id.ktv_set_second_layout);
		ktvSetSecondImage = (ImageView) v.findViewById(R.id.ktv_set_second_img);
		ktvSetSecondName = (TextView) v.findViewById(R.id.ktv_set_second_name);
		ktvSetSecondPrice = (TextView) v
				.findViewById(R.id.ktv_set_second_price);
		ktvSetSecondType = (TextView) v.findViewById(R.id.ktv_set_second_type);
		ktvSetSecondCharge = (TextView) v
				.findViewById(R.id.ktv_set_second_charge);
		ktvSetMore = (TextView) v.findViewById(R.id.ktv_set_more);

		ktvSetSecondLayout.setOnClickListener(this);
		ktvSetFirstLayout.setOnClickListener(this);

		ktvSetFirstCharge.setOnClickListener(this);
		ktvSetSecondCharge.setOnClickListener(this);
		ktvSetMore.setOnClickListener(this);
	}

	// Meet rows do nothing until a zone load has succeeded, because getZoneInfo returns null
	// before that.
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_image:
		case R.id.my_info_edit:
			ActivityUtil.startActivity(context, SetUserInfoActivity.class);
			break;
		case R.id.my_setting_layout:
		case R.id.my_setting:
			ActivityUtil.startActivity(context, UserSetActivity.class);
			break;
		case R.id.sending_meet_layout:
			if (getZoneInfo() == null) {
				return;
			} else if (getZoneInfo().getMeet_count().getMyMeetCount() > 0) {
				Intent checkInIntent = new Intent(context,
						GetMeetsActivity.class);
				checkInIntent.putExtra("meetTag", "1");
				checkInIntent.putExtra("user_id",
						UserAccountInfo.getCurrentAccount().getUserId());
				context.startActivity(checkInIntent);
			}
			break;
		case R.id.sign_up_meet_layout:
			if (getZoneInfo() == null) {
				return;
			} else if (getZoneInfo().getMeet_count().getApplyMeetCount() > 0) {
				Intent checkInIntent = new Intent(context,
						GetMeetsActivity.class);
				checkInIntent.putExtra("meetTag", "5");
				checkInIntent.putExtra("user_id",
						UserAccountInfo.getCurrentAccount().getUserId());
				context.startActivity(checkInIntent);
			}
			break;
		case R.id.joined_meet_layout:
			if (getZoneInfo() == null) {
				return;
			} else if (getZoneInfo().getMeet_count().getJoinedMeetCount() > 0) {
				Intent checkInIntent = new Intent(context,
						GetMeetsActivity.class);
				checkInIntent.putExtra("meetTag", "2");
				checkInIntent.putExtra("user_id",
						UserAccountInfo.getCurrentAccount().getUserId());
				context.startActivity(checkInIntent);
			}
			break;
		// Opening the invited list hides the badge and clears the stored flag, so showZoneInfo
		// will not bring the badge back.
		case R.id.invited_meet_layout:
			if (getZoneInfo() == null) {
				return;
			} else if (getZoneInfo().getMeet_count().getInvitedMeetCount() > 0) {
				setInvitedBadge(false);
				PreferencesUtils.putBoolean(
						XmppApplication.getAppContext(), meetInviteKey, false);
				Intent checkInIntent = new Intent(context,
						GetMeetsActivity.class);
				checkInIntent.putExtra("meetTag", "7");
				checkInIntent.putExtra("user_id",
						UserAccountInfo.getCurrentAccount().getUserId());
				context.startActivity(checkInIntent);
			}
			break;

		// Stores pageCode1 as select_page_key before opening the order list with the same
		// mode_key; ktv_set_more does the same.
		case R.id.order_layout:
			PreferencesUtils.putInt(context, "select_page_key", pageCode1);
			Intent orderIntent = new Intent(context, OrderManageActivity.class);
			orderIntent.putExtra("mode_key", pageCode1);
			startActivity(orderIntent);
			break;
		case R.id.feedback_package_layout:
			Intent feedbackPackageIntent = new Intent(context,
					PushPackageActivity.class);
			startActivity(feedbackPackageIntent);
			break;
		case R.id.gitf_box_layout:
			Intent giftBoxIntent = new Intent(context, GiftsBoxActivity.class);
			startActivity(giftBoxIntent);
			break;
		case R.id.help_layout:
			callHelpPhone();
			break;
		// Rebuilds the picker list on every click: it is cleared, then refilled with the names not
		// yet chosen. A slot that shows a name opens the change/delete menu; an empty slot opens
		// the picker in add mode for that slot.
		case R.id.skill_first:
			skillTypes.clear();
			loadSkillTypes();
			String name = skillFirst.getText().toString();
			if (!TextUtils.isEmpty(name)) {
				showSkillOptions(name, pageCode1);
			} else {
				showSkillPicker(filterNewSkills(skillTypes), true, pageCode1);
			}
			break;
		case R.id.skill_second:
			skillTypes.clear();
			loadSkillTypes();
			String nameB = skillSecond.getText().toString();
			if (!TextUtils.isEmpty(nameB)) {
				showSkillOptions(nameB, pageCode2);
			} else {
				showSkillPicker(filterNewSkills(skillTypes), true, pageCode2);
			}
			break;

		// Reachable only while the card is visible. setOrdersInfo shows the first card only when
		// there is at least one order and the second only when there are two, which keeps get(0)
		// and get(1) in range.
		case R.id.ktv_set_first_layout:
		case R.id.ktv_set_first_charge:
			if (getZoneInfo() != null) {
				handleOrderClick(getZoneInfo().getOrders().get(0)
						.getOrders_id(), getZoneInfo().getOrders().get(0)
						.getOrders_status(), pageCode1);
			}
			break;
		case R.id.ktv_set_second_layout:
		case R.id.ktv_set_second_charge:
			if (getZoneInfo() != null) {
				handleOrderClick(getZoneInfo().getOrders().get(1)
						.getOrders_id(), getZoneInfo().getOrders().get(1)
						.getOrders_status(), pageCode2);
			}
			break;

		case R.id.ktv_set_more:
			PreferencesUtils.putInt(context, "select_page_key", pageCode1);
			Intent moreOrderIntent = new Intent(context,
					OrderManageActivity.class);
			moreOrderIntent.putExtra("mode_key", pageCode1);
			startActivity(moreOrderIntent);
			break;

		default:
			break;
		}
	}

	// ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
	// needed. An empty label does nothing, and a device without a dialer only logs the error.
	private void callHelpPhone() {
		String phoneNumber = helpPhone.getText().toString();
		if ((phoneNumber != null) && (phoneNumber.length() > 0)) {
			Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + phoneNumber));
			try {
				startActivity(phoneIntent);
			} catch (ActivityNotFoundException e) {
				Log.e("callPhone", "ActivityNotFoundException--------e=" + e);
			}
		}
	}

	// Status 101 shows the progress dialog and fetches the order, so that the typeCode102 reply
	// can open ConfirmPaymentActivity. Statuses 102, 104 to 107 and 109 open OrderDetailsActivity
	// with get_order_id and action_mode my_info_mode. Any other status does nothing. Both page ids
	// lead to the same call.
	private void handleOrderClick(int orderId, int orderStatus,
			int currentPageId) {
		switch (orderStatus) {
		case 101:
			progressDialog.show();
			if (currentPageId == pageCode1) {
				fetchOrderDetails(orderId);
			} else if (currentPageId == pageCode2) {
				fetchOrderDetails(orderId);
			}
			break;
		case 102:
		case 104:
		case 105:
		case 106:
		case 107:
		case 109:
			Intent intent = new Intent(context, OrderDetailsActivity.class);
			if (currentPageId == pageCode1) {
				intent.putExtra("get_order_id", orderId);
			} else if (currentPageId == pageCode2) {
				intent.putExtra("get_order_id", orderId);
			}
			intent.putExtra("action_mode", "my_info_mode");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	// Entry point for the first load. Without a network it only shows a toast and sends no
	// request.
	private void requestZoneData() {
		boolean isNetWorkAvaliable = Network
				.isNetworkAvailable(getActivity());
		if (isNetWorkAvaliable == false) {
			TipsToast.showWithText(getActivity(), 0, "亲，检查网络连接喔!");
		} else {
			setLoadState(modeCode1);
			fetchZoneInfo();
		}

	}

	// Sends user_info holding user_id on a new thread; the reply comes back through handler as
	// eventCode600 or eventCode700. Each call starts its own thread, so quick refreshes can
	// overlap and reply in any order.
	private void fetchZoneInfo() {
		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject getUser = new JSONObject();
			getUser.put("user_id", userId);
			jsonObject.put("user_info", getUser);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new Thread(new FetchZoneInfo(jsonObject)).start();
	}

	// Runs off the UI thread and touches no views; it only posts a Message.
	class FetchZoneInfo implements Runnable {
		JSONObject json;

		public FetchZoneInfo(JSONObject json) {
			this.json = json;
		}

		public void run() {
			String data = HttpPostJson.postJson(Constants.GET_USER_SPACE_INFO_V3_URL,
					json);
			// A null response is reported as eventCode700, like a parse failure.
			if (data != null) {
				Log.e("getUserInfo", "data" + data);
				Message message = new Message();
				try {
					JSONObject mjObject = new JSONObject(data.toString());
					JSONObject status = mjObject.getJSONObject("result_info");
					String ret_code = status.getString("ret_code");
					String ret_msg = status.getString("ret_msg");
					// ret_code "0" means success; any other code sends ret_msg as the toast text.
					// If parsing yields no ZoneInfo, the message goes out with what still 0, and
					// the handler passes it on to zoneHandler.
					if ("0".equals(ret_code)) {
						BaseEntity baseEntity = JacksonUtils.parseJson(
								data.toString(), ZoneInfo.class);
						ZoneInfo zoneInfo = null;
						if ((baseEntity != null)
								&& (baseEntity instanceof ZoneInfo)) {
							zoneInfo = (ZoneInfo) baseEntity;
						}
						if (zoneInfo != null) {
							message.obj = zoneInfo;
							message.what = eventCode600;
						}
					} else {
						message.obj = ret_msg;
						message.what = eventCode700;
					}
				} catch (Exception e) {
					message.obj = e.getMessage();
					message.what = eventCode700;
				}
				handler.sendMessage(message);
			} else {
				Message message = new Message();
				message.what = eventCode700;
				message.obj = "获取信息异常";
				handler.sendMessage(message);
			}
		}
	}

	// Order matters: setSkillInfo ends by hiding both skill slots, and setSkillSwitch then sets
	// their final visibility from the switch state. The invited badge follows the stored flag only
	// when the invited count is above zero; otherwise it keeps its current state.
	void showZoneInfo(ZoneInfo zoneInfo) {
		Log.e("setData", "enter");
		setPhotoData(zoneInfo);
		setMeetCounts(zoneInfo);
		setSkillInfo(zoneInfo);
		setSkillSwitch(zoneInfo);
		setOrdersInfo(zoneInfo);

		if (zoneInfo.getMeet_count().getInvitedMeetCount() > 0) {
			setInvitedBadge(PreferencesUtils.getBooleanOrDefault(
					getActivity(), meetInviteKey, false));
		}
	}

	void setZoneInfo(ZoneInfo zoneInfo) {
		this.zoneInfo = zoneInfo;
	}

	private ZoneInfo getZoneInfo() {
		return zoneInfo;
	}

	// Example: five photos give photoUrlList and photoIdList five entries each, photoCount 5, and
	// a grid of the first four URLs with no add cell. Two photos give a grid of two URLs plus
	// add_photo. A null photo list counts as zero photos.
	void setPhotoData(ZoneInfo zoneInfo) {
		if (zoneInfo.getUser_photos() == null) {
			photoCount = 0;
		} else {
			photoCount = zoneInfo.getUser_photos().size();
		}
		photoUrlList.clear();
		for (int i = 0; i < photoCount; i++) {
			photoUrlList.add(zoneInfo.getUser_photos().get(i).getPic_url());
			photoIdList.add(zoneInfo.getUser_photos().get(i).getPic_id() + "");
		}

		List<ZonePhoto> straList = null;
		if (zoneInfo.getUser_photos() != null) {
			straList = zoneInfo.getUser_photos();
		}
		int length = 0;
		if (straList != null) {
			length = straList.size();
		}
		Log.e(LogTag, "enter length=" + length);
		// Rebuilds the ids from the same list, so photoIdList ends with exactly one id per photo,
		// in server order.
		photoIdList.clear();
		for (int i = 0; i < length; i++) {
			photoIdList.add(straList.get(i).getPic_id() + "");
		}

		photoUrls.clear();
		for (int i = 0; ((i < length) && (i < 4)); i++) {
			photoUrls.add(straList.get(i).getPic_url());
		}
		Log.e("setGridViewData", "  photoList.size()=" + photoUrls.size());
		showPhotoGrid(photoUrls);
	}

	// Appends the add_photo cell only when there are fewer than four photos, so the grid holds one
	// to four cells. The adapter is built once, with a cell width of (screenWidth - 100) / 4; a
	// 1080 px screen gives 245. Later loads replace its data and notify it.
	void showPhotoGrid(ArrayList<String> photos) {
		Log.e("Handler", " photos.size()=" + photos.size());
		if (photos.size() < 4) {
			photos.add("add_photo");
		}
		if (photos.size() > 0) {
			Log.e("Handler", " screenWidth=" + screenWidth + " screenHeight="
					+ screenHeight);
			if (photoAdapter == null) {
				int kItemWidth = (screenWidth - 100) / 4;
				photosGrid.setVerticalSpacing(defaultSpacing);
				photosGrid.setHorizontalSpacing(defaultSpacing);
				photosGrid.setPadding(defaultSpacing, defaultSpacing,
						defaultSpacing, defaultSpacing);
				photoAdapter = new PhotoGridViewAdapter(
						XmppApplication.getAppContext(), photos, kItemWidth);
				photosGrid.setAdapter(photoAdapter);
			} else {
				photoAdapter.setPhotos(photos);
				photoAdapter.notifyDataSetChanged();
			}
		}
	}

	// Each count is shown in parentheses after its label, for example 已发起的约局 (3).
	void setMeetCounts(ZoneInfo zoneInfo) {
		sendingMeetTitle.setText("已发起的约局 (" + zoneInfo.getMeet_count()
				.getMyMeetCount() + ")");
		signUpMeetTitle.setText("已报名的约局 (" + zoneInfo.getMeet_count()
				.getApplyMeetCount() + ")");
		joinedMeetTitle.setText("参加过的约局 (" + zoneInfo.getMeet_count()
				.getJoinedMeetCount() + ")");
		invitedMeetTitle.setText("被邀请的约局 (" + zoneInfo.getMeet_count()
				.getInvitedMeetCount() + ")");
	}

	// skill_open 2 means the switch is on. The first slot then always shows, and the second only
	// when at least one skill exists, so an empty first slot acts as the add button. The listener
	// is attached after setChecked, so this initial state sends no change to the server.
	void setSkillSwitch(ZoneInfo zoneInfo) {
		int skillOpen = zoneInfo.getUser_info().getSkill_open();
		int skillNumber = zoneInfo.getUser_info().getSkills().size();
		Log.e(LogTag, "  skillOpen=" + skillOpen + " size=" + skillNumber);
		if (skillOpen == 2) {
			skillSwitch.setChecked(true);
			if (skillNumber >= 1) {
				skillFirstLayout.setVisibility(View.VISIBLE);
				skillSecondLayout.setVisibility(View.VISIBLE);
			} else if (skillNumber < 1) {
				skillFirstLayout.setVisibility(View.VISIBLE);
				skillSecondLayout.setVisibility(View.GONE);
			}
			mySkillLine.setVisibility(View.VISIBLE);
		} else {
			skillSwitch.setChecked(false);
			skillFirstLayout.setVisibility(View.GONE);
			skillSecondLayout.setVisibility(View.GONE);
			mySkillLine.setVisibility(View.GONE);
		}
		skillSwitch.setOnCheckedChangeListener(skillCheckListener);
	}

	// Fills selectedSkillNames from all skills and writes the first two names into the slots. One
	// skill leaves the second slot as the add button; no skills clear the first slot. The
	// visibility chosen here is overridden at the end and again by setSkillSwitch, which runs
	// after this in showZoneInfo.
	private void setSkillInfo(ZoneInfo zoneInfo) {
		List<ZoneSkills> skills = zoneInfo.getUser_info().getSkills();
		int size = skills.size();
		selectedSkillNames.clear();
		for (int i = 0; i < size; i++) {
			selectedSkillNames.add(skills.get(i).getSkill_name());
		}
		Log.e(LogTag, "setSkillInfo enter size=" + size);
		if (size == 1) {
			ZoneSkills mySkill = skills.get(0);
			skillFirst.setText(mySkill.getSkill_name());
			skillFirst.setBackgroundResource(R.drawable.skill_bg);
			skillFirstLayout.setVisibility(View.VISIBLE);
			skillSecondLayout.setVisibility(View.VISIBLE);
			skillSecond.setBackgroundResource(R.drawable.ic_add_skill);
		} else if (size >= 2) {
			ZoneSkills skillA = skills.get(0);
			skillFirst.setText(skillA.getSkill_name());
			skillFirst.setBackgroundResource(R.drawable.skill_bg);
			skillFirstLayout.setVisibility(View.VISIBLE);
			ZoneSkills skillB = skills.get(1);
			skillSecond.setText(skillB.getSkill_name());
			skillSecond.setBackgroundResource(R.drawable.skill_bg);
			skillSecondLayout.setVisibility(View.VISIBLE);
		} else {
			if (size < 1) {
				skillFirst.setText("");
				skillFirst.setBackgroundResource(R.drawable.ic_add_skill);
				firstSkillLevelLayout.setVisibility(View.GONE);
				skillFirstLayout.setVisibility(View.VISIBLE);
				skillSecondLayout.setVisibility(View.GONE);
			}
		}
		// The level rows are hidden on every load, whatever the skill count.
		firstSkillLevelLayout.setVisibility(View.GONE);
		secondSkillLevelLayout.setVisibility(View.GONE);

		skillFirstLayout.setVisibility(View.GONE);
		skillSecondLayout.setVisibility(View.GONE);

	}

	// The level is value / 3 in integer division. Value 7 gives LV2, next LV3, and the text
	// 已有7人认可你的技能; values 0 to 2 give LV0.
	private void setSkillLevels(int level, int value, int pageIndex) {
		switch (pageIndex) {
		case pageCode1:
			firstSkillCurrentLevel.setText("LV" + value / 3);
			firstSkillNextLevel.setText("LV" + (value / 3 + 1));
			firstLevelSummary.setText("已有" + value + "人认可你的技能");
			break;
		case pageCode2:
			secondSkillCurrentLevel.setText("LV" + value / 3);
			secondSkillNextLevel.setText("LV" + (value / 3 + 1));
			secondLevelSummary.setText("已有" + value + "人认可你的技能");
			break;

		default:
			break;
		}
	}

	// Only the first two orders are drawn. One order shows the first card and hides the separator
	// and second card; two or more show both; none hides both cards and their lines. An empty shop
	// photo path falls back to friends_img; otherwise the path is appended to RESOURCE_URL_ALT.
	void setOrdersInfo(ZoneInfo zoneInfo) {
		List<ZoneOrder> orders = zoneInfo.getOrders();
		int size = orders.size();
		Log.e(LogTag, "setOrdersInfo enter size=" + size);
		if (size == 1) {
			ktvSetFirstLayout.setVisibility(View.VISIBLE);

			ktvSetSecondLine.setVisibility(View.GONE);

			ktvSetSecondLayout.setVisibility(View.GONE);

			String avatar = orders.get(0).getShop_info().getPhoto_url();
			if (!TextUtils.isEmpty(avatar)) {
				ImageLoader.getInstance().displayImage(
						Constants.RESOURCE_URL_ALT + avatar, ktvSetFirstImage,
						imageOptions);
			} else {
				ktvSetFirstImage.setImageResource(R.drawable.friends_img);
			}
			ktvSetFirstName.setText(orders.get(0).getPackage_info()
					.getPackage_name());
			ktvSetFirstPrice.setText(orders.get(0).getOrders_money() + "");
			int status = orders.get(0).getOrders_status();
			setOrderStatus(orders, status, pageCode1);
		} else if (size >= 2) {
			ktvSetFirstLayout.setVisibility(View.VISIBLE);

			ktvSetSecondLine.setVisibility(View.VISIBLE);

			ktvSetSecondLayout.setVisibility(View.VISIBLE);

			String avatarA = orders.get(0).getShop_info().getPhoto_url();
			if (!TextUtils.isEmpty(avatarA)) {
				ImageLoader.getInstance().displayImage(
						Constants.RESOURCE_URL_ALT + avatarA, ktvSetFirstImage,
						imageOptions);
			} else {
				ktvSetFirstImage.setImageResource(R.drawable.friends_img);
			}
			ktvSetFirstName.setText(orders.get(0).getPackage_info()
					.getPackage_name());
			ktvSetFirstPrice.setText(orders.get(0).getOrders_money() + "");
			int statusA = orders.get(0).getOrders_status();
			Log.e(LogTag, "setOrdersInfo enter avatarA=" + avatarA);
			Log.e(LogTag,
					"setOrdersInfo enter ktvSetFirstName="
							+ orders.get(0).getPackage_info().getPackage_name()
							+ " ktvSetFirstPrice="
							+ orders.get(0).getOrders_money());
			setOrderStatus(orders, statusA, pageCode1);

			String avatarB = orders.get(1).getShop_info().getPhoto_url();
			if (!TextUtils.isEmpty(avatarB)) {
				ImageLoader.getInstance().displayImage(
						Constants.RESOURCE_URL_ALT + avatarB,
						ktvSetSecondImage, imageOptions);
			} else {
				ktvSetSecondImage.setImageResource(R.drawable.friends_img);
			}
			ktvSetSecondName.setText(orders.get(1).getPackage_info()
					.getPackage_name());
			ktvSetSecondPrice.setText(orders.get(1).getOrders_money() + "");
			int statusB = orders.get(1).getOrders_status();
			Log.e(LogTag, "setOrdersInfo enter avatarB=" + avatarB);
			Log.e(LogTag,
					"setOrdersInfo enter ktvSetSecondName="
							+ orders.get(1).getPackage_info().getPackage_name()
							+ " ktvSetSecondPrice="
							+ orders.get(1).getOrders_money());
			setOrderStatus(orders, statusB, pageCode2);
		} else if (size < 1) {
			ktvSetFirstLayout.setVisibility(View.GONE);

			ktvSetSecondLine.setVisibility(View.GONE);

			ktvSetSecondLine1.setVisibility(View.GONE);

			ktvSetSecondLayout.setVisibility(View.GONE);
		}
	}

	// Writes the status label into the card chosen by currentPageId. Only 101 shows the charge
	// button, labelled 去付款; the other listed statuses clear and hide it. A status not listed
	// leaves the card's label and button as they were.
	private void setOrderStatus(List<ZoneOrder> orders, int status,
			int currentPageId) {
		switch (status) {
		case 101:
			if (currentPageId == pageCode1) {
				ktvSetFirstType.setText("待付款");
				ktvSetFirstCharge.setText("去付款");
				ktvSetFirstCharge.setVisibility(View.VISIBLE);
			} else if (currentPageId == pageCode2) {
				ktvSetSecondType.setText("待付款");
				ktvSetSecondCharge.setText("去付款");
				ktvSetSecondCharge.setVisibility(View.VISIBLE);
			}
			break;
		case 102:
			if (currentPageId == pageCode1) {
				ktvSetFirstType.setText("订单已过期");
				ktvSetFirstCharge.setText("");
				ktvSetFirstCharge.setVisibility(View.GONE);
			} else if (currentPageId == pageCode2) {
				ktvSetSecondType.setText("订单已过期");
				ktvSetSecondCharge.setText("");
				ktvSetSecondCharge.setVisibility(View.GONE);
			}
			break;
		case 104:
			if (currentPageId == pageCode1) {
				ktvSetFirstType.setText("未使用");
				ktvSetFirstCharge.setText("");
				ktvSetFirstCharge.setVisibility(View.GONE);
			} else if (currentPageId == pageCode2) {
				ktvSetSecondType.setText("未使用");
				ktvSetSecondCharge.setText("");
				ktvSetSecondCharge.setVisibility(View.GONE);
			}
			break;
		case 105:
			if (currentPageId == pageCode1) {
				ktvSetFirstType.setText("验证码");
				ktvSetFirstCharge.setText("");
				ktvSetFirstCharge.setVisibility(View.GONE);
			} else if (currentPageId == pageCode2) {
				ktvSetSecondType.setText("验证码");
				ktvSetSecondCharge.setText("");
				ktvSetSecondCharge.setVisibility(View.GONE);
			}
			break;
		case 106:
			if (currentPageId == pageCode1) {
				ktvSetFirstType.setText("退款中");
				ktvSetFirstCharge.setText("");
				ktvSetFirstCharge.setVisibility(View.GONE);
			} else if (currentPageId == pageCode2) {
				ktvSetSecondType.setText("退款中");
				ktvSetSecondCharge.setText("");
				ktvSetSecondCharge.setVisibility(View.GONE);
			}
			break;
		case 107:
			if (currentPageId == pageCode1) {
				ktvSetFirstType.setText("已使用");
				ktvSetFirstCharge.setText("");
				ktvSetFirstCharge.setVisibility(View.GONE);
			} else if (currentPageId == pageCode2) {
				ktvSetSecondType.setText("已使用");
				ktvSetSecondCharge.setText("");
				ktvSetSecondCharge.setVisibility(View.GONE);
			}
			break;
		case 109:
			if (currentPageId == pageCode1) {
				ktvSetFirstType.setText("退款成功");
				ktvSetFirstCharge.setText("");
				ktvSetFirstCharge.setVisibility(View.GONE);
			} else if (currentPageId == pageCode2) {
				ktvSetSecondType.setText("退款成功");
				ktvSetSecondCharge.setText("");
				ktvSetSecondCharge.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	// Item 0 runs savePhotoAt, item 1 opens the pager, and item 2 deletes after a network check.
	// position is the grid position, which matches the full lists for the first four photos.
	void showPhotoMenu(final int position) {
		String[] items = new String[] { "设为头像", "查看大图", "删除" };
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(
				getActivity());
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					savePhotoAt(position);
					break;
				case 1:
					openPhotoPager(position);
					break;
				case 2:
					if (Network.isNetworkAvailable(getActivity())) {
						deletePhotoAt(position);
					} else {
						TipsToast.showWithText(getActivity(), 0,
								"亲，检查网络连接喔!");
					}
					break;

				default:
					break;
				}
			}
		});
		builder.show();
	}

	void savePhotoAt(final int position) {
		downloadPhoto(position);
	}

	// Reads the URL on the UI thread before starting the worker. The worker runs ZoneFragment$7
	// and then posts eventCode1100 to reload; the handler's 1100 case does not read the URL placed
	// in obj.
	void downloadPhoto(final int position) {
		final String imageUrl = photoUrlList.get(position);
		new Thread(new Runnable() {
			@Override
			public void run() {
				new ZoneFragment$7(ZoneFragment.this, imageUrl).run();
				Message message = Message.obtain();
				message.obj = imageUrl;
				message.what = eventCode1100;
				handler.sendMessage(message);
			}
		}).start();
	}

	// Posts eventCode1100 from a new thread, which makes the handler reload the zone.
	final void loadPhotoList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(eventCode1100);
			}
		}).start();
	}

	// All extras are strings: three photos tapped at position 1 send picture_count "3" and
	// view_index "1".
	void openPhotoPager(int position) {
		Intent intent = new Intent(getActivity(), PhotoPager.class);
		intent.putExtra("view_tag", "1");
		intent.putExtra("uesr_id", userId);

		intent.putExtra("picture_count", photoCount + "");
		intent.putExtra("view_index", position + "");
		Log.e("imageIdList", "myId: " + userId + " pictureCount=" + photoCount);
		Log.e("imageIdList", "myId: " + userId + " position=" + position);
		startActivity(intent);
	}

	// Sends pic_infos as a one-element array holding the photo's pic_id. Success posts
	// eventCode1000 with the index in arg1, which shows the success toast and reloads. Any failure
	// posts eventCode200 with a toast text.
	private void deletePhotoAt(final int index) {
		final JSONObject object = new JSONObject();
		Log.e("imageIdList",
				"position: " + index + " imgId.size=" + photoIdList.size());
		try {
			JSONArray json = new JSONArray();
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("pic_id", photoIdList.get(index));
			json.put(jsonObj);
			object.putOpt("pic_infos", json);
			Log.e("imageIdList", "json: " + object);
		} catch (Exception e) {
			e.printStackTrace();
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = Constants.DELETE_PICTURE_BY_PIC_ID_LIST_URL;
				String data = HttpPostJson.postJson(url, object);
				Message message = new Message();
				if (data != null) {
					Log.e("delete", "data" + data);
					try {
						JSONObject mjObject = new JSONObject(data.toString());
						JSONObject status = mjObject
								.getJSONObject("result_info");
						String ret_code = status.getString("ret_code");
						String ret_msg = status.getString("ret_msg");
						if ("0".equals(ret_code)) {
							message.obj = "删除照片成功";
							message.arg1 = index;
							message.what = eventCode1000;
						} else {
							message.obj = ret_msg;
							message.what = eventCode200;
						}
					} catch (Exception e) {
						message.obj = e.getMessage();
						message.what = eventCode200;
					}
				} else {
					message.obj = "照片删除失败";
					message.what = eventCode200;
				}
				handler.sendMessage(message);
			}
		}).start();
	}

	// The gallery uses request code 0 and the camera request code 1; onActivityResult tells the
	// two apart by those codes.
	void showPhotoSourceChooser(final int requestCode) {
		String[] items = new String[] { "选择本地图片", "拍照" };
		new CustomAlertDialog.Builder(getActivity())
				.setTitle("选择图片")
				.setItems(items,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									pickPhotoFromGallery();
									break;
								case 1:
									takePhoto();
									break;
								}
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	// Uses request code 0. A device without a picker only logs the error.
	final void pickPhotoFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		try {
			startActivityForResult(intent, 0);
		} catch (ActivityNotFoundException e) {
			Log.e("choosePhoto", "ActivityNotFoundException e=" + e);
		}
	}

	// The camera writes the full image to cameraFilePath (IMG_, userId, current milliseconds,
	// .jpeg) through EXTRA_OUTPUT. onActivityResult reads the image back through that field, not
	// from the returned Intent. Without mounted external storage, only a toast appears.
	final void takePhoto() {
		if (Toolscenter.isExternalStorageMounted()) {
			try {
				File photoDir = new File(photoDirPath);
				File file;
				long nowTime = System.currentTimeMillis();
				if (!photoDir.exists()) {
					photoDir.mkdirs();
				}
				Intent takePhotoIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				cameraFilePath = photoDirPath + "/IMG_" + userId + "_" + nowTime
						+ ".jpeg";
				file = new File(cameraFilePath);
				Uri tmpUri = Uri.fromFile(file);
				Log.e("path", "拍照路径1：" + file.getAbsolutePath());
				takePhotoIntent.putExtra("orientation", 1);
				takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, tmpUri);
				startActivityForResult(takePhotoIntent, 1);
			} catch (ActivityNotFoundException e) {
			}
		} else {
			TipsToast.showWithText(getActivity(), 0, "请检查手机SD卡 !");
		}
	}

	// The name is IMG_ plus the local date and time to the second plus .jpeg, so two saves within
	// one second get the same name and the later one overwrites the earlier.
	private String createImageFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		String imgName = dateFormat.format(date) + imageSuffix;
		return imgName;
	}

	// Only RESULT_OK is handled. Code 0 needs the returned Intent to read the picked URI. Code 1
	// ignores the Intent, decodes the camera file downsampled toward 720 by 720, and saves it in
	// camera mode 200. Other codes fall through.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:
				if (data != null) {
					handlePickedImage(data);
				}
				break;

			case 1:
				Bitmap bitmap = UploadPhotoUtils.decodeSampledFile(
						cameraFilePath, 720, 720);
				saveCroppedBitmap(bitmap, 200);
				break;

			default:
				break;
			}
		}
	}

	// A URI with an authority is resolved through the content resolver to the file path in its
	// DATA column; a URI without one is treated as a plain file path. A null cursor shows a toast
	// and stops. An exception during the query is swallowed, which leaves the path empty for the
	// decode.
	private void handlePickedImage(Intent data) {
		Uri uri = data.getData();
		String imagePath = "";
		Log.e(LogTag, "uri.getPath() : " + uri.getPath());
		if (!TextUtils.isEmpty(uri.getAuthority())) {
			Cursor cursor = null;
			try {
				cursor = getActivity().getContentResolver().query(uri,
						new String[] { MediaStore.Images.Media.DATA }, null,
						null, null);
				if (null == cursor) {
					TipsToast.create(getActivity(), "添加照片到相册失败。", 0)
							.show();
					return;
				} else {
					cursor.moveToFirst();
					imagePath = cursor
							.getString(cursor
									.getColumnIndex(MediaStore.Images.Media.DATA));
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			Log.e(LogTag, "ImagePath : " + imagePath);
			Bitmap bitmap = UploadPhotoUtils.decodeSampledFile(imagePath, 720,
					720);
			saveCroppedBitmap(bitmap, 100);
		} else {
			imagePath = uri.getPath();
			Bitmap bitmap = UploadPhotoUtils.decodeSampledFile(imagePath, 720,
					720);
			saveCroppedBitmap(bitmap, 100);
		}

	}

	// Mode 100 sends key_type 1 with request code 2; any other mode sends key_type 2 with request
	// code 3.
	public void startCropImage(Uri originalUri, int mode) {
		int requestCodeValue = 2;
		Intent intent = new Intent();
		intent.setClass(getActivity(), CropImgActivity.class);
		intent.putExtra("key_uri", originalUri.toString());
		if (mode == 100) {
			intent.putExtra("key_type", 1);
		} else {
			intent.putExtra("key_type", 2);
			requestCodeValue = 3;
		}
		try {
			startActivityForResult(intent, requestCodeValue);
		} catch (ActivityNotFoundException e) {
			Log.e("startPhotoZoom", "ActivityNotFoundException--------e=" + e);
		}
	}

	// Does nothing for a null bitmap, for example when decoding failed. savedPhotoPath is set
	// first, because saveBitmapToFile and the upload step both read it.
	private void saveCroppedBitmap(Bitmap bitmap, int mode) {
		if (bitmap != null) {
			setSavedPhotoPath(userCheckDir + createImageFileName());
			// Mode 200 marks a camera shot: the bitmap is rotated by the angle read from the
			// camera's original file before the copy is saved, and that original file is deleted.
			// Gallery picks (mode 100) are used as decoded.
			if (mode == 200) {
				bitmap = BitmapUtil.rotateBitmap(bitmap,
						BitmapUtil.getPictureDegree(cameraFilePath));
				UploadPhotoUtils.deleteFile(cameraFilePath);
			}
			saveBitmapToFile(bitmap, userCheckDir, getSavedPhotoPath());
			uploadBitmap(bitmap);
		}
	}

	private void uploadBitmap(Bitmap bitmap) {
		// ZoneFragment$12 uploads the file saved at getSavedPhotoPath() to the album, then
		// eventCode1100 re-fetches zone info. The bitmap itself is not used here.
		new Thread(new Runnable() {
			@Override
			public void run() {
				new ZoneFragment$12(ZoneFragment.this).run();
				handler.sendEmptyMessage(eventCode1100);
			}
		}).start();
	}

	private void setSavedPhotoPath(String savedPhotoPath) {
		this.savedPhotoPath = savedPhotoPath;
	}

	final String getSavedPhotoPath() {
		return savedPhotoPath;
	}

	// Creates the folder when it is missing and writes a quality-100 JPEG. Returns false only when
	// opening or writing the stream throws; a compress call that returns false still yields true.
	boolean saveBitmapToFile(Bitmap bitmap, String _path,
			String _savedPhotoPath) {
		boolean result = false;
		File savePath = new File(_path);
		if (!savePath.exists()) {
			savePath.mkdirs();
		}
		File file = new File(_savedPhotoPath);
		Uri.fromFile(file);
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(file);
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
				fos.flush();
				fos.close();
			}
			result = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	// Builds one SkillTypes per entry of SKILL_NAMES, taking its id from SKILL_INDEXES at the same
	// index, then appends to skillTypes the entries not already chosen. Callers clear skillTypes
	// first; otherwise each call would add the entries again.
	final void loadSkillTypes() {
		ArrayList<SkillTypes> types = new ArrayList<SkillTypes>();
		for (int i = 0; i < SkillGridViewAdapter.SKILL_NAMES.length; i++) {
			SkillTypes skillType = new SkillTypes();
			skillType.skillID = SkillGridViewAdapter.SKILL_INDEXES[i] + "";
			skillType.skillName = SkillGridViewAdapter.SKILL_NAMES[i];
			types.add(skillType);
		}
		ArrayList<SkillTypes> filterTypes = filterNewSkills(types);
		if (filterTypes.size() > 0) {
			skillTypes.addAll(filterTypes);
		}
	}

	// Each tap acts at once: in add mode the picked entry is added, otherwise it replaces the
	// skill in slot index, and the dialog closes. Item 0 starts checked, but nothing is sent until
	// an item is tapped.
	void showSkillPicker(final ArrayList<SkillTypes> types,
			final boolean addMode, final int index) {
		final CharSequence[] items = new CharSequence[types.size()];
		Log.e(LogTag, " types.size() =" + types.size());
		for (int i = 0; i < types.size(); i++) {
			Log.e(LogTag, " types.get(i).skillName =" + types.get(i).skillName
					+ "  i=" + i);
			items[i] = types.get(i).skillName;
		}
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(
				getActivity());
		builder.setTitle("选择特长").setCancelable(true);
		builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which < types.size()) {
					if (addMode) {
						addSkill(types.get(which));
					} else {
						modifySkill(types.get(which), index);
					}
				}
				dialog.dismiss();
			}
		}).setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	// Sends the new skill's id as skill_type. SkillAddHandler posts eventCode300 with the
	// SkillTypes on success, or eventCode200 with an error text.
	void addSkill(SkillTypes skill) {
		JSONObject jsonObject = new JSONObject();
		JSONObject user_info = new JSONObject();
		try {
			user_info.put("user_id", userId);
			user_info.put("skill_type", skill.skillID);
			jsonObject.put("user_info", user_info);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new Thread(new SkillAddHandler(jsonObject, skill)).start();
	}

	// Unlike the update and delete handlers, a null response here still posts an error, with the
	// text 特长添加失败!.
	class SkillAddHandler implements Runnable {
		JSONObject json;
		SkillTypes skill;

		public SkillAddHandler(JSONObject json, SkillTypes skill) {
			this.json = json;
			this.skill = skill;
		}

		public void run() {
			String data = null;
			data = HttpPostJson.postJson(Constants.ADD_SKILL_FOR_USER_V3_URL, json);
			Log.e("SkillAddHandler", "data" + data);
			Message message = Message.obtain();
			if (data != null) {
				try {
					JSONObject mjObject = new JSONObject(data.toString());
					JSONObject status = mjObject.getJSONObject("result_info");
					String ret_code = status.getString("ret_code");
					String ret_msg = status.getString("ret_msg");
					if ("0".equals(ret_code)) {
						message.obj = skill;
						message.what = eventCode300;
					} else {
						message.obj = ret_msg;
						message.what = eventCode200;
					}
				} catch (Exception e) {
					message.obj = e.getMessage();
					message.what = eventCode200;
				}
			} else {
				String VideoErrorString = "特长添加失败!";
				message.obj = VideoErrorString;
				message.what = eventCode200;
			}
			handler.sendMessage(message);
		}
	}

	// Places the name in the first empty slot. A blank first slot takes it, which also reveals the
	// second slot as the next add button; otherwise a blank second slot takes it. When both slots
	// hold names, the text is left unchanged.
	void applySkillName(String skillName) {
		String nameA = skillFirst.getText().toString();
		String nameB = skillSecond.getText().toString();
		if (TextUtils.isEmpty(nameA)) {
			skillFirst.setText(skillName);
			skillFirst.setBackgroundResource(R.drawable.skill_bg);
			skillSecondLayout.setVisibility(View.VISIBLE);
		} else {
			if (TextUtils.isEmpty(nameB)) {
				skillSecond.setText(skillName);
				skillSecond.setBackgroundResource(R.drawable.skill_bg);
			}
		}
		firstSkillLevelLayout.setVisibility(View.GONE);
		secondSkillLevelLayout.setVisibility(View.GONE);

	}

	// Returns the entries whose skillName is not in selectedSkillNames, in input order; an empty
	// selection returns a copy of the whole list. Example: with names A, B and C and only A
	// chosen, the result holds B and C.
	ArrayList<SkillTypes> filterNewSkills(
			ArrayList<SkillTypes> skillTypes) {
		ArrayList<SkillTypes> filterTypes = new ArrayList<SkillTypes>();
		filterTypes.clear();
		boolean isContain = false;
		int skillsCount = selectedSkillNames.size();
		int size = skillTypes.size();
		Log.e(LogTag, " length=" + skillsCount + " size=" + size);
		if (skillsCount == 0) {
			filterTypes.addAll(skillTypes);
		} else {
			for (int i = 0; i < size; i++) {
				isContain = false;
				for (int j = 0; j < skillsCount; j++) {
					if (skillTypes.get(i).skillName
							.equals(selectedSkillNames.get(j))) {
						isContain = true;
						break;
					}
				}
				if (isContain == false) {
					filterTypes.add(skillTypes.get(i));
				}
			}
		}
		return filterTypes;
	}

	// 更改 opens the picker in change mode for this slot; 删除 removes the slot's skill on the server.
	private void showSkillOptions(String skillName, final int currentPageId) {
		String[] items = new String[] { "更改", "删除" };
		new CustomAlertDialog.Builder(getActivity())
				.setTitle("特长操作")
				.setItems(items,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if (which == 0) {
									showSkillPicker(
											filterNewSkills(skillTypes),
											false, currentPageId);
								} else if (which == 1) {
									removeSkill(currentPageId);
								}
							}
						}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	// Maps the slot's displayed name back to its id through SKILL_NAMES and SKILL_INDEXES. A name
	// not in the table, such as an empty slot, yields "0".
	private String getSkillTypeId(int currentPageId) {
		String skillName = "";
		String skillId = "0";
		if (pageCode1 == currentPageId) {
			skillName = skillFirst.getText().toString();
		} else if (pageCode2 == currentPageId) {
			skillName = skillSecond.getText().toString();
		}
		for (int i = 0; i < SkillGridViewAdapter.SKILL_NAMES.length; i++) {
			if (SkillGridViewAdapter.SKILL_NAMES[i].equals(skillName)) {
				skillId = SkillGridViewAdapter.SKILL_INDEXES[i] + "";
				return skillId;
			}
		}
		return skillId;
	}

	// Removes the slot's current name from selectedSkillNames. It must run before clearSkillSlot,
	// which rewrites the slot text it reads.
	final void removeSkillName(int currentPageId) {
		String skillName = "";
		if (pageCode1 == currentPageId) {
			skillName = skillFirst.getText().toString();
		} else if (pageCode2 == currentPageId) {
			skillName = skillSecond.getText().toString();
		}
		for (int i = 0; i < selectedSkillNames.size(); i++) {
			if (selectedSkillNames.get(i).equals(skillName)) {
				selectedSkillNames.remove(i);
			}
		}
	}

	// The request carries the old skill id, looked up from the slot text, as skill_type and the
	// new id as changeSkill. Success posts eventCode400 with the new SkillTypes and the slot in
	// arg1.
	void modifySkill(SkillTypes skill, final int currentPageId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject user_info = new JSONObject();
		Log.e("amodifySkill", "index: " + currentPageId);
		try {
			user_info.put("user_id", userId);
			user_info.put("skill_type", getSkillTypeId(currentPageId));
			user_info.put("changeSkill", skill.skillID);
			jsonObject.put("user_info", user_info);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new Thread(new SkillUpdateHandler(jsonObject, currentPageId, skill))
				.start();
	}

	// A null response posts nothing, so the slot keeps its old name.
	public class SkillUpdateHandler implements Runnable {

		private JSONObject json;
		private int currentPageId;
		private SkillTypes skill;

		SkillUpdateHandler(JSONObject json, int currentPageId, SkillTypes skill) {
			this.json = json;
			this.currentPageId = currentPageId;
			this.skill = skill;

		}

		@Override
		public void run() {
			String data = null;
			data = HttpPostJson.postJson(Constants.UPDATE_SKILL_URL, json);
			if (data != null) {
				Log.e("SkillUpdateHandler", "data" + data);
				Message message = Message.obtain();
				try {
					JSONObject mjObject = new JSONObject(data.toString());
					JSONObject status = mjObject.getJSONObject("result_info");
					String ret_code = status.getString("ret_code");
					String ret_msg = status.getString("ret_msg");
					if ("0".equals(ret_code)) {
						message.obj = skill;
						message.arg1 = currentPageId;
						message.what = eventCode400;
					} else {
						message.obj = ret_msg;
						message.what = eventCode200;
					}
				} catch (Exception e) {
					message.obj = e.getMessage();
					message.what = eventCode200;
				}
				handler.sendMessage(message);
			}
		}
	}

	// Identifies the skill by the id of the slot's displayed name. Success posts eventCode500 with
	// the slot in arg1.
	final void removeSkill(int currentPageId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject user_info = new JSONObject();
		try {
			user_info.put("user_id", userId);
			user_info.put("skill_type", getSkillTypeId(currentPageId));
			jsonObject.put("user_info", user_info);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new Thread(new SkillDeleteHandler(jsonObject, currentPageId)).start();
	}

	// As with updates, a null response posts nothing and the slot stays as it is.
	public class SkillDeleteHandler implements Runnable {

		private JSONObject json;
		private int currentPageId;

		SkillDeleteHandler(JSONObject json, int currentPageId) {
			this.json = json;
			this.currentPageId = currentPageId;
		}

		@Override
		public void run() {
			String data = null;
			data = HttpPostJson.postJson(Constants.DEL_SKILL_URL, json);
			if (data != null) {
				Log.e("SkillDeleteHandler", "data" + data);
				Message message = Message.obtain();
				try {
					JSONObject mjObject = new JSONObject(data.toString());
					JSONObject status = mjObject.getJSONObject("result_info");
					String ret_code = status.getString("ret_code");
					String ret_msg = status.getString("ret_msg");
					if ("0".equals(ret_code)) {
						message.obj = "删除成功";
						message.arg1 = currentPageId;
						message.what = eventCode500;
					} else {
						message.obj = ret_msg;
						message.what = eventCode200;
					}
				} catch (Exception e) {
					message.obj = e.getMessage();
					message.what = eventCode200;
				}
				handler.sendMessage(message);
			}
		}
	}

	// Clearing the first slot while the second holds a name moves that name up and turns the
	// second slot into the add button. With no second name, the first slot becomes the add button
	// and the second hides. Clearing the second slot only empties it.
	final void clearSkillSlot(int currentPageId) {
		skillFirst.getText().toString();
		String nameB = skillSecond.getText().toString();
		if (pageCode1 == currentPageId) {
			if (!TextUtils.isEmpty(nameB)) {
				skillFirst.setText(nameB);
				skillFirst.setBackgroundResource(R.drawable.skill_bg);
				skillSecond.setText("");
				skillSecond.setBackgroundResource(R.drawable.ic_add_skill);
				skillFirstLayout.setVisibility(View.VISIBLE);
				skillSecondLayout.setVisibility(View.VISIBLE);
			} else {
				skillFirst.setText("");
				skillFirst.setBackgroundResource(R.drawable.ic_add_skill);
				firstSkillLevelLayout.setVisibility(View.GONE);
				skillFirstLayout.setVisibility(View.VISIBLE);
				skillSecondLayout.setVisibility(View.GONE);
			}
		} else if (pageCode2 == currentPageId) {
			skillFirstLayout.setVisibility(View.VISIBLE);
			skillSecondLayout.setVisibility(View.VISIBLE);
			skillSecond.setText("");
			skillSecond.setBackgroundResource(R.drawable.ic_add_skill);
		}
	}

	// After a successful change, replaces the name in the slot given by currentPageId.
	final void setSkillName(String identifier, int currentPageId) {
		if (currentPageId == pageCode1) {
			skillFirst.setText(identifier);
			skillFirst.setBackgroundResource(R.drawable.skill_bg);
		} else if (currentPageId == pageCode2) {
			skillSecond.setText(identifier);
			skillSecond.setBackgroundResource(R.drawable.skill_bg);
		}
	}

	/** Handles the codes the handler below has no case for (the avatar steps: 1700 to 2000). */
	Handler zoneHandler = new ZoneFragment$3(this);

	// Created without a looper argument, so it binds to the looper of the thread that constructs
	// the fragment. Every worker posts here, so view updates run on that thread.
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message message) {
			int code = message.what;
			switch (code) {
			case eventCode200:
				Toast.makeText(XmppApplication.getAppContext(),
						(String) message.obj, Toast.LENGTH_SHORT).show();
				break;
			case eventCode300:
				applySkillName(((SkillTypes) message.obj).skillName);
				break;
			case eventCode400:
				setSkillName(((SkillTypes) message.obj).skillName,
						message.arg1);
				break;
			case eventCode500:
				removeSkillName(message.arg1);
				clearSkillSlot(message.arg1);
				break;
			// zoneInfo and zoneInfoCache both receive the new data before the screen is redrawn,
			// so clicks handled afterwards see the ZoneInfo that is on screen.
			case eventCode600:
				progressDialog.dismiss();
				zoneInfoCache = (ZoneInfo) message.obj;
				setZoneInfo((ZoneInfo) message.obj);
				showZoneInfo((ZoneInfo) message.obj);
				break;
			case eventCode700:
				progressDialog.dismiss();
				Toast.makeText(XmppApplication.getAppContext(),
						(String) message.obj, Toast.LENGTH_SHORT).show();
				break;
			// A successful skill_open change needs no update, because the switch already shows the
			// new state.
			case eventCode800:
				break;
			case eventCode900:
				Toast.makeText(XmppApplication.getAppContext(),
						(String) message.obj, Toast.LENGTH_SHORT).show();
				break;
			// Photo deleted: a toast, then a reload so that the grid and the id lists match the
			// server again.
			case eventCode1000:
				Toast.makeText(XmppApplication.getAppContext(),
						(String) message.obj, Toast.LENGTH_SHORT).show();
				setLoadState(modeCode2);
				fetchZoneInfo();
				break;
			case eventCode1100:
				setLoadState(modeCode2);
				fetchZoneInfo();
				break;
			case typeCode101:
				progressDialog.dismiss();
				Toast.makeText(XmppApplication.getAppContext(),
						(String) message.obj, Toast.LENGTH_SHORT).show();
				break;
			// Opens payment with the order details carried in the OrderInfo.
			case typeCode102:
				openConfirmPayment(((OrderInfo) message.obj).getOrders_info());
				break;
			default:
				zoneHandler.handleMessage(message);
				break;
			}
		};
	};

	// Copies the order fields into an OrderViewInfo and passes it as the get_order_details_info
	// extra. The progress dialog shown by handleOrderClick is closed just before the activity
	// starts. A null argument does nothing.
	void openConfirmPayment(OrderInfoDetails orderInfoDetails) {
		OrderInfoDetails orderInfoDet = orderInfoDetails;
		if (orderInfoDet != null) {
			OrderViewInfo orderViewInfo = new OrderViewInfo();
			orderViewInfo.setPackageName(orderInfoDet.getPackage_name());
			orderViewInfo.setPackageTime(orderInfoDet.getPackage_date());
			orderViewInfo.setPackageTimeFile(orderInfoDet.getPackage_time());
			orderViewInfo.setPackagePrice(orderInfoDet.getOrders_money());
			orderViewInfo.setPackageDesc(orderInfoDet.getPackage_info()
					.getPackage_desc());
			orderViewInfo.setOrderNumber(orderInfoDet.getOrders_code());
			orderViewInfo.setOrderTime(orderInfoDet.getOrders_time());
			orderViewInfo.setOrderId(orderInfoDet.getOrders_id() + "");
			orderViewInfo.setSurplusTime(orderInfoDet.getSurplusTime());
			orderViewInfo.setPackageId(orderInfoDet.getPackage_id() + "");
			progressDialog.dismiss();
			Intent in = new Intent(context, ConfirmPaymentActivity.class);
			in.putExtra("get_order_details_info", orderViewInfo);
			startActivity(in);
		}
	}

	// The body holds orders_id; the worker thread calls requestOrderDetails with it.
	private void fetchOrderDetails(int orderId) {
		JSONObject json = new JSONObject();
		try {
			json.put("orders_id", orderId);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		new Thread(new OrderDetailsHandler(json)).start();
	}

	class OrderDetailsHandler implements Runnable {
		JSONObject json;

		public OrderDetailsHandler(JSONObject json) {
			this.json = json;

		}

		public void run() {
			requestOrderDetails(json);
		}
	}

	// Runs on the worker thread. Success posts typeCode102 with the OrderInfo and also stores its
	// details in orderDetails. A non-zero ret_code or a parse error posts typeCode101 with a text.
	// A null response posts nothing. If parsing gives no OrderInfo, what stays 0 and zoneHandler
	// receives the message.
	void requestOrderDetails(JSONObject json) {
		String data = HttpPostJson.postJson(Constants.GET_ORDERS_BY_ID_V3_URL,
				json);
		Log.e("getOrderDetails", "data" + data);
		if (data != null) {
			Message message = new Message();
			try {
				JSONObject status = new JSONObject(data.toString())
						.getJSONObject("result_info");
				String ret_code = status.getString("ret_code");
				String ret_msg = status.getString("ret_msg");
				if ("0".equals(ret_code)) {
					BaseEntity baseEntiey = JacksonUtils.parseJson(
							data.toString(), OrderInfo.class);
					OrderInfo orderInfo;
					if ((baseEntiey != null)
							&& (baseEntiey instanceof OrderInfo)) {
						orderInfo = (OrderInfo) baseEntiey;
					} else {
						orderInfo = null;
					}
					if (orderInfo != null) {
						message.obj = orderInfo;
						orderDetails = orderInfo.getOrders_info();
						message.what = typeCode102;
					}
				} else {
					message.obj = ret_msg;
					message.what = typeCode101;
				}
			} catch (Exception e) {
				message.obj = e.getMessage();
				message.what = typeCode101;
			}
			handler.sendMessage(message);
		}
	}

	// Sends skill_open, 2 for on and 1 for off. The switch keeps its new position whatever the
	// reply; a failure only shows a toast through eventCode900.
	final void changeSkillOpen(int skillStatus) {
		JSONObject jsonObject = new JSONObject();
		JSONObject user_info = new JSONObject();
		Log.e(LogTag, "ChangeUserSkillStatusChange");
		try {
			user_info.put("user_id", userId);
			user_info.put("skill_open", skillStatus);
			jsonObject.put("user_info", user_info);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(LogTag, "ChangeUserSkillStatusChange : " + e.getMessage());
		}
		new Thread(new UserSkillStatusChangeHandler(jsonObject, skillStatus))
				.start();
	}

	class UserSkillStatusChangeHandler implements Runnable {
		JSONObject json;
		int mode;

		public UserSkillStatusChangeHandler(JSONObject json, int mode) {
			this.json = json;
			this.mode = mode;
		}

		public void run() {
			String data = null;
			data = HttpPostJson.postJson(Constants.USER_SKILL_STATUS_CHANGE_URL,
					json);
			Log.e("UserSkillStatusChange", "data" + data);
			if (data != null) {
				Message message = new Message();
				try {
					JSONObject mjObject = new JSONObject(data.toString());
					JSONObject status = mjObject.getJSONObject("result_info");
					String ret_code = status.getString("ret_code");
					String ret_msg = status.getString("ret_msg");
					if ("0".equals(ret_code)) {
						message.obj = ret_msg;
						message.what = eventCode800;
					} else {
						message.obj = ret_msg;
						message.what = eventCode900;
					}
				} catch (Exception e) {
					message.obj = e.getMessage();
					message.what = eventCode900;
				}
				handler.sendMessage(message);
			}
		}
	}

	/**
	 * 把保存的头像文件上传为用户头像：成功时记下新头像并发 1900（头像地址），否则发 2000。
	 */
	class SetAvatarHandler implements Runnable {

		/**
		 * The upload goes to SET_USER_AVATAR_URL with userId appended and sends the file at
		 * UploadPhotoUtils.avatarDir plus avatarFileName. On success, both avatars_url and
		 * avatars_url_b are stored on the current account, and only avatars_url goes in obj. A
		 * parse failure is logged and the 2000 default stands.
		 */
		public void run() {
			String data = HttpAssist.uploadFileForResponse(Constants.SET_USER_AVATAR_URL
					+ userId, new File(UploadPhotoUtils.avatarDir
					+ UploadPhotoUtils.avatarFileName));
			Log.e("SetAvatarHandler", "data" + data);
			Message message = new Message();
			message.what = 2000;
			try {
				JSONObject mjObject = new JSONObject(data);
				if ("0".equals(mjObject.getJSONObject("result_info").getString(
						"ret_code"))) {
					UserAccountInfo.getCurrentAccount().setAvatarUrl(
							mjObject.getString("avatars_url"));
					UserAccountInfo.getCurrentAccount().setAvatarUrlBig(
							mjObject.getString("avatars_url_b"));
					message.obj = mjObject.getString("avatars_url");
					message.what = 1900;
				}
			} catch (Exception e) {
				Log.e("SetAvatarHandler", "e=" + e);
			}
			handler.sendMessage(message);
		}
	}

	// updateDataAction reloads in refresh mode and, when the meetInviteKey extra is true, shows
	// the invited badge. The social-account action stops reloads on show (shouldRefresh false),
	// hides the prompt, and reads userId again so the new load asks for the current account. It
	// then refreshes the header once more 300 ms later through handler.
	class UpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (updateDataAction.equals(intent.getAction())) {
				setLoadState(modeCode2);
				fetchZoneInfo();
				if (intent.getBooleanExtra(meetInviteKey, false)) {
					setInvitedBadge(true);
				}
			} else if ("social_account_set_info_complate_action".equals(intent
					.getAction())) {
				shouldRefresh = false;
				perfectDataFrame.setVisibility(View.GONE);
				refreshMyInfo();

				setLoadState(modeCode1);
				userId = UserAccountInfo.getCurrentAccount().getUserId();
				fetchZoneInfo();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						refreshMyInfo();
					}
				}, 300L);
			}
		}
	}

	// Unregisters from the same activity that registered the receiver in onCreateView. Setting the
	// field to null keeps a second call from unregistering again.
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (updateReceiver != null) {
			this.getActivity().unregisterReceiver(updateReceiver);
			updateReceiver = null;
		}
	}

	// Only toggles visibility; callers keep the stored meetInviteKey flag in step themselves.
	private void setInvitedBadge(boolean shouldShow) {
		if (shouldShow) {
			invitedNewBadge.setVisibility(View.VISIBLE);
		} else {
			invitedNewBadge.setVisibility(View.GONE);
		}

	}
}
