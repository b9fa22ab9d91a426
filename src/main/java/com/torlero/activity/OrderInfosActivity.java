/*
 * Shows a package picked on an earlier screen, lets the user tick skill types and submits an order
 * for it. onCreate must call initViews, initData, initSkills and updateSkillLayout in that order:
 * initData reads the PackageInfo extra into views found by initViews, and initSkills builds
 * skillTypes and the grid adapter. The commit button runs commitOrder, which builds the JSON
 * request, and CreateOrderRequest posts it on a worker thread. The outcome returns to
 * OrderInfosHandler as message 200 with the parsed response or 300 with a text. On success the
 * handler parses orders_info and package_info into orderDetails and packageDetails, wraps them
 * with buildOrderViewInfo and opens ConfirmPaymentActivity. Checked skills live in the adapter's
 * checked states, index-aligned with skillTypes.
 */
package com.torlero.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlero.JsonLbsUtils.JsonUtils;
import com.torlero.account.UserAccountInfo;
import com.torlero.adapter.SelectSkillsAdapter;
import com.torlero.adapter.SkillGridViewAdapter;
import com.torlero.entity.OrderViewInfo;
import com.torlero.javabeen.OrderInfoDetails;
import com.torlero.javabeen.PackageInfo;
import com.torlero.javabeen.PackageInfosDetails;
import com.torlero.javabeen.SkillTypesDetails;
import com.torlero.songdate.R;
import com.torlero.util.Constants;
import com.torlero.util.CustomProgressDialog;
import com.torlero.util.DateUtils;
import com.torlero.util.HttpPostJson;
import com.torlero.util.PreferencesUtils;
import com.torlero.util.ShareUtils;
import com.torlero.util.TipsToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint API-level check for calls such as View.setBackground in SkillSwitchListener.
 */
@SuppressLint("NewApi")
public class OrderInfosActivity extends Activity implements View.OnClickListener
{
	Context context;
	CustomProgressDialog progressDialog;
	private ImageView backImage; // 返回按钮
	private TextView shareText; // 分享
	private TextView roomNameText; // 包房名字
	private TextView roomAddressText; // 地址
	private TextView roomTimeText; // 时间
	private TextView priceNowText; // 新价格
	private TextView priceOldText; // 旧价格
	private TextView contentNameText; // 包房内容
	private TextView contentNumText; // 包房段落 个数
	private TextView contentPriceText; // 包房段落 价格
	/**
	 * Package-private because the static listener classes below read them.
	 */
	View skillLine;
	private LinearLayout skillSelectLayout; // 选择技师店铺
	CheckBox skillSwitch; // 是否需要技师开关
	LinearLayout skillTypeLayout; // 技师类型
	private GridView skillsGridView; // 自动适配出个个技师
	private LinearLayout commitButton; // 提交按钮
	/**
	 * Same order as the adapter's checked states; getSelectedSkills pairs them by index.
	 */
	private List<SkillTypesDetails> skillTypes;
	SelectSkillsAdapter skillsAdapter;
	private PackageInfo packageInfo;
	/**
	 * Both are set by the handler's success case before buildOrderViewInfo reads them.
	 */
	OrderInfoDetails orderDetails;
	PackageInfosDetails packageDetails;

	/**
	 * The handler and CreateOrderRequest use the literals 200 and 300, which equal
	 * MSG_ORDER_SUCCESS and MSG_ORDER_FAILED.
	 */
	private final static int MSG_CREATE_ORDER = 100;
	private final static int MSG_ORDER_SUCCESS = 200;
	private final static int MSG_ORDER_FAILED = 300;

	/**
	 * initData and commitOrder read these extras through identical string literals, not through
	 * these constants.
	 */
	public final static String KEY_SELECTED_DATE = "packages_selected_date";

