/*
 * Publishes a text post with an optional photo. The photo comes from the gallery or the camera
 * through startActivityForResult. onActivityResult decodes a reduced bitmap, rewrites it as a JPEG
 * at photoFilePath, shows it as a preview and records the source in albumImagePath. Sending first
 * posts the text as JSON on a background thread; if a photo was chosen, SendDynamicHandler then
 * starts a second thread that uploads photoFilePath. On success it broadcasts "updateDynamic",
 * opens MyDynamicActivity with the user's id, name and image, and finishes.
 */
package com.torlero.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvelix.service.XmppApplication;
import com.torlero.R;
import com.torlero.album.util.AlbumBitmapUtil;
import com.torlero.util.BitmapUtil;
import com.torlero.util.Constants;
import com.torlero.util.HttpAssist;
import com.torlero.util.HttpPostJson;
import com.torlero.util.LoadingDialog;
import com.torlero.util.PostTask;
import com.torlero.util.PrefsUtil;
import com.torlero.util.SdCardUtil;
import com.torlero.util.ToastUtil;
import com.torlero.view.AlertDialogBuilder;
import com.torlero.view.DismissListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布动态
 */
public class SendDynamicActivity extends Activity implements OnClickListener {

	private LinearLayout backLayout;
	/**
	 * Built during construction on the main thread, so both background tasks report back on the
	 * main looper.
	 */
	Handler handler = new SendDynamicHandler(this);

	private String userName;
	private TextView btnSend;
	private EditText contentInput;
	private ImageView btnPickPlaceholder;
	private ImageView photoPreview;
	private Drawable previewDrawable;
	LoadingDialog progressDialog;
	String userId, userImage;
	String extraInfo;
	private ArrayList<String> selectedPaths;
	String extraText;

	/**
	 * Request codes that onActivityResult switches on.
	 */
	private final int pickRequest = 0; // 选择图片
	private final int cameraRequest = 1; // 选择照相
	private final int cropRequest = 2;
	private boolean hasSdCard; // 是否有sd卡
	private String[] pickOptions = { "选择本地图片", "拍照" };
	/**
	 * Instance fields initialise in textual order, so baseDir must stay above photoFilePath; if it
	 * were moved below, the concatenation would start with "null".
	 */
	private String baseDir = Environment.getExternalStorageDirectory() + "/songdate/user/check/";
	/**
	 * Fixed once per activity instance at construction, so every saved photo overwrites this one
	 * file, which is also the file that gets uploaded.
	 */
	final String photoFilePath = baseDir + createFileName();
	private int sourceType = 1;

	private String jpegExt = ".jpeg";
	private String amrExt = ".amr";
	private String photoDir = XmppApplication.imageDir;
	private String audioDir = XmppApplication.audioDir;
	/**
	 * Static so the camera's output path outlives this instance; onSaveInstanceState also stores
	 * it in case the activity is recreated.
	 */
	public static String photoPath;
	public static String photoPathLarge;
	public String content = "";
	public int typeCode = 0;
	public int subTypeCode = 0;

	private void initViews() {
		userId = PrefsUtil.getString(this, "userId");
		Intent intent = getIntent();
		userName = intent.getStringExtra("name");
		userImage = intent.getStringExtra("img");
		backLayout = (LinearLayout) findViewById(R.id.back_layout_gather);
		btnSend = (TextView) findViewById(R.id.btn_send_dynamic);
		contentInput = (EditText) findViewById(R.id.send_dynamic_input);
		btnPickPlaceholder = (ImageView) findViewById(R.id.btn_pick_placeholder);
		photoPreview = (ImageView) findViewById(R.id.send_dynamic_photo_preview);
		backLayout.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		btnPickPlaceholder.setOnClickListener(this);
		photoPreview.setOnClickListener(this);
	}

	/**
	 * Wraps the text as {"user_dynamic_info": {...}} with type 1 and the user id. The text may be
	 * empty when only a photo is sent.
	 */
	private void sendDynamic(String text) {
		JSONObject result = new JSONObject();
		try {
			JSONObject params = new JSONObject();
			params.put("dynamic_text", text);
			params.put("dynamic_type", 1);
			params.put("user_id", userId);
			result.put("user_dynamic_info", params);
		} catch (JSONException e) {
			// If building the JSON fails, the error is only logged and the post is still sent.
			e.printStackTrace();
			Log.e("sendmood", "sendmoodException : " + e.getMessage());
		}
		new Thread(new SendDynamicSubmitTask(this, result)).start();
	}

