/*
 * Keeps track of which of three account kinds is active and returns that kind's singleton, so
 * callers work through one UserAccount whatever the login method. The active kind is an int in
 * default preferences (1 phone, 2 WeiChat, 3 QQ). getCurrentAccount reads it on every call and
 * maps it to PhoneAccount, WeiChatAccount or QQAccount, falling back to phone. Verification flags
 * are kept in the per-kind preference files, not on the account objects. Location updates are
 * copied to all three accounts at once. The KEY_ constants name the JSON and preference fields
 * that the account classes read and write.
 */
package com.torlero.account;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.welvelix.service.XmppApplication;
import com.torlero.activity.LoginActivity;
import com.torlero.activity.SocialAccountSetInfo;
import com.torlero.util.PreferencesUtils;
import com.torlero.view.CustomAlertDialog;

public class UserAccountInfo {

	
	// 判断现在使用的是哪一种账号的常量key
	private static final String KEY_ACCOUNT_TYPE = "user_account_type";

	
	// 与网络交互Json必要信息
	// 描述用户信息的key
	public static final String KEY_USER_TOKEN = "user_token";
	/**
	 * Has the same string as KEY_USER_ID further down, so both constants name one preference
	 * entry, and a value written under either one replaces the other within an account's file.
	 */
	public static final String KEY_USER_ID_ALT = "user_id";
	public static final String KEY_LATEST_TIME = "latest_time";
	public static final String KEY_USER_NICKNAME = "user_nickname";
	public static final String KEY_USER_SEX = "user_sex";
	public static final String KEY_USER_AGE = "user_age";
	public static final String KEY_AVATARS_URL = "avatars_url";
	public static final String KEY_AVATARS_URL_B = "avatars_url_b";
	public static final String KEY_USER_SIGNATURE = "user_signature";
	public static final String KEY_USER_BIRTHDAY = "user_birthday";
	public static final String KEY_USER_STATUS = "user_status";
	public static final String KEY_SKILL_TYPE = "skill_type";
	public static final String KEY_SKILL_STATUS = "skill_status";
	public static final String KEY_USER_DISTRICT = "user_district";
	public static final String KEY_USER_CITY = "user_city";
	public static final String KEY_USER_PROVINCE = "user_province";
	public static final String KEY_USER_COUNTRY = "user_country";
	public static final String KEY_USER_CONTINENT = "user_continent";
	public static final String KEY_USER_STREET = "user_street";
	
	// 描述约会信息的key
	public static final String KEY_MEET_ID = "meet_id";
	public static final String KEY_MEET_TIME = "meet_time";
	public static final String KEY_CURRENT_TIME = "currentTime";
	
	// 描述注册或登录返回信息的key
	public static final String KEY_REGISTED = "registed";
	
	// 描述经纬度的key
	public static final String KEY_LONGITUDE = "mLongtitude";
	public static final String KEY_LATITUDE = "mLatitude";
	
	// 手机号码的key
	public static final String KEY_PHONE_NUMBER = "phoneNumber";
		
	// 登录密码的key
	public static final String KEY_PASSWORD = "password";
	
	
	
	// 描述用户信息的key
	public static final String KEY_SEX = "sex";
	/**
	 * These keys match the field names in the social profile map that
	 * WeiChatAccount.setUserInfoFromMap dispatches on.
	 */
	public static final String KEY_NICKNAME = "nickname";
	public static final String KEY_UNION_ID = "unionid";
	public static final String KEY_PROVINCE = "province";
	public static final String KEY_OPEN_ID = "openid";
	public static final String KEY_HEAD_IMG_URL = "headimgurl";
	public static final String KEY_COUNTRY = "country";
	public static final String KEY_CITY = "city";
	
	// 描述手机用户信息的key
	public static final String KEY_USER_ID = "user_id";	
	public static final String KEY_USER_PASSWORD = "user_password";

	// 描述微博用户信息的key
	public static final String KEY_PROFILE_IMAGE_URL = "profile_image_url";
	public static final String KEY_SCREEN_NAME = "screen_name";
	public static final String KEY_GENDER = "gender";
		

	
	
	// 账号类型: 1 == Phone 2 == WeiChat 3 == QQ

	public static UserAccount getCurrentAccount() {
		// Read fresh on every call, so a setAccountType takes effect at the next lookup without
		// any reset.
		int accountType = getAccountType();
		
		// Any stored value other than 2 or 3, including the default 1 when nothing was saved,
		// falls through to the phone account.
		if (accountType == 1) {
			return PhoneAccount.getInstance();

		} else if (accountType == 2) {
			return WeiChatAccount.getInstance();

		} else if (accountType == 3) {
			return QQAccount.getInstance();
			
		}
		
		// 默认是手机账号
		return PhoneAccount.getInstance();		
	}

	
	
	
	// 当前账号
	public static UserAccount getInstance() {
		return getCurrentAccount();
	}

	// 已登录：登录时保存了当前账号的用户id
	public static boolean isLoggedIn() {
		// Logged in means the active account's getUserId is neither null nor empty;
		// TextUtils.isEmpty treats both the same way. For WeiChat that id is read from its
		// preference file, with the in-memory field as fallback.
		return !TextUtils.isEmpty(getCurrentAccount().getUserId());
	}

	// 账号资料已载入
	public static boolean isLoaded() {
		// Returns exactly isLoggedIn; no separate loaded state is tracked.
		return isLoggedIn();
	}

	// 去登录
	public static void startLogin(Context context) {
		context.startActivity(new Intent(context, LoginActivity.class));
	}

