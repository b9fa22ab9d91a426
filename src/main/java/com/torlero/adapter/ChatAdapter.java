/*
 * Adapts a list of chat messages into list rows for a ListView, with one recycled row layout for
 * incoming messages and one for outgoing ones. getView picks the layout from getItemViewType,
 * caches its child views in a holder stored as the view tag, and then binds either text or voice
 * content. Tapping an incoming push-style row goes through handlePushMessage, which either starts
 * an activity directly or fetches order details on a worker thread. That worker thread hands its
 * result back to the UI through messageHandler, and showOrderInfo reads the fields the worker set.
 */
package com.torlero.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.torlero.JsonLbsUtils.JacksonUtils;
import com.torlero.JsonLbsUtils.JsonUtils;
import com.welvelix.service.XmppApplication;
import com.torlero.account.UserAccountInfo;
import com.torlero.activity.ChatActivity;
import com.torlero.activity.ConfirmPaymentActivity;
import com.torlero.activity.GiftActivity;
import com.torlero.activity.KtvInfoDetialsActivity;
import com.torlero.activity.MeetDetailsS;
import com.torlero.activity.OrderDetailsActivity;
import com.torlero.activity.OrderInfosActivity;
import com.torlero.activity.UserZoneInfoView;
import com.torlero.entity.OrderViewInfo;
import com.torlero.javabeen.BaseEntity;
import com.torlero.javabeen.OrderInfo;
import com.torlero.javabeen.OrderInfoDetails;
import com.torlero.javabeen.PackageInfo;
import com.torlero.javabeen.PackageInfosDetails;
import com.torlero.songdate.R;
import com.torlero.util.Constants;
import com.torlero.util.HttpPostJson;
import com.torlero.util.TipsToast;
import com.torlero.view.CustomAlertDialog;
import com.torlero.xmpp.service.ChatMessage;
import com.torlero.xmpp.service.ChatMsgBase;
import com.torlero.xmpp.service.VoicePlayClickListener;
import com.torlero.xmpp.util.DbHelper;
import com.torlero.xmpp.util.ExpressionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
public class ChatAdapter extends BaseAdapter {

	// Held by reference, not copied, so whoever supplies the list sees the same items the adapter
	// renders.
	private ArrayList<ChatMsgBase> messages;
	// Must be an Activity, because the voice listeners and the download callback cast it to
	// Activity.
	Context context;
	private LayoutInflater inflater;
	ArrayList<String> selectedItems = new ArrayList<String>();
	// Set by handlePushMessage before an order fetch starts; showOrderInfo later reads its order
	// status to compare against the freshly fetched one.
	private ChatMsgBase currentMsg;
	// Written by loadOrderDetails on the worker thread and read by showOrderInfo on the UI thread
	// after the handler message arrives; it is reset to null on each successful response.
	private PackageInfosDetails packageDetails;
	// Filled by the worker before it posts MSG_WHAT_ORDER_DETAILS_OK; the handler reads this field
	// rather than msg.obj.
	OrderInfoDetails orderDetails;

	// A Handler built with no Looper argument binds to the thread that creates the adapter, so the
	// adapter must be constructed on the UI thread for handleMessage to touch views and start
	// activities.
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_WHAT_DEFAULT:
				break;
			// Success path: the worker has already stored orderDetails and packageDetails before
			// sending, so showOrderInfo sees both.
			case MSG_WHAT_ORDER_DETAILS_OK: {
				showOrderInfo(orderDetails);
			}
				break;

