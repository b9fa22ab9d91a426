/*
 * Closes its dialog and does nothing else, whichever button was pressed.
 */
package com.torlero.fragment;

import android.content.DialogInterface;

/** The dialog button response listener. */
class ZoneFragment$11 implements DialogInterface.OnClickListener {
	final ZoneFragment fragment;
	ZoneFragment$11(ZoneFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
