/*
 * Follows the app's entry path under Robolectric: StartActivity is built and the class of the next
 * activity it starts shows where a given state leads, which is the guide on first run, login
 * without usable credentials, and main after a stored phone login or a verified social login. The
 * device location and the social sign-in ids are fed in through system properties, which tearDown
 * clears so one test's values never reach the next. The account type asserts show that
 * UserAccountInfo accounts 1, 2 and 3 hold the phone, WeChat and QQ logins.
 */
package com.torlero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.torlero.AppHost;
import com.torlero.account.UserAccountInfo;
import com.torlero.songdate.R;
import com.torlero.util.PreferencesUtils;
import com.torlero.util.PrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start path: splash with location, guide, login (phone, WeChat, QQ), auto-login, main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

	@Before
	public void setUp() throws Exception {
		AppHost.reset();
	}

	@After
	public void tearDown() {
		System.clearProperty("baidu.location.latitude");
		System.clearProperty("baidu.location.longitude");
		System.clearProperty("signin.weixin.openid");
		System.clearProperty("signin.qq.openid");
	}

	/**
	 * Returns the class name of the activity StartActivity starts within the 8000 wait, or null
	 * when it starts none.
	 */
	private static String startAndFollow() {
		Robolectric.buildActivity(StartActivity.class).setup();
		Intent next = AppHost.nextStarted(8000);
		return next == null ? null : next.getComponent().getClassName();
	}

	private static void guideShown() {
		// Marks the guide as seen, so the start screen goes past it.
		PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), PreferencesUtils.hasShowAppGuideKey, true);
	}

	@Test
	public void firstRunGoesToTheGuideWithTheDefaultLocation() {
		// No location properties are set here, so the stored coordinates are the defaults.
		assertEquals(GuidePageActivity.class.getName(), startAndFollow());
		assertEquals("30.679943", UserAccountInfo.getAccount(1).getLatitude());
		assertEquals("104.067923", UserAccountInfo.getAccount(1).getLongitude());
	}

	@Test
	public void theDeviceLocationIsStoredWhenThereIsOne() {
		System.setProperty("baidu.location.latitude", "30.65");
		System.setProperty("baidu.location.longitude", "104.08");
		startAndFollow();
		assertEquals("30.65", UserAccountInfo.getAccount(1).getLatitude());
		// Account 1 and account 2 are both checked, so the location has to reach more than one
		// account record.
		assertEquals("104.08", UserAccountInfo.getAccount(2).getLongitude());
	}

	@Test
	public void tappingTheLastGuidePageRecordsItAndOpensLogin() {
		GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) guide.findViewById(R.id.land_viewPagerss);
		// Three pages, so item 2 is the last one.
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2, false);
		AppHost.settle(100);
		pager.getChildAt(pager.getChildCount() - 1).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(PreferencesUtils.getBooleanOrDefault(guide, PreferencesUtils.hasShowAppGuideKey, false));
		// The guide finishes itself after recording that it was shown.
		assertTrue(guide.isFinishing());
	}

	@Test
	public void withoutStoredCredentialsTheStartOpensLogin() {
		guideShown();
		assertEquals(LoginActivity.class.getName(), startAndFollow());
	}

	@Test
	public void phoneLoginOpensMainAndTheNextStartLogsInByItself() throws Exception {
		guideShown();
		Intent main = AppHost.logIn("13800000001", "123456");
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The main intent carries the logged-in user's id as an extra.
		assertEquals("10001", main.getStringExtra("userId"));
		assertEquals(1, UserAccountInfo.getAccountType());
		assertEquals("10001", PrefsUtil.getString(RuntimeEnvironment.getApplication(), "userId"));
		// The second start must log in from what the first login stored, with nothing passed in.
		AppHost.reset(); // a new process: the accounts read back what the login stored
		assertEquals(MainActivity.class.getName(), startAndFollow());
	}

	@Test
	public void aWrongPasswordIsRefusedWithTheServersMessage() throws Exception {
		// No guideShown() here, because the login screen is opened directly.
		Activity login = AppHost.submitLogin("13800000001", "wrong");
		AppHost.eventually(() -> assertEquals("密码错误", AppHost.tip()));
		// A zero wait returns null: the refused login starts nothing.
		assertNull(AppHost.nextStarted(0));
		assertFalse(login.isFinishing());
	}

	@Test
	public void anAutoLoginTheServerRefusesFallsBackToLogin() {
		guideShown();
		AppHost.logIn("13800000001", "123456");
		// Changes the stored password so the automatic login is refused; the start then falls back
		// to login and shows the server's message.
		UserAccountInfo.getAccount(1).setPassword("changed");
		assertEquals(LoginActivity.class.getName(), startAndFollow());
		assertEquals("密码错误", AppHost.tip());
	}

	@Test
	public void aNewWeChatUserEntersMainUnverifiedAndMustLogInAgainNextTime() {
		guideShown();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With no signin.weixin.openid property set, the account ends up with the openid
		// weixin_device_user and stays unverified, so the next start asks for a login again.
		login.findViewById(R.id.wx_login_ic).performClick();
		assertEquals(MainActivity.class.getName(), AppHost.nextStarted(8000).getComponent().getClassName());
		assertEquals(2, UserAccountInfo.getAccountType());
		assertEquals("weixin_device_user", UserAccountInfo.getAccount(2).getOpenId());
		assertFalse(UserAccountInfo.isSocialAccountVertified(2));
		assertEquals(LoginActivity.class.getName(), startAndFollow());
	}

	@Test
	public void aVerifiedQqUserLogsInAndTheNextStartLogsInByItself() {
		guideShown();
		// The openid of the seeded QQ user 10004, whose account is verified, so the next start
		// logs in by itself.
		System.setProperty("signin.qq.openid", "qq_openid_10004");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.qq_login_ic).performClick();
		assertEquals(MainActivity.class.getName(), AppHost.nextStarted(8000).getComponent().getClassName());
		assertEquals(3, UserAccountInfo.getAccountType());
		assertEquals("10004", UserAccountInfo.getAccount(3).getUserId());
		assertTrue(UserAccountInfo.isSocialAccountVertified(3));
		assertEquals(MainActivity.class.getName(), startAndFollow());
	}
}
