/*
 * Orders City objects by their sortLetters string and treats "#" as greater than every letter
 * group; sortLetters must be non-null, and equal strings compare as 0.
 */
package com.torlero.util.citysort;

import com.torlero.entity.City;

import java.util.Comparator;

/**
 * 按首字母排列城市，“#”排在所有字母之后
 */
public class PinyinComparator implements Comparator<City> {

	@Override
	public int compare(City o1, City o2) {
		if (o1.sortLetters.equals(o2.sortLetters)) {
			return 0;
		}
		if (o1.sortLetters.equals("#")) {
			return 1;
		}
		if (o2.sortLetters.equals("#")) {
			return -1;
		}
		return o1.sortLetters.compareTo(o2.sortLetters);
	}
}
