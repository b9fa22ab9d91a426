/*
 * ListView that adds a header row and a footer row built in code. Touch moves at the top of the
 * list grow the header's inner height; on release the header either snaps to refreshHeight and
 * calls onRefresh or collapses. The footer calls onLoadMore when clicked, or when scrolling stops
 * at the end with auto-load on. The refreshing and loadingMore flags block repeat callbacks until
 * the owner calls stopRefresh or stopLoadMore, which also restore the hints.
 */
package com.torlero.util.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 带下拉刷新头部和加载更多底部的ListView。
 * 头部和底部在代码中创建，头部占列表位置0。在列表顶部向下拖动超过阈值后松手回调onRefresh，
 * 点击底部“查看更多”（或开启自动加载后滑到底部）回调onLoadMore。
 * 刷新、加载结束后由调用者调用stopRefresh、stopLoadMore收起。
 */
public class XListView extends ListView {

	/** 监听器，与XListListener相同 */
	public interface IXListViewListener extends XListListener {
	}

	/** 手指移动距离与头部增高的比例 */
	private static final float PULL_RATIO = 1.8f;
	/** 头部超过这个高度（dp）松手即刷新 */
	private static final int REFRESH_HEIGHT_DP = 60;

	private static final String HINT_PULL = "下拉刷新";
	private static final String HINT_READY = "松开刷新数据";
	private static final String HINT_LOADING = "正在加载...";
	private static final String HINT_MORE = "查看更多";
	private static final String TIME_PREFIX = "最后更新：";

	private XListListener listener;

	private LinearLayout headerView;
	private LinearLayout headerContent;
	private TextView headerHintText;
	private TextView headerTimeText;
	private ProgressBar headerProgress;

	private LinearLayout footerView;
	private LinearLayout footerContent;
	private TextView footerHintText;
	private ProgressBar footerProgress;

	/**
	 * Pull threshold in pixels, 60dp times density; for example, density 2 gives 120 px.
	 */
	private int refreshHeight;
	/**
	 * Current pixel height of headerContent; 0 means collapsed, and it never goes below 0.
	 */
	private int headerHeight;
	/**
	 * Raw Y of the previous touch event, or -1 when no gesture is in progress.
	 */
	private float lastY = -1;
	/**
	 * Hint restored after a pull or a refresh; setRefreshHint replaces it.
	 */
	private String pullHint = HINT_PULL;

	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable;
	private boolean autoLoadEnable;
	/**
	 * True from startRefresh until stopRefresh; while it is set, pulling is ignored and release
	 * leaves the header at refreshHeight.
	 */
	private boolean refreshing;
	/**
	 * True from startLoadMore until stopLoadMore; while it is set, further load requests are
	 * dropped.
	 */
	private boolean loadingMore;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		refreshHeight = (int) (REFRESH_HEIGHT_DP * density);
		int padding = (int) (8 * density);