	public final static String KEY_SHOP_ID = "packages_shop_id";
	public final static String KEY_PACKAGE_INFO = "packages_info_key";
	public final static String KEY_SHOP_ADDRESS = "packages_shop_adress";

	private final static String TAG = "OrderInfosActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_info_activity);
		this.context = this;

		// Created here but shown only when commitOrder starts a request.
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setCancelable(true);

		// initData needs the views from initViews, and initSkills needs skillsGridView, so this
		// order must be kept.
		initViews();
		initData();
		initSkills();
		updateSkillLayout();
	}

	private void initViews()
	{
		// 取消按钮
		backImage = (ImageView) findViewById(R.id.order_details_back);
		backImage.setOnClickListener(this);
		// 分享
		shareText = (TextView) findViewById(R.id.pay_result_share);
		// 包房名
		roomNameText = (TextView) findViewById(R.id.ktv_room_name);
		// 地址
		roomAddressText = (TextView) findViewById(R.id.ktv_room_address);
		// 时间
		roomTimeText = (TextView) findViewById(R.id.ktv_room_time);
		// 新价格
		priceNowText = (TextView) findViewById(R.id.ktv_room_price_now);
		// 旧价格
		priceOldText = (TextView) findViewById(R.id.ktv_room_price_old);

		// 包房内容
		contentNameText = (TextView) findViewById(R.id.package_content_name);
		contentNumText = (TextView) findViewById(R.id.package_content_num);
		contentPriceText = (TextView) findViewById(R.id.package_content_price);
		// 线
		skillLine = findViewById(R.id.skill_line);
		// 技师店铺
		skillSelectLayout = (LinearLayout) findViewById(R.id.skill_select_layout);
		// CheckBox开关
		skillSwitch = (CheckBox) findViewById(R.id.need_skillor_switch);
		// switchListener is a field initializer, so it is already set when onCreate reaches here.
		skillSwitch.setOnCheckedChangeListener(switchListener);
		// 技师类型
		skillTypeLayout = (LinearLayout) findViewById(R.id.skillor_type_layout);
		skillsGridView = (GridView) findViewById(R.id.select_skills_gridview);

		commitButton = (LinearLayout) findViewById(R.id.commit_payment_button);

		shareText.setOnClickListener(this);
		commitButton.setOnClickListener(this);
	}

	CompoundButton.OnCheckedChangeListener switchListener = new SkillSwitchListener(this);

	private void initData()
	{
		Intent intent = getIntent();
		// The package extra is required; every line below reads packageInfo.
		packageInfo = (PackageInfo) intent
				.getSerializableExtra("packages_info_key");
		// A missing date defaults to the current time; commitOrder applies the same default when
		// it sends package_date.
		long time = intent.getLongExtra("packages_selected_date",
				System.currentTimeMillis());
		String adress = intent.getStringExtra("packages_shop_adress");
		roomNameText.setText(packageInfo.getPackage_room());
		roomAddressText.setText(adress);

		long start = packageInfo.getPackage_room_start();
		long end = packageInfo.getPackage_room_end();

		String selectTime = DateUtils.formatDate(time);
		String start_time = DateUtils.formatTime(start);
		String end_time = DateUtils.formatTime(end);
		roomTimeText.setText(selectTime + "  " + start_time + "-" + end_time);

		priceNowText.setText("￥" + packageInfo.getPackage_price());
		priceOldText.setText("￥" + packageInfo.getPackage_old_price());
		priceOldText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		String package_desc = packageInfo.getPackage_desc();
		// The literal text "null" is treated like an empty description.
		if (TextUtils.isEmpty(package_desc) || "null".equals(package_desc))
			package_desc = "无描述";
		contentNameText.setText(package_desc);
		contentNumText = (TextView) findViewById(R.id.package_content_num);
		contentPriceText = (TextView) findViewById(R.id.package_content_price);

		// The skill type area stays hidden until the switch is checked.
		skillTypeLayout.setVisibility(View.GONE);
		// The listener is attached before initSkills sets the adapter, so SkillItemClickListener
		// checks for a null adapter.
		setSkillItemListener();
	}

	private void initSkills()
	{
		// One entry per SKILL_NAMES, paired by index with SKILL_INDEXES, so SKILL_INDEXES must be at least
		// as long as SKILL_NAMES.
		skillTypes = new ArrayList<SkillTypesDetails>();
		skillTypes.clear();
		// Indexes SKILL_INDEXES with each SKILL_NAMES index, so the id array must be at least as
		// long.
		int num = SkillGridViewAdapter.SKILL_NAMES.length;
		for (int i = 0; i < num; i++)
		{
			SkillTypesDetails es = new SkillTypesDetails();
			es.setSkill_id(SkillGridViewAdapter.SKILL_INDEXES[i]);
			es.setSkill_name(SkillGridViewAdapter.SKILL_NAMES[i]);
			es.setSkillsNum(0);
			skillTypes.add(es);
		}
		int winWidth = getWindowManager().getDefaultDisplay().getWidth();
		skillsAdapter = new SelectSkillsAdapter(context, skillTypes,
				winWidth);
		skillsGridView.setAdapter(skillsAdapter);
	}

	private void updateSkillLayout()
	{
		// The skill picker appears only when the stored ktv_selected_type is 4.
		if (PreferencesUtils.getInt(context, "ktv_selected_type") == 4)
			skillSelectLayout.setVisibility(View.VISIBLE);
		else
			skillSelectLayout.setVisibility(View.GONE);
	}

	private void setSkillItemListener()
	{
		skillsGridView.setOnItemClickListener(new SkillItemClickListener(this));
	}

	/**
	 * Walks the adapter's checked states and collects the skill id at each checked index. With
	 * states [false, true, true] it returns the ids of skillTypes 1 and 2. The switch is not
	 * consulted, so skills ticked before switching off are still returned.
	 */
	private List<Integer> getSelectedSkills()
	{
		List<Integer> selectSkills = new ArrayList<Integer>();
		List<Boolean> selectsSkillStatus = skillsAdapter.getCheckedStates();
		int num = selectsSkillStatus.size();
		for (int i = 0; i < num; i++)
		{
			if (selectsSkillStatus.get(i))
			{
				selectSkills.add(skillTypes.get(i).getSkill_id());
			}
		}
		return selectSkills;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.order_details_back:
			finish();
			break;
		case R.id.pay_result_share:
			// 分享
			ShareUtils.share(this);

			break;
		case R.id.commit_payment_button:
			commitOrder();
			break;
		}
	}

	private void commitOrder()
	{
		// 点击生成订单
		progressDialog.show();
		// Without an intent, shop_id is sent as 0 and the date as now.
		int shopId = 0;
		long packageSelectedDate = 0;
		Intent dataIntent = getIntent();
		if (dataIntent != null)
		{
			shopId = dataIntent.getIntExtra(
					"packages_shop_id", 0);
			packageSelectedDate = dataIntent.getLongExtra(
					"packages_selected_date", System.currentTimeMillis());
		}

		JSONObject jsonObject = new JSONObject();
		JSONArray skillIds = new JSONArray();
		UserAccountInfo.getInstance()
				.getUserId();
		try
		{
			// Body: {"orders_info": {package_id, shop_id, package_date, user_id}, optional
			// "skill_type_id": [ids], "versions": "1"}.
			JSONObject ordersInfos = new JSONObject();
			ordersInfos.put("package_id", packageInfo.getPackage_id());
			ordersInfos.put("shop_id", shopId);
			ordersInfos.put("package_date", packageSelectedDate);
			ordersInfos.put("user_id", UserAccountInfo.getInstance()
					.getUserId());

			jsonObject.put("orders_info", ordersInfos);
			List<Integer> sitem = getSelectedSkills();
			int num = sitem.size();
			for (int i = 0; i < num; i++)
			{
				skillIds.put(i, sitem.get(i));
			}
			// The array is added only when at least one skill is ticked; two ticks give a
			// two-element array.
			if (num > 0)
				jsonObject.put("skill_type_id", skillIds);
			jsonObject.put("versions", "1");
			Log.e("goPayOrder", "jsonObject.toString() =" + jsonObject.toString());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// A build error posts the failure code 300 with a fixed text.
			Message msg = new Message();
			msg.obj = "获取数据异常";
			msg.what = 300;
			handler.sendMessage(msg);
		}

		// The network call runs off the main thread and reports back through handler.
		new Thread(new CreateOrderRequest(this, jsonObject)).start();
	}

	/**
	 * Bound to the main looper because it is created during activity construction.
	 */
	Handler handler = new OrderInfosHandler(this);

	// 信息传给 ConfirmPaymentActivity
	final OrderViewInfo buildOrderViewInfo()
	{
		// 返回数据
		OrderViewInfo entity = new OrderViewInfo();
		entity.setOrderId(orderDetails
				.getOrders_id() + "");
		entity.setOrderNumber(orderDetails
				.getOrders_code());
		entity.setPackageId(orderDetails
				.getPackage_id() + "");
		entity.setOrderTime(orderDetails.getOrders_time());
		entity.setPackagePrice(packageDetails
				.getPackage_price());
		entity.setPackageName(orderDetails
				.getPackage_name());
		entity.setPackageTime(orderDetails
				.getPackage_date() + "");
		entity.setPackageTimeFile(packageDetails
				.getPackage_type());
		entity.setPackageDesc(packageDetails
				.getPackage_desc());
		// 包房开始时间
		entity.setPackage_room_start(packageDetails
				.getPackage_room_start());
		// 包房结束时间
		entity.setPackage_room_end(packageDetails
				.getPackage_room_end());

		entity.setSurplusTime(orderDetails
				.getSurplusTime()); // 剩余时间
		entity.setOrders_money(orderDetails
				.getOrders_money()); // 价格
		entity.setOrder_coupnos(orderDetails
				.getOrder_coupnos());
		entity.setCoupnos_flag(orderDetails
				.getCoupnos_flag());
		entity.setFirst_money(orderDetails
				.getFirst_money());
		entity.setFirst_flag(orderDetails
				.getFirst_flag());
		return entity;
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
	}

	/**
	 * Swaps the switch background and shows or hides the skill type area and its divider line. The
	 * values 0 and 8 are View.VISIBLE and View.GONE.
	 */
	static class SkillSwitchListener implements CompoundButton.OnCheckedChangeListener
	{
		final OrderInfosActivity activity;

		SkillSwitchListener(OrderInfosActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked)
		{
			if (isChecked)
			{
				this.activity.skillSwitch.setBackground(this.activity.getResources().getDrawable(
						R.drawable.switch_checked));
				this.activity.skillTypeLayout.setVisibility(0);
				this.activity.skillLine.setVisibility(0);
				return;
			}
			this.activity.skillSwitch.setBackground(this.activity.getResources().getDrawable(R.drawable.switch_off));
			this.activity.skillTypeLayout.setVisibility(8);
			this.activity.skillLine.setVisibility(8);
		}
	}

	/**
	 * Case 200 expects msg.obj to be the whole response JSONObject; case 300 expects a String to
	 * show.
	 */
	static class OrderInfosHandler extends Handler
	{
		final OrderInfosActivity activity;

		OrderInfosHandler(OrderInfosActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 200:
				if (activity.progressDialog != null)
					activity.progressDialog.dismiss();
				JSONObject json = (JSONObject) msg.obj;
				try
				{
					// If either object is missing, a JSONException shows a toast and the user
					// stays on this screen.
					JSONObject infoOBj = json.getJSONObject("orders_info");
					JSONObject packageJson = json.getJSONObject("package_info");
					activity.orderDetails = JsonUtils.parseOrderInfoDetails(infoOBj.toString());
					activity.packageDetails = JsonUtils.parsePackageInfosDetails(packageJson.toString());
					Intent intent = new Intent(activity.context, ConfirmPaymentActivity.class);
					intent.putExtra("get_order_details_info",
							activity.buildOrderViewInfo());
					activity.context.startActivity(intent);
					activity.finish();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					TipsToast.show(activity.context, 0, "订单创建失败");
				}
				break;
			case 300:
				if (activity.progressDialog != null)
					activity.progressDialog.dismiss();
				TipsToast.show(activity.context, 0, (String) msg.obj);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Toggles the tapped skill: a checked one turns unchecked with black text, and an unchecked
	 * one turns checked with white text. The new state is written to the adapter, which
	 * getSelectedSkills later reads.
	 */
	static class SkillItemClickListener implements AdapterView.OnItemClickListener
	{
		final OrderInfosActivity activity;

		SkillItemClickListener(OrderInfosActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent,
				View view, int position, long id)
		{
			TextView skillNameText = (TextView) view
					.findViewById(R.id.skills_name);
			// position is the grid position, index-aligned with the adapter states and skillTypes.
			if ((this.activity.skillsAdapter != null)
					&& (((Boolean) this.activity.skillsAdapter.getCheckedStates().get(
							position)).booleanValue()))
			{
				skillNameText.setTextColor(
						this.activity.context.getResources()
								.getColor(R.color.black));
				skillNameText.setBackgroundResource(R.drawable.skill_uncheck_bg);
				this.activity.skillsAdapter.setChecked(position, false);
				view.invalidate();
				return;
			}
			skillNameText.setTextColor(this.activity.context.getResources()
					.getColor(R.color.white));
			skillNameText.setBackgroundResource(R.drawable.skill_checked_bg);
			this.activity.skillsAdapter.setChecked(position, true);
			// 局部刷新被点击的view
			view.invalidate();
		}
	}

	/**
	 * Posts the order and maps the reply: ret_code "0" sends 200 with the whole response; "1114"
	 * sends 300 with the server's ret_msg; any other code sends 300 with a fixed text. A null
	 * response or a parse error also sends 300.
	 */
	static class CreateOrderRequest implements Runnable
	{
		final OrderInfosActivity activity;
		private final JSONObject request;

		CreateOrderRequest(OrderInfosActivity activity,
				JSONObject request)
		{
			this.activity = activity;
			this.request = request;
		}

		@Override
		public void run()
		{
			String data = HttpPostJson.post( Constants.ADD_ORDERS_URL,
					this.request);
			Log.e("goPayOrder", "data" + data);
			if(data!=null){
				String ret_code = null;
				String ret_msg = null;
				JSONObject obj;
				Message message = new Message();
				try
				{
					obj = new JSONObject(data.toString());
					JSONObject infojsonObject  =  obj.getJSONObject("result_info");
					ret_code = infojsonObject.getString("ret_code");
					ret_msg = infojsonObject.getString("ret_msg");

					if ("0".equals(ret_code))
					{
						// 提取信息
						message.what =  200;
						message.obj = obj;
					}
					else if ( "1114".equals(ret_code))
					{
						message.obj= ret_msg;
						message.what =  300;
					}
					else
					{
						message.obj = "订单创建失败";
						message.what =  300;
					}
					
				}
				catch (Exception e1)
				{
					Log.e("OrderInfosActivity", " e is " + e1.getMessage() +" e "+ e1);
					message.obj = e1.getMessage();
					message.what =  300;
				}
				// One send covers every outcome of the try block, including the catch.
				activity.handler.sendMessage(message);
			}else{
				Message message = new Message();
				message.obj = "订单创建失败";
				message.what =  300;
				activity.handler.sendMessage(message);
			}
		}
	}


}
