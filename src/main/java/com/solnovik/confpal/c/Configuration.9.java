package com.solnovik.confpal.c;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;

import com.solnovik.confpal.c.activity.BaseActivity;
import com.solnovik.confpal.c.model.CapturedData;
import com.solnovik.confpal.c.model.Conference;
import com.solnovik.confpal.c.model.Note;
import com.solnovik.confpal.c.model.Session;
import com.solnovik.confpal.c.model.Survey;
import com.solnovik.confpal.c.model.User;
import com.solnovik.confpal.c.util.DBUtil;
import com.solnovik.confpal.c.util.StringUtil;
import java.util.ArrayList;
import java.util.List;

public class Configuration {

    private static DBUtil dbUtil;

    private static List<Survey> getSurveysOfSql(String sql) {
        List<Survey> surveys = new ArrayList<>();
        if (dbUtil != null && dbUtil.getDb() != null) {
            Cursor cursorSurveys = dbUtil.select(sql);
            while (cursorSurveys.moveToNext()) {
                Survey survey = new Survey();
                surveyMapping(cursorSurveys, survey);
                surveys.add(survey);
            }
            cursorSurveys.close();
        }
        return surveys;
    }

    public static List<Session> loadSessionsWithSlides() {
        List<Session> sessions = new ArrayList<>();
        if (dbUtil != null && dbUtil.getDb() != null) {
            String sql = "select DISTINCT s.id, s.name " +
                    "FROM session s LEFT JOIN presentation p ON p.session_id = s.id " +
                    "LEFT JOIN attachment a " +
                    "ON a.attachmentlist_id = p.attachmentlist_id " +
                    "WHERE p.attachmentlist_id > 0 AND a.file_name IS NOT NULL " +
                    "ORDER BY s.date, s.start_time, s.end_time, s.weight, s.name";
            Cursor cursor = dbUtil.select(sql);
            while (cursor.moveToNext()) {
                Session session = new Session();
                sessionMapping(cursor, session);
                sessions.add(session);
            }
            cursor.close();
        }
        return sessions;
    }

    public static void captureAction(int userId, String method, int objectType, int objectId, int targetType, int targetId,
                                     String data) {
        CapturedData capturedData = new CapturedData();
        capturedData.setUserId(userId);
        capturedData.setConfId(BaseActivity.conference.getId());
        capturedData.setMethod(method);
        capturedData.setOType(objectType);
        capturedData.setOId(objectId);
        capturedData.setTType(targetType);
        capturedData.setTId(targetId);
        capturedData.setData(data);
        capturedData.setCaptureTime(System.currentTimeMillis());
        saveCapturedData(capturedData);
        DataLoader.sendUnsentCapturedData();

    }

    public static void saveCapturedData(CapturedData capturedData) {
        ContentValues values = new ContentValues(11);
        values.put("id", 0);
        values.put("user_id", capturedData.getUserId());
        values.put("conference_id", capturedData.getConfId());
        values.put("obo_object_type", capturedData.getOType());
        values.put("obo_object_id", capturedData.getOId());
        values.put("target_object_type", capturedData.getTType());
        values.put("target_object_id", capturedData.getTId());
        values.put("method", capturedData.getMethod());
        values.put("data", capturedData.getData());
        values.put("capture_time", capturedData.getCaptureTime());
        values.put("sent", 0);

        // escape single quotes so the data can be embedded in the SQL literal
        String escapedData = capturedData.getData() == null ? null : capturedData.getData().replace("'", "''");
        String sql = String.format("SELECT * FROM captured_data WHERE user_id=%d AND conference_id=%d AND data='%s'", BaseActivity.user.getId(), BaseActivity.conference.getId(), escapedData);
        if (!Configuration.existRecord(sql)) {
            getDBUtil().insert("captured_data", values);
        }
    }

    public static List<CapturedData> loadCapturedData() {
        List<CapturedData> capturedDatas = new ArrayList<>();
        if (dbUtil != null && dbUtil.getDb() != null) {
            String sql = String.format("SELECT * FROM captured_data WHERE sent=0");
            Cursor cursor = dbUtil.select(sql);
            while (cursor.moveToNext()) {
                CapturedData capturedData = new CapturedData();
                CapturedDataMapping(cursor, capturedData);
                capturedDatas.add(capturedData);
            }
            cursor.close();
        }
        return capturedDatas;
    }

