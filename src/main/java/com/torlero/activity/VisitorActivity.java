/*
 * Shows the visitors passed in through the intent as a checkable list and collects the user ids of
 * ticked rows in selectedIds. The click listener toggles a row and reads its id from userVisits by
 * position. Every way out (the system back key, the left layout and the back icon) starts
 * ReleaseMeetNext with the meetNum and seeMeetTag extras this screen was given, then finishes.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.torlero.adapter.VisitorListAdapter2;
import com.torlero.javabeen.UserVisits;
import com.torlero.javabeen.Visits;
import com.torlero.songdate.R;
import com.welvelix.service.XmppApplication;

import java.util.ArrayList;
import java.util.List;

public class VisitorActivity extends Activity implements View.OnClickListener {

    /**
     * The click listener reads ids from this list by row position, so it must stay in the
     * adapter's order.
     */
    private List<UserVisits> userVisits;
    private ImageView backView;
    private ListView listView;
    // 选中的数据
    ArrayList<String> selectedIds;
    private VisitorListAdapter2 visitorAdapter;
    private CheckBox checkBox;
    List<Visits> visitsList;
    String seeMeetTag;
    private String meetNum;
    private LinearLayout backLayout;

    private void initViews() {
        // Must run after setContentView because it looks views up in that layout; it also creates
        // selectedIds before any click can add to it.
        backView = (ImageView) findViewById(R.id.action_back_iv);
        checkBox = (CheckBox) findViewById(R.id.select_all_cb);
        selectedIds = new ArrayList<String>();
        backLayout = (LinearLayout) findViewById(R.id.visitor_left_layout);
        backView.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity by default, and ReleaseMeetNext is still
        // started afterwards with meetNum and seeMeetTag.
        super.onBackPressed();
        Intent intent = new Intent(VisitorActivity.this, ReleaseMeetNext.class);
        intent.putExtra("meetNum", meetNum);
        intent.putExtra("seeMeetTag", seeMeetTag);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.visitor_left_layout:
                intent = new Intent(VisitorActivity.this, ReleaseMeetNext.class);
                intent.putExtra("meetNum", meetNum);
                intent.putExtra("seeMeetTag", seeMeetTag);
                startActivity(intent);
                finish();
                break;
            case R.id.action_back_iv:
                intent = new Intent(VisitorActivity.this, ReleaseMeetNext.class);
                intent.putExtra("meetNum", meetNum);
                intent.putExtra("seeMeetTag", seeMeetTag);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.user_visitor_bak_activity);
        initViews();
        listView = (ListView) findViewById(R.id.user_visitor_listView);
        Intent intent = getIntent();
        visitsList = (List<Visits>) intent.getSerializableExtra("userVisits");
        // meetNum and seeMeetTag are kept only to be handed back to ReleaseMeetNext on leaving.
        meetNum = intent.getStringExtra("meetNum");
        seeMeetTag = intent.getStringExtra("seeMeetTag");
        // Only the first Visits entry is used. An empty extra is skipped; the first entry must
        // have a non-null user list, or size() throws.
        if (visitsList != null && !visitsList.isEmpty()) {
            userVisits = new ArrayList<UserVisits>();
            userVisits = visitsList.get(0).getUser_visits();
            if (userVisits.size() > 0) {
                visitorAdapter = new VisitorListAdapter2(VisitorActivity.this, userVisits, XmppApplication.adapterConfig);
                listView.setAdapter(visitorAdapter);
            }
        }
        listView.setOnItemClickListener(new VisitorListItemClickListener(this));

    }

    /**
     * 点一行选中或取消选中这个访客
     */
    static class VisitorListItemClickListener implements AdapterView.OnItemClickListener {
        private final VisitorActivity activity;

        VisitorListItemClickListener(VisitorActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CheckBox check = (CheckBox) view.findViewById(R.id.visitor_check);
            // The row's checkbox is flipped by hand, so a tap anywhere on the row toggles it, and
            // the new state decides whether the id is added or removed.
            check.setChecked(!check.isChecked());
            String userId = activity.userVisits.get(position).getUser_id() + "";
            if (check.isChecked()) {
                activity.selectedIds.add(userId);
            } else {
                // remove drops the first equal id.
                activity.selectedIds.remove(userId);
            }
        }
    }
}
