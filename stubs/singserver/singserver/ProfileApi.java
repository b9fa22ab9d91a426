// Stand-in for the app's REST server ("singserver"), used by tests and the start command:
// the profile endpoints (user spaces, visits, follows, remarks, album photos, moods, comments, likes),
// kept in the store tables follows, visits, remarks, photos, dynamics, comments and goods.
package singserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class ProfileApi {

	static void register(Map<String, Function<JsonObject, JsonObject>> routes) {
		String v1 = "/rest/v1/user/";
		routes.put(v1 + "spaceAll/getUserSpaceInfo", ProfileApi::ownSpace);
		routes.put(v1 + "spaceAll/getUserSpaceInfoV3", ProfileApi::ownSpace);
		routes.put(v1 + "spaceAll/getOtherUserSpaceInfoV3", ProfileApi::otherUserSpace);
		routes.put(v1 + "spaceAll/getFriendSpaceInfo", ProfileApi::friendSpace);
		routes.put(v1 + "space/visit/getVisitUserList", ProfileApi::visitUserList);
		routes.put(v1 + "space/attention/addAttentionUserList", r -> attention(r, true));
		routes.put(v1 + "space/attention/cancelAttentionUserList", r -> attention(r, false));
		routes.put(v1 + "space/attention/getAttentionUserList", r -> attentionList(r, true));
		routes.put(v1 + "space/attention/getAttentionFromUserList", r -> attentionList(r, false));
		routes.put(v1 + "space/setUserRemark", ProfileApi::setUserRemark);
		routes.put(v1 + "space/album/getPictures", ProfileApi::getPictures);
		routes.put(v1 + "space/album/deletePictureByPicIDList", ProfileApi::deletePictures);
		routes.put("/servlet/v1/user/space/uploadUserPhotoAlbum", ProfileApi::uploadAlbumPhoto);
		routes.put(v1 + "dynamic/postDynamicMood", ProfileApi::postDynamicMood);
		routes.put("/servlet/v1/user/dynamic/uploadUserDynamicPhoto", ProfileApi::uploadDynamicPhoto);
		routes.put(v1 + "dynamic/getDynamicMoodListByUserId", ProfileApi::userDynamics);
		routes.put(v1 + "dynamic/getDynamicMoodList", ProfileApi::friendsDynamics);
		routes.put(v1 + "dynamic/deleteDynamicMood", ProfileApi::deleteDynamicMood);
		routes.put(v1 + "dynamic/clickGoodForUserDynamic", r -> good(r, true));
		routes.put(v1 + "dynamic/cancleClickGoodForUserDynamic", r -> good(r, false));
		routes.put(v1 + "comment/addDynamicComment", ProfileApi::addDynamicComment);
		routes.put(v1 + "comment/getDynamicComment", ProfileApi::getDynamicComment);
	}

	/** {"user_info":{"user_id"}}: the user's own space, with their orders. */
	static JsonObject ownSpace(JsonObject request) {
		int userId = Store.num(request.getAsJsonObject("user_info"), "user_id");
		JsonObject user = SingServer.store().userById(userId);
		if (user == null) {
			return SingServer.fail("1", "用户不存在");
		}
		JsonObject reply = space(user, userId, null);
		reply.add("orders", HomeApi.orders(userId));
		return reply;
	}

	/**
	 * {"user_info":{"user_id","my_id","user_latitude","user_longitude"}}: another user's space, seen by my_id
	 * (the visit is recorded), with my running meet ("-1" when none) and the user's status in it (meet_members:
	 * 3 joined, 4 invited; "-1" when not in it).
	 */
	static JsonObject otherUserSpace(JsonObject request) {
		Store store = SingServer.store();
		JsonObject info = request.getAsJsonObject("user_info");
		int myId = Store.num(info, "my_id");
		JsonObject user = store.userById(Store.num(info, "user_id"));
		if (user == null) {
			return SingServer.fail("1", "用户不存在");
		}
		JsonObject reply = space(user, myId, info);
		visit(myId, user);
		JsonObject meet = null;
		for (JsonObject m : store.where("meets", "user_id", myId)) {
			meet = MeetApi.running(m) ? m : meet;
		}
		JsonObject member = meet == null ? null : MeetApi.member(Store.num(meet, "meet_id"), Store.num(info, "user_id"));
		reply.addProperty("meet_id", meet == null ? "-1" : meet.get("meet_id").getAsString());
		reply.addProperty("user_meet_status", member == null ? "-1" : member.get("user_meet_status").getAsString());
		return reply;
	}

	/** {"user_info":{"user_id","user_longitude","user_latitude"},"friend_info":{"user_id"}}: the visit is recorded. */
	static JsonObject friendSpace(JsonObject request) {
		JsonObject info = request.getAsJsonObject("user_info");
		int myId = Store.num(info, "user_id");
		JsonObject user = SingServer.store().userById(Store.num(request.getAsJsonObject("friend_info"), "user_id"));
		if (user == null) {
			return SingServer.fail("1", "用户不存在");
		}
		JsonObject reply = space(user, myId, info);
		visit(myId, user);
		return reply;
	}

	/**
	 * The space of user as viewerId sees it: profile (distance from position, skills, remark, follow state),
	 * album, visitors, follows, meet counts and the latest mood.
	 */
	private static JsonObject space(JsonObject user, int viewerId, JsonObject position) {
		Store store = SingServer.store();
		int userId = user.get("user_id").getAsInt();
		JsonObject info = profile(user, viewerId);
		info.addProperty("distance", position == null || !position.has("user_latitude") ? 0
				: Store.distance(Store.dbl(position, "user_latitude"), Store.dbl(position, "user_longitude"),
						Store.dbl(user, "user_latitude"), Store.dbl(user, "user_longitude")));
		// the skills show in the user's own space, in others' only while the zone's skill switch is on
		info.addProperty("skill_open", HomeApi.skillOpen(user));
		info.add("skills", viewerId == userId || HomeApi.skillOpen(user) == 2 ? HomeApi.skills(user) : new JsonArray());
		JsonObject attention = new JsonObject();
		attention.addProperty("attention_status", followState(viewerId, userId));
		info.add("user_attention", attention);
		JsonObject reply = SingServer.ok("user_info", info);
		JsonArray photos = photos(userId);
		reply.add("user_photos", photos);
		reply.addProperty("user_picture_count", photos.size());
		JsonArray visitors = visitors(userId);
		reply.add("user_visits", visitors);
		reply.addProperty("user_visit_count", visitors.size());
		JsonArray following = follows(userId, true);
		JsonArray followers = follows(userId, false);
		reply.add("user_attentions", following);
		reply.add("user_attentioneds", followers);
		reply.addProperty("user_attention_count", following.size());
		reply.addProperty("user_attentioned_count", followers.size());
		JsonObject meetCount = new JsonObject();
		// each counts what the list its row opens shows
		meetCount.addProperty("myMeetCount", MeetApi.count(userId, "1"));
		meetCount.addProperty("applyMeetCount", MeetApi.count(userId, "5"));
		meetCount.addProperty("joinedMeetCount", MeetApi.count(userId, "2"));
		meetCount.addProperty("invitedMeetCount", MeetApi.count(userId, "7"));
		reply.add("meet_count", meetCount);
		List<JsonObject> moods = dynamicsOf(userId);
		if (!moods.isEmpty()) {
			reply.add("user_dynamic_info", dynamic(moods.get(0), viewerId));
		}
		return reply;
	}

	/** Records (or renews) the visit of visitorId to user; a user's own visits are not recorded. */
	private static void visit(int visitorId, JsonObject user) {
		int userId = user.get("user_id").getAsInt();
		if (visitorId == userId || SingServer.store().userById(visitorId) == null) {
			return;
		}
		List<JsonObject> visits = SingServer.store().table("visits");
		visits.removeIf(v -> Store.num(v, "user_id") == visitorId && Store.num(v, "visit_user_id") == userId);
		JsonObject visit = new JsonObject();
		visit.addProperty("user_id", visitorId);
		visit.addProperty("visit_user_id", userId);
		visit.addProperty("visit_time", String.valueOf(System.currentTimeMillis()));
		visits.add(visit);
	}

	/** The visitors of userId, the latest first. */
	private static JsonArray visitors(int userId) {
		List<JsonObject> visits = SingServer.store().table("visits");
		JsonArray out = new JsonArray();
		for (int i = visits.size() - 1; i >= 0; i--) {
			if (Store.num(visits.get(i), "visit_user_id") == userId) {
				JsonObject visitor = profile(SingServer.store().userById(Store.num(visits.get(i), "user_id")), userId);
				visitor.add("visit_time", visits.get(i).get("visit_time"));
				out.add(visitor);
			}
		}
		return out;
	}

	/** {"user_id","friend_id","page"}: who visited friend_id. */
	static JsonObject visitUserList(JsonObject request) {
		return SingServer.ok("user_visits", SingServer.page(visitors(Store.num(request, "friend_id")).asList(), request.getAsJsonObject("page")));
	}

	/** {"user_info":{"user_id"},"attention_infos":[{"user_id"}]}: follows (or unfollows) each listed user. */
	static JsonObject attention(JsonObject request, boolean add) {
		List<JsonObject> follows = SingServer.store().table("follows");
		int userId = Store.num(request.getAsJsonObject("user_info"), "user_id");
		for (JsonElement e : request.getAsJsonArray("attention_infos")) {
			int followedId = Store.num(e.getAsJsonObject(), "user_id");
			boolean following = followState(userId, followedId) % 2 == 0;
			if (add && !following && followedId != userId && SingServer.store().userById(followedId) != null) {
				JsonObject follow = new JsonObject();
				follow.addProperty("user_id", userId);
				follow.addProperty("attention_user_id", followedId);
				follow.addProperty("attention_time", String.valueOf(System.currentTimeMillis()));
				follows.add(follow);
			} else if (!add) {
				follows.removeIf(f -> Store.num(f, "user_id") == userId && Store.num(f, "attention_user_id") == followedId);
			}
		}
		return SingServer.ok();
	}

	/** {"user_info":{"user_id"},"page"}: the users user_id follows (following) or who follow user_id. */
	static JsonObject attentionList(JsonObject request, boolean following) {
		return SingServer.ok("user_attentions", SingServer.page(follows(Store.num(request.getAsJsonObject("user_info"), "user_id"),
				following).asList(), request.getAsJsonObject("page")));
	}

	/** Followed users (following) or followers of userId, the latest first, with attention_time. */
	private static JsonArray follows(int userId, boolean following) {
		List<JsonObject> follows = SingServer.store().table("follows");
		JsonArray out = new JsonArray();
		for (int i = follows.size() - 1; i >= 0; i--) {
			JsonObject f = follows.get(i);
			if (Store.num(f, following ? "user_id" : "attention_user_id") == userId) {
				JsonObject other = profile(SingServer.store().userById(Store.num(f, following ? "attention_user_id" : "user_id")), userId);
				other.add("attention_time", f.get("attention_time"));
				out.add(other);
			}
		}
		return out;
	}

	/** 1 neither follows the other, 2 viewer follows user, 3 user follows viewer, 4 both. */
	private static int followState(int viewerId, int userId) {
		boolean follows = false, followed = false;
		for (JsonObject f : SingServer.store().table("follows")) {
			follows |= Store.num(f, "user_id") == viewerId && Store.num(f, "attention_user_id") == userId;
			followed |= Store.num(f, "user_id") == userId && Store.num(f, "attention_user_id") == viewerId;
		}
		return follows ? (followed ? 4 : 2) : (followed ? 3 : 1);
	}

	/** {"remark_info":{"remark_name","user_id","remark_user_id"}}: the name user_id gives remark_user_id. */
	static JsonObject setUserRemark(JsonObject request) {
		JsonObject info = request.getAsJsonObject("remark_info");
		int userId = Store.num(info, "user_id"), remarkUserId = Store.num(info, "remark_user_id");
		List<JsonObject> remarks = SingServer.store().table("remarks");
		remarks.removeIf(r -> Store.num(r, "user_id") == userId && Store.num(r, "remark_user_id") == remarkUserId);
		JsonObject remark = new JsonObject();
		remark.addProperty("user_id", userId);
		remark.addProperty("remark_user_id", remarkUserId);
		remark.addProperty("remark_name", Store.str(info, "remark_name"));
		remarks.add(remark);
		return SingServer.ok();
	}

	/** {"album_info":{"user_id"},"page"}: the album, the latest photo first, and the whole count. */
	static JsonObject getPictures(JsonObject request) {
		JsonArray photos = photos(Store.num(request.getAsJsonObject("album_info"), "user_id"));
		JsonObject reply = SingServer.ok("pic_infos", SingServer.page(photos.asList(), request.getAsJsonObject("page")));
		reply.addProperty("user_picture_count", photos.size());
		return reply;
	}

	private static JsonArray photos(int userId) {
		List<JsonObject> photos = SingServer.store().table("photos");
		JsonArray out = new JsonArray();
		for (int i = photos.size() - 1; i >= 0; i--) {
			if (Store.num(photos.get(i), "user_id") == userId) {
				out.add(photos.get(i));
			}
		}
		return out;
	}

	/** Multipart upload, ?user_id=: a new album photo. */
	static JsonObject uploadAlbumPhoto(JsonObject request) {
		if (!request.has("file_name") || SingServer.store().userById(Store.num(request, "user_id")) == null) {
			return SingServer.fail("1", "上传失败");
		}
		List<JsonObject> photos = SingServer.store().table("photos");
		JsonObject photo = new JsonObject();
		photo.addProperty("pic_id", Store.nextId(photos, "pic_id"));
		photo.addProperty("user_id", Store.num(request, "user_id"));
		photo.addProperty("album_id", Store.num(request, "user_id"));
		photo.addProperty("pic_url", "/" + Store.str(request, "file_name"));
		photo.addProperty("pic_url_l1", "/" + Store.str(request, "file_name"));
		photo.addProperty("pic_time", String.valueOf(System.currentTimeMillis()));
		photos.add(photo);
		JsonObject reply = SingServer.ok();
		for (String key : new String[] { "pic_id", "pic_url", "pic_url_l1" }) {
			reply.add(key, photo.get(key));
		}
		return reply;
	}

	/** {"pic_infos":[{"pic_id"}]} */
	static JsonObject deletePictures(JsonObject request) {
		List<JsonObject> photos = SingServer.store().table("photos");
		int before = photos.size();
		for (JsonElement e : request.getAsJsonArray("pic_infos")) {
			int picId = Store.num(e.getAsJsonObject(), "pic_id");
			photos.removeIf(p -> Store.num(p, "pic_id") == picId);
		}
		return photos.size() < before ? SingServer.ok() : SingServer.fail("1", "照片不存在");
	}

	/** {"user_dynamic_info":{"dynamic_text","dynamic_type","user_id"}}: a new mood and its dynamic_id. */
	static JsonObject postDynamicMood(JsonObject request) {
		JsonObject info = request.getAsJsonObject("user_dynamic_info");
		if (SingServer.store().userById(Store.num(info, "user_id")) == null) {
			return SingServer.fail("1", "用户不存在");
		}
		List<JsonObject> dynamics = SingServer.store().table("dynamics");
		JsonObject mood = new JsonObject();
		mood.addProperty("dynamic_id", Store.nextId(dynamics, "dynamic_id"));
		mood.addProperty("user_id", Store.num(info, "user_id"));
		mood.addProperty("dynamic_text", Store.str(info, "dynamic_text"));
		mood.addProperty("dynamic_type", Store.num(info, "dynamic_type"));
		mood.addProperty("dynamic_time", String.valueOf(System.currentTimeMillis()));
		mood.add("photo_infos", new JsonArray());
		dynamics.add(mood);
		return SingServer.ok("dynamic_id", mood.get("dynamic_id"));
	}

	/** Multipart upload, ?user_id=: a photo of the user's latest mood. */
	static JsonObject uploadDynamicPhoto(JsonObject request) {
		List<JsonObject> moods = dynamicsOf(Store.num(request, "user_id"));
		if (moods.isEmpty() || !request.has("file_name")) {
			return SingServer.fail("1", "上传失败");
		}
		JsonObject photo = new JsonObject();
		photo.addProperty("photo_url", "/" + Store.str(request, "file_name"));
		photo.addProperty("photo_url_l1", "/" + Store.str(request, "file_name"));
		moods.get(0).getAsJsonArray("photo_infos").add(photo);
		return SingServer.ok("photo_url", photo.get("photo_url"));
	}

	/** {"user_dynamic_info":{"user_id","page"}} or {"user_id","friend_id","page"}: the moods of that user, the latest first. */
	static JsonObject userDynamics(JsonObject request) {
		JsonObject info = request.has("user_dynamic_info") ? request.getAsJsonObject("user_dynamic_info") : request;
		int viewerId = Store.num(info, "user_id");
		int ownerId = info.has("friend_id") ? Store.num(info, "friend_id") : viewerId;
		return dynamicList(dynamicsOf(ownerId), viewerId, info.getAsJsonObject("page"));
	}

	/** {"user_dynamic_info":{"user_id","page"}}: the moods of the user and of the users they follow, the latest first. */
	static JsonObject friendsDynamics(JsonObject request) {
		JsonObject info = request.getAsJsonObject("user_dynamic_info");
		int userId = Store.num(info, "user_id");
		List<Integer> authors = new ArrayList<Integer>();
		authors.add(userId);
		for (JsonObject f : SingServer.store().table("follows")) {
			if (Store.num(f, "user_id") == userId) {
				authors.add(Store.num(f, "attention_user_id"));
			}
		}
		List<JsonObject> moods = new ArrayList<JsonObject>();
		for (JsonObject mood : SingServer.store().table("dynamics")) {
			if (authors.contains(Store.num(mood, "user_id"))) {
				moods.add(0, mood);
			}
		}
		return dynamicList(moods, userId, info.getAsJsonObject("page"));
	}

	private static List<JsonObject> dynamicsOf(int userId) {
		List<JsonObject> moods = new ArrayList<JsonObject>();
		for (JsonObject mood : SingServer.store().table("dynamics")) {
			if (Store.num(mood, "user_id") == userId) {
				moods.add(0, mood);
			}
		}
		return moods;
	}

	private static JsonObject dynamicList(List<JsonObject> moods, int viewerId, JsonObject page) {
		JsonArray all = new JsonArray();
		for (JsonObject mood : moods) {
			all.add(dynamic(mood, viewerId));
		}
		return SingServer.ok("user_dynamic_infos", SingServer.page(all.asList(), page));
	}

	/** A mood as the lists show it to viewerId: author, photos, likes (click_good 1 when the viewer likes it), comments. */
	private static JsonObject dynamic(JsonObject mood, int viewerId) {
		JsonObject out = mood.deepCopy();
		int dynamicId = Store.num(mood, "dynamic_id");
		JsonObject author = profile(SingServer.store().userById(Store.num(mood, "user_id")), viewerId);
		out.add("user_info", author);
		out.add("remark_info", author.get("remark_info"));
		JsonArray goods = goods(dynamicId);
		out.add("good_infos", goods);
		out.addProperty("click_good_count", goods.size());
		boolean liked = false;
		for (JsonObject g : SingServer.store().table("goods")) {
			liked |= Store.num(g, "dynamic_id") == dynamicId && Store.num(g, "user_id") == viewerId;
		}
		out.addProperty("click_good", liked ? 1 : 0);
		out.add("dynami_comments", comments(dynamicId, viewerId));
		return out;
	}

	/** {"user_dynamic_info":{"dynamic_id","user_id"}}: only the author deletes a mood, its comments and likes go with it. */
	static JsonObject deleteDynamicMood(JsonObject request) {
		JsonObject info = request.getAsJsonObject("user_dynamic_info");
		int dynamicId = Store.num(info, "dynamic_id");
		boolean removed = SingServer.store().table("dynamics")
				.removeIf(m -> Store.num(m, "dynamic_id") == dynamicId && Store.num(m, "user_id") == Store.num(info, "user_id"));
		if (!removed) {
			return SingServer.fail("1", "不能删除该动态");
		}
		SingServer.store().table("comments").removeIf(c -> Store.num(c, "dynamic_id") == dynamicId);
		SingServer.store().table("goods").removeIf(g -> Store.num(g, "dynamic_id") == dynamicId);
		return SingServer.ok();
	}

	/** {"user_dynamic_info":{"dynamic_id","user_id"}}: likes (or unlikes) the mood; the reply has its likes. */
	static JsonObject good(JsonObject request, boolean add) {
		JsonObject info = request.getAsJsonObject("user_dynamic_info");
		int dynamicId = Store.num(info, "dynamic_id"), userId = Store.num(info, "user_id");
		if (!moodExists(dynamicId)) {
			return SingServer.fail("1", "动态不存在");
		}
		List<JsonObject> goods = SingServer.store().table("goods");
		goods.removeIf(g -> Store.num(g, "dynamic_id") == dynamicId && Store.num(g, "user_id") == userId);
		if (add) {
			JsonObject g = new JsonObject();
			g.addProperty("dynamic_id", dynamicId);
			g.addProperty("user_id", userId);
			goods.add(g);
		}
		return SingServer.ok("good_infos", goods(dynamicId));
	}

	private static JsonArray goods(int dynamicId) {
		JsonArray out = new JsonArray();
		for (JsonObject g : SingServer.store().table("goods")) {
			if (Store.num(g, "dynamic_id") == dynamicId) {
				JsonObject liker = new JsonObject();
				liker.add("user_nickname", SingServer.store().userById(Store.num(g, "user_id")).get("user_nickname"));
				out.add(liker);
			}
		}
		return out;
	}

	/** {"user_comment_info":{"dynamic_id","father_id","user_id","comment_content"}} */
	static JsonObject addDynamicComment(JsonObject request) {
		JsonObject info = request.getAsJsonObject("user_comment_info");
		if (!moodExists(Store.num(info, "dynamic_id")) || Store.str(info, "comment_content").isEmpty()) {
			return SingServer.fail("1", "评论失败");
		}
		List<JsonObject> comments = SingServer.store().table("comments");
		JsonObject comment = new JsonObject();
		comment.addProperty("comment_id", Store.nextId(comments, "comment_id"));
		comment.addProperty("dynamic_id", Store.num(info, "dynamic_id"));
		comment.addProperty("user_id", Store.num(info, "user_id"));
		comment.addProperty("father_id", Store.str(info, "father_id"));
		comment.addProperty("comment_content", Store.str(info, "comment_content"));
		comment.addProperty("comment_time", String.valueOf(System.currentTimeMillis()));
		comments.add(comment);
		return SingServer.ok();
	}

	/** {"user_dynamic_info":{"dynamic_id","user_id"},"page"}: the comments, the oldest first, and their count. */
	static JsonObject getDynamicComment(JsonObject request) {
		JsonObject info = request.getAsJsonObject("user_dynamic_info");
		JsonArray comments = comments(Store.num(info, "dynamic_id"), Store.num(info, "user_id"));
		JsonObject reply = SingServer.ok("user_comment_infos", SingServer.page(comments.asList(), request.getAsJsonObject("page")));
		reply.addProperty("comment_total_count", comments.size());
		return reply;
	}

	private static JsonArray comments(int dynamicId, int viewerId) {
		JsonArray out = new JsonArray();
		for (JsonObject c : SingServer.store().table("comments")) {
			if (Store.num(c, "dynamic_id") == dynamicId) {
				JsonObject comment = new JsonObject();
				comment.add("comment_content", c.get("comment_content"));
				comment.add("comment_time", c.get("comment_time"));
				comment.add("user_info", profile(SingServer.store().userById(Store.num(c, "user_id")), viewerId));
				out.add(comment);
			}
		}
		return out;
	}

	private static boolean moodExists(int dynamicId) {
		return SingServer.store().find("dynamics", "dynamic_id", dynamicId) != null;
	}

	/** The user as viewerId sees them: the profile, with the remark viewerId gave them (remark_info is empty without one). */
	private static JsonObject profile(JsonObject user, int viewerId) {
		JsonObject out = UserApi.userView(user);
		JsonObject remark = new JsonObject();
		for (JsonObject r : SingServer.store().where("remarks", "user_id", viewerId)) {
			if (Store.num(r, "remark_user_id") == Store.num(user, "user_id")) {
				remark.add("remark_name", r.get("remark_name"));
			}
		}
		out.add("remark_info", remark);
		return out;
	}
}
