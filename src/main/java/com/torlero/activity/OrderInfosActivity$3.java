package com.torlero.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torlero.songdate.R;

/**
 * Toggles one skill cell. The adapter's selected state is what getSelectedSkills reads.
 */
class OrderInfosActivity$3 implements AdapterView.OnItemClickListener
{
	final OrderInfosActivity activity;

	OrderInfosActivity$3(OrderInfosActivity paramOrderInfosActivity)
	{
		activity = paramOrderInfosActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> paramAdapterView,
			View paramView, int paramInt, long paramLong)
	{
		TextView localTextView = (TextView) paramView
				.findViewById(R.id.skills_name);
		// paramInt is the grid position, index-aligned with the adapter states and skillTypes.
		if ((this.activity.skillsAdapter != null)
				&& (((Boolean) this.activity.skillsAdapter.getCheckedStates().get(
						paramInt)).booleanValue()))
		{
			// Only the clicked cell is restyled and redrawn; the adapter is not notified to
			// rebind.
			localTextView.setTextColor(
					this.activity.context.getResources()
							.getColor(R.color.black));
			localTextView.setBackgroundResource(R.drawable.skill_uncheck_bg);
			this.activity.skillsAdapter.setChecked(paramInt, false);
			paramView.invalidate();
			return;
		}
		localTextView.setTextColor(this.activity.context.getResources()
				.getColor(R.color.white));
		localTextView.setBackgroundResource(R.drawable.skill_checked_bg);
		this.activity.skillsAdapter.setChecked(paramInt, true);
		// 局部刷新被点击的view
		paramView.invalidate();
	}
}
