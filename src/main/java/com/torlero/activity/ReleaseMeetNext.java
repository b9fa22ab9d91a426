/*
 * Lets the user pick skills for a meet whose details arrive as a serialized ReleaseMeetItem, then
 * posts the meet to the server after a confirmation dialog. onCreate fills the grid from local
 * skill arrays, and grid taps toggle the adapter's checked flags. On confirm, submitMeet copies
 * the checked skills into the meet item, builds the JSON body and posts it on a worker thread. The
 * worker reports back through the handler, which runs on the UI thread. On success the handler
 * stores the meet id and time on the current account, broadcasts a close action, opens a result
 * screen and finishes.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlero.JsonLbsUtils.JacksonUtils;
import com.torlero.account.UserAccountInfo;
import com.torlero.adapter.SelectSkillsAdapter;
import com.torlero.adapter.SkillGridViewAdapter;
import com.torlero.entity.SkillorsInfo;
import com.torlero.javabeen.BaseEntity;
import com.torlero.javabeen.SkillTypesDetails;
import com.torlero.javabeen.SkillTypesInfo;
import com.torlero.songdate.R;
import com.torlero.util.Constants;
import com.torlero.util.CustomProgressDialog;
import com.torlero.util.DateUtils;
import com.torlero.util.HttpPostJson;
import com.torlero.util.TipsToast;
import com.torlero.view.CustomAlertDialog;
import com.torlero.xmpp.util.JsonUtil;
import com.torlero.xmpp.util.ReleaseMeetItem;
import com.torlero.xmpp.util.SelectedSkillsItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * [约乐]：发布约乐页面-下一步:  选择技能
 */
public class ReleaseMeetNext extends Activity implements View.OnClickListener {

	/**
	 * Intent extra key under which the caller passes the serialized ReleaseMeetItem that
	 * readIntentData reads.
	 */
	public static final 	String 	MEET_INFO_EXTRA				= "relese_meet_info";
	/**
	 * Broadcast action sent once the meet is published, so any receiver registered for it can
	 * close itself.
	 */
	public static final 	String 	ACTION_CLOSE_RELEASE_MEET_EDIT	= "close_release_meet_edit_activity";
	private static final	String 	TAG							= "ReleaseMeetNext";
	
	/**
	 * The handler switch has no case for this code, so a message with it would fall to default.
	 */
	private static final 	int 	MSG_LOADING 				= 100;
	private static final 	int 	MSG_SKILLS_LOADED 			= 200;
	private static final 	int 	MSG_RELEASE_SUCCESS 		= 300;
	private static final 	int 	MSG_RELEASE_FAILED 			= 400;
	private static final 	int 	MSG_ERROR 					= 500;
	
	Context context;
	private TextView sureButton;	//发布确认按钮
	private LinearLayout backButton;
	
	GridView skillsGridView;
	SelectSkillsAdapter skillsAdapter;
	List<SkillTypesInfo> skillTypesInfos;
	List<SkillTypesDetails> skillTypesDetails;
	ReleaseMeetItem meetItem;
	
	CustomProgressDialog progressDialog;
	
    /**
     * Written by the submit worker thread before it sends MSG_RELEASE_SUCCESS, then read on the UI
     * thread as the user_list extra.
     */
    ArrayList<SkillorsInfo> userList; // 技能互动者列表
	
