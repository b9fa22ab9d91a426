/*
 * Feeds an endless-looking carousel of SearchImageView items over the search results. getCount
 * reports virtualCount, and bindItem maps each position back onto results by modulo. Avatars of
 * the first three results are fetched on background threads and kept in three slot fields. The
 * constructor starts slot 1, and the handler chains completions: slot 1 leads to slot 0, then slot
 * 2. Positions with a stored bitmap show it directly, others load from their URL, and the item at
 * selectedPosition is drawn larger than the rest.
 */
package com.torlero.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torlero.entity.SkillorsInfo;
import com.torlero.util.BitmapUtil;
import com.torlero.util.Constants;
import com.torlero.util.HttpAssist;
import com.torlero.view.SearchImageView;

import java.io.IOException;
import java.util.ArrayList;

public class SearchViewAdapter extends BaseAdapter {

	private static final String logTag = "SearchViewAdapter";

	/**
	 * 虚拟的数量，由于item是可循环滑动的，所以数量是无限的，使用该值代替无限
	 */
	public static final int virtualCount = 3000;
	
	/**
	 * A slot value is also an index into results, so slot 0 holds the avatar of results.get(0),
	 * and so on.
	 */
	private static final int slotFirst = 0;
	private static final int slotSecond = 1;
	private static final int slotThird = 2;
	
	private static final int msgCodeBase = 100;
	/**
	 * Posted by the download thread so handleMessage knows which slot finished; only the second
	 * and first codes lead to another download.
	 */
	private static final int msgSlotSecondLoaded = 200;
	private static final int msgSlotFirstLoaded = 300;
	private static final int msgSlotThirdLoaded = 400;
	

	/**
	 * 拉客的结果
	 */
	private ArrayList<SkillorsInfo> results = new ArrayList<SkillorsInfo>();

	/**
	 * 当前绑定的item对象
	 */
	private ViewHolder viewHolder = null;
	
	/**
	 * 预存图像
	 */
	private Bitmap firstBitmap = null;
	private Bitmap secondBitmap = null;
	private Bitmap thirdBitmap = null;
	private Context context;

	private int itemSize;

	/**
	 * 当前被选中的item
	 */
	private int selectedPosition;

	public SearchViewAdapter(Context context,
			ArrayList<SkillorsInfo> results, int itemSize) {

		this.context = context;
		// Held by reference; bindItem and downloadBitmap index this same list.
		this.results = results;
		this.itemSize = itemSize;
		// Starts the download chain at slot 1; the handler then continues with slot 0 and then
		// slot 2.
		downloadBitmap(slotSecond);
	}
	
	@Override
	public int getCount() {
		
		return virtualCount;
	}

	@Override
	public Object getItem(int position) {
		
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			
			SearchImageView view = new SearchImageView(context);
			convertView = (View) view;
			
			viewHolder = new ViewHolder();
			viewHolder.image = view;
			convertView.setTag(viewHolder);
			
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		//显示图片
		viewHolder.image.showDefaultImage(BitmapUtil.getDefaultImage());

		bindItem(position, viewHolder.image);

		return convertView;
	}
	
	private void bindItem(int position, SearchImageView view) {
		
		Log.e(logTag, " position=" + position);
		// With 5 results, position 1502 maps to 1502 % 5 = 2. results must not be empty here,
		// since the modulo divides by its size.
		int actualPosition = position % results.size();
		
		String avatarUrl = results.get(actualPosition).getAvatars_url_b();
		
		if(TextUtils.isEmpty(avatarUrl)) {
			
			view.showDefaultImage(BitmapUtil.getDefaultImage());
		} else {
			
			// The cache is looked up by actual position, so only results 0 to 2 can use a
			// preloaded bitmap. All other positions, and slots not yet loaded, fall back to
			// loading from the URL.
			Bitmap bitmap = getBitmap(actualPosition);
			if(bitmap != null) {
				Log.e(logTag, " bitmap != null=");
				view.showBitmap(bitmap);
			} else {
				Log.e(logTag, " posibitmap == null");
				String realUrl = Constants.RESOURCE_URL_ALT + avatarUrl;
				view.showImageUrl(realUrl);
			}
		}
		
		// Compares the virtual position, not the actual one, so only that copy in the cycle is
		// enlarged. With itemSize 400, the selected item is 250 by 290 and the others are 170 by
		// 220.
		if(selectedPosition == position) {
			
			view.setViewSize(view.getImageView(), (itemSize / 2) + 50, (itemSize / 2) + 90);
		} else {
			
			view.setViewSize(view.getImageView(), (itemSize/2)-30, (itemSize/2) + 50 -30);
		}
		
		view.setNickName(results.get(actualPosition).getUser_nickname());
	}
	
	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * Redraws only on a change, so repeated calls with the same position do nothing.
	 */
	public void setSelectedPosition(int selectedPosition) {
		
		if(this.selectedPosition != selectedPosition) {
			this.selectedPosition = selectedPosition;
			notifyDataSetChanged();
		}
	}

	public class ViewHolder {

		SearchImageView image;
	}
	
	final void downloadBitmap(final int slot) {
		
		// Slots beyond the result count are skipped; with two results, slot 2 never downloads.
		if(slot >= results.size()) {
			return;
		}
		
		Log.e(logTag, "downloadPic enter index=" + slot + " url=" + results.get(slot).getAvatars_url_b());
		
		final String url = Constants.RESOURCE_URL_ALT + results.get(slot).getAvatars_url_b();
		// A slot that already holds a bitmap is not fetched again.
		if(getBitmap(slot) == null) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					try {
						Bitmap bitmap = HttpAssist.getNetworkBitmap(url);
						// A null bitmap or an IOException sends no message, so the chain stops and
						// later slots are not requested.
						if(bitmap != null) {
							storeBitmap(slot, bitmap);
							Message msg = new Message();
							if(slot == slotSecond) {
								msg.what = msgSlotSecondLoaded;
							} else if(slot == slotFirst) {
								msg.what = msgSlotFirstLoaded;
							} else if(slot == slotThird) {
								msg.what = msgSlotThirdLoaded;
							}
							
							// The no-argument Handler is bound to the looper of the thread that
							// built the adapter, so the next downloadBitmap call runs there.
							handler.sendMessage(msg);							
						}
					} catch (IOException e) {

						Log.e(logTag, "downloadPic IOException");
					}
				}
			}).start();			
		}
	};
	
	/**
	 * Slot values other than 0, 1 and 2 are ignored, matching the null that getBitmap returns for
	 * them.
	 */
	private void storeBitmap(int slot, Bitmap bitmap) {
		
		switch(slot) {
		case slotFirst:
			this.firstBitmap = bitmap;
			break;
		case slotSecond:
			this.secondBitmap = bitmap;
			break;
		case slotThird:
			this.thirdBitmap = bitmap;
			break;
		default:
			break;
		}
	}
	
	private Bitmap getBitmap(int slot) {
		
		Bitmap bitmap = null;
		switch(slot) {
		case slotFirst:
			bitmap = this.firstBitmap;
			break;
		case slotSecond:
			bitmap =  this.secondBitmap;
			break;
		case slotThird:
			bitmap = this.thirdBitmap;
			break;
		default:
			break;
		}
		
		return bitmap;
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// There is no case for the third slot's code, so the chain ends after slot 2.
			switch (msg.what) {
			case msgSlotSecondLoaded:
				downloadBitmap(slotFirst);
				break;
			case msgSlotFirstLoaded:
				downloadBitmap(slotThird);
				break;
			default:
				break;
			}
		}
	};
}
