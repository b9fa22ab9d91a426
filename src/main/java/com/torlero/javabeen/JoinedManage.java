/*
 * Serializable holder of MeetUserInfo entries. The field is typed as ArrayList, so the setter
 * accepts only that class, not any List.
 */
package com.torlero.javabeen;

import java.io.Serializable;
import java.util.ArrayList;

public class JoinedManage extends BaseEntity implements Serializable {

	private ArrayList<MeetUserInfo> user_infos;

	public ArrayList<MeetUserInfo> getUser_infos() {
		return user_infos;
	}

	public void setUser_infos(ArrayList<MeetUserInfo> user_infos) {
		this.user_infos = user_infos;
	}
	
	

	


}
