/*
 * Moves conference data between the server and local storage, with a few scorecard helpers that
 * use only the local database. Every JSON call goes through send: EnvelopeRequest unpacks the
 * server's envelope, a per-call Store lambda writes the payload to SQLite through Configuration,
 * and only then does the caller's listener get what the Store returned. Files and images take
 * their own path through FileRequest and ImageRequest, which write the downloaded bytes to disk on
 * the network thread before delivering. The upload methods read unsent rows, post them as one JSON
 * form value, and set their sent flags only after the server acknowledges.
 */
package com.solnovik.confpal.c;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.NoCache;
import com.solnovik.confpal.c.activity.BaseActivity;
import com.solnovik.confpal.c.model.CapturedData;
import com.solnovik.confpal.c.model.ChatGroupTimestamp;
import com.solnovik.confpal.c.model.Conference;
import com.solnovik.confpal.c.model.ConnRequest;
import com.solnovik.confpal.c.model.Contact;
import com.solnovik.confpal.c.model.Presentation;
import com.solnovik.confpal.c.model.Scorecard;
import com.solnovik.confpal.c.model.ScorecardAnswer;
import com.solnovik.confpal.c.model.SurveyIndicator;
import com.solnovik.confpal.c.model.UserLog;
import com.solnovik.confpal.c.util.CustomNetworkImageView;
import com.solnovik.confpal.c.util.StringUtil;
import com.solnovik.confpal.c.util.TimeUtil;
import com.solnovik.confpal.c.util.Utilities;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Static network and local data access. Every URL is relative and gets Constants.get_SERVER_ROOT()
 * at call time. The server answers JSON {keyRootAck:1, keyRootResp:...} or {keyRootAck:0,
 * keyRootException:"..."}. Every listener is called on the main thread, exactly one of a pair per
 * call (either may be null); what an answer stores locally is stored before the listener runs, and
 * nothing is thrown into the calling screen.
 */
public class DataLoader {

	/**
	 * Tag for every log line written by this class.
	 */
	public final static String LOG_PREFIX_CONFPAL = "DataLoader";

	// one queue for the process, made on first use; answers are not cached (images are kept under
	// Configuration.DIR_IMAGE)
	private static RequestQueue requestQueue;

