/*
 * Shows a fixed layout whose only handled click is the back area, which finishes the activity.
 */
package com.torlero.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.torlero.R;

/**
 * 我的活动
 */
public class MyMeetsActivity extends Activity implements View.OnClickListener{
	private LinearLayout backLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(2130903198);
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Any other clicked id falls through without action.
			case R.id.back_layout:
				finish();
			break;
		}
	}
}
