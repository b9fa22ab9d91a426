/*
 * Supplies a fixed set of six meeting categories, each an id, an icon drawable and a label, to a
 * list or grid view. The constructor builds the whole list once. getView inflates a row only when
 * no recycled view is given, caches its icon and label views in a ViewHolder tag, and rebinds both
 * from the entry at the given position.
 */
package com.torlero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlero.songdate.R;

import java.util.ArrayList;

public class MeetTypeAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Filled only in the constructor, in display order, so position 0 holds id 1 and each MeetType
	 * id equals its position plus one.
	 */
	private ArrayList<MeetType> types = new ArrayList<>();

	public MeetTypeAdapter(Context context) {
		this.context = context;
		MeetType type1 = new MeetType(1, R.drawable.friends_party_icon, "朋友聚会");
		MeetType type2 = new MeetType(2, R.drawable.birthday_party_icon, "生日PARTY");
		MeetType type3 = new MeetType(3, R.drawable.company_party_icon, "企业团建");
		MeetType type4 = new MeetType(4, R.drawable.business_party_icon, "商务宴请");
		MeetType type5 = new MeetType(5, R.drawable.love_party_icon, "表白专场");
		MeetType type6 = new MeetType(6, R.drawable.drink_pary_icon, "酒吧畅饮");
		types.add(type1);
		types.add(type2);
		types.add(type3);
		types.add(type4);
		types.add(type5);
		types.add(type6);

	}

	@Override
	public int getCount() {
		return types.size();
	}

	@Override
	public Object getItem(int position) {
		return types.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the row position as the id, not MeetType.getId(); position 2 gives 2 here while
		// that entry's own id is 3.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		MeetType type = types.get(position);
		if (convertView == null) {
			// Inflated with a null parent, so the row is built without the parent's layout params.
			convertView = LayoutInflater.from(context).inflate(R.layout.meet_type_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.meet_type_icon);
			holder.name = (TextView) convertView.findViewById(R.id.meet_type_name);
			convertView.setTag(holder);
		} else {
			// A recycled row always carries the holder set on it when it was first inflated, so no
			// findViewById lookups are repeated.
			holder = (ViewHolder) convertView.getTag();
		}

		// The icon is applied as the view's background, not its image source.
		holder.icon.setBackgroundResource(type.getIconRes());
		holder.name.setText(type.getName());
		return convertView;
	}

	static class ViewHolder {
		private ImageView icon;
		private TextView name;
	}
	/**
	 * A non-static inner class, so each instance is tied to an enclosing adapter; here instances
	 * are only made in the constructor.
	 */
	public class MeetType {
		private int id;
		private int iconRes;
		private String name;

		public MeetType(int id, int iconRes, String name) {
			this.id=id;
			this.iconRes = iconRes;
			this.name = name;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getIconRes() {
			return iconRes;
		}

		public void setIconRes(int iconRes) {
			this.iconRes = iconRes;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

	}
}
