/*
 * Full-screen image pager that either loads an album from the server (tags 1 and 2) or pages
 * through image paths handed in by the intent (tag 3). It keeps a page counter, and for tag 1 it
 * can delete the visible photo. Requests run on PostTask threads, and their replies reach
 * PhotoHandler on the main thread, which rebuilds the adapter, imageIds and the counter.
 * currentPos is kept by the page listener and picks the photo to delete. mode is set to 2 by the
 * delete button and makes the next reload keep the position, or close the screen when no photos
 * remain.
 */
package com.torlero.fragment;

import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlero.JsonLbsUtils.JacksonUtils;
import com.torlero.R;
import com.torlero.imgbrowser.activity.HackyViewPager;
import com.torlero.javabeen.MyPhoto;
import com.torlero.javabeen.UserPhotos;
import com.torlero.util.AppConstants;
import com.torlero.util.Constants;
import com.torlero.util.PostTask;
import com.torlero.util.PrefsUtil;
import com.torlero.util.ToastUtil;
import com.torlero.view.DismissListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoPager extends FragmentActivity implements OnClickListener {
	HackyViewPager viewPager;
	
	private Context context;
	
	private final static String STATE_POSITION = "STATE_POSITION";
	
	// 删除
	private TextView deleteView;

	// 返回
	private LinearLayout backLayout;
	
	TextView countView;

	int index;

	private String indexText;
	
	/**
	 * Filled only for tag 3, from the "photos" string-list extra.
	 */
	ArrayList<String> photoPaths;
	
	/**
	 * Sent unchanged as page_size with page_index fixed at 1, so each request asks for the album
	 * as a single page of that size.
	 */
	String pictureCount;
	
	private int pageIndex = 1;
	
	private String userId;
	// 相册ID
	String albumId;
	
	String baseUrl;

	/**
	 * The handler is built while the activity is constructed on the main thread. The no-arg
	 * Handler constructor therefore binds it to the main looper, which is why handleMessage may
	 * update views.
	 */
	Handler handler = new PhotoHandler(this);
	
	/**
	 * Pic ids as strings, in the same order as userPhotos, so imageIds.get(currentPos) names the
	 * photo on the visible page. The list is rebuilt on every album load.
	 */
	ArrayList<String> imageIds;
	
	/**
	 * Index of the visible page. The page listener updates it, each album load clamps it, and
	 * deletePicture reads it.
	 */
	int currentPos = 0;
	
	List<MyPhoto> myPhotos;
	
	List<UserPhotos> userPhotos;
	
	String tag = "1";
	
	// 0是查看图片，1是查看我的相册，2我的相册的删除
	int mode;
	
	private int savedPosition;
	
	/**
	 * Builds {"album_info":{"user_id":...},"page":{"page_size":...,"page_index":1}} and posts it
	 * on a new thread; both callers pass albumId as the user_id value. A JSONException is only
	 * logged. The request still goes out, carrying whatever parts were added before the failure.
	 */
	private void requestPhotoList(String userId,String pageSize){
		JSONObject json = new JSONObject();
		try {
			JSONObject albumObject = new JSONObject();
			albumObject.put("user_id", userId);
			JSONObject pageObject = new JSONObject();
			pageObject.put("page_size", pageSize);
			pageObject.put("page_index", 1);
			json.put("album_info", albumObject);
			json.put("page", pageObject);
			Log.e("fpic", "json: " + json);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("fpic", "idException : " + e.getMessage());
		}
		new Thread(new PhotoListRequestThread(this, json)).start();
	}
	
	/**
	 * Requests deletion of only the photo at currentPos, with the body
	 * {"pic_infos":[{"pic_id":...}]}. imageIds must already be loaded and currentPos must be in
	 * range. Otherwise the lookup's exception is caught by the broad catch, and the body is posted
	 * empty.
	 */
	final void deletePicture(){
		// 发请求删除
		JSONObject json = new JSONObject();
		try{
			JSONArray picArray = new JSONArray();
			JSONObject picObject = new JSONObject();
			picObject.put("pic_id", imageIds.get(currentPos));
			picArray.put(picObject);
			json.putOpt("pic_infos", picArray);
			Log.e("imageIdList", "json: " + json);
		}catch(Exception e){
			e.printStackTrace();
		}
		new Thread(new PhotoDeleteRequestThread(this, json)).start();
	}
	
	/**
	 * Nothing is deleted until the user confirms. Confirm calls deletePicture, and cancel is
	 * handled by DeleteCancelListener.
	 */
	private void showDeleteDialog(){
		Builder builder = new Builder(this);
		builder.setMessage("确定删除照片吗？");
		builder.setPositiveButton("确定", new DeleteConfirmListener(this));
		builder.setNegativeButton("取消", new DeleteCancelListener(this));
		builder.create().show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photo_pager);

		context = this;
		
		deleteView = (TextView) findViewById(R.id.delete_btn);
		backLayout = (LinearLayout) findViewById(R.id.leave_btn);
		deleteView.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		
		baseUrl = AppConstants.BASE_URL;
		
		Intent intent = getIntent();
		
		// index is the start page for tag 3 and for album loads in mode 1. It stays 0 when the
		// extra is absent, and a non-numeric value makes parseInt throw.
		indexText = intent.getStringExtra("index");
		if(indexText!=null){
			index = Integer.parseInt(indexText);
		}
		userId = PrefsUtil.getString(context, "userId");
		viewPager = (HackyViewPager) findViewById(R.id.pager);
		countView = (TextView) findViewById(R.id.picture_count);

        // tag comes only from the intent and replaces the "1" default. A missing extra gives null,
        // which matches none of the branches below.
        tag = intent.getStringExtra("tag");
        albumId = intent.getStringExtra("id");
		pictureCount = intent.getStringExtra("pictureCount");
		Log.e("imageIdList", "收到的" + imageIds);
		// Tags 1 and 2 both load the album in mode 1, and only tag 1 reveals the delete button.
		if ("1".equals(tag)) {
			mode = 1;
			deleteView.setVisibility(View.VISIBLE);
			requestPhotoList(albumId, pictureCount);
		}
		if ("2".equals(tag)) {
			mode = 1;
			requestPhotoList(albumId, pictureCount);
		}
		// userPhotos is still null at this point, so the adapter falls back to the path list. For
		// example, 4 paths with index 2 format the counter from 3 and 4 and open on the third
		// page.
		if("3".equals(tag)){
			photoPaths = intent.getExtras().getStringArrayList("photos");
			PhotoPagerAdapter photoPagerAdapter = new PhotoPagerAdapter(this, getSupportFragmentManager(), userPhotos, photoPaths);
			viewPager.setAdapter(photoPagerAdapter);
	         
	         String countText = getString(R.string.pic_picker_pages, index+1, viewPager.getAdapter().getCount());
	         countView.setText(countText);

	         viewPager.setCurrentItem(index);
		}
		// Registered for every tag, so currentPos and the counter follow swipes whichever adapter
		// is set.
		viewPager.setOnPageChangeListener(new PhotoPageChangeListener(this));
		
		if (savedInstanceState != null) {
			savedPosition = savedInstanceState.getInt(STATE_POSITION);
		}
	}
	
	/**
	 * Stores the visible page under STATE_POSITION, which onCreate reads back into savedPosition.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// 存储当前位置
		outState.putInt(STATE_POSITION, viewPager.getCurrentItem());
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Sends the "updatePhoto" broadcast and then finishes. Returning true consumes the key, so
		// the superclass's back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 发广播通知刷新照片
			Intent intent = new Intent();
			intent.setAction("updatePhoto");
			sendBroadcast(intent);
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leave_btn:
			Intent intent = new Intent();
			intent.setAction("updatePhoto");
			sendBroadcast(intent);
			onBackPressed();
			break;
		case R.id.delete_btn:
			// mode becomes 2 before the dialog opens, so the reload after a successful delete
			// takes the mode-2 path: the position is clamped, and the screen exits when the album
			// is empty. Cancelling does not reset mode.
			mode = 2;
			showDeleteDialog();
			break;
		default:
			break;
		}
		
	}


	/**
	 * 相册请求和删除请求的结果
	 */
	static class PhotoHandler extends Handler {
		/**
		 * Message codes passed to PostTask by the two request threads; handleMessage switches on
		 * msg.what.
		 */
		static final int PHOTOS_LOADED = 1;
		static final int DELETED = 2;

		private final PhotoPager pager;

		PhotoHandler(PhotoPager pager) {
			this.pager = pager;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PHOTOS_LOADED:
				// The string form of msg.obj is parsed into MyPhoto with Jackson. A null result or
				// a missing pic_infos list leaves the current pages untouched.
				MyPhoto photo = JacksonUtils.fromJson(msg.obj.toString(), MyPhoto.class);
				if (photo == null || photo.getPic_infos() == null) {
					break;
				}
				// 删光了照片就通知刷新并退出
				if (pager.mode == 2 && photo.getPic_infos().size() == 0) {
					pager.sendBroadcast(new Intent("updatePhoto"));
					pager.finish();
					break;
				}
				pager.userPhotos = photo.getPic_infos();
				// imageIds is rebuilt in list order so that it stays index-aligned with the new
				// adapter's pages.
				pager.imageIds = new ArrayList<String>();
				for (UserPhotos userPhoto : pager.userPhotos) {
					pager.imageIds.add(userPhoto.getPic_id() + "");
				}
				pager.viewPager.setAdapter(new PhotoPagerAdapter(pager, pager.getSupportFragmentManager(), pager.userPhotos, null));
				// After a delete the old position is kept but clamped to the new last index. For
				// example, with 5 photos, deleting the last one (currentPos 4) returns 4 photos,
				// and min(4, 3) selects 3. Otherwise the page given as index is used.
				int position = pager.mode == 2 ? Math.min(pager.currentPos, pager.userPhotos.size() - 1) : pager.index;
				// Set directly, so deletePicture sees the right index even if no page-selected
				// callback follows setCurrentItem.
				pager.currentPos = position;
				pager.viewPager.setCurrentItem(position);
				pager.countView.setText(pager.getString(R.string.pic_picker_pages, position + 1, pager.userPhotos.size()));
				break;
			case DELETED:
				// PostTask.succeeded judges the reply. On success the album is fetched again,
				// which re-enters PHOTOS_LOADED with mode still 2.
				if (PostTask.succeeded(msg.obj)) {
					ToastUtil.makeText(pager, "删除成功", 0).show();
					pager.requestPhotoList(pager.albumId, pager.pictureCount);
				} else {
					ToastUtil.makeText(pager, "删除失败", 0).show();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 获取相册照片
	 */
	static class PhotoListRequestThread extends PostTask {
		PhotoListRequestThread(PhotoPager pager, JSONObject json) {
			super(Constants.GET_PICTURES_URL, json, pager.handler, PhotoHandler.PHOTOS_LOADED);
		}
	}

	/**
	 * 删除当前照片
	 */
	static class PhotoDeleteRequestThread extends PostTask {
		PhotoDeleteRequestThread(PhotoPager pager, JSONObject json) {
			super(Constants.DELETE_PICTURE_BY_PIC_ID_LIST_URL, json, pager.handler, PhotoHandler.DELETED);
		}
	}

	static class DeleteConfirmListener implements DialogInterface.OnClickListener {
		private final PhotoPager pager;

		DeleteConfirmListener(PhotoPager pager) {
			this.pager = pager;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			pager.deletePicture();
		}
	}

	static class DeleteCancelListener extends DismissListener {
		DeleteCancelListener(PhotoPager pager) {
		}
	}

	/**
	 * 相册照片（userPhotos）或传进来的图片地址（paths）一页一张
	 */
	static class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		private final List<UserPhotos> photos;
		private final List<String> paths;

		PhotoPagerAdapter(PhotoPager pager, FragmentManager fm, List<UserPhotos> photos, List<String> paths) {
			super(fm);
			this.photos = photos;
			this.paths = paths;
		}

		/**
		 * Album photos take priority when both sources are set, and with neither set the pager has
		 * no pages.
		 */
		@Override
		public int getCount() {
			if (photos != null) {
				return photos.size();
			}
			return paths == null ? 0 : paths.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Each page gets a new ImageDetailFragment from com.torlero.photopager.PhotoPager, not
			// this class. Its url is IMAGE_URL_PREFIX plus either the photo's pic_url or the raw
			// path, so both sources must be relative to that prefix.
			String url = photos != null ? photos.get(position).getPic_url() : paths.get(position);
			return com.torlero.photopager.PhotoPager.ImageDetailFragment.newInstance(AppConstants.IMAGE_URL_PREFIX + url);
		}
	}

	static class PhotoPageChangeListener implements ViewPager.OnPageChangeListener {
		private final PhotoPager pager;

		PhotoPageChangeListener(PhotoPager pager) {
			this.pager = pager;
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps currentPos on the visible page, which is the photo deletePicture will remove.
			pager.currentPos = position;
			pager.countView.setText(pager.getString(R.string.pic_picker_pages, position + 1, pager.viewPager.getAdapter().getCount()));
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

}
