/*
 * Detail page for a venue whose fields all come from the launching Intent. loadData shows the
 * image, name, address, phone and price, and keeps the detail and album URLs that the matching
 * rows pass on to KtvDetailWebActivity. The call row asks for confirmation before opening the
 * dialer with the displayed number.
 */
package com.torlero.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlero.R;

import net.tsz.afinal.FinalBitmap;

public class DazongData extends Activity implements OnClickListener {
	private LinearLayout backLayout;
	private TextView nameView, addressView, moneyView;
	TextView phoneView;
	private RelativeLayout detailLayout, photoLayout, imageLayout, infoLayout,
			callLayout;
	/**
	 * Set once by loadData and read by the click handlers.
	 */
	private String detailUrl, imageUrl, id;

	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.actKtvData_head_back);
		nameView = (TextView) findViewById(R.id.actKtvData_market_name);
		imageLayout = (RelativeLayout) findViewById(R.id.actKtvData_ktv_ll);
		addressView = (TextView) findViewById(R.id.actKtvData_market_address);
		phoneView = (TextView) findViewById(R.id.actKtvData_market_phone);
		moneyView = (TextView) findViewById(R.id.actKtvData_market_money);
		detailLayout = (RelativeLayout) findViewById(R.id.actKtvData_market_detail_url);
		photoLayout = (RelativeLayout) findViewById(R.id.actKtvData_market_photo_album);
		infoLayout = (RelativeLayout) findViewById(R.id.actKtvData_info);
		callLayout = (RelativeLayout) findViewById(R.id.actKtvData_callPhone);

		backLayout.setOnClickListener(this);
		detailLayout.setOnClickListener(this);
		photoLayout.setOnClickListener(this);
		infoLayout.setOnClickListener(this);
		callLayout.setOnClickListener(this);
	}

	/**
	 * Must run after initViews, because it writes into the views that initViews looks up. The
	 * phone number comes from the "namber" extra.
	 */
	private void loadData() {
		FinalBitmap finalBitmap = FinalBitmap.create(this);
		Intent intent = getIntent();

		id = intent.getStringExtra("id");
		// FinalBitmap displays the image from the "image" extra on imageLayout.
		finalBitmap.display(imageLayout, intent.getStringExtra("image"));
		nameView.setText(intent.getStringExtra("name"));
		addressView.setText(intent.getStringExtra("address"));
		phoneView.setText(intent.getStringExtra("namber"));
		moneyView.setText(intent.getStringExtra("money"));
		detailUrl = intent.getStringExtra("detailurl");
		imageUrl = intent.getStringExtra("imageurl");
	}

	private void showCallDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(phoneView.getText().toString());
		builder.setPositiveButton("拨打",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_DIAL opens the dialer pre-filled with the number rather than
						// placing the call. The number is read from phoneView at click time.
						Intent intent = new Intent(Intent.ACTION_DIAL,
								Uri.parse("tel:" + phoneView.getText().toString()));
						startActivity(intent);
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		builder.create().show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actKtvData_head_back:
			onBackPressed();
			break;
		case R.id.actKtvData_market_detail_url:
			Intent intent = new Intent(DazongData.this, KtvDetailWebActivity.class);
			intent.putExtra("detailurl", detailUrl);
			// Each row sends one URL under its own key, and the tag says which key is set: "1" for
			// detailurl, "2" for image.
			intent.putExtra("tag", "1");
			startActivity(intent);
			break;
		case R.id.actKtvData_market_photo_album:
			Intent intent2 = new Intent(DazongData.this, KtvDetailWebActivity.class);
			intent2.putExtra("image", imageUrl);
			intent2.putExtra("tag", "2");
			startActivity(intent2);
			break;

		case R.id.actKtvData_callPhone:
			showCallDialog();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout must be set before initViews runs its findViewById calls, and initViews must
		// run before loadData.
		setContentView(R.layout.activity_ktvdata);
		initViews();
		loadData();
	}

}