    public static void CapturedDataMapping(Cursor cursor, CapturedData capturedData) {
        capturedData.setId(cursor.getInt(cursor.getColumnIndex("id")));
        capturedData.setCaptureId(cursor.getInt(cursor.getColumnIndex("cap_id")));
        capturedData.setConfId(cursor.getInt(cursor.getColumnIndex("conference_id")));
        capturedData.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
        capturedData.setMethod(cursor.getString(cursor.getColumnIndex("method")));
        capturedData.setOType(cursor.getInt(cursor.getColumnIndex("obo_object_type")));
        capturedData.setOId(cursor.getInt(cursor.getColumnIndex("obo_object_id")));
        capturedData.setTType(cursor.getInt(cursor.getColumnIndex("target_object_type")));
        capturedData.setTId(cursor.getInt(cursor.getColumnIndex("target_object_id")));
        capturedData.setData(cursor.getString(cursor.getColumnIndex("data")));
        capturedData.setCaptureTime(Double.valueOf(cursor.getDouble(cursor.getColumnIndex("capture_time"))).longValue());
        capturedData.setSent(cursor.getInt(cursor.getColumnIndex("sent")));
    }

    public static boolean userIsAnExhibitor(int userId) {
        if (dbUtil != null && dbUtil.getDb() != null) {
            String sql = String.format("SELECT * FROM exhibitor_staff es WHERE es.user_id=%d", userId);
            Cursor cursor = dbUtil.select(sql);
            if (cursor.moveToNext()) {
                cursor.close();
               return true;
            }
            cursor.close();
            sql = String.format("SELECT * FROM exhibitor e where e.contact_user_id=%d", userId);
            cursor = dbUtil.select(sql);
            if (cursor.moveToNext()) {
                cursor.close();
                return true;
            }
            cursor.close();

        }
        return false;
    }

    /**
     * 得到当前活动的数据版本
     */
    public static int getDataVersion() {
        Conference current = findCurrentConference();
        if (current != null) {
            return current.getDataVersion();
        } else {
            return 0;
        }
    }

    public static Note findNoteByObjectIdTypeAndUserId(int oId, int type, int userId) {
        Note note = null;
        if (getDBUtil() != null && getDBUtil().getDb() != null) {
            String sql = "SELECT * FROM note WHERE user_id=%d AND object_id=%d and type=%d";
            sql = String.format(sql, userId, oId, type);
            Cursor cursor = getDBUtil().select(sql);
            if (cursor.moveToNext()) {
                note = new Note();
                setNoteMapping(cursor, note);
            }
            cursor.close();
        }
        return note;
    }

    public static void saveNote(String body, int userId, int objectId, int type) {
        if (getDBUtil() != null && getDBUtil().getDb() != null) {
            String sql;
            Object[] args;
            String existSql = String.format("SELECT * FROM note WHERE user_id=%d AND object_id=%d AND type=%d", userId, objectId, type);
            if (Configuration.existRecord(existSql)) {
                sql = "UPDATE note SET body=?, sent=0 WHERE user_id=? AND object_id=? AND type=?";
                args = new Object[]{body, userId, objectId, type};
            } else {
                sql = "INSERT INTO note (body, sent, user_id, object_id, type, conference_id) VALUES(?, 0, ?, ?, ?, ?)";
                args = new Object[]{body, userId, objectId, type, BaseActivity.conference.getId()};
            }
            getDBUtil().execSQL(sql, args);
        }
    }

    public static boolean existRecord(String classname, int id) {
        return existRecord("SELECT * FROM " + classname + " WHERE id=" + id);
    }

    public static boolean existRecord(String sql) {
        if (getDBUtil() != null && getDBUtil().getDb() != null) {
            Cursor cursor = getDBUtil().select(sql);
            boolean exist = false;
            while (cursor.moveToNext()) {
                exist = true;
            }
            cursor.close();
            return exist;
        }
        return false;
    }

    private static void saveNoteSent(int noteId, int sent) {
        if (getDBUtil() != null && getDBUtil().getDb() != null) {
            Object[] args = {sent, noteId};
            getDBUtil().execSQL("UPDATE note SET sent=? WHERE id=?", args);
        }
    }

    public static void saveNoteFromServer(Note note) {
        if (note.getType() == 1) {
            if (findUserById(note.getObjectId()) != null) {
                saveNoteData(note);
            }
        } else if (note.getType() == 2) {
            if (findSessionById(note.getObjectId()) != null) {
                saveNoteData(note);
            }
        } else if (note.getType() == 3) {
            if (findExhibitorById(note.getObjectId()) != null) {
                saveNoteData(note);
            }
        }
    }

