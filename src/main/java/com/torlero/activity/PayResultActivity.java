/*
 * Shows the outcome of a payment passed in by intent extras (result code, serialized order,
 * payment channel) and offers the next step. On success it fills in the order number, opens a
 * share prompt and lets the main button open the order details. On failure the same button retries
 * payment: a charge request is built and posted on a worker thread, and the reply goes to the
 * main-thread handler, which launches the in-package payment screen for a result. That result
 * relaunches this activity with the new outcome rather than updating the current one. The
 * chargeRequesting flag keeps a second retry from starting while a post is still running.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlero.entity.OrderViewInfo;
import com.torlero.javabeen.OrderListDetails;
import com.torlero.songdate.R;
import com.torlero.util.Constants;
import com.torlero.util.CustomProgressDialog;
import com.torlero.util.HttpPostJson;
import com.torlero.util.ShareUtils;
import com.torlero.util.TipsToast;
import com.torlero.view.CustomAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付结果显示界面
 * 
 */
public class PayResultActivity extends Activity implements View.OnClickListener{
	/**
	 * CHARGE_RESULT_KEY carries RESULT_SUCCESS or RESULT_FAILURE. initData reads a missing extra
	 * as -1, which equals RESULT_FAILURE.
	 */
	public static final String CHARGE_RESULT_KEY = "charge_result_key";
	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_FAILURE = -1;
	public static final String ORDER_INFO_KEY = "get_pay_order_info";
	public static final String PAY_WAY_KEY = "order_pay_way";
	private static final String TAG = "ChargeResultActivity";
	private static final String WX_PAY_WAY = "wx";
	private static final String ALIPAY_PAY_WAY = "alipay";
	/**
	 * Message code the worker thread in startPayRequest sends once the charge reply has been
	 * parsed into a JSONObject.
	 */
	private static final int MSG_PAY_CHARGE = 0x3;
	/**
	 * Request code passed to startActivityForResult so onActivityResult can pick out the payment
	 * screen's reply.
	 */
	private static final int REQUEST_PAY = 2;
	/**
	 * Outcome this screen was opened with. It decides both the layout built in initData and what
	 * the operation button does.
	 */
	private int resultCode;
	private TextView titleText;
	private TextView shareText;
	private TextView toastText;
	private TextView waitText;
	private TextView orderIdText;
	private Button operationButton;
	private Context context;
	private ImageView iconImage;
	private LinearLayout backLayout;
	private LinearLayout orderIdLayout;
	
	private CustomAlertDialog redPackageDialog;
	private ImageView cancelImage;
	private Button sendRedPackageButton;
	
	private OrderViewInfo orderInfo;
	/**
	 * Channel sent as the charge request's "channel". It is compared against WX_PAY_WAY and
	 * ALIPAY_PAY_WAY and passed on when this screen is relaunched.
	 */
	private String payWay;
	CustomProgressDialog progressDialog;

	/**
	 * Set before a charge post starts and cleared by the worker thread when the post returns. It
	 * is volatile so the main thread sees the worker's reset.
	 */
	private volatile boolean chargeRequesting;

