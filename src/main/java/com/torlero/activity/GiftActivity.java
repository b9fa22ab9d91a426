/*
 * Lets the signed-in user check their remaining coupon draws, spend one, and see the outcome in a
 * dialog. onCreate shows a loading dialog and calls loadCoupons. That method's worker thread posts
 * the server reply to handler, which sets hasCoupons, fills topMessage and switches the background
 * and draw button. A button tap runs drawGift only while hasCoupons is true. Its reply reaches
 * handler the same way, which records the win, hides the button and opens the result dialog
 * through showResult. Worker threads only build data and post messages; their results reach the
 * views through handler on the main thread.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlero.JsonLbsUtils.JacksonUtils;
import com.torlero.account.UserAccountInfo;
import com.torlero.entity.GetGiftResult;
import com.torlero.entity.GiftRollEntity;
import com.torlero.javabeen.BaseEntity;
import com.torlero.songdate.R;
import com.torlero.util.Constants;
import com.torlero.util.CustomProgressDialog;
import com.torlero.util.HttpPostJson;
import com.torlero.util.ShareUtils;
import com.torlero.util.TipsToast;
import com.torlero.view.CustomAlertDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取优惠券页面
 */
public class GiftActivity extends Activity implements OnClickListener {

	private final String logTag = GiftActivity.class.getSimpleName();
	/**
	 * 返回
	 */
	private ImageView backView;
	/**
	 * 标题
	 */
	private TextView titleView;
	
	/**
	 * 抽奖分享
	 */
	private ImageView shareView;
	/**
	 * 容器
	 */
	private RelativeLayout contentLayout;
	/**
	 * 礼包数量
	 */
	TextView topMessage;
	/**
	 * 获取奖券
	 */
	private Button getGiftButton;
	
	/**
	 * 结果对话框 ： 成功
	 */
	private ImageView resultImage;
	/**
	 * 结果对话框 ： 标题
	 */
	private TextView resultTitle;
	
	/**
	 * 结果对话框 ： 概要
	 */
	private TextView resultSummary;
	/**
	 * 结果对话框 ： 查看结果
	 */
	private Button viewResultButton;
	/**
	 * 结果对话框 : 取消按钮
	 */
	private ImageView cancelImage;

	
    /**
     * 抽奖结果的对话框
     */
   	private CustomAlertDialog resultDialog;
   	
   	/**
   	 * 优惠券信息文本
   	 */
   	StringBuilder couponsText;
   	/** 进度条对话框 */
	CustomProgressDialog progressDialog;
	
   	/**
   	 * 是否中奖
   	 */
   	boolean hasWon=false;
   	/**
   	 * 是否有名额
   	 */
	boolean hasCoupons=false;
	
	private final int msgGiftWon = 200;
	private final int msgGiftFailed = 300;
	private final int msgCouponsLoaded = 400;
	private final int msgLoadFailed = 500;
	
