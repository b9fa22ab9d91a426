/*
 * Shows the local conversation list read through DbHelper, with the entry whose sender contains
 * "111111" pinned to the top. The list is reloaded off the main thread on every resume and on the
 * "newMsg" and "update_with_messages" broadcasts, and each result is handed to the handler as
 * MSG_RELOAD. Only the newest reload is applied, because each load carries its own loadSerial
 * number. A long click asks for confirmation, deletes the records on a worker thread, then lets
 * the handler drop that row and broadcast "totalCount". The receivers registered in onCreateView
 * are unregistered in onDestroyView.
 */
package com.torlero.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.torlero.account.UserAccountInfo;
import com.torlero.activity.ChatActivity;
import com.torlero.adapter.MessagesAdapter;
import com.torlero.entity.MessageEntity;
import com.torlero.songdate.R;
import com.torlero.util.PreferencesUtils;
import com.torlero.view.CustomAlertDialog;
import com.torlero.xmpp.util.DbHelper;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class MessageFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{
	private ListView listView;
	ArrayList<MessageEntity> messages;
	MessagesAdapter adapter;
	boolean needReload;
	// Numbers each reload; only the list of the latest one is shown.
	private int loadSerial;
	private NewMsgReceiver newMsgReceiver;
	private ExchangeMessageReceiver exchangeMessageReceiver;
	Context context;
	private LinearLayout emptyView;

	private DbHelper dbHelper;
	private String currentUserId;
	private static final String TAG = "MessageFragment";
	private View rootView;

	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.messages_layout, container, false);
		// From API 10 up, this lifts all StrictMode thread checks for the calling thread, so disk
		// or network work there is not flagged.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		context = getActivity();
		dbHelper = DbHelper.getInstance(context);
		initViews();
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		/**
		 * register a broadcast to monitor has news coming
		 */
		newMsgReceiver = new NewMsgReceiver();
		context.registerReceiver(newMsgReceiver, new IntentFilter("newMsg"));
		// reload the list when the messages are updated
		exchangeMessageReceiver = new ExchangeMessageReceiver();
		context.registerReceiver(exchangeMessageReceiver, new IntentFilter("update_with_messages"));
        // After recreation, the list saved under "temp" is shown right away, before onResume
        // starts a fresh load.
        if(savedInstanceState != null) {
           messages = (ArrayList<MessageEntity>) savedInstanceState.getSerializable("temp");
           adapter = new MessagesAdapter(context, messages);
           listView.setAdapter(adapter);
        }
		return rootView;
	}
	private void initViews() {
		currentUserId = UserAccountInfo.getCurrentAccount().getUserId()+"";
		listView = (ListView)rootView.findViewById(R.id.messages_listview);
		emptyView = (LinearLayout)rootView.findViewById(R.id.not_data_view);
		listView.setEmptyView(emptyView);
		// Hidden at first so the empty view does not flash before the first load arrives;
		// updateEmptyView sets it once a list is shown.
		emptyView.setVisibility(View.GONE);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// This may store null if no load has finished yet.
		outState.putSerializable("temp", messages);

	}
    private void updateEmptyView(int size){
    	if(emptyView != null){
    		if(size > 0){
    			emptyView.setVisibility(View.GONE);
    		}else{
    			emptyView.setVisibility(View.VISIBLE);
    		}
    	}
    	
    }

	@Override
	public void onResume() {
		Log.e("notify", "卧槽，来了");
		super.onResume();
		// Each resume reloads from the database, so changes made while the fragment was hidden
		// appear.
		loadMessages();
        /**
         * update the boolean value
         */
        PreferencesUtils.putBoolean(getActivity(), PreferencesUtils.isAppBackgroundRunningKey, false);
	}

	private void loadMessages() {
		// The serial is taken on the calling thread, before the worker starts, so every load gets
		// a distinct, rising number.
		final int serial = ++loadSerial;
		new Thread(new Runnable() {

			@Override
			public void run() {
				
				 ArrayList<MessageEntity> messages = dbHelper.getMessages2();
                 MessageEntity entity = null;
                 // move the entry whose sender contains "111111" to the top
				for (int i = 0; i < messages.size(); i++) {
                     // Every matching entry is removed, and i is stepped back so the next entry is
                     // not skipped; only the last one found is kept and put back at index 0.
                     if(messages.get(i).fromId.contains("111111")) {
                    	   entity = messages.get(i);
                    	   messages.remove(i);
                    	   i--;
                     }
				}
              if(entity != null) {
            	  messages.add(0, entity);
              }
              // remove the entries sent from "pm"
              for (int i = 0; i < messages.size(); i++) {
					if(messages.get(i).fromId.equals("pm")) {
						messages.remove(i);
					}
				}
              
				Message message = new Message();
				message.what = MSG_RELOAD;
				message.obj = messages;
				// The serial travels with the result, so the handler can tell whether a newer load
				// has started since.
				message.arg1 = serial;
				handler.sendMessage(message);
			}
		}).start();
	}

	private static final int MSG_BASE = 300;
	/**
	 * The message codes are 301 for a reload and 302 for a row removal.
	 */
	private static final int MSG_RELOAD = MSG_BASE + 1;
	private static final int MSG_REMOVE = MSG_BASE + 2;
    // to new message refresh the listView
	final void refreshList() {
		// A new adapter is built if none exists yet or the ListView holds a different one;
		// otherwise the existing adapter gets the new list and redraws.
		if (adapter == null || listView.getAdapter() != adapter) {
			adapter = new MessagesAdapter(context, messages);
			listView.setAdapter(adapter);
		} else {
			adapter.setEntities(messages);
			adapter.notifyDataSetChanged();
		}
		updateEmptyView(messages.size());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MessageEntity entity = (MessageEntity) adapter.getItem(position);
		// The entry's messageId, not fromId, is what ChatActivity receives as FRIENDID.
		String fromUserId = entity.messageId;
		String chatType = entity.chatType;
		Intent intent = new Intent();
		intent.setClass(context, ChatActivity.class);
		if (chatType.equals("0")) {
			intent.putExtra("FRIENDID", fromUserId);
		} else {
			intent.putExtra("FRIENDID", fromUserId);
		}
		intent.putExtra("friendNickName", entity.nickName);
		intent.putExtra("friendHeadUrl", entity.headUrl);
		context.startActivity(intent);
	}

	private class NewMsgReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			needReload = true;
			loadMessages();
		}

	}
	private class ExchangeMessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
	         needReload = true;
	         // The current list is emptied and redrawn at once, so old rows vanish before the new
	         // load arrives.
	         if(messages != null && messages.size() > 0) {
	        	 messages.clear();
	        	 if (adapter != null) {
	        		 adapter.notifyDataSetChanged();
	        	 }
	         }
	         loadMessages();
	        
		}

	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Both receivers are registered again on every onCreateView, so they must be released here
		// to keep the pair balanced.
		context.unregisterReceiver(newMsgReceiver);
		context.unregisterReceiver(exchangeMessageReceiver);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(context);
		builder.setTitle("提示")
				.setMessage("确定要删除该记录吗?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The entry is read when the user confirms, using the position captured at
						// the long click.
						MessageEntity entity = (MessageEntity)adapter.getItem(position);
						String fromUserId =entity.messageId;
						deleteMessage(fromUserId,position);
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
		return true;
	}

	final void deleteMessage(final String fromId,
			final int position) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The conversation entry and its chat records are both deleted before the handler
				// is told, so the row leaves the list only after the database changes are done.
				dbHelper.deleteMessage(fromId);
				dbHelper.deleteChatRecords(fromId);
				Message message = new Message();
				message.what = MSG_REMOVE;
				message.obj = position;
				handler.sendMessage(message);
			}
		}).start();
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_RELOAD:
				// Example: loads 1 and 2 start; if load 1 finishes last, arg1 is 1 while
				// loadSerial is 2, so its stale list is dropped.
				if (msg.arg1 != loadSerial) {
					break;
				}
				messages = (ArrayList<MessageEntity>) msg.obj;
				refreshList();
				break;
			case MSG_REMOVE:
				int position = (Integer) msg.obj;
				// The position arrives as a boxed Integer and is removed by index; then
				// "totalCount" tells listeners that the number of conversations changed.
				messages.remove(position);
				if (adapter != null) {
					adapter.setEntities(messages);
					adapter.notifyDataSetChanged();
				}
				// notify that the total count changed
				Intent intent = new Intent("totalCount");
				context.sendBroadcast(intent);
				break;
			}
		};
	};
}
