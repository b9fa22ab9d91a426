/*
 * Serializable city record with public fields, read and written directly rather than through
 * accessors.
 */
package com.torlero.entity;

import java.io.Serializable;

/**
 * 城市（ChooseCityActivity 选中的城市）
 */
public class City implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 城市名称 */
	public String cityName;
	public double latitude;
	public double longitude;
	/** 城市名称拼音的首字母，用于排序，非字母为 "#" */
	public String sortLetters;
}
