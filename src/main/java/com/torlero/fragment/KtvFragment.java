/*
 * Builds the KTV home screen: an auto-rotating ad pager with dot indicators, a scrolling line of
 * recent song demands, a grid of party types and four shortcut images that open other activities.
 * Ads are fetched once per view creation and notices on every resume, each on a plain background
 * thread. Each thread reports back through the shared KtvHandler with a message code: 300 or 400
 * for ads, 500 or 600 for notices. On the main thread the handler then builds the ad pages and
 * starts a Timer that posts 200 every 6000 ms. For notices it starts a rotation in which
 * showNotice and NoticeScrollTask alternate through message 700.
 */
package com.torlero.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torlero.JsonLbsUtils.JacksonUtils;
import com.torlero.activity.GiftActivity;
import com.torlero.activity.KtvListActivity;
import com.torlero.activity.NextDoActivity;
import com.torlero.activity.NextDoListActivity;
import com.torlero.adapter.MeetTypeAdapter;
import com.torlero.adapter.ViewPagerAdapter;
import com.torlero.entity.AdEntity;
import com.torlero.entity.NextDoEntity;
import com.torlero.entity.NextDoListResult;
import com.torlero.javabeen.BaseEntity;
import com.torlero.songdate.R;
import com.torlero.util.Constants;
import com.torlero.util.HttpPostJson;
import com.torlero.util.PreferencesUtils;
import com.torlero.view.AutoTextView;
import com.torlero.xmpp.util.JsonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the page-change listener so the dots follow both swipes and timer switches, and as the
 * click listener for the notice bar and the four shortcut images.
 */
