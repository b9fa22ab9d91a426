/*
 * Shows a paged list of friends' mood posts fetched from a server, and lets the user comment on or
 * praise a single post. loadDynamicList, loadComments and sendComment each build a JSON request
 * and start a PostTask subclass on a new thread, giving it the activity's handler and a message
 * code. DynamicHandler dispatches on that code, and also on the row events sent by
 * DynamicMoodAdapter, then updates dynamicInfos, the adapter or one visible row. Pull-to-refresh
 * clears dynamicInfos and resets pageIndex to 1, load-more advances pageIndex and appends, and an
 * empty page steps it back. The post index saved in position links opening the comment box,
 * pressing Send and applying the returned comments; an "updateDynamic" broadcast, registered in
 * onCreate and removed in onDestroy, triggers a refresh.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlero.R;
import com.torlero.adapter.CommentAdapter;
import com.torlero.adapter.DynamicMoodAdapter;
import com.torlero.javabeen.BaseEntity;
import com.torlero.javabeen.DynamicMoodFriend;
import com.torlero.javabeen.FriendDynamicInfos;
import com.torlero.javabeen.GoodInfos;
import com.torlero.javabeen.UserCommentInfos;
import com.torlero.javabeen.UserComments;
import com.torlero.parser.JsonParser;
import com.torlero.util.AppConstants;
import com.torlero.util.Constants;
import com.torlero.util.DateUtil;
import com.torlero.util.PostTask;
import com.torlero.util.LoadingDialog;
import com.torlero.util.PrefsUtil;
import com.torlero.util.xlist.XListListener;
import com.torlero.util.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *  动态心情包
 *
 */
public class FriendsDynamicMoodActivity extends Activity implements View.OnClickListener{
    /**
     * Assigned in initViews.
     */
    XListView listView;
    public LinearLayout backLayout;
    /**
     * 1-based page number sent as page_index; onRefresh resets it to 1, onLoadMore adds one, and
     * an empty page takes it back by one without going below 1.
     */
    private int pageIndex=1;
    /**
     * True until the first non-empty page after a refresh has been shown; while true, onDataLoaded
     * creates or rebinds the adapter and puts the stored refresh time in the header.
     */
    private boolean firstLoad=true;
    private DynamicMoodAdapter adapter;
    /**
     * Every post loaded since the last refresh, in page order; positions carried by messages index
     * into it, so onCreate creates it before the first request.
     */
    private List<FriendDynamicInfos> dynamicInfos;
    private RelativeLayout emptyLayout;
    private ImageView avatarView;
    private ImageView backgroundView;
    private XListListener refreshListener=new RefreshListenerImpl(this);
    private String userId;
    DynamicUpdateReceiver dynamicReceiver;
    /**
     * Index into dynamicInfos of the post whose comment box is open; set by the MSG_COMMENT
     * message, then read when Send is tapped and when the comment list comes back.
     */
    private int position;
    public FrameLayout commentLayout;
    public TextView sendView;
    public TextView cancelView;
    public EditText commentInput;

    private LinearLayout emptyView;
    private String imageUrl;
    LoadingDialog loadingDialog;
	/**
	 * Created with the default Handler constructor while the activity is built on the main thread,
	 * so replies posted by worker threads are handled on the UI thread.
	 */
	Handler handler=new DynamicHandler(this);

