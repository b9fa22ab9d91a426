/*
 * Calls requestOrderDetails with the stored params on whichever thread runs this runnable.
 */
package com.torlero.fragment;

import org.json.JSONObject;

/** The runnable for loading the order details. */
class ZoneFragment$20 implements Runnable {
	final ZoneFragment fragment;
	private final JSONObject params;

	ZoneFragment$20(ZoneFragment fragment, JSONObject params) {
		this.fragment = fragment;
		this.params = params;
	}

	@Override
	public void run() {
		fragment.requestOrderDetails(params);
	}
}
