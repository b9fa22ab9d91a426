/*
 * Shows the user list of the first MyAttention passed in the intent, and a row tap flips that
 * row's checkbox. Back, the title back button and the next button all start ReleaseMeetNext with
 * the same meetNum and seeMeetTag extras and close this screen. The list gets an adapter only when
 * the intent supplies a non-empty list whose first entry has users.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.torlero.R;
import com.torlero.adapter.MeetAttentionAdapter;
import com.torlero.javabeen.MyAttention;
import com.torlero.javabeen.MyUserAtten;
import com.welvelix.service.XmppApplication;

import java.util.ArrayList;
import java.util.List;

public class MeetAttentionMy extends Activity implements View.OnClickListener {

	int attentionCount;
	List<MyAttention> myAttentions;
	private List<MyUserAtten> userAttentions;
	private ListView attentionListView;
	private MeetAttentionAdapter attentionAdapter;

	private LinearLayout nextLayout;
	private ImageView backButton;
	private CheckBox agreeCheckBox;

	private String meetNum;
	String seeMeetTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.available_room_changed);

		initViews();
		attentionListView = (ListView) findViewById(R.id.listview);

		Intent intent = getIntent();
		// Unchecked cast: the "myUserAttens" extra must be a serialized List of MyAttention, or
		// null.
		myAttentions = (List<MyAttention>) intent.getSerializableExtra("myUserAttens");
		meetNum = intent.getStringExtra("meetNum");
		seeMeetTag = intent.getStringExtra("seeMeetTag");

		if (myAttentions != null && !myAttentions.isEmpty()) {
			userAttentions = new ArrayList<MyUserAtten>();
			// Only the first element's list is used. An empty list from the intent leaves
			// the list blank.
			userAttentions = myAttentions.get(0).getUser_attentions();
			if (userAttentions.size() > 0) {
				// With no users the list view keeps no adapter and shows nothing; the click
				// listener below is still attached.
				attentionAdapter = new MeetAttentionAdapter(MeetAttentionMy.this, userAttentions, XmppApplication.displayOptions);
				attentionListView.setAdapter(attentionAdapter);
			}
		}
		attentionListView.setOnItemClickListener(new AttentionItemClickListener(this));

	}



	private void initViews() {
		backButton = (ImageView) findViewById(R.id.title_back);/* 返回按钮 */
		agreeCheckBox = (CheckBox) findViewById(R.id.agreeCheckBox);
		nextLayout = (LinearLayout) findViewById(R.id.nextLayout);/* 跳转下一步的按钮 */

		backButton.setOnClickListener(this);
		nextLayout.setOnClickListener(this);
	}

	/* 返回键监听 */
	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes this screen; the next screen is then started with
		// the same extras as the two buttons.
		super.onBackPressed();
		Intent intent = new Intent(MeetAttentionMy.this ,ReleaseMeetNext.class);
		intent.putExtra("meetNum",meetNum);
		intent.putExtra("seeMeetTag",seeMeetTag);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title back button and the next button do exactly the same thing, so changing the
		// target screen means changing both cases and onBackPressed.
		case R.id.title_back:
			/* 返回按钮 */
			Intent intentback = new Intent(MeetAttentionMy.this ,ReleaseMeetNext.class);
			intentback.putExtra("meetNum",meetNum);
			intentback.putExtra("seeMeetTag",seeMeetTag);
			startActivity(intentback);
			finish();
			break;
		case R.id.nextLayout:
			/* 下一步 */
			Intent intent = new Intent(MeetAttentionMy.this ,ReleaseMeetNext.class);
			intent.putExtra("meetNum",meetNum);
			intent.putExtra("seeMeetTag",seeMeetTag);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * 点一行选中或取消选中这个人
	 */
	static class AttentionItemClickListener implements AdapterView.OnItemClickListener {
		/**
		 * The activity argument is not stored; the listener works only on the clicked row view.
		 */
		AttentionItemClickListener(MeetAttentionMy activity) {
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Each row layout must contain a visitor_check CheckBox; its state is flipped directly
			// on the view.
			CheckBox check = (CheckBox) view.findViewById(R.id.visitor_check);
			check.setChecked(!check.isChecked());
		}
	}
}
