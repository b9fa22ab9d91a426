/*
 * Handles Easemob new-message and ack broadcasts. It looks up the message by id in EMChatManager
 * and turns a text or voice message into a ChatMsgBase. It then shows a status-bar notification,
 * stores the chat record, updates the conversation-list row with an unread count, sends refresh
 * broadcasts and plays a sound. Text messages are handled at once; voice messages are handled
 * DELAY_MILLIS later on a Handler. The muted field links saveMessage, updateMessageEntity and
 * playNotificationSound within one receive pass: it skips the list-row write and the sound, and
 * the sound step clears it.
 */
package com.torlero.xmpp.service;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.welvelix.service.XmppApplication;
import com.torlero.account.UserAccountInfo;
import com.torlero.activity.ChatActivity;
import com.torlero.activity.MeetDetailsS;
import com.torlero.activity.OrderInfosActivity;
import com.torlero.activity.UserZoneInfoView;
import com.torlero.entity.MessageEntity;
import com.torlero.fragment.ZoneFragment;
import com.torlero.javabeen.PackageInfo;
import com.torlero.songdate.R;
import com.torlero.util.PreferencesUtils;
import com.torlero.xmpp.util.DbHelper;
import com.torlero.xmpp.util.TimerTaskUtil;

import java.io.IOException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 新消息广播接收者
 */
public class ReceiveMsgReceiver extends BroadcastReceiver {

    private static final String TAG = "NewMsgReceiver";

    /**
     * Voice messages are converted and handled this many milliseconds after the broadcast arrives;
     * 2500 means 2.5 seconds after the download callback is attached.
     */
    public static final long DELAY_MILLIS = 2500;

    /**
     * Compared with the sender id in sendUpdateBroadcasts; only messages from this id send the
     * zone update broadcast and write the meet-invite preference.
     */
    public static final String SYSTEM_USER_ID = "111111";

    public static final String OFFICIAL_USER_ID = "999999";

    public static final String MEET_ID_KEY = "meet_Id";

    public static final String USER_ID_KEY = "user_Id";

    public static final String ORDERS_ID_KEY = "orders_id";

    /**
     * Notification ids returned by getNotifyId. Message type n maps to n*100, except type 0, which
     * maps to 50. NOTIFY_ID_0 is the fallback, and showNotification shows nothing for it.
     */
    public static final int NOTIFY_ID_0 = 0;

    public static final int NOTIFY_ID_50 = 50;

    public static final int NOTIFY_ID_100 = 100;

    public static final int NOTIFY_ID_200 = 200;

    public static final int NOTIFY_ID_300 = 300;

    public static final int NOTIFY_ID_400 = 400;

    public static final int NOTIFY_ID_500 = 500;

    public static final int NOTIFY_ID_600 = 600;

    public static final int NOTIFY_ID_700 = 700;

    public static final int NOTIFY_ID_800 = 800;

    public static final int NOTIFY_ID_900 = 900;

    public static final int NOTIFY_ID_1000 = 1000;

    public static final int NOTIFY_ID_1100 = 1100;

    public static final int NOTIFY_ID_1200 = 1200;

    public static final int NOTIFY_ID_1300 = 1300;

    public static final int NOTIFY_ID_1400 = 1400;

    public static final int NOTIFY_ID_1500 = 1500;

    public static final int NOTIFY_ID_1700 = 1700;

    public static final int NOTIFY_ID_1800 = 1800;

    public static final int NOTIFY_ID_1900 = 1900;
    /**
     * Set by saveMessage when a group message came from the current account. While true,
     * updateMessageEntity skips its database write and playNotificationSound plays nothing and
     * resets it to false. It lives on this receiver instance, so it carries from one step to the
     * next within receiveChatMessage.
     */
    private boolean muted;

