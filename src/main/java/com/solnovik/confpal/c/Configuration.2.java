package com.solnovik.confpal.c;

import android.database.Cursor;
import com.solnovik.confpal.c.model.Conference;
import com.solnovik.confpal.c.model.Session;
import com.solnovik.confpal.c.model.TimePeriod;
import com.solnovik.confpal.c.model.User;
import com.solnovik.confpal.c.util.DBUtil;
import com.solnovik.confpal.c.util.StringUtil;
import com.solnovik.confpal.c.util.TimeUtil;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *
 * Data for the application.
 *
 */
public class Configuration {
	private static DBUtil dbUtil;


	private static void setConferenceMapping(Conference conference,
			Cursor cursor) {
		conference.setId(cursor.getInt(cursor.getColumnIndex("id")));
		conference.setName(cursor.getString(cursor.getColumnIndex("name")));
		conference.setConventionCenter(cursor.getString(cursor
				.getColumnIndex("convention_center")));
		conference.setDescription(cursor.getString(cursor
				.getColumnIndex("description")));
		conference.setNumDays(cursor.getInt(cursor.getColumnIndex("num_days")));
		conference.setDataVersion(cursor.getInt(cursor
				.getColumnIndex("data_version")));
		conference.setLatitude(cursor.getFloat(cursor
				.getColumnIndex("latitude")));
		conference.setLongitude(cursor.getFloat(cursor
				.getColumnIndex("longitude")));
		conference.setFromDateDate(TimeUtil.getDateShort(cursor.getString(cursor
				.getColumnIndex("from_date"))));
		conference.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
		conference.setCity(cursor.getString(cursor.getColumnIndex("city")));
		conference.setBanner(cursor.getString(cursor.getColumnIndex("banner")));
		conference.setCid(cursor.getString(cursor.getColumnIndex("cid")));
		conference.setGeneralSurveyId(cursor.getInt(cursor
				.getColumnIndex("general_survey_id")));
		conference.setProgramSurveyId(cursor.getInt(cursor
				.getColumnIndex("program_survey_id")));
		conference.setSpeakerSurveyId(cursor.getInt(cursor
				.getColumnIndex("speaker_survey_id")));
		conference.setExhibitSurveyId(cursor.getInt(cursor
				.getColumnIndex("exhibit_survey_id")));
		conference.setDefaultPasswd(cursor.getString(cursor
				.getColumnIndex("default_passwd")));
		conference.setTzname(cursor.getString(cursor.getColumnIndex("tzname")));
	}

	


	/**
	 * Marks the given conference as the current one
	 * 
	 * @param conferenceId
	 */
	public static void makeConferenceCurrent(int conferenceId) {
		if (dbUtil == null || dbUtil.getDb() == null)
			return;

		Object[] args = new Object[] {};
		dbUtil.execSQL("UPDATE conference SET current=0 WHERE current=1", args);
		dbUtil.execSQL("UPDATE conference SET current=1 WHERE id=" + conferenceId, args);
	}

	public static void markAllConferencesOld() {
		if (dbUtil == null || dbUtil.getDb() == null)
			return;
		dbUtil.execSQL("UPDATE conference SET new=0");
	}

	
	public static void cleanConferenceData(Boolean keepConference){
		System.currentTimeMillis();

		if (dbUtil == null || dbUtil.getDb() == null)
			return;

		Object[] args = new Object[] {};

		List<String> tableNames = new ArrayList<String>();
		Set<String> excludeTables = new HashSet<String>();
		excludeTables.add("sqlite_sequence");
		excludeTables.add("favorite_exhibitor");
		excludeTables.add("favorite_people");
		excludeTables.add("favorite_session");
		excludeTables.add("note");
		excludeTables.add("captured_data");
		excludeTables.add("scorecard");
		excludeTables.add("scorecard_answer");

		if (!keepConference) {
			excludeTables.add("conference");
		}

		Cursor cursor = dbUtil
				.select("SELECT name FROM sqlite_master WHERE type='table'");
		while (cursor.moveToNext()) {
			String name = cursor.getString(cursor.getColumnIndex("name"));
			if (!excludeTables.contains(name.toLowerCase())) {
				tableNames.add(name);
			}
		}
		cursor.close();

		dbUtil.getDb().beginTransaction();
		try {
			for (String table : tableNames) {
				String sql = "DELETE FROM " + table;
				dbUtil.execSQL(sql, args);
			}

			dbUtil.getDb().setTransactionSuccessful();
		} finally {
			dbUtil.getDb().endTransaction();
		}
	}

