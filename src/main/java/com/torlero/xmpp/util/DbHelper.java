/*
 * Stores an XMPP chat app's local data in one SQLite database holding three tables: the
 * conversation list (messagesList), individual chat messages (chatRecord) and search keywords
 * (serachRecord). A single shared DbHelper opens the database through the inner SqlLiteHelper, and
 * every public method asks that helper for a writable database again before working, so the
 * database field always holds the latest open handle. Most reads and writes are scoped to the
 * account returned by UserAccountInfo.getCurrentAccount(), so that account must be set before
 * these methods run. Chat rows are written from ContentValues built by toContentValues and read
 * back into ChatMsgBase objects, and their _id is carried in the extra code so the status updates
 * can address single rows.
 */
package com.torlero.xmpp.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.torlero.account.UserAccountInfo;
import com.torlero.entity.MessageEntity;
import com.torlero.xmpp.service.ChatMessage;
import com.torlero.xmpp.service.ChatMsgBase;
import com.torlero.xmpp.service.ChatParam;

import java.util.ArrayList;

public class DbHelper {

	// ///////////////////////////// 表字段 /////////////////////////
	public static final String SHOP_ADDRESS = "shop_address";
	public static final String SHOP_ID = "shop_id";
	public static final String FILE_READ = "file_read";
	public static final String CHAT_RECORD_TABLE = "chatRecord";
	/**
	 * Reassigned by each method from getWritableDatabase(); SQLiteOpenHelper returns its cached
	 * handle while open and opens a new one after close().
	 */
	private SQLiteDatabase database;
	public static final String MESSAGES_LIST_TABLE = "messagesList";
	public static final String SEARCH_RECORD_TABLE = "serachRecord";
	public static final String USER_ID_CAMEL = "userId";

	public static final String KEYWORDS = "keywords";
	public static final String TIME = "time";
	public static final String MESSAGE_STATUS = "message_status";
	public static final String SERVICE_ID = "service_id";

	public static final String PACKAGE_DESC = "package_desc";
	public static final String PHONE_NUMBER = "phone_number";
	public static final String PACKAGE_PRICE = "package_price";
	public static final String PACKAGE_NAME = "package_name";
	public static final String PACKAGE_FLAG = "package_flag";
	public static final String SING_TIME = "sing_time";
	public static final String SING_NUM = "sing_num";
	public static final String SING_DESC = "sing_desc";
	public static final String PACKAGE_ROOM_START = "package_room_start";
	public static final String PACKAGE_ROOM_END = "package_room_end";
	public static final String ORDERS_STATUS = "orders_status";
	public static final String PACKAGE_ROOM = "package_room";
	public static final String PACKAGE_OLD_PRICE = "package_old_price";
	public static final String PACKAGE_ID = "package_id";
	public static final String PACKAGE_TOTAL_COUNT = "package_total_count";
	public static final String MEET_ID = "meet_id";
	public static final String USER_ID = "user_id";
	public static final String ORDERS_ID = "orders_id";

	/**
	 * Log tag shared by the error logs in the query methods.
	 */
	private static String TAG = "DbHelper";
	/**
	 * Holds the one DbHelper handed out by getInstance; created on first use and never reset here.
	 */
	private static DbHelper INSTANCE = null;
	private SqlLiteHelper sqlHelper;
	private final int DEFAULT_PAGE_SIZE = 15;
	private final int DEFAULT_PAGE_COUNT = 5;

	/**
	 * Opens the database immediately, so the tables are created or upgraded on construction rather
	 * than on first query.
	 */
	public DbHelper(Context context) {
		sqlHelper = new SqlLiteHelper(context);
		database = sqlHelper.getWritableDatabase();
	}

	/**
	 * Closes both the handle and the helper; a later call to any method still works because each
	 * one calls getWritableDatabase() again, which reopens the file.
	 */
	public void close() {
		database.close();
		sqlHelper.close();
	}

