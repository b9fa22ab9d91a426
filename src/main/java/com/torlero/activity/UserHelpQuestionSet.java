/*
 * Shows a help or info web page chosen by the intent's "tag" extra, with a back button that acts
 * like the system back key. Tags 1, 2 and 4 load the FAQ list, 3 the site home and 6 its forum, 5
 * the protocol list and 7 the protocol page. Only 3 and 7 change the title text.
 */
package com.torlero.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlero.songdate.R;
import com.torlero.util.Constants;

public class UserHelpQuestionSet extends Activity implements View.OnClickListener{
    private LinearLayout mBackButton;
    private WebView mWebView;
    private TextView mTitleView;
    private String mTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.userset_help_question);
        initViews();
    }

    private void initViews(){
        mBackButton = (LinearLayout) this.findViewById(R.id.helpset_back);
        mWebView = (WebView) this.findViewById(R.id.question_webview);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mTitleView= (TextView) this.findViewById(R.id.hele_title);
        mBackButton.setOnClickListener(this);
        // The extra must be present, since equals is called on it directly; a tag outside 1 to 7
        // leaves the page blank.
        mTag = getIntent().getStringExtra("tag");
        if (mTag.equals("1")) {
			mWebView.loadUrl(Constants.FAQ_LIST_URL);
		}else if (mTag.equals("2")) {
			mWebView.loadUrl(Constants.FAQ_LIST_URL);
		}else if (mTag.equals("3")) {
        	mTitleView.setText("约歌官网");
			mWebView.loadUrl("http://www.appsite.example/");
		}else if (mTag.equals("4")) {
			mWebView.loadUrl(Constants.FAQ_LIST_URL);
		}else if (mTag.equals("5")) {
			mWebView.loadUrl(Constants.PROTOCOL_LIST_URL);
		}else if (mTag.equals("6")) {
			mWebView.loadUrl("http://www.appsite.example/bbs/forum.php");
		}else if (mTag.equals("7")) {
        	mTitleView.setText("用户协议");
			mWebView.loadUrl(Constants.PROTOCOL_PAGE_URL);
		}
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.helpset_back:
                this.onBackPressed();
                break;
            default:
                break;
        }
    }
}
