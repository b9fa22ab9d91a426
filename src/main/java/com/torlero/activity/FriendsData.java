/*
 * Shows a user's profile page: name or remark, signature, sex, avatar, follow state, up to eight
 * album thumbnails and a grid of that user's moods. The title reads as the viewer's own space when
 * the two ids match. onCreate starts three separate requests on their own Threads;
 * FriendsDataHandler fills each section as its reply arrives, in whatever order. Follow, unfollow
 * and remark changes all answer with MSG_CHANGED, which broadcasts "updateAttention" and reloads
 * the profile. Opening the user's moods depends on the info reply, because that reply installs the
 * dynamic_layout click listener.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlero.JsonLbsUtils.JacksonUtils;
import com.torlero.R;
import com.torlero.adapter.FriendDynamicAdapter;
import com.torlero.fragment.PhotoPager;
import com.torlero.javabeen.DynamicMoodFriend;
import com.torlero.javabeen.Friend;
import com.torlero.javabeen.FriendDynamicInfos;
import com.torlero.javabeen.FriendInfo;
import com.torlero.javabeen.MyPhoto;
import com.torlero.javabeen.UserPhotos;
import com.torlero.javabeen.UserVisits;
import com.torlero.javabeen.Visits;
import com.torlero.util.ActionSheetDialog;
import com.torlero.util.AppConstants;
import com.torlero.util.Constants;
import com.torlero.util.PostTask;
import com.torlero.util.PrefsUtil;
import com.torlero.util.SheetItemColor;
import com.torlero.util.ToastUtil;
import com.torlero.view.AlertDialogBuilder;
import com.torlero.view.DismissListener;
import com.welvelix.service.XmppApplication;
import com.welvelix.service.XmppIdUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsData extends Activity implements View.OnClickListener {
    private LinearLayout backLayout;
    private RelativeLayout headerLayout;
    private TextView titleView;
    private Button confirmButton, cancelButton;
    String serverUrl, uploadUrl;
    TextView nameView, statusView, fansView, nicknameView, photoCountView,
            remarkView, dynamicLabel;
    private TextView friendsCountView;
    ImageView avatarView, genderView, photoView0, photoView1, photoView2,
            photoView3, photoView4, photoView5, photoView6, photoView7;
    private ImageView coverView, moreButton;
    LinearLayout photoRow, dynamicLayout;
    Button followButton;
    RelativeLayout photoSection;
    private LinearLayout albumLayout;
    /**
     * followState is the attention status as a string: "1" or "3" offers follow, "2" or "4" offers
     * unfollow. It stays null until the first info reply.
     */
    String currentUserId, friendId, followState;
    List<Visits> visits;
    List<UserVisits> userVisits;
    ArrayList<String> photoUrls, thumbUrls;
    /**
     * Album total from the album reply, passed to PhotoPager as a string; null before that reply.
     */
    String pictureCount;
    int photoTotal;
    String friendHeadUrl;
    private Button chatButton;
    GridView dynamicGrid;
    FriendDynamicAdapter dynamicAdapter;
    List<MyPhoto> myPhotos;
    List<UserPhotos> userPhotos;
    List<FriendInfo> friendInfos;
    private String[] menuItems = {"修改备注", "举报"};
    /**
     * An inline remark panel driven by confirm_button and cancel_button, separate from the popup
     * dialog built in showRemarkDialog.
     */
    private FrameLayout remarkDialogLayout;
    private EditText remarkEditText;
    /**
     * Field inside the popup remark dialog, created anew by each showRemarkDialog call and read by
     * setRemark; setRemark therefore needs that dialog to have been built first.
     */
    EditText remarkInput;
    FriendDynamicInfos dynamicInfo;
    String friendNickName;

    /**
     * Built on the main thread at construction, so reply handling can update views directly.
     */
    Handler handler = new FriendsDataHandler(this);

    /**
     * Reads currentUserId and friendId, so onCreate must set both before calling it. Matching ids
     * give "My space"; otherwise the title reads "Ta's space".
     */
    private void initTitle() {
        titleView = (TextView) findViewById(R.id.txt_title);
        if (currentUserId.equals(friendId)) {
            titleView.setText("我的空间");
        } else {
            titleView.setText("Ta的空间");
        }
    }

    /**
     * Wires the buttons and the eight thumbnails to onClick; chat_button is wired in onCreate, and
     * dynamic_layout only once the info reply arrives.
     */
    private void initViews() {
        nameView = (TextView) findViewById(R.id.name_view);
        statusView = (TextView) findViewById(R.id.status_view);
        fansView = (TextView) findViewById(R.id.fans_view);
        nicknameView = (TextView) findViewById(R.id.nickname);
        friendsCountView = (TextView) findViewById(R.id.friends_count_view);
        avatarView = (ImageView) findViewById(R.id.icon);
        genderView = (ImageView) findViewById(R.id.gender_image);
        photoCountView = (TextView) findViewById(R.id.photo_count);
        backLayout = (LinearLayout) findViewById(R.id.friends_back_layout);
        followButton = (Button) findViewById(R.id.follow_button);
        dynamicGrid = (GridView) findViewById(R.id.dynamic_grid);
        dynamicLabel = (TextView) findViewById(R.id.dynamic_label);
        coverView = (ImageView) findViewById(R.id.cover_view);
        photoView0 = (ImageView) findViewById(R.id.photo_view_0);
        photoView1 = (ImageView) findViewById(R.id.photo_view_1);
        photoView2 = (ImageView) findViewById(R.id.photo_view_2);
        photoView3 = (ImageView) findViewById(R.id.photo_view_3);
        photoView4 = (ImageView) findViewById(R.id.photo_view_4);
        photoView5 = (ImageView) findViewById(R.id.photo_view_5);
        photoView6 = (ImageView) findViewById(R.id.photo_view_6);
        photoView7 = (ImageView) findViewById(R.id.photo_view_7);
        photoSection = (RelativeLayout) findViewById(R.id.photo_section);
        photoRow = (LinearLayout) findViewById(R.id.photo_row);
        albumLayout = (LinearLayout) findViewById(R.id.album_layout);
        dynamicLayout = (LinearLayout) findViewById(R.id.dynamic_layout);
        moreButton = (ImageView) findViewById(R.id.more_button);
        remarkView = (TextView) findViewById(R.id.tv_remark);
        remarkDialogLayout = (FrameLayout) findViewById(R.id.remark_dialog_layout);
        remarkEditText = (EditText) findViewById(R.id.remark_input);
        confirmButton = (Button) findViewById(R.id.confirm_button);
        cancelButton = (Button) findViewById(R.id.cancel_button);
        headerLayout = (RelativeLayout) findViewById(R.id.header_layout);

        followButton.setOnClickListener(this);
        photoView0.setOnClickListener(this);
        photoView1.setOnClickListener(this);
        photoView2.setOnClickListener(this);
        photoView3.setOnClickListener(this);
        photoView4.setOnClickListener(this);
        photoView5.setOnClickListener(this);
        photoView6.setOnClickListener(this);
        photoView7.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Sends the viewer's id and last location from XmppApplication along with the friend's id; the
     * reply is MSG_INFO. It runs at start and again after every MSG_CHANGED.
     */
    private void loadFriendInfo() {
        JSONObject json = new JSONObject();
        try {
            JSONObject json1 = new JSONObject();
            json1.put("user_id", currentUserId);
            json1.put("user_longitude", XmppApplication.longitude);
            json1.put("user_latitude", XmppApplication.latitude);

            JSONObject json2 = new JSONObject();
            json2.put("user_id", friendId);
            json.put("user_info", json1);
            json.put("friend_info", json2);
            Log.e("ta", "jsonid : " + json);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("ta", "idException : " + e.getMessage());
        }

        new Thread(new LoadFriendInfoTask(this, json)).start();
    }

    /**
     * Asks for the first 10 moods. Unlike the other requests, user_id and friend_id sit at the top
     * level rather than in a nested object.
     */
    private void loadDynamics() {
        JSONObject json = new JSONObject();
        try {
            JSONObject json2 = new JSONObject();
            json2.put("page_size", 10);
            json2.put("page_index", 1);

            json.put("user_id", currentUserId);
            json.put("friend_id", friendId);
            json.put("page", json2);
            Log.e("ffk", "json: " + json);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("ffk", "idException : " + e.getMessage());
        }

        new Thread(new LoadFriendDynamicsTask(this, json)).start();
    }

    /**
     * A page size of 8 lines up with the eight thumbnail slots filled under MSG_ALBUM.
     */
    private void loadAlbum() {
        JSONObject json = new JSONObject();
        try {
            JSONObject json1 = new JSONObject();
            json1.put("user_id", friendId);

            JSONObject pageJson = new JSONObject();
            pageJson.put("page_size", 8);
            pageJson.put("page_index", 1);

            json.put("album_info", json1);
            json.put("page", pageJson);
            Log.e("fpic", "json: " + json);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("fpic", "idException : " + e.getMessage());
        }

        new Thread(new LoadFriendAlbumTask(this, json)).start();
    }

    /**
     * Sends whatever text is in remarkInput as remark_name for friendId; the reply is MSG_CHANGED,
     * which reloads the profile and so redraws the name with the new remark.
     */
    final void setRemark() {
        JSONObject json = new JSONObject();
        JSONObject json1 = new JSONObject();
        try {
            json1.put("remark_name", remarkInput.getText().toString());
            json1.put("user_id", currentUserId);
            json1.put("remark_user_id", friendId);
            json.put("remark_info", json1);

            Log.e("setRemark", "json: " + json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new Thread(new SetRemarkTask(this, json)).start();
    }

    /**
     * The caller only gets here with a non-null followState. For a status outside 1 to 4 no
     * message is set, yet both buttons still appear, and confirming then takes the unfollow route.
     */
    private void showFollowDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        if (followState.equals("1") || followState.equals("3")) {
            builder.setMessage("你确定关注ta吗？");
        }
        if (followState.equals("2") || followState.equals("4")) {
            builder.setMessage("你确定取消关注ta吗？");
        }

        builder.setPositiveButton("确定", new FollowConfirmListener(this)).setNegativeButton("取消", new FollowCancelListener(this)).create().show();
    }

    /**
     * A sheet with two entries, edit remark and report, each handled by its own listener class.
     */
    private void showMoreMenu() {
        new ActionSheetDialog(this).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("修改备注", SheetItemColor.Blue, new EditRemarkItemListener(this))
                .addSheetItem("举报", SheetItemColor.Blue, new ReportItemListener(this))
                .show();
    }

    /**
     * Prefills the current name without the trailing id. For "Nick(1024)", lastIndexOf("(") is 4,
     * giving "Nick"; for "a(b)(1024)" only the last bracket is cut, giving "a(b)"; with no "(" the
     * whole text is kept. Input is capped at 10 characters.
     */
    final void showRemarkDialog() {
        View v = LayoutInflater.from(this).inflate(R.layout.activity_remark_label, null);
        remarkInput = (EditText) v.findViewById(R.id.et_inputbox);
        String name = nameView.getText().toString();
        int i = name.lastIndexOf("(");
        String resultName = i < 0 ? name : name.substring(0, i);
        remarkInput.setText(resultName);
        remarkInput.setMaxLines(2);
        remarkInput.setMinLines(2);
        remarkInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        new AlertDialogBuilder(this)
                .setTitle("修改备注")
                .setView(v)
                .setPositiveButton("确定", new RemarkConfirmListener(this))
                .setNegativeButton("取消", new RemarkCancelListener(this))
                .show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.friends_back_layout:
                this.onBackPressed();
                break;
            case R.id.follow_button:
                // Taps before the info reply sets followState do nothing.
                if (followState != null) {
                    showFollowDialog();
                }
                break;
            case R.id.more_button:
                showMoreMenu();
                break;
            case R.id.confirm_button:
                // 修改备注
                String text = remarkEditText.getText().toString();
                // Accepts 1 to 9 characters in the inline field, so 10 characters are refused even
                // though the filter elsewhere allows 10. On success it calls setRemark, then hides
                // the keyboard and the panel.
                if (text.length() > 0 && text.length() < 10) {
                    setRemark();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(this.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    remarkDialogLayout.setVisibility(View.GONE);
                } else {
                    ToastUtil.makeText(this, "备注为0-10位", 0).show();
                }
                break;
            case R.id.cancel_button:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                remarkDialogLayout.setVisibility(View.GONE);
                break;
            // Nickname and avatar path come from the cached info reply and are null if that reply
            // has not arrived.
            case R.id.chat_button:
                Intent mIntent = new Intent();
                mIntent.setClass(FriendsData.this, ChatActivity.class);
                mIntent.putExtra("FRIENDID", XmppIdUtil.toJid(friendId));
                mIntent.putExtra("friendNickName", friendNickName);
                mIntent.putExtra("friendHeadUrl", friendHeadUrl);
                Log.e("fuck", "切换后头像 : " + friendHeadUrl);
                startActivity(mIntent);
                break;
            // Each thumbnail sends its own index as a string, together with the owner's id and
            // pictureCount; no URL list is passed, unlike the mood screen's viewer.
            case R.id.photo_view_0:
                Intent i0 = new Intent(this, PhotoPager.class);
                i0.putExtra("id", friendId);
                i0.putExtra("tag", "2");
                i0.putExtra("index", "0");
                i0.putExtra("pictureCount", pictureCount);
                startActivity(i0);
                break;
            case R.id.photo_view_1:
                Intent i1 = new Intent(this, PhotoPager.class);
                i1.putExtra("id", friendId);
                i1.putExtra("tag", "2");
                i1.putExtra("index", "1");
                i1.putExtra("pictureCount", pictureCount);
                startActivity(i1);
                break;
            case R.id.photo_view_2:
                Intent i2 = new Intent(this, PhotoPager.class);
                i2.putExtra("id", friendId);
                i2.putExtra("tag", "2");
                i2.putExtra("index", "2");
                i2.putExtra("pictureCount", pictureCount);
                startActivity(i2);
                break;
            case R.id.photo_view_3:
                Intent i3 = new Intent(this, PhotoPager.class);
                i3.putExtra("id", friendId);
                i3.putExtra("tag", "2");
                i3.putExtra("index", "3");
                i3.putExtra("pictureCount", pictureCount);
                startActivity(i3);
                break;
            case R.id.photo_view_4:
                Intent i4 = new Intent(this, PhotoPager.class);
                i4.putExtra("id", friendId);
                i4.putExtra("tag", "2");
                i4.putExtra("index", "4");
                i4.putExtra("pictureCount", pictureCount);
                startActivity(i4);
                break;
            case R.id.photo_view_5:
                Intent i5 = new Intent(this, PhotoPager.class);
                i5.putExtra("id", friendId);
                i5.putExtra("tag", "2");
                i5.putExtra("index", "5");
                i5.putExtra("pictureCount", pictureCount);
                startActivity(i5);
                break;
            case R.id.photo_view_6:
                Intent i6 = new Intent(this, PhotoPager.class);
                i6.putExtra("id", friendId);
                i6.putExtra("tag", "2");
                i6.putExtra("index", "6");
                i6.putExtra("pictureCount", pictureCount);
                startActivity(i6);
                break;
            case R.id.photo_view_7:
                Intent i7 = new Intent(this, PhotoPager.class);
                i7.putExtra("id", friendId);
                i7.putExtra("tag", "2");
                i7.putExtra("index", "7");
                i7.putExtra("pictureCount", pictureCount);
                startActivity(i7);
                break;
            // Reachable only after MSG_INFO sets this listener, so friendInfos.get(0) exists;
            // appending "" turns a null avatar or id into "null".
            case R.id.dynamic_layout:
                Intent iDynamic = new Intent(FriendsData.this, MyDynamicActivity.class);
                iDynamic.putExtra("name", nameView.getText().toString());
                iDynamic.putExtra("img", friendInfos.get(0).getUser_info().getAvatars_url() + "");
                iDynamic.putExtra("dynamicID", friendInfos.get(0).getUser_info().getUser_id() + "");
                startActivity(iDynamic);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: views are bound first, then the ids are read, then initTitle uses
        // both, and only then do the requests start.
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_friendsdata);
        initViews();
        serverUrl = AppConstants.SERVER_URL;
        uploadUrl = AppConstants.UPLOAD_URL;
        currentUserId = PrefsUtil.getString(this, "userId");
        Log.e("fuck", "切换后id : " + currentUserId);

        chatButton = (Button) findViewById(R.id.chat_button);
        chatButton.setOnClickListener(this);

        // The profile owner's id comes from the "id" extra; it is sent in requests and must also
        // be numeric for reporting.
        friendId = getIntent().getStringExtra("id");

        initTitle();
        // The three requests run in parallel; each handler case touches only its own section, so
        // arrival order doesn't matter.
        loadFriendInfo();
        loadDynamics();
        loadAlbum();

        // Both grid listeners end up clicking dynamicLayout rather than opening a single mood.
        dynamicGrid.setOnItemClickListener(new FriendDynamicItemClickListener(this));
        dynamicGrid.setOnTouchListener(new FriendDynamicTouchListener(this));
    }

    /**
     * Each task below binds a URL to this activity's handler and the message code its reply should
     * be handled under.
     */
    static class LoadFriendInfoTask extends PostTask {
        LoadFriendInfoTask(FriendsData activity, JSONObject json) {
            super(Constants.GET_FRIEND_SPACE_INFO_URL, json, activity.handler, FriendsDataHandler.MSG_INFO);
        }
    }

    static class LoadFriendDynamicsTask extends PostTask {
        LoadFriendDynamicsTask(FriendsData activity, JSONObject json) {
            super(Constants.GET_DYNAMIC_MOOD_LIST_BY_USER_ID_URL, json, activity.handler, FriendsDataHandler.MSG_DYNAMICS);
        }
    }

    static class LoadFriendAlbumTask extends PostTask {
        LoadFriendAlbumTask(FriendsData activity, JSONObject json) {
            super(Constants.GET_PICTURES_URL, json, activity.handler, FriendsDataHandler.MSG_ALBUM);
        }
    }

    static class SetRemarkTask extends PostTask {
        SetRemarkTask(FriendsData activity, JSONObject json) {
            super(Constants.SET_USER_REMARK_URL, json, activity.handler, FriendsDataHandler.MSG_CHANGED);
        }
    }

    /**
     * A failed reply shows a failure toast and skips the switch. MSG_CHANGED serves the follow,
     * unfollow and remark requests alike.
     */
    static class FriendsDataHandler extends Handler {
        static final int MSG_INFO = 1;
        static final int MSG_DYNAMICS = 2;
        static final int MSG_ALBUM = 3;
        static final int MSG_CHANGED = 4;

        private final FriendsData activity;

        FriendsDataHandler(FriendsData activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            FriendsData a = activity;
            if (!PostTask.succeeded(msg.obj)) {
                ToastUtil.makeText(a, "操作失败", 0).show();
                return;
            }
            switch (msg.what) {
                case MSG_INFO:
                    FriendInfo info = JacksonUtils.fromJson(msg.obj.toString(), FriendInfo.class);
                    Friend friend = info.getUser_info();
                    a.friendInfos = new ArrayList<FriendInfo>();
                    a.friendInfos.add(info);
                    a.friendNickName = friend.getUser_nickname();
                    a.friendHeadUrl = friend.getAvatars_url();
                    // 有备注时显示备注，括号里是约歌号
                    String remark = friend.getRemark_info() == null ? null : friend.getRemark_info().getRemark_name();
                    a.nameView.setText((remark == null ? friend.getUser_nickname() : remark) + "(" + friend.getUser_id() + ")");
                    a.remarkView.setText(remark == null ? "" : "备注：" + remark);
                    a.nicknameView.setText(friend.getUser_nickname());
                    a.statusView.setText(friend.getUser_signature());
                    // Only sex 2 picks the woman icon; every other value shows the man icon.
                    a.genderView.setImageResource(friend.getUser_sex() == 2 ? R.drawable.friends_woman : R.drawable.friends_man);
                    ImageLoader.getInstance().displayImage(AppConstants.IMAGE_URL_PREFIX + a.friendHeadUrl, a.avatarView);
                    // Appending "" stores the numeric status as a string; the button reads
                    // unfollow for "2" or "4" and follow for anything else.
                    a.followState = friend.getUser_attention().getAttention_status() + "";
                    a.followButton.setText(a.followState.equals("2") || a.followState.equals("4") ? "取消关注" : "关注");
                    a.dynamicInfo = info.getUser_dynamic_info();
                    // This is the only place dynamic_layout becomes clickable, which keeps
                    // friendInfos filled before onClick reads it.
                    a.dynamicLayout.setOnClickListener(a);
                    break;
                case MSG_DYNAMICS:
                    DynamicMoodFriend moods = JacksonUtils.fromJson(msg.obj.toString(), DynamicMoodFriend.class);
                    a.dynamicAdapter = new FriendDynamicAdapter(a, moods.getUser_dynamic_infos());
                    a.dynamicGrid.setAdapter(a.dynamicAdapter);
                    // The empty label shows only when the mood list has no entries.
                    a.dynamicLabel.setVisibility(moods.getUser_dynamic_infos().size() > 0 ? View.GONE : View.VISIBLE);
                    break;
                case MSG_ALBUM:
                    MyPhoto album = JacksonUtils.fromJson(msg.obj.toString(), MyPhoto.class);
                    a.userPhotos = album.getPic_infos();
                    a.pictureCount = album.getUser_picture_count() + "";
                    a.photoCountView.setText(a.pictureCount);
                    ImageView[] views = {a.photoView0, a.photoView1, a.photoView2, a.photoView3, a.photoView4,
                            a.photoView5, a.photoView6, a.photoView7};
                    // With 3 photos, slots 0 to 2 show images and slots 3 to 7 hide; a reply with
                    // more than eight shows only the first eight.
                    for (int i = 0; i < views.length; i++) {
                        if (i < a.userPhotos.size()) {
                            views[i].setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage(AppConstants.IMAGE_URL_PREFIX + a.userPhotos.get(i).getPic_url(), views[i]);
                        } else {
                            views[i].setVisibility(View.GONE);
                        }
                    }
                    break;
                case MSG_CHANGED:
                    // 关注或备注改了：告诉关注列表，并重新加载资料
                    ToastUtil.makeText(a, "操作成功", 0).show();
                    // Listeners for "updateAttention" can refresh, and reloading the info redraws
                    // the follow button and name from server state.
                    a.sendBroadcast(new Intent("updateAttention"));
                    a.loadFriendInfo();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 关注（状态 1、3）或取消关注（状态 2、4）
     */
    static class FollowConfirmListener implements DialogInterface.OnClickListener {
        private final FriendsData activity;

        FollowConfirmListener(FriendsData activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Sends the viewer under user_info and a one-element attention_infos array holding the
            // friend. The direction is read from followState at the moment of the tap.
            JSONObject json = new JSONObject();
            try {
                json.put("user_info", new JSONObject().put("user_id", activity.currentUserId));
                json.put("attention_infos", new JSONArray().put(new JSONObject().put("user_id", activity.friendId)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            boolean follow = activity.followState.equals("1") || activity.followState.equals("3");
            String url = follow ? Constants.ADD_ATTENTION_USER_LIST_URL : Constants.CANCEL_ATTENTION_USER_LIST_URL;
            new Thread(new PostTask(url, json, activity.handler, FriendsDataHandler.MSG_CHANGED)).start();
        }
    }

    /**
     * Stores nothing from the activity; its behaviour comes from DismissListener, and
     * RemarkCancelListener inherits it unchanged.
     */
    static class FollowCancelListener extends DismissListener {
        FollowCancelListener(FriendsData activity) {
        }
    }

    static class RemarkConfirmListener implements DialogInterface.OnClickListener {
        private final FriendsData activity;

        RemarkConfirmListener(FriendsData activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Relies on showRemarkDialog having set remarkInput to this dialog's field.
            activity.setRemark();
        }
    }

    static class RemarkCancelListener extends FollowCancelListener {
        RemarkCancelListener(FriendsData activity) {
            super(activity);
        }
    }

    static class EditRemarkItemListener implements ActionSheetDialog.OnSheetItemClickListener {
        private final FriendsData activity;

        EditRemarkItemListener(FriendsData activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(int which) {
            activity.showRemarkDialog();
        }
    }

    static class ReportItemListener implements ActionSheetDialog.OnSheetItemClickListener {
        private final FriendsData activity;

        ReportItemListener(FriendsData activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(int which) {
            Intent intent = new Intent(activity, ReportActivity.class);
            // friendId must be a decimal integer string, since Integer.parseInt throws
            // NumberFormatException otherwise; inform_type 1 goes with it unchanged.
            intent.putExtra("informed_id", Integer.parseInt(activity.friendId));
            intent.putExtra("inform_type", 1);
            activity.startActivity(intent);
        }
    }

    /**
     * 点心情格子和点 dynamic_layout 一样，打开 Ta 的心情
     */
    static class FriendDynamicItemClickListener implements AdapterView.OnItemClickListener {
        private final FriendsData activity;

        FriendDynamicItemClickListener(FriendsData activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Does nothing until the info reply has given dynamicLayout its listener.
            activity.dynamicLayout.performClick();
        }
    }

    /**
     * 点在心情格子的空白处也打开 Ta 的心情
     */
    static class FriendDynamicTouchListener implements View.OnTouchListener {
        private final FriendsData activity;

        FriendDynamicTouchListener(FriendsData activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only a finger lift outside every grid item counts, so taps on items go to the item
            // listener instead. Returning false keeps normal grid handling.
            if (event.getAction() == MotionEvent.ACTION_UP
                    && activity.dynamicGrid.pointToPosition((int) event.getX(), (int) event.getY()) == AdapterView.INVALID_POSITION) {
                activity.dynamicLayout.performClick();
            }
            return false;
        }
    }

}
