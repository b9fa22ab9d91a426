/*
 * Stand-in for the Ping++ payment SDK (billing): the payment screen the app starts for a result
 * with the charge JSON in extra "com.pingplusplus.android.PaymentActivity.CHARGE". Nothing is
 * paid here: it answers at once RESULT_OK with pay_result "cancel". Only a test's own call of
 * answerPaidForTest(true) makes it answer "success".
 */
package com.torlero.songdate.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WXPayEntryActivity extends Activity {

	private static volatile boolean paidForTest;

	/** For tests only: whether the next payments answer "success" (true) or "cancel". */
	public static void answerPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("pay_result", paidForTest ? "success" : "cancel");
		setResult(RESULT_OK, data);
		finish();
	}
}
