/*
 * Turns a list of package records into rows. Each row shows a current price, a struck-through old
 * price, and a line joining a formatted start time, end time and package name. The adapter copies
 * the records into its own list, so later changes to the caller's list are not seen until
 * setPackages is called. getView inflates a row once and caches its views in a holder stored as
 * the view's tag. bindHolder then refills those views for every position.
 */
package com.torlero.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlero.javabeen.PackageInfo;
import com.torlero.songdate.R;
import com.torlero.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * KTV详情套餐列表Adapter
 */
public class KtvInfoPackageListAdapter extends BaseAdapter {

    private Context context;
    private List<PackageInfo> packageInfos = new ArrayList<PackageInfo>();
    private ViewHolder viewHolder = null;
    
    /**
     * infos must be non-null, because addAll on a null list throws; setPackages is the path that
     * accepts null.
     */
    public KtvInfoPackageListAdapter(Context context, List<PackageInfo> infos) {
        this.context = context;
        this.packageInfos.addAll(infos);
    }

    @Override
    public int getCount() {
        return packageInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.ktv_info_package_item, null);
            viewHolder.newPrice = (TextView) convertView.findViewById(R.id.package_new_price);
            viewHolder.oldPrice = (TextView) convertView.findViewById(R.id.package_old_price);
            viewHolder.name = (TextView) convertView.findViewById(R.id.package_name);
            viewHolder.arrow = (ImageView) convertView.findViewById(R.id.right_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        bindHolder(viewHolder, position);
        return convertView;
    }

    private void bindHolder(ViewHolder holder, int position) {
        // Prices are concatenated as doubles, so a price of 88.0 shows as "￥88.0".
        holder.newPrice.setText("￥" + packageInfos.get(position).getPackage_price());
        String start = DateUtils.formatTime(packageInfos.get(position).getPackage_room_start());
        String end = DateUtils.formatTime(packageInfos.get(position).getPackage_room_end());
        holder.oldPrice.setText("￥" + packageInfos.get(position).getPackage_old_price());
        // setFlags replaces the paint's whole flag set with the strike-through bit rather than
        // adding that bit to it.
        holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.name.setText(new StringBuilder(String.valueOf(start)).append("-").append(end).append(" ").append(packageInfos.get(position).getPackage_name()).toString());
    }
    
    /**
     * Replaces the contents, and a null list leaves the adapter empty. Nothing here notifies the
     * list view, so the caller must call notifyDataSetChanged for the rows to redraw.
     */
    public void setPackages(List<PackageInfo> infos) {
        this.packageInfos.clear();
        if (infos != null) {
            this.packageInfos.addAll(infos);
        }
    }

    class ViewHolder {
        private TextView newPrice;
        private TextView oldPrice;
        private TextView name;
        private ImageView arrow;
    }
}
