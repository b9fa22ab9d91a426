/*
 * Robolectric tests that walk the profile screens from tap to tap: moods and their comments, likes
 * in the friends feed, the album and photo pager, own info and avatar edits, zones, visitors,
 * follows, remarks and meet invitations. Helpers log in through AppHost, seed data straight
 * through the server with HttpPostJson, and open screens from intents. When a tap starts a screen,
 * the test fetches that intent with AppHost.nextStarted and starts it with open, so each step
 * works on a live activity. shows and eventually poll until the asynchronous server answers have
 * been drawn, and confirm presses the positive button of the newest AlertDialog.
 */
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

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import singserver.SingServer;

/** Zones, follows, visitors, moods, comments, likes and the album, between the seed users 小雨 (10001) and 阿杰 (10002). */
@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {

	@Before
	public void setUp() throws Exception {
		AppHost.reset();
	}

	/** Logs in with the phone and password as a user would, up to the main screen. */
	static void logIn(String phone, String password) {
		// The intent AppHost.logIn returns must name MainActivity, so a failed login stops the
		// test here.
		assertEquals(MainActivity.class.getName(), AppHost.logIn(phone, password).getComponent().getClassName());
	}

	static Activity open(Intent intent) throws Exception {
		return AppHost.start(intent);
	}

	/**
	 * Extras come in key/value pairs, all strings; ("name", "小雨") becomes one extra, and an odd
	 * count throws when reading extras[i + 1].
	 */
	static Activity open(Class<? extends Activity> screen, String... extras) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return open(intent);
	}

	static List<String> texts(Activity activity) {
		// Collects the texts shown anywhere in the window's view tree.
		return AppHost.texts(activity.getWindow().getDecorView());
	}

	/** Waits until the screen shows all these texts (its server answer is in). */
	static void shows(Activity activity, String... texts) throws Exception {
		// The assertion message is the current text list, so a timeout shows what the screen did
		// show.
		AppHost.eventually(() -> assertTrue(texts(activity).toString(), texts(activity).containsAll(Arrays.asList(texts))));
	}

	/** Answers the picker the screen opened with a picture file, as the gallery would. */
	static void pickPicture(Activity activity) throws Exception {
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 of the chooser is expected to start an ACTION_PICK intent, the gallery path.
		shadowOf(chooser).clickOnItem(0);
		Intent pick = AppHost.nextStarted(8000);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A real 40×30 JPEG is written so the screen has a file it can decode.
		File picture = File.createTempFile("picked", ".jpg");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture);
		// The result goes to the activity that started the pick, as if the gallery had returned
		// this file Uri.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
	}

	/** Uploads a picture to the logged-in user's album from the album screen. */
	static void uploadPhoto() throws Exception {
		MyAlbumActivity album = (MyAlbumActivity) open(MyAlbumActivity.class);
		// Waiting for the empty list makes sure the album has loaded before the add tap.
		AppHost.eventually(() -> assertEquals(0, album.photoPaths.size()));
		album.findViewById(R.id.iv_add_photo).performClick();
		pickPicture(album);
		AppHost.eventually(() -> assertEquals(1, album.photoPaths.size()));
	}

	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// settle(0) lets the work started by the button run before the caller checks the result.
		AppHost.settle(0);
	}

	/** Posts a mood of the user through the server, as SendDynamicActivity does; returns its id. */
	static String postMood(String userId, String text) throws Exception {
		// The mood is wrapped under user_dynamic_info; any user id can be given, independent of
		// who is logged in.
		JSONObject info = new JSONObject().put("dynamic_text", text).put("dynamic_type", 1).put("user_id", userId);
		String reply = HttpPostJson.postJson(Constants.POST_DYNAMIC_MOOD_URL, new JSONObject().put("user_dynamic_info", info));
		// Throws JSONException if the reply has no dynamic_id.
		return new JSONObject(reply).getString("dynamic_id");
	}

	static ListView list(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	/** The row views the list shows now (its header and footer left out). */
	static View row(ListView list, int position) {
		// getChildAt counts only the attached children, so the header count is added and the first
		// visible position taken off; with one header and nothing scrolled, position 0 is child 1.
		// It returns null until the list has laid out that row.
		return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	/** Taps the first row once the list shows it. */
	static void tapFirstRow(ListView list) throws Exception {
		// The row is null until the list is laid out, so the wait comes before the click.
		AppHost.eventually(() -> assertNotNull(row(list, 0)));
		row(list, 0).performClick();
	}

	@Test
	public void aPostedMoodWithAPhotoIsInMyMoodsAndItsDetails() throws Exception {
		logIn("13800000001", "123456");
		Activity moods = open(MyDynamicActivity.class, "dynamicID", "10001", "name", "小雨", "img", "");
		assertEquals("我的心情", ((TextView) moods.findViewById(R.id.title_text)).getText().toString());
		// The seed has no moods for 10001, so the empty layout shows first.
		AppHost.eventually(() -> assertEquals(View.VISIBLE, moods.findViewById(R.id.no_data_layout).getVisibility()));

		moods.findViewById(R.id.add_dynamic).performClick();
		Activity send = open(AppHost.nextStarted(8000));
		((EditText) send.findViewById(R.id.send_dynamic_input)).setText("今晚去唱歌");
		send.findViewById(R.id.btn_pick_placeholder).performClick();
		pickPicture(send);
		// The preview turns visible only once the picked file came back to the send screen.
		assertEquals(View.VISIBLE, send.findViewById(R.id.send_dynamic_photo_preview).getVisibility());
		send.findViewById(R.id.btn_send_dynamic).performClick();

		Activity mine = open(AppHost.nextStarted(8000));
		ListView list = list(mine, R.id.list);
		shows(mine, "今晚去唱歌");
		// The adapter holds two rows besides the moods, so one mood gives a count of 3.
		assertEquals(1, list.getAdapter().getCount() - 2);
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.dynamic_photo).getVisibility());

		row(list, 0).performClick();
		Activity details = open(AppHost.nextStarted(8000));
		shows(details, "今晚去唱歌");
		assertEquals(View.VISIBLE, details.findViewById(R.id.single_image_view).getVisibility());
		// The delete control is shown because the mood belongs to the logged-in user.
		assertEquals(View.VISIBLE, details.findViewById(R.id.delete_view).getVisibility());
	}

	@Test
	public void aCommentAppearsUnderTheMood() throws Exception {
		logIn("13800000001", "123456");
		// The mood belongs to 10002 while 10001 is logged in, so the screen opens in its read-only
		// form.
		postMood("10002", "周末约唱");
		Activity moods = open(MyDynamicActivity.class, "dynamicID", "10002", "name", "阿杰", "img", "");
		// another user's moods: no add button, and their details offer no delete
		assertEquals(View.GONE, moods.findViewById(R.id.add_dynamic).getVisibility());
		assertEquals("Ta的心情", ((TextView) moods.findViewById(R.id.title_text)).getText().toString());
		tapFirstRow(list(moods, R.id.list));
		Activity details = open(AppHost.nextStarted(8000));
		shows(details, "周末约唱");
		assertEquals(View.GONE, details.findViewById(R.id.delete_view).getVisibility());

		((EditText) details.findViewById(R.id.comment_input)).setText("算我一个");
		details.findViewById(R.id.send_button).performClick();
		AppHost.eventually(() -> assertEquals(1, list(details, R.id.comment_list).getAdapter().getCount()));
		// The comment row shows the commenter's nickname, 小雨, since 10001 is logged in.
		shows(details, "算我一个", "小雨");
	}

	@Test
	public void deletingOwnMoodTakesItOutOfTheList() throws Exception {
		logIn("13800000001", "123456");
		postMood("10001", "删掉这条");
		Activity moods = open(MyDynamicActivity.class, "dynamicID", "10001", "name", "小雨", "img", "");
		tapFirstRow(list(moods, R.id.list));
		Activity details = open(AppHost.nextStarted(8000));
		shows(details, "删掉这条");
		details.findViewById(R.id.delete_view).performClick();
		confirm();
		// After the delete the moods list is started again and is empty.
		Activity left = open(AppHost.nextStarted(8000));
		AppHost.eventually(() -> assertEquals(View.VISIBLE, left.findViewById(R.id.no_data_layout).getVisibility()));
	}

	@Test
	public void loadingMoreMoodsAppendsTheNextPageAndAnEmptyPageKeepsTheList() throws Exception {
		logIn("13800000001", "123456");
		// 31 moods leave one beyond the first page of 30.
		for (int i = 1; i <= 31; i++) {
			postMood("10001", "心情" + i);
		}
		Activity moods = open(MyDynamicActivity.class, "dynamicID", "10001", "name", "小雨", "img", "");
		ListView list = list(moods, R.id.list);
		AppHost.eventually(() -> assertEquals(30, list.getAdapter().getCount() - 2));
		// The first load adds the 31st mood and the second gets an empty page; in both the count
		// stays at 31 and the footer returns from loading to "查看更多".
		for (int page = 0; page < 2; page++) {
			// getView with no view to reuse returns the footer whose texts are read below.
			ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
			footer.getChildAt(0).performClick();
			assertTrue(AppHost.texts(footer).contains("正在加载..."));
			AppHost.eventually(() -> assertTrue(AppHost.texts(footer).contains("查看更多"))); // the page is handled
			assertEquals(31, list.getAdapter().getCount() - 2);
		}
	}

	/** 13800000001 (10001) logged in, following 10002, who posted "新歌推荐". */
	private static void followAFriendWithAMood() throws Exception {
		logIn("13800000001", "123456");
		postMood("10002", "新歌推荐");
		// The follow is sent for 10001 with a list of users to follow, here only 10002.
		JSONObject follow = new JSONObject().put("user_info", new JSONObject().put("user_id", "10001"))
				.put("attention_infos", new JSONArray().put(new JSONObject().put("user_id", "10002")));
		assertNotNull(HttpPostJson.postJson(Constants.ADD_ATTENTION_USER_LIST_URL, follow));
	}

	@Test
	public void aLikeIsCountedInTheFriendsMoodsAndCanBeTakenBack() throws Exception {
		followAFriendWithAMood();
		Activity feed = open(FriendsDynamicMoodActivity.class, "myImage", "");
		ListView list = list(feed, R.id.friendsList);
		shows(feed, "新歌推荐");
		assertEquals(1, list.getAdapter().getCount() - 2);

		row(list, 0).findViewById(R.id.praise).performClick();
		// The like list shows the liker's nickname with a trailing comma.
		AppHost.eventually(() -> assertEquals("小雨,", ((TextView) row(list, 0).findViewById(R.id.praise_person_name)).getText().toString()));
		assertEquals("取消", ((TextView) row(list, 0).findViewById(R.id.praise)).getText().toString());
		// A fresh feed reloads from the server, so the visible praise layout proves the like was
		// stored.
		ListView again = list(open(FriendsDynamicMoodActivity.class, "myImage", ""), R.id.friendsList);
		AppHost.eventually(() -> assertEquals(View.VISIBLE, row(again, 0).findViewById(R.id.praiseLayout).getVisibility()));

		row(again, 0).findViewById(R.id.praise).performClick();
		// Taking the like back hides the praise layout of that row.
		AppHost.eventually(() -> assertEquals(View.GONE, row(again, 0).findViewById(R.id.praiseLayout).getVisibility()));
	}

	@Test
	public void aLikeInTheFirstOfTwoOpenFeedsShowsInThatFeed() throws Exception {
		followAFriendWithAMood();
		Activity feed = open(FriendsDynamicMoodActivity.class, "myImage", "");
		ListView first = list(feed, R.id.friendsList);
		shows(feed, "新歌推荐");
		Activity other = open(FriendsDynamicMoodActivity.class, "myImage", "");
		ListView second = list(other, R.id.friendsList);
		shows(other, "新歌推荐");

		row(first, 0).findViewById(R.id.praise).performClick();
		AppHost.eventually(() -> assertEquals("小雨,", ((TextView) row(first, 0).findViewById(R.id.praise_person_name)).getText().toString()));
		assertEquals("取消", ((TextView) row(first, 0).findViewById(R.id.praise)).getText().toString());
		// The second feed was loaded before the like and is not refreshed, so its button still
		// reads "赞".
		assertEquals("赞", ((TextView) row(second, 0).findViewById(R.id.praise)).getText().toString());
	}

	@Test
	public void anUploadedPhotoIsInTheAlbumAndADeletedOneIsGone() throws Exception {
		logIn("13800000001", "123456");
		MyAlbumActivity album = (MyAlbumActivity) open(MyAlbumActivity.class);
		AppHost.eventually(() -> assertEquals(0, album.photoPaths.size()));
		// The first photo slot stays invisible while the album is empty.
		assertEquals(View.INVISIBLE, album.findViewById(R.id.iv_photoone).getVisibility());
		album.findViewById(R.id.iv_add_photo).performClick();
		pickPicture(album);
		AppHost.eventually(() -> assertEquals(View.VISIBLE, album.findViewById(R.id.iv_photoone).getVisibility()));

		album.findViewById(R.id.iv_photoone).performClick();
		Activity pager = open(AppHost.nextStarted(8000));
		// The pager shows position over total as "1/1" for a single photo.
		AppHost.eventually(() -> assertEquals("1/1", ((TextView) pager.findViewById(R.id.picture_count)).getText().toString()));
		pager.findViewById(R.id.delete_btn).performClick();
		confirm();
		// After the delete is confirmed the pager closes itself.
		AppHost.eventually(() -> assertTrue(pager.isFinishing()));
		MyAlbumActivity emptied = (MyAlbumActivity) open(MyAlbumActivity.class);
		AppHost.eventually(() -> assertEquals(0, emptied.photoPaths.size()));
		assertEquals(View.INVISIBLE, emptied.findViewById(R.id.iv_photoone).getVisibility());
	}

	@Test
	public void ownInfoEditsAreSavedAndShownAgain() throws Exception {
		logIn("13800000001", "123456");
		Activity info = open(MyUserInfoDetailedActivity.class);
		// The seed values of 小雨: nickname, sex and signature.
		shows(info, "小雨", "女", "爱唱歌的小雨");
		info.findViewById(R.id.layout_nickname).performClick();
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_edit)).setText("雨点");
		confirm();
		shows(info, "雨点");
		info.findViewById(R.id.layout_gender).performClick();
		// Item 0 of the gender dialog sets "男".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shows(info, "男");
		info.findViewById(R.id.layout_signature).performClick();
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_edit)).setText("只唱老歌");
		confirm();
		shows(info, "雨点", "男", "只唱老歌");
		// A freshly opened info screen shows the edits, so they were saved, not only drawn.
		shows(open(MyUserInfoDetailedActivity.class), "雨点", "男", "只唱老歌");
	}

	@Test
	public void aCroppedAvatarIsUploaded() throws Exception {
		logIn("13800000001", "123456");
		MyUserInfoDetailedActivity info = (MyUserInfoDetailedActivity) open(MyUserInfoDetailedActivity.class);
		shows(info, "小雨");
		info.findViewById(R.id.layout_avatar).performClick();
		pickPicture(info);
		Intent crop = AppHost.nextStarted(8000);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result carries a 120×120 bitmap under the "data" extra.
		Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888));
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, cropped);
		// The server store, not only the screen, must hold an avatar path under /upload/.
		AppHost.eventually(() -> assertTrue(SingServer.store().userById(10001).get("avatars_url").getAsString().startsWith("/upload/")));
		MyUserInfoDetailedActivity again = (MyUserInfoDetailedActivity) open(MyUserInfoDetailedActivity.class);
		AppHost.eventually(() -> assertTrue(again.userInfo.getAvatars_url().startsWith("/upload/")));
	}

	static void clickInDialog(String text) {
		// AppHost.click looks for a view with this text in the newest dialog and reports whether
		// it found one.
		assertTrue(AppHost.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
		AppHost.settle(0);
	}

	@Test
	public void aZoneShowsTheUserAndTheVisitAppearsInTheirVisitorLists() throws Exception {
		logIn("13800000001", "123456");
		Activity zone = open(UserZoneInfoView.class, "user_id", "10002");
		// Opening the zone of 10002 also records a visit by 10001.
		shows(zone, "阿杰", "约歌号：10002", "和他聊聊", "约他唱歌");
		zone.findViewById(R.id.chat_button).performClick();
		assertEquals("10002", AppHost.nextStarted(8000).getStringExtra("FRIENDID"));

		// Logging in as 10002 to see that visit from the visited side.
		logIn("13800000002", "abc123");
		// Tag "6" lists the visitors; 小雨 is the only one.
		Activity visitors = open(UserMeAttention.class, "tag", "6");
		shows(visitors, "小雨");
		assertEquals(1, list(visitors, R.id.user_me_attention_list).getAdapter().getCount());
		Activity myVisitors = open(MyVisitorActivity.class);
		ListView visits = list(myVisitors, R.id.lv_visitor);
		AppHost.eventually(() -> assertEquals(1, visits.getAdapter().getCount() - 2));
		AppHost.eventually(() -> assertNotNull(row(visits, 0)));
		// The click is at position 1 because of the row ahead of the visits; it must open 10001.
		visits.performItemClick(row(visits, 0), 1, 0);
		assertEquals("10001", AppHost.nextStarted(8000).getStringExtra("id"));
	}

	@Test
	public void ownZoneHasNoChatOrInvite() throws Exception {
		logIn("13800000001", "123456");
		Activity zone = open(UserZoneInfoView.class, "user_id", "10001");
		// The chat and invite bar is hidden on the user's own zone.
		AppHost.eventually(() -> assertEquals(View.GONE, zone.findViewById(R.id.linear).getVisibility()));
		logIn("13800000002", "abc123");
		Activity visitors = open(UserMeAttention.class, "tag", "6");
		// Viewing one's own zone records no visit, so 10002's visitor list stays empty.
		AppHost.eventually(() -> assertEquals(View.VISIBLE, visitors.findViewById(R.id.attention_empty_tv_layout).getVisibility()));
	}

	@Test
	public void invitingWithoutARunningMeetOffersANewOneThatInvitesTheUser() throws Exception {
		logIn("13800000001", "123456");
		Activity zone = open(UserZoneInfoView.class, "user_id", "10002");
		shows(zone, "阿杰");
		// 10001 has no running meet, so a dialog offers a new one, and its confirm opens
		// ReleaseMeet with the invited user.
		zone.findViewById(R.id.meet_singing).performClick();
		clickInDialog("确认");
		Intent release = AppHost.nextStarted(8000);
		assertEquals(ReleaseMeet.class.getName(), release.getComponent().getClassName());
		assertEquals("10002", release.getStringExtra(ReleaseMeet.invitedObjectKeyUserId));
		assertEquals("阿杰", release.getStringExtra(ReleaseMeet.invitedObjectKeyUserName));
	}

	@Test
	public void invitingToTheRunningMeetInvitesTheUserOnce() throws Exception {
		logIn("13800000002", "abc123");
		Activity zone = open(UserZoneInfoView.class, "user_id", "10001");
		shows(zone, "小雨");
		zone.findViewById(R.id.meet_singing).performClick();
		// 10002 has a running meet, so the tap invites 小雨 at once.
		AppHost.eventually(() -> assertEquals("邀请成功", AppHost.tip()));
		Activity again = open(UserZoneInfoView.class, "user_id", "10001");
		shows(again, "小雨");
		again.findViewById(R.id.meet_singing).performClick();
		// A second invite to the same meet is refused with this tip.
		assertEquals("已邀请加入我的约局", AppHost.tip());
	}

	@Test
	public void aFollowIsInBothUsersListsUntilUnfollowed() throws Exception {
		logIn("13800000001", "123456");
		Activity friend = open(FriendsData.class, "id", "10002");
		Button follow = (Button) friend.findViewById(R.id.follow_button);
		// The name line shows the nickname with the user id in brackets.
		shows(friend, "阿杰(10002)");
		assertEquals("关注", follow.getText().toString());
		follow.performClick();
		confirm();
		AppHost.eventually(() -> assertEquals("取消关注", follow.getText().toString()));
		// Tag "1" lists the users that 10001 follows.
		shows(open(UserMeAttention.class, "tag", "1"), "阿杰");

		logIn("13800000002", "abc123");
		// Tag "2" lists the followers of 10002.
		Activity followers = open(UserMeAttention.class, "tag", "2");
		shows(followers, "小雨");
		// The first tab lists those 10002 follows, which is nobody.
		followers.findViewById(R.id.tab_first_text).performClick();
		AppHost.eventually(() -> assertEquals(View.VISIBLE, followers.findViewById(R.id.attention_empty_tv_layout).getVisibility()));

		logIn("13800000001", "123456");
		Activity again = open(FriendsData.class, "id", "10002");
		Button unfollow = (Button) again.findViewById(R.id.follow_button);
		AppHost.eventually(() -> assertEquals("取消关注", unfollow.getText().toString()));
		unfollow.performClick();
		confirm();
		AppHost.eventually(() -> assertEquals("关注", unfollow.getText().toString()));
		Activity following = open(UserMeAttention.class, "tag", "1");
		AppHost.eventually(() -> assertEquals(View.VISIBLE, following.findViewById(R.id.attention_empty_tv_layout).getVisibility()));
		// After the unfollow the following list is empty both on screen and in the adapter.
		assertEquals(0, list(following, R.id.user_me_attention_list).getAdapter().getCount());
	}

	@Test
	public void aRemarkRenamesTheFriendAndTheMenuAndMoodsOpen() throws Exception {
		logIn("13800000001", "123456");
		Activity friend = open(FriendsData.class, "id", "10002");
		TextView name = (TextView) friend.findViewById(R.id.name_view);
		AppHost.eventually(() -> assertEquals("阿杰(10002)", name.getText().toString()));
		friend.findViewById(R.id.more_button).performClick();
		clickInDialog("修改备注");
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_inputbox)).setText("杰哥");
		confirm();
		// The remark replaces the nickname while the id stays.
		AppHost.eventually(() -> assertEquals("杰哥(10002)", name.getText().toString()));
		friend.findViewById(R.id.more_button).performClick();
		clickInDialog("举报");
		Intent report = AppHost.nextStarted(8000);
		assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
		// The report screen gets the id as an int, not a string.
		assertEquals(10002, report.getIntExtra("informed_id", 0));
		friend.findViewById(R.id.dynamic_layout).performClick();
		// The moods entry passes the friend's id as dynamicID.
		assertEquals("10002", AppHost.nextStarted(8000).getStringExtra("dynamicID"));
	}

	@Test
	public void anotherUsersAlbumOpensReadOnly() throws Exception {
		logIn("13800000002", "abc123");
		// The photo is uploaded by 10002, so 10001 sees it as someone else's.
		uploadPhoto();
		logIn("13800000001", "123456");
		Activity friend = open(FriendsData.class, "id", "10002");
		AppHost.eventually(() -> assertEquals(View.VISIBLE, friend.findViewById(R.id.photo_view_0).getVisibility()));
		// With one photo only the first slot is shown.
		assertEquals(View.GONE, friend.findViewById(R.id.photo_view_1).getVisibility());
		friend.findViewById(R.id.photo_view_0).performClick();
		Activity pager = open(AppHost.nextStarted(8000));
		AppHost.eventually(() -> assertEquals("1/1", ((TextView) pager.findViewById(R.id.picture_count)).getText().toString()));
		// The viewer is not the owner, so the pager hides delete.
		assertEquals(View.GONE, pager.findViewById(R.id.delete_btn).getVisibility());
	}

	@Test
	public void checkingAVisitorWhenInvitingSelectsThem() throws Exception {
		// Gson accepts the unquoted keys and single quotes here; visit_time is given as a string.
		Visits visits = new Gson().fromJson(
				"{user_visits:[{user_id:10001,user_nickname:'小雨',visit_time:'1435320000000'}]}", Visits.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisitorActivity.class);
		intent.putExtra("userVisits", new ArrayList<>(Arrays.asList(visits)));
		intent.putExtra("meetNum", "3");
		VisitorActivity visitor = (VisitorActivity) open(intent);
		ListView list = list(visitor, R.id.user_visitor_listView);
		AppHost.eventually(() -> assertNotNull(row(list, 0)));
		// Checking the row adds its user id to selectedIds.
		list.performItemClick(row(list, 0), 0, 0);
		assertEquals(Arrays.asList("10001"), visitor.selectedIds);
		visitor.findViewById(R.id.visitor_left_layout).performClick();
		// The left layout passes meetNum on as it came in.
		assertEquals("3", AppHost.nextStarted(8000).getStringExtra("meetNum"));
	}

	@Test
	public void zonePhotosOpenInThePagerWhereTheOwnerDeletesThem() throws Exception {
		logIn("13800000002", "abc123");
		uploadPhoto();
		logIn("13800000001", "123456");
		Activity zone = open(UserZoneInfoView.class, "user_id", "10002");
		GridView grid = (GridView) zone.findViewById(R.id.friend_photos_grid);
		AppHost.eventually(() -> assertNotNull(grid.getChildAt(0)));
		assertEquals(1, grid.getAdapter().getCount());
		// The zone grid holds the single photo of 10002.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Activity pager = open(AppHost.nextStarted(8000));
		AppHost.eventually(() -> assertEquals("1/1", ((TextView) pager.findViewById(R.id.indicator)).getText().toString()));

		logIn("13800000002", "abc123");
		// The pager is opened by the owner with these extras, the keys spelled as the pager reads
		// them.
		Activity own = open(com.torlero.photopager.PhotoPager.class, "view_tag", "1", "uesr_id", "10002", "picture_count", "1", "view_index", "0");
		AppHost.eventually(() -> assertEquals("1/1", ((TextView) own.findViewById(R.id.indicator)).getText().toString()));
		own.findViewById(R.id.delete_image).performClick();
		confirm();
		AppHost.eventually(() -> assertTrue(own.isFinishing()));
		Activity after = open(UserZoneInfoView.class, "user_id", "10002");
		// With no photos left the zone hides the grid.
		AppHost.eventually(() -> assertEquals(View.GONE, after.findViewById(R.id.friend_photos_grid).getVisibility()));
	}
}
