/*
 * Plays a chat voice message when its bubble is tapped, and swaps the bubble image for a frame
 * animation while the audio runs. Two statics, isPlaying and playingListener, make playback
 * exclusive across all listeners: onClick stops whichever listener is playing before starting, and
 * tapping the clip that is playing only stops it. The id of the message being played is kept in
 * ChatActivity's extraData, so a tap can tell its own clip from another. The first play of a
 * received message sends a read ack, hides its unread dot, stores the read state and broadcasts
 * it.
 */
package com.torlero.xmpp.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.welvelix.service.XmppApplication;
import com.torlero.activity.ChatActivity;
import com.torlero.songdate.R;
import com.torlero.xmpp.util.DbHelper;

import java.io.File;

public class VoicePlayClickListener implements View.OnClickListener {

    EMMessage message;
    VoiceMessageBody voiceBody;
    ImageView voiceImage;
    ImageView unreadView;
    BaseAdapter adapter;
    Activity activity;
    private EMMessage.ChatType chatType;

    /**
     * Set true just before start and false in stopPlaying; shared by every listener so that only
     * one clip plays at a time.
     */
    public static boolean isPlaying = false;
    /**
     * The listener whose clip is playing; onClick calls stopPlaying on it, which may be a
     * different row's listener.
     */
    public static VoicePlayClickListener playingListener = null;
    /**
     * Assigned by startAnimation, and stopPlaying stops it, so stopPlaying is meant for a listener
     * that has started playback.
     */
    private AnimationDrawable animation = null;
    MediaPlayer mediaPlayer = null;

    public VoicePlayClickListener(EMMessage message, ImageView v,ImageView iv_read_status, BaseAdapter adapter, Activity activity, String username) {
        this.message = message;
        voiceBody = (VoiceMessageBody) message.getBody();
        this.unreadView = iv_read_status;
        this.adapter = adapter;
        voiceImage = v;
        this.activity = activity;
        this.chatType = message.getChatType();
    }

    /**
     * Restores the still bubble image for the message direction and releases the player if it is
     * still held. It then clears the shared flag and extraData, and refreshes the adapter so every
     * row redraws.
     */
    public void stopPlaying() {
        animation.stop();
        if (message.direct == EMMessage.Direct.RECEIVE) {
            voiceImage.setImageResource(R.drawable.chatfrom_voice_playing);
        } else {
            voiceImage.setImageResource(R.drawable.chatto_voice_playing);
        }
        // Null when the completion callback has already released the player, which keeps it from
        // being released twice.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        isPlaying = false;
        ((ChatActivity) activity).extraData = null;
        adapter.notifyDataSetChanged();
    }