    public static void saveNoteData(Note note) {
        if (getDBUtil() != null && getDBUtil().getDb() != null) {
            String sql;
            Object[] args;
            if (Configuration.findNoteByObjectIdTypeAndUserId(note.getObjectId(), note.getType(), note.getUserId()) == null) {
                sql = "INSERT INTO note (id, body, object_id, type, user_id, sent, conference_id) VALUES(?, ?, ?, ?, ?, 1, ?)";
                args = new Object[]{note.getId(), note.getBody(), note.getObjectId(), note.getType(), note.getUserId(), note.getConfId()};
            } else {
                sql = "UPDATE note SET id=?, body=?, sent=1 WHERE object_id=? AND type=? AND user_id=?";
                args = new Object[]{note.getId(), note.getBody(), note.getObjectId(), note.getType(), note.getUserId()};
            }
            getDBUtil().execSQL(sql, args);
        }
    }

    private static void setNoteMapping(Cursor cursor, Note note) {
        note.setId(cursor.getInt(cursor.getColumnIndex("id")));
        note.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
        note.setObjectId(cursor.getInt(cursor.getColumnIndex("object_id")));
        note.setBody(cursor.getString(cursor.getColumnIndex("body")));
        note.setSent(cursor.getInt(cursor.getColumnIndex("sent")));
        note.setType(cursor.getInt(cursor.getColumnIndex("type")));
    }

    public static List<Note> loadUnsentNotePeople() {
        List<Note> notes = new ArrayList<>();
        if (getDBUtil() != null && getDBUtil().getDb() != null) {
            String sql = "SELECT DISTINCT * FROM note WHERE type=1 AND note.sent=0 " +
                    "AND user_id>0 AND object_id > 0";
            Cursor cursor = getDBUtil().select(sql);
            while (cursor.moveToNext()) {
                Note note = new Note();
                setNoteMapping(cursor, note);
                notes.add(note);
            }
            cursor.close();
        }
        return notes;
    }

    public static List<Note> loadNotes(int stag, int id) {
        List<Note> notes = new ArrayList<>();
        if (stag == 2) {
            String sql = "SELECT DISTINCT * FROM note WHERE type=1 " +
                    "AND user_id=" + id;
            return loadNotesBySql(sql);
        } else if (stag == 1) {
            String sql = "SELECT DISTINCT * FROM note WHERE type=2 " +
                    "AND user_id=" + id;
            return loadNotesBySql(sql);
        } else if (stag == 3) {
            String sql = "SELECT DISTINCT * FROM note WHERE type=3 " +
                    "AND user_id=" + id;
            return loadNotesBySql(sql);
        }
        return notes;
    }

    private static List<Note> loadNotesBySql(String sql) {
        List<Note> notes = new ArrayList<>();
        if (getDBUtil() != null && getDBUtil().getDb() != null) {
            Cursor cursor = getDBUtil().select(sql);
            while (cursor.moveToNext()) {
                Note note = new Note();
                setNoteMapping(cursor, note);
                notes.add(note);
            }
            cursor.close();
        }
        return notes;
    }

    public static List<Note> loadUnsentNoteSession() {
        List<Note> notes = new ArrayList<>();
        if (getDBUtil() != null && getDBUtil().getDb() != null) {
            String sql = "SELECT DISTINCT * FROM note WHERE note.sent=0 " +
                    "AND type=2 AND user_id>0 AND object_id > 0";
            Cursor cursor = getDBUtil().select(sql);
            while (cursor.moveToNext()) {
                Note note = new Note();
                setNoteMapping(cursor, note);
                notes.add(note);
            }
            cursor.close();
        }
        return notes;
    }

    public static List<Note> loadUnsentNoteExhibitor() {
        List<Note> notes = new ArrayList<>();
        if (getDBUtil() != null && getDBUtil().getDb() != null) {
            String sql = "SELECT DISTINCT * FROM note WHERE note.user_id>0 AND note.sent=0 AND type=3 AND object_id > 0";
            Cursor cursor = getDBUtil().select(sql);
            while (cursor.moveToNext()) {
                Note note = new Note();
                setNoteMapping(cursor, note);
                notes.add(note);
            }
            cursor.close();
        }
        return notes;
    }

