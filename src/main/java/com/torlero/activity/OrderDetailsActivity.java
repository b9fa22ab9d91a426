/*
 * Loads one order's details by id on a worker thread, hands the outcome to a main-thread handler
 * and fills the screen from it. onCreate reads the order id and action mode from the intent, and
 * initViews shows a progress dialog before LoadOrderDetailsRequest calls getOrderDetails. That
 * method stores orderDetails and posts MSG_SUCCESS, or posts MSG_FAILED with a message text. The
 * handler then runs showOrderDetails, which also caches the shop phone, address and coordinates
 * read by callShop and showMapAddress. Back handling depends on actionMode: the KTV-order mode
 * stores a tab index through backToPage before finishing, and my-info mode just finishes.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

import com.torlero.JsonLbsUtils.JacksonUtils;
import com.torlero.javabeen.BaseEntity;
import com.torlero.javabeen.OrderInfo;
import com.torlero.javabeen.OrderInfoDetails;
import com.torlero.songdate.R;
import com.torlero.util.Constants;
import com.torlero.util.CustomProgressDialog;
import com.torlero.util.HttpPostJson;
import com.torlero.util.PreferencesUtils;
import com.torlero.util.TipsToast;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class OrderDetailsActivity extends Activity implements View.OnClickListener
{
	Context context;
	private Button callShopButton;
	private TextView packagePriceText; // 价格
	private TextView shopNameText; // 包房名
	private TextView verifyCodeText; // 验证码
	private TextView orderIdText; // 订单号码
	private TextView shopAddressText; // 地址
	private TextView useTimeText; // 消费时间
	private TextView packageDetailsText; // 包房描述
	CustomProgressDialog progressDialog;
	private ImageView backImage; // 返回按钮


	/**
	 * The order's status, taken from its details when they arrive; backToPage picks the tab by it.
	 */
	private int fromPage;
	/**
	 * OrderDetailsHandler switches on the literals 0, 1 and 2, so these values must stay equal to
	 * its cases.
	 */
	private final static int MSG_FAILED = 0;
	private final static int MSG_SUCCESS = 1;
	private final static int MSG_REFUND_SUCCESS = 2;
	
	private String longitude; // 经度
	private String latitude; // 纬度
	private String shopAddress; // 地址
	private String shopPhone; // 电话
	int orderId;
	private OrderInfoDetails orderDetails;
	
	/**
	 * The handler's refund case writes the literal "get_order_id", which equals this key.
	 */
	public final static String KEY_ORDER_ID = "get_order_id";
	public final static String KEY_ACTION_MODE = "action_mode";
	public final static String MODE_MY_INFO = "my_info_mode";
	public final static String MODE_KTV_ORDER = "ktv_order_mode";
	/**
	 * Chooses the back behaviour in onClick and onKeyDown; a value matching neither mode leaves
	 * the back image doing nothing.
	 */
	private String actionMode;
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_details);
		this.context = this;
		initViews();
		Intent intent = getIntent();
		if (intent != null)
		{
			// A missing extra gives 0, which is still sent to the server as orders_id.
			orderId = intent.getIntExtra(KEY_ORDER_ID, 0);
			actionMode = intent.getStringExtra(KEY_ACTION_MODE);
			// 信息回复后，为页面赋值
			requestOrderDetails();
		}
	}

	private void initViews()
	{
		// 加载数据
		progressDialog = CustomProgressDialog.createDialog(this);
		// The dialog stays up until showOrderDetails finishes or the handler receives MSG_FAILED.
		progressDialog.setCancelable(true);
		progressDialog.show();
		backImage = (ImageView) findViewById(R.id.order_details_back);
		orderIdText = (TextView) findViewById(R.id.order_id_text);
		verifyCodeText = (TextView) findViewById(R.id.vertify_code_text);
		useTimeText = (TextView) findViewById(R.id.use_time_text);
		packagePriceText = (TextView) findViewById(R.id.package_price_text);
		shopNameText = (TextView) findViewById(R.id.shop_name_text);
		shopAddressText = (TextView) findViewById(R.id.shop_address_text);
		packageDetailsText = (TextView) findViewById(R.id.package_details_text);

		callShopButton = (Button) findViewById(R.id.call_shop_button);
		callShopButton.setOnClickListener(this);
		backImage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.call_shop_button:
			callShop();
			break;
		case R.id.order_details_back:
			if (actionMode.equals(MODE_KTV_ORDER))
				backToPage();
			else if (actionMode.equals(MODE_MY_INFO))
				finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing until showOrderDetails has set shopPhone; ACTION_DIAL only fills in the number
	 * in the dialer and does not place the call.
	 */
	private void callShop()
	{
		if (shopPhone != null && shopPhone.length() > 0)
		{
			Intent phoneIntent = new Intent("android.intent.action.DIAL",
					Uri.parse("tel:" + shopPhone));
			try
			{
				startActivity(phoneIntent);
			}
			catch (ActivityNotFoundException e)
			{
				Log.e("callPhone", "ActivityNotFoundException--------e=" + e);
			}
		}
	}

	private void showMapAddress()
	{
		// longitude is built by string concatenation in showOrderDetails, so it is non-null only
		// after the details have been shown.
		if (longitude == null)
		{
			return;
		}
		Intent intent = new Intent(this.context, MapAddressActivity.class);
		intent.putExtra("mLongitude", longitude); // 经度
		intent.putExtra("mLatitude", latitude); // 纬度
		intent.putExtra("mapAddres", shopAddress); // 地址
		startActivity(intent);
	}

	private void requestOrderDetails()
	{
		// 信息回复后，为页面赋值
		JSONObject jsonObject = new JSONObject();
		try
		{
			// If put fails, the error is only printed and the request is still sent, without
			// orders_id.
			jsonObject.put("orders_id", orderId);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// The HTTP call runs off the main thread; every result comes back through handler.
		new Thread(new LoadOrderDetailsRequest(this, jsonObject)).start();
	}

	/**
	 * Runs on the worker thread and never touches views; each outcome is posted to handler as a
	 * Message. Success needs ret_code "0" and a non-null orders_info. A non-zero code carries the
	 * server's ret_msg. A null response or a parse error yields MSG_FAILED.
	 */
	final void getOrderDetails(final JSONObject jsonObject)
	{
		// 信息回复后，为页面赋值
		String data = HttpPostJson.post(Constants.GET_ORDERS_BY_ID_V3_URL,
				jsonObject);
		Log.e("getOrderDetails", "data" + data);
		if (data != null)
		{
			String ret_code = null;
			String ret_msg = null;
			Message message = new Message();
			JSONObject obj;
			try
			{
				obj = new JSONObject(data.toString());
				JSONObject result_info = obj.getJSONObject("result_info");
				ret_code = result_info.getString("ret_code");
				ret_msg = result_info.getString("ret_msg");
				if ("0".equals(ret_code))
				{
					BaseEntity baseEntity = JacksonUtils.fromJson(data.toString(),
							OrderInfo.class);
					OrderInfo entity = null;
					if (baseEntity != null && baseEntity instanceof OrderInfo)
					{
						entity = (OrderInfo) baseEntity;
					}

					if (entity != null)
					{
						orderDetails = entity
								.getOrders_info();
					}
					if (orderDetails != null)
						message.what = MSG_SUCCESS;
					else
					{
						message.obj = "获取数据异常";
						message.what = MSG_FAILED;
					}
				}
				else
				{
					message.obj = ret_msg;
					message.what = MSG_FAILED;
				}
				// Sent once for both branches above; the catch sends its own message only if
				// parsing throws before this line.
				handler.sendMessage(message);
			}
			catch (Exception e1)
			{
				message.obj = e1.getMessage();
				message.what = MSG_FAILED;
				handler.sendMessage(message);
			}
		}
		else
		{
			Message message = new Message();
			message.obj = "获取数据异常";
			message.what = MSG_FAILED;
			handler.sendMessage(message);
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread creating the activity, the main
	 * thread, so handleMessage may update views.
	 */
	private Handler handler = new OrderDetailsHandler(this);

	/**
	 * Called on the main thread by the handler; it reads orderDetails written by the worker and
	 * needs getShop_info() to be non-null.
	 */
	final void showOrderDetails()
	{
		// Until this runs fromPage is 0, so backToPage stores no tab.
		fromPage = orderDetails.getOrders_status();
		packagePriceText.setText("￥" + orderDetails.
				getOrders_money());
		shopNameText.setText(orderDetails.getShop_info()
				.getShop_name());
		verifyCodeText.setText(orderDetails.
				getOrders_verify_code());
		orderIdText.setText(orderDetails.
				getOrders_code());
		shopAddress = orderDetails.getShop_info()
				.getShop_address();
		shopAddressText.setText(shopAddress);

		shopPhone = orderDetails.getShop_info()
				.getShop_phone();
		// Appending "" turns the numeric coordinates into strings.
		longitude = orderDetails.getShop_info()
				.getShop_longitude() + "";
		latitude = orderDetails.getShop_info()
				.getShop_latitude() + "";

		if (orderDetails.getPackage_info() != null)
			packageDetailsText.setText(orderDetails.getPackage_info()
					.getPackage_desc());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		String orderPackagePrice = "";
		String roomStart = "";
		String roomEnd = "";

		// package_date holds epoch milliseconds as a string and is shown as yyyy-MM-dd in the
		// device time zone.
		if (orderDetails.getPackage_date() != null)
			orderPackagePrice = sdf.format(Long.parseLong( orderDetails
					.getPackage_date()));
		if (orderDetails.getPackage_info() != null)
		{
			roomStart = format.format(orderDetails
					.getPackage_info().getPackage_room_start());
			roomEnd = format.format(orderDetails
					.getPackage_info().getPackage_room_end());
		}
		// Date, an ideographic space, then start-end. Without package info both times are empty,
		// so the text is the date followed by "-".
		useTimeText.setText(orderPackagePrice + "　" + roomStart + "-" + roomEnd);
		// Dismissed only after every field is set.
		progressDialog.dismiss();
	}

	/**
	 * Stores a tab index under select_page_key before finishing, by the order's status: 104→2,
	 * 107→3, and 102, 105, 106 or 109→4. Any other status, or none yet, stores nothing.
	 */
	private void backToPage()
	{
		if (fromPage == 104)
		{
			PreferencesUtils.putInt(context, "select_page_key", 2);
		}
		else if (fromPage == 107)
		{
			PreferencesUtils.putInt(context, "select_page_key", 3);
		}
		else if (fromPage == 106)
		{
			PreferencesUtils.putInt(context, "select_page_key", 4);
		}
		else if (fromPage == 109)
		{
			PreferencesUtils.putInt(context, "select_page_key", 4);
		}
		else if (fromPage == 105)
		{
			PreferencesUtils.putInt(context, "select_page_key", 4);
		}
		else if (fromPage == 102)
		{
			PreferencesUtils.putInt(context, "select_page_key", 4);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (actionMode.equals(MODE_KTV_ORDER))
				backToPage();
			else if (actionMode.equals(MODE_MY_INFO))
				finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	static class OrderDetailsHandler extends Handler
	{
		final OrderDetailsActivity activity;

		OrderDetailsHandler(OrderDetailsActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// Failure: msg.obj carries the text to show.
			case 0:
				activity.progressDialog.dismiss();
				TipsToast.show(activity.context, 0,
						msg.obj.toString());
				break;
			case 1:
				activity.showOrderDetails();
				break;
			// Opens the refund result screen for the same order and closes this one.
			case 2:
				Intent intent = new Intent(activity.context,
						RefundSuccessActivity.class);
				intent
						.putExtra("get_order_id", activity.orderId);
				activity.startActivity(intent);
				activity.finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Forwards the prepared request body to getOrderDetails on the thread that runs it.
	 */
	static class LoadOrderDetailsRequest implements Runnable
	{
		final OrderDetailsActivity activity;
		private final JSONObject request;

		LoadOrderDetailsRequest(OrderDetailsActivity activity,
				JSONObject request)
		{
			this.activity = activity;
			this.request = request;
		}

		@Override
		public void run()
		{
			activity.getOrderDetails(this.request);
		}
	}

}
