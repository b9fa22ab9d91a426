/*
 * Order form for buying a package: either a single shop package (tag "1", one PackageInfosDetails)
 * or a bid package for a meet (tag "2", the full MeetPackages list plus the index setsNum).
 * initData resolves package, shop and price from the Intent and pre-fills the contact fields from
 * prefs. The minus and plus buttons keep count and the total in step between 1 and maxSetsCount.
 * Submitting validates name and phone, recomputes the total, shows loadingDialog and posts the
 * order from a worker thread. handler then maps the server status to a toast, a close, or a
 * hand-off to BuySetsSuccessActivity with the same package payload.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlero.R;
import com.torlero.entity.MeetPackages;
import com.torlero.javabeen.PackageInfosDetails;
import com.torlero.util.LoadingDialog;
import com.torlero.util.NetConfig;
import com.torlero.util.NetGetUtils;
import com.torlero.util.PrefsUtil;
import com.torlero.util.ToastUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BuySetsActivity extends Activity implements OnClickListener {
	private TextView titleView, shopNameView, packageNameView, priceView;
	TextView totalPriceView;
	private Button minusButton, plusButton, submitButton;
	private LinearLayout rootLayout;
	private EditText countEdit, remarkEdit;
	EditText phoneEdit, nameEdit;
	/**
	 * count starts at 1. maxSetsCount comes from the setsusableCount extra and stays 0 if that
	 * extra is missing or not numeric.
	 */
	private int price, count = 1, packageId, shopId, maxSetsCount;
	PackageInfosDetails packageDetails;
	/**
	 * For tag "1" purchases meetId keeps its single-space default, and submitOrder sends that
	 * value as meet_id.
	 */
	private String userId, meetId = " ";
	LoadingDialog loadingDialog;
	Context context;
	String setsOrBidMeetTag,extraText;
	List<MeetPackages> meetPackages;
	int setsNum;

	private void initData() {
		Intent intent = getIntent();
		setsOrBidMeetTag = intent.getStringExtra("setsOrBidMeetTag");
		try {
			 // Both values are parsed in one try, so if setsNum fails, maxSetsCount is never
			 // parsed and both stay 0. Integer.parseInt also throws NumberFormatException on a
			 // null extra, so a missing value ends up here.
			 setsNum = Integer.parseInt(intent.getStringExtra("setsNum"));
			 maxSetsCount= Integer.parseInt(intent.getStringExtra("setsusableCount"));
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		}
		// Any tag other than "1" or "2" leaves packageDetails, meetPackages, packageId and shopId
		// unset and price at 0.
		if (setsOrBidMeetTag.equals("1")) {
			packageDetails = (PackageInfosDetails) intent
					.getSerializableExtra("packageDeails");
			packageId = packageDetails.getPackage_id();
			shopId = packageDetails.getShop_id();
		} else if (setsOrBidMeetTag.equals("2")) {
			meetPackages = (List<MeetPackages>) intent
					.getSerializableExtra("packageDeails");
			// setsNum indexes the list exactly as BidManageActivity built it; for example, the
			// third row tapped arrives as "2".
			packageId = meetPackages.get(setsNum).getPackage_id();
			shopId = meetPackages.get(setsNum).getShop_id();
			meetId = intent.getStringExtra("meetId");
		}
		rootLayout = (LinearLayout) findViewById(R.id.actbuy_root);
		shopNameView = (TextView) findViewById(R.id.actbuy_shopname);
		packageNameView = (TextView) findViewById(R.id.actbuy_packagename);
		priceView = (TextView) findViewById(R.id.actbuy_price);
		countEdit = (EditText) findViewById(R.id.actbuy_count);
		totalPriceView = (TextView) findViewById(R.id.actbuy_totalprice);
		phoneEdit = (EditText) findViewById(R.id.actbuy_phone);
		nameEdit = (EditText) findViewById(R.id.actbuy_name);
		remarkEdit = (EditText) findViewById(R.id.actbuy_remark);
		minusButton = (Button) findViewById(R.id.actbuy_minus);
		plusButton = (Button) findViewById(R.id.actbuy_plus);
		submitButton = (Button) findViewById(R.id.actbuy_submit);
		titleView = (TextView) findViewById(R.id.actbuy_title);
		if (setsOrBidMeetTag.equals("1")) {
			shopNameView.setText(packageDetails.getShop_info().getShop_name());
			packageNameView.setText(packageDetails.getPackage_name());
			// For tag "1" the price is narrowed to int by the cast. For tag "2" it is read as an
			// int already.
			price = (int) packageDetails.getPackage_price();
		} else if (setsOrBidMeetTag.equals("2")) {
			shopNameView.setText(meetPackages.get(setsNum).getShop_info()
					.getShop_name());
			packageNameView.setText(meetPackages.get(setsNum)
					.getPackage_info().getPackage_name());
			price = meetPackages.get(setsNum).getPackage_info()
					.getPackage_price();
			titleView.setText("购买竞标套餐");
		}
		priceView.setText(price + "");
		countEdit.setText(count + "");
		// The initial total is price times the starting count of 1; for example, price 88 shows
		// 88.
		totalPriceView.setText(price * count + "");
		phoneEdit.setText(PrefsUtil.getString(context, "phoneNumber"));
		nameEdit.setText(PrefsUtil.getString(context, "userNickName"));
		// Limits the phone keyboard to digits; the 11-character check happens only at submit time.
		phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	private void bindListeners() {
		rootLayout.setOnClickListener(this);
		minusButton.setOnClickListener(this);
		plusButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	/**
	 * Reads every field from the on-screen widgets at call time. orders_money is the displayed
	 * total text and is not recomputed here, so onClick must refresh totalPriceView before
	 * calling.
	 */
	private void submitOrder() {
		final JSONObject jsonObject = new JSONObject();

		try {
			JSONObject object = new JSONObject();
			object.put("package_id", packageId);
			object.put("user_id", userId);
			object.put("package_count", countEdit.getText().toString());
			object.put("orders_money", totalPriceView.getText().toString());
			object.put("meet_id", meetId);
			object.put("shop_id", shopId);
			object.put("buy_name", nameEdit.getText().toString());
			object.put("buy_phone", phoneEdit.getText().toString());
			object.put("leave_msg", remarkEdit.getText().toString().trim());
			jsonObject.put("orders_info", object);
			Log.e("addSets", "json" + jsonObject);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					// Every outcome, including an "error" reply and any exception, ends in exactly
					// one handler message. That is what lets each handler case dismiss
					// loadingDialog.
					String result = NetGetUtils.postGetMeetPack(jsonObject,
							NetConfig.buyPackage);
					if (result.equals("error")) {
						handler.obtainMessage(0x0004, "提交数据失败").sendToTarget();
					} else {
						JSONObject jsonObject = new JSONObject(result);
						// Status codes map to message ids: 100 to 0x0002 (success), 202 to 0x0003,
						// 204 and 208 to 0x0001, 205 to 0x0005, 206 to 0x0006, 209 to 0x0007, 211
						// to 0x0008, and 9999 to 0x0009. Any other status becomes 0x0004 with a
						// generic text.
						if (jsonObject.getString("status").equals("100")) {
							Message msg = new Message();
							msg.what = 0x0002;
							msg.obj = result;
							handler.sendMessage(msg);
						} else if (jsonObject.getString("status").equals("202")) {
							Message msg = new Message();
							msg.what = 0x0003;
							msg.obj = result;
							handler.sendMessage(msg);
						} else if (jsonObject.getString("status").equals("204")
								|| jsonObject.getString("status").equals("208")) {
							Message msg = new Message();
							msg.what = 0x0001;
							msg.obj = result;
							handler.sendMessage(msg);
						} else if (jsonObject.getString("status").equals("205")  ) {
							Message msg = new Message();
							msg.what = 0x0005;
							msg.obj = result;
							handler.sendMessage(msg);
						}else if (jsonObject.getString("status").equals("206")  ) {
							Message msg = new Message();
							msg.what = 0x0006;
							msg.obj = result;
							handler.sendMessage(msg);
						}else if (jsonObject.getString("status").equals("209")  ) {
							Message msg = new Message();
							msg.what = 0x0007;
							msg.obj = result;
							handler.sendMessage(msg);
						}else if (jsonObject.getString("status").equals("211")  ) {
							Message msg = new Message();
							msg.what = 0x0008;
							msg.obj = result;
							handler.sendMessage(msg);
						}else if (jsonObject.getString("status").equals("9999")  ) {
							Message msg = new Message();
							msg.what = 0x0009;
							msg.obj = result;
							handler.sendMessage(msg);
						}else {
							handler.obtainMessage(0x0004, "数据提交失败").sendToTarget();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(0x0004, "提交数据失败").sendToTarget();
				}
			}
		}).start();

	}

	/**
	 * Runs on the main thread. Every case dismisses loadingDialog first, because the submit click
	 * showed it before posting.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0x0002:// 成功
				loadingDialog.dismiss();
				String returnStr = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(returnStr);
					// Expects data to hold shop_address, shop_longitude, shop_latitude and
					// orders_id. If any is missing, the exception is only logged, the dialog is
					// already gone, and the user stays on this form.
					JSONObject data = jsonObject.getJSONObject("data");
					String shopAddress = data.getString("shop_address");
					double shopLongtitude = data.getDouble("shop_longitude");
					double shopLatitude = data.getDouble("shop_latitude");
					String orderId = data.getString("orders_id");

					Intent intent = new Intent(BuySetsActivity.this,
							BuySetsSuccessActivity.class);
					intent.putExtra("shopAddress", shopAddress);
					intent.putExtra("orderId", orderId);
					intent.putExtra("shopLongtitude", shopLongtitude);
					intent.putExtra("shopLatitude", shopLatitude);
					intent.putExtra("totalPrice", totalPriceView.getText()
							.toString());
					intent.putExtra("myPhone", phoneEdit.getText().toString());
					intent.putExtra("myName", nameEdit.getText().toString());
					// The success screen rebuilds the shop details from this same payload, so the
					// tag, the list or single package, and setsNum travel together.
					intent.putExtra("packageDeails", setsOrBidMeetTag.equals("2") ? (Serializable) meetPackages
							: (Serializable) packageDetails);// 套餐，竞标时为竞标套餐列表
					intent.putExtra("setsNum", setsNum+"");// 套餐
					intent.putExtra("setsOrBidMeetTag", setsOrBidMeetTag);// 竞标还是点套餐
					startActivity(intent);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 0x0004:
				loadingDialog.dismiss();
				ToastUtil.showToast(context, R.drawable.logo, (String) msg.obj);
				break;
			case 0x0001:// 套餐不足
				loadingDialog.dismiss();
				ToastUtil.showToast(context, R.drawable.logo, "套餐不足");
				break;
			case 0x0003:// 已经购买
				loadingDialog.dismiss();
				ToastUtil.showToast(context, R.drawable.logo, "此套餐不能重复购买");
				break;
			case 0x0005:
				loadingDialog.dismiss();
				ToastUtil.showToast(context, R.drawable.logo, "套餐已不足");
				break;
			// A 206 closes the form outright, while 209, 211 and 9999 go back with onBackPressed.
			// The other failures leave the user on the form to try again.
			case 0x0006://已经投标过，超出限制
				loadingDialog.dismiss();
				ToastUtil.showToast(context, R.drawable.logo, "您已投标过，超出限制，竞标套餐购买失败");
				finish();
				break;
			case 0x0007://竞标超时
				loadingDialog.dismiss();
				ToastUtil.showToast(context, R.drawable.logo, "此竞标已过期，请重新选择其他竞标");
				onBackPressed();
				break;
			case 0x0008://无效的竞标
				loadingDialog.dismiss();
				ToastUtil.showToast(context, R.drawable.logo, "抱歉,无效的竞标");
				onBackPressed();
				break;
			case 0x0009://竞标已满
				loadingDialog.dismiss();
				ToastUtil.showToast(context, R.drawable.logo, "此竞标已满，请重新选择其他竞标");
				onBackPressed();
				break;

			}
		}
	};

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// The root layout is wired to this listener, so a tap that no child view consumes backs
		// out of the screen.
		case R.id.actbuy_root:
			onBackPressed();
			break;
		case R.id.actbuy_minus:// 减少
			// The field is re-read because the user may have typed a number; if the text does not
			// parse, count keeps its last value. Example: count 3 at price 50 becomes 2 with a
			// total of 100, and at count 1 the toast stops it.
			try {
				count = Integer.parseInt(countEdit.getText().toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if (count <= 1) {
				ToastUtil.showToast(context, R.drawable.logo, "套餐数不能小于1");
				return;
			}
			try {
				count = Integer.parseInt(countEdit.getText().toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			count--;
			countEdit.setText(count + "");
			totalPriceView.setText(price * count + "");
			break;
		case R.id.actbuy_plus:// 增加
			try {
				count = Integer.parseInt(countEdit.getText().toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// With maxSetsCount left at 0 by a missing extra, every press is refused.
			if (count >= maxSetsCount) {
				ToastUtil.showToast(context, R.drawable.logo, "套餐数最多为"+maxSetsCount);
				return;
			}
			try {
				count = Integer.parseInt(countEdit.getText().toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			count++;
			countEdit.setText(count + "");
			totalPriceView.setText(price * count + "");
			break;
		case R.id.actbuy_submit:// 提交
			if (nameEdit.getText().length() <= 0) {
				ToastUtil.showToast(context, R.drawable.error, "姓名不能为空！");
				break;
			}
			if (phoneEdit.getText().length() <= 0) {
				ToastUtil.showToast(context, R.drawable.error, "电话不能为空！");
				break;
			}
			// Accepts exactly 11 characters only.
			if (!(phoneEdit.getText().length() >= 11 && phoneEdit.getText()
					.length() <= 11)) {
				ToastUtil.showToast(context, R.drawable.error, "电话格式不正确！");
				break;
			}
			// Recomputes the total from whatever is typed, so orders_money matches the count. For
			// example, 4 typed at price 25 sends 100. If the text does not parse, the previous
			// total stays.
			try {
				count = Integer.parseInt(countEdit.getText().toString());
				totalPriceView.setText(price * count + "");
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			loadingDialog.show();
			submitOrder();
			break;

		}
	}

	/**
	 * userId is read before initData and is sent as user_id. loadingDialog is built last, which is
	 * enough because submit can only be clicked after onCreate returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_buysets);
		context = this;
		userId = PrefsUtil.getString(context, "userId");
		initData();
		bindListeners();
		loadingDialog = LoadingDialog.createDialog(this);
		loadingDialog.setLoadingText("套餐购买中...");
		loadingDialog.setCanceledOnTouchOutside(true);
	}
}
