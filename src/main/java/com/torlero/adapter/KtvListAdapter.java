/*
 * Builds rows for a list of shops, each with a photo, name, address, distance, a banner on the
 * first row and up to two package slots. listType picks which slots show: type 1 uses the regular
 * package area, and types 2 and 3 use the free-package area. Type 3 also shows the remaining count
 * and a sale badge chosen by limitTime. getView runs five binders in a fixed order: setVisibleView
 * sets the layout for the list type first, then the package binders hide or show slots by how many
 * packages a shop has, so reordering them changes what is visible. Clicks on a row's shop area are
 * reported through OnItemClickedListener.
 */
package com.torlero.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlero.entity.AdEntity;
import com.torlero.javabeen.PackageInfo;
import com.torlero.javabeen.ShopInfo;
import com.torlero.songdate.R;
import com.torlero.util.BitmapUtil;
import com.torlero.util.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * KTV列表Adapter
 */
public class KtvListAdapter extends BaseAdapter {

    private Context context;
    /**
     * The adapter's own copy of the shops; getCount, getItem and every binder index into it by row
     * position.
     */
    private List<ShopInfo> shops = new ArrayList<ShopInfo>();
    /**
     * Only the first ad's image is ever read, and only for the banner on row 0.
     */
    private List<AdEntity> ads = new ArrayList<AdEntity>();
    /**
     * Holds the holder of the row bound last; getView reassigns it on every call, so it carries no
     * state from one row to the next.
     */
    private ViewHolder viewHolder = null;
    /**
     * Chooses the row layout. Values 1, 2 and 3 are handled, and any other value leaves the
     * visibility of the inflated or recycled views unchanged.
     */
    private int listType;
    /**
     * Selects the banner drawable in setBannerImage; values outside 1 to 8 keep whatever image the
     * banner already had.
     */
    private int partyType;
    /**
     * Only its sign is used: above zero, type-3 rows show the disabled sale image.
     */
    private long limitTime;
    
    /**
     * Read when a click happens rather than when the row is bound, so it may be set after the rows
     * already exist.
     */
    OnItemClickedListener itemClickListener;

    /**
     * shops and ads must be non-null, because addAll on null throws; setShops accepts null
     * instead.
     */
    public KtvListAdapter(Context context, List<ShopInfo> shops, List<AdEntity> ads, int listType, int partyType, long limitTime) {
        this.context = context;
        this.shops.addAll(shops);
        this.ads.addAll(ads);
        this.listType = listType;
        this.partyType = partyType;
        this.limitTime = limitTime;
    }

    @Override
    public int getCount() {
        return shops.size();
    }

