/*
 * Searches users by keyword around the application's stored location and lists the matches. The
 * search button either starts a query for page 1 of ten results on a worker thread, or, when the
 * box is empty, goes back and hides the keyboard. NearbySearchHandler receives the parsed
 * SearchUser on the thread that created the activity and swaps in a new adapter over its
 * user_infos. The click listener opens the tapped user's zone from that same list. Focus and
 * text-change handling come from nested types of SkillorsSearchActivity.
 */
package com.torlero.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.torlero.R;
import com.torlero.adapter.SearchUserAdapter;
import com.torlero.javabeen.SearchUser;
import com.torlero.javabeen.SearchUserInfo;
import com.torlero.util.Constants;
import com.torlero.util.HttpPostJson;
import com.torlero.util.PrefsUtil;
import com.welvelix.service.XmppApplication;

import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Display search result for input keywords
 */
public class NearbySearchActivity extends Activity implements OnClickListener {
    // Current longitude
    private double longitude;
    // Current latitude
    private double latitude;
    /**
     * Holds the keyword; it is the header title view, made focusable in initViews.
     */
    TextView searchEdit;
    Button searchButton;
    ListView resultList;
    RelativeLayout loadingLayout;
    List<SearchUser> searchUsers;
    /**
     * Results of the last successful reply. The click listener indexes it directly because this
     * ListView has no header.
     */
    List<SearchUserInfo> userInfos;
    SearchUserAdapter adapter;
    Handler handler = new NearbySearchHandler(this);

    /**
     * Initialize the view of UI controller
     */
    private void initViews() {
        // Location kept by the application
        longitude = Double.valueOf(XmppApplication.longitude);
        latitude = Double.valueOf(XmppApplication.latitude);
        searchEdit = (TextView) findViewById(R.id.header_title_name);
        searchButton = (Button) findViewById(R.id.nearby_search_button);
        resultList = (ListView) findViewById(R.id.nearby_search_result_list);
        loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading_layout);
        searchEdit.setFocusable(true);
        searchEdit.requestFocus();
        // Runs on the Timer's own thread 100 ms later. searchEdit must already be assigned,
        // because the task is built from it here.
        new Timer().schedule(new ShowKeyboardTask(this), 100);
        searchButton.setOnClickListener(this);
        // SearchTextWatcher is given searchButton, so that field must be set before this line.
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        resultList.setOnItemClickListener(new SearchResultClickListener(this));
    }

    /**
     * Search users by keyword
     *
     * @param searchType   search type
     * @param searchString String to search
     */
    private void searchUsers(int searchType, String searchString) {
        // Location goes out as a two-element array, longitude first and then latitude. The page is
        // fixed at page 1 of 10, and friend_id comes from the stored "userId".
        JSONArray locations;
        JSONObject json = new JSONObject();
        try {
            JSONObject page = new JSONObject();
            locations = new JSONArray();
            locations.put(longitude);
            locations.put(latitude);
            page.put("page_index", 1);
            page.put("page_size", 10);
            json.put("page", page);
            json.put("searchType", searchType);
            json.put("searchString", searchString);
            json.put("friend_id", PrefsUtil.getString(this, "userId"));
            json.put("location", locations);
            Log.e("searchUser", "" + json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply returns through handler. If a second search starts before the first returns,
        // whichever reply arrives last stays on screen.
        new Thread(new SearchUserRequest(this, json)).start();
    }

    /**
     * Click search button to search, or go back when the keyword is empty.
     */
    @Override
    public void onClick(View v) {
        String nearbySearchString;
        switch (v.getId()) {
            case R.id.nearby_search_button:
                nearbySearchString = searchEdit.getText().toString();
                // The length is checked without trimming, so a keyword made only of spaces is
                // still sent.
                if (nearbySearchString.length() > 0) {
                    searchUsers(1, nearbySearchString);
                } else {
                    // An empty box acts as back, and the keyboard is then hidden using the focused
                    // view's window token.
                    onBackPressed();
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_nearby_search);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The keyboard is hidden before the default back handling runs, and that handling's result
        // is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 请求搜索结果，解析出的 SearchUser（失败时为 null）交给 handler
     */
    static class SearchUserRequest implements Runnable {
        private final NearbySearchActivity activity;
        private final JSONObject json;

        SearchUserRequest(NearbySearchActivity activity, JSONObject json) {
            this.activity = activity;
            this.json = json;
        }

        @Override
        public void run() {
            String data = HttpPostJson.postJson(Constants.SEARCH_USER_URL, json);
            SearchUser result = null;
            try {
                // A JsonParseException leaves result null, which the handler reports as a failed
                // search.
                result = new Gson().fromJson(data, SearchUser.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
            activity.handler.obtainMessage(0, result).sendToTarget();
        }
    }

    /**
     * 显示搜索到的用户
     */
    static class NearbySearchHandler extends Handler {
        private final NearbySearchActivity activity;

        NearbySearchHandler(NearbySearchActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            SearchUser result = (SearchUser) msg.obj;
            // A null reply or null user_infos counts as a failure. An empty list counts as a
            // success and still replaces the shown results with an empty adapter.
            if (result == null || result.getUser_infos() == null) {
                Toast.makeText(activity, "搜索失败", Toast.LENGTH_SHORT).show();
                return;
            }
            if (result.getUser_infos().isEmpty()) {
                Toast.makeText(activity, "没有找到相关用户", Toast.LENGTH_SHORT).show();
            }
            activity.userInfos = result.getUser_infos();
            // Each reply builds a new adapter instead of updating the old one.
            activity.adapter = new SearchUserAdapter(activity, activity.userInfos);
            activity.resultList.setAdapter(activity.adapter);
        }
    }

    static class ShowKeyboardTask extends SkillorsSearchActivity.DelayedFocusTask {
        ShowKeyboardTask(NearbySearchActivity activity) {
            super(activity.searchEdit);
        }
    }

    static class SearchTextWatcher extends SkillorsSearchActivity.SearchTextWatcher {
        SearchTextWatcher(NearbySearchActivity activity) {
            super(activity.searchButton);
        }
    }

    /**
     * 点击一个用户，打开他的空间
     */
    static class SearchResultClickListener implements AdapterView.OnItemClickListener {
        private final NearbySearchActivity activity;

        SearchResultClickListener(NearbySearchActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            NearSkillorsActivity.openUserZone(activity, activity.userInfos.get(position).getUser_id());
        }
    }
}
