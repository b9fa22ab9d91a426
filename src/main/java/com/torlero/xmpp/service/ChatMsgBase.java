/*
 * Mutable, serializable record of one chat message: sender and recipient ids, sender profile, send
 * time, location, text, voice or file content, a nested ChatParam and local bookkeeping such as
 * status. ChatMessage fills it from JSON or from an Easemob voice message and turns it back into
 * JSON. Only the top-level content fields go into that JSON; status, extraCount, extraCode and the
 * spare texts stay local. Setters store values as given, with no checks.
 */
package com.torlero.xmpp.service;

import com.torlero.javabeen.BaseEntity;

import java.io.Serializable;

/**
 * 聊天消息基础数据结构
 */
public class ChatMsgBase extends BaseEntity implements Serializable  {
    /**
     * ChatMessage neither sets nor reads this, so it stays 0 unless other code sets it.
     */
    private int extraCode;
    private String toId;
    private String fromUserId;
    private String fromHeadUrl;
    private String fromNickName;
    /**
     * Filled from the SDK message time or from the fromSendTimeStamp JSON key, and kept as a long.
     */
    private long fromSendTimeStamp;
    private int toIdType;
    /**
     * Defaults to 0.0. A NaN or infinite value cannot go into JSON, and ChatMessage.toJson then
     * returns "".
     */
    private double fromLocationX;
    private double fromLocationY;
    /**
     * ChatMessage.fromEMMessage sets 2; parseJson copies the fromContentType key.
     */
    private int fromContentType;
    private String fromTextContent;
    /**
     * Held as text, not a number; fromEMMessage stores the voice length converted to a string,
     * such as "5".
     */
    private String fromAudioTimeLen;
    private String fromFileName;
    private String fromFileSize;
    /**
     * fromEMMessage puts the local recording path here and the remote URL in fromFileUrlL1; toJson
     * copies both as plain strings.
     */
    private String fromFileUrl;
    private String fromFileUrlL1;
    

    private int msgType;
    /**
     * Null when ChatMessage.parseJson stops on a JSONException. getDisplayName and getIdKeyName
     * treat a null param as having no id. It is a Serializable ChatParam, so it serializes along
     * with this object.
     */
    private ChatParam param;
    
    private String extraText1; //备用字段
    private String extraText2; //备用字段
    private String extraText3; //备用字段
    
    /**
     * Set to 0 by parseJson and to the SDK status enum ordinal by fromEMMessage; never written to
     * JSON.
     */
    private int status;
    /**
     * fromEMMessage sets this to 0, and toJson does not write it.
     */
    private int extraCount;
    
    public int getExtraCode() {
        return extraCode;
    }
    public void setExtraCode(int extraCode) {
        this.extraCode = extraCode;
    }
    public String getToId() {
        return toId;
    }
    public void setToId(String toId) {
        this.toId = toId;
    }
    public String getFromUserId() {
        return fromUserId;
    }
    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }
    public String getFromHeadUrl() {
        return fromHeadUrl;
    }
    public void setFromHeadUrl(String fromHeadUrl) {
        this.fromHeadUrl = fromHeadUrl;
    }
    public String getFromNickName() {
        return fromNickName;
    }
    public void setFromNickName(String fromNickName) {
        this.fromNickName = fromNickName;
    }
    public long getFromSendTimeStamp() {
        return fromSendTimeStamp;
    }
    public void setFromSendTimeStamp(long fromSendTimeStamp) {
        this.fromSendTimeStamp = fromSendTimeStamp;
    }
    public int getToIdType() {
        return toIdType;
    }
    public void setToIdType(int toIdType) {
        this.toIdType = toIdType;
    }
    public double getFromLocationX() {
        return fromLocationX;
    }
    public void setFromLocationX(double fromLocationX) {
        this.fromLocationX = fromLocationX;
    }
    public double getFromLocationY() {
        return fromLocationY;
    }
    public void setFromLocationY(double fromLocationY) {
        this.fromLocationY = fromLocationY;
    }
    public int getFromContentType() {
        return fromContentType;
    }
    public void setFromContentType(int fromContentType) {
        this.fromContentType = fromContentType;
    }
    public String getFromTextContent() {
        return fromTextContent;
    }
    public void setFromTextContent(String fromTextContent) {
        this.fromTextContent = fromTextContent;
    }
    public String getFromAudioTimeLen() {
        return fromAudioTimeLen;
    }
    public void setFromAudioTimeLen(String fromAudioTimeLen) {
        this.fromAudioTimeLen = fromAudioTimeLen;
    }
    public String getFromFileName() {
        return fromFileName;
    }
    public void setFromFileName(String fromFileName) {
        this.fromFileName = fromFileName;
    }
    public String getFromFileSize() {
        return fromFileSize;
    }
    public void setFromFileSize(String fromFileSize) {
        this.fromFileSize = fromFileSize;
    }
    public String getFromFileUrl() {
        return fromFileUrl;
    }
    public void setFromFileUrl(String fromFileUrl) {
        this.fromFileUrl = fromFileUrl;
    }
    public String getFromFileUrlL1() {
        return fromFileUrlL1;
    }
    public void setFromFileUrlL1(String fromFileUrlL1) {
        this.fromFileUrlL1 = fromFileUrlL1;
    }
    public int getMsgType() {
        return msgType;
    }
    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
    public ChatParam getParam() {
        return param;
    }
    public void setParam(ChatParam param) {
        this.param = param;
    }
    public String getExtraText1() {
        return extraText1;
    }
    public void setExtraText1(String extraText1) {
        this.extraText1 = extraText1;
    }
    public String getExtraText2() {
        return extraText2;
    }
    public void setExtraText2(String extraText2) {
        this.extraText2 = extraText2;
    }
    public String getExtraText3() {
        return extraText3;
    }
    public void setExtraText3(String extraText3) {
        this.extraText3 = extraText3;
    }
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public int getExtraCount() {
        return extraCount;
    }
    public void setExtraCount(int extraCount) {
        this.extraCount = extraCount;
    }
    
}
