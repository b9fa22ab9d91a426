/*
 * Builds, once during class initialization, every HTTP address the client uses to reach the sing
 * server. A host comes from selectHost, or from the singserver.host system property when it is
 * set, and becomes BASE_URL with port 8090. The versioned prefixes and then every endpoint string
 * are concatenated onto BASE_URL in declaration order. selectOpenfireName picks OPENFIRE_NAME the
 * same way, from the same index. Nothing is recomputed afterwards, so a different host takes
 * effect only if the property is set before this class is first initialized.
 */
package com.torlero.util;

/**
 * All members are static. The endpoint fields after the two selectors are public but not final, so
 * any assignment elsewhere changes them for every reader. Endpoints ending in ?user_id= (avatar,
 * album and dynamic photo uploads) expect the caller to append the id value. SEND_FILE_URL ends in
 * ? so query parameters can be appended directly. CHECK_UPGRADE_VERSION_PATH carries no scheme,
 * host or prefix, so a full address needs a base put in front of it.
 */
public class Constants
{
	/**
	 * Only the numeric value reaches the selectors, which switch on the literals 1, 2 and 3. A
	 * value of 0 takes their default branch.
	 */
	private static final int ENV_INDEX_LOCAL = 0;
	private static final int ENV_INDEX_TEST = 1;
	private static final int ENV_INDEX_PUBLIC_TEST = 2;
	/**
	 * Passed to both selectors below, which makes the default SERVER_HOST PRODUCTION_HOST and
	 * OPENFIRE_NAME OPENFIRE_SERVER_NAME.
	 */
	private static final int ENV_INDEX_PRODUCTION = 3;
	
	/**
	 * Candidate hosts for selectHost. As compile-time constants they are already usable when the
	 * SERVER_HOST initializer calls selectHost, even though static initializers otherwise run in
	 * textual order.
	 */
	private static final String LOCAL_HOST = "192.168.1.191";
	private static final String TEST_HOST = "203.0.113.10";
	private static final String PRODUCTION_HOST = "203.0.113.20";
	
	/**
	 * Returned by selectOpenfireName only for index 1.
	 */
	private static final String LOCAL_DB_USER = "ubuntu";
	private static final String OPENFIRE_DOMAIN = "openfireserver";
	/**
	 * Returned by selectOpenfireName for every index other than 1.
	 */
	private static final String OPENFIRE_SERVER_NAME = "openfireserver";
	
	// 服务器环境选择
	public static final String SERVER_HOST = System.getProperty("singserver.host", selectHost(ENV_INDEX_PRODUCTION));
	/**
	 * Uses the same index as the default host, but unlike SERVER_HOST it has no system property
	 * override.
	 */
	public static final String OPENFIRE_NAME = selectOpenfireName(ENV_INDEX_PRODUCTION);
	
	/**
	 * Built from the scheme http, the chosen host and the fixed port 8090, and every other address
	 * here derives from it. With singserver.host unset, SERVER_HOST is selectHost(3), which is
	 * PRODUCTION_HOST. BASE_URL is then http, that host and port 8090, and REST_V1_URL adds
	 * /singserver/rest/v1. Setting the property replaces only the host part, keeping the scheme
	 * and the port.
	 */
	public static final String BASE_URL = "http://"+SERVER_HOST+":8090";
	/**
	 * Shared prefixes for most endpoints. A static field cannot be read by simple name before its
	 * declaration, so endpoint fields must stay below these prefixes or the class will not
	 * compile.
	 */
	public static final String REST_V1_URL = BASE_URL + "/singserver/rest/v1";
	public static final String SERVLET_V1_URL = BASE_URL + "/singserver/servlet/v1";
	public static final String REST_V2_URL = BASE_URL + "/singserver/rest/v2";
	public static final String RESOURCE_URL = BASE_URL + "/singserver/resource";
	/**
	 * Holds exactly the same string as RESOURCE_URL.
	 */
	public static final String RESOURCE_URL_ALT = BASE_URL + "/singserver/resource";
	/**
	 * Server root without a REST version, used for the struts actions (FAQ and protocol lists) and
	 * the protocol page.
	 */
	public static final String SING_SERVER_URL = BASE_URL + "/singserver";
	
