/*
 * Offers shortcuts to the meet lists. The three list buttons each start GetMeetsActivity with a
 * meet tag and the current account's user id. The manage button opens a dialog whose three entries
 * start MyCreateMeet, GetMeetsActivity for joined meets, or MyMeetsActivity.
 */
package com.torlero.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torlero.R;
import com.torlero.account.UserAccountInfo;
import com.torlero.view.AlertDialogBuilder;

//全部企约->管理

public class MeetsManagerActivity extends Activity implements View.OnClickListener{
	
	private Button allMeetsButton,joinedMeetsButton,createdMeetsButton,
					optionsButton;
	private LinearLayout backLayout;
	Context context;

	  private void showOptionsDialog(){
		  final String[] items={this.getString(R.string.meet_attention_create_meet)
				  ,this.getString(R.string.meet_attention_joined_meet)
				  ,this.getString(R.string.meet_attention_atten_meet)};
		  // The same logo serves as the icon for all three entries.
		  int[] icons={R.drawable.torlero_logo
				  ,R.drawable.torlero_logo
				  ,R.drawable.torlero_logo};
			// The builder gets the activity held in the context field, which onCreate sets before
			// any click can arrive.
			AlertDialogBuilder builder = new AlertDialogBuilder(context);
			builder.setTitle(R.string.meet_manager);
			builder.setItems(2,items,icons,new AlertDialogBuilder.OnAlertSelectId() {
				@Override
				public void onClick(AlertDialog dialog, int selectId) {
					// selectId 0 and 1 pick the first two entries. Every other id, the third entry
					// included, falls through to MyMeetsActivity.
					if(selectId==0){
						Intent intent = new Intent(context,MyCreateMeet.class);
						startActivity(intent);						
					}else if(selectId==1){
						Intent intent = new Intent(context,GetMeetsActivity.class);
						// This entry uses the EXTRA_MEET_TAG and TAG_JOINED constants, while the
						// joined button below sends the literal key "meetTag" with "2".
						intent.putExtra(GetMeetsActivity.EXTRA_MEET_TAG, GetMeetsActivity.TAG_JOINED);
						intent.putExtra(GetMeetsActivity.EXTRA_USER_ID, UserAccountInfo.getCurrentAccount().getUserId());
						startActivity(intent);
					}else{	
						Intent intent = new Intent(context,MyMeetsActivity.class);
						startActivity(intent);	
					}
				}
			});
			builder.create().show();   
	    }
    	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtnId: // 返回
			MeetsManagerActivity.this.finish();
			break;

		// The meetTag value tells GetMeetsActivity which list to show: "6" all, "2" joined, "1"
		// created.
		case R.id.allMeetsBtn: // 全部企约
			Intent all_meet = new Intent(context, GetMeetsActivity.class);
			all_meet.putExtra("meetTag", GetMeetsActivity.TAG_ALL);
			// The user id is read from UserAccountInfo at tap time, so it follows whichever
			// account is current then.
			all_meet.putExtra(GetMeetsActivity.EXTRA_USER_ID, UserAccountInfo.getCurrentAccount().getUserId());
			startActivity(all_meet);
			break;
		case R.id.joinedMeetsBtn: // 已参加
			Intent join_meet = new Intent(context, GetMeetsActivity.class);
			join_meet.putExtra("meetTag", "2");
			join_meet.putExtra(GetMeetsActivity.EXTRA_USER_ID, UserAccountInfo.getCurrentAccount().getUserId());
			startActivity(join_meet);
			break;
		case R.id.createdMeetsBtn: // 已创建
			Intent create_meet = new Intent(context, GetMeetsActivity.class);
			create_meet.putExtra("meetTag", GetMeetsActivity.TAG_INITIATED);
			create_meet.putExtra(GetMeetsActivity.EXTRA_USER_ID, UserAccountInfo.getCurrentAccount().getUserId());
			startActivity(create_meet);
			break;

		case R.id.manageBtn:// 管理
			showOptionsDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.actionbar);
		
		// This is set before the listeners are attached, since the click handlers and the dialog
		// build their intents from it.
		context = this;

		allMeetsButton = (Button) findViewById(R.id.allMeetsBtn);
		joinedMeetsButton = (Button) findViewById(R.id.joinedMeetsBtn);
		createdMeetsButton = (Button) findViewById(R.id.createdMeetsBtn);
		optionsButton = (Button) findViewById(R.id.manageBtn);
		backLayout = (LinearLayout) findViewById(R.id.leftBtnId);

		allMeetsButton.setOnClickListener(this);
		joinedMeetsButton.setOnClickListener(this);
		createdMeetsButton.setOnClickListener(this);
		optionsButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
	}
}
