/*
 * Lists skill types, each with a name and a status line telling whether the user has created a
 * skill of that type. One constructor takes the user's skills and the types directly and stores
 * both lists by reference. The other builds SkillTypes from SkillTypesDetails and leaves the
 * user's skills empty, so every row reads as not created. getView matches each type against the
 * user's skills by id to pick the status text.
 */
package com.torlero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torlero.entity.SkillTypes;
import com.torlero.entity.UserSkills;
import com.torlero.javabeen.SkillTypesDetails;
import com.torlero.songdate.R;

import java.util.ArrayList;
import java.util.List;

public class SkillAdapter extends BaseAdapter{
	
	private ArrayList<UserSkills> userSkills;
	private ArrayList<SkillTypes> skillTypes;
	private Context context;
	
	public SkillAdapter(final ArrayList<UserSkills> userSkills, ArrayList<SkillTypes> skillTypes, Context context) {
		super();
		this.userSkills = userSkills;
		this.skillTypes = skillTypes;
		this.context = context;
	}

	/**
	 * 选择约局技能时（MeetSelectSkillsActivity）：列出这些技能类型，用户没有技能
	 */
	public SkillAdapter(Context context, List<SkillTypesDetails> details) {
		// Chains to the main constructor with fresh empty lists, then fills skillTypes. The empty
		// userSkills list sends every getView through the size == 0 branch.
		this(new ArrayList<UserSkills>(), new ArrayList<SkillTypes>(), context);
		for (SkillTypesDetails detail : details) {
			SkillTypes type = new SkillTypes();
			type.skillID = detail.getType_id();
			type.skillName = detail.getType_name();
			skillTypes.add(type);
		}
	}

	@Override
	public int getCount() {
		return skillTypes.size();
	}

	@Override
	public Object getItem(int position) {
		return skillTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SkillTypes st = skillTypes.get(position);
		
		String skillName = st.skillName;
		
		ViewHolder holder;
		
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.skills_item_layout, null);
			
			holder.statusButton = (RadioButton) convertView.findViewById(R.id.skill_statu);
			holder.nameText = (TextView) convertView.findViewById(R.id.skill_name);
			holder.statusText = (TextView) convertView.findViewById(R.id.created_statu);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.nameText.setText(skillName);
		
		// The radio button is only an indicator: it is disabled for every row, and its checked
		// state is never set here.
		holder.statusButton.setEnabled(false);
		
		int size = userSkills.size();
		UserSkills us = null;
		
		if (size != 0) {
			// Linear search that starts at -1 so the first ++i reads index 0. It stops on the
			// first user skill whose skillType equals this type's skillID, or leaves us null after
			// the last index. skillID must be non-null, because equals is called on it.
			int i = -1;
			do {
				++i;
				us = userSkills.get(i);
				if (st.skillID.equals(us.skillType)) {
					break;
				}
				us = null;
			} while (i < (size - 1));
			
			if (us != null) {
				// Only status "2" counts as created. Any other value shows the not-created text,
				// the same as a type with no matching user skill.
				if (us.status.equals("2")) {
					holder.statusText.setText("已创建");
				} else {
					holder.statusText.setText("未创建");
				}
			} else {
				holder.statusText.setText("未创建");
			}
		} else {
			holder.statusText.setText("未创建");
		}
		
		return convertView;
	}
	
	static class ViewHolder{
		private RadioButton statusButton;
		private TextView nameText;
		private TextView statusText;
		
	}

}
