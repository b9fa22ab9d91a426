/*
 * Lets the user publish a singing request by choosing a date in a calendar popup, start and end
 * times from a separate picker activity, a head count, a price bracket and a comment. onCreate
 * fills defaults and starts a background reverse-geocode of the account's coordinates. On submit
 * the date and times are combined into epoch milliseconds, validated and posted as JSON on a
 * worker thread. Both worker threads report back only through the Handler, which updates views on
 * the main thread, dismisses the progress dialog and closes the screen on success.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlero.account.UserAccountInfo;
import com.torlero.entity.AddressObjVO;
import com.torlero.songdate.R;
import com.torlero.util.Constants;
import com.torlero.util.CustomProgressDialog;
import com.torlero.util.DateUtils;
import com.torlero.util.HttpPostJson;
import com.torlero.util.LBSUtil;
import com.torlero.util.TipsToast;
import com.torlero.util.Tools;
import com.torlero.view.CalendarView;
import com.torlero.view.CalendarView.OnItemClickListener;
import com.torlero.view.CustomAlertDialog;
import com.torlero.view.date.DateMainActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseSingRequest extends Activity implements OnClickListener ,OnItemClickListener{
	private LinearLayout topBackLayout;
	private TextView leftMonthText;
	private TextView rightMonthText;
	CalendarView calendarView;
	TextView dateText;
	private TextView startTimeText;
	private TextView endTimeText;
	private EditText personNumEdit;
	TextView priceText;
	EditText commentEdit;
	TextView locationText;
	private RelativeLayout startTimeLayout;
	private RelativeLayout endTimeLayout;
	private Button releaseButton;

	private TextView confirmText;
	private TextView cancelText;

	/**
	 * Durations in milliseconds: the fifteen-minute and four-hour spans set the default times, and
	 * one day moves an end time past midnight in submitRelease.
	 */
	private static final long FOUR_HOURS_MS = 4 * 60 * 60 * 1000;		// 四小时
	private static final long FIFTEEN_MINUTES_MS = 15 * 60 * 1000;		// 十五分钟
	private static final long ONE_DAY_MS = 24 * 60 * 60 * 1000;		// 一天
	/**
	 * Shown in the price dialog; submitRelease drops the last two characters of the chosen label,
	 * so "300左右" is sent as "300" and "1000以上" as "1000".
	 */
	final String[] priceOptions = { "100左右", "200左右", "300左右", "500左右",
			"700左右", "1000左右", "1000以上" };
	final int[] priceCodes = new int[] { 1, 2, 3, 4, 5, 6, 7 };
	int selectedPriceIndex = 0;
	/**
	 * Day last tapped in the calendar, as yyyy-MM-dd, copied to the date text only on confirm;
	 * confirming before any tap writes an empty string, which later makes submitRelease fail to
	 * parse and ask for a date.
	 */
	String selectedDate = "";
	PopupWindow calendarPopup;
	Context context;
	CustomProgressDialog progressDialog;
	private long lastTime;
	private static final String TAG="ReleaseSingRequest";
	private static final int TOAST_NORMAL = 0;
	private static final int REQUEST_START_TIME = 100;
	private static final int REQUEST_END_TIME = 200;
	private static final int PUBLISH_SUCCESS_MSG = 300;
	private static final int PUBLISH_FAIL_MSG = 400;
	private static final int ADDRESS_LOADED_MSG = 500;
	private static final int ADDRESS_CLEARED_MSG = 600;
	/**
	 * Written by the reverse-geocode thread before it posts its message, then read by the handler
	 * and by submitRelease.
	 */
	String address="";
	String latitude="";
	String longitude="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.e(TAG, "onCreate  enter");
		setContentView(R.layout.release_sing_layout);
		// Kept for toasts raised from anonymous listeners and the handler.
		context = this;		
		progressDialog = CustomProgressDialog.createProgressDialog(this);
		progressDialog.setCancelable(true);
		// Coordinates must be read before startAddressLookup runs, because the worker thread sends
		// them to the geocoder.
		longitude=UserAccountInfo.getCurrentAccount().getLongitude();
		latitude=UserAccountInfo.getCurrentAccount().getLatitude();
		// Views must be bound before initDefaultValues writes into them and before the address
		// message can reach locationText.
		initViews();
		initDefaultValues();
		startAddressLookup();
	}
	private void initViews(){
		topBackLayout=(LinearLayout) findViewById(R.id.top_back);
		topBackLayout.setOnClickListener(this);
		dateText=(TextView) findViewById(R.id.sing_date);
		dateText.setOnClickListener(this);
		dateText.setText(DateUtils.getTodayDate());
		startTimeText=(TextView) findViewById(R.id.sing_start_time);
		startTimeLayout=(RelativeLayout) findViewById(R.id.start_time_layout);
		startTimeLayout.setOnClickListener(this);
		endTimeText=(TextView) findViewById(R.id.sing_end_time);
		endTimeLayout=(RelativeLayout) findViewById(R.id.end_time_layout);
		endTimeLayout.setOnClickListener(this);
		personNumEdit=(EditText) findViewById(R.id.sing_obj_num);
		personNumEdit.setOnClickListener(this);
		priceText=(TextView) findViewById(R.id.sing_price);
		priceText.setOnClickListener(this);
		commentEdit=(EditText) findViewById(R.id.sing_comment);
		commentEdit.setOnClickListener(this);
		commentEdit.addTextChangedListener(commentWatcher);
		locationText=(TextView) findViewById(R.id.sing_location);
		releaseButton=(Button) findViewById(R.id.release_btn);
		releaseButton.setOnClickListener(this);
	}
	private void initDefaultValues() {
		long timeMillis = System.currentTimeMillis();
		dateText.setText(DateUtils.getTodayDate());
		// 开始时间设置
		timeMillis += FIFTEEN_MINUTES_MS;
		long startTimeMillis = timeMillis;
		long min = timeMillis;
		long max = timeMillis + FOUR_HOURS_MS;
		// Example: at 10:00 the start shows 10点15分 and max falls on the same day, so the end shows
		// 14点15分; at 21:30 the start shows 21点45分, max lands at 01:45 the next day, and the end
		// shows 00点00分.
		timeMillis = clampEndTime(min, max);
		long endTimeMillis = timeMillis;
		// Same clock pattern that submitRelease later parses, so the texts set here round-trip.
		SimpleDateFormat sdf = new SimpleDateFormat("HH点mm分");
		String startTime = sdf.format(Long.valueOf(startTimeMillis));
		startTimeText.setText(startTime);
		String endTime = sdf.format(Long.valueOf(endTimeMillis));
		endTimeText.setText(endTime);
		// 人数
		personNumEdit.setText("5");
		// 价格
		priceText.setText(priceOptions[2]);
		selectedPriceIndex = 2;
	}
	/**
	 * Compares only the day of month of the two instants, which also catches a month change. The
	 * result parses a bare clock string, so its date part is the formatter's base date, not today.
	 * Callers only reformat it as HH点mm分, so only the hour and minute matter. It returns 0 if
	 * parsing fails.
	 */
	private long clampEndTime(long min, long max) {
		Calendar minTime = Calendar.getInstance();
		Date minDate = new Date(min);
		minTime.setTime(minDate);
		int minDay = minTime.get(Calendar.DAY_OF_MONTH);
		int minHour = minTime.get(Calendar.HOUR_OF_DAY);
		int minMinute = minTime.get(Calendar.MINUTE);

		Calendar maxTime = Calendar.getInstance();
		maxTime.setTime(new Date(max));
		int maxDay = maxTime.get(Calendar.DAY_OF_MONTH);
		int maxHour = maxTime.get(Calendar.HOUR_OF_DAY);
		int maxMinute = maxTime.get(Calendar.MINUTE);

		SimpleDateFormat sdf = new SimpleDateFormat("HH点mm分");
		long result = 0;
		String timeStr = sdf.format(Long.valueOf(max));
		if (maxDay == minDay) {
			// 同一日
			try {
				result = sdf.parse(timeStr).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			// 第二天（也包括跨月的情况）
			try {
				result = sdf.parse("0点0分").getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return result;
	}	
	/**
	 * Runs the geocoder off the main thread; views are touched only in the handler.
	 */
	private void startAddressLookup(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				AddressObjVO result = LBSUtil.reverseGeocode(latitude,longitude);
				Message msg = new Message();
				// A null result clears the location text, leaving address at its previous value.
				if (result == null) {
					msg.what = ADDRESS_CLEARED_MSG;
				} else {
					msg.what = ADDRESS_LOADED_MSG;		
					address=result.getStreet();
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.sing_date:  //日期
			showCalendarPopup();
			break;
		case R.id.start_time_layout:
			openTimePicker(REQUEST_START_TIME);
			break;
		case R.id.end_time_layout:
			openTimePicker(REQUEST_END_TIME);
			break;
		case R.id.sing_price:		
			showPriceDialog();
			break;
		case R.id.release_btn:
			submitRelease();
			break;
		default:
			break;
		}
	}
	/**
	 * A new popup and a new set of calendar views are inflated on every tap, and the listener
	 * fields are rebound to them.
	 */
	private void showCalendarPopup(){
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.calendar_selcet_layout, null);
		bindCalendarViews(popupView);
		calendarPopup = new PopupWindow();
		calendarPopup.setContentView(popupView);
		WindowManager manager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		calendarPopup.setWidth(manager.getDefaultDisplay().getWidth());
		// Height is the screen height minus 95dp and the status bar, so the popup fills the area
		// below the header when shown under the date text.
		calendarPopup.setHeight(manager.getDefaultDisplay().getHeight() - Tools.dipToPx(this, 95.0F) - Tools.getStatusBarHeight(this));
		calendarPopup.setFocusable(true);
		calendarPopup.setOutsideTouchable(true);
		// PopupWindow needs a background drawable for outside touches to dismiss it.
		calendarPopup.setBackgroundDrawable(new BitmapDrawable());
		calendarPopup.showAsDropDown(dateText,0,0);
	}
	private void bindCalendarViews(View v){
		leftMonthText=(TextView) v.findViewById(R.id.left_moth);	
		leftMonthText.setOnClickListener(leftMonthListener);
		
		rightMonthText=(TextView) v.findViewById(R.id.right_moth);		
		rightMonthText.setOnClickListener(rightMonthListener);
		
		calendarView=(CalendarView) v.findViewById(R.id.calendar);
		calendarView.setOnItemClickListener(this);
		
		confirmText=(TextView) v.findViewById(R.id.confirm_btn);
		confirmText.setOnClickListener(confirmListener);
		cancelText=(TextView) v.findViewById(R.id.cancel_btn);
		cancelText.setOnClickListener(cancelListener);		
	}
	private OnClickListener leftMonthListener=new OnClickListener() {		
		@Override
		public void onClick(View v) {
			String retVal[]=calendarView.previousMonth().split("-");
		}
	};
	private OnClickListener rightMonthListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {	
			String retVal[] = calendarView.nextMonth().split("-");			
		}
	};
	private OnClickListener confirmListener=new OnClickListener() {		
		@Override
		public void onClick(View v) {
			// The date changes only on confirm; cancel or an outside tap leaves the previous date
			// text.
			dateText.setText(selectedDate);
			calendarPopup.dismiss();
		}
	};
	private OnClickListener cancelListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			calendarPopup.dismiss();
		}
	};
	@Override
	public void onDateSelected(Date date) {
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		selectedDate=sdf.format(date);
	}
	/**
	 * The same picker activity serves both fields, and the request code tells onActivityResult
	 * which text to update.
	 */
	private void openTimePicker(int reqCode) {
		Intent intent = new Intent();
		intent.putExtra("show_type",300);// 时间选择
		intent.setClass(this, DateMainActivity.class);
		startActivityForResult(intent, reqCode);
	}
	private void showPriceDialog() {
		new CustomAlertDialog.Builder(this).setTitle("选择价格")
				.setItems(priceOptions, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						priceText.setText(priceOptions[which]);
						selectedPriceIndex = which;
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();	
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		finish();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the current time text unchanged.
		if (resultCode!= RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_START_TIME:
			if(data!=null){				
				// The "selectDate" extra is read as epoch milliseconds in decimal and reduced to
				// hour and minute; its date part is dropped because the date comes from the
				// calendar.
				String startTime=data.getStringExtra("selectDate");
				Log.e(TAG, " startTime ="+startTime);
				SimpleDateFormat sdf = new SimpleDateFormat("HH点mm分");
				String time = sdf.format(Long.valueOf(Long.parseLong(startTime)));
				startTimeText.setText(time);
			}
			break;
		case REQUEST_END_TIME:
			if(data!=null){
				String endTime=data.getStringExtra("selectDate");
				SimpleDateFormat sdf = new SimpleDateFormat("HH点mm分");
				String time = sdf.format(Long.valueOf(Long.parseLong(endTime)));
				endTimeText.setText(time);
			}
			break;
		default:
			break;
		}
	}
	private TextWatcher commentWatcher=new TextWatcher() {		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}	
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Runs after every edit once the text reaches 50 characters, so the toast repeats but
			// does not block input.
			if(commentEdit.getText().length()>=50){
				TipsToast.showWithText(context,TOAST_NORMAL, "已满50字");
			}
		}
	};
	/**
	 * Joins the date text and start time text and parses them in the device's default time zone;
	 * returns 0 if either text does not match yyyy-MM-dd HH点mm分.
	 */
	private long getStartTimestamp() {
		long startTime = 0;
		String startTimeStr = this.dateText.getText().toString() + " "+ startTimeText.getText().toString();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH点mm分");
		try {
			startTime = sdf.parse(startTimeStr).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Log.e(TAG, " startTime="+startTime);
		return startTime;
	}	
	/**
	 * Builds the end instant the same way as the start, from the shared date text; returns 0 when
	 * parsing fails.
	 */
	private long getEndTimestamp() {
		long endTime = 0;
		try {
			endTime = Long.parseLong(endTimeText.getText().toString());
		} catch (NumberFormatException e) {
		}
		String endTimeStr = this.dateText.getText().toString() + " "+ endTimeText.getText().toString();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH点mm分");
		try {
			endTime = sdf.parse(endTimeStr).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Log.e(TAG, " endTime="+endTime);
		return endTime;
	}
	/**
	 * Created as a field during activity construction, so it is bound to the main thread's looper,
	 * and messages sent from the worker threads are handled where views may be changed.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PUBLISH_SUCCESS_MSG:
				// The dialog is shown by submitRelease before posting; success and failure both
				// dismiss it.
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
				TipsToast.showWithText(context, TOAST_NORMAL, "发布成功");
				finish();
				break;
			case PUBLISH_FAIL_MSG:
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
				TipsToast.showWithText(context, TOAST_NORMAL, "发布失败，请重试");
				break;
			case ADDRESS_LOADED_MSG:
				locationText.setText(address);
				break;
			case ADDRESS_CLEARED_MSG:
				locationText.setText("");
				break;
			default:
				break;
			}
		}	
	};
	private void submitRelease(){
		String startTimeStr=startTimeText.getText().toString();
		String endTimeStr=endTimeText.getText().toString();
		String personNum=personNumEdit.getText().toString();
		String price=priceText.getText().toString();
		// Checks run in order and stop at the first empty field with a matching toast; the comment
		// may be empty.
		if (TextUtils.isEmpty(startTimeStr)) {
			TipsToast.showWithText(context, TOAST_NORMAL, "请选择开始时间");
			return;
		}
		if (TextUtils.isEmpty(endTimeStr)) {
			TipsToast.showWithText(context, TOAST_NORMAL, "请选择结束时间");
			return;
		}
		if (TextUtils.isEmpty(personNum)) {
			TipsToast.showWithText(context, TOAST_NORMAL, "请选人数");
			return;
		}

		if (TextUtils.isEmpty(price)) {
			TipsToast.showWithText(context, TOAST_NORMAL, "请选择价格");
			return;
		}
		// Both times share the single selected date, so a session that crosses midnight first
		// parses with the end before the start.
		String startTimeS = this.dateText.getText().toString() + " "+ startTimeStr;
		String endTimeS = this.dateText.getText().toString() + " "+ endTimeStr;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH点mm分");
		try {
			startTimeStr = String.valueOf(sdf.parse(startTimeS).getTime());
			endTimeStr=String.valueOf(sdf.parse(endTimeS).getTime());
		} catch (ParseException e1) {
			e1.printStackTrace();
			TipsToast.showWithText(context, TOAST_NORMAL, "请选择日期");
			return;
		}	
		//  开始时间  大于当前时间
		if(Long.parseLong(startTimeStr)<System.currentTimeMillis()){
			TipsToast.showWithText(context, TOAST_NORMAL, "开始时间须大于当前时间");
			return;
		}
		//如果 结束时间小于开始时间,则用结束时间+24小时
		if(Long.parseLong(endTimeStr)<Long.parseLong(startTimeStr)){
			endTimeStr=(String.valueOf(getEndTimestamp()+ONE_DAY_MS));
		}
		// Every label ends in a two-character suffix, so the remaining prefix is the numeric
		// bracket value.
		price=price.substring(0, price.length()-2);
		String comment=commentEdit.getText().toString();
		progressDialog.show();
		// Final so the worker thread below can read it. Its nested "sing_info" object carries all
		// times as epoch-millisecond strings.
		final JSONObject json=new JSONObject();
		try {				
			JSONObject singObj=new JSONObject();
			singObj.put("user_id",UserAccountInfo.getCurrentAccount().getUserId());
			singObj.put("sing_desc", comment);
			singObj.put("sing_time", startTimeStr);
			singObj.put("sing_end_time",endTimeStr);
			singObj.put("sing_num", personNum);		
			singObj.put("sing_cost", price);
			singObj.put("user_longitude",longitude);
			singObj.put("user_latitude", latitude);	
			singObj.put("sing_adress", address);	
			json.put("sing_info", singObj);			
		} catch (JSONException e1) {
			e1.printStackTrace();
			Message msg=new Message();
			msg.what = PUBLISH_FAIL_MSG;
			handler.sendMessage(msg);
		}
		new Thread(new Runnable() {			
			@Override
			public void run() {
				// The network call runs on a worker thread; each outcome becomes exactly one
				// handler message.
				String response=HttpPostJson.postJson(Constants.ADD_SING_URL, json);
				// A null response is reported to the handler as a failure.
				if(null!=response){
					JSONObject obj=null;
					Message msg=new Message();
					try {
						// The response must hold result_info with ret_code and ret_msg. A code of
						// "0" counts as success, and any other code or a missing or malformed
						// field counts as failure.
						obj = new JSONObject(response.toString()).getJSONObject("result_info");
						String code=obj.getString("ret_code");
						String desc=obj.getString("ret_msg");
						if("0".equals(code)){
							
							msg.what=PUBLISH_SUCCESS_MSG;
						
						}else{
							msg.what=PUBLISH_FAIL_MSG;
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what=PUBLISH_FAIL_MSG;
					}	
					handler.sendMessage(msg);
				}else{
					handler.sendEmptyMessage(PUBLISH_FAIL_MSG);
				}
			}
		}).start();
	}
}
