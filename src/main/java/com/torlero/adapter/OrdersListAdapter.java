/*
 * Lists orders, one row each with a shop photo, the shop and package names, and, unless the status
 * is 5, the distance and the current and old prices. The adapter keeps its own copy of the orders
 * plus a Boolean selection list of the same length. The constructor and setOrders both refill the
 * copy and reset every flag to true. The status and delete mode are fixed at construction. Each
 * bind first hides the action button, then updateButtons sets its label and visibility and shows
 * or hides the delete selector. A dial listener is attached only for status 2 outside delete mode.
 */
package com.torlero.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlero.javabeen.OrderInfoDetails;
import com.torlero.songdate.R;
import com.torlero.util.BitmapUtil;
import com.torlero.util.Constants;
import com.torlero.util.PreferencesUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class OrdersListAdapter extends BaseAdapter {

    /**
     * Owned by the adapter: elements are copied in with addAll, so later changes to the caller's
     * list appear only after setOrders.
     */
    List<OrderInfoDetails> orders = new ArrayList<OrderInfoDetails>();
    /**
     * Indexed in step with orders; index i is the flag for the order at position i.
     */
    private List<Boolean> selections = new ArrayList<Boolean>();
    Context context;
    private int status;
    private boolean deleteMode;

    public OrdersListAdapter(Context context, List<OrderInfoDetails> orders, int setsStatus, boolean deleteOrCancel) {
        this.context = context;
        this.orders.clear();
        this.orders.addAll(orders);
        this.status = setsStatus;
        this.deleteMode = deleteOrCancel;
        // One flag per order, all true at start; setOrders resets them for the new list.
        initSelections(orders);
    }

    /**
     * Adds one true per order and nothing else; 3 orders give [true, true, true], and an empty
     * list leaves selections empty.
     */
    private void initSelections(List<OrderInfoDetails> orders) {
        selections.clear();
        for (int i = 0; i < orders.size(); i++) {
            selections.add(true);
        }
    }

    public void setOrders(List<OrderInfoDetails> orders) {
        this.orders.clear();
        this.orders.addAll(orders);
        // Passes the refilled internal list, so the flag count always matches getCount().
        initSelections(this.orders);
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the live list, so changes made by the caller change the adapter's flags directly.
     */
    public List<Boolean> getSelections() {
        return selections;
    }

    public void setSelected(int position, boolean selected) {
        // The position must be below the number of orders; List.set throws
        // IndexOutOfBoundsException otherwise.
        this.selections.set(position, selected);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder vh = null;

        if ( convertView == null ) {
            vh = new ViewHolder();
            convertView = View.inflate(context, R.layout.ktv_sets_list_item, null);
            vh.notPayImage = (ImageView) convertView.findViewById(R.id.not_pay_img);
            vh.shopName = (TextView) convertView.findViewById(R.id.ktv_name_text);
            vh.distanceText = (TextView) convertView.findViewById(R.id.ktv_distance_text);
            vh.nowPriceText = (TextView) convertView.findViewById(R.id.package_now_price);
            vh.oldPriceText = (TextView) convertView.findViewById(R.id.package_old_price);
            vh.setsName = (TextView) convertView.findViewById(R.id.not_pay_sets_name);
            vh.callShopButton = (TextView) convertView.findViewById(R.id.call_shop_button);
            vh.deleteSelect = (ImageView) convertView.findViewById(R.id.select_delete_sets);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        //当套餐 状态改变的时候 重置  按钮状态 
        vh.callShopButton.setVisibility(View.GONE);
        Log.e("msg", "显示： setsStatus= "+status +"  deleteOrCancel = "+deleteMode);

        // Runs after the button is hidden, so the button shows again only if updateButtons makes
        // it visible.
        updateButtons(position, vh);

        // The default image shows until ImageLoader finishes loading the shop photo.
        vh.notPayImage.setImageResource(BitmapUtil.getDefaultImageRes());
        ImageLoader.getInstance().displayImage(Constants.RESOURCE_URL + orders.get(position).getShop_info().getS_photo_url(), vh.notPayImage);
        // Status 5 rows set only the shop and package names; every other status also fills the
        // distance and both prices.
        if ( status == 5 ) {
            vh.shopName.setText(orders.get(position).getShop_info().getShop_name());
            vh.setsName.setText(orders.get(position).getPackage_name());
        } else {
            orders.get(position).getOrders_status();
            vh.shopName.setText(orders.get(position).getShop_info().getShop_name());
            vh.setsName.setText(orders.get(position).getPackage_name());
            // The distance is shown with the letter m appended, for example 350 becomes "350m".
            vh.distanceText.setText(orders.get(position).getShop_info().getDistance()+"m");
            // Both prices are prefixed with the fullwidth yuan sign.
            vh.nowPriceText.setText("￥" + orders.get(position).getPackage_info().getPackage_price());
            vh.oldPriceText.setText("￥" + orders.get(position).getPackage_info().getPackage_old_price());
        }
        // 点击打电话联系商家
        if (status == 2 && !deleteMode) {
            // The phone number is read when the button is tapped, from the order at this position.
            // ACTION_DIAL opens the dialer with the number filled in without placing the call. The
            // value 5 is then stored under "select_page_key".
            vh.callShopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String phone = orders.get(position).getShop_info().getShop_phone();
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    context.startActivity(intent);
                    // 保存 选中页面
                    PreferencesUtils.putInt(context, "select_page_key", 5);
                }
            });
        }

        return convertView;
    }

    /**
     * Picks the button state from status and deleteMode. Status 1 or 2 outside delete mode shows
     * the button with its matching label; every other case hides it. Delete mode shows the
     * selector icon, for example status 2 in delete mode gives a hidden button and a visible
     * selector. The selector is reset to the unselected drawable on every bind.
     */
    private void updateButtons(int position, ViewHolder vh) {

        if ( status == 1 && !deleteMode ) {//未支付
            vh.callShopButton.setVisibility(View.VISIBLE);
            vh.callShopButton.setText("去付款");
        } else if ( status == 2 && !deleteMode ) {
            vh.callShopButton.setVisibility(View.VISIBLE);
            vh.callShopButton.setText("联系商家");
        } else if ( deleteMode ) {
            vh.callShopButton.setVisibility(View.GONE);
        } else {
            vh.callShopButton.setVisibility(View.GONE);
        }

        if ( deleteMode ) {
            vh.deleteSelect.setVisibility(View.VISIBLE);
            vh.deleteSelect.setImageResource(R.drawable.unselected);
        } else {
            vh.deleteSelect.setVisibility(View.GONE);
            vh.deleteSelect.setImageResource(R.drawable.unselected);
        }
    }

    /**
     * Caches the row's eight views in the view tag.
     */
    public class ViewHolder {
        private ImageView notPayImage;
        private TextView shopName;
        private TextView distanceText;
        private TextView nowPriceText;
        private TextView oldPriceText;
        private TextView setsName;
        private TextView callShopButton;
        private ImageView deleteSelect;
    }
}
