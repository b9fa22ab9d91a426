/*
 * Shows the help settings screen with a back row and three option rows, and registers this
 * activity as the click listener for all four. Clicking back behaves like the system back key.
 * Each option row opens UserHelpQuestionSet with a different string "tag" extra ("1", "2" or "3"),
 * so one screen serves all three entries.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torlero.songdate.R;

public class UserHelpSet extends Activity implements OnClickListener {
	private LinearLayout backLayout;
	private RelativeLayout questionLayout;
	private RelativeLayout upgradeLayout;
	private RelativeLayout webLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, otherwise the framework
		// throws an AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.userset_help);
		backLayout=(LinearLayout)findViewById(R.id.helpset_back);
		questionLayout=(RelativeLayout)findViewById(R.id.help_question);
		upgradeLayout=(RelativeLayout)findViewById(R.id.help_upgrade);
		webLayout=(RelativeLayout)findViewById(R.id.help_web);
		
		backLayout.setOnClickListener(this);
		questionLayout.setOnClickListener(this);
		upgradeLayout.setOnClickListener(this);
		webLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
        Intent intent = null;
		// Dispatches on the clicked view's id; any id not listed here is ignored.
		switch (v.getId()) {
		case R.id.helpset_back:
			this.onBackPressed();
			break;
		case R.id.help_question:	
			  intent = new Intent(UserHelpSet.this, UserHelpQuestionSet.class);  
			  intent.putExtra("tag", "1");
			  startActivity(intent);
			break;
		case R.id.help_upgrade:
			  intent = new Intent(UserHelpSet.this, UserHelpQuestionSet.class);  
			  intent.putExtra("tag", "2");
			  startActivity(intent);
			break;
		case R.id.help_web:
			  intent = new Intent(UserHelpSet.this, UserHelpQuestionSet.class);  
			  intent.putExtra("tag", "3");
			  startActivity(intent);
			break;
		default:
			break;
		}
	}

}
