/*
 * Re-exports AppConstants.IMAGE_URL_PREFIX, which itself comes from Constants.RESOURCE_URL_ALT.
 */
package com.torlero.util;

/**
 * 同 AppConstants。
 */
public class ApiConfig {

	public static final String IMAGE_URL_PREFIX = AppConstants.IMAGE_URL_PREFIX;
}
