/*
 * Serializable class with no fields besides its serialVersionUID.
 */
package com.torlero.javabeen;

import java.io.Serializable;

/**
 * G1 接口返回的 result_info
 */
public class ResultInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
