/*
 * Detail screen for one KTV venue. It reads the venue's id, name, address, coordinates and cover
 * image path from the starting Intent, and shows the cover. It offers a button that opens
 * ReleaseMeet prefilled with that venue. The song and service buttons only show a toast with an
 * icon, and the back area closes the screen.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlero.R;
import com.torlero.util.AppConstants;
import com.torlero.util.ToastUtil;

public class KtvDetailsActivity extends Activity implements View.OnClickListener{
	private LinearLayout backLayout;
	private Button developButton;
	private Button developButton2;
	private Button releaseMeetButton;//发起聚会
	private ImageView coverImage;
	private String ktvId = "";
	private String ktvName = "";
	private String address = "";
	private String latitude;
	private String longitude;
	private String imgUrl = "";
	private static String dateplaceAction = "DATEPLACE_ACTION";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ktv_details);
		
		Intent intent = getIntent();
		 ktvId = intent.getStringExtra("ktvId");
		 ktvName = intent.getStringExtra("ktvName");
		 imgUrl = intent.getStringExtra("imgUrl");
		 address = intent.getStringExtra("address");
		 latitude = intent.getStringExtra("mLatitude");
		 longitude = intent.getStringExtra("mLongitude");
		 
		 
		backLayout= (LinearLayout)this.findViewById(R.id.back_layout);
		coverImage = (ImageView)this.findViewById(R.id.opus_cover_iv);
		developButton = (Button)this.findViewById(R.id.ktv_song);
		developButton2 = (Button)this.findViewById(R.id.ktv_service);
		releaseMeetButton = (Button)this.findViewById(R.id.ktv_publish);
		developButton.setOnClickListener(this);
		developButton2.setOnClickListener(this);
		releaseMeetButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		// The cover URL is AppConstants.IMAGE_URL_PREFIX followed by the imgUrl extra; ImageLoader
		// fetches it into the cover view.
		ImageLoader.getInstance().displayImage(AppConstants.IMAGE_URL_PREFIX+imgUrl, coverImage);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
			
		case R.id.ktv_song:
			// Song and service buttons only show an icon toast and go nowhere.
			ToastUtil.showWithIcon(KtvDetailsActivity.this, R.drawable.picture_logo, "开发中。。");
			break;
			
		case R.id.ktv_service:
			ToastUtil.showWithIcon(KtvDetailsActivity.this, R.drawable.picture_logo, "开发中。。");
			break;
			
		case R.id.ktv_publish:
			intent = new Intent(KtvDetailsActivity.this,ReleaseMeet.class);
			intent.putExtra("address", address);
			// Coordinates are passed on as strings via +""; a missing extra is sent as the text
			// "null".
			intent.putExtra("mLatitude", latitude+"");
			intent.putExtra("mLongitude", longitude+"");
			intent.putExtra("ktvId", ktvId);
			intent.putExtra("ktvName", ktvName);
			// ReleaseMeet receives the venue's address, coordinates, id and name along with this
			// publish type.
			intent.putExtra("publishType", "3");
			startActivity(intent);
			// Closes this screen after opening ReleaseMeet, so backing out of it does not return
			// here.
			finish();
			
			break;
			
		default:
			break;
		}
	}

}
