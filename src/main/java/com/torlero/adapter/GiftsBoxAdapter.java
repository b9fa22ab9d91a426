/*
 * Lists gift vouchers with shop name, validity end date, condition, exchange code and either a
 * price or an item name, plus an optional checkbox per row for multi-selection. Selected vouchers
 * are tracked in a set rather than in the views, so checks survive row recycling. Each bind clears
 * the old listener, restores the check from the set, then attaches a listener that updates the set
 * and the checkbox background. The list is held by reference, not copied.
 */
package com.torlero.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlero.entity.GiftRollEntity;
import com.torlero.songdate.R;
import com.torlero.util.DateUtils;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public class GiftsBoxAdapter extends BaseAdapter {

	private Context context;
	private List<GiftRollEntity> gifts;
	private boolean editable;
	/**
	 * Membership is by object identity, not equals: two equal but distinct voucher objects are
	 * tracked separately, and a list rebuilt from new objects starts with all of them unchecked.
	 */
	private Set<GiftRollEntity> checkedGifts = Collections.newSetFromMap(new IdentityHashMap<GiftRollEntity, Boolean>());
	
	public GiftsBoxAdapter(Context context, List<GiftRollEntity> gifts, boolean editable) {
		this.context = context;
		this.gifts = gifts;
		this.editable = editable;
	}

	@Override
	public int getCount() {
		return gifts.size();
	}

	@Override
	public Object getItem(int position) {
		return gifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "NewApi", "SimpleDateFormat" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler holder;
		if (convertView != null) {
			holder = (ViewHodler) convertView.getTag();
		} else {
			holder = new ViewHodler();
			convertView = View.inflate(context, R.layout.gifts_box_item, null);
			holder.topToast = (LinearLayout) convertView.findViewById(R.id.top_toast);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.gift_check_button);
			holder.shopNameText = (TextView) convertView.findViewById(R.id.ktv_name);
			holder.dateText = (TextView) convertView.findViewById(R.id.gifts_date);
			holder.contentText = (TextView) convertView.findViewById(R.id.gifts_content);
			holder.conditionText = (TextView) convertView.findViewById(R.id.gifts_condition);
			holder.exchangeCodeText = (TextView) convertView.findViewById(R.id.exchange_code);
			convertView.setTag(holder);
		}
		
		// Only the first row shows the top notice.
		if (position == 0) {
			holder.topToast.setVisibility(View.VISIBLE);
		} else {
			holder.topToast.setVisibility(View.GONE);
		}
		
		// 文本信息填充
		bindText(holder, position);
		// 多选框
		bindCheckBox(holder, position);
		
		return convertView;
	}

	/**
	 * 数据填充
	 */
	private void bindText(ViewHodler holder, int position) {
		GiftRollEntity gift = gifts.get(position);
		holder.shopNameText.setText(gift.getShop_name());
		holder.dateText.setText("有限期：" + DateUtils.formatValidityDate(gift.getEnd_validity() + "") + " 止");
		holder.conditionText.setText(gift.getPresent());
		// An empty exchange code clears the text, so a recycled row does not keep the previous
		// voucher's code.
		if (!TextUtils.isEmpty(gift.getExchange_code())) {
			holder.exchangeCodeText.setText("兑换码：" + gift.getExchange_code());
		} else {
			holder.exchangeCodeText.setText("");
		}
		String type = gift.getType();
		// Type "1" shows the price after a currency sign at 18 dip; type "2" shows the item name
		// at 16 dip.
		if ("1".equals(type)) {
			holder.contentText.setText("￥ " + gift.getPrice());
			holder.contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		} else if ("2".equals(type)) {
			holder.contentText.setText(gift.getName());
			holder.contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		}
	}
	
	private int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 多选框
	 */
	private void bindCheckBox(final ViewHodler holder, final int position) {
		// The checkbox is visible only in editable mode, but its checked state is restored from
		// the set either way.
		if (editable) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}
		final GiftRollEntity gift = gifts.get(position);
		// The old listener must be detached first; otherwise setChecked below would fire the
		// listener left by the previous bind and add or remove that row's gift instead.
		holder.checkBox.setOnCheckedChangeListener(null);
		boolean checked = checkedGifts.contains(gift);
		holder.checkBox.setChecked(checked);
		holder.checkBox.setBackgroundResource(checked ? R.drawable.switch_checked : R.drawable.switch_off);
		holder.checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					checkedGifts.add(gift);
					holder.checkBox.setBackgroundResource(R.drawable.switch_checked);
				} else {
					checkedGifts.remove(gift);
					holder.checkBox.setBackgroundResource(R.drawable.switch_off);
				}
			}
		});
	}
	
	static class ViewHodler {
		private LinearLayout topToast;
		CheckBox checkBox;
		private TextView shopNameText;
		private TextView dateText;
		private TextView contentText;
		private TextView conditionText;
		private TextView exchangeCodeText;
	}
}