			// msg.obj holds either the server's ret_msg or an exception message from parsing.
			case MSG_WHAT_ORDER_ERROR:
				TipsToast.showWithText(context, R.drawable.f002, msg.obj.toString());
				break;
			}
		}
	};

	private static final int MSG_WHAT_DEFAULT = 100;
	private static final int MSG_WHAT_ORDER_DETAILS_OK = 200;
	private static final int MSG_WHAT_ORDER_ERROR = 300;

	// The inflater is not created here; getView fetches it from the context on every call.
	public ChatAdapter(Context context, ArrayList<ChatMsgBase> messages) {
		this.context = context;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		// Follows whatever list the setters last installed, so callers must notify after swapping
		// lists.
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the id, so ids are not stable across inserts or removals.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		ChatMsgBase entity = messages.get(position);
		// extra text 1 must be non-null; exactly "IN" maps to the incoming layout (0), and any
		// other value, including a different case, maps to outgoing (1).
		return entity.getExtraText1().equals("IN") ? 0 : 1;

	}

	@Override
	public int getViewTypeCount() {
		// Must match the two values getItemViewType can return, or the list view's recycler would
		// index out of range.
		return 2;
	}

	/**
	 * 设置消息列表
	 * 
	 * @param messages
	 */
	public void setMessages(ArrayList<ChatMsgBase> messages) {
		// Only replaces the reference; the list does not redraw until notifyDataSetChanged is
		// called.
		this.messages = messages;
	}

	@SuppressLint({ "SimpleDateFormat", "NewApi" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		InViewHolder inHolder = null;
		OutViewHolder outHolder = null;

		int type = getItemViewType(position); // 消息类型
		ChatMsgBase nowMsg = messages.get(position); // 获取message对象
		int contentValue = nowMsg.getFromContentType(); // 获取用户发送内容的类型，目前为文本和语音
		int idType = nowMsg.getToIdType();
		String msgId = nowMsg.getFromUserId(); // 获取发送消息用户的ID

		String dateStr = "";
		long sendTime = nowMsg.getFromSendTimeStamp();
		// For example, a timestamp in the afternoon renders as month-day followed by a 24-hour
		// time such as 14:05:09.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
		// Zero or negative timestamps leave dateStr empty, which the bind methods treat as "hide
		// the date row".
		if (sendTime > 0) {
			dateStr = sdf.format(new Date(sendTime));
		}

		// A fresh row is inflated only when there is no recycled view; the list view guarantees a
		// recycled view has the same type, so the tag cast in the else branch matches.
		if (convertView == null) {
			switch (type) {
			case 0:
				// Inflating with a null parent means the root's layout params from XML are not
				// applied.
				convertView = inflater.inflate(R.layout.formclient_chat_in, null);

				inHolder = new InViewHolder();
				inHolder.recordLayout = (RelativeLayout) convertView.findViewById(R.id.record_layout);
				inHolder.dateText = (TextView) convertView.findViewById(R.id.formclient_row_date);
				inHolder.msgText = (TextView) convertView.findViewById(R.id.formclient_row_msg);
				inHolder.headImage = (ImageView) convertView.findViewById(R.id.friendHeadUrl);
				// The same view as recordLayout, reached through a second field; the push branch
				// changes its background.
				inHolder.backgroundLayout = (RelativeLayout) convertView.findViewById(R.id.record_layout);
				inHolder.detailsLayout = (LinearLayout) convertView.findViewById(R.id.click_details_layout);
				inHolder.voiceLayout = (RelativeLayout) convertView.findViewById(R.id.voice_layout);
				inHolder.voiceImage = (ImageView) convertView.findViewById(R.id.iv_voice);
				inHolder.lengthText = (TextView) convertView.findViewById(R.id.tv_length);
				inHolder.unreadImage = (ImageView) convertView.findViewById(R.id.iv_unread_voice);
				inHolder.sendingProgress = (ProgressBar) convertView.findViewById(R.id.pb_sending);
				inHolder.userIdText = (TextView) convertView.findViewById(R.id.tv_userid);
				convertView.setTag(inHolder);

				break;
			case 1:
				convertView = inflater.inflate(R.layout.formclient_chat_out, null);
				outHolder = new OutViewHolder();
				outHolder.recordLayout = (RelativeLayout) convertView.findViewById(R.id.record_layout);
				outHolder.dateText = (TextView) convertView.findViewById(R.id.formclient_row_date);
				outHolder.msgText = (TextView) convertView.findViewById(R.id.formclient_row_msg);
				outHolder.headImage = (ImageView) convertView.findViewById(R.id.friendHeadUrl);
				outHolder.resendButton = (TextView) convertView.findViewById(R.id.resent_button);
				outHolder.voiceLayout = (LinearLayout) convertView.findViewById(R.id.voice_layout);
				outHolder.voiceImage = (ImageView) convertView.findViewById(R.id.iv_voice);
				outHolder.lengthText = (TextView) convertView.findViewById(R.id.tv_length);
				outHolder.unreadImage = (ImageView) convertView.findViewById(R.id.iv_unread_voice);
				outHolder.sendingProgress = (ProgressBar) convertView.findViewById(R.id.pb_sending);
				outHolder.userIdText = (TextView) convertView.findViewById(R.id.tv_userid);
				convertView.setTag(outHolder);

				break;

			}
		} else {
			// Only one of the two holders is non-null after this switch, and the bind methods rely
			// on type to pick the right one.
			switch (type) {
			case 0:
				inHolder = (InViewHolder) convertView.getTag();
				break;
			case 1:
				outHolder = (OutViewHolder) convertView.getTag();
				break;
			}
		}

		// 设置消息内容布局是否显示
		setItemVisibility(contentValue, type, inHolder, outHolder);

		// 设置消息块的内容
		// 判断是否接受文字类型的消息
		if (contentValue == ChatMessage.CODE_VALUES[0]) {
			// Only content types CODE_VALUES[0] (text) and CODE_VALUES[2] (voice) get bound; any
			// other type only receives the visibility settings above.
			bindMessageContent(msgId, dateStr, contentValue, type, inHolder, outHolder,
					nowMsg);
		}
		// 判断是否接受语音类型的消息
		else if (contentValue == ChatMessage.CODE_VALUES[2]) {
			// Voice rows are bound without the date string, so their date view keeps whatever
			// state the recycled row had.
			bindVoiceMessage(contentValue, type, inHolder, outHolder, nowMsg);
		}

		return convertView;
	}

	/**
	 * 设置消息内容布局是否显示
	 * 
	 * @param contentValue
	 * @param type
	 * @param inHolder
	 * @param outHolder
	 */
	private void setItemVisibility(int contentValue, int type,
			InViewHolder inHolder, OutViewHolder outHolder) {
		// Runs on every bind because recycled rows keep the visibility of the message they last
		// showed.
		switch (type) {
		case 0:
			if (contentValue == ChatMessage.CODE_VALUES[0]) {
				inHolder.msgText.setVisibility(View.VISIBLE);
				inHolder.detailsLayout.setVisibility(View.VISIBLE);
				inHolder.voiceLayout.setVisibility(View.GONE);
			} else {
				inHolder.msgText.setVisibility(View.GONE);
				inHolder.detailsLayout.setVisibility(View.GONE);
				inHolder.voiceLayout.setVisibility(View.VISIBLE);
			}

			break;
		case 1:
			// Outgoing rows have no details block, so only two views are toggled.
			if (contentValue == ChatMessage.CODE_VALUES[0]) {
				outHolder.msgText.setVisibility(View.VISIBLE);
				outHolder.voiceLayout.setVisibility(View.GONE);
			} else {
				outHolder.msgText.setVisibility(View.GONE);
				outHolder.voiceLayout.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	/**
	 * 设置消息文字内容
	 * 
	 * @param msgId
	 * @param dateStr
	 * @param contentValue
	 * @param type
	 * @param inHolder
	 * @param outHolder
	 * @param nowMsg
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void bindMessageContent(final String msgId, String dateStr,
			int contentValue, int type, final InViewHolder inHolder,
			final OutViewHolder outHolder, final ChatMsgBase nowMsg) {
		// All listeners are set again on each bind, which replaces the ones left by the previous
		// message shown in a recycled row.
		switch (type) {
		case 0:
			ImageLoader.getInstance().displayImage(Constants.RESOURCE_URL + nowMsg.getFromHeadUrl(),
					inHolder.headImage);

			// The condition tests whether the sender id contains either substring; the else-if
			// below is its exact complement, so exactly one branch runs.
			if (!msgId.contains("999999") && !msgId.contains("111111")) {
				inHolder.detailsLayout.setVisibility(View.GONE);
				inHolder.headImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// A sender id containing "ass" opens the shop screen with the first three
						// characters removed, so "ass42" passes "42" as shop_user; any other id
						// opens the user profile.
						if (msgId.contains("ass")) {
							intent.setClass(context, KtvInfoDetialsActivity.class);
							intent.putExtra("type", "chat");
							intent.putExtra("shop_user", msgId.substring(3));
							context.startActivity(intent);
						} else {
							intent.setClass(context, UserZoneInfoView.class);
							intent.putExtra("user_id", msgId);
							context.startActivity(intent);
						}
					}
				});
			} else if (msgId.contains("111111") || msgId.contains("999999")) {
				// Rows from the special sender ids get a fixed background and a clickable details
				// block that routes through handlePushMessage.
				inHolder.backgroundLayout.setBackground(context.getResources().getDrawable(
						R.drawable.zhushou_incomming_unclick));
				// msgType 1 hides the details block; every other msgType shows it.
				if (nowMsg.getMsgType() != 1) {
					inHolder.detailsLayout.setVisibility(View.VISIBLE);
				} else {
					inHolder.detailsLayout.setVisibility(View.GONE);
				}

				inHolder.detailsLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						handlePushMessage(inHolder.detailsLayout, nowMsg);
					}
				});
			}

			// An empty dateStr, from a zero or negative timestamp, hides the date view.
			if (dateStr.length() > 0) {
				inHolder.dateText.setVisibility(View.VISIBLE);
				inHolder.dateText.setText(dateStr);
			} else {
				inHolder.dateText.setVisibility(View.GONE);
			}

			if (contentValue == ChatMessage.CODE_VALUES[0]) {
				inHolder.msgText.setVisibility(View.VISIBLE);
				try {
					// The pattern matches tokens from f000 to f199, which ExpressionUtil replaces
					// inside the spannable; failures only print a stack trace and keep the
					// previous text.
					inHolder.msgText.setText(ExpressionUtil.toExpressionSpannable(context,
							nowMsg.getFromTextContent(), "f0[0-9]{2}|f1[0-9]{2}"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Copies whatever text the view currently shows, so voice rows copy any stale hidden
			// text; returning false leaves the event unconsumed.
			inHolder.recordLayout.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					showCopyDialog(inHolder.msgText.getText().toString());
					return false;
				}
			});

			break;
		case 1:
			// Outgoing rows always show the signed-in user's avatar and open that user's profile,
			// no matter which message is shown.
			ImageLoader.getInstance().displayImage(
					Constants.RESOURCE_URL
							+ UserAccountInfo.getInstance().getHeadUrl(),
					outHolder.headImage);
			outHolder.headImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, UserZoneInfoView.class);
					intent.putExtra("user_id", UserAccountInfo.getInstance()
							.getUserId());
					context.startActivity(intent);
				}
			});
			if (dateStr.length() > 0) {
				outHolder.dateText.setVisibility(View.VISIBLE);
				outHolder.dateText.setText(dateStr);
			} else {
				outHolder.dateText.setVisibility(View.GONE);
			}
			if (contentValue == ChatMessage.CODE_VALUES[0]) {
				outHolder.msgText.setVisibility(View.VISIBLE);
				try {
					outHolder.msgText.setText(ExpressionUtil.toExpressionSpannable(context,
							nowMsg.getFromTextContent(), "f0[0-9]{2}|f1[0-9]{2}"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Same long-press copy behaviour as the incoming branch.
			outHolder.recordLayout.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					showCopyDialog(outHolder.msgText.getText().toString());
					return false;
				}
			});

			break;
		}
	}

	// 目前一律视为发送成功
	private EMMessage.Status getMessageStatus(int status) {
		// The status argument is ignored; every voice message is built as SUCCESS.
		return EMMessage.Status.SUCCESS;
	}

	/**
	 * 设置消息语音内容
	 * 
	 * @param contentValue
	 * @param type
	 * @param inHolder
	 * @param outHolder
	 * @param nowMsg
	 */
	private void bindVoiceMessage(int contentValue, int type,
			InViewHolder inHolder, OutViewHolder outHolder, final ChatMsgBase nowMsg) {
		// Stays null unless the branch for the row's type and voice content runs; the type 0 block
		// at the end reads it.
		EMMessage message = null;

		Log.b("ChatAdapter", "nowMsg.getFromFileUrl_l1()="
				+ nowMsg.getFromFileUrlL1() + "\n nowMsg.getFromFileUrl()="
				+ nowMsg.getFromFileUrl() + "\n nowMsg.getFromFileName()="
				+ nowMsg.getFromFileName() + "\n nowMsg.getFromUserId()="
				+ nowMsg.getFromUserId() + "\n nowMsg.getFromHeadUrl()="
				+ nowMsg.getFromHeadUrl());

		if (type == 0) {
			ImageLoader.getInstance().displayImage(
					Constants.RESOURCE_URL + nowMsg.getFromHeadUrl(),
					inHolder.headImage);

			// Incoming messages create a receive message before the content check, unlike outgoing
			// ones.
			message = EMMessage.createReceiveMessage(EMMessage.Type.VOICE);
			if (contentValue == ChatMessage.CODE_VALUES[2]) {
				inHolder.msgText.setVisibility(View.GONE);
				inHolder.detailsLayout.setVisibility(View.GONE);
				inHolder.voiceLayout.setVisibility(View.VISIBLE);
				inHolder.lengthText.setText(nowMsg.getFromAudioTimeLen() + "\"");
				Log.b("setVoiceDisplay", "chatMessage nowMsg.getFileRead()"
						+ nowMsg.getExtraCount());

				// 是否已读
				if (nowMsg.getExtraCount() == 0) {
					// An extra count of 0 marks the voice as unheard; INVISIBLE rather than GONE
					// keeps the row width fixed when the dot is hidden.
					inHolder.unreadImage.setVisibility(View.VISIBLE);
				} else {
					inHolder.unreadImage.setVisibility(View.INVISIBLE);
				}

				// The bare EMMessage is built here only to hand direction, status and body to
				// VoicePlayClickListener.
				message.direct = EMMessage.Direct.RECEIVE;
				message.isAcked = false;
				message.isDelivered = false;
				message.status = this.getMessageStatus(nowMsg.getStatus());
				// A missing or non-numeric length leaves the duration at 0 while the label still
				// shows the raw string.
				int duration = 0;
				try {
					duration = Integer.parseInt(nowMsg.getFromAudioTimeLen());
				} catch (Exception e) {
				}
				// Incoming voice uses the L1 url as both the file and the remote url, and the
				// plain file url as the local url.
				VoiceMessageBody voiceBody = new VoiceMessageBody(new File(
						nowMsg.getFromFileUrlL1()), duration);
				voiceBody.setFileName(nowMsg.getFromFileName());
				voiceBody.setLocalUrl(nowMsg.getFromFileUrl());
				voiceBody.setRemoteUrl(nowMsg.getFromFileUrlL1());
				message.addBody(voiceBody);

				// Only the incoming listener gets the chat message via setChatMsg; the outgoing
				// one below does not.
				final VoicePlayClickListener listener = new VoicePlayClickListener(
						message, inHolder.voiceImage, inHolder.unreadImage, this, (Activity) context,
						nowMsg.getFromUserId());
				listener.setChatMsg(nowMsg);
				inHolder.voiceLayout.setOnClickListener(listener);
			}
		} else if (type == 1) {
			ImageLoader.getInstance().displayImage(
					Constants.RESOURCE_URL
							+ UserAccountInfo.getInstance().getHeadUrl(),
					outHolder.headImage);

			if (contentValue == ChatMessage.CODE_VALUES[2]) {
				// Outgoing voice reads its file from the plain file url and sets no remote url.
				message = EMMessage.createSendMessage(EMMessage.Type.VOICE);

				outHolder.msgText.setVisibility(View.GONE);
				outHolder.voiceLayout.setVisibility(View.VISIBLE);

				outHolder.lengthText.setText(nowMsg.getFromAudioTimeLen() + "\"");
				// Outgoing rows never show the unread dot.
				outHolder.unreadImage.setVisibility(View.GONE);

				message.direct = EMMessage.Direct.SEND;
				message.isAcked = false;
				message.isDelivered = false;
				message.status = this.getMessageStatus(nowMsg.getStatus());
				int duration = 0;
				try {
					duration = Integer.parseInt(nowMsg.getFromAudioTimeLen());
				} catch (Exception e) {
				}
				VoiceMessageBody voiceBody = new VoiceMessageBody(new File(
						nowMsg.getFromFileUrl()), duration);
				voiceBody.setFileName(nowMsg.getFromFileName());
				voiceBody.setLocalUrl(nowMsg.getFromFileUrl());
				message.addBody(voiceBody);
				// The unread image is passed even though it is hidden just above.
				outHolder.voiceLayout.setOnClickListener(new VoicePlayClickListener(
						message, outHolder.voiceImage, outHolder.unreadImage, this,
						(Activity) context, nowMsg.getFromUserId()));
			}
		}

		// The download callback is attached only to incoming messages, and only when their status
		// is INPROGRESS.
		if (type == 0) {
			Log.b("ChatAdapter", "it is receive msg");
			if (message.status == EMMessage.Status.INPROGRESS) {
				((FileMessageBody) message.getBody())
						.setDownloadCallback(new EMCallBack() {
							@Override
							public void onSuccess() {
								((Activity) context).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Log.b("ChatAdapter",
												"setDownloadCallback  onSuccess");
										// 先存起来后更新adapter
										nowMsg.setStatus(EMMessage.Status.SUCCESS
												.ordinal());
										// The database row is updated before the adapter refresh,
										// so the redraw reads the SUCCESS status already stored.
										DbHelper.getInstance(context)
												.updateReadStatus(nowMsg);
										// Rebinding runs getView again, which rebuilds the voice
										// message from the updated nowMsg.
										ChatAdapter.this.notifyDataSetChanged();
									}
								});
							}

							@Override
							public void onProgress(int progress, String status) {
								Log.b("ChatAdapter",
										"setDownloadCallback  onProgress");
							}

							@Override
							public void onError(int code, String message) {
								((Activity) context).runOnUiThread(new Runnable() {
									public void run() {
										Log.b("ChatAdapter",
												"setDownloadCallback  onError");
									}
								});
							}
						});
			}
		}
	}

	private void showCopyDialog(final String text) {
		// A single-item chooser, so which is always 0 when an item is picked.
		final String[] items = new String[] { "复制" };

		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(context);
		builder.setTitle("请选择");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 将拷贝的文字text，放在剪贴板中
				copyToClipboard(text, context);
				// The dialog is closed only after the copy; cancelling it copies nothing.
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/** 将指定字符串复制到剪贴板 */
	private void copyToClipboard(String text, Context context) {
		((ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE)).setText(text.trim());
	}

	// Holder for incoming rows, stored as the row's tag so the child lookups happen once per
	// inflated view.
	static class InViewHolder {
		private RelativeLayout recordLayout;
		private TextView dateText;
		TextView msgText;
		private ImageView headImage;
		private RelativeLayout backgroundLayout;
		LinearLayout detailsLayout;
		private RelativeLayout voiceLayout;
		private ImageView voiceImage;
		private TextView lengthText;
		private ImageView unreadImage;
		private ProgressBar sendingProgress;
		private TextView userIdText;
	}

	// Outgoing holder; its voiceLayout is a LinearLayout while the incoming one is a
	// RelativeLayout, matching the two row layouts.
	static class OutViewHolder {
		private RelativeLayout recordLayout;
		private TextView dateText;
		TextView msgText;
		private ImageView headImage;
		private TextView resendButton;
		private LinearLayout voiceLayout;
		private ImageView voiceImage;
		private TextView lengthText;
		private ImageView unreadImage;
		private ProgressBar sendingProgress;
		private TextView userIdText;
	}

	/**
	 * 消息体内容有关push的处理
	 */
	private void handlePushMessage(LinearLayout pushLayout, final ChatMsgBase message) {
		// Must be set before fetchOrderDetails, because showOrderInfo dereferences currentMsg once
		// the response arrives.
		currentMsg = message;
		// Extra text 2 is the key that picks the route, and extra text 3 is the id handed to the
		// target screen.
		String type = message.getExtraText2();
		String paramId = message.getExtraText3();
		Log.b("diplayPushMessage", "paramId=" + paramId + " getOrders_id="
				+ message.getParam().getOrdersId() + " key=" + type
				+ " message.getMsgType()=" + message.getMsgType());
		// The intents are built with the application context, but they are started through the
		// adapter's context.
		Context application = XmppApplication.getAppContext();

		// Key checks run before msgType checks, so a message with key "meet_Id" and msgType 17
		// opens the meeting screen.
		if ("meet_Id".equals(type)) {
			Intent intent = new Intent(application, MeetDetailsS.class);
			intent.putExtra("meetId", paramId + "");
			context.startActivity(intent);
		} else if ("user_Id".equals(type)) {
			Intent intent = new Intent(application, UserZoneInfoView.class);
			intent.putExtra("user_id", paramId + "");
			context.startActivity(intent);
		} else if ("orders_id".equals(type) || message.getMsgType() == 15) {
			// 提交订单，跳转订单详情
			int orderId = 0;
			// A missing or non-numeric id, such as "abc", leaves orderId at 0 and shows the
			// expired-order toast instead of making a request.
			try {
				orderId = Integer.parseInt(paramId);
			} catch (Exception e) {
			}
			if (orderId == 0) {
				TipsToast.showWithText(context, 0, "该订单已经过期,不可使用。");
			} else {
				fetchOrderDetails(orderId);
			}
		} else if (message.getMsgType() == 17) {
			// 进入提交订单界面
			openPackageOrder(message);
		} else if(message.getMsgType() == 18) {
			//进入聊天页面
			Intent intent = new Intent();
			// Opens a chat with the user id from the message parameters, using the sender's
			// nickname and avatar.
			intent.setClass(context, ChatActivity.class);
			intent.putExtra("FRIENDID", message.getParam()
					.getUserId());
			intent.putExtra("friendNickName", message.getFromNickName());
			intent.putExtra("friendHeadUrl", message.getFromHeadUrl());
			Log.b("diplayPushMessage", "启动聊天 : "+ message.getFromHeadUrl());
			// CLEAR_TOP removes activities stacked above an existing ChatActivity so that it
			// receives this intent.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
			
		} else if(message.getMsgType() == 19) {
			//进入礼物页面
			Intent intent = new Intent(context,
					GiftActivity.class);
			context.startActivity(intent);
			
		}
	}

	/**
	 * 消息点击进入提交包间订单界面
	 * 
	 * @param message
	 */
	private void openPackageOrder(ChatMsgBase message) {
		Log.b("setParam", "param.getPackage_desc() ="
				+ message.getParam().getPackageDesc()
				+ "\n param.getPackage_flag() ="
				+ message.getParam().getPackageFlag()
				+ "\n param.getPackage_id() ="
				+ message.getParam().getPackageId()
				+ "\n param.getPackage_name() ="
				+ message.getParam().getPackageName()
				+ "\n param.getPackage_old_price() ="
				+ message.getParam().getPackageOldPrice()
				+ "\n param.getPackage_price() ="
				+ message.getParam().getPackagePrice()
				+ "\n param.getPackage_room() ="
				+ message.getParam().getPackageRoom()
				+ "\n param.getPackage_room_end() ="
				+ message.getParam().getPackageRoomEnd()
				+ "\n param.getPackage_room_start() ="
				+ message.getParam().getPackageRoomStart()
				+ "\n param.getPackage_total_count() ="
				+ message.getParam().getPackageTotalCount()
				+ "\n param.getShop_id() ="
				+ message.getParam().getShopId()
				+ "\n param.getShop_address() ="
				+ message.getParam().getShopAddress()
				+ "\n param.getSing_time() ="
				+ message.getParam().getSingTime());
		// Unparseable package or shop ids fall back to 0 and are still sent to the order screen.
		int packageId = 0;
		try {
			packageId = Integer.parseInt(message.getParam().getPackageId());
		} catch (Exception e) {
		}
		int shopId = 0;
		try {
			shopId = Integer.parseInt(message.getParam().getShopId());
		} catch (Exception e) {
		}
		// The package is rebuilt from the message parameters rather than fetched, so prices and
		// room times are whatever the message carried.
		PackageInfo package_order = new PackageInfo();
		package_order.setPackage_id(packageId);
		package_order.setPackage_name(message.getParam().getPackageName());
		package_order.setPackage_price(message.getParam().getPackagePrice());
		package_order.setPackage_old_price(message.getParam().getPackageOldPrice());
		package_order.setPackage_room(message.getParam().getPackageRoom());
		package_order.setPackage_desc(message.getParam().getPackageDesc());
		// The offline date is always 0 for packages opened from a message.
		package_order.setPackage_offline_date(0l);
		package_order.setPackage_room_start(message.getParam()
				.getPackageRoomStart());
		package_order.setPackage_room_end(message.getParam().getPackageRoomEnd());
		// The PackageInfo extra is put as an object, so PackageInfo must be Serializable or
		// Parcelable for this call to compile.
		Intent intent = new Intent(context, OrderInfosActivity.class);
		intent.putExtra("packages_info_key", package_order);
		intent.putExtra("packages_shop_adress", message.getParam()
				.getShopAddress());
		intent.putExtra("packages_shop_id", shopId);
		intent.putExtra("packages_selected_date", message.getParam()
				.getSingTime());
		context.startActivity(intent);

	}

	/**
	 * 提交订单，跳转订单详情
	 */
	private void fetchOrderDetails(int orderId) {
		// JSONObject.put with an int only throws for invalid keys, so the body effectively always
		// carries orders_id.
		final JSONObject postData = new JSONObject();
		try {
			postData.put("orders_id", orderId);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The network call must stay off the UI thread; results come back only through
		// messageHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				loadOrderDetails(postData);
			}
		}).start();
	}

	/**
	 * 请求订单详情的接口调取
	 */
	private void loadOrderDetails(JSONObject postData) {
		// A null response ends the method without sending any message, so the user sees nothing.
		String data = HttpPostJson.postJson(Constants.GET_ORDERS_BY_ID_V3_URL,
				postData);
		Log.b("getOrderDetails", "data" + data);
		if (data != null) {
			String ret_code;
			String ret_msg;
			// what stays 0 when ret_code is "0" but the body does not parse into an OrderInfo; 0
			// matches no case, so the handler ignores it.
			Message msg = new Message();
			try {
				JSONObject responseJson = new JSONObject(data.toString());
				JSONObject resultJson = responseJson.getJSONObject("result_info");
				ret_code = resultJson.getString("ret_code");
				ret_msg = resultJson.getString("ret_msg");
				/**
				 * 解析json数据为object
				 * */
				if ("0".equals(ret_code)) {
					// The whole response is parsed into OrderInfo, and package_info is parsed
					// separately from orders_info below.
					BaseEntity baseEntity = JacksonUtils.fromJson(data.toString(),
							OrderInfo.class);
					// Reset so that a package from an earlier order is not shown with this one
					// when the response has no package_info.
					packageDetails = null;
					if (responseJson.has("orders_info")) {
						JSONObject ordersInfoJson = responseJson.getJSONObject("orders_info");
						if (ordersInfoJson.has("package_info")) {
							packageDetails = JsonUtils
									.parsePackageInfosDetails(ordersInfoJson
											.getJSONObject("package_info").toString());
						}
					}

					OrderInfo orderinfo = null;
					// The instanceof test also rejects null, so the null check is redundant but
					// harmless.
					if (baseEntity != null && baseEntity instanceof OrderInfo) {
						orderinfo = (OrderInfo) baseEntity;
					}

					if (orderinfo != null) {
						msg.obj = orderinfo;
						// Written before sendMessage, so the handler always reads the value from
						// this response.
						orderDetails = orderinfo.getOrders_info();
						msg.what = MSG_WHAT_ORDER_DETAILS_OK;
					}
				} else {
					// A non-zero ret_code shows the server's message as an error toast.
					msg.obj = ret_msg;
					msg.what = MSG_WHAT_ORDER_ERROR;
				}
			} catch (Exception e) {
				// Parse failures of any kind, including a missing result_info, become an error
				// toast with the exception's message.
				msg.obj = e.getMessage();
				msg.what = MSG_WHAT_ORDER_ERROR;
			}
			// Sending is the hand-off point: everything the UI needs is stored in fields before
			// this call.
			messageHandler.sendMessage(msg);

		}
	}

	private void showOrderInfo(OrderInfoDetails orderDetils) {
		// A null order, for example when orders_info is missing, does nothing.
		if (orderDetils != null) {
			OrderViewInfo orderViewinfo = new OrderViewInfo();
			orderViewinfo.setOrderId(orderDetils.getOrders_id() + "");
			orderViewinfo.setOrderNumber(orderDetils.getOrders_code());
			orderViewinfo.setPackageId(orderDetils.getPackage_id() + "");
			orderViewinfo.setOrderTime(orderDetils.getOrders_time());
			orderViewinfo.setPackageName(orderDetils.getPackage_name());
			orderViewinfo.setPackageTime(orderDetils.getPackage_date() + "");
			orderViewinfo.setSurplusTime(orderDetils.getSurplusTime());

			orderViewinfo.setOrders_money(orderDetils.getOrders_money());
			orderViewinfo.setOrder_coupnos(orderDetils.getOrder_coupnos());
			orderViewinfo.setCoupnos_flag(orderDetils.getCoupnos_flag());
			orderViewinfo.setFirst_money(orderDetils.getFirst_money());
			orderViewinfo.setFirst_flag(orderDetils.getFirst_flag());

			// Without package_info, the price, type, description and room times stay unset in the
			// view info passed to payment.
			if (packageDetails != null) {
				orderViewinfo.setPackagePrice(packageDetails.getPackage_price());
				orderViewinfo.setPackageTimeFile(packageDetails.getPackage_type());
				orderViewinfo.setPackageDesc(packageDetails.getPackage_desc());
				orderViewinfo.setPackage_room_start(packageDetails.getPackage_room_start());
				orderViewinfo.setPackage_room_end(packageDetails.getPackage_room_end());
			}
			// The status carried in the tapped message is compared with the status just fetched
			// from the server.
			int oldstatus = currentMsg.getParam().getOrdersStatus();
			int orderStatus = orderDetils.getOrders_status();
			Log.b("addOrderViewInfo", "oldstatus" + oldstatus + " orderStatus="
					+ orderStatus);
			// The check order matters: old 101 with new 104 shows the already-paid toast, while
			// any other old status with new 104 opens the order details screen.
			if (oldstatus == 101 && orderStatus == 104) {
				TipsToast.showWithText(context, 0, "该订单已经支付过了。");
			} else if (orderStatus == 102) {
				TipsToast.showWithText(context, 0, "该订单已经过期");
			} else if (orderStatus == 107) {
				TipsToast.showWithText(context, 0, "该订单已经使用过了");
			} else if (orderStatus == 104) {
				// Only status 104 opens order details, and only status 101 opens payment; any
				// status other than 101, 102, 104 and 107 does nothing.
				int orderId = orderDetils.getOrders_id();
				Intent intent = new Intent(context, OrderDetailsActivity.class);
				intent.putExtra("get_order_id", orderId);
				intent.putExtra("action_mode", "ktv_order_mode");
				context.startActivity(intent);
			} else if (orderStatus == 101) {
				Intent intent = new Intent(context, ConfirmPaymentActivity.class);
				intent.putExtra("get_order_details_info", orderViewinfo);
				context.startActivity(intent);
			}
		}
	}

	public void setChatMessages(ArrayList<ChatMsgBase> chatMessage) {
		// Same effect as setMessages: the reference is swapped without notifying the list.
		this.messages = chatMessage;
	}
}
