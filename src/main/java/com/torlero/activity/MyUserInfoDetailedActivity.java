/*
 * Shows and edits the signed-in user's profile: nickname, gender, signature and avatar. onCreate
 * starts UserInfoRequestTask, which fetches the profile on a worker thread and fills the views
 * through handler. Each text or gender edit goes from a dialog listener to updateUserInfo, whose
 * UserInfoUpdateTask posts the change and sends handler a message keyed by a REQUEST_MODIFY_ code;
 * handler then copies the dialog value into the display or shows a failure toast. An avatar change
 * runs a chain of activity results, a gallery pick or camera shot and then a 120x120 crop, before
 * AvatarUploadTask saves, uploads and displays the new image.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.torlero.JsonLbsUtils.JacksonUtils;
import com.torlero.R;
import com.torlero.javabeen.MyInfo;
import com.torlero.javabeen.MyUserInfo;
import com.torlero.util.AppConstants;
import com.torlero.util.BitmapUtil;
import com.torlero.util.Constants;
import com.torlero.util.HttpAssist;
import com.torlero.util.HttpPostJson;
import com.torlero.util.ImageFileUtil;
import com.torlero.util.LoadingDialog;
import com.torlero.util.PostTask;
import com.torlero.util.PrefsUtil;
import com.torlero.util.SdCardUtil;
import com.torlero.util.ToastUtil;
import com.torlero.view.AlertDialogBuilder;
import com.torlero.view.DismissListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详细信息界面
 * 
 */
public class MyUserInfoDetailedActivity extends Activity implements View.OnClickListener {
	/**
	 * Holds the single MyInfo from the last profile fetch; userInfo is its user_info.
	 */
	List<MyInfo> infoList;
	MyUserInfo userInfo;
	Context context;
	private LinearLayout backButton;// 返回键
	private LinearLayout nicknameLayout;// 昵称
	private LinearLayout genderLayout;// 性别
	private LinearLayout avatarLayout;// 头像
	private LinearLayout signatureLayout;// 签名
	ImageView avatarView;// 个人头像
	private String userId;
	EditText nicknameEdit;// 昵称编辑
	TextView nicknameView;// 昵称显示

	TextView genderView;
	TextView signatureText;// 签名显示
	TextView genderText;// 性别显示
	/**
	 * Display names for gender indexes 0 and 1; the server's user_sex is the index plus 1.
	 */
	private static final String[] GENDER_NAMES = { "男", "女" };
	/**
	 * Index preselected in the gender dialog; set from the fetched user_sex, and again when the
	 * user picks an item, before the server replies.
	 */
	private int genderIndex = 0;

	EditText signatureEdit;// 签名编辑
	DisplayImageOptions imageOptions;// 图片显示配置
	String selectedImagePath;
	/**
	 * Upload address, AVATAR_URL followed by userId, fixed in onCreate.
	 */
	String avatarUrl;// 头像路径
	LoadingDialog loadingDialog;// 头像上传提示