	/**
	 * Uploads the file at path to the upload URL with uid appended. The handler passes
	 * photoFilePath, the re-encoded copy, rather than the file the user picked.
	 */
	final void uploadHeader(final String uid, final String path) {
		Log.e("upLoadHeader", " uri=" + uid + " path=" + path);
		new Thread(new SendDynamicUploadTask(this, uid, path)).start();
	}

	/**
	 * Creates baseDir if needed and writes bit as a full-quality JPEG to photoFilePath. Returns
	 * true only when compress succeeds and the stream has been flushed and closed.
	 */
	private boolean saveBitmap(Bitmap bit) {
		boolean bo = false;
		File dir = new File(baseDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File imagePath = new File(photoFilePath);
		Uri imageUri = Uri.fromFile(imagePath);
		FileOutputStream fileOutputStream;
		try {
			fileOutputStream = new FileOutputStream(imagePath);

			if (bit.compress(CompressFormat.JPEG, 100, fileOutputStream)) {
				fileOutputStream.flush();
				fileOutputStream.close();
				bo = true;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return bo;
	}

	private void trySendDynamic() {
		String msg = contentInput.getText().toString();
		Log.e("sendmood", "文字是：" + msg + " albumImagePath=" + albumImagePath);
		// 允许有一项为空，不能两项都为空
		if (TextUtils.isEmpty(msg) && TextUtils.isEmpty(albumImagePath)) {
			Log.e("sendmood", "文字和图片为空无法发送");
		} else {
			// A new dialog is created for each send. The handler dismisses it, and it always
			// exists by then because handler messages only follow this call.
			progressDialog = LoadingDialog.create(this);
			progressDialog.setMessage("发布动态...");
			progressDialog.setCanceledOnTouchOutside(true);
			progressDialog.show();
			sendDynamic(msg);
		}
	}

	
	String albumImagePath = "";

	private void showPickDialog() {
		new AlertDialogBuilder(this)
				.setTitle("选择图片")
				.setItems(pickOptions, new SendDynamicPickListener(SendDynamicActivity.this))
				.setNegativeButton("取消", new SendDynamicCancelListener(SendDynamicActivity.this)).show();

	}

	@SuppressLint("SimpleDateFormat")
	private String createFileName() {
		long currentTime = System.currentTimeMillis();
		Date date = new Date(currentTime);
		// The quoted 'IMG' is literal text, giving names made of IMG_, the date, an underscore,
		// the time to the second, and .jpeg.
		SimpleDateFormat dateformat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		String name = dateformat.format(date) + ".jpeg";
		return name;
	}

	/**
	 * 从相册中选取
	 */
	final void pickFromAlbum() {
		Intent albumIntent = new Intent(Intent.ACTION_PICK);
		albumIntent.setType("image/*");
		startActivityForResult(albumIntent, pickRequest);
		overridePendingTransition(R.anim.page_slide_left_in, R.anim.page_slide_right_out);
	}

	/**
	 * 从摄像头获取图片
	 */
	final void takePhoto() {
		// hasSdCard is set in onCreate from SdCardUtil.
		if (hasSdCard) {
			try {
				File dir = new File(photoDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}

				long currentTime = System.currentTimeMillis();

				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The path is kept in the static photoPath before the camera launches, because
				// onActivityResult reads the file location from there.
				photoPath = photoDir + "/IMG_" + userId + "_" + currentTime + jpegExt;
				photoPathLarge = photoDir + "/IMG_" + userId + "_" + currentTime + "_l1" + jpegExt;
				File imagePath = new File(photoPath);
				Uri imageUri = Uri.fromFile(imagePath);
				Log.e("path","拍照路径1："+imagePath.getAbsolutePath());
				intent.putExtra(MediaStore.Images.Media.ORIENTATION, 1);
				// With EXTRA_OUTPUT the camera writes the full image to this file instead of
				// returning it in the result intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				// If no app handles the capture intent, the exception is swallowed and nothing
				// happens.
				startActivityForResult(intent, cameraRequest);
			} catch (ActivityNotFoundException e) {
			}
		} else {
			ToastUtil.show(SendDynamicActivity.this, R.drawable.toast_false, "请检查手机SD卡 !");
		}
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Cancelled or failed results are ignored, leaving any earlier photo and preview in place.
	    if (resultCode == RESULT_OK) {
	        switch (requestCode) {
	        case pickRequest:
	            if (data != null) {
	                long currentTime = System.currentTimeMillis();
	                String p1 = photoDir + "/IMG_" + userId + "_" + currentTime + jpegExt;
	                String p2 = photoDir + "/IMG_" + userId + "_" + currentTime + "_l1" + jpegExt;
	                photoPath = p1;
	                Uri uri = data.getData();
	                // A URI with an authority is resolved to a file path through the DATA column.
	                // Any other URI is treated as a file URI and its path is used directly.
	                if (!TextUtils.isEmpty(uri.getAuthority())) {
	                    Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
	                    if (null == cursor) {
	                        // With no cursor, handling ends with a short toast and the preview is
	                        // left unchanged.
	                        Toast.makeText(getApplicationContext(), "图片没找到", 0).show();
	                        return;
	                    }
	                    cursor.moveToFirst();
	                    albumImagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
	                    Log.e("path","路径1"+" : " + albumImagePath);
	                    selectedPaths = new ArrayList<String>();
	                    selectedPaths.add(albumImagePath);
	                    cursor.close();
	                } else {
	                    albumImagePath = uri.getPath();
	                }
	                final int minSize = 320;
	                final int maxSize = 480;
	                try {
	                    Bitmap image = AlbumBitmapUtil.decodeSampledBitmap(albumImagePath, minSize, maxSize);
	                    // The decoded bitmap is saved to photoFilePath, the file that gets
	                    // uploaded. albumImagePath was set before decoding, so it stays set even
	                    // if this step throws.
	                    saveBitmap(image);
	                    previewDrawable = new BitmapDrawable(image);
	                    photoPreview.setImageDrawable(previewDrawable);
	                    photoPreview.setVisibility(View.VISIBLE);
	                    btnPickPlaceholder.setVisibility(View.GONE);
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            }
	            break;
	        case cameraRequest:
	            // photoPath is null if the activity was recreated without saved state; in that
	            // case the camera result is ignored.
	            if (photoPath == null) {
	                break;
	            }
	            File imagePath = new File(photoPath);
	            String imgPath = imagePath.getAbsolutePath();
	            final int minSize = 320;
	            final int maxSize = 480;
	            try {
	                Bitmap image = AlbumBitmapUtil.decodeSampledBitmap(photoPath, minSize, maxSize);
	                // The bitmap is rotated by the angle readDegree returns for the camera file,
	                // so both the preview and the saved upload copy use the rotated image.
	                int degree = BitmapUtil.readDegree(imgPath);
	                Bitmap bit = BitmapUtil.rotateBitmap(image, degree);
	                saveBitmap(bit);
	                previewDrawable = new BitmapDrawable(bit);
	                photoPreview.setImageDrawable(previewDrawable);
	                photoPreview.setVisibility(View.VISIBLE);
	                btnPickPlaceholder.setVisibility(View.GONE);
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	            // This runs after the try block, so albumImagePath points at the camera file even
	            // when decoding failed.
	            albumImagePath = imagePath.getAbsolutePath();
	            Log.e("path","拍照路径2："+albumImagePath);
	            selectedPaths = new ArrayList<String>();
	            selectedPaths.add(albumImagePath);
	            break;
	        }
	    }
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_send_dynamic);
		initViews();
		if (SdCardUtil.isSdCardAvailable()) {
			hasSdCard = true;
		}
		// Restores the camera paths only when the static copy is gone, as happens when the process
		// is recreated while the camera is open.
		if (savedInstanceState != null && photoPath == null) {
			photoPath = savedInstanceState.getString("photoPath");
			photoPathLarge = savedInstanceState.getString("photoPathLarge");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photoPath", photoPath);
		outState.putString("photoPathLarge", photoPathLarge);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout_gather:
			// Leaving by the back row reopens MyDynamicActivity with the same three extras used
			// after a successful post.
			Intent imgTxtIntent = new Intent(SendDynamicActivity.this, MyDynamicActivity.class);
			imgTxtIntent.putExtra("dynamicID", userId);
			imgTxtIntent.putExtra("name", userName);
			imgTxtIntent.putExtra("img", userImage);
			finish();
			startActivity(imgTxtIntent);
			break;
		case R.id.btn_send_dynamic:
			trySendDynamic();
			break;
		case R.id.btn_pick_placeholder:
			showPickDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key does the same as the back row, and super then handles the key as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(SendDynamicActivity.this, MyDynamicActivity.class);
			intent.putExtra("dynamicID", userId);
			intent.putExtra("name", userName);
			intent.putExtra("img", userImage);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Hides the keyboard when a touch reaches the activity without being consumed by any view.
		InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		if (focus != null) {
			inputMethodManager.hideSoftInputFromWindow(focus.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 心情发出后有图就上传图片，都完成后回到我的心情
	 */
	static class SendDynamicHandler extends Handler {
		static final int MSG_POSTED = 1;
		static final int MSG_DONE = 2;
		static final int MSG_FAIL = 3;

		private final SendDynamicActivity activity;

		SendDynamicHandler(SendDynamicActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			SendDynamicActivity a = activity;
			// When a photo was chosen, a successful post goes on to the upload, and only the
			// upload's result ends the flow. Without a photo, MSG_POSTED falls through to the
			// success path.
			if (msg.what == MSG_POSTED && !TextUtils.isEmpty(a.albumImagePath)) {
				a.uploadHeader(a.userId, a.photoFilePath);
				return;
			}
			a.progressDialog.dismiss();
			// A failure of either the post or the upload ends here with a toast and leaves the
			// page open for another try.
			if (msg.what == MSG_FAIL) {
				ToastUtil.makeText(a, "发布失败", 0).show();
				return;
			}
			ToastUtil.makeText(a, "发布成功", 0).show();
			// Sent so that any receiver registered for "updateDynamic" can refresh.
			a.sendBroadcast(new Intent("updateDynamic"));
			Intent intent = new Intent(a, MyDynamicActivity.class);
			intent.putExtra("dynamicID", a.userId);
			intent.putExtra("name", a.userName);
			intent.putExtra("img", a.userImage);
			a.startActivity(intent);
			a.finish();
		}
	}

	static class SendDynamicSubmitTask implements Runnable {
		private final SendDynamicActivity activity;
		private final JSONObject json;

		SendDynamicSubmitTask(SendDynamicActivity activity, JSONObject json) {
			this.activity = activity;
			this.json = json;
		}

		@Override
		public void run() {
			// PostTask.succeeded on the server response chooses between MSG_POSTED and MSG_FAIL.
			activity.handler.sendEmptyMessage(PostTask.succeeded(HttpPostJson.postJson(Constants.POST_DYNAMIC_MOOD_URL, json))
					? SendDynamicHandler.MSG_POSTED : SendDynamicHandler.MSG_FAIL);
		}
	}

	/**
	 * 图片传给用户 uid 刚发的心情
	 */
	static class SendDynamicUploadTask implements Runnable {
		private final SendDynamicActivity activity;
		private final String uid;
		private final String path;

		SendDynamicUploadTask(SendDynamicActivity activity, String uid, String path) {
			this.activity = activity;
			this.uid = uid;
			this.path = path;
		}

		@Override
		public void run() {
			// The user id is appended straight onto the upload URL.
			String result = HttpAssist.uploadFileForResponse(Constants.UPLOAD_USER_DYNAMIC_PHOTO_URL + uid, new File(path));
			activity.handler.sendEmptyMessage(PostTask.succeeded(result)
					? SendDynamicHandler.MSG_DONE : SendDynamicHandler.MSG_FAIL);
		}
	}

	static class SendDynamicPickListener implements DialogInterface.OnClickListener {
		private final SendDynamicActivity activity;

		SendDynamicPickListener(SendDynamicActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which follows the order of pickOptions: 0 is the gallery entry and 1 the camera, so
			// reordering that array swaps the two actions.
			if (which == 0) {
				activity.pickFromAlbum();
			} else {
				activity.takePhoto();
			}
		}
	}

	static class SendDynamicCancelListener extends DismissListener {
		SendDynamicCancelListener(SendDynamicActivity activity) {
		}
	}

}
