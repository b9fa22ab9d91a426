/*
 * Shows one page in a WebView with JavaScript on. The tag extra picks which URL extra loads: "1"
 * for detailurl and "2" for image. The close control goes back like the system back key.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.torlero.R;

public class KtvDetailWebActivity extends Activity implements View.OnClickListener {
	private WebView webView;
	private RelativeLayout closeLayout;

	private String detailUrl = "";
	private String imageUrl = "";
	private String tag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ktv_detail_web);
		initViews();
	}

	private void initViews() {
		Intent intent = getIntent();
		detailUrl = intent.getStringExtra("detailurl");
		imageUrl = intent.getStringExtra("image");
		tag = intent.getStringExtra("tag");
		webView = (WebView) findViewById(R.id.ktv_detail_web);
		closeLayout = (RelativeLayout) this.findViewById(R.id.close);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);

		// Any tag other than "1" or "2" leaves the WebView blank.
		if (tag.equals("1")) {
			webView.loadUrl(detailUrl);
		}

		if (tag.equals("2")) {
			webView.loadUrl(imageUrl);

		}
		closeLayout.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			// Takes the same path as the back key, so the screen closes.
			onBackPressed();
			break;

		default:
			break;
		}
	}

}
