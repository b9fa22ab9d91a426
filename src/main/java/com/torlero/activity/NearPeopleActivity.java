/*
 * Shows a pull-to-refresh list of nearby users, plus a popup filter that searches them by keyword,
 * sex and distance. Each load runs on a worker thread: loadNearPeople sends a page request (what
 * 0) and searchPeople sends a filter request (what 1), both carrying the application's longitude
 * and latitude and the user id from preferences. NearPeopleHandler receives the parsed list on the
 * thread that created the activity and merges it into items. The refresh listener moves pageIndex
 * and reads hasMore. The sex chosen in the popup is also used by later refreshes and page loads,
 * while radius is sent only by the search.
 */
package com.torlero.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.torlero.R;
import com.torlero.adapter.SearchResultAdapter;
import com.torlero.entity.SkillorsInfo;
import com.torlero.util.AppConstants;
import com.torlero.util.Constants;
import com.torlero.util.HttpPostJson;
import com.torlero.util.PrefsUtil;
import com.torlero.util.xlist.XListListener;
import com.torlero.util.xlist.XListView;
import com.welvelix.service.XmppApplication;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近的全部人
 */
@SuppressLint("ShowToast")
public class NearPeopleActivity extends Activity implements
        OnClickListener {
    private LinearLayout backLayout;//返回按钮
    private TextView filterText;//筛选按钮
    private XListView listView;
    private LinearLayout emptyLayout;

    /**
     * Rows shown in the list. The handler clears it on a search reply or when pageIndex is 1, and
     * appends every successful reply; the adapter is always handed this same list.
     */
    ArrayList<SkillorsInfo> items = new ArrayList<SkillorsInfo>();
    /**
     * List parsed from the last reply, or null after a failed one.
     */
    ArrayList<SkillorsInfo> skillors;
    /**
     * Page last requested by a list load. Pull-down sets it back to 1, and each load-more adds 1
     * while hasMore is true.
     */
    int pageIndex = 1;
    /**
     * Set by the handler: true only after a page reply (what 0) with at least 10 rows. A search
     * reply therefore turns paging off until a pull-down refresh brings a full page.
     */
    boolean hasMore = true;
    SearchResultAdapter adapter;
    String serverUrl;
    private String refreshTime;
    // 弹出窗口
    private PopupWindow popupWindow;
    // 滤镜anchor
    private View filterAnchor;
    // 用户id
    private String userId;
    Context context;
    private int pageSize = 1;
    // 表单参数-------start---------
    // 查询关键字
    private String searchKeyword = "";
    private int skillType = -1;
    // 性别
    int sex = 3;
    // 距离
    int radius = 0;
    // ---------end---------------

    // 以下是popupwindow 界面控件
    // 搜索框部分
    private EditText searchEdit;
    private Button clearButton;
    // 性别筛选部分
    TextView sexAllText;// 所有性别
    TextView sexMaleText;// 男
    TextView sexFemaleText;// 女
    // 距离筛选部分
    TextView radiusOneText;
    TextView radiusTwoText;
    TextView radiusThreeText;
    TextView radiusFourText;
    // 底层控制部分
    private Button cancelButton;
    private Button okButton;

    /**
     * These listeners are built with this activity while it is being constructed, before onCreate,
     * and are attached to views only later.
     */
    private OnItemClickListener itemClickListener = new NearPeopleItemClickListener(this);
    private XListListener refreshListener = new NearPeopleRefreshListener(this);
    private OnClickListener sexClickListener = new SexOptionClickListener(this);
    private OnClickListener radiusClickListener = new RadiusOptionClickListener(this);

    /**
     * 延迟2秒，通知刷新完成
     */
    final void stopRefreshDelayed() {
        // The 2000 ms delay counts from the pull, not from the reply, so the header closes whether
        // or not the load has finished. The task also saves the current time under the shared
        // "time" preference.
        handler.postDelayed(new NearPeopleStopRefreshTask(this), 2000);
    }

    /**
     * 根据条目数更新空视图，数量为0时显示空视图
     */
    private void updateEmptyView(int size) {
        // Does nothing until onCreate has found emptyLayout. After that, each successful reply
        // sets its visibility from the row count: 0 rows shows it and 3 rows hides it.
        if (emptyLayout != null) {
            if (size > 0) {
                emptyLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
            }
            // The layout is attached as the list's empty view only here, so the list has none
            // until the first successful reply.
            listView.setEmptyView(emptyLayout);
        }
    }

    /**
     * 加载附近的全部人
     */
    final void loadNearPeople(int start, int skillSex, int sortType) {
        // start goes out as page_index with a fixed page size of 10, which is why the handler
        // treats a reply of fewer than 10 rows as the last page. skillSex and sortType are passed
        // through unchanged.
        JSONObject json = new JSONObject(); //创建一个总的json
        JSONObject userInfoJson = new JSONObject();
        JSONObject pageJson = new JSONObject();
        JSONObject conditionJson = new JSONObject();

        try {
            userInfoJson.put("user_longitude", XmppApplication.longitude);
            userInfoJson.put("user_latitude", XmppApplication.latitude);
            userInfoJson.put("user_id", userId);// 用户id
            pageJson.put("page_index", start); // 从第start页开始
            pageJson.put("page_size", 10); // 最多显示10条
            conditionJson.put("skillSex", skillSex); // 性别
            conditionJson.put("skillType", -1); // 显示全部
            conditionJson.put("sortType", sortType); //排序
            json.put("user_info", userInfoJson);
            json.put("page", pageJson);
            json.put("skill_search_condition", conditionJson);
        } catch (JSONException e1) {
            // A JSONException only prints its trace; the request is still sent with whatever keys
            // were put before it.
            e1.printStackTrace();
        }
        // The network call runs off the main thread and its reply returns through handler.
        // Starting a new request does not cancel an earlier one.
        new Thread(new LoadNearPeopleRequest(this, json)).start();
    }

    /**
     * 显示筛选popupwindow
     *
     * @param anchor：参考view
     */
    private void showFilterPopup(View anchor) {
        // Each opening inflates a fresh layout and a new PopupWindow and rebinds every popup
        // field. The views therefore show their layout defaults, while sex and radius keep the
        // values chosen before.
        LayoutInflater lay = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = lay.inflate(R.layout.popup_filter_nearby_people, null);
        popupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(v);
        // 设置弹出窗体显示时的动画
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        // Called before the popup is shown, so the popup fields point at this layout before any of
        // its buttons can be clicked and before onClick uses searchEdit.
        initPopupViews(v);
        popupWindow.setFocusable(true);// 取得焦点
        // 注意 要是点击外部空白处弹框消息 必须给弹框设置一个背景色 不然是不起作用的
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 不指定对齐方式显示，x偏移量10，y偏移量200
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 10, 200);
    }

    /**
     * 延迟2秒通知加载更多完成
     */
    final void stopLoadMoreDelayed() {
        handler.postDelayed(new NearPeopleStopLoadMoreTask(this), 2000);
    }

    /**
     * 初始化popupwindow中的部分控件
     *
     * @param v : 对应的view
     */
    private void initPopupViews(View v) {
        // 搜索框
        searchEdit = (EditText) v
                .findViewById(R.id.nearby_people_popup_search_edit);
        clearButton = (Button) v
                .findViewById(R.id.nearby_people_popup_clear_btn);
        // 性别筛选部分
        sexAllText = (TextView) v.findViewById(R.id.nearby_people_sex_all);
        sexMaleText = (TextView) v.findViewById(R.id.nearby_people_sex_male);
        sexFemaleText = (TextView) v.findViewById(R.id.nearby_people_sex_female);
        // 距离筛选部分
        radiusOneText = (TextView) v.findViewById(R.id.nearby_people_radius_one);
        radiusTwoText = (TextView) v.findViewById(R.id.nearby_people_radius_two);
        radiusThreeText = (TextView) v.findViewById(R.id.nearby_people_radius_three);
        radiusFourText = (TextView) v.findViewById(R.id.nearby_people_radius_four);
        // 底部控制部分
        cancelButton = (Button) v
                .findViewById(R.id.nearby_people_popup_cancel_btn);
        okButton = (Button) v.findViewById(R.id.nearby_people_popup_ok_btn);
        // Binding comes last because bindPopupClicks calls setOnClickListener on every field that
        // was just looked up.
        bindPopupClicks();
    }

    /**
     * 绑定点击事件
     */
    private void bindPopupClicks() {
        //绑定性别选择事件
        sexAllText.setOnClickListener(sexClickListener);
        sexMaleText.setOnClickListener(sexClickListener);
        sexFemaleText.setOnClickListener(sexClickListener);
        //绑定距离选择事件
        radiusOneText.setOnClickListener(radiusClickListener);
        radiusTwoText.setOnClickListener(radiusClickListener);
        radiusThreeText.setOnClickListener(radiusClickListener);
        radiusFourText.setOnClickListener(radiusClickListener);

        // 底部控制部分
        clearButton.setOnClickListener(this); //清除按钮
        cancelButton.setOnClickListener(this); //取消筛选
        okButton.setOnClickListener(this); //确定筛选
    }

    /**
     * 点击确定按钮，根据关键字查询
     */
    private void searchPeople() {
        JSONObject json = new JSONObject(); //创建一个总的json
        JSONObject userInfoJson = new JSONObject();
        JSONObject pageJson = new JSONObject();
        JSONObject conditionJson = new JSONObject();
        // The keyword is trimmed and kept in searchKeyword. An empty result is still sent as
        // searchString.
        searchKeyword = searchEdit.getText().toString().trim();
        try {
            userInfoJson.put("user_longitude", XmppApplication.longitude);
            userInfoJson.put("user_latitude", XmppApplication.latitude);
            userInfoJson.put("user_id", userId);// 用户id
            pageJson.put("page_index", 1); // 从第1页开始
            pageJson.put("page_size", 100); // 最多显示100条
            conditionJson.put("skillSex", sex); // 性别
            conditionJson.put("skillType", -1); // 显示全部
            conditionJson.put("searchType", 1); //搜索类型
            conditionJson.put("searchString", searchKeyword); //搜索关键字
            conditionJson.put("radius", radius); //按距离
            json.put("user_info", userInfoJson);
            json.put("page", pageJson);
            json.put("skill_search_condition", conditionJson);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // The what value 1 from SearchPeopleRequest makes the handler replace the list with up to
        // 100 rows instead of appending. pageIndex is left unchanged.
        new Thread(new SearchPeopleRequest(this, json)).start();
    }

    @Override
    public void onClick(View v) {
        // The header ids are bound in onCreate. The popup ids exist only after showFilterPopup has
        // bound them, so popupWindow and searchEdit are set whenever those cases run.
        switch (v.getId()) {
            case R.id.header_back_layout: {
                finish();
                break;
            }
            case R.id.nearby_people_filter_image: {
                showFilterPopup(filterAnchor);
                break;
            }
            case R.id.nearby_people_popup_clear_btn: { //搜索框清空
                searchEdit.setText("");
                break;
            }
            case R.id.nearby_people_popup_cancel_btn: { //取消按钮
                popupWindow.dismiss();
                break;
            }
            case R.id.nearby_people_popup_ok_btn: { //筛选按钮
                // The popup closes before the search starts; the results arrive later through the
                // handler.
                popupWindow.dismiss();
                searchPeople();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Created while the activity is constructed, so its messages run on the thread that built the
     * activity. Every request Runnable and both stop tasks go through it.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new NearPeopleHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_near_people);
        // context must be set before the preference reads below, which take it as their argument.
        context = this;
        // 获得访问URL
        userId = PrefsUtil.getString(context, "userId");
        serverUrl = AppConstants.BASE_URL;
        // The "time" key is written by the stop-refresh task, so the header shows the last refresh
        // time saved by either list screen.
        refreshTime = PrefsUtil.getStringOrDefault(context, "time", "0"); // 刷新完成时间
        backLayout = (LinearLayout) findViewById(R.id.header_back_layout);
        filterText = (TextView) findViewById(R.id.nearby_people_filter_image);
        backLayout.setOnClickListener(this);
        filterText.setOnClickListener(this);

        // 列表数据监听
        listView = (XListView) findViewById(R.id.xlist_nearby_people_list);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(refreshListener);
        listView.setRefreshTime(refreshTime);
        // 空视图展示
        emptyLayout = (LinearLayout) findViewById(R.id.nearby_people_empty_layout);
        // 加载数据
        loadNearPeople(pageIndex, 3, 1); //加载附近所有人
        // Setting the item listener after starting the load is fine, because the reply is handled
        // on this thread only after onCreate returns.
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * 请求附近的人：一页（LoadNearPeopleRequest，what 0，加到列表后面）或筛选结果（SearchPeopleRequest，
     * what 1，替换列表）。解析出的列表（失败时为 null）交给 handler
     */
    static class LoadNearPeopleRequest implements Runnable {
        private final NearPeopleActivity activity;
        private final JSONObject json;
        /**
         * url and what are fixed by the constructor used: the two-argument form gives the
         * nearby-users URL and what 0.
         */
        final String url;
        final int what;

        LoadNearPeopleRequest(NearPeopleActivity activity, JSONObject json) {
            this(activity, json, Constants.GET_USERS_NEARBY_URL, 0);
        }

        LoadNearPeopleRequest(NearPeopleActivity activity, JSONObject json, String url, int what) {
            this.activity = activity;
            this.json = json;
            this.url = url;
            this.what = what;
        }

        @Override
        public void run() {
            // postJson runs on the worker thread. parseSkillors turns any failure into null, so
            // the message object is either a list or null.
            String data = HttpPostJson.postJson(url, json);
            activity.handler.obtainMessage(what, NearSkillorsActivity.parseSkillors(data)).sendToTarget();
        }
    }

    static class SearchPeopleRequest extends LoadNearPeopleRequest {
        SearchPeopleRequest(NearPeopleActivity activity, JSONObject json) {
            super(activity, json, Constants.FILTER_USER_URL, 1);
        }
    }

    static class NearPeopleHandler extends Handler {
        private final NearPeopleActivity activity;

        NearPeopleHandler(NearPeopleActivity activity) {
            this.activity = activity;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // skillors keeps the last reply even when it is null. A failure only shows a toast and
            // leaves items, hasMore and the adapter untouched.
            activity.skillors = (ArrayList<SkillorsInfo>) msg.obj;
            if (activity.skillors == null) {
                Toast.makeText(activity, "获取附近的人失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // A search reply (what 1), or any reply while pageIndex is 1, starts from an empty
            // list; later pages append.
            if (msg.what == 1 || activity.pageIndex == 1) {
                activity.items.clear();
            }
            // Example: page 1 returns 10 rows, so items holds 10 and hasMore is true. Page 2
            // returns 4, which are appended to make 14, and hasMore turns false.
            activity.hasMore = msg.what == 0 && activity.skillors.size() >= 10;
            activity.items.addAll(activity.skillors);
            // The adapter is created on the first successful reply. After that it is given the
            // same items list again and told to redraw.
            if (activity.adapter == null) {
                activity.adapter = new SearchResultAdapter(activity, activity.items);
                activity.listView.setAdapter(activity.adapter);
            } else {
                activity.adapter.setResults(activity.items);
                activity.adapter.notifyDataSetChanged();
            }
            activity.updateEmptyView(activity.items.size());
        }
    }

    /**
     * 下拉刷新从第1页重新加载，上拉在还有更多时加载下一页
     */
    static class NearPeopleRefreshListener implements XListListener {
        private final NearPeopleActivity activity;

        NearPeopleRefreshListener(NearPeopleActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onRefresh() {
            // The reload uses the sex chosen in the popup but always sortType 1. The handler
            // clears items because pageIndex is 1.
            activity.pageIndex = 1;
            activity.loadNearPeople(activity.pageIndex, activity.sex, 1);
            activity.stopRefreshDelayed();
        }

        @Override
        public void onLoadMore() {
            // When hasMore is false, no request is sent and pageIndex stays as it is, but the
            // footer is still stopped after 2 s.
            if (activity.hasMore) {
                activity.pageIndex++;
                activity.loadNearPeople(activity.pageIndex, activity.sex, 1);
            }
            activity.stopLoadMoreDelayed();
        }
    }

    static class NearPeopleStopRefreshTask extends NearSkillorsActivity.NearSkillorsStopRefreshTask {
        NearPeopleStopRefreshTask(NearPeopleActivity activity) {
            // Passes this activity as the Context for saving the refresh time, together with its
            // listView as it stands when the task is built.
            super(activity, activity.listView);
        }
    }

    static class NearPeopleStopLoadMoreTask extends NearSkillorsActivity.NearSkillorsStopLoadMoreTask {
        NearPeopleStopLoadMoreTask(NearPeopleActivity activity) {
            super(activity.listView);
        }
    }

    /**
     * 点击一个人，打开他的空间（列表第0项是下拉刷新的头部）
     */
    static class NearPeopleItemClickListener implements OnItemClickListener {
        private final NearPeopleActivity activity;

        NearPeopleItemClickListener(NearPeopleActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The header count is subtracted so a list position maps onto the adapter's rows; with
            // one header, position 1 is row 0.
            SkillorsInfo person = activity.adapter.getResults().get(position - activity.listView.getHeaderViewsCount());
            NearSkillorsActivity.openUserZone(activity, person.getUser_id());
        }
    }

    /**
     * 筛选窗口的性别：全部 3，男 1，女 2；选中的一项标为金色
     */
    static class SexOptionClickListener implements OnClickListener {
        private final NearPeopleActivity activity;

        SexOptionClickListener(NearPeopleActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.nearby_people_sex_male:
                    activity.sex = 1;
                    break;
                case R.id.nearby_people_sex_female:
                    activity.sex = 2;
                    break;
                default:
                    activity.sex = 3;
                    break;
            }
            // Only the tapped view turns gold; the other options go gray.
            highlight(v, activity.sexAllText, activity.sexMaleText, activity.sexFemaleText);
        }
    }

    /**
     * 筛选窗口的距离：不限 0，1、3、5 公里
     */
    static class RadiusOptionClickListener implements OnClickListener {
        private final NearPeopleActivity activity;

        RadiusOptionClickListener(NearPeopleActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // radiusOneText, or any other id, falls to the default and sends radius 0.
                case R.id.nearby_people_radius_two:
                    activity.radius = 1000;
                    break;
                case R.id.nearby_people_radius_three:
                    activity.radius = 3000;
                    break;
                case R.id.nearby_people_radius_four:
                    activity.radius = 5000;
                    break;
                default:
                    activity.radius = 0;
                    break;
            }
            highlight(v, activity.radiusOneText, activity.radiusTwoText, activity.radiusThreeText, activity.radiusFourText);
        }
    }

    /**
     * Compares by identity: an option equal to selected gets colorTextGold and the rest get gray.
     * If selected is not among the options, every option turns gray.
     */
    static void highlight(View selected, TextView... options) {
        for (TextView option : options) {
            option.setTextColor(option.getResources().getColor(option == selected ? R.color.colorTextGold : R.color.gray));
        }
    }
}
