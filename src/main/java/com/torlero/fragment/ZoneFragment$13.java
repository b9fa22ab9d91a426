/*
 * Handles a pick from the skill list dialog: the entry at index which goes either to addSkill or,
 * together with the stored slot index, to modifySkill.
 */
package com.torlero.fragment;

import android.content.DialogInterface;

import com.torlero.entity.SkillTypes;

import java.util.ArrayList;

/** The dialog button response listener. */
class ZoneFragment$13 implements DialogInterface.OnClickListener {
	final ZoneFragment fragment;
	/**
	 * Raw list: entries are cast to SkillTypes when used, so any other element type throws
	 * ClassCastException.
	 */
	private final ArrayList skillTypes;
	private final boolean singleSelect;
	private final int index;

	ZoneFragment$13(ZoneFragment fragment, boolean singleSelect, ArrayList skillTypes, int index) {
		this.fragment = fragment;
		this.singleSelect = singleSelect;
		this.skillTypes = skillTypes;
		this.index = index;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// True adds the picked skill as a new entry; false replaces the skill at index.
		if (singleSelect) {
			fragment.addSkill((SkillTypes) skillTypes.get(which));
		} else {
			fragment.modifySkill((SkillTypes) skillTypes.get(which), index);
		}
	}
}
