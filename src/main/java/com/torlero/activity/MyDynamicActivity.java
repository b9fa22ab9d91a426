/*
 * Shows one user's mood posts in a pull-to-refresh XListView, 30 per page. initViews reads the
 * user and tag from the intent; it shows the add button and the "mine" title only when dynamicID
 * equals the signed-in user, then requests page 1. Each reply reaches DynamicHandler, which
 * appends the page to dynamicInfos and calls onDataLoaded with the page size. Refresh clears the
 * list and returns to page 1, load more advances pageNumber, and an empty page steps it back. Row
 * taps come back from the adapter as MSG_OPEN_DETAILS and open DynamicDetails.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlero.R;
import com.torlero.adapter.DynamicAdapter;
import com.torlero.javabeen.MyDynamic;
import com.torlero.javabeen.PhotoInfos;
import com.torlero.javabeen.UserDynamicInfo;
import com.torlero.JsonLbsUtils.JacksonUtils;
import com.torlero.util.AppConstants;
import com.torlero.util.Constants;
import com.torlero.util.DateUtil;
import com.torlero.util.PostTask;
import com.torlero.util.PrefsUtil;
import com.torlero.util.xlist.XListListener;
import com.torlero.util.xlist.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的心情界面
 */
public class MyDynamicActivity extends Activity implements View.OnClickListener {
	
	private LinearLayout	emptyLayout;
	private LinearLayout 	backLayout;
	XListView 				listView;
	FrameLayout 			contentFrame;
	/**
	 * Rebuilt on each reply, so it holds only the most recently parsed page object.
	 */
	List<MyDynamic> 		dynamics;
	/**
	 * Accumulates every loaded page in order; the adapter and openDetails index into it by list
	 * position.
	 */
	List<UserDynamicInfo> 	dynamicInfos;
	private ImageView		headerImage;
	private ImageView 		addButton;
	private ImageView 		avatarImage;
	private TextView 		nameText;
	private TextView 		titleText;
	private RelativeLayout 	noDataLayout;
	/**
	 * The user whose moods are listed; currentUserId is the signed-in user and is compared with
	 * it.
	 */
	private String 			dynamicUserId;
	private String 			currentUserId;
	private String 			tag;
	
	/**
	 * Page sent in the next request; it starts at 1 and updatePage never lets it drop below 1.
	 */
	private int 			pageNumber	= 1;
	private String 			userName;
	private String 			userImage;
	/**
	 * True until a reply has bound the adapter; refreshList sets it again so the next reply
	 * rebinds and updates the refresh time.
	 */
	private boolean 		firstLoad 	= true;
	private DynamicAdapter 	dynamicAdapter;
	
	Handler 				handler 	= new DynamicHandler(this);
	private List<PhotoInfos> 			photoInfos;
	private ArrayList<String>			imageUrls;
	private ArrayList<String>			photoUrls;

	private XListListener refreshListener = new DynamicRefreshListener(this);
	
	private void initViews() {
		titleText = (TextView) findViewById(R.id.title_text);
		headerImage = (ImageView) findViewById(R.id.back_image);
		addButton = (ImageView) findViewById(R.id.add_dynamic);
		listView = (XListView) findViewById(R.id.list);
		backLayout = (LinearLayout) findViewById(R.id.dynamic_back_layout);
		nameText = (TextView) findViewById(R.id.my_dynamic_name);
		avatarImage = (ImageView) findViewById(R.id.my_dynamic_image);
		contentFrame = (FrameLayout) findViewById(R.id.dynamic_content_layout);
		noDataLayout = (RelativeLayout) findViewById(R.id.no_data_layout);
		emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
		
		Intent intent = getIntent();
		userName = intent.getStringExtra("name");
		userImage = intent.getStringExtra("img");
		dynamicUserId = intent.getStringExtra("dynamicID");
		tag = intent.getStringExtra("tag");
		// Requires the intent to carry "dynamicID"; a null value would throw here. currentUserId
		// must already be read, which onCreate does before calling initViews.
		if (!dynamicUserId.equals(currentUserId)) {
			addButton.setVisibility(View.GONE);
			titleText.setText("Ta的心情");
		} else {
			addButton.setVisibility(View.VISIBLE);
			titleText.setText("我的心情");
		}
		dynamicInfos = new ArrayList<UserDynamicInfo>();
		dynamicInfos.clear();
		setupListView();
		
		requestDynamics();
		nameText.setText(userName);
		ImageLoader.getInstance().displayImage(AppConstants.IMAGE_BASE_URL + userImage,
				avatarImage);
		/**
		 * 发表心情按钮的点击事件
		 */
		addButton.setOnClickListener(this);
		/**
		 * 返回按钮的点击事件
		 */
		backLayout.setOnClickListener(this);
	}
	
	/**
	 * With a count of 0 the empty layout is shown; it is also registered as the list's empty view.
	 */
	private void updateEmptyView(int count) {
		if (emptyLayout != null) {
			if (count > 0) {
				emptyLayout.setVisibility(View.GONE);
			} else {
				emptyLayout.setVisibility(View.VISIBLE);
			}
			listView.setEmptyView(emptyLayout);
		}
	}
	
