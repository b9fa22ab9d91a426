/*
 * Routes taps on the photo grid: a slot whose URL is empty or the "add_photo" marker opens the
 * photo source chooser, and any other slot opens the menu for that photo.
 */
package com.torlero.fragment;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

/** The listener for photo item clicks. */
class ZoneFragment$1 implements AdapterView.OnItemClickListener {
	final ZoneFragment fragment;
	ZoneFragment$1(ZoneFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		String imageUrl = fragment.photoUrls.get(position);
		Log.e("onItemClick", " avatar=" + imageUrl);
		// The literal "add_photo" marks a slot that has no photo yet, so it is handled the same
		// way as an empty URL.
		if (fragment.photoUrls.size() <= position || TextUtils.isEmpty(imageUrl) || imageUrl.equals("add_photo")) {
			fragment.showPhotoSourceChooser(position);
		} else
			fragment.showPhotoMenu(position);
	}
}