	/**
	 * Only the Context of the first call is used; later calls return the existing instance and
	 * ignore their argument.
	 */
	public static DbHelper getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new DbHelper(context);
		}
		return INSTANCE;
	}

	/**
	 * Defines the schema of all three tables and how a version change is handled.
	 */
	private class SqlLiteHelper extends SQLiteOpenHelper {

		/**
		 * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that hold an older
		 * version.
		 */
		private static final int DATABASE_VERSION = 10;

		public SqlLiteHelper(Context context) {
			// The database file takes its name from the CHAT_RECORD_TABLE constant, so the file
			// and one of its tables share the name chatRecord.
			super(context, CHAT_RECORD_TABLE, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Most chatRecord columns are text, including timestamps, coordinates and type codes,
			// so the readers below parse them back into numbers; the columns from service_id
			// onward mirror the fields of ChatParam.
			db.execSQL("CREATE TABLE IF NOT EXISTS "
					+ CHAT_RECORD_TABLE
					+ "( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "userId text , toId text , fromUserId text , fromHeadUrl text , fromNickName text, "
					+ "fromSendTimeStamp text, toIdType text, fromLocation_x text,"
					+ "fromLocation_y text,fromContentType text, fromTextContent text, "
					+ "fromAudioTimeLen text, fromFileName text, fromFileSize text, "
					+ "fromFileUrl text, inOrOut text,fromFileUrl_L1 text,msgType INTEGER , "
					+ "param_id text , push_key text , service_id INTEGER , package_desc text , phone_number text , "
					+ "package_price FLOAT , package_name text , package_flag INTEGER , "
					+ "sing_time text , sing_num text , sing_desc text , package_room_start text , package_room_end text , "
					+ "orders_status INTEGER , package_room text , package_old_price FLOAT , package_id text , "
					+ "package_total_count INTEGER , meet_id text , user_id text , orders_id text , shop_address text , "
					+ "shop_id text , message_status INTEGER , file_read INTEGER )");
			// One row per conversation per account; newCount is stored as text and parsed when
			// summed.
			db.execSQL("CREATE TABLE  IF NOT EXISTS "
					+ MESSAGES_LIST_TABLE
					+ "( _id INTEGER PRIMARY KEY AUTOINCREMENT, userId text , messageId text,fromId text , toId text , headUrl text , chatType text,nickName text,"
					+ "receiveTime text,newCount text,lastContent text,contentType text, message_status INTEGER )");
			// The time column is what getSearchRecords sorts on, newest keyword first.
			db.execSQL("CREATE TABLE  IF NOT EXISTS "
					+ SEARCH_RECORD_TABLE
					+ "( _id INTEGER PRIMARY KEY AUTOINCREMENT, userId text , keywords text , time long)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// 版本升级的策略：把原来的表全部删除
			dropTables(db);
			// Because tables are dropped first, any upgrade loses every stored message,
			// conversation and search record; onCreate then rebuilds empty tables.
			onCreate(db);
		}

		private void dropTables(SQLiteDatabase db) {
			// IF EXISTS keeps the drop from failing when a table was never created under an older
			// schema.
			db.execSQL("DROP TABLE IF EXISTS " + CHAT_RECORD_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + MESSAGES_LIST_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + SEARCH_RECORD_TABLE);
		}

	}

	/**
	 * 
	 * 把未读消息插入数据库中.
	 * 
	 * @param message
	 *            未读消息实体
	 */
	public void insertMessage(MessageEntity message) {
		// Stamps the row with the current account id so conversations of different accounts on one
		// device stay apart.
		database = sqlHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(USER_ID_CAMEL, UserAccountInfo.getCurrentAccount().getUserId());
		cv.put("messageId", message.messageId);
		cv.put("fromId", message.fromId);
		cv.put("toId", message.toId);
		cv.put("headUrl", message.headUrl);
		cv.put("chatType", message.chatType);
		cv.put("nickName", message.nickName);
		cv.put("receiveTime", message.receiveTime);
		cv.put("newCount", message.newCount);
		cv.put("lastContent", message.lastContent);
		cv.put("contentType", message.contentType);
		cv.put(MESSAGE_STATUS, message.messageStatus);
		// Passing "_id" as the null column hack lets the insert succeed even if the values were
		// empty; no duplicate check happens here, so callers pair this with isExistMessage2 and
		// updateMessage.
		database.insert(MESSAGES_LIST_TABLE, "_id", cv);
		// Clearing after the insert only affects this local object.
		cv.clear();
	}

	/**
	 * 
	 * 查询当前消息记录是否存在.
	 * 
	 * @param message
	 *            未读消息实体
	 * @return boolean 是否存在
	 */
	public boolean isExistMessage2(MessageEntity message) {
		Cursor cursor = null;
		boolean isExist = false;

		database = sqlHelper.getWritableDatabase();
		try {
			// A match needs both the messageId and the current account id; only the count is read,
			// so one selected column is enough.
			cursor = database.query(MESSAGES_LIST_TABLE, new String[] { "messageId" }, "messageId=? and " + USER_ID_CAMEL + "=?",
					new String[] { message.messageId, UserAccountInfo.getCurrentAccount().getUserId() }, null, null, null);
			// Any row count above zero means the conversation exists; on a query error the method
			// logs and returns false.
			isExist = cursor.getCount() == 0 ? false : true;
		} catch (Exception e) {
			Log.e(TAG, "isExistMessage() The exception is:" + e);
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return isExist;
	}

	/**
	 * 
	 * 更新消息记录.
	 * 
	 * @param contact
	 *            未读消息实体
	 * @return boolean 是否执行成功
	 */
	public boolean updateMessage(MessageEntity contact) {
		database = sqlHelper.getWritableDatabase();
		// The array order must match the placeholders below: eight SET values first, then
		// messageId and account id for the WHERE clause.
		Object[] bindArgs = { contact.headUrl, contact.chatType, contact.nickName, contact.receiveTime, contact.lastContent, contact.newCount, contact.messageStatus, contact.contentType,
				contact.messageId, UserAccountInfo.getCurrentAccount().getUserId() };
		database.execSQL("update messagesList set headUrl=?, chatType=?, nickName=?, receiveTime=?, lastContent=?,newCount=?,message_status=?,contentType=?" + "  where messageId=? and "
				+ USER_ID_CAMEL + "=?", bindArgs);
		// Always returns true; a failing execSQL throws instead of returning false.
		return true;
	}

	/**
	 * 
	 * 更新指定会话中发送者的头像地址.
	 * 
	 * @param contact
	 *            聊天消息
	 * @return boolean 执行成功
	 */
	public boolean updateHeadUrl(ChatMsgBase contact) {
		database = sqlHelper.getWritableDatabase();
		// Changes the avatar on every stored message from this sender to this target, regardless
		// of which account saved it.
		Object[] bindArgs = { contact.getFromHeadUrl(), contact.getFromUserId(), contact.getToId() };
		database.execSQL("update chatRecord set fromHeadUrl=? where fromUserId=? and toId=?", bindArgs);
		return true;
	}

	/**
	 * Rewrites the avatar on all stored messages sent by the given user, across every conversation
	 * and account.
	 */
	public boolean updateHeadUrlByUser(String headUrl, String user) {
		database = sqlHelper.getWritableDatabase();
		Object[] bindArgs = { headUrl, user };
		database.execSQL("update chatRecord set fromHeadUrl=? where fromUserId=?", bindArgs);
		return true;
	}

	/**
	 * 
	 * 获取没读信息的数量.
	 * 
	 * @param keyID
	 *            信息ID string
	 * @return 用户未读消息的数量
	 */
	public String getNewCount2(String keyID) {
		Cursor cursor = null;
		String newCount = null;
		// Returns null when no row matches or the query fails, and the stored string otherwise, so
		// callers must handle null before parsing.
		database = sqlHelper.getWritableDatabase();
		try {
			cursor = database.query(MESSAGES_LIST_TABLE, new String[] { "newCount" }, "messageId=? and " + USER_ID_CAMEL + "=?",
					new String[] { keyID, UserAccountInfo.getCurrentAccount().getUserId() }, null, null, null);

			if (cursor.getCount() != 0) {
				cursor.moveToFirst();
				newCount = cursor.getString(0);
			}

		} catch (Exception e) {
			Log.e(TAG, "getNewCount() The exception is:" + e);
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		return newCount;
	}

	/**
	 * 
	 * 获取全部没读信息的数量.
	 * 
	 * @return 全部未读消息的数量
	 */
	public int getTotalNewCount2() {
		Cursor cursor = null;
		int totalNewCount = 0;
		database = sqlHelper.getWritableDatabase();
		try {
			// Reads newCount from every conversation of the current account and adds them up.
			cursor = database.query(MESSAGES_LIST_TABLE, new String[] { "newCount" }, USER_ID_CAMEL + "=?",
					new String[] { UserAccountInfo.getCurrentAccount().getUserId() }, null, null, null);
			if (cursor.getCount() != 0) {
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					// Each value is parsed as an integer; if one row holds null or non-numeric
					// text the exception ends the loop and the sum collected so far is returned.
					// For rows "2", "0" and "5" the result is 7.
					totalNewCount = totalNewCount + Integer.parseInt(cursor.getString(0));
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, " getTotalNewCount() The exception is:" + e);
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		return totalNewCount;
	}

	/**
	 * 
	 * 更新最新的消息.
	 * 
	 * @param keyID
	 *            信息ID
	 * @param newCount
	 *            新消息数量
	 * @return boolean 执行成功
	 */
	public boolean updateNewCount(String keyID, String newCount) {
		database = sqlHelper.getWritableDatabase();
		Object[] bindArgs = { newCount, keyID, UserAccountInfo.getCurrentAccount().getUserId() };
		// Sets the stored unread count of one conversation of the current account; the count is
		// written as given.
		database.execSQL("update messagesList set newCount=? where messageId=? and " + USER_ID_CAMEL + "=?", bindArgs);
		return true;
	}

	/**
	 * 
	 * 根据信息ID删除信息.
	 * 
	 * @param keyID
	 *            指定信息的ID
	 * @return boolean 执行成功
	 */
	public boolean deleteMessage(String keyID) {
		database = sqlHelper.getWritableDatabase();
		Object[] bindArgs = { keyID };
		// The match is on messageId alone, so the conversation is removed for every account that
		// stored that id.
		database.execSQL("delete from " + MESSAGES_LIST_TABLE + " where messageId=?", bindArgs);
		return true;
	}

	/**
	 * 
	 * 获取当前用户的全部消息记录.
	 * 
	 * @return ArrayList<MessageEntity> 按接收时间倒序的消息记录列表
	 */
	public ArrayList<MessageEntity> getMessages2() {
		database = sqlHelper.getWritableDatabase();
		ArrayList<MessageEntity> contacts = new ArrayList<MessageEntity>();
		contacts.clear();
		Cursor cursor = null;

		try {
			// Sorting on receiveTime desc puts the most recent conversation first; column 0 is
			// userId and is selected but not copied into the result.
			cursor = database.query(MESSAGES_LIST_TABLE, new String[] { USER_ID_CAMEL, "messageId", "fromId", "toId", "headUrl",
					"chatType", "nickName", "receiveTime", "newCount", "lastContent", "contentType",
					MESSAGE_STATUS }, USER_ID_CAMEL + "=?", new String[] { UserAccountInfo.getCurrentAccount().getUserId() }, null, null, "receiveTime desc");
			int length = cursor.getCount();

			if (length != 0) {
				cursor.moveToFirst();
				// Indexes 1 to 11 follow the column order of the projection above, so adding or
				// moving a column there means shifting these indexes too.
				for (int i = 0; i < length; i++) {
					MessageEntity contact = new MessageEntity();
					contact.messageId = cursor.getString(1);
					contact.fromId = cursor.getString(2);
					contact.toId = cursor.getString(3);
					contact.headUrl = cursor.getString(4);
					contact.chatType = cursor.getString(5);
					contact.nickName = cursor.getString(6);
					contact.receiveTime = cursor.getString(7);
					contact.newCount = cursor.getString(8);
					contact.lastContent = cursor.getString(9);
					contact.contentType = cursor.getString(10);
					contact.messageStatus = cursor.getInt(11);

					contacts.add(contact);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			// An error here returns whatever entities were built before it, possibly an empty
			// list, never null.
			Log.e(TAG, "getMessages() The exception is:" + e);
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return contacts;
	}

	/**
	 * Flattens a chat message into a chatRecord row; getParam() must return an object, since the
	 * second block reads every field from it.
	 */
	public ContentValues toContentValues(ChatMsgBase message) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(USER_ID_CAMEL, UserAccountInfo.getCurrentAccount().getUserId());
		contentValues.put("toId", message.getToId());
		contentValues.put("fromUserId", message.getFromUserId());
		contentValues.put("fromHeadUrl", message.getFromHeadUrl());
		contentValues.put("fromNickName", message.getFromNickName());
		// Numeric fields are turned into strings with + "" because their columns are text, and the
		// readers parse them back.
		contentValues.put("fromSendTimeStamp", message.getFromSendTimeStamp() + "");
		contentValues.put("toIdType", message.getToIdType() + "");
		contentValues.put("fromLocation_x", message.getFromLocationX() + "");
		contentValues.put("fromLocation_y", message.getFromLocationY() + "");
		contentValues.put("fromContentType", message.getFromContentType() + "");
		contentValues.put("fromTextContent", message.getFromTextContent());
		contentValues.put("fromAudioTimeLen", message.getFromAudioTimeLen());
		contentValues.put("fromFileName", message.getFromFileName());
		contentValues.put("fromFileSize", message.getFromFileSize());
		contentValues.put("fromFileUrl", message.getFromFileUrl());
		// The inOrOut column is filled from extraText1, and getSingleChatRecords reads it back
		// into extraText1.
		contentValues.put("inOrOut", message.getExtraText1());
		contentValues.put("fromFileUrl_L1", message.getFromFileUrlL1());
		contentValues.put("msgType", message.getMsgType());
		// param_id and push_key are derived by ChatMessage from the whole message, and the
		// single-chat reader returns them in extraText3 and extraText2.
		contentValues.put("param_id", ChatMessage.getDisplayName(message));
		contentValues.put("push_key", ChatMessage.getIdKeyName(message));
		contentValues.put(MESSAGE_STATUS, message.getStatus());
		// The file_read column holds the extra count, which updateReadStatus later changes for a
		// single row.
		contentValues.put(FILE_READ, message.getExtraCount());

		contentValues.put(SERVICE_ID, message.getParam().getServiceId());
		contentValues.put(PACKAGE_DESC, message.getParam().getPackageDesc());
		contentValues.put(PHONE_NUMBER, message.getParam().getPhoneNumber());
		contentValues.put(PACKAGE_PRICE, message.getParam().getPackagePrice());
		contentValues.put(PACKAGE_NAME, message.getParam().getPackageName());
		contentValues.put(PACKAGE_FLAG, message.getParam().getPackageFlag());
		contentValues.put(SING_TIME, message.getParam().getSingTime());
		contentValues.put(SING_NUM, message.getParam().getSingNum());
		contentValues.put(SING_DESC, message.getParam().getSingDesc());
		contentValues.put(PACKAGE_ROOM_START, message.getParam().getPackageRoomStart());
		contentValues.put(PACKAGE_ROOM_END, message.getParam().getPackageRoomEnd());
		contentValues.put(ORDERS_STATUS, message.getParam().getOrdersStatus());
		contentValues.put(PACKAGE_ROOM, message.getParam().getPackageRoom());
		contentValues.put(PACKAGE_OLD_PRICE, message.getParam().getPackageOldPrice());
		contentValues.put(PACKAGE_ID, message.getParam().getPackageId());
		contentValues.put(PACKAGE_TOTAL_COUNT, message.getParam().getPackageTotalCount());
		contentValues.put(MEET_ID, message.getParam().getMeetId());
		contentValues.put(USER_ID, message.getParam().getUserId());
		contentValues.put(ORDERS_ID, message.getParam().getOrdersId());
		contentValues.put(SHOP_ADDRESS, message.getParam().getShopAddress());
		contentValues.put(SHOP_ID, message.getParam().getShopId());
		return contentValues;
	}

	/**
	 * 
	 * 把新来的消息插入到数据库中.
	 * 
	 * @param cv
	 *            插入信息实体
	 */
	public void insertChatRecord(ContentValues cv) {
		// Stores a row built by toContentValues; the row receives a new autoincrement _id.
		database = sqlHelper.getWritableDatabase();
		database.insert(CHAT_RECORD_TABLE, "_id", cv);
		// Clears the caller's ContentValues, so the same object cannot be reused for a second
		// insert without refilling it.
		cv.clear();
	}

	/**
	 * 
	 * 根据id删除指定的信息.
	 * 
	 * @param keyID
	 *            信息id
	 * @return boolean 删除指定信息
	 */
	public boolean deleteChatRecords(String keyID) {
		database = sqlHelper.getWritableDatabase();
		Object[] bindArgs = { keyID, UserAccountInfo.getCurrentAccount().getUserId() };
		// Removes every message the current account stored from that sender, which is the whole
		// single-chat history with that user.
		database.execSQL("delete from " + CHAT_RECORD_TABLE + " where fromUserId=? and " + USER_ID_CAMEL + "=?", bindArgs);
		return true;
	}

	/**
	 * 
	 * 获取单点聊天信息.
	 * 
	 * @param fromUserID
	 *            单点聊天ID
	 * @param count
	 *            数量
	 * @param pageIndex
	 *            起始偏移量
	 * @return ArrayList<ChatMsgBase> 单点聊天信息保存到数组中
	 */
	public ArrayList<ChatMsgBase> getSingleChatRecords(String fromUserID, int pageIndex, int count) {
		// Returns one page of the single-chat history with fromUserID, limited to rows whose
		// toIdType equals the first entry of ChatMessage.LEVEL_CODES.
		database = sqlHelper.getWritableDatabase();
		ArrayList<ChatMsgBase> chatMessages = new ArrayList<ChatMsgBase>();
		chatMessages.clear();
		Cursor cursor = null;

		long nextTime = 0;
		try {
			// The inner query sorts newest first and takes count rows starting at offset
			// pageIndex, then the outer query reverses them to oldest first. With pageIndex 0 and
			// count 15, the newest 15 messages are returned in display order; pageIndex is a row
			// offset, not a page number.
			cursor = database.rawQuery(
					"select * from (select _id,toId,fromUserId,fromHeadUrl,fromNickName,fromSendTimeStamp, toIdType, fromLocation_x, fromLocation_y , fromContentType, fromTextContent, fromAudioTimeLen, fromFileName, "
							+ "fromFileSize, fromFileUrl, inOrOut,fromFileUrl_L1, msgType, push_key, param_id, service_id, package_desc, phone_number, package_price, package_name, package_flag, "
							+ "sing_time, sing_num, sing_desc, package_room_start, package_room_end, orders_status, package_room, package_old_price, package_id, package_total_count,"
							+ " meet_id, user_id, orders_id, shop_address, shop_id, message_status, file_read from chatRecord where userId= ? and fromUserId= ? and toIdType= ? "
							+ "order by fromSendTimeStamp desc " + " limit ?,?) temp order by "
							+ "temp.fromSendTimeStamp asc",
					new String[] { UserAccountInfo.getCurrentAccount().getUserId(), fromUserID, String.valueOf(ChatMessage.LEVEL_CODES[0]), pageIndex + "", count + "" });

			int length = cursor.getCount();
			if (length > 0) {
				cursor.moveToFirst();
				for (int i = 0; i < length; i++) {
					ChatMsgBase contact = new ChatMsgBase();

					// The row _id goes into the extra code, which updateMessageStatus and
					// updateReadStatus use to find this exact row again.
					contact.setExtraCode(cursor.getInt(0));
					contact.setToId(cursor.getString(1));
					contact.setFromUserId(cursor.getString(2));
					contact.setFromHeadUrl(cursor.getString(3));
					contact.setFromNickName(cursor.getString(4));
					// A null or non-numeric timestamp throws here, and the catch below then
					// returns only the messages built before this row.
					long nowTime = Long.parseLong(cursor.getString(5));
					// 与上一条相隔超过三分钟才显示时间
					if (nowTime - nextTime > 3 * 60 * 1000) {
						contact.setFromSendTimeStamp(nowTime);
					} else {
						contact.setFromSendTimeStamp(0);
					}
					// Updated on every row, so a steady run of messages each under three minutes
					// apart shows only the first time.
					nextTime = nowTime;
					// Type codes and coordinates were stored as text by toContentValues and are
					// parsed back here; a null location text throws like a bad timestamp.
					contact.setToIdType(Integer.parseInt(cursor.getString(6)));
					contact.setFromLocationX(Double.parseDouble(cursor.getString(7)));
					contact.setFromLocationY(Double.parseDouble(cursor.getString(8)));
					contact.setFromContentType(Integer.parseInt(cursor.getString(9)));
					contact.setFromTextContent(cursor.getString(10));
					contact.setFromAudioTimeLen(cursor.getString(11));
					contact.setFromFileName(cursor.getString(12));
					contact.setFromFileSize(cursor.getString(13));
					contact.setFromFileUrl(cursor.getString(14));
					contact.setExtraText1(cursor.getString(15));
					contact.setFromFileUrlL1(cursor.getString(16));
					contact.setMsgType(cursor.getInt(17));
					// The SELECT lists push_key before param_id, so index 18 is push_key into
					// extraText2 and index 19 is param_id into extraText3.
					contact.setExtraText2(cursor.getString(18));
					contact.setExtraText3(cursor.getString(19));
					// Rebuilds the ChatParam from columns 20 to 40 in the same order
					// toContentValues wrote them.
					ChatParam message = new ChatParam();
					message.setServiceId(cursor.getInt(20));
					message.setPackageDesc(cursor.getString(21));
					message.setPhoneNumber(cursor.getString(22));
					message.setPackagePrice(cursor.getDouble(23));
					message.setPackageName(cursor.getString(24));
					message.setPackageFlag(cursor.getInt(25));
					message.setSingTime(cursor.getLong(26));
					message.setSingNum(cursor.getString(27));
					message.setSingDesc(cursor.getString(28));
					message.setPackageRoomStart(cursor.getLong(29));
					message.setPackageRoomEnd(cursor.getLong(30));
					message.setOrdersStatus(cursor.getInt(31));
					message.setPackageRoom(cursor.getString(32));
					message.setPackageOldPrice(cursor.getDouble(33));
					message.setPackageId(cursor.getString(34));
					message.setPackageTotalCount(cursor.getInt(35));
					message.setMeetId(cursor.getString(36));
					message.setUserId(cursor.getString(37));
					message.setOrdersId(cursor.getString(38));
					message.setShopAddress(cursor.getString(39));
					message.setShopId(cursor.getString(40));
					contact.setParam(message);
					// Delivery status and read flag come last, at indexes 41 and 42, after the
					// parameter block.
					contact.setStatus(cursor.getInt(41));
					contact.setExtraCount(cursor.getInt(42));
					chatMessages.add(contact);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, " getSingleChatRecordById() The exception is:" + e);
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return chatMessages;
	}

	public boolean updateMessageStatus(ChatMsgBase message) {
		database = sqlHelper.getWritableDatabase();
		// The row is found by the _id that getSingleChatRecords placed in the extra code, so the
		// message must have come from that reader.
		Object[] bindArgs = { message.getStatus(), message.getExtraCode() };
		database.execSQL("update chatRecord set message_status=? where _id=? ", bindArgs);
		return true;
	}

	/**
	 * Writes the extra count into file_read for the row whose _id is in the extra code; the Log.e
	 * line records both values on every call.
	 */
	public boolean updateReadStatus(ChatMsgBase message) {
		database = sqlHelper.getWritableDatabase();
		Log.e("updateSingleChatReadStatus", "chatMessages.get(i).get_id()=" + message.getExtraCode() + " message.getFileRead()=" + message.getExtraCount());
		Object[] bindArgs = { message.getExtraCount(), message.getExtraCode() };
		database.execSQL("update chatRecord set file_read=? where _id=? ", bindArgs);
		return true;
	}

	/**
	 * 
	 * 获取房间聊天内容列表.
	 * 
	 * @param toId
	 *            房间聊天ID
	 * @param count
	 *            数量
	 * @param pageIndex
	 *            起始偏移量
	 * @return ArrayList<ChatMsgBase> 房间聊天信息列表
	 */
	public ArrayList<ChatMsgBase> getMeetChatRecords(String toId, int pageIndex, int count) {
		// Returns one page of a room conversation: rows addressed to toId whose toIdType equals
		// the second entry of ChatMessage.LEVEL_CODES.
		database = sqlHelper.getWritableDatabase();
		ArrayList<ChatMsgBase> chatMessages = new ArrayList<ChatMsgBase>();
		chatMessages.clear();
		Cursor cursor = null;
		long nextTime = 0;
		try {
			// Uses the same newest-page-then-ascending pattern as getSingleChatRecords, but
			// selects only the first 17 columns, so no _id, message type, ChatParam, status or
			// read flag is filled for these messages.
			cursor = database.rawQuery("select * from (select " + USER_ID_CAMEL
					+ ",toId,fromUserId,fromHeadUrl,fromNickName,fromSendTimeStamp, toIdType, fromLocation_x, fromLocation_y , fromContentType, fromTextContent, fromAudioTimeLen, fromFileName, "
					+ "fromFileSize, fromFileUrl, inOrOut, fromFileUrl_L1 "
					+ "from chatRecord where userId= ? and toId= ? and toIdType=? order by fromSendTimeStamp desc "
					+ " limit ?,?) temp order by temp.fromSendTimeStamp asc",
					new String[] { UserAccountInfo.getCurrentAccount().getUserId(), toId, String.valueOf(ChatMessage.LEVEL_CODES[1]), pageIndex + "", count + "" });

			int length = cursor.getCount();
			if (length > 0) {
				cursor.moveToFirst();
				for (int i = 0; i < length; i++) {
					ChatMsgBase contact = new ChatMsgBase();

					// Column 0 here is userId rather than _id, so reading starts at index 1 and
					// the extra code stays unset.
					contact.setToId(cursor.getString(1));
					contact.setFromUserId(cursor.getString(2));
					contact.setFromHeadUrl(cursor.getString(3));
					contact.setFromNickName(cursor.getString(4));
					long nowTime = Long.parseLong(cursor.getString(5));
					// 与上一条相隔超过三分钟才显示时间
					if (nowTime - nextTime > 3 * 60 * 1000) {
						contact.setFromSendTimeStamp(nowTime);
					} else {
						contact.setFromSendTimeStamp(0);
					}
					nextTime = nowTime;
					contact.setToIdType(Integer.parseInt(cursor.getString(6)));
					contact.setFromLocationX(Double.parseDouble(cursor.getString(7)));
					contact.setFromLocationY(Double.parseDouble(cursor.getString(8)));
					contact.setFromContentType(Integer.parseInt(cursor.getString(9)));
					contact.setFromTextContent(cursor.getString(10));
					contact.setFromAudioTimeLen(cursor.getString(11));
					contact.setFromFileName(cursor.getString(12));
					contact.setFromFileSize(cursor.getString(13));
					contact.setFromFileUrl(cursor.getString(14));
					contact.setExtraText1(cursor.getString(15));
					contact.setFromFileUrlL1(cursor.getString(16));
					chatMessages.add(contact);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, " getMeetChatRecordById() The exception is:" + e);
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return chatMessages;
	}

	/*
	 * 把搜索记录保存到数据库
	 */
	public long insertSearchRecord(ContentValues values) {
		database = sqlHelper.getWritableDatabase();
		// Returns the new row id, or -1 when SQLiteDatabase.insert fails; no duplicate keyword
		// check is made here, which is why updateSearchRecord exists.
		long returnCode = database.insert(SEARCH_RECORD_TABLE, null, values);
		return returnCode;
	}

	/*
	 * 更新搜索记录 时间 根据 userId和keyWord
	 */
	public int updateSearchRecord(ContentValues values) {
		// The match key is taken from the values themselves, so they must contain both userId and
		// keywords.
		String userId = values.getAsString(USER_ID_CAMEL);
		String keyWord = values.getAsString(KEYWORDS);
		database = sqlHelper.getWritableDatabase();
		// Rewrites every column present in values on rows with that user and keyword; the returned
		// count is 0 when no such row exists, so callers can insert instead.
		long returnCode = database.update(SEARCH_RECORD_TABLE, values, USER_ID_CAMEL + " = ? and " + KEYWORDS + " = ?", new String[] { userId, keyWord });
		return (int) returnCode;
	}

	/**
	 * 
	 * getSecarchRecord(获取搜索记录). 返回参数说明
	 * 
	 * @param userId
	 *            用户ID
	 * @return 指定用户ID的搜索记录列表
	 */
	public ArrayList<String> getSearchRecords(String userId, int pageIndex) {
		Cursor cursor = null;
		database = sqlHelper.getWritableDatabase();
		ArrayList<String> records = new ArrayList<String>();
		records.clear();

		try {
			// Loads every keyword of the user, newest time first; all columns are fetched and the
			// keyword column is found by name.
			cursor = database.query(SEARCH_RECORD_TABLE, null, USER_ID_CAMEL + "= ?", new String[] { userId },
					null, null, TIME + " desc");

			if (cursor == null) {
				// This early return gives null, unlike the normal path, which gives a possibly
				// empty list.
				return null;
			}

			Log.e(TAG, " getSecarchRecord() cursor.getCount() is:" + cursor.getCount() + " uesrId=" + userId);
			// moveToFirst returns false on an empty result, so the loop body never runs and an
			// empty list is returned.
			if (cursor.moveToFirst()) {
				do {
					String keyWord = cursor.getString(cursor.getColumnIndex(KEYWORDS));
					records.add(keyWord);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// On an error the keywords read before it are still returned.
			Log.e(TAG, " getSecarchRecord() The exception is:" + e);
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		return records;
	}

}