	/**
	 * Replaces the activity as the result button's listener after a successful draw, so the button
	 * opens GiftsBoxActivity. It is attached in fillResultDialog, after bindResultViews has set
	 * this activity as the listener.
	 */
	private OnClickListener viewResultListener= new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(GiftActivity.this, GiftsBoxActivity.class);
				startActivity(intent);
			}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.e(logTag, "onCreate  enter");
		setContentView(R.layout.gift_activity_layout);
		
		// The loading dialog is shown before the request starts, and handler dismisses it on
		// either load outcome. Touching outside it also closes it.
		progressDialog = CustomProgressDialog.createProgressDialog(this);
		progressDialog.setLoadingText("正在加载...");
		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.show();
		
		// Views must be bound before loadCoupons starts, because its reply is handled by code that
		// writes to topMessage, contentLayout and getGiftButton.
		initViews();
		loadCoupons();
	}
	
	private void initViews(){
		
		backView = (ImageView) findViewById(R.id.gift_view_back);
		backView.setOnClickListener(this);
		
		titleView = (TextView) findViewById(R.id.gift_vie_title);
		
		shareView =(ImageView)findViewById(R.id.share);
		shareView.setOnClickListener(this);
		
		contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
		topMessage= (TextView) findViewById(R.id.top_message);
		
		getGiftButton = (Button) findViewById(R.id.get_gift_btn);
		getGiftButton.setOnClickListener(this);
	}
	
	/**
	 * 设置礼包状态
	 *  根据是否有名额分别显示不同的背景和按钮可见
	 * @param hasGift
	 * 			true ：则显示有礼包的背景，否则显示没有礼包的背景
	 */
	private void updateGiftState(boolean hasGift){
		if (hasGift) {
			contentLayout.setBackgroundResource(R.drawable.get_gift_a);
			getGiftButton.setVisibility(View.VISIBLE);
		}else {
			contentLayout.setBackgroundResource(R.drawable.get_gift_b);
			getGiftButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.share :
				ShareUtils.init(GiftActivity.this);
				break;
			case R.id.gift_view_back :
				this.finish();
				break;
				
			case R.id.get_gift_btn :
				// hasCoupons stays false until a load reports a positive count, so a tap before
				// the load finishes shows the no-chances toast instead of drawing.
				if (hasCoupons) {
					drawGift();
				}else {
					TipsToast.showWithText(GiftActivity.this, 0, "你的抽奖机会已经用完哟!");
				}
				break;
				
			case R.id.cancel_img :
				if (resultDialog != null) {
					resultDialog.dismiss();
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * 显示优惠券结果
	 * @param result
	 * 		 优惠券信息
	 */
	private void showResult(GiftRollEntity result){
		// A draw answered after the user left has no window to show its dialog in.
		if (isFinishing()) {
			return;
		}
		if (hasWon) {
			showResultDialog(hasWon, result);
		}else {
			showResultDialog(hasWon, result);
		}
	}
	
	/**
	 * 显示领取优惠券结果
	 * @param isSuccess ：结果
	 * 		
	 */
	private void showResultDialog(boolean isSuccess , GiftRollEntity gift){
		// A fresh content view and dialog are built for every result. The view is inflated with no
		// parent because the builder takes it as the dialog's content.
		LayoutInflater inflater= LayoutInflater.from(this);
		View contentView = inflater.inflate(R.layout.get_gift_result_layout, null);
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
		builder.setContentView(contentView);
		
		// Order matters: bindResultViews stores the new view's children in the result fields,
		// which fillResultDialog then writes to.
		bindResultViews(contentView);
		fillResultDialog(isSuccess, gift);

		/**
		 * 结果对话框
		 */
		resultDialog = builder.create();
		resultDialog.show();
	}
	
	/**
	 * 初始化结果对话框视图
	 * @param view
	 */
	private void bindResultViews(View view){
		resultImage = (ImageView) view.findViewById(R.id.top_img);
		resultTitle = (TextView) view.findViewById(R.id.result_title);
		resultSummary = (TextView) view.findViewById(R.id.result_summary);
		
		viewResultButton = (Button) view.findViewById(R.id.view_result_btn);
		viewResultButton.setOnClickListener(this);
		
		cancelImage = (ImageView) view.findViewById(R.id.cancel_img);
		cancelImage.setOnClickListener(this);
	}
	
	/**
	 * 填充 结果对话框
	 * 
	 * @param isSuccess
	 * 			true ：成功，显示查看我的券按钮，否则显示分享按钮
	 */
	private void fillResultDialog(boolean isSuccess , GiftRollEntity result){
		
		// Only the success branch reads result, so the failure path can pass null. The title joins
		// the shop name and the coupon name with no separator.
		if (isSuccess) {
			resultImage.setImageResource(R.drawable.get_gift_success);
			resultTitle.setText("恭喜获得"+result.getShop_name()+result.getName());
			resultSummary.setText(result.getPresent());
			viewResultButton.setText("查看我的券");
			viewResultButton.setOnClickListener(viewResultListener);
		}else {
			resultImage.setImageResource(R.drawable.get_gift_fail);
			resultTitle.setText("很遗憾礼包飞走了");
			resultSummary.setText("参加活动获得礼包");
			viewResultButton.setText("分享获得礼包");
		}
	}
	
	/**
	 * 开始加载优惠券信息
	 */
	private void loadCoupons(){
		JSONObject params =new JSONObject();
		try {
			JSONObject usercoupons=new JSONObject();
			usercoupons.put("user_id", UserAccountInfo.getCurrentAccount().getUserId());
			params.put("user_coupons", usercoupons);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		/**
		 * 子线程发起网络请求，避免UI阻塞
		 */
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Runs off the main thread. A null reply posts no message, so the loading dialog
				// and the screen stay as they are.
				String result = HttpPostJson.postJson(Constants.COUPNOS_OPPORTUNITY_URL, params);
				if (result != null) {
					Message msg = new Message();
					try {
						JSONObject jsonObject = new JSONObject(result.toString());
						JSONObject resultInfo = jsonObject.getJSONObject("result_info");
						String ret_code = resultInfo.getString("ret_code");
						resultInfo.getString("ret_msg");
						
						// Only ret_code "0" counts as success. Any other code, or any exception
						// while reading the reply, reports msgLoadFailed.
						if ("0".equals(ret_code)) {
							couponsText = new StringBuilder();
							
							//获取优惠券数组
							JSONArray coupons = jsonObject.getJSONArray("user_coupons_infos");
							for (int i = 0; i < coupons.length(); i++) {
								JSONObject couponJson = (JSONObject) coupons.get(i);
								String couponText = couponJson.getString("coupnostext");
								// Each coupon text is followed by two full-width spaces, so texts
								// A and B give A, two spaces, B, two spaces in topMessage.
								couponsText.append(couponText).append("　　");
							}
							
							//获取优惠券数量
							int giftNum = jsonObject.getInt("coupnos_change");
							msg.what = msgCouponsLoaded; //加载完成
							msg.obj = giftNum;
						}else {
							msg.what = msgLoadFailed;
						}
						
						
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = msgLoadFailed;
					}
					handler.sendMessage(msg);
				}
				
			}
		}).start();
	
		
	}
	
	
	/**
	 * 刷新界面
	 */
	Handler handler = new Handler() {

		// This handler is created with the activity on the main thread, so the results of both
		// requests are applied to the views here.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
				case msgGiftWon :// 优惠券领取成功
					// A win uses up the chance: hasCoupons drops to false and the draw button is
					// hidden before the dialog shows. A null entity updates this state but opens
					// no dialog.
					hasWon =true;
					hasCoupons=false;
					updateGiftState(hasCoupons);
					
					GiftRollEntity giftEntity = (GiftRollEntity) msg.obj;
					if (giftEntity!=null) {
						showResult(giftEntity);
					}
					
					break ;
				case msgGiftFailed :// 优惠券领取失败
					hasWon =false;
					showResult(null);
					break ;
				case msgCouponsLoaded :// 优惠券加载完成
					// Any positive count enables drawing: 2 gives true and 0 gives false. A null
					// leaves the previous flag unchanged.
					Integer number = (Integer) msg.obj;
					if (number!=null) {
						if (number>0) {
							hasCoupons=true ;
						}else {
							hasCoupons=false;
						}
					}
					if(couponsText !=null){
						topMessage.setText(couponsText);
					}
					updateGiftState(hasCoupons);
					if(progressDialog!= null){
						progressDialog.dismiss();
					}
					break ;

				case msgLoadFailed :// 优惠券加载失败
					if(progressDialog!= null){
						progressDialog.dismiss();
					}
					TipsToast.showWithText(GiftActivity.this, 0, "获取数据失败!");
					break ;
				default :
					break ;

			}
		};
	};
	
	/**
	 * 点击抽奖按钮
	 */
	private void drawGift(){
		JSONObject params =new JSONObject();
		try {
			JSONObject usercoupons=new JSONObject();
			usercoupons.put("user_id", UserAccountInfo.getCurrentAccount().getUserId());
			usercoupons.put("longitude", UserAccountInfo.getCurrentAccount().getLongitude());
			usercoupons.put("latitude", UserAccountInfo.getCurrentAccount().getLatitude());
			
			params.put("user_coupons", usercoupons);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		/**
		 * 子线程发起网络请求，避免UI阻塞
		 */
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = HttpPostJson.postJson(Constants.ADD_COUPNOS_URL, params);
				if (result != null) {
					Message msg = new Message();
					try {
						JSONObject jsonObject = new JSONObject(result.toString());
						JSONObject resultInfo = jsonObject.getJSONObject("result_info");
						String ret_code = resultInfo.getString("ret_code");
						resultInfo.getString("ret_msg");
						if ("0".equals(ret_code)) {
							//服务器返回结果
							
							BaseEntity entity = JacksonUtils.parseJson(result.toString(), GetGiftResult.class);
							GiftRollEntity giftEntity = null;
	            			if( entity != null && entity instanceof GetGiftResult ){
	            				giftEntity= ((GetGiftResult)entity).getUser_coupons();
	            			}
	            			
							msg.what = msgGiftWon; //领取成功
							msg.obj = giftEntity;
						}else {
							msg.what = msgGiftFailed;
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = msgGiftFailed;
					}
					handler.sendMessage(msg);
				}
				
			}
		}).start();
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The loading dialog belongs to this activity's window, so it is dismissed here in case
		// the activity ends while a load is still pending.
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