	/**
	 * A decrement floors at 1; for example, page 1 drops to 0 and is reset to 1.
	 */
	private void updatePage(boolean increase) {
		if (increase) {
			pageNumber++;
		} else {
			pageNumber--;
			pageNumber = pageNumber > 0 ? pageNumber : 1;
		}
	}
	
	private void setupListView() {
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListListener(refreshListener);
		listView.setRefreshTime("刚刚");
		listView.setHeaderColor(Color.parseColor("#ECECEC"));
		listView.setFooterColor(Color.parseColor("#ECECEC"));
	}
	
	/**
	 * 跳到心情详细界面
	 * @param position
	 */
	final void openDetails(int position) {
		// 时间转化
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Intent intent2 = new Intent(this, DynamicDetails.class);
		photoInfos = new ArrayList<PhotoInfos>();
		photoInfos = dynamicInfos.get(position).getPhoto_infos();
		imageUrls = new ArrayList<String>();
		photoUrls = new ArrayList<String>();
		// Each photo contributes two URLs: photoUrls takes photo_url_l1 when it is non-empty and
		// falls back to photo_url, while imageUrls always takes photo_url. Both extras are omitted
		// when the post has no photos.
		if (photoInfos != null && photoInfos.size() > 0) {
			for (PhotoInfos info : photoInfos) {
				String lPhotoUrl;
				if (info.getPhoto_url_l1() != null && !"".equals(info.getPhoto_url_l1())) {
					lPhotoUrl = info.getPhoto_url_l1() + "";
				} else {
					lPhotoUrl = info.getPhoto_url() + "";
				}
				photoUrls.add(lPhotoUrl);
				
				String photoUrl = info.getPhoto_url() + "";
				imageUrls.add(photoUrl);
			}
			intent2.putStringArrayListExtra("imgS",imageUrls);
			intent2.putStringArrayListExtra("photo",photoUrls);
		}
		// dynamic_time is read as epoch milliseconds and formatted as yyyy-MM-dd HH:mm:ss; a
		// non-numeric value throws NumberFormatException.
		String dynamicTime = format.format(new Date(Long.parseLong(dynamicInfos.get(position).getDynamic_time() + "")));
		intent2.putExtra("text", dynamicInfos.get(position).getDynamic_text() + "");
		intent2.putExtra("time", dynamicTime);
		intent2.putExtra("dynamicId",dynamicInfos.get(position).getDynamic_id() + "");
		// Tag "1" marks the signed-in user's own post and "2" marks anyone else's.
		if (currentUserId.equals(dynamicInfos.get(position).getUser_id() + "")) {
			intent2.putExtra("tag", "1");
		} else {
			intent2.putExtra("tag", "2");
		}
		intent2.putExtra("dynamicID", dynamicUserId);
		intent2.putExtra("img", userImage);
		startActivity(intent2);
		// The list finishes, so the details screen replaces it on the back stack.
		finish();
	}
	
	/**
	 * Disables load more while the refresh runs and resets paging before the request. The stored
	 * time is shown later through setRefreshTime.
	 */
	final void refreshList() {
		Log.e("listRefresh", "enter");
		dynamicInfos.clear();
		listView.setPullLoadEnable(false);
		firstLoad = true;
		pageNumber = 1;
		PrefsUtil.putString(this, "dynamic_list_refresh_time",DateUtil.getCurrentTime());
		listView.requestLayout();
		requestDynamics();
	}
	
	/**
	 * A page of 0 items means there is no more data. The page number steps back so the next load
	 * more asks for the same page again; for example, a load more from page 2 requests page 3,
	 * gets nothing, and leaves pageNumber at 2.
	 */
	final void onDataLoaded(int result) {
		if (result == 0) { // 无更多数据
			scheduleStopLoading();
			listView.stopRefresh();
			listView.stopLoadMore();
			updatePage(false); // 返回上一页
			if (dynamicAdapter != null) {
				dynamicAdapter.setData(dynamicInfos);
				dynamicAdapter.notifyDataSetChanged();
			}
			if (listView.getCount() > 0) {
				noDataLayout.setVisibility(View.GONE);
			} else {
				noDataLayout.setVisibility(View.VISIBLE);
			}
			updateEmptyView(dynamicInfos.size());
		} else {
			// 第一次加载
			if (firstLoad) {
				if (dynamicInfos != null) {
					// The adapter is created once on the first reply; after a refresh the same
					// adapter is given the cleared and refilled list.
					if (dynamicAdapter == null) {
						dynamicAdapter = new DynamicAdapter(this,
										dynamicInfos);
						dynamicAdapter.setHandler(handler);
						dynamicAdapter.setHeadImageUrl(AppConstants.IMAGE_BASE_URL + userImage);
						
						listView.setAdapter(dynamicAdapter);
					} else {
						dynamicAdapter.setData(dynamicInfos);
						dynamicAdapter.notifyDataSetChanged();
					}
					listView.stopRefresh();
					listView.stopLoadMore();
					listView.setRefreshTime(PrefsUtil.getStringOrDefault(this,
							"dynamic_list_refresh_time", DateUtil.getCurrentTime()));
					firstLoad = false;
				}
			} else {
				// dynamicAdapter is non-null here, because firstLoad only becomes false after the
				// adapter has been created.
				dynamicAdapter.setData(dynamicInfos);
				dynamicAdapter.notifyDataSetChanged();
				listView.stopRefresh();
				listView.stopLoadMore();
			}
			if (listView.getCount() > 0) {
				noDataLayout.setVisibility(View.GONE);
			} else {
				noDataLayout.setVisibility(View.VISIBLE);
			}
			updateEmptyView(dynamicInfos.size());
			// Re-enables the pull action that refreshList or loadMore turned off, 100 ms after the
			// list has been updated.
			scheduleStopLoading();
		}
	}
	
