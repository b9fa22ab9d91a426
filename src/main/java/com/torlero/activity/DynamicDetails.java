/*
 * Shows one mood post whose time, text and image paths arrive as intent extras, loads the post's
 * comments, and lets the user add a comment or, when the "tag" extra is "1", delete the post. Each
 * request is built as JSON and run on a new Thread through PostTask. Replies come back to
 * DynamicDetailsHandler, which runs on the main thread because it is created while the activity is
 * constructed. A sent comment broadcasts "updateDynamic" and reloads the comment list. A delete
 * broadcasts the same action and then leaves the way the back control does, reopening
 * MyDynamicActivity with the extras this screen received.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlero.JsonLbsUtils.JacksonUtils;
import com.torlero.R;
import com.torlero.adapter.CommentAdapter;
import com.torlero.adapter.PhotoGridAdapter;
import com.torlero.fragment.PhotoPager;
import com.torlero.javabeen.UserCommentInfos;
import com.torlero.javabeen.UserComments;
import com.torlero.util.AppConstants;
import com.torlero.util.Constants;
import com.torlero.util.PostTask;
import com.torlero.util.PrefsUtil;
import com.torlero.view.AlertDialogBuilder;
import com.torlero.view.DismissListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicDetails extends Activity implements View.OnClickListener {
    private LinearLayout backLayout;
    private TextView timeView;
    private TextView contentView;
    private GridView photoGrid;
    private ImageView singleImage;
    private PhotoGridAdapter photoAdapter;
    private ArrayList<String> photoUrls;
    private Button sendButton;
    private String userId;
    private TextView deleteView;
    /**
     * Value of the "tag" extra; only "1" reveals the delete control.
     */
    private String dynamicType;
    /**
     * Id of the post on screen, sent as dynamic_id in the load, send and delete requests.
     */
    String dynamicId;
    ListView commentList;
    List<UserCommentInfos> commentInfos;
    LinearLayout inputLayout;
    /**
     * Image paths from the "imgS" extra, relative until AppConstants.IMAGE_URL_PREFIX is put in
     * front, and passed whole to PhotoPager.
     */
    ArrayList<String> imageUrls;
    CommentAdapter commentAdapter;
    private EditText commentInput;
    List<UserComments> comments;
    /**
     * Value of the "dynamicID" extra, a different key from "dynamicId" above; it is handed back to
     * MyDynamicActivity when leaving.
     */
    String parentDynamicId;
    String imageUrl;

    /**
     * Created during construction on the main thread, so handleMessage runs there and may touch
     * views.
     */
    Handler handler = new DynamicDetailsHandler(this);

    /**
     * Must run after setContentView, because it looks up views, and before loadComments, which
     * reads the dynamicId and userId set here.
     */
    private void initViews() {
        userId = PrefsUtil.getString(this, "userId");
        timeView = (TextView) findViewById(R.id.time_view);
        contentView = (TextView) findViewById(R.id.content_view);
        photoGrid = (GridView) findViewById(R.id.photo_grid);
        singleImage = (ImageView) findViewById(R.id.single_image_view);
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        deleteView = (TextView) findViewById(R.id.delete_view);
        commentInput = (EditText) findViewById(R.id.comment_input);
        sendButton = (Button) findViewById(R.id.send_button);
        commentList = (ListView) findViewById(R.id.comment_list);
        inputLayout = (LinearLayout) findViewById(R.id.layout_bottom);

        Intent i = getIntent();
        timeView.setText(i.getStringExtra("time"));
        contentView.setText(i.getStringExtra("text"));
        // Both lists are replaced a few lines later by the lists stored in the extras;
        // getStringArrayList gives null for a missing key, which is why imageUrls is checked
        // below.
        imageUrls = new ArrayList<String>();
        photoUrls = new ArrayList<String>();
        imageUrls = i.getExtras().getStringArrayList("imgS");
        photoUrls = i.getExtras().getStringArrayList("photo");
        dynamicId = i.getStringExtra("dynamicId");
        parentDynamicId = i.getStringExtra("dynamicID");
        imageUrl = i.getStringExtra("img");
        dynamicType = i.getStringExtra("tag");
        // Any other tag value leaves the delete control at its layout visibility.
        if (dynamicType.equals("1")) {
            deleteView.setVisibility(View.VISIBLE);
        }

        // With 3 paths the grid gets an adapter and the single image hides; with 1 path it loads
        // into singleImage and the grid hides; with 0 paths or null, neither branch runs and both
        // views keep their layout visibility.
        if (imageUrls != null) {
            if (imageUrls.size() > 1) {
                photoAdapter = new PhotoGridAdapter(this, imageUrls);
                photoGrid.setAdapter(photoAdapter);
                singleImage.setVisibility(View.GONE);
            }
            if (imageUrls.size() > 0) {
                if (imageUrls.size() == 1) {
                    String picUrl = imageUrls.get(0);
                    ImageLoader.getInstance().displayImage(AppConstants.IMAGE_URL_PREFIX + picUrl, singleImage);
                    singleImage.setVisibility(View.VISIBLE);
                    photoGrid.setVisibility(View.GONE);
                }
            }
        }

        // Listeners are attached whatever the image count, so an unused view still has them.
        photoGrid.setOnTouchListener(new DynamicPhotoTouchListener(this));
        photoGrid.setOnItemClickListener(new DynamicPhotoItemClickListener(this));
        backLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        singleImage.setOnClickListener(this);
    }

    /**
     * The comment goes inside user_comment_info with an empty father_id; the reply comes back as
     * MSG_COMMENT_SENT.
     */
    private void sendComment(String comment) {
        JSONObject json = new JSONObject();
        try {
            JSONObject json2 = new JSONObject();
            json2.put("dynamic_id", dynamicId);
            json2.put("father_id", "");
            json2.put("user_id", userId);
            json2.put("comment_content", comment);
            json.put("user_comment_info", json2);

            Log.e("SendComment", "json : " + json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new Thread(new SendCommentTask(this, json)).start();
    }

    /**
     * Asks for the first page with a page size of 100. It is package-private so the handler can
     * call it again after a comment is sent.
     */
    final void loadComments() {
        JSONObject json = new JSONObject();
        try {
            JSONObject json1 = new JSONObject();
            JSONObject pageJson = new JSONObject();
            pageJson.put("page_size", 100);
            pageJson.put("page_index", 1);
            json1.put("dynamic_id", dynamicId);
            json1.put("user_id", userId);
            json.put("user_dynamic_info", json1);
            json.put("page", pageJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new Thread(new LoadCommentsTask(this, json)).start();
    }

    /**
     * Confirming posts the delete through DeleteDynamicConfirmListener; cancelling goes to a
     * DismissListener subclass.
     */
    private void showDeleteDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitle("删除");
        builder.setMessage("确定删除该动态吗？");
        builder.setPositiveButton("确定", new DeleteDynamicConfirmListener(this));
        builder.setNegativeButton("取消", new DeleteDynamicCancelListener(this)).create().show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                // The screen finishes and MyDynamicActivity is started with the same parent id and
                // image the caller supplied; the back key and a successful delete take the same
                // path.
                DynamicDetails.this.finish();
                Intent i = new Intent(this, MyDynamicActivity.class);
                i.putExtra("dynamicID", parentDynamicId);
                i.putExtra("img", imageUrl);
                startActivity(i);
                break;
            case R.id.single_image_view:
                Intent intent = new Intent(this, PhotoPager.class);
                intent.putStringArrayListExtra("photos", imageUrls);
                // The index travels as a string, and "0" is the only entry shown in this view.
                intent.putExtra("index", "0");
                intent.putExtra("tag", "3");
                startActivity(intent);
                break;
            case R.id.send_button:
                // Trimming means a comment of spaces only counts as empty and gets the
                // empty-content toast.
                String comment = commentInput.getText().toString().trim();
                if (comment.length() != 0) {
                    sendComment(comment);
                    // The box is cleared as soon as the request starts, before the server answers.
                    commentInput.setText("");
                } else {
                    Toast.makeText(this, "内容不能为空", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.delete_view:
                showDeleteDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, so this line has to stay above
        // it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dynamic_details);
        initViews();
        // Runs after initViews because the request needs dynamicId and userId.
        loadComments();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the back_layout branch of onClick, then still returns the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DynamicDetails.this.finish();
            Intent i = new Intent(this, MyDynamicActivity.class);
            i.putExtra("dynamicID", parentDynamicId);
            i.putExtra("img", imageUrl);
            startActivity(i);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = this.getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Ties the comment-list URL to this activity's handler and MSG_COMMENTS, the code the
     * handler's switch expects for this reply.
     */
    static class LoadCommentsTask extends PostTask {
        LoadCommentsTask(DynamicDetails activity, JSONObject json) {
            super(Constants.GET_USER_DYNAMIC_COMMENT_URL, json, activity.handler, DynamicDetailsHandler.MSG_COMMENTS);
        }
    }

    /**
     * Same wiring for adding a comment, answered under MSG_COMMENT_SENT.
     */
    static class SendCommentTask extends PostTask {
        SendCommentTask(DynamicDetails activity, JSONObject json) {
            super(Constants.ADD_DYNAMIC_COMMENT_URL, json, activity.handler, DynamicDetailsHandler.MSG_COMMENT_SENT);
        }
    }

    /**
     * Every reply first passes through PostTask.succeeded. A failed reply shows a short failure
     * toast and returns, so no case in the switch ever sees a failed result.
     */
    static class DynamicDetailsHandler extends Handler {
        static final int MSG_COMMENTS = 1;
        static final int MSG_COMMENT_SENT = 2;
        static final int MSG_DELETED = 3;

        private final DynamicDetails activity;

        DynamicDetailsHandler(DynamicDetails activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            DynamicDetails a = activity;
            if (!PostTask.succeeded(msg.obj)) {
                Toast.makeText(a, "操作失败", Toast.LENGTH_SHORT).show();
                return;
            }
            switch (msg.what) {
                case MSG_COMMENTS:
                    // commentInfos keeps just this one parsed object, while comments is its inner
                    // list. A new adapter is built on each load instead of refilling the old one.
                    UserCommentInfos infos = JacksonUtils.fromJson(msg.obj.toString(), UserCommentInfos.class);
                    a.commentInfos = new ArrayList<UserCommentInfos>();
                    a.commentInfos.add(infos);
                    a.comments = infos.getUser_comment_infos();
                    a.commentAdapter = new CommentAdapter(a, a.comments);
                    a.commentList.setAdapter(a.commentAdapter);
                    break;
                case MSG_COMMENT_SENT:
                    // Screens listening for "updateDynamic" can refresh before this list reloads.
                    a.sendBroadcast(new Intent("updateDynamic"));
                    a.loadComments();
                    break;
                case MSG_DELETED:
                    // 删除后回到心情列表，同返回键
                    Toast.makeText(a, "删除成功", Toast.LENGTH_SHORT).show();
                    a.sendBroadcast(new Intent("updateDynamic"));
                    // Passing backLayout routes to the back_layout branch, so leaving after a
                    // delete matches pressing back.
                    a.onClick(a.backLayout);
                    break;
                default:
                    break;
            }
        }
    }

    static class DeleteDynamicConfirmListener implements DialogInterface.OnClickListener {
        private final DynamicDetails activity;

        DeleteDynamicConfirmListener(DynamicDetails activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            JSONObject json = new JSONObject();
            try {
                JSONObject info = new JSONObject();
                info.put("dynamic_id", activity.dynamicId);
                info.put("user_id", activity.userId);
                json.put("user_dynamic_info", info);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new Thread(new PostTask(Constants.DELETE_DYNAMIC_MOOD_URL, json, activity.handler, DynamicDetailsHandler.MSG_DELETED)).start();
        }
    }

    /**
     * Takes the activity like the other listeners but stores nothing; all of its behaviour comes
     * from DismissListener.
     */
    static class DeleteDynamicCancelListener extends DismissListener {
        DeleteDynamicCancelListener(DynamicDetails activity) {
        }
    }

    /**
     * 点格子里的图片，从这一张开始看大图
     */
    static class DynamicPhotoItemClickListener implements AdapterView.OnItemClickListener {
        private final DynamicDetails activity;

        DynamicPhotoItemClickListener(DynamicDetails activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(activity, PhotoPager.class);
            intent.putStringArrayListExtra("photos", activity.imageUrls);
            // The position is turned into a string because PhotoPager's index extra is a string
            // here, as with "0" for the single image.
            intent.putExtra("index", position + "");
            intent.putExtra("tag", "3");
            activity.startActivity(intent);
        }
    }

    /**
     * 碰到图片格子时收起键盘，同 onTouchEvent
     */
    static class DynamicPhotoTouchListener implements View.OnTouchListener {
        private final DynamicDetails activity;

        DynamicPhotoTouchListener(DynamicDetails activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            View focus = activity.getCurrentFocus();
            if (focus != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focus.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // Returning false lets the grid still scroll and report item clicks after the keyboard
            // is hidden.
            return false;
        }
    }

}
