package com.solnovik.confpal.c;

import android.content.ContentValues;
import android.database.Cursor;

import com.solnovik.confpal.c.activity.BaseActivity;
import com.solnovik.confpal.c.model.Advertisement;
import com.solnovik.confpal.c.model.Announcement;
import com.solnovik.confpal.c.model.Category;
import com.solnovik.confpal.c.model.ChatGroupTimestamp;
import com.solnovik.confpal.c.model.ConnRequest;
import com.solnovik.confpal.c.model.Contact;
import com.solnovik.confpal.c.model.FloorMap;
import com.solnovik.confpal.c.model.Timestamp;
import com.solnovik.confpal.c.util.DBUtil;
import com.solnovik.confpal.c.util.TimeUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static data access over the local database held in dbUtil. Every loader checks dbUtil and its db
 * first and returns an empty list or null instead of querying.
 */
public class Configuration {
	private static DBUtil dbUtil;
	/**
	 * bmSection is always 2 for categories, whatever the row holds.
	 */
	private static void setCategoryMapping(Cursor rs, Category c) {
		c.setId(rs.getInt(rs.getColumnIndex("id")));
		c.setDname(rs.getString(rs.getColumnIndex("dname")));
		c.setSname(rs.getString(rs.getColumnIndex("sname")));
		c.setIcon(rs.getString(rs.getColumnIndex("icon")));
		c.setWeight(rs.getInt(rs.getColumnIndex("weight")));
		c.setColor(rs.getInt(rs.getColumnIndex("color")));
		c.setType(rs.getInt(rs.getColumnIndex("type")));
		c.setBmSection(2);
	}

	/**
	 * Exhibitor categories are the ones stored with type 0.
	 */
	public static List<Category> loadCategoriesForExhibitor() {
		return loadCategoriesByType(0);
	}

	public static List<Category> loadCategoriesByType(int type) {
		List<Category> list = new ArrayList<Category>();
		if (dbUtil == null || dbUtil.getDb() == null) {
			return list;
		}
		String sql = String.format("SELECT * FROM category WHERE type=%d ORDER BY weight, dname", type);
		Cursor rs = dbUtil.select(sql);
		while (rs.moveToNext()) {
			Category c = new Category();
			setCategoryMapping(rs, c);
			list.add(c);
		}
		rs.close();
		return list;
	}

	private static void setAdvertisementMapping(Cursor rs, Advertisement a) {
		a.setId(rs.getInt(rs.getColumnIndex("id")));
		a.setDescription(rs.getString(rs.getColumnIndex("description")));
		a.setLandscapeImage(rs.getString(rs.getColumnIndex("landscape_image")));
		a.setPortraitImage(rs.getString(rs.getColumnIndex("portrait_image")));
		a.setExhibitorId(rs.getInt(rs.getColumnIndex("exhibitor_id")));
		a.setTrigger(rs.getInt(rs.getColumnIndex("trigger")));
		a.setType(rs.getInt(rs.getColumnIndex("type")));
		a.setClickable(rs.getInt(rs.getColumnIndex("clickable")));
		a.setWeight(rs.getInt(rs.getColumnIndex("weight")));
		// A stored weight of 0 is read as 1. Any other value, negative included, is kept as
		// stored.
		if (rs.getInt(rs.getColumnIndex("weight")) == 0) {
			a.setWeight(1);
		}
		a.setUrl(rs.getString(rs.getColumnIndex("url")));
		a.setMaxView(rs.getInt(rs.getColumnIndex("max_view")));
	}

	public static List<Advertisement> loadAdvertisementsByType(int type) {
		List<Advertisement> list = new ArrayList<Advertisement>();
		if (dbUtil == null || dbUtil.getDb() == null) {
			return list;
		}
		String sql;
		// A negative type skips the type filter and returns every advertisement, heaviest first.
		if (type < 0) {
			sql = String.format("SELECT * FROM advertisement ORDER BY weight DESC");
		} else {
			sql = String.format("SELECT * FROM advertisement WHERE type=%d ORDER BY weight DESC", type);
		}
		Cursor rs = dbUtil.select(sql);
		while (rs.moveToNext()) {
			Advertisement a = new Advertisement();
			setAdvertisementMapping(rs, a);
			list.add(a);
		}
		rs.close();
		return list;
	}