    @Override
    public Object getItem(int position) {
        return shops.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row gets its views inflated and cached here. A recycled row reuses the holder in
        // its tag and keeps its old view state, except where a binder below resets it.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.ktv_list_item_layout, null);
            viewHolder.bannerImage = (ImageView) convertView.findViewById(R.id.banner_img);
            // KTV
            viewHolder.ktvLayout = (RelativeLayout) convertView.findViewById(R.id.ktv_main_layout);
            viewHolder.ktvImage = (ImageView) convertView.findViewById(R.id.ktv_img);
            viewHolder.packageCount = (TextView) convertView.findViewById(R.id.package_count);
            viewHolder.ktvName = (TextView) convertView.findViewById(R.id.ktv_name);
            viewHolder.ktvDistance = (TextView) convertView.findViewById(R.id.ktv_distance);
            viewHolder.ktvAddress = (TextView) convertView.findViewById(R.id.ktv_position);
            viewHolder.hasRoom = (TextView) convertView.findViewById(R.id.has_room);
            viewHolder.packageMainLayout = (LinearLayout) convertView.findViewById(R.id.package_main_layout);
            
            // 套餐A
            viewHolder.packageLayoutA = (RelativeLayout) convertView.findViewById(R.id.package_layout_a);
            viewHolder.currentPriceA = (TextView) convertView.findViewById(R.id.current_price_a);
            viewHolder.oldPriceA = (TextView) convertView.findViewById(R.id.old_price_a);
            viewHolder.packageNameA = (TextView) convertView.findViewById(R.id.package_name_a);
            viewHolder.arrowA = (ImageView) convertView.findViewById(R.id.arrow_a);
            viewHolder.packageLine = convertView.findViewById(R.id.package_line);
            // 套餐B
            viewHolder.packageLayoutB = (RelativeLayout) convertView.findViewById(R.id.package_layout_b);
            viewHolder.currentPriceB = (TextView) convertView.findViewById(R.id.current_price_b);
            viewHolder.oldPriceB = (TextView) convertView.findViewById(R.id.old_price_b);
            viewHolder.packageNameB = (TextView) convertView.findViewById(R.id.package_name_b);
            viewHolder.arrowB = (ImageView) convertView.findViewById(R.id.arrow_b);
            
            // 免费套餐
            viewHolder.freeMainLayout = (RelativeLayout) convertView.findViewById(R.id.package_free_main_layout);
            viewHolder.freeSummary = (TextView) convertView.findViewById(R.id.free_package_summary);
            viewHolder.freeNewPrice = (TextView) convertView.findViewById(R.id.free_new_price);
            viewHolder.freeOldPrice = (TextView) convertView.findViewById(R.id.free_old_price);
            viewHolder.freeImageLayout = (FrameLayout) convertView.findViewById(R.id.free_img_layout);
            viewHolder.freeImage = (ImageView) convertView.findViewById(R.id.free_img);
            viewHolder.freeLine = convertView.findViewById(R.id.package_free_line);
            // 免费套餐B
            viewHolder.bFreeMainLayout = (RelativeLayout) convertView.findViewById(R.id.package_b_free_main_layout);
            viewHolder.bFreeSummary = (TextView) convertView.findViewById(R.id.free_package_b_summary);
            viewHolder.bFreeNewPrice = (TextView) convertView.findViewById(R.id.free_b_new_price);
            viewHolder.bFreeOldPrice = (TextView) convertView.findViewById(R.id.free_b_old_price);
            
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The banner drawable is set before bindShop, so on row 0 the ad image, when one exists,
        // loads over it.
        setBannerImage(viewHolder, position);
        // Visibility by list type is set first. setKtvDisplay and bindFreePackage may then hide
        // slots again by package count: for example, a type-2 shop with one package ends with the
        // second free slot gone.
        setVisibleView(viewHolder, listType);
        bindShop(viewHolder, position);
        setKtvDisplay(viewHolder, position);
        bindFreePackage(viewHolder, position);
        return convertView;
    }
    
    /**
     * Fills the shop part of a row: photo, name, address, distance, banner visibility, remaining
     * count and the click handler on the shop area.
     */
    private void bindShop(final ViewHolder holder, final int position) {
        String url = shops.get(position).getPhoto_url();
        // With no photo URL no load is started, and the row shows the default image.
        if (!TextUtils.isEmpty(url)) {
            // Photo URLs are relative and get Constants.RESOURCE_URL prepended.
            ImageLoader.getInstance().displayImage(new StringBuilder(String.valueOf(Constants.RESOURCE_URL)).append(url).toString(), holder.ktvImage);
        } else {
            // Cancelling a pending load matters for recycled rows. Without it, a load started for
            // an earlier shop could finish and replace the default image.
            ImageLoader.getInstance().cancelDisplayTask(holder.ktvImage);
            holder.ktvImage.setImageResource(BitmapUtil.getDefaultImage());
        }
        holder.ktvName.setText(shops.get(position).getShop_name());
        holder.ktvAddress.setText(shops.get(position).getShop_address());
        int distance = shops.get(position).getDistance();
        // Integer division picks the unit. 1500 gives 1500/1000 = 1, which shows "1.5km"; 800
        // gives 0, which shows "800m". The km value has one decimal and is formatted in the
        // default locale.
        if (distance / 1000 > 0) {
            holder.ktvDistance.setText(new StringBuilder(String.valueOf(String.format("%.1f", distance / 1000f))).append("km").toString());
        } else {
            holder.ktvDistance.setText(new StringBuilder(String.valueOf(distance)).append("m").toString());
        }
        
        Log.b("  position=" + position);
        // Only the first row shows the banner; hiding it elsewhere also resets recycled rows that
        // came from row 0.
        if (position == 0) {
            holder.bannerImage.setVisibility(View.VISIBLE);
        } else {
            holder.bannerImage.setVisibility(View.GONE);
        }
        // Starts empty, so with no ads, or an ad without an image, no banner load starts and the
        // party drawable stays.
        String adUrl = "";
        if (ads.size() > 0) {
            adUrl = ads.get(0).getImg_url();
        }
        if (!TextUtils.isEmpty(adUrl) && position == 0) {
            ImageLoader.getInstance().displayImage(new StringBuilder(String.valueOf(Constants.RESOURCE_URL)).append(adUrl).toString(), holder.bannerImage);
        }
        List<PackageInfo> infos = shops.get(position).getPackage_infos();
        // The count shown is that of the first package only. A shop with no packages clears the
        // text, so a recycled row does not keep another shop's count.
        if (infos != null && infos.size() > 0) {
            holder.packageCount.setText("仅剩" + shops.get(position).getPackage_infos().get(0).getPackage_total_count() + "份");
        } else {
            holder.packageCount.setText("");
        }
        
        // Ktv 主区域
        holder.ktvLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
    }
    
