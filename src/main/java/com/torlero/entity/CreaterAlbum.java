/*
 * Serializable class with no fields of its own.
 */
package com.torlero.entity;

import java.io.Serializable;

/**
 * 用户专辑的信息 (MeetInfoDetails.creater_album)
 */
public class CreaterAlbum implements Serializable {
	private static final long serialVersionUID = 1L;
}