	/**
	 * Created on the main thread, so messages sent from the worker thread run here on the UI
	 * thread, where dismissing the dialog and starting an activity are allowed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
			case MSG_PAY_CHARGE:
				if(progressDialog!=null){			 	  
					progressDialog.dismiss();
				}
				Intent intent = new Intent();
				String packageName = getPackageName();
				// The explicit component sits inside this app's own package, so the payment screen
				// is reached without an intent filter; for example, package "a.b" gives
				// "a.b.wxapi.WXPayEntryActivity".
				ComponentName componetName = new ComponentName(packageName,packageName + ".wxapi.WXPayEntryActivity");
				intent.setComponent(componetName);
				// msg.obj is the parsed reply JSONObject, and toString turns it back into JSON
				// text for the extra.
				intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE",msg.obj.toString());
				try {
					startActivityForResult(intent,REQUEST_PAY);
				} catch (ActivityNotFoundException e) {
					// If that screen is not declared, the launch is only logged and no result
					// comes back to onActivityResult.
					Log.e("handleMessage", "ActivityNotFoundException--------e="+e);
				}
				
				break;
			}
		 	  
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
	    // Must come before setContentView, or the framework throws. Here it removes the title bar.
	    requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.pay_result_layout);
		context = this;
		
		// initViews has to run first because initData writes into the views it finds.
		initViews();
		initData();
	}
	
	private void initViews(){
		// Created here but shown only when a retry starts. Being cancelable lets the user close it
		// with back.
		progressDialog = CustomProgressDialog.createProgressDialog(this);
		progressDialog.setCancelable(true);
		backLayout = (LinearLayout)findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		titleText = (TextView)findViewById(R.id.pay_result_title);
		shareText = (TextView)findViewById(R.id.pay_result_share);
		shareText.setOnClickListener(this);
		iconImage = (ImageView)findViewById(R.id.pay_result_icon);
		toastText = (TextView)findViewById(R.id.pay_result_toast);
		waitText = (TextView)findViewById(R.id.pay_success_wait);
		orderIdLayout = (LinearLayout)findViewById(R.id.oder_id_layout);
		orderIdText = (TextView)findViewById(R.id.order_id);
		operationButton = (Button)findViewById(R.id.pay_result_operation_button);
		operationButton.setOnClickListener(this);
	}
	
	private void initData() {
		Intent intent = getIntent();
		// The default -1 equals RESULT_FAILURE, so a launch without this extra shows the failure
		// layout.
		resultCode = intent.getIntExtra(CHARGE_RESULT_KEY, -1);
		orderInfo = (OrderViewInfo) intent.getSerializableExtra(ORDER_INFO_KEY);
		payWay = intent.getStringExtra(PAY_WAY_KEY);
		if(resultCode == RESULT_SUCCESS){
			titleText.setText("支付成功");
			iconImage.setBackgroundResource(R.drawable.pay_success_icon);
			toastText.setText("恭喜你，付款成功");
			waitText.setText("亲，我们已经为接驾您准备着，\n期待您的光临！");
			// Only the success branch reads orderInfo here; the failure branch hides the
			// order-number row instead.
			orderIdText.setText(orderInfo.getOrderNumber());
			operationButton.setText("查看订单");
			// The share prompt opens on every success display, including the relaunch after a
			// retried payment succeeds.
			showRedPackageDialog();
		}else{
			titleText.setText("支付失败");
			iconImage.setBackgroundResource(R.drawable.pay_failed_icon);
			toastText.setText("支付失败");
			waitText.setVisibility(View.GONE);
			orderIdLayout.setVisibility(View.GONE);
			operationButton.setText("重新支付");
		}
	}
	
	/**显示一个自定义的发送红包对话框*/
	private void showRedPackageDialog() {
		// With a null parent, the inflated view is handed to the dialog builder as its content.
		View linearLayout = LayoutInflater.from(this).inflate(R.layout.red_package_dialog, null);
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
        builder.setContentView(linearLayout);
        // Listeners are wired before create, so both dialog buttons work as soon as the dialog
        // shows.
        initDialogViews(linearLayout);
        
        redPackageDialog = builder.create();
        // Touching outside does not close it; the cancel image and the send button dismiss it in
        // onClick.
        redPackageDialog.setCanceledOnTouchOutside(false);
        redPackageDialog.show();
	}
	