	public static List<TimePeriod> loadTimePeriodsForDate(Date date,
			int panelTypeId) {
		String sql = null;

		if (panelTypeId <= 0) {
			sql = String.format(
					"SELECT DISTINCT session.start_time, session.end_time FROM session, track "
							+ "LEFT JOIN track_type on track.track_type_id = track_type.id " 
							+ "WHERE (session.date='%s' OR session.date='') "
							+ "AND session.track_id=track.id" 
							+ " AND (track_type.ttsname IS NULL OR (NOT track_type.ttsname LIKE '%%poster%%')) "
							+ "ORDER BY session.start_time, session.end_time, session.weight, session.name",
					TimeUtil.getDateStr(date));
			
		}
		else {
			sql = String.format(
					"SELECT DISTINCT start_time, end_time FROM session "
							+ "WHERE (session.date='%s' OR session.date='' OR session.start_time=session.end_time) "
							+ "AND session.track_id=%d "
							+ "ORDER BY start_time, end_time, weight",
					TimeUtil.getDateStr(date), panelTypeId);
		}

		return loadTimePeriodsBySql(sql);
	}
	
	public static List<TimePeriod> loadTimePeriodsForDateCategoryId(Date date,
			int panelCategoryId) {
		String sql = null;
		if (panelCategoryId > 0) {
			sql = String.format("SELECT DISTINCT start_time, end_time FROM session, session_category " 
					+ "WHERE session.date='%s' "
					+ "AND session_category.category_id=%d "
					+ "AND session_category.session_id=session.id " 
					+ "ORDER BY start_time, end_time",
					TimeUtil.getDateStr(date), panelCategoryId);
		} 
		else {
			sql = String
					.format("SELECT DISTINCT start_time, end_time FROM session, session_category "
							+ "WHERE date='%s' "
							+ "AND session_category.session_id=session.id "
							+ "ORDER BY start_time, end_time",
							TimeUtil.getDateStr(date));	
		}
		return loadTimePeriodsBySql(sql);
	}
	
	private static List<TimePeriod> loadTimePeriodsBySql(String sql) {
		List<TimePeriod> times = new ArrayList<TimePeriod>();
		if (dbUtil == null || dbUtil.getDb() == null)
			return times;
		Cursor cursor = dbUtil.select(sql);
		while (cursor.moveToNext()) {
			TimePeriod t = new TimePeriod();
			t.setStartTime(cursor.getInt(cursor.getColumnIndex("start_time")));
			t.setEndTime(cursor.getInt(cursor.getColumnIndex("end_time")));
			times.add(t);
		}
		cursor.close();
		return times;
	}

	public static Session loadSessionById(int sessionId, int userId) {
		if (dbUtil == null || dbUtil.getDb() == null)
			return null;

		Session o = null;
		String sql = String
				.format("SELECT DISTINCT session.*, location.loc_name, interests, track.color, track.sname, LOWER(track_type.ttsname) 'ttsname' FROM session, track "
						+ "LEFT JOIN favorite_session ON favorite_session.user_id=%d AND favorite_session.session_id=session.id "
						+ "LEFT JOIN location ON session.location_id=location.id "
						+ "LEFT JOIN track_type on track.track_type_id = track_type.id "
						+ "WHERE session.id=%d AND track.id=session.track_id",
						userId, sessionId);
		Cursor cursor = dbUtil.select(sql);
		if (cursor.moveToNext()) {
			o = new Session();
			sessionMapping(cursor, o);
		}
		cursor.close();
		return o;
	}

	
	
	

