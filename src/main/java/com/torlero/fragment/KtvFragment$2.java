package com.torlero.fragment;

import android.view.View;

class KtvFragment$2 implements View.OnClickListener {
	final KtvFragment fragment;

	KtvFragment$2(KtvFragment fragment) {
		this.fragment = fragment;
	}


@Override
	public void onClick(View view) {
		// The tag is the ad's position in ads, set in setupAdViews.
		int index = (Integer) view.getTag();
	}
}