    /**
     * 设置控件可见性
     * @param holder
     * @param type
     */
    private void setVisibleView(ViewHolder holder, int type) {
        Log.b("setVisibleView", "type" + type);
        // Type 2 shows the free area with the free badge, and type 1 shows the regular package
        // area with all free parts hidden. Type 3 is like type 2 but also shows the remaining
        // count and a sale badge. All three hide the room label.
        if (type == 2) { // 免费套餐
            holder.hasRoom.setVisibility(View.GONE);
            holder.packageMainLayout.setVisibility(View.GONE);
            holder.freeMainLayout.setVisibility(View.VISIBLE);
            holder.bFreeMainLayout.setVisibility(View.VISIBLE);
            holder.freeImageLayout.setVisibility(View.VISIBLE);
            holder.packageCount.setVisibility(View.GONE);
            holder.freeImage.setImageResource(R.drawable.free_img);
        } else if (type == 1) {
            holder.hasRoom.setVisibility(View.GONE);
            holder.packageMainLayout.setVisibility(View.VISIBLE);
            holder.freeLine.setVisibility(View.GONE);
            holder.freeMainLayout.setVisibility(View.GONE);
            holder.bFreeMainLayout.setVisibility(View.GONE);
            holder.freeImageLayout.setVisibility(View.GONE);
            holder.packageCount.setVisibility(View.GONE);
        } else if (type == 3) {
            holder.hasRoom.setVisibility(View.GONE);
            holder.packageMainLayout.setVisibility(View.GONE);
            holder.freeMainLayout.setVisibility(View.VISIBLE);
            holder.bFreeMainLayout.setVisibility(View.VISIBLE);
            holder.freeImageLayout.setVisibility(View.VISIBLE);
            holder.packageCount.setVisibility(View.VISIBLE);
            // limitTime above zero picks the disabled sale image; zero or below picks the active
            // one.
            if (limitTime > 0) {
                holder.freeImage.setImageResource(R.drawable.sale_img_unenable);
            } else {
                holder.freeImage.setImageResource(R.drawable.sale_img);
            }
        }
    }
    
