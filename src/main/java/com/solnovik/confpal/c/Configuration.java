package com.solnovik.confpal.c;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.solnovik.confpal.c.activity.BaseActivity;
import com.solnovik.confpal.c.model.Attendee;
import com.solnovik.confpal.c.model.Category;
import com.solnovik.confpal.c.model.Conference;
import com.solnovik.confpal.c.model.Exhibitor;
import com.solnovik.confpal.c.model.MiscItem;
import com.solnovik.confpal.c.model.SponsorLevel;
import com.solnovik.confpal.c.model.TOC;
import com.solnovik.confpal.c.model.Track;
import com.solnovik.confpal.c.util.DBUtil;
import com.solnovik.confpal.c.util.I18nUtil;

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
import java.util.List;

public class Configuration {
    public static final String LOG_PREFIX_CONFPAL = "Configuration";

    private static DBUtil dbUtil;
    private static String NO_MEDIA_IN_GALLERY = "";
    private static String DATA_BASE_ROOT_PATH = ""; // app storage root
    public static String DATA_ROOT_PATH; // app storage sub folder
    public static String SPLASH_FILE_NAME = "";
    public static String SPLASH_FILE_LOCALPATH = "";
    public static String IMAGESZIP_FILE_NAME = "images.zip";
    public static String DIR_IMAGE_IN_ROOT = "images";  // folder name
    public static String DIR_PEOPLE_ICON = ""; // absolute path is calculated at runtime
    public static String DIR_SLIDE_IN_ROOT = "slides"; // relative path in root
    public static String IMAGESZIP_FILE_LOCALPATH = ""; // absolute path is calculated at runtime
    public static String DIR_IMAGE = ""; // absolute path is calculated at runtime

    public static void closeDb() {
        try {
            if (dbUtil != null && dbUtil.getDb() != null) {
                dbUtil.getDb().close();
            }

            // Clearing the reference makes the next openDatabase build a new DBUtil rather than
            // return the closed one.
            dbUtil = null;
        } catch (Exception e) {
            Log.w(LOG_PREFIX_CONFPAL, "Close db ex:" + e);
        }
    }

