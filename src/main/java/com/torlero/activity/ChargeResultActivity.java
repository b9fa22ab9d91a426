/*
 * Shows the outcome of an order payment and offers follow-up actions that depend on it. showResult
 * reads a result code, a serialized OrderViewInfo and the pay way from the Intent, then fills the
 * views. On success the two buttons open the order details or a meet-release screen. On failure
 * they retry with the same pay way or switch between "wx" and "alipay". A retry posts a charge
 * request on a background thread, handler starts the in-package payment screen with the returned
 * JSON, and onActivityResult relaunches this activity with the new outcome.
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
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlero.entity.OrderViewInfo;
import com.torlero.javabeen.OrderListDetails;
import com.torlero.songdate.R;
import com.torlero.util.Constants;
import com.torlero.util.CustomProgressDialog;
import com.torlero.util.HttpPostJson;
import com.torlero.util.TipsToast;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeResultActivity extends Activity implements View.OnClickListener
{
	public static final String chargeResultExtraKey = "charge_result_key";
	public static final int resultSuccess = 0;
	public static final int resultFailed = -1;
	public static final String orderInfoExtraKey = "get_pay_order_info";
	public static final String payWayExtraKey = "order_pay_way";
	private static final String logTag = "ChargeResultActivity";
	private static final String wxPayWay = "wx";
	private static final String alipayPayWay = "alipay";
	private static final int msgPayLaunch = 3;
	/**
	 * Request code passed to startActivityForResult in handler and matched again in
	 * onActivityResult.
	 */
	private static final int requestPayResult = 2;

	private Context context;
	private TextView titleView;
	private TextView closeView;
	private TextView resultView;
	private ImageView resultOkIcon;
	private TextView toastView;
	private ImageView resultFailedIcon;
	private TextView orderNumberView;
	private TextView settingView;
	private TextView descriptionView;
	private Button primaryButton;
	private Button secondaryButton;

	CustomProgressDialog progressDialog;

	/**
	 * Set on the UI thread and cleared on the worker thread, hence volatile. While it is true,
	 * requestPingCharge returns at once, so a second tap during a request sends nothing.
	 */
	private volatile boolean chargeRequesting;
	private int chargeResult;
	private OrderViewInfo orderInfo;
	private String payWay;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.charge_result_layout);
		context = this;
		initViews();
		showResult();
	}

	private void initViews()
	{

		progressDialog = CustomProgressDialog.createProgressDialog(this);
		progressDialog.setCancelable(true);
		
		titleView = (TextView) findViewById(R.id.charge_result_title);
		closeView = (TextView) findViewById(R.id.close_charge_result);
		closeView.setOnClickListener(this);
		resultView = (TextView) findViewById(R.id.charge_result);
		resultOkIcon = (ImageView) findViewById(R.id.charge_result_ok);
		toastView = (TextView) findViewById(R.id.charge_toast);
		resultFailedIcon = (ImageView) findViewById(R.id.charge_result_failed);
		orderNumberView = (TextView) findViewById(R.id.charge_id);
		settingView = (TextView) findViewById(R.id.charge_set);
		descriptionView = (TextView) findViewById(R.id.charge_set_descrip_next);
		primaryButton = (Button) findViewById(R.id.charge_button_up);
		secondaryButton = (Button) findViewById(R.id.charge_button_down);
		primaryButton.setOnClickListener(this);
		secondaryButton.setOnClickListener(this);
	}

	private void showResult()
	{

		Intent intent = getIntent();
		// A missing result extra is treated as a failure.
		chargeResult = intent.getIntExtra(chargeResultExtraKey, resultFailed);
		// Callers must supply orderInfo, because both branches below read its order number and
		// package name.
		orderInfo = (OrderViewInfo) intent.getSerializableExtra(orderInfoExtraKey);
		payWay = intent.getStringExtra(payWayExtraKey);
		if (chargeResult == resultSuccess)
		{
			resultView.setText("支付成功");
			resultOkIcon.setImageResource(R.drawable.ktv_finish_meet);
			resultOkIcon.setVisibility(View.VISIBLE);
			toastView.setText("亲：您可直接前往KTV消费了！");
			toastView.setVisibility(View.VISIBLE);
			resultFailedIcon.setVisibility(View.GONE);
			orderNumberView.setText("订单号：" + orderInfo.getOrderNumber());
			descriptionView.setText(orderInfo.getPackageName());
			primaryButton.setText("立即查看");
			secondaryButton.setText("发个约局");
		} else
		{
			resultView.setText("亲：支付失败了");
			resultOkIcon.setVisibility(View.GONE);
			toastView.setVisibility(View.GONE);
			resultFailedIcon.setVisibility(View.VISIBLE);
			resultFailedIcon.setImageResource(R.drawable.f002);
			orderNumberView.setText("订单号：" + orderInfo.getOrderNumber());
			descriptionView.setText(orderInfo.getPackageName());
			primaryButton.setText("重新支付");
			secondaryButton.setText("换个方式支付");
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.close_charge_result:
			Intent intent = new Intent(this, MainActivity.class);
			// The same target and extra are used by the back key in onKeyDown.
			intent.putExtra("display_view_mode_key", 4);
			startActivity(intent);
			finish();
			break;
		case R.id.charge_button_up:
			onPrimaryAction();
			break;
		case R.id.charge_button_down:
			onSecondaryAction();
			break;
		default:
			break;
		}
	}

	private void onPrimaryAction()
	{
		if (chargeResult == resultSuccess)
		{
			// The order id is stored as a string and must parse as an int here.
			int ui = Integer.parseInt(orderInfo.getOrderId());
			Intent iWxOrderDetail = new Intent(context, OrderDetailsActivity.class);
			iWxOrderDetail.putExtra("get_order_id", ui);
			iWxOrderDetail.putExtra("action_mode", "ktv_order_mode");
			startActivity(iWxOrderDetail);
			finish();
		} else if (chargeResult == resultFailed)
		{
			progressDialog.show();
			requestPingCharge();
		}
	}

	private void onSecondaryAction()
	{
		if (chargeResult == resultSuccess)
		{
			OrderListDetails orderInfoDetail = new OrderListDetails();
			orderInfoDetail.setOrders_id(Integer.parseInt(new StringBuilder().append(orderInfo.getOrderId()).toString()));// 订单ID
			orderInfoDetail.setPackage_date(orderInfo.getPackageTime());// 套餐开始时间
			orderInfoDetail.setPackage_name(orderInfo.getPackageName());// 套餐名称
			Intent intent = new Intent(context, ReleaseMeet.class);
			intent.putExtra("release_meet_type", 1);
			intent.putExtra("release_meet_order", orderInfoDetail);
			startActivity(intent);
			finish();
		} else if (chargeResult == resultFailed)
		{
			// Swaps the channel before retrying. Example: a failed "wx" payment retries with
			// "alipay". The field keeps the new value, so a later primary retry also uses
			// "alipay". Any other pay way value does nothing.
			if (payWay.equals(wxPayWay))
			{
				payWay = alipayPayWay;
				progressDialog.show();
				requestPingCharge();
			} else if (payWay.equals(alipayPayWay))
			{
				payWay = wxPayWay;
				progressDialog.show();
				requestPingCharge();
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
	}

	private void requestPingCharge()
	{
		if (chargeRequesting)
		{
			return;
		}
		chargeRequesting = true;
		final JSONObject requestObject = new JSONObject();
		try
		{
			JSONObject pingChargeInfoObject = new JSONObject();
			pingChargeInfoObject.put("channel", payWay);
			// The price is multiplied by 100 and sent as a double. Example: 88.5 becomes 8850.0.
			pingChargeInfoObject.put("amount", orderInfo.getPackagePrice() * 100.0);
			pingChargeInfoObject.put("order_id", orderInfo.getOrderId());
			// The subject is capped at 31 characters. A 40-character package name is sent as its
			// first 31 characters.
			if (orderInfo.getPackageName().length() > 31)
			{
				pingChargeInfoObject.put("subject", orderInfo.getPackageName().substring(0, 31));
			} else
			{
				pingChargeInfoObject.put("subject", orderInfo.getPackageName());
			}
			pingChargeInfoObject.put("body", "约歌".toString());// 商品描述
			requestObject.put("pingCharge_info", pingChargeInfoObject);
			Log.e("getPay", "" + requestObject);
		} catch (JSONException e1)
		{
			e1.printStackTrace();
		}

		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				String httpProRet = HttpPostJson.postJsonWithToken(Constants.GET_CHARGE_URL, requestObject);
				Log.e("getPay========", "data====" + httpProRet);
				// A null or unparsable reply sends no message, so the progress dialog stays up
				// until cancelled, since initViews made it cancelable.
				if (httpProRet != null)
				{
					try
					{
						JSONObject jsonObject = new JSONObject(httpProRet.toString());
						Message msg = new Message();
						msg.what = msgPayLaunch;
						msg.obj = jsonObject;
						handler.sendMessage(msg);
					} catch (Exception e)
					{
						e.printStackTrace();
						Message msg = new Message();
						Log.e("========", "data====" + msg);
					}
				}
				// The flag is cleared on every path, so a later tap can start a new request.
				chargeRequesting = false;
			}
		}).start();
	}

	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{

			case msgPayLaunch:
				if (progressDialog != null)
					progressDialog.dismiss();
				Intent intent = new Intent();
				String packageName = getPackageName();
				// The target is an activity in this app's own package under wxapi. If it cannot be
				// found, the exception is only logged, and the dialog has already been dismissed.
				String className = packageName + ".wxapi.WXPayEntryActivity";
				ComponentName componentName = new ComponentName(packageName, className);
				intent.setComponent(componentName);
				intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", msg.obj.toString());// 将getCharge的json结果拼接给到的标准key即可直接调用控件
				try
				{
					startActivityForResult(intent, requestPayResult);
				} catch (ActivityNotFoundException e)
				{
					Log.e("handleMessage", "ActivityNotFoundException--------e=" + e);
				}

				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == requestPayResult)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				// The pay_result string alone decides what happens next, through handlePayResult.
				String result = data.getExtras().getString("pay_result");
				String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
				handlePayResult(result);
			} else if (resultCode == Activity.RESULT_CANCELED)
			{
				TipsToast.showWithText(context, 0, "支付已取消");
			}
		}
	}

	private void handlePayResult(String result)
	{
		// Both success and fail start a fresh instance of this activity and finish the current
		// one, so showResult rebuilds the screen with the new code, order and pay way.
		if (result.equals("success"))
		{
			Intent intent = new Intent(context, ChargeResultActivity.class);
			intent.putExtra(ChargeResultActivity.chargeResultExtraKey, ChargeResultActivity.resultSuccess);// 充值结果【resultSuccess 0 success,resultFailed -1:failed；】
			intent.putExtra(ChargeResultActivity.orderInfoExtraKey, orderInfo);// 订单信息【OrderViewInfo】
			intent.putExtra(ChargeResultActivity.chargeResultExtraKey, ChargeResultActivity.resultSuccess);// 支付结果0：成功 -1：失败
			intent.putExtra(ChargeResultActivity.payWayExtraKey, payWay);// 支付方式【"wx" "alipay"】
			startActivity(intent);
			finish();
		}

		else if (result.equals("fail"))
		{
			Intent intent = new Intent(context, ChargeResultActivity.class);
			intent.putExtra(ChargeResultActivity.chargeResultExtraKey, ChargeResultActivity.resultSuccess);// 充值结果【resultSuccess 0 success,resultFailed -1:failed；】
			intent.putExtra(ChargeResultActivity.orderInfoExtraKey, orderInfo);// 订单信息【OrderViewInfo】
			// The result key is put twice. An Intent keeps the later value, so this branch ends
			// with resultFailed.
			intent.putExtra(ChargeResultActivity.chargeResultExtraKey, ChargeResultActivity.resultFailed);// 支付结果0：成功 -1：失败
			intent.putExtra(ChargeResultActivity.payWayExtraKey, payWay);// 支付方式【"wx" "alipay"】
			startActivity(intent);
			finish();
		}

		else if (result.equals("invalid"))
		{
			// "invalid" only shows a toast. Any other string does nothing.
			TipsToast.showWithText(context, 0, "支付插件未安装");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		// The back key goes to MainActivity just like the close view and finishes this screen. The
		// event is still passed on to super.
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("display_view_mode_key", 4);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