    /**
     * Parses one page of posts from the reply text, appends it to dynamicInfos and passes its size
     * to onDataLoaded; a reply that is not a DynamicMoodFriend or has no post list changes
     * nothing, and any parse error is only printed.
     */
    private void handleDynamicList(Message msg) {
        try {
            BaseEntity dynamic = JsonParser.parse(msg.obj.toString(), DynamicMoodFriend.class);
            DynamicMoodFriend dynamicList = null;
            if (dynamic != null && dynamic instanceof DynamicMoodFriend) {
                dynamicList = (DynamicMoodFriend) dynamic;
            }
            if (dynamicList != null) {
                List<FriendDynamicInfos> dynamics = dynamicList.getUser_dynamic_infos();
                if (dynamics != null) {
                    // Appending keeps the earlier pages; onRefresh empties the list before page 1
                    // is requested again.
                    dynamicInfos.addAll(dynamics);
                    onDataLoaded(dynamics.size());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves to the next page and turns off pull-to-refresh so a refresh cannot clear dynamicInfos
     * while this page is loading; ScrollToBottomRunnable turns it back on after the reply is
     * shown.
     */
    final void onLoadMore() {
        Log.e("listLoadMore", "enter");
        listView.requestLayout();
        updatePageIndex(true);
        listView.setPullRefreshEnable(false);
        loadDynamicList();
    }

    /**
     * Starts over from page 1: clears the posts and tells the adapter at once so no stale rows
     * stay on screen, turns off load-more during the request, and stores the current time for the
     * header text set after the reply.
     */
    final void onRefresh() {
        Log.e("listRefresh", "enter");
        dynamicInfos.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        listView.setPullLoadEnable(false);
        firstLoad = true;
        pageIndex = 1;
        PrefsUtil.putString(FriendsDynamicMoodActivity.this, "friends_dynamic_list_refresh_time",DateUtil.getCurrentTime());
        listView.requestLayout();
        loadDynamicList();
    }

    final void setPosition(int position) {
        this.position = position;
    }

    /**
     * Returns true when no posts are loaded; otherwise it takes the list child at index count, a
     * child index among the rows on screen, and reports whether it is VISIBLE, treating a missing
     * child as not visible because -10 never equals View.VISIBLE.
     */
    final boolean isLastItemVisible() {
        boolean visible=true;
        final int count =dynamicInfos.size();
        if(count>0){
            View child=listView.getChildAt(count);
            int visibility=-10;
            if(child!=null){
                visibility=child.getVisibility();
            }
            visible = (visibility == View.VISIBLE);
        }
        Log.e("isLastItemVisible","   visible="+visible);
        return visible;
    }

    final int getPosition() {
        return position;
    }

    private int getPageIndex() {
        return pageIndex;
    }



    /**
     * Steps pageIndex forward for load-more, or back after an empty page with a floor of 1; e.g. 3
     * becomes 2, while 1 stays 1 because temp drops to 0.
     */
    private void updatePageIndex(boolean isLoadMore) {
        if (isLoadMore) {
            pageIndex++;
        } else {
            int temp = pageIndex;
            if ((--temp) > 0) {
                pageIndex--;
            } else {
                pageIndex = 1;
            }
        }
    }

    /**
     * Turns on both pull gestures and routes them through refreshListener to onRefresh and
     * onLoadMore; the header keeps its fixed text until a loaded page sets a stored time.
     */
    private void initListView() {
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setListener(refreshListener);
        listView.setRefreshTime("刚刚");
        listView.setHeaderColor(Color.parseColor("#ECECEC"));
        listView.setFooterColor(Color.parseColor("#ECECEC"));
    }

    /**
     * Binds the views and wires back, Send and Cancel to onClick; the avatar is loaded only when
     * the starting Intent carries a myImage path, which is appended to the image base URL.
     */
    public void initViews() {
        listView = (XListView) findViewById(R.id.friendsList);
        backLayout = (LinearLayout) findViewById(R.id.backLayout);
        emptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);
        avatarView = (ImageView)findViewById(R.id.avatarView);
        backgroundView = (ImageView)findViewById(R.id.backgroundView);
        backLayout.setOnClickListener(this);

        commentLayout=(FrameLayout) findViewById(R.id.commentLayout);
        sendView=(TextView) findViewById(R.id.sendBtn);
        cancelView=(TextView) findViewById(R.id.cancelBtn);
        commentInput=(EditText) findViewById(R.id.commentInput);

        sendView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        emptyView=(LinearLayout)findViewById(R.id.empty);
        imageUrl=getIntent().getStringExtra("myImage");
        if(imageUrl!=null){
            ImageLoader.getInstance().displayImage(AppConstants.IMAGE_BASE_URL +imageUrl,avatarView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backLayout:
                onBackPressed();
            break;
            case R.id.sendBtn:
                // The target post is the one stored in position by the last MSG_COMMENT;
                // sendComment drops empty text, but the box is still closed and cleared.
                String content=commentInput.getText().toString();
                //发送评论   1.获取评论 2.获取该条动态的id 3. 获取用户id
                sendComment(content,getPosition());
                commentLayout.setVisibility(View.GONE);
                commentInput.setText("");
                // getCurrentFocus can return null, so hiding the keyboard sits in a try and a
                // failure only leaves the keyboard open.
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }catch (Exception e){
                    e.printStackTrace();
                }
            break;
            case R.id.cancelBtn:
                commentLayout.setVisibility(View.GONE);
                commentInput.setText("");
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                View focus = getCurrentFocus();
                if (focus != null) {
                    imm.hideSoftInputFromWindow(focus.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views and list settings come first, dynamicInfos must exist before
        // loadDynamicList because the reply appends to it, and the receiver is registered here so
        // onDestroy can unregister it.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.friends_dynamic_mood);
        initViews();
        initListView();
        dynamicInfos=new ArrayList<FriendDynamicInfos>();
        dynamicInfos.clear();
        userId=PrefsUtil.getString(FriendsDynamicMoodActivity.this,"userId");
        loadDynamicList();
        dynamicReceiver=new DynamicUpdateReceiver(FriendsDynamicMoodActivity.this);
        IntentFilter intentFilter=new IntentFilter("updateDynamic");
        registerReceiver(dynamicReceiver, intentFilter);
        // The dialog is created after the request has started, which works because the reply is
        // handled on this thread only after onCreate returns, and MSG_LIST dismisses it.
        loadingDialog= LoadingDialog.createDialog(FriendsDynamicMoodActivity.this);
        loadingDialog.setMessage("玩命加载中...");
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.show();
    }

    /**
     * Asks for one page of 30 posts for the stored user at the current pageIndex, shaped as
     * user_dynamic_info {user_id, page {page_size, page_index}}; a JSON error is only printed and
     * the body built so far is still sent.
     */
    private void loadDynamicList(){
        JSONObject json=new JSONObject();
        try{
            JSONObject userDynamicInfo=new JSONObject();
            JSONObject page=new JSONObject();
            page.put("page_size",30);
            page.put("page_index",getPageIndex());

            userDynamicInfo.put("user_id",userId);
            userDynamicInfo.put("page",page);
            json.put("user_dynamic_info",userDynamicInfo);
        }catch (JSONException e){
            e.printStackTrace();
        }
        new Thread(new LoadDynamicTask(FriendsDynamicMoodActivity.this,json)).start();
    }

    /**
     * Updates the list after a page of count posts has been appended. An empty page stops both
     * spinners and steps pageIndex back, so the next load-more asks for the same page again; a
     * non-empty page creates or rebinds the adapter. Both paths then show the empty layout by the
     * list's row count and schedule ScrollToBottomRunnable.
     */
    private void onDataLoaded(int count){
        if(count==0){
            listView.stopRefresh();
            listView.stopLoadMore();
            updatePageIndex(false);
            if(adapter != null){
                adapter.setData(dynamicInfos);
                adapter.notifyDataSetChanged();
            }
            if(listView.getCount()>0){
                emptyLayout.setVisibility(View.GONE);
            }else{
                emptyLayout.setVisibility(View.VISIBLE);
            }
            updateEmptyView(dynamicInfos.size());
            scrollToBottom();
        }else {
            if (firstLoad) {
                if (dynamicInfos != null) {
                    if (adapter == null) {
                        adapter = new DynamicMoodAdapter(FriendsDynamicMoodActivity.this, dynamicInfos);
                        adapter.setHandler(handler);
                        adapter.setMyImageUrl(AppConstants.IMAGE_BASE_URL+imageUrl);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.setData(dynamicInfos);
                        adapter.notifyDataSetChanged();
                    }
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    listView.setRefreshTime(PrefsUtil.getString(FriendsDynamicMoodActivity.this, "friends_dynamic_list_refresh_time", DateUtil.getCurrentTime()));
                    firstLoad = false;
                }
            } else {
                // firstLoad is false only after the branch above has run with dynamicInfos set,
                // and that branch creates the adapter, so adapter is not null here.
                adapter.setData(dynamicInfos);
                adapter.notifyDataSetChanged();
                listView.stopRefresh();
                listView.stopLoadMore();
            }
            if (listView.getCount() > 0) {
                emptyLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
            }
            updateEmptyView(dynamicInfos.size());
            scrollToBottom();
        }
    }
    /**
     * Shows the no-data picture only when count is 0 and sets it as the list's empty view; nothing
     * happens when the layout has no view with that id.
     */
    private void updateEmptyView(int count){//只加载无数据图片
        if(emptyView!=null){
            if(count>0){
                emptyView.setVisibility(View.GONE);
            }else{
                emptyView.setVisibility(View.VISIBLE);
            }
            listView.setEmptyView(emptyView);
        }
    }
	/**
	 * Runs ScrollToBottomRunnable 100 ms later on the same handler, so the pull gesture turned off
	 * in onRefresh or onLoadMore comes back after the new data has been bound.
	 */
	private void scrollToBottom(){
		handler.postDelayed(new ScrollToBottomRunnable(this), 100);
	}


    /**
     * Asks for all comments of the post at position, with page_size 10000 on page 1, reading the
     * user id from preferences again; here page sits at the top level next to user_dynamic_info,
     * not inside it. position must be a valid index into dynamicInfos or get throws.
     */
    private void loadComments(int position){
        JSONObject json=new JSONObject();
        String userId=PrefsUtil.getString(FriendsDynamicMoodActivity.this,"userId");
        String dynamicId=String.valueOf(dynamicInfos.get(position).getDynamic_id());
        try {
            JSONObject userDynamicInfo=new JSONObject();
            userDynamicInfo.put("dynamic_id",dynamicId);
            userDynamicInfo.put("user_id",userId);
            json.put("user_dynamic_info",userDynamicInfo);

            JSONObject page=new JSONObject();
            page.put("page_size",10000);
            page.put("page_index",1);
            json.put("page", page);
            Log.e("getComment", "json : " + json);
        }catch (JSONException e){
            e.printStackTrace();
        }
        new Thread(new LoadCommentTask(FriendsDynamicMoodActivity.this,json)).start();

    }


    /**
     * Sends a top-level comment (father_id empty) on the post at position. position goes to
     * SendCommentTask, the reply comes back as MSG_COMMENT_SENT with it in arg1, and
     * DynamicHandler then reloads that post's comments.
     */
    private void sendComment(String content,int position){
        if(TextUtils.isEmpty(content)){
            return;
        }
        JSONObject json=new JSONObject();
        String userId=PrefsUtil.getString(FriendsDynamicMoodActivity.this,"userId");
        String dynamicId=String.valueOf(dynamicInfos.get(position).getDynamic_id());
        try {
            JSONObject comment=new JSONObject();
            comment.put("dynamic_id",dynamicId);
            comment.put("father_id","");
            comment.put("user_id",userId);
            comment.put("comment_content",content);
            json.put("user_comment_info",comment);
            Log.e("SendComment", "json : " + json);
        }catch (JSONException e){
            e.printStackTrace();
        }
        new Thread(new SendCommentTask(FriendsDynamicMoodActivity.this,json,position)).start();
    }


    /**
     * Finds the on-screen row for position and refreshes its comment list in place instead of
     * redrawing the whole list; when the row is off screen nothing is updated, dynamicInfos
     * included. Subtracting one turns the list position into a dynamicInfos index, so list
     * position 1 matches post 0.
     */
    private void  updateItemComment2(List<UserComments> infos ,int position){
        if(listView!=null){
            int visibleChildCount = listView.getChildCount();
            for(int i=0;i<visibleChildCount;i++){
                View listItem=listView.getChildAt(i);
                int clickPosition=listView.getPositionForView(listItem);
                clickPosition = clickPosition - 1;
                if(listItem!=null&&position==clickPosition){
                    Log.e("DynamicMood","updateItemComment()-position == mPosition----enter mPosition=" +clickPosition);
                    dynamicInfos.get(position).setDynami_comments(infos);
                    adapter.updateComments(infos, position);
                    // Expects each row to hold a ListView with id comment_List whose adapter is a
                    // CommentAdapter.
                    CommentAdapter commentAdapter=(CommentAdapter) ((ListView) listItem.findViewById(R.id.comment_List)).getAdapter();
                    commentAdapter.setData(infos);
                    commentAdapter.notifyDataSetChanged();
                    listItem.invalidate();
                    return;
                }
            }

        }
    }

    /**
     * Parses the comment reply and applies it to the post at the stored position, the post whose
     * comment box was opened last; a reply of another type is ignored and errors are only printed.
     */
    private void handleCommentList(Message msg){
        try {
            BaseEntity announce = JsonParser.parse(msg.obj.toString(), UserCommentInfos.class);
            UserCommentInfos commentList = null;
            if (announce != null && announce instanceof UserCommentInfos) {
                commentList = (UserCommentInfos) announce;
            }
            if (commentList != null) {
                List<UserComments> infos = new ArrayList<UserComments>();
                infos=commentList.getUser_comment_infos();
                updateItemComment2(infos,getPosition());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate so a later broadcast no longer calls
        // onRefresh on this activity.
        unregisterReceiver(dynamicReceiver);
    }


    /**
     * Stores the new praise list for the post at position and redraws only its row; praiseOrCancel
     * comes from arg2 == 1 of the adapter's MSG_PRAISE message. As with comments, a row that is
     * off screen leaves dynamicInfos unchanged.
     */
    private void updateItemPraise2(List<GoodInfos> praiseInfos ,int position,boolean praiseOrCancel){
        Log.e("DynamicMood","updateItemPraise()-----enter position=" +position+" addOrCancel="+praiseOrCancel);
        if(listView!=null){
            int visibleChildCount = listView.getChildCount();
            for(int i=0;i<visibleChildCount;i++){
                View listItem=listView.getChildAt(i);
                int clickPosition=listView.getPositionForView(listItem);
                clickPosition = clickPosition - 1;
                if(listItem!=null&&position==clickPosition){
                    Log.e("DynamicMood","updateItemPraise()-position == mPosition----position=" +clickPosition);
                    dynamicInfos.get(position).setGood_infos(praiseInfos);
                    updatePraiseView(listItem, praiseOrCancel, praiseInfos);
                    listItem.invalidate();
                    return;
                }
            }

        }
    }

    /**
     * Rebuilds one row's praise names and praise button. Nicknames are joined with a trailing
     * comma, e.g. A and B give "A,B,", and null entries or empty nicknames are skipped. The praise
     * area is shown whenever the list is not empty, even if every name was skipped; praiseOrCancel
     * true sets the cancel text and the no_praise icon.
     */
    private void updatePraiseView(View view,boolean praiseOrCancel,List<GoodInfos> goodInfos){
        TextView praise=(TextView)view.findViewById(R.id.praise);
        TextView  praiseCancel=(TextView) view.findViewById(R.id.praise_cancel);
        ImageView praiseIcon=(ImageView) view.findViewById(R.id.praise_icon);
        LinearLayout linearLayout=(LinearLayout)view.findViewById(R.id.LinearLayout1);
        LinearLayout praiseLayout=(LinearLayout) view.findViewById(R.id.praiseLayout);
        TextView praise_person_name= (TextView) view.findViewById(R.id.praise_person_name);
        TextView praise_arrow=(TextView) view.findViewById(R.id.praise_arrow);

        // Rows without LinearLayout1 are left as they are; otherwise goodInfos must not be null.
        if(linearLayout!=null){
            int size =goodInfos.size();
            if(size>0){
                String front="";
                for(int i=0;i<size;i++){
                    if(goodInfos.get(i)==null){
                        Log.e("DynamicMood","goodInfos.get(i) is empty" +"  i="+i+" size="+size );
                        continue;
                    }
                    if(!TextUtils.isEmpty(goodInfos.get(i).getUser_nickname())){
                        front=front+goodInfos.get(i).getUser_nickname()+",";
                        Log.e("DynamicMood","updatePraise() getUser_nickname(i)="+goodInfos.get(i).getUser_nickname() +"  i="+i+" praise="+front );
                    }
                }
                Log.e("DynamicMood"," praise="+front);
                praiseLayout.setVisibility(View.VISIBLE);
                praise_arrow.setVisibility(View.VISIBLE);
                praise_person_name.setText(front);
            }else{
                praiseLayout.setVisibility(View.GONE);
                praise_arrow.setVisibility(View.GONE);
            }
            if(!praiseOrCancel){
                praise.setText("赞");
                praiseIcon.setImageResource(R.drawable.yes_praise);
                praiseCancel.setVisibility(View.GONE);
            }else{
                praise.setText("取消");
                praiseIcon.setImageResource(R.drawable.no_praise);
                praiseCancel.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity itself hides the soft keyboard before the usual
        // handling.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.onTouchEvent(event);
    }

    static class LoadDynamicTask extends PostTask {
        LoadDynamicTask(FriendsDynamicMoodActivity activity, JSONObject json) {
            // The page reply reaches the handler as MSG_LIST.
            super(Constants.GET_DYNAMIC_MOOD_LIST_URL, json, activity.handler, DynamicHandler.MSG_LIST);
        }
    }

    static class LoadCommentTask extends PostTask {
        LoadCommentTask(FriendsDynamicMoodActivity activity, JSONObject json) {
            // The comment list reply reaches the handler as MSG_COMMENTS.
            super(Constants.GET_USER_DYNAMIC_COMMENT_URL, json, activity.handler, DynamicHandler.MSG_COMMENTS);
        }
    }

    /** arg1 为心情的位置 */
    static class SendCommentTask extends PostTask {
        SendCommentTask(FriendsDynamicMoodActivity activity, JSONObject json, int position) {
            super(Constants.ADD_DYNAMIC_COMMENT_URL, json, activity.handler, DynamicHandler.MSG_COMMENT_SENT, position);
        }
    }

    /**
     * Dispatches by msg.what both the server replies (codes 1 to 3) and the row events from
     * DynamicMoodAdapter; it reaches the activity through an explicit reference instead of being
     * an inner class.
     */
    static class DynamicHandler extends Handler {
        static final int MSG_LIST = 1;
        static final int MSG_COMMENTS = 2;
        static final int MSG_COMMENT_SENT = 3;

        private final FriendsDynamicMoodActivity activity;

        DynamicHandler(FriendsDynamicMoodActivity activity) {
            this.activity = activity;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            FriendsDynamicMoodActivity a = activity;
            switch (msg.what) {
                case MSG_LIST:
                    // Dismissed before parsing so the dialog closes even when the reply does not
                    // parse; load-more replies dismiss it too.
                    a.loadingDialog.dismiss();
                    a.handleDynamicList(msg);
                    break;
                case MSG_COMMENT_SENT:
                    // 评论发出后重新取这一条的评论
                    a.loadComments(msg.arg1);
                    break;
                case MSG_COMMENTS:
                    a.handleCommentList(msg);
                    break;
                case DynamicMoodAdapter.MSG_COMMENT:
                    // Stores which post the box is for before opening it, because Send reads this
                    // index.
                    a.setPosition(msg.arg1);
                    a.commentLayout.setVisibility(View.VISIBLE);
                    a.commentInput.requestFocus();
                    break;
                case DynamicMoodAdapter.MSG_PRAISE:
                    // msg.obj carries the new praise list; arg2 == 1 selects the cancel state of
                    // the button.
                    a.updateItemPraise2((List<GoodInfos>) msg.obj, msg.arg1, msg.arg2 == 1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Forwards XListView pull gestures to the activity's onRefresh and onLoadMore.
     */
    static class RefreshListenerImpl implements XListListener {
        private final FriendsDynamicMoodActivity activity;

        RefreshListenerImpl(FriendsDynamicMoodActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onRefresh() {
            activity.onRefresh();
        }

        @Override
        public void onLoadMore() {
            activity.onLoadMore();
        }
    }

    /**
     * 加载结束后重新打开刷新和加载更多（onRefresh、onLoadMore 里关掉了其中一个）
     */
    static class ScrollToBottomRunnable extends XListView.EnablePullTask {
        ScrollToBottomRunnable(FriendsDynamicMoodActivity activity) {
            super(activity.listView);
        }
    }

    /**
     * 发了新心情（"updateDynamic"）后从第一页重新加载
     */
    static class DynamicUpdateReceiver extends BroadcastReceiver {
        private final FriendsDynamicMoodActivity activity;

        DynamicUpdateReceiver(FriendsDynamicMoodActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A receiver registered without a handler runs on the main thread, so it can clear and
            // reload the list directly.
            activity.onRefresh();
        }
    }
}
