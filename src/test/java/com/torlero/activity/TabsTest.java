/*
 * Drives the logged-in main screen and its four tabs (KTV home, nearby people, messages and
 * gifts), plus search and the gift draw, through Robolectric against the seeded SingServer store.
 * Each test edits the store or the local message database first, then logs in through the start
 * and login screens and acts on views. Server replies come back asynchronously, so most checks are
 * wrapped in AppHost.eventually. The static helpers log in, switch tabs, read the latest dialog or
 * popup and collect what the nearby pager shows, and the tests combine them.
 */
package com.torlero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torlero.AppHost;
import com.torlero.adapter.SkillGridViewAdapter;
import com.torlero.entity.MessageEntity;
import com.torlero.entity.SkillorsInfo;
import com.torlero.songdate.R;
import com.torlero.util.Constants;
import com.torlero.util.HttpPostJson;
import com.torlero.xmpp.util.DbHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import singserver.SingServer;

/** The four home tabs after logging in, search and gifts, against the server replacement's seed. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	@Before
	public void setUp() throws Exception {
		// Runs before the location properties are set, so each test starts from a fresh host state
		// with the same fixed coordinates.
		AppHost.reset();
		// The coordinates are read as system properties, so the nearby tab's distance order and
		// the city title depend on these two values.
		System.setProperty("baidu.location.latitude", "30.65");
		System.setProperty("baidu.location.longitude", "104.08");
	}

	@After
	public void tearDown() {
		// Clears the properties so they do not leak into other test classes run in the same JVM.
		System.clearProperty("baidu.location.latitude");
		System.clearProperty("baidu.location.longitude");
	}

	/** Logs in as a user does and opens the main screen on the tab it shows first (KTV). */
	static MainActivity logIn(String phone, String password) throws Exception {
		// the start screen stores the device's location first
		AppHost.start(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
		// Takes the intent the start screen fires once it has stored the location, which lets the
		// login below run on that state.
		AppHost.nextStarted(8000);
		Intent intent = AppHost.logIn(phone, password);
		// Fails fast if the login did not lead to the main screen, before the cast on the next
		// line.
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		return (MainActivity) AppHost.start(intent);
	}

	static MainActivity tab(MainActivity main, int layoutId) {
		// Clicks the tab's layout, then settle(0) runs what the click queued so the tab's views
		// exist when the caller reads them.
		main.findViewById(layoutId).performClick();
		AppHost.settle(0);
		return main;
	}

	static View dialogView() {
		// Takes the most recently created dialog and requires it to be showing, so a dialog left
		// over from an earlier step cannot pass the check.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog.getWindow().getDecorView();
	}

	static void post(String url, String json) throws Exception {
		// Succeeds only when the JSON reply holds ret_code "0", so seeding calls fail loudly
		// instead of silently leaving the store unchanged.
		assertTrue(HttpPostJson.postJson(url, new JSONObject(json)).contains("\"ret_code\":\"0\""));
	}

	// ---------------------------------------------------------------- KTV home

	@Test
	public void homeShowsTheAdvertsAndTheNewestSingingRequestAsNotice() throws Exception {
		// Seeds one singing request by user 10001 so the home notice has a newest entry to show.
		post(Constants.ADD_SING_URL, "{\"sing_info\":{\"user_id\":10001}}");
		MainActivity main = logIn("13800000002", "abc123");
		AppHost.eventually(() -> assertEquals(2, ((ViewPager) main.findViewById(R.id.ads_pager)).getAdapter().getCount()));
		// One guide dot per advert page, so two adverts give two dots.
		assertEquals(2, ((LinearLayout) main.findViewById(R.id.ads_guide_dot_layout)).getChildCount());
		// the advert timer's first step shows the second advert
		AppHost.eventually(() -> assertEquals(1, ((ViewPager) main.findViewById(R.id.ads_pager)).getCurrentItem()));
		AppHost.eventually(() -> assertTrue(AppHost.texts(main.findViewById(R.id.system_notice_text)).contains("小雨发布了约唱需求")));
		assertEquals(View.VISIBLE, main.findViewById(R.id.notice_layout).getVisibility());
	}

	@Test
	public void noticesGoneWhenHomeResumesAreHiddenAndTheirRotationStops() throws Exception {
		// Two requests make the notice list long enough to rotate.
		post(Constants.ADD_SING_URL, "{\"sing_info\":{\"user_id\":10001}}");
		post(Constants.ADD_SING_URL, "{\"sing_info\":{\"user_id\":10003}}");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, AppHost.logIn("13800000002", "abc123")).setup();
		AppHost.eventually(() -> assertEquals(View.VISIBLE, main.get().findViewById(R.id.notice_layout).getVisibility()));
		AppHost.settle(1000); // rotating
		// Empties the sings table on the server side only; the activity still holds the old list
		// until it reloads.
		SingServer.store().table("sings").clear();
		// Pausing and resuming makes the home tab fetch the notices again, and the empty reply
		// must hide the notice layout.
		main.pause().resume();
		AppHost.eventually(() -> assertEquals(View.GONE, main.get().findViewById(R.id.notice_layout).getVisibility()));
		// Settling 2 s lets any step the rotation timer had queued run after the list became
		// empty; the test passes only if that step does not fail.
		AppHost.settle(2000); // the old list's next step does not run on the empty one
	}

	@Test
	public void homeEntriesOpenTheirScreens() throws Exception {
		MainActivity main = logIn("13800000002", "abc123");
		AppHost.eventually(() -> assertEquals(2, ((ViewPager) main.findViewById(R.id.ads_pager)).getAdapter().getCount()));
		// No request was seeded here, so the notice layout stays hidden while still being
		// clickable below.
		assertEquals(View.GONE, main.findViewById(R.id.notice_layout).getVisibility());
		main.findViewById(R.id.sing_free_img).performClick();
		Intent intent = AppHost.nextStarted(8000);
		assertEquals(KtvListActivity.class.getName(), intent.getComponent().getClassName());
		// Each home entry passes its own party type to KtvListActivity: the free-sing image 7, the
		// moment image 8 and the second meeting type in the grid 2.
		assertEquals(7, intent.getIntExtra("ktv_party_type_key", 0));
		main.findViewById(R.id.moment_free_img).performClick();
		assertEquals(8, AppHost.nextStarted(8000).getIntExtra("ktv_party_type_key", 0));
		GridView types = (GridView) main.findViewById(R.id.meet_type_gallery);
		types.performItemClick(types.getChildAt(1), 1, 1);
		assertEquals(2, AppHost.nextStarted(8000).getIntExtra("ktv_party_type_key", 0));
		main.findViewById(R.id.where_free_img).performClick();
		assertEquals(NextDoActivity.class.getName(), AppHost.nextStarted(8000).getComponent().getClassName());
		main.findViewById(R.id.notice_layout).performClick();
		assertEquals(NextDoListActivity.class.getName(), AppHost.nextStarted(8000).getComponent().getClassName());
		main.findViewById(R.id.gift_free_img).performClick();
		assertEquals(GiftActivity.class.getName(), AppHost.nextStarted(8000).getComponent().getClassName());
	}

	// ---------------------------------------------------------------- nearby people

	static List<SkillorsInfo> shown(MainActivity main) {
		// Collects the people of every page the pager currently has as a child, in page order;
		// pages the pager has not created are not included.
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		List<SkillorsInfo> people = new ArrayList<SkillorsInfo>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			people.addAll(((SkillGridViewAdapter) ((GridView) pager.getChildAt(i)).getAdapter()).getSkillers());
		}
		return people;
	}

	@Test
	public void nearbyShowsTheOtherSexByDistanceAndTheFilterReloads() throws Exception {
		// The account logged in here sees only the opposite sex at first, ordered by distance, so
		// the seed gives users 10001 then 10004.
		MainActivity main = tab(logIn("13800000002", "abc123"), R.id.skiller_layout);
		AppHost.eventually(() -> assertEquals("[10001, 10004]", ids(shown(main))));
		// The title joins the city resolved from the fixed coordinates with the sex filter, here
		// female.
		AppHost.eventually(() -> assertEquals("成都市   女", ((TextView) main.findViewById(R.id.check_title)).getText().toString()));
		AppHost.eventually(() -> assertNotNull(avatar(main, 0)));
		avatar(main, 0).performClick();
		Intent zone = AppHost.nextStarted(8000);
		assertEquals(UserZoneInfoView.class.getName(), zone.getComponent().getClassName());
		assertEquals("10001", zone.getStringExtra("user_id"));

		View filter = openFilter(main);
		filter.findViewById(R.id.male).performClick();
		// Also selects the time option before confirming, and the reload then returns 10002 and
		// 10003 in that order.
		filter.findViewById(R.id.time_title).performClick();
		filter.findViewById(R.id.confirm_btn).performClick();
		AppHost.eventually(() -> assertEquals("[10002, 10003]", ids(shown(main))));
		// Every person shown after the male filter must have sex 1.
		for (SkillorsInfo man : shown(main)) {
			assertEquals(1, man.getUser_sex());
		}
		assertEquals("成都市   男", ((TextView) main.findViewById(R.id.check_title)).getText().toString());
		AppHost.eventually(() -> assertNotNull(avatar(main, 0)));
		avatar(main, 0).performClick();
		Intent own = AppHost.nextStarted(8000);
		// The first avatar on the male page opens MainActivity in view mode 4 instead of a user
		// zone.
		assertEquals(MainActivity.class.getName(), own.getComponent().getClassName());
		assertEquals(4, own.getIntExtra(MainActivity.DISPLAY_VIEW_MODE_KEY, 0));

		filter = openFilter(main);
		filter.findViewById(R.id.female).performClick();
		GridView skills = (GridView) filter.findViewById(R.id.filter_skills_gridview);
		// Picks the second skill with the female filter; only user 10004 matches both, so the list
		// shrinks to one.
		skills.performItemClick(null, 1, 1);
		filter.findViewById(R.id.confirm_btn).performClick();
		AppHost.eventually(() -> assertEquals("[10004]", ids(shown(main))));
	}

	static String ids(List<SkillorsInfo> people) {
		// Turns the list into a string such as "[10001, 10004]" so that order and content are
		// compared in one assertion.
		List<Integer> ids = new ArrayList<Integer>();
		for (SkillorsInfo person : people) {
			ids.add(person.getUser_id());
		}
		return ids.toString();
	}

	static View avatar(MainActivity main, int index) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		// Looks only at the first child page of the pager, so index means a position on that page.
		return ((GridView) pager.getChildAt(0)).getChildAt(index).findViewById(R.id.skiller_img);
	}

	static View openFilter(MainActivity main) {
		main.findViewById(R.id.right_layout).performClick();
		// The filter opens as a popup window, not a dialog, so its content comes from the
		// application's latest popup.
		return shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void swipingPastTheLastPageLoadsTheNextServerPage() throws Exception {
		// Adds 70 female users north of the fixed location, enough for the nearby pager to need
		// more than one server page.
		for (int i = 0; i < 70; i++) {
			JsonObject user = new JsonObject();
			user.addProperty("user_id", 20000 + i);
			user.addProperty("user_nickname", "歌友" + i);
			user.addProperty("user_sex", 2);
			user.addProperty("user_latitude", 30.70 + i * 0.001);
			user.addProperty("user_longitude", 104.08);
			SingServer.store().users.add(user);
		}
		MainActivity main = tab(logIn("13800000002", "abc123"), R.id.skiller_layout);
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		// The first server page fills five pager pages; swiping past page index 4 must fetch the
		// next server page, which adds a sixth.
		AppHost.eventually(() -> assertEquals(5, pager.getAdapter().getCount()));
		pager.setCurrentItem(4);
		swipeLeft(pager);
		AppHost.eventually(() -> assertEquals(6, pager.getAdapter().getCount()));
		pager.setCurrentItem(5);
		swipeLeft(pager);
		// A swipe past the sixth page gets no more users, so the app shows the "reached the
		// bottom" tip and the page count stays at six.
		AppHost.eventually(() -> assertEquals("已到底部", AppHost.tip()));
		assertEquals(6, pager.getAdapter().getCount());
	}

	static void swipeLeft(View pager) {
		long now = SystemClock.uptimeMillis();
		// Sends a move at x 300 and then an up at x 100, 100 ms later, which is a 200 px drag to
		// the left.
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 300, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	// ---------------------------------------------------------------- search

	@Test
	public void searchFindsTheUserWhoseNameHoldsTheKeywordAndKeepsTheKeyword() throws Exception {
		MainActivity main = tab(logIn("13800000002", "abc123"), R.id.skiller_layout);
		main.findViewById(R.id.search_button_layout).performClick();
		Intent intent = AppHost.nextStarted(8000);
		SearchActivity search = (SearchActivity) AppHost.start(intent);
		TextView edit = (TextView) search.findViewById(R.id.search_editview);
		// The IME search action starts the query without any button press.
		edit.setText("雨");
		edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		ListView results = (ListView) search.findViewById(R.id.search_list_view);
		// The keyword matches one seeded nickname, and clicking that row opens user 10001's zone.
		AppHost.eventually(() -> assertEquals(1, results.getAdapter().getCount()));
		assertTrue(AppHost.texts(results).contains("小雨"));
		results.performItemClick(results.getChildAt(0), 0, 0);
		Intent zone = AppHost.nextStarted(8000);
		assertEquals(UserZoneInfoView.class.getName(), zone.getComponent().getClassName());
		assertEquals("10001", zone.getStringExtra("user_id"));
		edit.setText("小");
		edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		// The broader keyword matches three users, and searching the first keyword again drops
		// back to one.
		AppHost.eventually(() -> assertEquals(3, results.getAdapter().getCount()));
		edit.setText("雨");
		edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		AppHost.eventually(() -> assertEquals(1, results.getAdapter().getCount()));

		SearchActivity again = (SearchActivity) AppHost.start(intent);
		ListView records = (ListView) again.findViewById(R.id.search_record_view);
		// The first keyword was searched twice but is stored once and moved to the front, so the
		// record list reads newest first: the first keyword, then the broader one.
		assertEquals(2, records.getAdapter().getCount());
		assertEquals("[雨, 小]", AppHost.texts(records).toString());
	}

	// ---------------------------------------------------------------- messages

	static void message(DbHelper db, String id, String from, String name, String time) {
		// Builds a one-to-one chat row with one new message, so each stored row adds 1 to the
		// unread total.
		MessageEntity message = new MessageEntity();
		message.setMessageId(id);
		message.setFromId(from);
		message.nickName = name;
		message.chatType = "0";
		message.receiveTime = time;
		message.newCount = "1";
		message.contentType = "0";
		message.lastContent = "你好";
		db.insertMessage(message);
	}

	@Test
	public void messagesPinTheSystemSenderHideTheHiddenOneAndOpenOrDeleteAConversation() throws Exception {
		MainActivity main = logIn("13800000002", "abc123");
		DbHelper db = DbHelper.getInstance(main);
		// The system sender has the oldest time (1000), yet it must still be listed first.
		message(db, "111111", "111111", "系统消息", "1000");
		// The pm sender has the newest time (3000) but must not appear, so only two of the three
		// rows are listed.
		message(db, "pm", "pm", "推送", "3000");
		message(db, "10001", "10001", "小雨", "2000");
		tab(main, R.id.message_layout);
		ListView list = (ListView) main.findViewById(R.id.messages_listview);
		AppHost.eventually(() -> assertNotNull(list.getChildAt(1)));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("111111", ((MessageEntity) list.getAdapter().getItem(0)).messageId);
		assertEquals("10001", ((MessageEntity) list.getAdapter().getItem(1)).messageId);

		// Row 1 is user 10001; its chat screen receives the friend's id and nickname as extras.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent chat = AppHost.nextStarted(8000);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("10001", chat.getStringExtra("FRIENDID"));
		assertEquals("小雨", chat.getStringExtra("friendNickName"));

		message(db, "10004", "10004", "QQ小美", "4000");
		// The newMsg broadcast makes the list reload from the database, so the new row appears
		// without switching tabs.
		main.sendBroadcast(new Intent("newMsg"));
		AppHost.eventually(() -> assertNotNull(list.getChildAt(2)));
		assertEquals(3, list.getAdapter().getCount());

		// After the reload user 10004 (time 4000) sits above user 10001 (time 2000), so position 2
		// is 10001 and confirming deletes it from both the list and the database.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, 2);
		assertTrue(AppHost.click(dialogView(), "确定"));
		AppHost.eventually(() -> {
			assertEquals(2, list.getAdapter().getCount());
			for (MessageEntity left : db.getMessages2()) {
				assertFalse(left.messageId.equals("10001"));
			}
		});
		// The total of 3 matches the three rows left in the database, each stored with a new count
		// of 1, counting the hidden one.
		AppHost.eventually(() -> assertEquals("3", ((TextView) main.findViewById(R.id.new_all_button)).getText().toString()));
	}

	// ---------------------------------------------------------------- gifts

	@Test
	public void aDrawnCouponAppearsInTheGiftBoxAndTheDayHasOneDraw() throws Exception {
		// Uses the other seeded account, the one whose gift box the draw checks below.
		MainActivity main = logIn("13800000001", "123456");
		main.findViewById(R.id.gift_free_img).performClick();
		Intent intent = AppHost.nextStarted(8000);
		GiftActivity gift = (GiftActivity) AppHost.start(intent);
		AppHost.eventually(() -> assertTrue(prizes(gift), prizes(gift).contains("春熙路店20元代金券")));
		gift.findViewById(R.id.get_gift_btn).performClick();
		AppHost.eventually(() -> assertTrue(title(), title().startsWith("恭喜获得")));
		// The draw button hides once the day's draw is used.
		assertEquals(View.GONE, gift.findViewById(R.id.get_gift_btn).getVisibility());
		assertTrue(AppHost.click(dialogView(), "查看我的券"));
		GiftsBoxActivity box = (GiftsBoxActivity) AppHost.start(AppHost.nextStarted(8000));
		AppHost.eventually(() -> {
			int codes = 0;
			for (String text : AppHost.texts(box.findViewById(R.id.gifts_box_list))) {
				codes += text.startsWith("兑换码：") ? 1 : 0;
			}
			// After the draw the gift box lists two redemption codes.
			assertEquals(2, codes);
		});

		// Reopening the gift screen with the same intent loads the prizes again, but the draw
		// button stays hidden because that day's draw is used.
		GiftActivity again = (GiftActivity) AppHost.start(intent);
		AppHost.eventually(() -> assertTrue(prizes(again).contains("春熙路店20元代金券")));
		assertEquals(View.GONE, again.findViewById(R.id.get_gift_btn).getVisibility());
	}

	static String prizes(GiftActivity gift) {
		return ((TextView) gift.findViewById(R.id.top_message)).getText().toString();
	}

	/** The title of the draw's result dialog. */
	static String title() {
		return ((TextView) dialogView().findViewById(R.id.result_title)).getText().toString();
	}

	@Test
	public void noPrizeLeftShowsTheNoWinDialog() throws Exception {
		// Sets every prize's remaining count to zero while leaving the user's right to draw
		// unchanged.
		for (JsonObject prize : SingServer.store().table("gift_prizes")) {
			prize.addProperty("prize_count", 0);
		}
		logIn("13800000001", "123456");
		GiftActivity gift = (GiftActivity) AppHost.start(new Intent(RuntimeEnvironment.getApplication(), GiftActivity.class));
		// Waits until the screen has loaded that the user may draw, so the button is visible and
		// clickable.
		AppHost.eventually(() -> assertTrue(gift.hasCoupons)); // a chance to draw
		assertEquals(View.VISIBLE, gift.findViewById(R.id.get_gift_btn).getVisibility());
		gift.findViewById(R.id.get_gift_btn).performClick();
		// With no prize left the result dialog shows the no-win title instead of a prize.
		AppHost.eventually(() -> assertEquals("很遗憾礼包飞走了", title()));
	}

	@Test
	public void aDrawAnsweredAfterTheUserLeftShowsNoDialog() throws Exception {
		logIn("13800000001", "123456");
		GiftActivity gift = (GiftActivity) AppHost.start(new Intent(RuntimeEnvironment.getApplication(), GiftActivity.class));
		AppHost.eventually(() -> assertTrue(gift.hasCoupons));
		gift.findViewById(R.id.get_gift_btn).performClick();
		// Leaves the screen while the draw request is still waiting for its answer.
		gift.onBackPressed(); // before the answer
		// The server still records exactly one draw, so the request was sent and answered.
		AppHost.eventually(() -> assertEquals(1, SingServer.store().table("gift_draws").size()));
		AppHost.settle(1000);
		// The latest dialog has no result title, so no draw result dialog was shown after the user
		// left.
		assertNull(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.result_title));
	}
}
