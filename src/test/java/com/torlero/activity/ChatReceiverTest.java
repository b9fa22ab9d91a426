/*
 * Checks how the chat receiver files incoming messages for the logged-in seed user 10002. Messages
 * are delivered through ChatTest.push. The outcome is read from four places: DbHelper's message
 * list, as sorted "sender:newCount" entries; the broadcasts the app sends; preferences; and the
 * shadow NotificationManager. Halfway through one test, the process importance set through the
 * shadow ActivityManager switches the app to background, so foreground and background delivery can
 * be compared.
 */
package com.torlero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.torlero.AppHost;
import com.torlero.entity.MessageEntity;
import com.torlero.songdate.R;
import com.torlero.util.MD5Util;
import com.torlero.util.PreferencesUtils;
import com.torlero.xmpp.util.DbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The receiver of the chat service: message types, system and own senders, foreground and background. */
@RunWith(RobolectricTestRunner.class)
public class ChatReceiverTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		AppHost.reset();
		app = RuntimeEnvironment.getApplication();
		ChatTest.logIn("13800000002", "abc123");
	}

	private static void push(String from, EMMessage.Type type, String json) throws Exception {
		ChatTest.push(from, "10002", "abc123", type, json);
	}

	/**
	 * Builds a message body from 10002's point of view. Sender, toIdType, msgType and the inner
	 * param fields vary; the nickname is "n" plus the sender id.
	 */
	private static String text(String from, int toIdType, int msgType, String param) {
		return "{\"toId\":\"10002\",\"fromUserId\":\"" + from + "\",\"fromNickName\":\"n" + from + "\",\"toIdType\":" + toIdType
				+ ",\"fromContentType\":0,\"fromTextContent\":\"hi\",\"msgType\":" + msgType + ",\"param\":{" + param + "}}";
	}

	/**
	 * Sorting makes the comparison independent of the order in which the database returns rows.
	 */
	private List<String> listed() {
		List<String> ids = new ArrayList<String>();
		for (MessageEntity entity : DbHelper.getInstance(app).getMessages2()) {
			ids.add(entity.messageId + ":" + entity.newCount);
		}
		Collections.sort(ids);
		return ids;
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void inTheForegroundNothingIsNotifiedInTheBackgroundTheNotificationOpensWhatTheTypeNames() throws Exception {
		List<String> recounted = new ArrayList<String>(); // what the screens count when told to
		app.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				recounted.add(listed().toString());
			}
		}, new IntentFilter("totalCount"));
		push("10001", EMMessage.Type.TXT, text("10001", 0, 0, ""));
		AppHost.eventually(() -> assertEquals("[10001:1]", listed().toString()));
		// Exactly one recount broadcast was sent, and when it arrived the list already held the
		// message.
		assertEquals("[[10001:1]]", recounted.toString());
		assertEquals(0, notifications().size());

		// Reports this process as background importance; from here on, deliveries are expected to
		// post notifications.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(),
				android.os.Process.myPid(), null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
		push("10001", EMMessage.Type.TXT, text("10001", 0, 0, ""));
		AppHost.eventually(() -> assertEquals("[10001:2]", listed().toString()));
		// 111111 is the system sender. msgType 14 with a meet_id param names a meet.
		push("111111", EMMessage.Type.TXT, text("111111", 0, 14, "\"meet_id\":\"1\""));
		AppHost.eventually(() -> assertEquals("[10001:2, 111111:1]", listed().toString()));
		Map<String, Intent> opens = new HashMap<String, Intent>();
		// Keyed by target class, so the map holds one entry per kind of screen a notification
		// opens.
		for (Notification notification : notifications()) {
			Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
			opens.put(intent.getComponent().getShortClassName(), intent);
		}
		assertEquals(2, opens.size());
		assertEquals("10001", opens.get("com.torlero.activity.ChatActivity").getStringExtra("FRIENDID"));
		assertEquals("1", opens.get("com.torlero.activity.MeetDetailsS").getStringExtra("meetId"));
	}

	@Test
	public void theSystemSenderUpdatesTheZoneWithTheInvitationFlagOfItsType() throws Exception {
		push("111111", EMMessage.Type.TXT, text("111111", 0, 14, "\"meet_id\":\"1\""));
		// The true check reads with default false, and the false check reads with default true, so
		// a missing key can never satisfy either.
		AppHost.eventually(() -> assertTrue(PreferencesUtils.getBooleanOrDefault(app, "meet_invite_key", false)));
		push("111111", EMMessage.Type.TXT, text("111111", 0, 2, ""));
		AppHost.eventually(() -> assertEquals(false, PreferencesUtils.getBooleanOrDefault(app, "meet_invite_key", true)));
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		int updates = 0;
		// Each of the two system messages should have sent one update_data_action broadcast.
		for (Intent intent : sent) {
			updates += "update_data_action".equals(intent.getAction()) ? 1 : 0;
		}
		assertEquals(2, updates);
	}

	@Test
	public void ownGroupMessagesOtherTypesAndMessagesWithoutSenderAreNotListed() throws Exception {
		// Three pushes are dropped: one whose fromUserId is the user himself, one with an empty
		// sender, and an image message without a body. The list is checked at once, because
		// nothing should ever arrive.
		push("10001", EMMessage.Type.TXT, text("10002", 1, 0, ""));
		push("10001", EMMessage.Type.TXT, text("", 0, 0, ""));
		push("10001", EMMessage.Type.IMAGE, null);
		assertEquals("[]", listed().toString());
		// A group message from another sender is listed, under its fromUserId 10003 rather than
		// the account that pushed it.
		push("10001", EMMessage.Type.TXT, text("10003", 1, 0, ""));
		AppHost.eventually(() -> assertEquals("[10003:1]", listed().toString()));
	}

	@Test
	public void aMessageWhoseUserLogsOutBeforeItsBroadcastIsHandledIsNotListed() throws Exception {
		UserSetActivity settings = (UserSetActivity) AppHost.start(new Intent(app, UserSetActivity.class));
		ChatTest.send("10001", "10002", EMMessage.Type.TXT, text("10001", 0, 0, ""));
		// 10002 is back online, so the new-message broadcast is queued; 退出登录 is tapped before it is handled
		EMChatManager.getInstance().login("10002", MD5Util.md5("abc123"), ChatTest.NO_CALLBACK);
		settings.findViewById(R.id.myset_out).performClick();
		// Runs the queued new-message broadcast only after logout has been handled.
		AppHost.settle(0);
		assertEquals(LoginActivity.class.getName(), AppHost.nextStarted(8000).getComponent().getClassName());
		assertEquals("[]", listed().toString());
	}
}
