/*
 * Closes its dialog and does nothing else, whichever button was pressed.
 */
package com.torlero.fragment;

import android.content.DialogInterface;

/** The dialog button response listener. */
class ZoneFragment$14 implements DialogInterface.OnClickListener {
	final ZoneFragment fragment;
	ZoneFragment$14(ZoneFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
