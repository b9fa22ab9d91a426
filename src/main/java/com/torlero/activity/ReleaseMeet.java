/*
 * Drives the screen where a user fills in a meet-up before the next step: a name, the wanted sex
 * of the other party, who pays, a time, and either a set order or a shop. onCreate reads the
 * current account, an optional location, an optional invitee and an entry type from the launching
 * Intent, then applies defaults. Clicks go through onClick either to the sex and pay updaters or
 * to one of three child screens opened for a result, and onActivityResult writes each choice back
 * into fields and into the visibility and tags of the two selection boxes. validateAndNext checks
 * the form and, if it passes, builds a ReleaseMeetItem and starts ReleaseMeetNext; the item's
 * publish type and ids are derived from the pay mode and from which box is shown. A broadcast with
 * the close action finishes the screen.
 */
package com.torlero.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlero.account.UserAccountInfo;
import com.torlero.entity.AddressObjVO;
import com.torlero.javabeen.OrderListDetails;
import com.torlero.javabeen.ShopInfo;
import com.torlero.songdate.R;
import com.torlero.util.LBSUtil;
import com.torlero.util.PreferencesUtils;
import com.torlero.util.TipsToast;
import com.torlero.view.date.DateMainActivity;
import com.torlero.xmpp.util.ReleaseMeetItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 发布约局界面
 */
@SuppressLint("HandlerLeak")
public class ReleaseMeet extends Activity implements View.OnClickListener {

	private static final int REQUEST_CHOOSE_FRIEND = 100;
	/**
	 * onActivityResult tells the two order-manage results apart by these codes: the AA path (200)
	 * clears the time, while the plain path (300) copies the package date.
	 */
	private static final int REQUEST_ORDER_MANAGE_WITH_SETS = 200; // 请求码，订单管理类别为已收藏套餐
	private static final int REQUEST_ORDER_MANAGE = 300; // 请求码，订单管理
	private static final int REQUEST_CHOOSE_SHOP = 400; // 请求码，选择商家
	private static final int REQUESTDATE  = 500;           //选择时间通过传值

	/**
	 * Sex and pay codes are kept as strings and copied unchanged into ReleaseMeetItem, so these
	 * are the exact values the next screen receives.
	 */
	private static final String SEX_MALE_TYPE = "1"; // 男1
	private static final String SEX_FEMALE_TYPE = "2"; // 女2
	private static final String SEX_NO_RESTRICT_TYPE = "3";// 性别不限3
	private static final String PAY_MY_TYPE = "1"; // 付款方式 1我请客
	private static final String PAY_AA_TYPE = "2";// 付款方式 2AA
	
	private static final int DATE_REQUEST_CODE  = 500;

	/**
	 * Entry types read from RELEASE_MEET_TYPE_KEY. A missing extra counts as TYPE_FIRST and leaves
	 * the defaults, TYPE_SECOND preloads an order, and TYPE_THIRD marks the shop box as the
	 * current choice.
	 */
	public static final int TYPE_FIRST = 0; // 入口1
	public static final int TYPE_SECOND = 1; // 入口2
	public static final int TYPE_THIRD = 2; // 入口3
	public static final String RELEASE_MEET_TYPE_KEY = "release_meet_type";
	public static final String RELEASE_MEET_ORDER_KEY = "release_meet_order";

