package com.torlero.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlero.fragment.KtvFragment;
import com.torlero.fragment.MessageFragment;
import com.torlero.fragment.SkillerFragment;
import com.torlero.fragment.ZoneFragment;
import com.torlero.songdate.R;
import com.torlero.xmpp.service.XmppConnectionService;
import com.torlero.xmpp.util.DbHelper;

/**
 * 主页面：KTV、技能达人、消息、我的 四个标签
 */
public class MainActivity extends FragmentActivity implements OnClickListener {

	public static final String DISPLAY_VIEW_MODE_KEY = "display_view_mode_key";
	private static final int TAB_KTV = 1;
	private static final int TAB_SKILLER = 2;
	private static final int TAB_MESSAGE = 3;
	private static final int TAB_ZONE = 4;

	private ImageView[] tabButtons;
	private TextView[] tabTexts;
	private static final int[] TAB_CLICKED = { R.drawable.ktv_fragment_clicked, R.drawable.skiller_clicked,
			R.drawable.message_clicked, R.drawable.myself_clicked };
	private static final int[] TAB_UNCLICK = { R.drawable.ktv_fragment_unclick, R.drawable.skiller_unclick,
			R.drawable.message_unclick, R.drawable.myself_unclick };
	private Fragment[] fragments = new Fragment[4];
	private TextView newAllButton;
	int currentTab;

	private BroadcastReceiver totalCountReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateUnreadCount();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_home);
		tabButtons = new ImageView[] { (ImageView) findViewById(R.id.meets_button),
				(ImageView) findViewById(R.id.skiller_button), (ImageView) findViewById(R.id.message_button),
				(ImageView) findViewById(R.id.myself_button) };
		tabTexts = new TextView[] { (TextView) findViewById(R.id.meets_text), (TextView) findViewById(R.id.skill_text),
				(TextView) findViewById(R.id.message_text), (TextView) findViewById(R.id.myself_text) };
		newAllButton = (TextView) findViewById(R.id.new_all_button);
		findViewById(R.id.meets_layout).setOnClickListener(this);
		findViewById(R.id.skiller_layout).setOnClickListener(this);
		findViewById(R.id.message_layout).setOnClickListener(this);
		findViewById(R.id.myself_layout).setOnClickListener(this);
		registerReceiver(totalCountReceiver, new IntentFilter("totalCount"));
		// 登录后启动后台服务：接收聊天消息、上传位置
		startService(new Intent(this, XmppConnectionService.class));
		switchTab(getIntent().getIntExtra(DISPLAY_VIEW_MODE_KEY, TAB_KTV));
		updateUnreadCount();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 让服务按它的间隔定位并上传位置
		sendBroadcast(new Intent(XmppConnectionService.locationAction));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.meets_layout:
			switchTab(TAB_KTV);
			break;
		case R.id.skiller_layout:
			switchTab(TAB_SKILLER);
			break;
		case R.id.message_layout:
			switchTab(TAB_MESSAGE);
			break;
		case R.id.myself_layout:
			switchTab(TAB_ZONE);
			break;
		}
	}

	/** 标签的页面：KTV、技能达人、消息、我的 */
	private Fragment createTab(int tab) {
		switch (tab) {
		case TAB_KTV:
			return new KtvFragment();
		case TAB_SKILLER:
			return new SkillerFragment();
		case TAB_MESSAGE:
			return new MessageFragment();
		default:
			return new ZoneFragment();
		}
	}

	void switchTab(int tab) {
		if (tab == currentTab) {
			return;
		}
		if (fragments[tab - 1] == null) {
			fragments[tab - 1] = createTab(tab);
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (fragments[i] != null && i != tab - 1) {
				transaction.hide(fragments[i]);
			}
		}
		Fragment fragment = fragments[tab - 1];
		if (fragment.isAdded()) {
			transaction.show(fragment);
		} else {
			transaction.add(R.id.frame_content, fragment);
		}
		transaction.commitAllowingStateLoss();
		for (int i = 0; i < tabButtons.length; i++) {
			tabButtons[i].setImageResource(i == tab - 1 ? TAB_CLICKED[i] : TAB_UNCLICK[i]);
			tabTexts[i].setTextColor(getResources().getColor(i == tab - 1 ? R.color.app_theme_color : R.color.meets_txt_unclick));
		}
		currentTab = tab;
	}

	/** 底部消息标签上的未读消息数 */
	void updateUnreadCount() {
		int count = DbHelper.getInstance(this).getTotalNewCount2();
		if (count > 0) {
			newAllButton.setText(count > 99 ? "99+" : String.valueOf(count));
			newAllButton.setVisibility(View.VISIBLE);
		} else {
			newAllButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(totalCountReceiver);
	}
}
