/*
 * Shown after a refund request is submitted; it reads the order id from the launch intent and
 * offers a way home or back to that order. The check link and the back key both open the order
 * details screen in "ktv_order_mode" with that id and close this screen, while the home link opens
 * the main screen.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.torlero.songdate.R;

/**
 * 申请退款提交成功之后返回的界面
 * 
 */
public class RefundSuccessActivity extends Activity implements View.OnClickListener{
   public static final String ORDER_ID_KEY = "get_order_id";
   private TextView homeText;
   private TextView checkText;
   private Context context;
   
   private int orderId;
   
   @Override
   protected void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState); 
	   requestWindowFeature(Window.FEATURE_NO_TITLE); 
	   setContentView(R.layout.refund_success_activity);
	   context = this;
	   initViews();
	   setListeners();
   }
   
   private void initViews() {
	  Intent intent = getIntent();
	  if(intent != null){
		  // If the extra is missing, orderId stays at 0, and that 0 is what gets passed to the
		  // details screen.
		  orderId = intent.getIntExtra(ORDER_ID_KEY, 0);
	  }
	  homeText = (TextView)findViewById(R.id.refund_success_home);
	  checkText = (TextView)findViewById(R.id.refund_success_check);
   }
   
   private void setListeners() {
	   homeText.setOnClickListener(this);
	   checkText.setOnClickListener(this);
   }

   @Override
   public void onClick(View v) {
	   switch(v.getId()){
	   		case R.id.refund_success_home:
	   			startActivity(new Intent(context,MainActivity.class));
	   			RefundSuccessActivity.this.finish();
	   			break;
	   		case R.id.refund_success_check:
	   			Intent intent = new Intent(context,OrderDetailsActivity.class);
	   			intent.putExtra("get_order_id", orderId);
	   			intent.putExtra("action_mode", "ktv_order_mode");
	   			startActivity(intent);
	   			RefundSuccessActivity.this.finish();
	   			break;
	   }
   }
   
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
	   // Back key down goes to the order's details rather than to the previous screen. The event
	   // still reaches super afterwards.
	   if(keyCode == KeyEvent.KEYCODE_BACK){
		   Intent intent = new Intent(context,OrderDetailsActivity.class);
		   intent.putExtra("get_order_id", orderId);
		   intent.putExtra("action_mode", "ktv_order_mode");
		   startActivity(intent);
		   RefundSuccessActivity.this.finish();
	   }
	   return super.onKeyDown(keyCode, event);
   }
}
