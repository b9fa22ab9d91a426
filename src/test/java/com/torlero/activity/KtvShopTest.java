/*
 * Robolectric tests cover the screens around a booking: a shop's day and package lists, package
 * favourites, recommended packages, choosing a shop, staff for a business order, the charge and
 * refund result screens, order comments, the own order list and the song list. Every test starts
 * from AppHost.reset() and is logged in as the first test user, and tearDown puts the static
 * payment answer back to unpaid. Screens are reached the same way as in KtvBookingTest, whose
 * static helpers are imported, while server state is seeded and checked through
 * SingServer.store(). Some screens are looked up with com.torlero.R ids and others with
 * com.torlero.songdate.R ids.
 */
package com.torlero.activity;

import static com.torlero.activity.KtvBookingTest.next;
import static com.torlero.activity.KtvBookingTest.order;
import static com.torlero.activity.KtvBookingTest.orders;
import static com.torlero.activity.KtvBookingTest.pay;
import static com.torlero.activity.KtvBookingTest.row;
import static com.torlero.activity.KtvBookingTest.rows;
import static com.torlero.activity.KtvBookingTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torlero.AppHost;
import com.torlero.entity.OrderViewInfo;
import com.torlero.javabeen.ShopInfo;
import com.torlero.songdate.R;
import com.torlero.songdate.wxapi.WXPayEntryActivity;
import com.torlero.util.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import singserver.SingServer;

/** Around the booking: shop days and packages, favourites, recommended packages, choosing a shop, staff for a
 *  business order, result screens, order comments, the own order list and the song menu. */
