/*
 * Shows the people who joined one meet in a grid, with the owner's avatar, the meet name and a
 * head count above it. onCreate loads the layout, then initViews looks up the widgets and sets a
 * default avatar, and initData fills them from the MeetInfoDetails passed in the starting intent.
 * Tapping a person opens that user's zone page, and tapping the back row finishes the activity.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlero.adapter.MoreJoinAdapter;
import com.torlero.entity.MeetInfoDetails;
import com.torlero.javabeen.MeetUserInfo;
import com.torlero.songdate.R;
import com.torlero.util.BitmapUtil;
import com.torlero.util.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MoreJoinActivity extends Activity implements OnClickListener, OnItemClickListener {
	private Context context;

	private LinearLayout backLayout;
	private ImageView ownerImage;
	private TextView meetNameText;
	private TextView joinCountText;
	private GridView joinGrid;
	private MoreJoinAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_join_activity);
		context = this;
		initViews();
		initData();
	}

	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.more_join_back);
		ownerImage = (ImageView) findViewById(R.id.meet_owner_img);
		// The default avatar shows until ImageLoader puts the downloaded owner image into the same
		// view in initData.
		ownerImage.setImageResource(BitmapUtil.getDefaultAvatarResId());
		meetNameText = (TextView) findViewById(R.id.meet_name);
		joinCountText = (TextView) findViewById(R.id.meet_join_count);
		joinGrid = (GridView) findViewById(R.id.meet_join_grideview);
	}

	private void initData() {
		// The starting intent must carry a MeetInfoDetails under "meet_join_user"; without it this
		// is null and the next line throws.
		MeetInfoDetails meetInfoDetails = (MeetInfoDetails) getIntent().getSerializableExtra("meet_join_user");
		List<MeetUserInfo> meetUserInfos = meetInfoDetails.getUser_infos();
		adapter = new MoreJoinAdapter(context, meetUserInfos);

		joinGrid.setAdapter(adapter);
		joinGrid.setOnItemClickListener(this);
		backLayout.setOnClickListener(this);
		// The owner's avatar path is appended to the resource base URL to form the full image
		// address.
		String url = Constants.RESOURCE_URL + meetInfoDetails.getUser_info().getAvatars_url();
		ImageLoader.getInstance().displayImage(url, ownerImage);
		meetNameText.setText(meetInfoDetails.getMeet_name());
		// The count is the size of the participant list, so three participants display as "共3人" (3
		// people in total).
		joinCountText.setText("共" + meetInfoDetails.getUser_infos().size() + "人");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cast assumes the adapter's items are MeetUserInfo; the id goes out as a string
		// extra, so id 42 is sent as "42".
		MeetUserInfo meetUserInfo = (MeetUserInfo) parent.getItemAtPosition(position);
		Intent intent = new Intent(context, UserZoneInfoView.class);
		intent.putExtra("user_id",meetUserInfo.getUser_id()+"");
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.more_join_back :
				finish();
				break;
				

			default :
				break;
		}

	}
}
