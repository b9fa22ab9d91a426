/*
 * Shows two buttons that both open UserMeAttention and tell it which one was pressed through the
 * tag extra.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.torlero.R;

public class CommonManagerActivity extends Activity implements OnClickListener {
	private Button firstButton, secondButton;
	private Context context;
	

	@Override
	public void onClick(View v) {
		// The intent is built before the switch so both buttons share one launch: "1" for the
		// first button, "2" for the second, and any other id would launch with no tag.
		Intent intent = new Intent(context, UserMeAttention.class);
		switch (v.getId()) {

		case R.id.actCommonManager_fir_btn:
			intent.putExtra("tag", "1");
			break;
		case R.id.actCommonManager_sec_btn:
			intent.putExtra("tag", "2");
			break;

		default:
			break;
		}
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_commonmanager);
		context = this;
		firstButton = (Button) findViewById(R.id.actCommonManager_fir_btn);
		secondButton = (Button) findViewById(R.id.actCommonManager_sec_btn);
		firstButton.setOnClickListener(this);
		secondButton.setOnClickListener(this);
	}

}
