/*
 * Lets the user rate an order with a radio group and a text comment, then submits both for the
 * shop. The order and shop ids come from the starting Intent and the user id from preferences.
 * RatingChangeListener keeps commentLevel current, and onClick checks it and the text before
 * submitComment builds the JSON and starts SubmitCommentRequest on a worker thread.
 * OrderCommentHandler then shows the outcome and closes the screen on success.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.torlero.R;
import com.torlero.util.Constants;
import com.torlero.util.PrefsUtil;
import com.torlero.util.ResultTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单评论
 */
public class OrderCommentActivity extends Activity implements OnClickListener {
    // 评论内容部分
    private RadioGroup ratingGroup; // 评分梯队
    /**
     * 0 means no rating has been chosen and blocks submission; RatingChangeListener sets it to
     * values from 1 up.
     */
    int commentLevel = 0; // 评论等级，默认为0
    private EditText commentEdit; // 评论内容
    private Button cancelButton; // 取消评论按钮
    private Button submitButton; // 提交评论按钮
    String orderId; // 评论的订单Id
    private String shopId; //店铺Id
    private String userId;
    Context context;
    Handler handler = new OrderCommentHandler(this);

    /**
     * View control when page created
     */
    private void initViews() {
        Intent intent = getIntent();
        // Either extra is null when the starting screen did not supply it.
        orderId = intent.getStringExtra("orderId");
        shopId = intent.getStringExtra("shopId");
        ratingGroup = (RadioGroup) findViewById(R.id.order_comment_rating_group);
        commentEdit = (EditText) findViewById(R.id.order_comment_content_edit);
        cancelButton = (Button) findViewById(R.id.header_right_button);
        submitButton = (Button) findViewById(R.id.header_button);
        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        ratingGroup.setOnCheckedChangeListener(new RatingChangeListener(this));
    }

    /**
     * 提交评论
     */
    private void submitComment() {
        // Called only after onClick has checked that a rating is chosen and the text is not empty.
        // Everything is wrapped under "shopComment_info".
        JSONObject orderCommentJson, json = new JSONObject();
        try {
            orderCommentJson = new JSONObject();
            // The content is sent exactly as typed, without trimming.
            orderCommentJson.put("comment_content", commentEdit.getText().toString());
            orderCommentJson.put("user_id", userId);
            orderCommentJson.put("orders_id", orderId);
            orderCommentJson.put("comment_level", commentLevel);
            orderCommentJson.put("shop_id", shopId);
            json.put("shopComment_info", orderCommentJson);
            Log.e("orderComment", "json" + json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 提交评论
        new Thread(new SubmitCommentRequest(this, json)).start();
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_right_button: {
                onBackPressed();
                break;
            }
            case R.id.header_button: {
                // The rating is checked before the text, so when neither is set only the rating
                // toast shows.
                if (commentLevel == 0) {
                    Toast.makeText(context, "请选择一个评价!", Toast.LENGTH_SHORT).show();
                } else {
                    // TextUtils.isEmpty counts spaces as content, so a comment made only of spaces
                    // passes.
                    if (TextUtils.isEmpty(commentEdit.getText().toString())) {
                        Toast.makeText(context, "请输入评价内容!", Toast.LENGTH_SHORT).show();
                    } else {
                        submitComment(); //提交评论
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_order_comment);
        context = this;
        // userId is read before initViews, ready for submitComment.
        userId = PrefsUtil.getString(context, "userId");
        initViews();
    }

    /**
     * 评分：选中的是评分组里的第几个按钮(从1起)
     */
    static class RatingChangeListener implements RadioGroup.OnCheckedChangeListener {
        private final OrderCommentActivity activity;

        RatingChangeListener(OrderCommentActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Example: checking the third button gives indexOfChild 2 and level 3. A checked
            // button that is not a direct child gives -1 and so level 0, which onClick treats as
            // no rating.
            activity.commentLevel = group.indexOfChild(group.findViewById(checkedId)) + 1;
        }
    }

    /**
     * 提交评论的请求，结果交给 handler：what 1 成功，0 失败(obj 为提示)
     */
    static class SubmitCommentRequest extends ResultTask {
        SubmitCommentRequest(OrderCommentActivity activity, JSONObject json) {
            super(Constants.ADD_SHOP_COMMENT_URL, json, activity.handler, 1, 0, "评论失败");
        }
    }

    static class OrderCommentHandler extends Handler {
        private final OrderCommentActivity activity;

        OrderCommentHandler(OrderCommentActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Toast.makeText(activity.context, "评论成功", Toast.LENGTH_SHORT).show();
                // On success the screen closes; on failure it stays open and shows the message, so
                // the user can submit again.
                activity.finish();
            } else {
                Toast.makeText(activity.context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
