/*
 * Lists room packages. Each row shows a room size and guest range derived from a room code, a
 * price, a fixed duration text and a booking link. Tapping the link opens SetsDetailsActivity for
 * that package, passing the date and timeFile given to the constructor. The package list is kept
 * by reference, so the caller's later changes to it appear on the next redraw.
 */
package com.torlero.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlero.activity.SetsDetailsActivity;
import com.torlero.javabeen.PackageInfo;
import com.torlero.songdate.R;

import java.util.List;

public class KtvPackageListAdapter extends BaseAdapter {

	Context context;
	List<PackageInfo> packages;
	String date;
	int timeFile;
	/**
	 * packages must be non-null, because getCount reads its size directly.
	 */
	public KtvPackageListAdapter(Context context,List<PackageInfo> packages,int timeFile,String date){
		this.context = context;
		this.packages = packages;
		this.timeFile = timeFile;
		this.date = date;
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
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.ktv_package_item, null);
			viewHolder.roomView = (TextView)convertView.findViewById(R.id.ktv_package_room);
			viewHolder.personView = (TextView)convertView.findViewById(R.id.ktv_package_preson);
			viewHolder.priceView = (TextView)convertView.findViewById(R.id.ktv_package_price);
			viewHolder.detailsView = (TextView)convertView.findViewById(R.id.ktv_package_details);
			viewHolder.timeView = (TextView)convertView.findViewById(R.id.ktv_package_time);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		bindView(viewHolder,position);
		return convertView;
	}
	
	private void bindView(ViewHolder holder,final int position){
		String room = packages.get(position).getPackage_room();
		// Room codes "1", "2" and "3" map to large, medium and small rooms with their guest
		// ranges. Any other code leaves both labels as they were, which on a recycled row is the
		// text of an earlier package.
		if("1".equals(room)){
			holder.roomView.setText("大包");
			holder.personView.setText("8-12人");
		}else if("2".equals(room)){
			holder.roomView.setText("中包");
			holder.personView.setText("6-8人");
		}else if("3".equals(room)){
			holder.roomView.setText("小包");
			holder.personView.setText("2-5人");
		}
		holder.priceView.setText("￥" + packages.get(position).getPackage_price());
		// The duration text is the same for every package.
		holder.timeView.setText("5小时");
		holder.detailsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(context, SetsDetailsActivity.class);
				// The package id is passed as a string, and intentStatus is always false from this
				// list.
				in.putExtra("get_package_id", packages.get(position).getPackage_id()+"");
				in.putExtra("get_package_date", date);
				in.putExtra("get_package_timeFile", timeFile);
				in.putExtra("intentStatus", false);
				context.startActivity(in);
			}
		});
	}
	
	/**
	 * Refers only to the holder of the row bound last; getView reassigns it on every call.
	 */
	private ViewHolder viewHolder = null;
	class ViewHolder{
		private  TextView  roomView; //包房
		private  TextView  personView;//人数
		private  TextView  priceView; //价格
		private  TextView  timeView; //时间
		private  TextView  detailsView; //预订
	}
}
