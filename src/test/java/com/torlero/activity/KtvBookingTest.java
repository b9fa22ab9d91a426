/*
 * Robolectric tests drive the KTV booking screens end to end against the SingServer store, which
 * the tests read and seed directly through SingServer.store(). Control moves through screens in
 * one pattern: a click makes the app start an activity, next() takes that intent off AppHost and
 * checks its class, and AppHost.start opens it for the following step. Each test begins from
 * AppHost.reset() with the WeChat payment answer set to unpaid, and it opts into a paid answer
 * only where it needs one. The static helpers (next, row, rows, text, orders, order, pay) are also
 * imported by KtvShopTest, so changing them affects both classes.
 */
package com.torlero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torlero.AppHost;
import com.torlero.javabeen.PackageInfo;
import com.torlero.songdate.R;
import com.torlero.songdate.wxapi.WXPayEntryActivity;
import com.torlero.util.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import singserver.KtvApi;
import singserver.SingServer;

/** Booking a KTV package: shop list, shop, package, order, payment (unpaid and paid), order list, details. */
@RunWith(RobolectricTestRunner.class)
public class KtvBookingTest {

	/**
	 * Application context used to build every intent and to write the preferences that pick a tab
	 * in the order list.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The payment answer is set through a static method and so outlives a single test, which is
	 * why it is put back to unpaid both here and in tearDown.
	 */
	@Before
	public void setUp() throws Exception {
		AppHost.reset();
		WXPayEntryActivity.answerPaidForTest(false);
	}

	@After
	public void tearDown() {
		WXPayEntryActivity.answerPaidForTest(false);
	}

