/*
 * Runs as a bound Android service that keeps the chat SDK's message broadcasts received and
 * refreshes the user's location on the server. onCreate registers one receiver for the location
 * broadcast and one for new-message and ack broadcasts, then marks the SDK app as inited. A
 * location broadcast starts Baidu location scanning only when 30 minutes have passed since the
 * last stored fix. The first usable fix is saved to UserAccountInfo, scanning stops, and the
 * handler uploads the coordinates on a new thread. Callers reach the instance through LocalBinder.
 */
package com.torlero.xmpp.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.torlero.account.UserAccountInfo;
import com.torlero.util.Constants;
import com.torlero.util.HttpPostJson;

import org.json.JSONException;
import org.json.JSONObject;

public class XmppConnectionService extends Service {
	private static final String TAG = "XmppConnectionService";
	public final static String locationAction = "com.torlero.location.action";
	public static final String backgroundLoginKey = "backgound_login_key";

	/**
	 * Message codes handled by the handler below, which runs them on the thread that created the
	 * service.
	 */
	private static final int MSG_STOP_SELF = 300;
	private static final int MSG_START_LOCATION = 400;
	private static final int MSG_UPDATE_USER_LOCATION = 500;
	public static int xmppPort = 5222;

	private final IBinder binder = new LocalBinder();

	private LocationReceiver locationReceiver;
	private ReceiveMsgReceiver receiveMsgReceiver;

	private LocationClient locationClient;
	String latitude = "";
	String longitude = "";
	/**
	 * Stays 0 until the first stored fix, so the first location broadcast always starts scanning.
	 */
	long lastLocationUpdate = 0;
	/**
	 * 1000 × 60 × 30 = 1,800,000 ms, the minimum gap between stored fixes before a broadcast
	 * starts a new scan.
	 */
	long locationInterval = 1000 * 60 * 30;

	/**
	 * Created together with the service, so it handles messages on the main looper; location
	 * starts and uploads requested from other threads are routed through it.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_STOP_SELF:
				stopSelf();
				break;
			case MSG_START_LOCATION:
				startLocation();
				break;
			case MSG_UPDATE_USER_LOCATION:
				// Uploads the latitude and longitude fields last written by the location listener.
				uploadLocation(latitude, longitude);
				break;
			default:
				break;
			}
			
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		Log.e(TAG,"onBind enter");
		return binder;
	}

	@Override
	public void onRebind(Intent intent) {
		Log.e(TAG,"onRebind enter");
		super.onRebind(intent);
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		Log.e(TAG,"onUnbind enter");
		return super.onUnbind(intent);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.e(TAG,"onCreate enter");
		// 注册位置信息监听器
		registerLocationReceiver();
		//注册接收到消息的监听器
		registerMessageReceiver();
	}
	
	/**
	 * register the location receiver
	 */
	private void registerLocationReceiver(){
		locationReceiver = new LocationReceiver();
		IntentFilter filter = new IntentFilter(locationAction);
		filter.addAction(locationAction);
		registerReceiver(locationReceiver, filter);
	}
	
