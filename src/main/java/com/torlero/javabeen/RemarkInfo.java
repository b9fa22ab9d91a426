package com.torlero.javabeen;

import java.io.Serializable;

/**
 * Serializable holder for a single remark name, readable only through its getter.
 */
public class RemarkInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 备注名称 */
	private String remark_name;

	public String getRemark_name() {
		return remark_name;
	}
}
