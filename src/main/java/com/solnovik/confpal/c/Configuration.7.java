package com.solnovik.confpal.c;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.solnovik.confpal.c.activity.BaseActivity;
import com.solnovik.confpal.c.model.Badges;
import com.solnovik.confpal.c.model.CategoryType;
import com.solnovik.confpal.c.model.ChatConversation;
import com.solnovik.confpal.c.model.ChatMessages;
import com.solnovik.confpal.c.model.Group;
import com.solnovik.confpal.c.model.GroupMember;
import com.solnovik.confpal.c.model.InfoDesk;
import com.solnovik.confpal.c.model.InfoQna;
import com.solnovik.confpal.c.model.Location;
import com.solnovik.confpal.c.model.Presentation;
import com.solnovik.confpal.c.model.SurveyIndicatorChoice;
import com.solnovik.confpal.c.model.Talk;
import com.solnovik.confpal.c.model.TrackType;
import com.solnovik.confpal.c.util.DBUtil;
import com.solnovik.confpal.c.util.StringUtil;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Configuration {

	// ******************************* CategoryType
	// ******************************************************
	
	private static DBUtil dbUtil;

	public static List<CategoryType> loadCategoryTypes(Context context,
			int target) {
		List<CategoryType> list = new ArrayList<CategoryType>();
		if (target == 1) {
			CategoryType ct = new CategoryType();
			ct.setId(-1);
			ct.setName(BaseActivity.getTracksLabel(context));
			list.add(ct);
		}
		if (dbUtil == null || dbUtil.getDb() == null)
			return list;
		String sql = String.format("SELECT * FROM category_type WHERE target="+target);
		Cursor cursor = dbUtil.select(sql);
		while (cursor.moveToNext()) {
			CategoryType ct = new CategoryType();
			Configuration.categoryTypeMapping(cursor, ct);
			list.add(ct);
		}
		cursor.close();

		return list;
	}

	private static void categoryTypeMapping(Cursor cursor, CategoryType obj) {
		obj.setId(cursor.getInt(cursor.getColumnIndex("id")));
		obj.setName(cursor.getString(cursor.getColumnIndex("name")));
		obj.setValue(cursor.getInt(cursor.getColumnIndex("value")));
		obj.setTarget(cursor.getInt(cursor.getColumnIndex("target")));
	}

	// ******************************* Group
	// ******************************************************
	public static Group loadGroupById(int groupId) {

		Group o = null;
		if (dbUtil == null || dbUtil.getDb() == null)
			return o;
		String sql = String
				.format("SELECT lower(name) as lower_name, * FROM groups where id="
						+ groupId);
		Cursor cursor = dbUtil.select(sql);
		o = new Group();
		if (cursor.moveToNext()) {
			Configuration.groupMapping(cursor, o);
		}
		cursor.close();
		return o;
	}

	public static List<Group> loadGroups(int groupType) {
		List<Group> list = new ArrayList<Group>();
		if (dbUtil == null || dbUtil.getDb() == null)
			return list;

		String sql = "";
		if (groupType == 2) {
			sql = String
					.format("SELECT lower(name) as lower_name, * FROM groups WHERE (type=%d AND visibility=1) order by lower_name",
							2);
		} else if (groupType == -1) {
			sql = String
					.format("SELECT DISTINCT lower(name) as lower_name, `groups`.* FROM `groups` LEFT JOIN group_member ON group_member.group_id = `groups`.id "
							+ "WHERE (`groups`.type=2 OR group_member.member_user_id=%d) AND `groups`.visibility = 1 ORDER BY lower_name",
							BaseActivity.user.getId());
		} else {
			sql = String.format("SELECT lower(name) as lower_name, * FROM groups order by lower_name");
		}
		Cursor cursor = dbUtil.select(sql);
		while (cursor.moveToNext()) {
			Group o = new Group();
			Configuration.groupMapping(cursor, o);
			list.add(o);
		}
		cursor.close();

		return list;
	}
	
	public static List<Group> loadChatGroups() {
		List<Group> list = new ArrayList<Group>();
		if (dbUtil == null || dbUtil.getDb() == null)
			return list;

		String sql = "";
		sql = String.format("SELECT lower(name) as lower_name, * FROM groups WHERE last_msg_time IS NOT NULL ORDER BY last_msg_time DESC");
		Cursor cursor = dbUtil.select(sql);
		while (cursor.moveToNext()) {
			Group o = new Group();
			Configuration.groupMapping(cursor, o);
			list.add(o);
		}
		cursor.close();
		return list;
	}
	
	public static Group loadChatGroup(int groupId) {
		Group o = null;
		if (dbUtil == null || dbUtil.getDb() == null)
			return o;

		String sql = "";
		sql = String.format("SELECT lower(name) as lower_name, * FROM groups WHERE id=%d", groupId);
		Cursor cursor = dbUtil.select(sql);
		if (cursor.moveToNext()) {
			o = new Group();
			Configuration.groupMapping(cursor, o);
			cursor.close();
		}
		else {
			cursor.close();
			return null;
		}
		return o;
	}
	
	public static GroupMember userIsMemberOfGroup(int userId, int groupId) {
		GroupMember o = null;
		if (dbUtil == null || dbUtil.getDb() == null)
			return o;
		
		String sql = "";
		sql = String.format("SELECT * FROM `group_member` WHERE group_id=%d AND member_user_id=%d",groupId, userId);
		Cursor cursor = dbUtil.select(sql);
		if (cursor.moveToNext()) {
			o = new GroupMember();
			Configuration.groupMemberMapping(cursor, o);
			cursor.close();
		}
		else {
			cursor.close();
			return null;
		}
		
		return o;
	}
	
	public static void resetChatGroupsLastMsgTime() {
		if (dbUtil == null || dbUtil.getDb() == null)
			return;
		ContentValues cv = new ContentValues(1);
		cv.put("last_msg_time", 0);
		dbUtil.update("groups", cv, null, null);
	}

	private static void groupMapping(Cursor cursor, Group obj) {
		obj.setId(cursor.getInt(cursor.getColumnIndex("id")));
		obj.setOwnerUserId(cursor.getInt(cursor.getColumnIndex("owner_user_id")));
		obj.setType(cursor.getInt(cursor.getColumnIndex("type")));
		obj.setName(cursor.getString(cursor.getColumnIndex("name")));
		obj.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
		obj.setDescription(cursor.getString(cursor.getColumnIndex("description")));
		obj.setVisibility(cursor.getInt(cursor.getColumnIndex("visibility")));
		obj.setEnrollmentPolicy(cursor.getInt(cursor.getColumnIndex("enrollment_policy")));
		obj.setMsgboardId(cursor.getInt(cursor.getColumnIndex("msgboard_id")));
		obj.setLastMsgTimeSecs(cursor.getInt(cursor.getColumnIndex("last_msg_time")));
		Date date = new Date();
		date.setTime(obj.getLastMsgTimeSecs() * 1000L);
		obj.setLastMsgTime(date.toString());
		obj.setNewMsgs(cursor.getInt(cursor.getColumnIndex("new_msgs")));
		obj.setSince(cursor.getString(cursor.getColumnIndex("sync_time")));
		obj.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
	}

	// *******************************Badges
	// ******************************************************
	public static List<Badges> loadBadges(Context context) {
		List<Badges> list = new ArrayList<Badges>();
		if (dbUtil == null || dbUtil.getDb() == null)
			return list;

		String sql = String
				.format("SELECT * FROM toc  where type=%d AND (object_id=%d OR object_id=%d) ORDER BY weight, id",
						7, 1, 2);
		Cursor cursor = dbUtil.select(sql);
		while (cursor.moveToNext()) {
			Badges ct = new Badges();
			Configuration.badgesMapping(cursor, ct);
			list.add(ct);
		}
		cursor.close();

		return list;
	}

	private static void badgesMapping(Cursor cursor, Badges obj) {
		if (cursor.getInt(cursor.getColumnIndex("type")) == 7) {
			obj.setId(cursor.getInt(cursor.getColumnIndex("id")));
			obj.setDname(cursor.getString(cursor.getColumnIndex("title")));
			obj.setSname(cursor.getString(cursor.getColumnIndex("description")));
			obj.setWeight(cursor.getInt(cursor.getColumnIndex("weight")));
			obj.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
			obj.setIconFilePath(cursor.getString(cursor.getColumnIndex("icon_file_path")));
		}
	}

	// ******************************* TrackType
	// ******************************************************
	public static List<TrackType> loadTrackTypes() {
		List<TrackType> list = new ArrayList<TrackType>();
		if (dbUtil == null || dbUtil.getDb() == null)
			return list;

		String sql = String
				.format("SELECT DISTINCT track_type.* FROM track_type INNER JOIN track ON track.track_type_id = track_type.id ORDER BY weight");
		Cursor cursor = dbUtil.select(sql);
		while (cursor.moveToNext()) {
			TrackType ct = new TrackType();
			Configuration.trackTypeMapping(cursor, ct);
			list.add(ct);
		}
		cursor.close();

		return list;
	}

	private static void trackTypeMapping(Cursor cursor, TrackType obj) {
		obj.setId(cursor.getInt(cursor.getColumnIndex("id")));
		obj.setName(cursor.getString(cursor.getColumnIndex("name")));
		obj.setWeight(cursor.getInt(cursor.getColumnIndex("weight")));
	}
	
	

	// ******************************* Location
	// ******************************************************
	private static void setLocationMapping(Cursor cursor, Location o) {
		o.setId(cursor.getInt(cursor.getColumnIndex("id")));
		o.setLocName(cursor.getString(cursor.getColumnIndex("loc_name")));
		o.setFloormapId(cursor.getInt(cursor.getColumnIndex("floormap_id")));
		o.setX(cursor.getInt(cursor.getColumnIndex("x")));
		o.setY(cursor.getInt(cursor.getColumnIndex("y")));
		o.setWidth(cursor.getInt(cursor.getColumnIndex("width")));
		o.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
	}

	public static Location findLocationById(int id) {
		if (dbUtil == null || dbUtil.getDb() == null) {
			return null;
		}

		Location o = null;

		String sql = "SELECT * FROM location WHERE id=" + id;
		Cursor cursor = dbUtil.select(sql);
		if (cursor.moveToNext()) {
			o = new Location();
			setLocationMapping(cursor, o);
		}
		cursor.close();
		return o;
	}


	// ******************************* Talk
	// ******************************************************
	private static void setTalkMapping(Cursor cursor, Talk o) {
		o.setId(cursor.getInt(cursor.getColumnIndex("id")));
		o.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
		o.setSessionId(cursor.getInt(cursor.getColumnIndex("session_id")));
		o.setPresentationId(cursor.getInt(cursor.getColumnIndex("presentation_id")));
		o.setFunctions(cursor.getInt(cursor.getColumnIndex("functions")));
		o.setFunctionName(cursor.getString(cursor.getColumnIndex("name")));
	}

	public static Talk findTalkWithFunction(int userId, int sessionId) {
		if (dbUtil == null || dbUtil.getDb() == null) {
			return null;
		}

		Talk o = null;

		String sql = String
				.format("SELECT DISTINCT talk.*, function.name FROM talk, function WHERE talk.user_id=%d AND talk.session_id=%d AND function.type=2 AND talk.functions&function.mask>0 ORDER BY talk.sequence",
						userId, sessionId);
		Cursor cursor = dbUtil.select(sql);
		if (cursor.moveToNext()) {
			o = new Talk();
			setTalkMapping(cursor, o);
		}
		cursor.close();
		return o;
	}

	public static Talk findTalkBySessionPresentation(int sessionId,
			int presentationId) {
		if (dbUtil == null || dbUtil.getDb() == null) {
			return null;
		}

		Talk o = null;

		String sql = String
				.format("SELECT DISTINCT talk.* FROM talk WHERE talk.presentation_id=%d AND talk.session_id=%d ORDER BY talk.sequence",
						presentationId, sessionId);
		Cursor cursor = dbUtil.select(sql);
		if (cursor.moveToNext()) {
			o = new Talk();
			setTalkMapping(cursor, o);
		}
		cursor.close();
		return o;
	}

	// ******************************* Presentation
	// ******************************************************
	
	private static void presentationMapping(Cursor cursor, Presentation obj) {
		obj.setId(cursor.getInt(cursor.getColumnIndex("id")));
		obj.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
		obj.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
		obj.setSessionId(cursor.getInt(cursor.getColumnIndex("session_id")));
		obj.setSessionName(cursor.getString(cursor.getColumnIndex("name")));
		obj.setAttachmentlistId(cursor.getInt(cursor.getColumnIndex("attachmentlist_id")));
		obj.setShow(cursor.getInt(cursor.getColumnIndex("show")));
		obj.setSlidesAvail(cursor.getInt(cursor.getColumnIndex("slides_avail")));
		obj.setTimestamp(cursor.getInt(cursor.getColumnIndex("timestamp")));
	}

	public static List<Presentation> loadPresentationsBySessionId(int sessionId) {
		String sql = String
				.format("SELECT DISTINCT p.*, s.name FROM presentation p, talk, session s WHERE talk.session_id=%d AND talk.presentation_id=p.id AND p.subject IS NOT NULL AND p.subject!='' AND p.session_id = s.id ORDER BY talk.sequence",
						sessionId);
		return loadPresentationsBySQL(sql);
	}

	public static List<Presentation> loadPresentationsBySQL(String sql) {
		List<Presentation> list = new ArrayList<Presentation>();
		if (dbUtil == null || dbUtil.getDb() == null)
			return list;

		Cursor cursor = dbUtil.select(sql);
		while (cursor.moveToNext()) {
			Presentation obj = new Presentation();
			Configuration.presentationMapping(cursor, obj);
			list.add(obj);
		}
		cursor.close();
		return list;
	}
	
	public static List<Presentation> loadDownloadedPresentations(String order, String filter) {
		List<Presentation> results = new ArrayList<Presentation>();
		if (dbUtil == null || dbUtil.getDb() == null)
			return results;
		String filterStr = "";
		if (filter != null && filter.length() > 0) {
			// single quotes are doubled so the filter stays inside the SQL literal
			filter = "%" + filter.replace("'", "''") + "%";
			filterStr = String.format("AND (p.subject LIKE '%s' OR s.name LIKE '%s' OR p.summary LIKE '%s')", filter, filter, filter);
		}
		String query = "";
		if (order != null && order.length() > 0) {
			query = String.format("SELECT DISTINCT p.*, s.name FROM presentation p, session s WHERE p.session_id = s.id AND p.timestamp>0 %s COLLATE NOCASE ORDER BY %s",
					filterStr, order);
		}
		else {
			query = String.format("SELECT DISTINCT p.*, s.name FROM presentation p, session s WHERE p.session_id = s.id AND p.timestamp>0 %s COLLATE NOCASE ORDER BY p.subject", filterStr);
		}
		
		Cursor cursor = dbUtil.select(query);
		while (cursor.moveToNext()) {
			Presentation obj = new Presentation();
			Configuration.presentationMapping(cursor, obj);
			results.add(obj);
		}
		cursor.close();
		
		return results;
	}
	
	public static List<Presentation> loadAllDownloadablePresentations(String order, String filter) {
		String filterStr = "";
		if (filter != null && filter.length() > 0) {
			// single quotes are doubled so the filter stays inside the SQL literal
			filter = "%" + filter.replace("'", "''") + "%";
			filterStr = String.format("AND (p.subject LIKE '%s' OR s.name LIKE '%s' OR p.summary LIKE '%s')", filter, filter, filter);
		}
		String query = "";
		if (order != null && order.length() > 0) {
			query = String.format("SELECT DISTINCT p.*, s.name FROM presentation p, talk, session s WHERE talk.presentation_id=p.id AND p.subject IS NOT NULL AND p.subject!='' AND p.session_id = s.id AND p.attachmentlist_id > 0 AND p.show = 1 %s COLLATE NOCASE ORDER BY %s",
					filterStr, order);
		}
		else {
			query = String.format("SELECT DISTINCT p.*, s.name FROM presentation p, talk, session s WHERE talk.presentation_id=p.id AND p.subject IS NOT NULL AND p.subject!='' AND p.session_id = s.id AND p.attachmentlist_id > 0 AND p.show = 1 %s COLLATE NOCASE ORDER BY p.subject",
					filterStr);
		}
		return Configuration.loadPresentationsBySQL(query);
	}
	
	// ******************************* Survey Indicator Choice
	// ******************************************************
	private static void surveyIndicatorChoiceMapping(Cursor cursor, SurveyIndicatorChoice obj) {
		obj.setId(cursor.getInt(cursor.getColumnIndex("id")));
		obj.setIndicatorId(cursor.getInt(cursor.getColumnIndex("indicator_id")));
		obj.setLabel(cursor.getString(cursor.getColumnIndex("label")));
		obj.setScore(cursor.getInt(cursor.getColumnIndex("score")));
		obj.setMask(cursor.getInt(cursor.getColumnIndex("mask")));
		obj.setWeight(cursor.getInt(cursor.getColumnIndex("weight")));
	}
	
	public static List<SurveyIndicatorChoice> loadSurveyIndicatorChoices(int indicatorId) {
		List<SurveyIndicatorChoice> list = new ArrayList<SurveyIndicatorChoice>();
		if (dbUtil == null || dbUtil.getDb() == null)
			return list;
		String sql = String.format("SELECT * FROM survey_indicator_choice WHERE indicator_id=%d ORDER BY weight", indicatorId);
		Cursor cursor = dbUtil.select(sql);
		while (cursor.moveToNext()) {
			SurveyIndicatorChoice obj = new SurveyIndicatorChoice();
			Configuration.surveyIndicatorChoiceMapping(cursor, obj);
			list.add(obj);
		}

		cursor.close();
		return list;
	}
	
	// ******************************* InfoDesk
	// ******************************************************
	private static void infodeskMapping(Cursor cursor, InfoDesk obj) {
		obj.setId(cursor.getInt(cursor.getColumnIndex("id")));
		obj.setName(cursor.getString(cursor.getColumnIndex("name")));
		obj.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
		obj.setWeight(cursor.getInt(cursor.getColumnIndex("weight")));
		obj.setBmSection(101);
	}

	public static List<InfoDesk> loadInfodesks() {
		List<InfoDesk> list = new ArrayList<InfoDesk>();
		if (dbUtil == null || dbUtil.getDb() == null)
			return list;
		String sql = String
				.format("SELECT * FROM infodesk ORDER BY weight");
		Cursor cursor = dbUtil.select(sql);
		while (cursor.moveToNext()) {
			InfoDesk ct = new InfoDesk();
			Configuration.infodeskMapping(cursor, ct);
			list.add(ct);
		}
		cursor.close();

		return list;
	}

	// ******************************* InfoQna
	// ******************************************************
	private static void infoQnaMapping(Cursor cursor, InfoQna obj) {
		obj.setId(cursor.getInt(cursor.getColumnIndex("id")));
		obj.setInfodeskId(cursor.getInt(cursor.getColumnIndex("infodesk_id")));
		obj.setQuestion(cursor.getString(cursor.getColumnIndex("question")));
		obj.setAnswer(cursor.getString(cursor.getColumnIndex("answer")));
		obj.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
		obj.setWeight(cursor.getInt(cursor.getColumnIndex("weight")));
	}

	public static List<InfoQna> loadInfoQnas(int infodeskId) {
		List<InfoQna> list = new ArrayList<InfoQna>();
		if (dbUtil == null || dbUtil.getDb() == null)
			return list;
		String sql = String
				.format("SELECT * FROM info_qna WHERE infodesk_id=%d ORDER BY weight", infodeskId);
		Cursor cursor = dbUtil.select(sql);
		while (cursor.moveToNext()) {
			InfoQna ct = new InfoQna();
			Configuration.infoQnaMapping(cursor, ct);
			list.add(ct);
		}
		cursor.close();

		return list;
	}
	
	// ******************************* ChatConversation
	// ******************************************************
	private static void chatConversationMapping(Cursor cursor, ChatConversation obj) {
		Configuration.groupMapping(cursor, obj);
		obj.setPhoto(cursor.getString(cursor.getColumnIndex("photo")));
	}
	
	public static List<ChatConversation> loadChatConversations(int userId) {
		List<ChatConversation> list = new ArrayList<ChatConversation>();
		if (dbUtil == null || dbUtil.getDb() == null)
			return list;
		String sql = String
				.format("select groups.*, user.photo from groups LEFT JOIN user on groups.user_id = user.id WHERE groups.status = 1 AND groups.last_msg_time > 0 ORDER BY groups.last_msg_time DESC");
		Cursor cursor = dbUtil.select(sql);
		while (cursor.moveToNext()) {
			ChatConversation ct = new ChatConversation();
			Configuration.chatConversationMapping(cursor, ct);
			list.add(ct);
		}
		cursor.close();

		return list;
	}
	
	// ******************************* ChatMsgs
	// ******************************************************
	private static void chatMsgsMapping(Cursor cursor, ChatMessages obj) {
		obj.setId(cursor.getInt(cursor.getColumnIndex("id")));
		obj.setMsgboardId(cursor.getInt(cursor.getColumnIndex("msgboard_id")));
		obj.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
		obj.setName(formatUserFullName(
			cursor.getString(cursor.getColumnIndex("first_name")),
			cursor.getString(cursor.getColumnIndex("middle_name")),
			cursor.getString(cursor.getColumnIndex("last_name")),
			cursor.getString(cursor.getColumnIndex("suffix"))));
		obj.setPhoto(cursor.getString(cursor.getColumnIndex("photo")));			
		obj.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
		obj.setBody(cursor.getString(cursor.getColumnIndex("body")));
		obj.setCreateTimeSecs(cursor.getInt(cursor.getColumnIndex("create_time")));
		Date date = new Date();
		date.setTime(obj.getCreateTimeSecs() * 1000L);
		obj.setCreateTime(date.toString());
		obj.setSyncTime(cursor.getString(cursor.getColumnIndex("sync_time")));
		obj.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
	}
	
	private static String formatUserFullName(String firstname, String middlename, String lastname, String suffix) {
		String str = "";
		if (StringUtil.isNotEmpty(middlename)) {
			str = firstname + " " + middlename + " " + lastname;
		}
		else str = firstname + " " + lastname;
		
		if (StringUtil.isNotEmpty(suffix)) str +=  ", " + suffix;
		return str;
	}
	
	public static List<ChatMessages> loadChatMessages(int groupId, String syncTime) {
		List<ChatMessages> list = new ArrayList<ChatMessages>();
		if (dbUtil == null || dbUtil.getDb() == null)
			return list;
		// single quotes are doubled so the sync time stays inside the SQL literal
		String since = syncTime == null ? null : syncTime.replace("'", "''");
		String sql = String
				.format("SELECT msg.*, user.photo, user.first_name, user.middle_name, user.last_name, user.suffix FROM msg, user, groups WHERE msg.msgboard_id = groups.msgboard_id AND msg.user_id = user.id AND groups.id=%d AND msg.sync_time > '%s' ORDER BY msg.id",
						groupId, since);
		Cursor cursor = dbUtil.select(sql);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ChatMessages ct = new ChatMessages();
				Configuration.chatMsgsMapping(cursor, ct);
				list.add(ct);
			}
			cursor.close();
		}
		return list;
	}

}
