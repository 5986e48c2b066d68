/*
 * Collects the app's shared constants: relative server paths for each web call, key strings,
 * numeric type codes, bit flags, image sizes and log event names. It also has one method that
 * builds the data path for the current conference. Most members are static finals read directly.
 * SERVER_ROOT, the private URL_PREFIX_DATA, every URL_PREFIX_ path and the MEDIA_ strings are
 * plain statics, so any code can reassign them and every later reader sees the new value.
 * getURL_PREFIX_DATA reads the shared static BaseActivity.conference on each call, so its result
 * follows whichever conference is set at that moment. Many groups reuse the same small integers,
 * so a code means something only together with the group it came from.
 */
package com.solnovik.confpal.c;

import com.solnovik.confpal.c.activity.BaseActivity;
import com.solnovik.confpal.c.util.StringUtil;

/**
 * The suppressed names are IDE inspection names; javac ignores warning names it does not know, so
 * the annotation does not change the compiled class.
 */
@SuppressWarnings({"UnusedDeclaration", "HardCodeStringLiteral"})
public class Constants {

    // Not final, so other code may point the app at another server at runtime. The root has no
    // trailing slash and every URL_PREFIX_ path begins with "/", so concatenating the two puts
    // exactly one slash between them.
    public static  String SERVER_ROOT = "https://www.conference-server.example";
    // Reads the field at call time, so it returns any value assigned to SERVER_ROOT before the
    // call, not the starting value.
    public static  String get_SERVER_ROOT() {
        return SERVER_ROOT;
    }

    // Final copy of the same starting text as SERVER_ROOT; it keeps that text after SERVER_ROOT is
    // reassigned, so the default can be restored from it.
    public final static String INIT_SERVER_ROOT = "https://www.conference-server.example";
    // Built once at class initialization. Only spaces in the key name are escaped, for example "My
    // App" becomes "/data/My%20App/". It is the fallback result of getURL_PREFIX_DATA when no
    // conference is set.
    private static  String URL_PREFIX_DATA = "/data/" + ConfForApp.APP_KEYNAME.replaceAll(" ", "%20") + "/";

    // Returns "/data/<id>/" for the current conference, or the static URL_PREFIX_DATA when none is
    // set. The result changes between calls whenever BaseActivity.conference is replaced.
    public static  String getURL_PREFIX_DATA() {

        // Use the conference id, or the conference name when there is no id...
        String url_data_prefix = URL_PREFIX_DATA;
        // With no current conference, the precomputed app-wide prefix is returned unchanged.
        if (BaseActivity.conference != null) {
            String cid = BaseActivity.conference.getCid();
            // An empty id falls back to the conference name. The name is used without a check, so
            // it must be non-null here, or the replaceAll below throws NullPointerException.
            if (StringUtil.isEmpty(cid)) {
                cid = BaseActivity.conference.getName();
            }
            // replaceAll takes a regex, and a single space matches literally, so every space
            // becomes %20 while other characters pass through as-is. For example, cid "" and name
            // "Tech Summit" give "/data/Tech%20Summit/".
            url_data_prefix = "/data/" + cid.replaceAll(" ", "%20") + "/";
        }
        return url_data_prefix;
    }
    //------------Server Related Constants -----------------------
    public final static String kLatestConfId = "kLatestconfId";
    // Holds the same string as STORED_DB_VERSION, and kLatestConfId holds the same string as
    // LATEST_CONFERENCE_ID. Either name of a pair gives an identical key.
    public final static String kDBVersion = "db_version";
    public final static String kSplash = "kSplash";

    // Each URL_PREFIX_ value is a path relative to a server root. Those ending in "=" expect the
    // value appended directly, for example URL_PREFIX_SPLASH + 42 gives "/wssplash.do?confid=42".
    public static String URL_PREFIX_SPLASH = "/wssplash.do?confid=";
    public static String URL_PREFIX_TOC = "/wstoc.do?&confid=";
    public static String URL_PREFIX_CATEGORIES = "/wscategory.do?confid=";
    public static String URL_PREFIX_FLOORMAPS = "/wsfloormaps.do?confid=";
    public static String URL_PREFIX_PRODUCTS  = "/wsproduct.do?confid=";
    public static String URL_PREFIX_CATEGORYTYPES = "/wscategorytype.do?confid=";
    public static String URL_PREFIX_EXHICATEGORY = "/wsexhicategory.do?confid=";
    public static String URL_PREFIX_WSPOSTINFO = "/wspostinfo.do?confid=";
    public static String URL_PREFIX_WSDATA = "/wsdata.do?confid=";
    public static String URL_PREFIX_SIGN_UP = "/wssignup.do?confid=";
    public static String URL_PREFIX_FACEBOOK_SIGNUP = "/wssignupfb.do?confid=";
    // Ends in "?", so the caller appends its own name=value pairs. The first pair needs no leading
    // "&".
    public static String URL_PREFIX_LOGIN = "/wslogin.do?";
    public static String URL_PREFIX_LOGIN_HELP = "/wsloginhelp.do?";
    public static String URL_PREFIX_CHANGE_PWD = "/wschangepwd.do?";
    public static String URL_PREFIX_SEND_PASSWORD= "/wspassword.do?";
    public static String URL_PREFIX_SESSIONCATEGORY = "/wssessioncategory.do?confid=";
    public static String URL_PREFIX_GROUPS = "/wsgroups.do?confid=";
    public static String URL_PREFIX_SESSION = "/wssessions.do?confid=";
    public static String URL_PREFIX_TRACK = "/wstracks.do?confid=";
    // The action is fixed in the path and the conference id comes last, so only the id is
    // appended.
    public static String URL_PREFIX_TALK = "/wstalks.do?action=talks&confid=";
    public static String URL_PREFIX_ANNOUNCEMENTS = "/wsannouncements.do?confid=";
    // Keyed by user id rather than conference id, as are the three sync paths below.
    public static String URL_PREFIX_CONTACTS = "/wscontacts.do?userid=";
    public static String URL_PREFIX_SYNC_FAVOSESSION = "/wssyncfavosession.do?userid=";
    public static String URL_PREFIX_SYNC_FAVOPEOPLE = "/wssyncfavopeople.do?userid=";
    public static String URL_PREFIX_SYNC_FAVOEXHIBITOR = "/wssyncfavoexhibitor.do?userid=";
    // The note type is appended first; any further parameters must start with "&".
    public static String URL_PREFIX_SYNC_NOTE = "/wssyncnote.do?type=";

