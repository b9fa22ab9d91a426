/*
 * Shows one meet's details, members, purpose skills and comments. From there the user can join or
 * quit, enter its group chat, open bid or order screens and add comments. initViews shows a
 * loading dialog and starts the details request. Every network call runs on its own thread and
 * reports to MeetDetailsHandler with one of the MSG_ codes. MSG_DETAILS fills the views and sets
 * dynamicId, and only then are comments fetched with it. A join or quit reloads the details, and a
 * posted comment triggers a new comment fetch. Leaving through back returns RESULT_OK with
 * meet_action set to meetActionCode.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlero.R;
import com.torlero.adapter.MeetCommenAdapter;
import com.torlero.adapter.MoreJoinAdapter;
import com.torlero.entity.MeetInfoDetails;
import com.torlero.entity.PurposeSkills;
import com.torlero.javabeen.BaseEntity;
import com.torlero.javabeen.MeetUserInfo;
import com.torlero.javabeen.YjsCommentInfos;
import com.torlero.javabeen.YjsComments;
import com.torlero.parser.JsonParser;
import com.torlero.util.Constants;
import com.torlero.util.DateUtils;
import com.torlero.util.HttpPostJson;
import com.torlero.util.LoadingDialog;
import com.torlero.util.PostTask;
import com.torlero.util.PrefsUtil;
import com.torlero.util.ResultTask;
import com.torlero.util.ToastUtil;
import com.torlero.view.AlertDialogBuilder;
import com.torlero.view.DismissListener;
import com.welvelix.service.GroupChatHelper;
import com.welvelix.service.XmppIdUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetDetailsS extends Activity implements View.OnClickListener {

	TextView titleText;
	private TextView commentCountText;
	private LinearLayout backLayout;
	private EditText commentInput;

	private Button chatButton;
	private Button addCommentButton;

	private List<YjsCommentInfos> commentInfoList;
	private List<YjsComments> comments;
	private MeetCommenAdapter commentAdapter;

	private ListView commentListView;
	private String meetId;
	private String meetLatitude;
	private String meetLongitude;
	String meetNote;
	/**
	 * Parsed from preferences in initViews; stays 0 if the stored value is missing or not a
	 * number.
	 */
	int userId;
	/**
	 * Copied from the details reply; only the value 2 lets the order button open
	 * OrderDetailsActivity.
	 */
	int meetStatus;
	int meetActionCode = 200;

	MeetInfoDetails meetInfo;
	List<MeetUserInfo> meetUsers;
	List<PurposeSkills> purposeSkills;

	/* 聊天参数 */
	String friendNickName ;
	String friendHeadUrl;
	/**
	 * Stays 0 until showDetails sets it; comment requests are only started after that, from the
	 * MSG_DETAILS case.
	 */
	int dynamicId; /* 约玩动态ID，用于查询评论 */

	Context context;
	int meetRequestCode;

	LoadingDialog loadingDialog;

	/* 控件初始化 */
	ImageView avatarImage;
	TextView nameText;
	GridView skillGridView;

	TextView meetTimeText;
	TextView meetPlaceText;
	TextView meetNumText;
	TextView meetDescText;
	TextView meetCostText;
	TextView meetTagText;
	TextView meetOrganizerText;
	TextView memberCountText;

	Button bidManageButton;
	Button orderButton;
	TextView titleBarText;
	TextView meetStatusText;
	ImageView joinImage;

	ListView memberListView;
	LinearLayout commentLayout;

	/**
	 *@see 相关Handler
	 */
	Handler handler = new MeetDetailsHandler(this);


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.meet_details);

		context = this;
		initViews();
		bindListeners();
	}

	private void initViews() {

		loadingDialog = LoadingDialog.create(this);
		loadingDialog.setMessage("数据加载中...");
		loadingDialog.setCanceledOnTouchOutside(true);
		// Shown before the request starts, and dismissed by MSG_DETAILS or MSG_ERROR.
		loadingDialog.show();

		try {
			// Integer.parseInt throws NumberFormatException on null or non-numeric input, which is
			// caught here.
			userId =  Integer.parseInt(PrefsUtil.getString(context, "userId"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		Intent intent = getIntent();
		meetLatitude = intent.getStringExtra("meetLatitude");
		meetLongitude = intent.getStringExtra("meetLongitude");
		meetId = intent.getStringExtra("meetId");

		// The request starts before the views are looked up. Its result is handled on the main
		// thread only after onCreate returns, so the views exist by then.
		loadMeetDetails();
		backLayout = (LinearLayout) findViewById(R.id.detailsBackLayout);
		titleText = (TextView) findViewById(R.id.titleText);
		avatarImage = (ImageView) findViewById(R.id.avatarImage);
		nameText = (TextView) findViewById(R.id.nameText);
		meetTimeText = (TextView) findViewById(R.id.meetTimeText);
		meetPlaceText = (TextView) findViewById(R.id.meetPlaceText);
		meetNumText = (TextView) findViewById(R.id.meetNumText);
		meetDescText = (TextView) findViewById(R.id.meetDescText);
		meetCostText = (TextView) findViewById(R.id.meetCostText);
		meetTagText = (TextView) findViewById(R.id.meetTagText);
		meetOrganizerText = (TextView) findViewById(R.id.meetOrganizerText);
		meetStatusText = (TextView) findViewById(R.id.meetStatusText);
		memberListView = (ListView) findViewById(R.id.detailsMemberListView);
		skillGridView = (GridView) findViewById(R.id.skillGridView);
		commentLayout = (LinearLayout) findViewById(R.id.commentLayout);
		memberCountText = (TextView) findViewById(R.id.memberCountText);
		bidManageButton = (Button) findViewById(R.id.bidManageButton);
		orderButton = (Button) findViewById(R.id.orderButton);
		titleBarText = (TextView) findViewById(R.id.title_text);
		joinImage = (ImageView) findViewById(R.id.joinImage);

		commentListView = (ListView) findViewById(R.id.commentListView);
		commentCountText = (TextView) findViewById(R.id.commentCountText);

		chatButton = (Button) findViewById(R.id.chatButton);
		addCommentButton = (Button) findViewById(R.id.addCommentButton);


	}

	/**
	 * Must run after initViews, which assigns every view used here.
	 */
	private void bindListeners() {
		backLayout.setOnClickListener(this);
		bidManageButton.setOnClickListener(this);
		orderButton.setOnClickListener(this);
		chatButton.setOnClickListener(this);
		addCommentButton.setOnClickListener(this);
		joinImage.setOnClickListener(this);
	}




	@Override
	public void onBackPressed() {
		// Result is set before finishing so the caller receives meet_action 200.
		Intent intent = new Intent();
		intent.putExtra("meet_action", meetActionCode);
		setResult(Activity.RESULT_OK, intent);
		this.finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {

		int identity;

		switch (v.getId()) {

		case R.id.detailsBackLayout:
			/* 返回 */
			Intent intent = new Intent();
			intent.putExtra("meet_action", meetActionCode);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;

		case R.id.bidManageButton:
			Intent intent_bid = new Intent(context, BidManageActivity.class);
			intent_bid.putExtra("meetId", meetId);
			intent_bid.putExtra("meetLongtitude", meetLongitude);
			intent_bid.putExtra("meetLatitude", meetLatitude);
			startActivity(intent_bid);
			break;

		case R.id.orderButton:
			// Only meetStatus 2 opens the order screen, using the order id from meetInfo; other
			// statuses ignore the tap.
			if (meetStatus == 2) {
				Intent intent_order = new Intent(context, OrderDetailsActivity.class);
				intent_order.putExtra(OrderDetailsActivity.KEY_ORDER_ID, meetInfo.getOrders_id());
				intent_order.putExtra(OrderDetailsActivity.KEY_ACTION_MODE, OrderDetailsActivity.MODE_MY_INFO);
				startActivity(intent_order);
			}
			break;
		case R.id.joinImage:
			// Nothing happens until meetInfo is loaded. Status 1 opens the dialog with
			// action 3; any other status opens it with action 1.
			if (meetInfo == null) {
				break;
			}
			identity = meetInfo.getGroup_manage_info().getUser_meet_status();
			Log.e("MeetDetailsS", "onClick（） mCurIdentity=" + identity);
			if (identity == 1) {
				// showJoinQuitDialog tests the same status for its title, so status 1 pairs the
				// join wording with action 3.
				showJoinQuitDialog(3);
			} else {
				showJoinQuitDialog(1);
			}
			break;

		case R.id.chatButton:
			joinGroupChat();
			break;

		case R.id.addCommentButton:
			showCommentDialog();
			break;

			default:
				break;
		}
	}

	/**
	 *@see 从服务器获取约局详情，只调用一次
	 */
	private void loadMeetDetails() {
		new Thread(new MeetDetailsLoadTask(this)).start();
	}

	/**
	 * Called from MeetDetailsLoadTask on its worker thread. A JSONException is only logged, and
	 * whatever was built so far is still returned under "meet_info".
	 */
	final JSONObject buildMeetInfoJson() {
		JSONObject requestObject = new JSONObject();
		JSONObject jsonObjectData = new JSONObject();
		try {
			jsonObjectData.put("meet_longitude", meetLongitude);
			jsonObjectData.put("meet_latitude", meetLatitude);
			jsonObjectData.put("user_id", userId);
			jsonObjectData.put("meet_id", meetId);
			requestObject.put("meet_info", jsonObjectData);
			Log.e("getMeets", "json" + requestObject);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return requestObject;
	}

	/**
	 * Reads the user id as a string from preferences rather than the int field, with skill type
	 * defaulting to "0". It is reached only from the join/quit dialog, which needs meetInfo
	 * already loaded. The action is passed on as arg1 so the handler can pick its toast.
	 */
	private void updateMemberStatus(int action) {
		String mUserId = PrefsUtil.getString(context, "userId");
		String skill_id = PrefsUtil.getString(context, "skillId", "0");
		JSONObject json = new JSONObject();
		try {
			JSONObject jsonObjectData = new JSONObject();
			jsonObjectData.put("meet_id", meetInfo.getMeet_id());
			jsonObjectData.put("user_meet_status", action);
			jsonObjectData.put("skill_type", skill_id);
			jsonObjectData.put("user_id", mUserId);
			json.put("group_manage_info", jsonObjectData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new Thread(new MeetStatusTask(this, json, action)).start();
	}

	/**
	 *@see 评论相关方法和内部类
	 */
	private void updateComments(Message msg) {
		Log.e("huangwei", "updateCommentData()---Enter +mDynamicId=" + dynamicId);
		if (msg == null) return;
		YjsCommentInfos commentInfo = null;
		try {
			BaseEntity object = JsonParser.parse(msg.obj.toString(), YjsCommentInfos.class);
			if (object != null && object instanceof YjsCommentInfos) {
				commentInfo = (YjsCommentInfos) object;
			}
			if (commentInfo != null) {
				commentInfoList = new ArrayList<YjsCommentInfos>();
				commentInfoList.add(commentInfo);
			}
			if (commentInfoList != null) {
				comments = new ArrayList<YjsComments>();
				comments = commentInfoList.get(0).getComment_infos();
				if (comments.size() > 0) {
					if (commentAdapter == null) {
						commentAdapter = new MeetCommenAdapter(this, comments);
					} else {
						commentAdapter.setComments(comments);
					}
					commentListView.setAdapter(commentAdapter);
				}
			} else {
				Toast.makeText(this, "约局评论为空", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The request is wrapped under "comment_info", uses the current dynamicId and user id, and has
	 * an empty father_id.
	 */
	private void postComment(String comment) {
		JSONObject requestObject = new JSONObject();
		JSONObject commentInfo = new JSONObject();
		try {
			commentInfo.put("meet_dynamic_id", dynamicId);
			commentInfo.put("father_id", "");
			commentInfo.put("user_id", userId);
			commentInfo.put("meet_comment_content", comment);
			requestObject.put("comment_info", commentInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new Thread(new CommentPostTask(this, requestObject)).start();
	}

	final void refreshComments() {
		fetchComments();
	}

	/**
	 * friendNickName and friendHeadUrl are set by showDetails, so they are null if chat is opened
	 * before details load. Any exception shows a toast, and the chat screen is then not opened.
	 */
	private void joinGroupChat() {
		try {
			GroupChatHelper.joinGroup(meetId, userId + "");
			Intent intent = new Intent();
			intent.setClass(context,ChatActivity.class);
			intent.putExtra("FRIENDID", XmppIdUtil.getGroupJid(meetId));
			intent.putExtra("friendNickName", friendNickName);
			intent.putExtra("friendHeadUrl", friendHeadUrl);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.show(MeetDetailsS.this, R.drawable.ic_face, "加入群聊异常！");
		}
	}

	private void showCommentDialog() {
		View view= LayoutInflater.from(context).inflate(R.layout.add_comment_layout, null);
		commentInput = (EditText) view.findViewById(R.id.commentInput);
		AlertDialogBuilder alerDialog = new AlertDialogBuilder(MeetDetailsS.this);
		alerDialog.setCancelable(true);
		alerDialog.setTitle("添加评论");
		alerDialog.setView(view);

		alerDialog.setPositiveButton("确认", new AddCommentConfirmListener(this));
		alerDialog.setNegativeButton("取消", new AddCommentCancelListener(this));
		alerDialog.show();
	}

	/**
	 *@see 提交评论
	 */
	final void submitComment() {
		// Empty or absent input sends nothing; the confirm listener still dismisses the dialog.
		String comment = "" ;

		if (commentInput != null) {
			comment = commentInput.getText().toString();
		}

		if (!TextUtils.isEmpty(comment)) {
			postComment(comment);
		}
	}
	/**
	 * Always requests page 1 with a page size of 8 for the current dynamicId; the reply is handled
	 * by the MSG_COMMENTS case.
	 */
	final void fetchComments() {
		Log.e("huangwei", "getComment()---Enter +mDynamicId=" + dynamicId);
		JSONObject requestObject = new JSONObject();
		JSONObject jsonObjectData = new JSONObject();
		JSONObject jsonObjectData_ = new JSONObject();
		try {
			jsonObjectData_.put("page_size", 8);
			jsonObjectData_.put("page_index", 1);
			jsonObjectData.put("meet_dynamic_id", dynamicId);
			jsonObjectData.put("user_id", userId);
			requestObject.put("dynamic_info", jsonObjectData);
			requestObject.put("page", jsonObjectData_);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new Thread(new CommentLoadTask(this, requestObject)).start();
	}
	/**
	 * Shows the size of the list from the last parsed reply; before any reply the text is left
	 * unchanged.
	 */
	final void updateCommentCount() {
		if (comments == null) return;
		String curCommentCount = String.valueOf(comments.size());
		commentCountText.setText(curCommentCount);
	}


	/**
	 * The action chosen by onClick is carried unchanged to the confirm listener; the status only
	 * picks the wording.
	 */
	private void showJoinQuitDialog(int action) {

		AlertDialogBuilder alertBuilder = new AlertDialogBuilder(context);

		if (meetInfo.getGroup_manage_info().getUser_meet_status() == 1) {
			alertBuilder.setTitle("加入约局");
			alertBuilder.setMessage("您确定加入该约局？");
		} else {
			alertBuilder.setTitle("退出约局");
			alertBuilder.setMessage("您确定退出该约局？");
		}

		alertBuilder.setPositiveButton("确定", new JoinQuitConfirmListener(this, action));
		alertBuilder.setNegativeButton("取消", new JoinQuitCancelListener(this));
		alertBuilder.create().show();
	}


	/**
	 * 解决软键盘不随着点击其他地方而自动隐藏
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 获取InputMethodManager，并隐藏软键盘
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null)
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		return super.onTouchEvent(event);
	}

	/** 约局详情、状态、评论的消息 */
	static final int MSG_DETAILS = 100, MSG_STATUS = 200, MSG_COMMENTS = 300, MSG_COMMENT_ADDED = 400, MSG_ERROR = 500;

	/**
	 * 处理工作线程的结果：显示约局详情（成员、技能），加入/退出后重新加载，显示和刷新评论
	 */
	static class MeetDetailsHandler extends Handler {
		private final MeetDetailsS activity;

		MeetDetailsHandler(MeetDetailsS activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// showDetails must run before fetchComments because it sets the dynamicId the comment
			// request uses.
			case MSG_DETAILS:
				activity.loadingDialog.dismiss();
				showDetails((MeetInfoDetails) msg.obj);
				activity.fetchComments();
				break;
			case MSG_STATUS:
				// arg1 3 gives the joined toast and any other action the quit toast; details are
				// then reloaded without showing the loading dialog again.
				ToastUtil.show(activity, R.drawable.ic_face, msg.arg1 == 3 ? "已加入该约局" : "已退出该约局");
				activity.loadMeetDetails();
				break;
			case MSG_COMMENTS:
				activity.updateComments(msg);
				activity.updateCommentCount();
				break;
			case MSG_COMMENT_ADDED:
				activity.refreshComments();
				break;
			case MSG_ERROR:
				activity.loadingDialog.dismiss();
				ToastUtil.show(activity, R.drawable.ic_face, (String) msg.obj);
				break;
			}
		}

		/**
		 * Null member and skill lists become empty lists. Cost 2 shows "AA", 3 shows "你请客", and
		 * anything else "我买单". Audience 1 is men only, 2 women only, and anything else
		 * unrestricted. Status 4 reads closed, 2 ordered, and anything else open. A skill named
		 * "X" with count 3 is listed as "X 3人".
		 */
		private void showDetails(MeetInfoDetails info) {
			MeetDetailsS a = activity;
			a.meetInfo = info;
			a.meetStatus = info.getMeet_status();
			a.meetUsers = info.getUser_infos() == null ? new ArrayList<MeetUserInfo>() : info.getUser_infos();
			a.purposeSkills = info.getPurpose_skills() == null ? new ArrayList<PurposeSkills>() : info.getPurpose_skills();
			a.dynamicId = info.getMeet_dynamic_info().getMeet_dynamic_id();
			a.friendNickName = info.getMeet_name();
			a.friendHeadUrl = info.getUser_info().getAvatars_url();
			a.titleText.setText(info.getMeet_name());
			a.nameText.setText(info.getUser_info().getUser_nickname());
			a.meetOrganizerText.setText(info.getUser_info().getUser_nickname());
			ImageLoader.getInstance().displayImage(Constants.RESOURCE_URL + info.getUser_info().getAvatars_url(), a.avatarImage);
			a.meetTimeText.setText(DateUtils.formatMeetTime(info.getMeet_time()));
			a.meetPlaceText.setText(info.getKtv_name());
			a.meetNumText.setText(info.getJoin_count() + "人报名");
			a.meetDescText.setText(info.getMeet_desc());
			a.meetCostText.setText(info.getMeet_cost() == 2 ? "AA" : info.getMeet_cost() == 3 ? "你请客" : "我买单");
			a.meetTagText.setText(info.getMeet_obj() == 1 ? "仅限男士" : info.getMeet_obj() == 2 ? "仅限女士" : "不限");
			a.meetStatusText.setText(a.meetStatus == 4 ? "已关闭" : a.meetStatus == 2 ? "已下单" : "报名中");
			a.memberCountText.setText(String.valueOf(a.meetUsers.size()));
			a.memberListView.setAdapter(new MoreJoinAdapter(a, a.meetUsers));
			List<String> skillNames = new ArrayList<String>();
			for (PurposeSkills skill : a.purposeSkills) {
				skillNames.add(skill.getSkill_name() + " " + skill.getPurpose_count() + "人");
			}
			a.skillGridView.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, skillNames));
		}
	}

	/**
	 * 请求约局详情
	 */
	static class MeetDetailsLoadTask implements Runnable {
		private final MeetDetailsS activity;

		MeetDetailsLoadTask(MeetDetailsS activity) {
			this.activity = activity;
		}

		/**
		 * The message starts as MSG_ERROR with the failure text and is replaced only when ret_code
		 * is "0". Network errors, bad JSON or another code all leave the error. In every case
		 * exactly one message is sent.
		 */
		@Override
		public void run() {
			Message msg = activity.handler.obtainMessage(MSG_ERROR, "获取约局详情失败");
			try {
				String result = HttpPostJson.postJson(Constants.QUERY_MEET_DETAIL_INFO_V3_URL, activity.buildMeetInfoJson());
				JSONObject json = new JSONObject(result);
				if ("0".equals(json.getJSONObject("result_info").getString("ret_code"))) {
					msg = activity.handler.obtainMessage(MSG_DETAILS,
							JsonParser.parse(json.getJSONObject("meet_info").toString(), MeetInfoDetails.class));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			msg.sendToTarget();
		}
	}

	/**
	 * 提交加入(3)/退出(1)约局
	 */
	static class MeetStatusTask extends ResultTask {
		/**
		 * The action becomes arg1 of the success message and also picks the failure text, 3 giving
		 * "加入约局失败".
		 */
		MeetStatusTask(MeetDetailsS activity, JSONObject request, int action) {
			super(Constants.UPDATE_MEET_STATUS_URL, request, activity.handler, MSG_STATUS, action, MSG_ERROR,
					action == 3 ? "加入约局失败" : "退出约局失败");
		}
	}

	/**
	 * 请求评论，结果(json)交给updateComments
	 */
	static class CommentLoadTask extends PostTask {
		CommentLoadTask(MeetDetailsS activity, JSONObject request) {
			super(Constants.GET_MEET_DYNAMIC_COMMENT_URL, request, activity.handler, MSG_COMMENTS);
		}
	}

	/**
	 * 提交评论，成功后刷新评论
	 */
	static class CommentPostTask extends ResultTask {
		/**
		 * Success leads to MSG_COMMENT_ADDED and a new comment fetch; failure goes to MSG_ERROR
		 * with "评论失败".
		 */
		CommentPostTask(MeetDetailsS activity, JSONObject request) {
			super(Constants.ADD_MEET_COMMENT_URL, request, activity.handler, MSG_COMMENT_ADDED, MSG_ERROR, "评论失败");
		}
	}

	static class AddCommentConfirmListener implements DialogInterface.OnClickListener {
		private final MeetDetailsS activity;

		AddCommentConfirmListener(MeetDetailsS activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The comment is submitted before the dialog closes, while commentInput still points
			// at this dialog's input.
			activity.submitComment();
			dialog.dismiss();
		}
	}

	static class AddCommentCancelListener extends DismissListener {
		/**
		 * The activity argument is not kept; all behaviour is inherited from DismissListener.
		 */
		AddCommentCancelListener(MeetDetailsS activity) {
		}
	}

	static class JoinQuitConfirmListener implements DialogInterface.OnClickListener {
		private final MeetDetailsS activity;
		private final int action;

		JoinQuitConfirmListener(MeetDetailsS activity, int action) {
			this.activity = activity;
			this.action = action;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.updateMemberStatus(action);
			dialog.dismiss();
		}
	}

	/**
	 * Behaves exactly like the comment cancel listener through inheritance.
	 */
	static class JoinQuitCancelListener extends AddCommentCancelListener {
		JoinQuitCancelListener(MeetDetailsS activity) {
			super(activity);
		}
	}
}