	/**
	 * Query sessions for the user
	 * 
	 * @param userId
	 * @return
	 */
	public static List<Session> loadScheduledSessionsForUser(int userId, String date) {
		List<Session> sessions = new ArrayList<Session>();
		if (dbUtil == null || dbUtil.getDb() == null)
			return sessions;

		String sql = null;
		if(date == null){
			sql = String
					.format("SELECT DISTINCT session.*, location.loc_name, interests, track.color, LOWER (track_type.ttsname) 'ttsname' FROM session, favorite_session, location, track "
							+ "LEFT JOIN track_type on track.track_type_id=track_type.id "
							+ "WHERE session.location_id=location.id AND favorite_session.user_id=%d AND favorite_session.session_id=session.id AND track.id=session.track_id "
							+ "AND favorite_session.interests&2>0 "
							+ "ORDER BY session.date, session.start_time, session.end_time, session.weight, session.name",userId);
			}
		else{
			// Quotes are doubled so the value stays inside the SQL string literal
			String safeDate = date.replace("'", "''");
			sql = String
					.format("SELECT DISTINCT session.*, location.loc_name, interests, track.color, LOWER (track_type.ttsname) 'ttsname' FROM session, favorite_session, location, track "
							+ "LEFT JOIN track_type on track.track_type_id=track_type.id "
							+ "WHERE session.location_id=location.id AND favorite_session.user_id=%d AND favorite_session.session_id=session.id AND track.id=session.track_id "
							+ "AND favorite_session.interests&2>0 AND session.date='%s' "
							+ "ORDER BY session.start_time, session.end_time, session.weight, session.name",userId,safeDate);
		}
		
		Cursor cursor = dbUtil.select(sql);
		while (cursor.moveToNext()) {
			Session s = new Session();
			sessionMapping(cursor, s);
			sessions.add(s);
		}
		cursor.close();

		return sessions;
	}

	

	public static List<Session> searchSessionsByKeyword(String keyword,
			int userId, int panelTypeId) {
		List<Session> sessions = new ArrayList<Session>();
		if (keyword == null) {
			return sessions;
		}

		keyword = "%" + keyword.toLowerCase() + "%";
		keyword = keyword.replaceAll("'", "");

		if (dbUtil == null || dbUtil.getDb() == null)
			return sessions;

		String sql = null;

		String wherePanelTypeId = "";
		if (panelTypeId > 0) {
			wherePanelTypeId = wherePanelTypeId + " AND track_id="
					+ panelTypeId;
		}

		String sqlf = "SELECT DISTINCT session.*, location.loc_name, interests, track.color, LOWER(track_type.ttsname) 'ttsname' FROM session, track "
				+ "LEFT JOIN favorite_session ON favorite_session.user_id=%d AND favorite_session.session_id=session.id "
				+ "LEFT JOIN talk on talk.session_id = session.id "
				+ "LEFT JOIN presentation on presentation.id = talk.presentation_id "
				+ "LEFT JOIN track_type on track.track_type_id=track_type.id "
				+ "LEFT JOIN user on user.id = talk.user_id "
				+ "LEFT JOIN location on session.location_id = location.id "
				+ ""
				+ " WHERE track.id=session.track_id AND (LOWER(session.name) like '%s' OR LOWER(session.description) like '%s' OR LOWER(presentation.subject) like '%s' OR LOWER(presentation.summary) like '%s' "
				+ "OR LOWER (location.loc_name) like '%s' "
				+ "OR LOWER(user.first_name) like '%s' OR LOWER(user.last_name) like '%s') %s"
				+ " ORDER BY session.date, session.start_time, session.end_time, session.weight, session.name";
		sql = String.format(sqlf, userId, keyword, keyword, keyword, keyword,
				keyword, keyword, keyword, wherePanelTypeId);

		Cursor cursor = dbUtil.select(sql);
		while (cursor.moveToNext()) {
			Session s = new Session();
			sessionMapping(cursor, s);
			sessions.add(s);
		}
		cursor.close();
		return sessions;
	}
	
	
	public static List<Session> searchSessionsByKeywordInCategory(String keyword,
			int userId, int panelCategoryId) {
		List<Session> sessions = new ArrayList<Session>();
		if (keyword == null) {
			return sessions;
		}

		keyword = "%" + keyword.toLowerCase() + "%";
		keyword = keyword.replaceAll("'", "");

		if (dbUtil == null || dbUtil.getDb() == null)
			return sessions;

		String sql = null;

		String wherePanelCategoryId = "";
		if (panelCategoryId > 0) {
			wherePanelCategoryId = wherePanelCategoryId + " AND category_id="
					+ panelCategoryId;
		}

		String sqlf = "SELECT DISTINCT session.*, location.loc_name, interests, track.color, category.sname, LOWER(track_type.ttsname) 'ttsname' FROM session, session_category, category, track "
				+ "LEFT JOIN favorite_session ON favorite_session.user_id=%d AND favorite_session.session_id=session.id "
				+ "LEFT JOIN talk on talk.session_id = session.id "
				+ "LEFT JOIN presentation on presentation.id = talk.presentation_id "
				+ "LEFT JOIN track_type ON track.track_type_id=track_type.id "
				+ "LEFT JOIN user on user.id = talk.user_id "
				+ "LEFT JOIN location on session.location_id=location.id "
				+ ""
				+ "WHERE session_category.session_id=session.id AND category.id=session_category.category_id "
				+ "AND track.id=session.track_id AND (LOWER(session.name) like '%s' OR LOWER(session.description) like '%s' OR LOWER(presentation.subject) like '%s' "
				+ "OR LOWER(presentation.summary) like '%s' "
				+ "OR LOWER (location.loc_name) like '%s' "
				+ "OR LOWER(user.first_name) like '%s' OR LOWER(user.last_name) like '%s') %s "
				+ "GROUP BY session.id "
				+ "ORDER BY session.start_time, session.end_time, session.weight, session.name";
		sql = String.format(sqlf, userId, keyword, keyword, keyword, keyword,
				keyword, keyword, keyword, wherePanelCategoryId);

		Cursor cursor = dbUtil.select(sql);
		while (cursor.moveToNext()) {
			Session s = new Session();
			sessionMapping(cursor, s);
			sessions.add(s);
		}
		cursor.close();

		return sessions;
	}