	public static String INVITED_OBJECT_KEY_USER_ID = "invited_object_key_user_id"; // 被邀请对象的主键
	public static String INVITED_OBJECT_KEY_USER_SEX = "invited_object_key_user_sex"; // 被邀请对象的性别
	public static String INVITED_OBJECT_KEY_USER_NAME = "invited_object_key_user_name"; // 被邀请对象的用户名
	/**
	 * Mutable aliases that start with the same key strings as the constants above, so both give
	 * the same extra key unless one of them is reassigned.
	 */
	public static String invitedObjectKeyUserId = INVITED_OBJECT_KEY_USER_ID; // UserZoneInfoView所用的名字
	public static String invitedObjectKeyUserSex = INVITED_OBJECT_KEY_USER_SEX;
	public static String invitedObjectKeyUserName = INVITED_OBJECT_KEY_USER_NAME;
	private LinearLayout selectSetsLayout; // 选择套餐布局
	private TextView existSetsText; // 已收藏套餐
	private ImageView shopsSelectedBox; // 选中商家标识
	private LinearLayout selectShopsLayout; // 选择商家布局
	private TextView existShopsText; // 已收藏商家
	private TextView selectedShopDescrip; // 选中商家描述
	private String userId;
	private String userTag;
	private OrderListDetails selectedOrder; // 选择套餐
	private ShopInfo selectedShop; // 选择商家
	private Drawable selectedDrawable;
	private Drawable unselectedDrawable;
	/**
	 * Set only from the date picker result and cleared when an order supplies its own date.
	 * validateAndNext parses it with Long.parseLong, so it must be a decimal millisecond count or
	 * null.
	 */
	private String selectedTime; // 选择时间,毫秒

	private Context context;
	private LinearLayout backLayout;
	private TextView nextButton;
	private EditText nameEdit; // 约局名称
	private LinearLayout selectObjectLayout; // 选择约会对象
	private RadioButton sexMaleRadio;
	private RadioButton sexFemaleRadio;
	private RadioButton sexNoRestrictRadio;
	/**
	 * Overwritten in onCreate before any use; the empty string remains only if no updater runs.
	 */
	private String sexType = ""; // 约会对象

	private View invitTopLine; // 被邀请对象顶部分割线
	private LinearLayout invitLayout; // 被邀请对象布局
	private TextView invitTitle; // 被邀请对象标题
	private TextView invitUserName; // 被邀请对象用户名
	private LinearLayout selectPayLayout; // 付款布局
	private RadioButton payAaRadio;
	private RadioButton payMyRadio;
	private String payType = ""; // 1我请客、2AA

	private TextView timeText;
	private RelativeLayout timeLayout;
	private ImageView setsSelectedBox;

	/**
	 * Filled from the launching Intent and may become null when the extras are absent; in that
	 * case no reverse geocoding is started.
	 */
	private String longitude = "";
	private String latitude = "";
	/**
	 * Written by the geocoding thread and read in handler once message 500 arrives; city,
	 * district, street and province are copied out of it there.
	 */
	AddressObjVO addressObj;
	String city;
	String district;
	String street;
	String province;

	// 请求的参数
	private List<String> invitedIds = new ArrayList<String>(); // 邀请朋友的id列表


	private TextView selectedSetDescrip; // 选中套餐描述
	private Calendar calendar = Calendar.getInstance();