	/**
	 * Synchronized so two first callers on different threads cannot each build and start a queue;
	 * syncFavoriteSessions, for one, runs off the main thread.
	 */
	public static synchronized RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			// NoCache sends every request to the network; BasicNetwork over HurlStack uses
			// HttpURLConnection.
			requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
			// A RequestQueue does nothing until it is started; start launches its dispatcher
			// threads.
			requestQueue.start();
		}
		return requestQueue;
	}

	/**
	 * Does nothing if the folder exists; the mkdirs result is not checked, so a failed create
	 * shows up only when FileOutputStream throws in write.
	 */
	public static void createDir(File dir) {
		if (!dir.exists())
			dir.mkdirs();
	}

	//------------------------------------------------------------------ images

	public static void sGetNetworkImage(String url, CustomNetworkImageView iv, int defaultResId, ImageView.ScaleType scaleType,
			String imageName, int width, int height, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		// The scale type is applied to the view here, and loadImage also uses it to decode a
		// downloaded bitmap.
		iv.setScaleType(scaleType);
		loadImage(url, iv, defaultResId, scaleType, imageName, width, height, listener, errorListener);
	}

	public static void sGetNetworkImage(String url, CustomNetworkImageView iv, int defaultResId, String imageName, int width, int height) {
		// Decodes with the view's current scale type and passes no listeners, so the caller learns
		// nothing of success or failure.
		loadImage(url, iv, defaultResId, iv.getScaleType(), imageName, width, height, null, null);
	}

	public static void sGetImage(String url, ImageView iv, String imageName, int width, int height,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		// defaultResId 0 means a failed download leaves the view as it was; CENTER_INSIDE keeps
		// the aspect ratio within width by height.
		loadImage(url, iv, 0, ImageView.ScaleType.CENTER_INSIDE, imageName, width, height, listener, errorListener);
	}

	/**
	 * Shows the image cached under DIR_IMAGE by its name, or downloads it there first. Without a
	 * name the listener gets null; a failed download shows defaultResId (unless 0).
	 */
	private static void loadImage(String url, final ImageView iv, final int defaultResId, ImageView.ScaleType scaleType,
			String imageName, int width, int height, final Response.Listener<String> listener, final Response.ErrorListener errorListener) {
		// With no name there is no cache file to check or write, so nothing is downloaded even
		// when url is set.
		if (StringUtil.isEmpty(imageName)) {
			if (iv != null && defaultResId != 0) iv.setImageResource(defaultResId);
			if (listener != null) listener.onResponse(null);
			return;
		}
		final File file = new File(Configuration.DIR_IMAGE, imageName);
		// A cache hit needs both a file and a non-null decode result; a file that exists but fails
		// to decode falls through and is downloaded again, overwriting it.
		if (file.isFile() && Utilities.setImageBitmapFromSDCard(iv, file.getAbsolutePath(), width, height) != null) {
			if (listener != null) listener.onResponse(file.getAbsolutePath());
			return;
		}
		// The URL is relative like every other one here; RGB_565 uses two bytes a pixel, and the
		// bitmap is scaled to at most width by height.
		getRequestQueue().add(new ImageRequest(Constants.get_SERVER_ROOT() + url, bitmap -> {
			if (iv != null) iv.setImageBitmap(bitmap);
			// The listener gets the cache path rather than the bitmap, the same as on a cache hit,
			// so callers handle both cases alike.
			if (listener != null) listener.onResponse(file.getAbsolutePath());
		}, width, height, scaleType, Bitmap.Config.RGB_565, error -> {
			Log.w(LOG_PREFIX_CONFPAL, "image " + url + ": " + error);
			if (iv != null && defaultResId != 0) iv.setImageResource(defaultResId);
			if (errorListener != null) errorListener.onErrorResponse(error);
		}) {
			@Override
			protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
				// Runs on a network thread before decoding, so the raw bytes are cached even if
				// decoding then fails; a failed write is only logged and the image still shows.
				write(file, response.data);
				return super.parseNetworkResponse(response);
			}
		});
	}

	/**
	 * The TOC ad row (type 10) names its image in the description.
	 */
	public static String getP5ImageNameForTOCAd(String description) {
		// Example: " banner.png " becomes "banner.png"; an empty description gives null, which
		// loadImage treats as no image.
		return StringUtil.isEmpty(description) ? null : description.trim();
	}

	//------------------------------------------------------------------ conference data

	/**
	 * Stores the server's conference list for the app key of the device info (an organisation's
	 * key in a generic app; a conference not seen before is stored as new) and answers the current
	 * conference.
	 */
	public static void sload(int edition, Response.Listener<Conference> listener, Response.ErrorListener errorListener) {
		// A missing app key is sent as an empty app= value, because encode maps null to an empty
		// string.
		send(Constants.URL_PREFIX_CONFERENCE + "?edition=" + edition + "&app=" + encode(BaseActivity.getDeviceInfoMap().get("app")), null, response -> {
			// keyRootResp must be an array here; any other type makes the cast throw, and send
			// turns that into an error-listener call.
			JSONArray rows = (JSONArray) response;
			List<Conference> conferences = new ArrayList<Conference>();
			for (int i = 0; i < rows.length(); i++) {
				conferences.add(toConference(rows.getJSONObject(i)));
			}
			// The list is saved before findCurrentConference runs, so the answer reflects the rows
			// just stored.
			Configuration.saveConferences(conferences);
			return Configuration.findCurrentConference();
		}, listener, errorListener);
	}

	/**
	 * Fills the tables that Configuration.cleanConferenceData(true) emptied with the conference's
	 * rows from the server: {"conference":{...}, "tables":{"name":[{column:value}]}}.
	 */
	public static void sloadCurrentConferenceData(Conference conf, String cid, int dataVersion, int mode,
			Response.Listener<Conference> listener, Response.ErrorListener errorListener) {
		// The conference id is appended right after the prefix, so URL_PREFIX_WSDATA must end with
		// the name of its parameter.
		send(Constants.URL_PREFIX_WSDATA + conf.getId() + "&cid=" + encode(cid) + "&dataversion=" + dataVersion + "&mode=" + mode, null, response -> {
			JSONObject data = (JSONObject) response;
			Conference c = toConference(data.getJSONObject("conference"));
			SQLiteDatabase db = Configuration.getDBUtil().getDb();
			// One transaction covers every insert: a duplicate or malformed row makes
			// insertOrThrow throw, endTransaction then rolls back the inserts made here, and send
			// reports the error.
			db.beginTransaction();
			try {
				Configuration.saveConference(c);
				JSONObject tables = data.getJSONObject("tables");
				// Table names come from the server's keys and each row's keys become column names
				// through toValues, so the JSON must match the local schema exactly.
				for (Iterator<String> it = tables.keys(); it.hasNext(); ) {
					String table = it.next();
					JSONArray rows = tables.getJSONArray(table);
					for (int i = 0; i < rows.length(); i++) {
						db.insertOrThrow(table, null, toValues(rows.getJSONObject(i)));
					}
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			Log.i(LOG_PREFIX_CONFPAL, "conference " + c.getId() + " loaded");
			// Reloads by cid from the database, so the listener gets the stored conference rather
			// than the one parsed above.
			return Configuration.loadConferenceByCid(c.getCid());
		}, listener, errorListener);
	}

	/**
	 * Stores the user's chat groups with their new-message counts (read by getNewMsgCount) and
	 * answers the local chat groups.
	 */
	public static void sloadChatGroups(final int userId, Response.Listener<List> listener, Response.ErrorListener errorListener) {
		// confId() is 0 when no conference is open, and the request is sent with that id anyway.
		send(Constants.URL_PREFIX_GET_CHAT_GROUPS + confId() + "&userid=" + userId, null, response -> {
			JSONArray rows = (JSONArray) response;
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				// replaceOrThrow keeps one row per key, so a group seen again overwrites its old
				// row instead of failing.
				Configuration.getDBUtil().getDb().replaceOrThrow("groups", null, toValues(row));
				ChatGroupTimestamp t = new ChatGroupTimestamp();
				t.setGroupId(row.getInt("id"));
				t.setUserId(userId);
				// The key combines group and user; for example, group 7 and user 42 give
				// chatgroup_7_42.
				t.setData("chatgroup_" + row.getInt("id") + "_" + userId);
				t.setSyncTime(string(row, "sync_time"));
				Configuration.saveChatSyncTimestampWithData(t);
			}
			return (List) Configuration.loadChatGroups();
		}, listener, errorListener);
	}

	/**
	 * Stores the user's requests both ways, answered ones with their accept or decline time, and
	 * answers the pending incoming ones not stored before.
	 */
	public static void sloadConnRequest(int userId, Response.Listener<List> listener, Response.ErrorListener errorListener) {
		send(Constants.URL_PREFIX_CONN_REQUESTS + userId + "&confid=" + confId(), null, response -> {
			JSONArray rows = (JSONArray) response;
			List<ConnRequest> fresh = new ArrayList<ConnRequest>();
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				// A request counts as fresh only if it is addressed to this user, neither accepted
				// nor declined, and not yet in conn_request. The existRecord test must run before
				// the replace below, or every row would already exist.
				if (row.getInt("to_user_id") == userId && StringUtil.isEmpty(string(row, "accept_time"))
						&& StringUtil.isEmpty(string(row, "decline_time")) && !Configuration.existRecord("conn_request", row.getInt("id"))) {
					ConnRequest r = new ConnRequest();
					r.setConnRequestId(row.getInt("id"));
					r.setFromUserId(row.getInt("from_user_id"));
					r.setToUserId(row.getInt("to_user_id"));
					r.setPersonalMsg(string(row, "personal_msg"));
					fresh.add(r);
				}
				// Every row is stored, including outgoing and answered ones, so the next call no
				// longer reports these as fresh.
				Configuration.getDBUtil().getDb().replaceOrThrow("conn_request", null, toValues(row));
			}
			return (List) fresh;
		}, listener, errorListener);
	}

	/**
	 * Replaces the user's contacts (both directions) with the server's and answers them.
	 */
	public static void sloadContact(final int userId, Response.Listener<List> listener, Response.ErrorListener errorListener) {
		send(Constants.URL_PREFIX_CONTACTS + userId + "&confid=" + confId(), null, response -> {
			JSONArray rows = (JSONArray) response;
			SQLiteDatabase db = Configuration.getDBUtil().getDb();
			// All of the user's contacts in either direction are deleted first, so a contact the
			// server no longer returns disappears locally.
			db.delete("contact", "user_id=? OR contact_user_id=?", new String[]{"" + userId, "" + userId});
			List<Contact> contacts = new ArrayList<Contact>();
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				db.insertOrThrow("contact", null, toValues(row));
				Contact c = new Contact();
				c.setContactId(row.getInt("id"));
				c.setUserId(row.getInt("contact_user_id"));
				c.setConnection(row.getInt("connection"));
				contacts.add(c);
			}
			return (List) contacts;
		}, listener, errorListener);
	}

	/**
	 * "join" or "leave": the server changes the membership, then the local group_member rows
	 * follow before the listener gets true.
	 */
	public static void groupMemeberAction(final String action, final int userId, final int groupId,
			Response.Listener<Boolean> listener, Response.ErrorListener errorListener) {
		Map<String, String> form = new HashMap<String, String>();
		form.put("action", action);
		form.put("userid", "" + userId);
		form.put("groupid", "" + groupId);
		// The prefix is followed directly by confid=, so it must already end with ? or &.
		send(Constants.URL_PREFIX_GROUP_MEMBER + "confid=" + confId(), form, response -> {
			SQLiteDatabase db = Configuration.getDBUtil().getDb();
			// The old membership row is deleted for both actions, so a join replaces any earlier
			// row and a leave simply removes it.
			db.delete("group_member", "group_id=? AND member_user_id=?", new String[]{"" + groupId, "" + userId});
			if (Constants.GROUP_ACTION_JOIN_GROUP.equals(action)) {
				// For a join, the server's answer object is the new membership row and is stored
				// as it came.
				db.insertOrThrow("group_member", null, toValues((JSONObject) response));
			}
			return Boolean.TRUE;
		}, listener, errorListener);
	}

	//------------------------------------------------------------------ files

	/**
	 * Answers the local path of the presentation's slides (DATA_ROOT_PATH/slides), downloading
	 * them first if needed; the download is recorded with saveSlidesTimestamp.
	 */
	public static void sgetSlidePath(final Presentation presentation, int sessionId,
			final Response.Listener<String> listener, Response.ErrorListener errorListener) {
		// The file is named by the attachment list id, for example 12 gives 12.pdf, so sessions
		// sharing a list share one file.
		File file = new File(Configuration.DATA_ROOT_PATH + File.separator + Configuration.DIR_SLIDE_IN_ROOT,
				presentation.getAttachmentlistId() + ".pdf");
		// The file is reused only when the presentation has a download time and the file is
		// non-empty; length() is 0 for a missing file, so a deleted file is fetched again.
		if (presentation.getTimestamp() > 0 && file.length() > 0) {
			listener.onResponse(file.getAbsolutePath());
			return;
		}
		String url = Constants.get_SERVER_ROOT() + Constants.URL_PREFIX_FILE_SLIDES + confId()
				+ "&attachmentlistid=" + presentation.getAttachmentlistId() + "&sessionid=" + sessionId;
		getRequestQueue().add(new FileRequest(url, file, path -> {
			// Seconds since the epoch, cast to int.
			Configuration.saveSlidesTimestamp(presentation, (int) (System.currentTimeMillis() / 1000));
			listener.onResponse(path);
		}, errorListener));
	}

	/**
	 * Downloads a URL, or a bare name from the conference's data folder (getURL_PREFIX_DATA), to
	 * localPath (relative paths are under DATA_ROOT_PATH); answers the absolute path, or null.
	 */
	public static void sgetFileFromUrl(String localPath, String urlOrName, final Response.Listener<String> listener) {
		// A leading slash marks an absolute path; for example, "maps/hall.png" is placed under
		// DATA_ROOT_PATH.
		File file = localPath.startsWith("/") ? new File(localPath) : new File(Configuration.DATA_ROOT_PATH, localPath);
		String url = StringUtil.isAUrl(urlOrName) ? urlOrName
				: Constants.get_SERVER_ROOT() + Constants.getURL_PREFIX_DATA() + StringUtil.encodeUTF8ForPath(urlOrName);
		// A failure reaches the success listener as null, so callers test the path for null and
		// need no error listener.
		getRequestQueue().add(new FileRequest(url, file, listener, error -> listener.onResponse(null)));
	}

	//------------------------------------------------------------------ sending

	public static void sSendLog(final UserLog log, String deviceInfo) {
		Map<String, String> form = new HashMap<String, String>();
		form.put("function", log.getFunction());
		form.put("objects", log.getObjects());
		form.put("parameters", log.getParameters());
		form.put("userid", "" + log.getUserId());
		form.put("time", "" + log.getCreateTime());
		// deviceInfo comes encoded as one value
		send(Constants.URL_PREFIX_SEND_LOG + log.getConferenceId() + "&device=" + deviceInfo, form, response -> {
			Configuration.deleteLog(log.getId());
			return null;
		}, null, null);
	}

	/**
	 * Stores the preference locally at once (loadToc reads it), then sends it.
	 */
	public static void sSendUserPreference(int confId, int attendeeId, int userId, int prefValue) {
		// The local save happens before the send and regardless of its outcome; the send has no
		// listeners, so a failure is only logged.
		Configuration.saveUserPreference(userId, prefValue);
		Map<String, String> form = new HashMap<String, String>();
		form.put("attendeeid", "" + attendeeId);
		form.put("userid", "" + userId);
		form.put("pref", "" + prefValue);
		send(Constants.URL_PREFIX_ATTENDEE + confId + "&action=pref", form, response -> null, null, null);
	}

	/**
	 * Sends the unsent scorecards with their answers and marks them sent.
	 */
	public static void sendScorecards(String deviceId) {
		// Only rows with sent=0 are read, so a card already acknowledged is never sent twice by
		// this method.
		final JSONArray cards = rows("SELECT * FROM scorecard WHERE sent=0");
		if (cards.length() == 0) return;
		try {
			for (int i = 0; i < cards.length(); i++) {
				JSONObject card = cards.getJSONObject(i);
				// Each card carries its answers as a nested array, so the server gets cards and
				// answers in one JSON value.
				card.put("answers", rows("SELECT * FROM scorecard_answer WHERE scorecard_id=?", card.getString("id")));
			}
		} catch (Exception ex) {
			Log.e(LOG_PREFIX_CONFPAL, "sendScorecards: " + ex);
			return;
		}
		Map<String, String> form = new HashMap<String, String>();
		form.put("data", cards.toString());
		send(Constants.URL_PREFIX_SEND_SCORECARD + "?confid=" + confId() + "&deviceid=" + encode(deviceId), form, response -> {
			// Marks sent, by id, exactly the cards read before the send.
			for (int i = 0; i < cards.length(); i++) {
				Configuration.getDBUtil().execSQL("UPDATE scorecard SET sent=1 WHERE id=?", new Object[]{cards.getJSONObject(i).getInt("id")});
			}
			return null;
		}, null, null);
	}

	/**
	 * Sends the user's unsent favorite sessions and marks those rows sent (a row changed since is
	 * left unsent). Called from a background thread.
	 */
	public static void syncFavoriteSessions(final int userId) {
		// Only session_id and interests are sent; the user id goes in the URL.
		final JSONArray favorites = rows("SELECT session_id, interests FROM favorite_session WHERE user_id=? AND sent=0", "" + userId);
		if (favorites.length() == 0) return;
		Map<String, String> form = new HashMap<String, String>();
		form.put("data", favorites.toString());
		send(Constants.URL_PREFIX_SYNC_FAVOSESSION + userId + "&confid=" + confId(), form, response -> {
			for (int i = 0; i < favorites.length(); i++) {
				JSONObject f = favorites.getJSONObject(i);
				// Because interests is matched too, a row read as interests 3 and since changed to
				// 5 no longer matches the WHERE clause.
				Configuration.getDBUtil().execSQL("UPDATE favorite_session SET sent=1 WHERE user_id=? AND session_id=? AND interests=?",
						new Object[]{userId, f.getInt("session_id"), f.getInt("interests")});
			}
			return null;
		}, null, null);
	}

	/**
	 * Sends the captured data not sent yet; the server answers its id for each cap_id.
	 */
	public static void sendUnsentCapturedData() {
		final List<CapturedData> list = Configuration.loadCapturedData();
		if (list.size() == 0) return;
		JSONArray data = new JSONArray();
		try {
			for (CapturedData d : list) {
				data.put(new JSONObject().put("cap_id", d.getCaptureId()).put("user_id", d.getUserId()).put("method", d.getMethod())
						.put("obo_object_type", d.getOType()).put("obo_object_id", d.getOId())
						.put("target_object_type", d.getTType()).put("target_object_id", d.getTId())
						.put("data", d.getData()).put("capture_time", d.getCaptureTime()));
			}
		} catch (Exception ex) {
			Log.e(LOG_PREFIX_CONFPAL, "sendUnsentCapturedData: " + ex);
			return;
		}
		Map<String, String> form = new HashMap<String, String>();
		form.put("data", data.toString());
		send(Constants.URL_PREFIX_SEND_CAPTURED_DATA + "confid=" + confId(), form, response -> {
			// The answer is an array of {cap_id, id} pairs; each pair is matched to the batch by
			// capture id, and that item gets the server id and the sent mark. A capture the server
			// leaves out stays unsent.
			JSONArray ids = (JSONArray) response;
			for (int i = 0; i < ids.length(); i++) {
				for (CapturedData d : list) {
					if (d.getCaptureId() == ids.getJSONObject(i).getInt("cap_id")) {
						d.setId(ids.getJSONObject(i).getInt("id"));
						Configuration.updateCapturedDataAsSent(d);
					}
				}
			}
			return null;
		}, null, null);
	}

	/**
	 * Sends this device's push token ("update" or "delete") for the current user.
	 */
	public static void sSendPushToken(String token, String deviceId, String action) {
		Map<String, String> form = new HashMap<String, String>();
		form.put("token", token);
		form.put("deviceid", deviceId);
		// With no logged-in user, the token is sent with userid 0.
		form.put("userid", "" + (BaseActivity.user == null ? 0 : BaseActivity.user.getId()));
		form.put("platform", "" + Constants.PLATFORM_ANDROID_CODE);
		send(Constants.URL_PREFIX_PUSH_TOKEN + "action=" + encode(action) + "&confid=" + confId(), form, response -> null, null, null);
	}

	//------------------------------------------------------------------ scorecards (local)

	/**
	 * The stored scorecard with the key's survey, user, object and object type, or null.
	 */
	public static Scorecard findScorecard(Scorecard key) {
		// Matches on the four fields rather than on id, so the key needs no id; only the first
		// matching row is read.
		Cursor c = Configuration.getDBUtil().getDb().rawQuery(
				"SELECT * FROM scorecard WHERE survey_id=? AND user_id=? AND object_id=? AND object_type=?",
				new String[]{"" + key.getSurveyId(), "" + key.getUserId(), "" + key.getObjectId(), "" + key.getObjectType()});
		Scorecard card = null;
		if (c.moveToNext()) {
			card = new Scorecard();
			card.setId(c.getInt(c.getColumnIndex("id")));
			card.setSurveyId(c.getInt(c.getColumnIndex("survey_id")));
			card.setUserId(c.getInt(c.getColumnIndex("user_id")));
			card.setObjectId(c.getInt(c.getColumnIndex("object_id")));
			card.setObjectType(c.getInt(c.getColumnIndex("object_type")));
			card.setSent(c.getInt(c.getColumnIndex("sent")));
			card.setConfId(c.getInt(c.getColumnIndex("conf_id")));
		}
		c.close();
		return card;
	}

	public static void saveScorecard(Scorecard scorecard) {
		// Looking up by these four fields makes the save an upsert: a second save for the same
		// survey, user, object and type updates the first row and takes its id.
		Scorecard stored = findScorecard(scorecard);
		ContentValues cv = new ContentValues();
		cv.put("survey_id", scorecard.getSurveyId());
		cv.put("user_id", scorecard.getUserId());
		cv.put("object_id", scorecard.getObjectId());
		cv.put("object_type", scorecard.getObjectType());
		cv.put("sent", scorecard.getSent());
		cv.put("conf_id", scorecard.getConfId());
		if (stored != null) {
			Configuration.getDBUtil().update("scorecard", cv, "id=?", new String[]{"" + stored.getId()});
			scorecard.setId(stored.getId());
		} else {
			scorecard.setId((int) Configuration.getDBUtil().insert("scorecard", cv));
		}
	}

	/**
	 * The scorecard must already be saved, because its id is the lookup key.
	 */
	public static ScorecardAnswer findScorecardAnswer(Scorecard scorecard, int indicatorId) {
		Cursor c = Configuration.getDBUtil().getDb().rawQuery("SELECT * FROM scorecard_answer WHERE scorecard_id=? AND indicator_id=?",
				new String[]{"" + scorecard.getId(), "" + indicatorId});
		ScorecardAnswer answer = null;
		if (c.moveToNext()) {
			answer = new ScorecardAnswer();
			answer.setId(c.getInt(c.getColumnIndex("id")));
			answer.setScorecardId(c.getInt(c.getColumnIndex("scorecard_id")));
			answer.setIndicatorId(c.getInt(c.getColumnIndex("indicator_id")));
			answer.setScoreInt(c.getInt(c.getColumnIndex("score_int")));
			answer.setChoiceMask(c.getInt(c.getColumnIndex("choice_mask")));
			answer.setComment(c.getString(c.getColumnIndex("comment")));
		}
		c.close();
		return answer;
	}

	/**
	 * One answer per scorecard and indicator: a new answer replaces the stored one.
	 */
	public static void saveScorecardAnswer(ScorecardAnswer answer) {
		ContentValues cv = new ContentValues();
		cv.put("scorecard_id", answer.getScorecardId());
		cv.put("indicator_id", answer.getIndicatorId());
		cv.put("score_int", answer.getScoreInt());
		cv.put("choice_mask", answer.getChoiceMask());
		cv.put("comment", answer.getComment());
		String[] key = {"" + answer.getScorecardId(), "" + answer.getIndicatorId()};
		// update returns the number of rows changed; 0 means there is no answer yet, so one is
		// inserted. An update leaves the answer's id as it was.
		if (Configuration.getDBUtil().update("scorecard_answer", cv, "scorecard_id=? AND indicator_id=?", key) == 0) {
			answer.setId((int) Configuration.getDBUtil().insert("scorecard_answer", cv));
		}
	}

	public static List<SurveyIndicator> loadSurveyIndicators(int surveyId) {
		List<SurveyIndicator> list = new ArrayList<SurveyIndicator>();
		// Ties in weight are ordered by id, so the order is stable.
		Cursor c = Configuration.getDBUtil().getDb().rawQuery("SELECT * FROM survey_indicator WHERE survey_id=? ORDER BY weight, id",
				new String[]{"" + surveyId});
		while (c.moveToNext()) {
			SurveyIndicator si = new SurveyIndicator();
			si.setIndicatorId(c.getInt(c.getColumnIndex("indicator_id")));
			si.setBody(c.getString(c.getColumnIndex("body")));
			si.setAnswerType(c.getInt(c.getColumnIndex("answer_type")));
			si.setMinScore(c.getInt(c.getColumnIndex("min_score")));
			si.setMaxScore(c.getInt(c.getColumnIndex("max_score")));
			list.add(si);
		}
		c.close();
		// Choices are loaded after the cursor is closed, so only one cursor is open at a time.
		for (SurveyIndicator si : list) {
			si.setChoices(Configuration.loadSurveyIndicatorChoices(si.getIndicatorId()));
		}
		return list;
	}

	//------------------------------------------------------------------ plumbing

	/** What an answer does locally, on the main thread; its result goes to the listener. */
	private interface Store<T> {
		/**
		 * A thrown exception becomes an error-listener call in send; the value returned may be
		 * null.
		 */
		T store(Object response) throws Exception;
	}

	/**
	 * A GET (form null) or a form POST to the server; the answer's keyRootResp value goes through
	 * store, then to the listener; a network error, a keyRootException answer or a failing store
	 * goes to the error listener.
	 */
	private static <T> void send(final String relativeUrl, Map<String, String> form, final Store<T> store,
			final Response.Listener<T> listener, final Response.ErrorListener errorListener) {
		// Every failure is logged with the relative URL before reaching the caller's error
		// listener, which may be null.
		final Response.ErrorListener onError = error -> {
			Log.w(LOG_PREFIX_CONFPAL, relativeUrl + ": " + error);
			if (errorListener != null) errorListener.onErrorResponse(error);
		};
		getRequestQueue().add(new EnvelopeRequest(Constants.get_SERVER_ROOT() + relativeUrl, form, response -> {
			T result;
			try {
				// If store throws, the error listener is called and the success listener is
				// skipped, so the caller never gets both.
				result = store.store(response);
			} catch (Exception ex) {
				onError.onErrorResponse(new VolleyError(ex));
				return;
			}
			if (listener != null) listener.onResponse(result);
		}, onError));
	}

	private static class EnvelopeRequest extends Request<Object> {
		private final Map<String, String> form;
		private final Response.Listener<Object> listener;

		EnvelopeRequest(String url, Map<String, String> form, Response.Listener<Object> listener, Response.ErrorListener errorListener) {
			// A form makes a POST of url-encoded fields taken from getParams; no form makes a GET.
			super(form == null ? Method.GET : Method.POST, url, errorListener);
			this.form = form;
			this.listener = listener;
			setShouldCache(false);
			// no retry: a send that timed out may have arrived
			setRetryPolicy(new DefaultRetryPolicy(Constants.MY_SOCKET_TIMEOUT_MS, 0, 1f));
		}

		@Override
		protected Map<String, String> getParams() {
			// Volley cannot encode a null value: an absent value is left out
			if (form != null) form.values().removeAll(Collections.singleton(null));
			return form;
		}

		@Override
		protected Response<Object> parseNetworkResponse(NetworkResponse response) {
			try {
				// The body is decoded as UTF-8 whatever the response headers say.
				JSONObject json = new JSONObject(new String(response.data, "UTF-8"));
				// The exception key is checked first, and its text becomes the VolleyError
				// message.
				if (json.has(Constants.keyRootException)) {
					return Response.error(new VolleyError(json.getString(Constants.keyRootException)));
				}
				// A missing keyRootResp makes get throw, which becomes a ParseError; the cache
				// entry is null because nothing is cached.
				return Response.success(json.get(Constants.keyRootResp), null);
			} catch (Exception ex) {
				return Response.error(new ParseError(ex));
			}
		}

		@Override
		protected void deliverResponse(Object response) {
			listener.onResponse(response);
		}
	}

	/** Saves the answer's bytes to a file and delivers its absolute path. */
	private static class FileRequest extends Request<String> {
		private final File file;
		private final Response.Listener<String> listener;

		FileRequest(String url, File file, Response.Listener<String> listener, Response.ErrorListener errorListener) {
			super(Method.GET, url, errorListener);
			this.file = file;
			this.listener = listener;
			setShouldCache(false);
			setRetryPolicy(new DefaultRetryPolicy(Constants.MY_SOCKET_TIMEOUT_MS, 0, 1f));
		}

		@Override
		protected Response<String> parseNetworkResponse(NetworkResponse response) {
			// Writing happens on the network thread, so the main thread gets only the path; a file
			// that cannot be written becomes an error, which sgetFileFromUrl turns into null.
			return write(file, response.data) ? Response.success(file.getAbsolutePath(), null)
					: Response.<String>error(new VolleyError("cannot write " + file));
		}

		@Override
		protected void deliverResponse(String path) {
			listener.onResponse(path);
		}
	}

	private static boolean write(File file, byte[] data) {
		createDir(file.getParentFile());
		// Try-with-resources closes the stream on both the success and the failure path.
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
			return true;
		} catch (IOException ex) {
			Log.e(LOG_PREFIX_CONFPAL, "write " + file + ": " + ex);
			return false;
		}
	}

	/** Rows of a local query as JSON objects by column name. */
	private static JSONArray rows(String sql, String... args) {
		JSONArray rows = new JSONArray();
		Cursor c = Configuration.getDBUtil().getDb().rawQuery(sql, args);
		try {
			while (c.moveToNext()) {
				JSONObject row = new JSONObject();
				for (int i = 0; i < c.getColumnCount(); i++) {
					// Each column keeps its SQLite type: integers as long, floats as double, and
					// NULL as JSONObject.NULL so the key stays present; anything else goes through
					// getString.
					int type = c.getType(i);
					row.put(c.getColumnName(i), type == Cursor.FIELD_TYPE_INTEGER ? (Object) c.getLong(i)
							: type == Cursor.FIELD_TYPE_FLOAT ? (Object) c.getDouble(i)
							: type == Cursor.FIELD_TYPE_NULL ? JSONObject.NULL : c.getString(i));
				}
				rows.put(row);
			}
		} catch (Exception ex) {
			Log.e(LOG_PREFIX_CONFPAL, "rows: " + ex);
		} finally {
			c.close();
		}
		return rows;
	}

	/** A server row as insert values, column by column. */
	private static ContentValues toValues(JSONObject row) throws Exception {
		ContentValues cv = new ContentValues();
		for (Iterator<String> it = row.keys(); it.hasNext(); ) {
			String column = it.next();
			Object v = row.get(column);
			// JSON null becomes SQL NULL, whole numbers stay integers and others become doubles;
			// for example, 3 is stored as 3 and 2.5 as 2.5, while booleans, strings and nested
			// JSON are stored as text, so true becomes "true".
			if (v == JSONObject.NULL) cv.putNull(column);
			else if (v instanceof Integer || v instanceof Long) cv.put(column, ((Number) v).longValue());
			else if (v instanceof Number) cv.put(column, ((Number) v).doubleValue());
			else cv.put(column, v.toString());
		}
		return cv;
	}

	private static Conference toConference(JSONObject row) throws Exception {
		Conference c = new Conference();
		// id is required, because getInt throws if it is missing; the other fields are optional.
		c.setId(row.getInt("id"));
		c.setCid(string(row, "cid"));
		c.setName(string(row, "name"));
		c.setDescription(string(row, "description"));
		c.setConventionCenter(string(row, "convention_center"));
		c.setCity(string(row, "city"));
		c.setLogo(string(row, "logo"));
		c.setBanner(string(row, "banner"));
		c.setFromDate(string(row, "from_date"));
		c.setFromDateDate(TimeUtil.getDateShort(c.getFromDate()));
		c.setNumDays(row.optInt("num_days"));
		c.setDataVersion(row.optInt("data_version"));
		c.setLatitude((float) row.optDouble("latitude", 0));
		c.setLongitude((float) row.optDouble("longitude", 0));
		c.setGeneralSurveyId(row.optInt("general_survey_id"));
		c.setProgramSurveyId(row.optInt("program_survey_id"));
		c.setSpeakerSurveyId(row.optInt("speaker_survey_id"));
		c.setExhibitSurveyId(row.optInt("exhibit_survey_id"));
		c.setDefaultPasswd(string(row, "default_passwd"));
		c.setTzname(string(row, "tzname"));
		// status defaults to 1 when absent, while the other numbers default to 0.
		c.setStatus(row.optInt("status", 1));
		return c;
	}

	private static String string(JSONObject row, String key) {
		// isNull is true both for a missing key and for JSON null, and either gives null;
		// optString alone would give "" or the text "null".
		return row.isNull(key) ? null : row.optString(key);
	}

	private static int confId() {
		return BaseActivity.conference == null ? 0 : BaseActivity.conference.getId();
	}

	private static String encode(String value) {
		try {
			// Encodes a query value, for example "a b&c" becomes a+b%26c; null gives an empty
			// value.
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception ex) {
			return "";
		}
	}
}
