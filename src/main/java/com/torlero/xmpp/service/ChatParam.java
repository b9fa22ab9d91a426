/*
 * Serializable holder for the nested "param" object of a chat message JSON. ChatMessage.parseJson
 * fills it key by key, for example service_id into serviceId and package_room_start into
 * packageRoomStart. Most setters store values as given, but the three id setters store "0", "" and
 * null as "". A zero id therefore counts as absent when ChatMessage picks the first non-empty of
 * meetId, userId and ordersId. Fields whose keys are missing keep Java defaults, and the id
 * getters return null until their setter runs.
 */
package com.torlero.xmpp.service;

import android.text.TextUtils;

import com.torlero.javabeen.BaseEntity;

import java.io.Serializable;

/**
 * 约见聊天子Json数据结构类
 */
public class ChatParam extends BaseEntity implements Serializable  {
    private int serviceId;
    private String packageDesc;
    private String phoneNumber;
    /**
     * Prices are doubles read with getDouble from package_price and package_old_price, so numeric
     * strings are accepted.
     */
    private double packagePrice;
    private String packageName;
    private int packageFlag;
    /**
     * singTime, packageRoomStart and packageRoomEnd are longs read with getLong from sing_time,
     * package_room_start and package_room_end.
     */
    private long singTime;
    private String singNum;
    private String singDesc;
    private long packageRoomStart;
    private long packageRoomEnd;
    private int ordersStatus;
    private String packageRoom;
    private double packageOldPrice;
    private String packageId;
    private int packageTotalCount;
    /**
     * The three ids are strings even when the JSON carries numbers, because parseJson reads them
     * with getString, which returns a number's text.
     */
    private String meetId;
    private String userId;
    private String ordersId;
    private String shopAddress;
    private String shopId;
    public int getServiceId() {
        return serviceId;
    }
    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }
    public String getPackageDesc() {
        return packageDesc;
    }
    public void setPackageDesc(String packageDesc) {
        this.packageDesc = packageDesc;
    }
    public String getPhoneNumber() {
        return phoneNumber;
    }
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
    public double getPackagePrice() {
        return packagePrice;
    }
    public void setPackagePrice(double packagePrice) {
        this.packagePrice = packagePrice;
    }
    public String getPackageName() {
        return packageName;
    }
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    public int getPackageFlag() {
        return packageFlag;
    }
    public void setPackageFlag(int packageFlag) {
        this.packageFlag = packageFlag;
    }
    public long getSingTime() {
        return singTime;
    }
    public void setSingTime(long singTime) {
        this.singTime = singTime;
    }
    public String getSingNum() {
        return singNum;
    }
    public void setSingNum(String singNum) {
        this.singNum = singNum;
    }
    public String getSingDesc() {
        return singDesc;
    }
    public void setSingDesc(String singDesc) {
        this.singDesc = singDesc;
    }
    public long getPackageRoomStart() {
        return packageRoomStart;
    }
    public void setPackageRoomStart(long packageRoomStart) {
        this.packageRoomStart = packageRoomStart;
    }
    public long getPackageRoomEnd() {
        return packageRoomEnd;
    }
    public void setPackageRoomEnd(long packageRoomEnd) {
        this.packageRoomEnd = packageRoomEnd;
    }
    public int getOrdersStatus() {
        return ordersStatus;
    }
    public void setOrdersStatus(int ordersStatus) {
        this.ordersStatus = ordersStatus;
    }
    public String getPackageRoom() {
        return packageRoom;
    }
    public void setPackageRoom(String packageRoom) {
        this.packageRoom = packageRoom;
    }
    public double getPackageOldPrice() {
        return packageOldPrice;
    }
    public void setPackageOldPrice(double packageOldPrice) {
        this.packageOldPrice = packageOldPrice;
    }
    public String getPackageId() {
        return packageId;
    }
    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }
    public int getPackageTotalCount() {
        return packageTotalCount;
    }
    public void setPackageTotalCount(int packageTotalCount) {
        this.packageTotalCount = packageTotalCount;
    }
    public String getMeetId() {
        return meetId;
    }
    public void setMeetId(String meetId) {
        // Example: "0", "" or null becomes "" and "15" is kept. With an empty meetId,
        // ChatMessage.getDisplayName falls back to userId.
        if ("0".equals(meetId) || TextUtils.isEmpty(meetId)) {
            this.meetId = "";
        } else {
            this.meetId = meetId;
        }
    }
    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        // Same rule as setMeetId: a "0" user id is stored as "", which lets ordersId be chosen
        // next.
        if ("0".equals(userId) || TextUtils.isEmpty(userId)) {
            this.userId = "";
        } else {
            this.userId = userId;
        }
    }
    public String getOrdersId() {
        return ordersId;
    }
    public void setOrdersId(String ordersId) {
        // Same rule again. It also turns the int 0 that ChatMessage.toJson writes for orders_id,
        // read back as "0", into "".
        if ("0".equals(ordersId) || TextUtils.isEmpty(ordersId)) {
            this.ordersId = "";
        } else {
            this.ordersId = ordersId;
        }
    }
    public String getShopAddress() {
        return shopAddress;
    }
    public void setShopAddress(String shopAddress) {
        // Shop fields are stored as given, without the "0" rule the id setters apply.
        this.shopAddress = shopAddress;
    }
    public String getShopId() {
        return shopId;
    }
    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

}
