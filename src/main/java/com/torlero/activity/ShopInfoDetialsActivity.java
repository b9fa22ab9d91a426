/*
 * Shows a shop's details. The "type" extra chooses the lookup: "ktv" sends "ktvId" as shop_id,
 * anything else sends "shop_user" as assistant_id. onCreate finds the views and builds the image
 * options, then starts one POST on a worker thread. ShopDetailHandler parses the reply's shop_info
 * on the main thread and fills the text fields, the logo and up to five album images through the
 * image loader. Tapping the phone number opens the dialer with it.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlero.R;
import com.torlero.util.AppConstants;
import com.torlero.util.Constants;
import com.torlero.util.PostTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopInfoDetialsActivity extends Activity implements OnClickListener{
	/**
	 * Chooses which id key requestShopDetail sends.
	 */
	private boolean isKtv;
	private String ktvId, assistantId;
	ImageView logoView;
	TextView nameView, infoView;
	ImageView photo1, photo2, photo3, photo4, photo5;
	TextView ratingView, phoneView, introView;
	String imageBaseUrl;
	Context context;
	private ImageView backButton;
	DisplayImageOptions displayOptions;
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
		// Lets a long introduction scroll inside its own view.
		introView.setMovementMethod(ScrollingMovementMethod.getInstance());
		backButton.setOnClickListener(this);
		phoneView.setOnClickListener(this);
		// Shows a loading image while fetching and the no_picture image for empty or failed URLs;
		// caching in memory and on disk avoids refetching. RGB_565 and power-of-two sampling
		// reduce bitmap memory.
		displayOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.loading)
		.showImageForEmptyUri(R.drawable.no_picture)
		.showImageOnFail(R.drawable.no_picture).resetViewBeforeLoading(false)
		.cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(false)
		.displayer(new RoundedBitmapDisplayer(10))
		.displayer(new FadeInBitmapDisplayer(0))
		.build();
		// Sent only after the views and options exist, because the handler writes into them.
		requestShopDetail();
	}
	
	private void dialPhone() {
		// An empty number does nothing; ACTION_DIAL only fills in the dialer and does not place
		// the call.
		String phone = phoneView.getText().toString().trim();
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
		new Thread(new ShopDetailTask(this, json)).start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.shop_detials_back_page:
			finish();
			break;
		case R.id.shop_detials_phone:
			dialPhone();
		default:
			break;
		}
	}


	/**
	 * 请求商家(或大神所在商家)的详情，应答文本交给 handler
	 */
	static class ShopDetailTask extends PostTask {
		ShopDetailTask(ShopInfoDetialsActivity activity, JSONObject json) {
			// The reply text arrives on handler with what 0; the handler does not check what.
			super(Constants.GET_PACKAGES_BY_SHOP_ID_V3_URL, json, activity.handler, 0);
		}
	}

	/**
	 * 把应答里的 shop_info 显示出来：名称、地址、评价数、电话、简介、头像和最多5张相册图片
	 */
	static class ShopDetailHandler extends Handler {
		private final ShopInfoDetialsActivity activity;

		ShopDetailHandler(ShopInfoDetialsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			try {
				// A reply without shop_info throws here and is only printed, leaving the screen
				// unfilled. The opt calls below give "" or 0 for missing keys instead of failing.
				JSONObject shop = new JSONObject(msg.obj.toString()).getJSONObject("shop_info");
				activity.nameView.setText(shop.optString("shop_name"));
				activity.infoView.setText(shop.optString("shop_address"));
				activity.ratingView.setText(shop.optInt("comment_count") + "条评价");
				activity.phoneView.setText(shop.optString("shop_phone"));
				activity.introView.setText(shop.optString("shop_introduction"));
				// The logo and album URLs are relative, so each is prefixed with imageBaseUrl.
				ImageLoader.getInstance().displayImage(activity.imageBaseUrl + shop.optString("photo_url"), activity.logoView, activity.displayOptions);
				ImageView[] photos = { activity.photo1, activity.photo2, activity.photo3, activity.photo4, activity.photo5 };
				JSONArray album = shop.optJSONArray("shopAlbumUrl_infos");
				// Stops at whichever runs out first, the album or the five views. For example, 3
				// album entries fill photo1 to photo3 and leave photo4 and photo5 showing their
				// layout images; 8 entries fill all five.
				for (int i = 0; album != null && i < album.length() && i < photos.length; i++) {
					ImageLoader.getInstance().displayImage(activity.imageBaseUrl + album.getJSONObject(i).optString("pic_url"), photos[i], activity.displayOptions);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