    /**
     * Returns null both when there is no database and when no row has this id.
     */
    public static Advertisement loadAdvertisementById(int adId) {
        Advertisement ad = null;
        if (dbUtil == null || dbUtil.getDb() == null) {
            return ad;
        }
        String sql = String.format("SELECT * FROM advertisement WHERE id=%d", adId);
        Cursor rs = dbUtil.select(sql);
        if (rs.moveToNext()) {
            ad = new Advertisement();
            setAdvertisementMapping(rs, ad);
        }
        rs.close();
        return ad;
    }

    /**
     * Unlike the one-argument overload, this one filters the result by view limits. Custom ads
     * (type 3) skip the limits.
     */
    public static List<Advertisement> loadAdvertisementsByType(int type, int trigger) {
		List<Advertisement> list = new ArrayList<Advertisement>();
		if (dbUtil == null || dbUtil.getDb() == null) {
			return list;
		}
		String sql;
		// A negative type drops both the type and the trigger filters, but every row still goes
		// through the view-limit checks below.
		if (type < 0) {
			sql = String.format("SELECT * FROM advertisement ORDER BY weight DESC");
		} else {
			sql = String.format("SELECT * FROM advertisement WHERE type=%d AND trigger=%d ORDER BY weight DESC", type, trigger);
		}
		Cursor rs = dbUtil.select(sql);
		while (rs.moveToNext()) {
			Advertisement a = new Advertisement();
			setAdvertisementMapping(rs, a);
			//if is custom ad, always show
			if (a.getType() == 3) {
				list.add(a);
			} else {
                // The view count lives in BaseActivity.mSP under "ad:<id>", for example "ad:42". A
                // missing key counts as 0 views.
                String adKey = String.format("ad:%d", a.getId());
                int numViews = BaseActivity.mSP.getInt(adKey, 0);
                // This setting is looked up again for every row the cursor returns.
                int conferenceMaxAdViews = findIntConfigByKey("conferenceMaxAdViews");
                // The ad's own maxView takes precedence. The conference-wide limit applies only
                // when maxView is 0, and both being 0 means no limit. For example, maxView 3 with
                // 3 views excludes the ad, while maxView 0, conference limit 5 and 4 views
                // includes it.
                if (a.getMaxView() != 0) {
					//AD max view count for single ad
					if (numViews < a.getMaxView()) {
						list.add(a);
					}
				} else if (conferenceMaxAdViews != 0) {
					//max view count for all the ads
					if (numViews < conferenceMaxAdViews) {
						list.add(a);
					}
				} else if (conferenceMaxAdViews == 0){
					//unlimited
					list.add(a);
				}
			}
		}
		rs.close();
		return list;
	}
	
