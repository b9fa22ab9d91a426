package com.torlero.xmpp.util;

import java.io.Serializable;
import java.util.List;

/**
 * 发布约局第一步填写的信息，经Intent传给第二步（ReleaseMeetNext），第二步补上技能后提交。
 * 数据同com.torlero.entity.ReleaseMeetInfo（字段名即提交的json键名）；第一步和第二步用的方法名不同，
 * 同一字段的两个名字对应如下：name/meetName、time/timeStr、sex/meetObj（约会对象）、
 * payType/meetCost（消费方式）、orderId/ordersId、status/meetType、invitedIds/userIds。
 */
public class ReleaseMeetItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String meet_name;    //约聚的名字
	private String meet_obj;     //约会对象
	private String meet_type;    //约聚的性质（第一步写入的状态）
	private String time_str;     //约聚的时间
	private String meet_cost;    //约聚的消费方式
	private String user_id;      //创建约聚的id
	private String orders_id;    //订单id
	private String ktv_id;
	private String store_id;
	private String publish_type;
	private List<String> user_infos;    //邀请的用户id
	private List<String> address_books; //通讯录
	private List<SelectedSkillsItem> purpose_skills;

	public void setName(String name) {
		this.meet_name = name;
	}

	public String getMeetName() {
		return meet_name;
	}

	public void setTime(String time) {
		this.time_str = time;
	}

	public String getTimeStr() {
		return time_str;
	}

	public void setSex(String sex) {
		this.meet_obj = sex;
	}

	public String getMeetObj() {
		return meet_obj;
	}

	public void setPayType(String payType) {
		this.meet_cost = payType;
	}

	public String getMeetCost() {
		return meet_cost;
	}

	public void setUserId(String userId) {
		this.user_id = userId;
	}

	public String getUserId() {
		return user_id;
	}

	public void setOrderId(String orderId) {
		this.orders_id = orderId;
	}

	public String getOrdersId() {
		return orders_id;
	}

	public void setKtvId(String ktvId) {
		this.ktv_id = ktvId;
	}

	public String getKtvId() {
		return ktv_id;
	}

	public void setStoreId(String storeId) {
		this.store_id = storeId;
	}

	public String getStoreId() {
		return store_id;
	}

	public void setStatus(String status) {
		this.meet_type = status;
	}

	public String getMeetType() {
		return meet_type;
	}

	public void setPublishType(String publishType) {
		this.publish_type = publishType;
	}

	public String getPublishType() {
		return publish_type;
	}

	public void setInvitedIds(List<String> invitedIds) {
		this.user_infos = invitedIds;
	}

	public List<String> getUserIds() {
		return user_infos;
	}

	public void setAddressBooks(List<String> addressBooks) {
		this.address_books = addressBooks;
	}

	public void setPurposeSkills(List<SelectedSkillsItem> purposeSkills) {
		this.purpose_skills = purposeSkills;
	}

	public List<SelectedSkillsItem> getPurposeSkills() {
		return purpose_skills;
	}
}
