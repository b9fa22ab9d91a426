/*
 * Keeps one account's profile, login and meet data in a single preferences file named by
 * PreferencesUtils.qqAccountPrefsName. Server data arrives through setUserInfo2 and setMeetInfo,
 * which only fill the inherited fields. saveUserInfo and saveMeetInfo then copy those fields to
 * the file, while each individual setter updates its field and writes its key at once. Every
 * getter reads its key from the file and falls back to the in-memory field only when the key is
 * absent, so stored values outlive the process and win over fields that were never saved. Numeric
 * values are stored and returned as decimal strings.
 */
package com.torlero.account;

import android.content.Context;
import android.util.Log;

import com.welvelix.service.XmppApplication;
import com.torlero.util.PreferencesUtils;
import com.torlero.xmpp.util.JsonUtil;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every persisted value lives under the same preferences file name, so any two instances read and
 * overwrite the same keys and see each other's writes through the getters.
 */
public class QQAccount extends UserAccount {

	/**
	 * Used for every preferences read and write; it is captured once at construction and never
	 * replaced.
	 */
	private Context context = null;
	/**
	 * Created lazily by getInstance; the constructor stays public, so this is not the only
	 * instance that can exist.
	 */
	private static QQAccount instance = null;
	private static final String TAG = "QQAccount";

