/*
 * Confirmation screen shown after an order is placed. initViews takes the buyer's name, phone and
 * total from the Intent. Depending on setsOrBidMeetTag, it reads the shop name, address, phone and
 * coordinates either from the single PackageInfosDetails or from the MeetPackages entry at
 * setsNum. Those coordinates, the address and orderId are then reused by the map, order-details
 * and release-meet buttons. Both back paths open GetSetsActivity and finish this screen.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlero.R;
import com.torlero.entity.MeetPackages;
import com.torlero.javabeen.PackageInfosDetails;
import com.torlero.util.PrefsUtil;

import java.util.List;

public class BuySetsSuccessActivity extends Activity implements
		OnClickListener {
	private TextView shopNameView, shopAddressView, shopPhoneView, myNameView,
			myPhoneView, totalPriceView;
	private LinearLayout backLayout;
	private Button goBackButton, orderDetailsButton, mainButton,
			releaseMeetButton, mapButton;
	private Context context;
	private PackageInfosDetails packageDetails;
	private List<MeetPackages> meetPackages;
	private double longitude, latitude;
	private String shopAddress,orderId, setsOrBidMeetTag;
	private int setsNum;

	private void initViews() {
		Intent intent = getIntent();
		// Parsed without a guard. BuySetsActivity always sends setsNum as a decimal string, even
		// for tag "1", where it is not used.
		setsNum = Integer.parseInt(intent.getStringExtra("setsNum"));
		orderId=intent.getStringExtra("orderId");
		setsOrBidMeetTag = intent.getStringExtra("setsOrBidMeetTag");
		// Tag "1" fills packageDetails and tag "2" fills meetPackages while the other stays null,
		// so the branches below must test the same tag.
		if (setsOrBidMeetTag.equals("1")) {
			packageDetails = (PackageInfosDetails) intent
					.getSerializableExtra("packageDeails");
		} else if (setsOrBidMeetTag.equals("2")) {
			meetPackages = (List<MeetPackages>) intent
					.getSerializableExtra("packageDeails");
		}
		backLayout = (LinearLayout)findViewById(R.id.actBuySetsSuccess_head_back);
		shopNameView = (TextView) findViewById(R.id.actBuySetsSuccess_shop_name);
		shopAddressView = (TextView)findViewById(R.id.actBuySetsSuccess_shop_address);
		shopPhoneView = (TextView)findViewById(R.id.actBuySetsSuccess_shop_phone);
		myNameView = (TextView)findViewById(R.id.actBuySetsSuccess_my_name);
		myPhoneView = (TextView)findViewById(R.id.actBuySetsSuccess_my_phone);
		totalPriceView = (TextView)findViewById(R.id.actBuySetsSuccess_totalPrice);
		goBackButton = (Button)findViewById(R.id.actBuySetsSuccess_backBtn);
		orderDetailsButton = (Button)findViewById(R.id.actBuySetsSuccess_orderDetailsBtn);
		releaseMeetButton = (Button)findViewById(R.id.actBuySetsSuccess_releaseMeetBtn);
		mainButton = (Button)findViewById(R.id.actBuySetsSuccess_mainbtn);
		mapButton = (Button)findViewById(R.id.actBuySetsSuccess_shop_map);
		myNameView.setText(intent.getStringExtra("myName"));
		myPhoneView.setText(intent.getStringExtra("myPhone"));
		// totalPrice arrives as the text of the previous screen's total and is shown with the 元
		// suffix.
		totalPriceView.setText(intent.getStringExtra("totalPrice") + "元");
		if (setsOrBidMeetTag.equals("1")) {
			shopNameView.setText(packageDetails.getShop_info().getShop_name());
			shopAddressView.setText(packageDetails.getShop_info()
					.getShop_address());
			shopPhoneView.setText(packageDetails.getShop_info().getShop_phone());
			longitude = packageDetails.getShop_info().getShop_longitude();
			latitude = packageDetails.getShop_info().getShop_latitude();
			shopAddress = packageDetails.getShop_info().getShop_address();
			// Only plain package purchases offer releasing a meet; for bid packages the button is
			// removed from the layout with GONE.
			releaseMeetButton.setVisibility(View.VISIBLE);
		} else if (setsOrBidMeetTag.equals("2")) {
			shopNameView.setText(meetPackages.get(setsNum).getShop_info()
					.getShop_name());
			shopAddressView.setText(meetPackages.get(setsNum).getShop_info()
					.getShop_address());
			shopPhoneView.setText(meetPackages.get(setsNum).getShop_info()
					.getShop_phone());
			longitude = meetPackages.get(setsNum).getShop_info()
					.getShop_longitude();
			latitude = meetPackages.get(setsNum).getShop_info()
					.getShop_latitude();
			shopAddress = meetPackages.get(setsNum).getShop_info()
					.getShop_address();
			releaseMeetButton.setVisibility(View.GONE);
		}

	}

	private void bindListeners() {
		backLayout.setOnClickListener(this);
		goBackButton.setOnClickListener(this);
		orderDetailsButton.setOnClickListener(this);
		releaseMeetButton.setOnClickListener(this);
		mainButton.setOnClickListener(this);
		mapButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.actBuySetsSuccess_head_back:// 返回按钮点击
			startActivity(new Intent(context, GetSetsActivity.class));
			finish();
			break;
		case R.id.actBuySetsSuccess_shop_map:// 跳转地图
			Intent intent = new Intent(context, MapAddressActivity.class);
			// The coordinates are sent as their decimal strings, together with the shop address.
			intent.putExtra("mLongitude", longitude + "");
			intent.putExtra("mLatitude", latitude + "");
			intent.putExtra("mapAddres", shopAddress + "");
			startActivity(intent);
			break;
		case R.id.actBuySetsSuccess_orderDetailsBtn:
			
			Intent intent2 = new Intent(context, OrderDetailsActivity.class);
			intent2.putExtra("mLongitude", longitude + "");
			intent2.putExtra("mLatitude", latitude + "");
			// The orders_id string from the purchase reply is parsed into the int that
			// KEY_ORDER_ID carries, with MODE_MY_INFO as the action mode.
			intent2.putExtra(OrderDetailsActivity.KEY_ORDER_ID, Integer.parseInt(orderId));
			intent2.putExtra(OrderDetailsActivity.KEY_ACTION_MODE, OrderDetailsActivity.MODE_MY_INFO);
			startActivity(intent2);
			break;
		case R.id.actBuySetsSuccess_releaseMeetBtn:
			
			Intent intent3 = new Intent(context, ReleaseMeet.class);
			intent3.putExtra("mLongtitude", longitude + "");
			intent3.putExtra("mLatitude", latitude + "");
			intent3.putExtra("orderId", orderId + "");
			intent3.putExtra("address", shopAddress + "");
			// publishType "1" goes to the release screen, selectSkill is stored as "1" in prefs,
			// and then this screen closes.
			intent3.putExtra("publishType", "1");
			startActivity(intent3);
			PrefsUtil.putString(context, "selectSkill", "1");
			finish();
			break;
		case R.id.actBuySetsSuccess_mainbtn:
			// Opens MainActivity without finishing, so this screen stays underneath.
			Intent intent4 = new Intent(context, MainActivity.class);

			startActivity(intent4);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_buysetssuccess);
		context = this;
		initViews();
		bindListeners();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 4 is KeyEvent.KEYCODE_BACK. Back opens GetSetsActivity and finishes this screen, and the
		// event is still passed on to super.
		if(keyCode==4){
			startActivity(new Intent(context, GetSetsActivity.class));
			finish();
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
}