    /**
     * Attached in dispatchMessage to voice bodies that are still downloading. Each callback only
     * logs, so a download's success or failure does not change how the message is later handled.
     */
    EMCallBack downloadCallback = new EMCallBack() {
        @Override
        public void onSuccess() {  // 成功回调
            Log.e(TAG, "mEMCallBack  onSuccess");
        }

        @Override
        public void onError(int arg0, String arg1) {
            // 失败回调
            Log.e(TAG, "mEMCallBack  onError");
        }

        @Override
        public void onProgress(int arg0, String arg1) {
            // 过程回调
            Log.e(TAG, "mEMCallBack  onProgress");
        }
    };

    /**
     * Reads the message id from the "msgid" extra and the sender from the "from" extra, then
     * branches on the broadcast action. abortBroadcast stops an ordered broadcast from reaching
     * lower-priority receivers, so this receiver takes over the default notification.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // 不执行系统默认通知消息动作
        this.abortBroadcast();

        // 消息id
        String msgId = intent.getStringExtra("msgid");
        // 发消息的人的username(userid)
        String username = intent.getStringExtra("from");
        // 收到这个广播的时候，message已经在db和内存里了，可以通过id获取mesage对象
        EMMessage message = EMChatManager.getInstance().getMessage(msgId);
        // The broadcast is dropped without any notification when the SDK holds no message for the
        // given id.
        if (message == null)
            return;
        EMChatManager.getInstance().getConversation(username);
        Log.e(TAG, "onReceive ----message.getTo()"
                + " = " + message.getTo() + "  \n msgId=" + msgId + "  \n username=" + username +
                "  \n message.getFrom()=" + message.getFrom() + "  \n message.getBody()="
                + message.getBody() + "  \n message.getChatType()=" + message.getChatType() +
                "  \n message.getUserName()=" + message.getUserName() + "  \n message.getMsgTime()="
                + message.getMsgTime() + "  \n message.toString()=" + message.toString());

        // For group chats the conversation key becomes the message's recipient, which is the
        // group, rather than the sending member.
        if (message.getChatType() == EMMessage.ChatType.GroupChat)
            username = message.getTo();
        if (username.equals(username)) {
            // Only the new-message action is parsed, notified and stored; any other action is
            // checked against the ack action below.
            if (EMChatManager.getInstance().getNewMessageBroadcastAction().equals(intent.getAction())) {
                dispatchMessage(message);
                // 判断消息是否已读
            } else if (EMChatManager.getInstance().getAckMessageBroadcastAction()
                    .equals(intent.getAction())) {
                // An ack only marks the in-memory message as acknowledged; nothing is saved,
                // broadcast or notified.
                if (message != null)
                    message.isAcked = true;
            }

        }
    }

    /**
     * 去除字符串两端双引号
     */
    private String stripTxtQuotes(String txt) {
        String ret = txt;
        // Only text that starts with txt:" is changed: the prefix and one trailing quote are
        // removed, so txt:"{"a":1}" becomes {"a":1}. Null, empty or other text is returned as is.
        if (!TextUtils.isEmpty(txt) && txt.startsWith("txt:\"")) {
            ret = txt.replaceAll("^txt[:][\"]", "");
            ret = ret.replaceAll("\"$", "");
        }
        return ret;
    }

