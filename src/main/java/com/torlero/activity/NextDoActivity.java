/*
 * Lets the user post what they plan to do next: pick one of five server-defined options, add a
 * note and a location, then submit. onCreate takes latitude and longitude from the current account
 * and starts two worker threads. One turns the position into a street name for the location box,
 * and the other fetches the option list. Both threads, and the submit thread, report back through
 * handler, which runs on the main thread and is the only place their results reach the widgets.
 * nextDoTypes, address and selectedType are shared across these steps, and option rows do nothing
 * until the option list has arrived.
 */
package com.torlero.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlero.JsonLbsUtils.JacksonUtils;
import com.torlero.account.UserAccountInfo;
import com.torlero.entity.AddressObjVO;
import com.torlero.entity.NextDoType;
import com.torlero.entity.NextDoTypeResult;
import com.torlero.javabeen.BaseEntity;
import com.torlero.songdate.R;
import com.torlero.util.Constants;
import com.torlero.util.HttpPostJson;
import com.torlero.util.LBSUtil;
import com.torlero.util.TipsToast;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NextDoActivity extends Activity implements OnClickListener {
	private ImageView backButton;
	private TextView titleText;
	EditText locationEdit;
	private static final String TAG = "NextDoActivity";
	/**
	 * OPTION_NONE is both the starting selectedType and the "nothing picked" test in submit;
	 * OPTION_DO_OTHER is the selected type that needs a note before posting.
	 */
	private static final int OPTION_NONE = 0;
	private static final int OPTION_NEAR_MIDNIGHT = 1;
	private static final int OPTION_TAKE_TAXI = 2;
	private static final int OPTION_BOOK_ROOM = 3;
	private static final int OPTION_CONTINUE_HAPPY = 4;
	private static final int OPTION_DO_OTHER = 5;
	private LinearLayout nearMidnightLayout; // 接近午夜
	private ImageView nearMidnightCheck;
	private TextView nearMidnightTitle;
	private LinearLayout takeTaxiLayout; // 叫出租车
	private ImageView takeTaxiCheck;
	private TextView takeTaxiTitle;
	private LinearLayout bookRoomLayout; // 定房间

	private ImageView bookRoomCheck;
	private TextView bookRoomTitle;
	private LinearLayout continueHappyLayout; // 继续开心
	private ImageView continueHappyCheck;
	private TextView continueHappyTitle;
	private LinearLayout doOtherLayout; // 想干点什么

	private ImageView doOtherCheck;
	private TextView doOtherTitle;
	private EditText commentEdit;
	private Button confirmButton;

	/**
	 * Each worker thread posts one of these what codes to handler when its request ends.
	 */
	private static final int MSG_START = 100;
	private static final int MSG_LOCATION_FOUND = 200; // 看见了
	private static final int MSG_LOCATION_FAILED = 300; // 错误
	private static final int MSG_TYPES_LOADED = 400; // 加载成功
	private static final int MSG_TYPES_FAILED = 500; // 错误
	private static final int MSG_SUBMIT_OK = 600; // 发表成功
	private static final int MSG_SUBMIT_FAILED = 700; // 错误

	/**
	 * Holds the sing_type value the server gave the tapped option, not its row number 1–5, and
	 * stays OPTION_NONE until a row is tapped.
	 */
	private int selectedType = OPTION_NONE;
	private String typeName = "";
	/**
	 * Written by the location thread before it posts MSG_LOCATION_FOUND; handler reads it only
	 * after that message arrives.
	 */
	String address = ""; // 地理位置描述
	String latitude = "";
	String longitude = "";
	/**
	 * Set on the type-loading thread and stays null if loading fails or nothing is mapped, which
	 * keeps the option rows inert in onClick.
	 */
	ArrayList<NextDoType> nextDoTypes;
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_LOCATION_FOUND : {
					locationEdit.setText(address);
					break;
				}
					

				case MSG_LOCATION_FAILED : {
					locationEdit.setHint("请输入您当前的位置");
					break;
				}
					

				case MSG_TYPES_LOADED : {
					showTypes();
					break;
				}
					

				// A failed type load is silent: the rows keep their layout titles and stay
				// unclickable because nextDoTypes is still null.
				case MSG_TYPES_FAILED : {
					break;
				}
					

				// A successful post just closes the screen, with no confirmation toast.
				case MSG_SUBMIT_OK : {
					finish();
					break;
				}
					

				case MSG_SUBMIT_FAILED : {
					TipsToast.showWithText(NextDoActivity.this, Toast.LENGTH_SHORT, "请重试");
					break;
				}
					

				default : {
					break;
				}
					
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.e(TAG, "onCreate  enter");
		setContentView(R.layout.next_do_layout);
		// The coordinates come from the stored account rather than a new fix; they feed both the
		// reverse geocode and the submitted payload.
		latitude = UserAccountInfo.getCurrentAccount().getLatitude();
		longitude = UserAccountInfo.getCurrentAccount().getLongitude();
		initViews();
		// The two loads run at the same time and may finish in either order, since each posts its
		// own message.
		loadLocation();// 1 获取当前位置
		loadTypes(); // 2 从服务器得到 具体类型 {叫出租车等等}
	}

	/**
	 * description: 　初始化控件
	 */
	private void initViews() {
		// 左上角返回按钮
		backButton = (ImageView) findViewById(R.id.next_do_back);
		backButton.setOnClickListener(this);
		// 标题
		titleText = (TextView) findViewById(R.id.next_do_title);
		// 位置文本
		locationEdit = (EditText) findViewById(R.id.location);
		// 选择日程类型
		nearMidnightLayout = (LinearLayout) findViewById(R.id.near_midnight_layout); // 深夜？
		nearMidnightLayout.setOnClickListener(this);
		nearMidnightCheck = (ImageView) findViewById(R.id.near_midnight_check_button);
		nearMidnightTitle = (TextView) findViewById(R.id.near_midnight_title);

		takeTaxiLayout = (LinearLayout) findViewById(R.id.take_taxi_lyout); // 叫出租车
		takeTaxiLayout.setOnClickListener(this);
		takeTaxiCheck = (ImageView) findViewById(R.id.take_taxi_check_button);
		takeTaxiTitle = (TextView) findViewById(R.id.take_taxi_title);

		bookRoomLayout = (LinearLayout) findViewById(R.id.book_room_lyout); // 定房间
		bookRoomLayout.setOnClickListener(this);
		bookRoomCheck = (ImageView) findViewById(R.id.book_room_check_button);
		bookRoomTitle = (TextView) findViewById(R.id.book_room_title);
		continueHappyLayout = (LinearLayout) findViewById(R.id.continue_happy_lyout);
		continueHappyLayout.setOnClickListener(this);
		continueHappyCheck = (ImageView) findViewById(R.id.continue_happy_check_button);
		continueHappyTitle = (TextView) findViewById(R.id.continue_happy_title);
		doOtherLayout = (LinearLayout) findViewById(R.id.do_other_lyout);
		doOtherLayout.setOnClickListener(this);
		doOtherCheck = (ImageView) findViewById(R.id.do_other_check_button);
		doOtherTitle = (TextView) findViewById(R.id.do_other_title);

		commentEdit = (EditText) findViewById(R.id.coomment_edit);
		confirmButton = (Button) findViewById(R.id.confirm_btn);
		confirmButton.setOnClickListener(this);
	}

	/**
	 * Needs at least five entries, matched to the rows by list order: index 0 fills the first row
	 * and index 4 the last. A null list leaves the layout's own titles.
	 */
	final void showTypes() {
		if (nextDoTypes != null) {
			nearMidnightTitle.setText(nextDoTypes.get(0).getSing_name());
			takeTaxiTitle.setText(nextDoTypes.get(1).getSing_name());
			bookRoomTitle.setText(nextDoTypes.get(2).getSing_name());
			continueHappyTitle.setText(nextDoTypes.get(3).getSing_name());
			doOtherTitle.setText(nextDoTypes.get(4).getSing_name());
		}
	}

	@Override
	public void onClick(View v) {
		// Before the option list arrives, taps on option rows are ignored but back and confirm
		// still work; confirm then reports that nothing is selected because selectedType is still
		// OPTION_NONE.
		if (nextDoTypes == null && v.getId() != R.id.next_do_back && v.getId() != R.id.confirm_btn) {
			return;
		}
		switch (v.getId()) {
			case R.id.next_do_back :
				finish();
				break;

			case R.id.near_midnight_layout :
				// Each row stores its entry's server type and passes its row number 1–5 to
				// updateSelection, which only redraws the check marks.
				setSelectedType(nextDoTypes.get(0).getSing_type());
				updateSelection(1);
				break;
			case R.id.take_taxi_lyout :
				setSelectedType(nextDoTypes.get(1).getSing_type());
				updateSelection(2);
				break;
			case R.id.book_room_lyout :
				setSelectedType(nextDoTypes.get(2).getSing_type());
				updateSelection(3);
				break;
			case R.id.continue_happy_lyout :
				setSelectedType(nextDoTypes.get(3).getSing_type());
				updateSelection(4);
				break;
			case R.id.do_other_lyout :
				setSelectedType(nextDoTypes.get(4).getSing_type());
				updateSelection(5);
				break;
			case R.id.confirm_btn :
				submit();
				break;
			default :
				break;
		}
	}

	/**
	 * <p>
	 * Title: loadLocation
	 * </p>
	 * Description: 获取本地位置
	 */
	private void loadLocation() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on the worker thread; a null result means the lookup failed, and the
				// location box then gets only a hint, leaving the user to type a place.
				AddressObjVO addressObjVO = LBSUtil.reverseGeocode(latitude, longitude);
				Message msg = new Message();
				if (addressObjVO == null) {
					msg.what = MSG_LOCATION_FAILED;
				} else {
					msg.what = MSG_LOCATION_FOUND;
					// Only the street part is kept, and it is stored before sendMessage so handler
					// reads the new value.
					address = addressObjVO.getStreet();
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void loadTypes() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A null response posts no message at all, so neither MSG_TYPES_LOADED nor
				// MSG_TYPES_FAILED arrives.
				String jsonString = HttpPostJson.postData(Constants.GET_NEXT_TYPE_URL);
				if (jsonString != null) {
					Message msg = new Message();
					try {
						JSONObject jsonObject = new JSONObject(jsonString.toString());
						JSONObject resultInfo = jsonObject.getJSONObject("result_info");
						String retCode = resultInfo.getString("ret_code");
						String retDes = resultInfo.getString("ret_msg");
						// A ret_code of "0" inside result_info means success, and the whole body
						// is then mapped again to NextDoTypeResult. If that mapping gives null or
						// another type, nextDoTypes stays null but MSG_TYPES_LOADED is still
						// posted, and showTypes then does nothing.
						if ("0".equals(retCode)) {
							BaseEntity entity = JacksonUtils.fromJson(jsonString.toString(), NextDoTypeResult.class);
							if (entity != null && entity instanceof NextDoTypeResult) {
								nextDoTypes = ((NextDoTypeResult) entity).getSing_infos();
							}
							msg.what = MSG_TYPES_LOADED;
						} else {
							msg.what = MSG_TYPES_FAILED;
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = MSG_TYPES_FAILED;
					}
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	
	/**
	 * description: 　提交日程
	 */
	private void submit() { 
		String comment = commentEdit.getText().toString();
		// The checks run in order: nothing selected first, then a selected type equal to
		// OPTION_DO_OTHER (5) with an empty note. Any other selection may post an empty note.
		// Because selectedType holds the server's sing_type, the note rule applies to whichever
		// option the server numbers 5.
		if (getSelectedType() == OPTION_NONE) {
			TipsToast.create(getApplicationContext(), "没有选择项", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(comment) && OPTION_DO_OTHER == getSelectedType()) {
			TipsToast.create(getApplicationContext(), "请编辑备注后才可以发布", Toast.LENGTH_SHORT).show();
		}

		// success
		else {
			// Declared final so the worker Runnable can capture it as request. A JSONException
			// while filling it is only printed, and whatever was put before the error is still
			// sent.
			final JSONObject jsonObject = new JSONObject();
			try {
				JSONObject sing_info = new JSONObject();
				// Payload shape is {"sing_info":{user_id, sing_type, sing_desc, sing_adress,
				// user_longitude, user_latitude}}, with the coordinates sent as the account
				// strings.
				sing_info.put("user_id", UserAccountInfo.getCurrentAccount().getUserId());
				sing_info.put("sing_type", getSelectedType());
				sing_info.put("sing_desc", comment);
				// The text in locationEdit is sent, so a location the user typed or edited is used.
				sing_info.put("sing_adress", locationEdit.getText().toString());
				sing_info.put("user_longitude", longitude);
				sing_info.put("user_latitude", latitude);
				jsonObject.put("sing_info", sing_info);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			new Thread(new Runnable() {
				private final JSONObject request = jsonObject;

				@Override
				public void run() {
					// A null response posts nothing, so the screen stays open with no feedback; a
					// non-zero ret_code or a body that won't parse shows the retry toast.
					String jsonString = HttpPostJson.postJson(Constants.ADD_NEXT_URL, request);
					if (jsonString != null) {
						Message msg = new Message();
						try {
							JSONObject jsonObject = new JSONObject(jsonString.toString());
							JSONObject resultInfo = jsonObject.getJSONObject("result_info");
							String retCode = resultInfo.getString("ret_code");
							String retDes = resultInfo.getString("ret_msg");
							if ("0".equals(retCode)) {
								msg.what = MSG_SUBMIT_OK;
							} else {
								msg.what = MSG_SUBMIT_FAILED;
							}
						} catch (Exception e) {
							e.printStackTrace();
							msg.what = MSG_SUBMIT_FAILED;
						}
						handler.sendMessage(msg);
					}
				}
			}).start();
		}
	}

	/**
	 * description:  动态改变 列表选择
	 * @param type 
	 */
	private void updateSelection(int type) {
		// For rows 1–5, sets the checked image on exactly one check image and the normal image on
		// the other four; any other value changes nothing. Each valid row also clears the note, so
		// switching options discards what was typed.
		switch (type) {
			case 1 :
				nearMidnightCheck.setImageResource(R.drawable.filter_checked);
				takeTaxiCheck.setImageResource(R.drawable.radio_button_normal);
				bookRoomCheck.setImageResource(R.drawable.radio_button_normal);
				continueHappyCheck.setImageResource(R.drawable.radio_button_normal);
				doOtherCheck.setImageResource(R.drawable.radio_button_normal);
				commentEdit.setText("");
				break;
			case 2 :
				nearMidnightCheck.setImageResource(R.drawable.radio_button_normal);
				takeTaxiCheck.setImageResource(R.drawable.filter_checked);
				bookRoomCheck.setImageResource(R.drawable.radio_button_normal);
				continueHappyCheck.setImageResource(R.drawable.radio_button_normal);
				doOtherCheck.setImageResource(R.drawable.radio_button_normal);
				commentEdit.setText("");
				break;
			case 3 :
				nearMidnightCheck.setImageResource(R.drawable.radio_button_normal);
				takeTaxiCheck.setImageResource(R.drawable.radio_button_normal);
				bookRoomCheck.setImageResource(R.drawable.filter_checked);
				continueHappyCheck.setImageResource(R.drawable.radio_button_normal);
				doOtherCheck.setImageResource(R.drawable.radio_button_normal);
				commentEdit.setText("");
				break;
			case 4 :
				nearMidnightCheck.setImageResource(R.drawable.radio_button_normal);
				takeTaxiCheck.setImageResource(R.drawable.radio_button_normal);
				bookRoomCheck.setImageResource(R.drawable.radio_button_normal);
				continueHappyCheck.setImageResource(R.drawable.filter_checked);
				doOtherCheck.setImageResource(R.drawable.radio_button_normal);
				commentEdit.setText("");
				break;
			case 5 :
				nearMidnightCheck.setImageResource(R.drawable.radio_button_normal);
				takeTaxiCheck.setImageResource(R.drawable.radio_button_normal);
				bookRoomCheck.setImageResource(R.drawable.radio_button_normal);
				continueHappyCheck.setImageResource(R.drawable.radio_button_normal);
				doOtherCheck.setImageResource(R.drawable.filter_checked);
				commentEdit.setText("");
				break;
			default :
				break;
		}
	}

	public int getSelectedType() {
		return selectedType;
	}

	public void setSelectedType(int selectedType) {
		this.selectedType = selectedType;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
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
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