	private void initViews() {
		avatarView =  (ImageView) findViewById(R.id.iv_avatar);
		nicknameView = (TextView) findViewById(R.id.tv_nickname);
		genderView = (TextView) findViewById(R.id.lbl_gender);
		genderText = (TextView) findViewById(R.id.tv_gender);
		signatureText = (TextView) findViewById(R.id.tv_signature);
		// 返回按钮
		backButton = (LinearLayout) findViewById(R.id.btn_back);
		avatarLayout = (LinearLayout) findViewById(R.id.layout_avatar);
		// 昵称
		nicknameLayout = (LinearLayout) findViewById(R.id.layout_nickname);
		genderLayout = (LinearLayout) findViewById(R.id.layout_gender);
		// 签名
		signatureLayout = (LinearLayout) findViewById(R.id.layout_signature);

		// The avatar image and its row open the same picker, so onClick handles iv_avatar and
		// layout_avatar together.
		avatarView.setOnClickListener(this);
		
		// 返回按钮添加点击事件
		backButton.setOnClickListener(this);
		// 头像添加点击事件
		avatarLayout.setOnClickListener(this);
		// 昵称添加点击事件
		nicknameLayout.setOnClickListener(this);
		genderLayout.setOnClickListener(this);
		// 签名添加点击事件
		signatureLayout.setOnClickListener(this);

		
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Only update replies reach handleMessage, with what as the REQUEST_MODIFY_ code and
			// arg1 0 on success; the fetch and avatar tasks use post instead, so other what values
			// fall to default.
			int requestCode = msg.what;
			switch (requestCode) {

			case REQUEST_MODIFY_NICKNAME:// 修改昵称
			case REQUEST_MODIFY_GENDER:// 修改性别
			case REQUEST_MODIFY_SIGNATURE:// 修改签名
				int errorCode = msg.arg1;
				if (errorCode == 0) {
					updateField(requestCode);
				} else {
					showUpdateError(requestCode);
				}
				break;
			default:
				break;
			}
		}

	};

	private void handleCropResult(Intent data, int requestCode) {
		// The crop arrives as a bitmap in the data extra because cropImage asks for return-data;
		// without extras nothing is saved or uploaded.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap bitmap = (Bitmap) extras.getParcelable("data");
			String fileName = "vatar.png";
			// The crop is written to disk first. For camera shots, the rotation angle is read
			// from the original camera file. The upload then uses the rotated bitmap.
			saveBitmapToFile(bitmap, ImageFileUtil.avatarDir, fileName);
			// Only the camera path (200) is rotated, by the angle BitmapUtil reads from the
			// camera.png file the camera wrote; gallery crops are uploaded as they are.
			if (requestCode == 200) {
				bitmap = BitmapUtil
						.rotateBitmap(bitmap, BitmapUtil
								.readPictureDegree(ImageFileUtil.photoDir + "camera.png"));
			}
			saveAvatarAsync(bitmap);
		}
	}

	private void saveAvatarAsync(final Bitmap bitmap) {
		// The upload runs off the UI thread; AvatarUploadTask posts the dialog and the result back
		// through handler.
		new Thread(new AvatarUploadTask(this, bitmap)).start();
	}

	private void saveBitmapToFile(final Bitmap bitmap, String path,
			String name) {
		// An IOException is logged and not rethrown, so callers carry on as if the write
		// succeeded.
		try {
			ImageFileUtil.saveBitmap(bitmap, path, name);
		} catch (IOException e) {
			Log.e("MyUserInfoDetailedActivity",
					"saveLocalThread  exception is" + e);
		}
	}

	private void fetchUserInfo(String userId) {
		// Sends {user_info: {user_id}}; a JSONException is only logged and the request still goes
		// out.
		final JSONObject json = new JSONObject();
		try {
			JSONObject useObject = new JSONObject();
			useObject.put("user_id", userId);
			json.put("user_info", useObject);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		new Thread(new UserInfoRequestTask(this, json)).start();
	}

	/**
	 * 修改用户信息
	 */
	final void updateUserInfo(final String keyValue, final String key,
			final String value, final int requestCode) {
		// keyValue is the endpoint URL and key the JSON field name; for example the gender dialog
		// sends SET_USER_SEX_URL with user_sex "2" for the second item. The user id is read from
		// preferences again rather than from the userId field.
		String userId = PrefsUtil.getString(this, "userId");
		Log.e("MyUserInfoDetailedActivity", " keyValue=" + value
				+ " key=" + key);
		final JSONObject json = new JSONObject();
		try {
			JSONObject userInfo = new JSONObject();
			userInfo.put("user_id", userId);
			userInfo.put(key, value);
			json.put("user_info", userInfo);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// requestCode travels with the task into the reply message's what, which is how
		// handleMessage knows which field to update.
		new Thread(new UserInfoUpdateTask(this, keyValue, json, requestCode)).start();
	}

	/**
	 * 更新界面
	 * 
	 * @param requestCode
	 *            修改类型
	 */
	private void updateField(int requestCode) {
		// Updates a view only after the server accepted the change; the value comes from the
		// dialog's widget or genderIndex, not from the server reply.
		switch (requestCode) {
		case REQUEST_MODIFY_NICKNAME:// 更改昵称
			applyNickname();
			break;
		case REQUEST_MODIFY_GENDER:// 更改性别
			applyGender();
			break;
		case REQUEST_MODIFY_SIGNATURE:// 更改签名
			applySignature();
			break;
		default:
			break;
		}
	}

	/**
	 * 提示更改失败信息
	 * 
	 * @param requestCode
	 *            修改类型
	 */
	final void showUpdateError(int requestCode) {
		switch (requestCode) {
		case REQUEST_MODIFY_NICKNAME:
			Toast.makeText(this, "设置昵称失败", Toast.LENGTH_LONG).show();
			break;
		case REQUEST_MODIFY_GENDER:
			Toast.makeText(this, "设置性别失败", Toast.LENGTH_LONG).show();
			break;
		case REQUEST_MODIFY_SIGNATURE:
			Toast.makeText(this, "设置签名失败", Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}

	}

	/**
	 * Codes for update messages to handler; they overlap in value with the activity request codes
	 * 1-4 in onActivityResult, but the two travel through different channels.
	 */
	private static final int REQUEST_MODIFY_NICKNAME = 1;// 修改昵称返回码
	private static final int REQUEST_MODIFY_GENDER = 2;// 修改性别返回码
	private static final int REQUEST_MODIFY_SIGNATURE = 3;// 修改签名返回码
	/**
	 * 从相册选取图片
	 */
	final void pickImageFromGallery() {
		Intent intent;
		// Request code 1 makes onActivityResult crop the chosen image's Uri.
		intent = new Intent(Intent.ACTION_PICK, null);
		intent.setType("image/*");
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
	}

	/**
	 * 设置性别序号
	 */
	final void setGenderIndex(int index) {
		genderIndex = index;
	}

	/**
	 * 拍摄照片
	 */
	final void captureImage() {
		// The camera writes its image to photoDir plus camera.png through EXTRA_OUTPUT;
		// onActivityResult case 2 rebuilds the Uri from that same path instead of reading the
		// result Intent.
		if (SdCardUtil.isSdCardAvailable()) {
			try {
				File file = new File(ImageFileUtil.photoDir);
				// Creates photoDir first so the camera app has a directory to write camera.png
				// into.
				if (!file.exists()) {
					file.mkdirs();// 不存在创建
				}
				Intent openCameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				String fileName = ImageFileUtil.photoDir + "camera.png";
				File camera = new File(fileName);
				Uri uri = Uri.fromFile(camera);
				Log.e("path", "拍照路径1：" + camera.getAbsolutePath());
				openCameraIntent.putExtra("orientation",
						ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖向拍照
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(openCameraIntent, 2);
			} catch (ActivityNotFoundException ex) {
				// 没有可用的相机应用时不做处理
			}
		} else {
			ToastUtil.showToast(context, R.drawable.popbg,
					"请检查手机SD卡 !");
		}
	}

	/***************************** 修改昵称 *******************************************************/
	private void showNicknameDialog() {
		final View contentView = LayoutInflater.from(this).inflate(R.layout.alert_edit,
				null);
		// Kept in a field because NicknameConfirmListener and applyNickname read it later; each
		// opening of the dialog replaces it. Input is capped at 10 characters.
		nicknameEdit = (EditText) contentView.findViewById(R.id.et_edit);
		nicknameEdit.setText(nicknameView.getText().toString());
		nicknameEdit.setMaxLines(2);
		nicknameEdit.setMinLines(2);
		nicknameEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				10) });

		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setCancelable(true);
		builder.setTitle("修改昵称");
		builder.setView(contentView);
		builder.setPositiveButton("确认", new NicknameConfirmListener(this));
		builder.setNegativeButton("取消", new NicknameCancelListener(this));
		builder.show();
	}

	private void applyNickname() {
		// Reads the current text of the last nickname dialog when the success reply arrives; empty
		// text leaves the view unchanged.
		String nickname = nicknameEdit.getText().toString();
		if (!TextUtils.isEmpty(nickname)) {
			nicknameView.setText(nickname);
		}
	}

	/***************************** 修改性别 *******************************************************/
	private void showGenderDialog() {
		String title = "性别修改";
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setCancelable(true);
		builder.setTitle(title);
		// Preselects genderIndex, so once the profile loads the dialog opens on the stored gender:
		// item 0 for user_sex 1, item 1 for user_sex 2.
		builder.setSingleChoiceItems(new String[] { "男", "女" }, getGenderIndex(),
				new GenderSelectListener(this));
		builder.show();
	}

	private int getGenderIndex() {
		return genderIndex;
	}

	private void applyGender() {
		int index = getGenderIndex();
		// genderIndex only ever holds 0 or 1, from user_sex 1 or 2 or from one of the two dialog
		// items, which keeps this lookup in range.
		genderText.setText(GENDER_NAMES[index]);
	}

	/***************************** 修改个人签名 *************************************************/
	private void showSignatureDialog() {
		final View contentView = LayoutInflater.from(this).inflate(
				R.layout.alert_edit, null);
		// Same shape as the nickname dialog but four lines and a 30-character cap; signatureEdit
		// is kept for SignatureConfirmListener and applySignature.
		signatureEdit = (EditText) contentView
				.findViewById(R.id.et_edit);
		signatureEdit.setText(signatureText.getText().toString());
		signatureEdit.setMaxLines(4);
		signatureEdit.setMinLines(4);
		signatureEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				30) });

		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setCancelable(true);
		builder.setTitle("修改签名");
		builder.setView(contentView);
		builder.setPositiveButton("确认", new SignatureConfirmListener(this));
		builder.setNegativeButton("取消", new SignatureCancelListener(this));
		builder.show();

	}

	private void applySignature() {
		String signature = signatureEdit.getText().toString();
		if (!TextUtils.isEmpty(signature)) {
			signatureText.setText(signature);
		}
	}

	/****************************修改头像******************************/
	public void cropImage(Uri uri, int requestCode) {
		// Asks the system crop activity for a square crop returned inline. The result code records
		// the source, 3 for a gallery pick (REQEUST_GET_PHOTO) and 4 otherwise, so
		// handleCropResult rotates only camera shots.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 120);
		intent.putExtra("outputY", 120);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, (requestCode == REQEUST_GET_PHOTO) ? 3 : 4);

	}
	/**
	 * Source markers passed through cropImage and handleCropResult, not activity request codes.
	 */
	private static final int REQEUST_GET_PHOTO = 100;
	private static final int REQUEST_TAKE_PHOTO = 200;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes: 1 gallery pick, 2 camera shot, 3 and 4 the crop of each; a result other
		// than RESULT_OK is ignored at every stage.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				if (data != null) {
					Uri uri = data.getData();
					cropImage(uri, REQEUST_GET_PHOTO);
				}

				break;

			case 2: // 打开照相机返回图片路径
				String fileName = ImageFileUtil.photoDir
						+ "camera.png";
				File picture = new File(fileName);
				Uri uri = Uri.fromFile(picture);
				cropImage(uri, REQUEST_TAKE_PHOTO);
				break;
			case 3:

				if (data != null) {
					handleCropResult(data, REQEUST_GET_PHOTO);
				}
				break;
			case 4:
				if (data != null) {
					handleCropResult(data, REQUEST_TAKE_PHOTO);
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 弹出头像框
	 */
	private void showAvatarPicker() {
		// Item 0 opens the gallery and item 1 the camera, through AvatarPickerItemListener.
		final String[] items = { "选择本地图片", "拍照" };
		new AlertDialogBuilder(context).setTitle("设置头像")
				.setItems(items, new AvatarPickerItemListener(this))
				.setNegativeButton("取消", new AvatarPickerCancelListener(this))
				.show();
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.btn_back:
			finish();
			break;
		// 设置头像
		case R.id.layout_avatar:
		case R.id.iv_avatar:
			showAvatarPicker();
			break;
		// 修改昵称
		case R.id.layout_nickname:
			showNicknameDialog();
			break;
		case R.id.layout_gender://修改性别
			showGenderDialog();
			break;
		// 修改签名
		case R.id.layout_signature:
			showSignatureDialog();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The image options below show default_avatar while loading, for an empty URL and on
		// failure, and cache decoded RGB_565 images in memory and on disk.
		setContentView(R.layout.mywodetailed);
		// 头像显示配置
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar)
				.resetViewBeforeLoading(false).cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20))
				.displayer(new FadeInBitmapDisplayer(20)).build();

		context = MyUserInfoDetailedActivity.this;
		userId = PrefsUtil.getString(context, "userId");
		// Created once here; AvatarUploadTask shows and dismisses it for each upload, and a touch
		// outside closes it while the upload thread keeps running.
		loadingDialog = LoadingDialog.createDialog(context);
		loadingDialog.setLoadingText("头像上传中...");
		loadingDialog.setCanceledOnTouchOutside(true);
		avatarUrl = AppConstants.AVATAR_URL + userId;
		initViews();
		// Views must be bound in initViews before the fetch, whose posted callback writes into
		// them.
		fetchUserInfo(userId);

	}
	/**
	 * 获取个人信息，显示昵称、性别、签名和头像
	 */
	static class UserInfoRequestTask implements Runnable {
		private final MyUserInfoDetailedActivity activity;
		private final JSONObject json;

		UserInfoRequestTask(MyUserInfoDetailedActivity activity, JSONObject json) {
			this.activity = activity;
			this.json = json;
		}

		@Override
		public void run() {
			String result = HttpPostJson.postJson(AppConstants.USER_INFO_URL, json);
			final MyInfo info = JacksonUtils.fromJson(result, MyInfo.class);
			// A missing or unparsable profile is dropped silently, leaving the views as the layout
			// set them.
			if (info == null || info.getUser_info() == null) {
				return;
			}
			// View updates are posted to handler because this runs on the worker thread.
			activity.handler.post(new Runnable() {
				@Override
				public void run() {
					MyUserInfoDetailedActivity a = activity;
					a.infoList = new ArrayList<MyInfo>();
					a.infoList.add(info);
					a.userInfo = info.getUser_info();
					a.nicknameView.setText(a.userInfo.getUser_nickname());
					a.signatureText.setText(a.userInfo.getUser_signature());
					// user_sex 1 男 2 女
					if (a.userInfo.getUser_sex() == 1 || a.userInfo.getUser_sex() == 2) {
						a.setGenderIndex(a.userInfo.getUser_sex() - 1);
						a.genderText.setText(GENDER_NAMES[a.userInfo.getUser_sex() - 1]);
					}
					// The stored avatars_url is appended to IMAGE_URL_PREFIX to form the image
					// address.
					ImageLoader.getInstance().displayImage(AppConstants.IMAGE_URL_PREFIX + a.userInfo.getAvatars_url(),
							a.avatarView, a.imageOptions);
				}
			});
		}
	}

	/**
	 * 向 url（keyValue）提交修改，结果以 what 为修改类型、arg1 为 0（成功）或 1 交给 handler
	 */
	static class UserInfoUpdateTask implements Runnable {
		private final MyUserInfoDetailedActivity activity;
		private final String url;
		private final JSONObject json;
		private final int requestCode;

		UserInfoUpdateTask(MyUserInfoDetailedActivity activity, String url, JSONObject json, int requestCode) {
			this.activity = activity;
			this.url = url;
			this.json = json;
			this.requestCode = requestCode;
		}

		@Override
		public void run() {
			// Any reply PostTask.succeeded rejects maps to errorCode 1, which handleMessage turns
			// into a failure toast.
			int errorCode = PostTask.succeeded(HttpPostJson.postJson(url, json)) ? 0 : 1;
			activity.handler.obtainMessage(requestCode, errorCode, 0).sendToTarget();
		}
	}

	/**
	 * 上传头像，成功后显示新头像
	 */
	static class AvatarUploadTask implements Runnable {
		private final MyUserInfoDetailedActivity activity;
		private final Bitmap bitmap;

		AvatarUploadTask(MyUserInfoDetailedActivity activity, Bitmap bitmap) {
			this.activity = activity;
			this.bitmap = bitmap;
		}

		@Override
		public void run() {
			// The dialog is shown through handler because this runs on the worker thread.
			activity.handler.post(new Runnable() {
				@Override
				public void run() {
					activity.loadingDialog.show();
				}
			});
			String fileName = "vatar.png";
			// The bitmap, rotated for camera shots, overwrites the vatar.png written in
			// handleCropResult, so the uploaded file holds the final image.
			activity.saveBitmapToFile(bitmap, ImageFileUtil.avatarDir, fileName);
			String result = HttpAssist.uploadFileForResponse(activity.avatarUrl, new File(ImageFileUtil.avatarDir + fileName));
			String avatar = null;
			try {
				// A reply PostTask.succeeded rejects, or one without avatars_url, leaves avatar
				// null and ends in the failure toast.
				avatar = PostTask.succeeded(result) ? new JSONObject(result).getString("avatars_url") : null;
			} catch (JSONException e) {
				Log.e("MyUserInfoDetailedActivity", "avatar upload failed " + e);
			}
			final String avatarsUrl = avatar;
			activity.handler.post(new Runnable() {
				@Override
				public void run() {
					activity.loadingDialog.dismiss();
					if (avatarsUrl == null) {
						Toast.makeText(activity, "设置头像失败", Toast.LENGTH_LONG).show();
					} else {
						ImageLoader.getInstance().displayImage(AppConstants.IMAGE_URL_PREFIX + avatarsUrl,
								activity.avatarView, activity.imageOptions);
					}
				}
			});
		}
	}

	static class NicknameConfirmListener implements DialogInterface.OnClickListener {
		private final MyUserInfoDetailedActivity activity;

		NicknameConfirmListener(MyUserInfoDetailedActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			String nickname = activity.nicknameEdit.getText().toString();
			// Empty text sends nothing; the dialog closes either way.
			if (!TextUtils.isEmpty(nickname)) {
				activity.updateUserInfo(Constants.SET_USER_NICKNAME_URL, "user_nickname", nickname, REQUEST_MODIFY_NICKNAME);
			}
			dialog.dismiss();
		}
	}

	/**
	 * Cancel behaviour comes from DismissListener; the signature and avatar-picker cancel
	 * listeners extend this class to reuse it.
	 */
	static class NicknameCancelListener extends DismissListener {
		NicknameCancelListener(MyUserInfoDetailedActivity activity) {
		}
	}

	/**
	 * 选中第 which 项（0 男，1 女），提交的 user_sex 是 1 或 2
	 */
	static class GenderSelectListener implements DialogInterface.OnClickListener {
		private final MyUserInfoDetailedActivity activity;

		GenderSelectListener(MyUserInfoDetailedActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Set before the request so that applyGender, which reads genderIndex on success,
			// shows the new choice.
			activity.setGenderIndex(which);
			activity.updateUserInfo(Constants.SET_USER_SEX_URL, "user_sex", (which + 1) + "", REQUEST_MODIFY_GENDER);
			dialog.dismiss();
		}
	}

	static class SignatureConfirmListener implements DialogInterface.OnClickListener {
		private final MyUserInfoDetailedActivity activity;

		SignatureConfirmListener(MyUserInfoDetailedActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			String signature = activity.signatureEdit.getText().toString();
			if (!TextUtils.isEmpty(signature)) {
				activity.updateUserInfo(Constants.SET_USER_SIGNATURE_URL, "user_signature", signature, REQUEST_MODIFY_SIGNATURE);
			}
			dialog.dismiss();
		}
	}

	static class SignatureCancelListener extends NicknameCancelListener {
		SignatureCancelListener(MyUserInfoDetailedActivity activity) {
			super(activity);
		}
	}

	static class AvatarPickerItemListener implements DialogInterface.OnClickListener {
		private final MyUserInfoDetailedActivity activity;

		AvatarPickerItemListener(MyUserInfoDetailedActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Any item other than 0 opens the camera.
			if (which == 0) {
				activity.pickImageFromGallery();
			} else {
				activity.captureImage();
			}
		}
	}

	static class AvatarPickerCancelListener extends NicknameCancelListener {
		AvatarPickerCancelListener(MyUserInfoDetailedActivity activity) {
			super(activity);
		}
	}
}