    /**
     * Applies only to list types other than 2 and 3. It fills the two regular package slots from
     * the shop's first two packages, and a null package list leaves the slots as they were.
     */
    private void setKtvDisplay(ViewHolder holder, int position) {
        if (listType != 2 && listType != 3) {
            List<PackageInfo> infos = shops.get(position).getPackage_infos();
            if (infos != null) {
                // Zero packages hides both slots and the divider; the size checks below then fill
                // in what is shown.
                if (infos.size() == 0) {
                    holder.packageLayoutA.setVisibility(View.GONE);
                    holder.packageLayoutB.setVisibility(View.GONE);
                    holder.packageLine.setVisibility(View.GONE);
                } else if (infos.size() > 1) {
                    holder.packageLayoutA.setVisibility(View.VISIBLE);
                    holder.packageLayoutB.setVisibility(View.VISIBLE);
                    holder.packageLine.setVisibility(View.VISIBLE);
                }
                Log.b("setKtvDisplay", " size=" + shops.get(position).getPackage_infos().size());
                // With one package only slot A shows. For example, prices 58.0 and 98.0 produce
                // "￥58.0" and a struck-through "￥98.0".
                if (shops.get(position).getPackage_infos().size() == 1) {
                    holder.packageLayoutA.setVisibility(View.VISIBLE);
                    holder.packageLayoutB.setVisibility(View.GONE);
                    holder.packageLine.setVisibility(View.GONE);
                    String name = shops.get(position).getPackage_infos().get(0).getPackage_name();
                    double cur_price = shops.get(position).getPackage_infos().get(0).getPackage_price();
                    double old_price = shops.get(position).getPackage_infos().get(0).getPackage_old_price();
                    holder.packageNameA.setText(name);
                    holder.currentPriceA.setText("￥" + cur_price);
                    holder.oldPriceA.setText("￥" + old_price);
                    holder.oldPriceA.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    Log.b("setKtvDisplay", " name=" + name + "  cur_price=" + cur_price + "  old_price=" + old_price);
                    holder.packageLayoutB.setVisibility(View.GONE);
                } else if (shops.get(position).getPackage_infos().size() >= 2) {
                    holder.packageLayoutA.setVisibility(View.VISIBLE);
                    holder.packageLayoutB.setVisibility(View.VISIBLE);
                    holder.packageLine.setVisibility(View.VISIBLE);
                    String name1 = shops.get(position).getPackage_infos().get(0).getPackage_name();
                    double current_price_a = shops.get(position).getPackage_infos().get(0).getPackage_price();
                    double old_price_a = shops.get(position).getPackage_infos().get(0).getPackage_old_price();
                    holder.packageNameA.setText(name1);
                    holder.currentPriceA.setText("￥" + current_price_a);
                    holder.oldPriceA.setText("￥" + old_price_a);
                    holder.oldPriceA.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    Log.b("setKtvDisplay", " name=" + name1 + "  cur_price_a=" + current_price_a + "  old_price_a=" + old_price_a);
                    // B
                    String names = shops.get(position).getPackage_infos().get(1).getPackage_name();
                    double current_price_b = shops.get(position).getPackage_infos().get(1).getPackage_price();
                    double old_price_b = shops.get(position).getPackage_infos().get(1).getPackage_old_price();
                    holder.packageNameB.setText(names);
                    holder.currentPriceB.setText("￥" + current_price_b);
                    holder.oldPriceB.setText("￥" + old_price_b);
                    holder.oldPriceB.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    Log.b("setKtvDisplay", " names=" + names + "  current_price_b=" + current_price_b + "  old_price_b=" + old_price_b);
                }
            }
        }
    }
    
    /**
     * Applies only to list types other than 1 and fills the free-package slots. A null list
     * changes nothing, no packages hides both slots, one package shows slot A alone, and more fill
     * A and B from the first two packages.
     */
    private void bindFreePackage(ViewHolder holder, int position) {
        if (listType != 1) {
            List<PackageInfo> infos = shops.get(position).getPackage_infos();
            if (infos != null) {
                if (infos.size() == 0) {
                    holder.freeMainLayout.setVisibility(View.GONE);
                    holder.bFreeMainLayout.setVisibility(View.GONE);
                    holder.freeLine.setVisibility(View.GONE);
                } else if (infos.size() > 1) {
                    holder.freeMainLayout.setVisibility(View.VISIBLE);
                    holder.bFreeMainLayout.setVisibility(View.VISIBLE);
                    holder.freeLine.setVisibility(View.VISIBLE);
                }
                if (infos != null && infos.size() == 1) {
                    holder.freeMainLayout.setVisibility(View.VISIBLE);
                    holder.bFreeMainLayout.setVisibility(View.GONE);
                    holder.freeLine.setVisibility(View.GONE);
                    holder.freeSummary.setText(shops.get(position).getPackage_infos().get(0).getPackage_name());
                    double old_price = shops.get(position).getPackage_infos().get(0).getPackage_old_price();
                    double new_price = shops.get(position).getPackage_infos().get(0).getPackage_price();
                    holder.freeNewPrice.setText("￥" + new_price);
                    holder.freeOldPrice.setText("￥" + old_price);
                    holder.freeOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    
                } else if (infos != null && infos.size() > 1) {
                    holder.freeMainLayout.setVisibility(View.VISIBLE);
                    holder.bFreeMainLayout.setVisibility(View.VISIBLE);
                    holder.freeLine.setVisibility(View.VISIBLE);
                    // A
                    holder.freeSummary.setText(shops.get(position).getPackage_infos().get(0).getPackage_name());
                    double old_price_a = shops.get(position).getPackage_infos().get(0).getPackage_old_price();
                    double new_price_a = shops.get(position).getPackage_infos().get(0).getPackage_price();
                    holder.freeNewPrice.setText("￥" + new_price_a);
                    holder.freeOldPrice.setText("￥" + old_price_a);
                    holder.freeOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    // B
                    holder.bFreeSummary.setText(shops.get(position).getPackage_infos().get(1).getPackage_name());
                    double old_price_b = shops.get(position).getPackage_infos().get(1).getPackage_old_price();
                    double new_price_b = shops.get(position).getPackage_infos().get(1).getPackage_price();
                    holder.bFreeNewPrice.setText("￥" + new_price_b);
                    holder.bFreeOldPrice.setText("￥" + old_price_b);
                    holder.bFreeOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    
                }
            }
        }
    }
    
