/*
 * Shows the users who signed up for one meet, fetched from a server. onCreate sets the layout,
 * binds the views and reads the intent, which triggers loadJoinedUsers. That method posts a JSON
 * request on a worker thread, stores the parsed list in userInfos and sends a 200 message to the
 * main-thread handler. The handler either shows the empty frame or builds the adapter, and passes
 * itself to the adapter. A 300 message carrying a row position marks that row as selected through
 * updateItem.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlero.JsonLbsUtils.JacksonUtils;
import com.torlero.account.UserAccountInfo;
import com.torlero.adapter.JoinedManagerAdapter;
import com.torlero.javabeen.BaseEntity;
import com.torlero.javabeen.JoinedManage;
import com.torlero.javabeen.MeetUserInfo;
import com.torlero.songdate.R;
import com.torlero.util.Constants;
import com.torlero.util.HttpPostJson;
import com.torlero.util.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinedManagerActivity extends Activity implements View.OnClickListener {
    Context context;
    /**
     * Message codes sent to the handler; the switch there matches the literal 200, not these
     * names.
     */
    public static final int loadOkWhat = 200, loadFailWhat = 201;
    private LinearLayout backButton;
    XListView listView;
    FrameLayout emptyFrame;
    LinearLayout listLayout;

    JoinedManagerAdapter adapter;
    List<MeetUserInfo> userInfos;

    /**
     * Set once any row has been marked selected in updateItem.
     */
    private boolean itemSelected;
    private Intent intent;
    String serverUrl;
    private int infoType;
    /**
     * Intent extra keys; the int under userInfosKey is sent to the server as the meet id.
     */
    public static final String userInfosKey = "user_infos_key";
    public static final String meetStatusKey = "meet_status_key";
    int meetStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 设置布局显示
        setContentView(R.layout.joined_manager_activity);


        context = this;

        // The request is posted to this URL on a worker thread.
        serverUrl = Constants.GET_APPLY_USERS_URL;
        initViews();
        readIntent();
    }

    /**
     * 初始化各组件
     */
    private void initViews() {
        backButton = (LinearLayout) findViewById(R.id.joined_manager_back);
        listView = (XListView) findViewById(R.id.joined_manager_list);
        emptyFrame = (FrameLayout) findViewById(R.id.join_empty_frame);
        listLayout = (LinearLayout) findViewById(R.id.join_list_layout);

        backButton.setOnClickListener(this);
    }

    /**
     * 读取数据
     */
    private void readIntent() {
        intent = getIntent();
        // Both extras default to 0 when absent, so a missing id still triggers a request with
        // meet_id 0.
        meetStatus = intent.getIntExtra(meetStatusKey, 0);
        infoType = intent.getIntExtra(userInfosKey, 0);
        loadJoinedUsers(infoType);
    }


    /**
     * Builds a request with the meet and current user ids, the user's coordinates and a single
     * page of up to 50 entries.
     */
    private void loadJoinedUsers(int meetId) {
        final JSONObject object = new JSONObject();
        try {
            JSONObject group_manage_info = new JSONObject();
            JSONObject page = new JSONObject();
            group_manage_info.put("meet_id", meetId);
            group_manage_info.put("user_id", UserAccountInfo.getCurrentAccount().getUserId());

            object.put("group_manage_info", group_manage_info);
            object.put("longitude", UserAccountInfo.getCurrentAccount().getLongitude());
            object.put("latitude", UserAccountInfo.getCurrentAccount().getLatitude());

            page.put("page_index", 1);
            page.put("page_size", 50);
            object.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new Thread(new Runnable() {
            // Captures the finished request so the worker thread reads a fixed object.
            private final JSONObject requestJson = object;

            @Override
            public void run() {
                String jsonString = HttpPostJson.postJson(serverUrl, requestJson);
                Log.e("joined_manager", "报名管理 ： " + jsonString);
                try {
                    // A null response sends no message, so the screen keeps its initial state.
                    if(jsonString != null) {
                        JSONObject root = new JSONObject(jsonString.toString());
                        JSONObject result = root.getJSONObject("result_info");
                        String ret_code = result.getString("ret_code");
                        String ret_msg = result.getString("ret_msg");
                        Message msg = new Message();
                        // Only ret_code "0" counts as success; any other code, or a body Jackson
                        // cannot map, yields loadFailWhat.
                        if ("0".equals(ret_code)) {

                            BaseEntity mResult = JacksonUtils.fromJson(root.toString(), JoinedManage.class);
                            if (mResult != null) {
                                JoinedManage r = (JoinedManage) mResult;
                                // Written on the worker thread and read by the handler after the
                                // message arrives on the main thread.
                                userInfos = r.getUser_infos();
                                msg.what = loadOkWhat;
                            } else {
                                msg.what = loadFailWhat;
                            }
                        } else {
                            msg.what = loadFailWhat;
                        }
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Created on the main thread, so its messages run on the main thread, where views may be
     * changed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    // The list is shown only on the first successful load; later 200 messages
                    // leave an existing adapter as it is.
                    if (adapter == null) {
                        // With no users, pull refresh and load-more are turned off and the empty
                        // frame replaces the list.
                        if (getUserInfos().size() == 0) {
                            listView.setPullRefreshEnable(false);
                            listView.setPullLoadEnable(false);
                            emptyFrame.setVisibility(View.VISIBLE);
                            listLayout.setVisibility(View.GONE);
                        } else {
                            listLayout.setVisibility(View.VISIBLE);
                            emptyFrame.setVisibility(View.GONE);
                            adapter = new JoinedManagerAdapter(context, getUserInfos(), meetStatus);
                            // Passing the handler lets the adapter send messages back here, such
                            // as the 300 handled below.
                            adapter.setHandler(handler);
                            listView.setAdapter(adapter);
                        }
                    }
                    break;
                // msg.obj must be an Integer position, or the cast throws.
                case 300:
                    updateItem((Integer) msg.obj);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.joined_manager_back:
                closeScreen();
                break;
        }
    }

    /***
     * 关闭界面
     */
    private void closeScreen() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // finish() is called first, and the default back handling then runs as well.
        closeScreen();

        super.onBackPressed();

    }

    public List<MeetUserInfo> getUserInfos() {
        // Returns a new empty list when nothing has loaded yet, so callers can check size without
        // a null check.
        return userInfos != null ? userInfos : new ArrayList<MeetUserInfo>();
    }

    public void setUserInfos(List<MeetUserInfo> userInfos) {
        this.userInfos = userInfos;
    }


    /**
     * 更新Item ，表示已经选中了
     */
    final void updateItem(int postion) {
        Log.e("updateItem", " =" + postion);
        // getChildAt counts only the rows currently on screen, not adapter positions, so the
        // position from the adapter is shifted by the header count and the first visible
        // position before it is used as a child index.
        View convertView = (View) listView.getChildAt(postion + listView.getHeaderViewsCount()
                - listView.getFirstVisiblePosition());
        // With one header and a first visible position of 3, position 5 maps to child 3; a row
        // scrolled off screen returns null and is left unchanged.
        if (convertView == null) {
            return;
        }
        // Only the on-screen view is changed, so the new text, grey background and disabled state
        // live in that view, not in the adapter data.
        TextView textView = (TextView) convertView.findViewById(R.id.joined_manager_state);
        textView.setText("已选中");
        textView.setBackgroundColor(getResources().getColor(R.color.gray));
        textView.setEnabled(false);
        itemSelected = true;
        convertView.invalidate();
    }
}
