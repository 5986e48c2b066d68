/*
 * Serves as the static data layer for a conference app backed by one local SQLite file,
 * confpal.db. It picks storage paths, deploys or upgrades the database from bundled raw resources,
 * and then answers queries for the schedule, people, exhibitors, contacts, chat, surveys, notes
 * and logs. State is held in static fields: dbUtil is the shared open database, and the path
 * fields are filled once by setDataPath, so copyDatabase or openDatabase must run before any
 * loader. Most loaders build SQL text, walk a Cursor, pass each row to a private mapping method
 * that copies columns into a model object, and close the cursor. Several writes first probe with
 * existRecord to choose between UPDATE and INSERT.
 */
package com.solnovik.confpal.c;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.util.Log;

import com.solnovik.confpal.c.activity.BaseActivity;
import com.solnovik.confpal.c.model.Advertisement;
import com.solnovik.confpal.c.model.Announcement;
import com.solnovik.confpal.c.model.Attachment;
import com.solnovik.confpal.c.model.Attendee;
import com.solnovik.confpal.c.model.Badges;
import com.solnovik.confpal.c.model.CapturedData;
import com.solnovik.confpal.c.model.Category;
import com.solnovik.confpal.c.model.CategoryType;
import com.solnovik.confpal.c.model.ChatConversation;
import com.solnovik.confpal.c.model.ChatGroupTimestamp;
import com.solnovik.confpal.c.model.ChatMessages;
import com.solnovik.confpal.c.model.Conference;
import com.solnovik.confpal.c.model.ConfigBean;
import com.solnovik.confpal.c.model.ConnRequest;
import com.solnovik.confpal.c.model.Contact;
import com.solnovik.confpal.c.model.Exhibitor;
import com.solnovik.confpal.c.model.FloorMap;
import com.solnovik.confpal.c.model.Group;
import com.solnovik.confpal.c.model.GroupMember;
import com.solnovik.confpal.c.model.InfoDesk;
import com.solnovik.confpal.c.model.InfoQna;
import com.solnovik.confpal.c.model.Location;
import com.solnovik.confpal.c.model.MiscItem;
import com.solnovik.confpal.c.model.Note;
import com.solnovik.confpal.c.model.Presentation;
import com.solnovik.confpal.c.model.Product;
import com.solnovik.confpal.c.model.Question;
import com.solnovik.confpal.c.model.Session;
import com.solnovik.confpal.c.model.Slide;
import com.solnovik.confpal.c.model.SponsorLevel;
import com.solnovik.confpal.c.model.Survey;
import com.solnovik.confpal.c.model.SurveyIndicatorChoice;
import com.solnovik.confpal.c.model.TOC;
import com.solnovik.confpal.c.model.Talk;
import com.solnovik.confpal.c.model.TimePeriod;
import com.solnovik.confpal.c.model.Timestamp;
import com.solnovik.confpal.c.model.Track;
import com.solnovik.confpal.c.model.TrackType;
import com.solnovik.confpal.c.model.User;
import com.solnovik.confpal.c.model.UserLog;
import com.solnovik.confpal.c.util.DBUtil;
import com.solnovik.confpal.c.util.I18nUtil;
import com.solnovik.confpal.c.util.StringUtil;
import com.solnovik.confpal.c.util.TimeUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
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
 * Saves and loads details.
 * Static data access over the local database held in dbUtil. Every loader checks dbUtil and its db
 * first and returns an empty list or null instead of querying.
 */
public class Configuration {
    /**
     * Tag passed to android.util.Log for warnings and errors raised here; a few calls pass the
     * literal "Configuration" instead, which is the same text.
     */
    public static final String LOG_PREFIX_CONFPAL = "Configuration";

    /**
     * The one shared database handle. It is null until openDatabase creates it and is reset to
     * null by closeDb. Readers test both it and getDb() before querying, and several writers use
     * it without that test.
     */
    private static DBUtil dbUtil;
    /**
     * Full path of a .nomedia marker at the storage root. It stays empty until setDataPath fills
     * it, and copyDatabase writes the file after a full database copy.
     */
    private static String NO_MEDIA_IN_GALLERY = "";
    /**
     * Also acts as the "paths already computed" flag. setDataPath returns at once when this is
     * non-empty, so every path field below is derived only on the first call.
     */
    private static String DATA_BASE_ROOT_PATH = ""; // app storage root
    /**
     * Storage root plus ConfForApp.APP_KEYNAME, with no trailing separator. The database file and
     * any relative path given to copyOneFileToSDCard resolve under it. It is null until
     * setDataPath runs.
     */
    public static String DATA_ROOT_PATH; // app storage sub folder
    /**
     * Read once by setDataPath to build SPLASH_FILE_LOCALPATH. A value assigned after that first
     * call does not reach the derived path.
     */
    public static String SPLASH_FILE_NAME = "";
    public static String SPLASH_FILE_LOCALPATH = "";
    /**
     * Like SPLASH_FILE_NAME, this is copied into IMAGESZIP_FILE_LOCALPATH only when setDataPath
     * first runs.
     */
    public static String IMAGESZIP_FILE_NAME = "images.zip";
    public static String DIR_IMAGE_IN_ROOT = "images";  // folder name
    /**
     * Ends with a separator, so a file name can be appended to it directly.
     */
    public static String DIR_PEOPLE_ICON = ""; // absolute path is calculated at runtime
    public static String DIR_SLIDE_IN_ROOT = "slides"; // relative path in root
    public static String IMAGESZIP_FILE_LOCALPATH = ""; // absolute path is calculated at runtime
    /**
     * Built from DIR_IMAGE_IN_ROOT with a trailing separator. setDataPath creates this folder on
     * disk as soon as the path is known.
     */
    public static String DIR_IMAGE = ""; // absolute path is calculated at runtime

    /**
     * Closes the open database, if any, and drops the handle so the next openDatabase builds a
     * fresh DBUtil. Exceptions are logged and swallowed. If close itself throws, the assignment to
     * null is skipped because it sits after the close inside the try.
     */
    public static void closeDb() {
        try {
            if (dbUtil != null && dbUtil.getDb() != null) {
                dbUtil.getDb().close();
            }

            dbUtil = null;
        } catch (Exception e) {
            Log.w(LOG_PREFIX_CONFPAL, "Close db ex:" + e);
        }
    }

    /**
     * Returns the shared handle, which may be null. The note, favorite and log methods call this
     * and then use getDb() on the result.
     */
    public static DBUtil getDBUtil() {
        return dbUtil;
    }


    /**
     * Writes a whole stream to a file, replacing any file already there. A path that does not
     * start with '/' is resolved under DATA_ROOT_PATH, so setDataPath must have run first; for
     * example "confpal.db" becomes DATA_ROOT_PATH + "/confpal.db". A null stream returns without
     * doing anything. Both streams are closed in finally, even when copying fails, so the caller
     * hands ownership of resource to this method.
     */
    public static void copyOneFileToSDCard(InputStream resource, String fullPathOfLocalFile)
            throws IOException{
        if (resource == null)
            return;
        String localFileFullPath = fullPathOfLocalFile;
        // if it's not absolute, make it absolute
        if (!fullPathOfLocalFile.startsWith("/")) {
            localFileFullPath = Configuration.DATA_ROOT_PATH
                    + java.io.File.separator + fullPathOfLocalFile;
        }

        File pathf = new File(localFileFullPath);
        File pathParent = pathf.getParentFile();
        // Missing parent folders are created first so that opening the output stream does not fail
        // on a fresh install. The result of mkdirs is not checked.
        if (!pathParent.exists())
            pathParent.mkdirs();
        // The old file is deleted before writing. If deletion fails it is only logged, and opening
        // the FileOutputStream still truncates the existing file.
        if (pathf.exists()) {
            if (!pathf.delete()) {
                Log.w(LOG_PREFIX_CONFPAL, "delete file failed:" + localFileFullPath);
            }
        }
        FileOutputStream fileOutputStream = new FileOutputStream(
                localFileFullPath);
        try {
            copyStream(resource, fileOutputStream);
        }
        finally {
            fileOutputStream.close();
            resource.close();
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns 0 or -1, then flushes. Neither stream is
     * closed here, so the caller owns both. Example: a 2500-byte input is written as 1024, 1024
     * and 452 bytes, and then read returns -1.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        byte[] buff = new byte[1024];
        int i = 0;
        while ((i = input.read(buff)) > 0) {
            output.write(buff, 0, i);
        }
        output.flush();
    }

    /**
     * Deploys the bundled database only when the bundled version (R.string.db_version) is newer
     * than the one stored under "db_version" in BaseActivity.mSP. When isUpgrade is set and the
     * stored version is at least Constants.DB_UPGRADE_START_VERSION, it opens the existing file
     * and runs step scripts. Otherwise it overwrites confpal.db with R.raw.confpal, stores the new
     * version and makes sure the .nomedia marker exists. Example: stored 18 and bundled 20 on the
     * upgrade path run from_18_to_19 and then from_19_to_20.
     */
    public static void copyDatabase(Context context, Boolean isUpgrade) throws Exception{
        // Paths must be known before copyOneFileToSDCard resolves "confpal.db" and before
        // NO_MEDIA_IN_GALLERY is opened below.
        setDataPath(context);

        InputStream dbStream = null;
        // -1 means no version was ever stored. Any bundled version of 0 or more then counts as
        // newer.
        int versionOfDbToDeploy = -1,
                versionOfDbToUpgradeFrom = BaseActivity.mSP.getInt("db_version", -1);


        // getting the version from string resources
        versionOfDbToDeploy = I18nUtil.getInt(context, R.string.db_version,0);

        // Equal versions also return here, so running this again on a database that is already
        // deployed does nothing.
        if (versionOfDbToDeploy <= versionOfDbToUpgradeFrom)
            return;

        // upgrade in place only from db version 17 on
        if (isUpgrade && versionOfDbToUpgradeFrom >= Constants.DB_UPGRADE_START_VERSION) {

            // openDatabase returns 0 on success and sets the dbUtil that upgradeDB reads. On
            // failure only a log line is written and the stored version is left unchanged, so the
            // next call tries again.
            if (openDatabase(context) == 0)
                upgradeDB(context, versionOfDbToUpgradeFrom, versionOfDbToDeploy);
            else
                Log.e("Configuration", "openDatabase failed");
        }
            // else copy the full db over
        else
        {

            // Full-copy path: the raw stream is closed inside copyOneFileToSDCard, and any
            // existing confpal.db is replaced as a whole.
            dbStream = context.getResources().openRawResource(R.raw.confpal);
            copyOneFileToSDCard(dbStream, "confpal.db");
            // The new version is stored only after the copy returns. An IOException from the copy
            // leaves this method before this line, so the next launch repeats the copy.
            BaseActivity.mSP.edit().putInt("db_version", versionOfDbToDeploy).apply();
            // Creates the .nomedia marker once, at the storage root. Errors here are logged only
            // and do not undo the database copy.
            try {
                java.io.File noMediaFile = new java.io.File(NO_MEDIA_IN_GALLERY);
                java.io.File noMediaPath = noMediaFile.getParentFile();
                if (!noMediaPath.exists())
                    noMediaPath.mkdirs();

                if (!noMediaFile.exists()) {
                    // An empty file is enough, because the Android media scanner only checks
                    // whether a .nomedia file is present.
                    FileWriter f = new FileWriter(noMediaFile);
                    f.write("");
                    f.close();
                }
            }
            catch (Exception e)
            {
                Log.e("Configuration", "nomediafile error" + e);
            }
        }
    }

    /**
     * Applies one raw SQL script per version step, named from_<n>_to_<n+1>, in ascending order.
     * Each step's target version is stored right after its script runs, so an interrupted upgrade
     * resumes from the last step that finished. The loop stops at the first step with no matching
     * resource. Example: from 18 to 20 runs from_18_to_19, stores 19, runs from_19_to_20 and
     * stores 20.
     */
    private static void upgradeDB(Context context, int versionOfDbToUpgradeFrom, int versionOfDbToDeploy) {

        // Needs the handle that copyDatabase opened through openDatabase. Without it no script
        // runs and the stored version stays where it was.
        if (dbUtil == null || dbUtil.getDb() == null) {
            Log.e("Configuration", "dbUtil is null or dbUtil.getDb is null");
            return;
        }


        // The upper bound is exclusive, so going from n to m runs m - n scripts, one for each gap
        // between versions.
        for (int ixVersion = versionOfDbToUpgradeFrom; ixVersion < versionOfDbToDeploy; ixVersion++) {

            // build sql file name
            String resources = String.format("from_%d_to_%d", ixVersion, ixVersion + 1 );
            // getIdentifier returns 0 when no raw resource has that name in this package.
            int resId = context.getResources().getIdentifier(resources, "raw", context.getPackageName());

            // if update sql file not found then last version has been installed
            if (resId == 0)
                break;

            // try to run sql
            readAndExecuteSQLScript(dbUtil.getDb(), context, resId);

            // if it was executed, set db version
            BaseActivity.mSP.edit().putInt("db_version", ixVersion + 1).apply();
        }
    }

    /**
     * Read the given raw resource, and execute its contents as SQL statements.
     *
     * This is very simple minded (for example, it will not skip SQL comments).
     */
    private static void readAndExecuteSQLScript(SQLiteDatabase db, Context context, Integer soruceScriptId) {
        Resources  resources = context.getResources();

        // try-with-resources closes both the reader and the raw stream. An IOException is rethrown
        // as an unchecked RuntimeException, and an SQL error from execSQL also propagates. In
        // either case upgradeDB does not reach the line that stores the version for this step.
        try (InputStream is = resources.openRawResource(soruceScriptId);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            executeSQLScript(db, reader);
        } catch (IOException e) {
            throw new RuntimeException("Unable to read SQL script", e);
        }
    }

    /**
     * Read the given reader line by line, collecting lines until one ends with ";",
     * and execute each collected block as an SQL statement.
     *
     * This is very simple minded (for example, it will not skip SQL comments).
     *
     * The reader will be closed by the caller.
     * @throws java.io.IOException
     */
    private static void executeSQLScript(SQLiteDatabase db, BufferedReader reader) throws IOException {
        String line;
        StringBuilder sb = new StringBuilder();

        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
            // A statement is complete only when a line's last character is ';'. A trailing space
            // or comment after the semicolon keeps the block open and joins it to the next line.
            // Example: the lines "CREATE TABLE t (" and "a INT);" are sent as one execSQL call.
            if (line.endsWith(";")) {
                String completeStatement = sb.toString();
                db.execSQL(completeStatement);
                // A new builder starts the next statement. Text left in sb when the file ends,
                // without a closing ';', is never executed.
                sb = new StringBuilder();
            }
        }
    }

    /**
     * Checks only that confpal.db exists under DATA_ROOT_PATH, computing the paths first. It
     * neither opens the file nor compares versions.
     */
    public static boolean isDatabaseExist(Context context) {
        setDataPath(context);
        String dbPath =
                Configuration.DATA_ROOT_PATH + File.separator + "confpal.db";
        return (new File(dbPath).exists());
    }

    /**
     * Returns 0 when the shared handle has a usable db and -1 otherwise. A DBUtil is constructed
     * only when none exists, so repeated calls reuse the first one. A DBUtil whose db is null
     * stays in place, and later calls report -1 again until closeDb clears it.
     */
    public static int openDatabase(Context context) {
        setDataPath(context);
        // This is the same file that copyDatabase writes and upgradeDB alters.
        String dbPath = Configuration.DATA_ROOT_PATH + File.separator + "confpal.db";
        if (dbUtil == null) {
            dbUtil = new DBUtil(dbPath, null);
        }
        if (dbUtil == null || dbUtil.getDb() == null) {
            Log.e(LOG_PREFIX_CONFPAL, "Could not open db: " + dbPath);
            return -1;
        }

        return 0;
    }

