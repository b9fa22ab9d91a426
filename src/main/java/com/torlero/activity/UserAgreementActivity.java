/*
 * Displays the user agreement read by TextFileUtil from user_guide.txt, and closes when the back
 * row is tapped.
 */
package com.torlero.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlero.R;
import com.torlero.util.TextFileUtil;

/**
 * Shows the user agreement text.
 */
public class UserAgreementActivity extends Activity implements View.OnClickListener {
	
	private LinearLayout backRow;
	private TextView agreementView;

	/**
	 * Closes the page when the back row is clicked
	 */
	@Override
	public void onClick(View v) {
		// Only settings_back_row is registered with this listener.
		switch (v.getId()) {
		case R.id.settings_back_row:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Loads the agreement text from user_guide.txt and displays it
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_agreement);
		backRow = (LinearLayout) findViewById(R.id.settings_back_row);
		agreementView = (TextView) findViewById(R.id.user_agreement_content);
		backRow.setOnClickListener(this);
		// The text is read on the main thread during onCreate and set at once.
		String statement = TextFileUtil.read("user_guide.txt");
		agreementView.setText(statement);

	}
}
