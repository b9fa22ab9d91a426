/*
 * Shows a one-to-one XMPP chat with the friend whose JID arrives in the FRIENDID extra. onCreate
 * derives userName from that JID and registers a MessageReceiver filtered on the friend's server.
 * It then opens a Smack Chat and loads the first page of stored messages from MessageDao into the
 * adapter. Whenever a matching broadcast arrives, the receiver reloads that first page.
 * sendMessage serialises a ChatMessage to JSON and sends it over the Chat without touching the
 * local list. onPause resets the stored unread count and broadcasts totalCount, and onDestroy
 * unregisters the receiver that onCreate registered.
 */
package com.welvelix.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlero.account.AccountStore;
import com.torlero.activity.UserZoneInfoView;
import com.torlero.songdate.R;
import com.torlero.util.ToastUtil;
import com.torlero.util.xlist.XListView;
import com.welvelix.adapter.ChatMessageAdapter;
import com.welvelix.bean.ChatMessage;
import com.welvelix.service.JidUtil;
import com.welvelix.service.XmppApplication;
import com.welvelix.service.XmppConnectionManager;
import com.welvelix.util.MessageDao;

import java.util.ArrayList;
import java.util.Date;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

public class ChatActivity extends Activity implements View.OnClickListener{
    private Chat chat;
    private String myUserId  = "";
   
    private ImageView infoButton;
    private RelativeLayout  bottomLayout;
    private LinearLayout backLayout;
    private TextView chatName;
    /** 朋友id**/
    private String friendId;
    private String friendHeadUrl;
    private String myName;
    private String friendNickname;
    String userName;
    private String myUserInfo;
    XListView listView;
    ChatMessageAdapter adapter;
    ArrayList<ChatMessage> messages;
    EditText inputEdit;
    TextView sendButton;
    Context context;
    MessageReceiver receiver;
    /**
     * Messages per page requested from MessageDao; offset is the start of the next page and ends
     * at 15 after each load from the start.
     */
    int pageSize = 15;
    int offset;
    private int messageType;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        setContentView(R.layout.chat_client);
        