    // figures out where to write the pictures etc
    // does nothing once DATA_BASE_ROOT_PATH is set
    private static void setDataPath(Context context){
        if (DATA_BASE_ROOT_PATH.length() > 0) return;

        // App-specific external storage is preferred. getExternalFilesDir returns null when that
        // storage is not available.
        File dataPath = context.getExternalFilesDir(null);
        if (dataPath == null) { // no external storage, fall back on internal
          dataPath = context.getFilesDir();
          if (dataPath == null) {
            Log.e(LOG_PREFIX_CONFPAL, "No storage availabe");
          }
        }
        // With no storage at all, the root becomes just the separator and every path below starts
        // at the filesystem root. Because that root is non-empty, later calls do not retry.
        // Example: dataPath "/x/files" gives root "/x/files/" and data root "/x/files/" +
        // APP_KEYNAME.
        DATA_BASE_ROOT_PATH = (dataPath == null ? "" : dataPath.toString()) + File.separator;
        DATA_ROOT_PATH =
                DATA_BASE_ROOT_PATH + ConfForApp.APP_KEYNAME;
        // The marker sits at the storage root, above the app sub folder, so it covers every folder
        // beneath it.
        NO_MEDIA_IN_GALLERY =  DATA_BASE_ROOT_PATH + ".nomedia";
        SPLASH_FILE_LOCALPATH = DATA_ROOT_PATH + File.separator + SPLASH_FILE_NAME;
        DIR_PEOPLE_ICON = DATA_ROOT_PATH + File.separator + "images" + File.separator;
        IMAGESZIP_FILE_LOCALPATH = DATA_ROOT_PATH + File.separator + IMAGESZIP_FILE_NAME;
        DIR_IMAGE = DATA_ROOT_PATH + File.separator + DIR_IMAGE_IN_ROOT + File.separator;
        // Only the image folder is created here. Other folders are created when
        // copyOneFileToSDCard writes a file into them.
        DataLoader.createDir(new File(DIR_IMAGE));
    }

    /**
     * Builds the menu from the toc table, ordered by weight and then id, and gives every kept
     * entry bookmark section 1. Entries of type 7 whose object_id is 1 or 3 are left out. RSVP and
     * check-in entries are also left out when the matching bit is set in the current user's
     * directory_optout. BaseActivity.user is read before any database check, so a user object must
     * exist.
     */
    public static List<TOC> loadToc() {
        List<TOC> tocs = new ArrayList<TOC>();
        TOC toc = null;
        Cursor cursor = null;
        int directoryOptout;
        // The user looks up their own attendee row, passing their id as both target and viewer.
        // When no attendee row exists, every opt-out bit is treated as clear.
        Attendee attendeeDirectoryOptout = loadAttendeeByUserId(BaseActivity.user.getId(), BaseActivity.user.getId());
        if (attendeeDirectoryOptout != null) {
            directoryOptout = attendeeDirectoryOptout.getDirectoryOptout();
        } else {
            directoryOptout = 0;
        }

        if (dbUtil != null && dbUtil.getDb() != null) {
        String sql = "SELECT * FROM toc ORDER BY weight, id";

            cursor = dbUtil.select(sql);
            while (cursor.moveToNext()) {
                final boolean sessionType = cursor.getInt(cursor.getColumnIndex("type")) == 7;
                final boolean sessionGp = cursor.getInt(cursor.getColumnIndex("object_id")) == 1;
                final boolean sessionSmc = cursor.getInt(cursor.getColumnIndex("object_id")) == 3;
                final boolean type15 = cursor.getInt(cursor.getColumnIndex("type")) == Constants.TOC_TYPE_CONFERENCE_RSVP;
                // Each opt-out test is a bitwise AND with the user's mask. A non-zero result hides
                // the matching entry type.
                final boolean type15Optout = (directoryOptout & Constants.AS_RSVP) != 0;
                final boolean type14 = cursor.getInt(cursor.getColumnIndex("type")) == Constants.TOC_TYPE_CONFERENCE_CHECKIN;
                final boolean type14Optout = (directoryOptout & Constants.AS_CHECKED_IN) != 0;

                // skip entries hidden by the attendee's opt-out flags
                if ((sessionType && (sessionGp || sessionSmc)) || type15 && type15Optout || type14 && type14Optout)
                    continue;
                toc = new TOC();
                toc.setId(cursor.getInt(cursor.getColumnIndex("id")));
                toc.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                toc.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                toc.setType(cursor.getInt(cursor.getColumnIndex("type")));
                toc.setWeight(cursor.getInt(cursor.getColumnIndex("weight")));
                toc.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
                toc.setIconFilePath(cursor.getString(cursor.getColumnIndex("icon_file_path")));
                toc.setObjectId(cursor.getInt(cursor.getColumnIndex("object_id")));
                // Section 1 is also given to tracks by setTrackMapping; misc items and categories
                // use 2, and info desks use 101.
                toc.setBmSection(1);
                tocs.add(toc);
            } // end of while
            cursor.close();
        }

        return tocs;
    }

    /**
     * Reads every misc_item row, ordered by weight and then id, into MiscItem objects tagged with
     * bookmark section 2.
     */
    public static List<MiscItem> loadMiscItems() {
        List<MiscItem> miscItems = new ArrayList<MiscItem>();
        MiscItem miscItem = null;
        Cursor cursor = null;
        if (dbUtil != null && dbUtil.getDb() != null) {
        String sql = "SELECT * FROM misc_item ORDER BY weight, id";
            cursor = dbUtil.select(sql);
            while (cursor.moveToNext()) {
                miscItem = new MiscItem();
                miscItem.setId(cursor.getInt(cursor.getColumnIndex("id")));
                miscItem.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
                miscItem.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
                miscItem.setBody(cursor.getString(cursor.getColumnIndex("body")));
                miscItem.setType(cursor.getInt(cursor.getColumnIndex("type")));
                miscItem.setWeight(cursor.getInt(cursor.getColumnIndex("weight")));
                miscItem.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
                miscItem.setBmSection(2);

                miscItems.add(miscItem);
            } // end of while
            cursor.close();
        }

        return miscItems;
    }
    /**
     * Lists all tracks by weight. The LEFT JOIN keeps tracks with no track type, and for those the
     * ttsname column is null.
     */
    public static List<Track> loadTracks() {
        List<Track> tracks = new ArrayList<Track>();
        Track track = null;
        Cursor cursor = null;
        if (dbUtil != null && dbUtil.getDb() != null) {
            String sql = "SELECT track.*, track_type.ttsname 'ttsname' FROM track "+
                    "LEFT JOIN track_type on track.track_type_id = track_type.id "+
                    "ORDER BY weight";
            cursor = dbUtil.select(sql);
            while (cursor.moveToNext()) {
                track = new Track();
                setTrackMapping(track, cursor);
                tracks.add(track);
            } // end of while
            cursor.close();
        }
        return tracks;
    }
    /**
     * Needs the "ttsname" alias and track_type_id in the row. It fits the queries that select
     * track.* joined with track_type, as loadTracks and loadTracksForType do.
     */
    private static void setTrackMapping(Track track, Cursor cursor) {
        track.setId(cursor.getInt(cursor.getColumnIndex("id")));
        track.setName(cursor.getString(cursor.getColumnIndex("name")));
        track.setSname(cursor.getString(cursor.getColumnIndex("sname")));
        track.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        track.setWeight(cursor.getInt(cursor.getColumnIndex("weight")));
        track.setColor(cursor.getInt(cursor.getColumnIndex("color")));
        track.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
        track.setTrackType(cursor.getString(cursor.getColumnIndex("ttsname")));
        track.setTrackTypeId(cursor.getInt(cursor.getColumnIndex("track_type_id")));
        track.setBmSection(1);
    }
    /**
     * Same as loadTracks but restricted to one track_type_id. The %d placeholder means only an
     * integer reaches the SQL text.
     */
    public static List<Track> loadTracksForType(int typeId) {
        List<Track> tracks = new ArrayList<Track>();
        Track track = null;
        Cursor cursor = null;
        if (dbUtil != null && dbUtil.getDb() != null) {
            String sql = String.format("SELECT track.*, track_type.ttsname 'ttsname' FROM track " +
                    "LEFT JOIN track_type ON track.track_type_id=track_type.id " +
                    "WHERE track_type_id=%d ORDER BY weight", typeId);
            cursor = dbUtil.select(sql);
            while (cursor.moveToNext()) {
                track = new Track();
                setTrackMapping(track, cursor);
                tracks.add(track);
            } // end of while
            cursor.close();
        }
        return tracks;
    }
    /**
     * Reuses Category to hold a track row: name goes into dname and track_type_id into type.
     * setCategoryMapping differs, reading dname and type from columns of those names and also
     * setting a bookmark section.
     */
    public static void setTrackCategoryMapping(Category category, Cursor cursor) {
        category.setId(cursor.getInt(cursor.getColumnIndex("id")));
        category.setDname(cursor.getString(cursor.getColumnIndex("name")));
        category.setSname(cursor.getString(cursor.getColumnIndex("sname")));
        category.setWeight(cursor.getInt(cursor.getColumnIndex("weight")));
        category.setColor(cursor.getInt(cursor.getColumnIndex("color")));
        category.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
        category.setType(cursor.getInt(cursor.getColumnIndex("track_type_id")));

    }
    /**
     * Returns each track that has at least one session with a talk by a user present in the user
     * table. The inner joins drop every other track, and DISTINCT folds the one-row-per-talk
     * repeats into one Category per track.
     */
    public static List<Category> loadTracksWithSpeakersAsCategories() {
        List<Category> tracks = new ArrayList<Category>();
        Category track = null;
        Cursor cursor = null;
        if (dbUtil != null && dbUtil.getDb() != null) {
            String sql = "SELECT DISTINCT track.*, track_type.ttsname FROM track " +
                    "LEFT JOIN track_type ON track.track_type_id=track_type.id " +
                    "INNER JOIN session on session.track_id = track.id " +
                    "INNER JOIN talk on talk.session_id = session.id " +
                    "INNER JOIN user on user.id = talk.user_id " +
                    "ORDER BY weight";
            cursor = dbUtil.select(sql);
            while (cursor.moveToNext()) {
                track = new Category();
                setTrackCategoryMapping(track, cursor);
                tracks.add(track);
            } // end of while
            cursor.close();
        }
        return tracks;
    }

    /**
     * Copies id, name and the numeric level. loadSponsorLevels sorts on that level in descending
     * order.
     */
    private static void setSponsorLevelMapping(SponsorLevel sponsorLevel, Cursor cursor) {
        sponsorLevel.setId(cursor.getInt(cursor.getColumnIndex("id")));
        sponsorLevel.setName(cursor.getString(cursor.getColumnIndex("name")));
        sponsorLevel.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
    }

    /**
     * Returns the first sponsor level with exactly this name, or null. String.valueOf turns a null
     * name into the text "null" before sqlEscapeString quotes it, so a null argument searches for
     * that word.
     */
    public static SponsorLevel loadSponsorLevelByName(String name) {
        SponsorLevel sponsorLevel = null;
        Cursor cursor = null;
        if (dbUtil != null && dbUtil.getDb() != null) {
            String sql = "SELECT * FROM sponsor_level where name=" + DatabaseUtils.sqlEscapeString(String.valueOf(name));
            cursor = dbUtil.select(sql);
            if (cursor.moveToNext()) {
                sponsorLevel = new SponsorLevel();
                setSponsorLevelMapping(sponsorLevel, cursor);
            }
            cursor.close();
        }
        return sponsorLevel;
    }

    /**
     * Only levels that at least one exhibitor points to are returned, highest level first.
     * DISTINCT removes the repeats caused by several exhibitors sharing one level.
     */
    public static List<SponsorLevel> loadSponsorLevels() {
        List<SponsorLevel> sponsorLevels = new ArrayList<SponsorLevel>();
        SponsorLevel sponsorLevel = null;
        Cursor cursor = null;

        if (dbUtil != null && dbUtil.getDb() != null) {
            String sql = "SELECT DISTINCT sponsor_level.* FROM sponsor_level " +
            "inner join exhibitor on exhibitor.sponsor_level_id = sponsor_level.id ORDER BY level DESC";
            cursor = dbUtil.select(sql);
            while (cursor.moveToNext()) {
        sponsorLevel = new SponsorLevel();
                setSponsorLevelMapping(sponsorLevel, cursor);
                sponsorLevels.add(sponsorLevel);
            } // end of while
            cursor.close();
        }
        return sponsorLevels;
    }

    /**
     * A positive level filters on the exhibitor's own sponsor_level column. Zero or a negative
     * level returns every exhibitor. Rows are ordered by name, and userId 0 tells
     * setExhibitorMapping not to read the favorite interests column, which these queries do not
     * select.
     */
    public static List<Exhibitor> loadSponsorsForLevel(int level) {
        List<Exhibitor> sponsors = new ArrayList<Exhibitor>();
        Exhibitor sponsor = null;
        Cursor cursor = null;
        if (dbUtil != null && dbUtil.getDb() != null) {
            String sql = (level > 0) ?
                    (
                        "SELECT * FROM exhibitor " +
                        " WHERE sponsor_level=" + level
                    )
                    :
                    (
                        "SELECT * FROM exhibitor "
                    );
            sql += " ORDER BY exhibitor.name";
            cursor = dbUtil.select(sql);
            while (cursor.moveToNext()) {
                sponsor = new Exhibitor();
                setExhibitorMapping(cursor, sponsor, 0);
                sponsors.add(sponsor);
            } // end of while
            cursor.close();
        }
        return sponsors;
    }
    /**
     * Matches exhibitors by the name of their sponsor level. The WHERE test on sponsor_level.name
     * needs a joined level row, so exhibitors without a level never appear even though the join is
     * a LEFT JOIN.
     */
    public static List<Exhibitor> loadSponsorsForLevelName(String level) {
        List<Exhibitor> sponsors = new ArrayList<Exhibitor>();
        Exhibitor sponsor = null;
        Cursor cursor = null;
        if (dbUtil != null && dbUtil.getDb() != null) {
            String sql = String.format("SELECT exhibitor.*, sponsor_level.name 'dname' FROM exhibitor " +
                    "LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id " +
                    "WHERE sponsor_level.name=%s ORDER BY exhibitor.name",
                    DatabaseUtils.sqlEscapeString(String.valueOf(level)));
            cursor = dbUtil.select(sql);
            while (cursor.moveToNext()) {
                sponsor = new Exhibitor();
                setExhibitorMapping(cursor, sponsor, 0);
                sponsors.add(sponsor);
            } // end of while
            cursor.close();
        }
        return sponsors;
    }
    /**
     * Like loadSponsorsForLevelName but matches on the level's id. The integer is written inside
     * single quotes in the SQL text.
     */
    public static List<Exhibitor> loadSponsorsForLevelId(int level) {
        List<Exhibitor> sponsors = new ArrayList<Exhibitor>();
        Exhibitor sponsor = null;
        Cursor cursor = null;
        if (dbUtil != null && dbUtil.getDb() != null) {
            String sql = String.format("SELECT exhibitor.*, sponsor_level.name 'dname' FROM exhibitor " +
                    "LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id " +
                    "WHERE sponsor_level.id=\'%d\' ORDER BY exhibitor.name", level);
            cursor = dbUtil.select(sql);
            while (cursor.moveToNext()) {
                sponsor = new Exhibitor();
                setExhibitorMapping(cursor, sponsor, 0);
                sponsors.add(sponsor);
            } // end of while
            cursor.close();
        }
        return sponsors;
    }
    /**
     * Finds exhibitors linked through exhibitor_category to a category whose lowercased sname
     * equals the argument. The argument itself is not lowercased, so one containing capital
     * letters matches nothing. Results sort by exhibitor name, ignoring case.
     */
    public static List<Exhibitor> loadSponsorsForCategory(String category) {
        List<Exhibitor> sponsors = new ArrayList<Exhibitor>();
        Exhibitor sponsor = null;
        Cursor cursor = null;
        if (dbUtil != null && dbUtil.getDb() != null) {
            String sql = String.format("SELECT distinct exhibitor.*, sponsor_level.name 'dname' FROM " +
                    "exhibitor, category, exhibitor_category ec "+
                    "LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id "+
                    "WHERE lower(category.sname)=%s "+
                    "AND category.id=ec.category_id "+
                    "AND exhibitor.id=ec.exhibitor_id ORDER BY exhibitor.name COLLATE NOCASE",
                    DatabaseUtils.sqlEscapeString(String.valueOf(category)));
            cursor = dbUtil.select(sql);
            while (cursor.moveToNext()) {
                sponsor = new Exhibitor();
                setExhibitorMapping(cursor, sponsor, 0);
                sponsors.add(sponsor);
            } // end of while
            cursor.close();
        }
        return sponsors;
    }

