/*
 * Shown after a meet is published. The share button hands this activity to ShareUtils.init, and
 * the skip button just closes the page without returning any result to the caller.
 */
package com.torlero.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.torlero.songdate.R;
import com.torlero.util.ShareUtils;

/**
 * 发布成功页面（没有选择技能时，ReleaseMeetNext打开）：分享约局或关闭
 */
public class ReleaseSuccessSkillness extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.release_meets_finish_skillness);
		findViewById(R.id.share_meet).setOnClickListener(this);
		findViewById(R.id.skip_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_meet:
			// Sharing leaves this page open; only skip closes it.
			ShareUtils.init(this);
			break;
		case R.id.skip_button:
			finish();
			break;
		}
	}
}
