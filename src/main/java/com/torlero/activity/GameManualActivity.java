/*
 * Shows, in a full-screen WebView with no title bar, the HTML text passed in the launching intent
 * under manual_html_key.
 */
package com.torlero.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.torlero.R;

/**
 * 游戏说明：显示游戏的 HTML（manual_html_key）
 */
public class GameManualActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.game_manual);
        WebView webView = (WebView) findViewById(R.id.manual_web);
        // The HTML is handed over as a string with a null base URL, so the page is rendered from
        // memory instead of being fetched from a URL.
        webView.loadDataWithBaseURL(null, getIntent().getStringExtra("manual_html_key"), "text/html", "utf-8", null);
    }
}
