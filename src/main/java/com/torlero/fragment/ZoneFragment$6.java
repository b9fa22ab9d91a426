/*
 * Handles the menu for the photo at position: item 0 calls savePhotoAt, item 1 calls
 * downloadPhoto, and item 2 calls openPhotoPager. The dialog closes after any choice.
 */
package com.torlero.fragment;

import android.content.DialogInterface;

/** The dialog button response listener. */
class ZoneFragment$6 implements DialogInterface.OnClickListener {
	final ZoneFragment fragment;
	private final int position;

	ZoneFragment$6(ZoneFragment fragment, int position) {
		this.fragment = fragment;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case 0:
				fragment.savePhotoAt(position);
				break;
			case 1:
				fragment.downloadPhoto(position);
				break;
			case 2:
				fragment.openPhotoPager(position);
				break;
		}
		dialog.dismiss();
	}
}