	/**
	 * Groups contacts by the upper-cased first letter of the last name. Rows with a null or empty
	 * last_name are dropped. Only connections greater than 0 count. The map is a HashMap, so the
	 * letter keys come back in no particular order.
	 */
	public static Map<String, List<Contact>> loadContactsStartWith(int contactUserId){
		Map<String, List<Contact>> contactMap = new HashMap<String, List<Contact>>();
		if (dbUtil == null || dbUtil.getDb() == null) {
			return contactMap;
		}
		// get my contacts
		String sql =
                String.format("SELECT attendee.id, contact.id as asContactId, contact.*, " +
                        "user.*, favorite_people.interests FROM contact, user LEFT JOIN " +
                                "attendee ON user.id=attendee.user_id LEFT JOIN favorite_people " +
                                "ON favorite_people.user_id=contact.user_id " +
                                "AND favorite_people.favorite_user_id=user.id WHERE contact.user_id=%d " +
                                "AND contact.contact_user_id=user.id AND contact.connection>0 " +
                                "ORDER BY lower (user.last_name), lower (user.first_name)",
                        contactUserId);

		Cursor rs = dbUtil.select(sql);
		String firstLetter;
		while (rs.moveToNext()) {
			String lastName = rs.getString(rs.getColumnIndex("last_name"));
			if (lastName != null && lastName.length() > 0) {
				// Only the first character is used, so "de Vries" and "Dupont" both land under
				// "D".
				firstLetter = lastName.substring(0, 1).toUpperCase();
				List<Contact> contacts = contactMap.get(firstLetter);
				if (contacts == null) {
					contacts = new ArrayList<Contact>();
					contactMap.put(firstLetter, contacts);
				}
				Contact c = new Contact();
				setContactMapping(rs, c);
				contacts.add(c);
			}
		}
		// Within each letter, the contacts this user owns come first and contacts others made
		// toward this user follow. Each part is sorted by lower-cased last name, then first name.
		rs.close();
        // and also get the connections from other people
        sql =
                String.format(
                        "SELECT attendee.id, contact.id as asContactId, contact.*, user.*, " +
                                "favorite_people.interests FROM contact, user LEFT JOIN attendee " +
                                "ON user.id=attendee.user_id LEFT JOIN favorite_people " +
                                "ON favorite_people.user_id=contact.user_id AND " +
                                "favorite_people.favorite_user_id=user.id " +
                                "WHERE contact.contact_user_id=%d AND contact.user_id=user.id AND " +
                                "contact.contact_user_id!=contact.user_id AND contact.connection>0 " +
                                "ORDER BY lower (user.last_name), lower (user.first_name)",
                        contactUserId);
        // contact_user_id != user_id keeps a self-contact, already listed by the first query, from
        // being added twice.
        rs = dbUtil.select(sql);

        while (rs.moveToNext()) {
			String lastName = rs.getString(rs.getColumnIndex("last_name"));
			if (lastName != null && lastName.length() > 0) {
				firstLetter = lastName.substring(0, 1).toUpperCase();
				List<Contact> contacts = contactMap.get(firstLetter);
				if (contacts == null) {
					contacts = new ArrayList<Contact>();
					contactMap.put(firstLetter, contacts);
				}
				Contact c = new Contact();
				setContactMapping(rs, c);
				// Marks contacts where the other person, not contactUserId, owns the contact row.
				c.setOpposite(true);
				contacts.add(c);
			}
		}
		rs.close();
		return contactMap;
	}

    /**
     * With save true, the user columns come from contact.user_id. With save false, they come from
     * contact.contact_user_id. In both cases id and userId are taken from contact_user_id by
     * setContactMapping.
     */
    public static Contact loadContactById(int contactId, boolean save) {
        Contact contact = null;
        if (dbUtil == null || dbUtil.getDb() == null) {
            return contact;
        }
        String sql = save ? String.format(
                "SELECT attendee.id, contact.id as asContactId, contact.*, user.*, " +
                        "favorite_people.interests FROM contact, user LEFT JOIN " +
                        "attendee ON user.id=attendee.user_id LEFT JOIN " +
                        "favorite_people ON favorite_people.user_id=contact.user_id AND " +
                        "favorite_people.favorite_user_id=user.id " +
                        "WHERE contact.id=%d AND contact.connection>0" +
                        " AND contact.user_id=user.id ", contactId) :
                String.format("SELECT attendee.id, contact.id as asContactId, contact.*, " +
                        "user.*, favorite_people.interests FROM contact, user " +
                        "LEFT JOIN attendee ON user.id=attendee.user_id " +
                        "LEFT JOIN favorite_people ON favorite_people.user_id=contact.user_id " +
                        "AND favorite_people.favorite_user_id=user.id WHERE contact.id=%d " +
                        "AND contact.connection>0" +
                        " AND contact.contact_user_id=user.id ", contactId);

        Cursor rs = dbUtil.select(sql);
		if (rs.moveToNext()) {
			contact = new Contact();
			setContactMapping(rs, contact);
		}
		rs.close();
		return contact;
	}

