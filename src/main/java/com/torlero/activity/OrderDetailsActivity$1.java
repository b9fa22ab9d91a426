package com.torlero.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.torlero.util.TipsToast;

/**
 * Main-thread handler. what 0, 1 and 2 match MSG_FAILED, MSG_SUCCESS and MSG_REFUND_SUCCESS.
 */
class OrderDetailsActivity$1 extends Handler
{
	final OrderDetailsActivity activity;

	OrderDetailsActivity$1(OrderDetailsActivity paramOrderDetailsActivity)
	{
		activity = paramOrderDetailsActivity;
	}

	@Override
	public void handleMessage(Message paramMessage)
	{
		switch (paramMessage.what)
		{
		case 0:
			// Failure closes the spinner and shows the server or exception text.
			activity.progressDialog.dismiss();
			TipsToast.show(activity.context, 0,
					paramMessage.obj.toString());
			break;
		case 1:
			activity.showOrderDetails();
			break;
		case 2:
			// Passes the order id on under the same extra key, then closes this screen.
			Intent localIntent = new Intent(activity.context,
					RefundSuccessActivity.class);
			localIntent
					.putExtra("get_order_id", activity.orderId);
			activity.startActivity(localIntent);
			activity.finish();
			break;
		default:
			break;
		}
	}
}