    public static String URL_PREFIX_GROUP_PERMISSIONS = "/wsgroupperms.do?confid=";
    public static String URL_PREFIX_GROUP_MEMBER = "/wsgroupmember.do?";
    public static String URL_PREFIX_USERPROFILE = "/wsuserprofile.do?userid=";
    // Same endpoint as URL_PREFIX_FILE_USERPHOTO, but action=upload is fixed ahead of the user id.
    public static String URL_PREFIX_USERPHOTO_SEND = "/wsusericon.do?action=upload&userid=";

    public static String URL_PREFIX_FILE_USERPHOTO = "/wsusericon.do?userid=";

    public static String URL_PREFIX_INFODESKS = "/wsinfodesk.do?confid=";
    public static String URL_PREFIX_INFOQNAS = "/wsinfoqna.do?confid=";
    // The platform value 2 is fixed in the path and equals PLATFORM_ANDROID_CODE.
    // URL_PREFIX_DATASTATUS carries the same fixed parameter.
    public static String URL_PREFIX_MISCITEMS = "/wsmiscitems.do?platform=2&confid=";
    public static String URL_PREFIX_FUNCTION = "/wsfunction.do?confid=";
    public static String URL_PREFIX_TRACKTYPES = "/wstracktype.do?confid=";
    public static String URL_PREFIX_DATASTATUS = "/wsdatastatus.do?platform=2&confid=";
    public static String URL_PREFIX_EXHIBITORS = "/wsexhibitors.do?confid=";
    public static String URL_PREFIX_EXHIBITOR_STAFFS = "/wsexhibitorstaff.do?confid=";
    public static String URL_PREFIX_LOCATION = "/wslocations.do?confid=";
    // Has no "?", so a caller adding parameters must supply it. The same holds for
    // URL_PREFIX_SEND_SCORECARD, URL_PREFIX_GEN_QRCODE and URL_PREFIX_CONFERENCE.
    public static String URL_PREFIX_LOAD_RESERVATIONS = "/wsreservation.do";
    public static String URL_PREFIX_LOAD_QUESTIONS = "/wsquestions.do?confid=";
    public static String URL_PREFIX_SEND_QUESTION = "/wssendquestion.do?confid=";
    public static String URL_PREFIX_LOAD_SURVEYS = "/wsconfsurvey.do?confid=";
    public static String URL_PREFIX_SEND_SCORECARD = "/wsscorecard.do";
    public static String URL_PREFIX_SHAKERS = "/wsshakers.do?confid=";
    // Identical text to URL_PREFIX_FILE_SLIDES, so both names build the same request.
    public static String URL_PREFIX_ATTACHMENT = "/wsattachment.do?confid=";
    public static String URL_PREFIX_IMAGE = "/wsimage.do?confid=";
    public static String URL_PREFIX_CONFIG = "/wsconfig.do?confid=";
    public static String URL_PREFIX_USER = "/wsusers.do?confid=";
    public static String URL_PREFIX_ATTENDEE = "/wsattendee.do?confid=";
    // Same endpoint as URL_PREFIX_USER, but selected by user id instead of conference id.
    public static String URL_PREFIX_USER_ONE = "/wsusers.do?userid=";
    public static String URL_PREFIX_ATTENDEE_BADGES = "/wsattendeebadge.do?confid=";
    public static String URL_PREFIX_ATTENDEES = "/wsattendees.do?confid=";

    public static String URL_PREFIX_PRESENTATION = "/wspresentation.do?confid=";
    public static String URL_PREFIX_SLIDE = "/wsslides.do?confid=";
    public static String URL_PREFIX_SURVEYS = "/wssurveys.do?confid=";
    public static String URL_PREFIX_SPONSORLEVEL = "/wssponsorlevels.do?confid=";
    public static String URL_PREFIX_ADVERTISEMENT= "/wsad.do?confid=";
    public static String URL_PREFIX_SLOTS = "/wsslot.do?confid=";
    // Action and chat type are fixed, so only the conference id is appended.
    public static String URL_PREFIX_CREATE_ONE_2_ONE_CHAT = "/wschatgroup.do?action=create&type=one2one&confid=";
    public static String URL_PREFIX_GET_CHAT_GROUPS = "/wschatgroup.do?action=get&confid=";
    // Ends right after action=get with no trailing separator, so anything appended must begin with
    // "&". The same holds for URL_PREFIX_ADD_CHAT_MSG.
    public static String URL_PREFIX_GET_CHAT_MSGS  = "/wschatmsg.do?action=get";
    public static String URL_PREFIX_ADD_CHAT_MSG  = "/wschatmsg.do?action=add";
    public static String URL_PREFIX_RECALL_MSG  = "/wsrecallmsg.do?";

    // The receiving user's id is appended, not a conference id.
    public static String URL_PREFIX_CONN_REQUESTS = "/wsconnrequest.do?action=list&touserid=";
    // These three paths share one endpoint and differ only in the fixed action value before the
    // conference id.
    public static String URL_PREFIX_SEND_CONN_REQUEST = "/wssendconnreq.do?action=req&confid=";
    public static String URL_PREFIX_SEND_CONN_REQUEST_CONNECT = "/wssendconnreq.do?action=connect&confid=";
    public static String URL_PREFIX_SEND_CONN_REQUEST_IGNORE = "/wssendconnreq.do?action=ignore&confid=";
    public static String URL_PREFIX_GEN_QRCODE  = "/wsqrcode.do";
    public static String URL_PREFIX_SEND_CAPTURED_DATA  = "/wssavecapture.do?";
    public static String URL_PREFIX_FILE_SLIDES  = "/wsattachment.do?confid=";
    public static String URL_PREFIX_FILE_IMAGES  = "/wsgetimage.do?confid=";
    public static String URL_PREFIX_APP_SETTINGS = "/wsapp.do?";
    public static String URL_PREFIX_SEND_LOG = "/wslog.do?confid=";
    public static String URL_PREFIX_CONFERENCE  = "/wsconference.do";
    public static String URL_PREFIX_PUSH_TOKEN = "/wssendtoken.do?";

    public static String URL_PREFIX_PRODUCT_ATTACHMENT = "/wsproductattachment.do?confid=";
    // Keyed by product id, unlike URL_PREFIX_PRODUCT_ATTACHMENT, which takes a conference id.
    public static String URL_PREFIX_PRODUCT_PHOTO = "/wsproductlogo.do?productid=";