    /**
     * 处理来自环信聊天服务器的消息
     */
    private void dispatchMessage(final EMMessage message) {
        ChatMsgBase chatMsg;
        // Only TXT and VOICE messages are handled; every other message type is ignored and
        // produces no notification or record.
        switch (message.getType()) {
            case TXT:
                // A text body is taken as JSON once its txt:"..." wrapper is stripped. A null
                // parse result means the message is not a recognised chat payload and is dropped.
                chatMsg = ChatMessage.parseJson(stripTxtQuotes(message.getBody().toString()));
                Log.e(TAG, "getBody(message.getBody().toString()=" + stripTxtQuotes(message.getBody().toString()) +
                        " message.getType()=" + message.getType());
                if (chatMsg != null) {
                    receiveChatMessage(chatMsg);
                }
                break;
            case VOICE:
                // A body that is still in progress gets the logging callback; the message is
                // processed after the delay either way, whether or not the download has finished.
                if (message.status == EMMessage.Status.INPROGRESS) {
                    FileMessageBody fileMessageBody = (FileMessageBody) message.getBody();
                    fileMessageBody.setDownloadCallback(downloadCallback);

                }
                // A Handler created in onReceive posts to the main looper, so processMessage runs
                // on the main thread 2.5 seconds later.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        processMessage(message);
                    }
                }, DELAY_MILLIS);

                break;

            default:
                break;
        }

    }

    /**
     * 处理环信语音聊天消息
     */
    private void processMessage(EMMessage message) {
        // Voice messages are built from the EMMessage fields instead of parsed JSON; a null result
        // is dropped.
        ChatMsgBase chatMsg = ChatMessage.fromEMMessage(message);
        if (chatMsg != null) {
            receiveChatMessage(chatMsg);
        }
    }

    /**
     * 接受消息作相应处理
     */
    public void receiveChatMessage(ChatMsgBase chatMsgBase) {

        // A message without a recipient id or sender id is ignored entirely: no notification,
        // record or sound.
        if (TextUtils.isEmpty(chatMsgBase.getToId()) || TextUtils.isEmpty(chatMsgBase.getFromUserId())) {
            return;
        }
        // Message type 15 gets order status 101 before the notification and the record are built,
        // so both carry the new status.
        if (chatMsgBase.getMsgType() == 15) {
            chatMsgBase.getParam().setOrdersStatus(101);
        }
        // The notification is built from the message before the fields below are changed. For
        // example, a type-4 recipient reaches showNotification and logAndNotify unchanged, while
        // it is stored as 0.
        int notifyId = getNotifyId(chatMsgBase);
        logAndNotify(chatMsgBase, notifyId);

        chatMsgBase.setFromSendTimeStamp(new Date().getTime());
        // Recipient type 4 is stored and listed as type 0, so saveMessage and updateMessageEntity
        // see 0.
        if (chatMsgBase.getToIdType() == 4) {
            chatMsgBase.setToIdType(0);
        }

        // Marks the record as incoming with the first direction label before it is converted to
        // ContentValues.
        chatMsgBase.setExtraText1(ChatMessage.DIRECTION_LABELS[0]);// 接受

        // The order matters: saveMessage may set muted, which updateMessageEntity and
        // playNotificationSound then read, and playNotificationSound clears it last.
        saveMessage(chatMsgBase);
        updateMessageEntity(chatMsgBase);
        sendUpdateBroadcasts(chatMsgBase, notifyId);
        playNotificationSound();

    }

    /**
     * 保存消息记录
     */
    private void saveMessage(ChatMsgBase chatMsgBase) {
        ContentValues values = DbHelper.getInstance(XmppApplication.getAppContext()).toContentValues(chatMsgBase);
        // The first level code is always inserted. The second level code is inserted only when
        // another user sent it. Any other recipient type is only logged and not stored.
        if (chatMsgBase.getToIdType() == ChatMessage.LEVEL_CODES[0]) {
            DbHelper.getInstance(XmppApplication.getAppContext()).insertChatRecord(values);
        } else if (chatMsgBase.getToIdType() == ChatMessage.LEVEL_CODES[1]) {
            String fromId = chatMsgBase.getFromUserId();
            if (fromId != null) {
                String fromUserId = fromId;
                // A message from the current account is not stored; muted is set instead, which
                // also suppresses the list update and the sound. With a null sender id, neither
                // happens.
                if (!fromUserId.equals(UserAccountInfo.getCurrentAccount().getUserId())) {
                    DbHelper.getInstance(XmppApplication.getAppContext()).insertChatRecord(values);
                } else {
                    muted = true;
                }
            }

        } else {
            Log.e(TAG, "未知消息类型 ！");
        }

    }

    /**
     * 更新消息列表
     */
    private void updateMessageEntity(ChatMsgBase chatMsgBase) {
        // Builds the conversation-list row from the incoming message; type fields and the receive
        // time are stored as decimal strings.
        final MessageEntity entity = new MessageEntity();
        entity.toId = chatMsgBase.getToId();
        entity.fromId = chatMsgBase.getFromUserId();
        entity.contentType = chatMsgBase.getFromContentType() + "";
        entity.chatType = chatMsgBase.getToIdType() + "";
        entity.receiveTime = new Date().getTime() + "";
        // The list row is keyed by the sender id, so each sender has one row, and the unread count
        // is looked up by that key.
        entity.messageId = chatMsgBase.getFromUserId();
        entity.nickName = chatMsgBase.getFromNickName();
        entity.headUrl = chatMsgBase.getFromHeadUrl();
        entity.messageStatus = chatMsgBase.getStatus();
        // lastContent is set only for plain text; for other content types the entity field is left
        // unset.
        if (chatMsgBase.getFromContentType() == ChatMessage.CODE_VALUES[0]) {
            entity.lastContent = chatMsgBase.getFromTextContent();
        }
        // The stored unread count is read as a string and incremented. For example, "3" becomes
        // "4". A null or non-numeric value counts as 0, so it becomes "1".
        String newCount=DbHelper.getInstance(XmppApplication.getAppContext()).getNewCount2(entity.messageId);
        int count=0;
        if(newCount!=null){
          try {
            count=Integer.parseInt(newCount);
        } catch (NumberFormatException e) {
           
        }
        }
        entity.newCount =(count+1)+"";
        Log.e(TAG, "接受到新消息数量 ： "+entity.newCount+" entity.contentType="+entity.contentType);
        // The row is checked and written here, so the broadcasts that follow find it written.
        boolean exist = DbHelper.getInstance(XmppApplication.getAppContext()).isExistMessage2(entity);
        // A muted message leaves the list untouched. Otherwise an existing row gets its fields and
        // head URL updated, and a missing row is inserted.
        if (!muted) {
            if (exist) {
                DbHelper.getInstance(XmppApplication.getAppContext()).updateMessage(entity);
                DbHelper.getInstance(XmppApplication.getAppContext()).updateHeadUrl(chatMsgBase);
            } else {
                DbHelper.getInstance(XmppApplication.getAppContext()).insertMessage(entity);
            }

        }
    }

    /**
     * 发送消息或更新消息的广播
     */
    private void sendUpdateBroadcasts(ChatMsgBase chatMsgBase, int notifyId) {
        Intent intentChat = new Intent("com.tarena.xmpp.chat.up.message.action");
        intentChat.setData(Uri.parse("xmpp://" + chatMsgBase.getFromUserId()));
        XmppApplication.getInstance().sendBroadcast(intentChat);

        // The "newMsg" and "totalCount" broadcasts carry no extras and are sent for every stored
        // or muted message.
        Intent newMsg = new Intent("newMsg");
        XmppApplication.getInstance().sendBroadcast(newMsg);

        Intent totalCount = new Intent("totalCount");
        XmppApplication.getInstance().sendBroadcast(totalCount);

        // For the system sender, the meet-invite flag is true only when the notification id is
        // 1400, which is message type 14. For every other type the flag is set false, and it is
        // written to both the broadcast extra and the preferences.
        if (SYSTEM_USER_ID.equals(chatMsgBase.getFromUserId())) {
            Intent updateData = new Intent(ZoneFragment.updateDataAction);
            if (NOTIFY_ID_1400 == notifyId) {
                updateData.putExtra(ZoneFragment.meetInviteKey, true);
                PreferencesUtils.putBoolean(XmppApplication.getInstance(), ZoneFragment.meetInviteKey, true);
            } else {
                updateData.putExtra(ZoneFragment.meetInviteKey, false);
                PreferencesUtils.putBoolean(XmppApplication.getInstance(), ZoneFragment.meetInviteKey, false);
            }
            XmppApplication.getInstance().sendBroadcast(updateData);
        }
    }

    /**
     * 播放通知声音
     */
    private void playNotificationSound() {
        // A muted pass plays nothing and resets the flag, so the next message starts unmuted.
        if (muted) {
            muted = false;
        } else {
            // The sound plays only while appState is 0.
            if (XmppApplication.appState == 0) {
                // MediaPlayer.create returns an already prepared player or null. Stopping and
                // re-preparing it before start is a valid state sequence, and a null player is
                // skipped.
                MediaPlayer mp = MediaPlayer.create(XmppApplication.getInstance(), R.raw.sound);
                try {
                    if (mp != null) {
                        mp.stop();
                        mp.prepare();
                        mp.start();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Both flags change before the task is scheduled, so until they change again
                // appState is 1, and a message arriving in that time skips the sound check at the
                // top of this branch. The task runs once, 2000 ms later.
                if (!XmppApplication.debugMode && XmppApplication.appState == 0) {
                    XmppApplication.debugMode = true;
                    XmppApplication.appState = 1;
                    Timer timer = new Timer();
                    TimerTask timertask = new TimerTaskUtil();
                    timer.schedule(timertask, 1000 * 2);

                }
            }

        }

    }

    /**
     * 根据消息类型代码获得消息分类key值
     */
    private int getNotifyId(ChatMsgBase chatMsgBase) {
        // Type 16 and any type outside 0 to 19 keep NOTIFY_ID_0, which shows no notification.
        int noitifyId = NOTIFY_ID_0;
        switch (chatMsgBase.getMsgType()) {
            // Type 0 maps to 50 instead of 0, so that it is distinct from the no-notification
            // value.
            case 0:
                noitifyId = NOTIFY_ID_50;
                break;
            case 1:
                noitifyId = NOTIFY_ID_100;
                break;
            case 2:
                noitifyId = NOTIFY_ID_200;
                break;
            case 3:
                noitifyId = NOTIFY_ID_300;
                break;
            case 4:
                noitifyId = NOTIFY_ID_400;
                break;
            case 5:
                noitifyId = NOTIFY_ID_500;
                break;
            case 6:
                noitifyId = NOTIFY_ID_600;
                break;
            case 7:
                noitifyId = NOTIFY_ID_700;
                break;
            case 8:
                noitifyId = NOTIFY_ID_800;
                break;
            case 9:
                noitifyId = NOTIFY_ID_900;
                break;
            case 10:
                noitifyId = NOTIFY_ID_1000;
                break;
            case 11:
                noitifyId = NOTIFY_ID_1100;
                break;
            case 12:
                noitifyId = NOTIFY_ID_1200;
                break;
            case 13:
                noitifyId = NOTIFY_ID_1300;
                break;
            case 14:
                noitifyId = NOTIFY_ID_1400;
                break;
            case 15:
                noitifyId = NOTIFY_ID_1500;
                break;
            case 17:
                noitifyId = NOTIFY_ID_1700;
                break;
            case 18:
                noitifyId = NOTIFY_ID_1800;
                break;
            case 19:
                noitifyId = NOTIFY_ID_1900;
                break;

        }

        return noitifyId;

    }

    /**
     * 记录并处理消息提示
     */
    private void logAndNotify(ChatMsgBase chatMsgBase, int notifyId) {

        // Logs the param ids used by showNotification, then shows the notification with the id
        // chosen earlier.
        Log.e(TAG, " message.getMeet_id() =" + chatMsgBase.getParam().getMeetId() + "\n " +
                "message.getUser_id()=" + chatMsgBase.getParam().getUserId() + "\n " +
                "message.getOrders_id()=" + chatMsgBase.getParam().getOrdersId() + "\n " +
                "message.getToIdType()=" + chatMsgBase.getToIdType() + "\n " +
                "message.getFromUserId()=" + chatMsgBase.getFromUserId() + "\n message.getFromNickName()=" +
                chatMsgBase.getFromNickName() + "\n message.getFromHeadUrl()=" + chatMsgBase.getFromHeadUrl());

        Log.e(TAG, "noitifyId =" + notifyId);

        showNotification(chatMsgBase, notifyId);

    }

    /**
     * 状态栏显示消息提示
     */
    private void showNotification(ChatMsgBase chatMsgBase, int noitifyId) {
        // The intent stays null when no branch matches; the notification is still shown for any
        // non-zero id.
        Intent intent = null;
        XmppApplication context = XmppApplication.getInstance();

        String meet_id = chatMsgBase.getParam().getMeetId();
        String user_id = chatMsgBase.getParam().getUserId();
        String orders_id = chatMsgBase.getParam().getOrdersId();
        String package_id = chatMsgBase.getParam().getPackageId();
        Log.e(TAG, "meetId =" + meet_id + " userId=" + user_id + " orderId=" + orders_id + " packageId="
                + package_id);
        // The target is chosen by the first rule that matches: meet id, then user id, then an
        // orders id other than "0", then a package id on id 1700, then ids 50, 1900 and 100. For
        // example, a message with both a meet id and a user id opens the meet details.
        if (!TextUtils.isEmpty(meet_id)) {
            intent = new Intent(context, MeetDetailsS.class);
            intent.putExtra("meetId", meet_id + "");

        } else if (!TextUtils.isEmpty(user_id)) {
            intent = new Intent(context, UserZoneInfoView.class);
            intent.putExtra("user_id", user_id + "");

        } else if (!TextUtils.isEmpty(orders_id) && !"0".equals(orders_id)) {
            // An order message opens the chat with its sender, passing the sender's nickname and
            // head URL.
            intent = new Intent(context, ChatActivity.class);
            intent.putExtra("FRIENDID", chatMsgBase.getFromUserId());
            intent.putExtra("friendNickName", chatMsgBase.getFromNickName());
            intent.putExtra("friendHeadUrl", chatMsgBase.getFromHeadUrl());

        } else if (!TextUtils.isEmpty(package_id) && (noitifyId == NOTIFY_ID_1700)) {

            // A missing or non-numeric shop id is passed as 0.
            int shopId = 0;
            try {
                shopId = Integer.parseInt(chatMsgBase.getParam().getShopId());
            } catch (Exception e) {
            }
            intent = new Intent(context, OrderInfosActivity.class);

            intent.putExtra("packages_info_key", buildPackageInfo(chatMsgBase));
            intent.putExtra("packages_shop_adress", chatMsgBase.getParam().getShopAddress());
            intent.putExtra("packages_shop_id", shopId);
            intent.putExtra("packages_selected_date", chatMsgBase.getParam().getSingTime());

        } else if (noitifyId == NOTIFY_ID_50) {
            // A plain chat message opens the chat with its sender.
            intent = new Intent(context, ChatActivity.class);
            if ((chatMsgBase.getToIdType() + "").equals("0")) {
                intent.putExtra("FRIENDID", chatMsgBase.getFromUserId());
            } else {
                intent.putExtra("FRIENDID", chatMsgBase.getFromUserId());
            }
            intent.putExtra("friendNickName", chatMsgBase.getFromNickName());
            intent.putExtra("friendHeadUrl", chatMsgBase.getFromHeadUrl());
        } else if (noitifyId == NOTIFY_ID_1900) {
            intent = new Intent(context, ChatActivity.class);
            intent.putExtra("FRIENDID", chatMsgBase.getFromUserId());
            intent.putExtra("friendNickName", chatMsgBase.getFromNickName());
            intent.putExtra("friendHeadUrl", chatMsgBase.getFromHeadUrl());

        } else if (noitifyId == NOTIFY_ID_100) {
            intent = new Intent(context, ChatActivity.class);
            intent.putExtra("FRIENDID", chatMsgBase.getFromUserId());
            intent.putExtra("friendNickName", chatMsgBase.getFromNickName());
            intent.putExtra("friendHeadUrl", chatMsgBase.getFromHeadUrl());
        }
        Log.e(TAG, "noitifyId =" + noitifyId);

        // Id 0 produces no notification at all, even when an intent was built.
        if (noitifyId != NOTIFY_ID_0) {

            if (intent != null) {
                // Every target except plain chat (id 50) is marked as a launcher main intent.
                if (noitifyId != NOTIFY_ID_50) {
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                }

            }
            // The title is the sender's nickname and the text comes from getNotifyContent; the
            // intent may be null here.
            new SendYuegeNotifyInfo().showNotification(context, intent, noitifyId, chatMsgBase.getFromNickName(),
                    getNotifyContent(chatMsgBase));

        }
    }

    /**
     * 获取消息通知信息内容
     */
    private String getNotifyContent(ChatMsgBase chatMsgBase) {
        // Text content is the default, so any unlisted content type also shows the text field.
        String content = chatMsgBase.getFromTextContent();

        if (chatMsgBase.getFromContentType() == ChatMessage.CODE_VALUES[0]) {

            content = chatMsgBase.getFromTextContent();
        } else if (chatMsgBase.getFromContentType() == ChatMessage.CODE_VALUES[1]) {
            // Images and voice clips show a fixed label instead of their text field.
            content = "图片";
        } else if (chatMsgBase.getFromContentType() == ChatMessage.CODE_VALUES[2]) {
            content = "语音";
        }

        return content;

    }

    /**
     * 构造套餐信息
     */
    private PackageInfo buildPackageInfo(ChatMsgBase chatMsgBase) {
        // A missing or non-numeric package id becomes 0 instead of failing the notification.
        int packageId = 0;
        try {
            packageId = Integer.parseInt(chatMsgBase.getParam().getPackageId());
        } catch (Exception e) {
        }
        PackageInfo pack = new PackageInfo();
        pack.setPackage_id(packageId);
        pack.setPackage_name(chatMsgBase.getParam().getPackageName());
        pack.setPackage_price(chatMsgBase.getParam().getPackagePrice());
        pack.setPackage_old_price(chatMsgBase.getParam().getPackageOldPrice());
        pack.setPackage_room(chatMsgBase.getParam().getPackageRoom());
        pack.setPackage_desc(chatMsgBase.getParam().getPackageDesc());
        // The offline date is always 0; the other package fields are copied unchanged from the
        // message param.
        pack.setPackage_offline_date(0L);
        pack.setPackage_room_start(chatMsgBase.getParam().getPackageRoomStart());
        pack.setPackage_room_end(chatMsgBase.getParam().getPackageRoomEnd());
        return pack;
    }

    /**
     * 输出消息全部字段日志
     */
    private void logChatMessage(ChatMsgBase chatMsgBase) {
        // Logs every top-level field, including the display name and id key name that ChatMessage
        // derives from the message.
        Log.e(TAG,
                "chatMsg.getFromAudioTimeLen()=" + chatMsgBase.getFromAudioTimeLen() + "" +
                        "\n chatMsg.getFromContentType()=" + chatMsgBase.getFromContentType() +
                        "\n chatMsg.getFromFileName()=" + chatMsgBase.getFromFileName() +
                        "\n chatMsg.getFromFileSize()=" + chatMsgBase.getFromFileSize() +
                        "\n chatMsg.getFromFileSize()=" + chatMsgBase.getFromFileUrl() +
                        "\n chatMsg.getFromFileUrl_l1()=" + chatMsgBase.getFromFileUrlL1() +
                        "\n chatMsg.getFromHeadUrl()=" + chatMsgBase.getFromHeadUrl() +
                        "\n chatMsg.getFromLocation_x()=" + chatMsgBase.getFromLocationX() +
                        "\n chatMsg.getFromLocation_y()=" + chatMsgBase.getFromLocationY() +
                        "\n chatMsg.getFromNickName()=" + chatMsgBase.getFromNickName() +
                        "\n chatMsg.getFromSendTimeStamp()=" + chatMsgBase.getFromSendTimeStamp() +
                        "\n chatMsg.getFromTextContent()=" + chatMsgBase.getFromTextContent() +
                        "\n chatMsg.getFromUserId()=" + chatMsgBase.getFromUserId() +
                        "\n chatMsg.getInOrOut()=" + chatMsgBase.getExtraText1() +
                        "\n chatMsg.getMsgType()=" + chatMsgBase.getMsgType() +
                        "\n chatMsg.getParam_id()=" + chatMsgBase.getExtraText3() +
                        "\n chatMsg.getPush_key()=" + chatMsgBase.getExtraText2() +
                        "\n chatMsg.getToId()=" + chatMsgBase.getToId() +
                        "\n chatMsg.getToIdType()=" + chatMsgBase.getToIdType() +
                        "\n chatMsg.getParamId(message)=" + ChatMessage.getDisplayName(chatMsgBase) +
                        "\n chatMsg.chatMsg.getPushKey(chatMsg)=" + ChatMessage.getIdKeyName(chatMsgBase));

        // The param fields are logged only when getParam() returns non-null; otherwise a single
        // line records that it is null.
        if (chatMsgBase.getParam() != null) {
            Log.e(TAG,
                    "\n chatMsg.getParam().getMeet_id()=" + chatMsgBase.getParam().getMeetId() +
                            "\n chatMsg.getParam().getOrders_id()=" + chatMsgBase.getParam().getOrdersId() +
                            "\n chatMsg.getParam().getOrders_status()=" + chatMsgBase.getParam().getOrdersStatus() +
                            "\n chatMsg.getParam().getPackage_desc()=" + chatMsgBase.getParam().getPackageDesc() +
                            "\n chatMsg.getParam().getPackage_flag()=" + chatMsgBase.getParam().getPackageFlag() +
                            "\n chatMsg.getParam().getPackage_id()=" + chatMsgBase.getParam().getPackageId() +
                            "\n chatMsg.getParam().getPackage_name()=" + chatMsgBase.getParam().getPackageName() +
                            "\n chatMsg.getParam().getPackage_old_price()=" + chatMsgBase.getParam().getPackageOldPrice() +
                            "\n chatMsg.getParam().getPackage_price()=" + chatMsgBase.getParam().getPackagePrice() +
                            "\n chatMsg.getParam().getPackage_room()=" + chatMsgBase.getParam().getPackageRoom() +
                            "\n chatMsg.getParam().getPackage_room_end()=" + chatMsgBase.getParam().getPackageRoomEnd() +
                            "\n chatMsg.getParam().getPackage_room_start()=" + chatMsgBase.getParam().getPackageRoomStart() +
                            "\n chatMsg.getParam().getPackage_total_count()=" + chatMsgBase.getParam().getPackageTotalCount() +
                            "\n chatMsg.getParam().getPhone_number()=" + chatMsgBase.getParam().getPhoneNumber() +
                            "\n chatMsg.getParam().getService_id()=" + chatMsgBase.getParam().getServiceId() +
                            "\n chatMsg.getParam().getShop_address()=" + chatMsgBase.getParam().getShopAddress() +
                            "\n chatMsg.getParam().getShop_id()=" + chatMsgBase.getParam().getShopId() +
                            "\n chatMsg.getParam().getSing_desc()=" + chatMsgBase.getParam().getSingDesc() +
                            "\n chatMsg.getParam().getSing_num()=" + chatMsgBase.getParam().getSingNum() +
                            "\n chatMsg.getParam().getSing_time()=" + chatMsgBase.getParam().getSingTime() +
                            "\n chatMsg.getParam().getUser_id()=" + chatMsgBase.getParam().getUserId());
        } else {
            Log.e(TAG, " chatMsg.getParam()  is null");
        }
    }

}