	/**
	 * Advances the page before requesting it and disables pull refresh until the reply has been
	 * handled.
	 */
	final void loadMore() {
		Log.e("listLoadMore", "enter");
		listView.requestLayout();
		updatePage(true);
		listView.setPullRefreshEnable(false);
		requestDynamics();
	}
	
	private int getPageNumber() {
		return pageNumber;
	}
	
	private void scheduleStopLoading() {
		handler.postDelayed(new StopLoadingTask(this), 100);
	}
	
	/**
	 * Looks at the list child at index count; a missing child yields -10, which is never VISIBLE,
	 * so the result is false. An empty list returns true.
	 */
	final boolean isLastItemVisible() {
		boolean isVisible = true;
		int count = dynamicInfos.size();
		if (count > 0) {
			View lastVisibleChild = listView.getChildAt(count);
			int visiblePosition = lastVisibleChild != null ? lastVisibleChild.getVisibility() : -10;
			isVisible = visiblePosition == View.VISIBLE;
		}
		Log.e("isLastItemVisible", "   visible=" + isVisible);
		return isVisible;
	}
	
	/**
	 * Nests the page inside user_dynamic_info, in the form
	 * {"user_dynamic_info":{"user_id":...,"page":{"page_size":30,"page_index":n}}}. The reply
	 * arrives as MSG_LIST.
	 */
	private void requestDynamics() {
		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject userDynamicInfo = new JSONObject();
			JSONObject pageInfo = new JSONObject();
			pageInfo.put("page_size", 30);
			pageInfo.put("page_index", getPageNumber());
			userDynamicInfo.put("user_id", dynamicUserId);
			userDynamicInfo.put("page", pageInfo);
			jsonObject.put("user_dynamic_info", userDynamicInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new Thread(new DynamicRequestTask(this,
				jsonObject)).start();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_dynamic:
			Intent intent = new Intent(this, SendDynamicActivity.class);
			intent.putExtra("name", userName);
			intent.putExtra("img", userImage);
			startActivity(intent);
			// Finishes after opening the composer, so this list is not left underneath it.
			finish();
			break;
		case R.id.dynamic_back_layout:
			this.onBackPressed();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(2130903083);
		// Has to run before initViews, which compares it with dynamicID.
		currentUserId = PrefsUtil.getString(this, "userId");
		initViews();
	}
	
	static class DynamicRequestTask extends PostTask {
		DynamicRequestTask(MyDynamicActivity activity, JSONObject json) {
			super(Constants.GET_DYNAMIC_MOOD_LIST_BY_USER_ID_URL, json, activity.handler, DynamicHandler.MSG_LIST);
		}
	}

	/**
	 * 心情列表的一页加到 dynamicInfos 后交给 onDataLoaded；点一行打开心情详情
	 */
	static class DynamicHandler extends Handler {
		static final int MSG_LIST = 1;

		private final MyDynamicActivity activity;

		DynamicHandler(MyDynamicActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LIST:
				MyDynamic dynamic = JacksonUtils.fromJson(msg.obj.toString(), MyDynamic.class);
				activity.dynamics = new ArrayList<MyDynamic>();
				activity.dynamics.add(dynamic);
				activity.dynamicInfos.addAll(dynamic.getUser_dynamic_infos());
				// The size of this page, not the total, decides onDataLoaded's branch, so an empty
				// page triggers the no-more-data path.
				activity.onDataLoaded(dynamic.getUser_dynamic_infos().size());
				break;
			case DynamicAdapter.MSG_OPEN_DETAILS:
				// arg1 carries the list position set by the adapter.
				activity.openDetails(msg.arg1);
				break;
			default:
				break;
			}
		}
	}

	static class DynamicRefreshListener implements XListListener {
		private final MyDynamicActivity activity;

		DynamicRefreshListener(MyDynamicActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRefresh() {
			activity.refreshList();
		}

		@Override
		public void onLoadMore() {
			activity.loadMore();
		}
	}

	/**
	 * 加载结束后重新打开刷新和加载更多（refreshList、loadMore 里关掉了其中一个）
	 */
	static class StopLoadingTask extends XListView.EnablePullTask {
		StopLoadingTask(MyDynamicActivity activity) {
			// Captures listView, so it may only be constructed after initViews has found the view.
			super(activity.listView);
		}
	}

}