	/**
	 * Same mapping as getCurrentAccount, but it takes the kind from the argument instead of stored
	 * state; 1 and any unknown number give the phone account.
	 */
	public static UserAccount getAccount(int accountType) {

				
		if (accountType == 2) {
			return WeiChatAccount.getInstance();

		} else if (accountType == 3) {
			return QQAccount.getInstance();
		
		}
		
		// 默认是手机账号
		return PhoneAccount.getInstance();
	}



	// 获得当前账号的类型
	public static int getAccountType() {

		// Returns 1 (phone) when the key has never been written.
		return PreferencesUtils.getIntOrDefault(
				XmppApplication.getAppContext(),
				KEY_ACCOUNT_TYPE, 1);
	}

	// 设置当前账号的类型
	public static void setAccountType(int type) {

		// Only changes which singleton later lookups return; no account data is moved or cleared.
		PreferencesUtils.putInt(XmppApplication.getAppContext(),
				KEY_ACCOUNT_TYPE, type);
	}
	
	
	
	// 获取社交账号是否认证状态
	public static boolean isSocialAccountVertified(int accountType) {
		
		boolean vertified = false;
		
		Context context = XmppApplication.getAppContext();
		// The file is chosen by kind: 3 reads the QQ file, and 2 or any other number, including 1,
		// reads the WeiChat file. The flag is false when absent.
		String prefsName = PreferencesUtils.weiChatAccountPrefsName;

		if (accountType == 2) {

			prefsName = PreferencesUtils.weiChatAccountPrefsName;

		} else if (accountType == 3) {

			prefsName = PreferencesUtils.qqAccountPrefsName;

		}	
		
		vertified = PreferencesUtils.getBooleanInFileOrDefault(context,
				prefsName, "social_account_vertifed", false);
		
		return vertified;
	}
	
	// 获取当前账号是否认证
	public static boolean isCurrentAccountVertified() {
		
		// Starts true so the phone kind (1) reports verified without any lookup; the social kinds
		// replace it with their stored flag, which is false if unset.
		boolean vertified = true;
		
		Context context = XmppApplication.getAppContext();
		
		int accountType = getAccountType();
		
		if (accountType == 1) {
			
			// 手机账号默认是有资料的
			
		} else {
			
			String prefsName = PreferencesUtils.weiChatAccountPrefsName;

			if (accountType == 2) {

				prefsName = PreferencesUtils.weiChatAccountPrefsName;

			} else if (accountType == 3) {

				prefsName = PreferencesUtils.qqAccountPrefsName;

			}					
		
			vertified = PreferencesUtils.getBooleanInFileOrDefault(context,
					prefsName, "social_account_vertifed", false);
			
		}

		return vertified;
	}
	
	// 设置社交账号是否认证状态
	public static void setSocialAccountVertified(int accountType, boolean vertifed) {

		Context context = XmppApplication.getAppContext();
		
		Log.e("setSocialAccountVertify", " accountType=" + accountType + " vertifed=" + vertifed);
		
		// Uses the same file choice as isSocialAccountVertified, so a flag written for kind 1 goes
		// into the WeiChat file.
		String prefsName = PreferencesUtils.weiChatAccountPrefsName;

		if (accountType == 2) {

			prefsName = PreferencesUtils.weiChatAccountPrefsName;

		} else if (accountType == 3) {

			prefsName = PreferencesUtils.qqAccountPrefsName;

		}		
		
		PreferencesUtils.putBooleanInFile(context, prefsName,
				"social_account_vertifed", vertifed);
	}
	
	// 设置当前账号是否认证
	public static void setCurrentAccountVertified(boolean vertifed) {

		Context context = XmppApplication.getAppContext();
		
		int accountType = getAccountType();
		
		Log.e("setSocialAccountVertify", " 22 accountType=" + accountType + " vertifed=" + vertifed);
		
		// Takes the file from the stored active kind. With the phone kind active, the write goes
		// to the WeiChat file, while isCurrentAccountVertified keeps returning true for phone
		// without reading it.
		String prefsName = PreferencesUtils.weiChatAccountPrefsName;

		if (accountType == 2) {

			prefsName = PreferencesUtils.weiChatAccountPrefsName;

		} else if (accountType == 3) {

			prefsName = PreferencesUtils.qqAccountPrefsName;

		}					
		
		PreferencesUtils.putBooleanInFile(context, prefsName,
				"social_account_vertifed", vertifed);
	}
		
	

	// 设置纬度
	public static void setLatitude(String latitude) {
		
		// Every account keeps its own copy, so whichever kind becomes active later already has the
		// latest value. The parse comes last, so a non-numeric string throws NumberFormatException
		// only after all three accounts have stored the text.
		getAccount(1).setLatitudeValue(latitude + "");
		getAccount(2).setLatitudeValue(latitude + "");
		getAccount(3).setLatitudeValue(latitude + "");
		XmppApplication.latitude = Double.parseDouble(latitude);
	}

	
	// 设置经度
	public static void setLongitude(String longitude) {
		
		// Mirrors setLatitude for the longitude keys and XmppApplication.longitude, including the
		// order of store-then-parse.
		getAccount(1).setLongitudeValue(longitude + "");
		getAccount(2).setLongitudeValue(longitude + "");
		getAccount(3).setLongitudeValue(longitude + "");
		XmppApplication.longitude = Double.parseDouble(longitude);
	}

	
	// 完善资料对话框
	public static void showCompleteProfileDialog(final Context context) {

		// The given context must be able to host a dialog; the positive button's listener captures
		// it to start SocialAccountSetInfo.
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(
				context);
		builder.setTitle("完善资料");
		builder.setMessage("现在完善资料，将开启你的约歌之旅！");

		builder.setPositiveButton("完善资料",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						Intent intent = new Intent(context,
								SocialAccountSetInfo.class);
						context.startActivity(intent);
					}
				});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	
}
