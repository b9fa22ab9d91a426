package com.torlero.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.torlero.R;
import com.torlero.entity.JoinedMeet;
import com.torlero.entity.SkillTypes;
import com.torlero.entity.UserSkills;
import com.torlero.util.AppConstants;
import com.torlero.util.CryptUtil;
import com.torlero.util.LoadingDialog;
import com.torlero.util.PrefsUtil;
import com.torlero.util.ToastUtil;
import com.torlero.view.AlertDialogBuilder;
import com.welvelix.service.XmppApplication;
import com.welvelix.service.XmppIdUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "InflateParams", "ShowToast" })
public class SkillsManagerActivity extends Activity implements View.OnClickListener {

	String userId;
	Context context;
	String userHeadUrl;
	private String primHeadUrl;
	boolean skillOpened;
	private String phoneNumber;
	ArrayList<UserSkills> userSkillList;
	ArrayList<JoinedMeet> joinedMeets;

	String userPassword = "";
	String newUserId = "";
	String skillKey;
	String pendingNickName = "";
	String pendingHeadUrl = "";
	String baseUrl;
	double userLatitude;
	double userLongitude;
	TextView skillNameView;
	ToggleButton skillToggle;
	AlertDialog createDialog;
	String skillsListUrl;
	ArrayList<String> skillNames;
	String createSkillUrl;
	AlertDialogBuilder skillDialog;
	private ImageView backButton;
	String skillTypeUrl;
	Handler handler = new SkillsManagerHandler(this);
	private LocationClient locationClient = null;
	private BDLocationListener locationListener = new SkillsLocationListener(this);
	LoadingDialog loadingDialog;
	String skillStatusUrl;
	private boolean openStatus;
	int skillSelection;
	int pendingCount;
	String skillNickname = "";
	private CompoundButton.OnCheckedChangeListener checkedListener = new SkillToggleListener(this);
	String verifyUrl;
	private SkillResultReceiver skillResultReceiver;
	private UserSkills currentSkill;
	String skillId;
	String skillNickName;
	private String userNickName;
	boolean switchPending;
	boolean isSkillOn;
	String skillInfoUrl;
	private View.OnClickListener clickListener = new ResetPasswordClickListener(this);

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

	final void onSkillSwitchResult(String skillUserId, String skillPassword) {
		boolean r = XmppIdUtil.login(skillUserId, CryptUtil.encrypt(skillPassword));
		if (r) {
			skillOpened = true;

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
			PrefsUtil.putString(context, "primUserId", userId);
			ToastUtil.showIconToast(context, R.drawable.toast_correct_icon, "切换成功!");

			broadcastNewUserId();
			broadcastMessagesUpdate();
			broadcastTotalCount();
			loadJoinedMeets();
		} else {
			ToastUtil.showIconToast(context, R.drawable.toast_fail_icon, "切换失败!");
			skillId = "0";
			PrefsUtil.putString(context, "skillId", skillId);
			skillNameView.setText("无");
		}

		loadingDialog.dismiss();
	}

	@SuppressLint("ShowToast")
	final void confirmCreateSkill() {
		final AlertDialogBuilder builder = new AlertDialogBuilder(context);
		builder.setTitle("是否创建该技能?").setCancelable(false);
		builder.setPositiveButton("确认", new CreateSkillConfirmListener(this));
		builder.setNegativeButton("取消", new CreateSkillCancelListener(this));

		builder.create().show();
	}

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

	final void confirmCloseSkill() {
		final AlertDialogBuilder builder = new AlertDialogBuilder(context);
		builder.setMessage("确认要关闭技能吗?").setCancelable(false);
		builder.setPositiveButton("确认", new CloseSkillConfirmListener(this));
		builder.setNegativeButton("取消", new CloseSkillCancelListener(this));
		builder.create().show();

	}

	final void openSetSkillInfo() {
		final Intent intent = new Intent();
		intent.setClass(context, SetSkillInfoActivity.class);
		intent.putExtra("newUserId", newUserId);
		startActivity(intent);

	}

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

	final void refreshSkills() {
		new Thread(new RefreshSkillsTask(this)).start();
	}

	final void fetchUserSkills() {

		new Thread(new FetchUserSkillsTask(this)).start();

	}

	final void broadcastNewUserId() {
		String newId = PrefsUtil.getString(context, "userId");
		Intent intent1 = new Intent("update_with_newId");
		intent1.putExtra("newUserId", newId);
		sendBroadcast(intent1);
	}

	private void broadcastMessagesUpdate() {
		sendBroadcast(new Intent("update_with_messages"));

	}

	private void broadcastTotalCount() {
		Intent intent = new Intent("totalCount");
		XmppApplication.instance.sendBroadcast(intent);
	}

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

	final void restoreSelectedSkill() {
		int count = userSkillList.size();
		if (count == 0) {

			return;
		}
		for (int i = 0; i < count; i++) {
			UserSkills skill = userSkillList.get(i);
			if (skill.openStatus.equals("2")) {
				skillOpened = true;
				currentSkill = skill;
				skillToggle.setChecked(true);
				skillNameView.setText(currentSkill.skill.skillName);
				break;
			}
		}
	}

	public void configureLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setIsNeedAddress(true);
		option.setCoorType("all");
		option.setCoorType("bd09ll");
		option.setScanSpan(300000);
		locationClient.setLocOption(option);
	}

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
}
