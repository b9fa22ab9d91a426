/*
 * Drives the signed-in user's own zone tab against the SingServer store and checks both the
 * widgets and the server's stored rows. Each test logs in through zone(), which also waits for the
 * space to load. Menus are worked through choose(), which taps a dialog entry by its text. Started
 * screens are read back in order through AppHost.nextStarted.
 */
package com.torlero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlero.AppHost;
import com.torlero.account.UserAccountInfo;
import com.torlero.photopager.PhotoPager;
import com.torlero.songdate.R;
import com.torlero.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import singserver.SingServer;

/** The own zone tab: what it shows from the own space, its photo, avatar and skill jobs, and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class ZoneTest {

	/**
	 * Used only for its setUp and tearDown, so these tests start from the same state as the tab
	 * tests.
	 */
	private TabsTest tabs = new TabsTest();

	@Before
	public void setUp() throws Exception {
		tabs.setUp();
	}

	@After
	public void tearDown() {
		tabs.tearDown();
	}

	/** Logs in and opens the zone tab, once it shows the own space from the server. */
	static MainActivity zone(String phone, String password) throws Exception {
		MainActivity main = TabsTest.tab(TabsTest.logIn(phone, password), R.id.myself_layout);
		// The meet title gets its count in parentheses, as in 已发起的约局 (2), only once the space has
		// loaded, so the closing parenthesis marks a filled tab.
		AppHost.eventually(() -> assertTrue(text(main, R.id.sending_meet_title).endsWith(")")));
		return main;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps the dialog's list item that shows that text. */
	static void choose(String item) {
		ListView list = AppHost.find(TabsTest.dialogView(), ListView.class);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Matches on the adapter item's toString, so the text must be the exact menu entry;
			// the first match wins.
			if (item.equals(list.getAdapter().getItem(i).toString())) {
				list.performItemClick(list.getChildAt(i), i, i);
				AppHost.settle(0);
				return;
			}
		}
		throw new AssertionError("no item " + item);
	}

	static GridView photos(Activity main) {
		return (GridView) main.findViewById(R.id.photos_grid);
	}

	@Test
	public void theZoneShowsTheOwnSpace() throws Exception {
		MainActivity main = zone("13800000002", "abc123");
		assertEquals("阿杰", text(main, R.id.my_name));
		assertEquals("约歌号：10002", text(main, R.id.my_id));
		assertEquals("已发起的约局 (2)", text(main, R.id.sending_meet_title));
		// The single cell is the add slot: the photo test sees two cells with one stored photo,
		// and one cell again after deleting it.
		assertEquals(1, photos(main).getAdapter().getCount());
		assertEquals(View.GONE, main.findViewById(R.id.skill_first_layout).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.ktv_set_first_layout).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.perfect_data_framelayout).getVisibility());
	}

	@Test
	public void anAddedPhotoAppearsAndCanBeSetAsAvatarViewedAndDeleted() throws Exception {
		MainActivity main = zone("13800000001", "123456");
		// Writes a decodable 40 by 40 JPEG into the cache dir so the Uri handed back from the pick
		// points at a real image.
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
		ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "jpg", picture);
		// Cell 0 is the add slot while the grid has no photo, so the dialog offers picking a local
		// image.
		photos(main).performItemClick(null, 0, 0);
		choose("选择本地图片");
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Answers the pick request with the file's Uri, as a gallery would, after which the photo
		// reaches the server's photos table.
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		AppHost.eventually(() -> assertEquals(2, photos(main).getAdapter().getCount()));
		assertEquals(1, SingServer.store().table("photos").size());

		// After the upload, cell 0 is the photo itself, so the same click opens the photo menu;
		// the steps below rely on this, so delete must stay last.
		photos(main).performItemClick(null, 0, 0);
		choose("设为头像");
		AppHost.eventually(() -> {
			String avatar = UserAccountInfo.getCurrentAccount().getAvatar();
			assertFalse(avatar.isEmpty());
			// User 10001 is the account logged in as 13800000001, so its stored avatars_url must
			// equal the account's avatar.
			assertEquals(avatar, SingServer.store().userById(10001).get("avatars_url").getAsString());
		});

		photos(main).performItemClick(null, 0, 0);
		choose("查看大图");
		Intent pager = AppHost.nextStarted(8000);
		assertEquals(PhotoPager.class.getName(), pager.getComponent().getClassName());
		assertEquals("1", pager.getStringExtra("picture_count"));
		Activity browse = AppHost.start(pager);
		AppHost.eventually(() -> assertEquals(1, ((ViewPager) browse.findViewById(R.id.pager)).getAdapter().getCount()));

		photos(main).performItemClick(null, 0, 0);
		choose("删除");
		AppHost.eventually(() -> assertEquals(1, photos(main).getAdapter().getCount()));
		assertEquals(0, SingServer.store().table("photos").size());
	}

	@Test
	public void aSkillIsAddedChangedAndDeletedAndTheSwitchIsKept() throws Exception {
		MainActivity main = zone("13800000002", "abc123");
		((CompoundButton) main.findViewById(R.id.skill_switch)).setChecked(true);
		AppHost.eventually(() -> assertEquals(1, SingServer.store().userById(10002).get("skill_status").getAsInt()));
		main.findViewById(R.id.skill_first).performClick();
		choose("舞蹈");
		AppHost.eventually(() -> assertEquals("舞蹈", text(main, R.id.skill_first)));
		// A second tap on a filled skill opens a menu whose 更改 entry leads to a second list of
		// skills.
		main.findViewById(R.id.skill_first).performClick();
		choose("更改");
		choose("唱歌");
		AppHost.eventually(() -> assertEquals("唱歌", text(main, R.id.skill_first)));

		// A fresh login rebuilds the zone from the server, so these checks read what was saved,
		// not the old screen's state.
		MainActivity again = zone("13800000002", "abc123"); // what the server kept
		assertEquals("唱歌", text(again, R.id.skill_first));
		assertEquals(View.VISIBLE, again.findViewById(R.id.skill_first_layout).getVisibility());
		assertTrue(((CompoundButton) again.findViewById(R.id.skill_switch)).isChecked());
		again.findViewById(R.id.skill_first).performClick();
		choose("删除");
		AppHost.eventually(() -> {
			assertEquals("", text(again, R.id.skill_first));
			assertEquals(0, singserver.HomeApi.skills(SingServer.store().userById(10002)).size());
		});
	}

	@Test
	public void anUnpaidOrderOpensThePaymentAPaidOneItsDetailsAndTheRowsTheirScreens() throws Exception {
		// Runs with pkg 3, then 1 (3 - 2 = 1; the next step, -1, ends the loop), posting two
		// orders for user 10002 dated now.
		for (int pkg = 3; pkg >= 1; pkg -= 2) {
			TabsTest.post(Constants.ADD_ORDERS_URL, "{\"orders_info\":{\"package_id\":" + pkg
					+ ",\"user_id\":10002,\"package_date\":" + System.currentTimeMillis() + "}}");
		}
		// Marks the first stored order paid before login. The zone then lists the unpaid order
		// first with 待付款, and the paid one second with 未使用, whose details carry order id 1.
		SingServer.store().table("orders").get(0).addProperty("orders_status", singserver.KtvApi.PAID);
		MainActivity main = zone("13800000002", "abc123");
		assertEquals("小包欢唱3小时", text(main, R.id.ktv_set_first_name));
		assertEquals("待付款", text(main, R.id.ktv_set_first_type));
		assertEquals("未使用", text(main, R.id.ktv_set_second_type));
		main.findViewById(R.id.ktv_set_first_charge).performClick();
		assertEquals(ConfirmPaymentActivity.class.getName(), AppHost.nextStarted(8000).getComponent().getClassName());
		main.findViewById(R.id.ktv_set_second_layout).performClick();
		Intent details = AppHost.nextStarted(8000);
		assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(1, details.getIntExtra("get_order_id", 0));
		main.findViewById(R.id.sending_meet_layout).performClick();
		Intent meets = AppHost.nextStarted(8000);
		assertEquals(GetMeetsActivity.class.getName(), meets.getComponent().getClassName());
		assertEquals("1", meets.getStringExtra("meetTag"));
		// rows and screens are paired by index, so both arrays must keep the same length and
		// order.
		int[] rows = { R.id.order_layout, R.id.gitf_box_layout, R.id.feedback_package_layout, R.id.my_setting, R.id.my_info_edit };
		Class<?>[] screens = { OrderManageActivity.class, GiftsBoxActivity.class, PushPackageActivity.class,
				UserSetActivity.class, SetUserInfoActivity.class };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), AppHost.nextStarted(8000).getComponent().getClassName());
		}
	}

	@Test
	public void anUnverifiedSocialAccountSeesTheCompleteProfileFrame() throws Exception {
		// The screen StartActivity opens is taken off the queue here, so the next intent read
		// after the wx_login_ic tap is the main screen's.
		AppHost.start(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
		AppHost.nextStarted(8000);
		LoginActivity login = (LoginActivity) AppHost.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		login.findViewById(R.id.wx_login_ic).performClick();
		MainActivity main = TabsTest.tab((MainActivity) AppHost.start(AppHost.nextStarted(8000)), R.id.myself_layout);
		// This account has a profile still to complete, so the zone shows the frame that leads to
		// SocialAccountSetInfo.
		AppHost.eventually(() -> assertEquals(View.VISIBLE, main.findViewById(R.id.perfect_data_framelayout).getVisibility()));
		main.findViewById(R.id.perfect_data_framelayout).performClick();
		assertEquals(SocialAccountSetInfo.class.getName(), AppHost.nextStarted(8000).getComponent().getClassName());
		// Receiving this broadcast is what hides the frame again.
		main.sendBroadcast(new Intent("social_account_set_info_complate_action"));
		AppHost.eventually(() -> assertEquals(View.GONE, main.findViewById(R.id.perfect_data_framelayout).getVisibility()));
	}
}
