/*
 * Handles the menu for an existing skill at position: item 0 opens the skill picker to replace it,
 * item 1 removes it, and the dialog then closes.
 */
package com.torlero.fragment;

import android.content.DialogInterface;

import com.torlero.entity.SkillTypes;

import java.util.ArrayList;

/** The dialog button response listener. */
class ZoneFragment$16 implements DialogInterface.OnClickListener {
	final ZoneFragment fragment;
	private final int position;

	ZoneFragment$16(ZoneFragment fragment, int position) {
		this.fragment = fragment;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case 0:
				// Skill types are reloaded only when the list exists but is empty. A null list
				// skips the reload and is passed to filterNewSkills as it is.
				if (fragment.skillTypes != null && fragment.skillTypes.size() == 0) {
					fragment.loadSkillTypes();
				}
				ArrayList<SkillTypes> filterList = fragment.filterNewSkills(fragment.skillTypes);
				// false selects replace mode, with position as the slot to change.
				fragment.showSkillPicker(filterList, false, position);
				break;
			case 1:
				fragment.removeSkill(position);
				break;
		}
		dialog.dismiss();
	}
}