	/**
	 * True when an accepted contact row (connection > 0) exists in either direction between the
	 * two users.
	 */
	public static Boolean attendeeIsAContact(int userFromId, int userToId){
		if (dbUtil == null || dbUtil.getDb() == null) {
			return false;
		}
		String sql = String.format("SELECT * FROM contact" +
						" WHERE connection>0 AND ((user_id=%d AND contact_user_id=%d) OR " +
						"(user_id=%d AND contact_user_id=%d))",
				userFromId, userToId, userToId, userFromId);
		Cursor rs = dbUtil.select(sql);
		if (rs.moveToNext()) {
			Contact curContact = new Contact();
			if(curContact!=null){
				rs.close();
				return true;
			}
		}
		rs.close();
		return false;
	}

    /**
     * id and userId are set after setUserCommon, so they end up as contact_user_id whatever
     * setUserCommon assigned.
     */
    private static void setContactMapping(Cursor rs, Contact c) {
        setUserCommon(rs, c);
        // use contact_user_id as user_id
        c.setId(rs.getInt(rs.getColumnIndex("contact_user_id")));
        c.setUserId(rs.getInt(rs.getColumnIndex("contact_user_id")));
        // Column 0 is attendee.id, because every contact query selects it first. Reading "id" by
        // name would be ambiguous with contact.id and user.id.
        c.setAttendeeId(rs.getInt(0));
        // asContactId is the alias the queries give contact.id, kept apart from user.id.
        c.setContactId(rs.getInt(rs.getColumnIndex("asContactId")));
        c.setConnection(rs.getInt(rs.getColumnIndex("connection")));
        // interests comes from a LEFT JOIN on favorite_people, so it may be absent for the row.
        c.setInterests(rs.getInt(rs.getColumnIndex("interests")));
    }

    // Requests

    public static ConnRequest loadConnectionRequestById(int requestId, boolean incoming) {
        ConnRequest request = null;
        if (dbUtil == null || dbUtil.getDb() == null) {
            return request;
        }
        String sql;
        // Incoming requests join user on the sender (from_user_id). Outgoing requests join user on
        // the recipient (to_user_id).
        if (incoming) {
            sql = String.format("SELECT conn_request.id, conn_request.*, " +
                            "user.*, favorite_people.interests " +
                            "FROM conn_request, user LEFT JOIN favorite_people " +
                            "ON favorite_people.user_id=conn_request.to_user_id " +
                            "AND favorite_people.favorite_user_id=user.id " +
                            "WHERE conn_request.id=%d " +
                            "AND conn_request.from_user_id=user.id",
                    requestId);
        } else {
            sql = String.format("SELECT conn_request.id, conn_request.*, " +
                            "user.*, favorite_people.interests " +
                            "FROM conn_request, user LEFT JOIN favorite_people " +
                            "ON favorite_people.user_id=conn_request.from_user_id " +
                            "AND favorite_people.favorite_user_id=user.id " +
                            "WHERE conn_request.id=%d " +
                            "AND conn_request.to_user_id=user.id",
                    requestId);
        }

        Cursor rs = dbUtil.select(sql);
        if (rs.moveToNext()) {
            request = new ConnRequest();
            setConnRequestMapping(rs, request, incoming);
        }
        rs.close();
        return request;
    }

    /**
     * load incoming requests
     */
    public static List<ConnRequest> loadConnectionRequestsForUser(int contactUserId) {
        List<ConnRequest> list = new ArrayList<ConnRequest>();
        if (dbUtil == null || dbUtil.getDb() == null) {
            return list;
        }
        // Pending means accept_time and decline_time are both the empty string.
        String sql = String.format("SELECT conn_request.id, conn_request.*, " +
                        "user.*, favorite_people.interests " +
                        "FROM conn_request, user LEFT JOIN favorite_people " +
                        "ON favorite_people.user_id=%d AND " +
                        "favorite_people.favorite_user_id=user.id " +
                        "WHERE conn_request.to_user_id=%d AND " +
                        "conn_request.from_user_id=user.id " +
                        "AND conn_request.accept_time='' AND conn_request.decline_time = ''",
                contactUserId, contactUserId);


        Cursor rs = dbUtil.select(sql);
        while (rs.moveToNext()) {
            ConnRequest request = new ConnRequest();
            setConnRequestMapping(rs, request, true);
            list.add(request);
        }
        rs.close();
        return list;
    }

