/*
 * Lists shops as rows, each with a photo, a name, a distance, a fixed meeting line, and up to two
 * package names and prices. The constructor copies the given shops into the adapter's own list, so
 * later changes to the caller's list are not shown. getView inflates or recycles a row, resets its
 * image, then hands the row to bindHolder, which fills every field from the shop at that position.
 */
package com.torlero.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlero.javabeen.PackageInfo;
import com.torlero.javabeen.ShopInfo;
import com.torlero.songdate.R;
import com.torlero.util.BitmapUtil;
import com.torlero.util.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SetsAllListAdapter extends BaseAdapter{
	
	Context context;
	/**
	 * The adapter's own copy of the shops, filled once in the constructor. There is no setter, so
	 * showing new data needs a new adapter.
	 */
	private List<ShopInfo> shops = new ArrayList<ShopInfo>();
	
	/**
	 * Shared across calls and overwritten at the start of each getView, so it only refers to the
	 * row currently being bound.
	 */
	private ViewHolder holder = null;
	
	
	public SetsAllListAdapter(Context context, List<ShopInfo> shops) {
		super();
		this.context = context;
		this.shops.addAll(shops);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.sets_all_list_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.sets_ktv_img);
			holder.name = (TextView) convertView.findViewById(R.id.sets_ktv_name);
			holder.distance = (TextView) convertView.findViewById(R.id.sets_ktv_distance);
			holder.meetNum = (TextView) convertView.findViewById(R.id.sets_ktv_meetnum);
			holder.bigPackage = (TextView) convertView.findViewById(R.id.sets_ktv_big_package);
			holder.bigPackagePrice = (TextView) convertView.findViewById(R.id.sets_ktv_big_package_prices);
			holder.smallPackage = (TextView) convertView.findViewById(R.id.sets_ktv_small_package);
			holder.smallPackagePrice = (TextView) convertView.findViewById(R.id.sets_ktv_small_package_price);
			holder.packageLayout = (LinearLayout) convertView.findViewById(R.id.sets_package_layout);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// A recycled row may still have a photo load running for its old shop. Cancelling that
		// load and showing the placeholder keeps the old image from landing on this row.
		ImageLoader.getInstance().cancelDisplayTask(holder.image);
		holder.image.setImageResource(BitmapUtil.getPlaceholderResId());

		bindHolder(holder, position);
		
		return convertView;
	}
	
	private void bindHolder(ViewHolder holder, int position) {
		//图片
		String s_photo_url = shops.get(position).getS_photo_url();
		// With no photo URL, the placeholder set in getView stays. Otherwise the full URL is the
		// resource base plus the shop's relative path.
		if (!TextUtils.isEmpty(s_photo_url)) {
			ImageLoader.getInstance().displayImage(Constants.RESOURCE_URL + s_photo_url,
					holder.image);
		}
		//店名
		holder.name.setText(shops.get(position).getShop_name());
		//距离
		int distance = shops.get(position).getDistance();
		// Integer division picks the unit: 999 m gives 0 and shows "999m", while 1530 m gives 1
		// and shows "1.5km" from 1530/1000F.
		if(distance/1000>0){
			holder.distance.setText(String.format("%.1f", distance/1000F)+"km");
		}else{
			holder.distance.setText(distance + "m");
		}
		//进行中约会
		holder.meetNum.setText("暂无进行的约局");
		
		//套餐信息
		if(shops.get(position).getPackage_infos().size() == 1) {
			// With exactly one package, only the big-package fields are filled. With zero or more
			// than two packages, the fields are cleared and the package layout is hidden.
			double packagePrice = ((PackageInfo) shops.get(position).getPackage_infos().get(0)).getPackage_price();
			String packageName = ((PackageInfo) shops.get(position).getPackage_infos().get(0)).getPackage_name();
			
			holder.bigPackage.setText(packageName);
			// A double concatenates with at least one decimal, so a price of 88 shows as "￥88.0".
			holder.bigPackagePrice.setText("￥" + packagePrice);
			holder.packageLayout.setVisibility(View.GONE);
		} else if(shops.get(position).getPackage_infos().size() == 2) {
			// Index 0 is shown as the big package and index 1 as the small one. Each element is
			// cast to PackageInfo, so the list must hold only that type.
			String bigPackageName = ((PackageInfo) shops.get(position).getPackage_infos().get(0)).getPackage_name();
			String smallPackageName = ((PackageInfo) shops.get(position).getPackage_infos().get(1)).getPackage_name();
			double bigPackagePrice = ((PackageInfo) shops.get(position).getPackage_infos().get(0)).getPackage_price();
			double smallPackagePrice = ((PackageInfo) shops.get(position).getPackage_infos().get(1)).getPackage_price();
			
			holder.smallPackage.setText(smallPackageName);
			holder.smallPackagePrice.setText("￥" + smallPackagePrice);
			holder.bigPackage.setText(bigPackageName);
			holder.bigPackagePrice.setText("￥" + bigPackagePrice);
			// 复用的条目可能已被隐藏
			holder.packageLayout.setVisibility(View.VISIBLE);
		} else {
			// All four fields are cleared because a recycled row may still show another shop's
			// packages.
			holder.bigPackage.setText("");
			holder.bigPackagePrice.setText("");
			holder.smallPackage.setText("");
			holder.smallPackagePrice.setText("");
			holder.packageLayout.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Caches the row's child views and is stored as the row's tag, so rebinding avoids
	 * findViewById.
	 */
	class ViewHolder {
		private ImageView image;
		private TextView name;
		private TextView distance;
		private TextView meetNum;
		private TextView bigPackage;
		private TextView bigPackagePrice;
		private TextView smallPackage;
		private TextView smallPackagePrice;
		private LinearLayout packageLayout;
		
	}
	
	

}
