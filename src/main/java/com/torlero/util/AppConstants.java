/*
 * Gives app-facing names to server endpoints, preference keys and Handler message codes, mostly by
 * copying values from Constants, so changing an address there changes it here. Some names share
 * one source: GET_SKILL_TYPES and SKILLS_LIST_URL both hold GET_SKILL_TYPES_URL. Key prefixes take
 * an id appended, so user_album_ plus 42 gives user_album_42.
 */
package com.torlero.util;

/**
 * 服务器地址与消息码。地址都取自 Constants。
 */
public class AppConstants {

	public static final String BASE_URL = Constants.BASE_URL;
	public static final String SERVER_URL = Constants.SING_SERVER_URL;
	// 各上传接口（servlet）的根地址
	public static final String UPLOAD_URL = Constants.SERVLET_V1_URL;
	// 图片等资源的地址前缀，后接服务器返回的相对路径
	public static final String IMAGE_BASE_URL = Constants.RESOURCE_URL;
	/**
	 * Not the same source as IMAGE_BASE_URL: this one uses RESOURCE_URL_ALT, and ApiConfig
	 * re-exports it.
	 */
	public static final String IMAGE_URL_PREFIX = Constants.RESOURCE_URL_ALT;
	// 上传头像，后接 user_id
	public static final String AVATAR_URL = Constants.SET_USER_AVATAR_URL;

	// 获取用户信息
	public static final String USER_INFO_URL = Constants.GET_USER_SPACE_INFO_V3_URL;
	// 我关注的人
	public static final String ATTENTION_LIST = Constants.GET_ATTENTION_USER_LIST_URL;
	// 关注我的人
	public static final String FOLLOWER_LIST = Constants.GET_ATTENTION_FROM_USER_LIST_URL;
	// 我加入的约局
	public static final String JOINED_MEET_LIST = Constants.GET_JOIN_MEET_GROUP_INFO_LIST_BY_USER_ID_URL;
	// 我创建的约局
	public static final String MY_MEET_LIST_URL = Constants.GET_MY_MEETS_URL;
	// 约局的成员
	public static final String MEET_MEMBER_URL = Constants.GET_USER_LIST_OF_ONE_GROUP_URL;
	// 歌单：添加、修改歌曲
	public static final String ADD_SONG_URL = Constants.ADD_SONG_INTO_MENU_URL;
	public static final String EDIT_SONG_URL = Constants.UPDATE_SONG_URL;

	// 技能类型列表（GET）
	public static final String GET_SKILL_TYPES = Constants.GET_SKILL_TYPES_URL;
	// 用户的技能及其类型和开关状态（POST user_info.user_id）
	public static final String SKILL_TYPE_URL = Constants.GET_MAIN_USER_SKILLS_URL;
	// 全部技能列表
	public static final String SKILLS_LIST_URL = Constants.GET_SKILL_TYPES_URL;
	// 搜索技能用户
	public static final String SKILL_SEARCH_URL = Constants.GET_USERS_V3_URL;
	// 创建技能账号
	public static final String CREATE_SKILL_URL = Constants.ADD_SKILL_FOR_USER_V3_URL;
	// 设置技能账号基本资料
	public static final String SKILL_INFO_URL = Constants.SET_SKILL_INFO_URL;
	// 技能账号状态改变
	public static final String SKILL_STATUS_URL = Constants.USER_SKILL_STATUS_CHANGE_URL;
	// 重置技能密码时获取验证码
	public static final String VERIFY_URL = Constants.GEN_PH_VERIFY_CODE_FOR_CHANGE_PWD_URL;
	// 保存技能账号 ID 的偏好键
	public static final String SKILL_KEY = "skillId";
	// 用户相册的键前缀，后接 user_id
	public static final String USER_ALBUM_PREFIX = "user_album_";

	// Handler 消息码
	public static final int REQUEST_SUCCESS_TO_GET_SKILL_TYPES = 1001;
	/**
	 * The codes 1001 to 1005 are distinct, so one Handler can tell skill type, order list and user
	 * search replies apart by Message.what; a new code must not reuse any of them.
	 */
	public static final int REQUEST_SUCCESS_TO_GET_ORDER_LIST = 1002;
	public static final int REQUEST_FAIL_TO_GET_ORDER_LIST = 1003;
	public static final int REQUEST_SUCCESS_TO_SEARCH_USERS = 1004;
	public static final int REQUEST_FAILTO_SEARCH_USERS = 1005;
}
