/*
 * Lets the user switch the app's identity between the primary account and a per-skill account, and
 * open, create, log into or close a skill identity. Turning the switch on asks the server for the
 * user's skills and shows a picker. The chosen skill is then either logged into with a password,
 * or created, finished in SetSkillInfoActivity (which broadcasts the result) and then logged into.
 * Every request runs on a background thread as a SkillRequest and reports back through
 * SkillsManagerHandler, which updates fields, preferences and the UI on the main thread. The
 * switch listener, handler and dialogs coordinate through skillOpened, skillSelection, newUserId
 * and userPassword.
 */
package com.torlero.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.torlero.R;
import com.torlero.entity.JoinedMeet;
import com.torlero.entity.SkillTypes;
import com.torlero.entity.UserSkills;
import com.torlero.util.AppConstants;
import com.torlero.util.Constants;
import com.torlero.util.CryptUtil;
import com.torlero.util.HttpPostJson;
import com.torlero.util.LoadingDialog;
import com.torlero.util.PrefsUtil;
import com.torlero.util.ResultTask;
import com.torlero.util.ToastUtil;
import com.torlero.view.AlertDialogBuilder;
import com.welvelix.service.XmppApplication;
import com.welvelix.service.XmppIdUtil;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "InflateParams", "ShowToast" })
public class SkillsManagerActivity extends Activity implements View.OnClickListener {

	// The primary account's id, read in onCreate from "primUserId" when a skill is open and from
	// "userId" otherwise, so requests that list, create or close skills always carry the primary
	// id.
	String userId;
	Context context;
	// Avatar of the skill account, taken from avatars_url in the login reply and saved as the
	// active "userHeadUrl" after a successful switch.
	String userHeadUrl;
	// Avatar read from "userHeadUrl" at start; it is kept under "primHeadUrl" on a switch and
	// written back to "userHeadUrl" when the skill is closed.
	private String primHeadUrl;
	// Whether a skill identity is active. The switch listener compares it with the new switch
	// state, so it must be updated before code changes the switch; otherwise the listener would
	// start a pick or close flow.
	boolean skillOpened;
	private String phoneNumber;
	// Latest user_skills reply; the picker index addresses this list, so its order must match the
	// list the picker was built from.
	ArrayList<UserSkills> userSkillList;
	ArrayList<JoinedMeet> joinedMeets;

	// Plain password typed in the login dialog or received from SetSkillInfoActivity; it is
	// encrypted only when a request body is built.
	String userPassword = "";
	// Id of the skill account being logged into or created. It is set from the picker for an
	// existing account or from the create reply, then used by login, SetSkillInfoActivity and
	// password reset.
	String newUserId = "";
	String skillKey;
	String pendingNickName = "";
	String pendingHeadUrl = "";
	String baseUrl;
	// Filled by SkillsLocationListener; both stay 0.0 until the first fix, so an early login sends
	// 0.0 coordinates.
	double userLatitude;
	double userLongitude;
	TextView skillNameView;
	ToggleButton skillToggle;
	// The reset password dialog, kept so the cancel listener and the MSG_PASSWORD_RESET branch can
	// dismiss it.
	AlertDialog createDialog;
	String skillsListUrl;
	ArrayList<String> skillNames;
	String createSkillUrl;
	// Kept as a field because showSkillPicker only creates the dialog and the handler shows it
	// afterwards.
	AlertDialogBuilder skillDialog;
	private ImageView backButton;
	String skillTypeUrl;
	// Created with the activity so every background task posts its result to the main thread
	// through it.
	Handler handler = new SkillsManagerHandler(this);
	private LocationClient locationClient = null;
	private BDLocationListener locationListener = new SkillsLocationListener(this);
	LoadingDialog loadingDialog;
	String skillStatusUrl;
	private boolean openStatus;
	// Picker index. -1 means nothing was tapped, which the confirm listener treats like a cancel.
	int skillSelection;
	int pendingCount;
	// Display name of the picked skill, shown in skillNameView after a successful switch. This
	// differs from skillNickName, which holds the skill account's nickname from the login reply.
	String skillNickname = "";
	private CompoundButton.OnCheckedChangeListener checkedListener = new SkillToggleListener(this);
	String verifyUrl;
	private SkillResultReceiver skillResultReceiver;
	private UserSkills currentSkill;
	// skillID of the picked skill type. It is saved under "skillId" on a successful switch and
	// reset to "0" on a failed one.
	String skillId;
	String skillNickName;
	private String userNickName;
	boolean switchPending;
	boolean isSkillOn;
	String skillInfoUrl;
	private View.OnClickListener clickListener = new ResetPasswordClickListener(this);