	/**
	 * Maps an index to a host. 1 gives LOCAL_HOST, 2 gives TEST_HOST and 3 gives PRODUCTION_HOST.
	 * Any other value, including 0 and negatives, gives TEST_HOST, so the result is never null.
	 */
	public static final String selectHost(int index) {
		String hostName = null;
		switch (index) {
  	  	case 1:  //本地环境
  	  		hostName = LOCAL_HOST;
  	  		break;
  	  	case 2:  //测试环境
  	  		hostName = TEST_HOST;
  	  		break;
  	  	case 3:  //正式
  	  		hostName = PRODUCTION_HOST;
  	  		break;
  	  	// Catch-all for out-of-range indices. Without it hostName would stay null, and the
  	  	// concatenation in BASE_URL would put the text null where the host belongs.
  	  	default:
  	  		hostName = TEST_HOST;
  	  		break;
  	  	}
		return hostName;
	}
	
	/**
	 * Same switch shape as selectHost, but it picks a name instead of a host. Index 1 gives
	 * LOCAL_DB_USER; 2, 3 and every other value give OPENFIRE_SERVER_NAME, so those cases behave
	 * exactly like the default.
	 */
	public static final String selectOpenfireName(int index) {
		String hostName = null;
		switch (index) {
  	  	case 1:  //本地环境
  	  		hostName = LOCAL_DB_USER;
  	  		break;
  	  	case 2:  //测试环境
	  		hostName = OPENFIRE_SERVER_NAME;
  	  		break;
  	  	case 3:  //正式
  	  		hostName = OPENFIRE_SERVER_NAME;
  	  		break;
  	  	default:
  	  		hostName = OPENFIRE_SERVER_NAME;
  	  		break;
  	  	}
		return hostName;
	}
	
