/*
 * Serializable longitude and latitude pair, each a public long that defaults to 0.
 */
package com.torlero.entity;

import java.io.Serializable;

public class UserLocation implements Serializable {
	private static final long serialVersionUID = 1L;
	public long longitude; // 经度
    public long latitude; // 纬度
}
