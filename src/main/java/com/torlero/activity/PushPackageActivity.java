/*
 * Loads recommended packages for the current user and location, and lets the user place an order
 * for one of them. onCreate shows the progress dialog and starts a worker thread that posts the
 * request. The thread parses the reply and reports through the handler, which fills the list or
 * shows the empty view and a toast. Tapping a row's charge control posts an order on another
 * worker thread; on success the handler parses the order and package parts of the reply, merges
 * them into an OrderViewInfo and opens the payment confirmation screen. recommendList is written
 * by the worker thread before its success message is sent, and orderDetails and packageInfo are
 * set in the handler just before buildOrderViewInfo reads them.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.torlero.JsonLbsUtils.JsonUtils;
import com.torlero.account.UserAccountInfo;
import com.torlero.adapter.PushPackageAdapter;
import com.torlero.entity.OrderViewInfo;
import com.torlero.entity.RecommendPackageInfo;
import com.torlero.entity.RecommendPackageList;
import com.torlero.javabeen.OrderInfoDetails;
import com.torlero.javabeen.PackageInfosDetails;
import com.torlero.songdate.R;
import com.torlero.util.Constants;
import com.torlero.util.CustomProgressDialog;
import com.torlero.util.HttpPostJson;
import com.torlero.util.TipsToast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐套餐列表Activity。
 *
 */
public class PushPackageActivity extends Activity implements View.OnClickListener {

	// logcat tag
	private static final String TAG = "PushPackageActivity";

	// Handler msg const
	private static final int MSG_BASE = 100;
	
	/**
	 * Codes sent by the worker threads. The load codes drive the list, and the order codes drive
	 * the payment step.
	 */
	private static final int MSG_LOAD_SUCCESS = 200;
	
	private static final int MSG_LOAD_FAILED = 300;
	
	private static final int MSG_ORDER_SUCCESS = 400;
	
	private static final int MSG_ORDER_FAILED = 500;

	private LinearLayout emptyView;
	
	private PushPackageAdapter adapter;
	
	private ImageView backImage;
	
	private ListView packageList;
	
	/**
	 * Parsed list from the last successful load. requestPayOrder indexes into its shop infos by
	 * row position.
	 */
	RecommendPackageList recommendList;
	
	/**
	 * Parsed from the order reply in the handler. buildOrderViewInfo needs both this and
	 * packageInfo to be set.
	 */
	OrderInfoDetails orderDetails;
	
	PackageInfosDetails packageInfo;
	
