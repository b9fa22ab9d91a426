/*
 * Drives the account screens against the in-process SingServer store. Each test resets AppHost,
 * opens screens by explicit intent, clicks views or dialog buttons, and then checks two things:
 * what the screen shows and what the store's user rows and tables hold. A screen that a click asks
 * Android to start is read back through AppHost.nextStarted. When the flow goes on, that screen is
 * opened with AppHost.start. Most tests log in as seed user 10001. Results that arrive later are
 * asserted inside AppHost.eventually rather than at once.
 */
package com.torlero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torlero.AppHost;
import com.torlero.account.UserAccountInfo;
import com.torlero.imgbrowser.activity.ImagePagerActivity;
import com.torlero.songdate.R;
import com.torlero.util.Constants;
import com.torlero.util.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import singserver.SingServer;

/** Settings, profile editing, account management, social-account binding, reports, help and agreement. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Runs before every test. It resets AppHost, then stores the preference that marks the app
	 * guide as shown, so every test begins with that flag already set.
	 */
	@Before
	public void setUp() throws Exception {
		AppHost.reset();
		PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), PreferencesUtils.hasShowAppGuideKey, true);
	}

	private static Intent intent(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	/**
	 * The cast is unchecked. If the started activity is not a T, the ClassCastException only
	 * surfaces where the result is assigned.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T start(Class<T> screen) throws Exception {
		return (T) AppHost.start(intent(screen));
	}

	private static JsonObject user(int userId) {
		return SingServer.store().userById(userId);
	}

	/**
	 * Returns the class name of the next screen the app asked to start, or null when none is
	 * requested within 8000 ms.
	 */
	private static String startedScreen() {
		Intent next = AppHost.nextStarted(8000);
		return next == null ? null : next.getComponent().getClassName();
	}

	/**
	 * Logs in through AppHost and returns the class name of the screen the login forwards to.
	 * Callers compare it with MainActivity.
	 */
	private static String loginWith(String phone, String password) {
		return AppHost.logIn(phone, password).getComponent().getClassName();
	}

	/**
	 * Builds and fully sets up a fresh StartActivity, as a cold start would, and reports which
	 * screen it forwards to. After restartApp this shows whether stored credentials log the user
	 * in again.
	 */
	private static String nextStart() {
		Robolectric.buildActivity(StartActivity.class).setup();
		return startedScreen();
	}

	/**
	 * Returns the decor view of the dialog shown most recently, so AppHost.click and AppHost.find
	 * can search its views by text or by type.
	 */
	private static View latestDialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	@Test
	public void settingsOpenAccountManagementAndHelpWithItsQuestions() throws Exception {
		UserSetActivity settings = start(UserSetActivity.class);
		assertEquals("1.0", ((TextView) settings.findViewById(R.id.myset_versioname)).getText().toString());
		settings.findViewById(R.id.myset_control).performClick();
		assertEquals(UserAccountsSet.class.getName(), startedScreen());
		settings.findViewById(R.id.myset_help).performClick();
		// The help row and then its question row each request a screen; every request is opened
		// before the next click is made on it.
		UserHelpSet help = (UserHelpSet) AppHost.start(AppHost.nextStarted(8000));
		help.findViewById(R.id.help_question).performClick();
		Activity question = AppHost.start(AppHost.nextStarted(8000));
		assertEquals(Constants.FAQ_LIST_URL, shadowOf((WebView) question.findViewById(R.id.question_webview)).getLastLoadedUrl());
	}

	@Test
	public void theVersionCheckSaysUpToDateOrOffersTheNewerVersion() throws Exception {
		UserSetActivity settings = start(UserSetActivity.class);
		settings.findViewById(R.id.myset_upgrade).performClick();
		// With no newer row in app_versions, the check answers with the up-to-date tip.
		AppHost.eventually(() -> assertEquals("已是最新版本，感谢支持。", AppHost.tip()));
		JsonObject newer = new JsonObject();
		newer.addProperty("version", "1.2");
		newer.addProperty("load_url", "/apk/songdate-1.2.apk");
		// After a row with a higher version is added to the store's app_versions table, the same
		// click shows the update dialog instead of the tip.
		SingServer.store().table("app_versions").add(newer);
		settings.findViewById(R.id.myset_upgrade).performClick();
		AppHost.eventually(() -> assertTrue(AppHost.texts(latestDialog()).contains("检测到新版本，立即更新吗？")));
	}

	@Test
	public void loggingOutOpensLoginAndTheNextStartDoesNotLogIn() throws Exception {
		assertEquals(MainActivity.class.getName(), loginWith("13800000001", "123456"));
		start(UserSetActivity.class).findViewById(R.id.myset_out).performClick();
		assertEquals(LoginActivity.class.getName(), startedScreen());
		AppHost.restartApp();
		// Logging out must also forget the stored login, since a cold start now lands on
		// LoginActivity rather than MainActivity.
		assertEquals(LoginActivity.class.getName(), nextStart());
	}

	/**
	 * Returns nickname, age, sex and city in that order, as the four text views show them.
	 */
	private static List<String> shown(SetUserInfoActivity info) {
		return List.of(((TextView) info.findViewById(R.id.my_user_nick_name)).getText().toString(),
				((TextView) info.findViewById(R.id.my_user_age)).getText().toString(),
				((TextView) info.findViewById(R.id.my_user_user_sex)).getText().toString(),
				((TextView) info.findViewById(R.id.my_user_location)).getText().toString());
	}

	@Test
	public void theEditedNicknameAgeSexAndCityAreWhatTheServerKeeps() throws Exception {
		loginWith("13800000001", "123456");
		SetUserInfoActivity info = start(SetUserInfoActivity.class);
		assertEquals(List.of("小雨", "22", "女", "成都市"), shown(info));

		info.findViewById(R.id.nick_name_layout).performClick();
		info.nickNameEdit.setText("一二三四五六七八九十十一");
		// The eleven-character entry keeps only its first ten characters.
		assertEquals("一二三四五六七八九十", info.nickNameEdit.getText().toString()); // at most 10
		info.nickNameEdit.setText("小雨点");
		AppHost.click(latestDialog(), "确认");
		info.findViewById(R.id.age_layout).performClick();
		info.ageEdit.setText("23");
		AppHost.click(latestDialog(), "确认");
		info.findViewById(R.id.sex_layout).performClick();
		ListView sexes = AppHost.find(latestDialog(), ListView.class);
		sexes.performItemClick(sexes, 0, 0); // 男
		// Screen and store are checked in one block, so the retries continue until both have
		// caught up. Note that the store keeps sex as "1" while the screen shows the word.
		AppHost.eventually(() -> {
			assertEquals(List.of("小雨点", "23", "男", "成都市"), shown(info));
			assertEquals(List.of("小雨点", "23", "1"), List.of(user(10001).get("user_nickname").getAsString(),
					user(10001).get("user_age").getAsString(), user(10001).get("user_sex").getAsString()));
		});
		// The cached current account also takes the new age, not only the server row.
		assertEquals("23", UserAccountInfo.getCurrentAccount().getAge());

		info.findViewById(R.id.location_layout).performClick();
		Intent choose = AppHost.nextStarted(8000);
		ChooseCityActivity chooser = (ChooseCityActivity) AppHost.start(choose);
		AppHost.eventually(() -> assertEquals("北京市", ((com.torlero.entity.City) chooser.adapter.getItem(0)).cityName)); // pinyin order
		shadowOf(chooser).setCurrentFocus(chooser.findViewById(R.id.filter_edit)); // the layout's requestFocus, as a device keeps it
		ListView cities = (ListView) chooser.findViewById(R.id.country_lvcountry);
		cities.performItemClick(cities, 1, 0); // below the current-city header
		// Robolectric does not hand a finished activity's result back by itself. receiveResult
		// passes the chooser's result code and intent to the settings screen, as onActivityResult
		// would receive them.
		shadowOf(info).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		AppHost.eventually(() -> {
			assertEquals("北京市", shown(info).get(3));
			assertEquals("北京市", user(10001).get("user_city").getAsString());
			assertEquals("北京市", UserAccountInfo.getCurrentAccount().getPosition()); // what the zone shows
		});
	}

	@Test
	public void aGalleryPictureIsCroppedUploadedAsTheAvatarAndOpensInTheBrowser() throws Exception {
		loginWith("13800000001", "123456");
		// A 200×150 PNG in the cache directory plays the gallery picture that the pick intent
		// returns.
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		SetUserInfoActivity info = start(SetUserInfoActivity.class);
		info.findViewById(R.id.avatar_title).performClick();
		ListView choices = AppHost.find(latestDialog(), ListView.class);
		choices.performItemClick(choices, 0, 0); // 选择本地图片
		Intent pick = AppHost.nextStarted(8000);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Answers the ACTION_PICK request with the file's URI. The screen reacts by asking for a
		// crop screen.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = AppHost.nextStarted(8000);
		Activity cropper = AppHost.start(crop);
		cropper.findViewById(R.id.crop_view).performClick();
		// The crop screen's result is fed back the same way; only after that is the avatar
		// uploaded.
		shadowOf(info).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		AppHost.eventually(() -> {
			assertFalse(user(10001).get("avatars_url").getAsString().isEmpty());
			assertEquals(user(10001).get("avatars_url").getAsString(), UserAccountInfo.getCurrentAccount().getAvatarUrl());
		});
		String avatar = user(10001).get("avatars_url").getAsString();
		// The stored avatar URL without its first character is the key under which the store's
		// files map keeps the upload.
		assertTrue(SingServer.store().files.containsKey(avatar.substring(1)));

		info.findViewById(R.id.my_user_avatar_img).performClick();
		Intent browse = AppHost.nextStarted(8000);
		// The image browser receives the full address: RESOURCE_URL followed by the stored path.
		assertEquals(Constants.RESOURCE_URL + avatar, browse.getStringExtra("image_index"));
		ImagePagerActivity browser = (ImagePagerActivity) AppHost.start(browse);
		// A single avatar makes the pager count read "1/1".
		assertEquals("1/1", ((TextView) browser.findViewById(com.torlero.R.id.picture_count)).getText().toString());
	}

	@Test
	public void theAccountScreenChangesNicknameAndBirthday() throws Exception {
		loginWith("13800000001", "123456");
		UserAccountsSet account = start(UserAccountsSet.class);
		assertEquals("13800000001", ((TextView) account.findViewById(com.torlero.R.id.user_account_phone_number)).getText().toString());
		account.findViewById(com.torlero.R.id.user_account_nickname_row).performClick();
		account.nicknameInput.setText("歌手小雨");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		account.findViewById(com.torlero.R.id.user_account_birthday_row).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month 2 here is the "03" in the expected
		// "1995-03-09".
		picker.updateDate(1995, 2, 9);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.eventually(() -> {
			assertEquals(List.of("歌手小雨", "1995-03-09"), List.of(account.nicknameView.getText().toString(),
					account.birthdayView.getText().toString()));
			assertEquals(List.of("歌手小雨", "1995-03-09"), List.of(user(10001).get("user_nickname").getAsString(),
					user(10001).get("user_birthday").getAsString()));
		});
	}

	/**
	 * Fills the old, new and confirm fields of the password dialog, presses its positive button,
	 * then settles 100 ms so the resulting tip is in place before the caller asserts.
	 */
	private static void changePassword(UserAccountsSet account, String old, String changed, String confirm) {
		account.findViewById(com.torlero.R.id.user_account_password_row).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(com.torlero.R.id.user_old_pwd_input)).setText(old);
		((EditText) dialog.findViewById(com.torlero.R.id.user_new_pwd_input)).setText(changed);
		((EditText) dialog.findViewById(com.torlero.R.id.user_confirm_pwd_input)).setText(confirm);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle(100);
	}

	@Test
	public void aChangedPasswordIsTheOneTheNextLoginNeeds() throws Exception {
		loginWith("13800000001", "123456");
		UserAccountsSet account = start(UserAccountsSet.class);
		// The old password is checked first; a wrong one is refused even though the two new
		// entries match.
		changePassword(account, "654321", "abcdef", "abcdef");
		assertEquals("旧密码输入有误", AppHost.tip());
		// A 3-character new password is below the allowed 6 to 12.
		changePassword(account, "123456", "abc", "abc");
		assertEquals("新密码为6-12位", AppHost.tip());
		// A 13-character password gives the same tip text as the 3-character one. Counting toasts
		// proves a new toast was shown, and that the earlier one was not simply read again.
		int shown = ShadowToast.shownToastCount();
		changePassword(account, "123456", "abcdefghijklm", "abcdefghijklm");
		assertEquals(shown + 1, ShadowToast.shownToastCount());
		assertEquals("新密码为6-12位", AppHost.tip());
		// The length is valid, but the confirm entry differs in its last character.
		changePassword(account, "123456", "abcdef", "abcdeg");
		assertEquals("输入新密码不一致", AppHost.tip());
		changePassword(account, "123456", "abcdef", "abcdef");
		AppHost.eventually(() -> assertEquals("密码修改成功", AppHost.tip()));

		AppHost.restartApp();
		assertEquals(MainActivity.class.getName(), nextStart()); // the stored password is the new one
		AppHost.submitLogin("13800000001", "123456");
		AppHost.eventually(() -> assertEquals("密码错误", AppHost.tip()));
		// After the refused login, no screen is requested within 200 ms.
		assertNull(AppHost.nextStarted(200));
		assertEquals(MainActivity.class.getName(), loginWith("13800000001", "abcdef"));
	}

	@Test
	public void anUnverifiedWeChatAccountIsBoundAndTheNextStartLogsInByItself() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.wx_login_ic).performClick();
		Activity main = AppHost.start(AppHost.nextStarted(8000));
		// Before binding, the social account of kind 2 reports as not verified.
		assertFalse(UserAccountInfo.isSocialAccountVertified(2));

		UserAccountInfo.showCompleteProfileDialog(main);
		AppHost.click(latestDialog(), "完善资料");
		SocialAccountSetInfo bind = (SocialAccountSetInfo) AppHost.start(AppHost.nextStarted(8000));
		bind.usernameEdit.setText("13800000002");
		bind.passwordEdit.setText("abc123");
		// Binding the account to an existing phone number and password finishes the screen, marks
		// the social account verified and switches the current account to that user.
		bind.findViewById(R.id.set_info_next).performClick();
		AppHost.eventually(() -> assertTrue(bind.isFinishing()));
		assertTrue(UserAccountInfo.isSocialAccountVertified(2));
		assertEquals("10002", UserAccountInfo.getCurrentAccount().getUserId());

		AppHost.restartApp();
		assertEquals(MainActivity.class.getName(), nextStart());
	}

	@Test
	public void aReportOfAUserIsStored() throws Exception {
		loginWith("13800000001", "123456");
		// The extras name the reported user and the report type that the stored row carries.
		Intent intent = intent(ReportActivity.class).putExtra("informed_id", 10002).putExtra("inform_type", 1);
		ReportActivity report = (ReportActivity) AppHost.start(intent);
		// Two reasons are tapped. The stored inform_item joins their labels in tap order, each
		// followed by a semicolon.
		report.findViewById(com.torlero.R.id.report_layout_sexual).performClick();
		report.findViewById(com.torlero.R.id.report_layout_spam).performClick();
		report.findViewById(com.torlero.R.id.report_desc_layout).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(com.torlero.R.id.dialog_edit_text)).setText("发广告");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Gives the dialog's description a moment to reach the screen before the report is
		// submitted.
		AppHost.settle(100);
		report.findViewById(com.torlero.R.id.btn_submit_report).performClick();
		AppHost.eventually(() -> assertTrue(report.isFinishing()));
		JsonObject stored = SingServer.store().table("informs").get(0);
		assertEquals("色情;垃圾广告;", stored.get("inform_item").getAsString());
		assertEquals("发广告", stored.get("inform_desc").getAsString());
		// The reporter is the logged-in user, stored as a string, while informed_id keeps the
		// integer extra.
		assertEquals("10001", stored.get("inform_user_id").getAsString());
		assertEquals(10002, stored.get("informed_id").getAsInt());
	}

	@Test
	public void anEmptyReportIsRefused() throws Exception {
		// No login and no reason is selected; the submit must be refused with a tip, leave the
		// screen open and store nothing.
		ReportActivity report = (ReportActivity) AppHost.start(intent(ReportActivity.class).putExtra("informed_id", 10002));
		report.findViewById(com.torlero.R.id.btn_submit_report).performClick();
		AppHost.eventually(() -> assertEquals("请选择举报原因", AppHost.tip()));
		assertFalse(report.isFinishing());
		assertTrue(SingServer.store().table("informs").isEmpty());
	}

	@Test
	public void theCommonManagerOpensTheFollowLists() throws Exception {
		CommonManagerActivity manager = start(CommonManagerActivity.class);
		int[] buttons = { com.torlero.R.id.actCommonManager_fir_btn, com.torlero.R.id.actCommonManager_sec_btn };
		for (String tag : new String[] { "1", "2" }) {
			// tag.charAt(0) - '1' turns "1" into 0 and "2" into 1, choosing the button that should
			// open the follow list with that tag.
			manager.findViewById(buttons[tag.charAt(0) - '1']).performClick();
			Intent follows = AppHost.nextStarted(8000);
			assertEquals(UserMeAttention.class.getName(), follows.getComponent().getClassName());
			assertEquals(tag, follows.getStringExtra("tag"));
		}
	}

	@Test
	public void theAgreementScreensShowTheBundledTextOrTheServersPage() throws Exception {
		Activity agreement = start(UserAgreementActivity.class);
		String text = ((TextView) agreement.findViewById(com.torlero.R.id.user_agreement_content)).getText().toString();
		assertTrue(text.startsWith("约歌用户协议"));
		// The help mode of AgreementAndHelp shows the help title and loads the FAQ page in its web
		// view, unlike the agreement screen's bundled text.
		Activity help = AppHost.start(intent(AgreementAndHelp.class).putExtra(AgreementAndHelp.modeKey, AgreementAndHelp.modeHelp));
		assertEquals("帮助", ((TextView) help.findViewById(R.id.title)).getText().toString());
		assertEquals(Constants.FAQ_LIST_URL, shadowOf((WebView) help.findViewById(R.id.web_view)).getLastLoadedUrl());
	}
}
