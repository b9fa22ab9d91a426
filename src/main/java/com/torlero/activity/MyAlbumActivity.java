/*
 * Shows the signed-in user's album in seven image slots and lets the user add a photo from the
 * gallery or the camera. onCreate reads the user id from preferences and wires the slots.
 * loadAlbumInfo then posts a page request on a worker thread, and the reply reaches AlbumHandler
 * as ALBUM_LOADED, which fills photoPaths and the slots. A picked or captured image is decoded at
 * 320x480 and written as JPEG to checkFilePath by saveBitmap. PickImageTask or CameraImageTask
 * then uploads that file and reports UPLOAD_SUCCESS or UPLOAD_FAIL, and a success reloads the
 * album.
 */
package com.torlero.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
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
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.torlero.JsonLbsUtils.JacksonUtils;
import com.torlero.R;
import com.torlero.album.util.AlbumBitmapUtil;
import com.torlero.fragment.PhotoPager;
import com.torlero.javabeen.MyPhoto;
import com.torlero.javabeen.UserPhotos;
import com.torlero.util.AppConstants;
import com.torlero.util.BitmapUtil;
import com.torlero.util.Constants;
import com.torlero.util.HttpAssist;
import com.torlero.util.LoadingDialog;
import com.torlero.util.PostTask;
import com.torlero.util.PrefsUtil;
import com.torlero.util.SdCardUtil;
import com.torlero.util.ToastUtil;
import com.torlero.view.AlertDialogBuilder;
import com.torlero.view.DismissListener;
import com.welvelix.service.XmppApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名称: MyAlbumActivity  我的相册
 */
public class MyAlbumActivity extends Activity implements View.OnClickListener {
	/**
	 * The seven slots in display order; AlbumHandler fills slot i from photoPaths index i, and
	 * onClick passes i as the viewer index.
	 */
	ImageView 	photoView1;
	ImageView 	photoView2;
	ImageView 	photoView3;
	ImageView 	photoView4;
	ImageView 	photoView5;
	ImageView 	photoView6;
	ImageView 	photoView7;
	private ImageView 	addPhotoButton;
	/**
	 * Looked up with the same id as photoView4, so both fields refer to one view.
	 */
	private ImageView 	morePhotoButton;
	
	LinearLayout photoContainer;
	private LinearLayout backLayout;
	
	/**
	 * Set only in onCreate, and only when SdCardUtil reports a card; otherwise takePhoto shows a
	 * toast instead of opening the camera.
	 */
	private boolean 		hasSdCard;
	private String 			imageSuffix	= ".jpeg";
	private String 			photoDir 	= XmppApplication.imageDir;
	/**
	 * Static, so the value is shared by every instance and survives activity re-creation within
	 * the same process. takePhoto sets it before launching the camera, and the camera result
	 * branch decodes the image from it.
	 */
	public static String 	photoPath;
	public String 			namePrefix 	= "";
	public int 				cropIndex 	= 0;
	public int 				sequence 	= 0;
	/**
	 * Built in takePhoto from the same user id and timestamp as photoPath, with "_l1" inserted
	 * before the suffix.
	 */
	public static String 	photoPathLarge;
	
	private int 			pageIndex 	= 1;
	private Drawable 		previewDrawable;
	private String[] 		pickerItems	= {"选择本地图片", "拍照"};
	/**
	 * Constructed in a field initializer while the activity is created on the main thread, so
	 * messages sent from worker threads are handled on the UI thread, where views may be touched.
	 */
	Handler 				handler 	= new AlbumHandler(this);
	
	String 					picturePath	= ""; // 相册中获取的图片路径
	private String 			checkDir 	= Environment.getExternalStorageDirectory()
												+ "/songdate/user/check/";

	/**
	 * Evaluated once per instance, so every upload from this activity overwrites the same file
	 * name of the form IMG_yyyyMMdd_HHmmss.png. It relies on checkDir being declared above it; if
	 * the order were swapped, checkDir would still be null here and the path would start with
	 * "null".
	 */
	final String 			checkFilePath = checkDir + createFileName();
	
