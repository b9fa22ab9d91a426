/*
 * Renders recommended packages as rows with a shop image, shop name, distance, package name,
 * description, new price, struck-through old price and a charge button. The constructor copies the
 * given list into its own, so later edits to the caller's list do not reach the adapter. getView
 * reuses recycled rows through ViewHolder tags and resets the image. bindData then fills the
 * fields, and bindClickListener wires the button to chargeListener with the row position.
 */
package com.torlero.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlero.entity.RecommendPackageInfo;
import com.torlero.songdate.R;
import com.torlero.util.BitmapUtil;
import com.torlero.util.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PushPackageAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty, so getCount returns 0 when the constructor receives null or an empty list.
	 */
	private List<RecommendPackageInfo> packages = new ArrayList<RecommendPackageInfo>();
	private ViewHolder viewHolder = null;
	/**
	 * Optional; while it is null, charge clicks do nothing. It is read at click time, so a
	 * listener set after the rows are built still receives clicks.
	 */
	public OnChargeClickedListener chargeListener;
	
	public PushPackageAdapter(Context context,
			List<RecommendPackageInfo> packages) {
		this.context = context;
		
		if(packages != null && packages.size() > 0) {
			this.packages.addAll(packages);
		}
	}
	
	@Override
	public int getCount() {
		
		return packages.size();
	}

	@Override
	public Object getItem(int position) {
		
		return packages.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if(convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.push_package_list_item, null);
			
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.ktv_img);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.ktv_name);
			viewHolder.distance = (TextView) convertView
					.findViewById(R.id.ktv_distance);
			viewHolder.theme = (TextView) convertView
					.findViewById(R.id.ktv_theme);
			viewHolder.desc = (TextView) convertView
					.findViewById(R.id.ktv_desc);
			viewHolder.newPrice = (TextView) convertView
					.findViewById(R.id.new_price);
			viewHolder.oldPrice = (TextView) convertView
					.findViewById(R.id.old_price);
			viewHolder.chargeButton = (Button) convertView
					.findViewById(R.id.charge);
			
			convertView.setTag(viewHolder);
		} else {
			
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		//显示图片
		ImageLoader.getInstance().cancelDisplayTask(viewHolder.image);
		// The load still bound to a recycled image view is cancelled first, so a slow image for
		// the row's previous position cannot land after the new row is bound. The default drawable
		// then fills the gap until the new load finishes.
		viewHolder.image.setImageResource(BitmapUtil.getDefaultImage());
		
		bindData(viewHolder, position);
		bindClickListener(viewHolder, position);
		
		return convertView;
	}
	
	private void bindData(ViewHolder holder, int position) {

		String s_photo_url = packages.get(position).getS_photo_url();
		// With no photo path, the row keeps the default drawable set in getView.
		if(!TextUtils.isEmpty(s_photo_url)) {
			
			ImageLoader.getInstance().displayImage(Constants.RESOURCE_URL + s_photo_url, holder.image);			
		}
		
		holder.name.setText(packages.get(position).getShop_name());
		
		int distance = packages.get(position).getDistance();
		// Integer division picks the unit. 999 gives 0 and shows "999m"; 1500 gives 1 and shows
		// "1.5km", formatted from 1500/1000f to one decimal.
		if(distance/1000 > 0) {
			holder.distance.setText(String.format("%.1f", distance/1000f) +"km");
		} else {
			holder.distance.setText(distance + "m");
		}
		
		holder.theme.setText(packages.get(position).getPackage_name());
		holder.desc.setText(packages.get(position).getPackage_desc());
		// Both prices are shown with the ￥ sign prepended to the raw value from the entity.
		holder.newPrice.setText("￥" + packages.get(position).getPackage_price());
		holder.oldPrice.setText("￥" + packages.get(position).getPackage_old_price());
		holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		Log.e("  position=", " position=" + position);
	}

	
	private void bindClickListener(ViewHolder holder, final int position) {

		// Each bind installs a new listener over the one from the row's previous position, so a
		// recycled button always reports the position it is currently showing.
		holder.chargeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (chargeListener != null) {
					chargeListener.onCharge(v, position);
				}
			}
		});
	}
	
	public void setChargeListener(OnChargeClickedListener listener) {
		
		this.chargeListener = listener;
	}
	
	/**
	 * Receives the clicked button and the row position, which indexes the adapter's own copy of
	 * the packages, also reachable through getItem.
	 */
	public interface OnChargeClickedListener {
		
		public void onCharge(View view, int position);
	}
	
	class ViewHolder {
		
		private ImageView image;
		private TextView name;
		private TextView distance;
		private TextView theme;
		private TextView desc;
		private TextView newPrice;
		private TextView oldPrice;
		private Button chargeButton;
	}
}
