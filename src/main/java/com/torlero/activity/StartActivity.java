/*
 * Splash screen that first gets a location fix, then uses the stored account to log in
 * automatically and picks the next screen. onCreate starts the location client. The listener's
 * callback stores a real or fallback latitude/longitude, then calls loadInitInfo, which takes the
 * phone-number path (type 1) or the social-login path (types 2 and 3). Network logins run on
 * worker threads and report back through handler messages; after that the chat SDK is logged in
 * and MainActivity opened. Missing credentials, no network or any failure fall back to
 * proceedToNext (login or guide screen), and every exit finishes this activity.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.torlero.account.UserAccountInfo;
import com.torlero.songdate.R;
import com.torlero.util.Constants;
import com.torlero.util.HttpPostJson;
import com.torlero.util.MD5Util;
import com.torlero.util.Network;
import com.torlero.util.PreferencesUtils;
import com.torlero.util.TipsToast;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends Activity{

    private final String TAG = "StartActivity";
	private static final int SPLASH_DELAY_MS = 100;
	/**
	 * Message codes for handler: 200/300 answer the phone login, 600/700 the social login, and 800
	 * is a delayed entry to MainActivity.
	 */
	private static final int MSG_LOGIN_SUCCESS = 200;
	private static final int MSG_LOGIN_FAILED = 300;
	private static final int MSG_OTHER_LOGIN_SUCCESS = 600;
	private static final int MSG_OTHER_LOGIN_FAILED = 700;
	private static final int MSG_ENTER_MAIN = 800;
	/**
	 * Wait before MSG_ENTER_MAIN fires when the chat SDK already has a session.
	 */
	private static final int ENTER_MAIN_DELAY_MS = 2000;

	/**
	 * Stored account kind set in loadInitInfo: 1 is a phone number, 2 and 3 are social accounts
	 * (weixin and QQ in the request bodies). It holds 0 until loadInitInfo runs, so the first
	 * lookup in useDefaultLocation uses getAccount(0).
	 */
	int accountType;
	/**
	 * Credentials filled by loadInitInfo and read later by registerAccount, loginEaseMob and
	 * onOtherAccountLoginSuccess, so they must be set before those run.
	 */
	String password ="";
	private String phoneNumber = "";
	String userId = "";
	private LocationClient locationClient;
	private BDLocationListener mListener;
	/**
	 * Coordinates sent with every login request, seeded below with the same fallback pair that
	 * useDefaultLocation and saveLocation use.
	 */
	private String latitude, longitude;

	public StartActivity() {
		locationClient = null;
		// The same listener instance is registered in startLocation and unregistered in onDestroy,
		// so it must not be replaced.
		mListener = new MyLocationListener();
		latitude = "30.679943";
		longitude = "104.067923";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.startpager);
		AnalyticsConfig.a(true);
		MobclickAgent.b(true);
		// The login flow does not start here; it starts only when the location listener fires.
		this.startLocation();
	}
	
	/**
	 * Routes on the stored account type. Each branch first checks the saved credentials, and for
	 * social accounts also verification. If any check fails, it goes to the login or guide screen
	 * after SPLASH_DELAY_MS. Otherwise it registers the chat account in the background and logs in
	 * automatically only once the guide has been shown; if not, it opens the guide. Any other type
	 * does nothing.
	 */
	private void loadInitInfo() {
		accountType = UserAccountInfo.getAccountType();
		boolean hasShowGuide= PreferencesUtils.getBooleanOrDefault(this, PreferencesUtils.hasShowAppGuideKey, false);
		Log.e(TAG, " getInitInfo  accountType=" + accountType + " hasShowGuide="+hasShowGuide);
		if (accountType == 1) {//手机号码
				password = UserAccountInfo.getAccount(accountType).getPassword();
				phoneNumber = UserAccountInfo.getAccount(accountType).getPhoneNumber();
				userId =  UserAccountInfo.getAccount(accountType).getUserId();
				if (TextUtils.isEmpty(password) || TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(userId)) {
					proceedToNext(true);
				} else {
					// Fire-and-forget: the login below does not wait for the account creation to
					// finish.
					registerAccount();
					if (hasShowGuide) {
						checkAndAutoLogin(password, phoneNumber);
					}else {
						goToGuidePage();
					}
				}
		} else if (accountType == 2) {//微信
			password = UserAccountInfo.getAccount(accountType).getPassword();
			userId =  UserAccountInfo.getAccount(accountType).getUserId();
			if (TextUtils.isEmpty(password) || TextUtils.isEmpty(userId) || !UserAccountInfo.isSocialAccountVertified(accountType)) {
				proceedToNext(true);
			} else {
				registerAccount();
				if (hasShowGuide) {
					socialAccountAutoLogin(accountType, userId, password);
				}else {
					goToGuidePage();
				}
			}
		} else if (accountType == 3) {
			password = UserAccountInfo.getAccount(accountType).getPassword();
			userId =  UserAccountInfo.getAccount(accountType).getUserId();
			if (TextUtils.isEmpty(password) || TextUtils.isEmpty(userId) || !UserAccountInfo.isSocialAccountVertified(accountType)) {
				proceedToNext(true);
			} else {
				registerAccount();
				if (hasShowGuide) {
					socialAccountAutoLogin(accountType, userId, password);
				}else {
					goToGuidePage();
				}
			}
		}
	}
	
	/**
	 * Created on the main thread, so worker threads post their results here and all navigation
	 * runs on the UI thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_LOGIN_SUCCESS:
				// Phone login succeeded; false makes checkOtherLogin go on to the chat-SDK login
				// instead of straight to onOtherAccountLoginSuccess.
				checkOtherLogin(false);
				break;
			case MSG_LOGIN_FAILED:
				TipsToast.create(StartActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				proceedToNext(false);
				break;
			case MSG_OTHER_LOGIN_SUCCESS:
				onOtherAccountLoginSuccess();
				break;
			case MSG_OTHER_LOGIN_FAILED:
				TipsToast.create(StartActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				proceedToNext(false);
				break;
			case MSG_ENTER_MAIN:
				gotoMainActivity();
				break;
			}
		}
	};
	
	/**
	 * With delay true it waits SPLASH_DELAY_MS (100 ms) before navigateToLogin; with false it
	 * navigates at once.
	 */
	private void proceedToNext(boolean delay) {
		if (delay) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					navigateToLogin();
				}
			}, SPLASH_DELAY_MS);
		} else {
			navigateToLogin();
		}
	}
	/**
	 * Opens LoginActivity once the guide has been shown, otherwise the guide; either way this
	 * activity is finished.
	 */
	final void navigateToLogin() {
		boolean hasShowGuide= PreferencesUtils.getBooleanOrDefault(this, PreferencesUtils.hasShowAppGuideKey, false);
		if (hasShowGuide) {
			Intent it = new Intent(this, LoginActivity.class);;
			it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(it);
			this.finish();
		}else {
			goToGuidePage();
		}

	}
	private void goToGuidePage() {
		Intent intent=new Intent(StartActivity.this, GuidePageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		StartActivity.this.finish();
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches mListener before stopping the client started in startLocation, so later fixes
        // no longer call into this finished activity.
        if (null != locationClient) {
            locationClient.unRegisterLocationListener(mListener);
        }
        this.stopLocation();
    }
	
	 @Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.b(TAG);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.a(TAG);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	public void stopLocation(){
		if(locationClient != null && locationClient.isStarted()){
			locationClient.stop();
		}
	}

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * Accepts a fix only when both coordinates print as real numbers. A null location, an empty
     * string or 4.9E-324 (the text of Double.MIN_VALUE) falls back to useDefaultLocation. Both
     * paths end in loadInitInfo.
     */
    public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation poiLocation) {
			if(poiLocation == null){
				useDefaultLocation();
			}else{
		        String  mLatitude =poiLocation.getLatitude()+""; //获取纬度信息
		        String  mLongitude =poiLocation.getLongitude()+""; //获取经度信息
		        if("4.9E-324".equals(mLatitude+"")||"4.9E-324".equals(mLongitude+"")||TextUtils.isEmpty(mLatitude+"")
		        	||TextUtils.isEmpty(mLongitude+"")){
		        	useDefaultLocation();
		        }else{
		        	saveLocation(poiLocation);
				}
			}
		}
		
		public void logLocationType(BDLocation poiLocation) {
			Log.e(TAG, "onReceivePoi====arg0.getLocType()="+poiLocation.getLocType());
		}
	}
	
	/**
	 * Builds the client options (GPS on, address wanted, 300000 ms request interval,
	 * battery-saving mode), then registers mListener and starts the client; results arrive in
	 * onReceiveLocation.
	 */
	public void startLocation(){
        locationClient = new LocationClient(getApplicationContext() ); // 声明LocationClient类        
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开GPS    
        option.setIsNeedAddress(true); //返回的定位结果包含地址信息  
        option.setCoorType("all");// 设置定位结果类型 
        option.setCoorType("bd09ll"); // 设置坐标类型   
    	option.setScanSpan(300000);// 设置发起定位请求的间隔时间
        // 设置定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        if (null != locationClient) {
			locationClient.setLocOption(option);
			locationClient.registerLocationListener(mListener);
			locationClient.start();
		}
 }
	
	/**
	 * Uses the coordinates last stored on the account, or the fixed pair when those are empty. It
	 * writes them both to this activity (for the login requests) and to UserAccountInfo before
	 * continuing with loadInitInfo.
	 */
	private void useDefaultLocation() {
		String mLatitude =UserAccountInfo.getAccount(accountType).getLatitude();
		String mLongitude =UserAccountInfo.getAccount(accountType).getLongitude();
		if (TextUtils.isEmpty(mLatitude)) mLatitude ="30.679943";
		if (TextUtils.isEmpty(mLongitude)) mLongitude = "104.067923";
		setLatitude(mLatitude);
		setLongitude(mLongitude);
		UserAccountInfo.setLatitude(mLatitude);
		UserAccountInfo.setLongitude(mLongitude);
		loadInitInfo();
	}
	
	/**
	 * Turns the fix into strings and swaps any 4.9E-324 coordinate for the fallback, a second
	 * guard behind the listener's filter. It then stores both values the same way
	 * useDefaultLocation does.
	 */
	private void saveLocation(BDLocation poiLocation) {
		  String  mLatitude =poiLocation.getLatitude()+""; //获取纬度信息
	      String  mLongitude =poiLocation.getLongitude()+""; //获取经度信息
	      Log.e(TAG, "locationSuccess  onReceivePoi===mLatitude="+mLatitude+" mLongitude="+mLongitude);
	      if ("4.9E-324".equals(new StringBuilder(String.valueOf(mLatitude)).toString())) {
	    	  mLatitude = "30.679943";
		  }
	      if ("4.9E-324".equals(new StringBuilder(String.valueOf(mLongitude)).toString())) {
	    	  mLongitude = "104.067923";
		  }
	      setLatitude(new StringBuilder(String.valueOf(mLatitude)).toString());
	      setLongitude(new StringBuilder(String.valueOf(mLongitude)).toString());
	      UserAccountInfo.setLatitude(new StringBuilder(String.valueOf(mLatitude)).toString());
	      UserAccountInfo.setLongitude(new StringBuilder(String.valueOf(mLongitude)).toString());
	      loadInitInfo();
	}

	/**
	 * Phone login: posts {user_info:{phone_number, MD5 of password, latitude, longitude}} to
	 * USER_LOGIN_V2_URL on a worker thread. ret_code "0" stores meet_info on the account, sets
	 * meet status -1 when meet_info is an empty object, and sends MSG_LOGIN_SUCCESS. Any other
	 * code, unparsable JSON or a null response sends MSG_LOGIN_FAILED, with a message that the
	 * handler shows as a toast.
	 */
	private void checkAndAutoLogin(final String password, final String phoneNumber) {
		if (!Network.isNetworkConnected(this)) {
			TipsToast.showWithText(this, Toast.LENGTH_SHORT, "亲，检查网络连接喔!");
			proceedToNext(false);
		}else {
			// Final so the worker thread's Runnable can capture it.
			final JSONObject postObject = new JSONObject();
			JSONObject loginJson = new JSONObject();
			try {
				loginJson.put("phone_number", phoneNumber);
				loginJson.put("user_password", MD5Util.md5(password));
				loginJson.put("user_latitude", getLatitude());
				loginJson.put("user_longitude", getLongitude());
				postObject.put("user_info", loginJson);
				Log.e(TAG, "checkAndAutoLogin postObject ready");
			} catch (JSONException e1) {
				e1.printStackTrace();
			    Log.e(TAG, "checkAndAutoLogin JSONException : " + e1.getMessage());
			    TipsToast.create(this, "登录异常", Toast.LENGTH_SHORT)
				.show();
			    proceedToNext(false);
			}
			new Thread(new Runnable() {
				public void run() {
					String result = HttpPostJson
							.postJson(Constants.USER_LOGIN_V2_URL, postObject);
					Log.e(TAG, "checkAndAutoLogin 登录成功后返回的数据 : " + result);
					if (result != null) {
						Message msg = new Message();
						try {
							JSONObject jsRet = new JSONObject(result.toString());
							JSONObject resultInfo = jsRet
									.getJSONObject("result_info"); // 返回码
							String resultCode = resultInfo
									.getString("ret_code");
							String resultMsg = resultInfo.getString("ret_msg");// 返回信息
							if (resultCode.equals("0")) {
								JSONObject meetInfo = jsRet
										.getJSONObject("meet_info"); // 约会信息
								UserAccountInfo.getAccount(accountType).setMeetInfo(meetInfo);
								UserAccountInfo.getAccount(accountType).saveMeetInfo();
								if (meetInfo.length() == 0) {
									UserAccountInfo.getAccount(accountType).setMeetStatus(-1);
								}
								msg.what = MSG_LOGIN_SUCCESS;
							} else {
								msg.what = MSG_LOGIN_FAILED;
								msg.obj = resultMsg;
								Log.e(TAG, resultMsg);
							}
							handler.sendMessage(msg);
						} catch (JSONException e1) {
							msg.what = MSG_LOGIN_FAILED; 
							msg.obj = "登录失败";
							handler.sendMessage(msg);
						    Log.e(TAG, "checkAndAutoLogin JSONException : " + e1.getMessage());
						}
					} else {
						Message msg = new Message();
						msg.what = MSG_LOGIN_FAILED;
						msg.obj = "登录失败";
						handler.sendMessage(msg);
					}
				}
			}).start();
		}
	}
	
	/**
	 * With a network connection, true jumps straight to onOtherAccountLoginSuccess and false logs
	 * in to the chat SDK; the handler always passes false.
	 */
	final void checkOtherLogin(boolean isOtherLoginFailed) {
		if (!Network.isNetworkConnected(this)) {
			TipsToast.showWithText(this, Toast.LENGTH_SHORT, "亲，检查网络连接喔!");
			proceedToNext(false);
		}else {
			if (isOtherLoginFailed) {
				onOtherAccountLoginSuccess();
			}else {
				loginEaseMob(isOtherLoginFailed);
			}
		}
	}
	
	/**
	 * Reuses an existing chat session (load groups and conversations, then enter MainActivity
	 * after ENTER_MAIN_DELAY_MS) or logs in fresh. If loading fails, it logs out and sends the
	 * user to login; a login error sends them to login without logging out.
	 */
	private void loginEaseMob(final boolean isOtherLoginFailed) {
		if (EMChat.getInstance().isLoggedIn()) {
			try {
				EMGroupManager.getInstance().loadAllGroups();
				EMChatManager.getInstance().loadAllConversations();
				handler.sendEmptyMessageDelayed(MSG_ENTER_MAIN, ENTER_MAIN_DELAY_MS);
			} catch (Exception e) {
				logoutEaseMob(true);
				proceedToNext(false);
				Log.e(TAG, "onSuccess Exception is "+e);
			}
		} else {
			// Logs in with the MD5 of password, the same value registerAccount created the chat
			// account with.
			EMChatManager.getInstance().login(userId, MD5Util.md5(password), new EMCallBack() {
				@Override
				public void onSuccess() {
					try {
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();
					} catch (Exception e) {
						logoutEaseMob(true);
						proceedToNext(false);
						Log.e(TAG, "onSuccess Exception is "+e);
						return;
					}
					Log.e(TAG, "onSuccess");
					gotoMainActivity();
				}
	
				@Override
				public void onProgress(int progress, String status) {
					Log.e(TAG, "onProgress status="+status);
				}
	
				@Override
				public void onError(int code, String message) {
					Log.e(TAG, "onError  code="+code+" message="+message);
					proceedToNext(false);
				}
			});
		}
	}
	
	/**
	 * Phone-login exit: records account type 1 and opens MainActivity with userId as an extra.
	 */
	final void gotoMainActivity() {
		UserAccountInfo.setAccountType(1);
		Intent it = new Intent();
		it.putExtra("userId",  userId + "");
		it.setClass(StartActivity.this, com.torlero.activity.MainActivity.class);
		startActivity(it);
		finish();
	}

	/**
	 * Social login. Type 2 sends loginType 1 with user_weixin_info, and type 3 sends loginType 2
	 * with user_qq_info. Each carries openId, userId, coordinates and the saved access token as
	 * accessData. The parameters shadow the fields of the same names. ret_code "0" sends
	 * MSG_OTHER_LOGIN_SUCCESS with the type in msg.obj; anything else sends
	 * MSG_OTHER_LOGIN_FAILED.
	 */
	private void socialAccountAutoLogin(final int accountType,
			final String userId, final String password) {
		if (!Network.isNetworkConnected(this)) {
			TipsToast.showWithText(this, Toast.LENGTH_SHORT, "亲，检查网络连接喔!");
			proceedToNext(false);
		}else {
			int loginType = 1;
		    String openid = "";
		    if (accountType == 2) {
	              openid = UserAccountInfo.getAccount(accountType).getOpenId();
			}else if (accountType == 3) {
				 openid = UserAccountInfo.getAccount(accountType).getOpenId();
				 loginType = 2; // QQ
			}
		    
			Log.e(TAG, "socialAccountAutoLogin openid: " + openid);
			JSONObject postObject = new JSONObject();
			JSONObject qqJson = new JSONObject();
			try {
				postObject.put("loginType", loginType);
				qqJson.put("openId", openid);
				qqJson.put("userId", userId);
				qqJson.put("user_longitude", getLongitude());
				qqJson.put("user_latitude", getLatitude());

				if (accountType == 2) {
					qqJson.put("accessData",
							UserAccountInfo.getAccount(accountType)
									.getWeChatAccessToken());
					postObject.put("user_weixin_info", qqJson);
				} else if (accountType == 3) {
					qqJson.put("accessData",
							UserAccountInfo.getAccount(accountType)
									.getQqAccessToken());
					postObject.put("user_qq_info", qqJson);
				}
                Log.e(TAG, "socialAccountAutoLogin post ready, loginType : " + loginType);
			} catch (JSONException e1) {
				e1.printStackTrace();
			    Log.e(TAG, "socialAccountAutoLogin JSONException : " + e1.getMessage());
			    TipsToast.showWithText(StartActivity.this, Toast.LENGTH_SHORT,"登录异常，请重试。");
			    proceedToNext(false);
			}
			// Copied into a final local so the worker's Runnable can capture it.
			final JSONObject mPostObject = postObject;
			new Thread(new Runnable() {
				public void run() {
					String result = HttpPostJson.postJson(Constants.USER_OTHER_LOGIN_URL, mPostObject);
					Log.e(TAG, "返回的数据 : " + result);
					if (result != null) {
						Message msg = new Message();
						try {
							JSONObject jsRet = new JSONObject(result.toString());
							JSONObject resultInfo = jsRet.getJSONObject("result_info"); // 返回码
							String resultCode = resultInfo.getString("ret_code");
							String resultMsg = resultInfo.getString("ret_msg");// 返回信息
							if (resultCode.equals("0")) {
								// 验证成功
								msg.what = MSG_OTHER_LOGIN_SUCCESS;
								msg.obj = accountType;
							} else {
								msg.what = MSG_OTHER_LOGIN_FAILED;
								msg.obj = resultMsg;
								Log.e("resultMsgresultMsg", resultMsg);
							}
							handler.sendMessage(msg);
	
						} catch (JSONException e1) {
							// 异常处理
							e1.printStackTrace();
							msg.what = MSG_OTHER_LOGIN_FAILED;
							msg.obj = "登录失败，请重试。";
							handler.sendMessage(msg);
						    Log.e(TAG, "socialAccountAutoLogin JSONException: " + e1.getMessage());
						}
					} else {
						Message msg = new Message();
						msg.what = MSG_OTHER_LOGIN_FAILED;
						msg.obj = "登录失败，请重试。";
						handler.sendMessage(msg);
					}
				}
			}).start();
		}
	}

	/**
	 * Runs after the social login succeeds; an empty userId or password goes to login. A verified
	 * account reuses a chat session or logs in with the saved password as stored, without the MD5
	 * the phone path applies. An unverified account enters main without the chat login.
	 */
	final void onOtherAccountLoginSuccess() {
		boolean veritifed  = UserAccountInfo.isSocialAccountVertified(accountType);
		Log.e(TAG, "otherAccountLoginSuccess  accountType : " + accountType  + " veritifed=" + veritifed);
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(password)) {
			proceedToNext(false);
		}else  {
			if (veritifed) {//已经通过验证
				if (EMChat.getInstance().isLoggedIn()) {
					try {
						EMGroupManager.getInstance().loadAllGroups();
	                    EMChatManager.getInstance().loadAllConversations();
	                    // This branch reaches MainActivity through MSG_ENTER_MAIN and so
	                    // gotoMainActivity, which records account type 1; a fresh login goes
	                    // through enterMainAfterLogin instead.
	                    handler.sendEmptyMessageDelayed(MSG_ENTER_MAIN, ENTER_MAIN_DELAY_MS);
					} catch (Exception e) {
						logoutEaseMob(true);
						proceedToNext(false);
						Log.e(TAG, "onSuccess Exception is "+e);
					}
				} else {
					EMChatManager.getInstance().login(userId, password, new EMCallBack() {
						@Override
						public void onSuccess() {
							try {
								EMGroupManager.getInstance().loadAllGroups();
								EMChatManager.getInstance().loadAllConversations();
							} catch (Exception e) {
								logoutEaseMob(true);
								proceedToNext(false);
								Log.e(TAG, "onSuccess Exception is "+e);
								return;
							}
				            Log.e(TAG, "onSuccess");
							enterMainAfterLogin();
						}
	
						@Override
						public void onProgress(int progress, String status) {
							Log.e(TAG, "onProgress status="+status);
						}
	
						@Override
						public void onError(int code, String message) {
							Log.e(TAG, "onError  code="+code+" message="+message);
							proceedToNext(false);
						}
					});
				}
			}else {//用户信息还未验证
				enterMainAfterLogin();
			}
		}
	}
	
	/**
	 * Records the social type (2 or 3; any other value leaves the stored type as it is) and opens
	 * MainActivity with userId.
	 */
	final void enterMainAfterLogin() {
		if (accountType == 2) {
			UserAccountInfo.setAccountType(2);
		}else if (accountType == 3) {
			UserAccountInfo.setAccountType(3);
		}
		Intent it = new Intent();
		it.putExtra("userId",  userId + "");
		it.setClass(StartActivity.this, com.torlero.activity.MainActivity.class);
		startActivity(it);
		finish();
	}
	
	 /**
	  * Creates the chat account with userId and the MD5 of password on a worker thread. A failure
	  * is only logged, so the automatic login goes ahead either way.
	  */
	 public void registerAccount() {
	        new Thread(new Runnable() {
	            public void run() {
	                try {
	                   	EMChatManager.getInstance().createAccountOnServer(userId, MD5Util.md5(password));
	               		Log.e(TAG, "register ----success ");
	                } catch (final EaseMobException e) {
	                   //注册失败
	                	Log.e(TAG, "register ----errorCode = "+e.getErrorCode());
	                }
	            }
	        }).start();
	    }
	 
	 /**
	  * Logs out of the chat SDK with the given flag; each callback only logs.
	  */
	 public void logoutEaseMob(final boolean logout) {
		 EMChatManager.getInstance().logout(logout, new EMCallBack() {
			@Override
			public void onSuccess() {
				Log.e(TAG, "logout ----onSuccess = ");
			}
			
			@Override
			public void onError(int code, String message) {
				Log.e(TAG, "logout ----code = "+code+" message="+message);
			}
			
			@Override
			public void onProgress(int progress, String status) {
				Log.e(TAG, "logout ----status = "+status+" progress="+progress);
			}
		});
	 }
}