	LoadingDialog 			progressDialog;
	Context 				context;
	ArrayList<String> 		tempPhotos;
	List<String> 			photoPaths;
	List<UserPhotos> 		userPhotos;
	List<MyPhoto> 			myPhotos;
	DisplayImageOptions 	displayOptions;
	String 					userKey;
	String 					pictureCount;
	ArrayList<String> 		selectedPhotos;
	private String 			userId;
	
	/**
	 * Always asks for page 1 with a page size of 8, in the form
	 * {"album_info":{"user_id":...},"page":{"page_size":8,"page_index":1}}. A JSONException is
	 * only logged, so the request is still sent with whatever keys were put. The reply comes back
	 * to handler as ALBUM_LOADED.
	 */
	final void loadAlbumInfo() {
		JSONObject jsonObject = new JSONObject();
        
		try {
			JSONObject albumInfo = new JSONObject();
			JSONObject pageInfo = new JSONObject();
			albumInfo.put("user_id", userId);
			pageInfo.put("page_size",8);
			pageInfo.put("page_index", 1);
			jsonObject.put("album_info", albumInfo);
			jsonObject.put("page", pageInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new Thread(new AlbumInfoTask(this,jsonObject)).start();
	}
	
	/**
	 * Creates checkDir when needed and writes the bitmap as JPEG at quality 100 to checkFilePath,
	 * replacing any earlier image; the upload tasks read that file. I/O errors are only logged, so
	 * the caller goes on to upload whatever the file holds.
	 */
	private void saveBitmap(Bitmap bitmap) {
		File folder = new File(checkDir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File file = new File(checkFilePath);
		Uri uri = Uri.fromFile(file);
		FileOutputStream fileoutputstream;
		try {
			fileoutputstream = new FileOutputStream(file);
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100,fileoutputstream)) {
				fileoutputstream.flush();
				fileoutputstream.close();
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 弹出相片选择框
	 */
	private void showPhotoChooser() {
		// Item index 0 is the gallery and index 1 is the camera; PickChoiceListener maps the
		// chosen index to startPickImage or takePhoto.
		AlertDialogBuilder alertBuilder = new AlertDialogBuilder(context);
		alertBuilder.setTitle("选择图片")
				.setItems(pickerItems, new PickChoiceListener(this))
				.setNegativeButton("取消", new PickCancelListener(this)).show();
	}
	
	/**
	 * 使用时间，为拍照或裁剪之后的图片命名
	 */
	@SuppressLint("SimpleDateFormat")
	private String createFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return format.format(date) + ".png";
	}
	
	/**
	 * 通过相册获取图片
	 */
	final void startPickImage() {
		// Request code 0 selects the gallery branch in onActivityResult.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.activity_translate_in,
				R.anim.activity_translate_out); // 设置Activity的过渡动画
	}
	
	/**
	 * 拍照
	 */
	final void takePhoto() {
		if (hasSdCard) { // 判断是否有SD卡
			try {
				File dir = new File(photoDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// The millisecond timestamp keeps successive capture paths distinct, for example
				// IMG_<userId>_<millis>.jpeg.
				long date = System.currentTimeMillis();
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				photoPath = photoDir + "/IMG_" + userId
						+ "_" + date + imageSuffix;
				photoPathLarge = photoDir + "/IMG_" + userId
						+ "_" + date + "_l1" + imageSuffix;
				File photoFile = new File(photoPath);
				Uri uri = Uri.fromFile(photoFile);
				Log.e("path", "拍照路径1：" +photoFile.getAbsolutePath());
				intent.putExtra("orientation",
						ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				// EXTRA_OUTPUT makes the camera write the full-size image to photoPath, which
				// request code 1 reads back. If no camera app exists, the
				// ActivityNotFoundException is swallowed and nothing happens.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent, 1);
			} catch (ActivityNotFoundException e) {
			}
		} else {
			ToastUtil.showToast(context, 2130838270,
					"请检查手机SD卡 !");
		}
	}
	
	/**
	 * Activity返回调用的方法
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Cancelled or failed picks return here, so no file is written and no upload starts.
		if (resultCode != RESULT_OK)
			return;
		Uri uri;
		switch (requestCode) {
		
			case 0: // 打开系统相册
				if (intent != null) {
					
					long date = System.currentTimeMillis();
					photoPath = photoDir + "/IMG_" + userId
							+ "_" + date + imageSuffix;
					uri = intent.getData();
					// A content URI has an authority and is resolved through the MediaStore DATA
					// column to a file path; a file URI has none, so its path is used directly.
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						// 查询选择图片
						Cursor cursor = getContentResolver().query(uri,
								new String[] { MediaStore.Images.Media.DATA },
								null, null, null);
						// 返回 没找到选择图片
						if (null == cursor) {
							Toast.makeText(getApplicationContext(), "图片没找到", Toast.LENGTH_SHORT).show();
							return;
						}
						// 游标移动到第一项
						if (!cursor.moveToFirst()) {
							cursor.close();
							Toast.makeText(getApplicationContext(), "图片没找到", Toast.LENGTH_SHORT).show();
							return;
						}
						// 路径1
						picturePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
						Log.e("path",
								"路径1 : " +picturePath);
						cursor.close();
					} else {
						picturePath = uri.getPath();
					}
					Bitmap bitmap = AlbumBitmapUtil.decodeBitmap(picturePath,
							320, 480);
					// A null result from a missing or unreadable file stops the flow with a toast
					// before anything is saved or uploaded.
					if (bitmap == null) {
						Toast.makeText(getApplicationContext(), "图片没找到", Toast.LENGTH_SHORT).show();
						return;
					}
					saveBitmap(bitmap);
					
					previewDrawable = new BitmapDrawable(bitmap);
					// The dialog is shown before the upload thread starts, and AlbumHandler
					// dismisses it on UPLOAD_SUCCESS or UPLOAD_FAIL.
					progressDialog.show();
					new Thread(new PickImageTask(this)).start();
				}
				break;
			
			case 1: // 打开本地相机拍照
				// 对拍照结果图进行路径处理
				File mFile = new File(photoPath);
				String cameraPath = mFile.getAbsolutePath();
				Bitmap b = AlbumBitmapUtil.decodeBitmap(cameraPath, 320, 480);
				if (b == null) {
					Toast.makeText(getApplicationContext(), "图片没找到", Toast.LENGTH_SHORT).show();
					return;
				}
				// Rotates by the EXIF orientation of the captured file so that the saved and
				// uploaded JPEG is upright.
				int degree = BitmapUtil.readPictureDegree(cameraPath);
				b = BitmapUtil.rotateBitmap(b, degree);
				saveBitmap(b);
				previewDrawable = new BitmapDrawable(b);
				Log.e("path", "拍照路径2："+ mFile.getAbsolutePath());
				progressDialog.show();
				new Thread(new  CameraImageTask(this)).start();
				break;
		}
	}
	
	@Override
	public void onClick(View view) {
		// Each photo slot opens PhotoPager with tag "1", the user id, pictureCount and a
		// zero-based index string matching the slot position.
		switch (view.getId()) {
			case R.id.album_back_layout: //返回
				this.finish();
				break;
			case R.id.iv_photoone:
				Intent photoI = new Intent(context, PhotoPager.class);
				photoI.putExtra("tag", "1");
				photoI.putExtra("id", userId);
				photoI.putExtra("pictureCount", pictureCount);
				photoI.putExtra("index", "0");
				startActivity(photoI);
				break;
			case R.id.iv_phototwo:
				Intent photoII = new Intent(context, PhotoPager.class);
				photoII.putExtra("tag", "1");
				photoII.putExtra("pictureCount", pictureCount);
				photoII.putExtra("id", userId);
				photoII.putExtra("index", "1");
				startActivity(photoII);
				break;
			case R.id.iv_photothree:
				Intent photoIII = new Intent(context, PhotoPager.class);
				photoIII.putExtra("id", userId);
				photoIII.putExtra("pictureCount", pictureCount);
				photoIII.putExtra("index", "2");
				photoIII.putExtra("tag", "1");
				startActivity(photoIII);
				break;
			case R.id.iv_photofour:
				// Slot four is both a photo and the add button. With 5 or more paths it opens the
				// viewer at index 3; with 3 or fewer it opens the chooser, because AlbumHandler
				// draws the add image there. With exactly 4 paths, or before the album has loaded
				// (null list), the last branch opens the viewer.
				if (photoPaths != null && photoPaths.size() > 4) {
					Intent photoIV = new Intent(context, PhotoPager.class);
					photoIV.putExtra("pictureCount", pictureCount);
					photoIV.putExtra("id", userId);
					photoIV.putExtra("index", "3");
					photoIV.putExtra("tag", "1");
					startActivity(photoIV);
				} else if (photoPaths != null && photoPaths.size() <= 3) {
					showPhotoChooser();
				} else {
					Intent photoIV = new Intent(context, PhotoPager.class);
					photoIV.putExtra("pictureCount", pictureCount);
					photoIV.putExtra("id", userId);
					photoIV.putExtra("index", "3");
					photoIV.putExtra("tag", "1");
					startActivity(photoIV);
				}
				break;
			case R.id.iv_photofive:
				Intent photoV = new Intent(context, PhotoPager.class);
				photoV.putExtra("pictureCount", pictureCount);
				photoV.putExtra("id", userId);
				photoV.putExtra("tag", "1");
				photoV.putExtra("index", "4");
				startActivity(photoV);
				break;
			case R.id.iv_photosix:
				Intent photoVI = new Intent(context, PhotoPager.class);
				photoVI.putExtra("tag", "1");
				photoVI.putExtra("pictureCount", pictureCount);
				photoVI.putExtra("index", "5");
				photoVI.putExtra("id", userId);
				startActivity(photoVI);
				break;
			case R.id.iv_photoseven:
				Intent photoVII = new Intent(context, PhotoPager.class);
				photoVII.putExtra("pictureCount", pictureCount);
				photoVII.putExtra("tag", "1");
				photoVII.putExtra("index", "6");
				photoVII.putExtra("id", userId);
				startActivity(photoVII);
				break;
			case R.id.iv_add_photo:
				showPhotoChooser();
				break;
			default:
				break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static photoPath may still be set if the process survived, so the saved value is
		// used only when it is null.
		if (photoPath == null && savedInstanceState != null) {
			photoPath = savedInstanceState.getString("photoPath");
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(2130903207);
		context = this;
		userId = PrefsUtil.getString(context, "userId");
		userKey = AppConstants.USER_ALBUM_PREFIX + "" + userId;
		progressDialog = LoadingDialog.createDialog(context);
		progressDialog.setMessage("照片上传中...");
		progressDialog.setCanceledOnTouchOutside(true);
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(2130837581)
				.showImageForEmptyUri(2130837581)
				.showImageOnFail(2130837581).resetViewBeforeLoading(false).cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20))
				.displayer(new FadeInBitmapDisplayer(20)).build();
		
		photoView1 = (ImageView) findViewById(R.id.iv_photoone);
		photoView2 = (ImageView) findViewById(R.id.iv_phototwo);
		photoView3 = (ImageView) findViewById(R.id.iv_photothree);
		photoView4 = (ImageView) findViewById(R.id.iv_photofour);
		photoContainer = (LinearLayout) findViewById(R.id.ll_img_container);
		photoView5 = (ImageView) findViewById(R.id.iv_photofive);
		photoView6 = (ImageView) findViewById(R.id.iv_photosix);
		photoView7 = (ImageView) findViewById(R.id.iv_photoseven);
		addPhotoButton = (ImageView) findViewById(R.id.iv_add_photo);
		// Because this is the same view as photoView4, the listener set below replaces the
		// identical one set on photoView4.
		morePhotoButton = (ImageView) findViewById(R.id.iv_photofour);
		photoView1.setOnClickListener(this);
		photoView2.setOnClickListener(this);
		photoView3.setOnClickListener(this);
		photoView4.setOnClickListener(this);
		photoView5.setOnClickListener(this);
		photoView6.setOnClickListener(this);
		photoView7.setOnClickListener(this);
		addPhotoButton.setOnClickListener(this);
		morePhotoButton.setOnClickListener(this);
		backLayout = (LinearLayout) findViewById(R.id.album_back_layout);
		backLayout.setOnClickListener(this);
		loadAlbumInfo();
		
		if (SdCardUtil.hasSdCard() == true) {
			hasSdCard = true;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets onCreate recover the camera output path when the activity is destroyed while the
		// camera is open.
		outState.putString("photoPath", photoPath);
	}
	
	static class AlbumHandler extends Handler {
		static final int ALBUM_LOADED = 1;
		static final int UPLOAD_SUCCESS = 2;
		static final int UPLOAD_FAIL = 3;

		private final MyAlbumActivity activity;

		AlbumHandler(MyAlbumActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			MyAlbumActivity a = activity;
			switch (msg.what) {
			case ALBUM_LOADED:
				// Each reply rebuilds myPhotos with just this parsed object and rebuilds
				// photoPaths in pic_infos order.
				MyPhoto photo = JacksonUtils.fromJson(msg.obj.toString(), MyPhoto.class);
				a.myPhotos = new ArrayList<MyPhoto>();
				a.myPhotos.add(photo);
				a.userPhotos = photo.getPic_infos();
				a.pictureCount = photo.getUser_picture_count() + "";
				a.photoPaths = new ArrayList<String>();
				for (UserPhotos userPhoto : a.userPhotos) {
					a.photoPaths.add(userPhoto.getPic_url());
				}
				// Slot i shows photo i when it exists. Slot four without a photo shows the add
				// image, and any other empty slot is INVISIBLE, so it keeps its layout space. For
				// example, 2 photos fill slots one and two, hide slot three, show add in slot
				// four, and hide slots five to seven.
				ImageView[] views = {a.photoView1, a.photoView2, a.photoView3, a.photoView4, a.photoView5, a.photoView6, a.photoView7};
				for (int i = 0; i < views.length; i++) {
					if (i < a.photoPaths.size()) {
						views[i].setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(AppConstants.IMAGE_URL_PREFIX + a.photoPaths.get(i), views[i], a.displayOptions);
					} else if (views[i] == a.photoView4) {
						// 不超过三张时第四格是添加照片
						views[i].setVisibility(View.VISIBLE);
						views[i].setImageResource(R.drawable.add_my_photo);
					} else {
						views[i].setVisibility(View.INVISIBLE);
					}
				}
				break;
			case UPLOAD_SUCCESS:
				a.progressDialog.dismiss();
				ToastUtil.makeText(a, "上传成功", 0).show();
				// Reloads page 1 so the new photo appears in the slots.
				a.loadAlbumInfo();
				break;
			case UPLOAD_FAIL:
				a.progressDialog.dismiss();
				ToastUtil.makeText(a, "上传失败", 0).show();
				break;
			default:
				break;
			}
		}
	}

	static class AlbumInfoTask extends PostTask {
		AlbumInfoTask(MyAlbumActivity activity, JSONObject json) {
			// Sends the album request to GET_PICTURES_URL; the reply is routed to handler under
			// ALBUM_LOADED.
			super(Constants.GET_PICTURES_URL, json, activity.handler, AlbumHandler.ALBUM_LOADED);
		}
	}

	/**
	 * 上传保存在 checkFilePath 的图片到相册
	 */
	static class PickImageTask implements Runnable {
		private final MyAlbumActivity activity;

		PickImageTask(MyAlbumActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Runs on a worker thread; the user id is appended to the upload URL, and the response
			// string alone decides which result message is sent.
			String result = HttpAssist.uploadFileForResponse(Constants.UPLOAD_USER_PHOTO_ALBUM_URL + activity.userId,
					new File(activity.checkFilePath));
			activity.handler.sendEmptyMessage(PostTask.succeeded(result) ? AlbumHandler.UPLOAD_SUCCESS : AlbumHandler.UPLOAD_FAIL);
		}
	}

	/**
	 * 拍照的图片转正后也保存在 checkFilePath，上传同 PickImageTask
	 */
	static class CameraImageTask extends PickImageTask {
		/**
		 * Inherits run unchanged, so a captured photo is uploaded exactly like a picked one.
		 */
		CameraImageTask(MyAlbumActivity activity) {
			super(activity);
		}
	}

	static class PickChoiceListener implements DialogInterface.OnClickListener {
		private final MyAlbumActivity activity;

		PickChoiceListener(MyAlbumActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Index 0 is the first dialog item; any other index takes a photo.
			if (which == 0) {
				activity.startPickImage();
			} else {
				activity.takePhoto();
			}
		}
	}

	static class PickCancelListener extends DismissListener {
		PickCancelListener(MyAlbumActivity activity) {
		}
	}

}
