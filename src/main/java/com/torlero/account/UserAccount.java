package com.torlero.account;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

abstract public class UserAccount {
	
	public UserAccount(Context context) {
	}
	
	/*
	 * QQ账号
	 */
	protected String	openid;
	protected String	gender;
	protected String	screenName;
	protected String	profileImageUrl;
	protected String	province;
	protected String	city;
	
	/*
	 * 用户相关
	 */
	protected String	userId;
	protected String	userPassword;
	protected String	userToken;
	protected long		latestTime;

	protected int		extraO;
	
	protected String	avatarsUrl;
	protected String	avatarsUrlB;
	
	protected String	password;
	protected String	phoneNumber;
	protected String	latitude;
	protected String	longitude;
	protected boolean	registered;
	protected int		userAge;
	protected int		userStatus;
	protected String	userStreet;
	protected String	userProvince;
	protected String	userCity;
	protected String	userCountry;
	protected String	userContinent;
	protected String	userDistrict;
	protected String	userBirthday;
	protected String	userSignature;
	protected int		userSex;
	protected String	userNickname;
	protected int		meetId;
	protected String	meetTime;
	protected long		currentTime;
	protected int		skillType;
	protected int		skillStatus;

	protected String	extraD;
	protected String	extraE;
	protected String	extraF;
	protected String	extraG;
	protected String	extraH;

	abstract public void setUserInfoFromMap(Map<String, Object> rawUserInfo);
	abstract public void setUserInfo2(JSONObject userInfo2);
	abstract public void saveUserInfo();
	abstract public void setMeetInfo(JSONObject meetInfo);
	abstract public void saveMeetInfo();

	abstract public void setGender(String gender);
	abstract public String getGender();
	abstract public void setScreenName(String userName);
	abstract public String getScreenName();
	abstract public void setProfileImageUrl(String photoUrl);
	abstract public String getProfileImageUrl();
	abstract public void setProvince(String province);
	abstract public String getProvince();
	abstract public void setCity(String city);
	abstract public String getCity();
	abstract public void setOpenid(String openid);
	abstract public String getOpenid();

	abstract public void setUserId(String userId);
	abstract public String getUserId();
	abstract public void setUserPassword(String userPassword);
	abstract public String getUserPassword();
	abstract public void setUserToken(String userToken);
	abstract public String getUserToken();
	abstract public void setUserId(int userId);
	abstract public String getSavedUserId();
	abstract public void setLatestTime(long latestTime);
	abstract public String getLatestTime();

	abstract public void setUserNickname(String userNickname);
	abstract public String getUserNickname();
	abstract public void setUserSex(int userSex);
	abstract public String getUserSex();
	abstract public void setUserAge(int userAge);
	abstract public String getUserAge();
	abstract public void setAvatarsUrl(String avatarsUrl);
	abstract public String getAvatarsUrl();
	abstract public void setAvatarsUrlB(String avatarsUrlB);
	abstract public String getAvatarsUrlB();
	abstract public void setUserSignature(String userSignature);
	abstract public String getUserSignature();
	abstract public void setUserBirthday(String userBirthday);
	abstract public String getUserBirthday();
	abstract public void setUserStatus(int userStatus);
	abstract public String getUserStatus();
	abstract public void setSkillType(int skillType);
	abstract public String getSkillType();
	abstract public void setSkillStatus(int skillStatus);
	abstract public String getSkillStatus();
	abstract public void setUserDistrict(String userDistrict);
	abstract public String getUserDistrict();
	abstract public void setUserCity(String userCity);
	abstract public String getUserCity();
	abstract public void setUserProvince(String userProvince);
	abstract public String getUserProvince();
	abstract public void setUserCountry(String userCountry);
	abstract public String getUserCountry();
	abstract public void setUserContinent(String userContinent);
	abstract public String getUserContinent();
	abstract public void setUserStreet(String userStreet);
	abstract public String getUserStreet();

	abstract public void setPassword(String password);
	abstract public String getPassword();
	abstract public void setPhoneNumber(String phoneNumber);
	abstract public String getPhoneNumber();
	abstract public void setLatitude(String latitude);
	abstract public String getLatitude();
	abstract public void setLongitude(String longitude);
	abstract public String getLongitude();
	abstract public void setRegistered(boolean registered);
	abstract public boolean isRegistered();

	abstract public String getExtraG();
	abstract public void setExtraD(String extraD);
	abstract public String getExtraH();
	abstract public void setExtraE(String extraE);
	abstract public String getExtraI();
	abstract public void setExtraF(String extraF);
	abstract public String getExtraJ();
	abstract public void setExtraG(String extraG);
	abstract public String getExtraK();
	abstract public void setExtraH(String extraH);

	abstract public void setMeetId(int meetId);
	abstract public String getMeetId();
	abstract public void setMeetTime(String meetTime);
	abstract public String getMeetTime();
	abstract public void setCurrentTime(long currentTime);
	abstract public String getCurrentTime();

}