    /**
     * Builds an unsaved Conference with id 0, the given name, today's date as start and a span of
     * two days. Nothing is read from or written to the database.
     */
    public static Conference getFakeConference(String name) {
        Conference conf = new Conference();
        conf.setId(0);
        conf.setName(name);
        conf.setFromDateDate(new Date());
        conf.setNumDays(2);
        return conf;
    }
    /**
     * Returns the first conference whose cid equals the argument, or null. A null cid becomes the
     * text "null" through String.valueOf.
     */
    public static Conference loadConferenceByCid(String cid) {
        return findConferenceBySql("SELECT * FROM conference WHERE cid=" + DatabaseUtils.sqlEscapeString(String.valueOf(cid)));
    }

    /**
     * Looks up a conference by exact name through findConferenceBySql; only the first match is
     * returned.
     */
    @Deprecated
    public static Conference loadConference(String name){
        return findConferenceBySql("SELECT * FROM conference WHERE name=" + DatabaseUtils.sqlEscapeString(String.valueOf(name)));
    }


    /**
     * Returns the row flagged current=1. makeConferenceCurrent clears every other flag before
     * setting one.
     */
    public static Conference findCurrentConference() {
        return findConferenceBySql( "SELECT * FROM conference WHERE current=1" );
    }

    /**
     * Returns the newest conference by from_date, because only the first row of the descending
     * sort is mapped.
     */
    public static Conference findLatestConference() {
        return findConferenceBySql( "SELECT * FROM conference ORDER BY from_date DESC" );
    }

    /**
     * Shared single-row reader. It maps only the first row and returns null when the database is
     * closed or the query yields nothing.
     */
    private static Conference findConferenceBySql(String sql) {
        Conference conf = null;
        Cursor cursor = null;
        if (dbUtil != null && dbUtil.getDb() != null) {
            cursor = dbUtil.select(sql);
            if (cursor.moveToNext()) {
                conf = new Conference();
                setConferenceMapping(conf, cursor);
            }
            cursor.close();
        }
        return conf;
    }

    /**
     * Public so that callers can pass any SELECT. Every column that setConferenceMapping reads
     * must be in the result, so the query has to return full conference rows.
     */
    public static List<Conference> findConferencesBySql(String sql) {
        List<Conference> conferences = new ArrayList<Conference>();
        Conference conf = null;
        Cursor cursor = null;
        if (dbUtil != null && dbUtil.getDb() != null) {
            cursor = dbUtil.select(sql);
            while (cursor.moveToNext()) {
                conf = new Conference();
                setConferenceMapping(conf, cursor);
                conferences.add(conf);
            } // end of while
            cursor.close();
        }
        return conferences;
    }

    /**
     * Returns every conference, newest start date first.
     */
    public static List<Conference> findAllConferences() {
        return findConferencesBySql( "SELECT * FROM conference ORDER BY from_date DESC" );
    }
    /**
     * Keeps conferences whose from_date is no earlier than today minus num_days days, with the
     * date computed in SQLite from the current Unix time in UTC. This text does not go through
     * String.format, so '%s' reaches SQLite as strftime's seconds specifier. Example: on day D, a
     * 3-day conference still qualifies while from_date is D-3 or later.
     */
    public static List<Conference> findActivteConferences() {
        return findConferencesBySql( "SELECT * FROM conference " +
                "WHERE from_date >= date(strftime('%s','now')-(num_days*86400), 'unixepoch') " +
                "ORDER BY from_date DESC" );
    }
    /**
     * Returns conferences still flagged new=1. saveConference sets the flag on insert and clears
     * it on update, and markAllConferencesOld clears it everywhere.
     */
    public static List<Conference> findNewConferences() {
        return findConferencesBySql( "SELECT * FROM conference " +
                "WHERE new = 1 " +
                "ORDER BY from_date DESC" );
    }
    /**
     * Combines the two filters above: inside the active window and still flagged new.
     */
    public static List<Conference> findNewActiveConferences() {
        return findConferencesBySql( "SELECT * FROM conference " +
                "WHERE from_date >= date(strftime('%s','now')-(num_days*86400), 'unixepoch') " +
                "AND new = 1 " +
                "ORDER BY from_date DESC" );
    }

    /**
     * Returns every conference not flagged current, newest first. A row whose current column is
     * NULL is left out as well, because NULL!=1 is not true in SQL. The String.format call has no
     * placeholders and returns the text unchanged.
     */
    public static List<Conference> loadOtherConferences() {
        List<Conference> otherConfs = new ArrayList<Conference>();
        Cursor cursor = null;

        if (dbUtil != null && dbUtil.getDb() != null) {
            String sql = String.format("SELECT * FROM conference WHERE current!=1 ORDER BY from_date DESC");
            cursor = dbUtil.select(sql);

            Conference otherConf = null;
            while (cursor.moveToNext()) {
                otherConf = new Conference();
                setConferenceMapping(otherConf, cursor);
                otherConfs.add(otherConf);
            }
            cursor.close();
        }
        return otherConfs;
    }



