/*
 * Implements UserAccount for the WeiChat login and keeps every profile field in the dedicated
 * WeiChat preference file, so values survive restarts. Each setter updates the inherited field and
 * writes it to the file straight away. Each getter reads the file and uses the in-memory field
 * only when the key is missing, so stored values take precedence over memory. setUserInfo2 and
 * setMeetInfo only assign fields; saveUserInfo and saveMeetInfo must be called afterwards to
 * persist them. One lazily created instance, built with the application context, is shared through
 * getInstance.
 */
package com.torlero.account;

import static com.torlero.account.UserAccountInfo.KEY_AVATARS_URL;
import static com.torlero.account.UserAccountInfo.KEY_AVATARS_URL_B;
import static com.torlero.account.UserAccountInfo.KEY_CITY;
import static com.torlero.account.UserAccountInfo.KEY_COUNTRY;
import static com.torlero.account.UserAccountInfo.KEY_CURRENT_TIME;
import static com.torlero.account.UserAccountInfo.KEY_HEAD_IMG_URL;
import static com.torlero.account.UserAccountInfo.KEY_LATEST_TIME;
import static com.torlero.account.UserAccountInfo.KEY_LATITUDE;
import static com.torlero.account.UserAccountInfo.KEY_LONGITUDE;
import static com.torlero.account.UserAccountInfo.KEY_MEET_ID;
import static com.torlero.account.UserAccountInfo.KEY_MEET_TIME;
import static com.torlero.account.UserAccountInfo.KEY_NICKNAME;
import static com.torlero.account.UserAccountInfo.KEY_OPEN_ID;
import static com.torlero.account.UserAccountInfo.KEY_PASSWORD;
import static com.torlero.account.UserAccountInfo.KEY_PHONE_NUMBER;
import static com.torlero.account.UserAccountInfo.KEY_PROVINCE;
import static com.torlero.account.UserAccountInfo.KEY_REGISTED;
import static com.torlero.account.UserAccountInfo.KEY_SEX;
import static com.torlero.account.UserAccountInfo.KEY_SKILL_STATUS;
import static com.torlero.account.UserAccountInfo.KEY_SKILL_TYPE;
import static com.torlero.account.UserAccountInfo.KEY_UNION_ID;
import static com.torlero.account.UserAccountInfo.KEY_USER_AGE;
import static com.torlero.account.UserAccountInfo.KEY_USER_BIRTHDAY;
import static com.torlero.account.UserAccountInfo.KEY_USER_CITY;
import static com.torlero.account.UserAccountInfo.KEY_USER_CONTINENT;
import static com.torlero.account.UserAccountInfo.KEY_USER_COUNTRY;
import static com.torlero.account.UserAccountInfo.KEY_USER_DISTRICT;
import static com.torlero.account.UserAccountInfo.KEY_USER_ID;
import static com.torlero.account.UserAccountInfo.KEY_USER_ID_ALT;
import static com.torlero.account.UserAccountInfo.KEY_USER_NICKNAME;
import static com.torlero.account.UserAccountInfo.KEY_USER_PASSWORD;
import static com.torlero.account.UserAccountInfo.KEY_USER_PROVINCE;
import static com.torlero.account.UserAccountInfo.KEY_USER_SEX;
import static com.torlero.account.UserAccountInfo.KEY_USER_SIGNATURE;
import static com.torlero.account.UserAccountInfo.KEY_USER_STATUS;
import static com.torlero.account.UserAccountInfo.KEY_USER_STREET;
import static com.torlero.account.UserAccountInfo.KEY_USER_TOKEN;

import android.content.Context;
import android.util.Log;

