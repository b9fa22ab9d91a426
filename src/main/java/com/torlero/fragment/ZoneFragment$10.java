/*
 * Handles the photo source dialog: choice 0 picks from the gallery and choice 1 takes a new photo.
 */
package com.torlero.fragment;

import android.content.DialogInterface;

/** The dialog button response listener. */
class ZoneFragment$10 implements DialogInterface.OnClickListener {
	final ZoneFragment fragment;
	ZoneFragment$10(ZoneFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case 0:
				fragment.pickPhotoFromGallery();
				break;
			case 1:
				fragment.takePhoto();
				break;
		}
		// Called outside the switch, so any other index still closes the dialog.
		dialog.dismiss();
	}
}
