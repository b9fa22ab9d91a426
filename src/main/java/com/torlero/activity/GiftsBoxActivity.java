/*
 * Lists the current user's coupons. onCreate shows a loading dialog and calls requestGifts, whose
 * worker thread posts the request, stores the parsed list in gifts and sends a message to handler.
 * On the main thread, handler dismisses the dialog and then either builds the adapter through
 * showGifts or shows the no-data view. gifts is written by the worker thread and read only after
 * its message arrives.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torlero.JsonLbsUtils.JacksonUtils;
import com.torlero.account.UserAccountInfo;
import com.torlero.adapter.GiftsBoxAdapter;
import com.torlero.entity.GiftRollEntity;
import com.torlero.entity.GiftsResultEntity;
import com.torlero.javabeen.BaseEntity;
import com.torlero.songdate.R;
import com.torlero.util.Constants;
import com.torlero.util.CustomProgressDialog;
import com.torlero.util.HttpPostJson;
import com.torlero.util.xlist.XListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼品盒Activity
 *
 */
public class GiftsBoxActivity extends Activity implements View.OnClickListener {

    /** 当前上下文 */
    Context context;
    /** 返回按钮 */
    private LinearLayout backLayout;
    /** 空视图 */
    private FrameLayout emptyLayout;
    /** 动态加载列表 */
    private XListView giftsList;
    /** 空视图 */
    private LinearLayout notDataView;
    /** 列表适配器 */
    private GiftsBoxAdapter adapter;

    /**
     * Sent as shop_id only when requestGifts gets false. onCreate passes true, so its request
     * carries no shop id.
     */
    private String shopId;
    /** 结果 */
    List<GiftRollEntity> gifts;

    /** 进度条对话框 */
    CustomProgressDialog progressDialog;

    /**
     * Message.what codes passed from the worker thread to handler; only their distinctness
     * matters.
     */
    private final int msgLoaded = 200;
    private final int msgFailed = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gifts_box_activity);
        context = this;
        // The dialog is shown before the request and closed by handler on either outcome. Back can
        // also cancel it.
        progressDialog = CustomProgressDialog.createProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.show();
        initViews();

        requestGifts(true);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        emptyLayout = (FrameLayout) findViewById(R.id.empty_layout);
        giftsList = (XListView) this.findViewById(R.id.gifts_box_list);
        backLayout.setOnClickListener(this);

        // notDataView is registered as the list's empty view but starts GONE. updateEmptyView sets
        // its visibility once a result arrives.
        notDataView = (LinearLayout) findViewById(R.id.not_data_view);
        giftsList.setEmptyView(notDataView);
        giftsList.setPullLoadEnable(false);
        notDataView.setVisibility(View.GONE);
    }

    /**
     * 显示优惠券
     */
    final void showGifts() {
        // Pull-to-refresh is turned off and a new adapter is made on each call. For example, three
        // gifts hide the no-data view, while a null list shows it.
        giftsList.setPullRefreshEnable(false);
        if (gifts != null) {
            adapter = new GiftsBoxAdapter(context, gifts, false);
            giftsList.setAdapter(adapter);
            updateEmptyView(gifts.size());
        } else {
            updateEmptyView(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout :
                this.finish();
                break;
            default :
                break;
        }
    }

    /**
     *
     * 加载优惠券
     *
     * @param isMerchantsGifts
     *            true ： 查询所有优惠券，否则查找该商家下的优惠券
     */
    private void requestGifts(final boolean isMerchantsGifts) {
        JSONObject params = new JSONObject();
        try {
            JSONObject usercoupons = new JSONObject();
            usercoupons.put("user_id", UserAccountInfo.getCurrentAccount().getUserId());
            // Note the sense of the flag: true leaves shop_id out, and false adds it.
            if (!isMerchantsGifts) {
                usercoupons.put("shop_id", shopId);
            }

            params.put("user_coupons", usercoupons);
        } catch (JSONException e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = msgFailed;
            handler.sendMessage(msg);
        }

        /**
         * 子线程发起网络请求，避免UI阻塞
         */
        new Thread(new Runnable() {

            @Override
            public void run() {
                // A null reply posts nothing, so the loading dialog stays until the user cancels
                // it.
                String result = HttpPostJson.postJson(Constants.COUPNOS_LIST_URL, params);
                Log.e("getGifts", " result=" + result);
                if (result != null) {
                    Message msg = new Message();
                    try {
                        JSONObject jsonObject = new JSONObject(result.toString());
                        JSONObject resultInfo = jsonObject.getJSONObject("result_info");
                        String ret_code = resultInfo.getString("ret_code");
                        resultInfo.getString("ret_msg");

                        // Only ret_code "0" is success. Other codes, or any exception, report
                        // msgFailed and leave gifts as it was.
                        if ("0".equals(ret_code)) {
                            //解析json数据为实体
                            BaseEntity entity = JacksonUtils.parseJson(result.toString(), GiftsResultEntity.class);
                            if( entity != null && entity instanceof GiftsResultEntity ){
                                // If Jackson yields no GiftsResultEntity, gifts keeps its old
                                // value (null on the first load), and showGifts then shows the
                                // no-data view.
                                gifts = ((GiftsResultEntity)entity).getUser_coupons_infos();
                            }

                            msg.what = msgLoaded;
                        } else {
                            msg.what = msgFailed;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg.what = msgFailed;
                    }
                    handler.sendMessage(msg);
                }
            }
        }).start();

    }

    /**
     * 刷新界面
     */
    Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case msgLoaded :// 优惠券加载完成

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    showGifts();
                    break;

                case msgFailed :// 优惠券加载失败
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // A failed load shows the no-data view without touching the adapter.
                    updateEmptyView(0);
                    break;

                default :
                    break;

            }
        };
    };

    OnItemClickListener itemclick = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            // Shows the position minus one; for example, position 3 shows "2".
            Toast.makeText(context, position - 1 + "", 1500).show();

        }
    };

    /**
     * 更新空列表数据
     */
    private void updateEmptyView(int count) {
        if (notDataView != null) {
            // Visibility follows the count: zero or less shows the no-data view, and any positive
            // count hides it.
            if (count > 0) {
                notDataView.setVisibility(View.GONE);
            } else {
                notDataView.setVisibility(View.VISIBLE);
            }
        }
    }

}