	public QQAccount(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Double-checked locking: the outer null test skips the lock once the instance exists, and the
	 * inner test stops two threads that both saw null from each building an instance. The
	 * application context is fetched on every call, but only the call that constructs uses it.
	 */
	public static QQAccount getInstance() {
		Context context = XmppApplication.getAppContext();
		if (instance == null) {
			synchronized (QQAccount.class) {
				if (instance == null) {
					instance = new QQAccount(context);
				}
			}
		}
		return instance;
	}

	@Override
	public void setUserInfoFromMap(Map<String, Object> rawUserInfo) {
		// Collects every entry, recognised or not, as key=value lines ending in CRLF for the log
		// below; e.g. {city=X, uid=5} yields the lines city=X and uid=5, while only setCity runs.
		StringBuilder sb = new StringBuilder();
		String key, value;
		for (Iterator<String> iterator = rawUserInfo.keySet().iterator(); iterator
				.hasNext();) {
			key = iterator.next();
			// Every value must be non-null because toString() is called on it; values of any type
			// are flattened to their string form before they reach the setters.
			value = rawUserInfo.get(key).toString();
			// Only these five keys are recognised. Each goes through the overriding setter, which
			// also writes to the file immediately, so no saveUserInfo call is needed for them; any
			// other key is only logged.
			if ("province".equals(key)) {
				setProvince(value);
			} else if ("gender".equals(key)) {
				setGender(value);
			} else if ("screen_name".equals(key)) {
				setScreenName(value);
			} else if ("profile_image_url".equals(key)) {
				setProfileImageUrl(value);
			} else if ("city".equals(key)) {
				setCity(value);
			}
			sb.append(key + "=" + rawUserInfo.get(key).toString() + "\r\n");
		}
		Log.e("this", sb.toString());
	}

	@Override
	public void setUserInfo2(JSONObject userInfo) {
		// Fills fields only; nothing reaches the file until saveUserInfo runs, which
		// UserAccount.setUserInfo calls right after this. If a JsonUtil read throws, the fields
		// assigned before it keep their new values and the rest keep their old ones, because the
		// assignments run in this order and the catch only logs.
		try {
			userToken = JsonUtil.getString(userInfo, "user_token");
			// The id is read as an int and turned into a string, e.g. 1024 becomes "1024", to
			// match the String field and the stored user_id key.
			userId = "" + JsonUtil.getInt(userInfo, "user_id");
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
			Log.e("setUserInfo", "setUserInfo() : " + e);
		}
	}

	@Override
	public void saveUserInfo() {
		// Writes each field parsed by setUserInfo2 under its own key. Numeric fields are written
		// as decimal strings, so an int that was never set is stored as "0".
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "user_token", userToken);
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "user_id", userId + "");
		// meet_id is written here too, from whatever meetId holds at that moment (0 if neither
		// setMeetInfo nor setMeetId has set it). Calling this after setMeetInfo keeps the new meet
		// id, while calling it first writes the older value.
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "meet_id", meetId + "");
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "latest_time", latestTime
						+ "");
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "user_nickname",
				userNickname);
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "user_sex", userSex + "");
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "user_age", userAge + "");
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "avatars_url", avatarsUrl);
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "avatars_url_b",
				avatarsUrlB);
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "user_signature",
				userSignature);
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "user_birthday",
				userBirthday);
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "user_status", userStatus
						+ "");
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "skill_type", skillType
						+ "");
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "skill_status",
				skillStatus + "");
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "user_district",
				userDistrict);
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "user_city", userCity);
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "user_province",
				userProvince);
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "user_country",
				userCountry);
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "user_continent",
				userContinent);
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "user_street", userStreet);
	}
	
	@Override
	public void setMeetInfo(JSONObject meetInfo) {
		try {
			// Like setUserInfo2, this only fills fields; saveMeetInfo must follow to persist them.
			// The timestamp key is the camelCase currentTime, unlike its snake_case neighbours,
			// and getCurrentTime reads that same spelling.
			meetId = JsonUtil.getInt(meetInfo, "meet_id");
			meetTime = JsonUtil.getString(meetInfo, "meet_time");
			currentTime = JsonUtil.getLong(meetInfo, "currentTime");
		} catch (JSONException e) {
			Log.e("setUserInfo", "setUserInfo() : " + e);
		}
	}
	
	@Override
	public void saveMeetInfo() {
		// meet_id shares its key with saveUserInfo and setMeetId, so whichever of them writes last
		// decides the stored value.
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "meet_id", meetId + "");
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "meet_time", meetTime);
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "currentTime", currentTime
						+ "");
	}

	@Override
	public String getGender() {
		// Pattern for every getter below: the stored value wins, and the field serves only as the
		// default when the key was never written. E.g. after setGender("m") in an earlier run, a
		// fresh instance with a null field still returns "m".
		return PreferencesUtils.getStringInFileOrDefault(context,
				PreferencesUtils.qqAccountPrefsName, "gender", gender);
	}

	@Override
	public void setGender(String gender) {
		// Field first, then file, so this instance's fallback and the stored value agree once the
		// setter returns.
		this.gender = gender;
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "gender", gender);
	}

	@Override
	public String getScreenName() {
		return PreferencesUtils.getStringInFileOrDefault(context,
				PreferencesUtils.qqAccountPrefsName, "screen_name", screenName);
	}

	@Override
	public void setScreenName(String screenName) {
		this.screenName = screenName;
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "screen_name", screenName);
	}

	@Override
	public String getProfileImageUrl() {
		return PreferencesUtils.getStringInFileOrDefault(context,
				PreferencesUtils.qqAccountPrefsName, "profile_image_url",
				profileImageUrl);
	}

	@Override
	public void setProfileImageUrl(String profileImageUrl) {
		this.profileImageUrl = profileImageUrl;
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "profile_image_url",
				profileImageUrl);
	}

	/**
	 * Reserved slots: these setters discard their argument and the getters below return null,
	 * matching the base class, so nothing is stored for them.
	 */
	@Override
	public void setExtraD(String extraD) {
	}

	@Override
	public void setExtraE(String extraE) {
	}

	@Override
	public void setExtraF(String extraF) {
	}

	@Override
	public void setExtraG(String extraG) {
	}

	@Override
	public void setExtraH(String extraH) {
	}

	@Override
	public String getExtraG() {
		return null;
	}

	@Override
	public String getExtraH() {
		return null;
	}

	@Override
	public String getExtraI() {
		return null;
	}

	@Override
	public String getExtraJ() {
		return null;
	}

	@Override
	public String getExtraK() {
		return null;
	}

	@Override
	public String getProvince() {
		return PreferencesUtils.getStringInFileOrDefault(context,
				PreferencesUtils.qqAccountPrefsName, "province", province);
	}

	@Override
	public void setProvince(String province) {
		this.province = province;
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "province", province);
	}

	@Override
	public String getOpenId() {
		// Nothing in setUserInfo2 or saveUserInfo touches openid; it is stored only through
		// setOpenId.
		return PreferencesUtils.getStringInFileOrDefault(context,
				PreferencesUtils.qqAccountPrefsName, "openid", openid);
	}

	@Override
	public void setOpenId(String openid) {
		this.openid = openid;
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "openid", openid);
	}

	@Override
	public String getCity() {
		return PreferencesUtils.getStringInFileOrDefault(context,
				PreferencesUtils.qqAccountPrefsName, "city", city);
	}

	@Override
	public void setCity(String city) {
		this.city = city;
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "city", city);
	}

	@Override
	public String getUserId() {
		// Reads the key that setUserId in both its forms and saveUserInfo write.
		return PreferencesUtils.getStringInFileOrDefault(context,
				PreferencesUtils.qqAccountPrefsName, "user_id", userId);
	}

	@Override
	public void setUserId(String userId) {
		this.userId = userId;
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "user_id", userId);
	}

	@Override
	public String getUserPassword() {
		return PreferencesUtils.getStringInFileOrDefault(context,
				PreferencesUtils.qqAccountPrefsName, "user_password",
				userPassword);
	}

	@Override
	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "user_password",
				userPassword);
	}

	@Override
	public String getUserToken() {
		return PreferencesUtils.getStringInFileOrDefault(context,
				PreferencesUtils.qqAccountPrefsName, "user_token", userToken);
	}

	@Override
	public void setUserToken(String userToken) {
		this.userToken = userToken;
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "user_token", userToken);
	}

	@Override
	public String getSavedUserId() {
		// Reads the same user_id key with the same fallback as getUserId, so the two always return
		// the same value.
		return PreferencesUtils.getStringInFileOrDefault(context,
				PreferencesUtils.qqAccountPrefsName, "user_id", userId);
	}

	@Override
	public void setUserId(int userId) {
		// Shares the user_id key with setUserId(String); e.g. setUserId(7) stores "7", which
		// getUserId then returns.
		this.userId = userId + "";
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "user_id", userId + "");
	}

	@Override
	public String getLatestTime() {
		// The long field is turned into its decimal string only to serve as the default, because
		// the stored value is already a string.
		return PreferencesUtils.getStringInFileOrDefault(context,
				PreferencesUtils.qqAccountPrefsName, "latest_time", latestTime
						+ "");
	}

	@Override
	public void setLatestTime(long latestTime) {
		this.latestTime = latestTime;
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "latest_time", latestTime
						+ "");
	}

	@Override
	public String getUserNickname() {
		return PreferencesUtils.getStringInFileOrDefault(context,
				PreferencesUtils.qqAccountPrefsName, "user_nickname",
				userNickname);
	}

	@Override
	public void setUserNickname(String userNickname) {
		this.userNickname = userNickname;
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "user_nickname",
				userNickname);
	}

	@Override
	public String getUserSex() {
		// Int fields come back as strings; with nothing stored and the field never set, this
		// returns "0".
		return PreferencesUtils.getStringInFileOrDefault(context,
				PreferencesUtils.qqAccountPrefsName, "user_sex", userSex + "");
	}

	@Override
	public void setUserSex(int userSex) {
		this.userSex = userSex;
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "user_sex", userSex + "");
	}

	@Override
	public String getUserAge() {
		return PreferencesUtils.getStringInFileOrDefault(context,
				PreferencesUtils.qqAccountPrefsName, "user_age", userAge + "");
	}

	@Override
	public void setUserAge(int userAge) {
		this.userAge = userAge;
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "user_age", userAge + "");
	}

	@Override
	public String getAvatarsUrl() {
		return PreferencesUtils.getStringInFileOrDefault(context,
				PreferencesUtils.qqAccountPrefsName, "avatars_url", avatarsUrl);
	}

	@Override
	public void setAvatarsUrl(String avatarsUrl) {
		this.avatarsUrl = avatarsUrl;
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "avatars_url", avatarsUrl);
	}

	@Override
	public String getAvatarsUrlB() {
		return PreferencesUtils.getStringInFileOrDefault(context,
				PreferencesUtils.qqAccountPrefsName, "avatars_url_b",
				avatarsUrlB);
	}

	@Override
	public void setAvatarsUrlB(String avatarsUrlB) {
		this.avatarsUrlB = avatarsUrlB;
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "avatars_url_b",
				avatarsUrlB);
	}

	@Override
	public String getUserSignature() {
		return PreferencesUtils.getStringInFileOrDefault(context,
				PreferencesUtils.qqAccountPrefsName, "user_signature",
				userSignature);
	}

	@Override
	public void setUserSignature(String userSignature) {
		this.userSignature = userSignature;
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "user_signature",
				userSignature);
	}

	@Override
	public String getUserBirthday() {
		return PreferencesUtils.getStringInFileOrDefault(context,
				PreferencesUtils.qqAccountPrefsName, "user_birthday",
				userBirthday);
	}

	@Override
	public void setUserBirthday(String userBirthday) {
		this.userBirthday = userBirthday;
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "user_birthday",
				userBirthday);
	}

	@Override
	public String getUserStatus() {
		return PreferencesUtils.getStringInFileOrDefault(context,
				PreferencesUtils.qqAccountPrefsName, "user_status", userStatus
						+ "");
	}

	@Override
	public void setUserStatus(int userStatus) {
		this.userStatus = userStatus;
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "user_status", userStatus
						+ "");
	}

	@Override
	public String getSkillType() {
		return PreferencesUtils.getStringInFileOrDefault(context,
				PreferencesUtils.qqAccountPrefsName, "skill_type", skillType
						+ "");
	}

	@Override
	public void setSkillType(int skillType) {
		this.skillType = skillType;
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "skill_type", skillType
						+ "");
	}

	@Override
	public String getSkillStatus() {
		return PreferencesUtils.getStringInFileOrDefault(context,
				PreferencesUtils.qqAccountPrefsName, "skill_status",
				skillStatus + "");
	}

	@Override
	public void setSkillStatus(int skillStatus) {
		this.skillStatus = skillStatus;
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "skill_status",
				skillStatus + "");
	}

	@Override
	public String getUserDistrict() {
		return PreferencesUtils.getStringInFileOrDefault(context,
				PreferencesUtils.qqAccountPrefsName, "user_district",
				userDistrict);
	}

	@Override
	public void setUserDistrict(String userDistrict) {
		this.userDistrict = userDistrict;
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "user_district",
				userDistrict);
	}

	@Override
	public String getUserCity() {
		return PreferencesUtils.getStringInFileOrDefault(context,
				PreferencesUtils.qqAccountPrefsName, "user_city", userCity);
	}

	@Override
	public void setUserCity(String userCity) {
		this.userCity = userCity;
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "user_city", userCity);
	}

	@Override
	public String getUserProvince() {
		return PreferencesUtils.getStringInFileOrDefault(context,
				PreferencesUtils.qqAccountPrefsName, "user_province",
				userProvince);
	}

	@Override
	public void setUserProvince(String userProvince) {
		this.userProvince = userProvince;
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "user_province",
				userProvince);
	}

	@Override
	public String getUserCountry() {
		return PreferencesUtils.getStringInFileOrDefault(context,
				PreferencesUtils.qqAccountPrefsName, "user_country",
				userCountry);
	}

	@Override
	public void setUserCountry(String userCountry) {
		this.userCountry = userCountry;
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "user_country",
				userCountry);
	}

	@Override
	public String getUserContinent() {
		return PreferencesUtils.getStringInFileOrDefault(context,
				PreferencesUtils.qqAccountPrefsName, "user_continent",
				userContinent);
	}

	@Override
	public void setUserContinent(String userContinent) {
		this.userContinent = userContinent;
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "user_continent",
				userContinent);
	}

	@Override
	public String getUserStreet() {
		return PreferencesUtils.getStringInFileOrDefault(context,
				PreferencesUtils.qqAccountPrefsName, "user_street", userStreet);
	}

	@Override
	public void setUserStreet(String userStreet) {
		this.userStreet = userStreet;
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "user_street", userStreet);
	}

	@Override
	public String getPassword() {
		// Uses the key password, separate from user_password, so setPassword and setUserPassword
		// keep two independent values.
		return PreferencesUtils.getStringInFileOrDefault(context,
				PreferencesUtils.qqAccountPrefsName, "password", password);
	}

	@Override
	public void setPassword(String password) {
		this.password = password;
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "password", password);
	}

	@Override
	public String getPhoneNumber() {
		// UserAccount.setUsername also stores here, through setPhoneNumber.
		return PreferencesUtils.getStringInFileOrDefault(context,
				PreferencesUtils.qqAccountPrefsName, "phoneNumber", phoneNumber);
	}

	@Override
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "phoneNumber", phoneNumber);
	}

	@Override
	public String getLatitude() {
		// The key mLatitude is shared with setLatitudeValue; getter and setter must use the
		// identical string, or values saved earlier can no longer be found.
		return PreferencesUtils.getStringInFileOrDefault(context,
				PreferencesUtils.qqAccountPrefsName, "mLatitude", latitude);
	}

	@Override
	public void setLatitudeValue(String latitude) {
		this.latitude = latitude;
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "mLatitude", latitude);
	}

	@Override
	public String getLongitude() {
		// The key mLongtitude must match setLongitudeValue exactly, spelling included, or values
		// saved earlier can no longer be found.
		return PreferencesUtils.getStringInFileOrDefault(context,
				PreferencesUtils.qqAccountPrefsName, "mLongtitude", longitude);
	}

	@Override
	public void setLongitudeValue(String longitude) {
		this.longitude = longitude;
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "mLongtitude", longitude);
	}

	@Override
	public boolean isRegistered() {
		// Stored as a real boolean under registed rather than as a string, so it must be read with
		// the boolean accessor.
		return PreferencesUtils.getBooleanInFileOrDefault(context,
				PreferencesUtils.qqAccountPrefsName, "registed", registered);
	}

	@Override
	public void setRegistered(boolean registered) {
		this.registered = registered;
		PreferencesUtils.putBooleanInFile(context,
				PreferencesUtils.qqAccountPrefsName, "registed", registered);
	}

	@Override
	public String getMeetId() {
		// Returns the meet id from whichever of saveUserInfo, saveMeetInfo or setMeetId wrote
		// last.
		return PreferencesUtils.getStringInFileOrDefault(context,
				PreferencesUtils.qqAccountPrefsName, "meet_id", meetId + "");
	}

	@Override
	public void setMeetId(int meetId) {
		this.meetId = meetId;
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "meet_id", meetId + "");
	}

	@Override
	public String getMeetTime() {
		return PreferencesUtils.getStringInFileOrDefault(context,
				PreferencesUtils.qqAccountPrefsName, "meet_time", meetTime);
	}

	@Override
	public void setMeetTime(String meetTime) {
		this.meetTime = meetTime;
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "meet_time", meetTime);
	}

	@Override
	public String getQqAccessToken() {
		// Overrides the base version, which always returns null.
		return PreferencesUtils.getStringInFileOrDefault(context,
				PreferencesUtils.qqAccountPrefsName, "access_token", accessToken);
	}

	public void setQqAccessToken(String accessToken) {
		this.accessToken = accessToken;
		PreferencesUtils.putStringInFile(context,
				PreferencesUtils.qqAccountPrefsName, "access_token", accessToken);
	}

	@Override
	public String getCurrentTime() {
		// The stored value comes from saveMeetInfo, which writes the currentTime key that
		// setMeetInfo filled.
		return PreferencesUtils.getStringInFileOrDefault(context,
				PreferencesUtils.qqAccountPrefsName, "currentTime", currentTime
						+ "");
	}

	@Override
	public void setCurrentTime(long currentTime) {
	}

}
