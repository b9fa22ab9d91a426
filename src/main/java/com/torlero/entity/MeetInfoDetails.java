/*
 * Holds one meet record as a flat Serializable bean: scalar fields for the meet itself, its venue,
 * location, timing and counters, plus nested objects for the creator, a dynamic, an album, a
 * group, package and shop info, and lists of participants and required skills. Each getter and
 * setter only reads or writes its own field, with no validation, copying or derived value.
 * Whatever a setter receives, including null lists or codes outside the documented ones, is
 * exactly what the matching getter returns. MeetListInfo holds these records in a flat list and
 * MeetMapInfo in a list of lists.
 */
package com.torlero.entity;

import com.torlero.javabeen.GroupManage;
import com.torlero.javabeen.MeetUserInfo;
import com.torlero.javabeen.PackageInfo;
import com.torlero.javabeen.ShopInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Instances are mutable and unsynchronized, so state is shared with anyone holding the reference.
 * The list setters store the caller's list itself, so later changes to that list show through the
 * getters.
 */
public class MeetInfoDetails implements Serializable {
    /**
     * Fixed version id for Java serialization. Earlier serialized instances stay readable only
     * while this value is kept; changing it makes them fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 7015725274623703680L;
    /** 约聚ID */
    private int meet_id;
    /** 约聚名称 */
    private String meet_name;

    /** 约聚目的(0：）约唱 1：交友 2：K歌 3:微聚 4:陪唱) */
    private int meet_obj;

    /** 消费(0：AA 1：男士付) */
    private int meet_cost;

    /** 约聚人数(4:4P 6:6P) */
    private int meet_num;

    /** 文字描述 */
    private String meet_desc;

    /** 约聚时间 */
    private String meet_time;

    /** 约聚浏览数 */
    private int meet_browse;

    /** 约聚状态 */
    private int meet_status;

    /** KTV的ID */
    private int ktv_id;

    /** KTV的名字 */
    private String ktv_name;

    /** KTV的地址 */
    private String ktv_addr;

    /** 用户id **/
    private int user_id;


    /** 经度 */
    private String meet_longitude;

    /** 纬度 */
    private String meet_latitude;

    /** 约聚发起时间 */
    private long create_time;

    /** 活动结束时间 */
    private long meet_end_time;

    /** 约聚类型 */
    private int meet_type;

    /** 仅限女生或者男生 1:限女生 2:限男生 */
    private int meet_permission;

    /** 城市 **/
    private String meet_city;

    /** 区县 **/
    private String meet_district;

    /** 街道 **/
    private String meet_street;

    /** 圈子半径 **/
    private int meet_r;

    /** 约聚预算 **/
    private int meet_budget;

    /** 对应创建者的约聚生成时距离(服务器计算) **/
    private int distance;

    /** 约聚的评论数 **/
    private int comment_count;

    /** 约聚地址状态 (0:用户私有的地址， 1：服务器定义的地址) */
    private int meet_addr_status;

    /** 约聚的发布类型 (0:默认发现页，1：个人中心发起，2：话题约聚） */
    private int publish_type;

    /** 参与的人数 */
    private int join_count;

    /** 用户的详情信息 */
    private MeetUserInfo user_info;

    /** 动态的详情信息 */
    private MeetDynamicInfo meet_dynamic_info;
    
    /** 用户专辑的信息 */
    private CreaterAlbum creater_album;
    
    /** 团队的信息 */
    private GroupManage group_manage_info;
    
    /** 参与约聚的用户信息 */
    private List<MeetUserInfo> user_infos;
    
    /** 订单的ID */
    private int orders_id;
    
    /** 点唱彩头套餐的信息 */
    private PackageInfo package_info;
    
    /** 彩头类型的套餐信息  */
    private ShopInfo shop_info;
    /** 约局要求的技能 */
    private List<PurposeSkills> purpose_skills;


	public CreaterAlbum getCreater_album() {
		return creater_album;
	}

	public void setCreater_album(CreaterAlbum creater_album) {
		this.creater_album = creater_album;
	}

	public PackageInfo getPackage_info() {
		return package_info;
	}

	public void setPackage_info(PackageInfo package_info) {
		this.package_info = package_info;
	}

	public MeetDynamicInfo getMeet_dynamic_info() {
		return meet_dynamic_info;
	}

	public void setMeet_dynamic_info(MeetDynamicInfo meet_dynamic_info) {
		this.meet_dynamic_info = meet_dynamic_info;
	}

	public int getOrders_id() {
		return orders_id;
	}

	public void setOrders_id(int orders_id) {
		this.orders_id = orders_id;
	}

	/**
	 * Returns the participant list as stored, not a copy, and null until setUser_infos is called.
	 * It is separate from user_info, which holds a single MeetUserInfo.
	 */
	public List<MeetUserInfo> getUser_infos() {
		return user_infos;
	}

	public void setUser_infos(List<MeetUserInfo> user_infos) {
		this.user_infos = user_infos;
	}

	/**
	 * Like every int field here, this reads 0 when never set, so 0 cannot be told apart from an
	 * unset value.
	 */
	public int getMeet_id() {
        return meet_id;
    }

    public void setMeet_id(int meet_id) {
        this.meet_id = meet_id;
    }

    public String getMeet_name() {
        return meet_name;
    }

    public void setMeet_name(String meet_name) {
        this.meet_name = meet_name;
    }

