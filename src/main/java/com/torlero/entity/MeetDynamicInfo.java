/*
 * Serializable holder that exposes a single int id through a getter.
 */
package com.torlero.entity;

import java.io.Serializable;

/**
 * 动态的详情信息 (MeetInfoDetails.meet_dynamic_info)：约局的评论挂在这个动态上。
 */
public class MeetDynamicInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int meet_dynamic_id;

	public int getMeet_dynamic_id() {
		return meet_dynamic_id;
	}
}