	private void initDialogViews(View view) {
		cancelImage = (ImageView)view.findViewById(R.id.cancel_img);
		cancelImage.setOnClickListener(this);
		sendRedPackageButton = (Button)view.findViewById(R.id.send_red_package_btn);
		sendRedPackageButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.back_layout:
				PayResultActivity.this.finish();
				break;
			case R.id.charge_button_down:
				handleChargeButton();
				break;
			case R.id.cancel_img:
				if(redPackageDialog.isShowing()){
					redPackageDialog.dismiss();
				}
				break;
			case R.id.pay_result_share:
				ShareUtils.init(PayResultActivity.this);
				break;
			case R.id.pay_result_operation_button:
				handleOperation();
				break;
			case R.id.send_red_package_btn:
				// Sharing starts only if the dialog was still showing, so a tap after dismissal
				// does nothing.
				if(redPackageDialog.isShowing()){
					redPackageDialog.dismiss();
					ShareUtils.init(PayResultActivity.this);                       
				}
				break;
		}
	}
	
	/**
	 * 处理查看订单按钮事件
	 * */
	private void handleOperation() {
		if(resultCode == RESULT_SUCCESS){
			// The order id arrives as a string and is parsed, e.g. "1024" becomes 1024. A
			// non-numeric id throws NumberFormatException.
			int orderId = Integer.parseInt(orderInfo.getOrderId());
			Intent intent = new Intent(context,OrderDetailsActivity.class);
			intent.putExtra("get_order_id", orderId);
			intent.putExtra("action_mode", "ktv_order_mode");
			startActivity(intent);
			PayResultActivity.this.finish();
		}else if(resultCode == RESULT_FAILURE){
			// The dialog is shown before the request, and the handler dismisses it when the charge
			// reply arrives.
			progressDialog.show();
			startPayRequest();
		}
	}
	
	/**
	 * 处理支付按钮事件
	 * */
	private void handleChargeButton() {
		if(resultCode == RESULT_SUCCESS){
			// A new, empty order object is sent as the release order, with release type 1.
			OrderListDetails order = new OrderListDetails();
			Intent intent = new Intent(context,ReleaseMeet.class);
			intent.putExtra("release_meet_type", 1);
			intent.putExtra("release_meet_order", order);
			startActivity(intent);
			PayResultActivity.this.finish();
		}else if(resultCode == RESULT_FAILURE){
			// Swaps between the two channels, so the next charge request asks for the other one.
			// Any other channel value is left unchanged.
			if(payWay.equals(WX_PAY_WAY)){
				payWay = ALIPAY_PAY_WAY;
				progressDialog.show();
			}else if(payWay.equals(ALIPAY_PAY_WAY)){
				payWay = WX_PAY_WAY;
				progressDialog.show();
			}
		}
	}
	
	private void startPayRequest() {		 
		// Drops repeated taps while a post is still running. The flag is cleared only by the
		// worker thread.
		if (chargeRequesting) {
			return;
		}
		chargeRequesting = true;
		JSONObject jsonObject=new JSONObject(); 
		try {		
			JSONObject jsonSon=new JSONObject();		 
			jsonSon.put("channel", payWay);
			// The price is scaled by 100 for the amount field, e.g. 88.5 becomes 8850.0.
			jsonSon.put("amount", orderInfo.getPackagePrice() * 100.0);
			jsonSon.put("order_id",orderInfo.getOrderId());
			// The subject is capped at 31 characters: a 40-character name keeps characters 0 to
			// 30.
			if(orderInfo.getPackageName().length()>31){
				jsonSon.put("subject", orderInfo.getPackageName().substring(0, 31));
				}else{
					jsonSon.put("subject", orderInfo.getPackageName());
				}
			jsonSon.put("body", "约歌");
			jsonObject.put("pingCharge_info", jsonSon);
			 
			Log.e("getPay", ""+jsonObject);
		} catch (JSONException e1) { 
			// On a JSONException the request is still sent, carrying whatever fields were added
			// before the failure.
			e1.printStackTrace();
		}
		
		// A final copy, so the anonymous Runnable can capture it.
		final JSONObject object=jsonObject;
		//创建子线程,异步获取支付凭据
		Thread thread=new Thread(new Runnable() {
			@Override
			public void run() {
				String data=HttpPostJson.postJsonWithToken(Constants.GET_CHARGE_URL, object);
				Log.e("getPay========", "data===="+data); 
				// A null reply, or one that fails to parse, sends no message to the handler; only
				// the flag below is reset.
				if(data != null){
					try {
						JSONObject jsonData = new JSONObject(data.toString());
						Message msg= new Message();
						msg.what = MSG_PAY_CHARGE;
						msg.obj = jsonData;			
						handler.sendMessage(msg);
					} catch (Exception e) {
						
						e.printStackTrace();
						Log.e("========", "data===="+new Message());
					}
					
				}
				// Cleared after every attempt, whether or not a message was sent, so a later tap
				// can retry.
				chargeRequesting = false;
			}
		});
		
		//开始计费请求
		thread.start();	
	}
	 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 支付页面返回处理
		if (requestCode == REQUEST_PAY ) {
			// The extras of data are read only on RESULT_OK.
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				/**
				 * 处理返回值 "success" - payment succeed "fail" - payment failed
				 * "invalid" - payment plugin not installed
				 */
				String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
				handlePayResult(result);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				// A cancel leaves this screen as it is, so the retry button can be pressed again.
				TipsToast.showWithText(context, Toast.LENGTH_SHORT, "支付已取消");
			}
		}
	}

	/**
	 * "success" and "fail" both relaunch this activity with the new code, the same order and the
	 * same channel, then finish this one, so initData rebuilds the layout. "invalid" only shows a
	 * toast, and any other value does nothing.
	 */
	private void handlePayResult(String result) {
		if(result.equals("success")){
			Intent intent = new Intent(context,PayResultActivity.class);
			intent.putExtra(PayResultActivity.CHARGE_RESULT_KEY, PayResultActivity.RESULT_SUCCESS);
			intent.putExtra(PayResultActivity.ORDER_INFO_KEY, orderInfo);
			intent.putExtra(PayResultActivity.PAY_WAY_KEY, payWay);
			startActivity(intent);
			PayResultActivity.this.finish();
		}else if(result.equals("fail")){
			Intent intent = new Intent(context,PayResultActivity.class);
			intent.putExtra(PayResultActivity.CHARGE_RESULT_KEY, PayResultActivity.RESULT_SUCCESS);
			intent.putExtra(PayResultActivity.ORDER_INFO_KEY, orderInfo);
			// Uses the same key as two lines above: this later put replaces RESULT_SUCCESS, so the
			// relaunched screen shows the failure layout.
			intent.putExtra(PayResultActivity.CHARGE_RESULT_KEY, PayResultActivity.RESULT_FAILURE);
			intent.putExtra(PayResultActivity.PAY_WAY_KEY, payWay);
			startActivity(intent);
			PayResultActivity.this.finish();
		}else if (result.equals("invalid")) {
			TipsToast.showWithText(context, Toast.LENGTH_SHORT, "支付插件未安装");
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		PayResultActivity.this.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// On back key down, opens the main screen with display mode 4 and closes this one. The
			// event still goes to super, so default back handling also runs.
			Intent intent = new Intent(this,MainActivity.class);
			intent.putExtra("display_view_mode_key", 4);
			startActivity(intent);
			PayResultActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
