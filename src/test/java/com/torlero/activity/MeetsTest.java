/*
 * Robolectric tests cover meets (publishing, the meet lists, details, sign-ups, comments, the
 * sign-up manager), singing requests, posts to the singing square and the next-stop list. Before
 * each test the splash screen runs once so that a device position is stored, and the start it
 * makes is consumed. The publish helper walks the two-step form: results that would come back from
 * pickers are fed to the caller by hand with receiveResult, after each request is taken off the
 * caller's started lists. Tests switch the logged-in user part way through with AppHost.logIn to
 * act as publisher, joiner or invited user; the phone 13800000001 goes with user id 10001 and
 * 13800000002 with 10002.
 */
package com.torlero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torlero.AppHost;
import com.torlero.account.UserAccountInfo;
import com.torlero.entity.SkillorsInfo;
import com.torlero.songdate.R;
import com.torlero.util.xlist.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import singserver.SingServer;

/** Meets: publish, lists, details, sign-ups, comments; singing square, singing requests, "next stop". */
@RunWith(RobolectricTestRunner.class)
public class MeetsTest {

	@Before
	public void setUp() throws Exception {
		AppHost.reset();
		Robolectric.buildActivity(StartActivity.class).setup(); // the splash stores the device's position
		// Consumes the splash screen's start so that later nextStarted calls return only starts
		// made by the test.
		AppHost.nextStarted(8000);
	}

	/**
	 * setup() takes the activity through create, start and resume, and an explicit intent is given
	 * so that getIntent is never empty.
	 */
	private static <T extends Activity> T open(Class<T> type) {
		return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
	}

	/** The view of row i (after the list's header rows), as the list would show it. */
	private static View row(AbsListView list, int i) {
		// Only a ListView has header views; a GridView's row i is adapter position i.
		int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		return list.getAdapter().getView(headers + i, null, list);
	}

	private static void tap(AbsListView list, int i) {
		// The position passed includes the headers, so it matches the one the list would report
		// for a real tap.
		int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		list.performItemClick(row(list, i), headers + i, 0);
	}

	/** Clicks the button of that text in the dialog on top. */
	private static void clickInDialog(String text) {
		// Searches the top dialog's views for the text and clicks the last match found; with no
		// match, get throws. Settling afterwards lets the click's work run.
		View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(found.size() - 1).performClick();
		AppHost.settle(0);
	}

	/** The intent the caller started for a result (taken off the list of started activities). */
	private static Intent startedForResult(Activity caller) {
		// startActivityForResult records the start in both the for-result list and the plain list,
		// so the plain entry is removed too; otherwise a later getNextStartedActivity would return
		// this request.
		Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
		shadowOf(caller).getNextStartedActivity();
		return request;
	}

	/**
	 * Publishes a meet as the logged-in user does: name, the time the picker gives, the first shop of the shop list,
	 * then the wanted skill (or none) and confirm. Returns the second step, once the server's answer is shown.
	 */
	private static ReleaseMeetNext publish(String name, long time, boolean withSkill) throws Exception {
		return publish(new Intent(RuntimeEnvironment.getApplication(), ReleaseMeet.class), name, time, withSkill);
	}

