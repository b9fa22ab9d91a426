/*
 * Shows a fixed array of skill names as grid cells, using the same cell layout as
 * SelectSkillsAdapter, and keeps one Boolean check flag per name. Callers toggle the flags by
 * position and read them back. getView only sets the cell text and does not reflect the flags.
 */
package com.torlero.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlero.songdate.R;

import java.util.ArrayList;
import java.util.List;

public class SkillFilterAdapter extends BaseAdapter{
	
	Context context;
	
	private String[] skills;
	/**
	 * Index i is the flag for skills[i]. All flags start false, and the array length fixes the
	 * size.
	 */
	private ArrayList<Boolean> checkedStates = new ArrayList<Boolean>();
	
	
	public SkillFilterAdapter(Context context, String[] skills) {
		super();
		this.context = context;
		this.skills = skills;
		
		initChecked(skills);
	}
	
	private void initChecked(String[] skills) {
		checkedStates.clear();
		for (int i = 0; i < skills.length; i++) {
			checkedStates.add(false);
		}
	}
	
	/**
	 * Returns the live list, so the caller's changes reach the adapter directly.
	 */
	public List<Boolean> getCheckedStates() {
		return checkedStates;
	}
	
	/**
	 * A position outside 0 to length-1 throws IndexOutOfBoundsException.
	 */
	public void setChecked(int position, boolean isChecked) {
		checkedStates.set(position, isChecked);
	}

	/**
	 * 有几个条目显示
	 */
	@Override
	public int getCount() {
		return skills.length;
	}
	
	/**
	 * 返回数据
	 */
	@Override
	public Object getItem(int position) {
		return skills[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	/**
	 * 获取item
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.select_skills_grid_item, null);
			
			holder.nameText = (TextView) convertView.findViewById(R.id.skills_name);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.nameText.setText(skills[position]);
		
		return convertView;
	}
	
	
	public class ViewHolder {
		public TextView nameText;
	}
	
	

}