	// 验证码是否生成成功
	public static String GEN_PH_VERIFY_CODE_URL = REST_V1_URL + "/user/register/genPhVerifyCode";
	// 修改密码时生成验证码
	public static String GEN_PH_VERIFY_CODE_FOR_CHANGE_PWD_URL = REST_V1_URL + "/user/register/genPhVerifyCodeForChangePWD";
	// 更改密码
	public static String CHANGE_PWD_BY_PH_URL = REST_V1_URL + "/user/register/changePWDByPh";
	// 重发验证码
	public static String REPEAT_GEN_PH_VERIFY_CODE_URL = REST_V1_URL + "/user/register/repeatGenPhVerifyCode";
	// 注册一个用户
	public static String REGISTER_USER_OPENFIRE_URL = REST_V2_URL + "/user/register/registerAUserOpenfire";
	// 搜索附近的 Meet
	public static String GET_MEETS_NEARBY_URL = REST_V1_URL + "/kmeet/search/getMeetsNearby";
	// 设置用户昵称
	public static String SET_USER_NICKNAME_URL = REST_V1_URL + "/user/register/setUserNickname";
	// 设置用户性别
	public static String SET_USER_SEX_URL = REST_V1_URL + "/user/register/setUserSex";
	// 更改密码
	public static String CHANGE_PWD_BY_PWD_URL = REST_V1_URL + "/user/register/changePWDByPWD";
	// 设置用户生日
	public static String SET_USER_BIRTHDAY_URL = REST_V1_URL + "/user/register/setUserBirthday";
	// 设置用户基本资料
	public static String SET_USER_BASIC_INFO_V3_URL = REST_V1_URL + "/user/register/setUserBasicInfoV3";
	// 设置用户头像
	public static String SET_USER_AVATAR_URL = SERVLET_V1_URL + "/user/space/setUserAvatar?user_id=";
	//查看常见问题
	public static String FAQ_LIST_URL = SING_SERVER_URL + "/struts/sys/getFaqList.action";
	//查看协议
	public static String PROTOCOL_LIST_URL = SING_SERVER_URL + "/struts/sys/getProtocolList.action";
	//上传用户相册图片
	public static String UPLOAD_USER_PHOTO_ALBUM_URL = SERVLET_V1_URL + "/user/space/uploadUserPhotoAlbum?user_id=";
	//获取相册图片
	public static String GET_PICTURES_URL = REST_V1_URL + "/user/space/album/getPictures";
	//根据照片 ID 删除照片记录
	public static String DELETE_PICTURE_BY_PIC_ID_LIST_URL = REST_V1_URL + "/user/space/album/deletePictureByPicIDList";
	//用户登录 V2
	public static String USER_LOGIN_V2_URL = REST_V1_URL + "/user/login/userLoginV2";
	//根据用户 ID 获取用户基础信息列表
	public static String GET_USER_BASIC_INFO_BY_ID_LIST_URL = REST_V1_URL + "/user/space/getUserBasicInfoByUserIDList";
	//获取其它用户空间信息（V3）
	public static String GET_OTHER_USER_SPACE_INFO_V3_URL = REST_V1_URL + "/user/spaceAll/getOtherUserSpaceInfoV3";
	//获取朋友空间信息
	public static String GET_FRIEND_SPACE_INFO_URL = REST_V1_URL + "/user/spaceAll/getFriendSpaceInfo";
	//根据 Meet IDList 获取 Meet Group 信息列表
	public static String GET_MEET_GROUP_INFO_BY_ID_LIST_URL = REST_V1_URL + "/kmeet/base/getMeetGroupInfoByIDList";
	//根据 MeetID 获取 MeetGroup 信息
	public static String GET_MEET_GROUP_INFO_BY_ID_URL = REST_V1_URL + "/kmeet/base/getMeetGroupInfoByID";
	//批量添加用户到 Meet
	public static String BATCH_JOIN_TO_MEET_URL = REST_V1_URL + "/kmeet/manage/batchJoinToAMeet";
	//添加 Meet 动态评论
	public static String ADD_MEET_COMMENT_URL = REST_V1_URL + "/kmeet/comment/addMeetComment";
	//查看指定 Dynamic 的评论
	public static String GET_MEET_DYNAMIC_COMMENT_URL = REST_V1_URL + "/kmeet/comment/getDynamicComment";
	//添加用户关注列表
	public static String ADD_ATTENTION_USER_LIST_URL = REST_V1_URL + "/user/space/attention/addAttentionUserList";
	//取消关注用户
	public static String CANCEL_ATTENTION_USER_LIST_URL = REST_V1_URL + "/user/space/attention/cancelAttentionUserList";
	//获取关注列表
	public static String GET_ATTENTION_USER_LIST_URL = REST_V1_URL + "/user/space/attention/getAttentionUserList";
	//获取用户添加的关注列表
	public static String GET_ATTENTION_FROM_USER_LIST_URL = REST_V1_URL + "/user/space/attention/getAttentionFromUserList";
	//获取用户访客列表
	public static String GET_VISIT_USER_LIST_URL = REST_V1_URL + "/user/space/visit/getVisitUserList";
	//添加访客到用户数据表
	public static String ADD_VISIT_URL = REST_V1_URL + "/user/space/visit/addVisit";
	//申请添加到指定 meet
	public static String REQUEST_JOIN_GROUP_URL = REST_V1_URL + "/kmeet/manage/requestToJoinToAGroup";
	//根据 ID 删除 Group
	public static String DELETE_MEET_GROUP_BY_ID_URL = REST_V1_URL + "/kmeet/base/deleteMeetGroupByID";
	//根据 ID 修改 Meet
	public static String UPDATE_MEET_GROUP_BY_ID_URL = REST_V1_URL + "/kmeet/base/updateMeetGroupByID";
	//获取用户空间信息（V3）
	public static String GET_USER_SPACE_INFO_V3_URL = REST_V1_URL + "/user/spaceAll/getUserSpaceInfoV3";
	//用户获取自己参加的所有 Group
	public static String GET_ADDED_MEET_BY_USER_ID_URL = REST_V1_URL + "/kmeet/manage/getAddedMeetByUserId";
	//根据用户 ID 获取 Meet Group 信息 List
	public static String GET_MEET_GROUP_INFO_LIST_BY_USER_ID_URL = REST_V1_URL + "/kmeet/base/getMeetGroupInfoListByUserID";
	//获取用户加入的 Group
	public static String GET_JOIN_MEET_GROUP_INFO_LIST_BY_USER_ID_URL = REST_V1_URL + "/kmeet/base/getJoinMeetGroupInfoListByUserID";
	//根据用户 ID 获取 Meet Group 信息 List
	public static String GET_MEET_GROUP_INFO_LIST_BY_USER_ID_URL_ALT = REST_V1_URL + "/kmeet/base/getMeetGroupInfoListByUserID";
	//获取 Group 所有用户 List
	public static String GET_USER_LIST_OF_ONE_GROUP_URL = REST_V1_URL + "/kmeet/manage/getUserListOfOneGroup";
	//获取自己的个人空间信息
	public static String GET_USER_SPACE_INFO_URL = REST_V1_URL + "/user/spaceAll/getUserSpaceInfo";
	//发布用户心情
	public static String POST_DYNAMIC_MOOD_URL = REST_V1_URL + "/user/dynamic/postDynamicMood";
	//上传用户动态图片
	public static String UPLOAD_USER_DYNAMIC_PHOTO_URL = SERVLET_V1_URL + "/user/dynamic/uploadUserDynamicPhoto?user_id=";
	//获取用户心情列表
	public static String GET_DYNAMIC_MOOD_LIST_BY_USER_ID_URL = REST_V1_URL + "/user/dynamic/getDynamicMoodListByUserId";
	//删除用户心情
	public static String DELETE_DYNAMIC_MOOD_URL = REST_V1_URL + "/user/dynamic/deleteDynamicMood";
	//添加用户动态评论
	public static String ADD_DYNAMIC_COMMENT_URL = REST_V1_URL + "/user/comment/addDynamicComment";
	//查看指定 Dynamic 的评论
	public static String GET_USER_DYNAMIC_COMMENT_URL = REST_V1_URL + "/user/comment/getDynamicComment";
	//获取用户心情 list
	public static String GET_DYNAMIC_MOOD_LIST_URL = REST_V1_URL + "/user/dynamic/getDynamicMoodList";
	//用户点亮用户动态
	public static String CLICK_GOOD_FOR_USER_DYNAMIC_URL = REST_V1_URL + "/user/dynamic/clickGoodForUserDynamic";
	//用户取消点亮用户动态
	public static String CANCEL_CLICK_GOOD_FOR_USER_DYNAMIC_URL = REST_V1_URL + "/user/dynamic/cancleClickGoodForUserDynamic";
	//聊天的时候发送文件
	public static String SEND_FILE_URL = SERVLET_V1_URL + "/user/send/sendFile?";
	//设置 UserSignature 信息
	public static String SET_USER_SIGNATURE_URL = REST_V1_URL + "/user/register/setUserSignature";
	//添加一首歌曲到歌单 
	public static String ADD_SONG_INTO_MENU_URL = REST_V1_URL + "/experience/menu/addASongIntoMenu";
	//查看歌单 
	public static String GET_SONG_MENU_URL = REST_V1_URL + "/experience/menu/getSongMenu";
	//批量删除歌单歌曲信息 
	public static String DEL_BATCH_SONG_FROM_MENU_URL = REST_V1_URL + "/experience/menu/delAbatchSongFromMenu";
	//修改歌单歌曲信息 
	public static String UPDATE_SONG_URL = REST_V1_URL + "/experience/menu/updateASong";
	//检验注册是否成功
	public static String VERIFY_REG_IS_OK_URL = REST_V1_URL + "/user/register/verifyRegIsOk";
	//检测升级版本
	public static String CHECK_UPGRADE_VERSION_PATH = "/sys/upgrade/checkUpgradeVersion";
	//设置用户备注
	public static String SET_USER_REMARK_URL = REST_V1_URL + "/user/space/setUserRemark";
	//搜索用户
	public static String SEARCH_USER_URL = REST_V1_URL + "/user/search/searchUser";
	//搜索 Meet
	public static String SEARCH_MEET_URL = REST_V1_URL + "/kmeet/search/searchMeet";
	//获取已加入 Meet Group 的用户信息
	public static String GET_ADDED_MEET_GROUP_USER_INFO_URL = REST_V1_URL + "/kmeet/manage/getAddedAMeetGroupUserInfo";
	//搜索附近的人
	public static String GET_USERS_NEARBY_URL = REST_V1_URL + "/user/search/getUsersNearby";
	//根据参数过滤用户列表
	public static String FILTER_USER_URL = REST_V1_URL + "/user/search/filterUser";
	//用户举报 
	public static String INFORM_A_USER_URL = REST_V1_URL + "/sys/inform/informAUser";
	//游戏的随机返回一个
	public static String RANDOM_GAME_URL = REST_V1_URL + "/experience/game/randomAGame";
	//获取游戏历史记录
	public static String GET_GAME_HISTORY_RECORD_URL = REST_V1_URL + "/experience/game/getGameHistoryRecord";

	
	//Sing Server接口
	
