/*
 * Converts chat messages between ChatMsgBase objects, a flat JSON string and Easemob EMMessage
 * voice messages, and picks an id from a message's ChatParam. toJson writes the top-level
 * ChatMsgBase fields under the string keys declared here, plus a "param" object with blank meet,
 * user and order ids. parseJson reads the same keys back, copying only those present, and fills a
 * ChatParam from the nested object. fromEMMessage builds a ChatMsgBase from an SDK voice message,
 * using fixed defaults for fields the SDK message does not carry. getDisplayName and getIdKeyName
 * both take the first non-empty of meetId, userId and ordersId; one returns its value and the
 * other a label for it.
 */
package com.torlero.xmpp.service;

import android.text.TextUtils;
import android.util.Log;

import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.exceptions.EaseMobException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the class is used without an instance and holds no state between
 * calls.
 */
public class ChatMessage {
    /**
     * Top-level JSON keys shared by toJson and parseJson; changing one changes both writing and
     * reading at once.
     */
    public static final String MSG_TYPE_KEY = "msgType";
    public static final String FROM_NICK_NAME = "fromNickName";
    public static final String FROM_SEND_TIME_STAMP = "fromSendTimeStamp";
    public static final String TO_ID_TYPE = "toIdType";
    public static final String FROM_LOCATION_X = "fromLocation_x";
    public static final String FROM_LOCATION_Y = "fromLocation_y";
    public static final String FROM_CONTENT_TYPE = "fromContentType";
    public static final String FROM_TEXT_CONTENT = "fromTextContent";
    public static final String FROM_AUDIO_TIME_LEN = "fromAudioTimeLen";
    public static final String FROM_FILE_NAME = "fromFileName";
    public static final String FROM_FILE_SIZE = "fromFileSize";
    public static final String FROM_FILE_URL = "fromFileUrl";
    public static final String FROM_FILE_URL_L1 = "fromFileUrl_l1";
    /**
     * PARAM_KEY names the nested object, and MEET_ID_KEY, USER_ID_KEY and ORDERS_ID_KEY are keys
     * inside that object, not at the top level.
     */
    public static final String PARAM_KEY = "param";
    public static final String MEET_ID_KEY = "meet_id";
    public static final String USER_ID_KEY = "user_id";
    public static final String ORDERS_ID_KEY = "orders_id";
    public static final String FROM_HEAD_URL = "fromHeadUrl";
    
    public static final int VALUE_ZERO_A = 0;
    public static final int VALUE_ONE_A = 1;
    public static final int VALUE_ZERO_B = 0;
    public static final int VALUE_ONE_B = 1;
    public static final int VALUE_TWO = 2;
    public static final int VALUE_THREE = 3;
    public static final int VALUE_FOUR = 4;
    public static final int VALUE_FIVE = 5;
    public static final int VALUE_SIX = 6;
    public static final int VALUE_SEVEN = 7;
    public static final int VALUE_EIGHT = 8;
    public static final int VALUE_NINE = 9;
    public static final int VALUE_TEN = 10;
    public static final int VALUE_ELEVEN = 11;
    public static final int VALUE_TWELVE = 12;
    public static final int VALUE_THIRTEEN = 13;
    public static final int VALUE_FOURTEEN = 14;
    public static final int VALUE_FIFTEEN = 15;
    
    public static final int VALUE_SEVENTEEN = 17;
    public static final int VALUE_EIGHTEEN = 18;
    public static final int VALUE_NINETEEN = 19;
    public static final String TO_ID_KEY = "toId";
    public static final String FROM_USER_ID_KEY = "fromUserId";
    
