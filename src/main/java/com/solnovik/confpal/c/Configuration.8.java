package com.solnovik.confpal.c;

import android.content.ContentValues;
import android.database.Cursor;

import com.solnovik.confpal.c.activity.BaseActivity;
import com.solnovik.confpal.c.model.Attachment;
import com.solnovik.confpal.c.model.ConfigBean;
import com.solnovik.confpal.c.model.Product;
import com.solnovik.confpal.c.model.Question;
import com.solnovik.confpal.c.model.Session;
import com.solnovik.confpal.c.model.Survey;
import com.solnovik.confpal.c.model.UserLog;
import com.solnovik.confpal.c.util.DBUtil;
import com.solnovik.confpal.c.util.StringUtil;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Configuration {
	public static String DIR_IMAGE_IN_ROOT = "images";

	public static String DATA_ROOT_PATH;

	private static DBUtil dbUtil;

	public static boolean isPosterBoardTrack(int trackId) {
		String sql = String.format("SELECT * FROM track, track_type WHERE track.track_type_id = track_type.id AND track_type.ttsname LIKE '%%poster%%'");
		return existRecord(sql);
	}

	/***********************************************************************************************
	 * Group, Chat Message
	 ***********************************************************************************************/
	public static String getGroupSyncTime(int groupId) {
		// An empty string is returned when the database is not open or the group has no row.
		if (dbUtil == null || dbUtil.getDb() == null)
			return "";
		String sql = String.format(
				"SELECT groups.* FROM groups WHERE groups.id=%d", groupId);
		Cursor cursor = dbUtil.select(sql);
		String syncTime = "";
		if (cursor != null) {
			if (cursor.moveToNext()) {
				int timeIndex = cursor.getColumnIndex("sync_time");
				syncTime = cursor.getString(timeIndex);
			}
			cursor.close();
		}
		return syncTime;
	}
	
	public static String getLastMessageTime(int groupId) {
		if (dbUtil == null || dbUtil.getDb() == null)
			return "";
		// Newest message first. Only the first row is read, so this is the latest create_time, or
		// an empty string when there are none.
		String sql = String
				.format("SELECT msg.* FROM msg, groups WHERE msg.msgboard_id = groups.msgboard_id AND groups.id=%d ORDER BY create_time DESC",
						groupId);
		Cursor cursor = dbUtil.select(sql);
		String ts = "";
		if (cursor != null) {
			if (cursor.moveToNext()) {
				int timeIndex = cursor.getColumnIndex("create_time");
				ts = cursor.getString(timeIndex);
			}
			cursor.close();
		}
		return ts;
	}

	public static int getNewMsgCount() {
		if (dbUtil == null || dbUtil.getDb() == null)
			return 0;
		// Counts only active groups (status > 0) for the current user. SUM of no rows is NULL, and
		// reading it with getInt yields 0. BaseActivity.user must not be null here.
		String sql = String
				.format("SELECT sum (new_msgs) as count FROM groups inner join chatgroup_timestamp ON groups.id=chatgroup_timestamp.chat_group_id WHERE groups.status > 0 AND chatgroup_timestamp.user_id=%d",
						BaseActivity.user.getId());
		Cursor cursor = dbUtil.select(sql);
		int msgCount = 0;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int numIndex = cursor.getColumnIndex("count");
				msgCount = cursor.getInt(numIndex);
			}
			cursor.close();
		}
		return msgCount;
	}

	/***********************************************************************************************
	 * Configuration
	 ***********************************************************************************************/
	private static void configMapping(Cursor cursor, ConfigBean bean) {
		bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
		bean.setKey(cursor.getString(cursor.getColumnIndex("key")));
		bean.setValue(cursor.getString(cursor.getColumnIndex("value")));
	}

	private static ConfigBean findConfigByKey(String key) {
		ConfigBean bean = null;
		if (dbUtil == null || dbUtil.getDb() == null)
			return bean;
		// escape single quotes so the key stays a literal
		String escapedKey = key == null ? null : key.replace("'", "''");
		String sql = "SELECT * FROM config WHERE key='" + escapedKey + "'";
		Cursor cursor = dbUtil.select(sql);
		if (cursor.moveToNext()) {
			bean = new ConfigBean();
			configMapping(cursor, bean);
		}
		cursor.close();
		return bean;
	}

	public static boolean findBoolConfigByKey(String key) {
		ConfigBean bean = findConfigByKey(key);
		// Only the text yes, in any case, counts as true. A missing row or any other value gives
		// false.
		if (bean != null && "yes".equalsIgnoreCase(bean.getValue()))
			return true;
		return false;
	}

	public static String findStringConfigByKey(String key) {
		ConfigBean bean = findConfigByKey(key);
		if (bean != null) {
			// An empty value is treated the same as a missing row and gives null.
			if (StringUtil.isNotEmpty(bean.getValue()))
				return bean.getValue();
		}
		return null;
	}

	public static int findIntConfigByKey(String key) {
		ConfigBean bean = findConfigByKey(key);
		if (bean != null) {
			try {
				// A missing row, a null value or a value that is not a number all give -1. A
				// stored -1 cannot be told apart from these.
				return Integer.parseInt(bean.getValue());
			} catch (Exception e) {
			}
		}
		return -1;
	}

	/***********************************************************************************************
	 * Session
	 ***********************************************************************************************/
	
	
	public static Session findSessionById(int sessionId) {
		DBUtil dbUtil = getDBUtil();
		if (dbUtil == null || getDBUtil().getDb() == null)
			return null;
		String sql = String.format("SELECT * FROM session WHERE id=%d", sessionId);
		Cursor cursor = getDBUtil().select(sql);
		Session item = null;
		if (cursor.moveToNext()) {
			item = new Session();
			sessionMapping(cursor, item);
		}
		cursor.close();
		return item;
	}

	public static List<Session> loadSessionsForUser(int userId) {
		List<Session> items = new ArrayList<Session>();
		// A userId of 0 or less returns an empty list without querying.
		if (userId <= 0 || dbUtil == null || dbUtil.getDb() == null)
			return items;
		String sql = String
				.format("SELECT session.*, location.loc_name, interests, track.color, LOWER(track_type.ttsname) 'ttsname' FROM session, favorite_session, track " 
						+ "LEFT JOIN location ON session.location_id=location.id " 
						+ "LEFT JOIN track_type on track.track_type_id = track_type.id "
						+ "WHERE favorite_session.user_id=%d "
						+ "AND favorite_session.session_id=session.id "
						+ "AND track.id=session.track_id "
						+ "AND favorite_session.interests&4>0 ORDER BY session.date, session.start_time, session.end_time, session.weight, session.name", userId);
		Cursor cursor = dbUtil.select(sql);
		while (cursor.moveToNext()) {
			Session item = new Session();
			sessionMapping(cursor, item);
			items.add(item);
		}
		cursor.close();
		return items;
	}

	

	/***********************************************************************************************
	 * Favorite People
	 ***********************************************************************************************/
	public static void saveFavoritePeople(int userId, int favUserId, int fav) {
		if (getDBUtil() == null || getDBUtil().getDb() == null)
			return;
		Object[] args;
		String sql;
		String sqlCheck = String
				.format("SELECT * FROM favorite_people WHERE user_id=%d AND favorite_user_id=%d",
						userId, favUserId);
		// The update path keeps this method to one row per user and person. A new row also needs
		// BaseActivity.conference to be set.
		if (existRecord(sqlCheck)) {
			// OR only adds bits, so an earlier interest stays set. sent goes back to 0 on every
			// change.
			sql = "UPDATE favorite_people SET interests=interests|?, sent=0 WHERE user_id=? AND favorite_user_id=?";
			args = new Object[] { fav, userId, favUserId };
		} else {
			sql = "INSERT INTO favorite_people (interests, user_id, favorite_user_id, conference_id) VALUES(?, ?, ?, ?)";
			args = new Object[] { fav, userId, favUserId,
					BaseActivity.conference.getId() };
		}
		getDBUtil().execSQL(sql, args);
	}

	public static void removeFavoritePeople(int userId, int favUserId, int fav) {
		if (getDBUtil() == null || getDBUtil().getDb() == null)
			return;
		String sql = "UPDATE favorite_people SET interests=interests&?, sent=0 WHERE user_id=? AND favorite_user_id=?";
		// Same clearing as for sessions, but with a two-bit mask. For example, fav=1 gives mask 2,
		// so interests 3 becomes 2. fav must stay within bits 1 and 2.
		Object[] args = new Object[] { 3 - fav, userId, favUserId };
		getDBUtil().execSQL(sql, args);
	}

	/***********************************************************************************************
	 * Favorite Exhibitor
	 ***********************************************************************************************/
	public static void saveFavoriteExhibitor(int userId, int exhibitorId, int fav) {
		if (getDBUtil() == null || getDBUtil().getDb() == null)
			return;
		Object[] args;
		String sql;
		String sqlCheck = String
				.format("SELECT * FROM favorite_exhibitor WHERE user_id=%d AND exhibitor_id=%d",
						userId, exhibitorId);
		// Same update-or-insert rule as for people. The insert branch reads
		// BaseActivity.conference.
		if (existRecord(sqlCheck)) {
			sql = "UPDATE favorite_exhibitor SET interests=interests|?, sent=0 WHERE user_id=? AND exhibitor_id=?";
			args = new Object[] { fav, userId, exhibitorId };
		} else {
			sql = "INSERT INTO favorite_exhibitor (interests, user_id, exhibitor_id, conference_id) VALUES(?, ?, ?, ?)";
			args = new Object[] { fav, userId, exhibitorId,
					BaseActivity.conference.getId() };
		}
		getDBUtil().execSQL(sql, args);
	}

	public static void removeFavoriteExhibitor(int userId, int exhibitorId, int fav) {
		if (getDBUtil() == null || getDBUtil().getDb() == null)
			return;
		// Two-bit mask as for people. fav=2 gives mask 1, so interests 3 becomes 1.
		Object[] args = new Object[] { 3 - fav, userId, exhibitorId };
		String sql = "UPDATE favorite_exhibitor SET interests=interests&?, sent=0 WHERE user_id=? AND exhibitor_id=?";
		getDBUtil().execSQL(sql, args);
	}

	/***********************************************************************************************
	 * Favorite Session
	 ***********************************************************************************************/
	public static void saveFavoriteSession(int userId, int sessionId, int fav) {
		if (getDBUtil() == null || getDBUtil().getDb() == null)
			return;
		Object[] args;
		String sql;
		String sqlCheck = String
				.format("SELECT * FROM favorite_session WHERE user_id=%d AND session_id=%d",
						userId, sessionId);
		// Same update-or-insert rule. The insert branch reads BaseActivity.conference.
		if (existRecord(sqlCheck)) {
			sql = "UPDATE favorite_session SET interests=interests|?, sent=0 WHERE user_id=? AND session_id=?";
			args = new Object[] {  fav, userId, sessionId };
		} else {
			sql = "INSERT INTO favorite_session (interests, user_id, session_id, conference_id) VALUES(?, ?, ?, ?)";
			args = new Object[] { fav, userId, sessionId,
					BaseActivity.conference.getId() };
		}

		getDBUtil().execSQL(sql, args);
	}

	public static void removeFavoriteSession(int userId, int sessionId, int fav) {
		if (getDBUtil() == null || getDBUtil().getDb() == null)
			return;
		// Clears only the bits in fav from the three-bit interests mask, leaving the others set.
		// For example, fav=4 gives mask 3, so interests 7 becomes 3. 7 - fav equals that mask only
		// while fav uses bits inside 7.
		Object[] args = new Object[] {7 - fav, userId, sessionId };
		String sql = "UPDATE favorite_session SET interests=interests&?, sent=0 WHERE user_id=? AND session_id=?";
		getDBUtil().execSQL(sql, args);
	}


	/***********************************************************************************************
	 * Product
	 ***********************************************************************************************/
	public static List<Product> loadProductsForExhibitor(int exhibitorId) {
		List<Product> items = new ArrayList<Product>();
		if (dbUtil == null || dbUtil.getDb() == null)
			return items;
		String sql = String
				.format("SELECT product.* FROM product WHERE product.exhibitor_id=%d",
						exhibitorId);

		Cursor cursor = dbUtil.select(sql);
		while (cursor.moveToNext()) {
			Product item = new Product();
			productMapping(cursor, item);
			items.add(item);
		}
		cursor.close();
		return items;
	}

	private static void productMapping(Cursor cursor, Product item) {
		item.setId(cursor.getInt(cursor.getColumnIndex("id")));
		item.setName(cursor.getString(cursor.getColumnIndex("name")));
		item.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
		item.setDescription(cursor.getString(cursor.getColumnIndex("description")));
		item.setPhoto(cursor.getString(cursor.getColumnIndex("photo")));
		item.setExhibitorId(cursor.getInt(cursor.getColumnIndex("exhibitor_id")));
		item.setAttachmentlistId(cursor.getInt(cursor.getColumnIndex("attachmentlist_id")));
	}

	/***********************************************************************************************
	 * Attachments
	 ***********************************************************************************************/
	public static List<Attachment> loadAttachmentsForProduct(int attachmentlistId) {
		List<Attachment> items = new ArrayList<Attachment>();
		if (dbUtil == null || dbUtil.getDb() == null)
			return items;
		String sql = String
				.format("SELECT attachment.* FROM attachment WHERE attachment.attachmentlist_id=%d",
						attachmentlistId);
		Cursor cursor = dbUtil.select(sql);
		while (cursor.moveToNext()) {
			Attachment item = new Attachment();
			attachmentMapping(cursor, item);
			items.add(item);
		}
		cursor.close();
		return items;
	}

	private static void attachmentMapping(Cursor cursor, Attachment item) {
		item.setId(cursor.getInt(cursor.getColumnIndex("id")));
		item.setDescription(cursor.getString(cursor.getColumnIndex("description")));
		item.setFileName(cursor.getString(cursor.getColumnIndex("file_name")));
		item.setFilePath(cursor.getString(cursor.getColumnIndex("file_path")));
		item.setUploadTime(cursor.getString(cursor.getColumnIndex("upload_time")));
		item.setFileSize(cursor.getInt(cursor.getColumnIndex("file_size")));
		item.setAttachmentlistId(cursor.getInt(cursor.getColumnIndex("attachmentlist_id")));
	}
	
	/***********************************************************************************************
	 * Log
	 ***********************************************************************************************/
	public static UserLog saveAndGetLog(UserLog item) {
		ContentValues cv = new ContentValues(6);
		cv.put("function", item.getFunction());
		cv.put("parameters", item.getParameters());
		cv.put("user_id", item.getUserId());
		cv.put("conference_id", item.getConferenceId());
		cv.put("objects", item.getObjects());
		cv.put("create_time", item.getCreateTime());
		long id = getDBUtil().insert("log", cv);
		// The row id is narrowed to int. The same id is used by deleteLog.
		item.setId((int) id);
		return item;
	}

	public static void deleteLog(int logId) {
		String sql = "DELETE FROM log WHERE id=" + logId;
		getDBUtil().delete(sql);
	}

	public static List<UserLog> loadLogs() {
		List<UserLog> items = new ArrayList<UserLog>();
		if (dbUtil == null || dbUtil.getDb() == null)
			return items;
		String sql = String.format("SELECT * FROM log");
		Cursor cursor = dbUtil.select(sql);
		while (cursor.moveToNext()) {
			UserLog item = new UserLog();
			logMapping(cursor, item);
			items.add(item);
		}
		cursor.close();
		return items;
	}

	private static void logMapping(Cursor cursor, UserLog item) {
		item.setId(cursor.getInt(cursor.getColumnIndex("id")));
		item.setFunction(cursor.getString(cursor.getColumnIndex("function")));
		item.setObjects(cursor.getString(cursor.getColumnIndex("objects")));
		item.setParameters(cursor.getString(cursor.getColumnIndex("parameters")));
		item.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
		item.setConferenceId(cursor.getInt(cursor.getColumnIndex("conference_id")));
		// create_time is read as a double and truncated, so values stored as REAL still load.
		// Millisecond times stay exact, because they are far below 2^53.
		double createTime = Double.valueOf(cursor.getDouble(cursor.getColumnIndex("create_time")));
		item.setCreateTime((long) createTime);
	}
	
	/**
	 * Log user action
	 * @param function
	 * @param objects
	 * @param deviceInfo
	 */
	public static void logAction(String function, String objects, String deviceInfo) {
		logAction(function, objects, "", deviceInfo);
	}
	
	public static void logAction(String function, String objects, String parameters, String deviceInfo) {
		UserLog log = new UserLog();
		log.setFunction(function);
		log.setObjects(objects);
		log.setParameters(parameters);
		// A missing conference or user is logged as 0, so logging works before login.
		if (BaseActivity.conference != null) 
			log.setConferenceId(BaseActivity.conference.getId());
		else
			log.setConferenceId(0);
		if (BaseActivity.user != null)
			log.setUserId(BaseActivity.user.getId());
		else
			log.setUserId(0);
		
		log.setCreateTime(System.currentTimeMillis());
		
		// The entry is written to the log table before it is sent. Any row still in the table can
		// be sent again by sendOutstandingLogs.
		DataLoader.sSendLog(saveAndGetLog(log), deviceInfo);
	}

	/**
	 * Sends every row in the log table, in whatever order the table returns them.
	 */
	public static void sendOutstandingLogs() {
		List<UserLog> logs = loadLogs();
		for (UserLog log : logs) {
			DataLoader.sSendLog(log, BaseActivity.getDeviceInfo());
		}
	}

	/***********************************************************************************************
	 * Question
	 ***********************************************************************************************/
	private static void questionMapping(Cursor cursor, final Question item, int userId) {
		item.setId(cursor.getInt(cursor.getColumnIndex("id")));
		item.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
		item.setBody(cursor.getString(cursor.getColumnIndex("body")));
		item.setSessionId(cursor.getInt(cursor.getColumnIndex("session_id")));
		item.setCreateTime(cursor.getString(cursor.getColumnIndex("create_time")));
		item.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
		item.setAnswerTime(cursor.getString(cursor.getColumnIndex("answer_time")));
		String firstName = cursor.getString(cursor.getColumnIndex("first_name"));
		String lastName = cursor.getString(cursor.getColumnIndex("last_name"));
		// Anonymous wins when either name is empty, even for the caller's own question. Me is used
		// only when both names are present.
		if (StringUtil.isEmpty(firstName) || StringUtil.isEmpty(lastName)) {
			item.setAuthorName("Anonymous");			
		}
		else {
			if (item.getUserId() == userId) {
				item.setAuthorName("Me");			
			} else {
				item.setAuthorName(firstName + " " + lastName);
			}
		}
	}

	public static List<Question> loadQuestionsForSession(int sessionId, int userId) {
		List<Question> items = new ArrayList<Question>();
		if (dbUtil == null || dbUtil.getDb() == null)
			return items;
		// The LEFT JOIN keeps questions whose author has no user row. Their names come back null
		// and they show as Anonymous.
		String sql = String.format("SELECT question.*, user.first_name, user.last_name FROM question "
				+ "LEFT JOIN user ON user.id=question.user_id "
				+ "WHERE question.session_id='%d' "
				, sessionId);
		Cursor cursor = dbUtil.select(sql);
		while (cursor.moveToNext()) {
			Question item = new Question();
			questionMapping(cursor, item, userId);
			items.add(item);
		}
		cursor.close();
		return items;
	}
	
	public static void deleteOneImage(String newImagePath) 
	{
		if(StringUtil.isEmpty(newImagePath))
	    	return;
	    if(StringUtil.isNotEmpty(newImagePath))
	    	return;
	    String nPath = Configuration.DIR_IMAGE_IN_ROOT + File.separator + newImagePath;
	    nPath = Configuration.DATA_ROOT_PATH + File.separator + nPath;

	    File nPathFile =null;
	    try
	    {
	    	nPathFile = new File(nPath);
		    if (nPathFile.exists())
				nPathFile.delete();
	    }catch (Exception e) {
		}
	}
	
	/***********************************************************************************************
	 * Survey
	 **********************************************************************************************/
	public static int getSurveyId(Survey survey)
	{ 
		// A null survey maps to id 0.
		if(survey == null)
			return 0;
		return survey.getSurveyId();
	}

	private static void surveyMapping(Cursor cursor, Survey item) {
		item.setId(cursor.getInt(cursor.getColumnIndex("id")));
		item.setSurveyId(cursor.getInt(cursor.getColumnIndex("survey_id")));
		item.setType(cursor.getInt(cursor.getColumnIndex("type")));
		item.setScopeObjectId(cursor.getInt(cursor.getColumnIndex("scope_object_id")));
		item.setScopeObjectType(cursor.getInt(cursor.getColumnIndex("scope_object_type")));
		item.setDescription(cursor.getString(cursor.getColumnIndex("name")));
		item.setWeight(cursor.getInt(cursor.getColumnIndex("weight")));
	}
	
	public static Survey findGeneralSurveyOfType(int surveyType) {
		// A general survey has scope type 4 or 0. Rows are ordered by weight and only the first is
		// taken, so the lowest weight wins.
		String sql = String.format("SELECT * FROM survey WHERE type=%d AND (scope_object_type=%d OR scope_object_type=0) ORDER BY weight",
				surveyType, 4);
		Survey s = getSurveyOfSql(sql);
		if (s != null )
			return s;
		return null;
	}
	
	/**
	 * Lookup order is session scope (type 1), then the session's track scope (type 7), then the
	 * general survey of type 2.
	 */
	public static Survey findSurveyForSpeakerInSession(int sessionId) {
		if (sessionId > 0) {
			String sql = String.format("SELECT * FROM survey WHERE type=%d AND scope_object_id=%d AND scope_object_type=%d ORDER BY weight",
					2, sessionId, 1);
			Survey s = getSurveyOfSql(sql);
			if (s != null )
				return s;
			// The track is found through session.track_id, so a session without a matching row
			// gets no track-level survey.
			sql = String.format("SELECT survey.* FROM survey, session WHERE survey.type=%d AND scope_object_id=session.track_id AND session.id=%d AND scope_object_type=%d ORDER BY weight",
					2, sessionId, 7);
			s = getSurveyOfSql(sql);
			if (s != null )
				return s;
		}
		return findGeneralSurveyOfType(2);
	}
	
	/**
	 * Same order as the speaker lookup, but for survey type 1.
	 */
	public static Survey findSurveyForSession(int sessionId) {
		if (sessionId > 0) {
			String sql = String.format("SELECT * FROM survey WHERE type=%d AND scope_object_id=%d AND scope_object_type=%d ORDER BY weight",
					1, sessionId, 1);
			Survey s = getSurveyOfSql(sql);
			if (s != null )
				return s;
			sql = String.format("SELECT survey.* FROM survey, session WHERE survey.type=%d AND scope_object_id=session.track_id AND session.id=%d AND scope_object_type=%d ORDER BY weight",
					1, sessionId, 7);
			s = getSurveyOfSql(sql);
			if (s != null )
				return s;
		}
		return findGeneralSurveyOfType(1);
	}
	
	/**
	 * Session scope first, then track scope. An empty result is turned into null, never an empty
	 * list.
	 */
	public static List<Survey> findAdHocSurveyForSession(int sessionId) {
		if (sessionId > 0) {
			String sql = String.format("SELECT * FROM survey WHERE type=%d AND scope_object_id=%d AND scope_object_type=%d ORDER BY weight",
					8, sessionId, 1);
			List<Survey> s = getSurveysOfSql(sql);
			if (s != null && s.size() > 0)
				return s;
			sql = String.format("SELECT survey.* FROM survey, session WHERE survey.type=%d AND scope_object_id=session.track_id AND session.id=%d AND scope_object_type=%d ORDER BY weight",
					8, sessionId, 7);
			s = getSurveysOfSql(sql);
			if (s != null && s.size() > 0)
				return s;
		}
		return null;
	}
	
	/**
	 * Order is the presentation itself (type 5 or 0), then its session if sessionId > 0, then the
	 * session's track, then the general type 5 survey.
	 */
	public static Survey findSurveyForPresentation(int presentationId, int sessionId) {
		if (presentationId > 0) {
			String sql = String.format("SELECT * FROM survey WHERE (type=%d OR type=0) AND scope_object_id=%d AND scope_object_type=%d ORDER BY weight",
					5, presentationId, 5);
			Survey s = getSurveyOfSql(sql);
			if (s != null )
				return s;
			if (sessionId > 0) {
				sql = String.format("SELECT * FROM survey WHERE type=%d AND scope_object_id=%d AND scope_object_type=%d ORDER BY weight",
						5, sessionId, 1);
				s = getSurveyOfSql(sql);
				if (s != null )
					return s;
			}
			sql = String.format("SELECT survey.* FROM survey, session WHERE survey.type=%d AND scope_object_id=session.track_id AND session.id=%d AND scope_object_type=%d ORDER BY weight",
					5, sessionId, 7);
			s = getSurveyOfSql(sql);
			if (s != null )
				return s;
		}
		return findGeneralSurveyOfType(5);
	}
	
	/**
	 * surveyType is used both as the survey type and as the scope object type. A type of 0 also
	 * matches.
	 */
	public static Survey findSurveyOfType(int surveyType, int objectId) {
		String sql = String.format("SELECT * FROM survey WHERE (type=%d OR type=0) AND scope_object_id=%d AND scope_object_type=%d ORDER BY weight",
				surveyType, objectId, surveyType);
		Survey s = getSurveyOfSql(sql);
		if (s != null )
			return s;
		return findGeneralSurveyOfType(surveyType);
	}
	
	/**
	 * Returns the first row only, or null when the database is not open or no row matches.
	 */
	private static Survey getSurveyOfSql(String sql) {
		Survey item = null;
		if (dbUtil == null || dbUtil.getDb() == null)
			return item;
		Cursor cursor = dbUtil.select(sql);
		if (cursor.moveToNext()) {
			item = new Survey();
			surveyMapping(cursor, item);
		}
		cursor.close();
		return item;
	}
}
