/*
 * Fetches the bid packages offered for one meet and lets the user pick one to buy. initViews reads
 * the user's prefs and the meet id and coordinates from the launching Intent, then loadBidList
 * posts them from a background thread. A status "100" reply goes as a raw string through handler
 * back to the main thread, which parses it into meetPackages and fills the ListView through
 * BidMeetAdapeter. Tapping a row, or receiving an empty list, hands the whole list plus the chosen
 * index to BuySetsActivity with tag "2" and closes this screen.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.torlero.R;
import com.torlero.adapter.BidMeetAdapeter;
import com.torlero.entity.MeetPackages;
import com.torlero.entity.PackageInfo;
import com.torlero.entity.ShopInfo;
import com.torlero.util.LoadingDialog;
import com.torlero.util.NetConfig;
import com.torlero.util.NetGetUtils;
import com.torlero.util.PrefsUtil;
import com.torlero.util.TimeAndDateUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BidManageActivity extends Activity implements OnClickListener {
	private LinearLayout backLayout;
	LoadingDialog loadingDialog;
	SimpleDateFormat dateFormat;
	Context context;
	ListView listView;
	/**
	 * Filled only by the handler and null until a successful reply arrives; both the row click and
	 * the empty-result path pass this whole list on.
	 */
	List<MeetPackages> meetPackages;
	private String userId,meetId,meetLongitude,meetLatitude,userNickName,phoneNumber;
	
	
	private void initViews(){
		userId = PrefsUtil.getString(context, "userId");
		userNickName = PrefsUtil.getString(context, "userNickName");
		phoneNumber = PrefsUtil.getString(context, "phoneNumber");
		Intent intent=getIntent();
		meetId=intent.getStringExtra("meetId");
		meetLongitude=intent.getStringExtra("meetLongtitude");
		meetLatitude=intent.getStringExtra("meetLatitude");
		// The request starts before the ListView is looked up. This works because handler runs on
		// the main thread and cannot process the reply until initViews and onCreate have returned
		// and listView is assigned.
		loadBidList();
		listView=(ListView) findViewById(R.id.act_bid_mManage_listview);
		// 顶部返回按钮
		backLayout = (LinearLayout) findViewById(R.id.backlayout);
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		backLayout.setOnClickListener(this);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//点击事件
				Intent intent=new Intent(BidManageActivity.this,BuySetsActivity.class);
				// The whole list is sent, not the tapped item. BuySetsActivity picks the item back
				// out with setsNum, so position must index the same list that backs the adapter.
				intent.putExtra("packageDeails", (Serializable) meetPackages);
				intent.putExtra("setsOrBidMeetTag", "2");//2 购买竞标套餐
				intent.putExtra("meetId", meetId);
				// The usable count becomes BuySetsActivity's upper bound for the quantity; for
				// example, a package_usable_count of 3 caps the purchase at 3 sets.
				intent.putExtra("setsusableCount",meetPackages.get(position).getPackage_info().getPackage_usable_count()+"");
				intent.putExtra("setsNum", position+"");//listview的位置
				startActivity(intent);
				// Because this screen is finished, backing out of the purchase form does not
				// return to this list.
				finish();

			}
			
		});
	
	}
	
	
	
	/**
	 * Builds {meet_info:{meet_id}, user_info:{user_longitude, user_latitude}} from the fields set
	 * in initViews, so it must run after they are read. A JSONException is only logged, and the
	 * request is still sent with whatever was put.
	 */
	private void loadBidList(){
		final JSONObject json=new JSONObject();
		try {
			JSONObject meetInfo=new JSONObject();
			JSONObject userInfo=new JSONObject();
			meetInfo.put("meet_id", meetId);
			userInfo.put("user_longitude", meetLongitude);
			userInfo.put("user_latitude", meetLatitude);
			json.put("meet_info", meetInfo);
			json.put("user_info", userInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				
				try {
					// The blocking network call runs on the worker thread. The literal "error"
					// reply, any status other than "100", and any exception send no message, so
					// the list shows no rows.
					String result=NetGetUtils.postGetMeetPack(json,NetConfig.GetBidMeetMessage);
					Log.e("sets", "result:"+result);
					if(result.equals("error")){
						
					}else{
						JSONObject jsonObject=new JSONObject(result);
						if(jsonObject.getString("status").equals("100")){
							Message msg = new Message();  
				            msg.what = 0x0002;  
				            msg.obj = result;  
				            handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		
		
		
	}
	
	/**
	 * Created along with the activity on the main thread, so it is bound to the main looper and
	 * all list and view updates happen here rather than on the worker thread.
	 */
	Handler handler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {  
            switch (msg.what) {  
            
            case 0x0002:// 竞标套餐数据
                String returnStr = (String) msg.obj;
                try {
					// Expects {data:{array:[...]}}. Every key below is read with getString, getInt
					// or getJSONObject, so one missing or mistyped field throws JSONException and
					// no adapter is set.
					JSONObject object=new JSONObject(returnStr).getJSONObject("data");
					JSONArray array=object.getJSONArray("array");
					meetPackages=new ArrayList<MeetPackages>();
					// With no packages the user goes straight to BuySetsActivity with an empty
					// list, index "0" and usable count "0". finish() does not stop this method, so
					// the empty loop and the adapter setup below still run.
					if(array.length()==0){
						Intent intent=new Intent(BidManageActivity.this,BuySetsActivity.class);
						intent.putExtra("packageDeails", (Serializable) meetPackages);
						intent.putExtra("setsOrBidMeetTag", "2");//2 购买竞标套餐
						intent.putExtra("meetId", meetId);
						intent.putExtra("setsusableCount","0");
						intent.putExtra("setsNum", "0");
						startActivity(intent);
						finish();
					}
					Log.e("sets","array: "+array.length());
					for(int i=0;i<array.length();i++){
						JSONObject packObject=array.getJSONObject(i);
						MeetPackages meetPackage=new MeetPackages();
						meetPackage.setStatus(packObject.getString("status"));
						meetPackage.setStock(packObject.getInt("stock"));
						meetPackage.setMeet_bid_id(packObject.getInt("meet_bid_id"));
						meetPackage.setMeet_id(packObject.getInt("meet_id"));
						meetPackage.setPackage_id(packObject.getInt("package_id"));
						meetPackage.setShop_id(packObject.getInt("shop_id"));
						meetPackage.setMeet_bid_price(packObject.getInt("meet_bid_price"));
						// meet_bid_ct is converted by TimeAndDateUtil.format with the pattern
						// "yyyy-MM-dd HH:mm:ss" before it is stored.
						meetPackage.setMeet_bid_ct(TimeAndDateUtil.format(packObject.getString("meet_bid_ct"), "yyyy-MM-dd HH:mm:ss"));
						JSONObject shopObject=packObject.getJSONObject("shop_info");
						ShopInfo shopInfo=new ShopInfo();
						shopInfo.setShop_address(shopObject.getString("shop_address"));
						shopInfo.setShop_latitude(shopObject.getDouble("shop_latitude"));
						shopInfo.setShop_longitude(shopObject.getDouble("shop_longitude"));
						shopInfo.setShop_name(shopObject.getString("shop_name"));
						shopInfo.setShop_phone(shopObject.getString("shop_phone"));
						meetPackage.setShop_info(shopInfo);
						JSONObject packageObject=packObject.getJSONObject("package_info");
						PackageInfo packageInfo=new PackageInfo();
						packageInfo.setPackage_can_use(packageObject.getString("package_can_use"));
						packageInfo.setPackage_id(packageObject.getString("package_id"));
						packageInfo.setPackage_info(packageObject.getString("package_info"));
						packageInfo.setPackage_intro(packageObject.getString("package_intro"));
						packageInfo.setPackage_is_auth_login(packageObject.getString("package_is_auth_login"));
						packageInfo.setPackage_is_login(packageObject.getString("package_is_login"));
						packageInfo.setPackage_is_refundable(packageObject.getString("package_is_refundable"));
						packageInfo.setPackage_name(packageObject.getString("package_name"));
						packageInfo.setPackage_price(packageObject.getInt("package_price"));
						packageInfo.setPackage_stock(packageObject.getInt("package_stock"));
						packageInfo.setPackage_type(packageObject.getString("package_type"));
						packageInfo.setPackage_usable_count(packageObject.getInt("package_usable_count"));
						packageInfo.setShop_id(packageObject.getString("shop_id"));
						packageInfo.setShop_name("shop_name");
						meetPackage.setPackage_info(packageInfo);
						meetPackages.add(meetPackage);
					}
					BidMeetAdapeter adapeter=new BidMeetAdapeter(context,meetPackages);
					adapeter.setBitmapUtils(FinalBitmap.create(context));
					listView.setAdapter(adapeter);
					Log.e("sets","returnStr: "+returnStr);
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
                break;  
            }  
        }  
    };  
	
	
	

	/**
	 * Only the back bar is registered with this listener; every other id falls through to default.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.backlayout:// 顶部返回
			finish();
			break;
		
		default:
			break;
		}
	}

	/**
	 * context must be assigned before initViews, which reads PrefsUtil with it and later hands it
	 * to the adapter.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bidmanage);
		context=this;
		initViews();
		loadingDialog=LoadingDialog.createDialog(this);
		loadingDialog.setLoadingText("选择中...");
		loadingDialog.setCanceledOnTouchOutside(true);
	}
	long lastClickTime;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
