/*
 * Shows the signed-in user's nickname, password, birthday and phone number from preferences, and
 * lets the user change the first three. Each row opens a dialog or date picker. Its confirm builds
 * a {"user_info":{...}} body with the stored userId and posts it on a background thread through an
 * AccountUpdateTask. UserAccountsHandler receives the outcome on the main thread and, on success,
 * reads the value back from the same input view or birthdayText, shows it and saves it in
 * preferences. Those inputs must still hold the submitted value when the reply arrives.
 */
package com.torlero.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlero.R;
import com.torlero.util.Constants;
import com.torlero.util.CryptUtil;
import com.torlero.util.PrefsUtil;
import com.torlero.util.ResultTask;
import com.torlero.util.ToastUtil;
import com.torlero.view.DismissListener;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User account settings: editing of nickname, password and birthday.
 */
public class UserAccountsSet extends Activity implements View.OnClickListener {
	TextView nicknameView;
	EditText nicknameInput;
	TextView passwordView;
	TextView birthdayView;
	/**
	 * Plain password from preferences; the old-password check compares against it, and a
	 * successful change replaces it.
	 */
	String password;
	/**
	 * Created with the activity so the tasks post their results to the main thread.
	 */
	Handler handler = new UserAccountsHandler(this);
	private String birthday;
	String userId;
	/**
	 * Last picked date as text; it is submitted and, on success, shown and saved.
	 */
	String birthdayText;
	private LinearLayout nicknameRow;
	private LinearLayout passwordRow;
	private LinearLayout birthdayRow;
	private TextView phoneView;
	/**
	 * Set to the current time in onCreate, so the date picker opens on today rather than on the
	 * stored birthday.
	 */
	private Calendar calendar;
	private String phoneNumber;
	private String nickname;
	private ImageView backIcon;
	private EditText oldPasswordInput;
	/**
	 * Read again by the handler after a successful change, so it must still hold the submitted
	 * text.
	 */
	EditText newPasswordInput;
	private EditText confirmPasswordInput;



	/**
	 *  得到控件对象、设置监听事件、并为控件动态赋值
	 */
	@SuppressLint("WrongViewCast")
	private void loadUserInfo() {

		// Each value falls back to the field's current value, which is null on the first load.
		password = PrefsUtil.getStringOrDefault(this, "password", password);
		nickname = PrefsUtil.getStringOrDefault(this, "userNickName", nickname);
		phoneNumber = PrefsUtil.getStringOrDefault(this, "phoneNumber", phoneNumber);
		birthday = PrefsUtil.getStringOrDefault(this, "userBirthDay", birthday);
		userId = PrefsUtil.getStringOrDefault(this, "userId", userId);

		nicknameRow = (LinearLayout) findViewById(R.id.user_account_nickname_row);
		passwordRow = (LinearLayout) findViewById(R.id.user_account_password_row);
		birthdayRow = (LinearLayout) findViewById(R.id.user_account_birthday_row);
		nicknameView = (TextView) findViewById(R.id.user_account_nickname);
		passwordView = (TextView) findViewById(R.id.user_account_password);
		birthdayView = (TextView) findViewById(R.id.user_account_birthday);
		phoneView = (TextView) findViewById(R.id.user_account_phone_number);
		backIcon = (ImageView) findViewById(R.id.user_account_back_icon);
		
		nicknameView.setText(nickname);
		// The stored plain password is displayed as it is.
		passwordView.setText(password);
		birthdayView.setText(birthday);
		phoneView.setText(phoneNumber);
	
		nicknameRow.setOnClickListener(this);
		passwordRow.setOnClickListener(this);
		birthdayRow.setOnClickListener(this);
		backIcon.setOnClickListener(this);
	}

