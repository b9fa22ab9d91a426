package com.torlero.activity;

import android.os.Message;
import android.util.Log;

import com.torlero.util.Constants;
import com.torlero.util.HttpPostJson;

import org.json.JSONObject;

/**
 * Worker that posts the create-order request. It reports 200 with the parsed response, or 300 with
 * text to show.
 */
class OrderInfosActivity$4 implements Runnable
{
	final OrderInfosActivity activity;
	private final JSONObject request;

	OrderInfosActivity$4(OrderInfosActivity paramOrderInfosActivity,
			JSONObject paramJSONObject)
	{
		activity = paramOrderInfosActivity;
		request = paramJSONObject;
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

				// "0" is success and "1114" passes the server's message through. Any other code
				// gets the generic failure text.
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
				// Parse errors report 300 with the exception message.
				Log.e("OrderInfosActivity", " e is " + e1.getMessage() +" e "+ e1);
				message.obj = e1.getMessage();
				message.what =  300;
			}
			activity.handler.sendMessage(message);
		}else{
			Message message = new Message();
			message.obj = "订单创建失败";
			message.what =  300;
			activity.handler.sendMessage(message);
		}
	}
}