    public static DBUtil getDBUtil() {
        return dbUtil;
    }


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
        if (!pathParent.exists())
            pathParent.mkdirs();
        // A failed delete is only logged; opening the output stream below truncates the old file
        // anyway.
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

    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        byte[] buff = new byte[1024];
        int i = 0;
        // Copying stops when read returns 0 or -1. Neither stream is closed here; the caller owns
        // them.
        while ((i = input.read(buff)) > 0) {
            output.write(buff, 0, i);
        }
        output.flush();
    }

    public static void copyDatabase(Context context, Boolean isUpgrade) throws Exception{
        setDataPath(context);

        InputStream dbStream = null;
        int versionOfDbToDeploy = -1,
                versionOfDbToUpgradeFrom = BaseActivity.mSP.getInt("db_version", -1);


        // getting the version from string resources
        versionOfDbToDeploy = I18nUtil.getInt(context, R.string.db_version,0);

        // A stored version of -1 means no database was ever deployed, so any resource version of 0
        // or more triggers a copy. Equal or older resource versions leave the existing file
        // untouched.
        if (versionOfDbToDeploy <= versionOfDbToUpgradeFrom)
            return;

        System.currentTimeMillis();

        // upgrade in place only from db version 17 on
        if (isUpgrade && versionOfDbToUpgradeFrom >= 17) {

            // The database opened here stays open in dbUtil for the loaders below.
            if (openDatabase(context) == 0)
                upgradeDB(context, versionOfDbToUpgradeFrom, versionOfDbToDeploy);
            else
                Log.e("Configuration", "openDatabase failed");
        }
            // else copy the full db over
        else
        {

            dbStream = context.getResources().openRawResource(R.raw.confpal);
            copyOneFileToSDCard(dbStream, "confpal.db");
            // The version is recorded only after the copy succeeded; if copying throws, the next
            // start retries the full copy.
            BaseActivity.mSP.edit().putInt("db_version", versionOfDbToDeploy).apply();
            try {
                // The empty .nomedia file sits in the storage root so the media scanner skips the
                // images kept below it. A failure here is only logged and does not undo the
                // database copy.
                java.io.File noMediaFile = new java.io.File(NO_MEDIA_IN_GALLERY);
                java.io.File noMediaPath = noMediaFile.getParentFile();
                if (!noMediaPath.exists())
                    noMediaPath.mkdirs();

                if (!noMediaFile.exists()) {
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

    private static void upgradeDB(Context context, int versionOfDbToUpgradeFrom, int versionOfDbToDeploy) {

        if (dbUtil == null || dbUtil.getDb() == null) {
            Log.e("Configuration", "dbUtil is null or dbUtil.getDb is null");
            return;
        }


        // Each pass applies one raw script named like from_17_to_18 and records the new version
        // right after it, so a later run resumes after the last script that completed. A missing
        // script ends the loop, and the stored version stays at the last step applied.
        for (int ixVersion = versionOfDbToUpgradeFrom; ixVersion < versionOfDbToDeploy; ixVersion++) {

            // build sql file name
            String resources = String.format("from_%d_to_%d", ixVersion, ixVersion + 1 );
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

        try {
            InputStream is = resources.openRawResource(soruceScriptId);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));

            executeSQLScript(db, reader);

            // In an exception situation this won't get closed.
            reader.close();
            is.close();
        } catch (IOException e) {
            // Read failures surface as unchecked exceptions, so they reach the caller of
            // copyDatabase without a throws clause.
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

        // A statement ends only on a line whose last character is ';', so a semicolon followed by
        // spaces or a comment does not end it. Lines after the last such line are never executed.
        // Each line keeps its "\n" so multi-line statements stay separated.
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
            if (line.endsWith(";")) {
                String completeStatement = sb.toString();
                db.execSQL(completeStatement);
                sb = new StringBuilder();
            }
        }
    }

    /**
     * Only checks that the file exists; the database is not opened.
     */
    public static boolean isDatabaseExist(Context context) {
        setDataPath(context);
        String dbPath =
                Configuration.DATA_ROOT_PATH + File.separator + "confpal.db";
        return (new File(dbPath).exists());
    }

    public static int openDatabase(Context context) {
        setDataPath(context);
        String dbPath = Configuration.DATA_ROOT_PATH + File.separator + "confpal.db";
        if (dbUtil == null) {
            dbUtil = new DBUtil(dbPath, null);
        }
        // Returns 0 when the database is open and -1 otherwise. dbUtil stays set even when its
        // database could not be opened, so later calls reuse it instead of retrying with a new
        // one.
        if (dbUtil == null || dbUtil.getDb() == null) {
            Log.e(LOG_PREFIX_CONFPAL, "Could not open db: " + dbPath);
            return -1;
        }

        return 0;
    }

    // figures out where to write the pictures etc
    // does nothing once DATA_BASE_ROOT_PATH is set
    private static void setDataPath(Context context){
        // Paths are computed once per process. Changing SPLASH_FILE_NAME, IMAGESZIP_FILE_NAME or
        // DIR_IMAGE_IN_ROOT after the first call does not update the derived paths. For example, a
        // files dir of /x/files gives DATA_ROOT_PATH /x/files/ followed by APP_KEYNAME, and
        // DIR_IMAGE that path plus /images/.
        if (DATA_BASE_ROOT_PATH.length() > 0) return;

        File dataPath = context.getExternalFilesDir(null);
        if (dataPath == null) { // no external storage, fall back on internal
          dataPath = context.getFilesDir();
          if (dataPath == null) {
            Log.e(LOG_PREFIX_CONFPAL, "No storage availabe");
          }
        }
        // If neither external nor internal storage is available the root becomes just the
        // separator, so every derived path then starts at "/".
        DATA_BASE_ROOT_PATH = (dataPath == null ? "" : dataPath.toString()) + File.separator;
        DATA_ROOT_PATH =
                DATA_BASE_ROOT_PATH + ConfForApp.APP_KEYNAME;
        NO_MEDIA_IN_GALLERY =  DATA_BASE_ROOT_PATH + ".nomedia";
        SPLASH_FILE_LOCALPATH = DATA_ROOT_PATH + File.separator + SPLASH_FILE_NAME;
        // This always uses the literal "images", while DIR_IMAGE follows DIR_IMAGE_IN_ROOT; the
        // two only agree while that field keeps its default.
        DIR_PEOPLE_ICON = DATA_ROOT_PATH + File.separator + "images" + File.separator;
        IMAGESZIP_FILE_LOCALPATH = DATA_ROOT_PATH + File.separator + IMAGESZIP_FILE_NAME;
        DIR_IMAGE = DATA_ROOT_PATH + File.separator + DIR_IMAGE_IN_ROOT + File.separator;
        DataLoader.createDir(new File(DIR_IMAGE));
    }

    public static List<TOC> loadToc() {
        List<TOC> tocs = new ArrayList<TOC>();
        TOC toc = null;
        Cursor cursor = null;
        int directoryOptout;
        // BaseActivity.user must be set before the table of contents is loaded. Without an
        // attendee row the mask is 0 and no opt-out applies.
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
                final boolean type15 = cursor.getInt(cursor.getColumnIndex("type")) == 15;
                // directoryOptout is a bit mask: 0x100 hides TOC entries of type 14 and 0x200
                // hides type 15. For example, 0x300 hides both, and 0 hides neither. Type 7
                // entries with object_id 1 or 3 are hidden regardless of the mask.
                final boolean type15Optout = (directoryOptout & 0x200) != 0;
                final boolean type14 = cursor.getInt(cursor.getColumnIndex("type")) == 14;
                final boolean type14Optout = (directoryOptout & 0x100) != 0;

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
                // TOC entries and tracks use section 1 and misc items section 2.
                toc.setBmSection(1);
                tocs.add(toc);
            } // end of while
            cursor.close();
        }

        return tocs;
    }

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
    public static List<Track> loadTracks() {
        List<Track> tracks = new ArrayList<Track>();
        Track track = null;
        Cursor cursor = null;
        if (dbUtil != null && dbUtil.getDb() != null) {
            // The LEFT JOIN keeps tracks without a type; their ttsname is then null.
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
    public static void setTrackCategoryMapping(Category category, Cursor cursor) {
        category.setId(cursor.getInt(cursor.getColumnIndex("id")));
        category.setDname(cursor.getString(cursor.getColumnIndex("name")));
        category.setSname(cursor.getString(cursor.getColumnIndex("sname")));
        category.setWeight(cursor.getInt(cursor.getColumnIndex("weight")));
        category.setColor(cursor.getInt(cursor.getColumnIndex("color")));
        category.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
        category.setType(cursor.getInt(cursor.getColumnIndex("track_type_id")));

    }
    public static List<Category> loadTracksWithSpeakersAsCategories() {
        List<Category> tracks = new ArrayList<Category>();
        Category track = null;
        Cursor cursor = null;
        if (dbUtil != null && dbUtil.getDb() != null) {
            // Only tracks with at least one session holding a talk by an existing user are
            // returned. DISTINCT collapses the rows repeated per talk.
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

    private static void setSponsorLevelMapping(SponsorLevel sponsorLevel, Cursor cursor) {
        sponsorLevel.setId(cursor.getInt(cursor.getColumnIndex("id")));
        sponsorLevel.setName(cursor.getString(cursor.getColumnIndex("name")));
        sponsorLevel.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
    }

    public static SponsorLevel loadSponsorLevelByName(String name) {
        SponsorLevel sponsorLevel = null;
        Cursor cursor = null;
        if (dbUtil != null && dbUtil.getDb() != null) {
            // The name is escaped and quoted by sqlEscapeString. The first matching row wins, and
            // null is returned when there is none.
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

    public static List<SponsorLevel> loadSponsorLevels() {
        List<SponsorLevel> sponsorLevels = new ArrayList<SponsorLevel>();
        SponsorLevel sponsorLevel = null;
        Cursor cursor = null;

        if (dbUtil != null && dbUtil.getDb() != null) {
            // Only levels that at least one exhibitor points to are listed, with the highest level
            // first.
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

    public static List<Exhibitor> loadSponsorsForLevel(int level) {
        List<Exhibitor> sponsors = new ArrayList<Exhibitor>();
        Exhibitor sponsor = null;
        Cursor cursor = null;
        if (dbUtil != null && dbUtil.getDb() != null) {
            // A level of 0 or below returns every exhibitor. Otherwise the filter uses the
            // exhibitor.sponsor_level column, not the sponsor_level_id join key.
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
    public static List<Exhibitor> loadSponsorsForLevelName(String level) {
        List<Exhibitor> sponsors = new ArrayList<Exhibitor>();
        Exhibitor sponsor = null;
        Cursor cursor = null;
        if (dbUtil != null && dbUtil.getDb() != null) {
            // The WHERE on sponsor_level.name drops exhibitors without a level despite the LEFT
            // JOIN. A null name becomes the string "null" through String.valueOf and matches only
            // a level literally named that.
            String sql = String.format("SELECT *, sponsor_level.name 'dname' FROM exhibitor " +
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
    public static List<Exhibitor> loadSponsorsForCategory(String category) {
        List<Exhibitor> sponsors = new ArrayList<Exhibitor>();
        Exhibitor sponsor = null;
        Cursor cursor = null;
        if (dbUtil != null && dbUtil.getDb() != null) {
            // DISTINCT removes the duplicate rows an exhibitor in several matching categories
            // would produce. Names sort without regard to case.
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
     * The placeholder has id 0, starts now and lasts two days; it is not written to the database.
     */
    public static Conference getFakeConference(String name) {
        Conference conf = new Conference();
        conf.setId(0);
        conf.setName(name);
        conf.setFromDateDate(new Date());
        conf.setNumDays(2);
        return conf;
    }
    public static Conference loadConferenceByCid(String cid) {
        return findConferenceBySql("SELECT * FROM conference WHERE cid=" + DatabaseUtils.sqlEscapeString(String.valueOf(cid)));
    }

    @Deprecated
    public static Conference loadConference(String name){
        return findConferenceBySql("SELECT * FROM conference WHERE name=" + DatabaseUtils.sqlEscapeString(String.valueOf(name)));
    }


    public static Conference findCurrentConference() {
        return findConferenceBySql( "SELECT * FROM conference WHERE current=1" );
    }

    public static Conference findLatestConference() {
        // The first row here is the conference with the latest start date.
        return findConferenceBySql( "SELECT * FROM conference ORDER BY from_date DESC" );
    }

    /**
     * Returns only the first row, or null when there is no match or no open database.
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

    public static List<Conference> findAllConferences() {
        return findConferencesBySql( "SELECT * FROM conference ORDER BY from_date DESC" );
    }
    public static List<Conference> findActivteConferences() {
        return findConferencesBySql( "SELECT * FROM conference " +
                "WHERE from_date >= date(strftime('%s','now')-(num_days*86400), 'unixepoch') " +
                "ORDER BY from_date DESC" );
    }
    public static List<Conference> findNewConferences() {
        return findConferencesBySql( "SELECT * FROM conference " +
                "WHERE new = 1 " +
                "ORDER BY from_date DESC" );
    }
    public static List<Conference> findNewActiveConferences() {
        return findConferencesBySql( "SELECT * FROM conference " +
                "WHERE from_date >= date(strftime('%s','now')-(num_days*86400), 'unixepoch') " +
                "AND new = 1 " +
                "ORDER BY from_date DESC" );
    }

    public static List<Conference> loadOtherConferences() {
        List<Conference> otherConfs = new ArrayList<Conference>();
        Cursor cursor = null;

        if (dbUtil != null && dbUtil.getDb() != null) {
            // Rows whose current column is NULL are excluded as well, since SQL compares NULL as
            // unknown.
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

}
