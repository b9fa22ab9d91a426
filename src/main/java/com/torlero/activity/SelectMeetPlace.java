/*
 * Offers three ways to choose a meeting place, each button opening its own screen: a list of
 * existing orders, a map, or a KTV list.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.torlero.R;

public class SelectMeetPlace extends Activity implements OnClickListener{
	
	private Button btnMeetOrder,btnMapLocation,btnKtv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_meet_place);
		btnMeetOrder = (Button) findViewById(R.id.btn_order_place);
		btnMapLocation = (Button) findViewById(R.id.btn_meet_place);
		btnKtv = (Button) findViewById(R.id.btn_ktv_place);
		btnMeetOrder.setOnClickListener(this);
		btnMapLocation.setOnClickListener(this);
		btnKtv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// This activity is never finished here, so backing out of any screen it opens returns to
		// it.
		switch (v.getId()) {
		case R.id.btn_order_place:
			//已有订单
			startActivity(new Intent(this, MeetSelectOrder.class));
			break;
		case R.id.btn_meet_place:
			//地图
			startActivity(new Intent(this, MapLocationActivity.class));
			break;
		case R.id.btn_ktv_place:
			//KTV列表
			startActivity(new Intent(this, ChooseKtvActivity.class));
			break;

		default:
			break;
		}
	}
	
	

}
