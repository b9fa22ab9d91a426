/*
 * Edits a meet's name and description, both prefilled from the starting intent. validateAndSubmit
 * checks the two fields and starts UpdateMeetTask on a new thread. It then shows a success toast
 * without waiting for the server, broadcasts the "updateMeet" action and opens the next screen
 * chosen by updateMeetTag.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torlero.R;
import com.torlero.util.Constants;
import com.torlero.util.HttpPostJson;
import com.torlero.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

//企约主题更新

public class MeetUpdateActivity extends Activity{
	
	private EditText meetNameEdit , meetDescEdit;
	private Button submitButton;
	private LinearLayout cancelLayout;
	
	/**
	 * meetName and meetDesc only prefill the edit fields; the values submitted are read from the
	 * fields.
	 */
	private String meetId,meetName,meetDesc,updateMeetTag;
	
	private void updateMeetInfo(){
		JSONObject meetInfoObj  = new JSONObject();
		try {
			JSONObject obj = new JSONObject();
			obj.put("meet_id", meetId);
			obj.put("meet_name", meetNameEdit.getText().toString());
			obj.put("meet_desc",meetDescEdit.getText().toString());
			meetInfoObj.put("meet_info", obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		new Thread(new UpdateMeetTask(this, meetInfoObj)).start();
	}
	
	final void validateAndSubmit(){
		String nickName = meetNameEdit.getText().toString();
	     // Lengths are counted on the raw text, without trimming. A name of 1 to 20 characters
	     // passes, while a 21-character name stops here with a toast and nothing is sent.
	     if(nickName.length()<=0){
	      ToastUtil.show(this,R.drawable.notification,"主题不能为空");
	      return;
	     }else if(nickName.length()>20){
	      ToastUtil.show(this,R.drawable.notification,"主题最多为20字");
	      return;
	     }
	     
	     String realName = meetDescEdit.getText().toString();
	     // The description follows the same rule with a limit of 150 characters.
	     if(realName.length()<=0){
	      ToastUtil.show(this,R.drawable.notification,"说明不能为空");
	      return;
	     }else if(realName.length()>150){
	      ToastUtil.show(this,R.drawable.notification,"说明不能最多为150字");
	      return;
	     }
	     
	     updateMeetInfo();
	     Toast.makeText(MeetUpdateActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
	     // The same intent serves both the broadcast and the navigation, so the started activity
	     // also receives the "updateMeet" action.
	     Intent intent = new Intent();
	     intent.setAction("updateMeet");
	     sendBroadcast(intent);
	     
	     // updateMeetTag "1" goes to MyCreateMeet and "2" goes to MainActivity. Any other value
	     // leaves the intent with only its action and no target class.
	     if("1".equals(updateMeetTag)){
	    	 intent.setClass(MeetUpdateActivity.this, MyCreateMeet.class);
	     }
	     if("2".equals(updateMeetTag)){
	    	 intent.setClass(MeetUpdateActivity.this, MainActivity.class);
	     }
	     intent.putExtra("tag", "3");
	     startActivity(intent);
	     MeetUpdateActivity.this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.meet_update_topic_item);				
		
		meetNameEdit = (EditText)findViewById(R.id.update_meet_name);
		meetDescEdit = (EditText)findViewById(R.id.update_meet_desc);
		submitButton = (Button)findViewById(R.id.update_meet_submit);		
		cancelLayout = (LinearLayout)findViewById(R.id.update_meet_cancel_layout);
		
		cancelLayout.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				MeetUpdateActivity.this.finish();				
			}
		});
		
		Intent intent = getIntent();
		meetId = intent.getStringExtra("meetId");
		meetName = intent.getStringExtra("meetName");
		meetDesc = intent.getStringExtra("meetDesc");
		updateMeetTag = intent.getStringExtra("updateMeetTag");
		
		meetNameEdit.setText(meetName);
		meetDescEdit.setText(meetDesc);
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				validateAndSubmit();				
			}
		});
	}

	/**
	 * 提交约局主题和说明的修改（结果不等待，界面已提示修改成功）
	 */
	static class UpdateMeetTask implements Runnable {
		private final JSONObject request;

		UpdateMeetTask(MeetUpdateActivity activity, JSONObject request) {
			this.request = request;
		}

		@Override
		public void run() {
			// The reply is ignored, so a failed update is not reported after the success toast.
			HttpPostJson.postJson(Constants.UPDATE_MEET_GROUP_BY_ID_URL, request);
		}
	}
}