	//获取用户技能列表
	public static String GET_MAIN_USER_SKILLS_URL = REST_V2_URL+"/skill/register/getMainUserSkills";
	//大神注册
	public static String ADD_SKILL_FOR_USER_V3_URL = REST_V2_URL+"/skill/register/addASikllForUserV3";
	//更新大神注册信息
	public static String UPDATE_SKILL_URL = REST_V2_URL+"/skill/register/updateSkill";
	//删除大神信息
	public static String DEL_SKILL_URL = REST_V2_URL+"/skill/register/delSkill";
	//设置大神基本信息 
	public static String SET_SKILL_INFO_URL = REST_V2_URL+"/skill/register/setSkillInfo";
	//大神登录
	public static String LOGIN_SKILL_URL = REST_V2_URL+"/skill/register/loginASkill";
	//根据主用户 ID 查看大神账户
	public static String GET_SKILL_USER_BY_MAIN_USER_ID_URL = REST_V2_URL+"/skill/register/getSkillUserByMainUserId";
	//大神暂停接单
	public static String SET_SKILL_CLOSE_URL = REST_V2_URL+"/skill/register/setSkillClose";
	//根据搜索条件，获取用户信息列表
	public static String GET_USERS_V3_URL = REST_V1_URL+"/user/search/getUsersV3";
	//获取技能类型
	public static String GET_SKILL_TYPES_URL = REST_V2_URL+"/skill/search/getSkillTypes";
	//过滤服务列表信息
	public static String FILTER_PACKAGES_URL = REST_V2_URL+"/package/search/filterPackages";
	//根据等级获取大神的服务列表信息
	public static String GET_PACKAGE_BY_LEVEL_V2_URL = REST_V2_URL+"/package/search/getPackageByLevelV2";
	//根据 ShopID 获取套餐列表
	public static String GET_PACKAGES_BY_SHOP_ID_URL = REST_V2_URL+"/package/search/getPackagesByShopId";
	//添加订单评论
	public static String ADD_SHOP_COMMENT_URL = REST_V2_URL+"/shop/comment/addShopComment";
	//根据订单号码获取用户评价
	public static String GET_SHOP_COMMENT_BY_ORDERS_ID_URL = REST_V2_URL+"/shop/comment/getShopCommentByOrdersID";
	//更新订单信息
	public static String UPDATE_ORDERS_URL = REST_V2_URL+"/orders/base/updateOrders";
	//重新发送短信
	public static String RESEND_SMS_URL = REST_V2_URL+"/orders/base/reSendSMS";
	//活动添加 V3
	public static String ADD_MEET_V3_URL = REST_V2_URL+"/kmeet/base/addAMeetV3";
	//获取附近的活动（地图展现）
	public static String GET_NEARBY_MEET_MAPS_URL = REST_V2_URL+"/kmeet/search/getNearbyMeetMaps";
	//获取附近的活动 V3
	public static String GET_NEARBY_MEETS_V3_URL = REST_V2_URL+"/kmeet/search/getNearbyMeetsV3";
	//查看自己的场（地图展现）
	public static String GET_MY_MEET_MAPS_URL = REST_V2_URL+"/kmeet/search/getMyMeetMaps";
	//获取自己的场
	public static String GET_MY_MEETS_URL = REST_V2_URL+"/kmeet/search/getMyMeets";
	//查询单个场次详情信息 V3
	public static String QUERY_MEET_DETAIL_INFO_V3_URL = REST_V2_URL+"/kmeet/search/queryAMeetDetailInfoV3";
	//更新场次状态
	public static String UPDATE_MEET_STATUS_URL = REST_V2_URL+"/kmeet/manage/updateMeetStatus";
	//获取场次抢单的套餐信息
	public static String GET_BIDDING_MEET_PACKAGES_URL = REST_V2_URL+"/kmeet/manage/getBiddingMeetPackages";
	//申请加入场次 V3
	public static String REQUEST_ADD_MEET_V3_URL = REST_V2_URL+"/kmeet/manage/requestAddAMeetV3";
	//获取申请参场Kmeet的用户信息
	public static String GET_APPLY_USERS_URL = REST_V2_URL+"/kmeet/manage/getApplyUsers";
	//获取城市信息
	public static String GET_CITYS_URL = REST_V2_URL+"/city/base/getCitys";
	//通过手机修改大神密码
	public static String CHANGE_SKILL_PWD_BY_PHONE_URL = REST_V2_URL+"/skill/register/changeSkillPwdByPhone";
	
