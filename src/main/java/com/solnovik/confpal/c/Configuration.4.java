package com.solnovik.confpal.c;

import android.database.Cursor;
import com.solnovik.confpal.c.model.Attendee;
import com.solnovik.confpal.c.model.Exhibitor;
import com.solnovik.confpal.c.model.Presentation;
import com.solnovik.confpal.c.model.Slide;
import com.solnovik.confpal.c.util.DBUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Saves and loads details.
 */

public class Configuration {


    private static DBUtil dbUtil;


    
    //---attendee

    // typeFlag: 0 = attendees, 1 = speakers, 2 = favorites
    public static Map<String, List<Attendee>> loadAttendeesStartWith(int userId,
                                                                     Integer typeFlag, String condition, String filter) {
        Map<String, List<Attendee>> data = new HashMap<String, List<Attendee>>();
        if (dbUtil == null || dbUtil.getDb() == null)
            return data;
        String sqlCommand = "";
        System.currentTimeMillis();
        String filterCommand = null;
        if (filter != null && filter.length() > 0){
        	filter = filter.toLowerCase();
        	filter = "%"+filter.replaceAll("'", "")+"%";
        	filterCommand = String.format("(user.first_name LIKE '%s' OR user.last_name LIKE '%s' OR user.title LIKE '%s' OR user.title2 LIKE '%s' OR user.organization LIKE '%s' OR user.organization2 LIKE '%s' OR user.addr_city LIKE '%s' OR user.addr_state LIKE '%s' OR user.bio LIKE '%s')",filter,filter,filter,filter,filter,filter,filter,filter,filter);
        }
        // Load favorites from the logged in user.
        if (userId > 0) {
            if (typeFlag == 0) {
                String conditional = "";
                if(filterCommand != null)
                	conditional = String.format(" AND %s",filterCommand);
                sqlCommand = "SELECT attendee.id 'attendee_id', attendee.*, user.*, favorite_people.interests, favorite_people.favorite_user_id FROM attendee, user LEFT JOIN favorite_people ON favorite_people.user_id="+userId+" AND favorite_people.favorite_user_id=user.id WHERE attendee.user_id=user.id AND attendee.directory_optout&1=0"+conditional+" GROUP BY attendee.id ORDER BY lower (user.last_name), lower (user.first_name), lower (user.middle_name)";
            } else if(typeFlag == 1) {
                if(filterCommand != null)
                {
                	sqlCommand = String.format("SELECT DISTINCT tr.id, a.id 'attendee_id', a.*, user.*, favorite_people.interests, favorite_people.favorite_user_id FROM attendee a, user LEFT JOIN favorite_people ON favorite_people.user_id="+userId+" AND favorite_people.favorite_user_id=user.id INNER JOIN talk t on t.user_id = a.user_id INNER JOIN session s on t.session_id = s.id INNER JOIN track tr on tr.id = s.track_id WHERE a.user_id=user.id AND directory_optout&1=0 AND a.functions&8>0 "+condition+"  AND %s GROUP BY a.id  ORDER BY lower (user.last_name), lower (user.first_name)", filterCommand);
                } else {
                    sqlCommand = "SELECT DISTINCT tr.id, a.id 'attendee_id', a.*, user.*, favorite_people.interests, favorite_people.favorite_user_id FROM attendee a, user LEFT JOIN favorite_people ON favorite_people.user_id="+userId+" AND favorite_people.favorite_user_id=user.id INNER JOIN talk t on t.user_id = a.user_id INNER JOIN session s on t.session_id = s.id INNER JOIN track tr on tr.id = s.track_id WHERE a.user_id=user.id AND directory_optout&1=0 AND a.functions&8>0 "+condition+" GROUP BY a.id  ORDER BY lower (user.last_name), lower (user.first_name)";
                }
            } else if(typeFlag == 2){
            	String conditional = "";

				if (filterCommand != null) {
					conditional = String
							.format(" AND %s", filterCommand);
				}
                sqlCommand = "SELECT attendee.id 'attendee_id', attendee.*, user.*, favorite_people.interests, favorite_people.favorite_user_id FROM attendee, user, favorite_people WHERE favorite_people.user_id="+userId+" AND favorite_people.interests>0 AND favorite_people.favorite_user_id=user.id AND attendee.user_id=user.id AND attendee.directory_optout&1=0"+conditional+" GROUP BY attendee.id ORDER BY lower (user.last_name), lower (user.first_name), lower (user.middle_name)";
            } else
                return null;
        } else {
            if (typeFlag == 0) {
                String conditional = "";

                if(filterCommand != null){
					conditional = String
							.format(" AND %s", filterCommand);
                }
                sqlCommand = "SELECT DISTINCT attendee.id 'attendee_id', attendee.*, user.* FROM attendee, user WHERE attendee.user_id=user.id AND attendee.directory_optout&1=0"+conditional+" ORDER BY lower (user.last_name), lower (user.first_name), lower (user.middle_name)";
            } else if(typeFlag == 1) {
				if (filterCommand != null) {
					sqlCommand = String.format("SELECT DISTINCT tr.id, a.id 'attendee_id', a.*, user.* FROM attendee a, user INNER JOIN talk t on t.user_id = a.user_id INNER JOIN session s on t.session_id = s.id INNER JOIN track tr on tr.id = s.track_id WHERE a.user_id=user.id AND directory_optout&1=0 AND a.functions&8>0 "+condition+"  AND %s GROUP BY a.id  ORDER BY lower (user.last_name), lower (user.first_name)", filterCommand);
                } else {
                    sqlCommand = "SELECT DISTINCT tr.id, a.id 'attendee_id', a.*, user.* FROM attendee a, user INNER JOIN talk t on t.user_id = a.user_id INNER JOIN session s on t.session_id = s.id INNER JOIN track tr on tr.id = s.track_id WHERE a.user_id=user.id AND directory_optout&1=0 AND a.functions&8>0 "+condition+" GROUP BY a.id  ORDER BY lower (user.last_name), lower (user.first_name)";
                }
            } else if(typeFlag == 2)
                return data;
            else
                return null;
        }
        Cursor cursor = dbUtil.select(sqlCommand);

        System.currentTimeMillis();

        while (cursor.moveToNext()) {
            String last_name = cursor.getString(cursor.getColumnIndex("last_name"));

			if (last_name != null && last_name.length() > 0) {
				String letter = last_name.substring(0, 1).toUpperCase();

				List<Attendee> array = data.get(letter);
				if (array == null) {
					array = new ArrayList<Attendee>();
					data.put(letter, array);
				}
				Attendee item = new Attendee();
				setAttendeeMapping(cursor, item, userId);
				array.add(item);
			}
        }

        cursor.close();

        System.currentTimeMillis();

        return data;
    }





