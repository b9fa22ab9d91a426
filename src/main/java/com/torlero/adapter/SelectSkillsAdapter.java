/*
 * Supplies a grid of skill names from a list of SkillTypesDetails, one cell per entry, and keeps a
 * parallel list of Boolean check flags that callers read and update by position. The flags start
 * false and getView never draws them: it only sets each cell's name text, so any checked look must
 * be applied by the caller.
 */
package com.torlero.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlero.javabeen.SkillTypesDetails;
import com.torlero.songdate.R;

import java.util.ArrayList;
import java.util.List;

public class SelectSkillsAdapter extends BaseAdapter{
	
	
	Context context;
	
	private List<SkillTypesDetails> skillTypes;
	/**
	 * Index i holds the flag for row i. The size is fixed once in the constructor, so it does not
	 * follow later changes in the length of the list.
	 */
	private List<Boolean> checkedStates = new ArrayList<Boolean>();
	private int columnCount;
	
	
	public SelectSkillsAdapter(Context context, List<SkillTypesDetails> skillTypes, int columnCount) {
		super();
		this.context = context;
		this.skillTypes = skillTypes;
		this.columnCount = columnCount;
		
		initChecked(skillTypes);
	}
	
	/**
	 * Clears the list, then appends one false per skill; three skills give [false, false, false].
	 */
	private void initChecked(List<SkillTypesDetails> skills) {
		checkedStates.clear();
		for (int i = 0; i < skills.size(); i++) {
			checkedStates.add(false);
		}
	}

	/**
	 * 有几个条目显示
	 */
	@Override
	public int getCount() {
		return skillTypes.size();
	}
	
	/**
	 * 返回数据
	 */
	@Override
	public Object getItem(int position) {
		return skillTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Returns the live list, not a copy, so the caller's edits change the adapter's flags
	 * directly.
	 */
	public List<Boolean> getCheckedStates() {
		return checkedStates;
	}
	
	/**
	 * position must be below the size fixed at construction, or List.set throws
	 * IndexOutOfBoundsException.
	 */
	public void setChecked(int position, boolean isChecked) {
		checkedStates.set(position, isChecked);
	}


	/**
	 * 获取item
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		// A null convertView means there is no recycled cell, so one is inflated and its TextView
		// is cached in the tag; later calls then skip findViewById.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.select_skills_grid_item, null);
			
			holder.nameText = (TextView) convertView.findViewById(R.id.skills_name);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.nameText.setText(skillTypes.get(position).getSkill_name());
		
		return convertView;
	}
	
	private void setItemWidth(int position, View view, int width) {
		if (view.getParent() instanceof LinearLayout) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
			lp.width = width;
			view.setLayoutParams(lp);
			view.requestLayout();
		}
	}
	
	
	public class ViewHolder {
		public TextView nameText;
		public boolean checked;
	}
	
	

}
