/*
 * Defines the account model shared by account types: protected fields for social profile data and
 * for server-side user, meet and location data, plus their accessors. The social profile accessors
 * are plain field accessors here. The user-data accessors are abstract, so each subclass chooses
 * where those values are stored, and their numeric values come back as strings. setUserInfo ties
 * the flow together: the subclass parses, the subclass persists, and then four values are copied
 * into PrefsUtil. The alias methods at the end all route through the abstract accessors, so they
 * see whatever storage the subclass uses.
 */
package com.torlero.account;

import android.content.Context;

import com.torlero.util.PrefsUtil;
import com.welvelix.service.XmppApplication;

import java.util.Map;

import org.json.JSONObject;

abstract public class UserAccount {
	
	/**
	 * The context argument is ignored here; subclasses keep their own.
	 */
	public UserAccount(Context context) {
	}
	
	/*
	 * QQ账号
	 */
	protected String	openid;
	protected String	accessToken;
	protected String	gender;
	protected String	screenName;
	protected String	profileImageUrl;
	protected String	province;
	protected String	city;
	
	/*
	 * 微信账号
	 */
	protected String	sex;
	protected String	nickname;
	protected String	unionId;
	protected String	headImgUrl;
	protected String	country;
	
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
	protected int		meetStatus;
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

	// 社交账号资料
	public void setGender(String gender) { this.gender = gender; }
	/**
	 * These social profile accessors only touch fields in this class. A subclass can override them
	 * to add persistence, as QQAccount does for gender, screen name, profile image, province, city
	 * and openid.
	 */
	public String getGender() { return gender; }
	public void setScreenName(String userName) { this.screenName = userName; }
	public String getScreenName() { return screenName; }
	public void setProfileImageUrl(String photoUrl) { this.profileImageUrl = photoUrl; }
	public String getProfileImageUrl() { return profileImageUrl; }
	public void setProvince(String province) { this.province = province; }
	public String getProvince() { return province; }
	public void setCity(String city) { this.city = city; }
	public String getCity() { return city; }
	public void setOpenId(String openid) { this.openid = openid; }
	public String getOpenId() { return openid; }
	public void setSex(String sex) { this.sex = sex; }
	public String getSex() { return sex; }
	public void setNickname(String nickname) { this.nickname = nickname; }
	public String getNickname() { return nickname; }
	public void setUnionId(String unionId) { this.unionId = unionId; }
	public String getUnionId() { return unionId; }
	public void setHeadImgUrl(String headImgUrl) { this.headImgUrl = headImgUrl; }
	public String getHeadImgUrl() { return headImgUrl; }
	public void setCountry(String country) { this.country = country; }
	public String getCountry() { return country; }
	// 社交登录的 access token
	public String getWeChatAccessToken() { return null; }
	/**
	 * Both token getters return null in this class; a subclass has to override one to supply a
	 * stored token.
	 */
	public String getQqAccessToken() { return null; }

	/**
	 * Contract for user data: getters return strings even for int and long values, and the String
	 * and int forms of setUserId must feed the same stored id.
	 */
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
	abstract public void setLatitudeValue(String latitude);
	abstract public String getLatitude();
	abstract public void setLongitudeValue(String longitude);
	abstract public String getLongitude();
	abstract public void setRegistered(boolean registered);
	abstract public boolean isRegistered();

	// 保留字段
	public String getExtraG() { return null; }
	/**
	 * The reserved accessors store nothing: every getter returns null and every setter ignores its
	 * argument unless a subclass overrides it.
	 */
	public void setExtraD(String extraD) { }
	public String getExtraH() { return null; }
	public void setExtraE(String extraE) { }
	public String getExtraI() { return null; }
	public void setExtraF(String extraF) { }
	public String getExtraJ() { return null; }
	public void setExtraG(String extraG) { }
	public String getExtraK() { return null; }
	public void setExtraH(String extraH) { }
	public String getReserved1() { return null; }
	public void setReserved1(String reserved1) { }
	public String getReserved2() { return null; }
	public void setReserved2(String reserved2) { }
	public String getReserved3() { return null; }
	public void setReserved3(String reserved3) { }
	public String getReserved4() { return null; }
	public void setReserved4(String reserved4) { }
	public String getReserved5() { return null; }
	public void setReserved5(String reserved5) { }
	public String getReserved6() { return null; }
	public void setReserved6(String reserved6) { }
	public String getReserved7() { return null; }
	public void setReserved7(String reserved7) { }
	public String getReserved8() { return null; }
	public void setReserved8(String reserved8) { }
	public String getReserved9() { return null; }
	public void setReserved9(String reserved9) { }
	public String getReserved10() { return null; }
	public void setReserved10(String reserved10) { }
	public String getReserved11() { return null; }
	public void setReserved11(String reserved11) { }
	public String getReserved12() { return null; }
	public void setReserved12(String reserved12) { }
	public String getReserved13() { return null; }
	public void setReserved13(String reserved13) { }

