/*
 * Lets the user pick entries from a grid for an existing order and send that choice to the server.
 * onCreate shows a progress dialog, reads the order id and code from the Intent, and calls
 * requestOrderSkills. That method fetches the list on a background thread and reports back through
 * handler, which builds the adapter, hides the dialog and shows or hides the confirm area. Grid
 * taps toggle selection in both the adapter and selectedGirlIds. The confirm button posts those
 * ids with the order id, and a success reply closes the screen.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlero.JsonLbsUtils.JacksonUtils;
import com.welvelix.service.XmppApplication;
import com.torlero.adapter.RecommendSkillAdapter;
import com.torlero.entity.SkillGirls;
import com.torlero.entity.SkillGirlsResult;
import com.torlero.javabeen.BaseEntity;
import com.torlero.songdate.R;
import com.torlero.util.Constants;
import com.torlero.util.CustomProgressDialog;
import com.torlero.util.HttpPostJson;
import com.torlero.util.PreferencesUtils;
import com.torlero.util.TipsToast;
import com.torlero.view.HeaderGridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessChargeEndActivity extends Activity implements View.OnClickListener
{
	private static final String logTag = "BusinessCharge";
	public final static int horizontalSpacing = 10;
	public final static int verticalSpacing = 15;
	public static final int sidePadding = 40;// 左右距离
	public final static int minBottomHeight = 75;
	public static final int maxColumns = 2;
	/**
	 * Values for Message.what, dispatched in handler's switch. The load outcomes dismiss the
	 * dialog and refresh the confirm area. The submit outcomes only show a toast, and the success
	 * outcome also closes the screen.
	 */
	private final static int msgReserved = 300;
	private final static int msgSkillsLoaded = 400;
	private final static int msgEndOfList = 500;
	private final static int msgLoadError = 600;
	private final static int msgLoadException = 700;
	private final static int msgRequestNotified = 800;
	private final static int msgSubmitFailed = 900;

	public final static String orderIdKey = "order_id_key";
	public final static String orderCodeKey = "order_code_key";

	private ImageView closeButton;
	private HeaderGridView skillGridView;

	private TextView orderNumberView;
	private Button confirmButton;
	RecommendSkillAdapter skillAdapter;
	private LinearLayout bottomSummary;
	/**
	 * Set by the background thread in requestOrderSkills from the parsed reply. It stays null if
	 * no list was parsed, and setupAdapter and updateButtonsVisibility then do nothing.
	 */
	ArrayList<SkillGirls> skillGirls;
	CustomProgressDialog progressDialog;

	private int screenWidth;
	private int screenHeight;

	private String shopId = "";
	private String orderId = "";
	private String orderCode = "";
	/**
	 * Ids of the selected grid items, in tap order. submitOrder sends them exactly as stored.
	 */
	ArrayList<Integer> selectedGirlIds = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.business_charge_result_layout);
		progressDialog = CustomProgressDialog.createProgressDialog(this);
		progressDialog.setLoadingText("正在加载...");
		progressDialog.setCanceledOnTouchOutside(true);
		// The dialog is shown before loading starts. handler dismisses it on each load outcome,
		// and a touch outside it also closes it.
		progressDialog.show();
		// find windown screen params
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		// initViews must run first because addHeaderView adds to skillGridView. addHeaderView in
		// turn sets orderNumberView, which showOrderCode writes to.
		initViews();
		addHeaderView();
		shopId = new StringBuilder().append(
				PreferencesUtils.getInt2(this, "get_shop_id"))
				.toString();
		Intent intent = getIntent();
		if (intent != null)
		{
			// If these extras are absent the fields become null, and showOrderCode then displays
			// the text "null" after the label.
			orderId = intent.getStringExtra(orderIdKey);
			orderCode = intent.getStringExtra(orderCodeKey);
			Log.e(logTag, " orderId=" + orderId + " orderCode=" + orderCode);
		}
		showOrderCode();
		requestOrderSkills();
	}

	private void showOrderCode()
	{
		orderNumberView.setText("订单号:" + orderCode);
	}

	private void initViews()
	{
		closeButton = (ImageView) findViewById(R.id.business_charge_close);
		closeButton.setOnClickListener(this);
		skillGridView = (HeaderGridView) findViewById(R.id.skills_gridview);
		skillGridView.setOnItemClickListener(onSkillItemClickListener);
		confirmButton = (Button) findViewById(R.id.confirm_btn);
		confirmButton.setOnClickListener(this);
	}

	private void addHeaderView()
	{
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View headerView = inflater.inflate(R.layout.business_charge_result_header, null);
		orderNumberView = (TextView) headerView.findViewById(R.id.charge_id);
		skillGridView.addHeaderView(headerView);
		bottomSummary = (LinearLayout)headerView.findViewById(R.id.bottom_summary);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.business_charge_close:
			finish();
			break;
		case R.id.confirm_btn:
			submitOrder();
			break;
		default:
			break;
		}
	}
	private AdapterView.OnItemClickListener onSkillItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			ImageView radioButton = (ImageView) view.findViewById(R.id.skill_select);
			FrameLayout infoLayout = (FrameLayout)  view.findViewById(R.id.skill_info_bottom);
			Log.e(logTag," posotion="+position);
			Log.e(logTag, " skillorList.size()=" + skillGirls.size());
			// The adapter holds the selection state. The tapped row's radio icon and info panel
			// are updated directly to match it, without rebuilding the grid.
			if (skillAdapter.isSelected(position))
			{
				radioButton.setImageResource(R.drawable.radio_button_normal);
				infoLayout.setVisibility(View.GONE);
				skillAdapter.setSelected(position, false);
				int remoweId = skillGirls.get(position).getGirl_id();
				// Removes every entry equal to the id. The i-- re-checks the slot that the next
				// element shifts into. Example: for [5,5,7] removing 5, index 0 is removed giving
				// [5,7], i returns to 0 and the second 5 is removed, leaving [7].
				if(selectedGirlIds.contains(remoweId)){
					for(int i = 0; i<selectedGirlIds.size(); i++){
						if(selectedGirlIds.get(i)==remoweId){
							selectedGirlIds.remove(i);
							i--;
						}
					}
				}
				Log.e("list",selectedGirlIds.toString());
			} else
			{
				radioButton.setImageResource(R.drawable.filter_checked);
				infoLayout.setVisibility(View.VISIBLE);
				skillAdapter.setSelected(position, true);
				// This appends even if the id is already present. Deselecting later removes all
				// copies.
				selectedGirlIds.add(skillGirls.get(position).getGirl_id());
				Log.e("list",selectedGirlIds.toString());
			}
			view.invalidate();
		}
	};

	/**
	 * Created by a field initializer when the activity is constructed on the UI thread, so
	 * handleMessage runs on that thread and may touch views.
	 */
	Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case msgSkillsLoaded:
				setupAdapter();
				if (progressDialog != null)
					progressDialog.dismiss();
				updateButtonsVisibility();
				break;

			case msgEndOfList:
				if (progressDialog != null)
					progressDialog.dismiss();
				updateButtonsVisibility();
				TipsToast.showWithText(XmppApplication.getAppContext(), 0, "已到底部");
				break;

			case msgLoadError:
				if (progressDialog != null)
					progressDialog.dismiss();
				updateButtonsVisibility();
				TipsToast.showWithText(XmppApplication.getAppContext(), 0, "获取数据错误");
				break;

			case msgLoadException:
				if (progressDialog != null)
					progressDialog.dismiss();
				updateButtonsVisibility();
				TipsToast.showWithText(XmppApplication.getAppContext(), 0, "获取数据异常");
				break;
				
			case msgSubmitFailed:
				TipsToast.showWithText(BusinessChargeEndActivity.this, 0, "提交失败");
				break;
			case msgRequestNotified:
				TipsToast.showWithText(BusinessChargeEndActivity.this, 0, "请求已通知给商家");
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	
	final void setupAdapter()
	{
		// Item width is one third of the screen after the side padding and 12 more pixels.
		// Example: a 720-pixel screen gives (720 - 40 - 12) / 3 = 222.
		int screenCusorItem = ((screenWidth - sidePadding - 12) / 3);
		if (skillGirls != null)
		{
			skillAdapter = new RecommendSkillAdapter(
					BusinessChargeEndActivity.this, skillGirls, screenCusorItem);
			skillGridView.setVerticalSpacing(verticalSpacing);
			skillGridView.setHorizontalSpacing(horizontalSpacing);
			skillGridView.setPadding(horizontalSpacing, 0, horizontalSpacing, 0);
			skillGridView.setAdapter(skillAdapter);
		}
	}

	final void updateButtonsVisibility()
	{
		// While skillGirls is null, the button and summary keep whatever visibility the layout
		// gave them.
		if (skillGirls != null)
		{
			if (skillGirls.size() > 0)
			{
				confirmButton.setVisibility(View.VISIBLE);
				bottomSummary.setVisibility(View.VISIBLE);
			} else
			{
				confirmButton.setVisibility(View.GONE);
				bottomSummary.setVisibility(View.GONE);
			}
		}
	}

	private void requestOrderSkills()
	{
		final JSONObject object = new JSONObject();
		try
		{
			object.put("orders_id", orderId);
		} catch (JSONException e1)
		{
			e1.printStackTrace();
		}
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				String data = null;
				// When the post returns null, no message is sent, so the dialog stays up until the
				// user touches outside it.
				data = HttpPostJson.postJson(Constants.GET_SHOP_GIRL_URL, object);
				if (data != null)
				{
					Message msg = new Message();
					try
					{
						JSONObject jsonObject = new JSONObject(data.toString());
						JSONObject infoObject = jsonObject.getJSONObject("result_info");
						String retCode = infoObject.getString("ret_code");
						String retMsg = infoObject.getString("ret_msg");
						// Only ret_code "0" counts as success. Any other code, or a missing
						// result_info, ret_code or ret_msg field (which throws), ends in
						// msgLoadError.
						if ("0".equals(retCode))
						{
							BaseEntity baseEntity = JacksonUtils.fromJson(data.toString(), SkillGirlsResult.class);
							// If the reply cannot be mapped to SkillGirlsResult, msgSkillsLoaded
							// is still sent and skillGirls keeps its previous value.
							if (null != baseEntity && baseEntity instanceof SkillGirlsResult)
							{
								SkillGirlsResult result = (SkillGirlsResult) baseEntity;
								skillGirls =result.getShop_girl_infos();
							}
							msg.what = msgSkillsLoaded;
						} else
						{
							msg.what = msgLoadError;
						}
					} catch (Exception e)
					{
						e.printStackTrace();
						msg.what = msgLoadError;
					}
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	private void submitOrder()
	{
		final JSONObject object = new JSONObject();
		JSONArray arry = new JSONArray();
		int i=0;
		try
		{
			// Copies the ids into the array by index, so the order matches tap order. An empty
			// selection sends an empty girls_id array.
			while(i<selectedGirlIds.size())
			{
				arry.put(i, selectedGirlIds.get(i));
				i++;
			}
			object.put("orders_id", orderId);	
			object.put("girls_id", arry);
			Log.e("list",selectedGirlIds.toString());
		} catch (JSONException e1)
		{
			e1.printStackTrace();
		}
		Log.e("postObject rquest",object.toString());
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				String data = null;
				// A null reply sends no message, so the user gets no toast for that case.
				data = HttpPostJson.postJson(Constants.SELECT_SHOP_GIRL_URL, object);
				if (data != null)
				{
					Message msg = new Message();
					try
					{
						JSONObject jsonObject = new JSONObject(data.toString());
						JSONObject infoObject = jsonObject.getJSONObject("result_info");
						String retCode = infoObject.getString("ret_code");
						String retMsg = infoObject.getString("ret_msg");
						if ("0".equals(retCode))
						{
							msg.what = msgRequestNotified;
						} else
						{
							msg.what = msgSubmitFailed;
						}
					} catch (Exception e)
					{
						e.printStackTrace();
						msg.what = msgSubmitFailed;
					}
					handler.sendMessage(msg);
				}
			}
		}).start();
	}	
}