	public static Map<Integer, List<Session>> loadSessionsByDateCategoryId(
			Date date, int panelCategoryId, TimePeriod t, int userId) {
		String sql = null;

		if (panelCategoryId > 0) {
			sql = String
					.format("SELECT DISTINCT session.*, location.loc_name, interests, track.color, category.sname, LOWER(track_type.ttsname) 'ttsname' FROM session, session_category, category, track "
							+ "LEFT JOIN favorite_session ON favorite_session.user_id=%d AND favorite_session.session_id=session.id "
							+ "LEFT JOIN track_type ON track.track_type_id=track_type.id "
							+ "LEFT JOIN location on session.location_id=location.id "
							+ "WHERE category.id=%d AND session.date='%s' AND session_category.session_id=session.id AND category.id=session_category.category_id "
							+ "AND track.id=session.track_id "
							+ "GROUP BY session.id "
							+ "ORDER BY session.start_time, session.end_time, session.weight, session.name",
							userId, panelCategoryId, TimeUtil.getDateStr(date));
		} else {
			sql = String
					.format("SELECT DISTINCT session.*, location.loc_name, interests, track.color, category.sname, LOWER(track_type.ttsname) 'ttsname' FROM session, session_category, category, track "
							+ "LEFT JOIN favorite_session ON favorite_session.user_id=%d AND favorite_session.session_id=session.id "
							+ "LEFT JOIN track_type ON track.track_type_id=track_type.id "
							+ "LEFT JOIN location on session.location_id=location.id "
							+ "WHERE session.date='%s' AND session_category.session_id=session.id AND category.id=session_category.category_id "
							+ "AND track.id=session.track_id GROUP BY session.id "
							+ "ORDER BY session.start_time, session.end_time, session.weight, session.name",
							userId, TimeUtil.getDateStr(date));
			
		}

		return loadSessionsByDateWithSql(sql);
	}

	
	public static Map<Integer, List<Session>> loadSessionsByDate(Date date,
			int panelTypeId, TimePeriod t, int userId) {
		String sql = null;

		if (panelTypeId > 0) {
			sql = String
					.format("SELECT DISTINCT session.*, location.loc_name, interests, track.color, track.sname, LOWER(track_type.ttsname) 'ttsname' FROM session, track "
							+ "LEFT JOIN favorite_session ON favorite_session.user_id=%d AND favorite_session.session_id=session.id "
							+ "LEFT JOIN location ON session.location_id=location.id "
							+ " LEFT JOIN track_type ON track.track_type_id=track_type.id "
							+ "WHERE session.track_id=%d AND (session.date='%s' OR session.date IS NULL OR session.start_time=session.end_time) AND track.id=session.track_id "
							+ "ORDER BY session.weight, session.name",
							userId, panelTypeId, TimeUtil.getDateStr(date));
		} else {
			sql = String.format("SELECT DISTINCT session.*, location.loc_name, interests, track.color, track.sname, LOWER(track_type.ttsname) 'ttsname' FROM session, track "
					+ "LEFT JOIN favorite_session ON favorite_session.user_id=%d AND favorite_session.session_id=session.id "
					+ "LEFT JOIN location ON session.location_id=location.id "
					+ "LEFT JOIN track_type on track.track_type_id = track_type.id "
					+ ""
					+ "WHERE (session.date='%s' OR session.date='') "
					+ "AND session.track_id=track.id"
					+ " AND track.id=session.track_id"
					+ " AND (track_type.ttsname IS NULL OR (NOT track_type.ttsname LIKE '%%poster%%')) "
					+ "ORDER BY session.weight, session.name", userId, TimeUtil.getDateStr(date));
		}

		return loadSessionsByDateWithSql(sql);
	}