    /**
     * load outgoing requests
     */
    public static List<ConnRequest> loadConnectionRequestsFromUser(int userId) {
        List<ConnRequest> list = new ArrayList<ConnRequest>();
        if (dbUtil == null || dbUtil.getDb() == null) {
            return list;
        }
        // Only accept_time is checked here, so declined outgoing requests are still listed.
        String sql = String.format("SELECT conn_request.id, conn_request.*, " +
                        "user.*, favorite_people.interests " +
                        "FROM conn_request, user LEFT JOIN favorite_people " +
                        "ON favorite_people.user_id=%d AND " +
                        "favorite_people.favorite_user_id=user.id " +
                        "WHERE conn_request.from_user_id=%d AND " +
                        "conn_request.to_user_id=user.id AND " +
                        "conn_request.accept_time=''",
                userId, userId);

        Cursor rs = dbUtil.select(sql);
        while (rs.moveToNext()) {
            ConnRequest request = new ConnRequest();
            setConnRequestMapping(rs, request, false);
            list.add(request);
        }
        rs.close();
        return list;
    }

    public static ConnRequest loadConnectionRequestFromUser(int userId) {

        if (dbUtil == null || dbUtil.getDb() == null) {
            return null;
        }
        // Requires BaseActivity.user to be set. Matches a pending request from userId to the
        // current user.
        String sql = String.format("SELECT conn_request.id, conn_request.*, " +
                        "user.*, favorite_people.interests " +
                        "FROM conn_request " +
                        "LEFT JOIN user ON user.id = conn_request.from_user_id " +
                        "LEFT JOIN favorite_people " +
                        "ON favorite_people.favorite_user_id = conn_request.from_user_id " +
                        "WHERE conn_request.from_user_id =%d AND " +
                        "conn_request.to_user_id=%d " +
                        "AND conn_request.accept_time='' AND conn_request.decline_time = ''",
                userId, BaseActivity.user.getId());

        Cursor rs = dbUtil.select(sql);
        if (rs.moveToNext()) {
            ConnRequest request = new ConnRequest();
            setConnRequestMapping(rs, request, false);
            rs.close();
            return request;
        }
        rs.close();
        return null;
    }

    public static ConnRequest loadConnectionRequestToUser(int userId) {

        if (dbUtil == null || dbUtil.getDb() == null) {
            return null;
        }
        // Requires BaseActivity.user to be set. Matches a request from the current user to userId
        // that has not been accepted; decline_time is not checked.
        String sql = String.format("SELECT conn_request.id, conn_request.*, " +
                        "user.*, favorite_people.interests " +
                        "FROM conn_request " +
                        "LEFT JOIN user ON user.id = conn_request.to_user_id " +
                        "LEFT JOIN favorite_people " +
                        "ON favorite_people.favorite_user_id = conn_request.to_user_id " +
                        "WHERE conn_request.to_user_id = %d AND " +
                        "conn_request.from_user_id=%d " +
                        "AND conn_request.accept_time=''",
                userId,
                BaseActivity.user.getId());

        Cursor rs = dbUtil.select(sql);
        if (rs.moveToNext()) {
            ConnRequest request = new ConnRequest();
            setConnRequestMapping(rs, request, false);
            rs.close();
            return request;
        }
        rs.close();
        return null;
    }

