/*
 * Two parallel static tables of twenty emoticons, f000 to f019.
 */
package com.torlero.entity;

import com.torlero.songdate.R;

/**
 * 聊天表情：第 i 张图片的名字是 expressionImgNames[i]，即方括号里的图片名
 */
public class Expressions {
	/**
	 * Order matters: index i here must match index i in expressionImgNames, so entries in both
	 * arrays must be added or removed together.
	 */
	public static int[] expressionImgs = new int[] {
			R.drawable.f000, R.drawable.f001, R.drawable.f002, R.drawable.f003, R.drawable.f004,
			R.drawable.f005, R.drawable.f006, R.drawable.f007, R.drawable.f008, R.drawable.f009,
			R.drawable.f010, R.drawable.f011, R.drawable.f012, R.drawable.f013, R.drawable.f014,
			R.drawable.f015, R.drawable.f016, R.drawable.f017, R.drawable.f018, R.drawable.f019 };

	public static String[] expressionImgNames = new String[] {
			"[f000]", "[f001]", "[f002]", "[f003]", "[f004]",
			"[f005]", "[f006]", "[f007]", "[f008]", "[f009]",
			"[f010]", "[f011]", "[f012]", "[f013]", "[f014]",
			"[f015]", "[f016]", "[f017]", "[f018]", "[f019]" };
}