	private static Map<Integer, List<Session>> loadSessionsByDateWithSql(
			String sql) {
		Map<Integer, List<Session>> sessionMap = new HashMap<Integer, List<Session>>();
		if (dbUtil == null || dbUtil.getDb() == null)
			return sessionMap;

		Cursor cursor = dbUtil.select(sql);
		while (cursor.moveToNext()) {
			int startTime = cursor.getInt(cursor.getColumnIndex("start_time"));
			int endTime = cursor.getInt(cursor.getColumnIndex("end_time"));
			int timeKey = StringUtil.getTimeKey(startTime, endTime);

			List<Session> values = sessionMap.get(timeKey);
			if (values == null) {
				values = new ArrayList<Session>();
				sessionMap.put(timeKey, values);
			}

			Session session = new Session();
			sessionMapping(cursor, session);

			values.add(session);
		}
		cursor.close();
		return sessionMap;
	}

	private static void sessionMapping(Cursor cursor, Session session) {
		session.setId(cursor.getInt(cursor.getColumnIndex("id")));
		session.setName(cursor.getString(cursor.getColumnIndex("name")));
		session.setDescription(cursor.getString(cursor
				.getColumnIndex("description")));
		
		
		String ttsName = null;
		try {
			ttsName = cursor.getString(cursor.getColumnIndex("ttsname"));
		} catch (Exception e) {
			// Do nothing
		}
		
		session.setDate(null);
		session.setDateStr(null);
		session.setStartTime(0);
		session.setEndTime(0);
		
		// Poster sessions carry no date or time
		if(ttsName == null || ttsName.indexOf("poster") < 0){
			try {
				session.setDate(TimeUtil.getDateShort(cursor.getString(cursor
						.getColumnIndex("date"))));
				session.setDateStr(cursor.getString(cursor.getColumnIndex("date")));
				session.setStartTime(cursor.getInt(cursor.getColumnIndex("start_time")));
				session.setEndTime(cursor.getInt(cursor.getColumnIndex("end_time")));
			} catch (Exception e) {
				// Do nothing
			}
		}		
		
		
		session.setNumber(cursor.getString(cursor.getColumnIndex("number")));

		session.setType(cursor.getInt(cursor.getColumnIndex("type")));
		session.setLocationId(cursor.getInt(cursor.getColumnIndex("location_id")));

		try {
			session.setLocName(cursor.getString(cursor.getColumnIndex("loc_name")));
			session.setColor(cursor.getInt(cursor.getColumnIndex("color")));
			session.setInterests(cursor.getInt(cursor.getColumnIndex("interests")));
		} catch (Exception e) {
			// Do nothing
		}
	}

	public static List<Session> loadSpeakerSessions(int userId, int presentationUserId) {
		List<Session> sessions = new ArrayList<Session>();
		if (dbUtil == null || dbUtil.getDb() == null)
			return sessions;

		String sql = String.format(
				"SELECT DISTINCT session.*, location.loc_name, interests, track.color, LOWER(track_type.ttsname) 'ttsname' FROM session, talk, track "
						+ "LEFT JOIN favorite_session ON favorite_session.user_id=%d AND favorite_session.session_id=session.id "
						+ "LEFT JOIN track_type ON track.track_type_id =track_type.id "
						+ "LEFT JOIN location on session.location_id = location.id "
						+ "WHERE talk.user_id=%d AND session.id=talk.session_id AND track.id=session.track_id "
						+ "ORDER BY session.date, session.start_time, session.end_time, session.weight, session.name",
				userId, presentationUserId);

		Cursor cursor = dbUtil.select(sql);
		while (cursor.moveToNext()) {
			Session s = new Session();
			sessionMapping(cursor, s);
			sessions.add(s);
		}
		cursor.close();

		return sessions;
	}