@RunWith(RobolectricTestRunner.class)
public class KtvShopTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Logging in here means every test acts as the user with id 10001 unless it logs in again.
	 */
	@Before
	public void setUp() throws Exception {
		AppHost.reset();
		AppHost.logIn("13800000001", "123456");
	}

	/**
	 * Only the payment answer needs undoing; the other state is rebuilt by AppHost.reset() before
	 * the next test.
	 */
	@After
	public void tearDown() {
		WXPayEntryActivity.answerPaidForTest(false);
	}

	@Test
	public void aShopsDayAndSlotListPackagesThatAreFavouredUnfavouredAndBought() throws Exception {
		Activity shop = AppHost.start(new Intent(app, KtvInfoDetialsActivity.class).putExtra("get_shop_id", 1));
		// The first day tab is labelled as today.
		assertEquals("今天", text(shop, R.id.ktv_time1_day));
		ListView packages = (ListView) shop.findViewById(R.id.ktv_package_list);
		// This list's plain count is used, so row 0 is the first package here, unlike the
		// header-offset rows of KtvBookingTest.
		AppHost.eventually(() -> assertEquals(2, packages.getAdapter().getCount())); // both of the shop's packages are in the evening slot
		row(packages, 0).findViewById(R.id.ktv_package_details).performClick();
		Activity sets = AppHost.start(next(SetsDetailsActivity.class));
		AppHost.eventually(() -> assertEquals("音乐会所KTV(春熙路店)", text(sets, R.id.ktv_name)));
		// The live favourites table, so the size checks below see each click take effect.
		List<JsonObject> favourites = SingServer.store().table("stores");
		// The same button toggles: the first click adds one favourite row, and the second removes
		// it again with a different tip.
		sets.findViewById(R.id.sets_collect).performClick();
		AppHost.eventually(() -> assertEquals("套餐收藏成功", AppHost.tip()));
		assertEquals(1, favourites.size());
		sets.findViewById(R.id.sets_collect).performClick();
		AppHost.eventually(() -> assertEquals("取消套餐收藏成功", AppHost.tip()));
		assertEquals(0, favourites.size());
		// Buying from the package details goes straight to payment, with no order form in between.
		sets.findViewById(R.id.buy_sets).performClick();
		Activity confirm = AppHost.start(next(ConfirmPaymentActivity.class));
		// The same 89.0 first-order total that KtvBookingTest's paid-order test shows.
		AppHost.eventually(() -> assertEquals("89.0元", text(confirm, R.id.all_charge_num)));
	}

	@Test
	public void aRecommendedPackageIsBought() throws Exception {
		Activity push = AppHost.start(new Intent(app, PushPackageActivity.class));
		ListView packages = (ListView) push.findViewById(R.id.package_list);
		// Five recommended packages; the charge button of the first one makes an order at once, as
		// the single stored order shows.
		AppHost.eventually(() -> assertEquals(5, packages.getAdapter().getCount()));
		row(packages, 0).findViewById(R.id.charge).performClick();
		next(ConfirmPaymentActivity.class);
		assertEquals(1, orders().size());
	}

	@Test
	public void choosingAShopForAMeetReturnsIt() throws Exception {
		// The meet mode of the chooser returns the shop as a result instead of opening it.
		Activity choose = AppHost.start(new Intent(app, ChooseKtvActivity.class).putExtra("mode_key", 2));
		ListView shops = (ListView) choose.findViewById(R.id.listview);
		AppHost.eventually(() -> assertTrue(shops.getAdapter().getCount() > 2));
		row(shops, 1).findViewById(R.id.specifed_ktv_go).performClick();
		// The result intent is only set once the chooser has the shop, so the check waits for it;
		// the returned ShopInfo has to carry the name the tapped row shows.
		AppHost.eventually(() -> assertNotNull(org.robolectric.Shadows.shadowOf(choose).getResultIntent()));
		ShopInfo chosen = (ShopInfo) org.robolectric.Shadows.shadowOf(choose).getResultIntent()
				.getSerializableExtra(ChooseKtvActivity.EXTRA_CHOOSE_SHOP_RESULT);
		assertEquals(((TextView) row(shops, 1).findViewById(R.id.specifed_ktv_name)).getText().toString(), chosen.getShop_name());
	}

	@Test
	public void aPaidBusinessOrderLetsTheUserChooseStaff() throws Exception {
		// Type 4 marks the next order as a business order, so paying it leads to the staff screen
		// instead of the plain result screen.
		PreferencesUtils.putInt(app, "ktv_selected_type", 4);
		WXPayEntryActivity.answerPaidForTest(true);
		pay(order(1));
		Activity staff = AppHost.start(next(BusinessChargeEndActivity.class));
		GridView grid = (GridView) staff.findViewById(R.id.skills_gridview);
		AppHost.eventually(() -> assertNotNull(grid.getAdapter()));
		// For example, a count of 6 gives position 4, the first of the last two cells.
		int first = grid.getAdapter().getCount() - 2; // the shop's two available staff, after the header cells
		grid.performItemClick(grid.getAdapter().getView(first, null, grid), first, first);
		staff.findViewById(R.id.confirm_btn).performClick();
		AppHost.eventually(() -> assertEquals("请求已通知给商家", AppHost.tip()));
		// The chosen staff ids are stored as a JSON array, here holding only the first staff
		// member.
		assertEquals("[1]", orders().get(0).get("girls_id").toString());
	}

	@Test
	public void aFailedChargeIsRetriedAndThePaidResultOpensTheOrder() throws Exception {
		// The order is made unpaid, and the failure screen is then opened directly with its code,
		// as a failed charge would open it.
		order(1);
		OrderViewInfo info = new OrderViewInfo();
		info.setOrderId("1");
		info.setOrderNumber(orders().get(0).get("orders_code").getAsString());
		info.setPackageName("小包欢唱3小时");
		// -1 in charge_result_key selects the failure texts; the pay way "wx" makes the retry go
		// through WXPayEntryActivity.
		Activity failed = AppHost.start(new Intent(app, ChargeResultActivity.class).putExtra("charge_result_key", -1)
				.putExtra("get_pay_order_info", info).putExtra("order_pay_way", "wx"));
		assertEquals("亲：支付失败了", text(failed, R.id.charge_result));
		// The answer is set to paid only after the failure screen opens, so the retry below
		// succeeds.
		WXPayEntryActivity.answerPaidForTest(true);
		failed.findViewById(R.id.charge_button_up).performClick();
		AppHost.startForResult(failed, next(WXPayEntryActivity.class));
		// A paid retry opens a fresh result screen, whose button leads to the order details; order
		// id "1" comes through as the int 1.
		Activity paid = AppHost.start(next(ChargeResultActivity.class));
		assertEquals("支付成功", text(paid, R.id.charge_result));
		paid.findViewById(R.id.charge_button_up).performClick();
		assertEquals(1, next(OrderDetailsActivity.class).getIntExtra("get_order_id", 0));
	}

	@Test
	public void theRefundScreenLeadsBackToTheOrder() throws Exception {
		// The order id is only passed along: 7 in gives 7 to the order details.
		Activity refund = AppHost.start(new Intent(app, RefundSuccessActivity.class).putExtra("get_order_id", 7));
		refund.findViewById(R.id.refund_success_check).performClick();
		assertEquals(7, next(OrderDetailsActivity.class).getIntExtra("get_order_id", 0));
	}

	@Test
	public void anOrderIsCommentedOnceAndTheShopCountsTheComment() throws Exception {
		order(1);
		Intent intent = new Intent(app, OrderCommentActivity.class).putExtra("orderId", "1").putExtra("shopId", "1");
		// The same intent is opened twice, so the first submission is accepted and the second one
		// is refused for the same order.
		for (String expected : new String[] { "评论成功", "该订单已评价" }) {
			Activity comment = AppHost.start(intent);
			RadioGroup rating = (RadioGroup) comment.findViewById(com.torlero.R.id.order_comment_rating_group);
			((RadioButton) rating.getChildAt(0)).performClick();
			((TextView) comment.findViewById(com.torlero.R.id.order_comment_content_edit)).setText("包房干净");
			comment.findViewById(com.torlero.R.id.header_button).performClick();
			AppHost.eventually(() -> assertEquals(expected, ShadowToast.getTextOfLatestToast()));
		}
		JsonObject stored = SingServer.store().table("shop_comments").get(0);
		// The first radio button gives level 1, and get(0) holds the only comment that was stored.
		assertEquals(1, stored.get("comment_level").getAsInt());
		Activity shop = AppHost.start(new Intent(app, ShopInfoDetialsActivity.class).putExtra("type", "ktv").putExtra("ktvId", "1"));
		// The shop details count the stored comment.
		AppHost.eventually(() -> assertEquals("1条评价", text(shop, com.torlero.R.id.shop_detials_rating)));
		assertEquals("音乐会所KTV(春熙路店)", text(shop, com.torlero.R.id.shop_detials_title));
	}

	@Test
	public void myOrdersListTheUsersOrdersByTab() throws Exception {
		order(1);
		Activity mine = AppHost.start(new Intent(app, MyOrderActivity.class));
		ListView list = (ListView) mine.findViewById(com.torlero.R.id.order_listView);
		// The one unpaid order is the single row after the header, and tapping it opens its
		// details.
		AppHost.eventually(() -> assertEquals(1, rows(list)));
		list.performItemClick(row(list, 1), 1, 1);
		assertEquals(1, next(OrderDetailsActivity.class).getIntExtra("get_order_id", 0));
		mine.findViewById(com.torlero.R.id.tv_tab_to_ship).performClick(); // paid orders
		// The paid tab is empty, so the empty view shows and no rows are left.
		AppHost.eventually(() -> assertEquals(android.view.View.VISIBLE, mine.findViewById(com.torlero.R.id.empty_view).getVisibility()));
		assertEquals(0, rows(list));
	}

	@Test
	public void aKtvsDetailsStartAMeetThere() throws Exception {
		Activity ktv = AppHost.start(new Intent(app, KtvDetailsActivity.class).putExtra("ktvId", "2").putExtra("ktvName", "好声音KTV"));
		// Publishing from a KTV starts the meet form with that KTV's id and publish type "3".
		ktv.findViewById(com.torlero.R.id.ktv_publish).performClick();
		Intent meet = next(ReleaseMeet.class);
		assertEquals("2", meet.getStringExtra("ktvId"));
		assertEquals("3", meet.getStringExtra("publishType"));
	}

	@Test
	public void aSongIsAddedEditedAndDeletedFromTheSongList() throws Exception {
		Activity list = AppHost.start(new Intent(app, ktvSongActivity.class));
		list.findViewById(com.torlero.R.id.add_song).performClick();
		Activity edit = AppHost.start(next(KtvEditSongActivity.class));
		((TextView) edit.findViewById(com.torlero.R.id.song_name_edit)).setText("后来");
		((TextView) edit.findViewById(com.torlero.R.id.song_singer_edit)).setText("刘若英");
		((SeekBar) edit.findViewById(com.torlero.R.id.song_score_seekbar)).setProgress(80);
		edit.findViewById(com.torlero.R.id.save_song).performClick();
		// Saving starts the song list again instead of returning to it, so the new list is opened
		// with next().
		ListView added = (ListView) AppHost.start(next(ktvSongActivity.class)).findViewById(com.torlero.R.id.song_list);
		// Each row reads as name, " - ", singer, two spaces, then the score followed by 分.
		AppHost.eventually(() -> assertEquals("后来 - 刘若英  80分", ((TextView) row(added, 0)).getText().toString()));

		// Tapping a row opens the editor already filled with that song, and the save below changes
		// only the singer.
		added.performItemClick(row(added, 0), 0, 0);
		Activity again = AppHost.start(next(KtvEditSongActivity.class));
		AppHost.eventually(() -> assertEquals("后来", text(again, com.torlero.R.id.song_name_edit)));
		((TextView) again.findViewById(com.torlero.R.id.song_singer_edit)).setText("陈奕迅");
		again.findViewById(com.torlero.R.id.save_song).performClick();
		ListView songs = (ListView) AppHost.start(next(ktvSongActivity.class)).findViewById(com.torlero.R.id.song_list);
		AppHost.eventually(() -> assertEquals("后来 - 陈奕迅  80分", ((TextView) row(songs, 0)).getText().toString()));

		// The long-click listener is called directly, and the song has to leave both the list and
		// the server's songs table.
		songs.getOnItemLongClickListener().onItemLongClick(songs, row(songs, 0), 0, 0);
		AppHost.eventually(() -> {
			assertEquals(0, songs.getAdapter().getCount());
			assertTrue(SingServer.store().table("songs").isEmpty());
		});
	}

	@Test
	public void anEditTheServerRefusesKeepsTheScreenAndSaysWhy() throws Exception {
		JsonObject song = new JsonObject();
		song.addProperty("song_id", 1);
		song.addProperty("user_id", 10001);
		song.addProperty("song_name", "后来");
		song.addProperty("singer", "刘若英");
		// The song is seeded under user 10001, the logged-in user, so the list shows it.
		SingServer.store().table("songs").add(song);
		ListView list = (ListView) AppHost.start(new Intent(app, ktvSongActivity.class)).findViewById(com.torlero.R.id.song_list);
		AppHost.eventually(() -> assertEquals(1, list.getAdapter().getCount()));
		list.performItemClick(row(list, 0), 0, 0);
		Activity edit = AppHost.start(next(KtvEditSongActivity.class));
		SingServer.store().table("songs").clear(); // deleted meanwhile, from another phone
		edit.findViewById(com.torlero.R.id.save_song).performClick();
		AppHost.eventually(() -> assertEquals("歌曲不存在", AppHost.tip()));
		// A refused save keeps the editor open with the user's text, so nothing typed is lost.
		assertFalse(edit.isFinishing());
		assertEquals("后来", text(edit, com.torlero.R.id.song_name_edit));
	}
}
