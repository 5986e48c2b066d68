package com.solnovik.confpal.c;
import android.database.Cursor;
import com.solnovik.confpal.c.model.Attendee;
import com.solnovik.confpal.c.model.GroupMember;
import com.solnovik.confpal.c.model.User;
import com.solnovik.confpal.c.util.DBUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Configuration {

	/**
	 * Every loader checks this field and its database first. While either is null, list and map
	 * loaders return empty results and single finders return null.
	 */
	private static DBUtil dbUtil;
	
	/**
	 * Returns an empty list, not null, when the database is unavailable or no attendee holds the
	 * badge.
	 */
	public static List<Attendee> loadBadgedAttendees(String userBadge, int userId) {
		List<Attendee> attendees = new ArrayList<Attendee>();
		if (dbUtil != null && dbUtil.getDb() != null) {
			// escape quotes so the badge name stays inside its SQL literal
			String badge = userBadge != null ? userBadge.replace("'", "''") : null;
			// The LEFT JOIN keeps attendees with no favorite_people row for this user. Rows whose
			// directory_optout has bit 1 set are excluded.
			String query = String.format("SELECT DISTINCT attendee.id 'attendee_id', attendee.*, user.*, favorite_people.interests, favorite_people.favorite_user_id FROM user, attendee_badge ab, attendee LEFT JOIN favorite_people ON favorite_people.user_id=%d AND favorite_people.favorite_user_id=user.id WHERE attendee.user_id=user.id AND ab.badge_name='%s' AND ab.user_id=user.id AND attendee.directory_optout&1=0 ORDER BY lower (user.last_name), lower (user.first_name)", userId, badge);
			Cursor c = dbUtil.select(query);
			while (c.moveToNext()) {
				Attendee a = new Attendee();
				setAttendeeMapping(c, a, userId);
				attendees.add(a);				
			}
			c.close();
		}
		return attendees;
	}

	/**
	 * Load attendees to present talk in a session
	 * 
	 * @param sessionId
	 * @param userId
	 * @return
	 */
	public static List<Attendee> loadSpeakersForProgram(int sessionId, int userId) {
		List<Attendee> attendees = new ArrayList<Attendee>();
		if (dbUtil != null && dbUtil.getDb() != null) {
			String query;
			// With no positive user id, the query omits the favorite columns, and
			// setAttendeeMapping will not read them for the same userId.
			if (userId > 0) {
				query = String.format("SELECT DISTINCT attendee.id 'attendee_id', attendee.*, user.*, favorite_people.interests, favorite_people.favorite_user_id FROM user, attendee, talk LEFT JOIN favorite_people ON favorite_people.user_id=%d AND favorite_people.favorite_user_id=user.id WHERE user.id = talk.user_id AND talk.session_id=%d AND attendee.user_id=user.id ORDER BY talk.sequence", userId, sessionId);				
			} else {
				query = String.format("SELECT DISTINCT attendee.id 'attendee_id', attendee.*, user.* FROM user, attendee, talk WHERE user.id = talk.user_id AND talk.session_id=%d AND attendee.user_id=user.id ORDER BY talk.sequence", sessionId);
			}
			Cursor c = dbUtil.select(query);
			while (c.moveToNext()) {
				Attendee a = new Attendee();
				setAttendeeMapping(c, a, userId);
				attendees.add(a);				
			}
			c.close();
		}
		return attendees;
	}

	/**
	 * Load presenters for a talk in a session.
	 * 
	 * @param sessionId
	 * @param talkId
	 * @return
	 */
	public static List<Attendee> findPresenters(int sessionId, int talkId) {
		List<Attendee> presenters = new ArrayList<Attendee>();
		if (dbUtil != null && dbUtil.getDb() != null) {
			String query = String.format("SELECT DISTINCT attendee.id 'attendee_id', attendee.*, user.* FROM attendee, talk, user WHERE talk.session_id=%d AND talk.presentation_id=%d AND user.id=talk.user_id AND attendee.user_id=user.id ORDER BY talk.sequence", sessionId, talkId);
			Cursor c = dbUtil.select(query);
			while (c.moveToNext()) {
				Attendee a = new Attendee();				
				// Passes -1 because this query selects no favorite columns.
				setAttendeeMapping(c, a, -1);
				presenters.add(a);				
			}
			c.close();
		}
		return presenters;
	}

	/**
	 * Reads the favorite columns only when userId > 0, because only the queries built for a
	 * positive user id select them; callers passing 0 or -1 skip the read.
	 */
	private static void setAttendeeMapping(Cursor c, Attendee a, int userId) {
		setUserCommon(c, a);
		// The query aliases attendee.id as attendee_id because attendee.* and user.* both contain
		// an id column, and a plain "id" lookup could pick either.
		a.setAttendeeId(c.getInt(c.getColumnIndex("attendee_id")));
		// Both id and userId come from the attendee's user_id column, so the Attendee's id is the
		// user id, not the attendee row id.
		a.setId(c.getInt(c.getColumnIndex("user_id")));
		a.setUserId(c.getInt(c.getColumnIndex("user_id")));
		a.setFunctions(c.getInt(c.getColumnIndex("functions")));
		a.setDirectoryOptout(c.getInt(c.getColumnIndex("directory_optout")));
		
		if (userId > 0) {
			a.setInterests(c.getInt(c.getColumnIndex("interests")));
			a.setFavoriteUserId(c.getInt(c.getColumnIndex("favorite_user_id")));
		}
	}

	/**
	 * Reads the plain id column, so the row must have a single id that is the user id.
	 */
	private static void setUserMapping(Cursor c, User u) {
		setUserCommon(c, u);
		u.setId(c.getInt(c.getColumnIndex("id")));		
	}

	private static void setUserCommon(Cursor c, User u) {
		u.setEmail(c.getString(c.getColumnIndex("email")));
		u.setFirstName(c.getString(c.getColumnIndex("first_name")));
		u.setLastName(c.getString(c.getColumnIndex("last_name")));
		u.setSuffix(c.getString(c.getColumnIndex("suffix")));
		u.setPhone(c.getString(c.getColumnIndex("phone")));
		u.setCellphone(c.getString(c.getColumnIndex("cellphone")));
		u.setEmail1(c.getString(c.getColumnIndex("email1")));
		u.setPhoto(c.getString(c.getColumnIndex("photo")));
		u.setBio(c.getString(c.getColumnIndex("bio")));
		u.setOrganization(c.getString(c.getColumnIndex("organization")));
		u.setTitle(c.getString(c.getColumnIndex("title")));
		u.setOrganization2(c.getString(c.getColumnIndex("organization2")));
		u.setTitle2(c.getString(c.getColumnIndex("title2")));
		u.setUrl(c.getString(c.getColumnIndex("url")));
		u.setAddrStreet1(c.getString(c.getColumnIndex("addr_street1")));
		u.setAddrStreet2(c.getString(c.getColumnIndex("addr_street2")));
		u.setAddrCity(c.getString(c.getColumnIndex("addr_city")));
		u.setAddrZip(c.getString(c.getColumnIndex("addr_zip")));
		u.setAddrState(c.getString(c.getColumnIndex("addr_state")));
		u.setAddrCountry(c.getString(c.getColumnIndex("addr_country")));
		u.setEmail2(c.getString(c.getColumnIndex("email2")));
		u.setFax(c.getString(c.getColumnIndex("fax")));
		u.setMiddleName(c.getString(c.getColumnIndex("middle_name")));
		u.setTwitter(c.getString(c.getColumnIndex("twitter")));
		u.setLinkedin(c.getString(c.getColumnIndex("linkedin")));
		u.setFacebook(c.getString(c.getColumnIndex("facebook")));
		u.setPassword(c.getString(c.getColumnIndex("password")));
		u.setOrgStaffFunctions(c.getString(c.getColumnIndex("org_staff_functions")));
		u.setPrefix(c.getString(c.getColumnIndex("prefix")));
		u.setCredentials(c.getString(c.getColumnIndex("credentials")));
		// Built from first and last name; if either is null, Java concatenation writes the word
		// "null", e.g. "Ann null".
		u.setName(u.getFirstName() + " " + u.getLastName());
	}

	/**
	 * Load attendees who were designated as Keynote Speakers
	 * 
	 * @return
	 */
	public static List<Attendee> loadKeynoteSpeakers() {
		List<Attendee> attendees = new ArrayList<Attendee>();
		if (dbUtil != null && dbUtil.getDb() != null) {
			// Bit value 32 of attendee.functions marks keynote speakers. This query has no
			// favorite join, so the mapping is called with 0.
			String query = "SELECT attendee.id 'attendee_id', attendee.*, user.* FROM user, attendee WHERE attendee.functions&32>0 AND attendee.user_id=user.id ORDER BY lower (user.last_name), lower (user.first_name)";
			Cursor c = dbUtil.select(query);
			while (c.moveToNext()) {
				Attendee a = new Attendee();
				setAttendeeMapping(c, a, 0);
				attendees.add(a);				
			}
			c.close();
		}
		return attendees;
	}

	/**
	 * Load attendee by user id
	 * 
	 * @param userId
	 * @return
	 */
	public static Attendee findAttendeeByUserId(int userId) {
		Attendee a = null;
		if (dbUtil != null && dbUtil.getDb() != null) {
			String query = "SELECT attendee.id 'attendee_id', attendee.*, user.* FROM attendee, user WHERE attendee.user_id=user.id AND user.id=" + userId;
			Cursor c = dbUtil.select(query);
			// Only the first matching row is used. The method returns null when there is no match
			// or the database is unavailable.
			if (c.moveToNext()) {
				a = new Attendee();				
				setAttendeeMapping(c, a, -1);
			}
			c.close();
		}
		return a;
	}

	/**
	 * Find attendee by attendee id
	 * 
	 * @param attendeeId
	 * @return
	 */
	public static Attendee findAttendeeById(int attendeeId) {
		Attendee a = null;
		if (dbUtil != null && dbUtil.getDb() != null) {
			String query = "SELECT attendee.id 'attendee_id', attendee.*, user.* FROM attendee, user WHERE attendee.user_id=user.id AND attendee.id=" + attendeeId;
			Cursor c = dbUtil.select(query);
			if (c.moveToNext()) {
				a = new Attendee();				
				setAttendeeMapping(c, a, -1);
			}
			c.close();
		}
		return a;
	}

	/**
	 * Load attendee by user id
	 * 
	 * @param attnUserId attendee user id
	 * @param appUserId current user
	 * @return
	 */
	public static Attendee loadAttendeeByUserId(int attnUserId, int appUserId) {
		Attendee a = null;
		if (dbUtil != null && dbUtil.getDb() != null) {
			String query;
			// The favorite join is added only for a positive app user id, matching the check in
			// setAttendeeMapping.
			if (appUserId > 0) {
				query = "SELECT attendee.id 'attendee_id', attendee.*, user.*, favorite_people.interests, favorite_people.favorite_user_id FROM attendee, user LEFT JOIN favorite_people ON favorite_people.user_id=" + appUserId + " AND favorite_people.favorite_user_id=user.id WHERE attendee.user_id=user.id AND user.id=" + attnUserId;
			} else {
				query = "SELECT attendee.id 'attendee_id', attendee.*, user.* FROM attendee, user WHERE attendee.user_id=user.id AND user.id=" + attnUserId;
			}
			Cursor c = dbUtil.select(query);
			if (c.moveToNext()) {
				a = new Attendee();				
				setAttendeeMapping(c, a, appUserId);
			}
			c.close();
		}
		return a;
	}

	public static Map<String, List<Attendee>> loadAttendeesWithBadge(int appUserId, String badgeName, String searchQuery) {
		Map<String, List<Attendee>> map = new HashMap<String, List<Attendee>>();
		if (dbUtil != null && dbUtil.getDb() != null) {
			long start = System.currentTimeMillis();
			String where = null;
			if (searchQuery != null && searchQuery.length() > 0) {
				// The term is lower-cased, stripped of single quotes and wrapped in wildcards,
				// e.g. "O'Neil" becomes "%oneil%", so it matches anywhere in each listed field.
				String q = "%" + searchQuery.toLowerCase().replaceAll("'", "") + "%";
				where = String.format("(user.first_name LIKE '%s' OR user.last_name LIKE '%s' OR user.title LIKE '%s' OR user.title2 LIKE '%s' OR user.organization LIKE '%s' OR user.organization2 LIKE '%s' OR user.addr_city LIKE '%s' OR user.addr_state LIKE '%s' OR user.bio LIKE '%s')", q, q, q, q, q, q, q, q, q);
			}
			
			// escape quotes so the badge name stays inside its SQL literal
			String badge = badgeName != null ? badgeName.replace("'", "''") : null;
			String query;			
			// The four query shapes vary in two ways: whether favorite columns are joined for the
			// app user, and whether the search filter is appended. The first choice must match the
			// appUserId passed to setAttendeeMapping.
			if (appUserId > 0) {
				if (where != null) {
					query = String.format("SELECT attendee.id 'attendee_id', attendee.*, user.*, favorite_people.interests, favorite_people.favorite_user_id FROM user, attendee_badge ab, attendee LEFT JOIN favorite_people ON favorite_people.user_id=%d AND favorite_people.favorite_user_id=user.id WHERE attendee.user_id=user.id AND ab.badge_name='%s' AND ab.user_id=user.id AND attendee.directory_optout&1=0 AND %s ORDER BY lower (user.last_name), lower (user.first_name)", appUserId, badge, where);
				} else {
					query = String.format("SELECT attendee.id 'attendee_id', attendee.*, user.*, favorite_people.interests, favorite_people.favorite_user_id FROM user, attendee_badge ab, attendee LEFT JOIN favorite_people ON favorite_people.user_id=%d AND favorite_people.favorite_user_id=user.id WHERE attendee.user_id=user.id AND ab.badge_name='%s' AND ab.user_id=user.id AND attendee.directory_optout&1=0 ORDER BY lower (user.last_name), lower (user.first_name)", appUserId, badge);
				}
			} else {
				if (where != null) {
					query = String.format("SELECT attendee.id 'attendee_id', attendee.*, user.* FROM attendee, user, attendee_badge ab WHERE attendee.user_id=user.id AND ab.badge_name='%s' AND ab.user_id=user.id AND attendee.directory_optout&1=0 AND %s ORDER BY lower (user.last_name), lower (user.first_name)", badge, where);
				} else {
					query = String.format("SELECT attendee.id 'attendee_id', attendee.*, user.* FROM attendee, user, attendee_badge ab WHERE attendee.user_id=user.id AND ab.badge_name='%s' AND ab.user_id=user.id AND attendee.directory_optout&1=0 ORDER BY lower (user.last_name), lower (user.first_name)", badge);
				}
			}
			
			Cursor c = dbUtil.select(query);
			
			long start2 = System.currentTimeMillis();
			
			// Groups rows by the upper-cased first letter of last_name, e.g. "smith" goes under
			// "S". Rows with a null or empty last name are dropped. Within a letter, order follows
			// the SQL ORDER BY; the HashMap keys themselves have no order.
			while (c.moveToNext()) {
				String name = c.getString(c.getColumnIndex("last_name"));
				if (name != null && name.length() > 0) {
					String key = name.substring(0, 1).toUpperCase();
					List<Attendee> attendees = map.get(key);
					if (attendees == null) {
						attendees = new ArrayList<Attendee>();
						map.put(key, attendees);
					}
					Attendee a = new Attendee();
					setAttendeeMapping(c, a, appUserId);
					attendees.add(a);
				}
			}
			c.close();
			
			long end = System.currentTimeMillis();
		}
		return map;
	}

	/**
	 * Find user group member by user id
	 * 
	 * @param userId
	 * @param groupId
	 * @return
	 */
	public static GroupMember findUserGroupMember(int userId, int groupId) {
		// A user id of 0 or less returns null without querying. The cursor is closed on both the
		// found and not-found paths.
		if (userId > 0) {
			String query = String.format("SELECT * FROM `group_member` WHERE group_id=%d AND member_user_id=%d", groupId, userId);
			Cursor c = dbUtil.select(query);
			if (c.moveToNext()) {
				GroupMember gm = new GroupMember();
				groupMemberMapping(c, gm);
				c.close();
				return gm;
			}
			c.close();
		}
		return null;
	}

	private static void groupMemberMapping(Cursor c, GroupMember gm) {
		gm.setId(c.getInt(c.getColumnIndex("id")));
		gm.setJoinTime(c.getString(c.getColumnIndex("join_time")));
		gm.setGroupId(c.getInt(c.getColumnIndex("group_id")));
		gm.setMemberUserId(c.getInt(c.getColumnIndex("member_user_id")));
	}

	/**
	 * Returns an empty map when the database is unavailable or nothing matches, never null.
	 */
	public static Map<String, List<Attendee>> loadAttendeesInGroup(int appUserId, int groupId, String searchQuery) {
		Map<String, List<Attendee>> map = new HashMap<String, List<Attendee>>();
		if (dbUtil != null && dbUtil.getDb() != null) {
			long start = System.currentTimeMillis();
			
			String where = null;
			if (searchQuery != null && searchQuery.length() > 0) {
				String q = "%" + searchQuery.toLowerCase().replaceAll("'", "") + "%";
				where = String.format("(user.first_name LIKE '%s' OR user.last_name LIKE '%s' OR user.title LIKE '%s' OR user.title2 LIKE '%s' OR user.organization LIKE '%s' OR user.organization2 LIKE '%s' OR user.addr_city LIKE '%s' OR user.addr_state LIKE '%s' OR user.bio LIKE '%s')", q, q, q, q, q, q, q, q, q);
			}
			
			String query;
			if (appUserId > 0) {
				if (where != null) {
					// Only attendees whose functions has bit 1 set and whose directory_optout bit
					// 1 is clear are listed. user.indx orders ahead of the name sort.
					query = String.format("SELECT DISTINCT attendee.id 'attendee_id', attendee.*, user.*, favorite_people.interests, favorite_people.favorite_user_id FROM attendee, group_member gm, user LEFT JOIN favorite_people ON favorite_people.user_id=%d AND favorite_people.favorite_user_id=user.id WHERE attendee.user_id=user.id AND attendee.directory_optout&1=0 AND functions&1>0 AND gm.group_id=%d AND gm.member_user_id=user.id AND attendee.directory_optout&1=0 AND %s ORDER BY user.indx, lower (user.last_name), lower (user.first_name)", appUserId, groupId, where);
				} else {
					query = String.format("SELECT DISTINCT attendee.id 'attendee_id', attendee.*, user.*, favorite_people.interests, favorite_people.favorite_user_id FROM attendee, group_member gm, user LEFT JOIN favorite_people ON favorite_people.user_id=%d AND favorite_people.favorite_user_id=user.id WHERE attendee.user_id=user.id AND attendee.directory_optout&1=0 AND functions&1>0 AND gm.group_id=%d AND gm.member_user_id=user.id AND attendee.directory_optout&1=0 ORDER BY user.indx, lower (user.last_name), lower (user.first_name)", appUserId, groupId);
				}
			} else {
				if (where != null) {
					query = String.format("SELECT DISTINCT attendee.id 'attendee_id', attendee.*, user.* FROM attendee, group_member gm, user WHERE attendee.user_id=user.id AND functions&1>0 AND gm.group_id=%d AND gm.member_user_id=user.id AND attendee.directory_optout&1=0 AND %s ORDER BY user.indx, lower (user.last_name), lower (user.first_name)", groupId, where);
				} else {
					query = String.format("SELECT DISTINCT attendee.id 'attendee_id', attendee.*, user.* FROM attendee, group_member gm, user WHERE attendee.user_id=user.id AND functions&1>0 AND gm.group_id=%d AND gm.member_user_id=user.id AND attendee.directory_optout&1=0 ORDER BY user.indx, lower (user.last_name), lower (user.first_name)", groupId);
				}
			}
			
			Cursor c = dbUtil.select(query);
			
			long start2 = System.currentTimeMillis();
			
			// Same letter grouping as loadAttendeesWithBadge: the key is the upper-cased first
			// letter of last_name, and rows without a last name are skipped.
			while (c.moveToNext()) {
				String name = c.getString(c.getColumnIndex("last_name"));
				if (name != null && name.length() > 0) {
					String key = name.substring(0, 1).toUpperCase();
					List<Attendee> attendees = map.get(key);
					if (attendees == null) {
						attendees = new ArrayList<Attendee>();
						map.put(key, attendees);
					}
					Attendee a = new Attendee();
					setAttendeeMapping(c, a, appUserId);
					attendees.add(a);
				}
			}
			c.close();
			
			long end = System.currentTimeMillis();
		}
		return map;
	}

}
