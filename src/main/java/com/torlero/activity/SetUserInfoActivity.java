/*
 * Shows the signed-in account's profile (avatar, nickname, age, sex, city) and lets the user edit
 * each field. onClick opens a dialog or another activity for each row. An accepted edit goes to
 * updateUserInfo, which posts JSON on a worker thread and reports back through handler with the
 * field index in msg.obj. Local views and the account object change only after the server answers
 * ret_code "0", except the city label, which changes at once. Avatar changes chain through
 * onActivityResult by request code: gallery pick or camera capture, then CropImgActivity, then
 * handleCroppedBitmap, which writes the image to disk and uploads that file.
 */
package com.torlero.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.torlero.account.UserAccountInfo;
import com.torlero.entity.City;
import com.torlero.imgbrowser.activity.ImagePagerActivity;
import com.torlero.songdate.R;
import com.torlero.util.BitmapUtil;
import com.torlero.util.Constants;
import com.torlero.util.CustomProgressDialog;
import com.torlero.util.HttpAssist;
import com.torlero.util.HttpPostJson;
import com.torlero.util.TipsToast;
import com.torlero.util.Toolscenter;
import com.torlero.util.UploadPhotoUtils;
import com.torlero.view.CustomAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑个人信息界面
 */
public class SetUserInfoActivity extends Activity implements View.OnClickListener{
	private static final int RESULT_NONE = 0;
	/**
	 * Request codes routed in onActivityResult; the gallery pick uses the literal 1, so a new code
	 * must avoid 1 as well as 2 through 5.
	 */
	private static final int REQUEST_CAMERA_CROP = 2;
	private static final int REQUEST_PICK_CROP = 3;
	private static final int REQUEST_CAMERA_CROP_CODE = 4;
	private static final int REQUEST_CITY = 5;
	/**
	 * Used only as tags for which flow a crop came from: startCrop picks its request code and
	 * key_type from them, and handleCroppedBitmap corrects rotation only for
	 * CROP_FROM_CAMERA_SIZE.
	 */
	private static final int CROP_FROM_PICK_SIZE = 100;
	private static final int CROP_FROM_CAMERA_SIZE = 200;
	/**
	 * Field indices passed in Message.obj from updateUserInfo to applyEditedField on success or
	 * showSaveFailure on failure.
	 */
	private final static int FIELD_NICK_NAME_CODE = 0;
	private final static int FIELD_NICK_NAME = 1;
	private final static int FIELD_SEX = 2;
	private final static int FIELD_SIGNATURE = 3;
	private final static int FIELD_AGE = 4;
	private final static int FIELD_CITY = 5;
	/**
	 * Handler message codes; the handler also accepts what = 1, sent by fetchUserInfo.
	 */
	private final static int MSG_DISMISS_DIALOG = 600;
	private final static int MSG_UPDATE_SUCCESS = 601;
	private final static int MSG_UPDATE_FAILED = 602;
	private final static int MSG_AVATAR_UPDATED = 603;
	private final static int MSG_AVATAR_UPDATE_FAILED = 604;
	private static final String TAG = "MyUserInfoDetailedActivity";
	/**
	 * The server's user_sex code is the dialog index plus one, so index 0 sends "1" and index 1
	 * sends "2".
	 */
	private static final int SEX_MALE_CODE = 1;
	private static final int SEX_MALE_INDEX = 0;
	private static final int SEX_FEMALE_INDEX = 1;