	/**
	 * The intent is passed in so callers can add extras, such as the invited user when publishing
	 * from someone's zone.
	 */
	private static ReleaseMeetNext publish(Intent start, String name, long time, boolean withSkill) throws Exception {
		ReleaseMeet first = Robolectric.buildActivity(ReleaseMeet.class, start).setup().get();
		((EditText) first.findViewById(R.id.meet_name)).setText(name);
		first.findViewById(R.id.meet_time).performClick();
		// The date picker is skipped: the result it would return, selectDate as milliseconds in
		// text, is handed to the form directly.
		shadowOf(first).receiveResult(startedForResult(first), Activity.RESULT_OK, new Intent().putExtra("selectDate", time + ""));
		first.findViewById(R.id.select_shops_layout).performClick();
		// The shop chooser runs for real. Its first row is picked, and its result code and intent
		// are delivered back to the form.
		Intent chooser = startedForResult(first);
		Activity shops = AppHost.start(chooser);
		ListView list = (ListView) shops.findViewById(R.id.listview);
		AppHost.eventually(() -> assertNotNull(row(list, 0).findViewById(R.id.specifed_ktv_go)));
		row(list, 0).findViewById(R.id.specifed_ktv_go).performClick();
		AppHost.eventually(() -> assertNotNull(shadowOf(shops).getResultIntent()));
		shadowOf(first).receiveResult(chooser, shadowOf(shops).getResultCode(), shadowOf(shops).getResultIntent());
		first.findViewById(R.id.release_meet_next).performClick();
		// The second step is started by the app and opened here. The skill grid is tapped only
		// when withSkill is set, and that choice decides which success screen follows.
		ReleaseMeetNext next = (ReleaseMeetNext) AppHost.start(AppHost.nextStarted(8000));
		if (withSkill) {
			tap((GridView) next.findViewById(R.id.select_skills_gridview), 0);
		}
		next.findViewById(R.id.sure_button).performClick();
		// Counting toasts before confirming lets the wait below tell a fresh answer from any
		// earlier tip.
		int toasts = ShadowToast.shownToastCount();
		clickInDialog("确定");
		AppHost.eventually(() -> assertTrue(ShadowToast.shownToastCount() > toasts)); // published, or refused
		// Returned whether the server published or refused, so callers check the tip and the next
		// start themselves.
		return next;
	}

	private static long inTwoHours() {
		// Two hours ahead, which clears the first step's rule that a meet must be at least an hour
		// away.
		return System.currentTimeMillis() + 2 * 3600 * 1000L;
	}

	private static GetMeetsActivity meetList(Intent intent) throws Exception {
		GetMeetsActivity list = Robolectric.buildActivity(GetMeetsActivity.class, intent).setup().get();
		// The list counts as loaded once its loading view is gone; the tests read meetList and
		// listView only after that.
		AppHost.eventually(() -> assertEquals(View.GONE, list.loadingDataView.getVisibility()));
		return list;
	}

	private static GetMeetsActivity meetList(String tag, String userId) throws Exception {
		return meetList(new Intent(RuntimeEnvironment.getApplication(), GetMeetsActivity.class).putExtra("meetTag", tag)
				.putExtra("user_id", userId));
	}

	/** The row of the meet of that name in the list. */
	private static int named(GetMeetsActivity list, String name) {
		// A linear search by name, for lists where other meets come before the one wanted; it
		// throws an AssertionError when the name is absent.
		for (int i = 0; i < list.meetList.size(); i++) {
			if (name.equals(list.meetList.get(i).getMeet_name())) {
				return i;
			}
		}
		throw new AssertionError(name + " is not in the list");
	}

	private static String rowText(AbsListView list, int i, int id) {
		return ((TextView) row(list, i).findViewById(id)).getText().toString();
	}

	@Test
	public void aPublishedMeetIsInThePublishersListAndTheNearbyList() throws Exception {
		AppHost.logIn("13800000001", "123456");
		// Publishing with a skill ends on ReleaseMeetSuccess, whereas a meet without skills ends
		// on the skill-less screen.
		publish("今晚K歌", inTwoHours(), true);
		assertEquals(ReleaseMeetSuccess.class.getName(), AppHost.nextStarted(8000).getComponent().getClassName());
		// Tag "1" with the user's own id lists the meets that user published.
		GetMeetsActivity mine = meetList("1", "10001");
		assertEquals("已发起的约局", ((TextView) mine.findViewById(R.id.get_meet_title)).getText().toString());
		assertEquals(1, mine.meetList.size());
		assertEquals("今晚K歌", rowText(mine.listView, 0, R.id.map_meet_list_name));
		mine.onListLoadMore(); // page 2 is empty: the list keeps its one row
		AppHost.settle(500);
		assertEquals(1, mine.meetList.size());
		// A refresh reloads page 1, which still holds exactly the one meet.
		mine.onListRefresh();
		AppHost.eventually(() -> assertEquals(1, mine.meetList.size()));
		// Tag "6" is the nearby list, which also holds seeded meets, so the row is found by name.
		GetMeetsActivity nearby = meetList("6", "10001");
		int row = named(nearby, "今晚K歌");
		assertEquals("小雨", rowText(nearby.listView, row, R.id.map_meet_list_username));
		assertEquals("219m", rowText(nearby.listView, row, R.id.meet_distance)); // at the nearest shop, first in the shop list
		// Shop 3 is the shop publish picked as the first of the chooser's list; the meet is
		// running there, so the finished list for that shop is empty.
		Intent shop = new Intent(RuntimeEnvironment.getApplication(), GetMeetsActivity.class).putExtra("user_id", "10001")
				.putExtra("shop_id", "3");
		GetMeetsActivity running = meetList(new Intent(shop).putExtra("meetTag", "shop_activity_meet"));
		GetMeetsActivity over = meetList(new Intent(shop).putExtra("meetTag", "shop_finish_meet"));
		assertEquals("今晚K歌", running.meetList.get(0).getMeet_name());
		assertEquals(0, over.meetList.size());
	}