    public static void updateOneUser(User user) {
        if (getDBUtil() != null && getDBUtil().getDb() != null) {
            String passwordMD5 = StringUtil.md5Str(user.getPassword());
            user.setPassword(StringUtil.isNotEmpty(passwordMD5) ? passwordMD5 : "");
            if (StringUtil.isEmpty(user.getFirstName())) {
                user.setFirstName("");
            }
            if (StringUtil.isEmpty(user.getEmail())) {
                user.setEmail("");
            }
            String sql = "REPLACE INTO user (email, password, first_name, last_name, middle_name, suffix, phone, cellphone, photo, addr_street1, addr_street2, addr_city, addr_state, addr_zip, addr_country, bio, organization, title, url, email1, email2, fax, organization2, title2, twitter, linkedin, facebook, org_staff_functions, prefix, credentials, id) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            Object[] args = {user.getEmail(), user.getPassword(), user.getFirstName(), user.getLastName(),
                    user.getMiddleName(), user.getSuffix(), user.getPhone(), user.getCellphone(), user.getPhoto(),
                    user.getAddrStreet1(), user.getAddrStreet2(), user.getAddrCity(), user.getAddrState(), user.getAddrZip(),
                    user.getAddrCountry(), user.getBio(), user.getOrganization(), user.getTitle(), user.getUrl(),
                    user.getEmail1(), user.getEmail2(), user.getFax(), StringUtil.myTrim(user.getOrganization2()),
                    StringUtil.myTrim(user.getTitle2()), StringUtil.myTrim(user.getTwitter()),
                    StringUtil.myTrim(user.getLinkedin()), StringUtil.myTrim(user.getFacebook()),
                    StringUtil.myTrim(user.getOrgStaffFunctions()), StringUtil.myTrim(user.getPrefix()),
                    StringUtil.myTrim(user.getCredentials()), user.getId()};
            getDBUtil().execSQL(sql, args);
        }
    }

    public static void updateUserProfilePhoto(User user) {
        if (getDBUtil() != null && getDBUtil().getDb() != null) {
            String sql = "UPDATE user SET photo=? WHERE id=?";
            Object[] args = {user.getPhoto(), user.getId()};
            getDBUtil().execSQL(sql, args);
        }
    }

    public static boolean hasDownloadPermission(int objectId, int permittion) {
        if (getDBUtil() != null && getDBUtil().getDb() != null) {
            int user_id = BaseActivity.user.getId();
            boolean canDownload = (permittion & 8) > 0 ? true : false;
            int PERMI_ID_DOWNLOAD = 256;
            int GROUP_LIST = 8;
            int OBJ_TYPE_SESSION_ATTACH = 9;
            String sql = String.format("SELECT * FROM group_permission gp where object_id = %d and object_type = %d",
                    objectId, OBJ_TYPE_SESSION_ATTACH);
            Cursor cursor = getDBUtil().select(sql);
            if (!cursor.moveToNext()) {
                return true;
            }
            sql = String.format("SELECT * FROM group_permission gp INNER JOIN group_member gm ON gp.group_id = gm.group_id where object_id = %d and object_type = %d and action = %d and permission = 1 and gm.member_user_id = %d",
                    objectId, OBJ_TYPE_SESSION_ATTACH, GROUP_LIST, user_id);
            cursor = getDBUtil().select(sql);
            if (cursor.moveToNext() && user_id > 0) {
                return true;
            } else {
                if (canDownload) {
                    sql = String.format("SELECT * FROM group_permission gp INNER JOIN group_member gm ON gp.group_id = gm.group_id where object_id = %d and object_type = %d and action = %d and permission = 1 and gm.member_user_id = %d",
                            objectId, OBJ_TYPE_SESSION_ATTACH, PERMI_ID_DOWNLOAD, user_id);
                    cursor = getDBUtil().select(sql);
                    if (cursor.moveToNext() && user_id > 0) {
                        return canDownload;
                    }
                    return false;
                }
            }
        }
        return false;
    }

    public static boolean hasDownloadControll(int OBJ_TYPE_SESSION_ATTACH) {
        if (getDBUtil() != null && getDBUtil().getDb() != null) {
            int GROUP_LIST = 8;
            int PERMI_ID_DOWNLOAD = 256;
            String sql = String.format("SELECT * FROM group_permission gp where object_type = %d AND (action = %d OR action = %d)",
                    OBJ_TYPE_SESSION_ATTACH, GROUP_LIST, PERMI_ID_DOWNLOAD);
            Cursor cursor = getDBUtil().select(sql);
            if (cursor.moveToNext()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Decodes a color stored as decimal RRRGGGBBB.
     */
    public static int getUIColor(long color) {
        if (color == 0) {
            return 0;
        } else {
            return Color.rgb((int)color/1000000, (int)color/1000%1000, (int)color%1000);
        }
    }

    public static void saveConference(Conference c) {
        String sql;
        Object[] args;
        if(c.getStatus() == 0) {
            getDBUtil().delete("DELETE FROM conference where id=" + c.getId());
            return;
        }
        if (existRecord("conference", c.getId())) {
            sql = "UPDATE conference SET " +
                    "name=?, " +
                    "description=?, " +
                    "from_date=?, " +
                    "num_days=?, " +
                    "data_version=?, " +
                    "convention_center=?, " +
                    "latitude=?, " +
                    "longitude=?, " +
                    "general_survey_id=?, " +
                    "program_survey_id=?, " +
                    "speaker_survey_id=?, " +
                    "exhibit_survey_id=?, " +
                    "logo=?, " +
                    "city=?, " +
                    "banner=?, " +
                    "cid=?, " +
                    "default_passwd=?, tzname=?, new=0 " +
                    " WHERE id=?";
            args = new Object[]{c.getName(),
                    c.getDescription(),
                    c.getFromDate(),
                    c.getNumDays(),
                    c.getDataVersion(),
                    c.getConventionCenter(),
                    c.getLatitude(),
                    c.getLongitude(),
                    c.getGeneralSurveyId(),
                    c.getProgramSurveyId(),
                    c.getSpeakerSurveyId(),
                    c.getExhibitSurveyId(),
                    c.getLogo(),
                    c.getCity(),
                    c.getBanner(),
                    c.getCid(),
                    c.getDefaultPasswd(), c.getTzname(), c.getId()};
        } else {
            sql = "INSERT INTO " +
                    "conference (" +
                    "name, " +
                    "description, " +
                    "from_date, " +
                    "num_days, " +
                    "data_version, " +
                    "convention_center, " +
                    "latitude, " +
                    "longitude, " +
                    "general_survey_id, " +
                    "program_survey_id, " +
                    "speaker_survey_id, " +
                    "exhibit_survey_id, " +
                    "logo, " +
                    "city, " +
                    "banner, " +
                    "cid, " +
                    "default_passwd, tzname, id, new) " +
                    "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            args = new Object[]{c.getName(),
                    c.getDescription(),
                    c.getFromDate(),
                    c.getNumDays(),
                    c.getDataVersion(),
                    c.getConventionCenter(),
                    c.getLatitude(),
                    c.getLongitude(),
                    c.getGeneralSurveyId(),
                    c.getProgramSurveyId(),
                    c.getSpeakerSurveyId(),
                    c.getExhibitSurveyId(),
                    c.getLogo(),
                    c.getCity(),
                    c.getBanner(),
                    c.getCid(),
                    c.getDefaultPasswd(), c.getTzname(), c.getId(), 1};
        }
        getDBUtil().execSQL(sql, args);
    }

    public static void saveConferences(List<Conference> conferences) {
        getDBUtil().getDb().beginTransaction();
        try {
            for (Conference c : conferences) {
                Configuration.saveConference(c);
            }
            getDBUtil().getDb().setTransactionSuccessful();
        } finally {
            getDBUtil().getDb().endTransaction();
        }
    }
    public static void updateCapturedDataAsSent(CapturedData capturedData) {
        if (getDBUtil() != null && getDBUtil().getDb() != null) {
            String sql;
            Object[] args;
            if (Configuration.findCapturedDataByCaptureId(capturedData.getCaptureId()) == null) {
                sql = "INSERT INTO captured_data (id, conference_id, user_id, obo_object_type, obo_object_id, target_object_type, target_object_id, method, data, capture_time, sent) VALUES(?,?,?,?,?,?,?,?,?,?,?)";
                args = new Object[]{capturedData.getId(), capturedData.getConfId(),
                        capturedData.getUserId(), capturedData.getOType(),
                        capturedData.getOId(), capturedData.getTType(),
                        capturedData.getTId(), capturedData.getMethod(),
                        capturedData.getData(), capturedData.getCaptureTime(),
                        capturedData.getSent()};
            } else {
                sql = "UPDATE captured_data SET id=?, sent=1 WHERE cap_id=?";
                args = new Object[]{capturedData.getId(), capturedData.getCaptureId()};
            }
            getDBUtil().execSQL(sql, args);
        }
    }

    public static CapturedData findCapturedDataByCaptureId(int cap_id) {
        CapturedData capturedData = null;
        if (getDBUtil() != null && getDBUtil().getDb() != null) {
            String sql = "SELECT * FROM captured_data WHERE cap_id=%d";
            sql = String.format(sql, cap_id);
            Cursor cursor = getDBUtil().select(sql);
            if (cursor.moveToNext()) {
                capturedData = new CapturedData();
                CapturedDataMapping(cursor, capturedData);
            }
            cursor.close();
        }
        return capturedData;
    }
}
