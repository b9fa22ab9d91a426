/*
 * Lets the user report someone by ticking reason boxes and adding an optional description, then
 * posts the report as JSON on a background thread. Each checkbox, and the row around it, feeds
 * onCheckedChanged, which keeps one reason field per box either filled or empty. buildReasons
 * joins the filled fields at submit time. The description is edited in a dialog whose confirm
 * button copies the text into tvDesc, and submitReport reads it from there. ReportSubmitTask runs
 * off the main thread, and ReportHandler turns its result into a toast, finishing the activity on
 * success.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlero.R;
import com.torlero.util.Constants;
import com.torlero.util.PrefsUtil;
import com.torlero.util.ResultTask;
import com.torlero.util.ToastUtil;
import com.torlero.view.AlertDialogBuilder;
import com.torlero.view.DismissListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportActivity extends Activity implements OnClickListener, OnCheckedChangeListener {

	/**
	 * Created during construction on the main thread, so this handler delivers to the main looper
	 * and ReportHandler may touch views and call finish.
	 */
	Handler handler = new ReportHandler(this);
	private ImageView btnBack;
	private TextView btnSubmit;
	private CheckBox checkSexual,checkHarass,checkSpam,checkPolitics,checkProfile;
	private LinearLayout layoutSexual,layoutHarass,layoutSpam,layoutPolitics,layoutProfile;
	/**
	 * Each field holds its reason label while the matching box is checked and "" after the box is
	 * cleared; all start as null, which buildReasons treats the same as empty.
	 */
	private String reasonSexual,reasonHarass,reasonSpam,reasonPolitics,reasonProfile;
	private RelativeLayout layoutDesc;
	private TextView labelDesc;
	/**
	 * Package-private so ReportConfirmListener can write the dialog's text into it; submitReport
	 * sends whatever it shows.
	 */
	TextView tvDesc;
	
	private void initViews() {
		checkSexual = (CheckBox) findViewById(R.id.report_box_sexual);
		checkHarass = (CheckBox) findViewById(R.id.report_box_harass);
		checkSpam = (CheckBox) findViewById(R.id.report_box_spam);
		checkPolitics = (CheckBox) findViewById(R.id.report_box_politics);
		checkProfile = (CheckBox) findViewById(R.id.report_box_profile);
		// All five boxes share this activity as listener, and onCheckedChanged tells them apart by
		// view id.
		checkSexual.setOnCheckedChangeListener(this);
		checkHarass.setOnCheckedChangeListener(this);
		checkSpam.setOnCheckedChangeListener(this);
		checkPolitics.setOnCheckedChangeListener(this);
		checkProfile.setOnCheckedChangeListener(this);
		
		layoutSexual = (LinearLayout) findViewById(R.id.report_layout_sexual);
		layoutHarass = (LinearLayout) findViewById(R.id.report_layout_harass);
		layoutSpam = (LinearLayout) findViewById(R.id.report_layout_spam);
		layoutPolitics = (LinearLayout) findViewById(R.id.report_layout_politics);
		layoutProfile = (LinearLayout) findViewById(R.id.report_layout_profile);
		// Rows are clickable so tapping anywhere on the line toggles its box, not only the small
		// checkbox.
		layoutSexual.setOnClickListener(this);
		layoutHarass.setOnClickListener(this);
		layoutSpam.setOnClickListener(this);
		layoutPolitics.setOnClickListener(this);
		layoutProfile.setOnClickListener(this);
		
		btnSubmit = (TextView) findViewById(R.id.btn_submit_report);
		btnBack = (ImageView) findViewById(R.id.back_layout);
		labelDesc = (TextView) findViewById(R.id.report_desc_label);
		tvDesc = (TextView) findViewById(R.id.report_desc);
		layoutDesc = (RelativeLayout) findViewById(R.id.report_desc_layout);
		
		btnSubmit.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		layoutDesc.setOnClickListener(this);
		
	}
	
	private void showDescDialog(){
		LayoutInflater inflater = LayoutInflater.from(this);
		// No parent is passed because the view is handed to the dialog, which attaches it.
		View view = inflater.inflate(R.layout.dialog_edit_text, null);
		EditText etName = (EditText) view.findViewById(R.id.dialog_edit_text);
		// The current description is copied in before the filter is installed, so the
		// 100-character limit applies only to edits made in the dialog.
		etName.setText(tvDesc.getText().toString());
		etName.setMaxLines(4);
		etName.setMinLines(4);
		etName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
		new AlertDialogBuilder(this)
				.setTitle("补充说明")
				.setView(view)
				.setPositiveButton("确定", new ReportConfirmListener(ReportActivity.this, etName))
				.setNegativeButton("取消", new ReportCancelListener(ReportActivity.this)).show();
	}

	/**
	 * Concatenates the filled reasons in a fixed order; each of the first four gets a trailing ";"
	 * and the profile reason gets none. Example: sexual and profile checked gives "色情;资料不当", spam
	 * alone gives "垃圾广告;", and nothing checked gives "".
	 */
	private String buildReasons() {
		String sex = "";
		String harass = "";
		String spam = "";
		String politics = "";
		String profile = "";
		String reasons = "";
		if (!TextUtils.isEmpty(reasonSexual)) {
			sex = reasonSexual + ";";
		}
		if (!TextUtils.isEmpty(reasonHarass)) {
			harass = reasonHarass + ";";
		}
		if (!TextUtils.isEmpty(reasonSpam)) {
			spam = reasonSpam + ";";
		}
		if (!TextUtils.isEmpty(reasonPolitics)) {
			politics = reasonPolitics + ";";
		}
		if (!TextUtils.isEmpty(reasonProfile)) {
			profile = reasonProfile;
		}
		reasons = sex + harass + spam + politics + profile;

		return reasons;
	}

	private void submitReport() {
		String userId = PrefsUtil.getString(ReportActivity.this, "userId");
		// Without these extras the ids fall back to 2 and 1.
		int toId = this.getIntent().getIntExtra("informed_id", 2);
		int type = this.getIntent().getIntExtra("inform_type", 1);
		String value = buildReasons();
		String desc = tvDesc.getText().toString();
		JSONObject sendObject = new JSONObject();
		// Builds {"inform_info": {...}} with the reasons string, the description, the reporter id
		// from preferences, and the target id and type from the intent.
		try {
			JSONObject informObject = new JSONObject();
			informObject.put("inform_item", value);
			informObject.put("inform_desc", desc);
			informObject.put("inform_user_id", userId);
			informObject.put("informed_id", toId);
			informObject.put("inform_type", type);

			sendObject.put("inform_info", informObject);
		} catch (JSONException e) {
			// On a JSONException the error is only logged, and whatever sendObject holds so far is
			// still submitted.
			e.printStackTrace();
			Log.e("ReportActivity", "submitAction : e=" + e);
		}
		// The network call runs on its own thread, and the outcome comes back through handler.
		new Thread(new ReportSubmitTask(this, sendObject)).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features have to be requested before
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_report);
		initViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit_report:
			submitReport();
			break;
		case R.id.back_layout:
			finish();
			break;
		// setChecked changes the state here, so it fires onCheckedChanged and the reason fields
		// update exactly as they do for a direct tap on the box.
		case R.id.report_layout_sexual:
			if (checkSexual.isChecked()) {
				checkSexual.setChecked(false);
			} else {
				checkSexual.setChecked(true);
			}
			break;
		case R.id.report_layout_harass:
			if (checkHarass.isChecked()) {
				checkHarass.setChecked(false);
			} else {
				checkHarass.setChecked(true);
			}
			break;
		case R.id.report_layout_spam:
			if (checkSpam.isChecked()) {
				checkSpam.setChecked(false);
			} else {
				checkSpam.setChecked(true);
			}
			break;
		case R.id.report_layout_politics:
			if (checkPolitics.isChecked()) {
				checkPolitics.setChecked(false);
			} else {
				checkPolitics.setChecked(true);
			}
			break;
		case R.id.report_layout_profile:
			if (checkProfile.isChecked()) {
				checkProfile.setChecked(false);
			} else {
				checkProfile.setChecked(true);
			}
			break;
		case R.id.report_desc_layout:
			showDescDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The labels set here are the exact strings submitted in inform_item.
		switch (buttonView.getId()) {
		case R.id.report_box_sexual:
			if (isChecked) {
				reasonSexual = "色情";
			} else {
				reasonSexual = "";
			}
			break;
		case R.id.report_box_harass:
			if (isChecked) {
				reasonHarass = "骚扰信息";
			} else {
				reasonHarass = "";
			}
			break;
		case R.id.report_box_spam:
			if (isChecked) {
				reasonSpam = "垃圾广告";
			} else {
				reasonSpam = "";
			}
			break;
		case R.id.report_box_politics:
			if (isChecked) {
				reasonPolitics = "政治";
			}else {
				reasonPolitics = "";
			}
			break;
		case R.id.report_box_profile:
			if (isChecked) {
				reasonProfile = "资料不当";
			} else {
				reasonProfile = "";
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 1: 举报已提交，关闭页面；0: 显示 msg.obj 中的失败原因
	 */
	static class ReportHandler extends Handler {
		private final ReportActivity activity;

		ReportHandler(ReportActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Only what == 1 counts as success; for any other value msg.obj must be non-null,
			// because its text becomes the toast.
			if (msg.what == 1) {
				ToastUtil.makeText(activity, "举报成功", Toast.LENGTH_SHORT).show();
				activity.finish();
			} else {
				ToastUtil.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 把举报提交到 INFORM_A_USER_URL，结果交给 handler
	 */
	static class ReportSubmitTask extends ResultTask {
		ReportSubmitTask(ReportActivity activity, JSONObject json) {
			// The 1 and 0 passed here match the what values ReportHandler distinguishes. The
			// activity's handler already exists because it is a field initializer.
			super(Constants.INFORM_A_USER_URL, json, activity.handler, 1, 0, "举报失败");
		}
	}

	/**
	 * 把对话框中输入的说明显示到页面上
	 */
	static class ReportConfirmListener implements DialogInterface.OnClickListener {
		private final ReportActivity activity;
		private final EditText editText;

		ReportConfirmListener(ReportActivity activity, EditText editText) {
			this.activity = activity;
			this.editText = editText;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only this confirm button writes to tvDesc.
			activity.tvDesc.setText(editText.getText().toString());
			dialog.dismiss();
		}
	}

	static class ReportCancelListener extends DismissListener {
		ReportCancelListener(ReportActivity activity) {
		}
	}
}