	@Test
	public void aMeetPublishedFromSomeonesZoneInvitesThem() throws Exception {
		AppHost.logIn("13800000001", "123456");
		Intent fromZone = new Intent(RuntimeEnvironment.getApplication(), ReleaseMeet.class); // as UserZoneInfoView starts it
		// These extras copy what the user's zone passes, so the meet is published with user 10002
		// invited.
		fromZone.putExtra(ReleaseMeet.invitedObjectKeyUserId, "10002");
		fromZone.putExtra(ReleaseMeet.invitedObjectKeyUserSex, "1");
		fromZone.putExtra(ReleaseMeet.invitedObjectKeyUserName, "阿杰");
		publish(fromZone, "一起唱", inTwoHours(), false);
		assertEquals("约局发布成功", AppHost.tip());
		AppHost.logIn("13800000002", "abc123");
		// Tag "7" lists the meets user 10002 is invited to, and tapping one starts the details
		// with isInvited set.
		GetMeetsActivity invited = meetList("7", "10002");
		assertEquals("被邀请的约局", ((TextView) invited.findViewById(R.id.get_meet_title)).getText().toString());
		assertEquals("一起唱", rowText(invited.listView, 0, R.id.map_meet_list_name));
		tap(invited.listView, 0);
		Intent opened = AppHost.nextStarted(8000);
		assertTrue(opened.getBooleanExtra("isInvited", false));
		MeetDetailsS details = (MeetDetailsS) AppHost.start(opened);
		// The count covers joined members and not the publisher, so the invited user alone gives
		// 1.
		AppHost.eventually(() -> assertEquals("1", details.memberCountText.getText().toString()));
		// The invited user is already a member, so the join button offers to quit and does not
		// join again.
		details.joinImage.performClick();
		assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您确定退出该约局？"));

		// The deep copy keeps user 10001's other fields, which is why the same password logs the
		// new user in below.
		JsonObject third = SingServer.store().userById(10001).deepCopy(); // an uninvited user
		third.addProperty("user_id", 10005);
		third.addProperty("phone_number", "13800000005");
		third.addProperty("user_nickname", "小林");
		SingServer.store().users.add(third);
		AppHost.logIn("13800000005", "123456");
		MeetDetailsS joining = (MeetDetailsS) AppHost.start(new Intent(RuntimeEnvironment.getApplication(), MeetDetailsS.class)
				.putExtra("meetId", opened.getStringExtra("meetId")));
		AppHost.eventually(() -> assertEquals("1", joining.memberCountText.getText().toString()));
		joining.joinImage.performClick();
		clickInDialog("确定");
		// The uninvited user joins, which brings the count to 2.
		AppHost.eventually(() -> assertEquals("2", joining.memberCountText.getText().toString()));

		AppHost.logIn("13800000001", "123456");
		Intent signUps = new Intent(RuntimeEnvironment.getApplication(), JoinedManagerActivity.class);
		// The sign-up manager takes the meet id as an int, parsed from the string extra.
		signUps.putExtra(JoinedManagerActivity.userInfosKey, Integer.parseInt(opened.getStringExtra("meetId")));
		JoinedManagerActivity manager = Robolectric.buildActivity(JoinedManagerActivity.class, signUps).setup().get();
		// The count leaves out the header and footer views, so it counts sign-ups only: the
		// invited user first, then the one who joined.
		AppHost.eventually(() -> assertEquals(2, manager.listView.getAdapter().getCount() - manager.listView.getHeaderViewsCount()
				- manager.listView.getFooterViewsCount()));
		assertEquals("阿杰", rowText(manager.listView, 0, R.id.joined_manager_name));
		assertEquals("小林", rowText(manager.listView, 1, R.id.joined_manager_name));
	}