	/**
	 * register message receiver
	 */
	private void registerMessageReceiver(){
		receiveMsgReceiver = new ReceiveMsgReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		intentFilter.addAction(EMChatManager.getInstance().getAckMessageBroadcastAction());
		// Priority 3 ranks this receiver among receivers of the same ordered broadcasts.
		intentFilter.setPriority(3);
		registerReceiver(receiveMsgReceiver, intentFilter);
		EMChat.getInstance().setAppInited();
	}
	
	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.e(TAG,"onStart enter");
	}
	
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	Log.e(TAG,"onStartCommand enter");
    	return super.onStartCommand(intent, flags, startId);
    }
	
	public class LocalBinder extends Binder {
		public XmppConnectionService getService(){
			return XmppConnectionService.this;
		}
	}

	class LocationReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(locationAction.equals(action)){
				// The interval check runs on a worker thread and then hands off to the handler, so
				// startLocation itself runs on the main thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// For example, with a fix stored 10 minutes ago, 600,000 ms is not over
						// 1,800,000 ms, so the broadcast is ignored.
						if((System.currentTimeMillis() - lastLocationUpdate) > locationInterval){
							handler.sendEmptyMessage(MSG_START_LOCATION);
						}
					}
				}).start();
			}
		}
		
	}
	
	@Override
    public void onDestroy() {
		super.onDestroy();
		Log.e(TAG,"onDestroy enter");
		// The null checks skip receivers that were never created; stopLocation also copes with no
		// client.
		if(locationReceiver != null)
			unregisterReceiver(locationReceiver);
		if(receiveMsgReceiver != null)
			unregisterReceiver(receiveMsgReceiver);
		stopLocation();
	}

    final void startLocation(){
		// Stopping first keeps repeated starts from leaving an older client running with the same
		// listener attached.
		stopLocation();
		locationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setCoorType("all");
		// The later call wins, so coordinates arrive in bd09ll.
		option.setCoorType("bd09ll");
		// Rescans every 300,000 ms until the listener accepts a fix and stops the client.
		option.setScanSpan(1000 * 60 * 5);//每隔5分钟扫描一次
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);// 设置定位模式
		if (locationClient != null) {
			locationClient.setLocOption(option);
			locationClient.registerLocationListener(locationListener);
			locationClient.start();
		}
    }
    
    /**
     * With no client it only clears the field, so onDestroy and startLocation can both call it at
     * any time.
     */
    final void stopLocation(){
        if (locationClient != null) {
        	locationClient.unRegisterLocationListener(locationListener);
		}
		if (locationClient != null && locationClient.isStarted()) {
			locationClient.stop();
		}
		locationClient = null;
    }
    
	// 定位监听函数
	private BDLocationListener locationListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				latitude = new String(location.getLatitude()+"");
				longitude = new String(location.getLongitude()+"");
				// A coordinate that prints as 4.9E-324, or an empty one, is not accepted. The
				// method returns and the client keeps its 5-minute scan.
				if("4.9E-324".equals(new String(latitude+"")) ||
						"4.9E-324".equals(new String(longitude+"")) ||
						TextUtils.isEmpty(new String(latitude+"")) ||
						TextUtils.isEmpty(new String(longitude+""))){
					//维持后台保持定时5分钟一次，直到location取到值
					return;
				}
				handleLocation(location);
				//定位成功，停止定位
				stopLocation();
			}
		}
	};
	
	final void handleLocation(BDLocation location){
		String mLatitude = location.getLatitude()+"";
		String mLongitude = location.getLongitude()+"";
		Log.e(TAG, "locationSuccess  onReceivePoi===mLatitude="
				+ mLatitude
				+ " mLongitude=" + mLongitude);
		// Repeats the listener's check, so only an accepted fix updates the account, queues the
		// upload and restarts the 30-minute clock.
		if(!"4.9E-324".equals(new String(mLatitude+"")) &&
				!"4.9E-324".equals(new String(mLongitude+""))){
			UserAccountInfo.setLatitude(new String(mLatitude+""));
			UserAccountInfo.setLongitude(new String(mLongitude+""));
			handler.sendEmptyMessage(MSG_UPDATE_USER_LOCATION);
			lastLocationUpdate=System.currentTimeMillis();
		}
	}
	
	/**
	 * Builds user_info holding user_id, user_latitude and user_longitude, with the coordinates as
	 * strings; a JSON error is printed and whatever was built is still posted.
	 */
	final void uploadLocation(String mLatitude,String mLongitude){
		/*
		 *
		 * 上传位置到服务器，表明用户位置改变
		 */
		final JSONObject postObject = new JSONObject();
		JSONObject dataJsonObject = new JSONObject();
		try {
			dataJsonObject.put("user_id", UserAccountInfo.getCurrentAccount().getUserId());
			dataJsonObject.put("user_latitude", mLatitude);
			dataJsonObject.put("user_longitude", mLongitude);
			postObject.put("user_info", dataJsonObject);
			Log.e(TAG , "updateUserLocation postObject: "  + postObject);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The HTTP post runs on its own thread because this method is called from the main-thread
		// handler; only the response is logged.
		new Thread(new Runnable() {
			@Override
			public void run() {

				Log.e(TAG ,"updateUserLocation 返回的数据 : "
						+ HttpPostJson.postJson(Constants.UPDATE_USER_LOCATION_URL, postObject)) ;
			}
		}).start();
	}
	
}
