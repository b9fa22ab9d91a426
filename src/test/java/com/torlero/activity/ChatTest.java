/*
 * Runs seed users through chat. One user logs in and sends from ChatActivity; another logs in
 * afterwards and reads the result from the main screen's list, its badge and the chat. send and
 * push simulate other senders on the chat-manager singleton: they log in as the sender and send,
 * and push also logs the receiver back in so the message is delivered. notice builds system-sender
 * messages on top of push. ChatReceiverTest shares logIn, openChat, push and send.
 */
package com.torlero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.torlero.AppHost;
import com.torlero.songdate.R;
import com.torlero.util.Constants;
import com.torlero.util.HttpPostJson;
import com.torlero.util.MD5Util;
import com.torlero.util.xlist.XListView;
import com.torlero.xmpp.service.ChatMsgBase;
import com.torlero.xmpp.service.VoicePlayClickListener;
import com.torlero.xmpp.util.DbHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

import singserver.SingServer;

/** Two seed users chat: text and voice go through the chat stand-in and the receiver to the other's list and chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/**
	 * Ignores every outcome; the tests read results from screens, the store and the database
	 * instead.
	 */
	static final EMCallBack NO_CALLBACK = new EMCallBack() {
		public void onSuccess() {
		}

		public void onError(int code, String message) {
		}

		public void onProgress(int progress, String status) {
		}
	};

	@Before
	public void setUp() throws Exception {
		AppHost.reset();
		// Makes code that checks the external storage state see it as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Logs in on the login screen, opens the main screen and its chat service. */
	static Activity logIn(String phone, String password) throws Exception {
		Activity main = AppHost.start(AppHost.logIn(phone, password));
		AppHost.startServices();
		return main;
	}

	/** The chat with a user, as the conversation list, the user zone or a notification opens it. */
	static ChatActivity openChat(String friendId, String nickName) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		intent.putExtra("FRIENDID", friendId);
		intent.putExtra("friendNickName", nickName);
		intent.putExtra("friendHeadUrl", "");
		return (ChatActivity) AppHost.start(intent);
	}

	/**
	 * Keeps only the adapter items that are chat messages, skipping any item of another type.
	 */
	static List<ChatMsgBase> shown(ChatActivity chat) {
		ListAdapter adapter = chat.messageListView.getAdapter();
		List<ChatMsgBase> out = new ArrayList<ChatMsgBase>();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof ChatMsgBase) {
				out.add((ChatMsgBase) adapter.getItem(i));
			}
		}
		return out;
	}

	/** Switches to voice and holds "press to speak" a moment: a voice message is recorded and sent. */
	static void recordVoice(ChatActivity chat) {
		chat.findViewById(R.id.btn_set_mode_voice).performClick();
		View talk = chat.findViewById(R.id.btn_press_to_speak);
		// Press at (10,10), hold 1500 ms, release; the hold is what gives the recorded voice its
		// length.
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		AppHost.settle(1500); // holds the button a moment
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	@Test
	public void messagesWaitingAtLogInAllArriveCountedInTheListAndTheBadgeAndAreReadInTheChat() throws Exception {
		logIn("13800000001", "123456");
		ChatActivity chat = openChat("10002", "阿杰");
		// Two texts, one expression and one voice make the four messages expected below.
		for (String text : new String[] { "晚上一起唱歌吗", "八点春熙路见" }) {
			chat.inputEditText.setText(text);
			chat.findViewById(R.id.chatting_sent_btn).performClick();
		}
		chat.findViewById(R.id.chatting_expression_btn).performClick();
		GridView expressions = chat.expressionViews.get(0);
		expressions.performItemClick(null, 0, 0);
		chat.findViewById(R.id.chatting_sent_btn).performClick();
		recordVoice(chat);
		AppHost.eventually(() -> assertEquals(4, shown(chat).size()));
		// The sender's own copies are marked OUT; the receiver's copies are marked IN.
		assertEquals("OUT", shown(chat).get(0).getExtraText1());
		// A third user writes to 10002 while 10002 is offline, giving a second conversation row.
		send("10004", "10002", EMMessage.Type.TXT, "{\"toId\":\"10002\",\"fromUserId\":\"10004\",\"fromNickName\":\"QQ小美\","
				+ "\"toIdType\":0,\"fromContentType\":0,\"fromTextContent\":\"在吗\",\"msgType\":0,\"param\":{}}");

		Activity main = logIn("13800000002", "abc123");
		main.findViewById(R.id.message_layout).performClick();
		AppHost.eventually(() -> { // each message reloads the list, on a thread of its own
			// The badge reads 5: four unread from one sender plus one from the other.
			assertEquals("5", ((TextView) main.findViewById(R.id.new_all_button)).getText().toString());
			ListView list = (ListView) main.findViewById(R.id.messages_listview);
			assertEquals(2, list.getChildCount());
			assertEquals(2, list.getCount());
			// The order of the two rows is not fixed, so the row is found by the sender's
			// nickname.
			int xiaoYu = AppHost.texts(list.getChildAt(0)).contains("小雨") ? 0 : 1;
			List<String> row = AppHost.texts(list.getChildAt(xiaoYu));
			assertTrue(row.toString(), row.contains("4"));
			row = AppHost.texts(list.getChildAt(1 - xiaoYu));
			assertTrue(row.toString(), row.contains("QQ小美") && row.contains("1"));
		});
		ListView list = (ListView) main.findViewById(R.id.messages_listview);
		int first = AppHost.texts(list.getChildAt(0)).contains("小雨") ? 0 : 1;

		list.performItemClick(list.getChildAt(first), first, 0);
		// Built through a controller, so the chat can be paused later as when the user leaves it.
		ActivityController<ChatActivity> other = Robolectric.buildActivity(ChatActivity.class, AppHost.nextStarted(8000)).setup();
		AppHost.eventually(() -> assertEquals(4, shown(other.get()).size()));
		assertEquals("晚上一起唱歌吗", shown(other.get()).get(0).getFromTextContent());
		assertEquals("八点春熙路见", shown(other.get()).get(1).getFromTextContent());
		for (ChatMsgBase message : shown(other.get())) {
			assertEquals("IN", message.getExtraText1());
		}
		XListView rows = other.get().messageListView;
		// The header offset plus 3 points at the fourth message, the voice one.
		AppHost.eventually(() -> assertNotNull(rows.getChildAt(rows.getHeaderViewsCount() + 3)));
		rows.getChildAt(rows.getHeaderViewsCount() + 3).findViewById(R.id.voice_layout).performClick();
		assertTrue(VoicePlayClickListener.isPlaying);
		// Leaving the chat clears that conversation's unread count. The badge falls from 5 to 1,
		// the message of the other sender.
		other.pause();
		AppHost.eventually(() -> assertEquals("1", ((TextView) main.findViewById(R.id.new_all_button)).getText().toString()));
		assertEquals("0", DbHelper.getInstance(main).getNewCount2("10001"));
	}

	@Test
	public void aVoiceMessageIsRecordedSentAndPlayedWithItsReadMark() throws Exception {
		logIn("13800000001", "123456");
		ChatActivity chat = openChat("10002", "阿杰");
		recordVoice(chat);
		// The sent voice row carries a positive audio length in seconds, as the hold produced.
		AppHost.eventually(() -> assertTrue(Integer.parseInt(shown(chat).get(0).getFromAudioTimeLen()) > 0));

		Activity main = logIn("13800000002", "abc123");
		AppHost.eventually(() -> assertEquals(1, DbHelper.getInstance(main).getSingleChatRecords("10001", 0, 15).size()));
		ChatActivity other = openChat("10001", "小雨");
		AppHost.eventually(() -> assertNotNull(other.messageListView.getChildAt(other.messageListView.getHeaderViewsCount())));
		View row = other.messageListView.getChildAt(other.messageListView.getHeaderViewsCount());
		View unread = row.findViewById(R.id.iv_unread_voice);
		// The unread-voice mark shows until the message is played; afterwards it hides, and the
		// stored extraCount becomes 1.
		assertEquals(View.VISIBLE, unread.getVisibility());
		row.findViewById(R.id.voice_layout).performClick();
		assertTrue(VoicePlayClickListener.isPlaying);
		AppHost.eventually(() -> assertTrue(unread.getVisibility() != View.VISIBLE));
		AppHost.eventually(() -> assertEquals(1, DbHelper.getInstance(other).getSingleChatRecords("10001", 0, 15).get(0).getExtraCount()));
	}

	@Test
	public void pullingDownAddsTheOlderMessagesInFrontOfTheNewestShown() throws Exception {
		logIn("13800000001", "123456");
		ChatActivity chat = openChat("10002", "阿杰");
		// The settle after each send keeps the twenty messages stored in sending order.
		for (int i = 1; i <= 20; i++) {
			chat.inputEditText.setText("第" + i + "条");
			chat.findViewById(R.id.chatting_sent_btn).performClick();
			AppHost.settle(0);
		}
		ChatActivity again = openChat("10002", "阿杰");
		// A freshly opened chat loads only the newest 15 of the 20.
		assertEquals(15, shown(again).size());
		XListView list = again.messageListView;
		// a long drag down: it scrolls the list to its top, then pulls out the header
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Moves from y=10 to y=1210 in 40-pixel steps: 31 move events in all.
		for (int y = 10; y <= 1210; y += 40) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 1210, 0));
		AppHost.eventually(() -> assertEquals(20, shown(again).size()));
		// After the pull, the five older messages come first, so the full 20 read in order from
		// the first to the twentieth.
		assertEquals("第1条", shown(again).get(0).getFromTextContent());
		assertEquals("第20条", shown(again).get(19).getFromTextContent());
	}

	/** As send, and the receiver is then online and gets it. */
	static void push(String from, String to, String toPassword, EMMessage.Type type, String json) throws Exception {
		send(from, to, type, json);
		EMChatManager.getInstance().login(to, MD5Util.md5(toPassword), NO_CALLBACK);
		AppHost.settle(0);
	}

	/** Another user (or the system) sends to a user (json: a text body, else no body), who gets it once online. */
	static void send(String from, String to, EMMessage.Type type, String json) throws Exception {
		EMChatManager server = EMChatManager.getInstance();
		// Registering an existing sender throws, so the exception simply means the account is
		// already there.
		try {
			server.createAccountOnServer(from, "pw");
		} catch (EaseMobException e) {
			// a known sender
		}
		// Every simulated sender uses the password "pw" given at registration.
		server.login(from, "pw", NO_CALLBACK);
		EMMessage message = EMMessage.createSendMessage(type);
		message.setReceipt(to);
		message.addBody(json == null ? null : new TextMessageBody(json));
		server.sendMessage(message, NO_CALLBACK);
	}

	/** A notice of the system sender to 10002. */
	static void notice(int msgType, String param) throws Exception {
		push("111111", "10002", "abc123", EMMessage.Type.TXT, "{\"toId\":\"10002\",\"fromUserId\":\"111111\","
				+ "\"fromNickName\":\"约歌小秘书\",\"toIdType\":0,\"fromContentType\":0,\"fromTextContent\":\"通知\","
				+ "\"msgType\":" + msgType + ",\"param\":{" + param + "}}");
	}

	/** Taps "details" on the notice rows of the system sender's chat, once it shows them all; the screens they open, in order. */
	static List<Intent> openNotices(int notices) throws Exception {
		ChatActivity chat = openChat("111111", "约歌小秘书");
		// Waits until the row of the last notice exists, so every row can be clicked.
		AppHost.eventually(() -> assertNotNull(chat.messageListView.getChildAt(chat.messageListView.getHeaderViewsCount() + notices - 1)));
		assertEquals(notices, chat.chatAdapter.getCount());
		List<Intent> opened = new ArrayList<Intent>();
		// Clicks the rows in list order, taking the screen each click requests, so the result
		// lines up with the order the notices were pushed.
		for (int i = 0; i < chat.chatAdapter.getCount(); i++) {
			View row = chat.messageListView.getChildAt(chat.messageListView.getHeaderViewsCount() + i);
			row.findViewById(R.id.click_details_layout).performClick();
			opened.add(AppHost.nextStarted(8000));
		}
		return opened;
	}

	@Test
	public void pushedNoticesOpenTheInvitedMeetTheUnpaidOrdersPaymentThePackagesOrderFormAndTheGifts() throws Exception {
		logIn("13800000002", "abc123");
		notice(14, "\"meet_id\":\"1\"");
		// Creates a real order through the order API, so the type-15 notice names an order id that
		// exists.
		JSONObject order = new JSONObject("{\"orders_info\":{\"package_id\":1,\"user_id\":10002,\"package_date\":"
				+ System.currentTimeMillis() + "}}");
		int orderId = new JSONObject(HttpPostJson.postJson(Constants.ADD_ORDERS_URL, order)).getJSONObject("orders_info").getInt("orders_id");
		notice(15, "\"orders_id\":\"" + orderId + "\"");
		// Type 17 carries package and shop ids; type 19 needs no param.
		notice(17, "\"package_id\":\"2\",\"shop_id\":\"1\",\"package_name\":\"中包欢唱3小时\"");
		notice(19, "");
		List<Intent> opened = openNotices(4);
		assertEquals(MeetDetailsS.class.getName(), opened.get(0).getComponent().getClassName());
		assertEquals("1", opened.get(0).getStringExtra("meetId"));
		assertEquals(ConfirmPaymentActivity.class.getName(), opened.get(1).getComponent().getClassName());
		assertEquals(OrderInfosActivity.class.getName(), opened.get(2).getComponent().getClassName());
		assertEquals(1, opened.get(2).getIntExtra("packages_shop_id", 0));
		assertEquals(GiftActivity.class.getName(), opened.get(3).getComponent().getClassName());
	}

	@Test
	public void backOnTheMainScreenTheServiceUploadsThePositionThatNearbyListsThenUse() throws Exception {
		Intent mainIntent = AppHost.logIn("13800000001", "123456");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup();
		AppHost.startServices();
		// The location is taken from these system properties. They are cleared in finally, so
		// later tests never see them.
		System.setProperty("baidu.location.latitude", "31.23");
		System.setProperty("baidu.location.longitude", "121.47");
		try {
			// Pausing and resuming the main screen is what makes the service upload the position.
			main.pause().resume();
			AppHost.eventually(() -> assertEquals(31.23, SingServer.store().userById(10001).get("user_latitude").getAsDouble(), 1e-9));
		} finally {
			System.clearProperty("baidu.location.latitude");
			System.clearProperty("baidu.location.longitude");
		}
		// A nearby search from 10002 at the same coordinates must put 10001 first, at distance 0.
		JSONObject near = new JSONObject("{\"user_info\":{\"user_id\":\"10002\",\"user_latitude\":31.23,"
				+ "\"user_longitude\":121.47},\"skill_search_condition\":{\"skillType\":-1}}");
		JSONObject first = new JSONObject(HttpPostJson.postJson(Constants.GET_USERS_NEARBY_URL, near))
				.getJSONArray("user_infos").getJSONObject(0);
		assertEquals(10001, first.getInt("user_id"));
		assertEquals(0, first.getInt("distance"));
	}
}