    // A key string, separate from the ConfForApp.APP_KEYNAME read when building URL_PREFIX_DATA.
    public static final String APP_KEYNAME = "kAppKeyName";
    // Same text as kLatestConfId.
    public static final String LATEST_CONFERENCE_ID = "kLatestconfId";
    public static final String PUSH_TOKEN = "kPushToken";
    public static final String DEVICE_ID = "kDeviceId";
    // The file name alone, with no directory part.
    public final static String DB_NAME = "confpal.db";
    public static final int DB_UPGRADE_START_VERSION = 17;
    // Same text as kDBVersion.
    public final static String STORED_DB_VERSION = "db_version";
    public final static String TOKEN_REGISTRATION_UPDATE = "update";
    // HTTP method names are written in upper case, as the HTTP standard defines them.
    public final static String HTTPMETHOD_POST = "POST";
    public static final String HTTPMETHOD_GET = "GET";
    public static final String HTTPMETHOD_DELETE = "DELETE";
    public final static String KEY_ON_POSTER = "poster";
    public final static String ANNOUNCMENT_NOTIFICATION_LOADED = "kAnnouncementsLoaded";
    public final static String CONNREQUEST_NOTIFICATION_LOADED  = "kConnRequestsLoaded";
    public final static String CHATMESSAGE_NOTIFICATION_LOADED  = "kChatMessagesLoaded";

    // 30000 milliseconds is 30 seconds.
    public static final int MY_SOCKET_TIMEOUT_MS = 30000;
    // Matches the HTTP 200 OK status code.
    public static final int REQUEST_SUCCESS = 200;

    public static final int ANNOUNCE_TYPE_PROGRAM = 1;
    public static final int ANNOUNCE_TYPE_PEOPLE = 2;
    public static final int ANNOUNCE_TYPE_EXHIBITOR = 3;

    //----------SERVER ERROR CODES-------------------------------
    public static final int ERROR = -1;
    // These negative codes never collide with OK (0).
    public static final int ERROR_ID = -999;
    public static final int ERROR_NO_NETWORK = -11;
    // OK and NO share the value 0, so a 0 result reads as either. YES is 1.
    public static final int OK = 0;
    public static final int YES = 1;
    public static final int NO = 0;

    // Forms a pair with LISTED_GROUP (1), declared further down.
    public static final int UNLISTED_GROUP = 2;
    public static final int LOCAL_USER_ID = 0;

    // Two-value flag: 0 and 1.
    public static final int CONF_DATA_VERSION_SHOULD_RELOAD = 0;
    public static final int CONF_DATA_VERSION_DONT_FORCE_RELOAD = 1;

    //----------Conference list types
    public static final int OTHER_CONFERENCE_LIST = 0;
    // List type codes run from 0 to 4 without gaps.
    public static final int NEW_CONFERENCE_LIST = 1;
    public static final int ACTIVE_CONFERENCE_LIST = 2;
    public static final int NEW_ACTIVE_CONFERENCE_LIST = 3;
    public static final int ALL_CONFERENCE_LIST = 4;

    // Holds the same string as S_TIPS_MY_MESSAGES_INTRO, so both names give one key.
    public static final String S_CHAT_MSG_INTRO = "MyMessagesIntro";

    // For these S_ keys, only the string value is matched, so the value must not change even where
    // it differs from the constant name.
    public static final String S_HOME_TAB_LABEL =  "homeTabLabel";
    public static final String S_HOME_TAB_ICON =  "homeTabIcon";
    public static final String S_ATTENDEE_TAB_LABEL = "attendeeTabLabel";
    public static final String S_ATTENDEES_TAB_ICON = "attendeesTabIcon";
    // The value is "exhibitsCalled", not a "...TabLabel" form like its neighbours.
    public static final String S_EXHIBITORS_TAB_LABEL = "exhibitsCalled";
    public static final String S_EXHIBITORS_TAB_ICON = "exhibitorsTabIcon";
    public static final String S_MAPS_TAB_ICON = "mapsTabIcon";
    public static final String S_MAPS_TAB_LABEL = "mapsTabLabel";
    public static final String S_MY_STUFF_TAB_LABEL = "myStuffTabLabel";
    public static final String S_MY_TAB_ICON = "myTabIcon";
    public static final String S_PROGRAM_TAB_ICON = "programTabIcon";
    public static final String S_PROGRAM_TAB_LABEL = "programTabLabel";
    public static final String S_TRACKS_LABEL = "tracksLabel";
    public static final String S_TIPS_ANNOUNCEMENT_INTRO =  "announcementIntro";
    public static final String S_TIPS_INCOMING_REQUESTS_INTRO = "IncomingConnectionRequestsIntro";
    public static final String S_TIPS_MY_MESSAGES_INTRO = "MyMessagesIntro";
    public static final String S_TIPS_OUTGOING_REQUESTS_INTRO = "OutgoingConnectionRequestsIntro";
    public static final String S_TIPS_MY_CHECKEDIN_SESSIONS_INTRO = "MyCheckedInSessionsIntro";
    public static final String S_TIPS_MY_CONTACTS_INTRO = "MyContactsIntro";
    public static final String S_TIPS_MY_EXHIBITOR_MEETINGS_INTRO = "MyExhibitorMeetingsIntro";
    public static final String S_TIPS_MY_FAVORITE_EXHIBITORS_INTRO = "MyFavoriteExhibitorsIntro";
    public static final String S_TIPS_MY_FAVORITE_PROPLE_INTRO = "MyFavoritePeopleIntro";
    public static final String S_TIPS_MY_FAVORITE_SESSIONS_INTRO = "MyFavoriteSessionsIntro";
    public static final String S_TIPS_MY_TEAM_MEETINGS_INTRO = "MeetingswithMyTeamIntro";


    public static final String S_CONF_LABEL = "confLabel";
    // The "...CALLED" constants hold "...Label" strings; the value, not the name, is what is
    // matched.
    public static final String S_ALL_COMPANIES_CALLED = "allCompaniesLabel";
    public static final String S_ALL_ATTENDEES_CALLED = "allAttendeesLabel";
    public static final String S_SPEAKERS_CALLED = "speakersLabel";
    public static final String S_SUPPORT_LOGIN_HELP = "supportLoginHelp";
    public static final String S_LOGIN_PROMPT = "loginPrompt";
    public static final String S_LOGIN_INSTRUCTION = "loginInstruction";
    public static final String S_DISPLAY_ATTENDEE_ADDR = "displayAttendeeAddr";

    public static final String S_SESSION_SPEAKER_LABEL = "sessionSpeakerLabel";
    public static final String S_SESSION_SPEAKERS_LABEL = "sessionSpeakersLabel";
    public static final String S_SESSION_PRESENTATIONS_LABEL = "sessionPresentationsLabel";

    public static final String S_RSVP_SETTING_LABEL = "rsvpSettingLabel";
    public static final String S_CHECKIN_USING_QRCODE = "checkinUsingQRCode";
    public static final String S_CHECKEDIN_SETTING_LABEL = "checkinSettingLabel";

