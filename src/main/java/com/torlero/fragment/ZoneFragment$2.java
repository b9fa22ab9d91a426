/*
 * Maps the skill switch to a status for changeSkillOpen: unchecked sends 1 and checked sends 2.
 * This matches the handler, where a successful status 1 hides the skill rows.
 */
package com.torlero.fragment;

import android.widget.CompoundButton;

/** The listener for skill-switch change. */
class ZoneFragment$2 implements CompoundButton.OnCheckedChangeListener {
	final ZoneFragment fragment;

	ZoneFragment$2(ZoneFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (!isChecked) {
			fragment.changeSkillOpen(1);//切换技能
		} else {
			fragment.changeSkillOpen(2);//切换技能
		}
	}
}