    public void playVoice(String filePath) {
        // A missing file returns before any state changes, so nothing is marked as playing.
        if (!(new File(filePath).exists())) {
            return;
        }
        ((ChatActivity) activity).extraData = message.getMsgId();
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();
        // 正常模式
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        try {
            mediaPlayer.setDataSource(filePath);
            // prepare blocks until the file is ready; a failure here or in setDataSource lands in
            // the empty catch at the end, so the tap plays nothing.
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Released and nulled first, so stopPlaying skips its own stop and release for
                    // this player.
                    mediaPlayer.release();
                    mediaPlayer = null;
                    stopPlaying();
                }

            });
            // Set before start, so a tap that arrives during playback finds this listener as the
            // one to stop.
            isPlaying = true;
            playingListener = this;
            mediaPlayer.start();
            startAnimation();

            if (message.direct == EMMessage.Direct.RECEIVE) {
                try {
                    // isAcked is set before the ack call and reset if the call throws, so the next
                    // play tries again. Group and chatroom messages are marked acked without any
                    // call.
                    if (!message.isAcked) {
                        message.isAcked = true;
                        // read acks are only sent for single chats
                        if (chatType != EMMessage.ChatType.GroupChat && chatType != EMMessage.ChatType.ChatRoom) {
                            EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
                        }
                    }

                } catch (Exception e) {
                    message.isAcked = false;
                }

                // Only a visible unread dot triggers the update, so later plays, after the dot is
                // hidden, skip the store write and the broadcast.
                if (unreadView != null && unreadView.getVisibility() == View.VISIBLE) {
                    // 隐藏自己未播放这条语音消息的标志
                    unreadView.setVisibility(View.GONE);
                    //设置消息的状态为已读
                    ChatMsgBase chatMsgBase = getChatMsg();
                    // Without a record set through setChatMsg, the dot is hidden but no read state
                    // is stored or broadcast.
                    if (chatMsgBase != null) {
                        chatMsgBase.setExtraCount(1);
                        // persist the read status and broadcast the change
                        DbHelper.getInstance(XmppApplication.getAppContext()).updateReadStatus(chatMsgBase);
                        Intent info = new Intent("update_message_record_read_status_action");
                        // Receivers get the record's extra code under message_id_key, not the chat
                        // SDK message id.
                        info.putExtra("message_id_key", chatMsgBase.getExtraCode());
                        XmppApplication.getAppContext().sendBroadcast(info);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    // show the voice playing animation
    private void startAnimation() {
        if (message.direct == EMMessage.Direct.RECEIVE) {
            voiceImage.setImageResource(R.anim.voice_from_icon);
        } else {
            voiceImage.setImageResource(R.anim.voice_to_icon);
        }
        // The cast requires both anim resources to be frame animations, since the drawable set
        // just above is read back here.
        animation = (AnimationDrawable) voiceImage.getDrawable();
        animation.start();
    }

    @Override
    public void onClick(View v) {
        Log.e("VoicePlayClickListener", "isPlaying=" + isPlaying + "voiceBody.getLocalUrl()=" + voiceBody.getLocalUrl() + "message.direct=" + message.direct + "message.status =" + message.status);
        if (isPlaying) {
            // A second tap on the message that is already playing acts as a stop toggle and does
            // not restart it.
            if (((ChatActivity) activity).extraData != null && ((ChatActivity) activity).extraData.equals(message.getMsgId())) {
                playingListener.stopPlaying();
                return;
            }
            playingListener.stopPlaying();
        }
        // Sent messages play straight from their local file, and playVoice returns quietly if the
        // file is missing.
        if (message.direct == EMMessage.Direct.SEND) {
            // for sent msg, we will try to play the voice file directly
            playVoice(voiceBody.getLocalUrl());
        } else {
            // Received messages depend on download status. Success plays the file if it exists,
            // in-progress shows a toast asking to tap later, and failure shows the same toast and
            // starts a refetch; any other status does nothing.
            if (message.status == EMMessage.Status.SUCCESS) {
                File file = new File(voiceBody.getLocalUrl());
                if (file.exists() && file.isFile())
                    playVoice(voiceBody.getLocalUrl());
                else
                    Log.e("VoicePlayClickListener", "file not exist");

            } else if (message.status == EMMessage.Status.INPROGRESS) {
                String st = "正在下载语音，稍后点击";
                Toast.makeText(activity, st, 0).show();
            } else if (message.status == EMMessage.Status.FAIL) {
                String st2 = "正在下载语音，稍后点击";
                Toast.makeText(activity, st2, 0).show();
                // re-download
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        // The fetch runs off the UI thread; onPostExecute then refreshes the list
                        // on the UI thread so the row can redraw with the new status.
                        EMChatManager.getInstance().asyncFetchMessage(message);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        adapter.notifyDataSetChanged();
                    }

                }.execute();

            }

        }
    }

    public ChatMsgBase getChatMsg() {
        return chatMsg;
    }

    public void setChatMsg(ChatMsgBase chatMsg) {
        this.chatMsg = chatMsg;
    }

    /**
     * Local record for this message; it must be set through setChatMsg for the read status to be
     * persisted and broadcast.
     */
    private ChatMsgBase chatMsg;
}
