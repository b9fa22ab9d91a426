package com.torlero.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.b.a.b.d_2;
import com.b.a.b.f_2;
import com.torlero.R;
import com.torlero.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows details for either a KTV or an assistant's shop. The request key depends on the launching
 * intent's "type" extra.
 */
public class ShopInfoDetialsActivity extends Activity implements OnClickListener{
	private boolean isKtv;
	private String ktvId, assistantId;
	ImageView logoView;
	TextView nameView, infoView;
	ImageView photo1, photo2, photo3, photo4, photo5;
	TextView ratingView, phoneView, introView;
	String imageBaseUrl;
	Context context;
	private ImageView backButton;
	d_2 displayOptions;
	Handler handler = new ShopDetailHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_detials);
		// 判断是否为ktv
		if (getIntent().getStringExtra("type").equals("ktv")) {
			isKtv = true;
			ktvId = getIntent().getStringExtra("ktvId");
		} else {
			isKtv = false;
			assistantId = getIntent().getStringExtra("shop_user");
		}
		imageBaseUrl = AppConstants.IMAGE_BASE_URL;
		context = this;
		backButton = (ImageView) findViewById(R.id.shop_detials_back_page);
		logoView = (ImageView) findViewById(R.id.shop_detials_logo);
		nameView = (TextView) findViewById(R.id.shop_detials_title);
		infoView = (TextView) findViewById(R.id.shop_detials_info);
		photo1 = (ImageView) findViewById(R.id.shop_detials_pic1);
		photo2 = (ImageView) findViewById(R.id.shop_detials_pic2);
		photo3 = (ImageView) findViewById(R.id.shop_detials_pic3);
		photo4 = (ImageView) findViewById(R.id.shop_detials_pic4);
		photo5 = (ImageView) findViewById(R.id.shop_detials_pic5);
		ratingView = (TextView) findViewById(R.id.shop_detials_rating);
		phoneView = (TextView) findViewById(R.id.shop_detials_phone);
		introView = (TextView) findViewById(R.id.shop_detials_intro);
		introView.setMovementMethod(ScrollingMovementMethod.getInstance());
		backButton.setOnClickListener(this);
		phoneView.setOnClickListener(this);
		// Display options are built once here and reused for every image on this screen.
		displayOptions = new f_2()
		.a(R.drawable.loading)
		.b(R.drawable.no_picture)
		.c(R.drawable.no_picture).b(false)
		.c(true).e(true).a(com.b.a.b.a.e.IN_SAMPLE_INT)
		.a(Bitmap.Config.RGB_565).a(false)
		.a(new com.b.a.b.c.c(10))
		.a(new com.b.a.b.c.b(0))
		.a();
		requestShopDetail();
	}
	
	private void dialPhone() {
		String phone = phoneView.getText().toString().trim();
		// Does nothing when the phone text is empty. Otherwise it only opens the dialer, without
		// placing the call.
		if (phone != null && phone.length() > 0) {
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
		}
	}
	
	private void requestShopDetail() {
		JSONObject json = new JSONObject();
		try {
			if (isKtv) {
				json.put("shop_id", ktvId);
			} else {
				json.put("assistant_id", assistantId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The network request runs off the UI thread. Results come back through the handler.
		new Thread(new ShopDetailTask(this, json)).start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.shop_detials_back_page:
			finish();
			break;
		case R.id.shop_detials_phone:
			// Falls through into default, which only breaks, so nothing else happens.
			dialPhone();
		default:
			break;
		}
	}

}