    // The S_SUPPORT_ keys all begin with "support", followed by the feature in camel case.
    public static final String S_SUPPORT_IMAGES_IN_CHAT="supportImagesInChat";
    public static final String S_SUPPORT_MESSAGING_KEY="supportMessaging";
    public static final String S_SUPPORT_QR_CODE = "supportQRCode";
    public static final String S_SUPPORT_CHECKIN="supportCheckIn";
    public static final String S_SUPPORT_FACEBOOK_LOGIN="supportFacebookLogin";
    public static final String S_SUPPORT_CREATE_ACCOUNT="supportCreateAccount";

    public static final String S_IP_SERVER_KEY="ipServer";
    // The value is "organizerName", which differs from the constant name.
    public static final String S_ORGANIZATION_NAME_KEY="organizerName";

    public static final String S_MESSAGE_RECALL_TIME_LIMIT="msgRecallTimeLimit";

    public static final String S_CONFERENCE_NAME_KEY="conferenceName";
    public static final String S_CONFERENCE_MAX_AD_VIEWS = "conferenceMaxAdViews";
    public static final String S_SPLASH_SCREEN_ADS_NUM_KEY = "splashScreenAds";
    public static final String S_APP_REQUIRE_LOGIN_KEY = "appRequireLogin";
    public static final String S_ATTENDEE_REQUIRE_LOGIN_KEY = "attendeeRequireLogin";
    public static final String S_REQUIRE_CHANGE_PASSWORD = "requireChangePassword";
    public static final String S_FLURRY_API_KEY  = "flurryAPIkeyAndroid";
    public static final String S_SPEAKERS_AFTER_PRESENTATIONS  = "listSpeakersAfterPresentations";
    public static final String S_AD_HOC_SURVEY_REQUIRE_LOGIN = "adHocSurveyRequireLogin";
    public static final String S_PRESENTATION_ABSTRACT_REQUIRE_LOGIN = "presentationAbstractRequireLogin";
    public static final String S_QUESTION_REQUIRE_LOGIN = "questionRequireLogin";
    public static final String S_SLIDE_DOWNLOAD_NEED_LOGIN = "slideDownloadNeedLogin";
    public static final String S_SURVEY_REQUIRE_LOGIN = "surveyRequireLogin";
    public static final String S_SURVEY_SPEAKER_IN_SESSION = "surveySpeakerInSession";
    public static final String S_COMPANY_FIRST_KEY = "companyFirst";
    public static final String S_DISABLE_CONNECTION = "disableConnection";
    public static final String S_DISABLE_MY_SCHEDULE = "disableMySchedule";
    public static final String S_DISABLE_SOCIAL_SHARING = "disableSocialSharing";
    public static final String S_DISABLE_SPEAKER_LISTING = "disableSpeakerListing";
    public static final String S_HIDE_ATTENDEE_TAB = "hideAttendeeTab";
    public static final String S_HIDE_EXHIBIT_TAB = "hideExhibitTab";
    public static final String S_HIDE_MY_TAB = "hideMyTab";
    public static final String S_TREAT_ALL_USERS_AS_CONTACTS="allUsersAsContacts";
    public final static String S_ALL_TRACKS_LABEL = "allTracksLabel";

    public final static String S_LINKEDIN_API_KEY  = "linkedinApiKey";
    public final static String S_LINKEDIN_SECRET_KEY  = "linkedinSecretKey";
    public final static String S_TIPS_MY_PEOPLE_NOTES_INTRO="myPeopleNotesIntro";
    public final static String S_TIPS_ALL_MY_NOTES_INTRO="allMyNotesIntro";
    public final static String S_TIPS_MY_EXHIBITOR_NOTES_INTRO="myExhibitorNotesIntro";
    public final static String S_TIPS_MY_SESSION_NOTES_INTRO="mySessionNotesIntro";
    public final static String S_TIPS_MY_SLIDES_INTRO="mySlidesIntro";

    public final static String S_DEFAULT_ATTENDEE_GROUP = "defaultAttendeeGroup";
    // The value is "defaultAllTracks", which differs from the constant name.
    public final static String S_DISPLAY_ALL_TRACK_SESSIONS = "defaultAllTracks";
    public final static String S_AD_DISPLAY_SECONDS_POPOVER_KEY="adDisplaySeconds";
    public final static String S_GROUP_SECTION_LABEL = "groupSectionLabel";
    public final static String S_NO_EXHIBITOR_MEETING = "noExhibitorMeeting";

    public final static String S_SHOW_FEATURED_EXHIBITORS = "featuredExhibitors";

    //---generally used constants ------------
    public static final String COLOR_TITLE_BAR_COLOR  = "titleBarColor";
    // The COLOR_ constants are key names, not color values.
    public static final String COLOR_TITLE_TEXT_COLOR  = "titleColor";
    public static final String COLOR_TAB_BAR_BACKGROUND_COLOR = "tabBarBgColor";
    public static final String COLOR_TAB_BAR_COLOR = "tabBarColor";		//Color on Tab bar
    public static final String COLOR_TINT_COLOR = "tintColor";
    public static final String COLOR_BAR_TINT_COLOR = "barTintColor";
    public static final String COLOR_ALL_TRACKS_COLOR = "allTracksColor";


    // Height is declared before width here. The 120 by 150 size is a 4:5 ratio.
    public final static int ATTENDEE_PHOTO_HEIGHT=150;
    public final static int ATTENDEE_PHOTO_WIDTH=120;

    // Also 4:5: 64/80 = 0.8 = 120/150, so list photos are the detail size scaled down.
    public final static int ATTENDEE_LIST_PHOTO_HEIGHT=80;
    public final static int ATTENDEE_LIST_PHOTO_WIDTH=64;

    // The same 120 by 150 size as the attendee photo, declared width first.
    public static final int PROFILE_PHOTO_WIDTH = 120;
    public static final int PROFILE_PHOTO_HEIGHT = 150;

    public static final int CONFERENCE_LOGO_WIDTH = 128;
    public static final int CONFERENCE_LOGO_HEIGHT = 128;

    public static final String SPLASH_DISPLAY_SECONDS = "splashDisplaySeconds";
    // These six codes are spaced 1000 apart, from 10000 to 15000, so no two are equal.
    public final static int RQ_OPEN_GPS = 13000;
    public final static int RQ_BIZCARD_LINKEDIN = 14000;
    public final static int RQ_BIZCARD_USERPHOTO = 12000;
    public final static int RQ_BIZCARD_EDIT = 11000;
    public final static int RQ_NOTE_UPDATE = 10000;
    public final static int RQ_CHAT_MSG_IMAGE = 15000;

