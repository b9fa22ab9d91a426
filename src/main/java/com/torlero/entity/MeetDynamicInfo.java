package com.torlero.entity;

import java.io.Serializable;

/**
 * 动态的详情信息 (MeetInfoDetails.meet_dynamic_info). Serializable because MeetInfoDetails is. No caller
 * reads a member of it.
 */
public class MeetDynamicInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
