/*
 * Shows a one-to-one chat with the peer whose id, nickname and head URL arrive in the launching
 * intent. History comes from the local DbHelper database in pages of 15, and older pages are put
 * in front of the list when the user pulls down. Outgoing text and voice go through the EaseMob
 * chat SDK, are stored locally by saveAndNotifyMessage, and are announced by a broadcast that this
 * activity's own UpMessageReceiver hears, so the newest page is reloaded. chatMessages is shared
 * with ChatAdapter and changed in place, and messageOffset tracks the next page to read. onCreate
 * must set chatTargetId and bind the views before the recorder and expression pager are set up,
 * and the receivers it registers are removed in onDestroy.
 */
package com.torlero.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.VoiceRecorder;
import com.welvelix.service.XmppApplication;
import com.torlero.account.UserAccountInfo;
import com.torlero.adapter.ChatAdapter;
import com.torlero.entity.Expressions;
import com.torlero.entity.MessageEntity;
import com.torlero.songdate.R;
import com.torlero.util.Constants;
import com.torlero.util.MD5Util;
import com.torlero.util.Network;
import com.torlero.util.PreferencesUtils;
import com.torlero.util.TipsToast;
import com.torlero.util.Tools;
import com.torlero.util.xlist.XListView;
import com.torlero.view.CustomAlertDialog;
import com.torlero.xmpp.service.ChatMessage;
import com.torlero.xmpp.service.ChatMsgBase;
import com.torlero.xmpp.service.ChatParam;
import com.torlero.xmpp.service.VoicePlayClickListener;
import com.torlero.xmpp.util.DbHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 有朋友 聊天内容界面
 *
 */