    // Twice the attendee photo size in each dimension: 240 = 2×120 and 300 = 2×150.
    public static final int SPEAKER_PHOTO_WIDTH = 240;
    public static final int SPEAKER_PHOTO_HEIGHT = 300;

    public static final int EXHIBITOR_LOGO_WIDTH = 500;
    public static final int EXHIBITOR_LOGO_HEIGHT = 500;

    public static final int CHAT_IMAGE_WIDTH = 512;
    public static final int CHAT_IMAGE_HEIGHT = 512;

    // Twice the chat image size in each dimension: 1024 = 2×512.
    public static final int CHAT_FULL_IMAGE_WIDTH = 1024;
    public static final int CHAT_FULL_IMAGE_HEIGHT = 1024;

    public static final int PRODUCT_LOGO_WIDTH = 300;
    public static final int PRODUCT_LOGO_HEIGHT = 300;

    public static final int EXHIBITOR_MEMBERSHIP_LOGO_WIDTH = 200;
    public static final int EXHIBITOR_MEMBERSHIP_LOGO_HEIGHT = 200;

    public static final int EXHIBITOR_LIST_LOGO_WIDTH = 64;
    public static final int EXHIBITOR_LIST_LOGO_HEIGHT = 64;

    public static final int MINI_ICON_WIDTH = 32;
    public static final int MINI_ICON_HEIGHT = 32;

    // A wide strip: 640/100 is a 6.4:1 ratio.
    public static final int BANNER_AD_WIDTH = 640;
    public static final int BANNER_AD_HEIGHT = 100;

    // Square, like the logo and chat image sizes above.
    public static final int SPLASH_AD_WIDTH = 2048;
    public static final int SPLASH_AD_HEIGHT = 2048;

    // -1 lies outside the concrete ad types 1 to 3.
    public final static int AD_TYPE_ALL = -1;
    public final static int AD_TYPE_SPLASH = 1;
    public final static int AD_TYPE_POPOVER = 2;
    public final static int AD_TYPE_BANNER = 3;



    // Two distinct codes, 1 and 2.
    public static final int RUNNING_IN_BACKGROUND = 1;
    public static final int RUNNING_ON_UI = 2;

    //-------Android NOtification extra keys
    public static final String NOTIFICATION_TYPE = "notificationType";
    // Notification types are string values, compared as text.
    public static final String NOTIFICATION_TYPE_ANNOUNCEMENT = "announcement";
    public static final String NOTIFICATION_TYPE_CHAT = "chat";
    public static final String NOTIFICATION_TYPE_CONN_REQUEST = "connRequest";
    public static final String NOTIFICATION_TYPE_CONN_ACCEPT = "connAccept";


    //-------Data source ids
    public static final int TS_ID_NO_NEED =  -1;
    // These ids run without gaps from 100 to 140. TS_ID_NO_NEED (-1) sits outside that range, so
    // the next free id is 141.
    public static final int TS_ID_USER			= 100;
    public static final int TS_ID_ATTENDEE	= 101;
    public static final int TS_ID_EXIBITOR	= 102;
    public static final int TS_ID_SESSION	= 103;
    public static final int TS_ID_SLIDE		= 104;
    public static final int TS_ID_ANNOUNCE	= 105;
    public static final int TS_ID_PRESENTATION	= 106;
    public static final int TS_ID_INFODESKS = 107;
    public static final int TS_ID_INFOQNAS = 108;
    public static final int TS_ID_ATTENDEE_BADGES = 109;
    public static final int TS_ID_SURVEYS = 110;
    public static final int TS_ID_SPONSORLEVEL = 111;
    public static final int TS_ID_TRACK = 112;
    public static final int TS_ID_TALK = 113;
    public static final int TS_ID_FLOORMAPS = 114;
    public static final int TS_ID_LOCATION = 115;
    public static final int TS_ID_ADVERTISEMENT = 116;
    public static final int TS_ID_CATEGORIES = 117;
    public static final int TS_ID_EXHICATEGORY = 118;
    public static final int TS_ID_SESSIONCATEGORY = 119;
    public static final int TS_ID_CATEGORYTYPES = 120;
    public static final int TS_ID_FUNCTION = 121;
    public static final int TS_ID_TRACKTYPES = 122;
    public static final int TS_ID_MISCITEMS = 123;
    public static final int TS_ID_ANNOUNCEMENTS = 124;
    public static final int TS_ID_CONTACTS = 125;
    public static final int TS_ID_CONN_REQUESTS = 126;
    public static final int TS_ID_CONFIG = 127;
    public static final int TS_ID_TOC = 128;
    public static final int TS_ID_SYNC_FAVOSESSION  = 129;
    public static final int TS_ID_SYNC_FAVOEXHIBITOR  = 130;
    public static final int TS_ID_SYNC_FAVOPEOPLE  = 131;
    public static final int TS_ID_SYNC_NOTE  = 132;
    public static final int TS_ID_PRODUCTS  = 133;
    public static final int TS_ID_ATTACHMENT  = 134;

    public static final int TS_ID_SURVEY_MAPPING  = 135;
    public static final int TS_ID_EXHIBITOR_STAFFS  = 136;
    public static final int TS_ID_DATASTATUS  = 137;
    public static final int TS_ID_GROUPS  = 138;
    public static final int TS_ID_GROUP_MEMBER  = 139;
    public static final int TS_ID_GROUP_PERMISSIONS  = 140;


    // Object type codes run from 1 to 9.
    public static final int OBJ_TYPE_SESSION = 1;
    public static final int OBJ_TYPE_SPEAKER = 2;
    public static final int OBJ_TYPE_EXHIBIT = 3;
    public static final int OBJ_TYPE_CONFERENCE =4;
    public static final int OBJ_TYPE_PRESENTATION =5;
    public static final int OBJ_TYPE_COURSE =6;
    public static final int OBJ_TYPE_TRACK =7;
    public static final int OBJ_TYPE_AD_HOC_SURVEY =8;
    public static final int OBJ_TYPE_PRESENTATION_SLIDE =9;

    // Response shape codes run from 1 to 6.
    public final static int JSON_RESPONSE_GENERAL_ARRAY = 1;
    public final static int JSON_RESPONSE_STRING = 2;
    public final static int JSON_RESPONSE_OBJECT = 3;
    public final static int JSON_RESPONSE_LOGIN_RESULT = 4;
    public final static int JSON_RESPONSE_ONE_OBJECT = 5;
    public final static int JSON_RESPONSE_CREATE_ACCOUNT_RESULT = 6;

    // Three root key names: "ack", "exception" and "response".
    public static final String keyRootAck      = "ack";
    public static final String keyRootException      = "exception";
    public static final String keyRootResp      = "response";