	private LinearLayout backLayout;
	private Context context;
	private String avatarUrl;
	private DisplayImageOptions imageOptions;
	ImageView avatarImage;
	/**
	 * Indexed by sexIndex in refreshSexText; the order must match the single-choice list in
	 * showSexDialog and the index-plus-one server code.
	 */
	private static final String[] SEX_NAMES = { "男", "女" };
	private TextView nickNameText, ageText, sexText, locationText, avatarTitle;
	private LinearLayout nickNameLayout, ageLayout, sexLayout, locationLayout;
	// 标识个人信息修改的值
	EditText nickNameEdit, ageEdit, signatureEdit;
	CustomProgressDialog progressDialog;
	/**
	 * Changed only by the sex dialog; refreshUserInfo does not set it from the stored sex, so the
	 * dialog preselects 男 until the user picks one.
	 */
	private int sexIndex = 0;// 0 = 男 / 1 = 女
	/**
	 * Read once in onCreate; uploadAvatar appends it to the avatar upload URL.
	 */
	String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_user_info_detailed);
		context = this;
		userId = UserAccountInfo.getCurrentAccount().getUserId();
		initImageOptions();
		progressDialog = CustomProgressDialog.createProgressDialog(context);
		progressDialog.setCanceledOnTouchOutside(true);
		// initViews must run before refreshUserInfo, which writes into the views it looks up.
		initViews();
		refreshUserInfo();
	}

	private void initImageOptions()
	{
		// RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4. Loading, failure and
		// empty-URI states all show the app's default image.
		this.imageOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(BitmapUtil.getDefaultImage())
        .showImageOnFail(BitmapUtil.getDefaultImage())
        .showImageForEmptyUri(BitmapUtil.getDefaultImage())
        .resetViewBeforeLoading(false)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .considerExifParams(true)
        .displayer(new RoundedBitmapDisplayer(20))
        .displayer(new FadeInBitmapDisplayer(20))
        .build();
	}

	/**
	 * Every clickable view shares this activity as its listener, so a new clickable view also
	 * needs a case in onClick.
	 */
	private void initViews() {
		this.avatarImage = ((ImageView) findViewById(R.id.my_user_avatar_img));
		this.avatarImage.setImageResource(BitmapUtil.getDefaultImage());
		this.nickNameText = ((TextView) findViewById(R.id.my_user_nick_name));
		this.ageText = ((TextView) findViewById(R.id.my_user_age));
		this.sexText = ((TextView) findViewById(R.id.my_user_user_sex));
		this.locationText = ((TextView) findViewById(R.id.my_user_location));
		this.backLayout = ((LinearLayout) findViewById(R.id.back_layout));
		this.avatarTitle = ((TextView) findViewById(R.id.avatar_title));
		this.nickNameLayout = ((LinearLayout) findViewById(R.id.nick_name_layout));
		this.ageLayout = ((LinearLayout) findViewById(R.id.age_layout));
		this.sexLayout = ((LinearLayout) findViewById(R.id.sex_layout));
		this.locationLayout = ((LinearLayout) findViewById(R.id.location_layout));
		avatarImage.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		avatarTitle.setOnClickListener(this);
		nickNameLayout.setOnClickListener(this);
		ageLayout.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		locationLayout.setOnClickListener(this);
	}

	private void refreshUserInfo()
	{
		String userSex = UserAccountInfo.getCurrentAccount().getUserSex();
		// Sex codes "1" and "2" map to labels; any other value leaves sexText as the layout set
		// it.
		if ("1".equals(userSex))
		{
			this.sexText.setText("男");
		}
		else if ("2".equals(userSex))
		{
			this.sexText.setText("女");
		}
		avatarUrl = UserAccountInfo.getCurrentAccount().getAvatarUrl();
		// The stored avatar URL is relative and is prefixed with RESOURCE_URL_ALT. With no URL,
		// both known sexes get the same drawable, and an unknown sex keeps the default image set
		// in initViews.
		if (!TextUtils.isEmpty(avatarUrl)) {
			ImageLoader.getInstance().displayImage(Constants.RESOURCE_URL_ALT + avatarUrl, avatarImage);
		} else if ("1".equals(userSex)) {
			avatarImage.setImageResource(R.drawable.friends_img);
		} else if ("2".equals(userSex)) {
			avatarImage.setImageResource(R.drawable.friends_img);
		}
		this.nickNameText.setText(UserAccountInfo.getCurrentAccount()
				.getNickName());
		this.ageText.setText(UserAccountInfo.getCurrentAccount().getAge());
		this.locationText.setText(UserAccountInfo.getCurrentAccount().getUserCity());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.avatar_title:
			showAvatarChooser();
			break;
		case R.id.my_user_avatar_img:
			showAvatarPreview();
			break;
		case R.id.nick_name_layout:
			showNickNameDialog();
			break;
		case R.id.age_layout:
			showAgeDialog();
			break;
		case R.id.sex_layout:
			showSexDialog();
			break;
		// The current city text is passed as "input_city_key"; the chosen City returns in
		// onActivityResult under REQUEST_CITY.
		case R.id.location_layout:
			Intent intent = new Intent();
			intent.setClass(SetUserInfoActivity.this,
					ChooseCityActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("input_city_key", locationText.getText().toString());
			startActivityForResult(intent, REQUEST_CITY);
			break;
		}
	}

	private void showAvatarPreview() {

		// Prefers the avatars value and falls back to the avatar URL. It is prefixed with
		// RESOURCE_URL rather than the RESOURCE_URL_ALT used for the thumbnail, and the single URL
		// string is sent as "image_index".
		String avatarsUrl = UserAccountInfo.getCurrentAccount().getAvatars();
		Log.e(TAG, " 11111111 avatars="+avatarsUrl);
		if(TextUtils.isEmpty(avatarsUrl)){
			avatarsUrl = UserAccountInfo.getCurrentAccount().getAvatarUrl();
		}
		Log.e(TAG, " avatars="+avatarsUrl);
		if (!TextUtils.isEmpty(avatarsUrl)) {
			String photoUrl = Constants.RESOURCE_URL + avatarsUrl;
			Log.e(TAG, " photoUrl="+photoUrl);
			if (!TextUtils.isEmpty(photoUrl)) {
				Intent intent = new Intent();
				intent.setClass(this, ImagePagerActivity.class);
				intent.putExtra("image_index", photoUrl);
				startActivity(intent);
			}
		}
	}

	/**
	 * 获取个人基本资料
	 */
	private void fetchUserInfo(final String userId) {

		// The body has the shape {"user_info":{"user_id":id}}. A null response sends no message,
		// and a reply that is not JSON is only printed.
		JSONObject requestJson = new JSONObject();
		try {
			JSONObject userInfoJson = new JSONObject();
			userInfoJson.put("user_id", userId);

			requestJson.put("user_info", userInfoJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final JSONObject json = requestJson;
		new Thread(new Runnable() {
			public void run() {
				String response = HttpPostJson.postJson(Constants.GET_USER_SPACE_INFO_V3_URL, json);
				if (response != null) {
					try {
						JSONObject jsonTemp = new JSONObject(response.toString());
						Log.e("my", "从服务器返回的我的基本信息" + jsonTemp);

						Message msg = new Message();
						// what = 1 reaches the handler's case 1, which only dismisses the progress
						// dialog; the returned profile is logged but not applied.
						msg.what = 1;
						msg.obj = jsonTemp;
						handler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

	}

    /**
     * Created during activity construction on the main thread, so handleMessage runs there; worker
     * threads in this class touch views only by posting to it.
     */
    Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_SUCCESS:
				// obj is the autoboxed field index that updateUserInfo stored before parsing.
				applyEditedField((Integer) msg.obj);
				break;
			case 1:
				if (progressDialog != null)
					progressDialog.dismiss();
				break;
			case MSG_UPDATE_FAILED:
				showSaveFailure((Integer) msg.obj);
				break;
			case MSG_AVATAR_UPDATED:
				// obj is the relative avatars_url from the upload reply, which uploadAvatar has
				// already stored in the account.
				ImageLoader.getInstance().displayImage(Constants.RESOURCE_URL_ALT + (String) msg.obj, avatarImage);

				break;
			case MSG_AVATAR_UPDATE_FAILED:
				TipsToast.create(SetUserInfoActivity.this, "头像设置失败", 0).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Runs only after a "0" ret_code. It rereads the dialog EditText rather than the submitted
	 * value, so that field must still hold the text when the reply arrives. For example,
	 * submitting age "25" sets ageText to "25" and the account age to 25. City reads locationText,
	 * which onActivityResult already updated.
	 */
	private void applyEditedField(int index) {
		switch (index) {
		case FIELD_NICK_NAME:
			saveNickName();
			break;
		case FIELD_AGE:
			saveAge();
			break;
		case FIELD_SEX:
			refreshSexText();
			break;
		case FIELD_SIGNATURE:
			saveSignature();
			break;
		case FIELD_CITY:
			UserAccountInfo.getCurrentAccount().setUserCity(locationText.getText().toString());
			break;
		}
	}

	/**
	 * One toast per field index; an index with no case shows nothing.
	 */
	final void showSaveFailure(int index) {
		switch (index) {
		case FIELD_NICK_NAME:
			TipsToast.create(this, "设置昵称失败", 1).show();
			break;
		case FIELD_SEX:
			TipsToast.create(this, "设置性别失败", 1).show();
			break;
		case FIELD_SIGNATURE:
			TipsToast.create(this, "设置签名失败", 1).show();
			break;
		case FIELD_AGE:
			TipsToast.create(this, "设置年龄失败", 1).show();
			break;
		case FIELD_CITY:
			TipsToast.create(this, "设置城市失败", 1).show();
			break;
		}
	}

	/**
	 * 修改个人信息
	 *
	 * @param key
	 * @param keyValue
	 */
	final void updateUserInfo(final String url, final String key,
			final String keyValue, final int index) {

		// Re-reads the id from the account rather than using the field set in onCreate.
		final String userId = UserAccountInfo.getCurrentAccount().getUserId();
		Log.e(TAG, " keyValue=" + keyValue + " key=" + key);

		// The body has the shape {"user_info":{"user_id":id, key:value}}. A JSONException while
		// building is only printed, and the request is still sent.
		JSONObject userInfoJson = new JSONObject();
		JSONObject requestJson = new JSONObject();
		try {

			userInfoJson.put("user_id", userId);
			userInfoJson.put(key, keyValue);

			requestJson.put("user_info", userInfoJson);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		final JSONObject object = requestJson;
		new Thread(new Runnable() {
			Message msg = new Message();

			public void run() {
				String mResult = HttpPostJson.postJson(url, object);
				// The index is set before parsing so both success and failure messages carry it.
				msg.obj = index;

				JSONObject resultJson;
				try {
					// A null response sends no message, so the user sees neither a success update
					// nor a failure toast.
					if (mResult != null) {
						resultJson = new JSONObject(mResult.toString());
						JSONObject resultInfoJson = resultJson
								.getJSONObject("result_info");
						String resultCode = resultInfoJson
								.getString("ret_code");
						String resultMsg = resultInfoJson.getString("ret_msg");
						Log.e(TAG, "setUserInfo()  返回的数据: " + resultJson
								+ "  resultMsg=" + resultMsg);
						// Only the string "0" counts as success. A missing result_info, ret_code
						// or ret_msg throws JSONException and takes the failure path below.
						if ("0".equals(resultCode)) {
							msg.what = MSG_UPDATE_SUCCESS;
						} else {
							msg.what = MSG_UPDATE_FAILED;
						}
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = MSG_UPDATE_FAILED;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Any result other than RESULT_OK, such as a cancel, is ignored for every request.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_PICK_CROP: {
				// The crop activity leaves its output in UploadPhotoUtils' cached bitmap, not in
				// the result intent; the size argument marks it as a gallery crop, so no rotation
				// is applied.
				handleCroppedBitmap(
						UploadPhotoUtils.getCachedBitmap(),
						CROP_FROM_PICK_SIZE);
				break;
			}
			case REQUEST_CAMERA_CROP: {
				// The camera wrote to the fixed path set through EXTRA_OUTPUT in
				// captureFromCamera, so the intent's data is not needed here.
				String path = UploadPhotoUtils.cameraDir
						+ "camera.jpeg";
				startCrop(Uri.fromFile(new File(path)), CROP_FROM_CAMERA_SIZE);
				break;
			}
			case REQUEST_CAMERA_CROP_CODE: {
				handleCroppedBitmap(UploadPhotoUtils.getCachedBitmap(),
						CROP_FROM_CAMERA_SIZE);
				break;
			}
			case REQUEST_CITY:
				if (intent != null) {
					City city = (City) intent.getSerializableExtra("checked_city");
					// The label changes before the server answers; a failed update shows a toast
					// but does not restore the old city.
					this.locationText.setText(city.cityName);
					updateUserInfo(Constants.SET_USER_BASIC_INFO_V3_URL, "user_city",
							city.cityName, FIELD_CITY);
				}
				break;
			// Result of pickFromGallery, which uses request code 1; the picked image's URI comes
			// from the intent data.
			case 1: {
				if (intent != null) {
					Uri selectedImage = intent.getData();
					startCrop(selectedImage, CROP_FROM_PICK_SIZE);
				}
				break;
			}
			}
		}
	}

	/**
	 * A cropSize of 100 (CROP_FROM_PICK_SIZE) gives REQUEST_PICK_CROP with key_type 1. Any other
	 * size gives REQUEST_CAMERA_CROP_CODE with key_type 2. A missing crop activity is only logged.
	 */
	public void startCrop(Uri photoUri, int cropSize) {
		Intent cropIntent = new Intent();
		cropIntent.setClass(this, CropImgActivity.class);
		cropIntent.putExtra("key_uri", photoUri.toString());
		int requestCode = REQUEST_PICK_CROP;
		if (cropSize == 100) {
			requestCode = REQUEST_PICK_CROP;
			cropIntent.putExtra("key_type", 1);
		} else {
			requestCode = REQUEST_CAMERA_CROP_CODE;
			cropIntent.putExtra("key_type", 2);
		}
		try {
			startActivityForResult(cropIntent, requestCode);
		} catch (ActivityNotFoundException e) {
			Log.e("startPhotoZoom", "ActivityNotFoundException--------e="
					+ e);
		}
	}

	/**
	 * The bitmap, rotated for camera shots by the angle of the camera's file, is written to
	 * avatarDir/"vatar.jpeg" because uploadAvatar sends that file from disk, not the Bitmap it is
	 * given; the file name here and in uploadAvatar must stay the same. An IOException while saving is only logged, so the upload
	 * still runs with whatever file is at that path.
	 */
	private void handleCroppedBitmap(Bitmap bitmap, int size) {
		// A null bitmap saves and uploads nothing and shows no message.
		if (bitmap != null) {
			Bitmap correctBitmap = bitmap;
			// Only the camera flow, tagged by CROP_FROM_CAMERA_SIZE, passes the camera's file to
			// BitmapUtil.correctOrientation; gallery picks keep the cropped bitmap as is.
			if (size == CROP_FROM_CAMERA_SIZE) {
				String path = UploadPhotoUtils.cameraDir
						+ "camera.jpeg";
				correctBitmap = BitmapUtil.correctOrientation(bitmap, BitmapUtil.toFile(path));
			}
			saveBitmapLocally(correctBitmap, UploadPhotoUtils.avatarDir,
					"vatar.jpeg");
			uploadAvatar(correctBitmap);
		}
	}

	private void uploadAvatar(final Bitmap bitmap){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String filePath = UploadPhotoUtils.avatarDir
						+ "vatar.jpeg";
				// Posts the saved file to SET_USER_AVATAR_URL with the user id appended; this runs
				// on the worker thread.
				String response = HttpAssist
						.uploadFileForResponse(Constants.SET_USER_AVATAR_URL
								+ userId, new File(filePath));
				// The camera file is deleted after every upload attempt, whether it succeeded or
				// failed and whichever flow was used.
				UploadPhotoUtils
						.deleteFileInDir(
								UploadPhotoUtils.cameraDir,
								"camera.jpeg");
				Log.e(TAG, "response = " + response);
				Message msg = new Message();
				// A null or empty response counts as a failure.
				if (TextUtils.isEmpty(response)) {
					msg.what = MSG_AVATAR_UPDATE_FAILED;
					handler.sendMessage(msg);
				} else {
					try {
						// 解析从服务器返回的数据
						JSONObject respJson = new JSONObject(response);
						JSONObject resultJson = respJson
								.getJSONObject("result_info");
						String respCode = resultJson.getString("ret_code");
						if ("0".equals(respCode)) {
							// Both avatar sizes are stored in the account from this worker thread;
							// only the small one is sent to the handler for display. A missing key
							// throws and takes the failure path.
							String userHeadUrl = respJson.getString("avatars_url");
							String userHeadUrlBig = respJson.getString("avatars_url_b");
							Log.e(TAG, "userHeadUrl = " + userHeadUrl
									+ " userHeadUrlBig=" + userHeadUrlBig);
							UserAccountInfo.getCurrentAccount().setAvatarUrl(userHeadUrl);
							UserAccountInfo.getCurrentAccount().setAvatarUrlBig(userHeadUrlBig);
							msg.what = MSG_AVATAR_UPDATED;
							msg.obj = userHeadUrl;
						} else {
							msg.what = MSG_AVATAR_UPDATE_FAILED;
						}
						handler.sendMessage(msg);
					} catch (JSONException e) {
						Log.e(TAG, "JSONException = " + e);
						msg.what = MSG_AVATAR_UPDATE_FAILED;
						handler.sendMessage(msg);
					}
				}
			}
		}).start();

	}

	/**
	 * Writes synchronously on the caller's thread, which is the main thread when called from
	 * onActivityResult. An IOException is only logged.
	 */
	private void saveBitmapLocally(final Bitmap bitmap,
			final String filePath, final String fileName) {

		try {
			UploadPhotoUtils.saveBitmap(bitmap, filePath, fileName);
		} catch (IOException e) {
			Log.e(TAG, "saveLocalThread  exception is" + e);
		}
	}

	private void showAvatarChooser() {
		final String[] items = new String[] { "选择本地图片", "拍照" };
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(
				context);
		builder.setTitle("设置头像").setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Item 0 is the gallery and item 1 is the camera; the dialog closes after either.
				switch (which) {
				case 0:
					pickFromGallery();
					break;
				case 1:
					captureFromCamera();
					break;
				}
				dialog.dismiss();

			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();

	}

	/** 从相册选取 */
	final void pickFromGallery() {
		Intent pickIntent = new Intent(Intent.ACTION_PICK);
		pickIntent.setType("image/*");
		// The literal 1 is matched by case 1 in onActivityResult. The transition override applies
		// to the activity just started.
		startActivityForResult(pickIntent, 1);
		overridePendingTransition(R.anim.activity_translate_in,
				R.anim.activity_translate_out);
	}

	/** 从相机 */
	final void captureFromCamera() {
		// Capture requires mounted external storage, because the camera writes the full image to
		// cameraDir/camera.jpeg through EXTRA_OUTPUT. onActivityResult and handleCroppedBitmap
		// read that same path.
		if (Toolscenter.isExternalStorageMounted()) {
			try {
				File cameraDirFile = new File(
						UploadPhotoUtils.cameraDir);
				if (!cameraDirFile.exists()) {
					cameraDirFile.mkdirs();
				}
				Intent captureIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				String path = UploadPhotoUtils.cameraDir
						+ "camera.jpeg";
				File map = new File(path);
				Uri imageUri = Uri.fromFile(map);
				Log.e("path", "拍照路径1：" + map.getAbsolutePath());
				captureIntent.putExtra("orientation", 1);
				captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				// If no camera app handles the intent, the exception is swallowed and nothing
				// happens.
				startActivityForResult(captureIntent, REQUEST_CAMERA_CROP);
			} catch (ActivityNotFoundException e) {

			}
		}else {
			TipsToast.showWithText(context, 0, "请检查手机SD卡 !");
		}
	}

	private void showNickNameDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.edit_my_info_view, null);
		// A fresh EditText is inflated on each open and stored in the field that saveNickName
		// reads on success. Input is capped at 10 characters, and empty input closes the dialog
		// without a request.
		nickNameEdit = (EditText) view.findViewById(R.id.edit_view);
		nickNameEdit.setText(nickNameText.getText().toString());
		nickNameEdit.setMaxLines(2);
		nickNameEdit.setMinLines(2);
		nickNameEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10)  });
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setTitle("修改昵称");
		builder.setView(view);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String nickName = nickNameEdit.getText().toString();
				if (TextUtils.isEmpty(nickName)) {
					dialog.dismiss();
				} else {
					updateUserInfo(Constants.SET_USER_NICKNAME_URL,
							"user_nickname", nickName, FIELD_NICK_NAME);
					dialog.dismiss();
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	private void saveNickName() {
		String nickName = nickNameEdit.getText().toString();
		if (!TextUtils.isEmpty(nickName)) {
			this.nickNameText.setText(nickName);
			UserAccountInfo.getCurrentAccount().setNickName(nickName);
		}
	}

	private void showAgeDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.edit_my_info_view, null);
		this.ageEdit = ((EditText) view.findViewById(R.id.edit_view));
		this.ageEdit.setText(this.ageText.getText().toString());
		this.ageEdit.setMaxLines(1);
		this.ageEdit.setMinLines(1);
		// The length filter caps input at two characters, for example "25"; saveAge later parses
		// the text with Integer.parseInt.
		this.ageEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(2) });
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(
				this);
		builder.setCancelable(true);
		builder.setTitle("修改年龄");
		builder.setView(view);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String ageStr = ageEdit.getText().toString();
				if (TextUtils.isEmpty(ageStr)) {
					dialog.dismiss();
				} else {
					updateUserInfo(Constants.SET_USER_BASIC_INFO_V3_URL, "user_age",
							ageStr, FIELD_AGE);
					dialog.dismiss();
				}
			}
		});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	private void saveAge() {
		String ageStr = this.ageEdit.getText().toString();
		if (!TextUtils.isEmpty(ageStr)) {
			this.ageText.setText(ageStr);
			UserAccountInfo.getCurrentAccount().setUserAge(Integer.parseInt(ageStr));
		}
	}

	private void showSexDialog() {
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(
				this);
		builder.setCancelable(true);
		builder.setTitle("性别修改");
		// The preselected item comes from sexIndex. A tap stores the index before the request is
		// sent, so refreshSexText on success shows the chosen label; for example, tapping 女 (which
		// = 1) sends user_sex "2".
		builder.setSingleChoiceItems(new String[] { "男", "女" }, getSexIndex(),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						setSexIndex(which);
						Log.e(TAG, " which=" + which);
						updateUserInfo(Constants.SET_USER_BASIC_INFO_V3_URL, "user_sex",
								String.valueOf(which + 1), FIELD_SEX);
						dialog.dismiss();
					}
				});
		builder.show();
	}

	private int getSexIndex() {
		return sexIndex;
	}

	final void setSexIndex(int index) {
		this.sexIndex = index;
	}

	/**
	 * The label is taken from SEX_NAMES using the index stored when the user tapped.
	 */
	private void refreshSexText() {
		this.sexText.setText(SEX_NAMES[getSexIndex()]);
	}

	private void showSignatureDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.edit_my_info_view, null);
		// Prefilled from locationText, with a 30-character cap; saveSignature writes the accepted
		// signature back into locationText.
		signatureEdit = (EditText) view.findViewById(R.id.edit_view);
		signatureEdit.setText(locationText.getText().toString());
		signatureEdit.setMaxLines(4);
		signatureEdit.setMinLines(4);
		signatureEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30)  });
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setTitle("修改签名");
		builder.setView(view);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String signature = signatureEdit.getText().toString();
				if (TextUtils.isEmpty(signature)) {
					dialog.dismiss();
				} else {
					updateUserInfo(Constants.SET_USER_BASIC_INFO_V3_URL, "user_signature",
							signature, FIELD_SIGNATURE);
					dialog.dismiss();
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	private void saveSignature() {
		String signature = signatureEdit.getText().toString();
		if (!TextUtils.isEmpty(signature)) {
			locationText.setText(signature);
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String generateImageFileName() {
		Date now = new Date(System.currentTimeMillis());
		// The quoted IMG is literal text, so the result is "IMG_" followed by the date as
		// yyyyMMdd, an underscore, the time as HHmmss and ".png".
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(now) + ".png";
	}

}