@SuppressLint("ClickableViewAccessibility")
public class ChatActivity extends Activity implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * Filled from the current account in onCreate and written as the sender id of every message
	 * that buildTextMessage and buildVoiceMessage create.
	 */
	private String myUserId = "";

	/** -------------- 当前状态数据------------- */
	/** 顶部 */
	private TextView titleView;
	private LinearLayout backLayout;
	private ImageView infoButton;

	/** 聊天信息展示区域 */
	XListView messageListView;
	/**
	 * Shows the peer's head image as the empty-history hint; updateEmptyView alone decides when it
	 * is visible.
	 */
	private ImageView emptyRecordImage;
	/** 录音需要的状态图片集合 */
	Drawable[] recordAnimDrawables;

	/** 底部 */
	private RelativeLayout bottomLayout;
	EditText inputEditText;
	TextView sendButton;
	private ImageButton expressionButton;
	private View keyboardModeButton;
	private View voiceModeButton;
	private View pressToSpeakButton;
	private FrameLayout guideFrame;
	private LinearLayout sendLayout;
	/** 表情 */
	private ViewPager expressionPager;
	/**
	 * Holds the pages of the expression ViewPager; initExpressionPager adds one grid, so the pager
	 * has a single page.
	 */
	ArrayList<GridView> expressionViews;
	private GridView expressionGrid;
	private int[] expressionImages;
	private String[] expressionImageNames;
	
	
	/*-------------------头像---------------------*/
	/***我的自己*/
	private String myNickName;
	private String myHeadUrl;
	/***我的好友*/
	private String friendId;
	public String extraData;
	private String friendNickName;
	private String friendHeadUrl;
	/*-------------------头像---------------------*/
	
	/** 录音 */
	private VoiceRecorder voiceRecorder;
	/** 自己的所有聊天信息列表 */
	ArrayList<ChatMsgBase> chatMessages;

	/** 该activity的上下文依赖 */
	Context activityContext;
	/** 聊天界面展示 业务ID */
	String chatTargetId;
	/** 消息发出的类型 */
	private int defaultMsgType;
	/** 录音时屏幕锁定 */
	private PowerManager.WakeLock wakeLock;

	/**
	 * Row offset of the next history page to read from the database. It is 0 before the first load
	 * and grows by pageSize after each successful load; UpMessageReceiver sets it back to 0.
	 */
	int messageOffset;
	/**
	 * Number of chat records read per database query, both for the first screen and for each
	 * pull-down.
	 */
	int pageSize = 15;
	/**
	 * Cleared the first time the empty hint is animated, so after that the hint image stays hidden
	 * for the life of the activity even when the list is empty.
	 */
	private boolean showEmptyHint = true;

	/**
	 * Built by updateMessageList over the same chatMessages list, so edits to that list appear
	 * after notifyDataSetChanged without passing a new list.
	 */
	ChatAdapter chatAdapter;

	/** ui界面，展开表情面板、录音面板时展示的录音的文本信息 */
	private View recordingContainer;
	ImageView micImage;
	private TextView recordingHint;
	/**
	 * Refreshes the list when a sent message is announced; registered in registerReceivers and
	 * unregistered in onDestroy.
	 */
	private UpMessageReceiver upMessageReceiver;
	private UpdateMessageReadStatusReceiver readStatusReceiver;

	// 加载上一页 聊天记录
	private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
		// Runs on pull-down: the database read happens on a worker thread, and the list is changed
		// only on the UI thread.
		@Override
		public void onRefresh() {

			new AsyncTask<Void, Void, Void>() {
				// Filled by the worker thread and read only in onPostExecute, so the shared
				// chatMessages list is never touched off the UI thread.
				final ArrayList<ChatMsgBase> olderMessages = new ArrayList<ChatMsgBase>();

				@Override
				protected Void doInBackground(Void... params) {
					// Each pull-down reads the page starting at messageOffset; it is put in front
					// of the shown list on the UI thread. With pageSize 15, the first pull reads
					// from offset 15 and moves the offset to 30.
					olderMessages.addAll(DbHelper.getInstance(activityContext).getSingleChatRecords(chatTargetId, messageOffset, pageSize));
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					Log.d("chatfragment", "onPostExecute");
					// Inserting at index 0 keeps the older records above the ones already shown,
					// because the database page is in the order the adapter expects.
					chatMessages.addAll(0, olderMessages);
					if (chatAdapter != null) {
						Log.d("chatfragment", "chatMessages=" + chatMessages.size());
						chatAdapter.notifyDataSetChanged();
						messageListView.setTranscriptMode(XListView.TRANSCRIPT_MODE_NORMAL);
						// The offset moves on only when an adapter exists, so if the adapter were
						// missing, the next pull would read the same page again.
						messageOffset = messageOffset + pageSize;
					}

					// Passing false means an empty history shows the hint without the animation
					// that would hide it for good.
					updateEmptyView(chatMessages.size(), false);
				}

			}.execute();
		}

		// Pull-up loading is switched off in initViews, so only onRefresh pages through the
		// history.
		@Override
		public void onLoadMore() {

		}
	};

	/**
	 * The order of calls matters: chatTargetId is read by updateViewsForUser inside initViews, and
	 * initVoiceRecorder and initExpressionPager use views and arrays that initViews binds.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chat_client);
		activityContext = ChatActivity.this;
		// UserAccountInfo.getCurrentAccount() is called three times here with no null check, so an
		// account must already be loaded when this screen opens.
		myUserId = UserAccountInfo.getCurrentAccount().getUserId(); // 用户ID
		chatMessages = new ArrayList<ChatMsgBase>();

		myHeadUrl = UserAccountInfo.getCurrentAccount().getHeadUrl();
		myNickName = UserAccountInfo.getCurrentAccount().getNickName();

		Intent intent = getIntent();
		friendId = intent.getStringExtra("FRIENDID");
		friendNickName = intent.getStringExtra("friendNickName");
		friendHeadUrl = intent.getStringExtra("friendHeadUrl");
		// The application-wide fields take the head URL and the nickname under these names;
		// saveAndNotifyMessage reads them back as recentChat.headUrl and recentChat.nickName.
		XmppApplication.currentUserName = friendHeadUrl;
		XmppApplication.currentUserKey = friendNickName;

		// Every query, conversation lookup and broadcast in this activity is keyed by this id.
		chatTargetId = friendId;
		// 录音处理 --录音时屏幕锁定
		wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");

		// initViews also starts loading the peer's head image, using friendHeadUrl, which was set
		// just above.
		initViews();
		initVoiceRecorder();
		initExpressionPager();
		registerReceivers();

		titleView.setText(friendNickName);
		defaultMsgType = ChatMessage.LEVEL_CODES[0];
		friendHeadUrl = intent.getStringExtra("friendHeadUrl");
		// Turns a null head URL into "" so the text and voice builders store an empty string, not
		// null.
		myHeadUrl = myHeadUrl == null ? "" : myHeadUrl;
		// The first page is read on the UI thread at offset 0. The offset moves to 15 just below,
		// so the first pull-down reads records 15 to 29.
		chatMessages.addAll(DbHelper.getInstance(activityContext).getSingleChatRecords(chatTargetId, messageOffset, pageSize));

		updateMessageList();
		updateEmptyView(chatMessages.size(), false);
		messageOffset = messageOffset + pageSize;
		// Checks the SDK connection and login state each time the screen opens; see
		// reLoginIfNeeded.
		reLoginIfNeeded();

	}

	/**
	 * Both receivers are registered on this activity, so they get broadcasts only between onCreate
	 * and onDestroy.
	 */
	private void registerReceivers() {
		upMessageReceiver = new UpMessageReceiver();
		IntentFilter intentFilter = new IntentFilter("com.tarena.xmpp.chat.up.message.action");
		// The filter needs an xmpp data scheme, so only intents whose data is an xmpp: URI, like
		// the one built in saveAndNotifyMessage, match this action.
		intentFilter.addDataScheme("xmpp");
		registerReceiver(upMessageReceiver, intentFilter);

		// Listens for read-status updates; the intent carries the record id under
		// "message_id_key".
		readStatusReceiver = new UpdateMessageReadStatusReceiver();
		registerReceiver(readStatusReceiver, new IntentFilter(
				"update_message_record_read_status_action"));
	}

	/**
	 * The first call creates the adapter and binds it to the list; later calls only ask the
	 * existing adapter to redraw.
	 */
	private void updateMessageList() {
		if (chatAdapter == null) {
			chatAdapter = new ChatAdapter(this, chatMessages);
			// With more than 5 messages on the first bind, automatic scrolling is turned off.
			// Other handlers turn it back on when the user taps the input or sends.
			if (chatMessages.size() > 5) {
				messageListView.setTranscriptMode(XListView.TRANSCRIPT_MODE_DISABLED);
			}
			messageListView.setAdapter(chatAdapter);
		} else {
			chatAdapter.notifyDataSetChanged();
		}

		// From 10 messages up the list stacks from the bottom, so the newest message shows first
		// on screen.
		if (chatMessages.size() >= 10) {
			messageListView.setStackFromBottom(true);
		}
	}

	/**
	 * The hint shows only when size is 0 and showEmptyHint is still true. With animation true it
	 * plays the animation once, clears the flag and sets the image to GONE in the same call. For
	 * example, a first tap on an empty chat animates and hides the hint, and later calls with size
	 * 0 keep it hidden.
	 */
	private void updateEmptyView(int size, boolean animation) {
		if (size == 0 && showEmptyHint) {
			emptyRecordImage.setVisibility(View.VISIBLE);
			if (animation) {
				Animation hintAnimation = AnimationUtils.loadAnimation(activityContext, R.anim.empty_head_anim);
				hintAnimation.setFillAfter(false);
				emptyRecordImage.startAnimation(hintAnimation);
				showEmptyHint = false;
				emptyRecordImage.setVisibility(View.GONE);
			}
		} else {
			emptyRecordImage.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化界面组件
	 */
	private void initViews() {
		// Binds the views and attaches listeners; this activity is the click handler for back,
		// info, input, send, expression and guide.
		titleView = (TextView) findViewById(R.id.chat_name);
		backLayout = (LinearLayout) findViewById(R.id.chat_back);
		infoButton = (ImageView) findViewById(R.id.chat_info);
		bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
		backLayout.setOnClickListener(this);
		infoButton.setOnClickListener(this);

		/** 空数据 提示 图片 */
		emptyRecordImage = (ImageView) findViewById(R.id.empty_record_img);
		// The peer's head image is shown in the empty hint, taken from the resource base URL plus
		// friendHeadUrl.
		ImageLoader.getInstance().displayImage(Constants.RESOURCE_URL + friendHeadUrl,
				emptyRecordImage);
		messageListView = (XListView) findViewById(R.id.formclient_listview);
		// Pull-up loading is off and pull-down is on, so new history arrives only through
		// listViewListener.onRefresh.
		messageListView.setPullLoadEnable(false);
		messageListView.setAutoLoadEnable(false);
		messageListView.setPullRefreshEnable(true);
		messageListView.setRefreshHint("下拉加载更多聊天记录", true);// 设置下拉加载更多提示消息
		messageListView.setXListViewListener(listViewListener);
		// Touching the list closes the keyboard and the expression panel; see listTouchListener.
		messageListView.setOnTouchListener(listTouchListener);

		// 录音部分
		recordingContainer = findViewById(R.id.recording_container);
		recordingHint = (TextView) findViewById(R.id.recording_hint);
		micImage = (ImageView) findViewById(R.id.mic_image);
		sendLayout = (LinearLayout) findViewById(R.id.ll_fasong);
		keyboardModeButton = findViewById(R.id.btn_set_mode_keyboard); // 切换到文字输入模式
		voiceModeButton = findViewById(R.id.btn_set_mode_voice); // 切换语音模式
		pressToSpeakButton = findViewById(R.id.btn_press_to_speak); // 点住说话


		// 填充文字部分
		inputEditText = (EditText) findViewById(R.id.formclient_text);
		sendButton = (TextView) findViewById(R.id.chatting_sent_btn);
		// The send button starts with the empty-input background, and textWatcher swaps it as the
		// text changes.
		sendButton.setBackgroundResource(R.drawable.sent_empty_icon);
		expressionButton = (ImageButton) findViewById(R.id.chatting_expression_btn);
		guideFrame = (FrameLayout) findViewById(R.id.chat_guide_frame);

		inputEditText.setOnClickListener(this);
		inputEditText.setOnLongClickListener(this);
		sendButton.setOnClickListener(this);
		expressionButton.setOnClickListener(this);
		guideFrame.setOnClickListener(this);

		expressionPager = (ViewPager) findViewById(R.id.expression_pager);
		expressionImages = Expressions.expressionImgs;
		expressionImageNames = Expressions.expressionImgNames;
		// The expression arrays are assigned here, before initExpressionPager reads them in
		// onCreate.
		inputEditText.addTextChangedListener(textWatcher);
		// Returning false lets the EditText still handle the touch itself after resetInputMode
		// closes the expression panel.
		inputEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 点击文字输入，恢复文字输入界面状态
				resetInputMode();
				return false;
			}
		});
		// Must run after guideFrame, infoButton and bottomLayout are bound, because it sets their
		// visibility.
		updateViewsForUser();
	}

	private void initVoiceRecorder() {
		// The 14 frames for the microphone level; recorderHandler picks one by msg.what, so that
		// value must lie between 0 and 13.
		recordAnimDrawables = new Drawable[]{
				getResources().getDrawable(R.drawable.record_animate_01),
				getResources().getDrawable(R.drawable.record_animate_02),
				getResources().getDrawable(R.drawable.record_animate_03),
				getResources().getDrawable(R.drawable.record_animate_04),
				getResources().getDrawable(R.drawable.record_animate_05),
				getResources().getDrawable(R.drawable.record_animate_06),
				getResources().getDrawable(R.drawable.record_animate_07),
				getResources().getDrawable(R.drawable.record_animate_08),
				getResources().getDrawable(R.drawable.record_animate_09),
				getResources().getDrawable(R.drawable.record_animate_10),
				getResources().getDrawable(R.drawable.record_animate_11),
				getResources().getDrawable(R.drawable.record_animate_12),
				getResources().getDrawable(R.drawable.record_animate_13),
				getResources().getDrawable(R.drawable.record_animate_14)};
		// The recorder reports to recorderHandler, which was created on the main thread, so frame
		// updates touch the views on the UI thread.
		voiceRecorder = new VoiceRecorder(recorderHandler);
		pressToSpeakButton.setOnTouchListener(new PressToSpeakListen());
	}

	/**
	 * Ids containing "111111" or "999999" get no info button, no input bar and no guide. The id
	 * "pm" loses only the info button, and any other id keeps both and may show the guide.
	 */
	private void updateViewsForUser() {
		if (chatTargetId.contains("111111") || chatTargetId.contains("999999")) {
			infoButton.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
				guideFrame.setVisibility(View.GONE);
		} else if (chatTargetId.equals("pm")) {
			infoButton.setVisibility(View.GONE);
				updateGuideVisibility();
		} else {
				updateGuideVisibility();
		}

	}

	/**
	 * The guide shows until the user taps it once; that tap stores CHAT_GUIDE_SHOWN as true in
	 * onClick.
	 */
	private void updateGuideVisibility() {
		boolean guideShown = PreferencesUtils.getBooleanOrDefault(this,
				PreferencesUtils.CHAT_GUIDE_SHOWN,
				false);
		if (guideShown) {
			guideFrame.setVisibility(View.GONE);
		} else {
			guideFrame.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Created on the UI thread, so scheduleDelayedTask runs its Runnable there.
	 */
	private Handler delayHandler = new Handler();

	/**
	 * Hides the input bar and the guide 2000 ms after the call; the null checks cover a call made
	 * before initViews has bound the views.
	 */
	final void scheduleDelayedTask() {
		delayHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (bottomLayout != null) {
					bottomLayout.setVisibility(View.GONE);
				}
				if (guideFrame != null) {
					guideFrame.setVisibility(View.GONE);
				}
				Log.e("chatClient", "bottomLayout=" + bottomLayout);
			}
		}, 2000);
	}

	final void placeholder() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears CHAT_PENDING_FLAG whenever the screen comes to the front, including on return
		// from another screen.
		PreferencesUtils.putBoolean(this, PreferencesUtils.CHAT_PENDING_FLAG, false);
	}

	@Override
	protected void onPause() {
		// The peer's unread count is set to "0" on every pause, and the "totalCount" broadcast
		// lets other screens recount.
		DbHelper.getInstance(activityContext).updateNewCount(chatTargetId, "0");
		Intent intent = new Intent("totalCount");
		XmppApplication.getAppContext().sendBroadcast(intent);
		super.onPause();
		// The wake lock is taken only while recording, so it is released here in case the screen
		// pauses with a finger still down.
		if (wakeLock.isHeld())
			wakeLock.release();
		// Stops voice playback held by the static VoicePlayClickListener state, so audio does not
		// go on after the user leaves.
		if (VoicePlayClickListener.isPlaying && VoicePlayClickListener.playingListener != null)
			VoicePlayClickListener.playingListener.stopPlaying();

		// A recording in progress is thrown away, not sent, and any exception from the recorder is
		// ignored so onPause still finishes.
		try {
			if (voiceRecorder.isRecording()) {
				voiceRecorder.discardRecording();
				recordingContainer.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Sets ALWAYS_SCROLL first so the list follows to the bottom when the keyboard closes and the
	 * layout grows.
	 */
	final void hideKeyboard() {
		messageListView.setTranscriptMode(XListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Puts the input back into plain text mode: the expression button shows as unselected, the
	 * field takes focus and the expression pager is hidden.
	 */
	final void resetInputMode() {
		expressionButton.setBackgroundResource(R.drawable.expression_icon_unclick);
		inputEditText.setFocusable(true);
		inputEditText.requestFocus();
		expressionPager.setVisibility(View.GONE);

	}

	private void initExpressionPager() {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		expressionViews = new ArrayList<GridView>();

		// A single grid is inflated and bound here, and the pager adapter below serves it as page
		// 0.
		expressionGrid = (GridView) layoutInflater.inflate(R.layout.grid1, null);
		bindExpressionGrid(null, expressionGrid, expressionImages, expressionImageNames);
		expressionViews.add(expressionGrid);

		// The adapter only shows and removes the prebuilt grids; isViewFromObject compares
		// identity because instantiateItem returns the view itself.
		expressionPager.setAdapter(new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return expressionViews.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				((ViewPager) container).removeView(expressionViews.get(position));
			}

			// Adds the page at child index 0 and returns the same view as the key object.
			public Object instantiateItem(View container, final int position) {
				((ViewPager) container).addView(expressionViews.get(position), 0);
				return expressionViews.get(position);
			}
		});
		expressionPager.setCurrentItem(0);
		// Changing page rebinds the grid; see GuidePageChangeListener.
		expressionPager.setOnPageChangeListener(new GuidePageChangeListener());
	}

	/**
	 * Only onPageSelected does any work; scroll callbacks are ignored.
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Only position 0 is handled, and it rebuilds the adapter of the single expression
			// grid.
			switch (position) {
				case 0:
					bindExpressionGrid(null, expressionGrid, expressionImages, expressionImageNames);
					break;
			}
		}
	}

	/**
	 * imgs and imgname must be parallel arrays of the same length, because one grid position
	 * indexes both. The imagev argument is not read.
	 */
	public void bindExpressionGrid(ImageView imagev, GridView gridView, final int[] imgs, final String[] imgname) {
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		// Each grid cell is a map with the drawable id under "image", which SimpleAdapter puts
		// into R.id.image of the singleexpression layout.
		for (int i = 0; i < imgs.length; i++) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", imgs[i]);
			listItems.add(listItem);
		}

		gridView.setAdapter(new SimpleAdapter(getApplicationContext(), listItems, R.layout.singleexpression,
				new String[]{"image"}, new int[]{R.id.image}));
		// A tap appends the expression name to the input, shown as its picture, so the text that
		// is sent holds the name.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// If the resource cannot be decoded as a bitmap, the tap does nothing.
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imgs[position]);

				if (bitmap != null) {
					// 以表情图片的形式插入表情名称
					SpannableString expression = new SpannableString(imgname[position]);
					// The ImageSpan covers the whole name, from 0 to its length, so the name reads
					// as one picture; EXCLUSIVE_EXCLUSIVE keeps text typed right next to it
					// outside the span.
					expression.setSpan(new ImageSpan(ChatActivity.this, bitmap), 0, imgname[position].length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					inputEditText.append(expression);
				}
			}
		});
	}

	/**
	 * Multiplies by screen density and adds 0.5 before truncating, which rounds to the nearest
	 * pixel: 10 dp at density 1.5 gives (int)15.5, which is 15.
	 */
	private int dpToPx(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Dispatches on view id for the views wired in initViews.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.chat_back:
				hideKeyboard();
				finish();
				break;

			case R.id.chat_info:
				openUserZone();
				break;

			case R.id.formclient_text:
				// Tapping the input turns scrolling on so the newest messages stay in view once
				// the keyboard opens.
				messageListView.setTranscriptMode(XListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				break;

			case R.id.chatting_expression_btn:
				showExpressionPanel(v);
				// Passing true means the first tap on the expression button in an empty chat plays
				// the hint animation and then hides the hint for good.
				updateEmptyView(chatMessages.size(), true);
				break;

			case R.id.chatting_sent_btn:
				sendTextMessage();
				break;

			// The guide's flag is saved before the guide is hidden, so updateGuideVisibility keeps
			// it hidden on later visits.
			case R.id.chat_guide_frame:
				PreferencesUtils.putBoolean(this, PreferencesUtils.CHAT_GUIDE_SHOWN,
						true);
				guideFrame.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * Closes the soft keyboard, marks the expression button as selected and shows the pager under
	 * the input field.
	 */
	private void showExpressionPanel(View v) {
		messageListView.setTranscriptMode(XListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

		// If no view has focus, getCurrentFocus() returns null and the exception that follows is
		// caught and printed, so the panel still opens.
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		expressionButton.setBackgroundResource(R.drawable.expression_icon_clicked);
		expressionPager.setVisibility(View.VISIBLE);
		showInputField();
	}

	private void showInputField() {
		inputEditText.setVisibility(View.VISIBLE);
		inputEditText.requestFocus();
	}

	/**
	 * Opens the peer's profile with the chat id as "user_id" and closes this chat, so Back from
	 * the profile does not come back here.
	 */
	private void openUserZone() {
		Intent intent = new Intent();
		intent.setClass(this, UserZoneInfoView.class);
		intent.putExtra("user_id", chatTargetId);
		startActivity(intent);
		finish();
	}

	/**
	 * 发送文字消息
	 */
	private void sendTextMessage() {
		// The text is read before any check, so an expression span goes out as its plain name.
		String contString = inputEditText.getText().toString();
		// With no network the method returns before the input is cleared, so the typed text stays.
		if (!Network.isNetworkAvailable(this)) {
			TipsToast.create(this, "服务器连接异常，请检查你的网络设置或重启应用！",
					Toast.LENGTH_SHORT).show();
			return;
		} else if (contString != null && contString.length() > 0) {
			EMConversation conversation = EMChatManager.getInstance().getConversation(chatTargetId);

			// The SDK message body is the JSON of the same ChatMsgBase that is stored locally, so
			// both sides hold the same fields.
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			ChatMsgBase cmb = buildTextMessage(ChatMessage.CODE_VALUES[0], contString);
			message.addBody(new TextMessageBody(ChatMessage.toJson(cmb).toString()));
			message.setReceipt(chatTargetId);
			// The message joins the SDK conversation before it is sent, and the send result is
			// only logged in the callback.
			conversation.addMessage(message);
			// Stores the record and broadcasts the change, which makes UpMessageReceiver reload
			// the list with this message.
			saveAndNotifyMessage(cmb);
			EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
				@Override
				public void onSuccess() {
					Log.i("level", "success....chatTargetId=" + chatTargetId);
				}

				@Override
				public void onError(int code, String error) {
					Log.i("level", "onError=" + error + "chatTargetId=" + chatTargetId);
				}

				@Override
				public void onProgress(int progress, String status) {

				}
			});

		} else {
			TipsToast.create(this, "发送信息不能为空", Toast.LENGTH_SHORT).show();
		}
		// The input is cleared after a send or an empty input. When the network is unavailable,
		// the typed text is kept.
		inputEditText.setText("");
	}

	/**
	 * 发送语音消息
	 * @param filePath
	 * @param fileName
	 * @param length
	 * @param isResend
	 */
	private void sendVoiceMessage(String filePath, String fileName, String length, boolean isResend) {
		// Returns quietly if the recording file is missing, with nothing stored or sent.
		File file = new File(filePath);
		if (!file.exists()) {
			return;
		}

		EMConversation conversation = null;
		try {
			conversation = EMChatManager.getInstance().getConversation(chatTargetId);
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
			message.setReceipt(chatTargetId);

			// length must hold a decimal integer. A value that does not parse throws
			// NumberFormatException, which the catch below swallows, so nothing is stored or sent.
			message.addBody(new VoiceMessageBody(new File(filePath), Integer.parseInt(length)));
			// Voice bodies carry the sender's nickname and head URL as message attributes, while
			// text messages carry them inside their JSON body.
			message.setAttribute("fromNickName",
					myNickName);
			message.setAttribute("fromHeadUrl",
					myHeadUrl);
			conversation.addMessage(message);

			// Marks this activity's result as OK for whichever screen started it, once a voice
			// message has been built.
			setResult(Activity.RESULT_OK);

			// The local record uses content type CODE_VALUES[2], so saveAndNotifyMessage leaves
			// lastContent empty for voice messages.
			saveAndNotifyMessage(buildVoiceMessage(ChatMessage.CODE_VALUES[2], filePath, fileName,
					length));

			EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
				@Override
				public void onSuccess() {

				}

				@Override
				public void onError(int code, String error) {
				}

				@Override
				public void onProgress(int progress, String status) {
				}
			});
		} catch (Exception e) {
			// Any failure while building or queuing the message is only printed, and the caller
			// gets no sign of it.
			e.printStackTrace();
		}
	}

	private void sendImageMessage() {
		EMConversation conversation = EMChatManager.getInstance().getConversation(
				chatTargetId);

		EMMessage message = null;
		message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
		message.addBody(null);
		message.setReceipt(chatTargetId);
		conversation.addMessage(message);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String error) {
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});

	}

	private void sendLocationMessage() {
		EMConversation conversation = EMChatManager.getInstance().getConversation(
				chatTargetId);

		EMMessage message = null;
		message = EMMessage.createSendMessage(EMMessage.Type.LOCATION);
		message.setReceipt(chatTargetId);
		conversation.addMessage(message);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String error) {
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});

	}

	private void sendFileMessage() {
		EMConversation conversation = EMChatManager.getInstance().getConversation(
				chatTargetId);

		EMMessage message = null;
		message = EMMessage.createSendMessage(EMMessage.Type.FILE);
		message.setReceipt(chatTargetId);
		message.addBody(null);
		conversation.addMessage(message);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String error) {
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});

	}

	/**
	 * 保存发出的消息，更新最近聊天记录并发出广播
	 *
	 * @param message
	 */
	public void saveAndNotifyMessage(final ChatMsgBase message) {

		// Sets the outgoing direction label again, so callers that build their ChatMsgBase some
		// other way are still stored as sent.
		message.setExtraText1(ChatMessage.DIRECTION_LABELS[1]);

		// This overwrites the sender with the peer's id before the row is stored, and it changes
		// the caller's object. After this line, recentChat.fromId and recentChat.toId below both
		// hold the peer's id.
		message.setFromUserId(message.getToId());// 对方有文字接受信息：自己发出消息的时候，更新对方的最近聊天记录
		// The record is converted and inserted through the application context, so storing does
		// not depend on this activity's lifetime.
		ContentValues values = DbHelper.getInstance(XmppApplication.getAppContext()).toContentValues(message);
		DbHelper.getInstance(XmppApplication.getAppContext()).insertChatRecord(values);

		Log.e("robin", "解析发出去的消息 : " + message.toString());

		// Builds the recent-chat summary row for this peer; messageId holds the peer's id, so the
		// summary has one row per peer.
		MessageEntity recentChat = new MessageEntity();
		recentChat.messageId = message.getToId(); // 相对userId的ID=此时对方的userID
		recentChat.toId = message.getToId();
		recentChat.fromId = message.getFromUserId();
		// Takes the peer's nickname and head URL from the application fields set in onCreate, not
		// from the message.
		recentChat.nickName = XmppApplication.currentUserKey;
		recentChat.headUrl = XmppApplication.currentUserName;
		// Both type codes are stored as strings by appending "".
		recentChat.contentType = message.getFromContentType() + "";
		recentChat.chatType = message.getToIdType() + "";

		// Uses the current time in milliseconds as a string, not the message's own timestamp.
		recentChat.receiveTime = new Date().getTime() + "";
		recentChat.newCount = "0";

		// Only text messages update lastContent; for other types that field of the summary row is
		// left as set by the MessageEntity constructor.
		if (message.getFromContentType() == ChatMessage.CODE_VALUES[0]) {
			recentChat.lastContent = message.getFromTextContent();// 最新文字聊天内容
		}

		// An existing summary for this peer is updated and a missing one is inserted, so repeated
		// sends never add duplicate summary rows.
		if (DbHelper.getInstance(XmppApplication.getAppContext()).isExistMessage2(recentChat)) {
			DbHelper.getInstance(XmppApplication.getAppContext()).updateMessage(recentChat);
		} else {
			DbHelper.getInstance(XmppApplication.getAppContext()).insertMessage(recentChat);
		}

		// The action and the xmpp: URI match the filter in registerReceivers, so this activity's
		// UpMessageReceiver refreshes its list; other receivers of this action get the peer id as
		// the URI host.
		Intent intent = new Intent("com.tarena.xmpp.chat.up.message.action");
		intent.setData(Uri.parse("xmpp://" + message.getToId())); // toId
		XmppApplication.getAppContext().sendBroadcast(intent);

	}

	/**
	 * 构造发送的文字消息
	 *
	 * @return
	 */
	private ChatMsgBase buildTextMessage(int contentType, String contString) {
		// Every text field unused by text messages is set to "" and the location to 0.0, so the
		// JSON and the database row have no null fields.
		ChatMsgBase message = new ChatMsgBase();
		message.setToId(chatTargetId); // 设置接收者的ID
		message.setFromUserId(myUserId);
		message.setFromHeadUrl(myHeadUrl);
		message.setFromNickName(myNickName);
		message.setFromSendTimeStamp(new Date().getTime());
		message.setToIdType(ChatMessage.LEVEL_CODES[0]);
		message.setFromLocationX(0.0);
		message.setFromLocationY(0.0);

		message.setFromContentType(contentType);
		message.setFromTextContent(contString);

		// Text messages have no audio or file, so these fields hold empty strings.
		message.setFromAudioTimeLen("");
		message.setFromFileName("");
		message.setFromFileSize("");
		message.setFromFileUrl("");
		message.setFromFileUrlL1("");

		message.setMsgType(0);
		message.setExtraText2("");
		message.setExtraText3("");
		// Marks the record as sent by the local user; saveAndNotifyMessage sets the same label
		// again.
		message.setExtraText1(ChatMessage.DIRECTION_LABELS[1]);

		// An empty ChatParam is attached so the serialized message always has a param object.
		ChatParam cp = new ChatParam();
		cp.setMeetId("");
		cp.setUserId("");
		cp.setOrdersId("");
		message.setParam(cp);

		return message;
	}

	/**
	 * Same fields as buildTextMessage, but with the audio length, file name, file path and file
	 * size filled in and empty text.
	 */
	private ChatMsgBase buildVoiceMessage(int contentType, String fileUrl, String fileName,
			String voiceTime) {
		// 构造接收体
		ChatMsgBase message = new ChatMsgBase();
		message.setToId(chatTargetId); // 设置接收者的ID
		message.setFromUserId(myUserId);
		message.setFromHeadUrl(myHeadUrl);
		message.setFromNickName(myNickName);
		message.setFromSendTimeStamp(new Date().getTime());
		message.setToIdType(ChatMessage.LEVEL_CODES[0]);
		message.setFromLocationX(0.0);
		message.setFromLocationY(0.0);

		message.setFromContentType(contentType);
		message.setFromTextContent("");

		message.setFromAudioTimeLen(voiceTime);
		message.setFromFileName(fileName);
		// Size is measured at fileUrl + fileName joined with no separator, and a file that cannot
		// be found there gives 0.0.
		message.setFromFileSize(getFileLength(fileUrl, fileName) + "");
		message.setFromFileUrl(fileUrl);
		message.setFromFileUrlL1("");

		message.setMsgType(0);
		message.setExtraText2("");
		message.setExtraText3("");
		message.setExtraText1(ChatMessage.DIRECTION_LABELS[1]);

		ChatParam cp = new ChatParam();
		cp.setMeetId("");
		cp.setUserId("");
		cp.setOrdersId("");
		message.setParam(cp);

		return message;
	}

	/**
	 * Opens the file named by path plus fileName and reports FileInputStream.available() as a
	 * double. It returns 0 when the file does not exist or opening fails.
	 */
	public static double getFileLength(String path, String fileName) {
		File f = null;
		double len = 0;
		FileInputStream fis = null;
		f = new File(path + fileName);
		try {
			if (f.exists()) {
				fis = new FileInputStream(f);

				// The stream is closed in finally whether or not available() throws.
				len = fis.available();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// For a missing file, len keeps its start value of 0.
		return len;
	}

	/**
	 * Replaces the whole list with the newest page for chatTargetId whenever the matching
	 * broadcast arrives, and drops any older pages loaded by pull-down.
	 */
	private class UpMessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// The list is cleared and the offset reset, so the reload starts again from the newest
			// 15 records.
			chatMessages.clear();
			messageOffset = 0;
			// The intent's data is not checked, so a broadcast about any peer reloads this chat's
			// records.
			chatMessages.addAll(DbHelper.getInstance(context).getSingleChatRecords(chatTargetId, messageOffset, pageSize));
			chatAdapter.notifyDataSetChanged();
			updateEmptyView(chatMessages.size(), false);
			// With more than 5 messages the list is set to scroll to the newest one, undoing the
			// DISABLED mode set in updateMessageList.
			if (chatMessages.size() > 5) {
				messageListView.setTranscriptMode(XListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			}
			messageOffset = messageOffset + pageSize;
			Log.e("notify", "notify....");
		}

	}

	/**
	 * Marks one shown message as read when a read-status broadcast names its record id.
	 */
	private class UpdateMessageReadStatusReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// -1 is used when the intent has no id.
			int messageId = intent.getIntExtra("message_id_key", -1);
			for (int i = 0; i < chatMessages.size(); i++) {
				Log.e("notify", "chatMessages.get(i).get_id()=" + chatMessages.get(i).getExtraCode() + " id=" + messageId);
				// The id is compared with getExtraCode(); the loop stops at the first match, so a
				// duplicate code updates only the earliest one, and no match leaves the list as it
				// is.
				if (messageId == chatMessages.get(i).getExtraCode()) {
					// 标记为已读并刷新列表
					chatMessages.get(i).setExtraCount(1);
					// The same list is handed back to the adapter before the redraw.
					chatAdapter.setChatMessages(chatMessages);
					chatAdapter.notifyDataSetChanged();
					break;
				}
			}
			Log.e("notify", "UpdateMessageReadStatusReceiver....");
		}

	}

	/**
	 * Back closes an open expression panel first, and only a second press leaves the screen.
	 */
	@Override
	public void onBackPressed() {
		if (expressionPager.isShown())
			resetInputMode();
		else
			super.onBackPressed();
	}

	/**
	 * Both receivers were registered in onCreate, and the null checks skip one that was never
	 * created.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (upMessageReceiver != null)
			unregisterReceiver(upMessageReceiver);
		if (readStatusReceiver != null) {
			unregisterReceiver(readStatusReceiver);
		}
	}



	/** 展示复制和粘贴的面板 */
	private void showCopyPasteDialog() {
		// Item 0 copies the input and item 1 pastes, matching the which values handled in the
		// click listener.
		String[] items = new String[]{"复制", "粘贴"};
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(activityContext);
		builder.setTitle("请选择");
		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case 0:
						// Copies the whole input with its outer whitespace trimmed; an expression
						// span is copied as its name text.
						copyToClipboard(inputEditText.getText().toString(), activityContext);
						break;
					case 1:
						// Paste replaces the whole input, not the selection, and an empty
						// clipboard clears the field.
						inputEditText.setText(getClipboardText(activityContext));
						break;
				}
			}
		});
		builder.show();
	}

	/**
	 * Writes the trimmed text to the platform clipboard as plain text.
	 */
	private void copyToClipboard(String text, Context context) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(text.trim());

	}

	/**
	 * Returns the clipboard text trimmed, or "" when the clipboard holds no text.
	 */
	private String getClipboardText(Context context) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		CharSequence text = clipboard.getText();
		return text == null ? "" : text.toString().trim();
	}

	/**
	 * Only onTextChanged acts: a non-empty field gets the active send background, and an empty one
	 * gets the empty background and a grey text color.
	 */
	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (!TextUtils.isEmpty(s)) {
				sendButton.setBackgroundResource(R.drawable.sent_icon_bg);
			} else {
				sendButton.setBackgroundResource(R.drawable.sent_empty_icon);
				sendButton.setTextColor(getResources().getColor(R.color.gerenzilive_text3));
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable edit) {
		}
	};

	/**
	 * A long press on the input hides the empty hint and opens the copy and paste dialog.
	 */
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
			case R.id.formclient_text:
				emptyRecordImage.setVisibility(View.GONE);
				showCopyPasteDialog();
				break;

			default:
				break;
		}
		// Returning false leaves the long press unconsumed, so the view's own long-press handling
		// can still run.
		return false;
	}

	/**
	 * 录音和文字切换
	 * @param view
	 */
	public void setModeVoice(View view) {
		// Both the focused-view path and the decor-view path are used to close the keyboard before
		// the input bar is swapped for the press-to-speak button.
		hideSoftInput();
		hideKeyboard();
		resetInputMode();
		sendLayout.setVisibility(View.GONE);
		view.setVisibility(View.GONE);
		keyboardModeButton.setVisibility(View.VISIBLE);
		pressToSpeakButton.setVisibility(View.VISIBLE);
		// Passing true makes the first switch to voice mode in an empty chat play the hint
		// animation and hide the hint for good.
		updateEmptyView(chatMessages.size(), true);
	}

	/**
	 * Reverses setModeVoice: the clicked view is hidden, the voice button comes back and the input
	 * bar is shown again.
	 */
	public void setModeKeyboard(View view) {
		sendLayout.setVisibility(View.VISIBLE);
		view.setVisibility(View.GONE);
		voiceModeButton.setVisibility(View.VISIBLE);
		inputEditText.requestFocus();
		pressToSpeakButton.setVisibility(View.GONE);
	}

	/**
	 * Holds to record, lifts to send, and cancels on lift if the finger has slid above the button.
	 */
	class PressToSpeakListen implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Recording needs mounted external storage; without it the touch is refused
					// and no later events come to this listener.
					if (!Tools.isExternalStorageMounted()) {
						Toast.makeText(ChatActivity.this, "发送语音需要sdcard支持", Toast.LENGTH_SHORT).show();
						return false;
					}

					try {
						v.setPressed(true);
						// The dim wake lock keeps the screen on while recording and is released on
						// lift, on a failed start and in onPause.
						wakeLock.acquire();
						// Stops any voice message now playing so it is not recorded with the new
						// one.
						if (VoicePlayClickListener.isPlaying) {
							VoicePlayClickListener.playingListener.stopPlaying();
						}
						recordingContainer.setVisibility(View.VISIBLE);
						recordingHint.setText("手指上滑，取消发送");
						recordingHint.setBackgroundColor(Color.TRANSPARENT);
						// Any failure to start undoes the press state, the wake lock, the partial
						// recording and the overlay, then shows a retry toast.
						voiceRecorder.startRecording(null,
								chatTargetId, getApplicationContext());
					} catch (Exception e) {
						e.printStackTrace();
						v.setPressed(false);
						if (wakeLock.isHeld())
							wakeLock.release();
						if (voiceRecorder != null) {
							voiceRecorder.discardRecording();
						}
						recordingContainer.setVisibility(View.INVISIBLE);
						Toast.makeText(ChatActivity.this, "录音失败，请重试！", Toast.LENGTH_SHORT)
								.show();
						return false;
					}
					// Returning true from ACTION_DOWN makes Android send the following MOVE and UP
					// events to this listener.
					return true;
				case MotionEvent.ACTION_MOVE: {
					// A negative y means the finger is above the button's top edge, and the hint
					// changes to say that lifting now cancels.
					if (event.getY() < 0) {
						recordingHint.setText("松开手指，取消发送");
						recordingHint
								.setBackgroundResource(R.drawable.recording_text_hint_bg);
					} else {
						recordingHint.setText("手指上滑，取消发送");
						recordingHint.setBackgroundColor(Color.TRANSPARENT);
					}
					return true;
				}
				case MotionEvent.ACTION_UP:
					v.setPressed(false);
					recordingContainer.setVisibility(View.INVISIBLE);
					if (wakeLock.isHeld())
						wakeLock.release();
					// The same negative-y test as in ACTION_MOVE decides on lift whether to
					// discard or send.
					if (event.getY() < 0) {
						// discard the recorded audio.
						voiceRecorder.discardRecording();

					} else {
						// stop recording and send voice file
						try {
							int length = voiceRecorder.stopRecoding();
							// A positive length is sent as a decimal string, the value -1011 gets
							// its own toast, and every other result shows the too-short toast.
							if (length > 0) {
								sendVoiceMessage(voiceRecorder.getVoiceFilePath(),
										voiceRecorder.getVoiceFileName(chatTargetId),
										Integer.toString(length), false);
							} else if (length == -1011) {
								Toast.makeText(getApplicationContext(), "无录音权限",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(), "录音时间太短",
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(ChatActivity.this, "发送失败，请检测服务器是否连接",
									Toast.LENGTH_SHORT).show();
						}

					}
					return true;
				// Any other action, such as ACTION_CANCEL, hides the overlay and discards the
				// recording.
				default:
					recordingContainer.setVisibility(View.INVISIBLE);
					if (voiceRecorder != null) {
						voiceRecorder.discardRecording();
					}
					return false;
			}
		}
	}

	/**
	 * Created on the main thread, so handleMessage runs on the UI thread and may change micImage
	 * directly.
	 */
	@SuppressLint("HandlerLeak")
	private Handler recorderHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// msg.what picks the animation frame and must lie between 0 and 13, or the array
			// access throws.
			micImage.setImageDrawable(recordAnimDrawables[msg.what]);
		}
	};

	/**
	 * Hides the keyboard only when the window's soft-input mode is not already STATE_HIDDEN and
	 * some view has focus.
	 */
	private void hideSoftInput() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * A finger down on the list closes the keyboard and the expression panel and brings back the
	 * input bar.
	 */
	private View.OnTouchListener listTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					hideKeyboard();
					resetInputMode();
					sendLayout.setVisibility(View.VISIBLE);
					updateEmptyView(chatMessages.size(), true);
					break;
			}
			// Returning false lets the list still scroll and handle pull-down after this setup.
			return false;
		}
	};

	/**
	 * 重新登录
	 */
	private void reLoginIfNeeded() {

		// A disconnected SDK session is logged out first, so the isLoggedIn check below leads to a
		// fresh login.
		if (!EMChatManager.getInstance().isConnected()) {
			EMChatManager.getInstance().logout();
		}

		String name = UserAccountInfo.getCurrentAccount().getUserId();
		String pwd = UserAccountInfo.getCurrentAccount().getPassword();
		boolean tempLoaded = UserAccountInfo.isLoaded();

		// Nothing is done when the stored password is empty or the account data has not finished
		// loading.
		if (!TextUtils.isEmpty(pwd) && tempLoaded) { // 内存中加载完成，或者本地加载完毕，直接验证是否已经登录到了服务器
			// When not logged in, the SDK login uses the user id and the MD5 of the stored
			// password, and the result is only logged.
			if (!EMChat.getInstance().isLoggedIn()) { // 其实就是每次进来都会判断下环信是否登录上
				// ** 第一次登录或者之前logout了，重新登录
				EMChatManager.getInstance().login(name, MD5Util.md5(pwd),
						new EMCallBack() {// 回调
							@Override
							public void onSuccess() {
								Log.e("reLogin", "login success");
							}

							@Override
							public void onProgress(int progress, String status) {
							}

							@Override
							public void onError(int code, final String message) {
								Log.e("reLogin", "login failed，error is " + message);
							}

						});
			} else { // 已经登录上环信（连续点击、最小化后的连续进入、大部分的非第一次登录）
				// When already logged in, groups and conversations are loaded into the SDK, and
				// any exception is logged without stopping the screen.
				try {
						EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();

				} catch (Exception e) {
					Log.e("reLogin", "isLoggedIn() Exception is " + e);
				}
			}
		}

	}
}
