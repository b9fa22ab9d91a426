/*
 * Turns a latitude and longitude given as strings into an address split into parts. It makes the
 * asynchronous GeoCoder blocking: a one-count latch and a one-element array carry the result from
 * the listener back to the waiting thread.
 */
package com.torlero.util;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.torlero.entity.AddressObjVO;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 位置服务。
 */
public class LBSUtil {

	private static final long TIMEOUT_SECONDS = 10;
	// 省、市、区（县）、其余部分（街道）
	private static final Pattern ADDRESS_PATTERN = Pattern.compile("^(.+?省)?(.+?市)?(.+?[区县])?(.*)$");

	/**
	 * 逆地理编码：经纬度（字符串）所在的地址。通过 GeoCoder 查询并等待其结果，所以要在工作线程里
	 * 调用。地址按“省、市、区（县）、街道”拆开，没有的部分为 null。经纬度无法解析、查询无结果
	 * 或超时返回 null。
	 */
	public static AddressObjVO reverseGeocode(String latitude, String longitude) {
		LatLng location;
		try {
			location = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
		} catch (NumberFormatException e) {
			return null;
		}
		// The array lets the anonymous listener store a result that this method reads after the
		// latch releases.
		final String[] address = new String[1];
		final CountDownLatch latch = new CountDownLatch(1);
		GeoCoder geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (result != null) {
					address[0] = result.getAddress();
				}
				// Counts down even on a null result, so the caller wakes at once instead of
				// waiting out the 10 seconds.
				latch.countDown();
			}
		});
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(location));
		try {
			latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			// Restores the interrupt flag and falls through, using whatever address has arrived so
			// far.
			Thread.currentThread().interrupt();
		}
		geoCoder.destroy();
		if (address[0] == null) {
			return null;
		}
		// Lazy optional groups: A省B市C区D路 splits into A省, B市, C区 and D路, and with no 省 part group 1
		// is null. matches() must run before group(), or group() throws IllegalStateException.
		Matcher m = ADDRESS_PATTERN.matcher(address[0]);
		m.matches();
		AddressObjVO vo = new AddressObjVO();
		vo.setProvince(m.group(1));
		vo.setCity(m.group(2));
		vo.setDistrict(m.group(3));
		vo.setStreet(m.group(4));
		return vo;
	}
}
