/*
 * Adds the accessor names used by the two release steps on top of ReleaseMeetInfo. Each one
 * forwards to an inherited underscore-named accessor and keeps no state apart from the address
 * book list. Several names map to fields of other names: sex goes to meet_obj, pay type to
 * meet_cost, status to meet_type and invited ids to user_infos.
 */
package com.torlero.xmpp.util;

import com.torlero.entity.ReleaseMeetInfo;
import com.torlero.entity.SelectedSkills;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布约局第一步填写的信息，经Intent传给第二步（ReleaseMeetNext），第二步补上技能后提交。
 * 数据即com.torlero.entity.ReleaseMeetInfo；这里只加上第一步和第二步所用的方法名。
 */
public class ReleaseMeetItem extends ReleaseMeetInfo {

	/**
	 * A fixed serial version keeps the serialized form's version unchanged when members are added.
	 */
	private static final long serialVersionUID = 1L;

	private List<String> address_books; //通讯录

	public void setName(String name) {
		setMeet_name(name);
	}

	public String getMeetName() {
		return getMeet_name();
	}

	public void setTime(String time) {
		setTime_str(time);
	}

	public String getTimeStr() {
		return getTime_str();
	}

	public void setSex(String sex) {
		setMeet_obj(sex);
	}

	public String getMeetObj() {
		return getMeet_obj();
	}

	public void setPayType(String payType) {
		setMeet_cost(payType);
	}

	public String getMeetCost() {
		return getMeet_cost();
	}

	public void setUserId(String userId) {
		setUser_id(userId);
	}

	public String getUserId() {
		return getUser_id();
	}

	public void setOrderId(String orderId) {
		setOrders_id(orderId);
	}

	public String getOrdersId() {
		return getOrders_id();
	}

	public void setKtvId(String ktvId) {
		setKtv_id(ktvId);
	}

	public String getKtvId() {
		return getKtv_id();
	}

	public void setStoreId(String storeId) {
		setStore_id(storeId);
	}

	public String getStoreId() {
		return getStore_id();
	}

	public void setStatus(String status) {
		setMeet_type(status);
	}

	public String getMeetType() {
		return getMeet_type();
	}

	public void setPublishType(String publishType) {
		setPublish_type(publishType);
	}

	public String getPublishType() {
		return getPublish_type();
	}

	public void setInvitedIds(List<String> invitedIds) {
		setUser_infos(invitedIds);
	}

	public List<String> getUserIds() {
		return getUser_infos();
	}

	public void setAddressBooks(List<String> addressBooks) {
		this.address_books = addressBooks;
	}

	public void setPurposeSkills(List<SelectedSkillsItem> purposeSkills) {
		// Copies the items into a new list typed for the parent's field, so later changes to the
		// caller's list do not reach it.
		setPurpose_skills(new ArrayList<SelectedSkills>(purposeSkills));
	}

	@SuppressWarnings("unchecked")
	public List<SelectedSkillsItem> getPurposeSkills() {
		// The double cast is unchecked. Elements are only known to be SelectedSkillsItem when they
		// were stored through setPurposeSkills; any other element fails when read as one.
		return (List<SelectedSkillsItem>) (List<?>) getPurpose_skills();
	}
}
