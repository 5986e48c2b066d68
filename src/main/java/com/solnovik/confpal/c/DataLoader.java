package com.solnovik.confpal.c;

import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnovik.confpal.c.model.Conference;
import com.solnovik.confpal.c.model.Presentation;
import com.solnovik.confpal.c.model.Scorecard;
import com.solnovik.confpal.c.model.ScorecardAnswer;
import com.solnovik.confpal.c.model.SurveyIndicator;
import com.solnovik.confpal.c.model.UserLog;
import com.solnovik.confpal.c.util.CustomNetworkImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Static network and local data access. (Skeleton: the network work lands with the network layer.)
 */
public class DataLoader {

	public static void createDir(File dir) {
		if (!dir.exists())
			dir.mkdirs();
	}

	public static void sGetNetworkImage(String url, CustomNetworkImageView iv, int defaultResId, ImageView.ScaleType scaleType,
			String imageName, int width, int height, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		if (errorListener != null) errorListener.onErrorResponse(new VolleyError("not loaded"));
	}

	public static void sGetNetworkImage(String url, CustomNetworkImageView iv, int defaultResId, String imageName, int width, int height) {
	}

	public static void sGetImage(String url, ImageView iv, String imageName, int width, int height,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
	}

	public static String getP5ImageNameForTOCAd(String description) {
		return description;
	}

	public static void sload(int edition, Response.Listener<Conference> listener, Response.ErrorListener errorListener) {
		errorListener.onErrorResponse(new VolleyError("not loaded"));
	}

	public static void sloadCurrentConferenceData(Conference conf, String cid, int dataVersion, int mode,
			Response.Listener<Conference> listener, Response.ErrorListener errorListener) {
		errorListener.onErrorResponse(new VolleyError("not loaded"));
	}

	public static void sloadChatGroups(int userId, Response.Listener<List> listener, Response.ErrorListener errorListener) {
		if (errorListener != null) errorListener.onErrorResponse(new VolleyError("not loaded"));
	}

	public static void sloadConnRequest(int userId, Response.Listener<List> listener, Response.ErrorListener errorListener) {
		if (errorListener != null) errorListener.onErrorResponse(new VolleyError("not loaded"));
	}

	public static void sloadContact(int userId, Response.Listener<List> listener, Response.ErrorListener errorListener) {
		if (errorListener != null) errorListener.onErrorResponse(new VolleyError("not loaded"));
	}

	public static void groupMemeberAction(String action, int userId, int groupId,
			Response.Listener<Boolean> listener, Response.ErrorListener errorListener) {
		errorListener.onErrorResponse(new VolleyError("not loaded"));
	}

	public static void sgetSlidePath(Presentation presentation, int sessionId,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		listener.onResponse(null);
	}

	public static void sgetFileFromUrl(String localPath, String urlOrName, Response.Listener<String> listener) {
		listener.onResponse(null);
	}

	public static Scorecard findScorecard(Scorecard key) {
		return null;
	}

	public static void saveScorecard(Scorecard scorecard) {
	}

	public static ScorecardAnswer findScorecardAnswer(Scorecard scorecard, int indicatorId) {
		return null;
	}

	public static void saveScorecardAnswer(ScorecardAnswer answer) {
	}

	public static List<SurveyIndicator> loadSurveyIndicators(int surveyId) {
		return new ArrayList<SurveyIndicator>();
	}

	public static void sendScorecards(String deviceId) {
	}

	public static void syncFavoriteSessions(int userId) {
	}

	public static void sSendUserPreference(int confId, int attendeeId, int userId, int prefValue) {
		Configuration.saveUserPreference(userId, prefValue);
	}

	public static void sSendLog(UserLog log, String deviceInfo) {
	}

	public static void sendUnsentCapturedData() {
	}
}