	/**
	 * Subclasses persist these meet values; setMeetInfo and saveMeetInfo above fill and store the
	 * same values in bulk.
	 */
	abstract public void setMeetId(int meetId);
	abstract public String getMeetId();
	abstract public void setMeetTime(String meetTime);
	abstract public String getMeetTime();
	abstract public void setCurrentTime(long currentTime);
	abstract public String getCurrentTime();

	// 设置并保存服务器返回的用户资料
	public void setUserInfo(JSONObject userInfo) {
		// Order matters: setUserInfo2 fills the fields, saveUserInfo persists them, and only then
		// are the four values read back through the getters, which in QQAccount read the file just
		// written. QQAccount catches parse failures inside setUserInfo2, so the later steps still
		// run and copy whatever the fields hold.
		setUserInfo2(userInfo);
		saveUserInfo();
		// G2 的页面从 PrefsUtil 读取当前用户
		Context context = XmppApplication.getAppContext();
		// Copies these four values into the separate PrefsUtil store under its own key names, so
		// that store holds the user just saved.
		PrefsUtil.putString(context, "userId", getUserId());
		PrefsUtil.putString(context, "userNickName", getUserNickname());
		PrefsUtil.putString(context, "userHeadUrl", getAvatarsUrl());
		PrefsUtil.putString(context, "userBirthDay", getUserBirthday());
	}

	// 登录没有返回约局时为 -1
	public void setMeetStatus(int meetStatus) {
		// Kept only in memory; this class neither persists it nor offers a getter for it.
		this.meetStatus = meetStatus;
	}

	// 绑定的手机号就是用户名
	public void setUsername(String username) {
		// Goes through the subclass's setPhoneNumber, so in QQAccount the username is stored under
		// the phoneNumber key.
		setPhoneNumber(username);
	}

	public String getAge() {
		// Returns the age as a string through the abstract getter, so the subclass's stored value
		// is used.
		return getUserAge();
	}

	// 昵称 (user_nickname)
	public String getNickName() {
		return getUserNickname();
	}

	public void setNickName(String nickName) {
		setUserNickname(nickName);
	}

	// 头像 (avatars_url)
	public String getAvatarUrl() {
		return getAvatarsUrl();
	}

	public void setAvatarUrl(String avatarUrl) {
		setAvatarsUrl(avatarUrl);
	}

	/**
	 * getAvatar, getHeadUrl, getHeadImageUrl and getAvatarUrl all return the small avatar, while
	 * getAvatars, despite the similar name, returns the large one.
	 */
	public String getAvatar() {
		return getAvatarsUrl();
	}

	public String getHeadUrl() {
		return getAvatarsUrl();
	}

	public String getHeadImageUrl() {
		return getAvatarsUrl();
	}

	// 大头像 (avatars_url_b)
	public String getAvatars() {
		return getAvatarsUrlB();
	}

	public void setAvatarUrlBig(String avatarUrlBig) {
		setAvatarsUrlB(avatarUrlBig);
	}

	// 所在位置：用户所在城市
	public String getPosition() {
		// Returns only the user city, with no district, province or street added.
		return getUserCity();
	}

	// 账号资料里没有空间背景图和标签
	public String getBackgroundImage() {
		return null;
	}

	public String getUserTag() {
		return null;
	}

	public int getAccountType() {
		// The account type and verification flag come from static UserAccountInfo calls, so the
		// result does not depend on which account instance is asked.
		return UserAccountInfo.getAccountType();
	}

	public boolean isCurrentAccountVertified() {
		return UserAccountInfo.isCurrentAccountVertified();
	}

	public void setCurrentAccountVertified(boolean vertifed) {
		UserAccountInfo.setCurrentAccountVertified(vertifed);
	}

}