    /**
     * Returns the raw purpose code; nothing maps or checks it against the codes on the field, so
     * any int that was set comes back unchanged.
     */
    public int getMeet_obj() {
        return meet_obj;
    }

    public void setMeet_obj(int meet_obj) {
        this.meet_obj = meet_obj;
    }

    public int getMeet_cost() {
        return meet_cost;
    }

    public void setMeet_cost(int meet_cost) {
        this.meet_cost = meet_cost;
    }

    /**
     * The head count code is kept exactly as given, for example 4 or 6; no range is enforced.
     */
    public int getMeet_num() {
        return meet_num;
    }

    public void setMeet_num(int meet_num) {
        this.meet_num = meet_num;
    }

    public String getMeet_desc() {
        return meet_desc;
    }

    public void setMeet_desc(String meet_desc) {
        this.meet_desc = meet_desc;
    }

    /**
     * The meet time is text, while create_time and meet_end_time are longs, so comparing or
     * sorting by it needs parsing by the caller.
     */
    public String getMeet_time() {
        return meet_time;
    }

    public void setMeet_time(String meet_time) {
        this.meet_time = meet_time;
    }

    public int getMeet_browse() {
        return meet_browse;
    }

    public void setMeet_browse(int meet_browse) {
        this.meet_browse = meet_browse;
    }

    public int getMeet_status() {
        return meet_status;
    }

    public void setMeet_status(int meet_status) {
        this.meet_status = meet_status;
    }

    public int getKtv_id() {
        return ktv_id;
    }

    public void setKtv_id(int ktv_id) {
        this.ktv_id = ktv_id;
    }

    public String getKtv_name() {
        return ktv_name;
    }

    public void setKtv_name(String ktv_name) {
        this.ktv_name = ktv_name;
    }

    public String getKtv_addr() {
        return ktv_addr;
    }

    public void setKtv_addr(String ktv_addr) {
        this.ktv_addr = ktv_addr;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    /**
     * Coordinates are kept as strings, so any arithmetic on them needs parsing first; null means
     * no coordinate was set.
     */
    public String getMeet_longitude() {
        return meet_longitude;
    }

    public void setMeet_longitude(String meet_longitude) {
        this.meet_longitude = meet_longitude;
    }

    public String getMeet_latitude() {
        return meet_latitude;
    }

    public void setMeet_latitude(String meet_latitude) {
        this.meet_latitude = meet_latitude;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public long getMeet_end_time() {
        return meet_end_time;
    }

    public void setMeet_end_time(long meet_end_time) {
        this.meet_end_time = meet_end_time;
    }

    public int getMeet_type() {
        return meet_type;
    }

    public void setMeet_type(int meet_type) {
        this.meet_type = meet_type;
    }

    /**
     * Returns the raw restriction code. 0, the default when unset, is not among the codes in the
     * field note, and the class gives it no meaning.
     */
    public int getMeet_permission() {
        return meet_permission;
    }

    public void setMeet_permission(int meet_permission) {
        this.meet_permission = meet_permission;
    }

    public String getMeet_city() {
        return meet_city;
    }

    public void setMeet_city(String meet_city) {
        this.meet_city = meet_city;
    }

    public String getMeet_district() {
        return meet_district;
    }

    public void setMeet_district(String meet_district) {
        this.meet_district = meet_district;
    }

    public String getMeet_street() {
        return meet_street;
    }

    public void setMeet_street(String meet_street) {
        this.meet_street = meet_street;
    }


    public int getMeet_r() {
        return meet_r;
    }

    public void setMeet_r(int meet_r) {
        this.meet_r = meet_r;
    }

    public int getMeet_budget() {
        return meet_budget;
    }

    public void setMeet_budget(int meet_budget) {
        this.meet_budget = meet_budget;
    }

    /**
     * The distance arrives already computed. This class never derives it from meet_longitude and
     * meet_latitude, so the values can disagree if the coordinates are set later.
     */
    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getPublish_type() {
        return publish_type;
    }

    public void setPublish_type(int publish_type) {
        this.publish_type = publish_type;
    }

    /**
     * Held separately from user_infos; nothing keeps this count equal to that list's size.
     */
    public int getJoin_count() {
        return join_count;
    }

    public void setJoin_count(int join_count) {
        this.join_count = join_count;
    }

    public int getMeet_addr_status() {
        return meet_addr_status;
    }

    public void setMeet_addr_status(int meet_addr_status) {
        this.meet_addr_status = meet_addr_status;
    }

    public MeetUserInfo getUser_info() {
        return user_info;
    }

    public void setUser_info(MeetUserInfo user_info) {
        this.user_info = user_info;
    }

	public GroupManage getGroup_manage_info() {
		return group_manage_info;
	}

	public void setGroup_manage_info(GroupManage group_manage_info) {
		this.group_manage_info = group_manage_info;
	}

	public ShopInfo getShop_info() {
		return shop_info;
	}

	public void setShop_info(ShopInfo shop_info) {
		this.shop_info = shop_info;
	}

	/**
	 * Returns the list as stored. It holds PurposeSkills, whereas ReleaseMeetInfo carries
	 * SelectedSkills under the same key name.
	 */
	public List<PurposeSkills> getPurpose_skills() {
		return purpose_skills;
	}

	/**
	 * Static accessor that returns the serialization constant and touches no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