	@Test
	public void anAaMeetIsPublishedWithAFavouredPackagePickedFromTheFavourites() throws Exception {
		AppHost.logIn("13800000001", "123456");
		// Packages 1 and 4 are added to favourites for a day two hours ahead.
		for (String packageId : new String[] { "1", "4" }) {
			Activity sets = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), SetsDetailsActivity.class)
					.putExtra(SetsDetailsActivity.EXTRA_PACKAGE_ID, packageId).putExtra(SetsDetailsActivity.EXTRA_PACKAGE_DATE, inTwoHours() + ""));
			sets.findViewById(R.id.sets_collect).performClick();
			AppHost.eventually(() -> assertEquals("套餐收藏成功", AppHost.tip()));
		}
		AppHost.eventually(() -> assertNotNull(SingServer.store().find("stores", "package_id", 4))); // the tip above may still be the first one's
		ReleaseMeet first = open(ReleaseMeet.class);
		((EditText) first.findViewById(R.id.meet_name)).setText("AA唱歌");
		// AA payment makes the form ask for a favoured package in place of a shop.
		first.findViewById(R.id.meet_pay_aa).performClick();
		// The package picker is the order screen's favourites list, opened for a result.
		first.findViewById(R.id.select_sets_layout).performClick();
		Intent request = startedForResult(first);
		OrderManageActivity favourites = (OrderManageActivity) AppHost.start(request);
		XListView list = (XListView) favourites.findViewById(R.id.order_listview);
		AppHost.eventually(() -> assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount()));
		// The first row is the newer favourite, package 4, whose name the form then shows.
		tap(list, 0);
		shadowOf(first).receiveResult(request, shadowOf(favourites).getResultCode(), shadowOf(favourites).getResultIntent());
		assertEquals("大包夜场", ((TextView) first.findViewById(R.id.selecte_set_descrip)).getText().toString());
		first.findViewById(R.id.meet_time).performClick();
		shadowOf(first).receiveResult(startedForResult(first), Activity.RESULT_OK, new Intent().putExtra("selectDate", inTwoHours() + ""));
		first.findViewById(R.id.release_meet_next).performClick();
		ReleaseMeetNext next = (ReleaseMeetNext) AppHost.start(AppHost.nextStarted(8000));
		next.findViewById(R.id.sure_button).performClick();
		clickInDialog("确定");
		AppHost.eventually(() -> assertEquals("约局发布成功", AppHost.tip()));
		// The last meet in the list is the one just published.
		JsonObject meet = SingServer.store().meets.get(SingServer.store().meets.size() - 1);
		assertEquals("AA唱歌", meet.get("meet_name").getAsString());
		assertEquals(SingServer.store().find("stores", "package_id", 4).get("store_id"), meet.get("store_id")); // the picked favourite
		assertEquals(3, meet.get("shop_id").getAsInt()); // its package's shop
	}

	@Test
	public void theFirstStepRefusesAMeetWithoutNameOrWithinTheHour() throws Exception {
		AppHost.logIn("13800000001", "123456");
		ReleaseMeet first = open(ReleaseMeet.class);
		// With the name empty, the first step only shows a tip.
		first.findViewById(R.id.release_meet_next).performClick();
		assertEquals("约局名称不能为空", AppHost.tip());
		((EditText) first.findViewById(R.id.meet_name)).setText("今晚");
		first.findViewById(R.id.meet_time).performClick();
		Intent request = startedForResult(first);
		Activity picker = AppHost.start(request);
		picker.findViewById(R.id.select_date_text).performClick(); // this hour, today
		shadowOf(first).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		first.findViewById(R.id.release_meet_next).performClick();
		// The picker's current hour is within an hour of now, so the form refuses it and starts
		// nothing.
		assertEquals("约局时间必要在1小时以后", AppHost.tip());
		assertNull(shadowOf(first).getNextStartedActivity());
	}

	@Test
	public void aMeetWithoutSkillsEndsOnTheSkilllessScreenAndASecondRunningMeetIsRefused() throws Exception {
		AppHost.logIn("13800000001", "123456");
		// Without skills, the flow ends on ReleaseSuccessSkillness and not ReleaseMeetSuccess.
		publish("唱到天亮", inTwoHours(), false);
		Activity done = AppHost.start(AppHost.nextStarted(8000));
		assertTrue(done instanceof ReleaseSuccessSkillness);
		assertTrue(AppHost.texts(done.getWindow().getDecorView()).contains("约局发布成功"));
		// The first meet is still running, so a second publish by the same user is refused; the
		// second step stays open and the publisher's list keeps one meet.
		ReleaseMeetNext again = publish("再来一局", inTwoHours(), false);
		assertEquals("约局发送失败，已存在自己创建的正在进行的约局。", AppHost.tip());
		assertTrue(!again.isFinishing());
		assertEquals(1, meetList("1", "10001").meetList.size());
	}

	@Test
	public void aSecondUserJoinsTheyBothCommentAndTheMemberQuits() throws Exception {
		AppHost.logIn("13800000001", "123456");
		publish("今晚K歌", inTwoHours(), true);
		// After publishing, the account holds the new meet's id, which is used below to reopen the
		// meet as each user.
		String meetId = UserAccountInfo.getCurrentAccount().getMeetId();

		AppHost.logIn("13800000002", "abc123");
		GetMeetsActivity nearby = meetList("6", "10002");
		tap(nearby.listView, named(nearby, "今晚K歌"));
		MeetDetailsS details = (MeetDetailsS) AppHost.start(AppHost.nextStarted(8000));
		AppHost.eventually(() -> assertEquals("今晚K歌", details.titleText.getText().toString()));
		assertEquals("麦霸KTV(骡马市店)", details.meetPlaceText.getText().toString());
		details.joinImage.performClick();
		clickInDialog("确定");
		// Joining gives a count of 1, and the member list shows the joiner.
		AppHost.eventually(() -> assertEquals("1", details.memberCountText.getText().toString()));
		assertEquals("阿杰", rowText(details.memberListView, 0, R.id.meet_joiner_name));
		// Tag "5" lists the meets the user signed up for.
		assertEquals("今晚K歌", meetList("5", "10002").meetList.get(0).getMeet_name());
		MainActivity zone = ZoneTest.zone("13800000002", "abc123");
		assertEquals("已报名的约局 (1)", ZoneTest.text(zone, R.id.sign_up_meet_title));
		zone.findViewById(R.id.sign_up_meet_layout).performClick();
		assertEquals("今晚K歌", meetList(AppHost.nextStarted(8000)).meetList.get(0).getMeet_name());
		comment(details, "我来啦");
		AppHost.eventually(() -> assertEquals("1", ((TextView) details.findViewById(com.torlero.R.id.commentCountText)).getText().toString()));

		AppHost.logIn("13800000001", "123456");
		Intent signUps = new Intent(RuntimeEnvironment.getApplication(), JoinedManagerActivity.class);
		signUps.putExtra(JoinedManagerActivity.userInfosKey, Integer.parseInt(meetId));
		JoinedManagerActivity manager = Robolectric.buildActivity(JoinedManagerActivity.class, signUps).setup().get();
		AppHost.eventually(() -> assertEquals("阿杰", rowText(manager.listView, 0, R.id.joined_manager_name)));
		// getChildAt works on the laid-out children, so the click reaches the state view the
		// activity shows; index 1 passes over the one leading child.
		manager.listView.getChildAt(1).findViewById(R.id.joined_manager_state).performClick();
		AppHost.eventually(() -> assertEquals("已选中",
				((TextView) manager.listView.getChildAt(1).findViewById(R.id.joined_manager_state)).getText().toString()));

		MeetDetailsS own = (MeetDetailsS) AppHost.start(new Intent(RuntimeEnvironment.getApplication(), MeetDetailsS.class).putExtra("meetId", meetId));
		AppHost.eventually(() -> assertEquals("1", own.memberCountText.getText().toString()));
		// Comments are listed newest first: the publisher's own comment at 0, the joiner's earlier
		// one at 1.
		comment(own, "欢迎");
		AppHost.eventually(() -> assertEquals("2", ((TextView) own.findViewById(com.torlero.R.id.commentCountText)).getText().toString()));
		assertEquals("欢迎", rowText((ListView) own.findViewById(com.torlero.R.id.commentListView), 0, R.id.commentlist_text));
		assertEquals("阿杰", rowText((ListView) own.findViewById(com.torlero.R.id.commentListView), 1, R.id.commentlist_name));

		AppHost.logIn("13800000002", "abc123");
		MeetDetailsS left = (MeetDetailsS) AppHost.start(new Intent(RuntimeEnvironment.getApplication(), MeetDetailsS.class).putExtra("meetId", meetId));
		AppHost.eventually(() -> assertEquals("1", left.memberCountText.getText().toString()));
		// A member pressing join again quits after confirming, which empties the member list and
		// their sign-up list.
		left.joinImage.performClick();
		clickInDialog("确定");
		AppHost.eventually(() -> assertEquals("0", left.memberCountText.getText().toString()));
		assertEquals(0, left.memberListView.getAdapter().getCount());
		assertEquals(0, meetList("5", "10002").meetList.size());
	}

	/** The user is a joined member of the meet (stored as the server stores a sign-up). */
	static void joined(int meetId, int userId) {
		JsonObject member = new JsonObject();
		member.addProperty("meet_id", meetId);
		member.addProperty("user_id", userId);
		// The status value is copied as the server stores a sign-up, so the details count this
		// user as joined.
		member.addProperty("user_meet_status", 3);
		SingServer.store().table("meet_members").add(member);
	}

	@Test
	public void theMeetDetailsOpenTheGroupChatTheBidsAndTheJoinedUsersZones() throws Exception {
		AppHost.logIn("13800000002", "abc123");
		// User 10001 is made a member of meet 2 without going through the join flow.
		joined(2, 10001);
		MeetDetailsS details = (MeetDetailsS) AppHost.start(new Intent(RuntimeEnvironment.getApplication(), MeetDetailsS.class).putExtra("meetId", "2"));
		AppHost.eventually(() -> assertEquals("1", details.memberCountText.getText().toString()));
		details.findViewById(com.torlero.R.id.chatButton).performClick();
		Intent chat = AppHost.nextStarted(8000);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat is opened with the meet's group id and not with a user id.
		assertEquals(com.welvelix.service.XmppIdUtil.getGroupJid("2"), chat.getStringExtra("FRIENDID"));
		details.bidManageButton.performClick();
		Intent bids = AppHost.nextStarted(8000);
		assertEquals(BidManageActivity.class.getName(), bids.getComponent().getClassName());
		assertEquals("2", bids.getStringExtra("meetId"));

		// The meet loaded by the details screen is passed on, so the joined-users grid shows the
		// same single member.
		Intent joined = new Intent(RuntimeEnvironment.getApplication(), MoreJoinActivity.class).putExtra("meet_join_user", details.meetInfo);
		MoreJoinActivity more = Robolectric.buildActivity(MoreJoinActivity.class, joined).setup().get();
		assertEquals("共1人", ((TextView) more.findViewById(R.id.meet_join_count)).getText().toString());
		tap((GridView) more.findViewById(R.id.meet_join_grideview), 0);
		Intent zone = shadowOf(more).getNextStartedActivity();
		assertEquals(UserZoneInfoView.class.getName(), zone.getComponent().getClassName());
		assertEquals("10001", zone.getStringExtra("user_id"));
	}

	private static void comment(MeetDetailsS details, String text) {
		// The comment dialog is the latest one; its confirm button has a different text from the
		// join dialog's.
		details.findViewById(com.torlero.R.id.addCommentButton).performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((EditText) dialog.findViewById(com.torlero.R.id.commentInput)).setText(text);
		clickInDialog("确认");
	}

	@Test
	public void aSingingRequestAndANextStopShowInTheNextStopList() throws Exception {
		AppHost.logIn("13800000001", "123456");
		ReleaseSingRequest sing = open(ReleaseSingRequest.class);
		sing.findViewById(R.id.sing_date).performClick(); // the calendar: a day of the last row
		AppHost.settle(200);
		// Five pixels in from the bottom-right corner lands on the last day of the last row, a day
		// later than today.
		float x = sing.calendarView.getWidth() - 5, y = sing.calendarView.getHeight() - 5;
		sing.calendarView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		sing.calendarView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		sing.calendarPopup.getContentView().findViewById(R.id.confirm_btn).performClick();
		// The shown date has to equal the calendar's own selection, and that date comes after
		// today.
		String day = new SimpleDateFormat("yyyy-MM-dd").format(sing.calendarView.getSelectedDate());
		assertEquals(day, sing.dateText.getText().toString());
		assertTrue(day.compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())) > 0);
		((EditText) sing.findViewById(R.id.sing_comment)).setText("找人合唱");
		sing.findViewById(R.id.release_btn).performClick();
		AppHost.eventually(() -> assertTrue(sing.isFinishing()));
		assertEquals("发布成功", AppHost.tip());

		NextDoActivity next = open(NextDoActivity.class);
		// The rows are tapped only once nextDoTypes is set, after the server's types have arrived.
		AppHost.eventually(() -> assertNotNull(next.nextDoTypes)); // the rows are tapped once the server's types are in
		next.findViewById(R.id.confirm_btn).performClick();
		// Confirming with nothing chosen is refused with a tip, and choosing the taxi row then
		// lets the screen finish.
		assertEquals("没有选择项", AppHost.tip());
		next.findViewById(R.id.take_taxi_lyout).performClick();
		next.findViewById(R.id.confirm_btn).performClick();
		AppHost.eventually(() -> assertTrue(next.isFinishing()));

		AppHost.logIn("13800000002", "abc123");
		NextDoListActivity list = open(NextDoListActivity.class);
		ListView posts = (ListView) list.findViewById(R.id.next_stop_list);
		// Newest first: the taxi post at 0, then the singing request at 1.
		AppHost.eventually(() -> assertEquals("叫出租车", rowText(posts, 0, R.id.next_stop_name)));
		assertEquals("约唱", rowText(posts, 1, R.id.next_stop_name));
		assertEquals("找人合唱", rowText(posts, 1, R.id.next_stop_content));
		assertEquals("小雨", rowText(posts, 1, R.id.next_stop_user));
		// The chat opens with the poster, user 10001.
		row(posts, 1).findViewById(R.id.next_stop_chat).performClick();
		Intent chat = shadowOf(list).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("10001", chat.getStringExtra("FRIENDID"));
	}

	@Test
	public void aMonthStartingOnAFridayShowsItsFirstDayUnderFriday() throws Exception {
		AppHost.logIn("13800000001", "123456");
		ReleaseSingRequest sing = open(ReleaseSingRequest.class);
		sing.findViewById(R.id.sing_date).performClick();
		Calendar month = Calendar.getInstance();
		month.set(Calendar.DAY_OF_MONTH, 1);
		// Moves on one month at a time, pressing the next-month button each step, until the first
		// of the month falls on a Friday.
		while (month.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY) {
			month.add(Calendar.MONTH, 1);
			sing.calendarPopup.getContentView().findViewById(R.id.right_moth).performClick();
		}
		AppHost.settle(200);
		int w = sing.calendarView.getWidth(), h = sing.calendarView.getHeight();
		// Drawing once lays out the day cells as the screen would, before the touches are placed
		// on them.
		sing.calendarView.draw(new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888))); // as the screen shows it
		// 5.5/7 of the width is the middle of the sixth of seven columns, e.g. 550 of 700, inside
		// 500 to 600.
		float x = w * 5.5f / 7, y = h * 0.2f; // first row, under 五
		sing.calendarView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		sing.calendarView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		sing.calendarPopup.getContentView().findViewById(R.id.confirm_btn).performClick();
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(month.getTime()), sing.dateText.getText().toString());
	}

	@Test
	public void aSingingRequestConfirmedWithoutADayAsksForTheDate() throws Exception {
		AppHost.logIn("13800000001", "123456");
		ReleaseSingRequest sing = open(ReleaseSingRequest.class);
		sing.findViewById(R.id.sing_date).performClick();
		AppHost.settle(200);
		// Confirming with no day tapped leaves the date unset, so sending is refused and the
		// screen stays open.
		sing.calendarPopup.getContentView().findViewById(R.id.confirm_btn).performClick(); // no day tapped
		((EditText) sing.findViewById(R.id.sing_comment)).setText("找人合唱");
		sing.findViewById(R.id.release_btn).performClick();
		AppHost.settle(500);
		assertEquals("请选择日期", AppHost.tip());
		assertTrue(!sing.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theSuccessScreenNamesTheNotifiedSkillsCountsDownAndDraws() throws Exception {
		ArrayList<SkillorsInfo> users = new ArrayList<SkillorsInfo>();
		// Skill types 1 to 4, with empty avatar urls so no image has to load.
		for (int skill = 1; skill <= 4; skill++) {
			SkillorsInfo user = new SkillorsInfo();
			user.setSkill_type(skill);
			user.setAvatars_url("");
			users.add(user);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReleaseMeetSuccess.class);
		intent.putExtra("user_list", users);
		intent.putExtra("meet_id", "2");
		// its scan animations repeat for ever: frames come one vsync at a time, as on a device
		ShadowChoreographer.setPaused(true);
		Activity success = AppHost.start(intent);
		// The screen shows a name for each notified skill, and the texts checked are among them.
		assertTrue(AppHost.texts(success.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("唱歌", "舞蹈", "乐器")));
		AppHost.eventually(() -> assertTrue(((TextView) success.findViewById(R.id.notify_user_time)).getText().toString()
				.matches("正在通知附近的人\\(2[0-8]s后自动关闭\\)"))); // a second after the first tick's 29
		// A written, non-empty screenshot shows that the screen drew without failing.
		assertTrue(AppHost.screenshot(success, File.createTempFile("ReleaseMeetSuccess", ".png")).length() > 0);
	}

	@Test
	public void aPostToTheSingingSquareNeedsATopicAndIsStored() throws Exception {
		AppHost.logIn("13800000001", "123456");
		ReleaseActivitiesActivity post = open(ReleaseActivitiesActivity.class);
		((EditText) post.findViewById(R.id.release_content_edit)).setText("周六一起唱");
		// With a content but no topic, the post is refused with a tip.
		post.findViewById(R.id.release_send).performClick();
		assertEquals("主题不能为空", AppHost.tip());
		((EditText) post.findViewById(R.id.release_topic_edit)).setText("约唱");
		post.findViewById(R.id.release_send).performClick();
		AppHost.eventually(() -> assertTrue(post.isFinishing()));
		assertEquals("发布成功", AppHost.tip());

		// The second post form sends to the same table, and exactly one new toast is its answer.
		ReleaseInfoActivity info = open(ReleaseInfoActivity.class);
		((EditText) info.findViewById(R.id.release_topic_edit)).setText("K歌");
		((EditText) info.findViewById(R.id.release_content_edit)).setText("今晚");
		int toasts = ShadowToast.shownToastCount();
		info.findViewById(R.id.release_send).performClick();
		AppHost.eventually(() -> assertEquals(toasts + 1, ShadowToast.shownToastCount()));
		assertEquals("发布成功", AppHost.tip());
		// One post from each form, so both forms store into the activities table.
		assertEquals(2, SingServer.store().table("activities").size());
	}
}