	/**
	 * A JSP page address rather than a REST call. Like the FAQ and protocol list actions it hangs
	 * off SING_SERVER_URL, not off a versioned prefix.
	 */
	public static String PROTOCOL_PAGE_URL = SING_SERVER_URL+"/pages/protocol/protocol.jsp";
	//我要唱歌 开始
	//获取已添加服务的店铺
	public static String GET_SHOP_WITH_PACKAGE2_URL= BASE_URL+"/singserver/rest/v1_6/package/base/getShopWithPackage2";
	//获取服务列表信息
	public static String GET_PACKAGES_BY_SID_URL = BASE_URL+"/singserver/rest/v1_6/package/base/getPackagesBySid";
	//根据 ShopID 获取所有套餐信息
	public static String GET_PACKAGES_BY_SHOP_ID_V3_URL= REST_V2_URL+"/package/search/getPackagesByShopIdV3";
	//获取套餐详情 V3
	public static String GET_PACKAGE_DETAIL_INFO_V3_URL= REST_V2_URL+"/package/search/getAPackageDetailInfoV3";
	//添加订单
	public static String ADD_ORDERS_URL = BASE_URL+"/singserver/rest/v1_6/order/base/addOrders";
	//获取 pingCharge 信息
	public static String GET_CHARGE_URL = REST_V2_URL+"/ping/charge/getCharge";
	//“我要唱歌”添加服务
	public static String ADD_STORE_PACKAGE_URL = REST_V2_URL+"/package/base/addStoreAPackage";
	//将服务标记为“已删除”
	public static String UPDATE_FOR_DELETE_STORE_URL = REST_V2_URL+"/package/base/updateForDeleteStore";
	//用户取消订单信息
	public static String UPDATE_USER_CANCEL_ORDERS_URL = REST_V2_URL+"/orders/base/updateUserCancelOrders";
	//根据用户 ID 获取服务列表
	public static String GET_PACKAGES_BY_USER_ID_URL = REST_V2_URL+"/package/base/getPackagesByUserId";
	//根据订单号码获取订单信息 V3
	public static String GET_ORDERS_BY_ID_V3_URL = REST_V2_URL+"/orders/base/getOrdersByIdV3";
	//批量删除订单信息
	public static String UPDATE_FOR_BATCH_DELETE_ORDERS_URL = REST_V2_URL+"/package/base/updateForBatchDeleteOrders";
	//批量将服务标记为“已删除”
	public static String UPDATE_FOR_BATCH_DELETE_STORE_URL = REST_V2_URL+"/package/base/updateForBatchDeleteStore";
	//获取 KTV 的场次信息 V3
	public static String GET_KTV_MEETS_V3_URL = REST_V2_URL+"/kmeet/search/getKTVMeetsV3";
	//我要唱歌 完
	//申请加入场次 V3
	public static String REQUEST_ADD_MEET_V3_URL_ALT = REST_V2_URL+"/kmeet/manage/requestAddAMeetV3";
	//大神账号状态改变
	public static String USER_SKILL_STATUS_CHANGE_URL = REST_V2_URL+"/skill/register/userSkillStatusChange";
	
