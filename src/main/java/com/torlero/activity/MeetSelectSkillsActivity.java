/*
 * Loads the list of skill types and lets the user pick entries into a list held in
 * XmppApplication. loadSkillTypes runs fetchSkillTypes on a new thread and always posts
 * REQUEST_SUCCESS_TO_GET_SKILL_TYPES, with a null result when the request failed. The handler
 * parses the reply and, for result code 10, shows only the first skill type's details. Each row
 * tap appends a copy of that row's id and name to the shared list. The cancel and done buttons
 * read and write the "selectSkill" preference to decide whether that shared list is kept.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torlero.R;
import com.torlero.adapter.SkillAdapter;
import com.torlero.javabeen.SkillTypesDetails;
import com.torlero.javabeen.SkillTypesInfo;
import com.torlero.util.AppConstants;
import com.torlero.util.PrefsUtil;
import com.welvelix.service.XmppApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

//选择技能

public class MeetSelectSkillsActivity extends Activity implements View.OnClickListener{
	
	ListView skillListView;
	List<SkillTypesInfo> skillTypesInfos;
	List<SkillTypesDetails> skillTypesDetails;
	private LinearLayout cancelLayout;
	Context context;
	private TextView doneText;
	String selectSkill;
	
	SkillAdapter skillAdapter;
	private void loadSkillTypes(){
		 new Thread(new Runnable()
		 {
			public void run() {
				// The success code is sent even when result1 is null; the handler then draws
				// nothing and shows no message.
				String result1 = fetchSkillTypes();
				Bundle b = new Bundle();
				// 把数据返回到主线程
	        	b.putString("result", result1);
	        	Message msg = new Message();
	      	  	msg.what = AppConstants.REQUEST_SUCCESS_TO_GET_SKILL_TYPES; // 得到技能师信息数据完成        	  	        	  	
	      	  	msg.setData(b);
	      	  	handler.sendMessage(msg);
			}
		 }).start();			
	}
	
	/**
	 * Returns the body only on HTTP 200. Any other status, or any exception such as a connection
	 * failure, returns null.
	 */
	final String fetchSkillTypes(){
    	String result = null;
        String url = AppConstants.GET_SKILL_TYPES;
        HttpGet httpRequest = new HttpGet(url);
        try{
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){           	
                result = EntityUtils.toString(httpResponse.getEntity());  
                Log.e("得到技能师返回的数据========", result);
            }else{
          	  Log.i("得到技能师请求返回失败========", "=======");
            }
        }catch(Exception e){
        	Log.i("得到技能师请求连接失败================", "");
            e.printStackTrace();  
        }
        return result;
    }
	
	Handler handler=new Handler(){
		@Override
	      public void handleMessage(Message msg) {
			  Bundle b=null;
			  switch (msg.what){			  
			  case AppConstants.REQUEST_SUCCESS_TO_GET_SKILL_TYPES:
		      	  	b = msg.getData();  
		      	  	String result1 = b.getString("result");
		            // String.valueOf turns a null result into the text "null" for the log.
		            Log.e("得到技能师数据获取成功:", String.valueOf(result1));	            
		            if(result1!=null){
		            	Gson gson = new Gson();
      					SkillTypesInfo info = gson.fromJson(result1,
      							SkillTypesInfo.class);
      					if (info != null) {
      						int resultCode = info.getResultcode();
      						if (resultCode == 10) {
      							skillTypesInfos = new ArrayList<SkillTypesInfo>();
      							skillTypesInfos = info.getResult().getSkill_types_info();
      							if(skillTypesInfos!=null&&skillTypesInfos.size()>0){
      								
      								// Only the first skill type's details are listed. A missing or
      								// empty details list leaves the list without an adapter.
      								if(info.getResult().getSkill_types_info().get(0).getSkill_types_details()!=null){
      									if(info.getResult().getSkill_types_info().get(0).getSkill_types_details().size()>0){
      										skillTypesDetails = info.getResult().getSkill_types_info().get(0).getSkill_types_details();
      										if(skillTypesDetails!=null&&skillTypesDetails.size()>0){
      											skillAdapter = new SkillAdapter(
  	        	 									MeetSelectSkillsActivity.this,skillTypesDetails);
  	        	 							skillListView.setAdapter(skillAdapter);
  	        	 							skillListView.setOnItemClickListener(new OnItemClickListener() {
  	        	 								@Override
  	        	 								public void onItemClick(
  	        	 										AdapterView<?> parent,
  	        	 										View view, int position, long id) {
  	        	 									String typeName = skillTypesDetails.get(position).getType_name();
  	        	 									String typeID = skillTypesDetails.get(position).getType_id();
  	        	 								
  	        	 									// A new object is added on every tap, so tapping the
  	        	 									// same row twice adds two entries with the same id.
  	        	 									SkillTypesDetails typesDetails = new SkillTypesDetails();
  	  	        	 								typesDetails.setType_id(typeID);
  	  	        	 								typesDetails.setType_name(typeName);
  	  	        	 							   	
  	  	        	 							   	XmppApplication.skillTypesDetails.add(typesDetails);
  	        	 								}
  	        	 							});
      										}
      									}
      								}
      								
      							}
      						}
      							
      					}
		            }
		            break;
	      	  default:
	      		  break;
			  }
			    
	      }
	};
	
	
	@Override
	public void onClick(View v) {	
		switch (v.getId()) {
		case R.id.leftlayoutId:
			 // Cancel acts on the stored preference. "1" replaces the shared list with a new empty
			 // one before closing, and "2" keeps the picks and closes. Any other value, null
			 // included, leaves the screen open.
			 String skill = PrefsUtil.getString(context, "selectSkill");
			 if(skill!=null&&skill.equals("1")){
				 XmppApplication.skillTypesDetails = new ArrayList<SkillTypesDetails>();
				 MeetSelectSkillsActivity.this.finish();
			 }else if(skill!=null&&skill.equals("2")){
				 MeetSelectSkillsActivity.this.finish();
			 }
			break;
			
		case R.id.rightLayoutId:	
			Log.e("XmppApplication.skillTypesDetails", XmppApplication.skillTypesDetails.size()+"");
			// Done keeps everything tapped and records "2", so a later cancel on this screen no
			// longer discards the picks.
			PrefsUtil.putString(context, "selectSkill","2");
			MeetSelectSkillsActivity.this.finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.meet_skill_type_item);	
		context = this;
		// This is read once here; onClick reads the preference again instead of using this field.
		selectSkill = PrefsUtil.getString(context, "selectSkill");
		skillListView = (ListView)findViewById(R.id.skillListView);
		cancelLayout = (LinearLayout)findViewById(R.id.leftlayoutId);
		doneText = (TextView)findViewById(R.id.rightLayoutId);
		cancelLayout.setOnClickListener(this);
		doneText.setOnClickListener(this);
		loadSkillTypes();				
	}
}