	/**
	 * Copies every conference column the app uses. from_date text is parsed with
	 * TimeUtil.getDateShort, and latitude and longitude are read as floats.
	 */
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
		// Clearing the old flag first leaves a single current conference. The two updates run
		// without a transaction, so a failure between them leaves no conference current.
		dbUtil.execSQL("UPDATE conference SET current=0 WHERE current=1", args);
		dbUtil.execSQL("UPDATE conference SET current=1 WHERE id=" + conferenceId, args);
	}

	/**
	 * Clears the new flag on every conference, which empties findNewConferences.
	 */
	public static void markAllConferencesOld() {
		if (dbUtil == null || dbUtil.getDb() == null)
			return;
		dbUtil.execSQL("UPDATE conference SET new=0");
	}

	
	/**
	 * Empties every table except SQLite's sequence table and the user's own data (favorites,
	 * notes, captured data and scorecards), and also keeps conference when keepConference is true.
	 * Table names come from sqlite_master, so tables added by upgrade scripts are emptied too
	 * unless they are added to excludeTables. All deletes run in one transaction.
	 */
	public static void cleanConferenceData(Boolean keepConference){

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

		if (keepConference) {
			excludeTables.add("conference");
		}

		Cursor cursor = dbUtil
				.select("SELECT name FROM sqlite_master WHERE type='table'");
		while (cursor.moveToNext()) {
			String name = cursor.getString(cursor.getColumnIndex("name"));
			// Names are lowercased before the lookup, so entries in excludeTables must be written
			// in lowercase.
			if (!excludeTables.contains(name.toLowerCase())) {
				tableNames.add(name);
			}
		}
		cursor.close();

		// endTransaction without setTransactionSuccessful rolls back, so an exception from any
		// DELETE undoes the deletes that came before it.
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

	/**
	 * Returns the distinct start and end pairs of the sessions on one date, ordered by start and
	 * then end. With panelTypeId 0 or less it covers all tracks, includes sessions with an empty
	 * date and skips tracks whose type name contains "poster". With a positive id it uses that
	 * track only and also includes sessions whose start equals their end, whatever their date.
	 */
	public static List<TimePeriod> loadTimePeriodsForDate(Date date,
			int panelTypeId) {
		String sql = null;

		if (panelTypeId <= 0) {
			// In the format string '%%' becomes one '%', so the LIKE pattern that reaches SQLite
			// is '%poster%'.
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
	
	/**
	 * Works like loadTimePeriodsForDate but goes through session_category. A positive id limits
	 * the result to that category; otherwise any session with at least one category counts. Only
	 * sessions dated exactly that day are included.
	 */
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
	
	/**
	 * Maps the start_time and end_time integers of each row into a TimePeriod. The query must
	 * expose columns with exactly those names.
	 */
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

	/**
	 * Loads one session with its location name, track colour, lowercased track type name and the
	 * given user's interests bits through the favorite_session LEFT JOIN. It returns null when the
	 * id is unknown or the session's track row is missing, since the WHERE clause requires
	 * track.id = session.track_id.
	 */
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
		// A null date returns the user's sessions on every day, sorted by date first; otherwise
		// only that date, sorted by time. Either way only favorite_session rows with the 2 bit set
		// count, and the inner join on location drops sessions that have no location.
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

	

	/**
	 * Searches, ignoring case, for a substring in the session name and description, presentation
	 * subject and summary, location name and speaker first and last names. A null keyword gives an
	 * empty list. A positive panelTypeId adds a track filter after the parenthesised OR group, so
	 * it narrows every match. DISTINCT folds the repeats from sessions with several talks.
	 */
	public static List<Session> searchSessionsByKeyword(String keyword,
			int userId, int panelTypeId) {
		List<Session> sessions = new ArrayList<Session>();
		if (keyword == null) {
			return sessions;
		}

		// The lowercased keyword is wrapped in '%' for LIKE, and single quotes are stripped so
		// they cannot end the quoted literal. Example: "O'Neil" becomes '%oneil%', which no longer
		// matches a name spelled with the apostrophe. A '%' or '_' typed by the user still acts as
		// a wildcard.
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

		// The seven '%s' slots inside the OR group all take the same keyword, the first '%d' takes
		// userId, and the last '%s' takes the optional track clause.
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
	
	
	/**
	 * Runs the same search as searchSessionsByKeyword but only over sessions that have a category,
	 * optionally one given category. GROUP BY session.id keeps one row per session even when it
	 * belongs to several categories. Results are ordered by time only, not by date.
	 */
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

	/**
	 * Returns the sessions on the given date that have a category, grouped by time-slot key. A
	 * positive category id restricts them to that category. GROUP BY session.id keeps a session in
	 * several categories from appearing more than once in its slot.
	 */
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

	
	/**
	 * Day view grouped by time slot. With a positive panelTypeId it takes that track's sessions on
	 * the date, plus undated ones and ones whose start equals their end. Otherwise it takes every
	 * non-poster track's sessions dated that day or with an empty date. The first branch tests
	 * date IS NULL while the second tests date = '', so each treats a different kind of missing
	 * date as undated.
	 */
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

	/**
	 * Groups rows into lists keyed by StringUtil.getTimeKey(start, end), and each list keeps the
	 * query's row order. The HashMap's own iteration order is unspecified, while
	 * loadTimePeriodsForDate supplies the matching start and end pairs in sorted order.
	 */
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

			// Get-then-put creates a slot's list on the first session seen for that key.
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

	/**
	 * Shared row mapper for every session query. Date and times are reset first and are filled
	 * only when the row's ttsname is missing or does not contain "poster", so poster sessions come
	 * back with no date and times of 0. Columns some queries leave out (ttsname, date and times,
	 * location name, colour, interests) are read inside try blocks, and a failure there keeps the
	 * defaults.
	 */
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
		
		// Defaults are set before the optional reads, so a lookup that fails below leaves an empty
		// date and zero times instead of values from an earlier state.
		session.setDate(null);
		session.setDateStr(null);
		session.setStartTime(0);
		session.setEndTime(0);
		
		// Poster sessions carry no date or time
		if(ttsName == null || ttsName.indexOf("poster") < 0){
			// If parsing throws partway through, the fields later in this block keep their reset
			// values.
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

		// Location name, colour and interests share one try, so a missing loc_name column also
		// leaves colour and interests unset.
		try {
			session.setLocName(cursor.getString(cursor.getColumnIndex("loc_name")));
			session.setColor(cursor.getInt(cursor.getColumnIndex("color")));
			session.setInterests(cursor.getInt(cursor.getColumnIndex("interests")));
		} catch (Exception e) {
			// Do nothing
		}
	}

	/**
	 * Returns the sessions in which presentationUserId gives a talk, with userId's favorite
	 * interests joined in, ordered by date and then time. DISTINCT removes repeats when the
	 * speaker has several talks in one session.
	 */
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

	/**
	 * Returns every session of one track, ordered by weight and name. The explicit column list
	 * carries no date or time columns, so the session objects come back without them.
	 */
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

	/**
	 * Returns a single user by primary key, or null. It maps through setUserMapping, so no
	 * attendee fields are filled.
	 */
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



	/**
	 * True when the user is listed in exhibitor_staff for this exhibitor, or is the exhibitor's
	 * contact user; staff is checked first. Each while loop returns on its first row, so it acts
	 * as an if. Each cursor is closed before returning.
	 */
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

	/**
	 * Checks the password stored on the user row first, then an attendee password matched by email
	 * or registration id. In both cases the password is compared as its StringUtil.md5Str digest.
	 */
	public static User findUserForLogin(String username, String password) {
		User user = findUser(username, password);
		if (user != null)
			return user;

		return findAttendeeUser(username, password);
	}

	/**
	 * The email comparison ignores case on both sides. The password column must hold the same
	 * md5Str digest that this method computes from the entered password.
	 */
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

	/**
	 * Matches the username against either the user's email or the attendee's regid, ignoring case,
	 * and compares attendee.password rather than user.password. Only the first matching row is
	 * returned.
	 */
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

	/**
	 * Exact email match, ignoring case. A null email is written as the text null inside the quotes
	 * and matches only that literal.
	 */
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


	

	
	/**
	 * Returns attendees with the given badge who have bit 1 of directory_optout clear, sorted by
	 * last and then first name, ignoring case. Favorite columns are joined for userId, and
	 * setAttendeeMapping reads them only when userId is greater than 0.
	 */
	public static List<Attendee> loadBadgedAttendees(String userBadge, int userId) {
		List<Attendee> attendees = new ArrayList<Attendee>();
		if (dbUtil != null && dbUtil.getDb() != null) {
			// escape quotes so the badge name stays inside its SQL literal
			String badge = userBadge != null ? userBadge.replace("'", "''") : null;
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
			// Only a logged-in user (id above 0) gets the favorite_people join. setAttendeeMapping
			// uses the same condition to decide whether to read those columns, so the two must
			// stay in step.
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
				// -1 makes setAttendeeMapping skip the favorite columns, which this query does not
				// select.
				setAttendeeMapping(c, a, -1);
				presenters.add(a);				
			}
			c.close();
		}
		return presenters;
	}

	/**
	 * Fills the user fields and then uses user_id for both id and userId, so an Attendee's id is
	 * the user's id, not the attendee row's. The attendee row id comes from the "attendee_id"
	 * alias that the attendee queries here select. Interests and favorite id are read only when
	 * userId is above 0, matching the queries that join favorite_people.
	 */
	private static void setAttendeeMapping(Cursor c, Attendee a, int userId) {
		setUserCommon(c, a);
		a.setAttendeeId(c.getInt(c.getColumnIndex("attendee_id")));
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
	 * Used for plain user rows, where the id column is the user id.
	 */
	private static void setUserMapping(Cursor c, User u) {
		setUserCommon(c, u);
		u.setId(c.getInt(c.getColumnIndex("id")));		
	}

	/**
	 * Copies the profile columns shared by every person model, including the stored password. The
	 * display name is first + " " + last, so a missing part shows as the text "null"; for example
	 * "Ann" and null give "Ann null".
	 */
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
			// Selects attendees whose functions mask has the 32 bit set. Passing 0 to the mapper
			// skips the favorite columns, which this query leaves out.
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
			// Filters on attendee.id, while findAttendeeByUserId filters on user.id. Both map with
			// -1, so no favorite columns are needed.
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
			// appUserId both picks the query variant and is passed to the mapper, which keeps the
			// favorite columns and their reads together.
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

	/**
	 * Returns attendees with the given badge and bit 1 of directory_optout clear, bucketed by the
	 * uppercased first letter of the last name. Rows with an empty or null last name are left out.
	 * A non-empty searchQuery adds a LIKE test across names, titles, organisations, city, state
	 * and bio.
	 */
	public static Map<String, List<Attendee>> loadAttendeesWithBadge(int appUserId, String badgeName, String searchQuery) {
		Map<String, List<Attendee>> map = new HashMap<String, List<Attendee>>();
		if (dbUtil != null && dbUtil.getDb() != null) {
			String where = null;
			if (searchQuery != null && searchQuery.length() > 0) {
				// Example: "O'Brien" becomes '%obrien%'. SQLite's LIKE ignores ASCII case by
				// default, so the lowercased pattern still matches capitalised names.
				String q = "%" + searchQuery.toLowerCase().replaceAll("'", "") + "%";
				where = String.format("(user.first_name LIKE '%s' OR user.last_name LIKE '%s' OR user.title LIKE '%s' OR user.title2 LIKE '%s' OR user.organization LIKE '%s' OR user.organization2 LIKE '%s' OR user.addr_city LIKE '%s' OR user.addr_state LIKE '%s' OR user.bio LIKE '%s')", q, q, q, q, q, q, q, q, q);
			}
			
			// escape quotes so the badge name stays inside its SQL literal
			String badge = badgeName != null ? badgeName.replace("'", "''") : null;
			String query;			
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
			
			while (c.moveToNext()) {
				String name = c.getString(c.getColumnIndex("last_name"));
				if (name != null && name.length() > 0) {
					// The bucket key is the first character uppercased; for example "van Dyke"
					// goes under "V". Each bucket keeps the SQL sort order.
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
		// A userId of 0 or less returns null without running a query.
		if (userId > 0 && dbUtil != null && dbUtil.getDb() != null) {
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

	/**
	 * Copies the membership row; join_time is kept as raw text.
	 */
	private static void groupMemberMapping(Cursor c, GroupMember gm) {
		gm.setId(c.getInt(c.getColumnIndex("id")));
		gm.setJoinTime(c.getString(c.getColumnIndex("join_time")));
		gm.setGroupId(c.getInt(c.getColumnIndex("group_id")));
		gm.setMemberUserId(c.getInt(c.getColumnIndex("member_user_id")));
	}

	/**
	 * Returns members of one group who are attendees with the functions 1 bit set and bit 1 of
	 * directory_optout clear. They are bucketed by last-name initial like loadAttendeesWithBadge,
	 * but sorted by user.indx before the names.
	 */
	public static Map<String, List<Attendee>> loadAttendeesInGroup(int appUserId, int groupId, String searchQuery) {
		Map<String, List<Attendee>> map = new HashMap<String, List<Attendee>>();
		if (dbUtil != null && dbUtil.getDb() != null) {
			
			String where = null;
			if (searchQuery != null && searchQuery.length() > 0) {
				String q = "%" + searchQuery.toLowerCase().replaceAll("'", "") + "%";
				where = String.format("(user.first_name LIKE '%s' OR user.last_name LIKE '%s' OR user.title LIKE '%s' OR user.title2 LIKE '%s' OR user.organization LIKE '%s' OR user.organization2 LIKE '%s' OR user.addr_city LIKE '%s' OR user.addr_state LIKE '%s' OR user.bio LIKE '%s')", q, q, q, q, q, q, q, q, q);
			}
			
			String query;
			if (appUserId > 0) {
				if (where != null) {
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
			
		}
		return map;
	}





    
    //---attendee

    // typeFlag: 0 = attendees, 1 = speakers, 2 = favorites
    public static Map<String, List<Attendee>> loadAttendeesStartWith(int userId,
                                                                     Integer typeFlag, String condition, String filter) {
        // Builds directory lists bucketed by last-name initial. A logged-in user (userId above 0)
        // gets favorite columns and can ask for all attendees, speakers or favorites; without a
        // user, favorites return an empty map. Any other typeFlag returns null rather than an
        // empty map. The speakers branch splices condition straight into the WHERE text, so it
        // must be empty or begin with a connective such as " AND ", and a null condition becomes
        // the word null.
        Map<String, List<Attendee>> data = new HashMap<String, List<Attendee>>();
        if (dbUtil == null || dbUtil.getDb() == null)
            return data;
        String sqlCommand = "";
        String filterCommand = null;
        if (filter != null && filter.length() > 0){
        	filter = filter.toLowerCase();
        	// Example: "De'Luca" becomes '%deluca%', which fills all nine LIKE slots.
        	filter = "%"+filter.replaceAll("'", "")+"%";
        	filterCommand = String.format("(user.first_name LIKE '%s' OR user.last_name LIKE '%s' OR user.title LIKE '%s' OR user.title2 LIKE '%s' OR user.organization LIKE '%s' OR user.organization2 LIKE '%s' OR user.addr_city LIKE '%s' OR user.addr_state LIKE '%s' OR user.bio LIKE '%s')",filter,filter,filter,filter,filter,filter,filter,filter,filter);
        }
        // Load favorites from the logged in user.
        if (userId > 0) {
            // typeFlag is an Integer compared with == against int constants, so it is unboxed
            // here; a null typeFlag throws a NullPointerException.
            if (typeFlag == Constants.I_ATTENDEE_GROUP_ALL_ATTENDEES) {
                String conditional = "";
                if(filterCommand != null)
                	conditional = String.format(" AND %s",filterCommand);
                // GROUP BY attendee.id keeps one row per attendee even when the join yields
                // several.
                sqlCommand = "SELECT attendee.id 'attendee_id', attendee.*, user.*, favorite_people.interests, favorite_people.favorite_user_id FROM attendee, user LEFT JOIN favorite_people ON favorite_people.user_id="+userId+" AND favorite_people.favorite_user_id=user.id WHERE attendee.user_id=user.id AND attendee.directory_optout&1=0"+conditional+" GROUP BY attendee.id ORDER BY lower (user.last_name), lower (user.first_name), lower (user.middle_name)";
            } else if(typeFlag == Constants.I_ATTENDEE_GROUP_SPEAKERS) {
                if(filterCommand != null)
                {
                	// condition is concatenated before String.format runs, so a '%' inside it is
                	// read as a format specifier.
                	sqlCommand = String.format("SELECT DISTINCT tr.id, a.id 'attendee_id', a.*, user.*, favorite_people.interests, favorite_people.favorite_user_id FROM attendee a, user LEFT JOIN favorite_people ON favorite_people.user_id="+userId+" AND favorite_people.favorite_user_id=user.id INNER JOIN talk t on t.user_id = a.user_id INNER JOIN session s on t.session_id = s.id INNER JOIN track tr on tr.id = s.track_id WHERE a.user_id=user.id AND directory_optout&1=0 AND a.functions&8>0 "+condition+"  AND %s GROUP BY a.id  ORDER BY lower (user.last_name), lower (user.first_name)", filterCommand);
                } else {
                    sqlCommand = "SELECT DISTINCT tr.id, a.id 'attendee_id', a.*, user.*, favorite_people.interests, favorite_people.favorite_user_id FROM attendee a, user LEFT JOIN favorite_people ON favorite_people.user_id="+userId+" AND favorite_people.favorite_user_id=user.id INNER JOIN talk t on t.user_id = a.user_id INNER JOIN session s on t.session_id = s.id INNER JOIN track tr on tr.id = s.track_id WHERE a.user_id=user.id AND directory_optout&1=0 AND a.functions&8>0 "+condition+" GROUP BY a.id  ORDER BY lower (user.last_name), lower (user.first_name)";
                }
            } else if(typeFlag == Constants.I_ATTENDEE_GROUP_FAVORITES){
            	String conditional = "";

				if (filterCommand != null) {
					conditional = String
							.format(" AND %s", filterCommand);
				}
                // The favorites list uses an inner join that requires interests above 0, so a
                // person whose bits have all been cleared by removeFavoritePeople drops out.
                sqlCommand = "SELECT attendee.id 'attendee_id', attendee.*, user.*, favorite_people.interests, favorite_people.favorite_user_id FROM attendee, user, favorite_people WHERE favorite_people.user_id="+userId+" AND favorite_people.interests>0 AND favorite_people.favorite_user_id=user.id AND attendee.user_id=user.id AND attendee.directory_optout&1=0"+conditional+" GROUP BY attendee.id ORDER BY lower (user.last_name), lower (user.first_name), lower (user.middle_name)";
            } else
                return null;
        } else {
            if (typeFlag == Constants.I_ATTENDEE_GROUP_ALL_ATTENDEES) {
                String conditional = "";

                if(filterCommand != null){
					conditional = String
							.format(" AND %s", filterCommand);
                }
                sqlCommand = "SELECT DISTINCT attendee.id 'attendee_id', attendee.*, user.* FROM attendee, user WHERE attendee.user_id=user.id AND attendee.directory_optout&1=0"+conditional+" ORDER BY lower (user.last_name), lower (user.first_name), lower (user.middle_name)";
            } else if(typeFlag == Constants.I_ATTENDEE_GROUP_SPEAKERS) {
				if (filterCommand != null) {
					sqlCommand = String.format("SELECT DISTINCT tr.id, a.id 'attendee_id', a.*, user.* FROM attendee a, user INNER JOIN talk t on t.user_id = a.user_id INNER JOIN session s on t.session_id = s.id INNER JOIN track tr on tr.id = s.track_id WHERE a.user_id=user.id AND directory_optout&1=0 AND a.functions&8>0 "+condition+"  AND %s GROUP BY a.id  ORDER BY lower (user.last_name), lower (user.first_name)", filterCommand);
                } else {
                    sqlCommand = "SELECT DISTINCT tr.id, a.id 'attendee_id', a.*, user.* FROM attendee a, user INNER JOIN talk t on t.user_id = a.user_id INNER JOIN session s on t.session_id = s.id INNER JOIN track tr on tr.id = s.track_id WHERE a.user_id=user.id AND directory_optout&1=0 AND a.functions&8>0 "+condition+" GROUP BY a.id  ORDER BY lower (user.last_name), lower (user.first_name)";
                }
            } else if(typeFlag == Constants.I_ATTENDEE_GROUP_FAVORITES)
                return data;
            else
                return null;
        }
        Cursor cursor = dbUtil.select(sqlCommand);

        while (cursor.moveToNext()) {
            String last_name = cursor.getString(cursor.getColumnIndex("last_name"));

			// Rows without a last name are skipped and appear in no bucket.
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

        return data;
    }





    // ---slide

    public static List<Slide> loadSlidesBySessionId(int sessionId) {
        // Returns every slide of one session in table order, since no ORDER BY is given.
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

    /**
     * Updates the in-memory presentation before checking the database, so the object changes even
     * when nothing is written.
     */
    public static void saveSlidesTimestamp(Presentation presentation, int timestamp) {
        Object[] param = new Object[] {timestamp, presentation.getId()};
        String sqlCommand = "UPDATE presentation SET timestamp=? WHERE id=?";
        presentation.setTimestamp(timestamp);
        if (dbUtil == null || dbUtil.getDb() == null)
            return;
        dbUtil.execSQL(sqlCommand, param);
    }
    
    /**
     * Returns the attendee row id for a user, or 0 when the database is closed, userId is 0 or
     * less, or no attendee row exists.
     */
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

    
    /**
     * Overwrites the whole directory_optout mask on the user's attendee row. loadToc and the
     * directory queries read its bits.
     */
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
        // Joins the given user's favorite_exhibitor row and the sponsor level name as "dname".
        // Passing userId lets the mapper read interests only when userId is above 0.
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



    /**
     * Builds the exhibitor query from the user, filter mode, category, sort column and search
     * text. An unknown filter mode yields an empty list.
     */
    public static List<Exhibitor> loadExhibitorsForUser(final int userId, final int filterIndex,
                                                        final int categoryId,
                                                        final String sortFieldKey,
                                                        final String filterText) {
        // The sort key is turned into a quoted SQL identifier before it reaches the ORDER BY
        // clauses.
        return queryExhibitorsForUser(userId, filterIndex, categoryId,
                quoteIdentifier(sortFieldKey), filterText);
    }

    /**
     * Wraps a name in double quotes and doubles any double quote inside it, which is SQL's rule
     * for identifiers; null stays null. Example: name becomes "name", and a"b becomes "a""b".
     */
    private static String quoteIdentifier(final String name) {
        if (name == null) {
            return null;
        }
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * Picks one fixed statement by three tests (a logged-in user, a positive categoryId, non-empty
     * filter text) and then by filterIndex. If no mode matches, selectSentence stays null and an
     * empty list is returned. Logged-in variants add favorite_exhibitor.interests, and their
     * favorites mode requires interests=1 through an inner join. With a user and a category there
     * is no featured mode, and without a user there is no favorites mode.
     */
    private static List<Exhibitor> queryExhibitorsForUser(final int userId, final int filterIndex,
                                                          final int categoryId,
                                                          final String sortFieldKey,
                                                          final String filterText) {
        final List<Exhibitor> exhibitors = new ArrayList<>();
        if (dbUtil != null && dbUtil.getDb() != null) {
            String filterClause = null;
            if (filterText != null && filterText.length() > 0) {
                // The same lowercased, quote-stripped pattern fills all three slots; for example
                // "Acme" becomes '%acme%'. SQLite's LIKE ignores ASCII case, so lowercasing does
                // not narrow the matches.
                filterClause = String.format("exhibitor.name LIKE '%s' OR exhibitor.address LIKE '%s' OR exhibitor.description LIKE '%s'",
                        "%" + filterText.toLowerCase().replaceAll("'", "") + "%",
                        "%" + filterText.toLowerCase().replaceAll("'", "") + "%",
                        "%" + filterText.toLowerCase().replaceAll("'", "") + "%");
                // The parentheses keep the OR group whole when it is joined to other conditions
                // with AND.
                filterClause = "(" + filterClause + ")";
            }
            String selectSentence = null;
            if (userId > 0) {
                if (categoryId > 0) {
                    if (filterClause == null) {
                        if (filterIndex == Constants.I_EXHIBITOR_GROUP_ALL) {
                            // sortFieldKey is already a quoted identifier, so a key of name yields
                            // ORDER BY exhibitor."name" COLLATE NOCASE.
                            selectSentence = "SELECT exhibitor.*, favorite_exhibitor.interests, sponsor_level.name 'dname' FROM exhibitor_category ec, exhibitor LEFT JOIN favorite_exhibitor ON favorite_exhibitor.user_id=%d AND favorite_exhibitor.exhibitor_id=exhibitor.id LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE ec.category_id=%d AND ec.exhibitor_id=exhibitor.id ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, userId, categoryId, sortFieldKey);
                        } else if (filterIndex == Constants.I_EXHIBITOR_GROUP_SPONSOR) {
                            selectSentence = "SELECT exhibitor.*, favorite_exhibitor.interests, sponsor_level.name 'dname' FROM exhibitor_category ec, exhibitor LEFT JOIN favorite_exhibitor ON favorite_exhibitor.user_id=%d AND favorite_exhibitor.exhibitor_id=exhibitor.id LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE ec.category_id=%d AND ec.exhibitor_id=exhibitor.id AND exhibitor.sponsor_level_id>0 ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, userId, categoryId, sortFieldKey);
                        } else if (filterIndex == Constants.I_EXHIBITOR_GROUP_FAVORITES) {
                            // Here categoryId comes before userId in the format arguments, because
                            // this WHERE clause tests the category first.
                            selectSentence = "SELECT exhibitor.*, favorite_exhibitor.interests, sponsor_level.name 'dname' FROM exhibitor_category ec, exhibitor, favorite_exhibitor LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE ec.category_id=%d AND ec.exhibitor_id=exhibitor.id AND favorite_exhibitor.user_id=%d AND favorite_exhibitor.exhibitor_id=exhibitor.id AND favorite_exhibitor.interests=1 ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, categoryId, userId, sortFieldKey);
                        } else if (filterIndex == Constants.I_EXHIBITOR_GROUP_CATEGORY) {
                            selectSentence = "SELECT exhibitor.*, favorite_exhibitor.interests, sponsor_level.name 'dname' FROM exhibitor_category ec, exhibitor LEFT JOIN favorite_exhibitor ON favorite_exhibitor.user_id=%d AND favorite_exhibitor.exhibitor_id=exhibitor.id LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE ec.category_id=%d AND ec.exhibitor_id=exhibitor.id ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, userId, categoryId, sortFieldKey);
                        }
                    } else {
                        if (filterIndex == Constants.I_EXHIBITOR_GROUP_ALL) {
                            selectSentence = "SELECT exhibitor.*, favorite_exhibitor.interests, sponsor_level.name 'dname' FROM exhibitor_category ec, exhibitor LEFT JOIN favorite_exhibitor ON favorite_exhibitor.user_id=%d AND favorite_exhibitor.exhibitor_id=exhibitor.id LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE ec.category_id=%d AND ec.exhibitor_id=exhibitor.id AND %s ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, userId, categoryId, filterClause, sortFieldKey);
                        } else if (filterIndex == Constants.I_EXHIBITOR_GROUP_SPONSOR) {
                            selectSentence = "SELECT exhibitor.*, favorite_exhibitor.interests, sponsor_level.name 'dname' FROM exhibitor_category ec, exhibitor LEFT JOIN favorite_exhibitor ON favorite_exhibitor.user_id=%d AND favorite_exhibitor.exhibitor_id=exhibitor.id LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE ec.category_id=%d AND ec.exhibitor_id=exhibitor.id AND exhibitor.sponsor_level_id>0 AND %s ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, userId, categoryId, filterClause, sortFieldKey);
                        } else if (filterIndex == Constants.I_EXHIBITOR_GROUP_FAVORITES) {
                            selectSentence = "SELECT exhibitor.*, favorite_exhibitor.interests, sponsor_level.name 'dname' FROM exhibitor_category ec, exhibitor, favorite_exhibitor LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE ec.category_id=%d AND ec.exhibitor_id=exhibitor.id AND favorite_exhibitor.user_id=%d AND favorite_exhibitor.exhibitor_id=exhibitor.id AND favorite_exhibitor.interests=1 AND %s ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, categoryId, userId, filterClause, sortFieldKey);
                        } else if (filterIndex == Constants.I_EXHIBITOR_GROUP_CATEGORY) {
                            selectSentence = "SELECT exhibitor.*, favorite_exhibitor.interests, sponsor_level.name 'dname' FROM exhibitor_category ec, exhibitor LEFT JOIN favorite_exhibitor ON favorite_exhibitor.user_id=%d AND favorite_exhibitor.exhibitor_id=exhibitor.id LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE ec.category_id=%d AND ec.exhibitor_id=exhibitor.id AND %s ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, userId, categoryId, filterClause, sortFieldKey);
                        }
                    }
                } else {
                    if (filterClause == null) {
                        if (filterIndex == Constants.I_EXHIBITOR_GROUP_ALL) {
                            selectSentence = "SELECT exhibitor.*, favorite_exhibitor.interests, sponsor_level.name 'dname' FROM exhibitor LEFT JOIN favorite_exhibitor ON favorite_exhibitor.user_id=%d AND favorite_exhibitor.exhibitor_id=exhibitor.id LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, userId, sortFieldKey);
                        } else if (filterIndex == Constants.I_EXHIBITOR_GROUP_SPONSOR) {
                            selectSentence = "SELECT exhibitor.*, favorite_exhibitor.interests, sponsor_level.name 'dname' FROM exhibitor LEFT JOIN favorite_exhibitor ON favorite_exhibitor.user_id=%d AND favorite_exhibitor.exhibitor_id=exhibitor.id LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE exhibitor.sponsor_level_id>0 ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, userId, sortFieldKey);
                        } else if (filterIndex == Constants.I_EXHIBITOR_GROUP_FAVORITES) {
                            selectSentence = "SELECT exhibitor.*, favorite_exhibitor.interests, sponsor_level.name 'dname' FROM exhibitor, favorite_exhibitor LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE favorite_exhibitor.user_id=%d AND favorite_exhibitor.exhibitor_id=exhibitor.id AND favorite_exhibitor.interests=1 ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, userId, sortFieldKey);
                        } else if (filterIndex == Constants.I_EXHIBITOR_GROUP_CATEGORY) {
                            // With no category chosen, the category mode runs the same statement
                            // as the all mode.
                            selectSentence = "SELECT exhibitor.*, favorite_exhibitor.interests, sponsor_level.name 'dname' FROM exhibitor LEFT JOIN favorite_exhibitor ON favorite_exhibitor.user_id=%d AND favorite_exhibitor.exhibitor_id=exhibitor.id LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, userId, sortFieldKey);
                        } else if (filterIndex == Constants.I_EXHIBITOR_FEATURED) {
                            // Featured means the exhibitor type mask has the 16 bit set, as in
                            // loadFeaturedExhibitorsForUser.
                            selectSentence = "SELECT exhibitor.*, favorite_exhibitor.interests, sponsor_level.name 'dname' FROM exhibitor LEFT JOIN favorite_exhibitor ON favorite_exhibitor.user_id=%d AND favorite_exhibitor.exhibitor_id=exhibitor.id LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE exhibitor.type&16>0 ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, userId, sortFieldKey);
                        }
                    } else {
                        if (filterIndex == Constants.I_EXHIBITOR_GROUP_ALL) {
                            selectSentence = "SELECT exhibitor.*, favorite_exhibitor.interests, sponsor_level.name 'dname' FROM exhibitor LEFT JOIN favorite_exhibitor ON favorite_exhibitor.user_id=%d AND favorite_exhibitor.exhibitor_id=exhibitor.id LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE %s ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, userId, filterClause, sortFieldKey);
                        } else if (filterIndex == Constants.I_EXHIBITOR_GROUP_SPONSOR) {
                            selectSentence = "SELECT exhibitor.*, favorite_exhibitor.interests, sponsor_level.name 'dname' FROM exhibitor LEFT JOIN favorite_exhibitor ON favorite_exhibitor.user_id=%d AND favorite_exhibitor.exhibitor_id=exhibitor.id LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE exhibitor.sponsor_level_id>0 AND %s ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, userId, filterClause, sortFieldKey);
                        } else if (filterIndex == Constants.I_EXHIBITOR_GROUP_FAVORITES) {
                            selectSentence = "SELECT exhibitor.*, favorite_exhibitor.interests, sponsor_level.name 'dname' FROM exhibitor, favorite_exhibitor LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE favorite_exhibitor.user_id=%d AND favorite_exhibitor.exhibitor_id=exhibitor.id AND favorite_exhibitor.interests=1 AND %s ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, userId, filterClause, sortFieldKey);
                        } else if (filterIndex == Constants.I_EXHIBITOR_GROUP_CATEGORY) {
                            selectSentence = "SELECT exhibitor.*, favorite_exhibitor.interests, sponsor_level.name 'dname' FROM exhibitor LEFT JOIN favorite_exhibitor ON favorite_exhibitor.user_id=%d AND favorite_exhibitor.exhibitor_id=exhibitor.id LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE %s ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, userId, filterClause, sortFieldKey);
                        } else if (filterIndex == Constants.I_EXHIBITOR_FEATURED) {
                            selectSentence = "SELECT exhibitor.*, favorite_exhibitor.interests, sponsor_level.name 'dname' FROM exhibitor LEFT JOIN favorite_exhibitor ON favorite_exhibitor.user_id=%d AND favorite_exhibitor.exhibitor_id=exhibitor.id LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE exhibitor.type&16>0 AND %s ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, userId, filterClause, sortFieldKey);
                        }
                    }
                }
            } else {
                if (categoryId > 0) {
                    if (filterClause == null) {
                        if (filterIndex == Constants.I_EXHIBITOR_GROUP_ALL) {
                            selectSentence = "SELECT exhibitor.*, sponsor_level.name 'dname' FROM exhibitor_category ec, exhibitor LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE ec.category_id=%d AND ec.exhibitor_id=exhibitor.id ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, categoryId, sortFieldKey);
                        } else if (filterIndex == Constants.I_EXHIBITOR_GROUP_SPONSOR) {
                            selectSentence = "SELECT exhibitor.*, sponsor_level.name 'dname' FROM exhibitor_category ec, exhibitor LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE ec.category_id=%d AND ec.exhibitor_id=exhibitor.id AND exhibitor.sponsor_level_id>0 ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, categoryId, sortFieldKey);
                        } else if (filterIndex == Constants.I_EXHIBITOR_GROUP_CATEGORY) {
                            selectSentence = "SELECT exhibitor.*, sponsor_level.name 'dname' FROM exhibitor_category ec, exhibitor LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE ec.category_id=%d AND ec.exhibitor_id=exhibitor.id ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, categoryId, sortFieldKey);
                        } else if (filterIndex == Constants.I_EXHIBITOR_FEATURED) {
                            selectSentence = "SELECT exhibitor.*, sponsor_level.name 'dname' FROM exhibitor_category ec, exhibitor LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE ec.category_id=%d AND ec.exhibitor_id=exhibitor.id AND exhibitor.type&16>0 ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, categoryId, sortFieldKey);
                        }
                    } else {
                        if (filterIndex == Constants.I_EXHIBITOR_GROUP_ALL) {
                            selectSentence = "SELECT exhibitor.*, sponsor_level.name 'dname' FROM exhibitor_category ec, exhibitor LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE ec.category_id=%d AND ec.exhibitor_id=exhibitor.id AND %s ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, categoryId, filterClause, sortFieldKey);
                        } else if (filterIndex == Constants.I_EXHIBITOR_GROUP_SPONSOR) {
                            selectSentence = "SELECT exhibitor.*, sponsor_level.name 'dname' FROM exhibitor_category ec, exhibitor LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE ec.category_id=%d AND ec.exhibitor_id=exhibitor.id AND exhibitor.sponsor_level_id>0 AND %s ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, categoryId, filterClause, sortFieldKey);
                        } else if (filterIndex == Constants.I_EXHIBITOR_GROUP_CATEGORY) {
                            selectSentence = "SELECT exhibitor.*, sponsor_level.name 'dname' FROM exhibitor_category ec, exhibitor LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE ec.category_id=%d AND ec.exhibitor_id=exhibitor.id AND %s ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, categoryId, filterClause, sortFieldKey);
                        } else if (filterIndex == Constants.I_EXHIBITOR_FEATURED) {
                            selectSentence = "SELECT exhibitor.*, sponsor_level.name 'dname' FROM exhibitor_category ec, exhibitor LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE ec.category_id=%d AND ec.exhibitor_id=exhibitor.id AND exhibitor.type&16>0 AND %s ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, categoryId, filterClause, sortFieldKey);
                        }
                    }
                } else {
                    if (filterClause != null) {
                        if (filterIndex == Constants.I_EXHIBITOR_GROUP_ALL) {
                            // Without a user or a category, the all and category modes order by
                            // the bare quoted key instead of exhibitor.<key>, and the category
                            // mode filters on bit 1 of the type mask rather than on a category.
                            selectSentence = "SELECT exhibitor.*, sponsor_level.name 'dname' FROM exhibitor LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE %s ORDER BY %s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, filterClause, sortFieldKey);
                        } else if (filterIndex == Constants.I_EXHIBITOR_GROUP_SPONSOR) {
                            selectSentence = "SELECT exhibitor.*, sponsor_level.name 'dname' FROM exhibitor LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE exhibitor.sponsor_level_id>0 AND %s ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, filterClause, sortFieldKey);
                        } else if (filterIndex == Constants.I_EXHIBITOR_GROUP_CATEGORY) {
                            selectSentence = "SELECT exhibitor.*, sponsor_level.name 'dname' FROM exhibitor LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE exhibitor.type&1>0 AND %s ORDER BY %s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, filterClause, sortFieldKey);
                        } else if (filterIndex == Constants.I_EXHIBITOR_FEATURED) {
                            selectSentence = "SELECT exhibitor.*, sponsor_level.name 'dname' FROM exhibitor LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE exhibitor.type&16>0 AND %s ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, filterClause, sortFieldKey);
                        }
                    } else {
                        if (filterIndex == Constants.I_EXHIBITOR_GROUP_ALL) {
                            selectSentence = "SELECT exhibitor.*, sponsor_level.name 'dname' FROM exhibitor LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id ORDER BY %s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, sortFieldKey);
                        } else if (filterIndex == Constants.I_EXHIBITOR_GROUP_SPONSOR) {
                            selectSentence = "SELECT exhibitor.*, sponsor_level.name 'dname' FROM exhibitor LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE exhibitor.sponsor_level_id>0 ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, sortFieldKey);
                        } else if (filterIndex == Constants.I_EXHIBITOR_GROUP_CATEGORY) {
                            selectSentence = "SELECT exhibitor.*, sponsor_level.name 'dname' FROM exhibitor LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE exhibitor.type&1>0 ORDER BY %s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, sortFieldKey);
                        } else if (filterIndex == Constants.I_EXHIBITOR_FEATURED) {
                            selectSentence = "SELECT exhibitor.*, sponsor_level.name 'dname' FROM exhibitor LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE exhibitor.type&16>0 ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, sortFieldKey);
                        }
                    }
                }
            }
            // No query runs when no mode matched.
            if (selectSentence != null) {
                final Cursor cursor = dbUtil.select(selectSentence);
                while (cursor.moveToNext()) {
                    final Exhibitor exhibitor = new Exhibitor();
                    // Passing userId lets the mapper read interests only for the logged-in
                    // variants, which are the ones that select that column.
                    setExhibitorMapping(cursor, exhibitor, userId);
                    exhibitors.add(exhibitor);
                }
                cursor.close();
            }
        }
        return exhibitors;
    }

    /**
     * Returns exhibitors whose type mask has the 16 bit, sorted by name ignoring case, with the
     * user's favorite interests when a user is logged in.
     */
    public static List<Exhibitor> loadFeaturedExhibitorsForUser(final int userId) {
        final List<Exhibitor> featuredExhibitors = new ArrayList<>();
        if (dbUtil != null && dbUtil.getDb() != null) {
            String selectSentence;
            if (userId > 0) {
                selectSentence = "SELECT exhibitor.*, favorite_exhibitor.interests, sponsor_level.name 'dname' FROM exhibitor LEFT JOIN favorite_exhibitor ON favorite_exhibitor.user_id=%d AND favorite_exhibitor.exhibitor_id=exhibitor.id LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE exhibitor.type&16>0 ORDER BY exhibitor.name COLLATE NOCASE";
                selectSentence = String.format(selectSentence, userId);
            } else {
                selectSentence = "SELECT exhibitor.*, sponsor_level.name 'dname' FROM exhibitor LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE exhibitor.type&16>0 ORDER BY exhibitor.name COLLATE NOCASE";
            }
            final Cursor cursor = dbUtil.select(selectSentence);
            while (cursor.moveToNext()) {
                final Exhibitor exhibitor = new Exhibitor();
                setExhibitorMapping(cursor, exhibitor, userId);
                featuredExhibitors.add(exhibitor);
            }
            cursor.close();
        }
        return featuredExhibitors;
    }

    /**
     * Looks up an exhibitor by id without any user context; -1 stops the mapper from reading
     * interests.
     */
    public static Exhibitor findExhibitorById(final int id) {
        if (dbUtil == null || dbUtil.getDb() == null) {
            return null;
        }

        Exhibitor exhibitor = null;
        String selectSentence = "SELECT exhibitor.*, sponsor_level.name 'dname' FROM exhibitor LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE exhibitor.id=" + id;
        final Cursor cursor = dbUtil.select(selectSentence);
        if (cursor.moveToNext()) {
            exhibitor = new Exhibitor();
            setExhibitorMapping(cursor, exhibitor, -1);
        }
        cursor.close();
        return exhibitor;
    }

    /**
     * Needs the "dname" alias for the sponsor level name, and reads interests only when userId is
     * above 0. Any query that passes a positive userId must therefore select
     * favorite_exhibitor.interests.
     */
    private static void setExhibitorMapping(final Cursor cursor, final Exhibitor exhibitor,
                                            final int userId) {
        exhibitor.setId(cursor.getInt(cursor.getColumnIndex("id")));
        exhibitor.setName(cursor.getString(cursor.getColumnIndex("name")));
        exhibitor.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        exhibitor.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        exhibitor.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
        exhibitor.setFloorUrl(cursor.getString(cursor.getColumnIndex("floor_url")));
        exhibitor.setBoothNum(cursor.getString(cursor.getColumnIndex("booth_num")));
        exhibitor.setSponsorLevelName(cursor.getString(cursor.getColumnIndex("dname")));
        exhibitor.setDisplayName(cursor.getString(cursor.getColumnIndex("display_name")));
        exhibitor.setMembershipLevelLogo(cursor.getString(cursor.getColumnIndex("membership_level_logo")));
        exhibitor.setSponsorLevel(cursor.getInt(cursor.getColumnIndex("sponsor_level")));
        exhibitor.setPhone(cursor.getString(cursor.getColumnIndex
                ("phone")));
        exhibitor.setAddress(cursor.getString(cursor.getColumnIndex
                ("address")));
        exhibitor.setContactUserId(cursor.getInt(cursor.getColumnIndex
                ("contact_user_id")));
        exhibitor.setLocationId(cursor.getInt(cursor.getColumnIndex
                ("location_id")));
        if (userId > 0) {
            exhibitor.setInterests(cursor.getInt(cursor.getColumnIndex("interests")));
        }
    }

	/**
	 * Maps a real category row and sets bookmark section 2. setTrackCategoryMapping fills the same
	 * Category type from a track row instead.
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
	 * Returns the categories of type 0.
	 */
	public static List<Category> loadCategoriesForExhibitor() {
		return loadCategoriesByType(0);
	}

	/**
	 * Returns every category of one type, ordered by weight and then display name.
	 */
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

	/**
	 * A stored weight of 0 becomes 1 on the model. The loaders still sort on the value stored in
	 * the table.
	 */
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
		if (rs.getInt(rs.getColumnIndex("weight")) == 0) {
			a.setWeight(1);
		}
		a.setUrl(rs.getString(rs.getColumnIndex("url")));
		a.setMaxView(rs.getInt(rs.getColumnIndex("max_view")));
	}

	/**
	 * A negative type returns every ad; otherwise only that type. The heaviest stored weight comes
	 * first. View limits are not applied here, unlike the two-argument overload.
	 */
	public static List<Advertisement> loadAdvertisementsByType(int type) {
		List<Advertisement> list = new ArrayList<Advertisement>();
		if (dbUtil == null || dbUtil.getDb() == null) {
			return list;
		}
		String sql;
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
     * Returns a single ad by id, or null.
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
     * Filters by type and trigger (a negative type ignores both) and then drops ads that have
     * reached a view limit. Type 3 ads are always kept. For the rest, the count stored in mSP
     * under "ad:<id>" is compared with the ad's own max_view when that is non-zero, or else with
     * the config value conferenceMaxAdViews when that is non-zero. Example: max_view 0,
     * conferenceMaxAdViews 5 and a count of 5 drop the ad; a count of 4 keeps it.
     */
    public static List<Advertisement> loadAdvertisementsByType(int type, int trigger) {
		List<Advertisement> list = new ArrayList<Advertisement>();
		if (dbUtil == null || dbUtil.getDb() == null) {
			return list;
		}
		String sql;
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
                String adKey = String.format("ad:%d", a.getId());
                int numViews = BaseActivity.mSP.getInt(adKey, 0);
                // A missing or non-numeric config value comes back as -1, which is non-zero, and
                // since numViews < -1 is false those ads are left out.
                int conferenceMaxAdViews = findIntConfigByKey("conferenceMaxAdViews");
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
	 * Merges two queries into one map keyed by last-name initial: contacts this user added, then
	 * contacts that others added naming this user, the second kind flagged opposite. Only rows
	 * with connection above 0 count, and the second query skips self-contacts. A person linked in
	 * both directions appears twice.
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
				// Opposite rows keep contact_user_id, which is this user, as the contact's id
				// through setContactMapping, while the profile columns belong to the other person.
				c.setOpposite(true);
				contacts.add(c);
			}
		}
		rs.close();
		return contactMap;
	}

    /**
     * With opposite true, the user columns come from contact.user_id. With opposite false, they come from
     * contact.contact_user_id. In both cases id and userId are taken from contact_user_id by
     * setContactMapping.
     */
    public static Contact loadContactById(int contactId, boolean opposite) {
        Contact contact = null;
        if (dbUtil == null || dbUtil.getDb() == null) {
            return contact;
        }
        // Both variants join favorite_people on contact.user_id, the owner of the contact row.
        String sql = opposite ? String.format(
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
	 * True when a connected contact row exists in either direction between the two users.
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
     * Relies on position 0 being attendee.id and on the "asContactId" alias, because contact.* and
     * user.* both contain a column named id.
     */
    private static void setContactMapping(Cursor rs, Contact c) {
        setUserCommon(rs, c);
        // use contact_user_id as user_id
        c.setId(rs.getInt(rs.getColumnIndex("contact_user_id")));
        c.setUserId(rs.getInt(rs.getColumnIndex("contact_user_id")));
        // Column 0 is the LEFT JOINed attendee.id, which is null when the person has no attendee
        // row.
        c.setAttendeeId(rs.getInt(0));
        c.setContactId(rs.getInt(rs.getColumnIndex("asContactId")));
        c.setConnection(rs.getInt(rs.getColumnIndex("connection")));
        c.setInterests(rs.getInt(rs.getColumnIndex("interests")));
    }

    // Requests

    public static ConnRequest loadConnectionRequestById(int requestId, boolean incoming) {
        // An incoming request maps the sender's profile and joins the recipient's favorites; an
        // outgoing one maps the recipient's profile and the sender's favorites. The request id is
        // selected first so setConnRequestMapping can read it by position.
        ConnRequest request = null;
        if (dbUtil == null || dbUtil.getDb() == null) {
            return request;
        }
        String sql;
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
        // Pending means both accept_time and decline_time are empty strings; a NULL in either
        // column does not equal ''.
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
        // Outgoing requests stay listed while accept_time is empty, since decline_time is not
        // tested here.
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

    /**
     * Returns a pending request sent by userId to the logged-in user, so BaseActivity.user must be
     * set. It is mapped as incoming, which makes its id the sender's.
     */
    public static ConnRequest loadConnectionRequestFromUser(int userId) {

        if (dbUtil == null || dbUtil.getDb() == null) {
            return null;
        }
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
            setConnRequestMapping(rs, request, true);
            rs.close();
            return request;
        }
        rs.close();
        return null;
    }

    /**
     * Returns a request from the logged-in user to userId that has not been accepted. It is mapped
     * as outgoing, so its id is the recipient's.
     */
    public static ConnRequest loadConnectionRequestToUser(int userId) {

        if (dbUtil == null || dbUtil.getDb() == null) {
            return null;
        }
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

    /**
     * Column 0 is conn_request.id, selected first because user.* also brings an id column. The
     * model id is the other party's user id, chosen by direction. request_time is parsed into a
     * Date and also turned into a local display string by TimeUtil.
     */
    private static void setConnRequestMapping(Cursor rs, ConnRequest c, boolean incoming) {
        setUserCommon(rs, c);
        c.setConnRequestId(rs.getInt(0));
        if (incoming) {
            c.setId(rs.getInt(rs.getColumnIndex("from_user_id")));
        } else {
            c.setId(rs.getInt(rs.getColumnIndex("to_user_id")));
        }
        c.setFromUserId(rs.getInt(rs.getColumnIndex("from_user_id")));
        c.setToUserId(rs.getInt(rs.getColumnIndex("to_user_id")));
        c.setPersonalMsg(rs.getString(rs.getColumnIndex("personal_msg")));
        c.setRequestTimeDate(TimeUtil.getDate(rs.getString(rs.getColumnIndex("request_time"))));
        c.setRequestTime(TimeUtil.getLocalDateString(rs.getString(rs.getColumnIndex("request_time"))));
        c.setInterests(rs.getInt(rs.getColumnIndex("interests")));

    }


    /**
     * REPLACE keyed on id writes or overwrites one sync marker. It uses dbUtil without checking
     * that it is open.
     */
    public static void saveSyncTimestamp(Timestamp t) {
        Object[] paramsValues = {t.getData(), t.getSyncTime(), t.getId()};
        String sql = "REPLACE INTO timestamp (data, sync_time, id) VALUES(?, ?, ?)";
        dbUtil.execSQL(sql, paramsValues);
    }

    /**
     * Upserts a chatgroup_timestamp row keyed by its data text: an existing row only gets a new
     * sync_time, and otherwise a full row is inserted. The probe uses an escaped literal, while
     * the update binds the same value as an argument.
     */
    public static void saveChatSyncTimestampWithData(ChatGroupTimestamp t) {
        // quotes are doubled so the value stays inside the SQL literal
        String sql = String.format("SELECT * FROM chatgroup_timestamp WHERE data='%s'",
                String.valueOf(t.getData()).replace("'", "''"));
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

    /**
     * Returns the stored sync_time text for that id, or null when there is none; it is the reader
     * for saveSyncTimestamp.
     */
    public static String findTimestampForDataWithId(int id) {
        String time = null;
        if (dbUtil == null || dbUtil.getDb() == null) {
            return time;
        }
        String sql = "SELECT * FROM timestamp WHERE id=" + id;
        Cursor rs = dbUtil.select(sql);
        if (rs.moveToNext()) {
            time = rs.getString(rs.getColumnIndex("sync_time"));
        }
        rs.close();
        return time;
    }

    /**
     * Reads the sync_time saved by saveChatSyncTimestampWithData for the same data text, or null.
     */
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
        // Lists unread announcements (status 0) before read ones, newest update_time first within
        // each group.
        List<Announcement> list = new ArrayList<Announcement>();
        if (dbUtil == null || dbUtil.getDb() == null) {
            return list;
        }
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

    /**
     * Returns only announcements with status 0, the ones markAnnouncementRead has not touched.
     */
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

    /**
     * Sets status 1, which loadNewAnnouncements excludes. There is no open-database check here.
     */
    public static void markAnnouncementRead(int id) {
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
        // The list always starts with a synthetic entry with id -1, added before the database
        // check, so it is never empty. Stored floor maps follow, sorted by name.
        List<FloorMap> list = new ArrayList<FloorMap>();
        FloorMap mapFirst = new FloorMap();
        mapFirst.setId(-1);
        mapFirst.setName("Google Map");
        list.add(mapFirst);
        if (dbUtil == null || dbUtil.getDb() == null) {
            return list;
        }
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

    /**
     * map_address goes into the address field, which findMapAddressByLocationId returns.
     */
    private static void setFloorMapMapping(Cursor rs, FloorMap map) {
        map.setId(rs.getInt(rs.getColumnIndex("id")));
        map.setName(rs.getString(rs.getColumnIndex("name")));
        map.setFilePath(rs.getString(rs.getColumnIndex("file_path")));
        map.setAddress(rs.getString(rs.getColumnIndex("map_address")));
    }

    /**
     * Returns a single floor map by id, or null.
     */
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

    /**
     * A location id of 0 returns null at once. Otherwise it joins the location to its floor map
     * and returns that map's address, or null when there is no match.
     */
    public static String findMapAddressByLocationId(int locationId) {
        if (locationId == 0) {
            return null;
        }

        if (dbUtil == null || dbUtil.getDb() == null) {
            return null;
        }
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


	// ******************************* CategoryType
	// ******************************************************
	

	public static List<CategoryType> loadCategoryTypes(Context context,
			int target) {
		// For target 1 the list starts with a synthetic entry, id -1, labelled by
		// BaseActivity.getTracksLabel, which is added even when the database is closed. Then come
		// every category_type row for that target, in table order.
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

		// Returns an empty Group, not null, for an unknown id, because the object is created
		// before the cursor is checked. Only a closed database gives null.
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

	/**
	 * PUBLIC_GROUP returns visible groups of that type. MY_GROUPS returns visible groups of type 2
	 * or with the logged-in user as a member, and needs BaseActivity.user. Any other value returns
	 * every group. All variants sort by the lower_name alias.
	 */
	public static List<Group> loadGroups(int groupType) {
		List<Group> list = new ArrayList<Group>();
		if (dbUtil == null || dbUtil.getDb() == null)
			return list;

		String sql = "";
		if (groupType == Constants.PUBLIC_GROUP) {
			sql = String
					.format("SELECT lower(name) as lower_name, * FROM groups WHERE (type=%d AND visibility=1) order by lower_name",
							Constants.PUBLIC_GROUP);
		} else if (groupType == Constants.MY_GROUPS) {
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
	
	/**
	 * Returns groups that have a message time, most recent first. resetChatGroupsLastMsgTime sets
	 * that column to NULL, which empties this list.
	 */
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
	
	/**
	 * Unlike loadGroupById, this returns null when no row matches.
	 */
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
	
	/**
	 * Runs the same query as findUserGroupMember, but without the check that userId is above 0.
	 */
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
	
	/**
	 * A null where clause and null arguments make the update apply to every row of groups.
	 */
	public static void resetChatGroupsLastMsgTime() {
		if (dbUtil == null || dbUtil.getDb() == null)
			return;
		ContentValues cv = new ContentValues(1);
		cv.putNull("last_msg_time");
		dbUtil.update("groups", cv, null, null);
	}

	/**
	 * last_msg_time is read as seconds and turned into a Date by multiplying by 1000L. The long
	 * literal keeps the product in long arithmetic, while an int product would overflow for any
	 * time after about 24.8 days past the epoch. Example: 1500 seconds becomes 1,500,000 ms.
	 */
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
		// Badges are toc rows of type TOC_TYPE_FOR_BADGES whose object_id marks them for attendees
		// or for both, ordered by weight and then id.
		List<Badges> list = new ArrayList<Badges>();
		if (dbUtil == null || dbUtil.getDb() == null)
			return list;

		String sql = String
				.format("SELECT * FROM toc  where type=%d AND (object_id=%d OR object_id=%d) ORDER BY weight, id",
						Constants.TOC_TYPE_FOR_BADGES, Constants.TOC_OBJECT_ON_ATTENDEE, Constants.TOC_OBJECT_ON_BOTH);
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
		// Repeats the query's type filter; a row of another type would leave the Badges object
		// empty, and loadBadges would still add it.
		if (cursor.getInt(cursor.getColumnIndex("type")) == Constants.TOC_TYPE_FOR_BADGES) {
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
		// Returns only types used by at least one track, by weight. The join would repeat a type
		// once per track, which DISTINCT removes.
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
		// Copies id, name and weight of a track type.
		obj.setId(cursor.getInt(cursor.getColumnIndex("id")));
		obj.setName(cursor.getString(cursor.getColumnIndex("name")));
		obj.setWeight(cursor.getInt(cursor.getColumnIndex("weight")));
	}
	
	

	// ******************************* Location
	// ******************************************************
	private static void setLocationMapping(Cursor cursor, Location o) {
		// Copies the floor map id and the rectangle fields x, y, width and height.
		o.setId(cursor.getInt(cursor.getColumnIndex("id")));
		o.setLocName(cursor.getString(cursor.getColumnIndex("loc_name")));
		o.setFloormapId(cursor.getInt(cursor.getColumnIndex("floormap_id")));
		o.setX(cursor.getInt(cursor.getColumnIndex("x")));
		o.setY(cursor.getInt(cursor.getColumnIndex("y")));
		o.setWidth(cursor.getInt(cursor.getColumnIndex("width")));
		o.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
	}

	/**
	 * Returns a single location by id, or null.
	 */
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
		// Reads the "name" column as the function name, which findTalkWithFunction supplies from
		// the function table.
		o.setId(cursor.getInt(cursor.getColumnIndex("id")));
		o.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
		o.setSessionId(cursor.getInt(cursor.getColumnIndex("session_id")));
		o.setPresentationId(cursor.getInt(cursor.getColumnIndex("presentation_id")));
		o.setFunctions(cursor.getInt(cursor.getColumnIndex("functions")));
		o.setFunctionName(cursor.getString(cursor.getColumnIndex("name")));
	}

	/**
	 * Returns the user's first talk in the session, by sequence, whose functions mask shares a bit
	 * with the mask of a type-2 function.
	 */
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

	/**
	 * Returns the first talk, by sequence, that links this presentation to this session, or null.
	 */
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
		// "name" is the session name brought in by the join with session; the loaders here alias
		// session as s and select s.name.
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

	/**
	 * Returns presentations with a non-empty subject in one session, in talk order. DISTINCT folds
	 * the repeats of a presentation given by several speakers.
	 */
	public static List<Presentation> loadPresentationsBySessionId(int sessionId) {
		String sql = String
				.format("SELECT DISTINCT p.*, s.name FROM presentation p, talk, session s WHERE talk.session_id=%d AND talk.presentation_id=p.id AND p.subject IS NOT NULL AND p.subject!='' AND p.session_id = s.id ORDER BY talk.sequence",
						sessionId);
		return loadPresentationsBySQL(sql);
	}

	/**
	 * The query must return presentation columns plus the session name under "name".
	 */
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
	
	/**
	 * Returns presentations with a positive timestamp, the value saveSlidesTimestamp writes. An
	 * optional filter matches subject, session name or summary. The order text is placed into
	 * ORDER BY unchanged; without one, results sort by subject.
	 */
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
	
	/**
	 * Returns presentations that have a subject, an attachment list, show = 1 and at least one
	 * talk. It goes through loadPresentationsBySQL, so a closed database yields an empty list.
	 */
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
		// Copies one choice row of a survey indicator, including its score, mask and weight.
		obj.setId(cursor.getInt(cursor.getColumnIndex("id")));
		obj.setIndicatorId(cursor.getInt(cursor.getColumnIndex("indicator_id")));
		obj.setLabel(cursor.getString(cursor.getColumnIndex("label")));
		obj.setScore(cursor.getInt(cursor.getColumnIndex("score")));
		obj.setMask(cursor.getInt(cursor.getColumnIndex("mask")));
		obj.setWeight(cursor.getInt(cursor.getColumnIndex("weight")));
	}
	
	/**
	 * Returns the choices of one indicator, ordered by weight.
	 */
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
		// Every info desk is tagged with bookmark section 101.
		obj.setId(cursor.getInt(cursor.getColumnIndex("id")));
		obj.setName(cursor.getString(cursor.getColumnIndex("name")));
		obj.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
		obj.setWeight(cursor.getInt(cursor.getColumnIndex("weight")));
		obj.setBmSection(101);
	}

	/**
	 * Returns every info desk, ordered by weight.
	 */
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
		// Copies one question-and-answer row and the info desk it belongs to.
		obj.setId(cursor.getInt(cursor.getColumnIndex("id")));
		obj.setInfodeskId(cursor.getInt(cursor.getColumnIndex("infodesk_id")));
		obj.setQuestion(cursor.getString(cursor.getColumnIndex("question")));
		obj.setAnswer(cursor.getString(cursor.getColumnIndex("answer")));
		obj.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
		obj.setWeight(cursor.getInt(cursor.getColumnIndex("weight")));
	}

	/**
	 * Returns the questions and answers of one info desk, ordered by weight.
	 */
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
		// Builds on groupMapping, so the row must carry every groups column, plus the photo from
		// the user join.
		Configuration.groupMapping(cursor, obj);
		obj.setPhoto(cursor.getString(cursor.getColumnIndex("photo")));
	}
	
	/**
	 * Returns active groups (status 1) with a positive last_msg_time, newest first. The photo is
	 * that of the user named in the group's user_id.
	 */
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
		// The sender's display name is assembled by formatUserFullName, and create_time seconds
		// become a Date string in the same way as in groupMapping.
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
	
	/**
	 * Joins first name, optional middle name and last name with spaces, and appends ", suffix"
	 * when there is one. Example: Ann, empty, Lee and Jr give "Ann Lee, Jr". A null first or last
	 * name appears as "null".
	 */
	private static String formatUserFullName(String firstname, String middlename, String lastname, String suffix) {
		String str = "";
		if (StringUtil.isNotEmpty(middlename)) {
			str = firstname + " " + middlename + " " + lastname;
		}
		else str = firstname + " " + lastname;
		
		if (StringUtil.isNotEmpty(suffix)) str +=  ", " + suffix;
		return str;
	}
	
	/**
	 * Returns the messages of the group's message board whose sync_time is greater than syncTime
	 * as text, in id order. A null syncTime becomes '', so every message with a non-empty
	 * sync_time is included.
	 */
	public static List<ChatMessages> loadChatMessages(int groupId, String syncTime) {
		List<ChatMessages> list = new ArrayList<ChatMessages>();
		if (dbUtil == null || dbUtil.getDb() == null)
			return list;
		// single quotes are doubled so the sync time stays inside the SQL literal
		String since = syncTime == null ? "" : syncTime.replace("'", "''");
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

	/** Stores a message from the server in place of the one with its id. */
	public static void saveChatMessage(ChatMessages m) {
		// Stores create_time as the seconds value that chatMsgsMapping reads back. There is no
		// open-database check here.
		String sql = "REPLACE INTO msg (id, msgboard_id, user_id, subject, body, create_time, sync_time, status) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
		dbUtil.execSQL(sql, new Object[]{m.getId(), m.getMsgboardId(), m.getUserId(), m.getSubject(), m.getBody(),
				m.getCreateTimeSecs(), m.getSyncTime(), m.getStatus()});
	}




	/**
	 * True when the track's type name contains "poster"; LIKE ignores ASCII case, and '%%' becomes
	 * '%' through String.format.
	 */
	public static boolean isPosterBoardTrack(int trackId) {
		String sql = String.format("SELECT * FROM track, track_type WHERE track.track_type_id = track_type.id AND track_type.ttsname LIKE '%%poster%%' AND track.id=%d", trackId);
		return existRecord(sql);
	}

	/***********************************************************************************************
	 * Group, Chat Message
	 ***********************************************************************************************/
	public static String getGroupSyncTime(int groupId) {
		// Returns the group's sync_time, or '' when the database is closed or the group does not
		// exist.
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
		// Returns the create_time of the group's newest message as text, or '' when there is none.
		if (dbUtil == null || dbUtil.getDb() == null)
			return "";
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
		// Sums new_msgs over active groups that have a chatgroup_timestamp row for the logged-in
		// user. The aggregate returns a single row, so the loop reads once.
		if (dbUtil == null || dbUtil.getDb() == null)
			return 0;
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
		// Copies id, key and value of one config row.
		bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
		bean.setKey(cursor.getString(cursor.getColumnIndex("key")));
		bean.setValue(cursor.getString(cursor.getColumnIndex("value")));
	}

	/**
	 * Returns the first config row whose key matches exactly, or null. A null key is written as
	 * the text null.
	 */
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

	/**
	 * Only the value "yes", in any case, counts as true; a missing key or any other value is
	 * false.
	 */
	public static boolean findBoolConfigByKey(String key) {
		ConfigBean bean = findConfigByKey(key);
		if (bean != null && "yes".equalsIgnoreCase(bean.getValue()))
			return true;
		return false;
	}

	/**
	 * An empty value is reported as null, the same as a missing key.
	 */
	public static String findStringConfigByKey(String key) {
		ConfigBean bean = findConfigByKey(key);
		if (bean != null) {
			if (StringUtil.isNotEmpty(bean.getValue()))
				return bean.getValue();
		}
		return null;
	}

	/**
	 * -1 stands for a missing key or a value that does not parse; for example "12" gives 12 and
	 * "ten" gives -1.
	 */
	public static int findIntConfigByKey(String key) {
		ConfigBean bean = findConfigByKey(key);
		if (bean != null) {
			try {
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
		// Reads a plain session row with no joins. sessionMapping's guarded reads of location
		// name, colour and interests then keep their defaults, and because there is no ttsname
		// column the date and time block runs.
		if (getDBUtil() == null || getDBUtil().getDb() == null)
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

	/**
	 * Returns the sessions the user marked with the 4 bit in favorite_session.interests, across
	 * every date, in date and time order. A userId of 0 or less gives an empty list. Unlike
	 * loadScheduledSessionsForUser, location is a LEFT JOIN, so sessions without a location are
	 * kept.
	 */
	public static List<Session> loadSessionsForUser(int userId) {
		List<Session> items = new ArrayList<Session>();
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
		// Sets bits: an existing row gets interests OR fav with sent reset to 0, and otherwise a
		// new row is inserted with fav and the current conference id, which needs
		// BaseActivity.conference. Example: interests 2 and fav 1 give 3.
		if (getDBUtil() == null || getDBUtil().getDb() == null)
			return;
		Object[] args;
		String sql;
		String sqlCheck = String
				.format("SELECT * FROM favorite_people WHERE user_id=%d AND favorite_user_id=%d",
						userId, favUserId);
		if (existRecord(sqlCheck)) {
			sql = "UPDATE favorite_people SET interests=interests|?, sent=0 WHERE user_id=? AND favorite_user_id=?";
			args = new Object[] { fav, userId, favUserId };
		} else {
			sql = "INSERT INTO favorite_people (interests, user_id, favorite_user_id, conference_id) VALUES(?, ?, ?, ?)";
			args = new Object[] { fav, userId, favUserId,
					BaseActivity.conference.getId() };
		}
		getDBUtil().execSQL(sql, args);
	}

	/**
	 * Clears bits with AND 3 - fav, so only the other of the two low bits can survive: fav 1 gives
	 * AND 2, and fav 2 gives AND 1. Example: interests 3 and fav 1 give 2. Any bit above those two
	 * is cleared as well, and sent returns to 0.
	 */
	public static void removeFavoritePeople(int userId, int favUserId, int fav) {
		if (getDBUtil() == null || getDBUtil().getDb() == null)
			return;
		String sql = "UPDATE favorite_people SET interests=interests&?, sent=0 WHERE user_id=? AND favorite_user_id=?";
		Object[] args = new Object[] { 3 - fav, userId, favUserId };
		getDBUtil().execSQL(sql, args);
	}

	/***********************************************************************************************
	 * Favorite Exhibitor
	 ***********************************************************************************************/
	public static void saveFavoriteExhibitor(int userId, int exhibitorId, int fav) {
		// Same OR-or-insert rule as saveFavoritePeople, applied to favorite_exhibitor. The
		// exhibitor favorites queries match only interests=1.
		if (getDBUtil() == null || getDBUtil().getDb() == null)
			return;
		Object[] args;
		String sql;
		String sqlCheck = String
				.format("SELECT * FROM favorite_exhibitor WHERE user_id=%d AND exhibitor_id=%d",
						userId, exhibitorId);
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

	/**
	 * Clears with AND 3 - fav, as removeFavoritePeople does; for example fav 1 turns interests 1
	 * into 0, which drops the exhibitor from the favorites lists.
	 */
	public static void removeFavoriteExhibitor(int userId, int exhibitorId, int fav) {
		if (getDBUtil() == null || getDBUtil().getDb() == null)
			return;
		Object[] args = new Object[] { 3 - fav, userId, exhibitorId };
		String sql = "UPDATE favorite_exhibitor SET interests=interests&?, sent=0 WHERE user_id=? AND exhibitor_id=?";
		getDBUtil().execSQL(sql, args);
	}

	/***********************************************************************************************
	 * Favorite Session
	 ***********************************************************************************************/
	public static void saveFavoriteSession(int userId, int sessionId, int fav) {
		// Same OR-or-insert rule for sessions. Example: interests 2 and fav 4 give 6, so the
		// session appears in both loadScheduledSessionsForUser and loadSessionsForUser.
		if (getDBUtil() == null || getDBUtil().getDb() == null)
			return;
		Object[] args;
		String sql;
		String sqlCheck = String
				.format("SELECT * FROM favorite_session WHERE user_id=%d AND session_id=%d",
						userId, sessionId);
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
		// AND with 7 - fav covers three low bits: fav 2 gives mask 5, which clears the bit read by
		// loadScheduledSessionsForUser, and fav 4 gives mask 3, which clears the bit read by
		// loadSessionsForUser.
		Object[] args = new Object[] {7 - fav, userId, sessionId };
		String sql = "UPDATE favorite_session SET interests=interests&?, sent=0 WHERE user_id=? AND session_id=?";
		getDBUtil().execSQL(sql, args);
	}


	/***********************************************************************************************
	 * Product
	 ***********************************************************************************************/
	public static List<Product> loadProductsForExhibitor(int exhibitorId) {
		// Returns every product of one exhibitor, in table order.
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

	/**
	 * attachmentlist_id links the product to the rows that loadAttachmentsForProduct returns.
	 */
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
		// Takes an attachment list id, not a product id; products, slides and presentations each
		// carry one.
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

	/**
	 * Copies the attachment's description, file name, path, upload time and size.
	 */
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
		// Inserts a log row and copies the new row id back into the item, narrowed from long to
		// int. There is no open-database check.
		ContentValues cv = new ContentValues(6);
		cv.put("function", item.getFunction());
		cv.put("parameters", item.getParameters());
		cv.put("user_id", item.getUserId());
		cv.put("conference_id", item.getConferenceId());
		cv.put("objects", item.getObjects());
		cv.put("create_time", item.getCreateTime());
		long id = getDBUtil().insert("log", cv);
		item.setId((int) id);
		return item;
	}

	/**
	 * Removes one stored log row by id.
	 */
	public static void deleteLog(int logId) {
		String sql = "DELETE FROM log WHERE id=" + logId;
		getDBUtil().delete(sql);
	}

	/**
	 * Returns every stored log row; rows stay until deleteLog removes them.
	 */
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

	/**
	 * create_time is read as a double and truncated to long, so a millisecond value stored in a
	 * REAL column comes back as a whole number.
	 */
	private static void logMapping(Cursor cursor, UserLog item) {
		item.setId(cursor.getInt(cursor.getColumnIndex("id")));
		item.setFunction(cursor.getString(cursor.getColumnIndex("function")));
		item.setObjects(cursor.getString(cursor.getColumnIndex("objects")));
		item.setParameters(cursor.getString(cursor.getColumnIndex("parameters")));
		item.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
		item.setConferenceId(cursor.getInt(cursor.getColumnIndex("conference_id")));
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
	
	/**
	 * Records the action with the current conference and user ids, each 0 when absent, and the
	 * time in milliseconds. It stores the entry first so it has a local id, then passes it to
	 * DataLoader.sSendLog.
	 */
	public static void logAction(String function, String objects, String parameters, String deviceInfo) {
		UserLog log = new UserLog();
		log.setFunction(function);
		log.setObjects(objects);
		log.setParameters(parameters);
		if (BaseActivity.conference != null) 
			log.setConferenceId(BaseActivity.conference.getId());
		else
			log.setConferenceId(0);
		if (BaseActivity.user != null)
			log.setUserId(BaseActivity.user.getId());
		else
			log.setUserId(0);
		
		log.setCreateTime(System.currentTimeMillis());
		
		DataLoader.sSendLog(saveAndGetLog(log), deviceInfo);
	}

	/**
	 * Sends every row still in the log table again, with the current device info.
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
		// The author is "Anonymous" when either name is missing, "Me" when the question is the
		// viewer's own, and otherwise "first last". The name check comes first, so the viewer's
		// own question also shows "Anonymous" when their name is incomplete.
		item.setId(cursor.getInt(cursor.getColumnIndex("id")));
		item.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
		item.setBody(cursor.getString(cursor.getColumnIndex("body")));
		item.setSessionId(cursor.getInt(cursor.getColumnIndex("session_id")));
		item.setCreateTime(cursor.getString(cursor.getColumnIndex("create_time")));
		item.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
		item.setAnswerTime(cursor.getString(cursor.getColumnIndex("answer_time")));
		String firstName = cursor.getString(cursor.getColumnIndex("first_name"));
		String lastName = cursor.getString(cursor.getColumnIndex("last_name"));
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

	/**
	 * The LEFT JOIN keeps questions whose user is unknown, and those show as anonymous. No ORDER
	 * BY is given.
	 */
	public static List<Question> loadQuestionsForSession(int sessionId, int userId) {
		List<Question> items = new ArrayList<Question>();
		if (dbUtil == null || dbUtil.getDb() == null)
			return items;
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

	/** Stores a question the server has taken (id: the server's, or a new local one if 0), so loadQuestionsForSession lists it. */
	public static void saveQuestion(int id, int sessionId, int userId, String body) {
		if (dbUtil == null || dbUtil.getDb() == null)
			return;
		// status is written as 0 and create_time as TimeUtil.getNowStr. INSERT OR REPLACE
		// overwrites a row that already has the same id.
		Object[] args = {id > 0 ? Integer.valueOf(id) : null, sessionId, userId, body, TimeUtil.getNowStr()};
		dbUtil.execSQL("INSERT OR REPLACE INTO question (id, session_id, user_id, body, create_time, status) VALUES (?, ?, ?, ?, ?, 0)", args);
	}
	
	/**
	 * Deletes DATA_ROOT_PATH/<DIR_IMAGE_IN_ROOT>/<name>. An empty name does nothing, and any error
	 * is ignored.
	 */
	public static void deleteOneImage(String newImagePath) 
	{
		if(StringUtil.isEmpty(newImagePath))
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
		// Returns 0 for a null survey.
		if(survey == null)
			return 0;
		return survey.getSurveyId();
	}

	/**
	 * The "name" column goes into description.
	 */
	private static void surveyMapping(Cursor cursor, Survey item) {
		item.setId(cursor.getInt(cursor.getColumnIndex("id")));
		item.setSurveyId(cursor.getInt(cursor.getColumnIndex("survey_id")));
		item.setType(cursor.getInt(cursor.getColumnIndex("type")));
		item.setScopeObjectId(cursor.getInt(cursor.getColumnIndex("scope_object_id")));
		item.setScopeObjectType(cursor.getInt(cursor.getColumnIndex("scope_object_type")));
		item.setDescription(cursor.getString(cursor.getColumnIndex("name")));
		item.setWeight(cursor.getInt(cursor.getColumnIndex("weight")));
	}
	
	/**
	 * Returns a conference-wide survey of the given type, with scope type conference or 0, lowest
	 * weight first, or null.
	 */
	public static Survey findGeneralSurveyOfType(int surveyType) {
		String sql = String.format("SELECT * FROM survey WHERE type=%d AND (scope_object_type=%d OR scope_object_type=0) ORDER BY weight",
				surveyType, Constants.OBJ_TYPE_CONFERENCE);
		Survey s = getSurveyOfSql(sql);
		if (s != null )
			return s;
		return null;
	}
	
	/**
	 * The most specific survey wins: one scoped to the session, then one scoped to the session's
	 * track, then the general speaker survey. A session id of 0 or less goes straight to the
	 * general one.
	 */
	public static Survey findSurveyForSpeakerInSession(int sessionId) {
		if (sessionId > 0) {
			String sql = String.format("SELECT * FROM survey WHERE type=%d AND scope_object_id=%d AND scope_object_type=%d ORDER BY weight",
					Constants.OBJ_TYPE_SPEAKER, sessionId, Constants.OBJ_TYPE_SESSION);
			Survey s = getSurveyOfSql(sql);
			if (s != null )
				return s;
			sql = String.format("SELECT survey.* FROM survey, session WHERE survey.type=%d AND scope_object_id=session.track_id AND session.id=%d AND scope_object_type=%d ORDER BY weight",
					Constants.OBJ_TYPE_SPEAKER, sessionId, Constants.OBJ_TYPE_TRACK);
			s = getSurveyOfSql(sql);
			if (s != null )
				return s;
		}
		return findGeneralSurveyOfType(Constants.OBJ_TYPE_SPEAKER);
	}
	
	/**
	 * Uses the same order as findSurveyForSpeakerInSession (session scope, then track scope, then
	 * general) with the session survey type.
	 */
	public static Survey findSurveyForSession(int sessionId) {
		if (sessionId > 0) {
			String sql = String.format("SELECT * FROM survey WHERE type=%d AND scope_object_id=%d AND scope_object_type=%d ORDER BY weight",
					Constants.OBJ_TYPE_SESSION, sessionId, Constants.OBJ_TYPE_SESSION);
			Survey s = getSurveyOfSql(sql);
			if (s != null )
				return s;
			sql = String.format("SELECT survey.* FROM survey, session WHERE survey.type=%d AND scope_object_id=session.track_id AND session.id=%d AND scope_object_type=%d ORDER BY weight",
					Constants.OBJ_TYPE_SESSION, sessionId, Constants.OBJ_TYPE_TRACK);
			s = getSurveyOfSql(sql);
			if (s != null )
				return s;
		}
		return findGeneralSurveyOfType(Constants.OBJ_TYPE_SESSION);
	}
	
	/**
	 * Returns every ad hoc survey for the session, or else for its track, or else null rather than
	 * an empty list. There is no conference-wide fallback.
	 */
	public static List<Survey> findAdHocSurveyForSession(int sessionId) {
		if (sessionId > 0) {
			String sql = String.format("SELECT * FROM survey WHERE type=%d AND scope_object_id=%d AND scope_object_type=%d ORDER BY weight",
					Constants.OBJ_TYPE_AD_HOC_SURVEY, sessionId, Constants.OBJ_TYPE_SESSION);
			List<Survey> s = getSurveysOfSql(sql);
			if (s != null && s.size() > 0)
				return s;
			sql = String.format("SELECT survey.* FROM survey, session WHERE survey.type=%d AND scope_object_id=session.track_id AND session.id=%d AND scope_object_type=%d ORDER BY weight",
					Constants.OBJ_TYPE_AD_HOC_SURVEY, sessionId, Constants.OBJ_TYPE_TRACK);
			s = getSurveysOfSql(sql);
			if (s != null && s.size() > 0)
				return s;
		}
		return null;
	}
	
	/**
	 * Search order: surveys scoped to the presentation (its type or type 0), then to the session
	 * when sessionId is above 0, then to the session's track, then the general presentation
	 * survey.
	 */
	public static Survey findSurveyForPresentation(int presentationId, int sessionId) {
		if (presentationId > 0) {
			String sql = String.format("SELECT * FROM survey WHERE (type=%d OR type=0) AND scope_object_id=%d AND scope_object_type=%d ORDER BY weight",
					Constants.OBJ_TYPE_PRESENTATION, presentationId, Constants.OBJ_TYPE_PRESENTATION);
			Survey s = getSurveyOfSql(sql);
			if (s != null )
				return s;
			if (sessionId > 0) {
				sql = String.format("SELECT * FROM survey WHERE type=%d AND scope_object_id=%d AND scope_object_type=%d ORDER BY weight",
						Constants.OBJ_TYPE_PRESENTATION, sessionId, Constants.OBJ_TYPE_SESSION);
				s = getSurveyOfSql(sql);
				if (s != null )
					return s;
			}
			sql = String.format("SELECT survey.* FROM survey, session WHERE survey.type=%d AND scope_object_id=session.track_id AND session.id=%d AND scope_object_type=%d ORDER BY weight",
					Constants.OBJ_TYPE_PRESENTATION, sessionId, Constants.OBJ_TYPE_TRACK);
			s = getSurveyOfSql(sql);
			if (s != null )
				return s;
		}
		return findGeneralSurveyOfType(Constants.OBJ_TYPE_PRESENTATION);
	}
	
	/**
	 * The type also serves as the scope object type, so objectId must refer to an object of that
	 * kind.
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
	 * Maps only the first row, which under ORDER BY weight is the one with the lowest weight.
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


    /**
     * Maps every row, giving an empty list when the database is closed.
     */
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

    /**
     * Returns sessions with at least one presentation whose attachment list has a named file.
     * Conditions in the WHERE clause on the joined columns make both LEFT JOINs act as inner
     * joins. Only id and name are selected.
     */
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

    /**
     * Stores the action under the current conference, so BaseActivity.conference must be set, then
     * asks DataLoader to send everything not yet sent.
     */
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

    /**
     * Inserts only when no row with the same user, conference and data exists, so repeating an
     * action with identical data is recorded once; id is written as 0. Null data is tested with IS
     * NULL, because = NULL never matches in SQL.
     */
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
        String sql = String.format("SELECT * FROM captured_data WHERE user_id=%d AND conference_id=%d AND data%s", capturedData.getUserId(), capturedData.getConfId(), escapedData == null ? " IS NULL" : "='" + escapedData + "'");
        if (!Configuration.existRecord(sql)) {
            getDBUtil().insert("captured_data", values);
        }
    }

    /**
     * Returns only rows with sent=0.
     */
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

    /**
     * capture_time is read as a double and then converted to long. cap_id is the column
     * updateCapturedDataAsSent matches on, and id holds a separate value that it may overwrite.
     */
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

    /**
     * True when the user is staff of any exhibitor or the contact user of any exhibitor;
     * isExhibitorStaff asks the same for one exhibitor.
     */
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
        // Returns 0 when no conference is current or the database is closed.
        if (current != null) {
            return current.getDataVersion();
        } else {
            return 0;
        }
    }

    /**
     * Returns the first note matching user, object and type, or null.
     */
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

    /**
     * Upserts a local edit: an existing row gets the new body and sent=0, and a new row is
     * inserted with sent=0 and the current conference id, so the loadUnsent methods return it.
     */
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

    /**
     * The table name is concatenated directly into the SQL text.
     */
    public static boolean existRecord(String classname, int id) {
        return existRecord("SELECT * FROM " + classname + " WHERE id=" + id);
    }

    /**
     * Walks every row just to learn whether one exists, and returns false when the database is
     * closed.
     */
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

    /**
     * Stores a note from the server only when its object exists locally, checked by type: person,
     * session or exhibitor. Notes of any other type are not stored.
     */
    public static void saveNoteFromServer(Note note) {
        if (note.getType() == Constants.TYPE_OBJ_PEOPLE) {
            if (findUserById(note.getObjectId()) != null) {
                saveNoteData(note);
            }
        } else if (note.getType() == Constants.TYPE_OBJ_SESSION) {
            if (findSessionById(note.getObjectId()) != null) {
                saveNoteData(note);
            }
        } else if (note.getType() == Constants.TYPE_OBJ_EXHIBIT) {
            if (findExhibitorById(note.getObjectId()) != null) {
                saveNoteData(note);
            }
        }
    }

    /**
     * Server copies are written with sent=1 and the server's id. An existing local note for the
     * same object is overwritten, including its id.
     */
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

    /**
     * Copies id, user, object, body, sent flag and type.
     */
    private static void setNoteMapping(Cursor cursor, Note note) {
        note.setId(cursor.getInt(cursor.getColumnIndex("id")));
        note.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
        note.setObjectId(cursor.getInt(cursor.getColumnIndex("object_id")));
        note.setBody(cursor.getString(cursor.getColumnIndex("body")));
        note.setSent(cursor.getInt(cursor.getColumnIndex("sent")));
        note.setType(cursor.getInt(cursor.getColumnIndex("type")));
    }

    /**
     * Returns notes of type 1 that have not been sent and whose user and object ids are both
     * positive.
     */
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

    /**
     * stag selects the note type: 2 gives type 1, 1 gives type 2 and 3 gives type 3. Any other
     * value returns an empty list.
     */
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

    /**
     * Maps every row of the given note query, or returns an empty list when the database is
     * closed.
     */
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

    /**
     * Returns notes of type 2 that have not been sent and whose user and object ids are positive.
     */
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

    /**
     * Returns notes of type 3 that have not been sent and whose user and object ids are positive.
     */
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

    /**
     * Replaces the whole user row. The password is stored as md5Str of the model's password, and
     * the model is changed to hold that digest, so calling this twice hashes the digest again. An
     * empty first name or email becomes "", and the optional fields pass through
     * StringUtil.myTrim.
     */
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

    /**
     * Updates only the photo column of the user row.
     */
    public static void updateUserProfilePhoto(User user) {
        if (getDBUtil() != null && getDBUtil().getDb() != null) {
            String sql = "UPDATE user SET photo=? WHERE id=?";
            Object[] args = {user.getPhoto(), user.getId()};
            getDBUtil().execSQL(sql, args);
        }
    }

    /**
     * With no group_permission row for the object (object type 9), access is granted. Otherwise a
     * logged-in member of a group with list permission (action 8) is granted. Failing that, access
     * needs the 8 bit in permittion and membership of a group with download permission (action
     * 256). Example: permittion 8 and membership of only a download group give true; permittion 0
     * gives false.
     */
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
            boolean controlled = cursor.moveToNext();
            cursor.close();
            if (!controlled) {
                return true;
            }
            sql = String.format("SELECT * FROM group_permission gp INNER JOIN group_member gm ON gp.group_id = gm.group_id where object_id = %d and object_type = %d and action = %d and permission = 1 and gm.member_user_id = %d",
                    objectId, OBJ_TYPE_SESSION_ATTACH, GROUP_LIST, user_id);
            cursor = getDBUtil().select(sql);
            boolean listed = cursor.moveToNext();
            cursor.close();
            if (listed && user_id > 0) {
                return true;
            } else {
                if (canDownload) {
                    sql = String.format("SELECT * FROM group_permission gp INNER JOIN group_member gm ON gp.group_id = gm.group_id where object_id = %d and object_type = %d and action = %d and permission = 1 and gm.member_user_id = %d",
                            objectId, OBJ_TYPE_SESSION_ATTACH, PERMI_ID_DOWNLOAD, user_id);
                    cursor = getDBUtil().select(sql);
                    boolean permitted = cursor.moveToNext();
                    cursor.close();
                    if (permitted && user_id > 0) {
                        return canDownload;
                    }
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * True when any permission row for the given object type uses the list or download action.
     */
    public static boolean hasDownloadControll(int OBJ_TYPE_SESSION_ATTACH) {
        if (getDBUtil() != null && getDBUtil().getDb() != null) {
            int GROUP_LIST = 8;
            int PERMI_ID_DOWNLOAD = 256;
            String sql = String.format("SELECT * FROM group_permission gp where object_type = %d AND (action = %d OR action = %d)",
                    OBJ_TYPE_SESSION_ATTACH, GROUP_LIST, PERMI_ID_DOWNLOAD);
            Cursor cursor = getDBUtil().select(sql);
            boolean controlled = cursor.moveToNext();
            cursor.close();
            if (controlled) {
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
            // The long is narrowed to int before each division; for example 255128000 gives
            // rgb(255, 128, 0). A stored 0 returns 0 directly instead of Color.rgb(0, 0, 0), which
            // would be opaque black.
            return Color.rgb((int)color/1000000, (int)color/1000%1000, (int)color%1000);
        }
    }

    /**
     * Status 0 deletes the conference instead of saving it. An existing id is updated and its new
     * flag cleared; an unknown id is inserted with new=1, which findNewConferences reports. The
     * current flag is left untouched in both cases.
     */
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

    /**
     * All saves share one transaction, so a failure in any of them rolls back the whole batch.
     * There is no open-database check here.
     */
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
    /**
     * A row with this cap_id gets the given id and sent=1. Otherwise the whole record is inserted
     * with its own sent value.
     */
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

    /**
     * Returns the first captured_data row with that cap_id, or null.
     */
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
