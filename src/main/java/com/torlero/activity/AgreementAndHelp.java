/*
 * Shows either the user agreement page or the help page in a WebView. The caller picks which one
 * with an integer put under modeKey in the launching Intent. onCreate looks up the views, sets up
 * the WebView and then calls loadPage, which chooses the URL and the title text. The back image
 * closes the screen.
 */
package com.torlero.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlero.songdate.R;
import com.torlero.util.Constants;

public class AgreementAndHelp extends Activity implements View.OnClickListener {
	/**
	 * Callers put modeUserAgreement or modeHelp under this key. When the extra is missing,
	 * loadPage falls back to the user agreement.
	 */
	public static final String modeKey = "mode_key";
	public static final int modeUserAgreement = 100;
	public static final int modeHelp = 200;
	private static final String logTag = "UserAgreement";
	private static final String userAgreementUrl = Constants.PROTOCOL_PAGE_URL;
	private static final String helpUrl = Constants.FAQ_LIST_URL;
	private ImageView backButton;
	private TextView titleView;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_agreement_and_help_layout);
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		webView = (WebView) findViewById(R.id.web_view);
		webView.setBackgroundColor(0); // 设置背景色0是透明

		webView.setOverScrollMode(2);// 不允许过度滚动
		WebSettings webSettings = webView.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8"); // 设置页面编码
		// loadPage writes to both webView and titleView, so it must run after both have been
		// looked up.
		loadPage();// 载入页面

	}

	private void loadPage() {
		// Any mode other than 100 or 200 loads no page and leaves the title as the layout set it.
		int mode = getIntent().getIntExtra(modeKey, modeUserAgreement);
		if (modeUserAgreement == mode) {
			webView.loadUrl(userAgreementUrl);
			titleView.setText("用户协议");
		} else if (modeHelp == mode) {
			webView.loadUrl(helpUrl);
			titleView.setText("帮助");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
