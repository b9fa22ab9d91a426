/*
 * Shows one of several user lists in a single ListView (people the user follows, the user's
 * followers, visitors, meets the user joined, or the users of one meet), picked by a string tag
 * from the launching intent or set by three tab labels. loadTab maps the tag to a title, an
 * item-click listener and a data source: either a background PostTask request or a list passed in
 * the intent. Request threads hand their JSON reply to AttentionHandler. On the main thread, the
 * handler parses the reply, builds the adapter and toggles the empty view. The shown tag lives in
 * currentTag, and both onResume and the "updateAttention" broadcast reload it, so the list
 * refreshes after returning from a profile or after a follow change elsewhere.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torlero.adapter.AttentionAdapter;
import com.torlero.adapter.JoinedUsersAdapter;
import com.torlero.adapter.ListAdapterHolder;
import com.torlero.adapter.VisitorAdapter;
import com.torlero.javabeen.BaseEntity;
import com.torlero.javabeen.MyAttention;
import com.torlero.javabeen.MyUserAtten;
import com.torlero.javabeen.UserInfo;
import com.torlero.javabeen.UserVisits;
import com.torlero.javabeen.Users;
import com.torlero.javabeen.Visits;
import com.torlero.javabeen.YJInfo;
import com.torlero.javabeen.YjResult;
import com.torlero.json.JsonParser;
import com.torlero.songdate.R;
import com.torlero.util.AppConstants;
import com.torlero.util.Constants;
import com.torlero.util.PostTask;
import com.torlero.util.PrefsUtil;
import com.welvelix.service.XmppApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的关注，关注我的，加入约局，谁看过我列表页
 */

public class UserMeAttention extends Activity implements View.OnClickListener {
    /**
     * Logged-in user id read from preferences in onCreate; every request body built here carries
     * it under user_id.
     */
    String userId;
    ListView listView;
    private JoinedUsersAdapter joinedUsersAdapter;// 加入约局用户列表的适配器
    private VisitorAdapter visitorAdapter;//看过我的人
    /**
     * joinedTag and followersTag hold request URLs from AppConstants, used as the PostTask target
     * for tags "4" and "2".
     */
    private String joinedTag;
    private String followersTag;
    private TextView titleView;
    private LinearLayout backButton;
    private FrameLayout contentFrame;
    List<UserVisits> visitors;
    ImageView imageView;
    /**
     * attentionTag is the request URL for tag "1". currentTag is what onResume and the broadcast
     * reload; loadTab acts on "1", "2", "4", "5" and "6" and ignores any other value.
     */
    String attentionTag, currentTag, extraTag;

    List<MyAttention> myAttentions;
    /**
     * The handler fills one of these from the same kind of reply according to currentTag: "1"
     * stores into followingList, anything else into followerList.
     */
    List<MyUserAtten> followingList, followerList;
    List<YJInfo> yjInfoList;
    List<YjResult> yjResultList;
    ArrayList<String> stringList, idList;
    List<Users> usersList;
    List<UserInfo> joinedUsers;
    private LinearLayout emptyView;
    /**
     * Shared by the follow lists and the joined-meets list; the handler replaces it with a new
     * adapter on each reply.
     */
    AttentionAdapter listAdapter;// 我关注的人及关注我的人
    ListAdapterHolder unusedAdapterHolder;
    private UpdateAttentionReceiver updateReceiver;

    private TextView firstTab, secondTab, thirdTab;// 关注tab,关注我的,看过我的

    /**
     * Created while the activity is built on the main thread, so replies posted from request
     * threads are handled where views may be touched.
     */
    Handler handler = new AttentionHandler(this);

