/*
 * Lists skilled users near the stored location page by page. Three tabs set sortType, a dialog
 * chain picks a sex and then a skill category, and pull-to-refresh handles paging. Every change of
 * sort, sex or skill resets pageIndex to 1, clears allSkillors and calls loadSkillors, which bumps
 * loadGeneration for page 1 and starts a LoadSkillorsRequest on a worker thread.
 * NearSkillorsHandler drops replies from older generations and appends the rest to allSkillors.
 * parseSkillors, openUserZone and the stop-refresh and stop-load-more tasks are static and also
 * used by the other list and search screens.
 */
package com.torlero.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torlero.R;
import com.torlero.adapter.SearchResultAdapter;
import com.torlero.adapter.SkillGridViewAdapter;
import com.torlero.entity.SkillTypes;
import com.torlero.entity.SkillorsInfo;
import com.torlero.util.AppConstants;
import com.torlero.util.DateUtil;
import com.torlero.util.HttpPostJson;
import com.torlero.util.PrefsUtil;
import com.torlero.util.xlist.XListListener;
import com.torlero.util.xlist.XListView;
import com.torlero.view.AlertDialogBuilder;
import com.torlero.view.DismissListener;
import com.welvelix.service.XmppApplication;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近高手,主界面
 */
@SuppressLint("ShowToast")
public class NearSkillorsActivity extends Activity implements
        OnClickListener {
    private ImageView backButton; // 头部“附近高手”
    private EditText searchEdit; // 搜索条
    private LinearLayout searchLayout;
    TextView cancelText; // 取消搜索
    private TextView comingSoonText; //即将开通
    private LinearLayout sortAllLayout; // 排序，全部
    private LinearLayout sortMaleLayout; // 排序，男士
    private LinearLayout sortFemaleLayout; // 排序，女士
    private ImageView sortAllIndicator; // 全部指示标
    private ImageView sortMaleIndicator; // 男士指示标
    private ImageView sortFemaleIndicator; // 女士指示标
    private TextView sortAllText;
    private TextView sortMaleText;
    private TextView sortFemaleText;
    private LinearLayout skillSelectLayout;
    /**
     * Entry confirmed in the skill dialog; its skillID becomes skillType.
     */
    SkillTypes selectedSkillType;
    /**
     * selectedSkill and selectedIndex follow the row last tapped in the skill dialog. Both are
     * reset to row 0, "全部", each time that dialog is built.
     */
    String selectedSkill;
    int selectedIndex; // 选中技能的id
    /**
     * Skill category sent as skillType: 0 for the "全部" row, otherwise a value from
     * SkillGridViewAdapter.SKILL_INDEXES.
     */
    int skillType; // 技能分类
    private String serverUrl;
    private String refreshTime;
    /**
     * 1, 2 or 3, set by the three sort tabs; onCreate starts it at 1.
     */
    int sortType; // 排序
    /**
     * 3 for all, 1 for male, 2 for female, set by the sex dialog.
     */
    int sex; // 性别
    /**
     * The sex dialog last shown, which SkillTypeChoiceListener dismisses.
     */
    AlertDialog dialog;

    ArrayList<SkillorsInfo> allSkillors = new ArrayList<SkillorsInfo>();//全部的技能高手
    /**
     * Most recent page accepted by the handler.
     */
    ArrayList<SkillorsInfo> skillorsList; //选中技能的高手
    int pageIndex = 1;
    int loadGeneration; // 每次从第1页加载时加一，旧的应答被丢弃
    boolean hasMore = true;
    SearchResultAdapter adapter;
    String imageUrl;
    /**
     * Skill dialog last shown; it stays null until that dialog has been opened once.
     */
    AlertDialogBuilder listDialog;
    XListView listView;
    TextView titleText; //标题
    LinearLayout noticeLayout; //提示信息
    LinearLayout emptyLayout; //空提示页面
    private String userId;// 用户唯一标示
    Context context;

    private OnClickListener clickListener = new SkillTypeChoiceListener(this);
    private OnItemClickListener itemClickListener = new NearSkillorsItemClickListener(this);
    private XListListener refreshListener = new NearSkillorsRefreshListener(this);

    /**
     * 显示 性别选择对话框
     */
    @SuppressLint("InflateParams")
    private void showSexDialog() {
        // Each tap builds a new dialog and stores it in dialog, replacing the reference to any
        // earlier one.
        View dialogView = LayoutInflater.from(context).inflate(
                R.layout.near_skillors_sex_choice_dialog, null);
        dialog = new AlertDialog.Builder(context).create();
        // show() comes before setContentView because AlertDialog installs its own layout when
        // first shown, which would replace a view set earlier.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(dialogView);

        // 取得性别窗口中的控件
        LinearLayout sexAll = (LinearLayout) window.findViewById(R.id.sex_all_layout);
        LinearLayout sexMale = (LinearLayout) window.findViewById(R.id.sex_male_layout);
        LinearLayout sexFemale = (LinearLayout) window.findViewById(R.id.sex_female_layout);

        sexAll.setOnClickListener(clickListener);
        sexMale.setOnClickListener(clickListener);
        sexFemale.setOnClickListener(clickListener);
    }

    /**
     * 加载高手
     */
    final void loadSkillors(int index, int skillType, int selectedIndex, int sortType) {
        // Arguments are taken by position: the second goes out as skillSex and the third as
        // skillType. Callers therefore pass sex first and then skillType.
        JSONObject json = new JSONObject();      //创建一个总的json
        JSONObject userInfoJson = new JSONObject();
        JSONObject pageJson = new JSONObject();
        JSONObject conditionJson = new JSONObject();

        try {
            userInfoJson.put("user_longitude", XmppApplication.longitude);
            userInfoJson.put("user_latitude", XmppApplication.latitude);
            pageJson.put("page_index", index); // 从第index页开始
            pageJson.put("page_size", 10); // 最多显示10条
            conditionJson.put("skillSex", skillType); // 性别
            conditionJson.put("skillType", selectedIndex); // 技能分类
            conditionJson.put("sortType", sortType); //排序
            json.put("user_info", userInfoJson);
            json.put("page", pageJson);
            json.put("skill_search_condition", conditionJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs on its own thread with no cancellation, so responses may arrive in either order;
        // the handler drops replies to requests made before the latest page-1 load.
        if (index == 1) {
            // The increment happens before the request is built, so the request records the new
            // generation, and later pages keep it. Example: if page 2 of generation 3 is still in
            // flight when a sort tab starts generation 4, its reply is dropped.
            loadGeneration++;
        }
        new Thread(new LoadSkillorsRequest(this, json)).start();
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo(String serverUrl) {
        // Sends only the user id; the worker reads the reply and discards it.
        JSONObject json = new JSONObject(); //创建一个总的json
        JSONObject userInfoJson = new JSONObject();
        try {
            userInfoJson.put("user_id", userId);
            json.put("user_info", userInfoJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new Thread(new LoadUserInfoRequest(this, serverUrl, json)).start();
    }

    /**
     * 显示技能分类对话框
     */
    private void showSkillTypeDialog(ArrayList<SkillTypes> skillTypeList) {
        // Labels are copied from skillName in list order, so a tapped position indexes the same
        // entry in skillTypeList.
        final CharSequence[] items = new CharSequence[skillTypeList.size()];
        for (int i = 0; i < skillTypeList.size(); i++) {
            items[i] = skillTypeList.get(i).skillName;
        }
        listDialog = new AlertDialogBuilder(context).setTitle("选择技能").setCancelable(true);
        // Row 0 is preselected, matching the selectedIndex of 0 set just before this call.
        // Pressing OK without tapping therefore picks "全部".
        listDialog.setSingleChoiceItems(items, 0, new SkillTypeSelectListener(this, items, skillTypeList))
                .setPositiveButton(R.string.ok_btn, new SkillTypeConfirmListener(this, skillTypeList))
                .setNegativeButton(R.string.cancel_btn, new SkillTypeCancelListener(this)).show();
    }

    /**
     * 延迟2秒通知加载更多完成
     */
    final void stopLoadMoreDelayed() {
        //通知上拉滚动条停止工作
        handler.postDelayed(new NearSkillorsStopLoadMoreTask(this), 2000);
    }

    /**
     * Built while the activity is constructed, so its messages run on the thread that created the
     * activity. Worker threads post replies to it, and the stop tasks are delayed on it.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new NearSkillorsHandler(this);

    /**
     * 延迟2秒，通知刷新完成
     */
    final void stopRefreshDelayed() {
        // The delay runs from the pull gesture, not from the reply, so the header closes after 2 s
        // even if the load is still pending.
        handler.postDelayed(new NearSkillorsStopRefreshTask(this), 2000);
    }

    /**
     * 点击事件
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public void onClick(View v) {
        // Each sort tab updates the three indicators and text colours, then restarts from page 1
        // with its sortType while keeping sex and skillType.
        switch (v.getId()) {
            case R.id.near_skillors_header_back_layout: {
                finish();
                break;
            }
            // Tapping the search box opens a separate search screen instead of accepting typing
            // here.
            case R.id.near_skillors_middle_search_edit: { //搜索按钮
                Intent intent = new Intent();
                intent.setClass(context, SkillorsSearchActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.near_skillors_search_cancel: { //取消搜索
                // listDialog is null until the skill dialog has been shown once, hence the check.
                if (listDialog != null) {
                    listDialog.dismiss();
                }
                break;
            }
            case R.id.near_skillors_middle_search_layout: {
                if (listDialog != null) {
                    listDialog.dismiss();
                }
                break;
            }
            case R.id.near_skillors_comming_soon_notice: { //即将开通
                Toast.makeText(context, "开发中...", Toast.LENGTH_SHORT).show();
                break;
            }
            case R.id.near_skillors_sort_all_layout: { //全部
                sortAllIndicator.setVisibility(View.VISIBLE);
                sortAllText.setTextColor(context.getResources().getColor(R.color.colorTextGold));
                sortMaleIndicator.setVisibility(View.GONE);
                sortMaleText.setTextColor(context.getResources().getColor(R.color.gray));
                sortFemaleIndicator.setVisibility(View.GONE);
                sortFemaleText.setTextColor(context.getResources().getColor(R.color.gray));
                // allSkillors is cleared before the load, so the appended reply becomes the whole
                // list.
                pageIndex = 1; // 起始页数为1
                sortType = 1;
                //清除已有的数据
                allSkillors.clear();
                //加载数据
                loadSkillors(pageIndex, sex, skillType, sortType); //全部
                break;
            }
            case R.id.near_skillors_sort_male_layout: { //排名男士
                sortAllIndicator.setVisibility(View.GONE);
                sortAllText.setTextColor(context.getResources().getColor(R.color.gray));
                sortMaleIndicator.setVisibility(View.VISIBLE);
                sortMaleText.setTextColor(context.getResources().getColor(R.color.colorTextGold));
                sortFemaleIndicator.setVisibility(View.GONE);
                sortFemaleText.setTextColor(context.getResources().getColor(R.color.gray));
                pageIndex = 1; // 起始页数为1
                sortType = 2;
                //清除已有的数据
                allSkillors.clear();
                //加载技能高手
                loadSkillors(pageIndex, sex, skillType, sortType); //男士
                break;
            }
            case R.id.near_skillors_sort_female_layout: { //排名女士
                sortAllIndicator.setVisibility(View.GONE);
                sortAllText.setTextColor(context.getResources().getColor(R.color.gray));
                sortMaleIndicator.setVisibility(View.GONE);
                sortMaleText.setTextColor(context.getResources().getColor(R.color.gray));
                sortFemaleIndicator.setVisibility(View.VISIBLE);
                sortFemaleText.setTextColor(context.getResources().getColor(R.color.colorTextGold));
                pageIndex = 1; // 起始页数为1
                sortType = 3;
                //清除已有的数据
                allSkillors.clear();
                //加载技能高手
                loadSkillors(pageIndex, sex, skillType, sortType); //排名女士
                break;
            }
            // The skill menu opens the sex dialog first; choosing a sex there leads on to the
            // skill dialog.
            case R.id.near_skillors_sort_skill_select_layout: //选中技能菜单
                showSexDialog();// 性别选择
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_near_skillors);
        context = this;
        // 获得访问URL
        userId = PrefsUtil.getString(context, "userId");
        imageUrl = AppConstants.BASE_URL;
        serverUrl = AppConstants.USER_INFO_URL;
        refreshTime = PrefsUtil.getStringOrDefault(context, "time", "0"); // 刷新完成时间

        backButton = (ImageView) findViewById(R.id.near_skillors_header_back_layout);
        searchEdit = (EditText) findViewById(R.id.near_skillors_middle_search_edit);
        cancelText = (TextView) findViewById(R.id.near_skillors_search_cancel);
        searchLayout = (LinearLayout) findViewById(R.id.near_skillors_middle_search_layout);
        comingSoonText = (TextView) findViewById(R.id.near_skillors_comming_soon_notice);
        sortAllLayout = (LinearLayout) findViewById(R.id.near_skillors_sort_all_layout);
        sortMaleLayout = (LinearLayout) findViewById(R.id.near_skillors_sort_male_layout);
        sortFemaleLayout = (LinearLayout) findViewById(R.id.near_skillors_sort_female_layout);
        sortAllIndicator = (ImageView) findViewById(R.id.near_skillors_sort_all_indicator);
        sortMaleIndicator = (ImageView) findViewById(R.id.near_skillors_sort_male_indicator);
        sortFemaleIndicator = (ImageView) findViewById(R.id.near_skillors_sort_female_indicator);
        sortAllText = (TextView) findViewById(R.id.near_skillors_sort_all_text);
        sortMaleText = (TextView) findViewById(R.id.near_skillors_sort_male_text);
        sortFemaleText = (TextView) findViewById(R.id.near_skillors_sort_female_text);
        skillSelectLayout = (LinearLayout) findViewById(R.id.near_skillors_sort_skill_select_layout);
        titleText = (TextView) findViewById(R.id.near_skillors_title_name);
        noticeLayout = (LinearLayout) findViewById(R.id.near_skillors_notice_layout);
        // 空层
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        backButton.setOnClickListener(this);
        searchEdit.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        comingSoonText.setOnClickListener(this);
        sortAllLayout.setOnClickListener(this);
        sortMaleLayout.setOnClickListener(this);
        sortFemaleLayout.setOnClickListener(this);
        skillSelectLayout.setOnClickListener(this);
        // 列表数据监听
        listView = (XListView) findViewById(R.id.xlist_near_skillors_list);
        listView.setEmptyView(emptyLayout); // 设置空层
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(refreshListener);
        listView.setRefreshTime(refreshTime);
        // These defaults are assigned before the first load, which sends them; without them sex
        // would go out as the int default 0.
        sex = 3;
        skillType = 0;
        sortType = 1;
        // pageIndex is 1 here, so loadGeneration becomes 1 before the request records it.
        loadSkillors(pageIndex, sex, skillType, sortType); // 加载全部高手
        // Attaching the item listener after the load starts is fine, because replies are handled
        // on this thread only after onCreate returns.
        listView.setOnItemClickListener(itemClickListener);
        loadUserInfo(serverUrl); // 获取用户信息
    }

    /**
     * 应答 {result_info, user_infos:[...]} 中的用户；请求失败或 ret_code 不是 "0" 时为 null
     */
    static ArrayList<SkillorsInfo> parseSkillors(String data) {
        // Any exception is caught and returns null, whether it comes from a null or non-JSON body,
        // a missing key or a Gson mapping error, so callers need only a null check.
        try {
            JSONObject reply = new JSONObject(data);
            // Example: {"result_info":{"ret_code":"0"},"user_infos":[]} gives an empty list, not
            // null, and the handler accepts it; a ret_code of "1" gives null.
            if (!"0".equals(reply.getJSONObject("result_info").getString("ret_code"))) {
                return null;
            }
            SkillorsInfo[] users = new Gson().fromJson(reply.getJSONArray("user_infos").toString(), SkillorsInfo[].class);
            // Copying into an ArrayList gives the declared return type and a list that supports
            // add and remove, which Arrays.asList does not.
            return new ArrayList<SkillorsInfo>(Arrays.asList(users));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 打开用户的空间
     */
    static void openUserZone(Context context, int userId) {
        // The id is passed as a decimal string under EXTRA_USER_ID, so 42 becomes "42".
        Intent intent = new Intent(context, UserZoneInfoView.class);
        intent.putExtra(UserZoneInfoView.EXTRA_USER_ID, userId + "");
        context.startActivity(intent);
    }

    /**
     * 请求一页附近高手，解析出的列表（失败时为 null）交给 handler
     */
    static class LoadSkillorsRequest implements Runnable {
        private final NearSkillorsActivity activity;
        private final JSONObject json;
        private final int generation;

        LoadSkillorsRequest(NearSkillorsActivity activity, JSONObject json) {
            this.activity = activity;
            this.json = json;
            // The generation is read when the request is built on the main thread, not when it
            // runs, so it names the load that created it.
            this.generation = activity.loadGeneration;
        }

        @Override
        public void run() {
            String data = HttpPostJson.postJson(AppConstants.SKILL_SEARCH_URL, json);
            // arg1 carries the generation for the handler's staleness check, and what is always 0.
            activity.handler.obtainMessage(0, generation, 0, parseSkillors(data)).sendToTarget();
        }
    }

    /**
     * 请求当前用户的信息（应答本界面不用）
     */
    static class LoadUserInfoRequest implements Runnable {
        private final String url;
        private final JSONObject json;

        LoadUserInfoRequest(NearSkillorsActivity activity, String url, JSONObject json) {
            this.url = url;
            this.json = json;
        }

        @Override
        public void run() {
            HttpPostJson.postJson(url, json);
        }
    }

    /**
     * 把一页高手加到列表后面；这一页不满10条时没有更多
     */
    static class NearSkillorsHandler extends Handler {
        private final NearSkillorsActivity activity;

        NearSkillorsHandler(NearSkillorsActivity activity) {
            this.activity = activity;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Stale replies are dropped before the null check, so a failed old request shows no
            // toast.
            if (msg.arg1 != activity.loadGeneration) {
                return;
            }
            ArrayList<SkillorsInfo> page = (ArrayList<SkillorsInfo>) msg.obj;
            if (page == null) {
                Toast.makeText(activity, "获取高手失败", Toast.LENGTH_SHORT).show();
                return;
            }
            activity.skillorsList = page;
            // Example: a full page of 10 keeps hasMore true, while 7 rows set it false and stop
            // further page requests until the next reload.
            activity.hasMore = page.size() >= 10;
            // The handler only appends; every path that restarts from page 1 clears allSkillors
            // first.
            activity.allSkillors.addAll(page);
            if (activity.adapter == null) {
                activity.adapter = new SearchResultAdapter(activity, activity.allSkillors);
                activity.listView.setAdapter(activity.adapter);
            } else {
                activity.adapter.setResults(activity.allSkillors);
                activity.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 下拉刷新从第1页重新加载，上拉在还有更多时加载下一页
     */
    static class NearSkillorsRefreshListener implements XListListener {
        private final NearSkillorsActivity activity;

        NearSkillorsRefreshListener(NearSkillorsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onRefresh() {
            // Clearing the list and loading page 1 bumps the generation, so any page still in
            // flight from before is ignored.
            activity.pageIndex = 1;
            activity.allSkillors.clear();
            activity.loadSkillors(activity.pageIndex, activity.sex, activity.skillType, activity.sortType);
            activity.stopRefreshDelayed();
        }

        @Override
        public void onLoadMore() {
            // When there are no more pages, no request is made, but the footer is still stopped
            // after 2 s.
            if (activity.hasMore) {
                activity.pageIndex++;
                activity.loadSkillors(activity.pageIndex, activity.sex, activity.skillType, activity.sortType);
            }
            activity.stopLoadMoreDelayed();
        }
    }

    /**
     * 收起下拉刷新的头部，记下刷新时间（附近的人也用它）
     */
    static class NearSkillorsStopRefreshTask implements Runnable {
        private final Context context;
        private final XListView listView;

        NearSkillorsStopRefreshTask(NearSkillorsActivity activity) {
            // Single-argument form used by this screen. The nearby-people screen passes its own
            // context and list through the second constructor.
            this(activity, activity.listView);
        }

        NearSkillorsStopRefreshTask(Context context, XListView listView) {
            this.context = context;
            this.listView = listView;
        }

        @Override
        public void run() {
            // The time is stored under "time", the key both list screens read in onCreate for the
            // header. The header is then updated and closed.
            String time = DateUtil.getCurrentTime();
            PrefsUtil.putString(context, "time", time);
            listView.setRefreshTime(time);
            listView.stopRefresh();
        }
    }

    static class NearSkillorsStopLoadMoreTask implements Runnable {
        private final XListView listView;

        NearSkillorsStopLoadMoreTask(NearSkillorsActivity activity) {
            this(activity.listView);
        }

        NearSkillorsStopLoadMoreTask(XListView listView) {
            this.listView = listView;
        }

        @Override
        public void run() {
            listView.stopLoadMore();
        }
    }

    /**
     * 点击一个高手，打开他的空间（列表第0项是下拉刷新的头部）
     */
    static class NearSkillorsItemClickListener implements OnItemClickListener {
        private final NearSkillorsActivity activity;

        NearSkillorsItemClickListener(NearSkillorsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Subtracting the header count turns the list position into an adapter row, so with
            // one header position 1 is row 0.
            SkillorsInfo skillor = activity.adapter.getResults().get(position - activity.listView.getHeaderViewsCount());
            openUserZone(activity, skillor.getUser_id());
        }
    }

    /**
     * 性别对话框：选中性别后关闭它，接着选择技能（第一项“全部”的技能分类为0）
     */
    static class SkillTypeChoiceListener implements OnClickListener {
        private final NearSkillorsActivity activity;

        SkillTypeChoiceListener(NearSkillorsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sex_male_layout:
                    activity.sex = 1;
                    break;
                case R.id.sex_female_layout:
                    activity.sex = 2;
                    break;
                default:
                    activity.sex = 3;
                    break;
            }
            // The sex dialog closes before the skill dialog is built. sex is already stored, so
            // cancelling the skill dialog keeps it, and later refreshes and tab changes use it.
            activity.dialog.dismiss();
            ArrayList<SkillTypes> types = new ArrayList<SkillTypes>();
            SkillTypes all = new SkillTypes();
            all.skillName = "全部";
            all.skillID = "0";
            types.add(all);
            // SKILL_NAMES and SKILL_INDEXES are read by position as parallel arrays, so
            // SKILL_INDEXES needs at least as many entries. The list ends with one more row than
            // SKILL_NAMES, with "全部" at row 0.
            for (int i = 0; i < SkillGridViewAdapter.SKILL_NAMES.length; i++) {
                SkillTypes type = new SkillTypes();
                type.skillName = SkillGridViewAdapter.SKILL_NAMES[i];
                type.skillID = SkillGridViewAdapter.SKILL_INDEXES[i] + "";
                types.add(type);
            }
            // Reset to row 0 because the next dialog preselects row 0; without this, a pick from
            // an earlier dialog would carry over.
            activity.selectedIndex = 0;
            activity.selectedSkill = all.skillName;
            activity.showSkillTypeDialog(types);
        }
    }

    static class SkillTypeSelectListener implements DialogInterface.OnClickListener {
        private final NearSkillorsActivity activity;
        private final CharSequence[] items;

        SkillTypeSelectListener(NearSkillorsActivity activity, CharSequence[] items, ArrayList<SkillTypes> skillTypes) {
            this.activity = activity;
            this.items = items;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only records the choice; nothing is loaded until OK is pressed.
            activity.selectedIndex = which;
            activity.selectedSkill = items[which].toString();
        }
    }

    /**
     * 确定选中的技能：标题显示技能名，从第1页重新加载
     */
    static class SkillTypeConfirmListener implements DialogInterface.OnClickListener {
        private final NearSkillorsActivity activity;
        private final ArrayList<SkillTypes> skillTypes;

        SkillTypeConfirmListener(NearSkillorsActivity activity, ArrayList<SkillTypes> skillTypes) {
            this.activity = activity;
            this.skillTypes = skillTypes;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // selectedIndex indexes the same list the labels came from. skillID was built from an
            // int, so parseInt succeeds, for example "0" for "全部".
            activity.selectedSkillType = skillTypes.get(activity.selectedIndex);
            activity.skillType = Integer.parseInt(activity.selectedSkillType.skillID);
            activity.titleText.setText(activity.selectedSkill);
            activity.pageIndex = 1;
            activity.allSkillors.clear();
            activity.loadSkillors(activity.pageIndex, activity.sex, activity.skillType, activity.sortType);
        }
    }

    static class SkillTypeCancelListener extends DismissListener {
        SkillTypeCancelListener(NearSkillorsActivity activity) {
        }
    }
}