    private static void setConnRequestMapping(Cursor rs, ConnRequest c, boolean incoming) {
        setUserCommon(rs, c);
        // Column 0 is conn_request.id, because the queries select it first. user.* also
        // contributes an id column.
        c.setConnRequestId(rs.getInt(0));
        // id is set to the other party: the sender for incoming requests and the recipient for
        // outgoing ones.
        if (incoming) {
            c.setId(rs.getInt(rs.getColumnIndex("from_user_id")));
        } else {
            c.setId(rs.getInt(rs.getColumnIndex("to_user_id")));
        }
        c.setFromUserId(rs.getInt(rs.getColumnIndex("from_user_id")));
        c.setToUserId(rs.getInt(rs.getColumnIndex("to_user_id")));
        c.setPersonalMsg(rs.getString(rs.getColumnIndex("personal_msg")));
        // request_time is read twice, once as a Date for comparison and once as a local display
        // string.
        c.setRequestTimeDate(TimeUtil.getDate(rs.getString(rs.getColumnIndex("request_time"))));
        c.setRequestTime(TimeUtil.getLocalDateString(rs.getString(rs.getColumnIndex("request_time"))));
        c.setInterests(rs.getInt(rs.getColumnIndex("interests")));

    }


    public static void saveSyncTimestamp(Timestamp t) {
        Object[] paramsValues = {t.getData(), t.getSyncTime(), t.getId()};
        // REPLACE overwrites any existing row with the same id, so each id keeps one sync time.
        String sql = "REPLACE INTO timestamp (data, sync_time, id) VALUES(?, ?, ?)";
        dbUtil.execSQL(sql, paramsValues);
    }

    public static void saveChatSyncTimestampWithData(ChatGroupTimestamp t) {
        // quotes are doubled so the value stays inside the SQL literal
        String sql = String.format("SELECT * FROM chatgroup_timestamp WHERE data='%s'",
                String.valueOf(t.getData()).replace("'", "''"));
        // The row is keyed on data. An update changes only sync_time, so chat_group_id and user_id
        // keep the values from the first insert.
        if (existRecord(sql)) {
            ContentValues cv = new ContentValues(1);
            cv.put("sync_time", t.getSyncTime());
            String where = "data" + "=?";
            String[] whereValue = {t.getData()};
            getDBUtil().update("chatgroup_timestamp", cv, where, whereValue);
        } else {
            ContentValues cv = new ContentValues(4);
            cv.put("chat_group_id", t.getGroupId());
            cv.put("user_id", t.getUserId());
            cv.put("data", t.getData());
            cv.put("sync_time", t.getSyncTime());
            getDBUtil().insert("chatgroup_timestamp", cv);
        }
    }

    public static String findTimestampForDataWithId(int id) {
        String time = null;
        if (dbUtil == null || dbUtil.getDb() == null) {
            return time;
        }
        // Returns null when no timestamp row exists for this id.
        String sql = "SELECT * FROM timestamp WHERE id=" + id;
        Cursor rs = dbUtil.select(sql);
        if (rs.moveToNext()) {
            time = rs.getString(rs.getColumnIndex("sync_time"));
        }
        rs.close();
        return time;
    }

    public static String findChatTimestampForData(String data) {
        String time = null;
        if (dbUtil == null || dbUtil.getDb() == null) {
            return time;
        }
        // quotes are doubled so the value stays inside the SQL literal
        String sql = "SELECT * FROM chatgroup_timestamp WHERE data='" + String.valueOf(data).replace("'", "''") + "'";

        Cursor rs = dbUtil.select(sql);
        if (rs.moveToNext()) {
            time = rs.getString(rs.getColumnIndex("sync_time"));
        }
        rs.close();
        return time;
    }

    // Announcement
    public static List<Announcement> loadAnnouncements() {
        List<Announcement> list = new ArrayList<Announcement>();
        if (dbUtil == null || dbUtil.getDb() == null) {
            return list;
        }
        // Unread announcements (status 0) come before read ones (status 1). Within each group,
        // newest update_time comes first, compared as stored text.
        String sql = String.format("SELECT * FROM announcement ORDER BY status ASC, update_time DESC");
        Cursor rs = dbUtil.select(sql);
        while (rs.moveToNext()) {
            Announcement w = new Announcement();
            setAnnouncementMapping(rs, w);
            list.add(w);
        }
        rs.close();
        return list;
    }