	/**
	 * Built as a field while the activity is constructed, so it runs on that thread's looper
	 * rather than on the geocoding thread. Only message 500 is handled; any other code is ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 500:
				city = addressObj.getCity();
				district = addressObj.getDistrict();
				street = addressObj.getStreet();
				province = addressObj.getProvince();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this call has
		// to stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.release_meet);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);// 给窗口设置透明背景

		selectedDrawable = getResources().getDrawable(R.drawable.selected);
		unselectedDrawable = getResources().getDrawable(R.drawable.unselected);

		context = this;
		// Account id and tag are read once here; a null or empty tag is stored as the empty
		// string.
		this.userId = UserAccountInfo.getCurrentAccount().getUserId();
		this.userTag = UserAccountInfo.getCurrentAccount().getUserTag();
		this.userTag = TextUtils.isEmpty(this.userTag) ? "" : this.userTag;

		readLocationFromIntent();

		// Views must be bound before the updaters below run, because those read and write the
		// radio buttons, the boxes and their tags.
		bindViews();

		// 初始化一些数据
		sexType = SEX_FEMALE_TYPE;
		payType = PAY_MY_TYPE;

		// 注册广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("close_release_meet_edit_activity");

		registerReceiver(closeReceiver, intentFilter);

		// These run after bindViews so the pay radio tags already exist. payMyRadio is tagged
		// true, so PAY_MY_TYPE takes the branch that keeps the set box hidden while the set
		// description is empty. The invitee and entry-type reads come last so they can override
		// these defaults; for example, a male invitee replaces the female default.
		updateSexType(SEX_FEMALE_TYPE);
		updatePayType(PAY_MY_TYPE);
		readInvitedObject();
		readReleaseMeetType();
	}
	


	/**
	 * 读取位置信息从Intent
	 */
	private void readLocationFromIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			// getStringExtra returns null for an absent key, so either coordinate can end up null;
			// the check below then skips geocoding.
			latitude = intent.getStringExtra("mLatitude");
			longitude = intent.getStringExtra("mLongtitude");
		}

		if (latitude != null && longitude != null) {
			loadAddress(latitude, longitude);
		}

	}

	/**
	 * 加载控件
	 */
	private void bindViews() {
		backLayout = (LinearLayout) findViewById(R.id.meet_back);
		nextButton = (TextView) findViewById(R.id.release_meet_next);
		backLayout.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		nameEdit = (EditText) findViewById(R.id.meet_name);
		nameEdit.setText("");
		selectObjectLayout = (LinearLayout) findViewById(R.id.meet_select_object);
		sexMaleRadio = (RadioButton) findViewById(R.id.meet_sex_male);
		sexFemaleRadio = (RadioButton) findViewById(R.id.meet_sex_female);
		sexNoRestrictRadio = (RadioButton) findViewById(R.id.meet_sex_no_restrict);
		sexMaleRadio.setOnClickListener(this);
		sexFemaleRadio.setOnClickListener(this);
		sexNoRestrictRadio.setOnClickListener(this);
		sexFemaleRadio.setChecked(true);

		invitTopLine = (View) findViewById(R.id.invit_top_line);
		invitLayout = (LinearLayout) findViewById(R.id.invit_layout);
		invitTitle = (TextView) findViewById(R.id.invit_title);
		invitUserName = (TextView) findViewById(R.id.invit_user_name);

		selectPayLayout = (LinearLayout) findViewById(R.id.meet_select_pay);
		payAaRadio = (RadioButton) findViewById(R.id.meet_pay_aa);
		payMyRadio = (RadioButton) findViewById(R.id.meet_pay_my);
		payAaRadio.setOnClickListener(this);
		payMyRadio.setOnClickListener(this);
		payMyRadio.setChecked(true);
		// These tags record which pay mode was last applied. updatePayType compares them to tell a
		// real switch of mode, which resets the set selection, from a repeated click on the same
		// mode.
		payAaRadio.setTag(false); // 表征未选中。
		payMyRadio.setTag(true); // 表征选中。

		timeText = (TextView) findViewById(R.id.time);
		timeLayout = (RelativeLayout) findViewById(R.id.meet_time);
		timeLayout.setOnClickListener(this);

		setsSelectedBox = (ImageView) findViewById(R.id.sets_left_selected_box);
		// A box tag is true only while that box marks the current choice. onActivityResult reads
		// the set box tag to decide whether picking a shop clears the time.
		setsSelectedBox.setTag(false);
		selectSetsLayout = (LinearLayout) findViewById(R.id.select_sets_layout);
		existSetsText = (TextView) findViewById(R.id.exist_sets);
		existSetsText.setText("已购买套餐");
		selectedSetDescrip = (TextView) findViewById(R.id.selecte_set_descrip);
		selectSetsLayout.setOnClickListener(this);

		shopsSelectedBox = (ImageView) findViewById(R.id.shops_left_selected_box);
		shopsSelectedBox.setTag(false);
		selectShopsLayout = (LinearLayout) findViewById(R.id.select_shops_layout);
		existShopsText = (TextView) findViewById(R.id.exist_shops);
		selectedShopDescrip = (TextView) findViewById(R.id.selecte_shop_descrip);
		selectShopsLayout.setOnClickListener(this);

	}

	/**
	 * 读取被邀请对象
	 */
	private void readInvitedObject() {
		Intent intent = getIntent();
		String userId = intent.getStringExtra(INVITED_OBJECT_KEY_USER_ID);
		String userSex = intent.getStringExtra(INVITED_OBJECT_KEY_USER_SEX);
		String userName = intent.getStringExtra(INVITED_OBJECT_KEY_USER_NAME);
		// All three extras must be non-empty; otherwise no invitee is shown and invitedIds stays
		// empty. A sex code other than male or female keeps the current sex selection.
		if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userSex)
				&& !TextUtils.isEmpty(userName)) {
			invitedIds.add(userId);
			invitTopLine.setVisibility(View.VISIBLE);
			invitLayout.setVisibility(View.VISIBLE);
			invitUserName.setText(userName);

			if (SEX_MALE_TYPE.equals(userSex)) {
				updateSexType(SEX_MALE_TYPE);
			} else if (SEX_FEMALE_TYPE.equals(userSex)) {
				updateSexType(SEX_FEMALE_TYPE);
			}
		}
	}

	/**
	 * 读取约会类型
	 */
	private void readReleaseMeetType() {
		Intent intent = getIntent();
		int type = intent.getIntExtra(RELEASE_MEET_TYPE_KEY, TYPE_FIRST);
		if (TYPE_FIRST == type) {
			// 默认情况下什么都不做
		} else if (TYPE_SECOND == type) {
			// 套餐详情跳转，需要初始化套餐信息
			OrderListDetails order = (OrderListDetails) intent
					.getSerializableExtra(RELEASE_MEET_ORDER_KEY);
			// For this entry the order extra must be present, because its shop name and package
			// date are read right away. An empty date is shown as "0", so the time text is never
			// empty.
			setSelectedOrder(order);

			setsSelectedBox.setVisibility(View.VISIBLE);
			setsSelectedBox.setTag(true);
			shopsSelectedBox.setVisibility(View.INVISIBLE);
			shopsSelectedBox.setTag(false);

			selectedSetDescrip.setText(order.getShop_name());
			selectedShopDescrip.setText("");
			String date = order.getPackage_date();
			if (TextUtils.isEmpty(date)) {
				date = "0";
			}
			timeText.setText(date);

		} else if (TYPE_THIRD == type) {
			setsSelectedBox.setVisibility(View.INVISIBLE);
			setsSelectedBox.setTag(false);
			shopsSelectedBox.setVisibility(View.VISIBLE);
			shopsSelectedBox.setTag(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.meet_back:
			finish();
			overridePendingTransition(0, R.anim.push_bottom_out);
			break;
		case R.id.release_meet_next:
			validateAndNext();
			break;
		case R.id.meet_sex_female:
			updateSexType(SEX_FEMALE_TYPE);
			break;
		case R.id.meet_sex_male:
			updateSexType(SEX_MALE_TYPE);
			break;
		case R.id.meet_sex_no_restrict:
			updateSexType(SEX_NO_RESTRICT_TYPE);
			break;
		case R.id.meet_pay_my:
			updatePayType(PAY_MY_TYPE);
			break;
		case R.id.meet_pay_aa:
			updatePayType(PAY_AA_TYPE);
			break;
		case R.id.meet_time:
			openDatePicker();
			break;
		case R.id.select_sets_layout:
			openOrderManage();
			break;
		case R.id.select_shops_layout:
			openShopChooser();
			break;
		}
	}

	/**
	 * 验证以及下一步
	 */
	private void validateAndNext() {

		// Checks run in a fixed order and stop at the first failure, each with its own tip: the
		// name, the time text, a time at least one hour ahead, and then a selection matching the
		// visible box.
		if (TextUtils.isEmpty(nameEdit.getText().toString())) {
			TipsToast.showWithText(ReleaseMeet.this,
					R.drawable.tips_error, "约局名称不能为空");
		} else if (TextUtils.isEmpty(timeText.getText().toString())) {
			TipsToast.showWithText(ReleaseMeet.this,
					R.drawable.tips_error, "约局时间不能为空");
		} else {
			// 约局时间须在当前时间一小时之后
			long toast = 3600000 + System.currentTimeMillis();

				long s = 0L;

				if (this.selectedTime != null)
					s = Long.parseLong(this.selectedTime);
				if (s < toast)
					TipsToast.showWithText(ReleaseMeet.this,
							R.drawable.tips_error, "约局时间必要在1小时以后");
				else {
						// isShown is true only when the box and all its ancestors are visible, so
						// the box the user last picked decides which description must be filled.
						// When neither box is shown, the form asks for a set or a place.
						if (this.setsSelectedBox.isShown()) {
							if (TextUtils.isEmpty(this.selectedSetDescrip
									.getText().toString())) {
								TipsToast.showWithText(ReleaseMeet.this,
										R.drawable.tips_error, "约局套餐不能为空");
								return;
							}
						} else if (this.shopsSelectedBox.isShown()) {
							if (TextUtils.isEmpty(this.selectedShopDescrip
									.getText().toString())) {
								TipsToast.showWithText(ReleaseMeet.this,
										R.drawable.tips_error, "约局套餐不能为空");
								return;
							}
						} else if ((!this.setsSelectedBox.isShown())
								&& (!this.shopsSelectedBox.isShown())){
							TipsToast.showWithText(ReleaseMeet.this,
									R.drawable.tips_error, "约局套餐或者地点不能为空");
							return;
						}

						// selectedTime cannot be null here, because a null value fails the
						// one-hour check above.
						Intent intent = new Intent();
						intent.setClass(context, ReleaseMeetNext.class);
						intent.putExtra("relese_meet_info",
								buildReleaseMeetItem());
						startActivity(intent);
					}
		}
	}

	/**
	 * 以ActivityForResult方式打开约局订单管理页面
	 */
	private void openOrderManage() {
		// The pay mode picks both the request code and the value stored under select_page_key in
		// preferences (5 for AA, 2 for my treat) before launch. If neither radio is checked, the
		// plain code is used and the key is left as it was.
		Intent intent = new Intent();
		intent.setClass(this, OrderManageActivity.class);
		int requestCode = REQUEST_ORDER_MANAGE;
		if (this.payAaRadio.isChecked()) {
			PreferencesUtils.putInt(this.context, "select_page_key", 5);
			requestCode = REQUEST_ORDER_MANAGE_WITH_SETS;
		} else if (this.payMyRadio.isChecked()) {
			PreferencesUtils.putInt(this.context, "select_page_key", 2);
		}
		intent.putExtra("mode_key", 3); // 设置模式为选择类型
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 以ActivityForResult方式打开选择店铺页面
	 */
	private void openShopChooser() {
		Intent intent = new Intent();
		intent.setClass(this, ChooseKtvActivity.class);
		// mode_key 2 is passed to the shop chooser, and its result comes back under
		// choose_shop_result.
		intent.putExtra("mode_key", 2);
		startActivityForResult(intent, REQUEST_CHOOSE_SHOP);
	}

	/**
	 * 以ActivityForResult方式打开选择时间日期页面
	 */
	private void openDatePicker() {
		Intent intent = new Intent();
		intent.setClass(this, DateMainActivity.class);
		startActivityForResult(intent, REQUESTDATE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that are not RESULT_OK are ignored, so earlier choices stay as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUESTDATE:
				if(null!=data){
					// The date screen returns milliseconds as a string. The raw value is kept in
					// selectedTime for validation, and a formatted version is shown in the device
					// time zone, for example 05月03日14点.
					selectedTime = data.getStringExtra("selectDate");				

					SimpleDateFormat formatter = new SimpleDateFormat(
							"MM月dd日HH点");

					String sd = formatter.format(Long.parseLong(selectedTime));

					timeText.setText(sd);

				}
				break;
			case REQUEST_ORDER_MANAGE_WITH_SETS:
			case REQUEST_ORDER_MANAGE:
				if (data != null) {
					// A returned order makes the set box the current choice and hides the shop
					// box. The description then shows the package name of selectedOrder, which is
					// still the previous selection if no data came back.
					OrderListDetails order = (OrderListDetails) data
							.getSerializableExtra("select_item_result");
					setSelectedOrder(order);
					setsSelectedBox.setVisibility(View.VISIBLE);
					setsSelectedBox.setTag(true);
					shopsSelectedBox.setVisibility(View.INVISIBLE);
					shopsSelectedBox.setTag(false);
				}
				selectedSetDescrip.setText(selectedOrder.getPackage_name());
				selectedShopDescrip.setText("");

				// The AA path clears the time so the user must pick one. The other path shows the
				// order's package date, or "0" when it is empty, and clears selectedTime, so the
				// one-hour check fails until the date picker supplies a value again.
				if (REQUEST_ORDER_MANAGE_WITH_SETS == requestCode) {
					timeText.setText("");
				} else {
					String date = selectedOrder.getPackage_date();
					if (TextUtils.isEmpty(date)) {
						date = "0";
					}
					timeText.setText(date);
					selectedTime = null;
				}
				break;
			case REQUEST_CHOOSE_SHOP:
				if (data != null) {
					// When the set box was the current choice, the time text is cleared before the
					// shop takes its place. The set description is cleared in every case, but
					// selectedOrder itself is kept.
					if ((Boolean) setsSelectedBox.getTag()) {
						timeText.setText("");
					}

					selectedSetDescrip.setText("");
					ShopInfo shop = (ShopInfo) data
							.getSerializableExtra("choose_shop_result");
					setSelectedShop(shop);
					selectedShopDescrip.setText(shop.getShop_name());
					setsSelectedBox.setVisibility(View.INVISIBLE);
					setsSelectedBox.setTag(false);
					shopsSelectedBox.setVisibility(View.VISIBLE);
					shopsSelectedBox.setTag(true);
				}
				break;
			}
		}
	}

	public OrderListDetails getSelectedOrder() {
		return selectedOrder;
	}

	public void setSelectedOrder(OrderListDetails order) {
		this.selectedOrder = order;
	}

	public ShopInfo getSelectedShop() {
		return selectedShop;
	}

	public void setSelectedShop(ShopInfo shop) {
		this.selectedShop = shop;
	}

	/**
	 * Leaves exactly one of the three sex radios checked, with the matching icon, and records its
	 * code. An unknown code changes nothing.
	 */
	public void updateSexType(String type) {
		if (SEX_MALE_TYPE.equals(type)) {
			sexMaleRadio.setCompoundDrawablesWithIntrinsicBounds(null, null,
					selectedDrawable, null); // 对应的图标
			sexFemaleRadio.setCompoundDrawablesWithIntrinsicBounds(null, null,
					unselectedDrawable, null); // 对应的图标
			sexNoRestrictRadio.setCompoundDrawablesWithIntrinsicBounds(null,
					null, unselectedDrawable, null); // 对应的图标

			sexMaleRadio.setChecked(true);
			sexFemaleRadio.setChecked(false);
			sexNoRestrictRadio.setChecked(false);

			sexType = SEX_MALE_TYPE;
		} else if (SEX_FEMALE_TYPE.equals(type)) {
			sexMaleRadio.setCompoundDrawablesWithIntrinsicBounds(null, null,
					unselectedDrawable, null); // 对应的图标
			sexFemaleRadio.setCompoundDrawablesWithIntrinsicBounds(null, null,
					selectedDrawable, null); // 对应的图标
			sexNoRestrictRadio.setCompoundDrawablesWithIntrinsicBounds(null,
					null, unselectedDrawable, null); // 对应的图标

			sexMaleRadio.setChecked(false);
			sexFemaleRadio.setChecked(true);
			sexNoRestrictRadio.setChecked(false);

			sexType = SEX_FEMALE_TYPE;
		} else if (SEX_NO_RESTRICT_TYPE.equals(type)) {
			sexMaleRadio.setCompoundDrawablesWithIntrinsicBounds(null, null,
					unselectedDrawable, null); // 对应的图标
			sexFemaleRadio.setCompoundDrawablesWithIntrinsicBounds(null, null,
					unselectedDrawable, null); // 对应的图标
			sexNoRestrictRadio.setCompoundDrawablesWithIntrinsicBounds(null,
					null, selectedDrawable, null); // 对应的图标

			sexMaleRadio.setChecked(false);
			sexFemaleRadio.setChecked(false);
			sexNoRestrictRadio.setChecked(true);

			sexType = SEX_NO_RESTRICT_TYPE;
		}
	}

	public void updatePayType(String type) {

		Log.e("updateChargeType", " mPayRadioButtonAa.isChecked()="
				+ payAaRadio.isChecked() + " mPayRadioButtonMy.isChecked()="
				+ payMyRadio.isChecked());

		// Switching to AA changes the set list label. If the previous mode was my treat (AA tag
		// false), the chosen set description is cleared, the time is cleared too when the set box
		// was showing, and both boxes are hidden. A repeated AA click instead keeps a non-empty
		// set visible. Both branches hide the shop box but keep its tag and selectedShop.
		if (PAY_AA_TYPE.equals(type)) {
			payAaRadio.setCompoundDrawablesWithIntrinsicBounds(null, null,
					selectedDrawable, null); // 对应的图标
			payMyRadio.setCompoundDrawablesWithIntrinsicBounds(null, null,
					unselectedDrawable, null); // 对应的图标

			payAaRadio.setChecked(true);
			payMyRadio.setChecked(false);

			payType = PAY_AA_TYPE;

			existSetsText.setText("已收藏套餐");
			if (!(Boolean) payAaRadio.getTag()) {
				payAaRadio.setTag(true);
				payMyRadio.setTag(false);
				selectedSetDescrip.setText("");
				if (setsSelectedBox.isShown()) {
					timeText.setText("");
				}
				setsSelectedBox.setVisibility(View.INVISIBLE);
				shopsSelectedBox.setVisibility(View.INVISIBLE);
			} else {
				payMyRadio.setTag(false);
				if (TextUtils.isEmpty(selectedSetDescrip.getText().toString())) {
					setsSelectedBox.setVisibility(View.INVISIBLE);
				} else {
					setsSelectedBox.setVisibility(View.VISIBLE);
				}
				shopsSelectedBox.setVisibility(View.INVISIBLE);
			}
		}

		// Mirrors the AA branch for my treat. Example: at start payMyRadio is tagged true, so the
		// call from onCreate takes the else branch and, with an empty description, leaves the set
		// box hidden.
		if (PAY_MY_TYPE.equals(type)) {
			payAaRadio.setCompoundDrawablesWithIntrinsicBounds(null, null,
					unselectedDrawable, null); // 对应的图标
			payMyRadio.setCompoundDrawablesWithIntrinsicBounds(null, null,
					selectedDrawable, null); // 对应的图标

			payAaRadio.setChecked(false);
			payMyRadio.setChecked(true);

			payType = PAY_MY_TYPE;

			existSetsText.setText("已购买套餐");
			if (!(Boolean) payMyRadio.getTag()) {
				payAaRadio.setTag(false);
				payMyRadio.setTag(true);
				selectedSetDescrip.setText("");
				if (setsSelectedBox.isShown()) {
					timeText.setText("");
				}
				setsSelectedBox.setVisibility(View.INVISIBLE);
				shopsSelectedBox.setVisibility(View.INVISIBLE);
			} else {
				payAaRadio.setTag(false);
				if (TextUtils.isEmpty(selectedSetDescrip.getText().toString())) {
					setsSelectedBox.setVisibility(View.INVISIBLE);
				} else {
					setsSelectedBox.setVisibility(View.VISIBLE);
				}
				shopsSelectedBox.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 卸载该广播
		if (closeReceiver != null) {
			unregisterReceiver(closeReceiver);
		}
	}

	/**
	 * 关闭活动Activity广播监听器
	 */
	private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The action is compared with the same string that onCreate registered in the filter.
			if (action.equals("close_release_meet_edit_activity")) {
				// 关闭Activity
				finish();
			}
		}
	};

	/**
	 * 加载位置
	 * 
	 * @param latitude
	 * @param longtitude
	 */
	private void loadAddress(final String latitude, final String longtitude) {
		// Reverse geocoding runs on a new plain thread. Only a non-null result posts message 500,
		// so on failure city, district, street and province stay null.
		new Thread(new Runnable() {

			@Override
			public void run() {

				addressObj = LBSUtil.reverseGeocode(latitude, longtitude);

				if (addressObj != null) {

					Message msg = new Message();
					msg.what = 500;

					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * The publish type is computed at call time from the pay mode and box visibility, then passed
	 * to each id getter, so at most one of the order, ktv and store ids is non-empty.
	 * StringBuilder turns a null selectedTime into the text "null". Status is fixed to "1" and
	 * address books to null.
	 */
	public ReleaseMeetItem buildReleaseMeetItem() {
		ReleaseMeetItem releaseMeetItem = new ReleaseMeetItem();
		releaseMeetItem.setName(nameEdit.getText().toString());
		releaseMeetItem.setTime(new StringBuilder().append(this.selectedTime)
				.toString());
		releaseMeetItem.setSex(sexType);
		releaseMeetItem.setPayType(payType);
		releaseMeetItem.setUserId(userId);

		releaseMeetItem.setOrderId(getOrderId(getPublishType()));
		releaseMeetItem.setKtvId(getKtvId(getPublishType()));
		releaseMeetItem.setStoreId(getStoreId(getPublishType()));
		releaseMeetItem.setStatus("1");
		releaseMeetItem.setPublishType(getPublishType());
		releaseMeetItem.setInvitedIds(invitedIds);
		releaseMeetItem.setAddressBooks(null);

		return releaseMeetItem;
	}

	/**
	 * Only publish type "1" yields the selected order's orders_id as text; any other type, or a
	 * null order, gives the empty string.
	 */
	private String getOrderId(String publishType) {
		Log.e("getOrderId", " publishType=" + publishType);
		String orderId = "";
		if ("1".equals(publishType)) {
			orderId = this.getSelectedOrder() == null ? orderId : new StringBuilder()
					.append(this.getSelectedOrder().getOrders_id()).toString();
		}
		return orderId;
	}

	/**
	 * Only publish type "3" yields the selected shop's shop_id; otherwise, or with no shop, the
	 * result is empty.
	 */
	private String getKtvId(String publishType) {

		Log.e("getKtvId", " publishType=" + publishType);

		String ktvId = "";
		if ("3".equals(publishType)) {
			ktvId = this.getSelectedShop() == null ? ktvId : new StringBuilder().append(
					this.getSelectedShop().getShop_id()).toString();
		}
		return ktvId;
	}

	/**
	 * Only publish type "4" yields the selected order's store_id; otherwise, or with no order, the
	 * result is empty.
	 */
	private String getStoreId(String publishType) {

		Log.e("getStoreId", " publishType=" + publishType);

		String storeId = "";
		if ("4".equals(publishType)) {
			storeId = this.getSelectedOrder() == null ? storeId : new StringBuilder()
					.append(this.getSelectedOrder().getStore_id()).toString();
		}
		return storeId;
	}

	/**
	 * AA with the set box shown gives "4", and AA otherwise gives "3". My treat with the set box
	 * shown gives "1", and otherwise "3". Any other pay type gives the empty string. Example: my
	 * treat plus a chosen set yields "1", so getOrderId returns the order id and the other two ids
	 * stay empty.
	 */
	private String getPublishType() {
		String publishType = "";
		if (PAY_AA_TYPE.equals(this.payType)) {
			Log.e("getPublishType", " setsLeftSelectedBox.isShown()="
					+ this.setsSelectedBox.isShown());
			Log.e("getPublishType", " shopsLeftSelectedBox.isShown()="
					+ this.shopsSelectedBox.isShown());
			if (this.setsSelectedBox.isShown()) {
				publishType = "4";
			} else {
				publishType = "3";
			}
		} else if (PAY_MY_TYPE.equals(this.payType)) {
			if (this.setsSelectedBox.isShown()) {
				publishType = "1";
			} else {
				publishType = "3";
			}
		}
		return publishType;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view consumes reach this method. If a view holds focus, the soft
		// keyboard is hidden before normal handling continues.
		InputMethodManager manager =  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus()!=null) {
			manager.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	public void onBackPressed() {
		// After finishing, this applies the same slide-out animation as the back layout does in
		// onClick.
		super.onBackPressed();
		finish();
		overridePendingTransition(0, R.anim.push_bottom_out);
	}

}