	/**
	 * 显示昵称修改对话框，并获取输入的昵称
	 */
	private void showNicknameDialog() {
		// nicknameInput is kept as a field because the confirm listener and the handler both read
		// it.
		View view = LayoutInflater.from(this).inflate(R.layout.change_nick_name, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		nicknameInput = (EditText) view.findViewById(R.id.input_new_nickName);
		builder.setPositiveButton("确认", new NicknameConfirmListener(this));

		builder.setNegativeButton("取消", new NicknameCancelListener(this));
		builder.create().show();
	}

	/**
	 * 显示密码修改对话框。并获取 “原密码”、“新密码” “再次输入新密码”
	 */
	private void showPasswordDialog() {
		// The three inputs are kept as fields so validateAndChangePassword, submitPasswordChange
		// and the handler can read them after the button is pressed.
		View view = LayoutInflater.from(this).inflate(R.layout.reset_password, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		oldPasswordInput = (EditText) view.findViewById(R.id.user_old_pwd_input);
		newPasswordInput = (EditText) view.findViewById(R.id.user_new_pwd_input);
		confirmPasswordInput = (EditText) view.findViewById(R.id.user_confirm_pwd_input);
		builder.setPositiveButton("确认", new PasswordConfirmListener(this));
		builder.setNegativeButton("取消", new PasswordCancelListener(this));
		builder.create().show();
	}

	

	private void showBirthdayPicker() {
		// Calendar.MONTH is zero-based, the same as the picker's month argument, so it is passed
		// through unchanged.
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog dataPicker = new DatePickerDialog(UserAccountsSet.this, new BirthdayPickListener(this), year, month, dayOfMonth);
		dataPicker.show();
	}

	/**
	 * Sends birthdayText with the stored userId; the reply arrives as MSG_BIRTHDAY_CHANGED.
	 */
	final void submitBirthday() {
		JSONObject content = new JSONObject();
		try {
			JSONObject userInfo = new JSONObject();
			userInfo.put("user_id", userId);
			userInfo.put("user_birthday", birthdayText);
			content.put("user_info", userInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new Thread(new BirthdayUpdateTask(this, content)).start();
	}

	/**
	 * 进行密码修改操作
	 */
	private void submitPasswordChange() {
		// The old and new passwords are both encrypted before sending; the reply arrives as
		// MSG_PASSWORD_CHANGED.
		JSONObject content = new JSONObject();
		try {
			JSONObject userInfo = new JSONObject();
			String password = CryptUtil.encrypt(newPasswordInput.getText().toString());
			userInfo.put("user_id", userId);
			userInfo.put("user_old_password", CryptUtil.encrypt(oldPasswordInput.getText().toString()));
			userInfo.put("user_new_password", password);
			content.put("user_info", userInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		new Thread(new PasswordChangeTask(this, content)).start();
	}

	/**
	 * 对密码进行验证
	 */
	final void validateAndChangePassword() {

		// The checks run in order and stop at the first failure, each with its own toast. First
		// comes an empty old password, then an old password unequal to the stored one, then an
		// empty new password, then a new password shorter than 6 or longer than 12, then a
		// mismatched confirmation. For example, "abc12" has length 5 and gets "新密码为6-12位"; lengths
		// 6 to 12 pass.
		if (oldPasswordInput.getText().toString().length() <= 0) {
			ToastUtil.makeText(this, "旧密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (!oldPasswordInput.getText().toString().equals(password)) {
			ToastUtil.makeText(this, "旧密码输入有误", Toast.LENGTH_SHORT).show();
		} else if (newPasswordInput.getText().toString().length() <= 0) {

			ToastUtil.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (newPasswordInput.getText().toString().length() > 0 && newPasswordInput.getText().toString().length() < 6) {

			ToastUtil.makeText(this, "新密码为6-12位", Toast.LENGTH_SHORT).show();
		} else if (newPasswordInput.getText().toString().length() > 12) {
			ToastUtil.makeText(this, "新密码为6-12位", Toast.LENGTH_SHORT).show();
		} else if (!newPasswordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {

			ToastUtil.makeText(this, "输入新密码不一致", Toast.LENGTH_SHORT).show();
		} else {
			submitPasswordChange();
		}
	}
	/**
	 * 当空间被点击，实现事件监听处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_account_back_icon:
			onBackPressed();
			break;
		case R.id.user_account_nickname_row:
			showNicknameDialog();
			break;
		case R.id.user_account_password_row:
			showPasswordDialog();
			break;
		case R.id.user_account_birthday_row:
			showBirthdayPicker();
			break;
		default:
			break;
		}

	}
	/**
	 * 进行页面初始化和对象创建
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_account_set);
		// calendar must exist before any click on the birthday row reaches showBirthdayPicker.
		calendar = Calendar.getInstance();
		loadUserInfo();
	}

	/**
	 * 修改的结果：成功时显示并保存新的值，失败时提示服务器的信息
	 */
	static class UserAccountsHandler extends Handler {
		/**
		 * AccountUpdateTask reports every failure under MSG_FAILED, with the text to show in obj.
		 */
		static final int MSG_FAILED = 0;
		static final int MSG_NICKNAME_CHANGED = 1;
		static final int MSG_PASSWORD_CHANGED = 2;
		static final int MSG_BIRTHDAY_CHANGED = 3;
		private final UserAccountsSet activity;

		UserAccountsHandler(UserAccountsSet activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_NICKNAME_CHANGED:
				// Reads the dialog's input again rather than a saved copy of the submitted
				// nickname.
				String nickname = activity.nicknameInput.getText().toString();
				activity.nicknameView.setText(nickname);
				PrefsUtil.putString(activity, "userNickName", nickname);
				ToastUtil.makeText(activity, "昵称修改成功", Toast.LENGTH_SHORT).show();
				break;
			case MSG_PASSWORD_CHANGED:
				// 下次自动登录用新密码
				activity.password = activity.newPasswordInput.getText().toString();
				activity.passwordView.setText(activity.password);
				PrefsUtil.putString(activity, "password", activity.password);
				ToastUtil.makeText(activity, "密码修改成功", Toast.LENGTH_SHORT).show();
				break;
			case MSG_BIRTHDAY_CHANGED:
				// A birthday change shows no toast; only the label and the preference change.
				activity.birthdayView.setText(activity.birthdayText);
				PrefsUtil.putString(activity, "userBirthDay", activity.birthdayText);
				break;
			default:
				ToastUtil.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	/**
	 * 把修改提交到 url；ret_code 为 "0" 时发出 what，否则发出失败的信息
	 */
	static class AccountUpdateTask extends ResultTask {
		AccountUpdateTask(UserAccountsSet activity, String url, JSONObject content, int what) {
			super(url, content, activity.handler, what, UserAccountsHandler.MSG_FAILED, "修改失败");
		}
	}

	static class PasswordChangeTask extends AccountUpdateTask {
		PasswordChangeTask(UserAccountsSet activity, JSONObject content) {
			super(activity, Constants.CHANGE_PWD_BY_PWD_URL, content, UserAccountsHandler.MSG_PASSWORD_CHANGED);
		}
	}

	static class BirthdayUpdateTask extends AccountUpdateTask {
		BirthdayUpdateTask(UserAccountsSet activity, JSONObject content) {
			super(activity, Constants.SET_USER_BIRTHDAY_URL, content, UserAccountsHandler.MSG_BIRTHDAY_CHANGED);
		}
	}

	/**
	 * 提交输入的昵称
	 */
	static class NicknameConfirmListener implements DialogInterface.OnClickListener {
		private final UserAccountsSet activity;

		NicknameConfirmListener(UserAccountsSet activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			String nickname = activity.nicknameInput.getText().toString();
			// An empty nickname shows a toast and sends no request.
			if (TextUtils.isEmpty(nickname)) {
				ToastUtil.makeText(activity, "昵称不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			JSONObject content = new JSONObject();
			try {
				JSONObject userInfo = new JSONObject();
				userInfo.put("user_id", activity.userId);
				userInfo.put("user_nickname", nickname);
				content.put("user_info", userInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Nickname changes use AccountUpdateTask directly with the nickname url.
			new Thread(new AccountUpdateTask(activity, Constants.SET_USER_NICKNAME_URL, content,
					UserAccountsHandler.MSG_NICKNAME_CHANGED)).start();
		}
	}

	static class NicknameCancelListener extends DismissListener {
		NicknameCancelListener(UserAccountsSet activity) {
		}
	}

	static class PasswordConfirmListener implements DialogInterface.OnClickListener {
		private final UserAccountsSet activity;

		PasswordConfirmListener(UserAccountsSet activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Validation runs only after the dialog button is pressed; failures only show a toast.
			activity.validateAndChangePassword();
		}
	}

	static class PasswordCancelListener extends NicknameCancelListener {
		PasswordCancelListener(UserAccountsSet activity) {
			super(activity);
		}
	}

	/**
	 * 选好的日期（yyyy-MM-dd）作为新的生日提交
	 */
	static class BirthdayPickListener implements DatePickerDialog.OnDateSetListener {
		private final UserAccountsSet activity;

		BirthdayPickListener(UserAccountsSet activity) {
			this.activity = activity;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// monthOfYear is zero-based, so 1 is added, and %02d pads; for example, monthOfYear 0
			// and day 7 end the text with "-01-07".
			activity.birthdayText = String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
			activity.submitBirthday();
		}
	}

}