    public static List<Announcement> loadNewAnnouncements() {
        List<Announcement> list = new ArrayList<Announcement>();
        if (dbUtil == null || dbUtil.getDb() == null) {
            return list;
        }
        String sql = String.format("SELECT * FROM announcement where status = 0 ORDER BY status ASC, update_time DESC");
        Cursor rs = dbUtil.select(sql);
        while (rs.moveToNext()) {
            Announcement w = new Announcement();
            setAnnouncementMapping(rs, w);
            list.add(w);
        }
        rs.close();
        return list;
    }

    public static void markAnnouncementRead(int id) {
        // Setting status 1 moves the announcement below unread ones in loadAnnouncements and
        // removes it from loadNewAnnouncements.
        String sql = "UPDATE announcement set status=1  WHERE id=" + id;
        Object[] paramsValues = {};
        dbUtil.execSQL(sql, paramsValues);
    }

    private static void setAnnouncementMapping(Cursor rs, Announcement a) {
        a.setId(rs.getInt(rs.getColumnIndex("id")));
        a.setSubject(rs.getString(rs.getColumnIndex("subject")));
        a.setBody(rs.getString(rs.getColumnIndex("body")));
        a.setType(rs.getInt(rs.getColumnIndex("type")));
        a.setObjectId(rs.getInt(rs.getColumnIndex("object_id")));
        a.setUpdateTime(rs.getString(rs.getColumnIndex("update_time")));
        a.setStatus(rs.getInt(rs.getColumnIndex("status")));
    }

    // FloorMap
    public static List<FloorMap> loadFloorMaps() {
        List<FloorMap> list = new ArrayList<FloorMap>();
        // A fixed entry with id -1 is always first, even without a database, so the list is never
        // empty. Callers must not treat id -1 as a floormap row.
        FloorMap mapFirst = new FloorMap();
        mapFirst.setId(-1);
        mapFirst.setName("Google Map");
        list.add(mapFirst);
        if (dbUtil == null || dbUtil.getDb() == null) {
            return list;
        }
        // Database floor maps follow the fixed entry, ordered by name.
        String sql = String.format("SELECT * FROM floormap ORDER BY name");
        Cursor rs = dbUtil.select(sql);
        while (rs.moveToNext()) {
            FloorMap map = new FloorMap();
            setFloorMapMapping(rs, map);
            list.add(map);
        }
        rs.close();
        return list;
    }

    private static void setFloorMapMapping(Cursor rs, FloorMap map) {
        map.setId(rs.getInt(rs.getColumnIndex("id")));
        map.setName(rs.getString(rs.getColumnIndex("name")));
        map.setFilePath(rs.getString(rs.getColumnIndex("file_path")));
        map.setAddress(rs.getString(rs.getColumnIndex("map_address")));
    }

    public static FloorMap findFloormapById(int id) {
        FloorMap map = null;
        if (dbUtil == null || dbUtil.getDb() == null) {
            return map;
        }
        String sql = "SELECT * FROM floormap WHERE id=" + id;
        Cursor rs = dbUtil.select(sql);
        if (rs.moveToNext()) {
            map = new FloorMap();
            setFloorMapMapping(rs, map);
            rs.close();
        }
        rs.close();
        return map;
    }

    public static String findMapAddressByLocationId(int locationId) {
        // A locationId of 0 means no location, and the method returns null without querying.
        if (locationId == 0) {
            return null;
        }

        if (dbUtil == null || dbUtil.getDb() == null) {
            return null;
        }
        // Returns null when the location does not exist or its floormap_id matches no floormap.
        String sql = "select * from floormap, location where floormap.id = location.floormap_id and location.id=" + locationId;
        Cursor rs = dbUtil.select(sql);
        if (rs.moveToNext()) {
            FloorMap map = new FloorMap();
            setFloorMapMapping(rs, map);
            rs.close();
            return map.getAddress();
        }
        rs.close();
        return null;
    }

}
