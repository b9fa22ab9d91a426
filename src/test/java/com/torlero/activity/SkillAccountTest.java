package com.torlero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import singserver.SingServer;

/** The skill identity of user 10001: create a skill account, log in to it (the password is checked), close it, reset its password. */
@RunWith(RobolectricTestRunner.class)
public class SkillAccountTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private SkillsManagerActivity manager;

	@Before
	public void setUp() throws Exception {
		AppHost.reset();
		PrefsUtil.putString(app, "userId", "10001");
		PrefsUtil.putString(app, "userNickName", "小雨");
		PrefsUtil.putString(app, "phoneNumber", "13800000001");
		manager = Robolectric.buildActivity(SkillsManagerActivity.class).setup().get();
		AppHost.settle(300);
	}

	/** A closed dancing account (skill 2) of 10001 with password "right1". */
	private static void danceAccount() {
		SingServer.store().users.add(JsonParser.parseString("{\"user_id\":20001,\"main_user_id\":10001,\"skill_type\":2,"
				+ "\"skill_status\":0,\"password\":\"right1\",\"user_nickname\":\"舞者\"}").getAsJsonObject());
	}

	/** Switches on and picks the skill at that index of the list. */
	private void pickSkill(int index) {
		manager.skillToggle.performClick();
		AppHost.settle(300);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = picker.getListView();
		list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
		confirm();
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle(300);
	}

	private void logIn(String password) {
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.user_password_input)).setText(password);
		confirm();
	}

	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.torlero.songdate.R.id.tips_msg)).getText().toString();
	}

	@Test
	public void aCreatedSkillAccountIsLoggedIntoAndClosedAgain() throws Exception {
		pickSkill(0);
		confirm(); // 是否创建该技能?
		Intent next = AppHost.nextStarted(2000);
		SetSkillInfoActivity info = (SetSkillInfoActivity) AppHost.start(next);
		String skillUserId = next.getStringExtra("newUserId");
		((EditText) info.findViewById(R.id.skill_id_et)).setText("歌手小雨");
		((EditText) info.findViewById(R.id.skill_password_et)).setText("pw1234");
		info.findViewById(R.id.user_submit_btn).performClick();
		AppHost.settle(600);

		assertEquals("唱歌", manager.skillNameView.getText().toString());
		assertEquals(skillUserId, PrefsUtil.getString(app, "userId"));
		assertEquals("歌手小雨", PrefsUtil.getString(app, "userNickName"));
		JsonObject account = SingServer.store().userById(Integer.parseInt(skillUserId));
		assertEquals(10001, account.get("main_user_id").getAsInt());
		assertEquals(1, account.get("skill_status").getAsInt());

		manager.skillToggle.performClick();
		confirm(); // 确认要关闭技能吗?
		assertEquals("10001", PrefsUtil.getString(app, "userId"));
		assertEquals("小雨", PrefsUtil.getString(app, "userNickName"));
		assertEquals("无", manager.skillNameView.getText().toString());
		assertEquals(0, account.get("skill_status").getAsInt());
	}

	@Test
	public void aWrongSkillPasswordIsRefusedAndTheRightOneOpensTheSkill() {
		danceAccount();
		pickSkill(1);
		logIn("wrong");
		assertEquals("密码错误", toast());
		assertFalse(manager.skillToggle.isChecked());
		assertEquals("10001", PrefsUtil.getString(app, "userId"));

		pickSkill(1);
		logIn("right1");
		assertTrue(manager.skillToggle.isChecked());
		assertEquals("舞蹈", manager.skillNameView.getText().toString());
		assertEquals("20001", PrefsUtil.getString(app, "userId"));
	}

	@Test
	public void theSkillPasswordIsResetWithTheCodeSentToThePhone() {
		danceAccount();
		pickSkill(1);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.user_login_reset_pwd).performClick();
		AppHost.settle(300);
		String code = SingServer.store().table("verify_codes").get(0).get("verify_code").getAsString();
		AlertDialog reset = manager.createDialog;
		((EditText) reset.findViewById(R.id.register_verifyCode)).setText("000000".equals(code) ? "111111" : "000000");
		((EditText) reset.findViewById(R.id.user_password_input)).setText("new123");
		reset.findViewById(R.id.confirm).performClick();
		AppHost.settle(300);
		assertEquals("验证码错误", toast());
		assertTrue(manager.skillToggle.isChecked());

		((EditText) reset.findViewById(R.id.register_verifyCode)).setText(code);
		reset.findViewById(R.id.confirm).performClick();
		AppHost.settle(300);
		assertEquals("密码已重置", toast());
		assertEquals("new123", SingServer.store().userById(20001).get("password").getAsString());
	}
}