    // Two distinct ids, 1001 and 1002.
    public static final int dialogIdForAd = 1001;
    public static final int dialogIdForAdInToc = 1002;

    //-----------Program Display Constant------------------
    public static final int PROGRAM_DISPLAY_TYPE_TRACK = 1;
    // Display type codes run from 1 to 5.
    public static final int PROGRAM_DISPLAY_TYPE_CATEGORY = 2;
    public static final int PROGRAM_DISPLAY_TYPE_NOW_SHOWING = 3;
    public static final int PROGRAM_DISPLAY_TYPE_SEARCH = 4;
    public static final int PROGRAM_DISPLAY_TYPE_POSTERBOARD = 5;

    // For the names shared with OBJ_TYPE_ (session through track), codes 1 to 7 hold the same
    // numbers. Code 0 is self, 8 is user and 9 is QR code.
    public static final int CAPTURE_TYPE_SELF = 0;
    public static final int CAPTURE_TYPE_SESSION = 1;
    public static final int CAPTURE_TYPE_SPEAKER = 2;
    public static final int CAPTURE_TYPE_EXHIBITOR = 3;
    public static final int CAPTURE_TYPE_CONFERENCE =4;
    // Equal to CAPTURE_TYPE_CONFERENCE (4), so a value of 4 matches both names.
    public static final int CAPTURE_TYPE_GENERAL =4;
    public static final int CAPTURE_TYPE_PRESENTATION =5;
    public static final int CAPTURE_TYPE_COURSE =6;
    public static final int CAPTURE_TYPE_TRACK =7;
    public static final int CAPTURE_TYPE_USER =8;
    public static final int CAPTURE_TYPE_QRCODE = 9;

    // A string value, not a numeric code like the capture types.
    public static final String CAPTURE_METHOD_SCAN = "scan";

    // QR code types run from 1 to 5.
    public static final int TYPE_QRCODE_EXHIBIT=1;
    public static final int TYPE_QRCODE_PEOPLE =2;
    public static final int TYPE_QRCODE_SESSION =3;
    public static final int TYPE_QRCODE_CONFERENCE = 4;
    public static final int TYPE_QRCODE_QRCODE = 5;


    public static final int CAPTURE_ID_UNKNOWN  = 0;

    // This numbering differs from OBJ_TYPE_: session is 2 here but 1 there, and exhibit is 3 in
    // both. Values from the two sets are not interchangeable.
    public static final int TYPE_OBJ_PEOPLE = 1;
    public static final int TYPE_OBJ_SESSION = 2;
    public static final int TYPE_OBJ_EXHIBIT = 3;

    // Some REDIRECT_ values, such as "attendeeDetail", lack the "redirect" prefix; the string
    // value is what is matched.
    public static final String REDIRECT_MEETING_LOGIN = "redirectMeetingLogin";
    public static final String REDIRECT_EXHIBITOR_MEETING = "redirectExhibitorMeeting";
    public static final String REDIRECT_CHAT_WITH_ATTENDEE = "redirectChatWithAttendee";
    public static final String REDIRECT_DOWNLOAD_SLIDES_FROM_SESSION = "redirectDownloadSlidesFromSession";
    public static final String REDIRECT_JOIN_GROUP = "redirectJoinGroup";
    public static final String REDIRECT_CHAT_LIST = "redirectChatList";
    public static final String REDIRECT_QRCODE_SCANNER = "redirectQRCodeScanner";
    public static final String REDIRECT_SHAKER_LOGIN = "redirectShakerLogin";
    public static final String REDIRECT_HOME = "redirectHomePage";
    public static final String REDIRECT_SURVEY = "redirectSurvey";
    public static final String REDIRECT_ATTENDEE_DETAIL = "attendeeDetail";
    public static final String REDIRECT_CHECK_OR_RSVP = "checkInOrRSVP";
    public static final String REDIRECT_CONTACT = "contactAction";
    public static final String REDIRECT_CONTACT_LIST = "contactListAction";
    public static final String REDIRECT_JUST_FINISH_LOGIN = "redirectJustFinishLogin";
    public static final String REDIRECT_PROGRAM_DETAIL = "programDetail";
    public static final String REDIRECT_QUESTION_BOARD = "questionBoard";
    public static final String REDIRECT_DOWNLAOD_SLIDES_FROM_PRESENTATION = "redirectDownLoadSlidesFromPresentation";
    public static final String REDIRECT_NOTE = "noteView";
    public static final String REDIRECT_EXHIBITOR_DETAIL = "exhibitorDetail";

    // Answer type codes run from 1 to 5.
    public static final int SURVEY_ANSWER_TYPE_COMMENT_AND_SCORE = 1;
    public static final int SURVEY_ANSWER_TYPE_SINGLECHOICE = 2;
    public static final int SURVEY_ANSWER_TYPE_MULTICHOICE= 3;
    public static final int SURVEY_ANSWER_TYPE_TEXT = 4;
    public static final int SURVEY_ANSWER_TYPE_COMMENT= 5;
    public static final int SURVEY_ANSWER_SCORE_NA = -99999;

    // Preference indices run from 0 to 4, five in all, which equals
    // AS_NUMBER_OF_MAX_PREFERENCE_SETTINGS.
    public static final int PREF_SHOW_ME_ON_ATTENDEE_LIST=0;
    public static final int PREF_CAN_CONTACT_ME=1;
    public static final int PREF_CAN_CHAT_WITH_ME=2;
    public static final int PREF_RSVP=3;
    public static final int PREF_CHECKIN=4;

    // Equals the number of low bit flags defined next (1, 2 and 4).
    public static final int AS_NUMBER_OF_BASE_PREF_SETTINGS = 3;

    // These are bit flags: 1 << index for PREF_ indices 0, 1 and 2 gives exactly 1, 2 and 4.
    public static final int AS_SHOW_ME_ON_ATTENDEE_LIST=1;
    public static final int AS_CAN_CONTACT_ME=2;
    public static final int AS_CAN_CHAT_WITH_ME=4;

    // 0x200 is 512 (bit 9) and 0x100 is 256 (bit 8). They sit above the low flags and never
    // overlap them. For example, 1 | 4 | 0x100 is 261.
    public static final int AS_RSVP=0x200;
    public static final int AS_CHECKED_IN=0x100;

    // Matches the five PREF_ indices, 0 to 4.
    public static final int AS_NUMBER_OF_MAX_PREFERENCE_SETTINGS = 5;

    // Address field key names; the string values are what is matched.
    public static final String Name_addrCity = "addrCity";
    public static final String Name_addrCountry ="addrCountry";
    public static final String Name_addrState ="addrState";
    public static final String Name_addrStreet1 ="addrStreet1";
    public static final String Name_addrStreet2 ="addrStreet2";
    public static final String Name_addrZip = "addrZip";
    // The value begins with the app's package path followed by ".activity".
    public static final String Param_directContacted = "com.solnovik.confpal.c.activity.directContacted";

