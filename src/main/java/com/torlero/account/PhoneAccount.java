/*
 * Keeps a phone user's profile, meeting data and login details, with each value held both in an
 * inherited field and in a preference entry under a fixed key. A profile arrives as a JSONObject
 * through setUserInfo2 and meeting data through setMeetInfo. Both only fill fields, so
 * saveUserInfo or saveMeetInfo must follow to write them out. Each single-value setter updates its
 * field and writes the preference at once, and each getter reads the preference, passing the field
 * as the default. One shared instance is built lazily from the application context.
 */
package com.torlero.account;

import android.content.Context;
import android.util.Log;

import com.welvelix.service.XmppApplication;
import com.torlero.util.PreferencesUtils;
import com.torlero.xmpp.util.JsonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneAccount extends UserAccount {
	
	/**
	 * Shared instance handed out by getInstance; it stays null until the first call.
	 */
	private static PhoneAccount instance = null;
	
	/**
	 * Context passed to every PreferencesUtils call; all reads and writes use the context given at
	 * construction.
	 */
	private Context context = null;

	/**
	 * The constructor is public, so instances besides the shared one can exist; each keeps its own
	 * fields but uses the same key strings for preferences.
	 */
	public PhoneAccount(Context context) {
		super(context);
		this.context = context;
	}

	private static final String TAG = "PhoneAccount";
	
	/**
	 * Builds the shared instance from XmppApplication.getAppContext() on first use. The outer null
	 * check skips locking once an instance exists. The second check inside the lock stops a thread
	 * that waited on the lock from replacing an instance another thread created meanwhile.
	 */
	public static PhoneAccount getInstance() {
		// The context is fetched on every call, though only the call that creates the instance
		// uses it.
		Context context = XmppApplication.getAppContext();
		if (instance == null) {
			synchronized (PhoneAccount.class) {
				if (instance == null) {
					instance = new PhoneAccount(context);
				}
			}
		}
		return instance;
	}

	@Override
	public void setUserInfoFromMap(Map<String, Object> userInfo) {
		
	}

	@Override
	public void setUserInfo2(JSONObject userInfo) {
		
		// Keys are read one after another, so a JSONException on one key leaves every field before
		// it updated and every field after it unchanged. For example, a failure on "user_age"
		// keeps the new token, id, time, nickname and sex but the old age and everything below it.
		try {
			userToken = JsonUtil.getString(userInfo, "user_token");
			// The id is read as a number but kept as a String, so 42 becomes "42", the same text
			// form the setters and preferences use.
			userId =  JsonUtil.getInt(userInfo, "user_id") + "";
			latestTime = JsonUtil.getLong(userInfo, "latest_time");
			userNickname = JsonUtil.getString(userInfo, "user_nickname");
			userSex = JsonUtil.getInt(userInfo, "user_sex");
			userAge = JsonUtil.getInt(userInfo, "user_age");
			avatarsUrl = JsonUtil.getString(userInfo, "avatars_url");
			avatarsUrlB = JsonUtil.getString(userInfo, "avatars_url_b");
			userSignature = JsonUtil.getString(userInfo, "user_signature");
			userBirthday = JsonUtil.getString(userInfo, "user_birthday");
			userStatus = JsonUtil.getInt(userInfo, "user_status");
			skillType = JsonUtil.getInt(userInfo, "skill_type");
			skillStatus = JsonUtil.getInt(userInfo, "skill_status");
			userDistrict = JsonUtil.getString(userInfo, "user_district");
			userCity = JsonUtil.getString(userInfo, "user_city");
			userProvince = JsonUtil.getString(userInfo, "user_province");
			userCountry = JsonUtil.getString(userInfo, "user_country");
			userContinent = JsonUtil.getString(userInfo, "user_continent");
			userStreet = JsonUtil.getString(userInfo, "user_street");
		} catch (JSONException e) {
			// The failure is only logged; the caller gets no exception and no sign that parsing
			// stopped part way.
			Log.e("setUserInfo", "setUserInfo() : " + e);
		}
	}

	@Override
	public void saveUserInfo() {
		PreferencesUtils.putString(context, "user_token", userToken);
		PreferencesUtils.putString(context, "user_id", userId + "");
		// meet_id is written here from whatever meetId holds at the time, the same key
		// saveMeetInfo and setMeetId write.
		PreferencesUtils.putString(context, "meet_id", meetId + "");
		PreferencesUtils.putString(context, "latest_time", latestTime + "");
		PreferencesUtils.putString(context, "user_nickname", userNickname);
		PreferencesUtils.putString(context, "user_sex", userSex + "");
		PreferencesUtils.putString(context, "user_age", userAge + "");
		PreferencesUtils.putString(context, "avatars_url", avatarsUrl);
		PreferencesUtils.putString(context, "avatars_url_b", avatarsUrlB);
		PreferencesUtils.putString(context, "user_signature", userSignature);
		PreferencesUtils.putString(context, "user_birthday", userBirthday);
		PreferencesUtils.putString(context, "user_status", userStatus + "");
		PreferencesUtils.putString(context, "skill_type", skillType + "");
		PreferencesUtils.putString(context, "skill_status", skillStatus + "");
		PreferencesUtils.putString(context, "user_district", userDistrict);
		PreferencesUtils.putString(context, "user_city", userCity);
		PreferencesUtils.putString(context, "user_province", userProvince);
		PreferencesUtils.putString(context, "user_country", userCountry);
		PreferencesUtils.putString(context, "user_continent", userContinent);
		PreferencesUtils.putString(context, "user_street", userStreet);
	}

	@Override
	public void setMeetInfo(JSONObject meetInfo) {
		// Fills the meet fields with the same partial-update rule as setUserInfo2: fields set
		// before a failing key keep their new values. The key "currentTime" is camel case, unlike
		// the other keys, and must be matched exactly.
		try {
			meetId =  JsonUtil.getInt(meetInfo, "meet_id");
			meetTime =  JsonUtil.getString(meetInfo, "meet_time");
			currentTime =  JsonUtil.getLong(meetInfo, "currentTime");
		} catch (JSONException e) {
			Log.e("setUserInfo", "setUserInfo() : " + e);
		}
	}

	@Override
	public void saveMeetInfo() {
		// Persists the values filled by setMeetInfo under the keys that getMeetId, getMeetTime and
		// getCurrentTime read.
		PreferencesUtils.putString(context, "meet_id", meetId + "");
		PreferencesUtils.putString(context, "meet_time", meetTime);
		PreferencesUtils.putString(context, "currentTime", currentTime + "");
	}

	@Override
	public String getReserved1() {
		return null;
	}
	
	@Override
	public void setReserved1(String reserved1) {
		
	}

	@Override
	public String getReserved2() {
		return null;
	}
	
	@Override
	public void setReserved2(String reserved2) {
		
	}

	@Override
	public String getReserved3() {
		return null;
	}
	
	@Override
	public void setReserved3(String reserved3) {
		
	}


	@Override
	public String getReserved4() {
		return null;
	}
	
	@Override
	public void setReserved4(String reserved4) {
		
	}

	@Override
	public String getReserved5() {
		return null;
	}


	@Override
	public void setReserved5(String reserved5) {
		
	}


	@Override
	public String getReserved6() {
		return null;
	}

	
	@Override
	public void setReserved6(String reserved6) {
		
	}


	@Override
	public String getReserved7() {
		return null;
	}


	@Override
	public void setReserved7(String reserved7) {
		
	}


	@Override
	public String getReserved8() {
		return null;
	}

	
	@Override
	public void setReserved8(String reserved8) {
		
	}


	@Override
	public String getReserved9() {
		return null;
	}

	
	@Override
	public void setReserved9(String reserved9) {
		
	}


	@Override
	public String getReserved10() {
		return null;
	}


	@Override
	public void setReserved10(String reserved10) {
		
	}


	@Override
	public String getReserved11() {
		return null;
	}


	@Override
	public void setReserved11(String reserved11) {
		
	}


	@Override
	public String getReserved12() {
		return null;
	}


	@Override
	public void setReserved12(String reserved12) {
		
	}


	@Override
	public String getReserved13() {
		return null;
	}


	@Override
	public void setReserved13(String reserved13) {
		
	}

	@Override
	public String getUserToken() {
		// Getters like this one read the preference first and pass the in-memory field as the
		// default value, so the result depends on what was stored, not only on the field.
		return PreferencesUtils.getStringOrDefault(context, "user_token", userToken);
	}

	@Override
	public void setUserToken(String userToken) {
		// The field and the preference are written together, so this object and the stored entry
		// hold the same value after the call.
		this.userToken = userToken;
		PreferencesUtils.putString(context, "user_token", userToken);
	}

	@Override
	public String getUserId() {
		return PreferencesUtils.getStringOrDefault(context, "user_id", userId);
	}

	@Override
	public void setUserId(String userId) {
		this.userId = userId;
		PreferencesUtils.putString(context, "user_id", userId);
	}

	@Override
	public void setUserId(int userId) {
		// Stores the int in the same text form the String overload would receive, so 7 becomes "7"
		// in both the field and the preference.
		this.userId = userId + "";
		PreferencesUtils.putString(context, "user_id", userId + "");
	}

	@Override
	public String getSavedUserId() {
		return PreferencesUtils.getStringOrDefault(context, "user_id", userId);
	}

	@Override
	public String getUserPassword() {
		return PreferencesUtils.getStringOrDefault(context, "user_password", userPassword);
	}

	@Override
	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
		PreferencesUtils.putString(context, "user_password", userPassword);
	}

	@Override
	public String getLatestTime() {
		// Numeric values come back as text; the default passed is the field in text form, so
		// latestTime 0 gives a default of "0".
		return PreferencesUtils.getStringOrDefault(context, "latest_time", latestTime + "");
	}

	@Override
	public void setLatestTime(long latestTime) {
		this.latestTime = latestTime;
		PreferencesUtils.putString(context, "latest_time", latestTime + "");
	}

	@Override
	public String getUserNickname() {
		return PreferencesUtils.getStringOrDefault(context, "user_nickname", userNickname);
	}

	@Override
	public void setUserNickname(String userNickname) {
		this.userNickname = userNickname;
		PreferencesUtils.putString(context, "user_nickname", userNickname);
	}

	@Override
	public String getUserSex() {
		// userSex is an int field but is returned as a String, for example 1 as "1"; callers
		// needing a number must parse it.
		return PreferencesUtils.getStringOrDefault(context, "user_sex", userSex + "");
	}

	@Override
	public void setUserSex(int userSex) {
		this.userSex = userSex;
		PreferencesUtils.putString(context, "user_sex", userSex + "");
	}

	@Override
	public String getUserAge() {
		return PreferencesUtils.getStringOrDefault(context, "user_age", userAge + "");
	}

	@Override
	public void setUserAge(int userAge) {
		this.userAge = userAge;
		PreferencesUtils.putString(context, "user_age", userAge + "");
	}

	@Override
	public String getAvatarsUrl() {
		return PreferencesUtils.getStringOrDefault(context, "avatars_url", avatarsUrl);
	}

	@Override
	public void setAvatarsUrl(String avatarsUrl) {
		this.avatarsUrl = avatarsUrl;
		PreferencesUtils.putString(context, "avatars_url", avatarsUrl);
	}

	@Override
	public String getAvatarsUrlB() {
		return PreferencesUtils.getStringOrDefault(context, "avatars_url_b", avatarsUrlB);
	}

	@Override
	public void setAvatarsUrlB(String avatarsUrlB) {
		this.avatarsUrlB = avatarsUrlB;
		PreferencesUtils.putString(context, "avatars_url_b", avatarsUrlB);
	}

	@Override
	public String getUserSignature() {
		return PreferencesUtils.getStringOrDefault(context, "user_signature", userSignature);
	}

	@Override
	public void setUserSignature(String userSignature) {
		this.userSignature = userSignature;
		PreferencesUtils.putString(context, "user_signature", userSignature);
	}

	@Override
	public String getUserBirthday() {
		return PreferencesUtils.getStringOrDefault(context, "user_birthday", userBirthday);
	}

	@Override
	public void setUserBirthday(String userBirthday) {
		this.userBirthday = userBirthday;
		PreferencesUtils.putString(context, "user_birthday", userBirthday);
	}

	@Override
	public String getUserStatus() {
		// Status, skill type and skill status follow the same pattern: int fields, written and
		// read as their decimal text.
		return PreferencesUtils.getStringOrDefault(context, "user_status", userStatus + "");
	}

	@Override
	public void setUserStatus(int userStatus) {
		this.userStatus = userStatus;
		PreferencesUtils.putString(context, "user_status", userStatus + "");
	}

	@Override
	public String getSkillType() {
		return PreferencesUtils.getStringOrDefault(context, "skill_type", skillType + "");
	}

	@Override
	public void setSkillType(int skillType) {
		this.skillType = skillType;
		PreferencesUtils.putString(context, "skill_type", skillType + "");
	}

	@Override
	public String getSkillStatus() {
		return PreferencesUtils.getStringOrDefault(context, "skill_status", skillStatus + "");
	}

	@Override
	public void setSkillStatus(int skillStatus) {
		this.skillStatus = skillStatus;
		PreferencesUtils.putString(context, "skill_status", skillStatus + "");
	}

	@Override
	public String getUserDistrict() {
		return PreferencesUtils.getStringOrDefault(context, "user_district", userDistrict);
	}

	@Override
	public void setUserDistrict(String userDistrict) {
		this.userDistrict = userDistrict;
		PreferencesUtils.putString(context, "user_district", userDistrict);
	}

	@Override
	public String getUserCity() {
		return PreferencesUtils.getStringOrDefault(context, "user_city", userCity);
	}

	@Override
	public void setUserCity(String userCity) {
		this.userCity = userCity;
		PreferencesUtils.putString(context, "user_city", userCity);
	}

	@Override
	public String getUserProvince() {
		return PreferencesUtils.getStringOrDefault(context, "user_province", userProvince);
	}

	@Override
	public void setUserProvince(String userProvince) {
		this.userProvince = userProvince;
		PreferencesUtils.putString(context, "user_province", userProvince);
	}

	@Override
	public String getUserCountry() {
		return PreferencesUtils.getStringOrDefault(context, "user_country", userCountry);
	}

	@Override
	public void setUserCountry(String userCountry) {
		this.userCountry = userCountry;
		PreferencesUtils.putString(context, "user_country", userCountry);
	}

	@Override
	public String getUserContinent() {
		return PreferencesUtils.getStringOrDefault(context, "user_continent", userContinent);
	}

	@Override
	public void setUserContinent(String userContinent) {
		this.userContinent = userContinent;
		PreferencesUtils.putString(context, "user_continent", userContinent);
	}

	@Override
	public String getUserStreet() {
		return PreferencesUtils.getStringOrDefault(context, "user_street", userStreet);
	}

	@Override
	public void setUserStreet(String userStreet) {
		this.userStreet = userStreet;
		PreferencesUtils.putString(context, "user_street", userStreet);		
	}

	@Override
	public String getPassword() {
		return PreferencesUtils.getStringOrDefault(context, "password", password);
	}

	@Override
	public void setPassword(String password) {
		this.password = password;
		PreferencesUtils.putString(context, "password", password);
	}

	@Override
	public String getPhoneNumber() {
		return PreferencesUtils.getStringOrDefault(context, "phoneNumber", phoneNumber);
	}

	@Override
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
		PreferencesUtils.putString(context, "phoneNumber", phoneNumber);
	}

	@Override
	public String getLatitude() {
		// Stored under "mLatitude" rather than a key matching the field, so any other code reading
		// this value must use that exact key.
		return PreferencesUtils.getStringOrDefault(context, "mLatitude", latitude);
	}

	@Override
	public void setLatitudeValue(String latitude) {
		this.latitude = latitude;
		PreferencesUtils.putString(context, "mLatitude", latitude);
	}

	@Override
	public String getLongitude() {
		// Stored under the key "mLongtitude", spelled exactly this way; readers and writers must
		// use the same spelling.
		return PreferencesUtils.getStringOrDefault(context, "mLongtitude", longitude);
	}

	@Override
	public void setLongitudeValue(String longitude) {
		this.longitude = longitude;
		PreferencesUtils.putString(context, "mLongtitude", longitude);
	}

	@Override
	public boolean isRegistered() {
		// The flag is a boolean preference under the key "registed", read with getBooleanOrDefault
		// and written with putBoolean, unlike the String entries elsewhere.
		return PreferencesUtils.getBooleanOrDefault(context, "registed", registered);
	}

	@Override
	public void setRegistered(boolean registered) {
		this.registered = registered;
		PreferencesUtils.putBoolean(context, "registed", registered);
	}

	@Override
	public String getMeetId() {
		return PreferencesUtils.getStringOrDefault(context, "meet_id", meetId + "");
	}

	@Override
	public void setMeetId(int meetId) {
		// The int id is stored as text, so getMeetId returns 12 as "12".
		this.meetId = meetId;
		PreferencesUtils.putString(context, "meet_id", meetId + "");
	}

	@Override
	public String getMeetTime() {
		// Returns the meet time text stored by setMeetTime or saveMeetInfo, with the field passed
		// as the default.
		return PreferencesUtils.getStringOrDefault(context, "meet_time", meetTime);
	}

	@Override
	public void setMeetTime(String meetTime) {
		this.meetTime = meetTime;
		PreferencesUtils.putString(context, "meet_time", meetTime);
	}

	@Override
	public void setCurrentTime(long currentTime) {
		
	}

	@Override
	public String getCurrentTime() {
		// Reads "currentTime" as written by saveMeetInfo, passing the field's text form as the
		// default, so an unset long yields a default of "0".
		return PreferencesUtils.getStringOrDefault(context, "currentTime", currentTime + "");
	}
	
}