	/**
	 * Waits through AppHost.nextStarted (limit 8000) for the next started intent, fails unless its
	 * component is the expected class, and returns it so the caller can open that screen; a null
	 * intent fails at getComponent.
	 */
	static Intent next(Class<?> expected) {
		Intent intent = AppHost.nextStarted(8000);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The row at that position of the list (the list's own header rows included), as the list shows it. */
	static View row(ListView list, int position) {
		// A null convertView makes the adapter build a fresh row. Callers pass 1 for the first
		// data row of lists that carry one header view.
		return list.getAdapter().getView(position, null, list);
	}

	/** The list's own rows (0 while it has no adapter). */
	static int rows(ListView list) {
		// The cast only holds for a list with header or footer views, whose adapter is wrapped;
		// the wrapped count leaves those rows out, e.g. 2 shops under one header give 2.
		return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The live orders table of the server. Tests read index 0 as the order they just made, which
	 * holds because every test starts from a reset store.
	 */
	static List<JsonObject> orders() {
		return SingServer.store().table("orders");
	}

	/** The order screen as the shop screen opens it for a package, then the order: the payment screen. */
	static Activity order(int packageId) throws Exception {
		// Only the package id is set, and the extras copy what the shop screen passes: shop 1 and
		// the current time as the booked day. Pressing commit creates the order, and the payment
		// screen it starts is returned already opened.
		PackageInfo pkg = new PackageInfo();
		pkg.setPackage_id(packageId);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderInfosActivity.class).putExtra("packages_info_key", pkg)
				.putExtra("packages_shop_id", 1).putExtra("packages_selected_date", System.currentTimeMillis());
		AppHost.start(intent).findViewById(R.id.commit_payment_button).performClick();
		return AppHost.start(next(ConfirmPaymentActivity.class));
	}

	/** Chooses WeChat and pays; the billing stand-in answers. */
	static void pay(Activity confirm) throws Exception {
		// WeChat is selected before go_pay is pressed. startForResult then runs WXPayEntryActivity
		// for confirm, so the answer set through answerPaidForTest comes back into the payment
		// screen.
		confirm.findViewById(R.id.weixin_pay_layout).performClick();
		confirm.findViewById(R.id.go_pay).performClick();
		AppHost.startForResult(confirm, next(WXPayEntryActivity.class));
	}

	/** The order list as the own zone opens it, on its first (unpaid) tab. */
	Activity orderList() throws Exception {
		// The preference has to be written before the activity starts, because the list reads it
		// to choose tab 1, the unpaid tab.
		PreferencesUtils.putInt(app, "select_page_key", 1);
		return AppHost.start(new Intent(app, OrderManageActivity.class).putExtra("mode_key", 1));
	}

	@Test
	public void aUserBooksAPackageAndTheUnpaidOrderStaysInTheUnpaidTab() throws Exception {
		AppHost.logIn("13800000001", "123456");
		Activity list = AppHost.start(new Intent(app, KtvListActivity.class).putExtra("ktv_party_type_key", 1));
		ListView shops = (ListView) list.findViewById(R.id.ktv_list);
		// Two shops for party type 1, counted without the header; row 1 below is the first of
		// them.
		AppHost.eventually(() -> assertEquals(2, rows(shops)));
		View shop = row(shops, 1);
		assertTrue(AppHost.texts(shop).contains("好声音KTV(天府广场店)")); // the cheapest friends' package first
		shop.findViewById(R.id.ktv_main_layout).performClick();
		Activity info = AppHost.start(next(KtvInfoActivity.class));
		ListView packages = (ListView) info.findViewById(R.id.ktv_package_list);
		AppHost.eventually(() -> assertTrue(rows(packages) > 0));
		assertEquals("好声音KTV(天府广场店)", text(info, R.id.ktv_name));
		// Position and id are both 1, the first package row after the header.
		packages.performItemClick(row(packages, 1), 1, 1);
		AppHost.start(next(OrderInfosActivity.class)).findViewById(R.id.commit_payment_button).performClick();
		Activity confirm = AppHost.start(next(ConfirmPaymentActivity.class));
		// The order is stored before the payment screen opens, so its code in the table has to
		// match the code shown on screen.
		assertEquals(orders().get(0).get("orders_code").getAsString(), text(confirm, R.id.pay_order_code));
		// Only the prefix is checked because the seconds keep changing; 14 whole minutes left
		// means the countdown has started and is under a quarter hour.
		AppHost.eventually(() -> assertTrue(text(confirm, R.id.confirm_pay_time).startsWith("支付剩余时间：14分")));

		// The answer is still unpaid from setUp, so the payment comes back as cancelled and the
		// stored order stays UNPAID.
		pay(confirm);
		assertEquals("您已取消支付", AppHost.tip());
		assertEquals(KtvApi.UNPAID, orders().get(0).get("orders_status").getAsInt());
		ListView unpaid = (ListView) orderList().findViewById(R.id.order_listview);
		AppHost.eventually(() -> assertEquals(1, rows(unpaid)));
		// The unpaid row offers the pay action, which is what the next test taps.
		assertTrue(AppHost.texts(row(unpaid, 1)).contains("去付款"));
	}

	@Test
	public void anUnpaidOrderIsPaidFromTheOrderListAndShowsInItsDetailsAndThePaidTab() throws Exception {
		AppHost.logIn("13800000001", "123456");
		// Made while the answer is still unpaid, so this order waits in the unpaid tab until the
		// paid answer is turned on below.
		order(1);
		WXPayEntryActivity.answerPaidForTest(true);
		ListView unpaid = (ListView) orderList().findViewById(R.id.order_listview);
		AppHost.eventually(() -> assertEquals(1, rows(unpaid)));
		// Tapping the unpaid row reopens the payment screen for that same order.
		unpaid.performItemClick(row(unpaid, 1), 1, 1);
		pay(AppHost.start(next(ConfirmPaymentActivity.class)));
		Activity result = AppHost.start(next(PayResultActivity.class));
		assertEquals("支付成功", text(result, R.id.pay_result_title));
		result.findViewById(R.id.pay_result_operation_button).performClick();
		Activity details = AppHost.start(next(OrderDetailsActivity.class));
		JsonObject order = orders().get(0);
		assertEquals(KtvApi.PAID, order.get("orders_status").getAsInt());
		AppHost.eventually(() -> assertEquals(order.get("orders_verify_code").getAsString(), text(details, R.id.vertify_code_text)));
		assertEquals("￥89.0", text(details, R.id.package_price_text)); // 99 less the first order's 10
		details.findViewById(R.id.order_details_back).performClick();
		assertEquals(2, PreferencesUtils.getIntOrDefault(app, "select_page_key", 0)); // a paid order's tab

		// orderList() writes tab 1 again, so the just-paid order is no longer in the unpaid tab
		// and the empty view shows.
		Activity manage = orderList();
		AppHost.eventually(() -> assertEquals(View.VISIBLE, manage.findViewById(R.id.not_data_view).getVisibility()));
		assertEquals(0, rows((ListView) manage.findViewById(R.id.order_listview)));
		// Switches to the paid tab, where the one order now shows with a contact-the-shop action.
		manage.findViewById(R.id.not_praise_text).performClick();
		ListView paid = (ListView) manage.findViewById(R.id.order_listview);
		AppHost.eventually(() -> assertEquals(1, rows(paid)));
		assertTrue(AppHost.texts(row(paid, 1)).contains("联系商家"));
	}

	@Test
	public void aFavouriteUntickedBeforeTheBatchDeleteIsKept() throws Exception {
		AppHost.logIn("13800000001", "123456");
		// d1 is an hour ahead and d2 a day after it, so two favourites can share package 1 and
		// differ only by day.
		long d1 = System.currentTimeMillis() + 3600000, d2 = d1 + 86400000;
		List<JsonObject> favourites = SingServer.store().table("stores");
		long[][] added = { { 1, d1 }, { 4, d2 }, { 1, d2 } }; // listed newest first: (1,d2), (4,d2), (1,d1)
		for (long[] f : added) {
			JsonObject s = new JsonObject();
			// Ids run 1, 2, 3 because each is the table size plus one at the moment it is added.
			s.addProperty("store_id", favourites.size() + 1);
			s.addProperty("user_id", 10001);
			s.addProperty("package_id", f[0]);
			s.addProperty("package_date", f[1]);
			favourites.add(s);
		}
		// Tab 5 of the order screen is the favourites list.
		PreferencesUtils.putInt(app, "select_page_key", 5);
		Activity manage = AppHost.start(new Intent(app, OrderManageActivity.class).putExtra("mode_key", 1));
		ListView list = (ListView) manage.findViewById(R.id.order_listview);
		AppHost.eventually(() -> assertEquals(3, rows(list)));
		// The edit button turns taps into ticks.
		manage.findViewById(R.id.collect_edit).performClick();
		for (int position : new int[] { 3, 2, 1, 1 }) { // ticks all three, then unticks (1,d2)
			list.performItemClick(row(list, position), position, position);
		}
		manage.findViewById(R.id.delete_collect).performClick();
		assertTrue(AppHost.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
		// (1,d1) is deleted while (1,d2) is kept even though both have package 1, so the delete
		// has to go by package and day together.
		AppHost.eventually(() -> assertEquals(1, favourites.size()));
		assertEquals(1, favourites.get(0).get("package_id").getAsInt());
		assertEquals(d2, favourites.get(0).get("package_date").getAsLong());
	}

	@Test
	public void theFirstOrderAndACouponReduceTheTotalOnlyOnce() throws Exception {
		AppHost.logIn("13800000001", "123456");
		WXPayEntryActivity.answerPaidForTest(true);
		Activity first = order(2); // 159, a coupon of 20 from 100 on
		// First order: 10 is taken off automatically.
		AppHost.eventually(() -> assertEquals("10.0元", text(first, R.id.auto_reduce_price)));
		assertEquals("-20.0元", text(first, R.id.coupon));
		// 159 less the first-order 10 and the coupon 20 gives 129.
		assertEquals("129.0元", text(first, R.id.all_charge_num));
		pay(first);
		// next() consumes the result screen so that the second order's starts are not mixed up
		// with it.
		next(PayResultActivity.class);
		Activity second = order(2);
		// Once the first order is paid, neither the first-order reduction nor the coupon applies,
		// and the total is back to the full 159.
		AppHost.eventually(() -> assertEquals("非首单没有减免", text(second, R.id.auto_reduce_price)));
		assertEquals("无可用的优惠券", text(second, R.id.coupon));
		assertEquals("159.0元", text(second, R.id.all_charge_num));
	}

	@Test
	public void aPackageSoldOutForTheDayIsRefusedWithTheServersMessage() throws Exception {
		AppHost.logIn("13800000001", "123456");
		// A total count of 0 for the first package makes every day sold out.
		SingServer.store().packages.get(0).addProperty("package_total_count", 0);
		PackageInfo pkg = new PackageInfo();
		pkg.setPackage_id(1);
		// No shop or day extras are given; the server refuses before either would matter.
		AppHost.start(new Intent(app, OrderInfosActivity.class).putExtra("packages_info_key", pkg))
				.findViewById(R.id.commit_payment_button).performClick();
		AppHost.eventually(() -> assertEquals("该套餐当天已订满", AppHost.tip()));
		// A short wait that finds nothing started proves the payment screen never opened, and the
		// empty table proves no order was stored.
		assertNull(AppHost.nextStarted(200));
		assertTrue(orders().isEmpty());
	}

	@Test
	public void theFlashSaleCountdownBlocksATapUntilTheSaleStarts() throws Exception {
		AppHost.logIn("13800000001", "123456");
		// The fifth package's sale starts an hour from now; party type 8 below lists it.
		SingServer.store().packages.get(4).addProperty("sale_start", System.currentTimeMillis() + 3600000);
		Activity list = AppHost.start(new Intent(app, KtvListActivity.class).putExtra("ktv_party_type_key", 8));
		// An hour less the few milliseconds already passed shows as 0 hours and 59 minutes.
		AppHost.eventually(() -> assertEquals("00 59", text(list, R.id.time_hour) + " " + text(list, R.id.time_minute)));
		ListView shops = (ListView) list.findViewById(R.id.ktv_list);
		// The tap is refused with a tip and nothing starts, because the sale has not begun.
		row(shops, 1).findViewById(R.id.ktv_main_layout).performClick();
		assertEquals("亲，开抢时间还未到,不能抢购哦！", AppHost.tip());
		assertNull(AppHost.nextStarted(200));
	}

	@Test
	public void anUnverifiedWeChatUserGetsTheCompleteProfileDialogInsteadOfAnOrder() throws Exception {
		// Logs in through WeChat instead of by phone; the main screen it starts is consumed with
		// next().
		Activity login = AppHost.start(new Intent(app, LoginActivity.class));
		login.findViewById(R.id.wx_login_ic).performClick();
		next(MainActivity.class);
		Activity info = AppHost.start(new Intent(app, KtvInfoActivity.class).putExtra("get_shop_id", 1));
		ListView packages = (ListView) info.findViewById(R.id.ktv_package_list);
		AppHost.eventually(() -> assertTrue(rows(packages) > 0));
		// Instead of starting the order screen, the tap opens a dialog that contains the text
		// checked below.
		packages.performItemClick(row(packages, 1), 1, 1);
		assertNull(AppHost.nextStarted(200));
		assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("完善资料"));
	}
}
