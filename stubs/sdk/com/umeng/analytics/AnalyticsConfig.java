/*
 * Stand-in for the Umeng analytics SDK: its configuration. Nothing is collected; calls do
 * nothing.
 */
package com.umeng.analytics;

public class AnalyticsConfig {

	public static void a(boolean enabled) {
	}
}
