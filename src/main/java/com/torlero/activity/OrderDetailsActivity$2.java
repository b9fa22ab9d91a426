package com.torlero.activity;

import org.json.JSONObject;

/**
 * Worker body: performs the blocking details request so the main thread stays responsive.
 */
class OrderDetailsActivity$2 implements Runnable
{
	final OrderDetailsActivity activity;
	private final JSONObject request;

	OrderDetailsActivity$2(OrderDetailsActivity paramOrderDetailsActivity,
			JSONObject paramJSONObject)
	{
		activity = paramOrderDetailsActivity;
		request = paramJSONObject;
	}

	@Override
	public void run()
	{
		activity.getOrderDetails(this.request);
	}
}