	/**
	 * Shown during the list load and during each order request. Every handler case dismisses it.
	 */
	CustomProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE); 
		Log.e(TAG, "onCreate  enter");
		setContentView(R.layout.push_package_layout);
		
        // Shown before the request so it covers the whole load. The handler dismisses it on
        // success or failure.
        progressDialog = CustomProgressDialog.createProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.show();
		// The views must exist before the request, because showPackageList and updateEmptyView in
		// the handler use them.
		initViews();
		//从服务器获取套餐推荐列表
		requestRecommendPackages();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		PushPackageActivity.this.finish();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.back_img:
				PushPackageActivity.this.finish();
				break;
		}
	}
	
	/**
	 * 网络请求推荐套餐
	 * */
	private void requestRecommendPackages(){

		JSONObject jsonObject=new JSONObject(); 
		try {
			// The request body is flat: the user id plus longitude and latitude, all taken from
			// the shared account instance.
			jsonObject.put("user_id", UserAccountInfo.getInstance().getUserId());
			jsonObject.put("longitude", UserAccountInfo.getInstance().getLongitude());
			jsonObject.put("latitude", UserAccountInfo.getInstance().getLatitude());
			Log.e("getRecommendPackage", "json"+jsonObject);
			 
		} catch (JSONException e) { 
			e.printStackTrace();
			// The build failure goes through the handler like the network cases, so the dialog is
			// dismissed and the toast is shown on the UI thread.
			Message msg= new Message();
			msg.what = MSG_LOAD_FAILED;
			msg.obj="获取数据失败";
			handler.sendMessage(msg);	
		}
		final JSONObject object = jsonObject;
		new Thread(new Runnable() {  
	        @Override  
	        public void run() {  
	            // A null result reports a load failure.
	            String result = HttpPostJson.postJson(Constants.RECOMMEND_PACKAGE_URL,object); 
	            Log.e("getRecommendPackage", "result"+result);
	            // The reply must contain result_info with ret_code and ret_msg. A missing key
	            // throws JSONException, which is caught below and reported as a load failure.
	            if (result != null) {
	            	Message msg= new Message();
	            	try {
						JSONObject reust=new JSONObject(result.toString());				
						JSONObject info = reust.getJSONObject("result_info");
						//解封返回数据
						String retCode = info.getString("ret_code");
						String retMsg = info.getString("ret_msg");
						// On "0" the whole reply text is parsed into recommendList before the
						// message is sent, so the handler sees the assigned list.
						if ("0".equals(retCode)) {
							// 服务端返回推荐套餐数据没有错误，开始解析推荐套餐列表
							recommendList = JsonUtils.parseRecommendPackageList(reust.toString());
							msg.what = MSG_LOAD_SUCCESS;
							handler.sendMessage(msg);
						} else {
							msg.what = MSG_LOAD_FAILED;
							// The server's ret_msg travels as msg.obj, but the handler shows its
							// own fixed failure text.
							msg.obj = retMsg;
							handler.sendMessage(msg);
							Log.e("getRecommendPackage",
									"服务器获取的套餐列表的数据异常 : " + result);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("getRecommendPackage", "e : " +e);
                		msg.what = MSG_LOAD_FAILED;
	                	handler.sendMessage(msg);
                		Log.e("getRecommendPackage",
                				 "服务器获取的套餐列表的数据异常: "+ e.getMessage());
					}
	            } else {
	            	Message msg= new Message();
	            	msg.what = MSG_LOAD_FAILED;
	            	handler.sendMessage(msg);
	            }
	        }  
	    }).start();  
	}
	
	//显示推荐套餐列表
	final void showPackageList() {
		// A null shop list leaves both the list and the empty view as they were.
		List<RecommendPackageInfo> array = recommendList.getShop_infos();
		if(array != null){
			// A new adapter is built for each load and given the charge listener, so every row can
			// start an order.
			adapter = new PushPackageAdapter(this, array);
			adapter.setChargeListener(chargeClickListener);
			packageList.setAdapter(adapter);
			// For example, 3 packages hide the empty view and 0 packages show it.
			updateEmptyView(array.size());
		}
	}
	
	/**
	 * 更新空布局
	 * 
	 * @param size
	 *            传入的列表对象的大小
	 */
	final void updateEmptyView(int size) {
		// The null check covers calls made before initViews has run.
		if (emptyView != null) {
			if (size > 0) {
				emptyView.setVisibility(View.GONE);
			} else {
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		backImage = (ImageView) findViewById(R.id.back_img);
		backImage.setOnClickListener(this);
		packageList = (ListView) findViewById(R.id.package_list);
	    emptyView = (LinearLayout) findViewById(R.id.not_data_view);
		// setEmptyView lets the ListView toggle this view itself. Hiding it here keeps it off
		// while the first load runs.
		packageList.setEmptyView(emptyView);
		emptyView.setVisibility(View.GONE);
	}

	//充值点击监听器
	private PushPackageAdapter.OnChargeClickedListener chargeClickListener = new PushPackageAdapter.OnChargeClickedListener(){
		@Override
		public void onCharge(View view, int position) {
			// The position indexes recommendList's shop infos directly, because the adapter was
			// built from that same list.
			requestPayOrder(position);
		}
	};

	//充值请求方法，点击支付后下订单
	final void requestPayOrder(int position) {
		if(progressDialog!=null){			 	  
			progressDialog.show();
		}
		JSONObject jsonObject=new JSONObject(); 
		try { 
			JSONObject jsonSon=new JSONObject();		
			jsonSon.put("package_id", recommendList.getShop_infos().get(position).getPackage_id());
			jsonSon.put("shop_id", recommendList.getShop_infos().get(position).getShop_id());
			// package_date is the current time in milliseconds since the epoch, taken at the
			// moment of the tap.
			jsonSon.put("package_date", System.currentTimeMillis());
			jsonSon.put("user_id", UserAccountInfo.getInstance().getUserId());
			jsonObject.put("orders_info",jsonSon);	
			Log.e("goPayOrder", "jsonObject.toString() ="+jsonObject.toString());
		} catch (Exception e) { 
			e.printStackTrace();
			e.printStackTrace();
			Log.e("getRecommendPackage", "e : " +e);
    		Message msg= new Message();
    		// A build error is reported through the handler with fixed text; the post below is
    		// still attempted.
    		msg.what = MSG_ORDER_FAILED;
			msg.obj="支付错误";
    		handler.sendMessage(msg);
		} 

        final JSONObject object=jsonObject;
        
        //创建子线程,通过异步创建订单
        Thread thread=new Thread(new Runnable() {
			@Override
            public void run() {
            	String data=HttpPostJson.postJson(Constants.ADD_ORDERS_URL, object);
            	Log.e("goPayOrder", "data"+data); 
                if (data!=null) { 
                	Message msg= new Message();
                	try {
						JSONObject reust=new JSONObject(data.toString());				
						JSONObject info = reust.getJSONObject("result_info");
						//解封返回数据
						String retCode = info.getString("ret_code");
						String retMsg = info.getString("ret_msg");
						// On "0" the whole reply JSONObject goes to the handler, which reads its
						// orders_info and package_info parts.
						if ("0".equals(retCode)) {
							// 服务端返回订单数据没有错误，开始解析订单数据
							msg.what = MSG_ORDER_SUCCESS;
							msg.obj=reust;
							
						} else if("1114".equals(retCode)){
							// For this code the server's ret_msg is shown to the user; any other
							// non-zero code gets a fixed message.
							msg.obj = retMsg;
							msg.what = MSG_ORDER_FAILED;
							
						}else{
							msg.obj="支付错误";
							msg.what = MSG_ORDER_FAILED;

						}
						
					} catch (Exception e) {
		                Log.e("PushPackageActivity", " e is " + e.getMessage() + " e " + e);
						// Parsing errors show the exception's message as the toast text.
						msg.obj=e.getMessage();
						msg.what = MSG_ORDER_FAILED;
					}
                	
                	// One message is sent for each non-null reply, whichever branch filled it in.
                	handler.sendMessage(msg);
                } else {
                	Message msg= new Message();
                	msg.obj="支付错误";
                	msg.what = MSG_ORDER_FAILED;
                	handler.sendMessage(msg);
                }
            }
        });
        thread.start();	
	}	
	
	final OrderViewInfo buildOrderViewInfo(){
		OrderViewInfo order = new OrderViewInfo();
		// Numeric ids become strings by concatenation, e.g. 57 becomes "57".
		order.setOrderId(orderDetails.getOrders_id()+"");
		order.setOrderNumber(orderDetails.getOrders_code());
		order.setPackageId(orderDetails.getPackage_id()+"");
		order.setOrderTime(orderDetails.getOrders_time());
		// Price, type, description and room start and end come from the package part of the reply;
		// the other fields come from the order part.
		order.setPackagePrice(packageInfo.getPackage_price());
		order.setPackageName(orderDetails.getPackage_name());
		order.setPackageTime(orderDetails.getPackage_date()+"");
		order.setPackageTimeFile(packageInfo.getPackage_type());
		order.setPackageDesc(packageInfo.getPackage_desc());
		order.setPackage_room_start(packageInfo.getPackage_room_start());
		order.setPackage_room_end(packageInfo.getPackage_room_end());
		order.setSurplusTime(orderDetails.getSurplusTime());
		order.setOrders_money(orderDetails.getOrders_money());
		order.setOrder_coupnos(orderDetails.getOrder_coupnos());
		order.setCoupnos_flag(orderDetails.getCoupnos_flag());
		order.setFirst_money(orderDetails.getFirst_money());
		order.setFirst_flag(orderDetails.getFirst_flag());
		return order;
	}

	//Handler处理
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// super.dispatchMessage runs the default handleMessage, which does nothing here, and
			// then the switch below handles the code.
			super.dispatchMessage(msg);
			switch (msg.what) {
				case MSG_LOAD_SUCCESS:
					// 进入推荐套餐列表界面
					showPackageList();
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					break;
				case MSG_LOAD_FAILED:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					// Forces the empty view whatever the cause. The toast text is fixed, so
					// msg.obj is ignored in this case.
					updateEmptyView(0);
					TipsToast.showWithText(PushPackageActivity.this, Toast.LENGTH_SHORT, "获取数据失败");
					
					break;
				case MSG_ORDER_SUCCESS:
					// 支付
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					JSONObject reust = (JSONObject) msg.obj;
					try {
						// Both parts are parsed into the fields first, because buildOrderViewInfo
						// reads them.
						JSONObject orderJson = reust.getJSONObject("orders_info");
						JSONObject packageJson = reust.getJSONObject("package_info");
						orderDetails = JsonUtils.parseOrderInfoDetails(orderJson.toString());
						packageInfo = JsonUtils.parsePackageInfosDetails(packageJson.toString());
						Intent intent = new Intent(PushPackageActivity.this,ConfirmPaymentActivity.class);
						intent.putExtra("get_order_details_info", buildOrderViewInfo());
						// This activity stays open, so leaving the confirmation screen returns to
						// the list.
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
						TipsToast.showWithText(PushPackageActivity.this, Toast.LENGTH_SHORT, "支付失败");
					}
					break;
				case MSG_ORDER_FAILED:
					// 支付失败
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					// The text is the reason chosen in requestPayOrder: the server's message,
					// fixed text, or an exception message.
					TipsToast.showWithText(PushPackageActivity.this, Toast.LENGTH_SHORT, (String) msg.obj);
					break;
			}
		}
	};
}