    /**
     * Maps partyType 1 to 8 to fixed banner drawables. Any other value leaves the image already on
     * the view, so the banner keeps whatever the layout or an earlier bind gave it.
     */
    public void setBannerImage(ViewHolder holder, int position) {
        switch (partyType) {
          case 1:
              holder.bannerImage.setImageResource(R.drawable.friend_party);
              break;
          case 2:
              holder.bannerImage.setImageResource(R.drawable.birthday_party);
              break;
          case 3:
              holder.bannerImage.setImageResource(R.drawable.enterprise_build);
              break;
          case 4:
              holder.bannerImage.setImageResource(R.drawable.businsee_reception);
              break;
          case 5:
              holder.bannerImage.setImageResource(R.drawable.ask_someone_out);
              break;
          case 6:
              holder.bannerImage.setImageResource(R.drawable.drink_bar);
              break;
          case 7:
              holder.bannerImage.setImageResource(R.drawable.free);
              break;
          case 8:
              holder.bannerImage.setImageResource(R.drawable.preferential);
              break;
          default:
              break;
        }
    }
    
    /**
     * Replaces the shop list, and null empties it. The adapter does not notify the list itself, so
     * call notifyDataSetChanged afterwards; the ads, listType, partyType and limitTime stay as
     * given to the constructor.
     */
    public void setShops(List<ShopInfo> infos) {
        this.shops.clear();
        if (infos != null) {
            this.shops.addAll(infos);
        }
    }
    
    /**
     * Passing null makes shop-area clicks do nothing, because the click handler checks for null.
     */
    public void setOnItemClickedListener(OnItemClickedListener itemListener) {
        this.itemClickListener = itemListener;
    }
    
    /**
     * Receives the clicked shop-area view and the row position, which indexes the shop list the
     * same way getItem does.
     */
    public interface OnItemClickedListener {
        void onItemClick(View v, int position);
    }

    /**
     * Caches a row's views so that binding avoids repeated findViewById calls; one instance lives
     * in each row's tag.
     */
    class ViewHolder {
        
        private ImageView bannerImage;  // banner
        // KTV
        private RelativeLayout ktvLayout;
        private ImageView ktvImage;
        private TextView packageCount;
        private TextView ktvName;
        private TextView ktvAddress;
        private TextView ktvDistance;
        private TextView hasRoom;
        private LinearLayout packageMainLayout;
        // 套餐A
        private RelativeLayout packageLayoutA;
        private TextView currentPriceA;
        private TextView oldPriceA;
        private TextView packageNameA;
        private ImageView arrowA;
        private View packageLine;
        // 套餐B
        private RelativeLayout packageLayoutB;
        private TextView currentPriceB;
        private TextView oldPriceB;
        private TextView packageNameB;
        private ImageView arrowB;
        // 免费套餐
        private RelativeLayout freeMainLayout;
        private TextView freeSummary;
        private TextView freeNewPrice;
        private TextView freeOldPrice;
        private FrameLayout freeImageLayout;
        private ImageView freeImage;
        private View freeLine;
        // 免费套餐B
        private RelativeLayout bFreeMainLayout;
        private TextView bFreeSummary;
        private TextView bFreeNewPrice;
        private TextView bFreeOldPrice;
    }
}