@SuppressLint("HandlerLeak")
public class KtvFragment extends Fragment implements ViewPager.OnPageChangeListener,
		View.OnClickListener {

	/**
	 * The hex values equal the literal codes the handler switches on: 0x258 is 600, 0x2bc is 700,
	 * 0x190 is 400, 0x12C is 300 and 0xC8 is 200.
	 */
	private static final int MSG_NOTICE_FAILED = 0x258;
	private static final int MSG_SCROLL_NOTICE = 0x2bc;
	private static final int MSG_SHOW_AD_FAILED = 0x190;
	private static final int MSG_SHOW_ADS = 0x12C;
	private static final int MSG_SWITCH_AD_PAGE = 0xC8;
	private static final int MSG_UPDATE_NOTICES = 500;
	/**
	 * 0x320 is 800 ms, the delay used twice per notice step; 0x1770 is 6000 ms, the ad timer
	 * period.
	 */
	private static final int NOTICE_SCROLL_INTERVAL = 0x320;
	private static final int SHOW_AD_INTERVAL = 0x1770;
	/**
	 * Index of the notice on screen; being static it is shared by every instance of this fragment,
	 * and it is reset to 0 whenever a list arrives with message 500.
	 */
	static int noticeIndex = 0;
	private static int testx = 0;
	/** 初始广告页号 */
	private final String advertPage = "1";
	/** 广告显示位置 */
	private final String advertSite = "0";
	/** 广告类型 */
	private final String advertType = "0";

	/** 广告 */
	ArrayList<AdEntity> ads = new ArrayList<AdEntity>();

	ViewPager adPager;
	/** 广告小圆点 */
	private ArrayList<View> adDots = new ArrayList<View>();

	/**
	 * One listener shared by all ad images; each image carries its list position as its tag.
	 */
	private View.OnClickListener adClickListener = new AdClickListener(this);

	private LinearLayout adDotLayout;

	/**
	 * Page the ad timer advances from; onPageSelected also overwrites it, so a manual swipe moves
	 * the rotation's starting point.
	 */
	int currentAdIndex;
	/**
	 * Written by the notice thread before it sends 500 or 600 and read by the handler: 0 starts
	 * the moment image animation, any other value stops it, and failures set it to 1.
	 */
	int isFlash = 0;
	/**
	 * Cleared in onPause; NoticeScrollTask only queues the next notice while this is true, so the
	 * rotation halts when paused and is restarted by requestNotices in onResume.
	 */
	boolean isResumed = true;

	LinearLayout noticeLayout;

	/**
	 * Replaced when the notice thread's list arrives (500) and null until the first successful
	 * response.
	 */
	ArrayList<NextDoEntity> noticeList;

	/**
	 * Posted 800 ms after each showNotice to advance noticeIndex.
	 */
	Runnable noticeRunnable = new NoticeScrollTask(this);

	private AdapterView.OnItemClickListener meetTypeClickListener = new MeetTypeClickListener(this);

	private GridView meetTypeGrid;

	private ImageView singFreeImg;

	private ImageView momentFreeImg;

	private ImageView giftFreeImg;

	private ImageView whereFreeImg;

	/**
	 * Read by MeetTypeClickListener to turn a tapped position into a party type id.
	 */
	MeetTypeAdapter meetTypeAdapter;

	private AutoTextView systemNoticeText;
	private View rootView;
	/**
	 * Created by startAdTimer and cancelled in onDestroyView, so page switches stop once the view
	 * is gone.
	 */
	private Timer adTimer;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.ktv_fragment, container, false);
		adPager = (ViewPager) rootView.findViewById(R.id.ads_pager);
		// Views are looked up before the animation and listeners touch them; requestAds comes
		// after, and its result arrives later through the handler, which needs adPager and
		// adDotLayout already set.
		initViews(rootView);
		startSingFreeAnim();
		bindClickListeners();
		requestAds();
		initMeetTypeGrid();
		return rootView;
	}

	/**
	 * All background results and timer ticks are funnelled through this handler, so every view
	 * change happens on its thread.
	 */
	Handler handler = new KtvHandler(this);

	/** 当前索引 */
	private int lastAdPage = 0;

	@Override
	public void onResume() {
		super.onResume();
		isResumed = true;
		// Re-fetches on every resume; the 500 case first removes any pending rotation, so repeated
		// resumes do not stack scroll callbacks.
		requestNotices();
		// Marks the app as running in the foreground in shared preferences each time this screen
		// resumes.
		PreferencesUtils.putBoolean(getActivity(),
				PreferencesUtils.isAppBackgroundRunningKey, false);
	}

	private void initViews(View rootView) {
		noticeLayout = (LinearLayout) rootView
				.findViewById(R.id.notice_layout);
		systemNoticeText = (AutoTextView) rootView
				.findViewById(R.id.system_notice_text);
		systemNoticeText.setReverseAnimation();
		meetTypeGrid = (GridView) rootView
				.findViewById(R.id.meet_type_gallery);
		singFreeImg = (ImageView) rootView.findViewById(R.id.sing_free_img);
		momentFreeImg = (ImageView) rootView
				.findViewById(R.id.moment_free_img);
		giftFreeImg = (ImageView) rootView.findViewById(R.id.gift_free_img);
		whereFreeImg = (ImageView) rootView.findViewById(R.id.where_free_img);
		adDotLayout = (LinearLayout) rootView
				.findViewById(R.id.ads_guide_dot_layout);
	}

	private void startSingFreeAnim() {
		// The image's drawable must be an AnimationDrawable or this cast throws; starting is
		// posted to the view's queue rather than done inline.
		AnimationDrawable animation = (AnimationDrawable) singFreeImg
				.getDrawable();
		singFreeImg.post(new StartAnimTask(this, animation));
	}

	/**
	 * isdo 0 starts the moment animation; any other value stops it and shows frame 0, so the image
	 * rests on its first frame.
	 */
	final void updateMomentAnim(int isdo) {
		AnimationDrawable animation = (AnimationDrawable) momentFreeImg
				.getDrawable();
		Log.e("setMomentImgGif", " flag=" + isdo);
		if (isdo == 0) {
			momentFreeImg.post(new StartAnimTask(this, animation));
		} else {
			momentFreeImg.post(new StopMomentAnimTask(this, animation));
		}

	}
	/**
	 * setting listeners
	 */
	private void bindClickListeners() {
		noticeLayout.setOnClickListener(this);
		singFreeImg.setOnClickListener(this);
		momentFreeImg.setOnClickListener(this);
		giftFreeImg.setOnClickListener(this);
		whereFreeImg.setOnClickListener(this);
	}

	/**
	 * Runs on the main thread for message 300 after LoadAdsRequest has refilled ads. Each ad gets
	 * a page whose image loads from RESOURCE_URL_ALT plus its img_url, tagged with its index, and
	 * an unchecked dot at the same position, so dot i and page i correspond for onPageSelected.
	 */
	final void setupAdViews() {
		if (ads == null)
			return;
		ArrayList<View> adViews = new ArrayList<View>();
		adViews.clear();
		adDots.clear();
		for (int i = 0; i < ads.size(); i++) {
			View view = View.inflate(getActivity(), R.layout.ads_pager_item,
					null);
			ImageView image = (ImageView) view
					.findViewById(R.id.ads_pager_img);
			ImageLoader.getInstance().displayImage(Constants.RESOURCE_URL_ALT
					+ ads.get(i).getImg_url(), image);
			image.setTag(i);
			image.setOnClickListener(adClickListener);
			adViews.add(view);

			ImageView dot = new ImageView(getActivity());
			dot.setImageResource(R.drawable.ads_guide_uncheck_bg);
			dot.setPadding(5, 5, 5, 5);
			// Inserted at index i so the layout's child order matches the page order.
			adDotLayout.addView(dot, i);
			adDots.add(dot);
		}
		ViewPagerAdapter adapter = new ViewPagerAdapter(adViews);
		adPager.setAdapter(adapter);
		// Registering this fragment keeps the dots and currentAdIndex in step with the visible
		// page.
		adPager.setOnPageChangeListener(this);

	}

	private void initMeetTypeGrid() {
		meetTypeAdapter = new MeetTypeAdapter(getActivity());
		meetTypeGrid.setAdapter(meetTypeAdapter);
		meetTypeGrid.setOnItemClickListener(meetTypeClickListener);
	}

	@Override
	public void onPause() {
		super.onPause();
		isResumed = false;
	}

	@Override
	public void onDestroyView() {
		if (adTimer != null) {
			adTimer.cancel();
			adTimer = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		// The sing and moment shortcuts both open KtvListActivity, told apart only by party type 7
		// or 8 under ktv_party_type_key, the same extra the meet type grid sends.
		switch (v.getId()) {
		case R.id.ads_pager_img:
			Log.e("type", "广告位置： " + adPager.getCurrentItem());
			break;
		case R.id.notice_layout:
			Intent intent = new Intent(getActivity(), NextDoListActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.sing_free_img:
			intent = new Intent(getActivity(), KtvListActivity.class);
			intent.putExtra("ktv_party_type_key", 7);
			getActivity().startActivity(intent);
			break;
		case R.id.moment_free_img:
			intent = new Intent(getActivity(), KtvListActivity.class);
			intent.putExtra("ktv_party_type_key", 8);
			getActivity().startActivity(intent);
			break;
		case R.id.gift_free_img:
			intent = new Intent(getActivity(), GiftActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.where_free_img:
			intent = new Intent(getActivity(), NextDoActivity.class);
			getActivity().startActivity(intent);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int index) {
		// getChildAt returns null for an index out of range, which both checks tolerate, for
		// example before any dots exist.
		ImageView lastdot = (ImageView) adDotLayout.getChildAt(lastAdPage);
		if (lastdot != null)
		{
			lastdot.setImageResource(R.drawable.ads_guide_uncheck_bg);
		}
		ImageView currentDot = (ImageView) adDotLayout.getChildAt(index);
		if (currentDot != null) {
			currentDot.setImageResource(R.drawable.ads_guide_checked_bg);
		}
		// Remembered so the next selection can uncheck just this dot.
		lastAdPage = index;

		// Syncing the timer's index means the next tick moves one page past the one the user last
		// saw.
		currentAdIndex = index;

	}

	/**
	 * Returning on an empty list also keeps the modulo in SwitchAdPageTask from dividing by zero.
	 * Any earlier timer is cancelled so a second 300 does not leave two timers ticking. A delay of
	 * 0 makes the first tick fire at once, then every 6000 ms.
	 */
	final void startAdTimer() {
		if (ads.size() == 0)
			return;
		if (adTimer != null)
			adTimer.cancel();
		adTimer = new Timer();
		adTimer.schedule(new SwitchAdPageTask(this), 0, SHOW_AD_INTERVAL);
	}

	private void requestAds() {
		// The body has the shape {advert_info:{page, site, type}}, built from the three fixed
		// fields.
		final JSONObject advert_info = new JSONObject();
		try {
			JSONObject data = new JSONObject();
			data.put("page", advertPage);
			data.put("site", advertSite);
			data.put("type", advertType);
			advert_info.put("advert_info", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Network work runs off the main thread; the outcome returns as message 300 or 400.
		new Thread(new LoadAdsRequest(this, advert_info)).start();
	}

	private void requestNotices() {
		// Each call starts a new thread; the outcome returns as message 500 or 600.
		new Thread(new LoadNoticesRequest(this)).start();
	}

	/**
	 * 显示指定位置的需求通知，并安排下一条的滚动
	 */
	final void showNotice(int currentIndex) {
		// Needs a non-null list and an index in range; the 500 case sets index 0 only for a
		// non-empty list, and NoticeScrollTask's modulo keeps later indexes in range.
		NextDoEntity entity = noticeList.get(currentIndex);
		SpannableStringBuilder sb = new SpannableStringBuilder();

		// The nickname and the demand name are coloured #ff4664 and joined by the fixed text,
		// reading as nickname, 发布了, song name, 需求.
		SpannableString nickname = new SpannableString(entity
				.getUser_nickname().trim());
		nickname.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4664")),
				0, nickname.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		sb.append(nickname);

		sb.append("发布了");

		SpannableString demand = new SpannableString(entity.getSing_name());
		demand.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4664")), 0,
				demand.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		sb.append(demand);

		sb.append("需求");
		systemNoticeText.setText(sb);
		// NoticeScrollTask runs 800 ms later and sends 700 after another 800 ms, so each notice
		// stays up about 1600 ms.
		handler.postDelayed(noticeRunnable, NOTICE_SCROLL_INTERVAL);
	}

	/**
	 * Advances the shared index, then asks the handler to show the next notice only when there is
	 * more than one notice and the fragment is resumed. With three notices at index 2, the
	 * increment gives 3 and 3 % 3 = 0, wrapping to the first. A single notice ends the chain after
	 * it is first shown.
	 */
	static class NoticeScrollTask implements Runnable {
		final KtvFragment fragment;

		NoticeScrollTask(KtvFragment fragment) {
			this.fragment = fragment;
		}


		@Override
		public void run() {
			KtvFragment.noticeIndex++;
			if (KtvFragment.noticeIndex >= Integer.MAX_VALUE) {
				KtvFragment.noticeIndex = fragment.noticeList.size();
			}
			// noticeList is non-empty here: this runnable is only posted by showNotice, and the
			// 500 case removes it before replacing the list.
			KtvFragment.noticeIndex = KtvFragment.noticeIndex % fragment.noticeList.size();
			// 700: scroll to the next notice, 800 ms later
			if (fragment.noticeList.size() > 1 && fragment.isResumed)
				fragment.handler.sendEmptyMessageDelayed(700,
						800L);
		}
	}

	static class AdClickListener implements View.OnClickListener {
		final KtvFragment fragment;

		AdClickListener(KtvFragment fragment) {
			this.fragment = fragment;
		}


		@Override
		public void onClick(View view) {
			int index = (Integer) view.getTag();
		}
	}

	/**
	 * Looks up the MeetType id at the tapped position and opens KtvListActivity with it as the
	 * party type.
	 */
	static class MeetTypeClickListener implements AdapterView.OnItemClickListener {
		final KtvFragment fragment;

		MeetTypeClickListener(KtvFragment fragment) {
			this.fragment = fragment;
		}


		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			int partyType = ((MeetTypeAdapter.MeetType) fragment.meetTypeAdapter
					.getItem(position)).getId();
			Intent intent = new Intent(fragment.getActivity(), KtvListActivity.class);
			intent.putExtra("ktv_party_type_key", partyType);
			fragment.getActivity().startActivity(intent);

		}
	}

	/**
	 * Codes that match no case fall through the switch and do nothing.
	 */
	static class KtvHandler extends Handler {
		final KtvFragment fragment;

		KtvHandler(KtvFragment fragment) {
			this.fragment = fragment;
		}


		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 300: // ads loaded
				fragment.setupAdViews();
				// The views and adapter are built first, since the timer's 200 messages page
				// through that adapter.
				fragment.startAdTimer();
				break;
			case 400: // loading ads failed
				Toast.makeText(fragment.getActivity(), "获取广告异常", 1500).show();
				break;
			case 500: // notices loaded
				// The rotation of the old list stops before its list is replaced.
				fragment.handler.removeCallbacks(fragment.noticeRunnable);
				fragment.handler.removeMessages(700);
				if (msg.obj != null) {
					fragment.noticeList = ((NextDoListResult) msg.obj).getSing_infos();
				}
				// isFlash was written by the notice thread before sending, so it reflects this
				// response.
				fragment.updateMomentAnim(fragment.isFlash);
				if (fragment.noticeList != null && fragment.noticeList.size() > 0) {
					fragment.noticeLayout.setVisibility(View.VISIBLE);
					// The rotation restarts from the first notice of the new list.
					KtvFragment.noticeIndex = 0;
					fragment.showNotice(KtvFragment.noticeIndex);
				} else {
					fragment.noticeLayout.setVisibility(View.GONE);
				}
				break;
			case 600: // loading notices failed
				fragment.noticeLayout.setVisibility(View.GONE);
				// isFlash is 1 here, since both failure paths set it before sending 600, so the
				// moment animation stops.
				fragment.updateMomentAnim(fragment.isFlash);
				break;
			case 200: // switch ad page
				// SwitchAdPageTask already advanced currentAdIndex on the timer thread; only the
				// page change happens here, because views must be touched on the main thread.
				fragment.adPager.setCurrentItem(fragment.currentAdIndex);
				break;
			case 700: // scroll notice
				fragment.showNotice(KtvFragment.noticeIndex);
				break;
			}
		}
	}

	/**
	 * Posted to an image view by startSingFreeAnim and updateMomentAnim.
	 */
	static class StartAnimTask implements Runnable {
		final KtvFragment fragment;
		private final AnimationDrawable animation;

		StartAnimTask(KtvFragment fragment,AnimationDrawable animation) {
			this.fragment = fragment;
			this.animation = animation;
		}


		@Override
		public void run() {
			animation.start();
		}
	}

	/**
	 * Stopping alone would leave whatever frame was showing; selecting frame 0 resets the image.
	 */
	static class StopMomentAnimTask implements Runnable {
		final KtvFragment fragment;
		private final AnimationDrawable animation;

		StopMomentAnimTask(KtvFragment fragment,AnimationDrawable animation) {
			this.fragment = fragment;
			this.animation = animation;
		}


		@Override
		public void run() {
			animation.stop();
			animation.selectDrawable(0);
		}

	}

	/**
	 * Runs on the Timer's own thread, computing only the next index and posting 200 so the view
	 * change happens in the handler.
	 */
	static class SwitchAdPageTask extends TimerTask {
		final KtvFragment fragment;

		SwitchAdPageTask(KtvFragment fragment) {
			this.fragment = fragment;
		}


		@Override
		public void run() {
			fragment.currentAdIndex++;

			// ads is non-empty because startAdTimer returns early on an empty list; with three
			// ads, index 2 becomes 3 % 3 = 0, wrapping to the first page.
			fragment.currentAdIndex = fragment.currentAdIndex % fragment.ads.size();

			Message m = fragment.handler.obtainMessage();
			// 200: switch ad page
			m.what = 200;
			m.sendToTarget();
		}
	}

	static class LoadAdsRequest implements Runnable {
		final KtvFragment fragment;
		private final JSONObject requestJson;

		LoadAdsRequest(KtvFragment fragment,JSONObject requestJson) {
			this.fragment = fragment;
			this.requestJson = requestJson;
		}


		@Override
		public void run() {
			String data = HttpPostJson
					.postJson(Constants.ADVERT_LIST_URL, requestJson);
			Log.e("type", "data:" + data);
			// A null response ends the thread with no message, so the user sees no toast.
			if (data == null) {
				return;
			}
			Message m = fragment.handler.obtainMessage();
			try {
				JSONObject jsonObject = new JSONObject(data.toString());
				JSONObject infoObj = jsonObject.getJSONObject("result_info");
				// A ret_code of "0" in result_info means success; only then is advert_infos read
				// and the list refilled.
				boolean isSuccess = "0".equals(infoObj.getString("ret_code"));
				if (isSuccess) {
					JSONArray adsArray = jsonObject
							.getJSONArray("advert_infos");
					// ads is cleared and refilled on this background thread before the message is
					// sent, so setupAdViews sees the new entries.
					fragment.ads.clear();
					for (int i = 0; i < adsArray.length(); i++) {
						JSONObject ad = adsArray.getJSONObject(i);
						AdEntity e = new AdEntity();
						e.setId(JsonUtil.getInt(ad, "id"));
						e.setImg_url(JsonUtil.getString(ad, "img_url"));
						fragment.ads.add(e);
					}
					// 300: ads loaded
					m.what = 300;
				}
			} catch (Exception e) {
				// Any parse error, including a missing key, is reported as 400.
				e.printStackTrace();
				// 400: loading ads failed
				m.what = 400;
			}
			m.sendToTarget();
		}
	}

	static class LoadNoticesRequest implements Runnable {

		LoadNoticesRequest(KtvFragment fragment) {
			this.fragment = fragment;
		}


		public void run() {
			String result_string = HttpPostJson
					.postData(Constants.SING_DEMAND_URL);

			Log.e("getNoticeList", " result=" + result_string);

			// With no response no message is sent, and the notice bar keeps its earlier state.
			if (result_string == null) {
				return;
			}
			Message msg = new Message();

			try {
				JSONObject jsonObject = new JSONObject(
						result_string.toString());
				JSONObject resultObject = jsonObject
						.getJSONObject("result_info");
				String ret_code = resultObject.getString("ret_code");
				String ret_msg = resultObject.getString("ret_msg");

				if ("0".equals(ret_code)) {
					// ret_code decides success before Jackson maps the whole body; if mapping
					// gives no NextDoListResult, 500 is still sent without obj, and the handler
					// keeps the earlier list.
					BaseEntity result = JacksonUtils.fromJson(
							result_string.toString(),
							NextDoListResult.class);
					if (result != null
							&& result instanceof NextDoListResult) {
						NextDoListResult sr = (NextDoListResult) result;
						// The flag is set before sendMessage, so the handler sees it when it processes
						// 500; the list goes with the message, as the rotation reads it on the main thread.
						msg.obj = sr;
						fragment.isFlash = sr.getIsflash();
					}

					// 500: notices loaded
					msg.what = 500;
				} else {
					// 600: loading notices failed
					msg.what = 600;
					// Failure sets the flag to 1, which the 600 case uses to stop the moment
					// animation.
					fragment.isFlash = 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = 600;
				fragment.isFlash = 1;
			}
			// Sent directly to the handler, which runs the 500 or 600 case on its own thread.
			fragment.handler.sendMessage(msg);
		}

		final KtvFragment fragment;
	}
}
