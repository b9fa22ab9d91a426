/*
 * Each constant holds a #RRGGBB string that getColor returns without parsing.
 */
package com.torlero.util;

/**
 * ActionSheetDialog 中条目的文字颜色。
 */
public enum SheetItemColor {
	Blue("#037BFF");

	private final String color;

	SheetItemColor(String color) {
		this.color = color;
	}

	public String getColor() {
		return color;
	}
}