    // Enrollment codes run from 1 to 3.
    public static final int OPEN_ENROLLMENT = 1;
    public static final int INVITATION_ONLY = 2;
    public static final int REQUEST_AND_APPROVAL = 3;


    // Reuses the values 1 and 2 that LISTED_GROUP and UNLISTED_GROUP also use. The codes only make
    // sense within their own pair.
    public static final int PUBLIC_GROUP = 2;
    public static final int PRIVATE_GROUP = 1;

    // 3 lies beyond the public and private values.
    public static final int ONE2ONE_CHAT_GROUP = 3;


    //------ TOC entry types
    public static final int TOC_TYPE_SPONSOR = 1;
    // The TOC types are declared out of numeric order, but together they cover every value from 0
    // to 21 exactly once. The next free type is 22.
    public static final int TOC_TYPE_SPEAKER = 2;
    public static final int TOC_TYPE_PDF = 3;
    public static final int TOC_TYPE_VIDEO = 6;
    public static final int TOC_TYPE_GROUP = 7;
    public static final int TOC_TYPE_TABS = 8;
    public static final int TOC_TYPE_ADVERTISEMENT = 4;
    public static final int TOC_TYPE_VENDORS = 5;
    public static final int TOC_TYPE_WEBPAGE = 0;
    public static final int TOC_TYPE_MAPS = 9;
    public static final int TOC_TYPE_SPONSORAD = 10;
    public static final int TOC_TYPE_SESSIONS = 11;
    public static final int TOC_TYPE_NAVIGATION = 12;
    public static final int TOC_TYPE_AD_HOC_SURVEY = 13;
    public static final int TOC_TYPE_CONFERENCE_CHECKIN = 14;
    public static final int TOC_TYPE_CONFERENCE_RSVP = 15;
    public static final int TOC_TYPE_ATTENDEE_QUERY = 16;
    public static final int TOC_TYPE_EXHIBITOR_QUERY = 17;
    public static final int TOC_TYPE_FEED_GROUP = 18;
    public static final int TOC_TYPE_RICHTEXT = 19;
    public static final int TOC_TYPE_GROUP_CHAT = 20;
    public static final int TOC_TYPE_CHAT_LIST = 21;


    // Equal to TOC_TYPE_GROUP (7).
    public static final int TOC_TYPE_FOR_BADGES = 7;

    // Placement codes run from 0 to 3.
    public static final int TOC_OBJECT_ON_HOME = 0;
    public static final int TOC_OBJECT_ON_ATTENDEE = 1;
    public static final int TOC_OBJECT_ON_BOTH = 2;
    public static final int TOC_OBJECT_ON_NOTHING = 3;

    // Action codes run from 1 to 15.
    public static final int ACTION_FAVORITE = 1;
    public static final int ACTION_NOTE = 2;
    public static final int ACTION_EMAIL = 3;
    public static final int ACTION_CONTACT = 4;
    public static final int ACTION_MAP = 5;
    public static final int ACTION_SURVEY = 6;
    public static final int ACTION_QUESTION = 7;
    public static final int ACTION_SCHEDULE = 8;
    public static final int ACTION_MEETING = 9;
    public static final int ACTION_QRCODE = 10;
    public static final int ACTION_SHARE_ON_TWITTER = 11;
    public static final int ACTION_CHAT = 12;
    public static final int ACTION_EXPORT_CONTACT = 13;
    public static final int ACTION_CHECKIN = 14;
    public static final int ACTION_NAVIGATION = 15;

    //------ Permission action bits
    public static final int ACTION_TYPE_READ = 1;
    // Each permission is a distinct power of two, so rights combine with "|" and are tested with
    // "&". For example, READ | DOWNLOAD is 9, and 9 & ACTION_TYPE_WRITE is 0.
    public static final int ACTION_TYPE_WRITE = 2;
    public static final int ACTION_TYPE_DELETE = 4;
    public static final int ACTION_TYPE_DOWNLOAD = 8;
    public static final int ACTION_TYPE_UPLOAD = 16;
    public static final int ACTION_TYPE_BOOK = 32;
    public static final int ACTION_TYPE_UNBOOK = 64;
    public static final int ACTION_TYPE_SEND = 128;
    public static final int ACTION_TYPE_PERMIT_DOWNLOAD = 256;


    // Bits 3 down to 0 hold 8, 4, 2 and 1. For example, 8 | 1 is 9, which has the authorized and
    // favorite bits set.
    public static final int authorizedSessionInterestsFlag = 1<<3;
    public static final int checkinForSessionInterestsFlag = 1<<2;
    public static final int favoriteSessionForScheduleInterestsFlag = 1<<1;
    public static final int favoriteSessionForFavoriteInterestsFlag = 1;


    // Attendee group indices run from 0 to 7.
    public static final int I_ATTENDEE_GROUP_ALL_ATTENDEES = 0;
    public static final int I_ATTENDEE_GROUP_SPEAKERS = 1;
    public static final int I_ATTENDEE_GROUP_FAVORITES = 2;
    public static final int I_ATTENDEE_GROUP_CONTACTS =3;
    public static final int I_ATTENDEE_GROUP_INCOMMING_CONNECTIONS=4;
    public static final int I_ATTENDEE_GROUP_OUTGOING_CONNECTIONS = 5;
    public static final int I_ATTENDEE_MEMBER_GROUPS=6;
    public static final int I_ATTENDEE_BADGE_GROUPS = 7;


    // 0 and -1 are outside the positive ids, so they can be told apart from a real group id.
    public static final int ALL_GROUPS=0;
    public static final int MY_GROUPS=-1;

    // Exhibitor group indices run from 0 to 4.
    public static final int I_EXHIBITOR_GROUP_ALL = 0;
    public static final int I_EXHIBITOR_GROUP_SPONSOR = 1;
    public static final int I_EXHIBITOR_GROUP_FAVORITES = 2;
    public static final int I_EXHIBITOR_GROUP_CATEGORY = 3;
    public static final int I_EXHIBITOR_FEATURED = 4;

    // Reservation states run from 0 to 2.
    public static final int RS_CANCELED = 0;
    public static final int RS_RESERVED = 1;
    public static final int RS_COMPLETED = 2;


    // These ids, 100 to 103, share numbers with TS_ID_ values but belong to a separate group.
    public static final int NOTICEID_REQUEST = 100;
    public static final int NOTICEID_ANNOUNCEMENT = 101;
    public static final int NOTICEID_ACCEPT = 102;
    public static final int NOTICEID_CHAT = 103;

