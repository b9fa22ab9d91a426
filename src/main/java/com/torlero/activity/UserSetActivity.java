/*
 * A settings page that opens account management and help, checks for an update, shows the
 * installed version name and logs the user out.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.torlero.account.UserAccountInfo;
import com.torlero.songdate.R;
import com.torlero.xmpp.util.UpdateManager;

/**
 * 设置：账号管理、帮助、检查更新、退出登录
 */
public class UserSetActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_set);
		findViewById(R.id.myset_back).setOnClickListener(this);
		findViewById(R.id.myset_control).setOnClickListener(this);
		findViewById(R.id.myset_help).setOnClickListener(this);
		findViewById(R.id.myset_upgrade).setOnClickListener(this);
		findViewById(R.id.myset_out).setOnClickListener(this);
		// The version label is filled from the package's own versionName; if the package lookup
		// fails, the label keeps its layout text.
		try {
			((TextView) findViewById(R.id.myset_versioname)).setText(
					getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myset_back:
			finish();
			break;
		case R.id.myset_control:
			startActivity(new Intent(this, UserAccountsSet.class));
			break;
		case R.id.myset_help:
			startActivity(new Intent(this, UserHelpSet.class));
			break;
		case R.id.myset_upgrade:
			// The check runs asynchronously, and the listener shows the update dialog only when a
			// newer version is reported; nothing is shown otherwise.
			final UpdateManager updateManager = new UpdateManager(this, false);
			updateManager.setVersionCheckListener(new UpdateManager.OnVersionCheckComplated() {
				@Override
				public void onVersionChecked(boolean hasNewVersion) {
					if (hasNewVersion) {
						updateManager.showUpdateDialog();
					}
				}
			});
			updateManager.checkVersionAsync();
			break;
		case R.id.myset_out:
			logout();
			break;
		}
	}

	// 退出登录：清除保存的密码，下次启动不再自动登录
	private void logout() {
		UserAccountInfo.getCurrentAccount().setPassword("");
		// The chat session is closed along with clearing the stored password.
		EMChatManager.getInstance().logout();
		Intent intent = new Intent(this, LoginActivity.class);
		// NEW_TASK with CLEAR_TASK removes every activity in the task, so pressing back on the
		// login page cannot return to the logged-in screens.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}
}