    // ---slide

    public static List<Slide> loadSlidesBySessionId(int sessionId) {
        List<Slide> data = new ArrayList<Slide>();
        if (dbUtil == null || dbUtil.getDb() == null)
            return data;
        String sqlCommand = "SELECT slide.* FROM slide WHERE slide.session_id="+sessionId;
        Cursor cursor = dbUtil.select(sqlCommand);
        while(cursor.moveToNext()) {
            Slide slide = new Slide();
            slide.setId(cursor.getInt(cursor.getColumnIndex("id")));
            slide.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            slide.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
            slide.setAttachmentlistId(cursor.getInt(cursor.getColumnIndex("attachmentlist_id")));
            slide.setTimestamp(cursor.getInt(cursor.getColumnIndex("timestamp")));
            data.add(slide);
        }
        cursor.close();
        return data;
    }

    public static void saveSlidesTimestamp(Presentation presentation, int timestamp) {
        Object[] param = new Object[] {timestamp, presentation.getId()};
        String sqlCommand = "UPDATE presentation SET timestamp=? WHERE id=?";
        presentation.setTimestamp(timestamp);
        dbUtil.execSQL(sqlCommand, param);
    }
    
    public static int getAttendeeIdFromUserId(int userId){
    	int attendeeId = 0;
        if (dbUtil == null || dbUtil.getDb() == null)
            return 0;
        if(userId<=0)
            return 0;
        String sqlCommand = "SELECT attendee.id 'attendee_id', attendee.* FROM attendee WHERE attendee.user_id="+userId;
        Cursor cursor = dbUtil.select(sqlCommand);
        if(cursor.moveToNext()) {
        	attendeeId = cursor.getInt(cursor.getColumnIndex("attendee_id"));
        }
        cursor.close();
    	return attendeeId;
    }

    
    public static void saveUserPreference(int userId, int directoryOptout) {
        if (dbUtil == null || dbUtil.getDb() == null)
            return;
        Object[] param = new Object[] {directoryOptout, userId};
        String sqlCommand = "UPDATE attendee SET directory_optout=? WHERE user_id=?";
        dbUtil.execSQL(sqlCommand, param);
    }

    //---attendee
    
    //---exhibitor
    
    public static Exhibitor loadExhibitorById(int exhibitorId, int userId) {
        Exhibitor item = null;
        if (dbUtil == null || dbUtil.getDb() == null)
            return item;
        String sqlCommand = String.format("SELECT exhibitor.*, favorite_exhibitor.interests, sponsor_level.name 'dname' FROM exhibitor LEFT JOIN favorite_exhibitor ON favorite_exhibitor.user_id=%d AND favorite_exhibitor.exhibitor_id=exhibitor.id LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE exhibitor.id=%d", userId, exhibitorId);
        Cursor cursor = dbUtil.select(sqlCommand);
        if(cursor.moveToNext()) {
            item = new Exhibitor();
            setExhibitorMapping(cursor, item, userId);
        }
        cursor.close();
        return item;
    }
    //---exhibitor

}
