/*
 * Shows a full-screen, swipeable gallery of photos and lets the viewer delete the photo on screen.
 * The photos are either fetched from a server for one user or passed in as a list of URLs.
 * onCreate reads the intent extras. View tags "1" and "2" call loadPhotos, which posts a JSON
 * request on a background thread and hands the reply to the handler. Tag "3" builds the adapter
 * directly from the "photos" string list. The handler rebuilds userPhotos and pictureIds and
 * installs a new ImagePagerAdapter, whose count and pages also depend on viewTag. Leaving the
 * screen broadcasts an "updatePhoto" action.
 */
package com.torlero.photopager;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlero.account.UserAccountInfo;
import com.torlero.imgbrowser.activity.HackyViewPager;
import com.torlero.JsonLbsUtils.JacksonUtils;
import com.torlero.javabeen.BaseEntity;
import com.torlero.javabeen.MyPhoto;
import com.torlero.javabeen.UserPhotos;
import com.torlero.songdate.R;
import com.torlero.util.Constants;
import com.torlero.util.HttpPostJson;
import com.torlero.util.TipsToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoPager extends FragmentActivity implements View.OnClickListener {
	public static final String IMAGE_INDEX = "image_index";
	public static final String IMAGE_URLS = "image_urls";
	public static final String PICTURE_COUNT = "picture_count";
	public static final String USER_ID = "uesr_id";
	/**
	 * Carries the start page as a string, which onCreate parses with Integer.parseInt.
	 */
	public static final String VIEW_INDEX = "view_index";
	/**
	 * Selects the data source: "1" or "2" load from the server, "3" uses the "photos" URL list
	 * extra, and any other value sets no adapter in onCreate.
	 */
	public static final String VIEW_TAG = "view_tag";

	private static final String STATE_POSITION = "STATE_POSITION";
	private Context context;
	HackyViewPager viewPager;
	TextView indicator;
	/**
	 * Page to show first; stays 0 when the VIEW_INDEX extra is absent.
	 */
	int initialIndex;
	/**
	 * Set by onPageSelected; deletePhoto uses it to choose the id in pictureIds, and the 500
	 * branch returns to it after reloading.
	 */
	int currentPosition = 0;
	private int savedPosition;
	private String viewTag = "1";
	/**
	 * 1 for the first load, 2 once the delete button is tapped; the loadPhotos worker reads it
	 * when the reply arrives to choose message code 300 or 500. Any other value leaves what at 0,
	 * which the handler ignores.
	 */
	int requestType;

	private TextView deleteImageView;
	private LinearLayout backLayout;

	private String viewIndexText;

	private String currentUserId;

	String userId;
	List<MyPhoto> photoList;
	List<UserPhotos> userPhotos;
	String pictureCount;
	private int pageIndex = 1;

	ArrayList<String> photoUrls;

	/**
	 * Parallel to userPhotos by index and rebuilt from every load reply, so pictureIds.get(i) is
	 * the id of page i.
	 */
	ArrayList<String> pictureIds;

	/**
	 * Created during activity construction, so it runs on the main thread and performs every view
	 * update for the worker threads. Codes: 300 first load, 500 reload after a delete, 400 delete
	 * accepted, 101 delete refused.
	 */
	@SuppressLint("HandlerLeak") Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 300:
				try {
					MyPhoto photo = null;
					BaseEntity entity = JacksonUtils.fromJson(msg.obj.toString(),
							MyPhoto.class);
					if (null != entity) {
						if (entity instanceof MyPhoto) {
							photo = (MyPhoto) entity;
						}
					}
					if (photo != null) {
						photoList = new ArrayList<MyPhoto>();
						photoList.add(photo);
					}
					userPhotos = new ArrayList<UserPhotos>();
					// The empty list created above is replaced at once by the reply's pic_infos.
					userPhotos = photo.getPic_infos();
					viewPager.setAdapter(new ImagePagerAdapter(
							getSupportFragmentManager(), userPhotos, photoUrls));
					// Shows page 1 first; with initialIndex 2, setCurrentItem below changes the
					// page and onPageSelected rewrites the text to 3 of N.
					indicator.setText(getString(R.string.viewpager_indicator, 1,
							viewPager.getAdapter().getCount()));
					indicator.setVisibility(View.VISIBLE);
					// 更新下标
					viewPager.setCurrentItem(initialIndex);

					pictureIds = new ArrayList<String>();

					if (userPhotos.size() > 0) {
						for (UserPhotos photos : userPhotos) {
							pictureIds.add(photos.getPic_id() + "");
						}
					}
				} catch (Exception e) {
					// Any parse or data error is printed, and the pager stays as it was before
					// this reply.
					e.printStackTrace();
				}

				break;
			case 500:
				try {
					MyPhoto photos = null;
					BaseEntity entitys = JacksonUtils.fromJson(msg.obj.toString(),
							MyPhoto.class);
					if (null != entitys) {
						if (entitys instanceof MyPhoto) {
							photos = (MyPhoto) entitys;
						}
					}
					if (photos != null) {
						photoList = new ArrayList<MyPhoto>();
						photoList.add(photos);
					}
					// When the server reports no pictures left, this broadcasts updatePhoto and
					// finishes; the rest of this branch still runs in this call.
					if (photos.getUser_picture_count() == 0) {
						Intent intent = new Intent();
						intent.setAction("updatePhoto");
						sendBroadcast(intent);
						finish();
					}
					userPhotos = new ArrayList<UserPhotos>();
					userPhotos = photos.getPic_infos();
					viewPager.setAdapter(new ImagePagerAdapter(
							getSupportFragmentManager(), userPhotos, photoUrls));
					indicator.setText(getString(R.string.viewpager_indicator, 1,
							viewPager.getAdapter().getCount()));
					indicator.setVisibility(View.VISIBLE);
					// 更新下标
					viewPager.setCurrentItem(currentPosition);

					pictureIds = new ArrayList<String>();
					if (userPhotos.size() > 0) {
						for (UserPhotos pics : userPhotos) {
							pictureIds.add(pics.getPic_id() + "");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 400:
				// requestType is still 2 here, so this reload comes back through the 500 branch,
				// which keeps the current page instead of initialIndex.
				loadPhotos(userId, pictureCount);
				TipsToast.create(PhotoPager.this, "删除成功", Toast.LENGTH_SHORT)
						.show();
				break;
			// Sent when the server's ret_code is anything other than "0".
			case 101:
				TipsToast.create(PhotoPager.this, "删除失败", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_detail_pager);
		context = this;

		deleteImageView = (TextView) findViewById(R.id.delete_image);
		backLayout = (LinearLayout) findViewById(R.id.image_back);
		deleteImageView.setOnClickListener(this);
		backLayout.setOnClickListener(this);

		Intent intent = getIntent();
		viewIndexText = intent.getStringExtra(VIEW_INDEX);
		if (null != viewIndexText) {
			initialIndex = Integer.parseInt(viewIndexText);
		}

		currentUserId = UserAccountInfo.getCurrentAccount().getUserId();

		viewPager = (HackyViewPager) findViewById(R.id.pager);
		indicator = (TextView) findViewById(R.id.indicator);

		// 根据传递过来的解析type判断不同类型的解析
		viewTag = intent.getStringExtra(VIEW_TAG);

		userId = intent.getStringExtra(USER_ID);
		Log.e("view_tag", " idString=" + userId);

		pictureCount = intent.getStringExtra(PICTURE_COUNT);
		Log.e("VIEW_PHOTO_VIEW_TAG, ", "tag :" + viewTag);
		Log.e("VIEW_PHOTO_VIEW_TAG, ", "pictureCount :" + pictureCount);
		Log.e("VIEW_PHOTO_VIEW_TAG, ", "idString :" + userId);

		Log.e("imageIdList", "收到的" + pictureIds);

		// Tags "1" and "2" take the same path.
		if ("1".equals(viewTag)) {
			requestType = 1;
			loadPhotos(userId, pictureCount);
		}

		if ("2".equals(viewTag)) {
			requestType = 1;
			loadPhotos(userId, pictureCount);
		}
		if ("3".equals(viewTag)) {
			// userPhotos is still null here; the adapter pages over photoUrls because its tag
			// check selects urls. With initialIndex 2 and 5 URLs, the indicator reads 3 of 5.
			photoUrls = intent.getExtras().getStringArrayList("photos");
			viewPager.setAdapter(new ImagePagerAdapter(
					getSupportFragmentManager(), userPhotos, photoUrls));
			indicator.setText(getString(R.string.viewpager_indicator, initialIndex + 1,
					viewPager.getAdapter().getCount()));
			indicator.setVisibility(View.VISIBLE);
			// 更新下标
			viewPager.setCurrentItem(initialIndex);
		}

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int index) {
				// This index is the one deletePhoto sends.
				currentPosition = index;
				Log.e("positionIndex", currentPosition + "");

				indicator.setText(getString(R.string.viewpager_indicator, index + 1,
						viewPager.getAdapter().getCount()));
				indicator.setVisibility(View.VISIBLE);
			}

		});
		if (savedInstanceState != null) {
			savedPosition = savedInstanceState.getInt(STATE_POSITION);
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the visible page under STATE_POSITION, which onCreate reads back into
		// savedPosition.
		outState.putInt(STATE_POSITION, viewPager.getCurrentItem());
	}

	/**
	 * A FragmentStatePagerAdapter creates a page fragment on demand and keeps only the state of
	 * off-screen pages. It reads the activity's viewTag on each call, so the tag, not which list
	 * is set, decides whether it pages over photos or urls.
	 */
	class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public List<UserPhotos> photos;
		private ArrayList<String> urls;

		public ImagePagerAdapter(FragmentManager fm, List<UserPhotos> photos,
				ArrayList<String> urls) {
			super(fm);
			this.photos = photos;
			this.urls = urls;
		}

		@Override
		public int getCount() {

			if ("1".equals(viewTag) || ("2".equals(viewTag))) {
				if (photos != null) {
					return photos.size();
				} else {
					return 0;
				}
			} else if ("3".equals(viewTag)) {
				if (urls != null) {
					return urls.size();
				} else {
					return 0;
				}
			} else {
				// Tags other than "1", "2" and "3" count photos directly.
				return photos.size();
			}
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			// Prefixes Constants.RESOURCE_URL_ALT to the stored relative path; for tags other than
			// "1", "2" and "3" no fragment is built and null is returned.
			if ("1".equals(viewTag) || ("2".equals(viewTag))) {
				fragment = ImageDetailFragment
						.newInstance(Constants.RESOURCE_URL_ALT + photos.get(position).getPic_url());
			} else if ("3".equals(viewTag)) {
				fragment = ImageDetailFragment
						.newInstance(Constants.RESOURCE_URL_ALT + urls.get(position));

			}
			return fragment;
		}
	}

	/**
	 * Always asks for page_index 1, with page_size set to the given string, so one reply holds up
	 * to that many pictures. When no reply arrives (null result), no message is sent and the pager
	 * is not updated.
	 */
	final void loadPhotos(String useid, String pageSize) {

		// 封装请求参数
		final JSONObject jsonObject = new JSONObject();
		try {
			JSONObject album_info = new JSONObject();
			album_info.put("user_id", useid);
			JSONObject page = new JSONObject();
			page.put("page_size", pageSize);
			page.put("page_index", 1);
			jsonObject.put("album_info", album_info);
			jsonObject.put("page", page);
			Log.e("fpic", "json: " + jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("fpic", "idException : " + e.getMessage());
		}
		// The network call runs off the main thread; the handler later converts the JSONObject
		// back to text with toString and parses it with JacksonUtils.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = Constants.GET_PICTURES_URL;
				String result = null;
				result = HttpPostJson.postJson(url, jsonObject);
				if (null != result) {
					try {
						JSONObject jsonData = new JSONObject(result.toString());
						Log.e("fpics", "从服务器返我的照片" + jsonData);

						Message msg = new Message();

						// requestType is read when the reply arrives, so a delete tap made before
						// then turns a first-load reply into a 500 message.
						if (requestType == 1) {
							msg.what = 300;
							msg.obj = jsonData;
						}
						if (requestType == 2) {
							msg.what = 500;
							msg.obj = jsonData;
						}
						handler.sendMessage(msg);
					} catch (JSONException e) {

						// json解析失败
						e.printStackTrace();
						Log.e("mypic", "失败" + " : " + e.getMessage());

					}
				}

			}
		}).start();
	}

	/**
	 * Sends one id, the one at currentPosition; on page 3, for example, it sends
	 * pictureIds.get(2).
	 */
	final void deletePhoto() {
		// {"pic_infos":[{"pic_id":""}]}
		final JSONObject jsonObject = new JSONObject();
		try {
			JSONArray picInfos = new JSONArray();
			JSONObject picInfo = new JSONObject();
			picInfo.put("pic_id", pictureIds.get(currentPosition));
			picInfos.put(picInfo);
			jsonObject.putOpt("pic_infos", picInfos);

			Log.e("imageIdList", "json: " + jsonObject);

		} catch (Exception e) {
			e.printStackTrace();
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = Constants.DELETE_PICTURE_BY_PIC_ID_LIST_URL;
				String result = null;
				result = HttpPostJson.postJson(url, jsonObject);
				try {
					if (null != result) {
						JSONObject jsonData = new JSONObject(result.toString());
						Log.e("imageIdList", "从服务器返我删除照片的结果" + jsonData);

						// Success requires result_info.ret_code to be the string "0"; if either
						// field is missing, JSONException is thrown and no message is sent.
						JSONObject resultObject = jsonData
								.getJSONObject("result_info");
						String ret_code = resultObject.getString("ret_code");
						Message msg = new Message();
						if ("0".equals(ret_code)) {
							msg.what = 400;
							msg.obj = jsonData;
						} else {
							msg.what = 101;
						}
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Consumes the back key after broadcasting updatePhoto, so the screen is closed here instead
	 * of by the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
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
		case R.id.image_back:
			Intent intent = new Intent();
			intent.setAction("updatePhoto");
			sendBroadcast(intent);
			// Calling onBackPressed directly does not pass through onKeyDown, so the broadcast is
			// sent only once, from the line above.
			onBackPressed();
			break;
		case R.id.delete_image:
			// Set before the dialog so that the reload after a delete keeps the current page;
			// cancelling leaves it at 2.
			requestType = 2;
			showDeleteDialog();
			break;
		default:
			break;
		}
	}

	private void showDeleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定删除照片吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				deletePhoto();
			}
		});
		// An empty listener; the dialog dismisses itself.
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				});

		builder.create().show();
	}

	/**
	 * One page of the pager: the image at the url it is created with.
	 */
	public static class ImageDetailFragment extends Fragment {

		/**
		 * The URL is stored in the arguments so a fragment recreated from saved state can still
		 * find it.
		 */
		public static ImageDetailFragment newInstance(String imageUrl) {
			ImageDetailFragment fragment = new ImageDetailFragment();
			Bundle args = new Bundle();
			args.putString("url", imageUrl);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.image_detail_fragment, container, false);
			// ImageLoader loads asynchronously, so the view is returned before the image appears.
			ImageLoader.getInstance().displayImage(getArguments().getString("url"), (ImageView) view.findViewById(R.id.image));
			return view;
		}
	}

}
