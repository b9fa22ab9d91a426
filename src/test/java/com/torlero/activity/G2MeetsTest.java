/*
 * Robolectric tests drive the meet screens against the SingServer store. Each test logs in as a
 * seed user through AppHost, starts a screen from an Intent, and acts on its views. It then checks
 * one of three things: the tip, the Intent of the next started screen, or the rows the store holds
 * afterwards. Chained screens are followed by passing the Intent captured with AppHost.nextStarted
 * back into AppHost.start. Checks on data that arrives after a screen starts are wrapped in
 * AppHost.eventually. The helpers build the paid order rows, the bid purchase path and the meet
 * lookup that several tests share.
 */
package com.torlero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torlero.AppHost;
import com.torlero.R;
import com.torlero.javabeen.MyAttention;
import com.torlero.javabeen.MyUserAtten;
import com.welvelix.service.XmppApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/** Meets of the other client version: edit, members, search, the meets hub, bids and buying a bid package. */
@RunWith(RobolectricTestRunner.class)
public class G2MeetsTest {

	@Before
	public void setUp() throws Exception {
		// This runs before every test. The search test still expects meet 2's seed name even
		// though the edit test renames it, so the tests rely on this call to undo such changes.
		AppHost.reset();
	}

	/**
	 * Builds an explicit Intent for a screen from the Robolectric application context; callers add
	 * the extras that screen reads.
	 */
	private static Intent intent(Class<? extends Activity> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	/** A paid order (status 104) of 10001 for package 1. */
	private static void addPaidOrder(int id) {
		// The row goes straight into the store's orders table without passing through the order
		// screens, so a test can have paid orders without going through payment.
		JsonObject order = new JsonObject();
		order.addProperty("orders_id", id);
		// The id is zero-padded to two digits after a fixed prefix: id 1 gives YG201506260001 and
		// id 31 gives YG201506260031. Ids up to 99 therefore keep codes of one length, each
		// distinct.
		order.addProperty("orders_code", String.format("YG2015062600%02d", id));
		order.addProperty("orders_status", 104);
		order.addProperty("user_id", 10001);
		order.addProperty("package_id", 1);
		order.addProperty("shop_id", 1);
		order.addProperty("package_name", "小包欢唱3小时");
		// package_date holds the current time in milliseconds, stored as a string.
		order.addProperty("package_date", String.valueOf(System.currentTimeMillis()));
		singserver.SingServer.store().table("orders").add(order);
	}

	/** Opens the bids of seed meet 2 and taps the second, 麦霸KTV's 238 package; returns the buy screen's intent. */
	private static Intent buyingTheSecondBid() throws Exception {
		// Meet 2 must list exactly two bids before the tap, so any change to its seed bids breaks
		// every test built on this helper.
		Intent bids = intent(BidManageActivity.class);
		bids.putExtra("meetId", "2");
		bids.putExtra("meetLongtitude", "104.07233");
		bids.putExtra("meetLatitude", "30.66329");
		Activity manage = AppHost.start(bids);
		ListView list = (ListView) manage.findViewById(R.id.act_bid_mManage_listview);
		AppHost.eventually(() -> assertEquals(2, list.getAdapter().getCount()));
		assertTrue(AppHost.texts(list).get(0).startsWith("好声音KTV"));
		list.performItemClick(null, 1, 1);
		// Returns the intent without starting it, so a caller can start the same buy screen twice:
		// once to buy and once to try again.
		return AppHost.nextStarted(8000);
	}

	private static JsonObject meet(int meetId) {
		// A linear scan over the seed meets by meet_id that returns null when no meet has the id.
		// A caller reading a field off the result therefore needs the meet to exist.
		for (JsonObject m : singserver.SingServer.store().meets) {
			if (m.get("meet_id").getAsInt() == meetId) {
				return m;
			}
		}
		return null;
	}

	@Test
	public void anEditedMeetShowsItsNewNameInMyMeetsAndItsDetails() throws Exception {
		// Logs in as the user who created meet 2; that user's created list below holds two meets.
		AppHost.logIn("13800000002", "abc123");
		Intent edit = intent(MeetUpdateActivity.class);
		edit.putExtra("meetId", "2");
		edit.putExtra("meetName", "周末K歌局");
		edit.putExtra("meetDesc", "天府广场唱通宵");
		// The screen starts filled from these extras, which the first assertion checks through the
		// name field.
		edit.putExtra("updateMeetTag", "1");
		Activity update = AppHost.start(edit);
		EditText name = (EditText) update.findViewById(R.id.update_meet_name);
		assertEquals("周末K歌局", name.getText().toString());
		// An empty name must stop the submit with a tip and start nothing. The same screen is then
		// reused for the valid name.
		name.setText("");
		update.findViewById(R.id.update_meet_submit).performClick();
		assertEquals("主题不能为空", AppHost.tip());
		name.setText("夜场K歌局");
		update.findViewById(R.id.update_meet_submit).performClick();
		// A successful update goes on to the created-meets list. The store's meet 2 takes the new
		// name once the request completes.
		Intent back = AppHost.nextStarted(8000);
		assertEquals(MyCreateMeet.class.getName(), back.getComponent().getClassName());
		AppHost.eventually(() -> assertEquals("夜场K歌局", meet(2).get("meet_name").getAsString()));

		Activity mine = AppHost.start(back);
		assertEquals("我创建的约局", ((TextView) mine.findViewById(R.id.meet_title_text)).getText().toString());
		GridView meets = (GridView) mine.findViewById(R.id.meet_sign_grid);
		AppHost.eventually(() -> assertTrue(AppHost.texts(meets).contains("夜场K歌局")));
		// After the rename the created list still holds two meets, so the update changed the meet
		// in place rather than adding one.
		assertEquals(2, meets.getAdapter().getCount());
		meets.performItemClick(null, 0, 0);
		Intent details = AppHost.nextStarted(8000);
		assertEquals(MeetDetailsS.class.getName(), details.getComponent().getClassName());
		Activity detail = AppHost.start(details);
		AppHost.eventually(() -> assertTrue(AppHost.texts(detail.getWindow().getDecorView()).contains("夜场K歌局")));
	}

	@Test
	public void theMembersListTheJoinedUsersAndOpenTheirZone() throws Exception {
		AppHost.logIn("13800000002", "abc123");
		// Joining user 10001 to meet 2 before the screen starts puts that user in the member list.
		// The tapped row's zone intent then carries 10001 as a string.
		MeetsTest.joined(2, 10001);
		Intent members = intent(MeetMemberActivity.class);
		// The screen reads the meet id from the extra named meeId.
		members.putExtra("meeId", "2");
		Activity list = AppHost.start(members);
		AppHost.eventually(() -> assertTrue(AppHost.texts(list.getWindow().getDecorView()).contains("小雨")));
		ListView users = (ListView) list.findViewById(R.id.memberListView);
		users.performItemClick(null, 0, 0);
		Intent zone = AppHost.nextStarted(8000);
		assertEquals(FriendsData.class.getName(), zone.getComponent().getClassName());
		assertEquals("10001", zone.getStringExtra("id"));

		// The same intent is reused with an id that has no meet, and the screen reports the failed
		// member load as a tip.
		members.putExtra("meeId", "99");
		AppHost.start(members);
		AppHost.eventually(() -> assertEquals("获取成员失败", AppHost.tip()));
	}

	@Test
	public void aKeywordFindsTheMeetsWhoseNameHoldsItAndAResultOpensTheMeet() throws Exception {
		AppHost.logIn("13800000001", "123456");
		Activity search = AppHost.start(intent(MeetSearchActivity.class));
		TextView input = (TextView) search.findViewById(R.id.searchInput);
		ListView results = (ListView) search.findViewById(R.id.searchListView);
		// Typing alone starts the search, with no submit tap. The keyword appears in only one seed
		// meet name, so the result list is exactly meet 2.
		input.setText("K歌");
		AppHost.eventually(() -> assertEquals(java.util.Arrays.asList("周末K歌局"), AppHost.texts(results)));
		assertEquals(View.VISIBLE, results.getVisibility());
		results.performItemClick(null, 0, 0);
		Intent details = AppHost.nextStarted(8000);
		assertEquals(MeetDetailsS.class.getName(), details.getComponent().getClassName());
		assertEquals("2", details.getStringExtra("meetId"));

		// A keyword that is in no meet name hides the list, shows the no-result layout and gives
		// the no-results tip.
		input.setText("篮球");
		AppHost.eventually(() -> assertEquals("无搜索结果", AppHost.tip()));
		assertEquals(View.GONE, results.getVisibility());
		assertEquals(View.VISIBLE, search.findViewById(R.id.searchRelativeLayout).getVisibility());
	}

	@Test
	public void theHubOpensTheUsersMeetListsByTagAndMyMeets() throws Exception {
		AppHost.start(intent(StartActivity.class)); // the splash stores the device's position
		// Takes the splash's own started intent off the queue, so the next nextStarted call
		// returns what the hub starts.
		AppHost.nextStarted(8000);
		AppHost.logIn("13800000002", "abc123");
		Activity hub = AppHost.start(intent(MeetsManagerActivity.class));
		// Each hub button passes the logged-in user's id, 10002, and a tag that picks which meets
		// GetMeetsActivity lists.
		hub.findViewById(R.id.allMeetsBtn).performClick();
		Intent all = AppHost.nextStarted(8000);
		assertEquals(GetMeetsActivity.TAG_ALL, all.getStringExtra("meetTag"));
		assertEquals("10002", all.getStringExtra(GetMeetsActivity.EXTRA_USER_ID));
		hub.findViewById(R.id.joinedMeetsBtn).performClick();
		assertEquals("10002", AppHost.nextStarted(8000).getStringExtra(GetMeetsActivity.EXTRA_USER_ID));
		hub.findViewById(R.id.createdMeetsBtn).performClick();
		// Only the created list is actually started, to check its loaded rows and that a row opens
		// the meet's details.
		GetMeetsActivity created = (GetMeetsActivity) AppHost.start(AppHost.nextStarted(8000));
		assertEquals(GetMeetsActivity.TAG_INITIATED, created.getIntent().getStringExtra("meetTag"));
		AppHost.eventually(() -> assertEquals(View.GONE, created.loadingDataView.getVisibility()));
		assertEquals(2, created.meetList.size());
		// The list has header rows, so the first meet's position equals the header count. The
		// row's real view is built from the adapter for the click.
		int first = created.listView.getHeaderViewsCount();
		created.listView.performItemClick(created.listView.getAdapter().getView(first, null, created.listView), first, 0);
		assertEquals(MeetDetailsS.class.getName(), AppHost.nextStarted(8000).getComponent().getClassName());
		hub.findViewById(R.id.manageBtn).performClick();
		// The manage button opens a dialog of choices: item 1 opens the joined list, and item 2
		// opens MyMeetsActivity.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent joined = AppHost.nextStarted(8000);
		assertEquals(GetMeetsActivity.TAG_JOINED, joined.getStringExtra("meetTag"));
		assertEquals("10002", joined.getStringExtra(GetMeetsActivity.EXTRA_USER_ID));
		hub.findViewById(R.id.manageBtn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		Intent mine = AppHost.nextStarted(8000);
		assertEquals(MyMeetsActivity.class.getName(), mine.getComponent().getClassName());
		Activity myMeets = AppHost.start(mine);
		// The back area finishes MyMeetsActivity instead of starting another screen.
		myMeets.findViewById(R.id.back_layout).performClick();
		assertTrue(myMeets.isFinishing());
	}

	@Test
	public void theInviteListsShowTheFollowedUsersTickOnTapAndGoOnToTheNextStep() throws Exception {
		// The followed users arrive as an extra: a list of MyAttention, each holding the users it
		// follows. Here there is one user, 10002.
		MyUserAtten user = new MyUserAtten();
		user.setUser_id(10002);
		user.setUser_nickname("阿杰");
		MyAttention attention = new MyAttention();
		attention.setUser_attentions(new ArrayList<MyUserAtten>(java.util.Arrays.asList(user)));
		ArrayList<MyAttention> attentions = new ArrayList<MyAttention>(java.util.Arrays.asList(attention));
		Intent invite = intent(MeetAttentionMy.class);
		invite.putExtra("myUserAttens", attentions);
		invite.putExtra("meetNum", "3");
		invite.putExtra("seeMeetTag", "1");
		Activity pick = AppHost.start(invite);
		AppHost.eventually(() -> assertTrue(AppHost.texts(pick.getWindow().getDecorView()).contains("阿杰")));
		ListView list = (ListView) pick.findViewById(R.id.listview);
		// getChildAt(0) is the first laid-out row. It is passed to the click so the ticked
		// checkbox is the one inside that very view.
		View row = list.getChildAt(0);
		list.performItemClick(row, 0, 0);
		assertTrue(((CheckBox) row.findViewById(R.id.visitor_check)).isChecked());
		// nextLayout moves on to ReleaseMeetNext and passes meetNum from the intent along
		// unchanged.
		pick.findViewById(R.id.nextLayout).performClick();
		Intent next = AppHost.nextStarted(8000);
		assertEquals(ReleaseMeetNext.class.getName(), next.getComponent().getClassName());
		assertEquals("3", next.getStringExtra("meetNum"));

		// The same extras open MeetMyAttention, which lists the same user. Its fouceFriend button
		// starts a screen that receives seeMeetTag.
		invite.setClass(RuntimeEnvironment.getApplication(), MeetMyAttention.class);
		Activity mine = AppHost.start(invite);
		AppHost.eventually(() -> assertTrue(AppHost.texts(mine.getWindow().getDecorView()).contains("阿杰")));
		mine.findViewById(R.id.fouceFriend).performClick();
		assertEquals("1", AppHost.nextStarted(8000).getStringExtra("seeMeetTag"));

		// With the attention's user list emptied, the pick screen leaves its list without an
		// adapter instead of showing an empty one.
		attention.setUser_attentions(new ArrayList<MyUserAtten>());
		Activity empty = AppHost.start(invite.setClass(RuntimeEnvironment.getApplication(), MeetAttentionMy.class));
		assertNull(((ListView) empty.findViewById(R.id.listview)).getAdapter());
	}

	@Test
	public void thePickedSkillTypesAreKeptForTheMeet() throws Exception {
		Activity skills = AppHost.start(intent(MeetSelectSkillsActivity.class));
		ListView list = (ListView) skills.findViewById(R.id.skillListView);
		// The list holds nine skill types. Tapping position 1 puts 舞蹈 first in the shared
		// XmppApplication.skillTypesDetails.
		AppHost.eventually(() -> assertEquals(9, list.getAdapter().getCount()));
		assertTrue(AppHost.texts(list).contains("唱歌"));
		list.performItemClick(null, 1, 1);
		assertEquals("舞蹈", XmppApplication.skillTypesDetails.get(0).getType_name());
		// The right-hand title button saves the pick under selectSkill, as 2 for the type at
		// position 1, and closes the screen.
		skills.findViewById(R.id.rightLayoutId).performClick();
		assertEquals("2", com.torlero.util.PrefsUtil.getString(skills, "selectSkill"));
		assertTrue(skills.isFinishing());
	}

	@Test
	public void thePlaceMenuOpensTheOrdersTheMapAndTheKtvList() throws Exception {
		Activity place = AppHost.start(intent(SelectMeetPlace.class));
		// Each of the three buttons starts one screen: orders, map and KTV list, in that order.
		place.findViewById(R.id.btn_order_place).performClick();
		assertEquals(MeetSelectOrder.class.getName(), AppHost.nextStarted(8000).getComponent().getClassName());
		place.findViewById(R.id.btn_meet_place).performClick();
		assertEquals(MapLocationActivity.class.getName(), AppHost.nextStarted(8000).getComponent().getClassName());
		place.findViewById(R.id.btn_ktv_place).performClick();
		assertEquals(ChooseKtvActivity.class.getName(), AppHost.nextStarted(8000).getComponent().getClassName());
	}

	@Test
	public void aBoughtBidPackageBecomesAnOrderTheOrderScreensList() throws Exception {
		AppHost.logIn("13800000001", "123456");
		Intent buy = buyingTheSecondBid();
		Activity sets = AppHost.start(buy);
		// The unit price is 238. One plus makes the count 2 and the total 2 × 238 = 476.
		assertEquals("238", ((TextView) sets.findViewById(R.id.actbuy_price)).getText().toString());
		sets.findViewById(R.id.actbuy_plus).performClick();
		assertEquals("476", ((TextView) sets.findViewById(R.id.actbuy_totalprice)).getText().toString());
		// A second plus is refused with a tip, since 2 is the most allowed.
		sets.findViewById(R.id.actbuy_plus).performClick();
		assertEquals("套餐数最多为2", AppHost.tip());
		sets.findViewById(R.id.actbuy_submit).performClick();
		Intent success = AppHost.nextStarted(8000);
		Activity done = AppHost.start(success);
		AppHost.eventually(() -> assertTrue(AppHost.texts(done.getWindow().getDecorView()).containsAll(
				java.util.Arrays.asList("麦霸KTV(骡马市店)", "476元", "13800000001"))));
		// Buying from a bid hides the release-meet button on the success screen.
		assertEquals(View.GONE, done.findViewById(R.id.actBuySetsSuccess_releaseMeetBtn).getVisibility());
		done.findViewById(R.id.actBuySetsSuccess_shop_map).performClick();
		// The map receives the shop's longitude, 104.07012, not the meet's 104.07233 that was
		// passed to the bid list.
		assertEquals("104.07012", AppHost.nextStarted(8000).getStringExtra("mLongitude"));
		JsonObject order = singserver.SingServer.store().table("orders").get(0);
		// The single order row holds the count of 2 and status 101, unlike the 104 that
		// addPaidOrder writes.
		assertEquals(2, order.get("package_count").getAsInt());
		assertEquals(101, order.get("orders_status").getAsInt());

		done.findViewById(R.id.actBuySetsSuccess_orderDetailsBtn).performClick();
		Activity details = AppHost.start(AppHost.nextStarted(8000));
		AppHost.eventually(() -> assertTrue(AppHost.texts(details.getWindow().getDecorView()).contains("麦霸KTV(骡马市店)")));
		ListView mine = (ListView) AppHost.start(intent(MyOrderActivity.class)).findViewById(R.id.order_listView);
		AppHost.eventually(() -> assertEquals(1, KtvBookingTest.rows(mine))); // the unpaid tab of the own orders

		// Starting the same buy intent again and submitting is refused with a tip, and the screen
		// stays open.
		Activity again = AppHost.start(buy);
		again.findViewById(R.id.actbuy_submit).performClick();
		AppHost.eventually(() -> assertEquals("此套餐不能重复购买", AppHost.tip()));
		assertFalse(again.isFinishing());
	}

	@Test
	public void aCountTypedIntoTheFieldIsWhatTheBidPackageTotalCharges() throws Exception {
		AppHost.logIn("13800000001", "123456");
		Intent buy = buyingTheSecondBid();
		Activity sets = AppHost.start(buy);
		((EditText) sets.findViewById(R.id.actbuy_count)).setText("2");
		// A count typed into the field, rather than set with plus, is what the submit charges: 2 ×
		// 238 = 476 on the success screen, and 2 in the order.
		sets.findViewById(R.id.actbuy_submit).performClick();
		Activity done = AppHost.start(AppHost.nextStarted(8000));
		assertEquals("476元", ((TextView) done.findViewById(R.id.actBuySetsSuccess_totalPrice)).getText().toString());
		assertEquals(2, singserver.SingServer.store().table("orders").get(0).get("package_count").getAsInt());

		Activity again = AppHost.start(buy);
		EditText count = (EditText) again.findViewById(R.id.actbuy_count);
		// With the field emptied, plus still gives 2 and 476, so an empty field is taken as one.
		count.setText("");
		again.findViewById(R.id.actbuy_plus).performClick();
		assertEquals("2", count.getText().toString());
		assertEquals("476", ((TextView) again.findViewById(R.id.actbuy_totalprice)).getText().toString());
	}

	@Test
	public void thePlaceFromAnOrderListsTheUsersPaidOrdersElseShowsTheEmptyView() throws Exception {
		AppHost.logIn("13800000001", "123456");
		// Logs in as user 10001, whom addPaidOrder writes for. With no orders, the empty view is
		// shown.
		Activity none = AppHost.start(intent(MeetSelectOrder.class));
		AppHost.eventually(() -> assertEquals(View.VISIBLE, none.findViewById(R.id.emptyViewLayout).getVisibility()));

		addPaidOrder(1);
		// A new screen is started after the order is added, and that screen lists it.
		Activity orders = AppHost.start(intent(MeetSelectOrder.class));
		ListView list = (ListView) orders.findViewById(R.id.orderListView);
		AppHost.eventually(() -> assertTrue(AppHost.texts(list).contains("小包欢唱3小时")));
		assertEquals(View.GONE, orders.findViewById(R.id.emptyViewLayout).getVisibility());
	}

	@Test
	public void loadingMoreOrdersForThePlaceAppendsTheNextPage() throws Exception {
		AppHost.logIn("13800000001", "123456");
		for (int id = 1; id <= 31; id++) { // one paid order more than the page of 30
			addPaidOrder(id);
		}
		Activity orders = AppHost.start(intent(MeetSelectOrder.class));
		ListView list = (ListView) orders.findViewById(R.id.orderListView);
		AppHost.eventually(() -> assertEquals(30, KtvBookingTest.rows(list)));
		// The last adapter position is the load-more footer after the 30 rows. Its first child
		// requests the next page, which brings in the 31st order.
		ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.getChildAt(0).performClick();
		AppHost.eventually(() -> assertEquals(31, KtvBookingTest.rows(list)));
	}
}
