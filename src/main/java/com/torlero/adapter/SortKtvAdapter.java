/*
 * Lists shops as rows with a name, a distance and a photo, each with a go button that reports the
 * tapped row to a Handler set by the caller. The adapter keeps its own copy of the shop list,
 * filled by the constructor and replaced by setShops. Each click becomes a Message whose what is
 * MSG_SHOP_CLICK and whose obj is the row position. If no Handler is set, clicks do nothing.
 */
package com.torlero.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlero.javabeen.ShopInfo;
import com.torlero.songdate.R;
import com.torlero.util.BitmapUtil;
import com.torlero.util.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SortKtvAdapter extends BaseAdapter{
	
	private static String ACTION_DATE_PLACE = "DATEPLACE_ACTION";
	
	Context context;
	/**
	 * The adapter's own copy, so changes to the caller's list show up only after setShops.
	 */
	private List<ShopInfo> shops = new ArrayList<ShopInfo>();
	
	private Handler handler = null;
	Activity activity;
	
	//商家点击事件消息
	public static final int MSG_SHOP_CLICK = 800;
	
	
	public SortKtvAdapter(Context context, Activity activity, List<ShopInfo> shops) {
		super();
		this.context = context;
		this.shops.clear();
		this.shops.addAll(shops);
		this.activity = activity;
	}
	
	/**
	 * 有几个条目显示
	 */
	@Override
	public int getCount() {
		return shops.size();
	}
	
	/**
	 * 返回数据
	 */
	@Override
	public Object getItem(int position) {
		return shops.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	/**
	 * 获取item
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler holder = null;

		if (null != convertView) {
			holder = (ViewHodler) convertView.getTag();
		} else {
			holder = new ViewHodler();
         	convertView = View.inflate(context, R.layout.ktv_section_sort_item, null);
         	holder.name = (TextView)convertView.findViewById(R.id.specifed_ktv_name);
         	holder.distance = (TextView)convertView.findViewById(R.id.specifed_ktv_distance);
         	holder.count = (TextView)convertView.findViewById(R.id.specifed_ktv_count);
         	holder.goButton = (TextView)convertView.findViewById(R.id.specifed_ktv_go);
         	holder.image = (ImageView)convertView.findViewById(R.id.specifed_ktv_image);
            
         	convertView.setTag(holder);
		}
		
		// The placeholder is set first, so a recycled row shows it until the new photo arrives.
		holder.image.setImageResource(BitmapUtil.getPlaceholderResId());
		
		//店名
		holder.name.setText(shops.get(position).getShop_name());
		//距离
		int dis = shops.get(position).getDistance();
		// Integer division picks the unit: 640 shows "640m", while 1250 gives 1 and shows "1.3km"
		// from 1250/1000F.
		if(dis/1000>0){
			holder.distance.setText(String.format("%.1f", dis/1000F)+"km");
		}else{
			holder.distance.setText(dis + "m");
		}
		//图片
		ImageLoader.getInstance().displayImage(Constants.RESOURCE_URL_ALT + shops.get(position).getS_photo_url().toString(), holder.image);
		
		//点击发送消息
		holder.goButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// position is final so the listener can capture it. Each bind replaces the
				// button's previous listener, so a recycled row reports its new position.
				sendClickMessage(position);
			}
		});
		
		return convertView;
	}
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	//发送点击消息
	public void sendClickMessage(int partnerID) {
		if(handler != null) {
			// Message.obtain takes a pooled message. The int argument is boxed into msg.obj as an
			// Integer and is the row position, which the handler can pass to getItem.
			Message msg = Message.obtain(handler, MSG_SHOP_CLICK);
			msg.obj = partnerID;
			msg.sendToTarget();
		}
		
	}
	
	
	class ViewHodler {
		ImageView image;
		TextView name;
		TextView distance;
		TextView count;	
		TextView goButton;
		
	}
	
	/**
	 * Replaces the contents in place; call notifyDataSetChanged afterwards to redraw the rows.
	 */
	public void setShops(List<ShopInfo> shops) {
		this.shops.clear();
		this.shops.addAll(shops);
	}
	

}