	//第三方登入时的接口路径
	public static String QUERY_OTHER_LOGIN_INFO_URL = BASE_URL+"/singserver/rest/v3/user/other_login/queryOtherLoginInfo";//查询第三方登入信息
	/**
	 * The third-party login group lives under a v3 path that has no prefix constant, so each
	 * address is spelled out from BASE_URL. Moving that path therefore means editing every such
	 * line.
	 */
	public static String CREATE_NULL_USER_AND_BINDING_URL = BASE_URL+"/singserver/rest/v3/user/other_login/createANullUserAndBinding";//创建空用户并将第三方登入信息绑定该用户
	public static String USER_OTHER_LOGIN_URL = BASE_URL+"/singserver/rest/v3/user/other_login/userOtherLogin";//第三方登入
	/**
	 * Unlike its neighbours, this one goes through REST_V1_URL rather than the v3 path.
	 */
	public static String SET_USER_BASIC_INFO_FOR_OTHER_LOGIN_URL = REST_V1_URL + "/user/register/setUserBasicInfoForOtherLogin";//第三方登入用户的基本信息设置
	public static String BINDING_ACCOUNT_URL = BASE_URL + "/singserver/rest/v3/user/other_login/bindingAccount";//绑定第三方账号
	/**
	 * The activity endpoints share the v3 user path with the login group above.
	 */
	public static String GET_ACTIVITY_URL = BASE_URL + "/singserver/rest/v3/user/activity/getActivity";//获取约唱广场列表
	public static String DEL_ACTIVITY_URL = BASE_URL + "/singserver/rest/v3/user/activity/delActivity";//删除约唱广场列表
	/**
	 * Written out from BASE_URL, but it yields exactly the same string as SEARCH_USER_URL, which
	 * is built from REST_V1_URL.
	 */
	public static String SEARCH_USER_V1_URL = BASE_URL + "/singserver/rest/v1/user/search/searchUser";//搜索用户
	public static String USER_ACTIVITY_ADD_URL = BASE_URL + "/singserver/rest/v3/user/activity/userActivityAdd";//创建约唱
	public static String GET_CONTACTS_LIST_BY_USER_ID_URL = BASE_URL + "/singserver/rest/v3/user/contacts/getContactsListByUserId";//获取联系人列表
	public static String SEARCH_CONTACTS_URL = BASE_URL + "/singserver/rest/v3/user/contacts/searchContacts";//搜索联系人
	public static String UPDATE_USER_LOCATION_URL = BASE_URL + "/singserver/rest/v3/user/other_login/updateUserLocation";//更新用户定位信息
	/**
	 * From here on the v1_6 endpoints are also joined to BASE_URL directly, matching the earlier
	 * v1_6 package and order addresses. No shared constant exists for that segment.
	 */
	public static String ADVERT_LIST_URL = BASE_URL + "/singserver/rest/v1_6/advert/adverts/advertList";//广告列表
	public static String SING_DEMAND_URL = BASE_URL + "/singserver/rest/v1_6/sing/manager/singDemand";//提交唱需求
	public static String COUPNOS_LIST_URL = BASE_URL + "/singserver/rest/v1_6/user/coupnos/coupnosList";//优惠券展示
	public static String GET_NEXT_TYPE_URL = BASE_URL + "/singserver/rest/v1_6/sing/manager/getNextType";
	/**
	 * Grouped with GET_NEXT_TYPE_URL and the other sing/manager endpoints, which share one v1_6
	 * path.
	 */
	public static String ADD_NEXT_URL = BASE_URL + "/singserver/rest/v1_6/sing/manager/addNext";
	public static String GET_SING_LIST_URL = BASE_URL + "/singserver/rest/v1_6/sing/manager/getSingList";//足迹列表
	public static String ADD_SING_URL = BASE_URL + "/singserver/rest/v1_6/sing/manager/addSing";
	public static String ADD_COUPNOS_URL = BASE_URL + "/singserver/rest/v1_6/user/coupnos/addCoupnos";//添加优惠券
	public static String GET_SHOP_GIRL_URL = BASE_URL + "/singserver/rest/v1_6/shop/girlbase/getShopGirl";//获取包房对应服务
	/**
	 * Sits under the v1_6 user space path, next to the coupon endpoints on the v1_6 user path.
	 */
	public static String GET_OWN_SPACE_ORDERS_URL = BASE_URL + "/singserver/rest/v1_6/user/space/getOwnSpaceOrders";//获取自己的订单
	public static String COUPNOS_OPPORTUNITY_URL = BASE_URL + "/singserver/rest/v1_6/user/coupnos/opportunity";
	public static String SELECT_SHOP_GIRL_URL = BASE_URL + "/singserver/rest/v1_6/shop/girlbase/selectShopGirl";//查询服务对象
	/**
	 * Last field in textual order, so every address in the class is set once initialization
	 * reaches here. Nothing in the class rebuilds them for another host afterwards.
	 */
	public static String RECOMMEND_PACKAGE_URL = BASE_URL + "/singserver/rest/v1_6/package/base/recommendPackage";//获取推荐服务套餐信息 
}
