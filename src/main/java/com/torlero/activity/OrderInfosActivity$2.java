package com.torlero.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.torlero.JsonLbsUtils.JsonUtils;
import com.torlero.util.TipsToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main-thread handler. For 200, obj is the whole response JSONObject; for 300, obj is a String to
 * show.
 */
class OrderInfosActivity$2 extends Handler
{
	final OrderInfosActivity activity;

	OrderInfosActivity$2(OrderInfosActivity paramOrderInfosActivity)
	{
		activity = paramOrderInfosActivity;
	}

	@Override
	public void handleMessage(Message paramMessage)
	{
		switch (paramMessage.what)
		{
		case 200:
			// The spinner is closed before either outcome is shown.
			if (activity.progressDialog != null)
				activity.progressDialog.dismiss();
			JSONObject json = (JSONObject) paramMessage.obj;
			try
			{
				// Both orders_info and package_info are required; a missing one lands in the catch
				// and shows the failure toast.
				JSONObject infoOBj = json.getJSONObject("orders_info");
				JSONObject packageJson = json.getJSONObject("package_info");
				activity.orderDetails = JsonUtils.parseOrderInfoDetails(infoOBj.toString());
				activity.packageDetails = JsonUtils.parsePackageInfosDetails(packageJson.toString());
				// Finishing after the start means back from the payment screen skips this one.
				Intent jx = new Intent(activity.context, ConfirmPaymentActivity.class);
				jx.putExtra("get_order_details_info",
						activity.buildOrderViewInfo());
				activity.context.startActivity(jx);
				activity.finish();
			}
			catch (JSONException localJSONException)
			{
				localJSONException.printStackTrace();
				TipsToast.show(activity.context, 0, "订单创建失败");
			}
			break;
		case 300:
			if (activity.progressDialog != null)
				activity.progressDialog.dismiss();
			TipsToast.show(activity.context, 0, (String) paramMessage.obj);
			break;
		default:
			break;
		}
	}
}
