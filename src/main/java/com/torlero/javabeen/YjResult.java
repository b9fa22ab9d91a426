/*
 * Serializable wrapper around the yj_info list of YJInfo items; the list is null until filled.
 */
package com.torlero.javabeen;

import java.io.Serializable;
import java.util.List;

public class YjResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<YJInfo> yj_info;

	public List<YJInfo> getYj_info() {
		return yj_info;
	}
}
