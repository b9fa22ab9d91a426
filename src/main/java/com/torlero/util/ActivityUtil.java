/*
 * Starts an activity by its class with a bare explicit Intent, carrying no extras or flags.
 */
package com.torlero.util;

import android.content.Context;
import android.content.Intent;

/**
 * 界面跳转。
 */
public class ActivityUtil {

	public static void startActivity(Context context, Class<?> activityClass) {
		context.startActivity(new Intent(context, activityClass));
	}
}