	public static List<Session> loadPosterBoardSessions(int trackId, int userId) {
		List<Session> sessions = new ArrayList<Session>();
		if (dbUtil == null || dbUtil.getDb() == null)
			return sessions;

		String sql = String
				.format("SELECT DISTINCT session.id, session.name, session.track_id, session.number, session.host_user_id, session.description, session.type, session.location_id, session.weight, location.loc_name, interests, track.color, track.sname, LOWER(track_type.ttsname) 'ttsname' FROM session, track "
						+ "LEFT JOIN favorite_session ON favorite_session.user_id=%d AND favorite_session.session_id=session.id "
						+ "LEFT JOIN location ON session.location_id=location.id "
						+ "LEFT JOIN track_type ON track.track_type_id = track_type.id"
						+ ""
						+ " WHERE session.track_id=%d AND track.id=session.track_id ORDER BY session.weight, session.name",
						userId, trackId);
		Cursor cursor = dbUtil.select(sql);
		while (cursor.moveToNext()) {
			Session s = new Session();
			sessionMapping(cursor, s);
			sessions.add(s);
		}
		cursor.close();
		return sessions;
	}

	public static User findUserById(int userId) {
		if (dbUtil == null || dbUtil.getDb() == null)
			return null;

		User user = null;
		String sql = "SELECT user.* FROM user WHERE id=" + userId;
		Cursor cursor = dbUtil.select(sql);
		if (cursor.moveToNext()) {
			user = new User();
			setUserMapping(cursor, user);
		}
		cursor.close();
		return user;
	}



	public static boolean isExhibitorStaff(int userId, int exhibitorId) {
		if (dbUtil == null || dbUtil.getDb() == null)
			return false;
		
		Cursor cursor = dbUtil.select(String.format("SELECT * FROM exhibitor_staff es WHERE es.user_id=%d AND es.exhibitor_id=%d",userId, exhibitorId));
		
		while(cursor.moveToNext()){
			cursor.close();
			return true;
		}
		cursor.close();
		
		cursor = dbUtil.select(String.format("SELECT * FROM exhibitor e where e.id=%d AND e.contact_user_id=%d",exhibitorId,userId));
		while(cursor.moveToNext()){
			cursor.close();
			return true;
		}
		cursor.close();
		
		return false;
	}

	public static User findUserForLogin(String username, String password) {
		User user = findUser(username, password);
		if (user != null)
			return user;

		return findAttendeeUser(username, password);
	}

	private static User findUser(String username, String password) {
		if (dbUtil == null || dbUtil.getDb() == null)
			return null;

		User user = null;
		// Quotes are doubled so the value stays inside the SQL string literal
		String safeUsername = username == null ? null : username.replace("'", "''");
		String sql = String.format(
				"SELECT user.* FROM user WHERE LOWER(email)=LOWER('%s') AND password='%s'", safeUsername, StringUtil.md5Str(password));
		Cursor cursor = dbUtil.select(sql);
		if (cursor.moveToNext()) {
			user = new User();
			setUserMapping(cursor, user);
		}
		cursor.close();
		return user;
	}

	private static User findAttendeeUser(String username, String password) {
		if (dbUtil == null || dbUtil.getDb() == null)
			return null;

		User user = null;
		// Quotes are doubled so the value stays inside the SQL string literal
		String safeUsername = username == null ? null : username.replace("'", "''");
		String sql = String.format(
				"SELECT user.* FROM user, attendee "

				+ "WHERE (LOWER(user.email)=LOWER('%s') OR LOWER(attendee.regid)=LOWER('%s')) "
						+ "AND attendee.password='%s' "
						+ "AND attendee.user_id=user.id",
						safeUsername, safeUsername, StringUtil.md5Str(password));

		Cursor cursor = dbUtil.select(sql);
		if (cursor.moveToNext()) {
			user = new User();
			setUserMapping(cursor, user);
		}
		cursor.close();
		return user;
	}

	public static User findUserByEmail(String email) {
		if (dbUtil == null || dbUtil.getDb() == null)
			return null;

		// Quotes are doubled so the value stays inside the SQL string literal
		String safeEmail = email == null ? null : email.replace("'", "''");
		String sql = "SELECT user.* FROM user WHERE LOWER(email)=LOWER('"
				+ safeEmail + "')";
		Cursor cursor = dbUtil.select(sql);
		User user = null;
		if (cursor.moveToNext()) {
			user = new User();
			setUserMapping(cursor, user);
		}
		cursor.close();
		return user;
	}


	
}