	// Builds {"user_info":{"user_id","skill_type"}} with the primary id and the chosen type's
	// skillID, then starts SkillSwitchTask, which posts to createSkillUrl; the reply arrives as
	// MSG_CREATED.
	private void sendSkillSwitch(SkillTypes skillTypes) {
		final JSONObject send = new JSONObject();
		JSONObject userInfo = new JSONObject();
		try {
			userInfo.put("user_id", userId);
			userInfo.put("skill_type", skillTypes.skillID);
			send.put("user_info", userInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new Thread(new SkillSwitchTask(this, send, skillTypes)).start();
	}

	// Asks for the password of an existing skill account. Confirm stores it in userPassword and
	// calls loginSkill, cancel turns the switch off, and the reset link sends a verify code and
	// opens the reset dialog.
	private void showSkillLoginDialog(String userId) {
		final String loginUserId = userId;
		View skillLoginView = LayoutInflater.from(context).inflate(R.layout.skill_login, null);
		AlertDialogBuilder builder = new AlertDialogBuilder(context);
		builder.setView(skillLoginView);
		builder.setTitle("技能登陆");
		builder.setCancelable(false);
		final EditText et_password = (EditText) skillLoginView.findViewById(R.id.user_password_input);
		final TextView tv_resetPwd = (TextView) skillLoginView.findViewById(R.id.user_login_reset_pwd);
		tv_resetPwd.setOnClickListener(clickListener);
		builder.setPositiveButton("确认", new SkillLoginConfirmListener(this, et_password, loginUserId));

		builder.setNegativeButton("取消", new SkillLoginCancelListener(this));

		final AlertDialog d = builder.create();
		d.show();

	}

	// Sends the new password encrypted, together with newUserId, the stored phone number and the
	// verify code. The reply arrives as MSG_PASSWORD_RESET; a failure arrives with arg1
	// MSG_PASSWORD_RESET, which leaves the switch untouched.
	final void submitPasswordReset(String verifyCode, String password) {
		final JSONObject send = new JSONObject();
		JSONObject userInfo = new JSONObject();
		JSONObject verifyInfo = new JSONObject();
		try {
			userInfo.put("user_id", newUserId);
			userInfo.put("user_new_password", CryptUtil.encrypt(password));
			userInfo.put("phone_number", phoneNumber);
			verifyInfo.put("verify_code", verifyCode);
			send.put("user_info", userInfo);
			send.put("verify_info", verifyInfo);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		new Thread(new PasswordResetTask(this, send)).start();

	}

	// Item i is the name of types entry i, and the handler built types from userSkillList in
	// order, so index i also addresses userSkillList entry i. No item starts checked (-1).
	private void showSkillPicker(final ArrayList<SkillTypes> skillTypes) {
		final CharSequence[] itemNames = new CharSequence[skillTypes.size()];
		for (int i = 0; i < skillTypes.size(); i++) {
			itemNames[i] = skillTypes.get(i).skillName;
		}
		skillDialog = new AlertDialogBuilder(context);
		skillDialog.setTitle("选择技能").setCancelable(false);
		skillDialog.setSingleChoiceItems(itemNames, -1, new SkillChoiceListener(this, itemNames, skillTypes));
		skillDialog.setPositiveButtonRes(R.string.confirm, new SkillChoiceConfirmListener(this, skillTypes));
		skillDialog.setNegativeButtonRes(R.string.cancel, new SkillChoiceCancelListener(this));
		skillDialog.create();
	}

	// Posts {"user_info":{"user_id"}} to the given url. SkillStateTask delivers the reply as
	// MSG_SKILL_STATE, which restores an already open skill on the switch and label.
	final void requestSkillState(String skillTypeUrl) {
		final JSONObject send = new JSONObject();
		JSONObject userInfo = new JSONObject();
		final String reqUrl = skillTypeUrl;
		try {
			userInfo.put("user_id", userId);
			send.put("user_info", userInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new Thread(new SkillStateTask(this, reqUrl, send)).start();
	}

	// Runs on the main thread after MSG_LOGGED_IN. XmppIdUtil.login gets the skill account id and
	// the encrypted password, and its boolean picks the branch. Both branches end by dismissing
	// the loading dialog that loginSkill showed.
	final void onSkillSwitchResult(String skillUserId, String skillPassword) {
		boolean r = XmppIdUtil.login(skillUserId, CryptUtil.encrypt(skillPassword));
		if (r) {
			skillOpened = true;

			// If the switch is still on, the skill account becomes the active identity in
			// preferences, while the primary nickname and avatar are kept under "primNickName" and
			// "primHeadUrl" so that MSG_CLOSED can restore them. If the switch was turned off
			// meanwhile, closeSkill is requested instead.
			if (skillToggle.isChecked()) {
				skillNameView.setText(skillNickname);
				PrefsUtil.putString(context, "primNickName", userNickName);
				PrefsUtil.putString(context, "userNickName", skillNickName);
				PrefsUtil.putString(context, "userHeadUrl", userHeadUrl);
				PrefsUtil.putString(context, "primHeadUrl", primHeadUrl);
				PrefsUtil.putString(context, "userId", skillUserId);
				PrefsUtil.putString(context, "skillId", skillId);
				PrefsUtil.putBoolean(context, "openStatu", true);
			} else {
				closeSkill();
			}
			// The broadcasts and loadJoinedMeets read "userId" from preferences, so they must come
			// after the writes above to announce the new identity.
			PrefsUtil.putString(context, "primUserId", userId);
			ToastUtil.showIconToast(context, R.drawable.toast_correct_icon, "切换成功!");

			broadcastNewUserId();
			broadcastMessagesUpdate();
			broadcastTotalCount();
			loadJoinedMeets();
		} else {
			// On failure nothing is broadcast, skillId is reset to "0" and saved, and the label
			// shows "无".
			ToastUtil.showIconToast(context, R.drawable.toast_fail_icon, "切换失败!");
			skillId = "0";
			PrefsUtil.putString(context, "skillId", skillId);
			skillNameView.setText("无");
		}

		loadingDialog.dismiss();
	}

	// Shown when the picked skill has no account yet. Confirm sends the create request for the
	// picked entry's skill; cancel turns the switch back off.
	@SuppressLint("ShowToast")
	final void confirmCreateSkill() {
		final AlertDialogBuilder builder = new AlertDialogBuilder(context);
		builder.setTitle("是否创建该技能?").setCancelable(false);
		builder.setPositiveButton("确认", new CreateSkillConfirmListener(this));
		builder.setNegativeButton("取消", new CreateSkillCancelListener(this));

		builder.create().show();
	}

	// Shows the loading dialog first; it is dismissed through onSkillSwitchResult on
	// MSG_LOGGED_IN, or by the handler on MSG_FAILED. The body carries the encrypted userPassword
	// and the latest coordinates, so userPassword must be set before calling.
	final void loginSkill(String userId) {
		loadingDialog.show();
		final JSONObject send = new JSONObject();
		JSONObject userInfo = new JSONObject();
		final String reqUserId = userId;
		try {
			userInfo.put("user_id", reqUserId);
			userInfo.put("user_password", CryptUtil.encrypt(userPassword));
			userInfo.put("user_longitude", userLongitude);
			userInfo.put("user_latitude", userLatitude);
			send.put("user_info", userInfo);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		new Thread(new SkillLoginTask(this, send)).start();

	}

	// Asked when the switch is turned off while a skill is open. Cancel turns the switch back on,
	// which the listener ignores because skillOpened is still true.
	final void confirmCloseSkill() {
		final AlertDialogBuilder builder = new AlertDialogBuilder(context);
		builder.setMessage("确认要关闭技能吗?").setCancelable(false);
		builder.setPositiveButton("确认", new CloseSkillConfirmListener(this));
		builder.setNegativeButton("取消", new CloseSkillCancelListener(this));
		builder.create().show();

	}

	// Passes newUserId to SetSkillInfoActivity. Its outcome comes back as a create_skill_success
	// or create_skill_failed broadcast, caught by SkillResultReceiver.
	final void openSetSkillInfo() {
		final Intent intent = new Intent();
		intent.setClass(context, SetSkillInfoActivity.class);
		intent.putExtra("newUserId", newUserId);
		startActivity(intent);

	}

	// Only an 11-character phoneNumber is sent; any other length shows a warning toast and sends
	// no request. The reply arrives as MSG_VERIFY_SENT.
	final void requestVerifyCode() {
		if (phoneNumber.length() == 11) {
			final JSONObject data = new JSONObject();
			JSONObject verifyInfo = new JSONObject();
			Log.e("seven", "getVerifyCode");
			try {
				verifyInfo.put("phone_number", phoneNumber);
				data.put("verify_info", verifyInfo);
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("seven", "getVerifyCodeException : " + e.getMessage());
			}
			new Thread(new VerifyCodeTask(this, data)).start();

		} else {
			ToastUtil.showIconToastRes(R.drawable.toast_warn_icon, R.string.phone_number_error, 2000, context);
		}

	}

	// The dialog is shown before its window content is replaced with resetPasswordView, and the
	// confirm and cancel views are looked up in the window only after that. Confirm passes the
	// typed code and password to submitPasswordReset; cancel dismisses the dialog without a
	// request.
	final void showResetSkillPasswordDialog() {
		final View resetPasswordView = LayoutInflater.from(context).inflate(R.layout.reset_password_layout, null);

		createDialog = new AlertDialog.Builder(context).create();
		createDialog.setView(((Activity) context).getLayoutInflater().inflate(R.layout.reset_password_layout, null));
		createDialog.show();
		Window resetPasswordWindow = createDialog.getWindow();
		resetPasswordWindow.setContentView(resetPasswordView);
		createDialog.setView(resetPasswordView);
		createDialog.setTitle("重置技能密码");
		createDialog.setCancelable(false);
		EditText verifyCodeView = (EditText) resetPasswordView.findViewById(R.id.register_verifyCode);
		EditText resetPasswordInput = (EditText) resetPasswordView.findViewById(R.id.user_password_input);

		TextView confirmView = (TextView) resetPasswordWindow.findViewById(R.id.confirm);
		TextView cancelView = (TextView) resetPasswordWindow.findViewById(R.id.cancel);
		confirmView.setOnClickListener(new ResetPasswordConfirmListener(this, resetPasswordInput, verifyCodeView));

		cancelView.setOnClickListener(new ResetPasswordCancelListener(this));
	}

	// Lists the user's skills for the picker; the reply arrives as MSG_SKILL_CHOICES.
	final void refreshSkills() {
		new Thread(new RefreshSkillsTask(this)).start();
	}

	// Reloads the skill list after a login or close. The reply arrives as MSG_SKILLS, which only
	// replaces userSkillList.
	final void fetchUserSkills() {

		new Thread(new FetchUserSkillsTask(this)).start();

	}

	// Announces the id stored under "userId", so it reflects whatever was written there last: the
	// skill id after a switch, the primary id after a close.
	final void broadcastNewUserId() {
		String newId = PrefsUtil.getString(context, "userId");
		Intent intent1 = new Intent("update_with_newId");
		intent1.putExtra("newUserId", newId);
		sendBroadcast(intent1);
	}

	private void broadcastMessagesUpdate() {
		sendBroadcast(new Intent("update_with_messages"));

	}

	// Sent through XmppApplication.instance rather than through this activity's context.
	private void broadcastTotalCount() {
		Intent intent = new Intent("totalCount");
		XmppApplication.instance.sendBroadcast(intent);
	}

	// Posts the primary id to the close url. The reply arrives as MSG_CLOSED, which restores the
	// primary identity in preferences.
	private void closeSkill() {
		final JSONObject send = new JSONObject();
		JSONObject userInfo = new JSONObject();
		try {
			userInfo.put("user_id", userId);
			send.put("user_info", userInfo);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		new Thread(new CloseSkillTask(this, send)).start();

	}

	// Requests the meets of whichever id is now stored under "userId", so it must run after the
	// identity is written.
	private void loadJoinedMeets() {
		final JSONObject data = new JSONObject();
		JSONObject meetInfo = new JSONObject();
		try {

			meetInfo.put("user_id", PrefsUtil.getString(context, "userId"));
			data.put("meet_info", meetInfo);
		} catch (JSONException e1) {
			e1.printStackTrace();
			Log.e("seven", "获取加入过约局参数异常 : " + e1.getMessage());
		}

		new Thread(new JoinedMeetsTask(this, data)).start();
	}

	// Uses the first entry whose openStatus is "2" as the current skill. With an empty list, or no
	// such entry, the switch and label stay as they are.
	final void restoreSelectedSkill() {
		int count = userSkillList.size();
		if (count == 0) {

			return;
		}
		for (int i = 0; i < count; i++) {
			UserSkills skill = userSkillList.get(i);
			if (skill.openStatus.equals("2")) {
				// skillOpened is set before setChecked(true), so the switch listener sees an open
				// skill and does not start the pick flow.
				skillOpened = true;
				currentSkill = skill;
				skillToggle.setChecked(true);
				skillNameView.setText(currentSkill.skill.skillName);
				break;
			}
		}
	}

	// Called before locationClient.start in onCreate. It turns on GPS and address lookup, requests
	// bd09ll coordinates and repeats fixes at the setScanSpan interval.
	public void configureLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setIsNeedAddress(true);
		option.setCoorType("all");
		option.setCoorType("bd09ll");
		option.setScanSpan(300000);
		locationClient.setLocOption(option);
	}

	// Sends the same request as onCreate, so its MSG_SKILL_STATE reply runs restoreSelectedSkill
	// again.
	public void refreshUserSkill() {
		new Thread(new RefreshUserSkillTask(this)).start();

	}

	// Activity Lifecycle below
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.skill_back:
			finish();
			break;

		default:
			break;
		}

	}

	// Reads the stored identity and the URLs, wires the switch and back button, registers
	// SkillResultReceiver and starts location updates, then asks for the skill state. The receiver
	// and the location client are released in onDestroy.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.skill_layout);
		context = this;
		skillTypeUrl = AppConstants.SKILL_TYPE_URL;
		skillsListUrl = AppConstants.SKILLS_LIST_URL;
		verifyUrl = AppConstants.VERIFY_URL;
		baseUrl = AppConstants.BASE_URL;
		createSkillUrl = AppConstants.CREATE_SKILL_URL;
		skillKey = AppConstants.SKILL_KEY;
		skillStatusUrl = AppConstants.SKILL_STATUS_URL;
		openStatus = PrefsUtil.getBoolean(context, "openStatu");
		primHeadUrl = PrefsUtil.getString(context, "userHeadUrl");
		userNickName = PrefsUtil.getString(context, "userNickName");
		phoneNumber = PrefsUtil.getString(context, "phoneNumber");
		loadingDialog = LoadingDialog.newInstance(context);
		loadingDialog.setMessage("切换中...");
		loadingDialog.setCanceledOnTouchOutside(false);
		skillNameView = (TextView) findViewById(R.id.current_skill);
		skillToggle = (ToggleButton) findViewById(R.id.skill_switcher);
		backButton = (ImageView) findViewById(R.id.skill_back);
		backButton.setOnClickListener(this);
		skillToggle.setOnCheckedChangeListener(checkedListener);

		skillResultReceiver = new SkillResultReceiver(this);
		IntentFilter skillFilter = new IntentFilter();
		skillFilter.addAction("create_skill_success");
		skillFilter.addAction("create_skill_failed");
		context.registerReceiver(skillResultReceiver, skillFilter);
		locationClient = new LocationClient(this.getApplicationContext());
		locationClient.registerLocationListener(locationListener);
		configureLocation();
		locationClient.start();
		// When a skill is open, "userId" holds the skill account, so the primary id is read from
		// "primUserId" instead.
		if (openStatus == false) {
			userId = PrefsUtil.getString(context, "userId");
		} else {
			userId = PrefsUtil.getString(context, "primUserId");
		}
		requestSkillState(skillTypeUrl);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(skillResultReceiver);
		locationClient.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	// Handler 消息码
	static final int MSG_SKILL_STATE = 1;
	static final int MSG_SKILL_CHOICES = 2;
	static final int MSG_SKILLS = 3;
	static final int MSG_CREATED = 4;
	static final int MSG_LOGGED_IN = 5;
	static final int MSG_CLOSED = 6;
	static final int MSG_PASSWORD_RESET = 7;
	static final int MSG_VERIFY_SENT = 8;
	// Any failed SkillRequest arrives under this code with its own code in arg1; the handler's
	// default branch handles it.
	static final int MSG_FAILED = 9;

	/**
	 * 把 json POST 到 url，应答成功（ret_code "0"）时把它交给 handler（what），否则以 MSG_FAILED 交出提示
	 * （arg1 为 what）
	 */
	static class SkillRequest extends ResultTask {
		SkillRequest(SkillsManagerActivity activity, String url, JSONObject send, int what) {
			super(url, send, activity.handler, what, what, MSG_FAILED, "网络错误");
		}
	}

	/**
	 * 用户的技能身份：每种技能一项（userID 为该技能账号，没有创建时为空；openStatus "2" 为已开启）。
	 * SkillStateTask 之后恢复开启的技能，RefreshSkillsTask 之后让用户选择技能，其余只更新列表。
	 */
	static class SkillStateTask extends SkillRequest {
		SkillStateTask(SkillsManagerActivity activity, String url, JSONObject send) {
			this(activity, url, send, MSG_SKILL_STATE);
		}

		SkillStateTask(SkillsManagerActivity activity, String url, JSONObject send, int what) {
			super(activity, url, send, what);
		}

		/**
		 * Shared body {"user_info":{"user_id"}} for the refresh tasks below, each sending the
		 * activity's primary userId.
		 */
		static JSONObject userInfo(String userId) {
			JSONObject send = new JSONObject();
			try {
				send.put("user_info", new JSONObject().put("user_id", userId));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return send;
		}
	}

	static class RefreshSkillsTask extends SkillStateTask {
		RefreshSkillsTask(SkillsManagerActivity activity) {
			super(activity, activity.skillTypeUrl, userInfo(activity.userId), MSG_SKILL_CHOICES);
		}
	}

	static class FetchUserSkillsTask extends SkillStateTask {
		FetchUserSkillsTask(SkillsManagerActivity activity) {
			super(activity, activity.skillTypeUrl, userInfo(activity.userId), MSG_SKILLS);
		}
	}

	// Uses the three-argument constructor, so its reply arrives as MSG_SKILL_STATE, like the
	// request from onCreate.
	static class RefreshUserSkillTask extends SkillStateTask {
		RefreshUserSkillTask(SkillsManagerActivity activity) {
			super(activity, activity.skillTypeUrl, userInfo(activity.userId));
		}
	}

	/** 创建所选技能的账号，应答带新账号的 user_info */
	static class SkillSwitchTask extends SkillRequest {
		SkillSwitchTask(SkillsManagerActivity activity, JSONObject send, SkillTypes skillTypes) {
			super(activity, activity.createSkillUrl, send, MSG_CREATED);
		}
	}

	/** 用密码登录技能账号，应答带它的 user_info */
	static class SkillLoginTask extends SkillRequest {
		SkillLoginTask(SkillsManagerActivity activity, JSONObject send) {
			super(activity, Constants.LOGIN_SKILL_URL, send, MSG_LOGGED_IN);
		}
	}

	/** 关闭用户的技能身份 */
	static class CloseSkillTask extends SkillRequest {
		CloseSkillTask(SkillsManagerActivity activity, JSONObject send) {
			super(activity, Constants.SET_SKILL_CLOSE_URL, send, MSG_CLOSED);
		}
	}

	/** 向用户的手机发送验证码 */
	static class VerifyCodeTask extends SkillRequest {
		VerifyCodeTask(SkillsManagerActivity activity, JSONObject data) {
			super(activity, activity.verifyUrl, data, MSG_VERIFY_SENT);
		}
	}

	/** 用验证码重置技能账号的密码 */
	static class PasswordResetTask extends SkillRequest {
		PasswordResetTask(SkillsManagerActivity activity, JSONObject send) {
			super(activity, Constants.CHANGE_SKILL_PWD_BY_PHONE_URL, send, MSG_PASSWORD_RESET);
		}
	}

	/** 切换身份后请求当前身份加入的约局（应答本界面不用） */
	static class JoinedMeetsTask implements Runnable {
		private final JSONObject data;

		JoinedMeetsTask(SkillsManagerActivity activity, JSONObject data) {
			this.data = data;
		}

		@Override
		public void run() {
			HttpPostJson.postJson(AppConstants.JOINED_MEET_LIST, data);
		}
	}

	static class SkillsManagerHandler extends Handler {
		private final SkillsManagerActivity activity;

		SkillsManagerHandler(SkillsManagerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			SkillsManagerActivity a = activity;
			JSONObject reply = msg.obj instanceof JSONObject ? (JSONObject) msg.obj : null;
			try {
				switch (msg.what) {
				case MSG_SKILL_STATE:
				case MSG_SKILL_CHOICES:
				case MSG_SKILLS:
					// Every listing reply replaces userSkillList with the Gson-parsed user_skills
					// array before msg.what decides what else runs.
					UserSkills[] skills = new Gson().fromJson(reply.getJSONArray("user_skills").toString(), UserSkills[].class);
					a.userSkillList = new ArrayList<UserSkills>(Arrays.asList(skills));
					if (msg.what == MSG_SKILL_STATE) {
						a.restoreSelectedSkill();
					} else if (msg.what == MSG_SKILL_CHOICES) {
						// The picker items are each entry's skill in list order, so a picker index
						// addresses the same userSkillList entry.
						ArrayList<SkillTypes> types = new ArrayList<SkillTypes>();
						for (UserSkills skill : a.userSkillList) {
							types.add(skill.skill);
						}
						// Reset so that confirming without a tap counts as no choice.
						a.skillSelection = -1;
						a.showSkillPicker(types);
						a.skillDialog.show();
					}
					break;
				case MSG_CREATED:
					// The new skill account's id, used next by SetSkillInfoActivity and then by
					// loginSkill once the success broadcast arrives.
					a.newUserId = reply.getJSONObject("user_info").getString("user_id");
					a.openSetSkillInfo();
					break;
				case MSG_LOGGED_IN:
					// The nickname and avatar must be stored before onSkillSwitchResult, which
					// writes them to preferences.
					JSONObject user = reply.getJSONObject("user_info");
					a.skillNickName = user.getString("user_nickname");
					a.userHeadUrl = user.getString("avatars_url");
					a.onSkillSwitchResult(a.newUserId, a.userPassword);
					a.fetchUserSkills();
					break;
				case MSG_CLOSED:
					// a.userId is still the primary id, so this restores the primary identity,
					// with the nickname and avatar saved when the skill was opened.
					PrefsUtil.putString(a.context, "userId", a.userId);
					PrefsUtil.putString(a.context, "userNickName", PrefsUtil.getString(a.context, "primNickName"));
					PrefsUtil.putString(a.context, "userHeadUrl", a.primHeadUrl);
					PrefsUtil.putString(a.context, a.skillKey, "0");
					PrefsUtil.putBoolean(a.context, "openStatu", false);
					// skillOpened is cleared here, so a later setChecked(false) agrees with it and
					// does not start another close.
					a.skillOpened = false;
					a.skillNameView.setText("无");
					ToastUtil.showIconToast(a.context, R.drawable.toast_correct_icon, "技能已关闭");
					a.broadcastNewUserId();
					a.fetchUserSkills();
					a.loadingDialog.dismiss();
					break;
				case MSG_PASSWORD_RESET:
					ToastUtil.showIconToast(a.context, R.drawable.toast_correct_icon, "密码已重置");
					a.createDialog.dismiss();
					break;
				case MSG_VERIFY_SENT:
					ToastUtil.showIconToast(a.context, R.drawable.toast_correct_icon, "验证码已发送");
					break;
				default:
					// 切换技能失败时开关回到原来的状态；验证码、重置密码失败时登录对话框还在
					ToastUtil.showIconToast(a.context, R.drawable.toast_fail_icon, msg.obj.toString());
					a.loadingDialog.dismiss();
					if (msg.arg1 != MSG_VERIFY_SENT && msg.arg1 != MSG_PASSWORD_RESET) {
						// Realigns the switch with skillOpened. For example, a failed login with
						// skillOpened false turns the switch off, and the listener stays quiet
						// because the two states agree.
						a.skillToggle.setChecked(a.skillOpened);
					}
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	static class SkillsLocationListener implements BDLocationListener {
		private final SkillsManagerActivity activity;

		SkillsLocationListener(SkillsManagerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored and the previous coordinates stay.
			if (location != null) {
				activity.userLatitude = location.getLatitude();
				activity.userLongitude = location.getLongitude();
			}
		}
	}

	/**
	 * 打开开关：选择技能；关上开关（技能已开启时）：确认后关闭技能。代码恢复开关状态时不做事。
	 */
	static class SkillToggleListener implements CompoundButton.OnCheckedChangeListener {
		private final SkillsManagerActivity activity;

		SkillToggleListener(SkillsManagerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Only a change that disagrees with skillOpened acts; that is how setChecked calls
			// from code stay silent.
			if (isChecked && !activity.skillOpened) {
				activity.refreshSkills();
			} else if (!isChecked && activity.skillOpened) {
				activity.confirmCloseSkill();
			}
		}
	}

	static class SkillChoiceListener implements DialogInterface.OnClickListener {
		private final SkillsManagerActivity activity;
		private final CharSequence[] itemNames;

		SkillChoiceListener(SkillsManagerActivity activity, CharSequence[] itemNames, ArrayList<SkillTypes> skillTypes) {
			this.activity = activity;
			this.itemNames = itemNames;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which is the tapped index, matching userSkillList; skillNickname takes its display
			// name.
			activity.skillSelection = which;
			activity.skillNickname = itemNames[which].toString();
		}
	}

	/**
	 * 选定技能：已有该技能账号时输入密码登录，没有时确认创建
	 */
	static class SkillChoiceConfirmListener implements DialogInterface.OnClickListener {
		private final SkillsManagerActivity activity;
		private final ArrayList<SkillTypes> skillTypes;

		SkillChoiceConfirmListener(SkillsManagerActivity activity, ArrayList<SkillTypes> skillTypes) {
			this.activity = activity;
			this.skillTypes = skillTypes;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// -1 means no item was tapped; turning the switch off is ignored by the listener
			// because no skill is open.
			if (activity.skillSelection < 0) {
				activity.skillToggle.setChecked(false);
				return;
			}
			activity.skillId = skillTypes.get(activity.skillSelection).skillID;
			// An empty userID means no account exists yet for this skill, so it must be created
			// first.
			String skillUserId = activity.userSkillList.get(activity.skillSelection).userID;
			if (TextUtils.isEmpty(skillUserId)) {
				activity.confirmCreateSkill();
			} else {
				// Set here so that loginSkill and a password reset both target the chosen account.
				activity.newUserId = skillUserId;
				activity.showSkillLoginDialog(skillUserId);
			}
		}
	}

	static class SkillChoiceCancelListener implements DialogInterface.OnClickListener {
		private final SkillsManagerActivity activity;

		SkillChoiceCancelListener(SkillsManagerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Turning the switch off while skillOpened is false does not trigger the listener's
			// close path.
			activity.skillToggle.setChecked(false);
		}
	}

	static class CreateSkillConfirmListener implements DialogInterface.OnClickListener {
		private final SkillsManagerActivity activity;

		CreateSkillConfirmListener(SkillsManagerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Takes the skill from userSkillList at the picked index, the same entry the choice
			// confirm listener checked.
			activity.sendSkillSwitch(activity.userSkillList.get(activity.skillSelection).skill);
		}
	}

	static class CreateSkillCancelListener extends SkillChoiceCancelListener {
		CreateSkillCancelListener(SkillsManagerActivity activity) {
			super(activity);
		}
	}

	static class SkillLoginConfirmListener implements DialogInterface.OnClickListener {
		private final SkillsManagerActivity activity;
		private final EditText passwordInput;
		private final String loginUserId;

		SkillLoginConfirmListener(SkillsManagerActivity activity, EditText passwordInput, String loginUserId) {
			this.activity = activity;
			this.passwordInput = passwordInput;
			this.loginUserId = loginUserId;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Kept as plain text; loginSkill encrypts it when building the body.
			activity.userPassword = passwordInput.getText().toString();
			activity.loginSkill(loginUserId);
		}
	}

	static class SkillLoginCancelListener extends SkillChoiceCancelListener {
		SkillLoginCancelListener(SkillsManagerActivity activity) {
			super(activity);
		}
	}

	static class CloseSkillConfirmListener implements DialogInterface.OnClickListener {
		private final SkillsManagerActivity activity;

		CloseSkillConfirmListener(SkillsManagerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The loading dialog stays up until MSG_CLOSED or MSG_FAILED dismisses it.
			activity.loadingDialog.show();
			activity.closeSkill();
		}
	}

	static class CloseSkillCancelListener implements DialogInterface.OnClickListener {
		private final SkillsManagerActivity activity;

		CloseSkillCancelListener(SkillsManagerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Switches back on; skillOpened is still true, so the listener stays quiet.
			activity.skillToggle.setChecked(true);
		}
	}

	/** 登录对话框的“忘记密码”：发送验证码并打开重置密码对话框 */
	static class ResetPasswordClickListener implements View.OnClickListener {
		private final SkillsManagerActivity activity;

		ResetPasswordClickListener(SkillsManagerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The code request and the dialog start together; the dialog does not wait for
			// MSG_VERIFY_SENT.
			activity.requestVerifyCode();
			activity.showResetSkillPasswordDialog();
		}
	}

	static class ResetPasswordConfirmListener implements View.OnClickListener {
		private final SkillsManagerActivity activity;
		private final EditText passwordInput;
		private final EditText verifyCodeInput;

		ResetPasswordConfirmListener(SkillsManagerActivity activity, EditText passwordInput, EditText verifyCodeInput) {
			this.activity = activity;
			this.passwordInput = passwordInput;
			this.verifyCodeInput = verifyCodeInput;
		}

		@Override
		public void onClick(View v) {
			// submitPasswordReset takes the verify code first and the password second.
			activity.submitPasswordReset(verifyCodeInput.getText().toString(), passwordInput.getText().toString());
		}
	}

	static class ResetPasswordCancelListener implements View.OnClickListener {
		private final SkillsManagerActivity activity;

		ResetPasswordCancelListener(SkillsManagerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Only dismisses the dialog; no request is sent.
			activity.createDialog.dismiss();
		}
	}

	/**
	 * 技能资料界面的结果：成功时用设置的密码登录新的技能账号，失败时关上开关
	 */
	static class SkillResultReceiver extends BroadcastReceiver {
		private final SkillsManagerActivity activity;

		SkillResultReceiver(SkillsManagerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("create_skill_success".equals(intent.getAction())) {
				// The password chosen in SetSkillInfoActivity arrives as the "password" extra and
				// logs into newUserId, which the MSG_CREATED branch stored.
				activity.userPassword = intent.getStringExtra("password");
				activity.loginSkill(activity.newUserId);
			} else {
				// The only other registered action is create_skill_failed.
				activity.skillToggle.setChecked(false);
			}
		}
	}
}