import com.welvelix.service.XmppApplication;
import com.torlero.util.PreferencesUtils;
import com.torlero.xmpp.util.JsonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiChatAccount extends UserAccount {

	private final static String TAG = "WeiChatAccount";
		
	/**
	 * Shared instance, assigned only inside getInstance on first use.
	 */
	private static WeiChatAccount instance = null;
	
	
	/**
	 * Used for every preference read and write; getInstance supplies the application context.
	 */
	private Context context = null;
	
	/**
	 * The constructor is public, so further instances can be built. Any such instance reads and
	 * writes the same fixed WeiChat file as the singleton.
	 */
	public WeiChatAccount(Context context) {
		super(context);
		
		this.context = context;
	}

	public static WeiChatAccount getInstance() {

		// Fetched on every call, but only used when the instance is first created.
		Context context = XmppApplication.getAppContext();

		// Checked once without the lock and again inside it, so concurrent first callers create
		// only one account; later calls never enter the lock.
		if (instance == null) {

			synchronized (WeiChatAccount.class) {

				if (instance == null) {
					instance = new WeiChatAccount(context);
				}
			}
		}
		
		return instance;
	}

	// 保存微信获取到的用户信息
	@Override
	public void setUserInfoFromMap(Map<String, Object> userInfoMap) {
		
		// Recognised keys go through their setters, so each value is persisted immediately.
		// Unknown keys are ignored but still logged. A null value throws NullPointerException at
		// toString and stops the loop, leaving the entries already handled stored.
		StringBuilder s = new StringBuilder();

		for (Map.Entry<String, Object> entry : userInfoMap.entrySet()) {

			String key = entry.getKey();

			String entryValue = entry.getValue().toString();

			// Keys are matched exactly with equals; a key missing from the map leaves its
			// previously stored value untouched.
			if (KEY_SEX.equals(key)) {

				setSex(entryValue);
			} else if (KEY_NICKNAME.equals(key)) {

				setNickname(entryValue);
			} else if (KEY_UNION_ID.equals(key)) {

				setUnionId(entryValue);
			} else if (KEY_PROVINCE.equals(key)) {

				setProvince(entryValue);
			} else if (KEY_OPEN_ID.equals(key)) {

				setOpenId(entryValue);
			} else if (KEY_HEAD_IMG_URL.equals(key)) {

				setHeadImgUrl(entryValue);
			} else if (KEY_COUNTRY.equals(key)) {

				setCountry(entryValue);
			} else if (KEY_CITY.equals(key)) {

				setCity(entryValue);
			}

			// Collects every entry, recognised or not, as key=value lines for the single log call
			// after the loop.
			s.append(key + "=" + entry.getValue().toString() + "\r\n");
		}

		Log.e("WeiChatAccountUtils", s.toString());
	}
	
	
	@Override
	public void setUserInfo2(JSONObject jsonObject) {
		
		// Fills inherited fields from the server JSON without writing anything; saveUserInfo must
		// follow to persist them.
		try {

			userToken = JsonUtil.getString(jsonObject, "user_token");	
			// The id arrives as an int and is kept as its decimal text, so 1024 becomes "1024".
			userId = JsonUtil.getInt(jsonObject, "user_id") + "";
			latestTime = JsonUtil.getLong(jsonObject, "latest_time");
			userNickname = JsonUtil.getString(jsonObject, "user_nickname"); 
			userSex = JsonUtil.getInt(jsonObject, "user_sex");
			userAge = JsonUtil.getInt(jsonObject, "user_age");
			avatarsUrl = JsonUtil.getString(jsonObject, "avatars_url");
			avatarsUrlB = JsonUtil.getString(jsonObject, "avatars_url_b");
			userSignature = JsonUtil.getString(jsonObject, "user_signature"); 
			userBirthday = JsonUtil.getString(jsonObject, "user_birthday");
			userStatus = JsonUtil.getInt(jsonObject, "user_status");
			skillType = JsonUtil.getInt(jsonObject, "skill_type");
			skillStatus = JsonUtil.getInt(jsonObject, "skill_status");
			userDistrict = JsonUtil.getString(jsonObject, "user_district");
			userCity = JsonUtil.getString(jsonObject, "user_city");
			userProvince = JsonUtil.getString(jsonObject, "user_province");
			userCountry = JsonUtil.getString(jsonObject, "user_country");
			userContinent = JsonUtil.getString(jsonObject, "user_continent");
			userStreet = JsonUtil.getString(jsonObject, "user_street");
			
		} catch (JSONException e) {

			// After a JSONException, the assignments made before the failing key stay applied and
			// the later fields keep their old values, so the object can hold a mix of new and old
			// data.
			Log.e("setUserInfo", "setUserInfo() : " + e);
		}
		
	}
	

	@Override
	public void saveUserInfo() {
		
		// Writes the fields that setUserInfo2 fills, plus meetId, as strings. Numbers are
		// converted with + "", so a userSex of 1 is stored as "1", and the getters return these
		// strings.
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_USER_TOKEN, userToken);
		
		// KEY_USER_ID_ALT has the same string as KEY_USER_ID, so getUserId, getSavedUserId and
		// UserAccountInfo.isLoggedIn all see this value.
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_USER_ID_ALT, userId + "");
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_MEET_ID, meetId + "");
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_LATEST_TIME, latestTime + "");
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_USER_NICKNAME, userNickname);
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_USER_SEX, userSex + "");
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_USER_AGE, userAge + "");
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_AVATARS_URL, avatarsUrl);
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_AVATARS_URL_B, avatarsUrlB);
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_USER_SIGNATURE, userSignature);
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_USER_BIRTHDAY, userBirthday);
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_USER_STATUS, userStatus + "");
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_SKILL_TYPE, skillType + "");
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_SKILL_STATUS, skillStatus + "");
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_USER_DISTRICT, userDistrict);
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_USER_CITY, userCity);
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_USER_PROVINCE, userProvince);
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_USER_COUNTRY, userCountry);
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_USER_CONTINENT, userContinent);
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_USER_STREET, userStreet);
		
		
	}

	@Override
	public void setMeetInfo(JSONObject jsonObject) {
		
		try {

			// Like setUserInfo2, this only assigns; saveMeetInfo persists. A JSONException on one
			// key skips the keys after it.
			meetId = JsonUtil.getInt(jsonObject, "meet_id");	
			meetTime = JsonUtil.getString(jsonObject, "meet_time");
			currentTime = JsonUtil.getLong(jsonObject, "currentTime");
			
		} catch (JSONException e) {

			Log.e("setUserInfo", "setUserInfo() : " + e);
		}
	}

	@Override
	public void saveMeetInfo() {
		
		// Numeric meet fields are stored as text, which matches getMeetId and getCurrentTime
		// returning strings.
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_MEET_ID, meetId + "");
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_MEET_TIME, meetTime);
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_CURRENT_TIME, currentTime + "");
		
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
	public String getSex() {
		
		// Every getter reads this way: the stored string if the key exists, otherwise the current
		// field, which can be null before any setter or save has run.
		return PreferencesUtils.getStringInFileOrDefault(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_SEX, sex);
	}


	@Override
	public void setSex(String sex) {

		this.sex = sex;
		
		// Written through at once, so the value survives a restart even if saveUserInfo is never
		// called.
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_SEX, sex);
		
	}


	@Override
	public String getNickname() {
		
		// nickname comes from the social profile map under KEY_NICKNAME, while userNickname comes
		// from server JSON under KEY_USER_NICKNAME; they are separate entries.
		return PreferencesUtils.getStringInFileOrDefault(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_NICKNAME, nickname);
	}


	@Override
	public void setNickname(String nickname) {
		
		this.nickname = nickname;
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_NICKNAME, nickname);
		
	}


	@Override
	public String getUnionId() {
		
		return PreferencesUtils.getStringInFileOrDefault(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_UNION_ID, unionId);
	}


	@Override
	public void setUnionId(String unionId) {
		
		this.unionId = unionId;
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_UNION_ID, unionId);
		
	}


	@Override
	public String getHeadImgUrl() {
		
		// headImgUrl holds the social profile picture, stored apart from avatarsUrl and
		// avatarsUrlB, which come from server JSON.
		return PreferencesUtils.getStringInFileOrDefault(context, 
				PreferencesUtils.weiChatAccountPrefsName, 
				KEY_HEAD_IMG_URL, headImgUrl);
	}


	@Override
	public void setHeadImgUrl(String headImgUrl) {
		
		this.headImgUrl = headImgUrl;
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName, 
				KEY_HEAD_IMG_URL, headImgUrl);
		
	}


	@Override
	public String getCountry() {
		
		return PreferencesUtils.getStringInFileOrDefault(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_COUNTRY, country);
	}


	@Override
	public void setCountry(String country) {
		
		this.country = country;
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_COUNTRY, country);
		
	}


	@Override
	public String getProvince() {
		
		return PreferencesUtils.getStringInFileOrDefault(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_PROVINCE, province);
	}


	@Override
	public void setProvince(String province) {
		
		this.province = province;
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_PROVINCE, province);
		
	}


	@Override
	public String getOpenId() {
		
		// The inherited field is named openid, and the preference key is KEY_OPEN_ID.
		return PreferencesUtils.getStringInFileOrDefault(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_OPEN_ID, openid);
	}


	@Override
	public void setOpenId(String openId) {
		
		this.openid = openId;
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_OPEN_ID, openId);
		
	}


	@Override
	public String getCity() {
		
		return PreferencesUtils.getStringInFileOrDefault(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_CITY, city);
	}


	@Override
	public void setCity(String city) {
		
		this.city = city;
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_CITY, city);
		
	}


	@Override
	public String getUserId() {
		
		// KEY_USER_ID is the same entry that saveUserInfo and setUserId(int) write, so this
		// returns whichever was written last.
		return PreferencesUtils.getStringInFileOrDefault(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_USER_ID, userId);
	}


	@Override
	public void setUserId(String userId) {
		
		this.userId = userId;
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_USER_ID, userId);
		
	}


	@Override
	public String getUserPassword() {
		
		return PreferencesUtils.getStringInFileOrDefault(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_USER_PASSWORD, userPassword);
	}


	@Override
	public void setUserPassword(String userPassword) {
		
		this.userPassword = userPassword;
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_USER_PASSWORD, userPassword);
		
	}


	@Override
	public String getUserToken() {
		
		return PreferencesUtils.getStringInFileOrDefault(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_USER_TOKEN, userToken);
	}


	@Override
	public void setUserToken(String userToken) {
		
		this.userToken = userToken;
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_USER_TOKEN, userToken);
		
	}


	@Override
	public String getSavedUserId() {

		// Uses the same key and fallback as getUserId, so both methods return the same value.
		return PreferencesUtils.getStringInFileOrDefault(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_USER_ID_ALT, userId);

	}


	@Override
	public void setUserId(int userId) {
		
		// The int overload stores the decimal form, so 57 becomes "57", in the same entry as the
		// String overload.
		this.userId = userId + "";
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName, 
				KEY_USER_ID_ALT, userId + "");
		
	}


	@Override
	public String getLatestTime() {
		
		// With nothing saved, the fallback is the field formatted with + "", so a latestTime of 0
		// gives "0".
		return PreferencesUtils.getStringInFileOrDefault(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_LATEST_TIME, latestTime + "");
	}


	@Override
	public void setLatestTime(long latestTime) {
		
		this.latestTime = latestTime;
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_LATEST_TIME, latestTime + "");
		
	}


	@Override
	public String getUserNickname() {
		
		return PreferencesUtils.getStringInFileOrDefault(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_USER_NICKNAME, userNickname);
	}


	@Override
	public void setUserNickname(String userNickname) {
		
		this.userNickname = userNickname;
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_USER_NICKNAME, userNickname);
		
	}


	@Override
	public String getUserSex() {
		
		// The int is returned as text, so callers get strings such as "1" and must parse them for
		// arithmetic.
		return PreferencesUtils.getStringInFileOrDefault(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_USER_SEX, userSex + "");
	}


	@Override
	public void setUserSex(int userSex) {

		this.userSex = userSex;
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName, 
				KEY_USER_SEX, userSex + "");
	}


	@Override
	public String getUserAge() {
		
		return PreferencesUtils.getStringInFileOrDefault(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_USER_AGE, userAge + "");
	}


	@Override
	public void setUserAge(int userAge) {

		this.userAge = userAge;
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName, 
				KEY_USER_AGE, userAge + "");
		
	}


	@Override
	public String getAvatarsUrl() {
		
		return PreferencesUtils.getStringInFileOrDefault(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_AVATARS_URL, avatarsUrl);
	}


	@Override
	public void setAvatarsUrl(String avatarsUrl) {

		this.avatarsUrl = avatarsUrl;
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_AVATARS_URL, avatarsUrl);
		
	}


	@Override
	public String getAvatarsUrlB() {
		
		return PreferencesUtils.getStringInFileOrDefault(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_AVATARS_URL_B, avatarsUrlB);
	}


	@Override
	public void setAvatarsUrlB(String avatarsUrlB) {

		this.avatarsUrlB = avatarsUrlB;
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_AVATARS_URL_B, avatarsUrlB);
		
	}


	@Override
	public String getUserSignature() {
		
		return PreferencesUtils.getStringInFileOrDefault(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_USER_SIGNATURE, userSignature);
	}


	@Override
	public void setUserSignature(String userSignature) {

		this.userSignature = userSignature;
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_USER_SIGNATURE, userSignature);
		
	}


	@Override
	public String getUserBirthday() {
		
		return PreferencesUtils.getStringInFileOrDefault(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_USER_BIRTHDAY, userBirthday);
	}


	@Override
	public void setUserBirthday(String userBirthday) {

		this.userBirthday = userBirthday;
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_USER_BIRTHDAY, userBirthday);
		
	}


	@Override
	public String getUserStatus() {
		
		// Status, skill type and skill status all follow this pattern: int fields stored and
		// returned as decimal text.
		return PreferencesUtils.getStringInFileOrDefault(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_USER_STATUS, userStatus + "");
	}


	@Override
	public void setUserStatus(int userStatus) {

		this.userStatus = userStatus;
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName, 
				KEY_USER_STATUS, userStatus + "");
		
	}


	@Override
	public String getSkillType() {
		
		return PreferencesUtils.getStringInFileOrDefault(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_SKILL_TYPE, skillType + "");
	}


	@Override
	public void setSkillType(int skillType) {

		this.skillType = skillType;
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName, 
				KEY_SKILL_TYPE, skillType + "");
		
	}


	@Override
	public String getSkillStatus() {
		
		return PreferencesUtils.getStringInFileOrDefault(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_SKILL_STATUS, skillStatus + "");
	}


	@Override
	public void setSkillStatus(int skillStatus) {

		this.skillStatus = skillStatus;
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName, 
				KEY_SKILL_STATUS, skillStatus + "");
		
	}


	@Override
	public String getUserDistrict() {
		
		return PreferencesUtils.getStringInFileOrDefault(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_USER_DISTRICT, userDistrict);
	}


	@Override
	public void setUserDistrict(String userDistrict) {

		this.userDistrict = userDistrict;
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_USER_DISTRICT, userDistrict);
		
	}


	@Override
	public String getUserCity() {
		
		return PreferencesUtils.getStringInFileOrDefault(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_USER_CITY, userCity);
	}


	@Override
	public void setUserCity(String userCity) {

		this.userCity = userCity;
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_USER_CITY, userCity);
		
	}


	@Override
	public String getUserProvince() {
		
		return PreferencesUtils.getStringInFileOrDefault(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_USER_PROVINCE, userProvince);
	}


	@Override
	public void setUserProvince(String userProvince) {

		this.userProvince = userProvince;
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_USER_PROVINCE, userProvince);
		
	}


	@Override
	public String getUserCountry() {
		
		return PreferencesUtils.getStringInFileOrDefault(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_USER_COUNTRY, userCountry);
	}


	@Override
	public void setUserCountry(String userCountry) {

		this.userCountry = userCountry;
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_USER_COUNTRY, userCountry);
		
	}


	@Override
	public String getUserContinent() {
		
		return PreferencesUtils.getStringInFileOrDefault(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_USER_CONTINENT, userContinent);
	}


	@Override
	public void setUserContinent(String userContinent) {

		this.userContinent = userContinent;
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_USER_CONTINENT, userContinent);
		
	}


	@Override
	public String getUserStreet() {
		
		return PreferencesUtils.getStringInFileOrDefault(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_USER_STREET, userStreet);
	}


	@Override
	public void setUserStreet(String userStreet) {

		this.userStreet = userStreet;
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_USER_STREET, userStreet);
		
	}


	@Override
	public String getPassword() {
		
		// Stored in the WeiChat file like every other field here, under the shared KEY_PASSWORD
		// name.
		return PreferencesUtils.getStringInFileOrDefault(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_PASSWORD, password);
	}


	@Override
	public void setPassword(String password) {

		this.password = password;
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_PASSWORD, password);
		
	}


	@Override
	public String getPhoneNumber() {
		
		return PreferencesUtils.getStringInFileOrDefault(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_PHONE_NUMBER, phoneNumber);
	}


	@Override
	public void setPhoneNumber(String phoneNumber) {

		this.phoneNumber = phoneNumber;
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_PHONE_NUMBER, phoneNumber);
		
	}


	@Override
	public String getLatitude() {
		
		// Kept as a string here; UserAccountInfo.setLatitude keeps the parsed double separately in
		// XmppApplication.latitude.
		return PreferencesUtils.getStringInFileOrDefault(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_LATITUDE, latitude);
	}


	@Override
	public void setLatitudeValue(String latitude) {

		// Called by UserAccountInfo.setLatitude for all account kinds, so this file is updated
		// even while another kind is active.
		this.latitude = latitude;
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_LATITUDE, latitude);
		
	}


	@Override
	public String getLongitude() {
		
		return PreferencesUtils.getStringInFileOrDefault(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_LONGITUDE, longitude);
	}


	@Override
	public void setLongitudeValue(String longitude) {

		this.longitude = longitude;
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_LONGITUDE, longitude);
		
	}


	@Override
	public boolean isRegistered() {
		
		// Stored as a real boolean, not text, with the in-memory flag as the fallback when the key
		// is absent.
		return PreferencesUtils.getBooleanInFileOrDefault(context,
				PreferencesUtils.weiChatAccountPrefsName, KEY_REGISTED,
				registered);
	}


	@Override
	public void setRegistered(boolean registed) {

		this.registered = registed;
		
		PreferencesUtils.putBooleanInFile(context,
				PreferencesUtils.weiChatAccountPrefsName, KEY_REGISTED,
				registed);
		
	}


	@Override
	public String getMeetId() {
		
		// meetId is an int field, but it is returned as text; saveUserInfo, saveMeetInfo and
		// setMeetId all write the same entry.
		return PreferencesUtils.getStringInFileOrDefault(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_MEET_ID, meetId + "");
	}


	@Override
	public void setMeetId(int meetId) {

		// Unlike setMeetInfo, this writes through immediately, with no save call needed.
		this.meetId = meetId;
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName, 
				KEY_MEET_ID, meetId + "");
		
	}


	@Override
	public String getMeetTime() {
		
		return PreferencesUtils.getStringInFileOrDefault(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_MEET_TIME, meetTime);
	}


	@Override
	public void setMeetTime(String meetTime) {

		this.meetTime = meetTime;
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_MEET_TIME, meetTime);
		
	}


	@Override
	public String getWeChatAccessToken() {
		
		// Uses the literal key "access_token", which is not among the shared constants;
		// setWeChatAccessToken writes the same key.
		return PreferencesUtils.getStringInFileOrDefault(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				"access_token", accessToken);
	}


	public void setWeChatAccessToken(String accessToken) {
		
		// Updates the field and the file together, so getWeChatAccessToken sees the new token
		// after a restart.
		this.accessToken = accessToken;
		
		PreferencesUtils.putStringInFile(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				"access_token", accessToken);
		
	}


	@Override
	public String getCurrentTime() {
		
		// Reads the value that saveMeetInfo wrote, falling back to the field that setMeetInfo
		// filled.
		return PreferencesUtils.getStringInFileOrDefault(context, 
				PreferencesUtils.weiChatAccountPrefsName,  
				KEY_CURRENT_TIME, currentTime + "");
		
	}


	@Override
	public void setCurrentTime(long currentTime) {
		
	}


	
}