    /**
     * 请求已加入约局
     */
    private JSONObject buildQueryJson() {
        // Builds {"user_info":{"user_id":userId},"page":{"page_size":50,"page_index":1}}, so only
        // the first 50 entries are asked for. On a JSONException the partly filled object is still
        // returned and sent.
        JSONObject jsonInfo = new JSONObject();
        try {
            JSONObject jSonUserInfo = new JSONObject();// 用户信息
            JSONObject jSonPage = new JSONObject();// 分页信息
            jSonUserInfo.put("user_id", userId);
            jSonPage.put("page_size", 50);
            jSonPage.put("page_index", 1);
            jsonInfo.put("user_info", jSonUserInfo);
            jsonInfo.put("page", jSonPage);
            Log.e("meetmeet", jsonInfo + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonInfo;
    }

    /**
     * 处理看过我的人数据
     */
    private void handleVisitsMessage(Message msg) {
        // Parses msg.obj as one Visits object and shows its user_visits list; visitsList only ever
        // holds that single parsed object. If parsing yields nothing, visitors keeps its earlier
        // value and the empty view follows that list's size, or shows when it is null. Any
        // exception is printed and swallowed.
        List<Visits> visitsList = null;
        try {
            BaseEntity baseEntity = JsonParser.parse(msg.obj.toString(), Visits.class);
            if (baseEntity != null && baseEntity instanceof Visits) {
                Visits visits = (Visits) baseEntity;
                visitsList = new ArrayList<Visits>();
                visitsList.add(visits);
            }
            if (visitsList != null) {
                visitors = visitsList.get(0).getUser_visits();
                if (visitors != null && visitors.size() > 0) {
                    visitorAdapter = new VisitorAdapter(UserMeAttention.this, visitors);
                    listView.setAdapter(visitorAdapter);
                } else {
                    // With no adapter, the ListView falls back to the empty view registered in
                    // updateEmptyView.
                    listView.setAdapter(null);
                    if (visitorAdapter != null)
                        visitorAdapter.notifyDataSetChanged();
                }
            }
            if (visitors != null) {
                //empty view
                updateEmptyView(visitors.size());
            } else {
                updateEmptyView(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void loadTab(String tag) {
        // Each tag sets the title and a click listener; tags "1", "2" and "4" fetch from the
        // server, while "5" and "6" read lists from the launching intent.
        Intent intent = getIntent();
        if (tag.equals("1")) {
            // The adapter arrives later in AttentionHandler, which uses currentTag rather than
            // this argument to decide where the list is stored.
            requestUserList(attentionTag);
            titleView.setText("我关注的人");
            listView.setOnItemClickListener(new AttentionItemClickListener2(this));
        }
        if (tag.equals("2")) {
            requestUserList(followersTag);
            titleView.setText("关注我的人");
            listView.setOnItemClickListener(new FollowerItemClickListener(this));
        }

        if (tag.equals("4")) {// 我加入的约局
            startRequest(joinedTag, buildQueryJson());
            titleView.setText("我加入的约局");
            listView.setOnItemClickListener(new JoinedItemClickListener(this));
        }


        if (tag.equals("5")) {// 加入约局的用户
            // Users come only from the intent extra "users"; when it is missing or empty, any
            // adapter set earlier stays in place.
            joinedUsers = (List<UserInfo>) intent.getSerializableExtra("users");
            titleView.setText("加入约局人数列表");
            if (joinedUsers != null && joinedUsers.size() > 0) {
                joinedUsersAdapter = new JoinedUsersAdapter(UserMeAttention.this, joinedUsers);
                listView.setAdapter(joinedUsersAdapter);
            }
            listView.setOnItemClickListener(new JoinedUsersItemClickListener(this));
        }

        if (tag.equals("6")) { //看过我的人
            // The intent extra "myUsers" is reused on every visit to this tab; only when it is
            // missing or empty does loadFriendsPage ask the server.
            visitors = (List<UserVisits>) intent.getSerializableExtra("myUsers");
            titleView.setText("谁看过我");
            if (visitors != null && visitors.size() > 0) {
                visitorAdapter = new VisitorAdapter(UserMeAttention.this, visitors);
                listView.setAdapter(visitorAdapter);
            } else {
                loadFriendsPage();
            }
            listView.setOnItemClickListener(new VisitorItemClickListener(this));
        }

    }

    private void startRequest(String num, final JSONObject jsonInfo) {
        // Runs the request off the main thread; num is the URL, and the reply is tagged MSG_JOINED
        // for the handler.
        Thread thread = new Thread(new TabRequestThread(this, num, jsonInfo));
        thread.start();
    }


    private void setTabFocusable(boolean one, boolean two, boolean three) {
        // The first argument sets secondTab and the second sets firstTab, while setTabSelected
        // applies its arguments in tab order.
        secondTab.setFocusable(one);
        firstTab.setFocusable(two);
        thirdTab.setFocusable(three);
    }

    /**
     * 查看谁看过我的
     */
    private void loadFriendsPage() {
        // Sends a flat body with user_id and friend_id both set to the current user and one page
        // of 30; the reply reaches handleVisitsMessage through MSG_VISITS.
        JSONObject jsonInfo = new JSONObject();
        JSONObject jsonPage = null;
        try {
            jsonPage = new JSONObject();
            jsonPage.put("page_size", 30);
            jsonPage.put("page_index", 1);
            jsonInfo.put("user_id", userId);
            jsonInfo.put("friend_id", userId);
            jsonInfo.put("page", jsonPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new Thread(new VisitorRequestThread(this, jsonInfo)).start();
    }


    private void updateEmptyView(int size) {
        // Shows the empty view only when size is 0 or less; before onCreate has found the layout,
        // emptyView is null and nothing happens.
        if (emptyView != null) {
            if (size > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
            listView.setEmptyView(emptyView);
        }

    }


    private void requestUserList(String tag) {
        // Same body shape as buildQueryJson: the user id under user_info and page 1 of 50 entries.
        // tag is the URL, either attentionTag or followersTag.
        int page_size = 50, page_index = 1;
        JSONObject jsonInfo = new JSONObject();
        try {
            JSONObject jSonUserInfo = new JSONObject();
            JSONObject jSonPage = new JSONObject();
            jSonUserInfo.put("user_id", userId);
            jSonPage.put("page_size", page_size);
            jSonPage.put("page_index", page_index);
            jsonInfo.put("user_info", jSonUserInfo);
            jsonInfo.put("page", jSonPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Thread thread = new Thread(new UserListRequestThread(this, tag, jsonInfo));
        thread.start();
    }

    private void setTabSelected(boolean one, boolean two, boolean three) {
        firstTab.setSelected(one);
        secondTab.setSelected(two);
        thirdTab.setSelected(three);
    }


    public void selectTab(int index) {
        // All three labels are reset to white first so only the chosen one ends green; an index
        // outside 0 to 2 leaves them all white and loads nothing.
        firstTab.setTextColor(this.getResources().getColor(R.color.white_c));
        secondTab.setTextColor(this.getResources().getColor(R.color.white_c));
        thirdTab.setTextColor(this.getResources().getColor(R.color.white_c));
        switch (index) {
            case 0:// 点击第一个tab
                firstTab.setTextColor(this.getResources().getColor(R.color.green_c));
                setTabFocusable(true, false, false);
                setTabSelected(true, false, false);
                currentTag = "1";
                loadTab(currentTag);
                break;
            case 1:// 点击第二个tab
                secondTab.setTextColor(this.getResources().getColor(R.color.green_c));
                setTabFocusable(false, true, false);
                setTabSelected(false, true, false);
                currentTag = "2";
                loadTab(currentTag);
                break;
            case 2:// 点击第三个tab
                thirdTab.setTextColor(this.getResources().getColor(R.color.green_c));
                setTabFocusable(false, false, true);
                setTabSelected(false, false, true);
                // The third tab shows visitors, which is tag "6", not "3".
                currentTag = "6";
                loadTab(currentTag);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_title_bar_left_layout:
                // The back area goes through onBackPressed so it behaves like the system back key.
                onBackPressed();
                break;
            case R.id.tab_first_text:
                selectTab(0);
                break;
            case R.id.tab_second_text:
                selectTab(1);
                break;
            case R.id.tab_third_text:
                selectTab(2);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading happens here rather than in onCreate, so the list is fetched on first display
        // and again on every return, for example after closing FriendsData.
        loadTab(currentTag);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.me_attention_info);
        userId = PrefsUtil.getString(this, "userId");
        attentionTag = AppConstants.ATTENTION_LIST;
        followersTag = AppConstants.FOLLOWER_LIST;
        joinedTag = AppConstants.JOINED_MEET_LIST;
        listView = (ListView) findViewById(R.id.user_me_attention_list);
        backButton = (LinearLayout) findViewById(R.id.activity_title_bar_left_layout);
        titleView = (TextView) findViewById(R.id.activity_title_bar_left_label);
        imageView = (ImageView) findViewById(R.id.user_me_attention_image);
        contentFrame = (FrameLayout) findViewById(R.id.tab_content_attention);
        firstTab = (TextView) findViewById(R.id.tab_first_text);// tab第一个
        secondTab = (TextView) findViewById(R.id.tab_second_text);// tab第二个
        thirdTab = (TextView) findViewById(R.id.tab_third_text);
        emptyView = (LinearLayout) findViewById(R.id.attention_empty_tv_layout);
        firstTab.setOnClickListener(this);
        secondTab.setOnClickListener(this);
        thirdTab.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // The starting list is chosen by the launching intent's "tag" extra, and onResume loads
        // it; userId must already be set because every request body uses it.
        currentTag = getIntent().getStringExtra("tag");

        // The first tab is marked as selected whatever the starting tag is.
        setTabFocusable(true, false, false);
        setTabSelected(true, false, false);

        updateReceiver = new UpdateAttentionReceiver(this);
        // Any "updateAttention" broadcast makes the receiver reload currentTag.
        IntentFilter intentFilter = new IntentFilter("updateAttention");
        registerReceiver(updateReceiver,intentFilter);
    }


    /** 我关注的人、关注我的人（url 即 tag） */
    static class UserListRequestThread extends PostTask {
        UserListRequestThread(UserMeAttention activity, String tag, JSONObject json) {
            // Passes the tag as the URL, together with the shared handler and MSG_USERS, the code
            // AttentionHandler switches on for this reply.
            super(tag, json, activity.handler, AttentionHandler.MSG_USERS);
        }
    }

    /** 我加入的约局（url 即 num） */
    static class TabRequestThread extends PostTask {
        TabRequestThread(UserMeAttention activity, String num, JSONObject json) {
            // Same as UserListRequestThread, but tagged MSG_JOINED so the joined-meets parser
            // handles the reply.
            super(num, json, activity.handler, AttentionHandler.MSG_JOINED);
        }
    }

    /** 谁看过我 */
    static class VisitorRequestThread extends PostTask {
        VisitorRequestThread(UserMeAttention activity, JSONObject json) {
            // The URL is fixed; the body comes from loadFriendsPage.
            super(Constants.GET_VISIT_USER_LIST_URL, json, activity.handler, AttentionHandler.MSG_VISITS);
        }
    }

    /**
     * Turns request replies into list contents on the main thread: msg.what picks the parser and
     * msg.obj holds the reply text. For users and joined meets, a reply that parses to nothing
     * clears the list and shows the empty view; visits replies go to handleVisitsMessage, which
     * handles that case itself.
     */
    static class AttentionHandler extends Handler {
        static final int MSG_USERS = 1;
        static final int MSG_JOINED = 2;
        static final int MSG_VISITS = 3;

        private final UserMeAttention activity;

        AttentionHandler(UserMeAttention activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            UserMeAttention a = activity;
            switch (msg.what) {
                case MSG_USERS:
                    MyAttention attention = JsonParser.parse(msg.obj.toString(), MyAttention.class);
                    if (attention == null || attention.getUser_attentions() == null) {
                        a.listView.setAdapter(null);
                        a.updateEmptyView(0);
                        break;
                    }
                    // myAttentions only ever holds this one reply.
                    a.myAttentions = new ArrayList<MyAttention>();
                    a.myAttentions.add(attention);
                    // Example: a reply arriving while currentTag is "2" is stored in followerList;
                    // the adapter is built the same way in both cases.
                    if ("1".equals(a.currentTag)) {
                        a.followingList = attention.getUser_attentions();
                    } else {
                        a.followerList = attention.getUser_attentions();
                    }
                    a.listAdapter = new AttentionAdapter(a, attention.getUser_attentions());
                    a.listView.setAdapter(a.listAdapter);
                    a.updateEmptyView(attention.getUser_attentions().size());
                    break;
                case MSG_JOINED:
                    YJInfo yjInfo = JsonParser.parse(msg.obj.toString(), YJInfo.class);
                    if (yjInfo == null) {
                        a.listView.setAdapter(null);
                        a.updateEmptyView(0);
                        break;
                    }
                    a.yjInfoList = new ArrayList<YJInfo>();
                    a.yjInfoList.add(yjInfo);
                    // The adapter is built on the one-element yjInfoList, while the empty view
                    // counts the meets inside it, so a reply with no meet_infos shows the empty
                    // view.
                    a.yjResultList = yjInfo.getMeet_infos();
                    a.listAdapter = new AttentionAdapter(a, a.yjInfoList, XmppApplication.imageLoader);
                    a.listView.setAdapter(a.listAdapter);
                    a.updateEmptyView(a.yjResultList == null ? 0 : a.yjResultList.size());
                    break;
                case MSG_VISITS:
                    a.handleVisitsMessage(msg);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 打开这一行用户的资料页（列表项为 MyUserAtten、UserInfo、UserVisits 或 YJInfo）
     */
    static class AttentionItemClickListener2 implements AdapterView.OnItemClickListener {
        private final UserMeAttention activity;

        AttentionItemClickListener2(UserMeAttention activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row object comes from the adapter and its type decides how the id is read; a row
            // of any other type is cast to YJInfo. Numeric ids are turned into text by string
            // concatenation.
            Object item = parent.getItemAtPosition(position);
            String userId;
            if (item instanceof MyUserAtten) {
                userId = ((MyUserAtten) item).getUser_id() + "";
            } else if (item instanceof UserInfo) {
                userId = ((UserInfo) item).getUser_id() + "";
            } else if (item instanceof UserVisits) {
                userId = ((UserVisits) item).getUser_id() + "";
            } else {
                userId = ((YJInfo) item).getUser_id();
            }
            // FriendsData receives the chosen id as the "id" string extra.
            Intent intent = new Intent(activity, FriendsData.class);
            intent.putExtra("id", userId);
            activity.startActivity(intent);
        }
    }

    /**
     * Adds nothing to AttentionItemClickListener2, as is also true of the three listener classes
     * below; each tab gets its own listener type with the same behaviour.
     */
    static class FollowerItemClickListener extends AttentionItemClickListener2 {
        FollowerItemClickListener(UserMeAttention activity) {
            super(activity);
        }
    }

    static class JoinedItemClickListener extends AttentionItemClickListener2 {
        JoinedItemClickListener(UserMeAttention activity) {
            super(activity);
        }
    }

    static class JoinedUsersItemClickListener extends AttentionItemClickListener2 {
        JoinedUsersItemClickListener(UserMeAttention activity) {
            super(activity);
        }
    }

    static class VisitorItemClickListener extends AttentionItemClickListener2 {
        VisitorItemClickListener(UserMeAttention activity) {
            super(activity);
        }
    }

    /**
     * 别处关注或取消关注后（"updateAttention"）重新加载当前 tab
     */
    static class UpdateAttentionReceiver extends BroadcastReceiver {
        private final UserMeAttention activity;

        UpdateAttentionReceiver(UserMeAttention activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread, so loadTab can change the title, listener and adapter
            // directly.
            activity.loadTab(activity.currentTag);
        }
    }

}
