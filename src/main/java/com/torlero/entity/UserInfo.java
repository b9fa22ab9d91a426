package com.torlero.entity;

import java.io.Serializable;

/**
 * Every scalar is a String, even id, age and time. Parse before numeric use and expect null for
 * unset fields.
 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String userId;// 用户id
    public String userNickName;// 用户昵称
    public String userSex;// 用户性别
    public String userAvatarsUrl;// 用户头像URL
    public String remarkName;// 备注名称
    public String userAge;// 年龄
    public String userSignature;// 签名
    public String lastTime;// 最后登录时间
    /**
     * Compare this against the strings "Y" and "N"; it is not a boolean.
     */
    public String attentionFlag;// 是否关注 Y关注 N没有关注
    public String distance;// 相差距离
    public String province;// 省份
    public String city;// 城市
    public String district;// 区县
    public String address;// 详细地址
    public UserLocation location;// 位置信息
}