        this.context = this;
        this.myUserId = AccountStore.getInstance().getUserId() ;
        this.messages = new ArrayList<ChatMessage>();
        // myName is assigned the account's head image and later sent as the message's
        // fromHeadImage.
        myName = AccountStore.getInstance().getHeadImage();
        myUserInfo = AccountStore.getInstance().getUserInfo();
        Intent intent = getIntent();
        friendId = intent.getStringExtra("FRIENDID");
        friendNickname = intent.getStringExtra("friendNickName");
        friendHeadUrl = intent.getStringExtra("friendHeadUrl");
        // Publishes the friend's head URL and nickname to static fields on XmppApplication.
        XmppApplication.currentUser = friendHeadUrl;
        XmppApplication.token = friendNickname;
		// The local part of the JID, e.g. abc@server gives abc; a JID without @ makes indexOf
		// return -1 and substring throw.
		userName = friendId.substring(0, friendId.indexOf("@"));
        initViews();
        chatName.setText(friendNickname);
        // 接收当前好友的新消息广播
        receiver = new MessageReceiver();
        IntentFilter intentFilter = new IntentFilter(
        		"com.tarena.xmpp.chat.up.message.action");
        intentFilter.addDataScheme("xmpp");
        // Only broadcasts whose xmpp URI authority equals the friend's server reach the receiver.
        intentFilter.addDataAuthority(JidUtil.getServer(friendId), null);
        registerReceiver(receiver, intentFilter);
        messageType = ChatMessage.MESSAGE_TYPES[0];
        friendHeadUrl = intent.getStringExtra("friendHeadUrl");
        // Falls back to an empty string so a missing head image is never sent as null.
        myName = myName == null? "":myName;
        // Assumes an existing connection, since getChatManager is called on it without a null
        // check.
        ChatManager chatManager = XmppConnectionManager.getConnection()
                .getChatManager();
        chat = chatManager.createChat(friendId, null);
        // Loads rows 0 to 14 for this user, after which offset moves to 15 for the next page.
        messages.addAll(MessageDao.getInstance(context).queryMessages(userName, offset, pageSize));
        refreshAdapter();
        offset = offset + pageSize; //偏移量增加
    }

    /**
     * The first call creates the adapter and pins more than 5 messages to the bottom with
     * automatic scrolling off. Later calls only refresh the data. From 10 messages on, stacking
     * from the bottom is set each time: 7 messages stack only on the first call, while 3 never do.
     */
    private void refreshAdapter() {
    	if(adapter ==null){
	    	adapter = new ChatMessageAdapter(this, messages);
	    	if(messages.size() > 5){
	    		listView.setTranscriptMode(XListView.TRANSCRIPT_MODE_DISABLED);
	    		listView.setStackFromBottom(true);
	    	}
	    	listView.setAdapter(adapter);
    	} else {
    		adapter.notifyDataSetChanged(); 
    	}
    	if(messages.size() >= 10){
       	 listView.setStackFromBottom(true);
       }
    }
    
	private void initViews() {
		 chatName = (TextView) findViewById(R.id.chat_name);
         backLayout = (LinearLayout) findViewById(R.id.chat_back);
         infoButton = (ImageView) findViewById(R.id.chat_info);
         bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
         backLayout.setOnClickListener(this);
         infoButton.setOnClickListener(this);
         
		
        listView = (XListView) findViewById(R.id.formclient_listview);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(scrollListener);
        listView.setOnTouchListener(touchListener);
        inputEdit = (EditText) findViewById(R.id.formclient_text);
        sendButton = (TextView) findViewById(R.id.chatting_sent_btn);
        sendButton.setBackgroundResource(R.drawable.sent_empty_icon);//消息发送按钮
        
        inputEdit.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        inputEdit.addTextChangedListener(inputWatcher);
        //设置button的显示隐藏
        updateInfoVisibility();
	}
	
	/**
	 * A userName containing either digit string hides both the info button and the input bar, so
	 * the chat is read-only. A userName of exactly pm hides only the info button.
	 */
	private void updateInfoVisibility() {
		//设置聊天信息的现实隐藏
        if(userName.contains("111111")||userName.contains("999999")){
            infoButton.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }
        if(userName.equals("pm")){
            infoButton.setVisibility(View.GONE);
        }
	}	
	
	TextWatcher inputWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The send icon switches to its selector whenever the field holds any text and back to
			// the empty icon when it is cleared.
			if(TextUtils.isEmpty(s.toString())){
				sendButton.setBackgroundResource(R.drawable.sent_empty_icon);
			}else {
				sendButton.setBackgroundResource(R.drawable.sent_btn_selecter);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after){}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	private Handler handler = new ChatHandler(this);

    /**
     * 保留
     */
	final void reserved() {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Refreshes the list and pins it to the bottom 2000 ms later on handler's thread; adapter must
	 * already exist, which onCreate ensures.
	 */
	final void scrollToBottomDelayed() {
		handler.postDelayed(new Runnable(){
    		@Override
    		public void run() {
    			 adapter.notifyDataSetChanged();
    	         listView.setTranscriptMode(XListView.TRANSCRIPT_MODE_DISABLED);
    	         listView.setStackFromBottom(true);
    			
    		}
    	},2000);
	}

	@Override
	protected void onPause() {
	    // Leaving the screen marks this conversation as read, then tells listeners through the
	    // totalCount broadcast to recompute the totals.
	    MessageDao.getInstance(context).updateUnreadCount(userName, "0");
	    Intent intent=new Intent("totalCount");
	    XmppApplication.instance.sendBroadcast(intent);
	    super.onPause();
	}

	private class MessageReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context c, Intent arg1) {
        	// Each broadcast replaces the list with the page at offset 0, so older pages loaded
        	// earlier are dropped and offset returns to 15.
        	messages.clear();
        	offset = 0;
	        messages.addAll(MessageDao.getInstance(c).queryMessages(userName, offset, pageSize));
	        adapter.notifyDataSetChanged();
    		if(messages.size() > 5){
	    		listView.setStackFromBottom(true);
	    		// Turns on always-scroll so the view follows newly loaded messages once there are
	    		// more than 5.
	    		listView.setTranscriptMode(XListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
	    	}
    		offset = offset + pageSize;      //偏移量增加
            Log.e("notify", "notify....");
        }
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
	    // Pairs with the registerReceiver call in onCreate.
	    unregisterReceiver(receiver);
	}
	final void hideKeyboard(){
		// Enables always-scroll before hiding the keyboard so the list stays at the latest message
		// as it resizes.
		listView.setTranscriptMode(XListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		View view = getWindow().peekDecorView();
       // peekDecorView returns null when the window has no decor view yet, and in that case there
       // is no keyboard to hide.
       if (view != null) {
           InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
           inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
       }
	}
 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_back:
			hideKeyboard();
			this.finish();
			break;
		case R.id.chat_info:
			openUserZone();
			break;
		case R.id.formclient_text:
			// Tapping the input field turns on always-scroll so the list follows the keyboard when
			// it opens.
			listView.setTranscriptMode(XListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			break;
		case R.id.chatting_sent_btn:
			sendMessage();
			break;
		}
	}
	
	private void openUserZone() {
		Intent intent = new Intent();
        intent.setClass(this, UserZoneInfoView.class);
        // Passes the JID local part as user_id, then finishes this chat so that going back skips
        // it.
        intent.putExtra("user_id", userName);
        startActivity(intent);
        this.finish();
	}
	
	private void sendMessage() {
        String content = inputEdit.getText().toString();
        // check network
        XMPPConnection connection = XmppConnectionManager.getConnection();
        // Sending is refused only when a connection exists and is disconnected.
        if (connection != null && !connection.isConnected()) {
            ToastUtil.makeText(ChatActivity.this, "当前网络不可用，请检查你的网络设置", 0).show();
        } else if (content.length() > 0) {
            try {
                long timeLong = new Date().getTime();
                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setToUserName(userName);
                chatMessage.setFromUserId(myUserId);
                chatMessage.setFromHeadImage(myName);
                chatMessage.setFromUserInfo(myUserInfo);
                // Sends plain text: the first chat type, the current time in milliseconds, zero
                // coordinates, empty media and address fields, and status 0.
                chatMessage.setChatType(ChatMessage.CHAT_TYPES[0]);
                chatMessage.setContent(content);
                chatMessage.setTime(timeLong);
                chatMessage.setLatitude(0.0);
                chatMessage.setLongitude(0.0);
                chatMessage.setImageUrl("");
                chatMessage.setVoiceUrl("");
                chatMessage.setVideoUrl("");
                chatMessage.setAddress("");
                chatMessage.setExtra("");
                chatMessage.setMessageType((messageType));
                chatMessage.setStatus((0));
                chat.sendMessage(ChatMessage.toJson(chatMessage));
                Log.e("seven", "发送个人内容 ： " + chatMessage.toString());
            } catch (XMPPException e) {
                // A send failure is only logged, and the input is still cleared afterwards.
                e.printStackTrace();
            }
        } else {
            ToastUtil.makeText(ChatActivity.this, "发送信息不能为空",
                    0).show();
        }
        // Runs after every branch, so the text is cleared even when sending was refused or failed.
        inputEdit.setText("");
    }
	
	private XListView.XListViewListener scrollListener = new ChatListViewListener(this);
	
	private View.OnTouchListener touchListener = new View.OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				hideKeyboard();
				break;
			}
			// Returning false lets the list still receive the touch and scroll after the keyboard
			// is hidden.
			return false;
		}
		
	};
	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
	}

}
