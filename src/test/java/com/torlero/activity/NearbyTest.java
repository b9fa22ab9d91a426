/*
 * Robolectric tests that drive the nearby skilled-users list, its sex tabs, skill dialog and
 * paging, the skill keyword search, the nearby-people list with its popup filter, and the user
 * search, all against the in-process SingServer store. setUp fixes the device position through
 * XmppApplication's static latitude and longitude and adds one extra user before any screen is
 * built. Screens load their data asynchronously, so every check on loaded rows goes through
 * AppHost.eventually. Results are compared as the toString of a name list, which checks both
 * membership and order.
 */
package com.torlero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.torlero.AppHost;
import com.torlero.R;
import com.torlero.adapter.SearchResultAdapter;
import com.torlero.entity.SkillorsInfo;
import com.torlero.util.PrefsUtil;
import com.welvelix.service.XmppApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import singserver.SingServer;

/**
 * Nearby people and skills, from the position at QQ小美 (10004, skill 2): the seed users and 阿伟, a man with
 * skill 3 about 1.4 km away. Skilled: QQ小美, 阿伟, 小雨 (10001, skill 1, about 4 km); not skilled: 阿杰, 微信小张.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

	/**
	 * Used only to store the logged-in user id in prefs for the nearby-people test.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		AppHost.reset();
		// The position is set before any activity is built, since each screen measures distances
		// from it when it loads.
		XmppApplication.latitude = 30.690512;
		XmppApplication.longitude = 104.055401;
		// 阿伟 is male (sex 1) with skill 3, placed so that he sorts second by distance and is the
		// only result on the male tab.
		addUser(10011, "阿伟", 1, 3, 30.68, 104.065);
	}

	/**
	 * Builds the JSON by string concatenation, so a name with a quote or backslash would break the
	 * parse; skill_status is always 1, so every added user is listed as skilled.
	 */
	private static void addUser(int id, String name, int sex, int skill, double lat, double lng) {
		SingServer.store().users.add(JsonParser.parseString("{\"user_id\":" + id + ",\"user_nickname\":\"" + name
				+ "\",\"user_sex\":" + sex + ",\"skill_type\":" + skill + ",\"skill_status\":1,\"user_latitude\":" + lat
				+ ",\"user_longitude\":" + lng + "}").getAsJsonObject());
	}

	/**
	 * Keeps the adapter's order, so the string form shows the sort as well as the members.
	 */
	private static List<String> names(List<SkillorsInfo> people) {
		List<String> names = new ArrayList<String>();
		for (SkillorsInfo p : people) {
			names.add(p.getUser_nickname());
		}
		return names;
	}

	private static List<String> names(SearchResultAdapter adapter) {
		return names(adapter.getResults());
	}

	@Test
	public void nearbySkilledUsersAreOrderedByDistanceAndTheTabsFilterBySex() throws Exception {
		// setup() takes the activity through create, start and resume, which starts the first
		// load.
		NearSkillorsActivity near = Robolectric.buildActivity(NearSkillorsActivity.class).setup().get();
		AppHost.eventually(() -> assertEquals("[QQ小美, 阿伟, 小雨]", names(near.adapter).toString()));

		near.findViewById(R.id.near_skillors_sort_female_layout).performClick();
		// The female tab drops 阿伟 and keeps the distance order of the rest.
		AppHost.eventually(() -> assertEquals("[QQ小美, 小雨]", names(near.adapter).toString()));
		near.findViewById(R.id.near_skillors_sort_male_layout).performClick();
		AppHost.eventually(() -> assertEquals("[阿伟]", names(near.adapter).toString()));

		// After the male tab 阿伟 is the only result, and the click at position 1 is expected to
		// open his zone with his id as a string.
		near.listView.performItemClick(null, 1, 1);
		Intent zone = AppHost.nextStarted(8000);
		assertEquals(UserZoneInfoView.class.getName(), zone.getComponent().getClassName());
		assertEquals("10011", zone.getStringExtra(UserZoneInfoView.EXTRA_USER_ID));
	}

	@Test
	public void theSexAndSkillDialogsFilterTheSkilledUsers() throws Exception {
		NearSkillorsActivity near = Robolectric.buildActivity(NearSkillorsActivity.class).setup().get();
		// Waiting for the first load keeps it from overwriting the filtered result that follows.
		AppHost.eventually(() -> assertEquals(3, near.adapter.getCount()));
		near.findViewById(R.id.near_skillors_sort_skill_select_layout).performClick();
		// The sex choice is made in the activity's own dialog; the skill list then comes from the
		// newest AlertDialog.
		near.dialog.findViewById(R.id.sex_female_layout).performClick();
		ListView skills = ShadowAlertDialog.getLatestAlertDialog().getListView();
		skills.performItemClick(null, 1, 1); // 唱歌
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Of the female skilled users only 小雨 has the chosen skill, so QQ小美 is filtered out.
		AppHost.eventually(() -> assertEquals("[小雨]", names(near.adapter).toString()));
		assertEquals("唱歌", near.titleText.getText().toString());
	}

	@Test
	public void loadMoreAddsTheNextPageUntilThereIsNoMore() throws Exception {
		// Twelve more skilled women at ids 10100 to 10111, each 0.001° of latitude further north,
		// give 15 skilled users in total with the seed.
		for (int i = 0; i < 12; i++) {
			addUser(10100 + i, "高手" + i, 2, 1, 30.69 + i * 0.001, 104.06);
		}
		NearSkillorsActivity near = Robolectric.buildActivity(NearSkillorsActivity.class).setup().get();
		// The first page holds ten of the fifteen.
		AppHost.eventually(() -> assertEquals(10, near.adapter.getCount()));
		ListAdapter rows = near.listView.getAdapter();
		// The footer is the last row of the ListView's adapter; its first child is the load-more
		// control.
		View footer = rows.getView(rows.getCount() - 1, null, near.listView);
		((ViewGroup) footer).getChildAt(0).performClick();
		AppHost.eventually(() -> assertEquals(15, near.adapter.getCount()));
		// 小雨 is the farthest of the fifteen, so she ends the second page at index 14.
		assertEquals("小雨", near.adapter.getResults().get(14).getUser_nickname());
		assertEquals(false, near.hasMore);
	}

	@Test
	public void aSkillKeywordFindsTheSkilledUsersNamedWithItAndAnEmptyOneGoesBack() throws Exception {
		SkillorsSearchActivity search = Robolectric.buildActivity(SkillorsSearchActivity.class).setup().get();
		Button button = (Button) search.findViewById(R.id.common_top_btn_left);
		search.searchInput.setText("小");
		assertEquals("搜索", button.getText().toString());
		button.performClick();
		// "小" matches QQ小美 and 小雨; 微信小张 also contains it but has no skill, so only skilled users
		// are searched.
		AppHost.eventually(() -> assertEquals("[QQ小美, 小雨]", names(search.skillorsList).toString()));

		search.searchInput.setText("");
		// With the field empty the same button turns back into cancel, and a click closes the
		// screen.
		assertEquals("取消", button.getText().toString());
		shadowOf(search).setCurrentFocus(search.searchInput); // the focus the host reports
		button.performClick();
		assertTrue(search.isFinishing());
	}

	@Test
	public void nearbyPeopleListsEveryoneButMeAndTheFilterNarrowsIt() throws Exception {
		// Logged in as 10002 (阿杰), who must be left out of his own nearby list.
		PrefsUtil.putString(app, "userId", "10002");
		NearPeopleActivity near = Robolectric.buildActivity(NearPeopleActivity.class).setup().get();
		// Unlike the skills screen, this list also shows 微信小张, who has no skill.
		AppHost.eventually(() -> assertEquals("[QQ小美, 阿伟, 小雨, 微信小张]", names(near.adapter).toString()));

		near.findViewById(R.id.nearby_people_filter_image).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.nearby_people_sex_male).performClick();
		popup.findViewById(R.id.nearby_people_radius_four).performClick(); // 5km
		popup.findViewById(R.id.nearby_people_popup_ok_btn).performClick();
		// Male within 5 km leaves only 阿伟, who is about 1.4 km away.
		AppHost.eventually(() -> assertEquals("[阿伟]", names(near.adapter).toString()));
		assertEquals(View.GONE, near.findViewById(R.id.nearby_people_empty_layout).getVisibility());

		near.findViewById(R.id.nearby_people_filter_image).performClick();
		// The popup is looked up again instead of reusing the earlier content view.
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.nearby_people_popup_search_edit)).setText("微信");
		popup.findViewById(R.id.nearby_people_popup_ok_btn).performClick();
		// With no matching user the empty layout is shown and the adapter holds no rows.
		AppHost.eventually(() -> assertEquals(View.VISIBLE, near.findViewById(R.id.nearby_people_empty_layout).getVisibility()));
		assertEquals("[]", names(near.adapter).toString());
	}

	@Test
	public void aUserKeywordFindsTheUserNamedWithItAndNoneIsSaid() throws Exception {
		NearbySearchActivity search = Robolectric.buildActivity(NearbySearchActivity.class).setup().get();
		search.searchEdit.setText("微信");
		search.searchButton.performClick();
		AppHost.eventually(() -> assertEquals("[微信小张]", names(search.adapter).toString()));

		search.searchEdit.setText("没有这个人");
		search.searchButton.performClick();
		// A keyword that matches nobody gives this toast and leaves the adapter empty.
		AppHost.eventually(() -> assertEquals("没有找到相关用户", ShadowToast.getTextOfLatestToast()));
		assertEquals(0, search.adapter.getCount());
	}
}