    /**
     * CODE_VALUES[i] equals i for i from 0 to 4, so CODE_VALUES[VALUE_TWO] yields 2; an index
     * above 4 throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] CODE_VALUES = {0, 1, 2, 3, 4};
    public static final String[] DIRECTION_LABELS = {"IN", "OUT"};
    public static final int[] LEVEL_CODES = {0, 1, 2, 3};

    /**
     * Serializes msg into a JSON string. Status, extraCount, extraCode and the spare text fields
     * are not written, and the param object carries fixed placeholder ids whatever msg.getParam()
     * holds.
     */
    public static String toJson (ChatMsgBase msg) {
        JSONObject json = new JSONObject();
        String jsonMessage = "";
        try {
            // Null string fields are left out, because JSONObject.put with a null value removes
            // the key; parseJson's has() checks then leave those fields null again.
            json.put(TO_ID_KEY, msg.getToId());
            json.put(FROM_USER_ID_KEY, msg.getFromUserId());
            json.put(FROM_HEAD_URL, msg.getFromHeadUrl());
            json.put(FROM_NICK_NAME, msg.getFromNickName());
            json.put(FROM_SEND_TIME_STAMP, msg.getFromSendTimeStamp());
            json.put(TO_ID_TYPE, msg.getToIdType());
            // JSONObject rejects NaN and infinite doubles with JSONException, so such a location
            // makes the method return "".
            json.put(FROM_LOCATION_X, msg.getFromLocationX());
            json.put(FROM_LOCATION_Y, msg.getFromLocationY());
            json.put(FROM_CONTENT_TYPE, msg.getFromContentType());
            json.put(FROM_TEXT_CONTENT, msg.getFromTextContent());
            json.put(FROM_AUDIO_TIME_LEN, msg.getFromAudioTimeLen());
            json.put(FROM_FILE_NAME, msg.getFromFileName());
            json.put(FROM_FILE_SIZE, msg.getFromFileSize());
            json.put(FROM_FILE_URL, msg.getFromFileUrl());
            json.put(FROM_FILE_URL_L1, msg.getFromFileUrlL1());
            json.put(MSG_TYPE_KEY, msg.getMsgType());
            // Placeholder ids: after a round trip, getString reads orders_id 0 as "0" and
            // ChatParam.setOrdersId stores it as "", so all three ids come back empty.
            JSONObject param = new JSONObject();
            param.put(MEET_ID_KEY, "");
            param.put(USER_ID_KEY, "");
            param.put(ORDERS_ID_KEY, 0);
            json.put(PARAM_KEY, param);
            jsonMessage = json.toString();
            // Logs the whole message JSON at error level under the tag "seven".
            Log.e("seven","Json转换 : " + jsonMessage);
        } catch (JSONException e) { 
            e.printStackTrace();
        } finally {
            // A return inside finally discards any pending exception, including a
            // NullPointerException for a null msg, so callers get "" on failure instead of an
            // exception.
            return jsonMessage;
        }
    }
    /**
     * Builds a ChatMsgBase from JSON written by toJson or by a peer using the same keys. Absent
     * keys leave Java defaults: null for strings and 0 for numbers. Numeric getters accept numeric
     * strings, so "1700" for fromSendTimeStamp reads as 1700. A non-numeric value or malformed
     * JSON throws JSONException. The catch then ends parsing, leaves later fields unset and param
     * null, and the method never throws JSONException to the caller.
     */
    public static ChatMsgBase parseJson (String json) {
        ChatMsgBase chatMsg = new ChatMsgBase();
        ChatParam param = new ChatParam();
        try {
            JSONObject chatJson = new JSONObject(json);
            if (chatJson.has(TO_ID_KEY)) {
                chatMsg.setToId(chatJson.getString(TO_ID_KEY));
            }
            if (chatJson.has(FROM_USER_ID_KEY)) {
                chatMsg.setFromUserId(chatJson.getString(FROM_USER_ID_KEY));
            }
            if (chatJson.has(FROM_HEAD_URL)) {
                chatMsg.setFromHeadUrl(chatJson.getString(FROM_HEAD_URL));
            }
            if(chatJson.has(FROM_NICK_NAME)) {
                chatMsg.setFromNickName(chatJson.getString(FROM_NICK_NAME));
            }
            if (chatJson.has(FROM_SEND_TIME_STAMP)) {
                chatMsg.setFromSendTimeStamp(chatJson.getLong(FROM_SEND_TIME_STAMP));
            }
            if (chatJson.has(TO_ID_TYPE)) {
                chatMsg.setToIdType(chatJson.getInt(TO_ID_TYPE));
            }
            if (chatJson.has(FROM_LOCATION_X)) {
                chatMsg.setFromLocationX(chatJson.getDouble(FROM_LOCATION_X));
            }
            if (chatJson.has(FROM_LOCATION_Y)) {
                chatMsg.setFromLocationY(chatJson.getDouble(FROM_LOCATION_Y));
            }
            if (chatJson.has(FROM_CONTENT_TYPE)) {
                chatMsg.setFromContentType(chatJson.getInt(FROM_CONTENT_TYPE));
            }
            if (chatJson.has(FROM_TEXT_CONTENT)) {
                chatMsg.setFromTextContent(chatJson.getString(FROM_TEXT_CONTENT));
            }
            if (chatJson.has(FROM_AUDIO_TIME_LEN)) {
                chatMsg.setFromAudioTimeLen(chatJson.getString(FROM_AUDIO_TIME_LEN));
            }
            if (chatJson.has(FROM_FILE_NAME)) {
                chatMsg.setFromFileName(chatJson.getString(FROM_FILE_NAME));
            }
            if (chatJson.has(FROM_FILE_SIZE)) {
                chatMsg.setFromFileSize(chatJson.getString(FROM_FILE_SIZE));
            }
            if (chatJson.has(FROM_FILE_URL)) {
                chatMsg.setFromFileUrl(chatJson.getString(FROM_FILE_URL));
            }
            if (chatJson.has(FROM_FILE_URL_L1)) {
                chatMsg.setFromFileUrlL1(chatJson.getString(FROM_FILE_URL_L1));
            }
            if (chatJson.has(MSG_TYPE_KEY)) {
                chatMsg.setMsgType(chatJson.getInt(MSG_TYPE_KEY));
            }
            // Every message parsed from JSON gets status 0, since toJson never writes a status.
            chatMsg.setStatus(0);
            if (chatJson.has(PARAM_KEY)) {
                // A "param" value that is present but not an object makes getJSONObject throw,
                // which ends the parse with param still null.
                JSONObject paramJson = chatJson.getJSONObject("param");
                
                // Each nested key is copied only when present; ChatParam fields for absent keys
                // keep their defaults.
                if (paramJson.has("service_id")) {
                    param.setServiceId(paramJson.getInt("service_id"));
                }
                if (paramJson.has("package_desc")) {
                    param.setPackageDesc(paramJson.getString("package_desc"));
                }
                if (paramJson.has("phone_number")) {
                    param.setPhoneNumber(paramJson.getString("phone_number"));
                }
                if (paramJson.has("package_price")) {
                    param.setPackagePrice(paramJson.getDouble("package_price"));
                }
                if (paramJson.has("package_name")) {
                    param.setPackageName(paramJson.getString("package_name"));
                }
                if (paramJson.has("package_flag")) {
                    param.setPackageFlag(paramJson.getInt("package_flag"));
                }
                if (paramJson.has("sing_time")) {
                    param.setSingTime(paramJson.getLong("sing_time"));
                }
                if (paramJson.has("sing_num")) {
                    param.setSingNum(paramJson.getString("sing_num"));
                }
                if (paramJson.has("sing_desc")) {
                    param.setSingDesc(paramJson.getString("sing_desc"));
                }
                if (paramJson.has("package_room_start")) {
                    param.setPackageRoomStart(paramJson.getLong("package_room_start"));
                }
                if (paramJson.has("package_room_end")) {
                    param.setPackageRoomEnd(paramJson.getLong("package_room_end"));
                }
                if (paramJson.has("orders_status")) {
                    param.setOrdersStatus(paramJson.getInt("orders_status"));
                }
                if (paramJson.has("package_room")) {
                    param.setPackageRoom(paramJson.getString("package_room"));
                }
                if (paramJson.has("package_room")) {
                    param.setPackageRoom(paramJson.getString("package_room"));
                }
                if (paramJson.has("package_old_price")) {
                    param.setPackageOldPrice(paramJson.getDouble("package_old_price"));
                }
                if (paramJson.has("package_id")) {
                    param.setPackageId(paramJson.getString("package_id"));
                }
                if (paramJson.has("package_total_count")) {
                    param.setPackageTotalCount(paramJson.getInt("package_total_count"));
                }
                // getString also accepts a JSON number and returns its text, so orders_id 57
                // becomes "57". The id setters then turn "0", "" and null into "".
                if (paramJson.has(MEET_ID_KEY)) {
                    param.setMeetId(paramJson.getString(MEET_ID_KEY));
                }
                if (paramJson.has(USER_ID_KEY)) {
                    param.setUserId(paramJson.getString(USER_ID_KEY));
                }
                if (paramJson.has(ORDERS_ID_KEY)) {
                    param.setOrdersId(paramJson.getString(ORDERS_ID_KEY));
                }
                if (paramJson.has("shop_address")) {
                    param.setShopAddress(paramJson.getString("shop_address"));
                }
                if (paramJson.has("shop_id")) {
                    param.setShopId(paramJson.getString("shop_id"));
                }
            }
            // Reached only when no JSONException occurred; otherwise getParam() stays null.
            chatMsg.setParam(param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return chatMsg;
    }
    /**
     * Maps an Easemob voice message to a ChatMsgBase. The body is cast first, so a message whose
     * body is not a VoiceMessageBody throws ClassCastException before anything is built.
     */
    public static ChatMsgBase fromEMMessage (EMMessage message) {
        VoiceMessageBody voiceMessageBody = (VoiceMessageBody)message.getBody();
        ChatMsgBase chatMsg = new ChatMsgBase();
        ChatParam param = new ChatParam();
        chatMsg.setToId(message.getTo());
        chatMsg.setFromUserId(message.getFrom());
        // Head URL and nickname are custom attributes in one try. If the head URL lookup throws,
        // the nickname lookup is skipped too and both stay null.
        try {
            chatMsg.setFromHeadUrl(message.getStringAttribute(FROM_HEAD_URL));
            chatMsg.setFromNickName(message.getStringAttribute(FROM_NICK_NAME));
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
        // Fields the voice message does not carry get fixed values: id type 0, location 0,0, empty
        // text and file size, and message type 0.
        chatMsg.setFromSendTimeStamp(message.getMsgTime());
        chatMsg.setToIdType(0);
        chatMsg.setFromLocationX(0);
        chatMsg.setFromLocationY(0); 
        chatMsg.setFromContentType(CODE_VALUES[VALUE_TWO]);
        chatMsg.setFromTextContent("");
        // The voice length is stored as text, so a length of 5 becomes "5".
        chatMsg.setFromAudioTimeLen(voiceMessageBody.getLength() + "");
        chatMsg.setFromFileName(voiceMessageBody.getFileName());
        chatMsg.setFromFileSize("");
        // fromFileUrl receives the local path of the recording and fromFileUrlL1 its remote URL.
        chatMsg.setFromFileUrl(voiceMessageBody.getLocalUrl());
        chatMsg.setFromFileUrlL1(voiceMessageBody.getRemoteUrl());
        chatMsg.setMsgType(0);
        Log.e("parseVoiceChatMsgBase", "message.status.ordinal()=" + message.status.ordinal());
        // Status is the ordinal of the SDK status enum, so its meaning depends on the declaration
        // order of that enum's constants.
        chatMsg.setStatus(message.status.ordinal());
        chatMsg.setExtraCount(0);
        // An empty ChatParam has null ids, so getDisplayName and getIdKeyName return "" for
        // messages built here.
        chatMsg.setParam(param);
        return chatMsg;
    }
    
    /**
     * Returns the first non-empty of meetId, userId and ordersId, or "" when param is null or all
     * three are empty. Example: meetId "", userId "42", ordersId "7" gives "42", while meetId "9"
     * wins over both. Because ChatParam stores "0" as "", a zero id is never chosen.
     */
    public static String getDisplayName (ChatMsgBase message) {
        String idKey = "";
        if (message.getParam() == null) {
            return "";
        } else {
            idKey = message.getParam().getMeetId();
            String userKey = message.getParam().getUserId();
            String orderKey = message.getParam().getOrdersId();
            if (TextUtils.isEmpty(idKey)) {
                if (!TextUtils.isEmpty(userKey)) {
                    idKey = userKey;
                } else if (!TextUtils.isEmpty(orderKey)) {
                    idKey = orderKey + "";
                } else {
                    idKey = "";
                }
            }
            return idKey;
        }
    }
    /**
     * Uses the same priority as getDisplayName but returns a label for the chosen field:
     * "meet_Id", "user_Id" or "orders_id", or "" when param is null or every id is empty. With
     * meetId "" and userId "42" it returns "user_Id". The first two labels differ in letter case
     * from MEET_ID_KEY and USER_ID_KEY, so compare them as written.
     */
    public static String getIdKeyName (ChatMsgBase message) {
        String keyName = "";
        if (message.getParam() == null) {
            return "";
        } else {
            String meetId = message.getParam().getMeetId();
            String userId = message.getParam().getUserId();
            String ordersId = message.getParam().getOrdersId();
            if (!TextUtils.isEmpty(meetId)) {
                keyName = "meet_Id";
            } else if (!TextUtils.isEmpty(userId)) {
                keyName = "user_Id";
            } else if (!TextUtils.isEmpty(ordersId)) {
                keyName = "orders_id";
            } else {
                keyName = "";
            }
            return keyName;
        }
    }
}
