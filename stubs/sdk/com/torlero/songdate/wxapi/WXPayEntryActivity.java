/*
 * Stand-in for the Ping++ payment SDK (billing): the payment screen the app starts for a result
 * with the charge JSON in extra "com.pingplusplus.android.PaymentActivity.CHARGE". Nothing is
 * paid here: it answers at once RESULT_OK with pay_result "cancel". Only a test's own call of
 * answerPaidForTest(true) makes it answer "success"; it then also sends the app's server the
 * event Ping++ sends it for a paid charge ("charge.succeeded" to its webhook, /singserver/ping/webhooks).
 */
package com.torlero.songdate.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torlero.util.Constants;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class WXPayEntryActivity extends Activity {

	private static volatile boolean paidForTest;

	/** For tests only: whether the next payments answer "success" (true) or "cancel". */
	public static void answerPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (paidForTest) {
			notifyPaid(getIntent().getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE"));
		}
		Intent data = new Intent();
		// This stub only ever answers "success" or "cancel". The Ping++ SDK can also answer "fail"
		// and "invalid", which never come back here.
		data.putExtra("pay_result", paidForTest ? "success" : "cancel");
		setResult(RESULT_OK, data);
		finish();
	}

	private static void notifyPaid(String charge) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(Constants.SING_SERVER_URL + "/ping/webhooks").openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(("{\"type\":\"charge.succeeded\",\"data\":{\"object\":" + charge + "}}").getBytes(StandardCharsets.UTF_8));
			}
			connection.getResponseCode();
			connection.disconnect();
		} catch (Exception e) {
			throw new IllegalStateException("the payment cannot be reported to the server", e);
		}
	}
}
