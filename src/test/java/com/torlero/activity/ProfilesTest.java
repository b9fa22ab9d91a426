package com.torlero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlero.AppHost;
import com.google.gson.Gson;
import com.torlero.R;
import com.torlero.javabeen.Visits;
import com.torlero.util.Constants;
import com.torlero.util.HttpPostJson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** Zones, follows, visitors, moods, comments, likes and the album, between the seed users 小雨 (10001) and 阿杰 (10002). */
@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {

	@Before
	public void setUp() throws Exception {
		AppHost.reset();
	}

	/** Logs in with the phone and password as a user would, up to the main screen. */
	static void logIn(String phone, String password) {
		assertEquals(MainActivity.class.getName(), AppHost.logIn(phone, password).getComponent().getClassName());
	}

	static Activity open(Intent intent) throws Exception {
		Activity activity = AppHost.start(intent);
		AppHost.settle(1500);
		return activity;
	}

	static Activity open(Class<? extends Activity> screen, String... extras) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return open(intent);
	}

	static List<String> texts(Activity activity) {
		return AppHost.texts(activity.getWindow().getDecorView());
	}

	/** Answers the picker the screen opened with a picture file, as the gallery would. */
	static void pickPicture(Activity activity) throws Exception {
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(chooser).clickOnItem(0);
		Intent pick = AppHost.nextStarted(1000);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picture = File.createTempFile("picked", ".jpg");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture);
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
	}

	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.settle(1500);
	}

	/** Posts a mood of the user through the server, as SendDynamicActivity does; returns its id. */
	static String postMood(String userId, String text) throws Exception {
		JSONObject info = new JSONObject().put("dynamic_text", text).put("dynamic_type", 1).put("user_id", userId);
		String reply = HttpPostJson.postJson(Constants.POST_DYNAMIC_MOOD_URL, new JSONObject().put("user_dynamic_info", info));
		return new JSONObject(reply).getString("dynamic_id");
	}

	static ListView list(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	/** The row views the list shows now (its header and footer left out). */
	static View row(ListView list, int position) {
		return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	@Test
	public void aPostedMoodWithAPhotoIsInMyMoodsAndItsDetails() throws Exception {
		logIn("13800000001", "123456");
		Activity moods = open(MyDynamicActivity.class, "dynamicID", "10001", "name", "小雨", "img", "");
		assertEquals("我的心情", ((TextView) moods.findViewById(R.id.title_text)).getText().toString());
		assertEquals(View.VISIBLE, moods.findViewById(R.id.no_data_layout).getVisibility());

		moods.findViewById(R.id.add_dynamic).performClick();
		Activity send = open(AppHost.nextStarted(1000));
		((EditText) send.findViewById(R.id.send_dynamic_input)).setText("今晚去唱歌");
		send.findViewById(R.id.btn_pick_placeholder).performClick();
		pickPicture(send);
		assertEquals(View.VISIBLE, send.findViewById(R.id.send_dynamic_photo_preview).getVisibility());
		send.findViewById(R.id.btn_send_dynamic).performClick();

		moods = open(AppHost.nextStarted(5000));
		ListView list = list(moods, R.id.list);
		assertEquals(1, list.getAdapter().getCount() - 2);
		assertTrue(texts(moods).contains("今晚去唱歌"));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.dynamic_photo).getVisibility());

		row(list, 0).performClick();
		Activity details = open(AppHost.nextStarted(1000));
		assertTrue(texts(details).contains("今晚去唱歌"));
		assertEquals(View.VISIBLE, details.findViewById(R.id.single_image_view).getVisibility());
		assertEquals(View.VISIBLE, details.findViewById(R.id.delete_view).getVisibility());
	}

	@Test
	public void aCommentAppearsUnderTheMood() throws Exception {
		logIn("13800000001", "123456");
		postMood("10002", "周末约唱");
		Activity moods = open(MyDynamicActivity.class, "dynamicID", "10002", "name", "阿杰", "img", "");
		// another user's moods: no add button, and their details offer no delete
		assertEquals(View.GONE, moods.findViewById(R.id.add_dynamic).getVisibility());
		assertEquals("Ta的心情", ((TextView) moods.findViewById(R.id.title_text)).getText().toString());
		row(list(moods, R.id.list), 0).performClick();
		Activity details = open(AppHost.nextStarted(1000));
		assertEquals(View.GONE, details.findViewById(R.id.delete_view).getVisibility());

		((EditText) details.findViewById(R.id.comment_input)).setText("算我一个");
		details.findViewById(R.id.send_button).performClick();
		AppHost.settle(1500);
		assertEquals(1, list(details, R.id.comment_list).getAdapter().getCount());
		assertTrue(texts(details).contains("算我一个"));
		assertTrue(texts(details).contains("小雨"));
	}

	@Test
	public void deletingOwnMoodTakesItOutOfTheList() throws Exception {
		logIn("13800000001", "123456");
		postMood("10001", "删掉这条");
		Activity moods = open(MyDynamicActivity.class, "dynamicID", "10001", "name", "小雨", "img", "");
		row(list(moods, R.id.list), 0).performClick();
		Activity details = open(AppHost.nextStarted(1000));
		details.findViewById(R.id.delete_view).performClick();
		confirm();
		moods = open(AppHost.nextStarted(1000));
		assertEquals(View.VISIBLE, moods.findViewById(R.id.no_data_layout).getVisibility());
	}

	@Test
	public void loadingMoreMoodsAppendsTheNextPageAndAnEmptyPageKeepsTheList() throws Exception {
		logIn("13800000001", "123456");
		for (int i = 1; i <= 31; i++) {
			postMood("10001", "心情" + i);
		}
		Activity moods = open(MyDynamicActivity.class, "dynamicID", "10001", "name", "小雨", "img", "");
		ListView list = list(moods, R.id.list);
		assertEquals(30, list.getAdapter().getCount() - 2);
		for (int page = 0; page < 2; page++) {
			View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
			((ViewGroup) footer).getChildAt(0).performClick();
			AppHost.settle(1500);
			assertEquals(31, list.getAdapter().getCount() - 2);
		}
	}

	@Test
	public void aLikeIsCountedInTheFriendsMoodsAndCanBeTakenBack() throws Exception {
		logIn("13800000001", "123456");
		postMood("10002", "新歌推荐");
		JSONObject follow = new JSONObject().put("user_info", new JSONObject().put("user_id", "10001"))
				.put("attention_infos", new JSONArray().put(new JSONObject().put("user_id", "10002")));
		assertNotNull(HttpPostJson.postJson(Constants.ADD_ATTENTION_USER_LIST_URL, follow));
		Activity feed = open(FriendsDynamicMoodActivity.class, "myImage", "");
		ListView list = list(feed, R.id.friendsList);
		assertEquals(1, list.getAdapter().getCount() - 2);
		assertTrue(texts(feed).contains("新歌推荐"));

		row(list, 0).findViewById(R.id.praise).performClick();
		AppHost.settle(1500);
		assertEquals("小雨,", ((TextView) row(list, 0).findViewById(R.id.praise_person_name)).getText().toString());
		assertEquals("取消", ((TextView) row(list, 0).findViewById(R.id.praise)).getText().toString());
		feed = open(FriendsDynamicMoodActivity.class, "myImage", "");
		assertEquals(View.VISIBLE, row(list(feed, R.id.friendsList), 0).findViewById(R.id.praiseLayout).getVisibility());

		row(list(feed, R.id.friendsList), 0).findViewById(R.id.praise).performClick();
		AppHost.settle(1500);
		assertEquals(View.GONE, row(list(feed, R.id.friendsList), 0).findViewById(R.id.praiseLayout).getVisibility());
	}

	@Test
	public void anUploadedPhotoIsInTheAlbumAndADeletedOneIsGone() throws Exception {
		logIn("13800000001", "123456");
		Activity album = open(MyAlbumActivity.class);
		assertEquals(View.INVISIBLE, album.findViewById(R.id.iv_photoone).getVisibility());
		album.findViewById(R.id.iv_add_photo).performClick();
		pickPicture(album);
		AppHost.settle(2000);
		assertEquals(View.VISIBLE, album.findViewById(R.id.iv_photoone).getVisibility());

		album.findViewById(R.id.iv_photoone).performClick();
		Activity pager = open(AppHost.nextStarted(1000));
		assertEquals("1/1", ((TextView) pager.findViewById(R.id.picture_count)).getText().toString());
		pager.findViewById(R.id.delete_btn).performClick();
		confirm();
		assertTrue(pager.isFinishing());
		album = open(MyAlbumActivity.class);
		assertEquals(View.INVISIBLE, album.findViewById(R.id.iv_photoone).getVisibility());
	}

	@Test
	public void ownInfoEditsAreSavedAndShownAgain() throws Exception {
		logIn("13800000001", "123456");
		Activity info = open(MyUserInfoDetailedActivity.class);
		assertTrue(texts(info).containsAll(Arrays.asList("小雨", "女", "爱唱歌的小雨")));
		info.findViewById(R.id.layout_nickname).performClick();
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_edit)).setText("雨点");
		confirm();
		info.findViewById(R.id.layout_gender).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AppHost.settle(1500);
		info.findViewById(R.id.layout_signature).performClick();
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_edit)).setText("只唱老歌");
		confirm();
		assertTrue(texts(info).containsAll(Arrays.asList("雨点", "男", "只唱老歌")));
		info = open(MyUserInfoDetailedActivity.class);
		assertTrue(texts(info).containsAll(Arrays.asList("雨点", "男", "只唱老歌")));
	}

	@Test
	public void aCroppedAvatarIsUploaded() throws Exception {
		logIn("13800000001", "123456");
		MyUserInfoDetailedActivity info = (MyUserInfoDetailedActivity) open(MyUserInfoDetailedActivity.class);
		info.findViewById(R.id.layout_avatar).performClick();
		pickPicture(info);
		Intent crop = AppHost.nextStarted(1000);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888));
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, cropped);
		AppHost.settle(2000);
		info = (MyUserInfoDetailedActivity) open(MyUserInfoDetailedActivity.class);
		assertTrue(info.userInfo.getAvatars_url().startsWith("/upload/"));
	}

	static void clickInDialog(String text) {
		assertTrue(AppHost.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
		AppHost.settle(1500);
	}

	@Test
	public void aZoneShowsTheUserAndTheVisitAppearsInTheirVisitorLists() throws Exception {
		logIn("13800000001", "123456");
		Activity zone = open(UserZoneInfoView.class, "user_id", "10002");
		assertTrue(texts(zone).containsAll(Arrays.asList("阿杰", "约歌号：10002", "和他聊聊", "约他唱歌")));
		zone.findViewById(R.id.chat_button).performClick();
		assertEquals("10002", AppHost.nextStarted(1000).getStringExtra("FRIENDID"));

		logIn("13800000002", "abc123");
		Activity visitors = open(UserMeAttention.class, "tag", "6");
		assertEquals(1, list(visitors, R.id.user_me_attention_list).getAdapter().getCount());
		assertTrue(texts(visitors).contains("小雨"));
		Activity myVisitors = open(MyVisitorActivity.class);
		assertEquals(1, list(myVisitors, R.id.lv_visitor).getAdapter().getCount() - 2);
		list(myVisitors, R.id.lv_visitor).performItemClick(row(list(myVisitors, R.id.lv_visitor), 0), 1, 0);
		assertEquals("10001", AppHost.nextStarted(1000).getStringExtra("id"));
	}

	@Test
	public void ownZoneHasNoChatOrInvite() throws Exception {
		logIn("13800000001", "123456");
		Activity zone = open(UserZoneInfoView.class, "user_id", "10001");
		assertEquals(View.GONE, zone.findViewById(R.id.linear).getVisibility());
		logIn("13800000002", "abc123");
		Activity visitors = open(UserMeAttention.class, "tag", "6");
		assertEquals(View.VISIBLE, visitors.findViewById(R.id.attention_empty_tv_layout).getVisibility());
	}

	@Test
	public void invitingWithoutARunningMeetOffersANewOneThatInvitesTheUser() throws Exception {
		logIn("13800000001", "123456");
		Activity zone = open(UserZoneInfoView.class, "user_id", "10002");
		zone.findViewById(R.id.meet_singing).performClick();
		clickInDialog("确认");
		Intent release = AppHost.nextStarted(1000);
		assertEquals(ReleaseMeet.class.getName(), release.getComponent().getClassName());
		assertEquals("10002", release.getStringExtra(ReleaseMeet.invitedObjectKeyUserId));
		assertEquals("阿杰", release.getStringExtra(ReleaseMeet.invitedObjectKeyUserName));
	}

	static String latestTip() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tips_msg)).getText().toString();
	}

	@Test
	public void invitingToTheRunningMeetInvitesTheUserOnce() throws Exception {
		logIn("13800000002", "abc123");
		Activity zone = open(UserZoneInfoView.class, "user_id", "10001");
		zone.findViewById(R.id.meet_singing).performClick();
		AppHost.settle(1500);
		assertEquals("邀请成功", latestTip());
		zone = open(UserZoneInfoView.class, "user_id", "10001");
		zone.findViewById(R.id.meet_singing).performClick();
		assertEquals("已邀请加入我的约局", latestTip());
	}

	@Test
	public void aFollowIsInBothUsersListsUntilUnfollowed() throws Exception {
		logIn("13800000001", "123456");
		Activity friend = open(FriendsData.class, "id", "10002");
		Button follow = (Button) friend.findViewById(R.id.follow_button);
		assertEquals("关注", follow.getText().toString());
		follow.performClick();
		confirm();
		assertEquals("取消关注", follow.getText().toString());
		Activity following = open(UserMeAttention.class, "tag", "1");
		assertTrue(texts(following).contains("阿杰"));

		logIn("13800000002", "abc123");
		Activity followers = open(UserMeAttention.class, "tag", "2");
		assertTrue(texts(followers).contains("小雨"));
		followers.findViewById(R.id.tab_first_text).performClick();
		AppHost.settle(1500);
		assertEquals(View.VISIBLE, followers.findViewById(R.id.attention_empty_tv_layout).getVisibility());

		logIn("13800000001", "123456");
		friend = open(FriendsData.class, "id", "10002");
		friend.findViewById(R.id.follow_button).performClick();
		confirm();
		following = open(UserMeAttention.class, "tag", "1");
		assertEquals(0, list(following, R.id.user_me_attention_list).getAdapter().getCount());
		assertEquals(View.VISIBLE, following.findViewById(R.id.attention_empty_tv_layout).getVisibility());
	}

	@Test
	public void aRemarkRenamesTheFriendAndTheMenuAndMoodsOpen() throws Exception {
		logIn("13800000001", "123456");
		Activity friend = open(FriendsData.class, "id", "10002");
		assertEquals("阿杰(10002)", ((TextView) friend.findViewById(R.id.name_view)).getText().toString());
		friend.findViewById(R.id.more_button).performClick();
		clickInDialog("修改备注");
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_inputbox)).setText("杰哥");
		confirm();
		AppHost.settle(1000);
		assertEquals("杰哥(10002)", ((TextView) friend.findViewById(R.id.name_view)).getText().toString());
		friend.findViewById(R.id.more_button).performClick();
		clickInDialog("举报");
		Intent report = AppHost.nextStarted(1000);
		assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
		assertEquals(10002, report.getIntExtra("informed_id", 0));
		friend.findViewById(R.id.dynamic_layout).performClick();
		assertEquals("10002", AppHost.nextStarted(1000).getStringExtra("dynamicID"));
	}

	@Test
	public void anotherUsersAlbumOpensReadOnly() throws Exception {
		logIn("13800000002", "abc123");
		Activity album = open(MyAlbumActivity.class);
		album.findViewById(R.id.iv_add_photo).performClick();
		pickPicture(album);
		AppHost.settle(2000);
		logIn("13800000001", "123456");
		Activity friend = open(FriendsData.class, "id", "10002");
		assertEquals(View.VISIBLE, friend.findViewById(R.id.photo_view_0).getVisibility());
		assertEquals(View.GONE, friend.findViewById(R.id.photo_view_1).getVisibility());
		friend.findViewById(R.id.photo_view_0).performClick();
		Activity pager = open(AppHost.nextStarted(1000));
		assertEquals("1/1", ((TextView) pager.findViewById(R.id.picture_count)).getText().toString());
		assertEquals(View.GONE, pager.findViewById(R.id.delete_btn).getVisibility());
	}

	@Test
	public void checkingAVisitorWhenInvitingSelectsThem() throws Exception {
		Visits visits = new Gson().fromJson(
				"{user_visits:[{user_id:10001,user_nickname:'小雨',visit_time:'1435320000000'}]}", Visits.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisitorActivity.class);
		intent.putExtra("userVisits", new ArrayList<>(Arrays.asList(visits)));
		intent.putExtra("meetNum", "3");
		VisitorActivity visitor = (VisitorActivity) open(intent);
		ListView list = list(visitor, R.id.user_visitor_listView);
		list.performItemClick(row(list, 0), 0, 0);
		assertEquals(Arrays.asList("10001"), visitor.selectedIds);
		visitor.findViewById(R.id.visitor_left_layout).performClick();
		assertEquals("3", AppHost.nextStarted(1000).getStringExtra("meetNum"));
	}

	@Test
	public void zonePhotosOpenInThePagerWhereTheOwnerDeletesThem() throws Exception {
		logIn("13800000002", "abc123");
		Activity album = open(MyAlbumActivity.class);
		album.findViewById(R.id.iv_add_photo).performClick();
		pickPicture(album);
		AppHost.settle(2000);
		logIn("13800000001", "123456");
		Activity zone = open(UserZoneInfoView.class, "user_id", "10002");
		GridView grid = (GridView) zone.findViewById(R.id.friend_photos_grid);
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Activity pager = open(AppHost.nextStarted(1000));
		assertEquals("1/1", ((TextView) pager.findViewById(R.id.indicator)).getText().toString());

		logIn("13800000002", "abc123");
		pager = open(com.torlero.photopager.PhotoPager.class, "view_tag", "1", "uesr_id", "10002", "picture_count", "1", "view_index", "0");
		pager.findViewById(R.id.delete_image).performClick();
		confirm();
		assertTrue(pager.isFinishing());
		assertEquals(View.GONE, open(UserZoneInfoView.class, "user_id", "10002").findViewById(R.id.friend_photos_grid).getVisibility());
	}
}