	//异步加载技能
	   Handler handler = new Handler(){
		@Override
		   public void handleMessage(android.os.Message msg) {
			   switch(msg.what){
			   // Building a new adapter starts every checked flag afresh, so any selection made
			   // before the server list arrived is lost.
			   case ReleaseMeetNext.MSG_SKILLS_LOADED:
				   //加载技能标签
				   int width = getWindowManager().getDefaultDisplay().getWidth();
				   skillsAdapter = new SelectSkillsAdapter(context, skillTypesDetails, width);
				   skillsGridView.setAdapter(skillsAdapter);
				   break;
			   case ReleaseMeetNext.MSG_RELEASE_SUCCESS:
				   
				   if(progressDialog != null){
					   progressDialog.dismiss();
				   }
				   
				   // The worker sets obj to the decimal text of an int meet_id, so the parseInt
				   // below gets a numeric string.
				   String meetId = (String)(msg.obj);
				   String time = meetItem.getTimeStr();
				   // A time containing "-" is taken as a formatted date-time and turned into
				   // millis, so the account always stores the millis form.
				   if(time.contains("-")) {
					   time = DateUtils.dateTimeToMillis(time);
				   }
				   UserAccountInfo.getCurrentAccount().setMeetId(Integer.parseInt(meetId));
				   UserAccountInfo.getCurrentAccount().setMeetTime(time);
				   // 成功
				   TipsToast.showWithText(ReleaseMeetNext.this,R.drawable.tips_smile, "约局发布成功");
				   
				   Intent intent = new Intent(ACTION_CLOSE_RELEASE_MEET_EDIT);
				   sendBroadcast(intent);
				   
					Intent relaseSuccImvitation = new Intent();
					// With no purpose skills chosen, the skill-less success screen is shown;
					// otherwise the screen that receives the matched users.
					if (meetItem.getPurposeSkills() == null || meetItem.getPurposeSkills().size() == 0) {
						relaseSuccImvitation.setClass(context, ReleaseSuccessSkillness.class);
					} else {
						relaseSuccImvitation.setClass(context, ReleaseMeetSuccess.class);
					}
					relaseSuccImvitation.putExtra("user_list", userList);
					relaseSuccImvitation.putExtra("meet_id", (String)msg.obj);
					startActivity(relaseSuccImvitation);
				   
				   finish();
				   break;
			   case ReleaseMeetNext.MSG_RELEASE_FAILED:
				   if(progressDialog != null){
					   progressDialog.dismiss();
				   }
				   
				   // 失败
				   TipsToast.showWithText(ReleaseMeetNext.this,R.drawable.tips_error, "约局发布失败");
				   break;
			   case ReleaseMeetNext.MSG_ERROR:
				   if(progressDialog != null){
					   progressDialog.dismiss();
				   }
				   // 失败
				   TipsToast.showWithText(ReleaseMeetNext.this,R.drawable.tips_error, (String)msg.obj );
				   break;
			   default :
				   break;
			   }
		   }
	   };
	   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be requested before setContentView, or the window feature cannot be applied.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.release_meet_next);
		context = ReleaseMeetNext.this;
		progressDialog = CustomProgressDialog.createProgressDialog(ReleaseMeetNext.this);
		progressDialog.setCanceledOnTouchOutside(true);
		// Views are looked up before listeners are attached, because setListeners dereferences
		// backButton, sureButton and the grid.
		initViews();
		setListeners();
		readIntentData();
		// Builds the adapter after the listeners are set; the item click listener reads
		// skillsAdapter only at click time, which is why it checks for null.
		initSkillData();
	}
	
	private void initViews() {
		sureButton = (TextView) findViewById(R.id.sure_button);
		backButton = (LinearLayout) findViewById(R.id.meetnext_back);
		
		skillsGridView = (GridView)findViewById(R.id.select_skills_gridview);	
	}
	
	private void setListeners(){
		backButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		
		setGridItemClickListener();
	}
	
	private void initSkillData() {
		skillTypesDetails = new ArrayList<SkillTypesDetails>();
		skillTypesDetails.clear();
		// SKILL_NAMES and SKILL_INDEXES are read as parallel arrays sized by the names, so grid
		// position i maps to the id at SKILL_INDEXES[i].
		int size = SkillGridViewAdapter.SKILL_NAMES.length;
		for (int i = 0; i < size; i++) {
			SkillTypesDetails skillType = new SkillTypesDetails();
			skillType.setSkill_id(SkillGridViewAdapter.SKILL_INDEXES[i]);
			skillType.setSkill_name(SkillGridViewAdapter.SKILL_NAMES[i]);
			// Every local skill starts with a count of 0.
			skillType.setSkillsNum(0);
			skillTypesDetails.add(skillType);
		}
		
		int width = getWindowManager().getDefaultDisplay().getWidth();
		skillsAdapter = new SelectSkillsAdapter(context, skillTypesDetails, width);
		skillsGridView.setAdapter(skillsAdapter);		
	}
	
	private void readIntentData() {
		// Null when the extra is absent; applySelectedSkills guards against that, but
		// buildMeetJson and the success handler dereference meetItem directly.
		meetItem = (ReleaseMeetItem) getIntent().getSerializableExtra(MEET_INFO_EXTRA);
	}
	
	private void applySelectedSkills() {
		if (meetItem != null) {
			// Replaces any purpose skills already on the item with the current grid selection.
			meetItem.setPurposeSkills(getSelectedSkills());
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.meetnext_back : 
				finish();
				break;	
			case R.id.sure_button : 
				// Publishing goes through the dialog; nothing is sent if the user picks cancel.
				showConfirmDialog();				
				break;			
			default :
				break;
	} 
}

	private void showConfirmDialog() {
	CustomAlertDialog.Builder ab = new CustomAlertDialog.Builder(context);
		ab.setTitle("发布约局");
		ab.setMessage("是否确认发布该约局？发布后的约局信息不可更改!");
		ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// 提交约局
				progressDialog.show();
				submitMeet();
				dialog.dismiss();
			}
		});
		ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		ab.create().show();
		
	}
	
	private void setGridItemClickListener(){
		skillsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {				
				TextView skills_name_tv =(TextView) view.findViewById(R.id.skills_name);//技能类型
				// 刷新页面
				if (skillsAdapter != null && skillsAdapter.getCheckedStates().get(position)){
					skills_name_tv.setTextColor(Color.parseColor("#272727"));
					skills_name_tv.setBackgroundResource(R.drawable.filter_sex_unselect);
					skillsAdapter.setChecked(position, false);
				}else{
					skills_name_tv.setTextColor(context.getResources().getColor(R.color.app_theme_color));
					skills_name_tv.setBackgroundResource(R.drawable.skill_filter_checked);
					skillsAdapter.setChecked(position, true);
				}
				// The clicked view is restyled in place rather than through notifyDataSetChanged,
				// so only that cell is redrawn.
				view.invalidate();
			}
			
		});
	}
	
	
	// 从服务器端获取技能师数据
		private void requestSkillTypes() {		
			new Thread(new Runnable() {
				public void run() {
					// Runs the blocking HTTP GET on this thread because network calls are not
					// allowed on the UI thread.
					String retSrt = fetchSkillTypes();
					Log.e("得到技能师数据 result========",String.valueOf(retSrt));
					
					if(retSrt!=null){
						try {						
							JSONObject json = new JSONObject(retSrt
									.toString());
							JSONObject json1 = json.getJSONObject("result_info");
							String ret_code = json1.getString("ret_code");

							Message msg = new Message();

							// For any ret_code other than "0", msg keeps what = 0, which the
							// handler's default case ignores.
							if (ret_code.equals("0")) {									
								BaseEntity base = JacksonUtils.fromJson(retSrt.toString(),
										SkillTypesInfo.class);
								SkillTypesInfo skillTypesInfo = null;
								if (base != null && base instanceof SkillTypesInfo){
									skillTypesInfo = (SkillTypesInfo) base;
								}
								if ( skillTypesInfo != null ) {
									skillTypesInfos = new ArrayList<SkillTypesInfo>();
									skillTypesInfos.add(skillTypesInfo);
								}
								// skillTypesDetails is swapped for the server list only when a
								// non-null skill_types list came back; otherwise the local list
								// stays.
								if( skillTypesInfos != null && 
											skillTypesInfos.get(0)!=null && 
											skillTypesInfos.get(0).getSkill_types()!=null){
									skillTypesDetails = skillTypesInfos.get(0).getSkill_types();						    						
								}
								msg.what = MSG_SKILLS_LOADED;							
							}
							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();					
						}
					}							
				}
			}).start();
		}
		
		
		
		/**
		 * Returns the response body for HTTP 200 only; any other status or any exception yields
		 * null, which requestSkillTypes treats as nothing to load.
		 */
		final String fetchSkillTypes(){
			String retSrt = null;
			String url = Constants.GET_SKILL_TYPES_URL;
			HttpGet getMethod = new HttpGet(url);
			try {
				HttpClient client = new DefaultHttpClient();
				HttpResponse response = client.execute(getMethod);
				if (response.getStatusLine().getStatusCode() == 200) {
					retSrt =  EntityUtils.toString(response.getEntity());
					Log.e("得到技能师返回的数据========",retSrt);
				} else {
					Log.i("得到技能师请求返回失败========", "=======");
				}
				
			} catch (Exception e) {
				Log.i("得到技能师请求连接失败================", "");
				
				e.printStackTrace();
			}
			
			return retSrt;
		}
		
		
		
		
		private List<SelectedSkillsItem> getSelectedSkills() {
			List<SelectedSkillsItem> itemList = new ArrayList<SelectedSkillsItem>();
			// Checked flags are indexed by grid position, matching skillTypesDetails because the
			// adapter was built from that same list.
			List<Boolean> checkedStatusList = skillsAdapter.getCheckedStates();
			
			int size = checkedStatusList.size();
			for (int i = 0; i < size; i++) {
				// Example: flags [false, true, false] give one item holding the id of
				// skillTypesDetails.get(1) as a string, with purpose count "1".
				if (checkedStatusList.get(i)) {
					SkillTypesDetails skillTypeDetailsItem = skillTypesDetails.get(i);
					SelectedSkillsItem selectedSkillsItem = new SelectedSkillsItem();
					selectedSkillsItem.setSkillId(skillTypeDetailsItem.getSkill_id() + "");
					// Each chosen skill always asks for a count of one.
					selectedSkillsItem.setPurposeCount("1");
					itemList.add(selectedSkillsItem);
				}
			}
			
			return itemList;
		}
		
		/**
		 * Produces {"meet_info": {...}}, where meet_info carries the item's scalar fields plus
		 * optional user_infos and purpose_skills arrays.
		 */
		private JSONObject buildMeetJson() {
			JSONObject postObject = new JSONObject();
			JSONObject meetInfoObject = new JSONObject();
			JSONArray userInfoArray = new JSONArray();
			JSONArray skillInfoArray = new JSONArray();
			try {
				meetInfoObject.put("meet_name", meetItem.getMeetName());
				meetInfoObject.put("meet_obj", meetItem.getMeetObj());
				meetInfoObject.put("time_str", meetItem.getTimeStr());
				meetInfoObject.put("meet_cost", meetItem.getMeetCost());
				meetInfoObject.put("user_id", meetItem.getUserId());
				meetInfoObject.put("orders_id", meetItem.getOrdersId());
				meetInfoObject.put("ktv_id", meetItem.getKtvId());
				meetInfoObject.put("store_id", meetItem.getStoreId());
				meetInfoObject.put("meet_type", meetItem.getMeetType());
				meetInfoObject.put("publish_type", meetItem.getPublishType());
				
				List<String> userIdList = meetItem.getUserIds();
				// With a null id list the user_infos key is left out entirely; an empty list sends
				// an empty array.
				if (userIdList != null) {
					int userIdSize = userIdList.size();
					for (int i = 0; i < userIdSize; i++) {
						JSONObject userObject = new JSONObject();
						userObject.put("user_id", userIdList.get(i));
						userInfoArray.put(userObject);
					}
					meetInfoObject.put("user_infos", userInfoArray);
				}
				
				List<SelectedSkillsItem> selectedSkills = meetItem.getPurposeSkills();
				// applySelectedSkills always sets a non-null list first, so purpose_skills is
				// sent, as an empty array when nothing is checked.
				if (selectedSkills != null) {
					int skillsSize = selectedSkills.size();
					for (int i = 0; i < skillsSize; i++) {
						JSONObject skillObject = new JSONObject();
						skillObject.put("skill_id", selectedSkills.get(i).getSkillId());
						skillObject.put("purpose_count", selectedSkills.get(i).getPurposeCount());
						skillInfoArray.put(skillObject);
					}
					meetInfoObject.put("purpose_skills", skillInfoArray);
				}
				postObject.put("meet_info", meetInfoObject);
			
				Log.e(TAG, "  postObject=" + postObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return postObject;
		}
		
		
		// 提交约局
		final void submitMeet() {
			// The selection is copied on the UI thread before the worker starts, so the posted
			// JSON and the later success branch see the same skills.
			applySelectedSkills();
			final JSONObject postObject = buildMeetJson();
			new Thread(new Runnable() {
				public void run() {
					final Message msg = new Message();
					try {
						String returnStr = HttpPostJson.postJson(
								Constants.ADD_MEET_V3_URL, postObject);				
						Log.e(TAG, returnStr + "");
						if (returnStr != null) {
							JSONObject json = new JSONObject(returnStr.toString());
							JSONObject json1 = json.getJSONObject("result_info");
							String ret_code = json1.getString("ret_code");
							json1.getString("ret_msg");
							// getInt throws when existsUnderWayMeet is missing, which sends the
							// request down the MSG_ERROR path with the exception message.
							int resul = json.getInt("existsUnderWayMeet");
							Log.e(TAG, "releaseMeet resul : " + resul + " resultCode="
									+ ret_code);

                            // 1 有正在的约局
                            if (resul == 1) {
                                msg.what = MSG_ERROR;
                                msg.obj = "约局发送失败，已存在自己创建的正在进行的约局。";
                            } else {
                                if (ret_code.equals("0")) {
                                    // 邀约报名人员数据
                                    JSONArray userInfosArray = json.getJSONArray("user_infos");
                                    // Assigned before the message is sent, so the handler sees the
                                    // parsed list when it puts the user_list extra.
                                    userList = parseSkillorsList(userInfosArray);
                                    // 约乐id
                                    JSONObject meetInfo = json.getJSONObject("meet_info");
                                    String meetId = String.valueOf(meetInfo.getInt("meet_id"));
                                    msg.what = MSG_RELEASE_SUCCESS;
                                    msg.obj = meetId;
                                } else {
                                    msg.what = MSG_RELEASE_FAILED;
                                }
                            }
							// Only reached when a response body exists; with a null body no
							// message is sent and the progress dialog stays up.
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(TAG, "releaseMeet Exception : " + e);
						// Network, parse and missing-key failures all become MSG_ERROR with the
						// exception text as the toast message.
						msg.what = MSG_ERROR;
						msg.obj = e.getMessage();
						handler.sendMessage(msg);
					}
				}
			}).start();

		}

	    /**
	     * Converts each array element in order; a JSONException stops the loop and returns only
	     * the entries parsed before it.
	     */
	    private ArrayList<SkillorsInfo> parseSkillorsList(JSONArray userInfosArray) {
	        ArrayList<SkillorsInfo> skillorsInfos = new ArrayList<>();
	        skillorsInfos.clear();
	        try {
	            for (int i = 0; i < userInfosArray.length(); i++) {
	                SkillorsInfo skillorsInfo = parseSkillorsInfo(userInfosArray.getJSONObject(i));
	                if (null != skillorsInfo) {
	                    skillorsInfos.add(skillorsInfo);
	                }
	            }
	        } catch (JSONException e) {
	            Log.e("getSkillorList", "ex: " + e);
	        }
	        return skillorsInfos;
	    }

	    /**
	     * The object is created before any field is read, so a JSONException partway through
	     * returns a partly filled object rather than null.
	     */
	    private SkillorsInfo parseSkillorsInfo(JSONObject jsonObject) {
	        SkillorsInfo skillorsInfo = null;
	        try {
	            skillorsInfo = new SkillorsInfo();
	            skillorsInfo.setUser_id(JsonUtil.getInt(jsonObject, "user_id"));
	            skillorsInfo.setLatest_time(JsonUtil.getLong(jsonObject, "latest_time"));
	            skillorsInfo.setUser_nickname(JsonUtil.getString(jsonObject, "user_nickname"));
	            skillorsInfo.setUser_sex(JsonUtil.getInt(jsonObject, "user_sex"));
	            skillorsInfo.setAvatars_url(JsonUtil.getString(jsonObject, "avatars_url"));
	            skillorsInfo.setDistance(JsonUtil.getInt(jsonObject, "distance"));
	            skillorsInfo.setSkill_type(JsonUtil.getInt(jsonObject, "skill_type"));
	            skillorsInfo.setSkill_status(JsonUtil.getInt(jsonObject, "skill_status"));
	            skillorsInfo.setAvatars_url_b(JsonUtil.getString(jsonObject, "avatars_url_b"));
	        } catch (JSONException e) {
	            Log.e("getSkillRecord", " JSONException e is " + e);
	        }
	        return skillorsInfo;
	    }
		
}