    // Two codes, 1 and 2; TOKEN_REGISTRATION_UPDATE is the string "update".
    public static final int TOKEN_DELETED = 2;
    public static final int TOKEN_UPDATED = 1;

    // Bare query fragments with no leading "?" or "&", so the caller adds the separator.
    public static final String IMAGE_TYPE_CHATIMAGE="type=chatimage";
    public static final String IMAGE_THUMB_NAIL="tn=1";

    // The media codes are non-final strings, not ints, so they are compared with equals.
    public static String MEDIA_TWITTER = "1";
    public static String MEDIA_FACEBOOK = "2";
    public static String MEDIA_EMAIL = "3";
    // File names only, with no directory part.
    public static final String LOGIN_USER_ID_FILENAME = "userId.txt";
    public static final String LOGIN_USER_NAME_FILENAME = "userName.txt";
    public static final String LOGIN_TICKET_FILENAME = "ticket.txt";
    public static final String LOGIN_AUTO_LOGIN_FILENAME = "autoLogin.txt";
    // A full absolute URL, unlike the relative URL_PREFIX_ paths.
    public static final String URL_SPECIAL_GO_BACK="http://www.return-page.example";
    // Holds null, so calling a method on it throws NullPointerException. Test for it with == or a
    // null check.
    public static final String ROOT_NOT_NEEDED = null;

    // Group actions are lowercase string values.
    public static final String GROUP_ACTION_JOIN_GROUP = "join";
    public static final String GROUP_ACTION_LEAVE_GROUP = "leave";

    //------ Usage log event names
    public static final String LOG_ADD_TO_SCHEDULE = "add to schedule";
    // The LOG_ entries are in alphabetical order by constant name. The values are lowercase and
    // contain spaces.
    public static final String LOG_AD_CLICK = "ad click";
    public static final String LOG_AD_DISMISS = "ad dismiss";
    public static final String LOG_AD_DISPLAY = "ad display";
    public static final String LOG_ANNOUNCEMENT_CLICK = "announcement click";
    public static final String LOG_ANNOUNCEMENT_VIEW = "announcement view";
    public static final String LOG_APP_START = "app start";
    public static final String LOG_ASK_QUESTION_IN_SESSION = "ask question";
    public static final String LOG_ATTENDEES_VIEW = "attendees";
    public static final String LOG_ATTENDEE_DETAIL = "attendee detail";
    public static final String LOG_ATTENDEE_SEARCH = "attendee search";
    public static final String LOG_AUTOLOGIN = "autologin";
    public static final String LOG_CATEGORY_LIST_VIEW = "category list";
    public static final String LOG_CATEGORY_SEARCH = "category search";
    public static final String LOG_CHANGE_ORG = "change org";
    public static final String LOG_CHAT_IMAGE_ADDED = "chat image added";
    public static final String LOG_CHAT_MSG_ADDED = "chat msg added";
    public static final String LOG_CONN_REQUEST_ACCEPTED = "conn request accepted";
    public static final String LOG_CONN_REQUEST_SENT = "conn request sent";
    public static final String LOG_CREATE_ACCOUNT = "create account";
    public static final String LOG_DEVICE_TOKEN = "send device token";
    public static final String LOG_EXHIBITORS_VIEW = "exhibitors";
    public static final String LOG_EXHIBITOR_SEARCH = "exhibitor search";
    public static final String LOG_EXHIBITOR_VIEW = "exhibitor view";
    public static final String LOG_HOME_VIEW_CLICK = "home click";
    public static final String LOG_LOGIN = "login";
    public static final String LOG_NOTE_SAVED = "note saved";
    public static final String LOG_PASSWORD_CHANGED = "pwd changed";
    public static final String LOG_PRODUCT_SLIDE_DOWNLOAD = "product slide download";
    public static final String LOG_PRODUCT_VIEW = "product view";
    public static final String LOG_PROGRAM_CATEGORY_CLICK = "program category click";
    public static final String LOG_PROGRAM_CLICK = "program click";
    public static final String LOG_PROGRAM_TRACK_CLICK = "program track click";
    public static final String LOG_PROGRAM_VIEW = "program view";
    public static final String LOG_QR_SCANNED = "qr scanned";
    public static final String LOG_RECALL_MESSAGE = "recall message";
    public static final String LOG_SESSION_CHECKIN = "session checkin";
    public static final String LOG_SESSION_DETAIL = "session detail";
    public static final String LOG_SETTINGS_CHANGE_PWD_CLICK = "change pwd click";
    public static final String LOG_SETTINGS_LOGOUT_CLICK = "logout click";
    public static final String LOG_SETTINGS_PREFERENCE_CHANGED = "pref changed";
    public static final String LOG_SETTINGS_PROFILE_CLICK = "profile click";
    public static final String LOG_SETTINGS_PROFILE_PHOTO_ADDED = "profile photo added";
    public static final String LOG_SETTINGS_PROFILE_UPDATED = "profile updated";
    public static final String LOG_SHARE_ON_FACEBOOK = "share on facebook";
    public static final String LOG_SHARE_ON_TWITTER = "share on twitter";
    public static final String LOG_SLIDE_DOWNLOAD = "slide download";
    public static final String LOG_SLIDE_SEARCH = "slide search";
    public static final String LOG_SPLASH_CLICK = "splash click";
    public static final String LOG_SPLASH_DISMISS = "splash dismiss";
    public static final String LOG_SPLASH_DISPLAY = "splash display";
    public static final String LOG_SURVEY_SUBMISSION = "survey submission";
    public static final String LOG_SWITCH_CONFERENCE_CLICK = "switch conference";
    public static final String LOG_TAB_CLICK = "tab click";
    public static final String LOG_TRACK_LIST_VIEW = "track list";
    public static final String LOG_TRACK_SEARCH = "track search";

    // Row type codes: item is 1, separator is 0 and section separator is -1.
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_SEPERATOR = 0;
    public static final int TYPE_SEPERATOR_BMSECTION = -1;


    // Separate bits, so preferences combine. For example, 0x1 | 0x4 is 5.
    public static final int USER_PREF_DIRECTORY_OPTOUT =  0x1;
    public static final int USER_PREF_CONTACT_OPTOUT =    0x2;
    public static final int USER_PREF_BLOCK_MESSAGING   =  0x4;

    public static final int LISTED_GROUP = 1;
    // The same value that URL_PREFIX_MISCITEMS and URL_PREFIX_DATASTATUS fix as platform=2.
    public static final int PLATFORM_ANDROID_CODE = 2;

    public static final int USER_STATUS_MANAGER = 2;

}