		// 头部：外层包住内容，内容高度随下拉改变（LinearLayout中高度0即不显示）
		headerView = new LinearLayout(context);
		headerView.setOrientation(LinearLayout.VERTICAL);
		headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.HORIZONTAL);
		headerContent.setGravity(Gravity.CENTER);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerProgress.setVisibility(View.GONE);
		headerContent.addView(headerProgress);
		LinearLayout headerTexts = new LinearLayout(context);
		headerTexts.setOrientation(LinearLayout.VERTICAL);
		headerTexts.setGravity(Gravity.CENTER_HORIZONTAL);
		headerTexts.setPadding(padding, 0, 0, 0);
		headerHintText = new TextView(context);
		headerHintText.setText(HINT_PULL);
		headerTexts.addView(headerHintText);
		headerTimeText = new TextView(context);
		headerTimeText.setTextSize(12);
		headerTexts.addView(headerTimeText);
		headerContent.addView(headerTexts);
		headerView.addView(headerContent, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// Added as a non-selectable header, so it takes adapter position 0, and
		// getFirstVisiblePosition() == 0 below means the header row is on screen.
		addHeaderView(headerView, null, false);

		// 底部：点击加载更多，不允许加载时隐藏
		footerView = new LinearLayout(context);
		footerView.setOrientation(LinearLayout.VERTICAL);
		footerContent = new LinearLayout(context);
		footerContent.setOrientation(LinearLayout.HORIZONTAL);
		footerContent.setGravity(Gravity.CENTER);
		footerContent.setPadding(padding, 2 * padding, padding, 2 * padding);
		footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footerProgress.setVisibility(View.GONE);
		footerContent.addView(footerProgress);
		footerHintText = new TextView(context);
		footerHintText.setText(HINT_MORE);
		footerHintText.setPadding(padding, 0, 0, 0);
		footerContent.addView(footerHintText);
		// Hidden until setPullLoadEnable(true); a GONE footer cannot be clicked.
		footerContent.setVisibility(View.GONE);
		footerContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footerView.addView(footerContent, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addFooterView(footerView, null, false);

		setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 开启自动加载时，滑动停在最后一项（底部）即加载更多
				if (scrollState == SCROLL_STATE_IDLE && autoLoadEnable && pullLoadEnable
						&& getLastVisiblePosition() == getCount() - 1) {
					// getCount() includes the header and footer rows, so a last visible position
					// of getCount() - 1 means the footer row is on screen.
					startLoadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw Y is screen-relative, so deltas stay correct while the list content shifts as
			// the header grows.
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no recorded down starts the gesture over with a zero delta.
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// 在顶部向下拖动时拉出头部
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (headerHeight > 0 || deltaY > 0)) {
				// Finger movement is divided by PULL_RATIO and truncated on each event, so a 90 px
				// drag adds 50 px and moves under 1.8 px add nothing. Once the header is open,
				// upward moves shrink it toward 0.
				setHeaderHeight(headerHeight + (int) (deltaY / PULL_RATIO));
				headerHintText.setText(headerHeight > refreshHeight ? HINT_READY : pullHint);
				// Pins the list to the header row so the growing header pushes the content down
				// instead of scrolling away.
				setSelection(0);
			}
			break;
		default:
			// Up, cancel and every other action end the gesture here; with refreshHeight 120,
			// releasing at 130 starts a refresh and releasing at 100 collapses the header.
			lastY = -1;
			if (headerHeight > 0 && !refreshing) {
				if (pullRefreshEnable && headerHeight > refreshHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Clamps negative heights to 0 and applies the value through the layout params, which is what
	 * resizes the header row.
	 */
	private void setHeaderHeight(int height) {
		headerHeight = height < 0 ? 0 : height;
		ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
		lp.height = headerHeight;
		headerContent.setLayoutParams(lp);
	}

	private void startRefresh() {
		refreshing = true;
		// Holds the header open at exactly the threshold height while the owner loads.
		setHeaderHeight(refreshHeight);
		headerHintText.setText(HINT_LOADING);
		headerProgress.setVisibility(View.VISIBLE);
		// Flags and views are updated before the callback, so a listener that calls stopRefresh
		// synchronously still ends up collapsed.
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Blocks a second onLoadMore, from a click or from auto-load, until stopLoadMore resets
		// the flag.
		if (loadingMore) {
			return;
		}
		loadingMore = true;
		footerHintText.setText(HINT_LOADING);
		footerProgress.setVisibility(View.VISIBLE);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	/** 刷新结束，收起头部 */
	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
		headerHintText.setText(pullHint);
		headerProgress.setVisibility(View.GONE);
	}

	/** 加载更多结束，底部恢复“查看更多” */
	public void stopLoadMore() {
		loadingMore = false;
		footerHintText.setText(HINT_MORE);
		footerProgress.setVisibility(View.GONE);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	/** 是否可以加载更多，不可以时隐藏底部 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		// Only footerContent is toggled; the footerView row itself stays in the list.
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** 滑到底部时是否自动加载更多 */
	public void setAutoLoadEnable(boolean enable) {
		autoLoadEnable = enable;
	}

	/** 显示或隐藏底部的“查看更多” */
	public void setFooterVisible(boolean visible) {
		// Changes visibility only; pullLoadEnable and autoLoadEnable keep their values, so
		// auto-load can still fire.
		footerContent.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** 设置头部显示的上次刷新时间 */
	public void setRefreshTime(String time) {
		headerTimeText.setText(TIME_PREFIX + time);
	}

	/** 设置下拉时的提示文字，hideTime为true时不显示刷新时间 */
	public void setRefreshHint(String hint, boolean hideTime) {
		pullHint = hint;
		headerHintText.setText(hint);
		headerTimeText.setVisibility(hideTime ? View.GONE : View.VISIBLE);
	}

	public void setXListViewListener(XListListener l) {
		// A single listener slot; the three aliases below replace it the same way, and with a null
		// listener the callbacks are skipped.
		listener = l;
	}

	public void setXListListener(XListListener l) {
		setXListViewListener(l);
	}

	public void setListListener(XListListener l) {
		setXListViewListener(l);
	}

	public void setListener(XListListener l) {
		setXListViewListener(l);
	}

	public void setHeaderBackgroundColor(int color) {
		// Colours the outer header row, which shows only as far as headerContent has height.
		headerView.setBackgroundColor(color);
	}

	public void setHeaderColor(int color) {
		setHeaderBackgroundColor(color);
	}

	public void setHeaderBgColor(int color) {
		setHeaderBackgroundColor(color);
	}

	public void setPullBackgroundColor(int color) {
		setHeaderBackgroundColor(color);
	}

	public void setFooterBackgroundColor(int color) {
		footerView.setBackgroundColor(color);
	}

	public void setFooterColor(int color) {
		setFooterBackgroundColor(color);
	}

	public void setFooterBgColor(int color) {
		setFooterBackgroundColor(color);
	}

	public void setHeaderTextColor(int color) {
		headerHintText.setTextColor(color);
		headerTimeText.setTextColor(color);
	}

	public void setPullTextColor(int color) {
		setHeaderTextColor(color);
	}

	public void setFooterTextColor(int color) {
		footerHintText.setTextColor(color);
	}

	/** 加载结束后重新允许下拉刷新和上拉加载 */
	public static class EnablePullTask implements Runnable {
		private final XListView listView;

		public EnablePullTask(XListView listView) {
			this.listView = listView;
		}

		@Override
		public void run() {
			// setPullLoadEnable(true) also makes the footer visible again.
			listView.setPullRefreshEnable(true);
			listView.setPullLoadEnable(true);
		}
	}
}
