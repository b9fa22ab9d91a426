/*
 * Shows an order passed in through the starting intent, lets the user pick the "wx" or "alipay"
 * pay channel, and requests a charge from the server before handing it to a payment screen.
 * Control runs from onCreate through initViews and fillOrderData, which also starts a per-second
 * countdown driven by messages on the handler. Pressing pay posts the order to the charge URL on a
 * worker thread, and the reply returns through the same handler. The handler then starts the
 * payment activity, whose result comes back in onActivityResult and is routed to a result screen
 * or a toast.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlero.entity.OrderViewInfo;
import com.torlero.songdate.R;
import com.torlero.util.Constants;
import com.torlero.util.CustomProgressDialog;
import com.torlero.util.HttpPostJson;
import com.torlero.util.PreferencesUtils;
import com.torlero.util.TipsToast;
import com.torlero.view.CustomAlertDialog;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 确认支付
 * 
 */
public class ConfirmPaymentActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "ConfirmPaymentActivity";

	/**
	 * Channel codes sent as the "channel" field of the charge request and passed on to the result
	 * screen as "order_pay_way".
	 */
	private static final String WECHAT_PAY_TYPE = "wx";
	private static final String ALIPAY_PAY_TYPE = "alipay";
	
	/**
	 * Intent extra key under which callers must put the serialized OrderViewInfo that this screen
	 * displays and pays for.
	 */
	public static final String ORDER_DETAILS_KEY = "get_order_details_info";
	
	/**
	 * Message codes for the handler: countdown ticks and the two outcomes of the charge request;
	 * REQUEST_PAY is the request code used when starting the payment activity.
	 */
	private static final int MSG_COUNTDOWN = 1; //倒计时
	private static final int REQUEST_PAY = 2;
	private static final int MSG_CHARGE_READY = 3;	//pinPay
	private static final int MSG_CHARGE_FAILED = 4;	//pinPay

	private Context context;
	
	/**
	 * 支付返回按钮
	 */
	private LinearLayout backLayout;
	
	/**
	 * 微信支付 LinearLayout
	 */
	private LinearLayout weixinPayLayout;
	
	/**
	 * 微信支付 单选框按钮
	 */
	private RadioButton weixinRadioButton;
	
	/**
	 * 支付宝支付 LinearLayout
	 */
	private LinearLayout alipayLayout;
	
	/**
	 * 支付宝支付 单选框按钮
	 */
	private RadioButton alipayRadioButton;
	
	/**
	 * 倒计时
	 */
	private TextView countdownText;
	
	/**
	 * 订单编号
	 */
	private TextView orderCodeText;
	
	/**
	 * 套餐日期
	 */
	private TextView setsDateText;
	
	/**
	 * 套餐价格
	 */
	private TextView setsPriceText;
	
	/**
	 * 前往支付
	 */
	private LinearLayout goPayLayout;
	
	/**
	 * 总费用
	 */
	private TextView allChargeText;
	
	/**
	 * 自动减免
	 */
	private TextView autoReduceText;
	
	/**
	 * 优惠券
	 */
	private TextView couponText;
	
	/**
	 * 实际支付
	 */
	private TextView chargeText;
	
	/**
	 * 减免金额
	 */
	private TextView reduceSummaryText;
	
	/**
	 * 支付订单信息
	 */
	private OrderViewInfo orderInfo;
	
	/**
	 * 支付剩余时间
	 */
	private long remainingTime;
	
	/**
	 * 订单id
	 */
	private String orderId;
	
	/**
	 * 支付类型
	 */
	private String payType;
	
	/**
	 * 支付金额
	 */
	private double payAmount;
	
	/**
	 * 支付描述
	 */
	private String subject;
	
	private RelativeLayout firstOrderLayout, couponLayout;

	//支付加载进度dialog
	CustomProgressDialog progressDialog;

	/**
	 * True while a charge request is in flight, so repeated presses of pay start only one worker
	 * thread; the handler clears it on either outcome.
	 */
	private boolean chargeRequesting;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.confirm_payment);
		
		context = this;
		
		// initViews must run first because it reads orderInfo from the intent and binds the views
		// that fillOrderData writes into.
		initViews();
		fillOrderData();
	}
	
	/**
	 * 初始化数据
	 */
	private void initViews(){
		progressDialog = CustomProgressDialog.createProgressDialog(ConfirmPaymentActivity.this);
		progressDialog.setCancelable(true);
		
		Intent intent = getIntent();
		if (intent != null) {
			// If the extra is missing, orderInfo stays null and fillOrderData leaves every field
			// and the countdown untouched.
			orderInfo = (OrderViewInfo) intent.getSerializableExtra(ORDER_DETAILS_KEY);
		}
		
		weixinPayLayout = (LinearLayout) findViewById(R.id.weixin_pay_layout);
		weixinPayLayout.setOnClickListener(this);
		
		alipayLayout = (LinearLayout) findViewById(R.id.alipay_layout);
		alipayLayout.setOnClickListener(this);
		
		backLayout = (LinearLayout) findViewById(R.id.confirm_pay_back);
		backLayout.setOnClickListener(this);
		
		weixinRadioButton = (RadioButton) findViewById(R.id.weixin_pay_radiobutton);
		// The radio buttons only mirror the choice; taps on the surrounding layouts set them in
		// onClick, which keeps exactly one checked.
		weixinRadioButton.setClickable(false);
		
		alipayRadioButton = (RadioButton) findViewById(R.id.alipay_radiobutton);
		alipayRadioButton.setClickable(false);
		
		countdownText = (TextView) findViewById(R.id.confirm_pay_time);
		orderCodeText = (TextView) findViewById(R.id.pay_order_code);
		setsDateText = (TextView) findViewById(R.id.pay_sets_date);
		setsPriceText = (TextView) findViewById(R.id.pay_sets_price);
		allChargeText = (TextView) findViewById(R.id.all_charge_num);
		autoReduceText = (TextView) findViewById(R.id.auto_reduce_price);
		couponText = (TextView) findViewById(R.id.coupon);
		chargeText = (TextView) findViewById(R.id.charge);
		reduceSummaryText = (TextView) findViewById(R.id.reduce_charge_summary);
		
		firstOrderLayout = (RelativeLayout) findViewById(R.id.first_order_layout);
		couponLayout = (RelativeLayout) findViewById(R.id.order_coupon_layout);
		
		goPayLayout = (LinearLayout) findViewById(R.id.go_pay);
		goPayLayout.setOnClickListener(this);
	}
	
	/**
	 * 填充订单信息并启动支付倒计时
	 */
	private void fillOrderData(){
		if (orderInfo != null) {
			
			String surplusTime = orderInfo.getSurplusTime();
			if (!TextUtils.isEmpty(surplusTime)) {
				// The surplus time is a decimal millisecond count, since each tick subtracts 1000
				// and the display divides by 1000 for seconds.
				remainingTime = Long.parseLong(surplusTime);
				
				// The first tick fires after one second, so the countdown text stays unset until
				// then.
				Message msg = handler.obtainMessage(MSG_COUNTDOWN);
				handler.sendMessageDelayed(msg, 1000);
			}
			
			orderId = orderInfo.getOrderId();
			// Converts the money amount to hundredths, for example 12.5 becomes 1250.0, which
			// requestCharge sends as "amount".
			payAmount = orderInfo.getOrders_money() * 100;
			subject = orderInfo.getPackageName();
			
			orderCodeText.setText(orderInfo.getOrderNumber());
			setsPriceText.setText(orderInfo.getPackagePrice() + "元");
			autoReduceText.setText(orderInfo.getFirst_money() + "元");
			couponText.setText(orderInfo.getOrder_coupnos() + "元");
			allChargeText.setText(orderInfo.getOrders_money() + "元");
			reduceSummaryText.setText("首单立减￥" + orderInfo.getFirst_money() + "元");
			
			SimpleDateFormat oConversionTime = new SimpleDateFormat("yyyy-MM-dd");
			
			// The package time is an epoch millisecond string, shown here as yyyy-MM-dd.
			String dateStr = oConversionTime.format(Long.parseLong(orderInfo.getPackageTime()));

			setsDateText.setText(dateStr);

			
			SimpleDateFormat timeFormater=   new SimpleDateFormat("HH:mm");                        
			String dateString =  timeFormater.format(orderInfo.getPackage_room_start()  );            
			String dateEnd =  timeFormater.format(orderInfo.getPackage_room_end()  );  
					
			// Replaces the date-only text set above with the date followed by the room start and
			// end times, for example "yyyy-MM-dd  HH:mm-HH:mm".
			setsDateText.setText(dateStr + "  " + dateString + "-" + dateEnd);
			
			// These flag checks replace the plain amounts written above, so a zero flag shows a
			// no-discount message and a nonzero coupon flag shows the amount with a minus sign.
			if (orderInfo.getFirst_flag() == 0) {
				autoReduceText.setText("非首单没有减免");
			} else {
				autoReduceText.setText(orderInfo.getFirst_money() + "元");
			}
			
			if (orderInfo.getCoupnos_flag() == 0) {
				couponText.setText("无可用的优惠券");
			} else {
				couponText.setText("-" + orderInfo.getOrder_coupnos() + "元");
			}
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_pay_back:
			finish();
			break;
			
		case R.id.go_pay:
			// Pay is refused until a channel has been chosen, because payType is only set by the
			// two layout clicks.
			if(TextUtils.isEmpty(payType)){
				TipsToast.showWithText(context, 0, "请选择支付方式");
			}else{
				// The dialog is shown on every press, but a request starts only when none is
				// pending; the handler dismisses it on either outcome.
				progressDialog.show();
				if (!chargeRequesting) {
					chargeRequesting = true;
					requestCharge();
				}
			}
			break;
			
		case R.id.weixin_pay_layout:
			weixinRadioButton.setChecked(true);
			alipayRadioButton.setChecked(false);
			payType = WECHAT_PAY_TYPE;
			break;
			
		case R.id.alipay_layout:
			weixinRadioButton.setChecked(false);
			alipayRadioButton.setChecked(true);
			payType = ALIPAY_PAY_TYPE;
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	
	/**
	 * Splits remainingTime into days, hours, minutes and seconds but shows only minutes and
	 * seconds; for example 905000 ms gives 0 days, 0 hours, 15 minutes and 5 seconds, shown as
	 * "15分05秒".
	 */
	private void updateCountdownText() {
		long day = remainingTime / (24 * 60 * 60 * 1000);
		long hour = (remainingTime - day * 24 * 60 * 60 * 1000)
				/ (60 * 60 * 1000);
		long min = ((remainingTime - day * 24 * 60 * 60 * 1000) - hour
				* 60 * 60 * 1000)
				/ (60 * 1000);
		long s = (remainingTime - day * 24 * 60 * 60 * 1000 - hour * 60
				* 60 * 1000 - min * 60 * 1000)
				/ 1000;

		String minStr = String.format("%02d", min);
		String sStr = String.format("%02d", s);
		
		countdownText.setText("支付剩余时间：" + minStr + "分" + sStr + "秒");
	}
	
	final void onCountdownTick() {
		// Each tick removes one second and schedules the next only while time remains, so the
		// chain stops by itself and shows the timeout dialog once the value reaches zero or below.
		remainingTime -= 1000;

		if (remainingTime > 0) {
			updateCountdownText();

			Message msg = handler.obtainMessage(MSG_COUNTDOWN);
			handler.sendMessageDelayed(msg, 1000);
		} else {
			showTimeoutDialog();
		}
	}
	
	
	/**
	 * Created when the activity is constructed on the main thread, so messages posted from the
	 * worker thread are handled on the UI thread where views and dialogs may be touched.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			
				case MSG_COUNTDOWN:
					onCountdownTick();
					break;
					
					case MSG_CHARGE_READY:
						chargeRequesting = false;
						if(progressDialog != null){
							progressDialog.dismiss();
						}
						
						// Starts the payment activity by an explicit component name inside this
						// app's package, passing the server's JSON reply as a string; REQUEST_PAY
						// routes its result to onActivityResult.
						if(msg.obj.toString() != null){
							Intent intent = new Intent();
							String packageName = ConfirmPaymentActivity.this.getPackageName();
							ComponentName componentName = new ComponentName(
									packageName,packageName + ".wxapi.WXPayEntryActivity");
							intent.setComponent(componentName);
							intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", msg.obj.toString());
							try {
								startActivityForResult(intent, REQUEST_PAY);
							} catch (ActivityNotFoundException e) {
								// If that activity is not found, the error is only logged and the
								// user sees no message.
								Log.e("handleMessage", "ActivityNotFoundException--------e="+e);
							}
							
						}
						
						break;
					case MSG_CHARGE_FAILED:
						// A failed request only clears the flag and the dialog, so the user can
						// press pay again.
						chargeRequesting = false;
	
						if(progressDialog != null){
							progressDialog.dismiss();
						}
						
						break;
					default:
						break;
			}
			
			super.handleMessage(msg);
		};
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_PAY) {
			if (resultCode == Activity.RESULT_OK) {
				// Only a RESULT_OK return carries a result string; handlePayResult acts on it, and
				// the error text is only logged.
				String result = data.getExtras().getString("pay_result");
				String error = data.getExtras().getString("error_msg"); // 错误信息

				handlePayResult(result);
				
				Log.e("支付结果。。。。", String.valueOf(result));
				Log.e("支付结果。。。。", String.valueOf(error));
				
			} else if (resultCode == Activity.RESULT_CANCELED) {
				TipsToast.showWithText(context, Toast.LENGTH_SHORT, "支付已取消");
			}
		}
	}
	
	
	private void handlePayResult(String result){
		// Maps the four result strings from the payment activity; any other value does nothing.
		if (result.equals("success")) {
			// 支付成功
			jumpToPayResultSuccess();
		} else if (result.equals("fail")) {
			// 支付失败
			jumpToPayResultFail();
		} else if (result.equals("invalid")) {
			TipsToast.showWithText(context, 0, "支付插件未安装");
		} else if (result.equals("cancel")) {
			TipsToast.showWithText(context, 0, "您已取消支付");
		}
	}
	
	/**
	 * 支付成功跳转至支付结果界面
	 */
	private void jumpToPayResultSuccess(){
		// When the stored selection type is 4, success goes to BusinessChargeEndActivity with the
		// order id and number; otherwise it goes to PayResultActivity with result code 0 and the
		// order.
		if(PreferencesUtils.getInt2(context, "ktv_selected_type") == 4){
			Intent intent = new Intent(context, BusinessChargeEndActivity.class);
			intent.putExtra("order_id_key", orderId);
			intent.putExtra("order_code_key", orderInfo.getOrderNumber());
			startActivity(intent);
		}else{
			Intent intent = new Intent(context, PayResultActivity.class);
			intent.putExtra("charge_result_key", 0);
			intent.putExtra("get_pay_order_info", orderInfo);
			intent.putExtra("charge_result_key", 0);
			intent.putExtra("order_pay_way", payType);
			startActivity(intent);
		}
		
		ConfirmPaymentActivity.this.finish();
	}
	
	/**
	 * 支付失败跳转至支付结果界面
	 */
	private void jumpToPayResultFail(){
		Intent intent = new Intent(context, PayResultActivity.class);
		intent.putExtra("charge_result_key", 0);
		intent.putExtra("get_pay_order_info", orderInfo);
		// This second put replaces the 0 written two lines above, so PayResultActivity receives -1
		// for a failed payment.
		intent.putExtra("charge_result_key", -1);
		intent.putExtra("order_pay_way", payType);
		startActivity(intent);
		
		ConfirmPaymentActivity.this.finish();
	}
	
	
	
	/**
	 * Builds the request as {"pingCharge_info": {channel, amount, order_id, subject, body}} from
	 * fields filled by fillOrderData and onClick.
	 */
	private void requestCharge() {
		JSONObject json = new JSONObject();
		try {
			JSONObject pingCharge_info = new JSONObject();
			pingCharge_info.put("channel", payType);
			pingCharge_info.put("amount", payAmount);
			pingCharge_info.put("order_id", orderId);
			// The subject is cut to its first 31 characters, so a 40-character package name sends
			// only characters 0 to 30.
			if (subject.length() > 31) {
				pingCharge_info.put("subject",
						(subject.substring(0, 31)));
			} else {
				pingCharge_info.put("subject", subject);
			}

			pingCharge_info.put("body", "body");
			json.put("pingCharge_info", pingCharge_info);

			Log.e("getPay", "" + json);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The network post runs off the main thread, and its outcome is handed back only through
		// the handler.
		new Thread(new Runnable() {

			private final JSONObject j = json;

			@Override
			public void run() {

				String data = HttpPostJson.postJsonWithToken(Constants.GET_CHARGE_URL, j);
				Log.e("getPay========", "data====" + data);

				Message msg = new Message();

				// A null reply or one that fails to parse as a JSON object becomes
				// MSG_CHARGE_FAILED.
				if (data != null) {
					try {
						JSONObject result = new JSONObject(data.toString());
						if (!TextUtils.isEmpty(result + "")) {
							msg.what = MSG_CHARGE_READY;
							msg.obj = result;
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = MSG_CHARGE_FAILED;
						Log.e("========", "data====" + e.getMessage());
					}
				} else {
					msg.what = MSG_CHARGE_FAILED;
				}

				handler.sendMessage(msg);
			}
		}).start();

	}
	
	
	/**
	 * 支付超时提示
	 */
	private void showTimeoutDialog(){
		// Skips the dialog when the activity is already finishing, for example after the user has
		// left while the countdown ran.
		if (!ConfirmPaymentActivity.this.isFinishing()) {
			try {
				CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(ConfirmPaymentActivity.this);
				builder.setTitle("提示");
				builder.setMessage("您的订单付款时间已过，重新购买订单？");
				// The dialog cannot be dismissed by back, and both buttons finish the activity, so
				// the expired order cannot be paid from this screen.
				builder.setCancelable(false);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						ConfirmPaymentActivity.this.finish();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						ConfirmPaymentActivity.this.finish();
					}
				});
				builder.create().show();
			} catch (Exception e) {
				Log.e(TAG, "e is " + e);
			}
		}
	}
}
