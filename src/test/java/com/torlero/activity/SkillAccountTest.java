/*
 * Drives SkillsManagerActivity under Robolectric against the in-process SingServer store, checking
 * the skill sub-accounts of main user 10001: creating one, logging into one, closing one and
 * resetting its password. setUp clears AppHost, writes the main user's identity into the
 * preferences and waits for the activity's skill list. Each test then clicks the skill toggle,
 * answers the dialogs that follow through dialog(), and asserts on the preferences, the activity's
 * views and the server store. The field shown ties successive dialog() calls together, so each
 * call returns a dialog newer than the one before.
 */
package com.torlero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torlero.AppHost;
import com.torlero.R;
import com.torlero.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import singserver.SingServer;

/** The skill identity of user 10001: create a skill account, log in to it (the password is checked), close it, reset its password. */
@RunWith(RobolectricTestRunner.class)
public class SkillAccountTest {

	/**
	 * The Robolectric application; setUp and the assertions read and write the same preferences
	 * through it.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private SkillsManagerActivity manager;

	@Before
	public void setUp() throws Exception {
		AppHost.reset();
		// The preferences are written after the reset and before the activity is built, so the
		// activity starts with 10001 as the current user.
		PrefsUtil.putString(app, "userId", "10001");
		PrefsUtil.putString(app, "userNickName", "小雨");
		PrefsUtil.putString(app, "phoneNumber", "13800000001");
		manager = Robolectric.buildActivity(SkillsManagerActivity.class).setup().get();
		// The skill list arrives later than setup(); the tests need it loaded before they touch
		// the toggle.
		AppHost.eventually(() -> assertNotNull(manager.userSkillList)); // the skill state it starts from
	}

	/** A closed dancing account (skill 2) of 10001 with password "right1". */
	private static void danceAccount() {
		// Written straight into the server store, so there is a closed skill-2 account before the
		// screen is used; the login test later expects its id 20001 in the preferences.
		SingServer.store().users.add(JsonParser.parseString("{\"user_id\":20001,\"main_user_id\":10001,\"skill_type\":2,"
				+ "\"skill_status\":0,\"password\":\"right1\",\"user_nickname\":\"舞者\"}").getAsJsonObject());
	}

	/** The next dialog the screen shows (most come with a server answer). */
	private AlertDialog dialog() throws Exception {
		// Polls until a showing dialog differs from the one returned last, so a picker is never
		// mistaken for the prompt that follows it. On the first call shown is null and latest is
		// non-null, so any showing dialog passes.
		AppHost.eventually(() -> {
			AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(latest != shown && latest.isShowing());
		});
		// Remembered so the next call waits for a newer dialog.
		return shown = ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * JUnit builds a new instance per test, so this starts null in every test.
	 */
	private AlertDialog shown;

	/** Switches on and picks the skill at that index of the list. */
	private void pickSkill(int index) throws Exception {
		manager.skillToggle.performClick();
		AlertDialog picker = dialog();
		ListView list = picker.getListView();
		// getView builds the row for that position, so no laid-out child is needed; position and
		// id are both the index.
		list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
		confirm(picker);
	}

	private static void confirm(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle(0);
	}

	/**
	 * Fills the password field of the login dialog shown for an existing skill account, then
	 * confirms it.
	 */
	private static void logIn(AlertDialog dialog, String password) {
		((EditText) dialog.findViewById(R.id.user_password_input)).setText(password);
		confirm(dialog);
	}

	@Test
	public void aCreatedSkillAccountIsLoggedIntoAndClosedAgain() throws Exception {
		// 10001 has no account for skill 0, so a create prompt follows the picker.
		pickSkill(0);
		confirm(dialog()); // 是否创建该技能?
		Intent next = AppHost.nextStarted(8000);
		SetSkillInfoActivity info = (SetSkillInfoActivity) AppHost.start(next);
		// The create flow passes the new account's id in the started intent; the later checks
		// compare against it.
		String skillUserId = next.getStringExtra("newUserId");
		((EditText) info.findViewById(R.id.skill_id_et)).setText("歌手小雨");
		((EditText) info.findViewById(R.id.skill_password_et)).setText("pw1234");
		info.findViewById(R.id.user_submit_btn).performClick();

		AppHost.eventually(() -> assertEquals(skillUserId, PrefsUtil.getString(app, "userId")));
		assertEquals("唱歌", manager.skillNameView.getText().toString());
		assertEquals("歌手小雨", PrefsUtil.getString(app, "userNickName"));
		// The same object is read again at the end without a new lookup, so the closing check
		// needs the store to change this object in place.
		JsonObject account = SingServer.store().userById(Integer.parseInt(skillUserId));
		assertEquals(10001, account.get("main_user_id").getAsInt());
		assertEquals(1, account.get("skill_status").getAsInt());

		manager.skillToggle.performClick();
		confirm(dialog()); // 确认要关闭技能吗?
		// Closing switches the preferences back to the main user's id and nickname.
		AppHost.eventually(() -> assertEquals("10001", PrefsUtil.getString(app, "userId")));
		assertEquals("小雨", PrefsUtil.getString(app, "userNickName"));
		assertEquals("无", manager.skillNameView.getText().toString());
		assertEquals(0, account.get("skill_status").getAsInt());
	}

	@Test
	public void aWrongSkillPasswordIsRefusedAndTheRightOneOpensTheSkill() throws Exception {
		danceAccount();
		// Index 1 is the dance skill (skill_type 2, shown as 舞蹈), which already has account 20001,
		// so a password dialog follows instead of a create prompt.
		pickSkill(1);
		logIn(dialog(), "wrong");
		AppHost.eventually(() -> assertEquals("密码错误", AppHost.tip()));
		// A refused password leaves the toggle off and the current user unchanged, so the retry
		// has to pick the skill again.
		assertFalse(manager.skillToggle.isChecked());
		assertEquals("10001", PrefsUtil.getString(app, "userId"));

		pickSkill(1);
		logIn(dialog(), "right1");
		AppHost.eventually(() -> assertEquals("20001", PrefsUtil.getString(app, "userId")));
		assertTrue(manager.skillToggle.isChecked());
		assertEquals("舞蹈", manager.skillNameView.getText().toString());
	}

	@Test
	public void theSkillPasswordIsResetWithTheCodeSentToThePhone() throws Exception {
		danceAccount();
		pickSkill(1);
		dialog().findViewById(R.id.user_login_reset_pwd).performClick();
		AppHost.eventually(() -> assertEquals("验证码已发送", AppHost.tip()));
		// The code the server stored for the phone, taken from the first verify_codes row.
		String code = SingServer.store().table("verify_codes").get(0).get("verify_code").getAsString();
		// The reset dialog is read from the activity's field instead of through dialog().
		AlertDialog reset = manager.createDialog;
		((EditText) reset.findViewById(R.id.register_verifyCode)).setText("000000".equals(code) ? "111111" : "000000");
		((EditText) reset.findViewById(R.id.user_password_input)).setText("new123");
		reset.findViewById(R.id.confirm).performClick();
		AppHost.eventually(() -> assertEquals("验证码错误", AppHost.tip()));
		assertTrue(manager.skillToggle.isChecked());

		((EditText) reset.findViewById(R.id.register_verifyCode)).setText(code);
		reset.findViewById(R.id.confirm).performClick();
		AppHost.eventually(() -> assertEquals("密码已重置", AppHost.tip()));
		// The reset changes the skill account's password in the store, not the password of 10001.
		assertEquals("new123", SingServer.store().userById(20001).get("password").getAsString());
	}
}
