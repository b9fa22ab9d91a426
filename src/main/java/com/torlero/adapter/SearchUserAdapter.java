/*
 * Converts each SearchUserInfo into a SkillorsInfo so SearchResultAdapter can draw it unchanged.
 * Only id, nickname, avatar, distance and last login are carried over.
 */
package com.torlero.adapter;

import android.content.Context;

import com.torlero.entity.SkillorsInfo;
import com.torlero.javabeen.SearchUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索用户的结果行，同 SearchResultAdapter（头像、昵称、距离、最近登录），数据为 SearchUserInfo
 * （LT 为最近登录时间，单位秒）。
 */
public class SearchUserAdapter extends SearchResultAdapter {

	public SearchUserAdapter(Context context, List<SearchUserInfo> users) {
		super(context, toSkillors(users));
	}

	private static ArrayList<SkillorsInfo> toSkillors(List<SearchUserInfo> users) {
		ArrayList<SkillorsInfo> skillors = new ArrayList<SkillorsInfo>();
		for (SearchUserInfo user : users) {
			SkillorsInfo skillor = new SkillorsInfo();
			skillor.setUser_id(user.getUser_id());
			skillor.setUser_nickname(user.getUser_nickname());
			skillor.setAvatars_url(user.getAvatars_url());
			skillor.setDistance(user.getDistance());
			// LT is in seconds, and multiplying by 1000L makes the product a long. For example,
			// 1,500,000,000 s becomes 1,500,000,000,000 ms, which does not fit in an int.
			skillor.setLatest_time(user.getLT() * 1000L);
			skillors.add(skillor);
		}
		return skillors;
	}
}
