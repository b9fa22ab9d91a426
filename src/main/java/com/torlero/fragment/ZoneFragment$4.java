/*
 * Opens the SocialAccountSetInfo screen when the attached view is clicked, building the intent
 * from the fragment's context field and starting it through the fragment.
 */
package com.torlero.fragment;

import android.content.Intent;
import android.view.View;

import com.torlero.activity.SocialAccountSetInfo;

/** The click listener that opens SocialAccountSetInfo. */
class ZoneFragment$4 implements View.OnClickListener {
	final ZoneFragment fragment;

	ZoneFragment$4(ZoneFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		//跳转到设置界面
		Intent intent = new Intent(fragment.context, SocialAccountSetInfo.class);
		fragment.startActivity(intent);
	}
}
