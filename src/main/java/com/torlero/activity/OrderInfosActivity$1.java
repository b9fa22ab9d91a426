package com.torlero.activity;

import android.widget.CompoundButton;

import com.torlero.songdate.R;

/**
 * Shows the skill-type section and its divider while the switch is checked, and hides them
 * otherwise.
 */
class OrderInfosActivity$1 implements CompoundButton.OnCheckedChangeListener
{
	final OrderInfosActivity activity;

	OrderInfosActivity$1(OrderInfosActivity paramOrderInfosActivity)
	{
		activity = paramOrderInfosActivity;
	}

	@Override
	public void onCheckedChanged(CompoundButton paramCompoundButton,
			boolean paramBoolean)
	{
		if (paramBoolean)
		{
			// setBackground needs API 16; the activity's NewApi suppression covers it.
			this.activity.skillSwitch.setBackground(this.activity.getResources().getDrawable(
					R.drawable.switch_checked));
			// 0 is View.VISIBLE and 8 is View.GONE.
			this.activity.skillTypeLayout.setVisibility(0);
			this.activity.skillLine.setVisibility(0);
			return;
		}
		this.activity.skillSwitch.setBackground(this.activity.getResources().getDrawable(R.drawable.switch_off));
		this.activity.skillTypeLayout.setVisibility(8);
		this.activity.skillLine.setVisibility(8);
	}
}
