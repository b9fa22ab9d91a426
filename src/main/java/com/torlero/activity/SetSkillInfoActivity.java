/*
 * Collects the profile for a newly created skill account, whose id arrives as the "newUserId"
 * extra, checks it and posts it as JSON on a worker thread. The reply comes back through
 * SetSkillHandler on the main thread, which broadcasts "create_skill_success" with the nickname
 * and password and closes the screen. Leaving by back or by the top layout broadcasts
 * "create_skill_failed" instead. The avatar takes two activity results: a gallery pick (request 1)
 * or a camera shot written to avatarPath (request 2), then a crop (request 3 or 4). After the crop
 * the bitmap is saved to avatarPath and uploaded on its own thread. Nickname, birthday, sex and
 * signature are static, so every instance and the static handler and listeners share them.
 */
package com.torlero.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torlero.R;
import com.torlero.entity.SkillTypes;
import com.torlero.util.AppConstants;
import com.torlero.util.BitmapUtil;
import com.torlero.util.CryptUtil;
import com.torlero.util.HttpAssist;
import com.torlero.util.ImageFileUtil;
import com.torlero.util.ResultTask;
import com.torlero.util.SdCardUtil;
import com.torlero.util.ToastUtil;
import com.torlero.view.AlertDialogBuilder;
import com.torlero.view.DismissListener;
import com.welvelix.service.XmppApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "SimpleDateFormat", "SdCardPath", "NewApi" })
public class SetSkillInfoActivity extends Activity implements OnClickListener {
	// Set once in onCreate and never updated, so the date picker opens on the day the screen was
	// created, not on the date shown in birthdayView.
	private Calendar calendar; // 日历控件
	// 创建用户时需要设置的信息
	String userId = "";
	// Kept as typed: buildUserJson encrypts it for the request, and SetSkillHandler puts this
	// value into the success broadcast.
	String password = "";
	private ImageView avatarView; // 用户头像
	private Button submitButton; // 确认提交
	private EditText nicknameInput;
	private EditText passwordInput;
	private RadioGroup genderGroup;
	RadioButton maleButton;
	private RadioButton femaleButton;
	TextView birthdayView;
	private TextView signatureView;
	// Static, so it outlives the activity; submit refreshes it before each upload, and
	// SetSkillHandler reads it when building the broadcast.
	private static String nickname = "";
	private static String birthday = "";
	// "1" for male and "2" for female, written by GenderCheckedListener; being static, it is reset
	// in onCreate so a value from an earlier instance does not carry over.
	static String sex = ""; // 男:1
	private static String signature = "";
	String serverUrl;
	// Index 0 picks a local image and index 1 takes a photo, matching the which values
	// AvatarChoiceListener checks.
	private String[] avatarOptions = { "选择本地图片", "拍照" }; // 头像选择
	private String avatarDir = ImageFileUtil.IMAGE_DIR; // 保存头像的目录
	// The camera writes its photo here, the crop reads it, and saveBitmap overwrites it with the
	// cropped result that AvatarUploadTask sends.
	final String avatarPath =  avatarDir + "vatar.png"; // 头像保存的路径
	private LinearLayout avatarLayout;
	SkillTypes skillTypes;
	String skillName;
	Context context;
	// Built in the field initialiser on the main thread, so it exists before any upload thread
	// posts to it and its messages are handled on that thread.
	Handler handler = new SetSkillHandler(this);
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set_skill);
		context = this;
		// The gender listener is attached only at the end of onCreate, so checking the male button
		// below does not pass through it; this assignment keeps sex in step with that default.
		sex = "1";
		serverUrl = AppConstants.SKILL_INFO_URL;
		birthdayView = (TextView) findViewById(R.id.skill_birthday_date_btn);
		avatarView = (ImageView) findViewById(R.id.user_set_avatar); // 设置头像
		submitButton = (Button) findViewById(R.id.user_submit_btn); // 确认提交按钮
		genderGroup = (RadioGroup) findViewById(R.id.skill_sex_rg); // 性别RadioGroup
		maleButton = (RadioButton) findViewById(R.id.skill_male); // 男RadioButton
		femaleButton = (RadioButton) findViewById(R.id.skill_female); // 女RadioButton
		nicknameInput = (EditText) findViewById(R.id.skill_id_et); 
		passwordInput = (EditText) findViewById(R.id.skill_password_et);
		signatureView = (TextView) findViewById(R.id.skill_signature_et); // 个性签名输入框
		avatarLayout = (LinearLayout) findViewById(R.id.setting_skill_avatar_layout);
		// 初始化日历
		calendar = Calendar.getInstance();
		maleButton.setChecked(true);
		// 添加事件监听
		birthdayView.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		avatarLayout.setOnClickListener(this);
		// 显示默认的生日日期
		birthdayView.setText("1990-01-01");
		
		// The id of the account being set up; "1990-01-01" above is what submit sends if no date
		// is ever picked.
		userId = getIntent().getStringExtra("newUserId");
		
		genderGroup.setOnCheckedChangeListener(new GenderCheckedListener(this));
	}
	
	@Override
	public void onBackPressed() {
		// Every back exit reports a failed creation to receivers of create_skill_failed.
		sendBroadcast(new Intent( "create_skill_failed"));
		super.onBackPressed();
	}
	// 提交按钮
	private void submit() {
		// Inputs are copied into the fields first, so buildUserJson works from this snapshot.
		// Checks run in order and the first failure shows a toast and stops: empty userId, empty
		// password, nickname over 10 characters, signature over 50. For example, an 11-character
		// nickname with any password stops at the third check; an empty nickname passes.
		nickname = nicknameInput.getText().toString().trim();
		signature = signatureView.getText().toString();
		birthday = birthdayView.getText().toString();
		signature = signatureView.getText().toString();
		password = passwordInput.getText().toString();
		if (userId.length() == 0) {
			ToastUtil.showToast(context, R.drawable.toast_bg, "获取技能userID错误");
		} else if (password.length() == 0) {
			ToastUtil.showToast(context, R.drawable.toast_bg, "密码不能为空");
		} else if(nickname.length() > 10) {
			ToastUtil.showToastRes(context, R.drawable.toast_bg, R.string.nickname_length_limitation);
		} else if(signature.length() > 50) {
			ToastUtil.showToastRes(context, R.drawable.toast_bg, R.string.signature_length_limitation);
		} else {
		JSONObject jsonParams = buildUserJson();
		uploadUserInfo(jsonParams);
		}
	}
	
	// 修改用户头像；来自相机（200）的图片按其方向旋转
	private void applyCroppedAvatar(Intent intent, int requestCode)
			throws IOException {
		// The crop was asked for with return-data, so the image comes back inline as the "data"
		// extra; without extras nothing changes.
		final Bundle extras = intent.getExtras();
		if (extras != null) {
			Bitmap bitmap = extras.getParcelable("data");
			// The camera branch reads the orientation from the camera's file at avatarPath before
			// the rotated bitmap is written over it.
			Bitmap roundedBitmap = bitmap;
			// 200 marks a camera image; gallery images are used without rotation.
			if (requestCode == 200) {
				final int orientation = BitmapUtil.getOrientation(avatarPath);
				roundedBitmap = BitmapUtil.rotate(bitmap, orientation);
			}
			// Saved before the upload thread starts, because AvatarUploadTask reads the file from
			// avatarPath, not the bitmap.
			saveBitmap(roundedBitmap);
			Drawable drawable = new BitmapDrawable(roundedBitmap);
			avatarView.setImageDrawable(drawable);
			final Runnable uploadCroppedAvatarTask = new AvatarUploadTask(this);
			new Thread(uploadCroppedAvatarTask).start();
		}
	}

	/**
	 * 保存头像到本地
	 */
	private void saveBitmap(Bitmap bitmap) {
		// Creates the image directory on first use so the stream below can open the file.
		File file = new File(avatarDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		File avatarFile = new File(avatarPath);
		Uri.fromFile(avatarFile);
		try {
			FileOutputStream fos = new FileOutputStream(avatarFile);
			// PNG is lossless, so the quality value 100 has no effect. Any exception is only
			// printed; the caller is not told.
			if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
				fos.flush();
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// The network call runs off the main thread; its result reaches the user only through handler.
	private void uploadUserInfo(JSONObject jsonParams) {
		// 启动线程执行上传数据任务
		final Runnable uploadUserDateTask = new UserInfoUploadTask(this, jsonParams);
		new Thread(uploadUserDateTask).start();
	}

	// All fields are nested under "user_info", with location read from XmppApplication at call
	// time. On a JSONException the error is logged and the partly filled object is still returned.
	private JSONObject buildUserJson() {
		JSONObject jsonParams = new JSONObject();
		JSONObject jsonUserInfo = new JSONObject();
		String ciphertext = CryptUtil.encrypt(this.password);
		try {
			jsonUserInfo.put("user_id", userId);
			jsonUserInfo.put("user_password", ciphertext);
			jsonUserInfo.put("user_nickname", nickname);
			jsonUserInfo.put("user_sex", sex);
			jsonUserInfo.put("user_birthday", birthday);
			jsonUserInfo.put("user_signature", signature);
			jsonUserInfo.put("user_longitude", XmppApplication.longitude);
			jsonUserInfo.put("user_latitude", XmppApplication.latitude);
			jsonParams.put("user_info", jsonUserInfo);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("seven", "userRegisterException : " + e.getMessage());
		}
		return jsonParams;
	}

	// 显示日期选择框
	private void showDatePicker() {
		// DatePickerDialog months are zero-based; DateSetListener adds one before showing the
		// date.
		final DatePickerDialog datePickerDialog = new DatePickerDialog(this,
				new DateSetListener(this), calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.show();
	}

	// 设置头像
	private void showAvatarDialog() {
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setTitle("设置头像")
			   .setItems(avatarOptions, new AvatarChoiceListener(this))
			   .setNegativeButton("取消", new DialogCancelListener(this)).show();
	}

	// 裁剪图片：相册（100）的结果返回 3，相机的结果返回 4
	public void cropImage(Uri uri, int requestCode) {
		// Asks for a square crop scaled to 120 by 120 pixels and returned as the "data" extra.
		// Request code 100 maps to result code 3 and anything else to 4; for example, the camera
		// path passes 200, so its crop returns as 4 and is rotated in applyCroppedAvatar.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 120);
		intent.putExtra("outputY", 120);
		intent.putExtra("return-data", true);
		startActivityForResult(intent,
				requestCode == 100 ? 3
						: 4);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result at any of the four steps is ignored, so the avatar stays as it was.
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
			// 相册
			case 1:
				// The gallery returns the chosen image's Uri in the intent.
				cropImage(data.getData(),  100);
				break;
			// 相机
			case 2:
				// The camera result is read from avatarPath, where EXTRA_OUTPUT told it to write,
				// not from the returned intent.
				if (SdCardUtil.hasSdCard()) {
					cropImage(Uri.fromFile(new File(avatarPath)), 200);
				} else {
					ToastUtil.showToast(context, R.drawable.toast_bg, "未找到存储卡，无法存储照片！");
				}
				break;
			// 裁剪图片
			case 3:
				if (data != null) {
					try {
						// 100 and 200 here mean gallery and camera to applyCroppedAvatar.
						applyCroppedAvatar(data, 100);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			case 4:
				if (data != null) {
					try {
						applyCroppedAvatar(data, 200);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_skill_avatar_layout:
			// The avatar layout works as a back control.
			sendBroadcast(new Intent("create_skill_failed"));
			onBackPressed();
			break;
		case R.id.skill_birthday_date_btn:
			showDatePicker();
			break;
		case R.id.user_set_avatar:
			// The avatar upload URL is built from userId, so the dialog is offered only once the
			// id is known.
			if (userId.length() == 0) {
				Toast.makeText(context, "没有获取到技能userId", 2000).show();
			} else {
				showAvatarDialog();
			}
			break;
		case R.id.user_submit_btn:
			submit();
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Relaunching with CLEAR_TOP closes this screen instead of reusing it.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			finish();
		}
	}

	/**
	 * 上传技能账号的资料，应答交给 handler：成功 what 0，失败 what 1（obj 为提示）
	 */
	static class UserInfoUploadTask extends ResultTask {
		UserInfoUploadTask(SetSkillInfoActivity activity, JSONObject json) {
			// serverUrl and handler are read when the task is built; both are set before submit
			// can run.
			super(activity.serverUrl, json, activity.handler, 0, 1, "提交失败");
		}
	}

	/**
	 * 资料设置成功：广播 create_skill_success（带昵称和密码，技能管理界面用它登录技能账号）并关闭；
	 * 失败时提示
	 */
	static class SetSkillHandler extends Handler {
		private final SetSkillInfoActivity activity;

		SetSkillHandler(SetSkillInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Only what 0 counts as success; every other value shows msg.obj as a toast.
			if (msg.what == 0) {
				Intent intent = new Intent("create_skill_success");
				// Limits the broadcast to receivers inside this app's package.
				intent.setPackage(activity.getPackageName());
				intent.putExtra("nickname", nickname);
				intent.putExtra("password", activity.password);
				activity.sendBroadcast(intent);
				activity.finish();
			} else {
				ToastUtil.showToast(activity, R.drawable.toast_bg, msg.obj.toString());
			}
		}
	}

	/**
	 * 上传保存好的头像，作为技能账号的头像
	 */
	static class AvatarUploadTask implements Runnable {
		private final SetSkillInfoActivity activity;

		AvatarUploadTask(SetSkillInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// The URL ends with userId; the file must already be saved, which applyCroppedAvatar
			// ensures by saving before starting this thread. The response is not used.
			HttpAssist.uploadFileForResponse(AppConstants.AVATAR_URL + activity.userId, new File(activity.avatarPath));
		}
	}

	static class GenderCheckedListener implements RadioGroup.OnCheckedChangeListener {
		GenderCheckedListener(SetSkillInfoActivity activity) {
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Any checked id other than the male button gives "2".
			sex = checkedId == R.id.skill_male ? "1" : "2";
		}
	}

	static class DateSetListener implements DatePickerDialog.OnDateSetListener {
		private final SetSkillInfoActivity activity;

		DateSetListener(SetSkillInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// For example, year 1995, monthOfYear 0 and dayOfMonth 5 give "1995-01-05", the format
			// submit sends as the birthday.
			activity.birthdayView.setText(String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
		}
	}

	/**
	 * 头像来源：0 本地图片（请求码1），1 拍照（请求码2，照片存到头像路径）
	 */
	static class AvatarChoiceListener implements DialogInterface.OnClickListener {
		private final SetSkillInfoActivity activity;

		AvatarChoiceListener(SetSkillInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Any index other than 0 opens the camera.
			if (which == 0) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				activity.startActivityForResult(intent, 1);
			} else {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the full photo to avatarPath; onActivityResult later crops
				// from that file.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(activity.avatarPath)));
				activity.startActivityForResult(intent, 2);
			}
		}
	}

	static class DialogCancelListener extends DismissListener {
		DialogCancelListener(SetSkillInfoActivity activity) {
		}
	}
}
