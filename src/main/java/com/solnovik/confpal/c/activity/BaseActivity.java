/*
 * Shared base for the app's screens. A subclass calls initialize while it is being created; that
 * sets up the per-install id, the local conference and user, shake-to-open, the toolbar, the
 * configurable bottom tab bar and a rotating banner ad. The lifecycle overrides then drive splash
 * and popover ads, the shake sensor, the banner timer and the attendees-tab badge. Much of the
 * state is static and shared by every screen, chiefly mSP, conference, user, ticket, the tab
 * selection and the running-activity list, so a login, logout or conference switch in one screen
 * is seen by all the others. The remaining methods are helpers that subclasses reuse: name and
 * session formatting, slide download into a PDF viewer, building and saving survey forms,
 * connection requests answered through reflective callbacks, contact export and sharing.
 */
package com.solnovik.confpal.c.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnovik.confpal.c.ConfForApp;
import com.solnovik.confpal.c.Configuration;
import com.solnovik.confpal.c.Constants;
import com.solnovik.confpal.c.DataLoader;
import com.solnovik.confpal.c.GroupWithImgAdapter;
import com.solnovik.confpal.c.R;
import com.solnovik.confpal.c.ShakeEventListener;
import com.solnovik.confpal.c.firebase.MyFirebaseInstanceIDService;
import com.solnovik.confpal.c.model.Advertisement;
import com.solnovik.confpal.c.model.Attendee;
import com.solnovik.confpal.c.model.Category;
import com.solnovik.confpal.c.model.Conference;
import com.solnovik.confpal.c.model.ConnRequest;
import com.solnovik.confpal.c.model.Exhibitor;
import com.solnovik.confpal.c.model.Presentation;
import com.solnovik.confpal.c.model.Scorecard;
import com.solnovik.confpal.c.model.ScorecardAnswer;
import com.solnovik.confpal.c.model.Session;
import com.solnovik.confpal.c.model.SimpleResult;
import com.solnovik.confpal.c.model.Slot;
import com.solnovik.confpal.c.model.SurveyIndicator;
import com.solnovik.confpal.c.model.SurveyIndicatorChoice;
import com.solnovik.confpal.c.model.User;
import com.solnovik.confpal.c.util.AsyncRunner;
import com.solnovik.confpal.c.util.ConfpalException;
import com.solnovik.confpal.c.util.ConfpalListenerWithMethod;
import com.solnovik.confpal.c.util.ConfpalParameters;
import com.solnovik.confpal.c.util.CountUtil;
import com.solnovik.confpal.c.util.CustomNetworkImageView;
import com.solnovik.confpal.c.util.I18nUtil;
import com.solnovik.confpal.c.util.JSONUtil;
import com.solnovik.confpal.c.util.StringUtil;
import com.solnovik.confpal.c.util.TimeUtil;
import com.solnovik.confpal.c.util.Utilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Abstract, so only concrete screens are created. It is itself the listener for the bottom tab
 * RadioGroup, but initialize attaches it only when the layout contains the tab scroll view, so
 * screens without a tab bar never receive onCheckedChanged.
 */
public abstract class BaseActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {
	public static final String LOG_PREFIX_CONFPAL = "BaseActivity";
	/**
	 * Intent extra key that initialize reads into paramForMy. A screen opened with YES_FOR_MY
	 * skips the per-tab popover ad in onResume, which runs only for NO_FOR_MY; NO_FOR_MY is also
	 * the default when the extra is absent.
	 */
	public static final String PARAM_FOR_MY = "com.solnovik.confpal.c.activity.paramForMy";
	/**
	 * Intent extra key for a screen title. initialize stores it in paramTitle, and adItemOnClick
	 * passes either an exhibitor name or an empty string under it.
	 */
	public static final String PARAM_TITLE = "com.solnovik.confpal.c.activity.title";
	public static final int NO_FOR_MY = 0;
	public static final int YES_FOR_MY = 1;
	/**
	 * Cache built lazily by getDeviceInfoMap and shared by all screens. It stays fixed until
	 * resetDeviceInfoMap sets it back to null.
	 */
	private static Map<String,String> deviceInfoMap;
	/**
	 * Copy of the per-install id, taken from getDeviceId_2 on the first initialize in which it is
	 * still empty. getDeviceInfoMap reports it under the key did.
	 */
	private static String did;
	private static String versionName;
	/**
	 * Parsed from the edition string resource on every initialize. getDeviceInfoMap appends it to
	 * versionName after a dot.
	 */
	private static int editionNum;
	/**
	 * Reflective handles to sendConnRequestCompleted and sendConnRequestFailed. Their accessor
	 * methods look them up once, and every connection request reuses them.
	 */
	private static Method sendConnRequestCompletedMethod;
	private static Method sendConnRequestFailedMethod;
	/**
	 * Inputs for the attendees-tab badge. Both are reset to zero in each onResume; pendingRequests
	 * is then filled from the locally stored connection requests, and newMsgCount when the chat
	 * groups response arrives.
	 */
	private static int pendingRequests;
	private static int newMsgCount;
	protected Toolbar toolBar = null;
	protected ActionBar actionBar=null;
	protected Intent thisIntent=null;
	/**
	 * True at process start, and set true again whenever onStop finds the app in the background.
	 * The first onResume that sees it true clears it, so each return to the foreground gives one
	 * splash ad and one forced data reload. onStart logs an app start only while it is true.
	 */
	public static boolean isActivated = true;
	/**
	 * Fallback scroll offset for the tab bar, used by getPositionXOfRadioId when the intent
	 * carries no scroll extra.
	 */
	public static int lastMBScrollX;
	/**
	 * Static so that static helpers such as getDeviceInfoMap can read it. initialize reassigns it
	 * from the application context every time, so it is null until the first screen has
	 * initialized.
	 */
	public static SharedPreferences mSP;
	/**
	 * The conference every screen works on. loadLocalConference fills it when it is null;
	 * switchConf and the forced reload in showAdBase replace it.
	 */
	public static Conference conference;
	public static String ticket = "";
	/**
	 * Current user, shared by all screens. loadLocalUserIfNull falls back to the anonymous user
	 * from getLocalUser rather than leaving it null, and throughout this class an id below 1 is
	 * treated as not logged in.
	 */
	public static User user;
	/**
	 * False from onStart until the next onPause or onStop, true otherwise.
	 */
	protected boolean isFromPaused = true;
	protected Dialog adDlg = null;   // our popup window
	/**
	 * Per-install identifier. It is persisted in the shared preferences under kDeviceId and
	 * created as a random UUID on the first run.
	 */
	protected String deviceId = null;
	protected AlertDialog.Builder showNoPdfReader;
	protected TelephonyManager tm;
	/**
	 * Set by initialize and cleared by mScrollView, so the tab bar scroll position is restored
	 * only once, on the first resume after creation.
	 */
	protected boolean fromCreateForMenubar = false;
	/**
	 * Limits the popover ad to at most once per screen instance. onResume clears it the first time
	 * it enters the popover branch.
	 */
	protected boolean displayAd = true;
	/**
	 * Either NO_FOR_MY or YES_FOR_MY, read from the PARAM_FOR_MY extra.
	 */
	protected int paramForMy = 0;
	protected String paramTitle = null;
	/**
	 * The bottom tab RadioGroup. It is set only when the layout has the tab scroll view.
	 */
	private RadioGroup radioderGroup;
	/**
	 * Message code that the banner timer thread sends to adBannerHandler, so that setIvAdBanner
	 * runs on the thread that created the handler.
	 */
	private static final int AD_BANNER_MSG = 10000;
	// dialog ids used with showDialog()
	private static final int AD_SPLASH_DLG = 1001;
	private static final int AD_POPOVER_DLG = 1002;
	/**
	 * Lower-case image base names that imageGetter can resolve to bundled drawables when an HTML
	 * image source is not a numeric resource id.
	 */
	protected static Map<String,Integer> imagesMap = new HashMap<String,Integer>();
	static {
		imagesMap.put("contacts", R.drawable.contacts_in);
		imagesMap.put("star+", R.drawable.star_plus);
	}
	/**
	 * Tab id highlighted in the tab bar. It is static, so all screens share it, and
	 * getCurrentRadioId, onCheckedChanged and getTabActivityByIndex all rewrite it.
	 */
	protected static int currentRadioId = R.id.radioHome;
	/**
	 * Display metrics filled in initialize. getDp and the survey score buttons read them, so sizes
	 * computed before the first initialize use unscaled values.
	 */
	protected static DisplayMetrics dm;
    protected AlertDialog.Builder baseTips;  // dialog box

	/**
	 * Each subclass must call this while creating itself, before onResume runs, because it sets up
	 * the sensor manager that onResume and onPause use. It returns false when the screen has
	 * redirected to login and already called finish, and true otherwise. A layoutResID of 0 or
	 * less skips the content view, toolbar and tab bar setup.
	 */
	public boolean initialize(Bundle savedInstanceState, int layoutResID, int titleResId) {

		// Splash and home screens are kept out of runningActivities, so clearRunningActivity,
		// which runs on every tab click, never finishes them.
		if ((!(this instanceof SplashActivity)) && (!(this instanceof HomeActivity))) {
			runningActivities.add(this);
		}
		
		thisIntent=getIntent();
        paramForMy = thisIntent.getIntExtra(PARAM_FOR_MY, NO_FOR_MY);
        paramTitle = thisIntent.getStringExtra(PARAM_TITLE);
        
		fromCreateForMenubar = true;
		
		// Mode 0 is a private preferences file. The handle is stored in the static mSP for use by
		// all screens.
		mSP = getApplicationContext().getSharedPreferences(ConfForApp.APP_CONF_NAME, 0);  
		deviceId = mSP.getString("kDeviceId", null);
		// First run on this install: a random UUID is generated and saved, so later launches read
		// the same id back.
		if (StringUtil.isEmpty(deviceId)) {
			deviceId = UUID.randomUUID().toString();
			mSP.edit().putString("kDeviceId", deviceId).apply();
		}
        // versionName and did are static, so they are filled only once per process; editionNum is
        // re-read on every call.
        if (StringUtil.isEmpty(versionName)) {
    		versionName = getVersionName();
        }
        if (StringUtil.isEmpty(did)) {
            did = getDeviceId_2();
        }
        editionNum = getEdition();
        
		// Opens the database and loads the conference and user before the login checks below,
		// which dereference user.
		checkStatusResource();

		//初始化感应器的原材料
		mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		mSensorListener = new ShakeEventListener();
		// A shake detected while this screen has the sensor registered, between onResume and
		// onPause, opens the shaker list.
		mSensorListener.setOnShakeListener(new ShakeEventListener.OnShakeListener() {
			
			@Override
			public void onShake() {
				Intent nIntent = new Intent();
				nIntent.setClass(BaseActivity.this, ShakerListActivity.class);
				startActivity(nIntent);
			}
		});
		
		if (user == null) {
			loadLocalUserIfNull();
		}
		// A logged-out user is handled per screen. Attendee lists redirect to login only when the
		// attendeeRequireLogin config flag is set. Home opens login when appRequireLogin is set,
		// but stays alive underneath and continues its setup. The shaker list and my-meeting
		// screens always redirect and finish. The redirect extra tells LoginActivity which flow
		// started it.
		if (user.getId() < 1) {
			if (this instanceof AttendeeListActivity || this instanceof AttendeeGroupActivity) {
				if (Configuration.findBoolConfigByKey("attendeeRequireLogin")) {
					Intent nIntent = new Intent();
					nIntent.putExtra("com.solnovik.confpal.c.activity.redirect", "attendeeRequireLogin");
					nIntent.setClass(this, LoginActivity.class);
					startActivity(nIntent);
					finish();
					return false;				
				}
			} else if (this instanceof HomeActivity) {
				if (Configuration.findBoolConfigByKey("appRequireLogin")) {
					Intent nIntent = new Intent();
					nIntent.putExtra("com.solnovik.confpal.c.activity.redirect", "appRequireLogin");
					nIntent.setClass(this, LoginActivity.class);
					startActivity(nIntent);
				}
			} else if (this instanceof ShakerListActivity) {
				Intent nIntent = new Intent();
				nIntent.putExtra("com.solnovik.confpal.c.activity.redirect", "redirectShakerLogin");
				nIntent.setClass(this, LoginActivity.class);
				startActivity(nIntent);
				finish();
				return false;				
			} else if (this instanceof MyMeetingActivity) {
				Intent nIntent = new Intent();
				nIntent.putExtra("com.solnovik.confpal.c.activity.redirect", "redirectJustFinishLogin");
				nIntent.setClass(this, LoginActivity.class);
				startActivity(nIntent);
				finish();
				return false;				
			}
		}
		
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (layoutResID > 0) {
			setContentView(layoutResID);
			
			// A layout without a toolbar view leaves toolBar and actionBar null, and the title and
			// color setup is skipped.
			toolBar=(Toolbar)findViewById(R.id.toolbar);
			if (toolBar!=null) {
				setSupportActionBar(toolBar);
				actionBar = getSupportActionBar();
				if (actionBar != null) {
					actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);//去掉ActionBar上的logo

					if (titleResId > 0) { 
						actionBar.setTitle(titleResId);
					}
				}
			}
			
			// The config color lookups return -1 when a key is unset, which leaves the theme's
			// colors in place; otherwise getUIColor converts the stored value before it is
			// applied.
			if (actionBar != null) {
				int iconColor = Configuration.findIntConfigByKey("titleColor");
				if (iconColor != -1) {
					toolBar.setTitleTextColor(Configuration.getUIColor(iconColor));
				}
				int bgColor = Configuration.findIntConfigByKey("barTintColor");
				if (bgColor != -1) {
					toolBar.setBackgroundColor(Configuration.getUIColor(bgColor));
				}
			}
		}	  

        // One builder per screen, reused by many helpers below. They overwrite its title, message
        // and positive button before showing it, so whatever a previous caller set persists unless
        // it is changed again.
        baseTips = new AlertDialog.Builder(this); 
        baseTips.setTitle("Tips");  
        baseTips.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {  
             @Override  
             public void onClick(DialogInterface dialog, int which) {  
                 dialog.dismiss();  
             }  
        });
        
        // The tab bar layout needs the screen width. The metrics are also kept statically for
        // getDp.
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
	    sView = (HorizontalScrollView)findViewById(R.id.bottomTabsSV);  // null when the layout has no tab bar
	    if (sView != null) {
	        
		    radioderGroup = (RadioGroup)findViewById(R.id.main_radio);
	        // Each configured label, icon name and hide flag customizes one tab. Unselected icons
	        // are tinted tabGray through changeDrawableColor, and the selected tab is recolored
	        // further down.
	        int iconColor = Configuration.findIntConfigByKey("tabBarBgColor");
	        if (iconColor != -1) {
	        	radioderGroup.setBackgroundColor(Configuration.getUIColor(iconColor));
	        } 
		    RadioButton rbExhibition = (RadioButton) findViewById(R.id.radioExibitors);
	        String exhibitorsCalled = Configuration.findStringConfigByKey("exhibitsCalled");
	        if (exhibitorsCalled != null) {
	        	rbExhibition.setText(exhibitorsCalled);
	        }
			int tabIconColor = getResources().getColor(R.color.tabGray);
			String exhibitorsTabIconStr = Configuration.findStringConfigByKey("exhibitorsTabIcon");
			if (exhibitorsTabIconStr != null) {
				Drawable icon = changeDrawableColor(this, getResIdByName(exhibitorsTabIconStr), tabIconColor);
				rbExhibition.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
			}
        	// A tab is hidden when either the build-time flag in ConfForApp or the runtime config
        	// flag asks for it.
        	if (ConfForApp.hideExhibitsTab || Configuration.findBoolConfigByKey("hideExhibitTab")) {
        		rbExhibition.setVisibility(View.GONE);
        	}

		    RadioButton rbAttendees = (RadioButton) findViewById(R.id.radioAttendees);
	        String attendeeTabLabel = Configuration.findStringConfigByKey("attendeeTabLabel");
	        if (attendeeTabLabel != null) {
	        	rbAttendees.setText(attendeeTabLabel);
	        }
			String attendeesTabIconStr = Configuration.findStringConfigByKey("attendeesTabIcon");
			if (attendeesTabIconStr != null) {
				Drawable icon = changeDrawableColor(this, getResIdByName(attendeesTabIconStr), tabIconColor);
				rbAttendees.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
			}
        	if (ConfForApp.hideAttendeeTab || Configuration.findBoolConfigByKey("hideAttendeeTab")) {
        		rbAttendees.setVisibility(View.GONE);
        	}

		    RadioButton rbMy = (RadioButton) findViewById(R.id.radioMy);
	        String myLabel = Configuration.findStringConfigByKey("myStuffTabLabel");
	        // Unlike most labels here, an empty string also falls back to the localized default.
	        if (myLabel != null && (! myLabel.isEmpty())) {
	        	rbMy.setText(myLabel);
	        } else {
	        	rbMy.setText(I18nUtil.getStr(this, R.string.txt_My));
	        }
			String myTabIconStr = Configuration.findStringConfigByKey("myTabIcon");
			if (myTabIconStr != null) {
				Drawable icon = changeDrawableColor(this, getResIdByName(myTabIconStr), tabIconColor);
				rbMy.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
			}
        	if (ConfForApp.hideMyTab || Configuration.findBoolConfigByKey("hideMyTab")) {
        		rbMy.setVisibility(View.GONE);
        	}

		    RadioButton rbHome = (RadioButton) findViewById(R.id.radioHome);
	        String homeLabel = Configuration.findStringConfigByKey("homeTabLabel");
	        if (homeLabel != null  && (! homeLabel.isEmpty())) {
	        	rbHome.setText(homeLabel);
	        }
			String homeTabIconStr = Configuration.findStringConfigByKey("homeTabIcon");
			if (homeTabIconStr != null) {
				Drawable icon = changeDrawableColor(this, getResIdByName(homeTabIconStr), tabIconColor);
				rbHome.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
			}

        
		    RadioButton rbProgram = (RadioButton) findViewById(R.id.radioProgram);
	        String programTabLabel = Configuration.findStringConfigByKey("programTabLabel");
	        if (programTabLabel != null) {
	        	rbProgram.setText(programTabLabel);
	        }
			String programTabIconStr = Configuration.findStringConfigByKey("programTabIcon");
			if (programTabIconStr != null) {
				Drawable icon = changeDrawableColor(this, getResIdByName(programTabIconStr), tabIconColor);
				rbProgram.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
			}
			
		    RadioButton rbMaps = (RadioButton) findViewById(R.id.radioMaps);
	        String mapsTabLabel = Configuration.findStringConfigByKey("mapsTabLabel");
	        if (mapsTabLabel != null) {
	        	rbMaps.setText(mapsTabLabel);
	        }
			String mapsTabIconStr = Configuration.findStringConfigByKey("mapsTabIcon");
			if (mapsTabIconStr != null) {
				Drawable icon = changeDrawableColor(this, getResIdByName(mapsTabIconStr), tabIconColor);
				rbMaps.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
			}
        	// The maps tab is made visible only when at least one of the exhibits, attendees or my
        	// tabs is hidden by either source; otherwise its visibility comes from the layout.
        	if (ConfForApp.hideExhibitsTab || Configuration.findBoolConfigByKey("hideExhibitTab")
					|| Configuration.findBoolConfigByKey("hideAttendeeTab")
					|| ConfForApp.hideAttendeeTab
					|| ConfForApp.hideMyTab
					|| Configuration.findBoolConfigByKey("hideMyTab")) {
        		rbMaps.setVisibility(View.VISIBLE);
			}

			// On screens at least 480 pixels wide, the scroll arrows are hidden and the radio
			// group is stretched to the full screen width. Narrower screens keep the arrows and
			// the layout's width.
			if ((dm != null) && dm.widthPixels >= 480) {
				findViewById(R.id.arrowL).setVisibility(View.INVISIBLE);
				findViewById(R.id.arrowR).setVisibility(View.INVISIBLE);
				
				if (radioderGroup != null) {
					radioderGroup.getLayoutParams().width = dm.widthPixels;
				}
				
			}

			// The current tab is only recolored here, never checked, so attaching the listener
			// does not trigger a tab switch during setup.
			if (radioderGroup != null) {
				radioderGroup.setOnCheckedChangeListener(this);
		        iconColor = Configuration.findIntConfigByKey("tabBarColor");

		        RadioButton currentTabBtn = (RadioButton)findViewById(getCurrentRadioId());
		        int currentTabImg = getCurrentDrawable(getCurrentRadioId());
		        int currentColor = Configuration.getUIColor(iconColor);
		        // With no tabBarColor configured, the highlight falls back to the agendaPopGreen
		        // color resource.
		        if (iconColor == -1) {
		        	currentColor = getResources().getColor(R.color.agendaPopGreen);
		        }
				Drawable icon = changeDrawableColor(this, currentTabImg, currentColor);
				currentTabBtn.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
				currentTabBtn.setTextColor(currentColor);
			}
	    }
	    
	    // 广告图片加载并设置点击动作
	    if (displayAdBanner()) {
	    // Banner ads appear only on the screens listed in displayAdBanner, and only when the
	    // layout has the banner view and at least one banner ad is configured.
	    ivAdBanner = (CustomNetworkImageView)findViewById(R.id.headerAdBannerIv);
			adBannerList = Configuration.loadAdvertisementsByType(Constants.AD_TYPE_BANNER);
	    if (ivAdBanner != null && adBannerList.size() > 0) {
			LinearLayout headerAdBanner = (LinearLayout)findViewById(R.id.headerAdBanner);
    		headerAdBanner.setVisibility(View.VISIBLE); 
			// Picks and loads the first banner immediately. The image view's tag then holds the
			// chosen ad for the click handler.
			setIvAdBanner();
    	    headerAdBanner.setOnClickListener(new View.OnClickListener() {
    	        @Override 
    	        public void onClick(View v) { 
    	        	Advertisement ad = (Advertisement)ivAdBanner.getTag();
    	        	adItemOnClick("ad click", ad, false);
    	        }
    	    });
    	    // Rotation is set up only for two or more ads, matching the same check in
    	    // startAdBannerReresh. With one ad the handler stays null and the banner never
    	    // changes.
    	    if (adBannerList.size() > 1) {
	    	    adBannerHandler = new Handler() {
				@Override 
				public void handleMessage(Message msg) {
					if (msg.what == AD_BANNER_MSG) {
						setIvAdBanner();
					}
				}
	        };
    	    }
	    }
	    }
		return true;
	}
	
	// 设置广告图片并显示
	private void setIvAdBanner() {
		// Weighted random choice: each ad owns a slice of 0 to totalWeight-1 as long as its
		// weight. With weights 3, 1 and 2 the total is 6 and nextInt returns 0 to 5; the slices
		// are [0,3), [3,4) and [4,6), so a draw of 3 selects the second ad. The chosen ad is
		// tagged, its landscape image is requested at banner size, and its display is logged; the
		// loop stops at the first match.
		int totalWeight = 0;
		for(int i = 0; i < adBannerList.size(); i++) {
			totalWeight += adBannerList.get(i).getWeight();
		}
		int randWeight = 0;
		if (adBannerList.size() > 0) {
			Random rand = new Random();
			randWeight = rand.nextInt(totalWeight);
		}
		int beginIndex = 0;
		int endIndex = 0;
		for(int i = 0; i < adBannerList.size(); i++) {
   	        endIndex = endIndex + adBannerList.get(i).getWeight();
			if ((randWeight >= beginIndex) && (randWeight < endIndex)) {
				Advertisement ad = adBannerList.get(i);
	            ivAdBanner.setTag(ad);
	    		// A null response or a load error shows the exhibits drawable instead of leaving
	    		// the previous banner in place.
	    		DataLoader.sGetNetworkImage(
	    				Constants.URL_PREFIX_FILE_IMAGES + conference.getId() + "&name=" + StringUtil.encodeUTF8ForPath(ad.getLandscapeImage()), 
	    				ivAdBanner, 0, ImageView.ScaleType.FIT_CENTER, ad.getLandscapeImage(), Constants.BANNER_AD_WIDTH, Constants.BANNER_AD_HEIGHT,
	    		    new Response.Listener<String>() { 
	    		        @Override 
	    		        public void onResponse(String response) { 
	    		        	if (response == null) {
	    		                ivAdBanner.setImageResource(R.drawable.exhibits);
	    		        	}
	    		        }
	    		    },
	    		    new Response.ErrorListener() { 
	    		    	@Override
	    		    	public void onErrorResponse(VolleyError error) {
	    		            ivAdBanner.setImageResource(R.drawable.exhibits);
	    		    	} 
	            });	
        		Configuration.logAction("ad display", "" + ad.getId(), ad.getDescription(), getDeviceInfo());
				break;	
			} else {
       	        beginIndex = beginIndex + adBannerList.get(i).getWeight();
			}
		}
	}
	
	// the first refresh comes after interval + 5000 ms, then every 5 seconds
	private void startAdBannerReresh(int interval) {
		// Only screens with a banner view run the timer. An existing timer is cancelled first, so
		// repeated onResume calls never leave two running. onResume passes 0, so the first change
		// comes five seconds after resuming.
		if (ivAdBanner == null) {
			return;
		}
		if (adBannerList != null && adBannerList.size() > 1) {
    		if (adBannerTimer != null) {
    			adBannerTimer.cancel();
        		adBannerTimer = null;
    		}
		    adBannerTimer = new Timer("adBannerTimer_" + this.getClass().getSimpleName());
		    TimerTask task_refresh = new TimerTask() {
		        @Override
		        public void run() {
		        	try {
		        		// The timer thread only posts a message, so setIvAdBanner runs on the
		        		// handler's thread, where changing views is allowed. Any exception while
		        		// sending is ignored.
		        		adBannerHandler.sendEmptyMessage(AD_BANNER_MSG);
		        	} catch (Exception ex) {
		        	}
		       }
		    }; 
		    adBannerTimer.schedule(task_refresh, interval + 5000, 5 * 1000);
		}
	}

	/**
	 * Called from onPause so that no rotation messages arrive while the screen is hidden; onResume
	 * starts a fresh timer.
	 */
	private void cancelAdBannerReresh() {
		if (ivAdBanner == null) {
			return;
		}
		try {
    		if (adBannerTimer != null) {
    			adBannerTimer.cancel();
        		adBannerTimer = null;
    		}
		} catch (Exception ex) {
			Log.e(LOG_PREFIX_CONFPAL, "adBannerTimer cancel ex:" + ex, ex);
		}
	}
	
	/**
	 * Screens that show the header banner. Any other subclass skips banner setup even if its
	 * layout contains the view.
	 */
	private boolean displayAdBanner() {
		return (this instanceof HomeActivity) ||
				(this instanceof ProgramActivity) || (this instanceof ProgramListActivity) ||
				(this instanceof AttendeeGroupActivity) || (this instanceof AttendeeListActivity) || (this instanceof ContactListActivity) ||(this instanceof ShakerListActivity) ||
				(this instanceof ExhibitorGroupActivity) || (this instanceof ExhibitorListActivity) ||
				(this instanceof ConferenceListActivity) || (this instanceof ChatListActivity) ||
				(this instanceof MyActivity);
	}
	
	protected ProgressDialog loadingDialog;
	protected PopupWindow popupWindowAction;
	private ListView lv_groupAction;
	private GroupWithImgAdapter groupActionAdapter;
	private CustomNetworkImageView ivAdBanner;
	private Timer adBannerTimer;
	private Handler adBannerHandler = null;
	private List<Advertisement> adBannerList = null;
	
	private ProgressDialog confLoadingDialog;
    protected ProgressDialog confSwitchLoadingDialog;

	/**
	 * Indeterminate spinner with the localized loading text. It is cancelable; callers that must
	 * not be interrupted, such as switchConf, turn that off.
	 */
	protected ProgressDialog getNewLoadingDialog() {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(I18nUtil.getStr(this, R.string.txt_TIP_Loading));
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		return dialog; 	
	}
	/**
	 * Same as the no-argument version, but with text supplied by the caller.
	 */
	protected ProgressDialog getNewLoadingDialog(String loadingStr) {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(loadingStr);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		return dialog; 	
	}

	/**
	 * Logs an app start for the current conference only while isActivated is true, that is, on the
	 * first start after launch or after the app returns from the background. onResume clears the
	 * flag later in the same cycle.
	 */
	@Override
	public void onStart() {
	    super.onStart();
	    isFromPaused = false;
	    if (conference != null) { 
			if (isActivated) {
    	        Configuration.logAction("app start", "" + conference.getId(), conference.getName(), getDeviceInfo());
			}
	    }
	}
	
	/**
	 * Screens other than home and splash, in creation order. onDestroy removes each one, and a tab
	 * click finishes all that remain before the new tab opens.
	 */
	private static List<Activity> runningActivities = new ArrayList<Activity>();   

	/**
	 * Order matters here. Resources are reloaded and the shake listener is registered first. Then,
	 * only when a conference is loaded, come the splash ad, the once-per-screen popover, banner
	 * rotation, the badge counters and the attendees tab icon. The tab bar scroll is restored
	 * last.
	 */
	@Override
	public void onResume() {
		super.onResume();
		checkStatusResource();
		registerShakerListener();
	    if (conference != null) { 
		if (conference == null || (conference.getId() != 0)) {
			if (isActivated) {
				// Cleared before showing, so only the first screen resumed after activation shows
				// the splash ad and forces a reload.
				isActivated = false;
				// Splash, business card edit, web detail, shaker and chat message screens never
				// show the splash ad. Every other screen shows it with forceLoad set, which also
				// starts a data reload.
				if ((! (this instanceof SplashActivity)) && (! (this instanceof BizCardEditActivity)) && 
						(! (this instanceof HomeDetailWebActivity)) && (! (this instanceof ShakerListActivity)) && 
						(! (this instanceof ChatMsgActivity))
						) {
					if (this instanceof HomeActivity) {
						showAdBase(AD_SPLASH_DLG, true);
					} else {
						showAdBase(AD_SPLASH_DLG, true);
					}
				}
			}
			// Skipped when the screen was opened in my mode. displayAd is cleared at once, so
			// later resumes of the same instance show no popover.
			if (displayAd && (paramForMy == NO_FOR_MY)) {
				// 列表页广告显示
				displayAd = false;  // 只显示一次
					// Only the five main tab screens have an index from 0 to 4; any other screen
					// gets -1 and no popover.
					int tabIndex = getTabIndexByActivity();
					if (tabIndex >= 0) {
						adsPopover = Configuration.loadAdvertisementsByType(Constants.AD_TYPE_POPOVER, tabIndex);
						if (adsPopover.size() > 0) {
							// Same weighted draw as the banner. With popover weights 2 and 2 the
							// total is 4: draws 0 and 1 pick the first ad, and draws 2 and 3 pick
							// the second.
							int totalWeight = 0;
							for(int i = 0; i < adsPopover.size(); i++) {
								totalWeight += adsPopover.get(i).getWeight();
							}
            				int randWeight = 0;
            				if (adsPopover.size() > 0) {
		                        Random rand = new Random();
            					randWeight = rand.nextInt(totalWeight);
            				}
							int beginIndex = 0;
							int endIndex = 0;
							for(int i = 0; i < adsPopover.size(); i++) {
	                	        endIndex = endIndex + adsPopover.get(i).getWeight();
								if ((randWeight >= beginIndex) && (randWeight < endIndex)) {
					                Advertisement ad = adsPopover.get(i); 
					  		        currentAdPopover = ad;
					                // Per-ad display counter kept in the preferences under a key
					                // such as ad:12, incremented each time this ad is chosen.
					                String adKey = String.format("ad:%d", ad.getId());
					                int adDisplays = mSP.getInt(adKey, 0);
					                mSP.edit().putInt(adKey, adDisplays + 1).apply();

					                // onCreateDialog reads these fields for AD_POPOVER_DLG, so
					                // they must be set before showAdBase is called.
					                exhibitorIdForAdInToc = ad.getExhibitorId();
					                exhibitorImageForAdInToc = ad.getP5PortraitImage();
									showAdBase(AD_POPOVER_DLG);	                
					                break;
								} else {
		                	        beginIndex = beginIndex + adsPopover.get(i).getWeight();
								}
							}
						}
					}
			}
			// 广告图片显示刷新
			startAdBannerReresh(0);
	    	// The counters restart at zero on each resume. When the user is logged in,
	    	// pendingRequests is refilled synchronously from local data, while newMsgCount is set
	    	// only when the chat groups callback runs.
	    	pendingRequests = 0;
	    	newMsgCount = 0;
			if (user.getId() > 0) {
    			refreshConnRequestsAndChatGroups();
			}
	        // With pending requests or new messages, the attendees tab icon switches to the
	        // indicator drawable: tinted with the highlight color if this is the current tab,
	        // untinted otherwise. Without them it uses the configured attendees icon, tinted to
	        // match. If no icon is configured, the layout's icon stays.
	        RadioButton attendeesBtn = (RadioButton)findViewById(R.id.radioAttendees);
	        int currentRadioId = getCurrentRadioId();
			String attendeesTabIconStr = Configuration.findStringConfigByKey("attendeesTabIcon");
	        if (currentRadioId == R.id.radioAttendees) {
	        	if (attendeesBtn != null) {
					int iconColor = Configuration.findIntConfigByKey("tabBarColor");
			        int currentColor = Configuration.getUIColor(iconColor);
			        if (iconColor == -1) {
			        	currentColor = getResources().getColor(R.color.agendaPopGreen);
			        }
		        	if ((pendingRequests > 0) || (newMsgCount > 0)) { 
							Drawable icon = changeDrawableColor(this, R.drawable.attendees_indicator, currentColor);
				        	attendeesBtn.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
			        	} else {
							if (attendeesTabIconStr != null) {
								Drawable icon = changeDrawableColor(this, getResIdByName(attendeesTabIconStr), currentColor);
								attendeesBtn.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
							}
			        	}
	        	}
	        } else {
		        if (attendeesBtn != null) {
					int tabIconColor = getResources().getColor(R.color.tabGray);
		        	if ((pendingRequests > 0) || (newMsgCount > 0)) { 
						attendeesBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.attendees_indicator, 0, 0);
		        	} else {
						if (attendeesTabIconStr != null) {
							Drawable icon = changeDrawableColor(this, getResIdByName(attendeesTabIconStr), tabIconColor);
							attendeesBtn.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
						}
		        	}
		        }
	        }
	    	
	        // scroll the tab bar back to its previous position
	    	scrollHandler.postDelayed(mScrollView, 10);
	    }
	    }
	}
	
	/**
	 * Guarded by a process-wide flag in CountUtil: while a chat sync is running, a second call
	 * from this or any other screen returns immediately. Both response listeners clear the flag.
	 */
	protected void refreshConnRequestsAndChatGroups() {
		if (CountUtil.getInstance().getChatSyncInProgress()) {
			return ;
		}
		CountUtil.getInstance().setChatSyncInProgress(true);
		List<ConnRequest> connRequests = Configuration.loadConnectionRequestsForUser(user.getId());
		// A null list leaves pendingRequests at its previous value, which is zero after onResume's
		// reset.
		if (connRequests != null) {
			pendingRequests = connRequests.size();
		}
		DataLoader.sloadChatGroups(user.getId(),
				new Response.Listener<List>() { 
			        @Override 
			        public void onResponse(List response) { 
			        	newMsgCount = Configuration.getNewMsgCount();
			        	CountUtil.getInstance().setChatSyncInProgress(false);
			        }
			    },
				new Response.ErrorListener() { 
					@Override
					public void onErrorResponse(VolleyError error) {
						CountUtil.getInstance().setChatSyncInProgress(false);
					} 
				}
		);
	}

	/**
	 * Relies on mSensorManager and mSensorListener from initialize. Registration at UI rate
	 * happens on every resume and is undone in onPause.
	 */
	protected void registerShakerListener() {
		mSensorManager.registerListener(mSensorListener,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
	}

	/**
	 * Each step runs in its own try block, so a database failure does not stop the conference and
	 * user from being loaded. Both loads do nothing when their static field is already set.
	 */
	protected void checkStatusResource() {
		try {
			Configuration.openDatabase(this);
		} catch (Exception ex1) {
		}
		try {
			loadLocalConference();	
			loadLocalUserIfNull();	
		} catch (Exception ex) {
		}
	}	
	
	/**
	 * Stops shake detection and banner rotation while the screen is not in front.
	 */
	@Override
	public void onPause() {
		super.onPause();
		isFromPaused = true;
		// Unregister the listener
		removeShakerListener();
		  
		cancelAdBannerReresh();
	}

	protected void removeShakerListener() {
		mSensorManager.unregisterListener(mSensorListener);
	}
	  
	/**
	 * isActivated is re-armed only when the whole app has gone to the background, not when one
	 * screen stops because another screen covered it.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (Utilities.isInBackground2(this)) {
            isActivated = true;
		}
		isFromPaused = true;
	}
	/**
	 * Keeps runningActivities from holding on to a destroyed screen.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		runningActivities.remove(this);
	}
	
	/**
	 * urlStr is a path inside the app's assets. A blank path returns early, and read errors leave
	 * the image unchanged. try-with-resources closes the stream.
	 */
	protected void setImageBitmap(ImageView iv, String urlStr) {
		if (urlStr == null || urlStr.trim().length() < 1) {
			return;
		}
		try (InputStream in = getAssets().open(urlStr)) {
	        iv.setImageBitmap(BitmapFactory.decodeStream(in));
	    } catch (IOException e) {
	    } 
	}
	
	
	/**
	 * Shares the file through the FileProvider whose authority is the package name and grants the
	 * viewer read permission. If no app handles PDFs, a dialog with a clickable store link is
	 * shown instead and nothing is logged.
	 */
	protected void readPdfViewer(File file) {
		Uri uri = FileProvider.getUriForFile(this, ConfForApp.packageName, file);
		Intent intent = new Intent(Intent.ACTION_VIEW); 
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); 
		intent.setDataAndType(uri, "application/pdf"); 
		try {
			startActivity(intent);
			Configuration.logAction("slide download", "", file.getName(), getDeviceInfo()); 
		} catch (ActivityNotFoundException e) {
			showNoPdfReader = new AlertDialog.Builder(this);
			showNoPdfReader.setTitle(R.string.noPdfReader);
			showNoPdfReader.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {  
				@Override
				public void onClick(DialogInterface dialog, int which) {  
					dialog.dismiss();  
				}  
			});  
			TextView message = new TextView(this);
			message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			message.setAutoLinkMask(Linkify.WEB_URLS);
			message.setText(Html.fromHtml(I18nUtil.getStr(this, R.string.txt_TIPS_NO_PDF_VIEWER) 
					+ " <a href=\"https://play.google.com/store/apps/details?id=com.adobe.reader\">https://play.google.com/store/apps/details?id=com.adobe.reader</a>"));
			message.setMovementMethod(LinkMovementMethod.getInstance());
			showNoPdfReader.setView(message); // Method must be called before show()
			showNoPdfReader.show();  
      
		}
		
	} 
	
	/**
	 * Joins the first name, optional middle name and last name with single spaces and appends the
	 * suffix after a comma, for example First Middle Last, Sfx.
	 */
	public static String getUserFullName(User user) {
		String tmpStr = "";
		if (StringUtil.isNotEmpty(user.getSuffix()))
			tmpStr = ", " + user.getSuffix();
		if (StringUtil.isNotEmpty(user.getMiddleName())) {
			return user.getFirstName() + " " + user.getMiddleName() + " " + user.getLastName() + tmpStr;
		} else {
			return user.getFirstName() + " " + user.getLastName() + tmpStr;
		}
	}
	/**
	 * Adds the credentials after a comma and two spaces, for example First Last,  PhD.
	 */
	protected static String getUserNameCredentials(User user) {
		String fullname = getUserFullName(user);
		if (! StringUtil.isEmpty(user.getCredentials())) {
			return String.format("%s,  %s", fullname, user.getCredentials()); 
		} else {
			return fullname;
		}
	}
	
	/**
	 * Builds up to two lines. The first comes from title and organization, the second from title2
	 * and organization2; each is title, organization when both are set, or else whichever one is
	 * set. With only the second pair set, the result starts with a newline, for example an empty
	 * first line followed by Director, Lab.
	 */
	protected static String getUserTitles(User user) {
		String tmpStr = "";
		if (! StringUtil.isEmpty(user.getOrganization())) {
			if (! StringUtil.isEmpty(user.getTitle())) { 
			    tmpStr = String.format("%s, %s", user.getTitle(), user.getOrganization()); 
			} else {
				tmpStr = user.getOrganization(); 
			}
		} else if (! StringUtil.isEmpty(user.getTitle())) {
			tmpStr = user.getTitle(); 
		}
		if (! StringUtil.isEmpty(user.getOrganization2())) {
			if (! StringUtil.isEmpty(user.getTitle2())) { 
			    tmpStr = String.format("%s\n%s, %s", tmpStr, user.getTitle2(), user.getOrganization2()); 
			} else {
				tmpStr = String.format("%s\n%s", tmpStr, user.getOrganization2()); 
			}
		} else if (! StringUtil.isEmpty(user.getTitle2())) {
			tmpStr = String.format("%s\n%s", tmpStr, user.getTitle2()); 
		}
		return tmpStr;
	}
	/**
	 * Joins title and title2 with one space. With only title2 set, the result starts with a space.
	 */
	protected String getUserTitlesOnly(User user) {
		String tmpStr = "";
		if (! StringUtil.isEmpty(user.getTitle())) { 
		    tmpStr = user.getTitle(); 
		}
		if (! StringUtil.isEmpty(user.getTitle2())) { 
		    tmpStr = String.format("%s %s", tmpStr, user.getTitle2()); 
		}
		return tmpStr;
	}
	/**
	 * Joins organization and organization2 with one space. With only the second set, the result
	 * starts with a space.
	 */
	protected String getUserOrgsOnly(User user) {
		String tmpStr = "";
		if (! StringUtil.isEmpty(user.getOrganization())) { 
		    tmpStr = user.getOrganization(); 
		}
		if (! StringUtil.isEmpty(user.getOrganization2())) { 
		    tmpStr = String.format("%s %s", tmpStr, user.getOrganization2()); 
		}
		return tmpStr;
	}
	
	/**
	 * Loads only when nothing is set yet: first the conference marked current in the database,
	 * otherwise a placeholder conference built from the app's configuration name.
	 */
	protected void loadLocalConference() {
		if (conference == null) {
			conference = Configuration.findCurrentConference();
			if (conference == null) 
				conference = Configuration.getFakeConference(ConfForApp.APP_CONF_NAME);
		}
	}

	/**
	 * Forces the next getDeviceInfoMap call to rebuild the map, for example after the stored app
	 * key name has changed.
	 */
	public static void resetDeviceInfoMap() {
		deviceInfoMap = null;
	}
	/**
	 * Build number from ConfForApp, or 1 when it is empty.
	 */
	protected static String getAppSvnVersion() {
		String sv = ConfForApp.svnVersion;
		if (StringUtil.isEmpty(sv)) {
			sv = "1";
		}
		return sv;
	}
	
	/**
	 * Formats the device fields as one query-style string and URL-encodes all of it, so its = and
	 * & become %3D and %26 and the whole thing travels as a single value. If encoding fails, the
	 * unencoded string is returned.
	 */
	public static String getDeviceInfo() {
        Map<String,String> infoMap = getDeviceInfoMap();
        String info = String.format("os=%s&model=%s&app=%s&version=%s&build=%s&ip=%s&agent=Android",
        		infoMap.get("os"), infoMap.get("model"), infoMap.get("app"),
        		infoMap.get("version"), infoMap.get("build"), infoMap.get("ip"));
        try {
			info = URLEncoder.encode(info, "UTF-8");
		} catch (Exception ex) {
			Log.e(LOG_PREFIX_CONFPAL, "getDeviceInfo: " + ex);
		}
		return info;
	}
    
	/**
	 * Built once and then cached. Every value, including did, versionName and editionNum, is
	 * captured at the first call, so a call made before initialize has filled them keeps null or
	 * zero until resetDeviceInfoMap. Generic builds report the app key name stored in the
	 * preferences. The server address comes from the ipServer config and is empty when unset or
	 * when the lookup fails.
	 */
	public static Map<String,String> getDeviceInfoMap() {
		if (deviceInfoMap != null) {
			return deviceInfoMap;
		}
		deviceInfoMap = new HashMap<String,String>();
		
		deviceInfoMap.put("did", did);
		deviceInfoMap.put("model", Build.MODEL);
		deviceInfoMap.put("os", Build.VERSION.RELEASE);
		String appName = ConfForApp.APP_KEYNAME;
		if (ConfForApp.isGenericApp) {
			appName = BaseActivity.mSP.getString("kAppKeyName", ConfForApp.APP_KEYNAME);
		}
		deviceInfoMap.put("app", appName); 
		deviceInfoMap.put("build", getAppSvnVersion());
		deviceInfoMap.put("version", versionName + "." + editionNum);
		String ipServer = "";
		try {
	    	String tmpStr = Configuration.findStringConfigByKey("ipServer");
	    	if (tmpStr != null) {
	    		ipServer = tmpStr;
	    	}
		} catch (Exception ex) {
			
		}
		deviceInfoMap.put("ip", ipServer);
		return deviceInfoMap;
	}
	/**
	 * Returns the per-install UUID set up in initialize; it is null before initialize runs.
	 */
	protected String getDeviceId_2() {
		return deviceId;
	}
	/**
	 * Returns the default drawable for each tab id, replaced by the configured icon name when one
	 * is set. An unknown id gets the home drawable.
	 */
	private int getCurrentDrawable(int currentId) {
		int drawRes = R.drawable.home;
		if (currentId == R.id.radioHome) {
			drawRes = R.drawable.home;
			String homeTabIconStr = Configuration.findStringConfigByKey("homeTabIcon");
			if (homeTabIconStr != null) {
				drawRes = getResIdByName(homeTabIconStr);
			}

		} else if (currentId == R.id.radioProgram) {
			drawRes = R.drawable.agendapop;
			String programTabIconStr = Configuration.findStringConfigByKey("programTabIcon");
			if (programTabIconStr != null) {
				drawRes = getResIdByName(programTabIconStr);
			}

		} else if (currentId == R.id.radioAttendees) {
			drawRes = R.drawable.attendees;
			String attendeesTabIconStr = Configuration.findStringConfigByKey("attendeesTabIcon");
			if (attendeesTabIconStr != null) {
				drawRes = getResIdByName(attendeesTabIconStr);
			}

		} else if (currentId == R.id.radioExibitors) {
			drawRes = R.drawable.exhibits;
			String exhibitorsTabIconStr = Configuration.findStringConfigByKey("exhibitorsTabIcon");
			if (exhibitorsTabIconStr != null) {
				drawRes = getResIdByName(exhibitorsTabIconStr);
			}

		} else if (currentId == R.id.radioMy) {
			drawRes = R.drawable.heart;
			String myTabIconStr = Configuration.findStringConfigByKey("myTabIcon");
			if (myTabIconStr != null) {
				drawRes = getResIdByName(myTabIconStr);
			}

		} else if (currentId ==  R.id.radioMaps) {
			drawRes = R.drawable.maps;
			String mapsTabIconStr = Configuration.findStringConfigByKey("mapsTabIcon");
			if (mapsTabIconStr != null) {
				drawRes = getResIdByName(mapsTabIconStr);
			}
		}
		return drawRes;
	}

	/**
	 * Every tab click first finishes the tracked screens. It then works out the origin tab as oid
	 * and the target as fid (home 0, program 1, attendees 2, exhibits 3, my 4, maps 5) and logs
	 * them as oid-fid, so a click from program to my logs 1-4. Finally it starts the target screen
	 * with CLEAR_TOP, the current tab bar scroll offset and a fromTabClick flag.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
    	clearRunningActivity();
		
		int fid = 0; 
		// getCurrentRadioId() also updates currentRadioId for this activity
        RadioButton currentTabBtn = (RadioButton)findViewById(getCurrentRadioId());
        
        // oid comes from the currentRadioId just refreshed for this screen, before the branches
        // below overwrite it with the target tab.
        int oid = 0;        
        if (currentRadioId != R.id.radioHome) {
        	if (currentRadioId == R.id.radioProgram) {
        		oid = 1;
        	} else if (currentRadioId == R.id.radioAttendees) {
        		oid = 2;
        	} else if (currentRadioId == R.id.radioExibitors) {
        		oid = 3;
        	} else if (currentRadioId == R.id.radioMy) {
        		oid = 4;
        	} else if (currentRadioId == R.id.radioMaps) {
        		oid = 5;
        	}
        }
		Intent nIntent = new Intent();
		nIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// sView is non-null here because this listener is attached only when the tab bar exists.
		// Passing the offset lets the next screen restore the same scroll position.
		nIntent.putExtra("com.solnovik.confpal.c.activity.mbScrollX", sView.getScrollX());
		nIntent.putExtra("com.solnovik.confpal.c.activity.fromTabClick", true);
		 
        if (checkedId == R.id.radioHome) {  
        	currentRadioId = R.id.radioHome;
	        nIntent.setClass(this, HomeActivity.class);
			fid = 0;        
	    } else if (checkedId == R.id.radioProgram) {
	        currentRadioId = R.id.radioProgram;
	        nIntent.setClass(this, ProgramActivity.class);
			fid = 1;        	        
	    } else if (checkedId == R.id.radioAttendees) { 
	    	currentRadioId = R.id.radioAttendees;
	    	nIntent.setClass(this, AttendeeGroupActivity.class);
			fid = 2;        
	    } else if(checkedId == R.id.radioExibitors) {  
	    	currentRadioId = R.id.radioExibitors;
	    	nIntent.setClass(this, ExhibitorGroupActivity.class);
			fid = 3;        	        
	    } else if(checkedId == R.id.radioMy) {  
	    	currentRadioId = R.id.radioMy;
	    	nIntent.setClass(this, MyActivity.class);
			fid = 4;        	        
	    } else if (checkedId ==  R.id.radioMaps) {
	    	nIntent.setClass(this, MapActivity.class);
			fid = 5;
	    } else {
	        // Any other id falls back to the home tab.
	        currentRadioId = R.id.radioHome;
	        nIntent.setClass(this, HomeActivity.class);   	
			fid = 0;        
	    }
		Configuration.logAction("tab click", oid + "", oid + "-" + fid, getDeviceInfo()); 
	    
	    startActivity(nIntent); 
	}

	/**
	 * Finishes every tracked screen and empties the list. finish only schedules destruction, so
	 * the removal in each screen's onDestroy does not run during this loop.
	 */
	protected void clearRunningActivity() {
		for (Activity activity : runningActivities) {
			if (activity != null) {
				activity.finish();
			}
		}
		runningActivities.clear();
	}

	/**
	 * -999 marks a missing extra: screens not opened from a tab click fall back to lastMBScrollX.
	 */
	private int getPositionXOfRadioId() {
		int scrollX = -999;
		if (thisIntent != null) {
			scrollX = thisIntent.getIntExtra("com.solnovik.confpal.c.activity.mbScrollX", -999);
		}
		if (scrollX == -999) {
			return lastMBScrollX;
		}
		return scrollX;
	}

	/**
	 * Maps an index to a screen class: 0 home, 1 program, 2 attendees, 3 exhibits, 4 my, 5 my
	 * sessions, 6 my schedule, 7 map. Other values return null. Indexes 1 to 4 also set the static
	 * currentRadioId as a side effect.
	 */
	protected Class<? extends Activity> getTabActivityByIndex(int index) {
		Class<? extends Activity> tabClass = null;
		if (index == 0) {
			tabClass = HomeActivity.class;
		} else if (index == 1) {
			currentRadioId = R.id.radioProgram;
			tabClass = ProgramActivity.class;
		} else if (index == 2) {
			currentRadioId = R.id.radioAttendees;
			tabClass = AttendeeGroupActivity.class;
		} else if (index == 3) {
			currentRadioId = R.id.radioExibitors;
			tabClass = ExhibitorGroupActivity.class;
		} else if (index == 4) {
			currentRadioId = R.id.radioMy;
			tabClass = MyActivity.class;
		} else if (index == 5) {
			tabClass = MySessionActivity.class;
		} else if (index == 6) {
			tabClass = MyScheduleActivity.class;
		} else if (index == 7) {
			tabClass = MapActivity.class;
		}
		return tabClass;
	}

	/**
	 * Inverse mapping, for the five main tab screens only; onResume also uses it as the tab index
	 * when looking up popover ads. The checks run in order, so a screen that extends one of these
	 * classes gets that class's index.
	 */
	protected int getTabIndexByActivity() {
		if (this instanceof HomeActivity) {
			return 0;
		} else if (this instanceof ProgramActivity) {
			return 1;
		} else if (this instanceof AttendeeGroupActivity) {
			return 2;
		} else if (this instanceof ExhibitorGroupActivity) {
			return 3;
		} else if (this instanceof MyActivity) {
			return 4;
		}
		return -1;
	}

	/**
	 * Maps this screen's class to the tab it belongs under and stores the result in the static
	 * currentRadioId as a side effect. Map and web detail screens count as home, and any unlisted
	 * screen also falls back to home.
	 */
	private int getCurrentRadioId() {
		if ((this instanceof HomeActivity) || (this instanceof HomeDetailKeynoteSpeakersActivity)
				|| (this instanceof MapActivity) || (this instanceof HomeDetailWebActivity)) {
			currentRadioId = R.id.radioHome;
		} else if ((this instanceof ProgramActivity) || (this instanceof ProgramListActivity)
				|| (this instanceof ProgramDetailActivity) || (this instanceof ProgramDetailPresentationWebActivity)) {
			currentRadioId = R.id.radioProgram;
		} else if ((this instanceof AttendeeDetailActivity) || (this instanceof AttendeeGroupActivity)
				|| (this instanceof AttendeeListActivity) || (this instanceof ContactListActivity)
				|| (this instanceof ChatListActivity)) {
			currentRadioId = R.id.radioAttendees;
		} else if ((this instanceof ExhibitorDetailActivity) || (this instanceof ExhibitorGroupActivity)
				|| (this instanceof ExhibitorListActivity) || (this instanceof ProductDetailActivity)) {
			currentRadioId = R.id.radioExibitors;
		} else if ((this instanceof MyActivity) || (this instanceof MyScheduleActivity)
				|| (this instanceof MySessionActivity) || (this instanceof MyNotesListActivity)
				|| (this instanceof MyMeetingActivity) || (this instanceof PresentationListActivity)
				|| (this instanceof ReservedAttendeesActivity)) {
			currentRadioId = R.id.radioMy;
		} else {
			currentRadioId = R.id.radioHome;
		}
		return currentRadioId;
	}

	/**
	 * Builds the date and time, the location, or both on two lines. With both parts, the result is
	 * date  start-end, a newline, then the location, whatever the mode. Mode 2 matters only when
	 * one part is missing: the remaining part is then prefixed with a newline. With neither part,
	 * it returns null.
	 */
	public static String getSessionDateInfo(Session session, int mode) {
		String dateInfo = null;
		if (session.getDate() != null) {
			dateInfo = String.format("%s  %s-%s", TimeUtil.getReadableDate(session.getDateStr()),
					TimeUtil.getStringForTime(session.getStartTime()),
					TimeUtil.getStringForTime(session.getEndTime()).trim());
		}
		if (StringUtil.isNotEmpty(session.getLocName())) {
			if (dateInfo != null) {
				return String.format("%s\n%s", dateInfo, session.getLocName());
			}
			if (mode == 2) {
				return String.format("\n%s", session.getLocName());
			}
			return String.format("%s", session.getLocName());
		}
		if (dateInfo == null) {
			return null;
		}
		if (mode == 2) {
			return String.format("\n%s", dateInfo);
		}
		return dateInfo;
	}

	/**
	 * Start and end times separated by a dash, then the readable session date.
	 */
	protected String getSessionTimeDate(Session session) {
		return String.format("%s-%s %s", TimeUtil.getStringForTime(session.getStartTime()),
				TimeUtil.getStringForTime(session.getEndTime()), TimeUtil.getReadableDate(session.getDateStr()));
	}

	/**
	 * Location name, or an empty string rather than null.
	 */
	public static String getSessionLocation(Session session) {
		if (StringUtil.isNotEmpty(session.getLocName())) {
			return String.format("%s", session.getLocName());
		}
		return "";
	}
	
	/**
	 * Converts dp to pixels with the stored density and truncates the result: 14 at density 2.75
	 * gives 38. Before initialize has stored the metrics, it returns the size unchanged.
	 */
	protected static int getDp(int size) {
		if (dm != null) {
			return (int)(size * dm.density);
		} else {
			return (size);
		}
	}
	protected HorizontalScrollView sView;
	protected Handler scrollHandler= new Handler();
	/**
	 * Restores the tab bar to the offset passed by the previous tab click, or to lastMBScrollX,
	 * but only on the first resume after initialize. Clearing the flag afterwards means later
	 * resumes keep whatever scroll position the user left.
	 */
	protected Runnable mScrollView= new Runnable() { 
        @Override 
        public void run() { 
        	if (sView != null) {
        		if (fromCreateForMenubar) {
	            	int curPosX = getPositionXOfRadioId();
	            	int curPosY = sView.getScrollY();
	        	    sView.scrollTo(curPosX, curPosY); 
        		}
        	}
        	fromCreateForMenubar = false; 
        } 
      }; 
	/**
	 * Configured conference label, or the localized default when it is empty or unset.
	 */
	protected String getConfLabel() {
		String confLabel = Configuration.findStringConfigByKey("confLabel");
		if (StringUtil.isEmpty(confLabel)) {
			confLabel = I18nUtil.getStr(this, R.string.txt_LABEL_DEFAULT_CONFERENCES);
		}
		return confLabel;
	}
	/**
	 * Returns null when no all-tracks label is configured, so callers can choose their own
	 * default.
	 */
	public static String getAllTracksLabel() {
		String result = null;
		String confLabel = Configuration.findStringConfigByKey("allTracksLabel");
		if (! StringUtil.isEmpty(confLabel)) {
			result = confLabel;
		}
		return result;
	}
	/**
	 * Static so that code without an activity can use it; the instance method below passes this
	 * screen as the context.
	 */
	public static String getTracksLabel(Context context) {
		String trackName = Configuration.findStringConfigByKey("tracksLabel");
		if (StringUtil.isEmpty(trackName)) {
			trackName = I18nUtil.getStr(context, R.string.txt_LABEL_DEFAULT_TRACKS);
		}
		return trackName;
	}
	protected String getTracksLabel() {
		return BaseActivity.getTracksLabel(this);
	}
	/**
	 * A negative data version marks a conference without usable data and only shows a toast.
	 * Otherwise, with a non-cancelable spinner showing, local data is cleared, the new conference
	 * is made current and shared, the user is logged out, and the conference data is downloaded.
	 * On success the shared tips dialog announces the switch and its OK button reopens home; on a
	 * null response or an error, a no-network dialog is shown instead.
	 */
	protected void switchConf(Conference newConf) {
    	if (newConf.getDataVersion() < 0) {
    		Toast.makeText(this, I18nUtil.getStr(this, R.string.txt_ConferenceDataNA),
                     Toast.LENGTH_LONG).show();
    	} else {    	
	    	confSwitchLoadingDialog = getNewLoadingDialog();
	    	confSwitchLoadingDialog.setCancelable(false);
	    	
	    	confSwitchLoadingDialog.show();
	    	Configuration.cleanConferenceData(true);
	    	Configuration.makeConferenceCurrent(newConf.getId());
	
    		conference = newConf;
    		logoutClick();
      	    DataLoader.sloadCurrentConferenceData(newConf, newConf.getCid(), 0, 0, 
        		    new Response.Listener<Conference>() { 
        		        @Override 
        		        public void onResponse(Conference response) { 
        		        	if (response != null) {
        		        		confSwitchLoadingDialog.dismiss();
                	            // baseTips is shared: its title, message and OK action are
                	            // replaced here and stay changed for later users of the builder.
                	            baseTips.setTitle(null); 
                	            baseTips.setMessage(String.format(I18nUtil.getStr(BaseActivity.this, R.string.txt_YourAppSwitched), conference.getName())); 
                	            baseTips.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {  
                	                 @Override  
                	                 public void onClick(DialogInterface dialog, int which) {  
                	                		 Intent nIntent = new Intent();
	                	                	 nIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				        					 nIntent.setClass(BaseActivity.this, HomeActivity.class);
				        					 startActivity(nIntent);
                	                 }  
                	            });
                	            // Every conference is marked old, the new id is stored as the
                	            // latest so getSwitchToLatestAlert returns null for it, and the
                	            // three loaded flags are reset to false.
                	            Configuration.markAllConferencesOld();
                	            mSP.edit().putInt("kLatestconfId", conference.getId()).apply();
		    					mSP.edit().putBoolean("kAnnouncementsLoaded", false).apply();
		    					mSP.edit().putBoolean("kConnRequestsLoaded", false).apply();
		    					mSP.edit().putBoolean("kChatMessagesLoaded", false).apply();
						        if (conference != null) {
						            Configuration.logAction("app start", "" + conference.getId(), conference.getName(), getDeviceInfo());
						        }
                	            baseTips.show();
        		        	} else {
        		        		confSwitchLoadingDialog.dismiss();
        		        		showSimpleDialog(I18nUtil.getStr(BaseActivity.this, R.string.txt_TIPS_NO_NETWORK));            
        		        	}
        		        }
        		    },
        		    new Response.ErrorListener() { 
        		    	@Override
        		    	public void onErrorResponse(VolleyError error) {
        		    		confSwitchLoadingDialog.dismiss();
        		    		showSimpleDialog(I18nUtil.getStr(BaseActivity.this, R.string.txt_TIPS_NO_NETWORK));            
        		    	} 
        		    }
            );
    		
    	}
	}
	
	/**
	 * Returns null when the conference is already the latest one recorded; -9 is the default when
	 * no id has been stored yet. Both answers mark every conference as old, and yes also switches
	 * to it.
	 */
	protected AlertDialog.Builder getSwitchToLatestAlert(final Context context, final Conference conf) {
        int originalId = mSP.getInt("kLatestconfId", -9);
		if (conf.getId() == originalId) { 
			return null;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(String.format(I18nUtil.getStr(this, R.string.txt_Title_New_Event), conf.getName()));
        builder.setMessage(I18nUtil.getStr(this, R.string.txt_TIP_Switch_Conference));
        builder.setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {  
            @Override  
            public void onClick(DialogInterface dialog, int which) {
            	Configuration.markAllConferencesOld();
                dialog.dismiss();
            }  
        });
        builder.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switchConf(conf);
			    Configuration.markAllConferencesOld();
			}});
		
		return builder;
	}
	
	/**
	 * The title reports how many conferences were found, worded for new or all conferences
	 * depending on LIST_TYPE. OK opens the conference list with that list type; there is no cancel
	 * button.
	 */
	protected AlertDialog.Builder getChooseAConferenceAlert(final Context context, List<Conference> confs, final int LIST_TYPE) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (LIST_TYPE == Constants.NEW_CONFERENCE_LIST) {
            builder.setTitle(String.format(I18nUtil.getStr(context, R.string.txt_Title_NewEventsFound), confs.size()));
    		builder.setMessage(String.format(I18nUtil.getStr(context, R.string.txt_PleaseChooseAnEvent)));
        } else {
            builder.setTitle(String.format(I18nUtil.getStr(context, R.string.txt_Title_EventsFound), confs.size()));
    		builder.setMessage(String.format(I18nUtil.getStr(context, R.string.txt_PleaseChooseAnEvent)));
        }
        builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(); 
				intent.putExtra("com.solnovik.confpal.c.activity.list_type", LIST_TYPE);  
				intent.setClass(context, ConferenceListActivity.class);
				startActivity(intent);
			}});
		
		return builder;
	}

	/**
	 * Yes/no variant used when several new conferences are found: no marks them all as old, yes
	 * opens the conference list.
	 */
	protected AlertDialog.Builder getSelectAConferenceAlert(final Context context, List<Conference> confs, final int LIST_TYPE) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(String.format(I18nUtil.getStr(context, R.string.txt_Title_NewEventsFound), confs.size()));
        builder.setMessage(String.format(I18nUtil.getStr(context, R.string.txt_DoYouWantToSwitch)));
        builder.setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {  
            @Override  
            public void onClick(DialogInterface dialog, int which) {
            	Configuration.markAllConferencesOld();
                dialog.dismiss();
            }  
        });
        builder.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(); 
				intent.putExtra("com.solnovik.confpal.c.activity.list_type", LIST_TYPE);  
				intent.setClass(context, ConferenceListActivity.class);
				startActivity(intent);
			}});
		
		return builder;
	}

	/**
	 * One new conference gets a direct switch prompt and several get the list prompt. With none, a
	 * chooser over all conferences appears only when no real conference is loaded, meaning
	 * conference is null or has id 0.
	 */
	protected void switchToANewConference(Context context) {
		List<Conference> confs = Configuration.findNewConferences();
		if (confs.size() == 1) {
			AlertDialog.Builder builder = getSwitchToLatestAlert(context, confs.get(0));
			if (builder != null) {
				builder.show();
			}
		} else if (confs.size() > 1) {
			AlertDialog.Builder builder = getSelectAConferenceAlert(context, confs, Constants.NEW_CONFERENCE_LIST);
			if (builder != null) {
				builder.show();
			}
		} else if (conference == null || conference.getId() == 0) {
			AlertDialog.Builder builder = getChooseAConferenceAlert(context, Configuration.findAllConferences(), Constants.ALL_CONFERENCE_LIST);
			if (builder != null) {
				builder.show();
			}
		}
	}

	/**
	 * Returns null if the package info cannot be read. initialize then tries again on the next
	 * screen, because the static field stays empty.
	 */
	protected String getVersionName() {
		String versionStr = null;
		try {
		    versionStr = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception ex) {
		}
		return versionStr;
	}
	/**
	 * Edition number from the string resource, or 0 when the resource is missing or is not an
	 * integer.
	 */
	protected int getEdition() {
		int versionInt = 0;
		try {
		    String editionNo = getString(R.string.edition);
		    versionInt = Integer.parseInt(editionNo);
		} catch (Exception ex) {
		}
		return versionInt;
	}
	
	// 使WebView显示的文字大小和移动设备上的文字一样大。二是如何防止WebView弹出放大缩小窗口。
	protected void loadWebViewContent(WebView wv, String str) {
		// Empty text leaves the WebView as it was. Otherwise the trimmed text is wrapped in a
		// paragraph with a fixed font and size, loaded as UTF-8 HTML with no base URL, and zoom is
		// turned off.
		if (StringUtil.isEmpty(str)) {
			return; 
		}
		wv.loadDataWithBaseURL(null, String.format("<p style='font-family:helvetica; font-size:11pt;'>%s</p>", StringUtil.myTrim(str)), "text/html", "UTF-8", null);
		WebSettings webSetting = wv.getSettings();  
		webSetting.setSupportZoom(false);
		webSetting.setBuiltInZoomControls(false);
	}
	/**
	 * Getter for imageGetter, so subclasses can pass it to Html.fromHtml.
	 */
	protected Html.ImageGetter getImageGetter() {
		return imageGetter;
	}	
	/**
	 * Resolves an HTML image source. A numeric source is used directly as a drawable resource id;
	 * otherwise the name without its extension, lower-cased, is looked up in imagesMap, so a
	 * source whose base name is contacts maps to the contacts_in drawable. Unknown names yield
	 * null. Bounds are set to the intrinsic size so the text layout can size the image.
	 */
	private Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
        	int intValue = 0;
        	try {
        	    intValue = Integer.parseInt(source);
        	} catch (Exception ex) {
      		    String preKeyName = StringUtil.getNameWithoutExt(source);
    		    preKeyName = preKeyName.toLowerCase();
        	    Integer imgResid = imagesMap.get(preKeyName);
                if (imgResid == null) {
                	return null;
                }
        	    intValue = imgResid.intValue();
        	}
      	    Drawable dw = getResources().getDrawable(intValue);
            dw.setBounds(0, 0, dw.getIntrinsicWidth(), dw.getIntrinsicHeight());  
	        return dw;  
	    }
	};

	/**
	 * Requests each user's photo at 120 by 150 for the current conference, with no target view.
	 */
	protected void loadUserIcon(List<? extends User> users, String link) {
		if (users != null) {
			for (int i = 0; i < users.size(); i++) {
				User u = users.get(i);
		        DataLoader.sGetImage(Constants.URL_PREFIX_FILE_USERPHOTO + u.getId() + "&confid=" + BaseActivity.conference.getId(), null, u.getPhoto(),
					120, 150, null, null);
			}
		}
	}
	

	/**
	 * Only a returned note update triggers a menu rebuild; the other arguments are there for
	 * subclasses that override this method.
	 */
	protected void onActivityResultForNote(int requestCode, int resultCode, String content, int myCBId, int tag) {
		if (requestCode == Constants.RQ_NOTE_UPDATE) {
			this.invalidateOptionsMenu();
		}
	}
	
	/**
	 * Builds the profile payload as JSON. The organization is sent under the key company, and the
	 * address fields are trimmed while the other fields are sent as they are.
	 */
	protected String getProfileJsonData(User user) {
		Map grandParent = new HashMap();
		grandParent.put("userId", user.getId());
		grandParent.put("email1", user.getEmail1());
		grandParent.put("email2", user.getEmail2());
		grandParent.put("company", user.getOrganization());
		grandParent.put("title", user.getTitle());
		grandParent.put("phone", user.getPhone());
		grandParent.put("cellphone", user.getCellphone());
		grandParent.put("url", user.getUrl());
		grandParent.put("linkedin", user.getLinkedin());
		grandParent.put("twitter", user.getTwitter());
		grandParent.put("facebook", user.getFacebook());
		grandParent.put("bio", user.getBio());
		grandParent.put("addrStreet1", StringUtil.myTrim(user.getAddrStreet1()));
		grandParent.put("addrStreet2", StringUtil.myTrim(user.getAddrStreet2()));
		grandParent.put("addrCity", StringUtil.myTrim(user.getAddrCity()));
		grandParent.put("addrState", StringUtil.myTrim(user.getAddrState()));
		grandParent.put("addrZip", StringUtil.myTrim(user.getAddrZip()));
		grandParent.put("addrCountry", StringUtil.myTrim(user.getAddrCountry()));
		
		return JSONUtil.getJSONObjectFromMapString(grandParent).toString();
	}

	/**
	 * Resets the loaded flags, logs the logout for a logged-in user, swaps in the anonymous user,
	 * clears the ticket and calls sendRegistrationToServer with update. It then rewrites the login
	 * files: autoLogin.txt keeps a false setting and otherwise becomes true#, while ticket.txt and
	 * userId.txt are emptied. An IOException silently skips the remaining steps.
	 */
	protected void logoutClick() {
    	BaseActivity.mSP.edit().putBoolean("kConnRequestsLoaded", false).apply();
    	BaseActivity.mSP.edit().putBoolean("kChatMessagesLoaded", false).apply();
    	
		if (user.getId() > 0) { 
			Configuration.logAction("logout click", "" + user.getId(), getDeviceInfo());
		}
		try {
	        String flagStr = Utilities.readLineFromFile(this, "autoLogin.txt"); 
	        boolean autoLoginEnabled = true;
	        if (! StringUtil.isEmpty(flagStr) && flagStr.startsWith("false")) {
	        	autoLoginEnabled = false;
	        }  
		    user = getLocalUser();
		    ticket = "";
			
			new MyFirebaseInstanceIDService().sendRegistrationToServer(getApplicationContext(), "update");
            Utilities.writeLineToFile(this, "autoLogin.txt", autoLoginEnabled + "#");
            Utilities.writeLineToFile(this, "ticket.txt", "");
            Utilities.writeLineToFile(this, "userId.txt", ""); 
        } catch (IOException ex) { 
        }
	}  

	
	/**
	 * Anonymous user with the local id and a localized first name; each call returns a new object.
	 */
	protected User getLocalUser() {
    	User u = new User();
    	u.setId(Constants.LOCAL_USER_ID);
    	u.setFirstName(I18nUtil.getStr(this, R.string.txt_Anonymous)); 
    	u.setLastName("");
		return u;
	}

	/**
	 * Auto-login requires autoLogin.txt to start with true and to contain # after its first
	 * character, as the true# written by logoutClick does. The id in userId.txt, or -1 if it
	 * cannot be parsed, is then looked up locally; when a user is found, ticket.txt supplies the
	 * ticket and an autologin is logged. Every other case, including a read error, ends with the
	 * anonymous user.
	 */
	protected void loadLocalUserIfNull() {
		if (user == null) {
			try {
		        String flagStr = Utilities.readLineFromFile(this, "autoLogin.txt"); 
                if (! StringUtil.isEmpty(flagStr) && flagStr.startsWith("true")) {
                  	Utilities.readLineFromFile(this, "userName.txt");

                  	int posOfValidTag = flagStr.indexOf("#");
                  	if (posOfValidTag > 0) {
                  		int userId = StringUtil.parseInt(Utilities.readLineFromFile(this, "userId.txt"), -1);
                  		user = Configuration.findUserById(userId);
                  		ticket = "";
                  		if (user != null) {
                      		ticket = Utilities.readLineFromFile(this, "ticket.txt");
                  			Configuration.logAction("autologin", "" + user.getId(), getDeviceInfo()); 
        		        }
                  	}
                }
            } catch (IOException ex) { 
            }
			if (user == null) {
				user = getLocalUser();					
			}
		}
	}
	
	/**
	 * Shows the shared tips dialog. When centered is true, the message view is centered after the
	 * dialog exists, because that view can only be found once the dialog is shown.
	 */
	protected void baseTipsCenter(boolean centered) {
		AlertDialog basedialog = baseTips.show();
		if (centered) {
			TextView tv = (TextView) basedialog.findViewById(android.R.id.message);
			tv.setGravity(Gravity.CENTER);
        	basedialog.show();
		}
	}
	/**
	 * Logged-out users are sent to login only when slideDownloadNeedLogin is set. A presentation
	 * without an attachment list id shows a toast. Otherwise a loading dialog is shown, which
	 * loadingPdfAndShow dismisses, and the download is logged right away, before the file arrives.
	 */
	protected void slideDownload(Presentation presentation, ImageView iv) {
		if (BaseActivity.user.getId() < 1) {
			if(Configuration.findBoolConfigByKey("slideDownloadNeedLogin")) {
	    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    		builder.setTitle(null);
	             builder.setMessage(I18nUtil.getStr(this, R.string.txt_LoginToDownloadSlides));
	             builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
	                  @Override
	                  public void onClick(DialogInterface dialog, int which) {
	 					 dialog.dismiss();
	 					 Intent nIntent = new Intent();
	 					 nIntent.putExtra("com.solnovik.confpal.c.activity.redirect", "redirectJustFinishLogin");
	 					 nIntent.setClass(BaseActivity.this, LoginActivity.class);
	 					 startActivity(nIntent);
	                  }
	             });
	             builder.show();
	             return;
			}
		}
		if (presentation.getAttachmentlistId() < 1) { 
			Toast.makeText(this, I18nUtil.getStr(this, R.string.txt_TIPS_NO_FILE_IN_DB),
	                Toast.LENGTH_LONG).show();
			return; 
    	} else {
			loadingDialog = getNewLoadingDialog();
            loadingDialog.show();
			loadingPdfAndShow(presentation, iv);

        	Configuration.logAction("slide download", "" + presentation.getAttachmentlistId(), presentation.getSubject(), getDeviceInfo());   
        	
        }
	}
	
	/**
	 * Expects loadingDialog to be showing; every outcome dismisses it. A returned path sets iv to
	 * the slide icon and opens the PDF. A null path, an error, or an exception while starting the
	 * request shows the no-file toast.
	 */
	protected void loadingPdfAndShow(Presentation presentation, final ImageView iv) {
		try {
    		DataLoader.sgetSlidePath(presentation, presentation.getSessionId(),
    		    new Response.Listener<String>() { 
    		        @Override 
    		        public void onResponse(String slidePath) {
    		        	loadingDialog.dismiss();
    		        	if (slidePath == null) {
    				    	Toast.makeText(BaseActivity.this, I18nUtil.getStr(BaseActivity.this, R.string.txt_TIPS_NO_FILE_IN_DB) + ".",
    				                Toast.LENGTH_LONG).show();
    		        	} else {
		                    File pdfFile = new File(slidePath);
	                        if (iv != null) {
	                        	iv.setImageResource(R.drawable.slide);
	                        }
							readPdfViewer(pdfFile);
	        		        }
    		        }
    		    },
    		    new Response.ErrorListener() { 
    		    	@Override
    		    	public void onErrorResponse(VolleyError error) {
    		    		loadingDialog.dismiss();
    		    		Toast.makeText(BaseActivity.this, I18nUtil.getStr(BaseActivity.this, R.string.txt_TIPS_NO_FILE_IN_DB) + ".",
    		        		    Toast.LENGTH_LONG).show();
    		    	} 
                }
    		);
		} catch (Exception ex) {
			loadingDialog.dismiss();
			Toast.makeText(BaseActivity.this, I18nUtil.getStr(BaseActivity.this, R.string.txt_TIPS_NO_FILE_IN_DB) + ".",
    		        Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Created in initialize and used by the register and remove helpers.
	 */
	private ShakeEventListener mSensorListener;
	private SensorManager mSensorManager;
	
	/**
	 * Shows an ad dialog without forcing a data reload.
	 */
	protected void showAdBase(int dialogId) {
		showAdBase(dialogId, false);
	}
	/**
	 * With forceLoad, starts a full data load unless one is already running; this is guarded by
	 * the CountUtil loading flag, which both callbacks clear. A returned conference replaces the
	 * shared one, and any new conferences lead to the switch prompts. In every case a one-shot
	 * timer then dismisses adDlg after getAdDialogMillis, and showDialog creates the dialog
	 * through onCreateDialog the first time each id is shown.
	 */
	protected void showAdBase(int dialogId, boolean forceLoad) {
		if (forceLoad) {
			Log.i(LOG_PREFIX_CONFPAL, "sload called when loadingInProgress=" + CountUtil.getInstance().getLoadingInProgress());
			if (! CountUtil.getInstance().getLoadingInProgress()) {
				CountUtil.getInstance().setLoadingInProgress(true);
				DataLoader.sload(getEdition(),
						new Response.Listener<Conference>() { 
							@Override 
							public void onResponse(Conference response) { 
						        if (response != null) {
						        	conference = response;
									List<Conference> confs = Configuration.findNewConferences();
									if (confs.size() > 0) {
										switchToANewConference(BaseActivity.this);
									}
						        }
								Log.i(LOG_PREFIX_CONFPAL, "sload finished and loadingInProgress=" + CountUtil.getInstance().getLoadingInProgress());
								CountUtil.getInstance().setLoadingInProgress(false);
							}
						},
						new Response.ErrorListener() { 
							@Override
							public void onErrorResponse(VolleyError error) {
				     			Log.e(LOG_PREFIX_CONFPAL, "sload: " + error.getLocalizedMessage()); 
								Log.i(LOG_PREFIX_CONFPAL, "sload finished and loadingInProgress=" + CountUtil.getInstance().getLoadingInProgress());
								CountUtil.getInstance().setLoadingInProgress(false);
							} 
						}
				);
			}
		}
		Timer dlgTimer = new Timer("showAdBase_" + this.getClass().getSimpleName()); 
		dlgTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (adDlg != null) {  
					adDlg.dismiss();  
				}  
			}
		}, getAdDialogMillis());
		showDialog(dialogId);	
	}	 

	/**
	 * adDisplaySeconds converted to milliseconds, defaulting to 5 seconds when unset or below 1; a
	 * value of 8 gives 8000.
	 */
	private int getAdDialogMillis() {
		int secondsInt = Configuration.findIntConfigByKey("adDisplaySeconds");
		if (secondsInt < 1) {
			secondsInt = 5;
	    }
		return secondsInt * 1000;
	}
	
	/**
	 * Popover ads for this screen's tab, loaded in onResume.
	 */
	List<Advertisement> adsPopover = null; 
	protected Advertisement currentAdPopover = null;
	protected int exhibitorIdForAdInToc = 0; 
	protected String exhibitorImageForAdInToc = null;

	/**
	 * Splash: picks one splash ad by weight, counts and logs its display, loads its portrait image
	 * at screen size, and makes it clickable only after loading. Popover: uses the ad chosen by
	 * onResume. Both share adDlg and the same layout. Any other id, an empty splash list or no
	 * chosen popover returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		List<Advertisement> ads;
		switch (id) { 
		case AD_SPLASH_DLG: {
			 ads = Configuration.loadAdvertisementsByType(Constants.AD_TYPE_SPLASH);
			 if (ads.size() == 0) {
				 return null;
			 }
			 String adIds = "";
			 for (Advertisement ad: ads) {
        		adIds = adIds + "," + ad.getId();
			 }
			 if (adIds.length() > 0) {
				 adIds = adIds.substring(1);
			 }
			 
		    // adDlg is created once per screen with a transparent style and reused by both ad
		    // types; its content view is replaced each time.
		    if (adDlg == null) { adDlg = new Dialog(this, R.style.TransparentNoTitle); }  
		    LayoutInflater inflater = adDlg.getLayoutInflater();
		    final View adView = inflater.inflate(R.layout.ad_one, null);
		    adDlg.setContentView(adView); 
		    
			List<Advertisement> adSplashs = new ArrayList<Advertisement>();
			if (ads.size() > 0) {
				int totalWeight = 0;
				for(int i = 0; i < ads.size(); i++) {
					totalWeight += ads.get(i).getWeight();
				}
				int randWeight = 0;
				if (ads.size() > 0) {
     				Random rand = new Random();
					randWeight = rand.nextInt(totalWeight);
				}
				int beginIndex = 0;
				int endIndex = 0;
				// Same weighted slices as the banner; the loop stops at the chosen ad.
				for(int i = 0; i < ads.size(); i++) {
            	    endIndex = endIndex + ads.get(i).getWeight();
					if ((randWeight >= beginIndex) && (randWeight < endIndex)) {
						final Advertisement ad = ads.get(i);
		                String adKey = String.format("ad:%d", ad.getId());
		                int adDisplays = mSP.getInt(adKey, 0);
		                mSP.edit().putInt(adKey, adDisplays + 1).apply();

						DisplayMetrics metrics = getResources().getDisplayMetrics();// 获取分辨率  
						int width = metrics.widthPixels;// 宽度  
						int height = metrics.heightPixels;// 高度  
					    Configuration.logAction("splash display", "" + ad.getId(), ad.getDescription(), getDeviceInfo());
			        	final CustomNetworkImageView ivAd = (CustomNetworkImageView) adView.findViewById(R.id.adOneIV);
					    DataLoader.sGetNetworkImage(
					    				Constants.URL_PREFIX_FILE_IMAGES + conference.getId() + "&name=" + StringUtil.encodeUTF8ForPath(ad.getP5PortraitImage()), 
					    				ivAd, 0, ImageView.ScaleType.FIT_XY, ad.getP5PortraitImage(), width, height,
					    		    new Response.Listener<String>() { 
					    		        @Override 
					    		        public void onResponse(String response) { 
					    		        	// The click handler is added only after the image has
					    		        	// loaded, so tapping a blank dialog does nothing.
					    		        	if (response != null) {
									        	ivAd.setOnClickListener(new View.OnClickListener() {
									        	    @Override 
									        	    public void onClick(View v) { 
									        	    	adItemOnClick(ad);
									        	    }
									        	});
					    		        	}
					    		        }
					    		    },
					    		    new Response.ErrorListener() { 
					    		    	@Override
					    		    	public void onErrorResponse(VolleyError error) {
					    		    	} 
					            });	
			            break;
					} else {
	            	    beginIndex = beginIndex + ads.get(i).getWeight();
					}
				}
			}

		    return adDlg; 
		}
		case AD_POPOVER_DLG: {
			// Both fields come from onResume's popover choice; without them no dialog is shown.
			if (this.exhibitorImageForAdInToc == null || currentAdPopover == null) {
				return null;
			}
	 		Configuration.logAction("ad display", "" + currentAdPopover.getId(), currentAdPopover.getDescription(), getDeviceInfo());
			
		    if (adDlg == null) { adDlg = new Dialog(this, R.style.TransparentNoTitle); }  
		    LayoutInflater inflater_two = adDlg.getLayoutInflater();
		    final View adView_two = inflater_two.inflate(R.layout.ad_one, null);
		    adDlg.setContentView(adView_two); 
        	final CustomNetworkImageView ivAdTwo = (CustomNetworkImageView) adView_two.findViewById(R.id.adOneIV);
		    
			DisplayMetrics metrics = getResources().getDisplayMetrics();// 获取分辨率  
			int width = metrics.widthPixels;// 宽度  
			int height = metrics.heightPixels;// 高度  
		    DataLoader.sGetNetworkImage(
		    				Constants.URL_PREFIX_FILE_IMAGES + conference.getId() + "&name=" + StringUtil.encodeUTF8ForPath(this.exhibitorImageForAdInToc), 
		    				ivAdTwo, 0, ImageView.ScaleType.FIT_XY, this.exhibitorImageForAdInToc, width, height,
		    		    new Response.Listener<String>() { 
		    		        @Override 
		    		        public void onResponse(String response) { 
		    		        	if (response != null) {
						        	ivAdTwo.setOnClickListener(new View.OnClickListener() {
							        	    @Override 
							        	    public void onClick(View v) { 
							        	    	adItemOnClick("ad click", currentAdPopover, true);
							        	    } 
				        	    	});
		    		        	}     
		    		 	    }
		    		    },
		    		    new Response.ErrorListener() { 
		    		    	@Override
		    		    	public void onErrorResponse(VolleyError error) {
		    		    	} 
		    		    });	
		    
		    return adDlg; 
		}
		default: 
			return null;
    } 
  }

	/**
	 * Splash ads log their click as splash click and close the dialog.
	 */
	private void adItemOnClick(Advertisement ad) {
		adItemOnClick("splash click", ad, true);
	}
	/**
	 * Unclickable ads do nothing. Without a matching exhibitor, a valid URL opens in the web
	 * detail screen with an empty title. With an exhibitor, a URL still takes precedence and is
	 * titled with the exhibitor's name; otherwise the exhibitor detail screen opens. The click is
	 * logged only when a screen is opened. closeAdDlg dismisses the shared ad dialog; banner
	 * clicks pass false, since there is no dialog to close.
	 */
	private void adItemOnClick(String action, Advertisement ad, boolean closeAdDlg) {
		if (ad.getClickable() == 0) {
			return; 
		} 
		Exhibitor exhibitor = Configuration.loadExhibitorById(ad.getExhibitorId(), user.getId());
		if (exhibitor == null) {  
	    	if (StringUtil.isAUrl(ad.getUrl())) {
				Intent nIntent2 = new Intent();
				String  originalUrl = ad.getUrl();
	        	nIntent2.putExtra("com.solnovik.confpal.c.activity.content", originalUrl);
	        	nIntent2.putExtra("com.solnovik.confpal.c.activity.originalContent", originalUrl);
	     		Configuration.logAction(action, "" + ad.getId(), ad.getUrl(), getDeviceInfo());
	        	nIntent2.putExtra(PARAM_TITLE, "");
	        	nIntent2.setClass(BaseActivity.this, HomeDetailWebActivity.class); 
				startActivity(nIntent2);
			} 
	    	if (closeAdDlg) {
	    	    adDlg.dismiss();
	    	}
		} else {  
			Intent nIntent2 = new Intent();
	    	if (StringUtil.isAUrl(ad.getUrl())) {
				String  originalUrl = ad.getUrl();
	        	nIntent2.putExtra("com.solnovik.confpal.c.activity.content", originalUrl);
	        	nIntent2.putExtra("com.solnovik.confpal.c.activity.originalContent", originalUrl);
	     		Configuration.logAction(action, "" + ad.getId(), ad.getUrl(), getDeviceInfo());
	        	nIntent2.putExtra(PARAM_TITLE, exhibitor.getName());
	        	nIntent2.setClass(BaseActivity.this, HomeDetailWebActivity.class); 
	    	} else {
	     		Configuration.logAction(action, "" + ad.getId(), "" + ad.getExhibitorId(), getDeviceInfo());
	        	nIntent2.putExtra("com.solnovik.confpal.c.activity.exhibitor", exhibitor);
	        	nIntent2.setClass(BaseActivity.this, ExhibitorDetailActivity.class);
			}
			startActivity(nIntent2);
	    	if (closeAdDlg) {
	    	    adDlg.dismiss();
	    	}
		}
	}
	/**
	 * Posts showDialog for the splash ad through a new Handler on the calling thread. It skips the
	 * dismiss timer and the reload that showAdBase adds.
	 */
	@Deprecated
	protected void showAdDlg() {
		Handler handler = new Handler();  
        handler.post(new Runnable() {  
			@Override  
			public void run() {  
						
		        showDialog(AD_SPLASH_DLG);
				
			}  
        });	
    }

	/**
	 * Height of the visible window frame in pixels. When the frame is as tall as the whole
	 * display, 40 pixels are taken off, so a 1920 pixel frame on a 1920 pixel display gives 1880.
	 */
	protected int getVisibleHeight() {
		Rect rect = new Rect();
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		int visiHeight = rect.height();
		if (visiHeight >= this.getWindow().getWindowManager().getDefaultDisplay().getHeight()) {
			visiHeight = visiHeight - 40;
		}
		return visiHeight;
	}
	
	/**
	 * Turns a configured icon name into a drawable id: the name is lower-cased and hyphens become
	 * underscores, so Star-Plus becomes star_plus. A name with no matching drawable gives 0 from
	 * getIdentifier; an empty name gives -1.
	 */
	protected int getResIdByName(String iconName) {
		if (StringUtil.isNotEmpty(iconName)) {
    		iconName = iconName.toLowerCase();
    		int resID = -1;
    		try {
    			iconName = iconName.replaceAll("-", "_");
				resID = getResources().getIdentifier(iconName, "drawable", ConfForApp.packageName);
			} catch (Exception ex) {
			}
    		return resID;
    	} else {
    		return -1;
    	}
	}
	
	/**
	 * Free-form survey fields of the current page. initSurveyPage clears and refills it, and
	 * clearEditTextFocus uses it to trigger their save-on-blur.
	 */
	protected List<EditText> editTexts = new ArrayList<EditText>();
	/**
	 * Plain message dialog with a single OK button that dismisses it.
	 */
	protected void showSimpleDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(null);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
			@Override 
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss(); 
			}
		});
		builder.show();
	}
	/**
	 * Builds a menu item for an action id from 1 to 15; most get an icon and a label, with the
	 * icon stored as the decimal string of its resource id. Ids 1 and 8 have neither, 14 has only
	 * an icon and 2 only a label. Ids outside 1 to 15 return null.
	 */
	protected Category getActionItem(int actionId) {
		Category c = new Category();
		c.setId(actionId);
		switch(actionId) {
	        case 1 :  // favorite
	        	break;
	        case 2 :  // note
	        	c.setDname(I18nUtil.getStr(this, R.string.txt_WriteNotes));
	        	break;
	        case 3 :  // send email
	        	c.setIcon("" + R.drawable.mail);
	        	c.setDname(I18nUtil.getStr(this, R.string.txt_SendEmail));
	        	break;
	        case 4 :  // contact
	        	c.setIcon("" + R.drawable.contacts);
	        	c.setDname(I18nUtil.getStr(this, R.string.txt_SendConnectionRequest));
	        	break;
	        case 5 :  // map
	        	c.setIcon("" + R.drawable.maps);
	        	c.setDname(I18nUtil.getStr(this, R.string.txt_Map));
	        	break;
	        case 6 :  // survey
	        	c.setIcon("" + R.drawable.survey);
	        	c.setDname(I18nUtil.getStr(this, R.string.txt_Survey));
	        	break;
	        case 7 :  // questions
	        	c.setIcon("" + R.drawable.question);
	        	c.setDname(I18nUtil.getStr(this, R.string.txt_AskQuestions));
	        	break;
	        case 8 :
	        	break;
	        case 9 :  // meeting
	        	c.setIcon("" + R.drawable.handshake);
	        	c.setDname(I18nUtil.getStr(this, R.string.txt_MeetingRequest));
	        	break;
	        case 10 :  // QR code
	        	c.setIcon("" + R.drawable.qr);
	        	c.setDname(I18nUtil.getStr(this, R.string.txt_ExhibitorQRCode));
	        	break;
	        case 11 :  // share on twitter
	        	c.setIcon("" + R.drawable.twitter);
	        	c.setDname(I18nUtil.getStr(this, R.string.txt_ShareonTwitter));
	        	break;
	        case 12 :  // chat
	        	c.setIcon("" + R.drawable.chat);
	        	c.setDname(I18nUtil.getStr(this, R.string.txt_Chat));
	        	break;
	        case 13 :  // export contact
	        	c.setIcon("" + R.drawable.action);
	        	c.setDname(I18nUtil.getStr(this, R.string.txt_ExportContact));
	        	break;
	        case 14 :  // to-do list
	        	c.setIcon("" + R.drawable.todo);
	        	break;
	        case 15 :  // navigation
	        	c.setIcon("" + R.drawable.maps);
	        	c.setDname(I18nUtil.getStr(this, R.string.txt_Navigation));
	        	break;
	        default  :                       
	        	return null;
		}
		return c;
	}
	
	/**
	 * Items shown by showWindowAction; subclasses fill this list before calling it.
	 */
	protected List<Category> groupsAction = new ArrayList<Category>();
	
	/**
	 * The popup, list and adapter are built on the first call only and then reused, so later
	 * changes to groupsAction appear through notifyDataSetChanged. The popup is 220 dp wide and is
	 * offset from the anchor by half the screen width minus half its own width: a 1080 pixel
	 * screen and a 660 pixel popup give 540 minus 330, which is 210. Picking an item dismisses the
	 * popup and passes the item to actionItemClick.
	 */
	protected void showWindowAction(View parent) {
        if (popupWindowAction == null) {
              LayoutInflater layoutInflater = 
            		  (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
              View view = layoutInflater.inflate(R.layout.group_list, null);

              lv_groupAction = (ListView) view.findViewById(R.id.lvGroup);
              
              groupActionAdapter = new GroupWithImgAdapter(this, groupsAction);

              lv_groupAction.setAdapter(groupActionAdapter);
              popupWindowAction = new PopupWindow(view, getDp(220), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        popupWindowAction.setFocusable(true);
        popupWindowAction.setOutsideTouchable(true);
        popupWindowAction.setBackgroundDrawable(new BitmapDrawable());
              
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int xPos = windowManager.getDefaultDisplay().getWidth() / 2
                       - popupWindowAction.getWidth() / 2;

        popupWindowAction.showAsDropDown(parent, xPos, 0);
        groupActionAdapter.notifyDataSetChanged();

        lv_groupAction.setOnItemClickListener(new AdapterView.OnItemClickListener() {

           @Override
           public void onItemClick(AdapterView<?> parent, View view,
        		   int position, long id) {
        	   if (popupWindowAction != null) {
        	       popupWindowAction.dismiss();
        	   }
        	   Category category = groupsAction.get(position);
        	   actionItemClick(category);
           }
        });
	}
	/**
	 * Hook for subclasses; it does nothing here.
	 */
	protected void actionItemClick(Category category) {
	}

	/**
	 * Fetches connection requests and, unless LIST_TYPE is 1, posts a notification: a single
	 * request names its sender and shows the personal message, while several show the count. Both
	 * open the incoming-requests tab of the contact list and use the same notification id, so a
	 * newer notification replaces the older one.
	 */
	protected void loadConnRequestAndAlert(final int LIST_TYPE) {
    	DataLoader.sloadConnRequest(BaseActivity.user.getId(), 
    		    new Response.Listener<List>() { 
    		        @Override 
    		        public void onResponse(List response) { 
    		        	if (response == null) {
    		        		return;
    		        	}
    		            if (response.size() == 1 && LIST_TYPE != 1) {
    		            	User u = Configuration.findUserById(((ConnRequest)response.get(0)).getFromUserId());    		            	
    		            	String notice = String.format(I18nUtil.getStr(BaseActivity.this, R.string.txt_ConnectionRequestFrom), getUserFullName(u));
                            Intent intent = new Intent();
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		                    Attendee a = Configuration.findAttendeeByUserId(((ConnRequest)response.get(0)).getFromUserId());
                            intent.putExtra("com.solnovik.confpal.c.activity.noticeId", Constants.NOTICEID_REQUEST);
                            intent.putExtra("com.solnovik.confpal.c.activity.attendeeId", a.getId()); 
                            intent.putExtra("com.solnovik.confpal.c.activity.tabParam", 1);  
                            intent.putExtra(PARAM_TITLE, I18nUtil.getStr(BaseActivity.this, R.string.txt_IncomingRequests));
                            intent.setClass(BaseActivity.this, ContactListActivity.class);
                            //to notification center  
                            PendingIntent pi = 
                                       PendingIntent.getActivity(BaseActivity.this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                            Notification.Builder builder = new Notification.Builder(BaseActivity.this);  
							builder.setAutoCancel(true);
							builder.setTicker(notice);
							builder.setContentTitle(notice);
							builder.setContentText(((ConnRequest)response.get(0)).getPersonalMsg());
							builder.setSmallIcon(R.drawable.icon);
							builder.setContentIntent(pi);
							builder.setOngoing(false);
							builder.setNumber(1);
							Notification notify2 = builder.getNotification();												
							NotificationManager manager = (NotificationManager) BaseActivity.this.getSystemService(NOTIFICATION_SERVICE);
						    if (manager != null) {		
							    manager.notify(Constants.NOTICEID_REQUEST, notify2);
						    }
    		            } else if (response.size() > 1 && LIST_TYPE != 1) {
    		            	String notice = String.format(I18nUtil.getStr(BaseActivity.this, R.string.txt_NewConnectionRequests), response.size());
                            Intent intent = new Intent();
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            intent.putExtra("com.solnovik.confpal.c.activity.noticeId", Constants.NOTICEID_REQUEST);

                            intent.putExtra("com.solnovik.confpal.c.activity.tabParam", 1);  
                            intent.putExtra(PARAM_TITLE, I18nUtil.getStr(BaseActivity.this, R.string.txt_IncomingRequests));
                            intent.setClass(BaseActivity.this, ContactListActivity.class);
                            //to notification center  
                            PendingIntent pi = 
                                       PendingIntent.getActivity(BaseActivity.this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                            Notification.Builder builder = new Notification.Builder(BaseActivity.this);  
                            builder.setAutoCancel(true);
                            builder.setTicker(notice);
                            builder.setContentTitle(I18nUtil.getStr(BaseActivity.this, R.string.txt_NewRequests));
                            builder.setContentText(notice);
                            builder.setSmallIcon(R.drawable.icon);
                            builder.setContentIntent(pi);
                            builder.setOngoing(false);
                            builder.setNumber(1);
                            Notification notify2 = builder.getNotification();  
							NotificationManager manager = (NotificationManager) BaseActivity.this.getSystemService(NOTIFICATION_SERVICE);
						    if (manager != null) {		
							    manager.notify(Constants.NOTICEID_REQUEST, notify2);
						    }
    		            }
    		        }
    		    },
    		    new Response.ErrorListener() { 
    		    	@Override
    		    	public void onErrorResponse(VolleyError error) { 
    		    	}
                }
	    );
	}

	/**
	 * Focuses the given view first, then hides the keyboard using the window token of whatever
	 * view holds focus; with no focused view, the token is null.
	 */
	protected void hiddeIME(View view) {
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
		View focusView = getCurrentFocus();  
		IBinder windowToken=null;
		if (focusView != null) {
			windowToken = focusView.getWindowToken();
		}
	    if (imm != null) {  
	    	imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
	    }
	}
	/**
	 * Clearing focus fires each field's focus listener, which saves its comment.
	 */
	protected void clearEditTextFocus() {
		for (EditText ET : editTexts) {
			if (ET != null) {
				ET.clearFocus();
			}
		}
	}
	/**
	 * Saves an answer only when the score is valid or a comment is given; since isValidScore
	 * returns true here, every call saves unless a subclass overrides it. The scorecard is first
	 * stored as unsent, then re-read if it has no id yet so the answer can reference it, and the
	 * answer starts with the not-applicable score. Number types keep a valid score, choice types
	 * take the mask, and a non-empty comment is kept; then unsent scorecards are sent.
	 */
	protected void surveyOnclick(Scorecard scorecard, SurveyIndicator indicator, int score, String comment, int mask) {
    	if (isValidScore(score) || StringUtil.isNotEmpty(comment)) {
    		scorecard.setSent(0);
    		scorecard.setConfId(BaseActivity.conference.getId());
    		DataLoader.saveScorecard(scorecard);

            Scorecard card = scorecard;
    		if (card.getId() <= 0) {
    			card = DataLoader.findScorecard(scorecard);
			}
			ScorecardAnswer sa = new ScorecardAnswer();
			sa.setScorecardId(card.getId());
			sa.setIndicatorId(indicator.getIndicatorId());
			sa.setScoreInt(Constants.SURVEY_ANSWER_SCORE_NA);
			// answer types: 1 number, 2 radio, 3 checkbox, 5 free form
			if (indicator.getAnswerType() == Constants.SURVEY_ANSWER_TYPE_COMMENT_AND_SCORE) {
				if (isValidScore(score)) { 
					sa.setScoreInt(score);
				}
			}
			if (indicator.getAnswerType() == Constants.SURVEY_ANSWER_TYPE_MULTICHOICE
					|| indicator.getAnswerType() == Constants.SURVEY_ANSWER_TYPE_SINGLECHOICE) {
				sa.setChoiceMask(mask);
			}
			if (StringUtil.isNotEmpty(comment)) {
				sa.setComment(comment);
			}
			DataLoader.saveScorecardAnswer(sa);
			DataLoader.sendScorecards(this.getDeviceId_2());
    	}
	}

	/**
	 * Hook for subclasses to reject scores; here every score is valid.
	 */
	protected boolean isValidScore(int score) {
		return true;
	}
	/**
	 * Fills the table with two rows per indicator of the scorecard's survey: the question rendered
	 * as HTML in a WebView, then an answer row with any saved answer restored. A submit button row
	 * comes last. The stored scorecard is used when one exists, otherwise the given one. Answers
	 * are saved as they change: score buttons and choices on click, free text when its field loses
	 * focus.
	 */
	protected void initSurveyPage(final TableLayout table, Scorecard s) {
		table.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearEditTextFocus();
				hiddeIME(table);
			}
		});
		editTexts.clear();

		ScorecardAnswer sa;
		Scorecard scorecard = DataLoader.findScorecard(s);
		if (scorecard == null) {
			scorecard = s;
		}
		final Scorecard scorecardFinal = scorecard;
	 	Utilities.hideKeyboard(BaseActivity.this);
        List<SurveyIndicator> list = DataLoader.loadSurveyIndicators(scorecard.getSurveyId());
        for (int i = 0; i < list.size(); i++) {
 		    TableRow tr = new TableRow(this);
        	TableRow.LayoutParams trParams = new TableRow.LayoutParams(
        			TableRow.LayoutParams.MATCH_PARENT,
        			TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
        	trParams.setMargins(0, 0, 0, 0); 
		    
            final SurveyIndicator surveyIndicator = list.get(i);
            
		    WebView tv = new WebView(this);
			
		    tv.setLayoutParams(trParams);
		    this.loadWebViewContent(tv, surveyIndicator.getBody());
		    tr.addView(tv);
		    table.addView(tr);
			sa = DataLoader.findScorecardAnswer(scorecard, surveyIndicator.getIndicatorId());
			
 		    TableRow tr2 = new TableRow(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 10, 10, 10);

            if (surveyIndicator.getAnswerType() == Constants.SURVEY_ANSWER_TYPE_COMMENT_AND_SCORE) {  // number
            	// Score buttons appear only when the range is non-empty and the minimum score is
            	// valid. The choices are not-applicable followed by min to max, so min 1 and max 5
            	// give six buttons.
            	if ((surveyIndicator.getMaxScore() >= surveyIndicator.getMinScore()) && isValidScore(surveyIndicator.getMinScore())) {
                    LinearLayout ll2 = new LinearLayout(this);
                    ll2.setGravity(Gravity.CENTER_HORIZONTAL);
                    ll2.setLayoutParams(trParams);
					LinearLayout ll3 = new LinearLayout(this);
                    ll3.setGravity(Gravity.CENTER_HORIZONTAL);
                    ll3.setLayoutParams(params);
	                int selectedRadioId = Constants.SURVEY_ANSWER_SCORE_NA;
	                if (sa != null) {
	                	selectedRadioId = sa.getScoreInt();
	                }
					List<Integer> choices = new ArrayList<Integer>();
					choices.add(Constants.SURVEY_ANSWER_SCORE_NA);
					for (int j = surveyIndicator.getMinScore(); j <= surveyIndicator.getMaxScore(); j++) {
						choices.add(j);
					}
	                final Button[] buttonArray = new Button[choices.size()];
					int sidePix = getDp(14);
                    LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					// The buttons share the screen width minus 14 dp on each side: a 1080 pixel
					// screen at density 3 leaves 1080 minus 84, which is 996, and six buttons get
					// 166 pixels each.
					int tmpSpace = (dm.widthPixels - sidePix * 2) / choices.size();
	                int j = 0;
					// The saved score gets the darker background. A click resets every button in
					// the row, highlights the clicked one and saves its score.
					for(final int score: choices) {
						final Button bt = new Button(this);
		                bt.setPadding(0, 0, 0, 0);
		                buttonArray[j] = bt;
		                j = j + 1;
		                
						if (score == Constants.SURVEY_ANSWER_SCORE_NA) {
				            bt.setText("N/A");
						} else {
				            bt.setText("" + score);
						}
						if (score == selectedRadioId) {
            				bt.setBackgroundColor(getResources().getColor(R.color.gray500));
		                } else {
            				bt.setBackgroundColor(getResources().getColor(R.color.tsdarkgrayLess));
		                }
		                bt.setOnClickListener(new View.OnClickListener() {
		                	@Override
		                	public void onClick(View v) {
			                	for (Button other: buttonArray) {
            				        other.setBackgroundColor(getResources().getColor(R.color.tsdarkgrayLess));
			                	}
    				            bt.setBackgroundColor(getResources().getColor(R.color.gray500));

								surveyOnclick(scorecardFinal, surveyIndicator, score, null, 0);
							 	Utilities.hideKeyboard(BaseActivity.this);
		                    }
		                });
		                ll3.addView(bt);
		
		                ViewGroup.LayoutParams lp = bt.getLayoutParams();
		                lp.width = tmpSpace;
		                bt.setLayoutParams(lp);
		                LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) bt.getLayoutParams();
						// j has already been incremented, so 1 means the first button, which gets
						// no left margin.
						if (j != 1) {
			                lp2.leftMargin = 2;
						}
					}
					ll2.addView(ll3);
					tr2.addView(ll2);
                }
            } else if (surveyIndicator.getAnswerType() == Constants.SURVEY_ANSWER_TYPE_SINGLECHOICE) {  // radio
            	final List<SurveyIndicatorChoice> choices = surveyIndicator.getChoices();
            	if (choices != null && choices.size() > 0) {
                    RadioGroup group = new RadioGroup(this);
                    group.setOrientation(RadioGroup.VERTICAL);
                    group.setLayoutParams(trParams);
                    group.setPadding(20, 0, 0, 0);
	                int selectedRadioId = -1;
	                int j = 0;
	            	for (final SurveyIndicatorChoice choice : choices) {
	                    RadioButton rb = new RadioButton(this);
	                    rb.setText(choice.getLabel()); 
	                    rb.setTextColor(Color.BLACK);
	                    rb.setTag(choice);
	                    // Button ids are the choice positions 0, 1, 2 and so on. A saved answer
	                    // selects the last choice whose mask overlaps the saved mask, and -1
	                    // leaves nothing selected.
	                    rb.setId(j);
	
	                    if (sa != null) {
	                    	int selectedMask = sa.getChoiceMask();
	                    	if ((choice.getMask() & selectedMask) > 0) {
	                    		selectedRadioId = j;
	                    	}
	                    }
	                    j = j + 1;
	                    group.addView(rb);
	            	}
	                tr2.addView(group);
	                // The saved selection is checked before the listener is attached, so restoring
	                // it does not save it again.
	                group.check(selectedRadioId);
	                
	                group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							// checkedId is NO_ID when the selection is cleared, and nothing is
							// saved in that case.
							if (checkedId != RadioGroup.NO_ID) {
				                // ids restart at 0 for every question, so look inside this group only
				                RadioButton rb = (RadioButton)group.findViewById(checkedId);
				                SurveyIndicatorChoice choice = (SurveyIndicatorChoice)rb.getTag();
								int mask = choice.getMask();
								surveyOnclick(scorecardFinal, surveyIndicator, 0, null, mask);
				            }
						 	Utilities.hideKeyboard(BaseActivity.this);
					    }
					    });
	        	}
            } else if (surveyIndicator.getAnswerType() == Constants.SURVEY_ANSWER_TYPE_MULTICHOICE) {  // checkbox
            	List<SurveyIndicatorChoice> choices = surveyIndicator.getChoices();
            	if (choices != null && choices.size() > 0) {
                      LinearLayout llVerticle = new LinearLayout(this);
                      llVerticle.setOrientation(LinearLayout.VERTICAL);
                      llVerticle.setLayoutParams(trParams);
	
						final CheckBox[] cbs = new CheckBox[choices.size()];
	                int j = 0;
	                for (final SurveyIndicatorChoice choice : choices) {
	    		          LinearLayout ll2 = new LinearLayout(this);
	                      ll2.setPadding(20, 0, 0, 0);
	
                          ll2.setLayoutParams(params);
	                      CheckBox cb = new CheckBox(this);
	                      cb.setText(choice.getLabel());
	                      cb.setTextColor(Color.BLACK);
		                  // Saved state is restored before the listener is attached, so restoring
		                  // it does not trigger a save.
		                  if (sa != null && (sa.getChoiceMask() & choice.getMask()) > 0) {
	                          cb.setChecked(true);
		                  }
	                      cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	                    	  @Override
			                  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        		  // Rebuilds the whole mask from every box in the row: with boxes
                        		  // of mask 1 and 4 checked, the result is 5.
                        		  int resultMask = 0;
	                        	  for (CheckBox checkBox:cbs) {
	                        		  if (checkBox.isChecked() == true) {
										  SurveyIndicatorChoice choice = (SurveyIndicatorChoice)checkBox.getTag();
	                        			  resultMask = resultMask | choice.getMask();
	                        		  }
			                      }
								  surveyOnclick(scorecardFinal, surveyIndicator, 0, null, resultMask);
							      Utilities.hideKeyboard(BaseActivity.this);
	                           }
		                  });
		                  // The tag must be set before any click, because the listener reads the
		                  // choice from every box's tag.
		                  cb.setTag(choice);
		                  cbs[j] = cb;
	                      j = j + 1;
	                      ll2.addView(cb);
	                      llVerticle.addView(ll2);
	                }
	                tr2.addView(llVerticle);
            	}
            } else if (surveyIndicator.getAnswerType() == Constants.SURVEY_ANSWER_TYPE_COMMENT) {  // free form
                      final EditText et = new EditText(this);
                      editTexts.add(et);
                      et.setLines(3);
                      et.setGravity(Gravity.TOP);
                      et.setLayoutParams(trParams);
				      et.setText("");	
					  if (sa != null) {
						  et.setText(sa.getComment());
					  }
					  
	                  // Saved when the field loses focus, including through clearEditTextFocus
	                  // before submit or after a tap on the table.
	                  et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		                  @Override
		                  public void onFocusChange(View v, boolean hasFocus) {
		                	  if(!hasFocus) {
		                		  surveyOnclick(scorecardFinal, surveyIndicator, 0, StringUtil.getTextStringTrim(et), 0);
	                           }
		                  }
		        	  });
	                  tr2.addView(et);
	           }
            table.addView(tr2);
        }
		TableRow tr3 = new TableRow(this);
		TableRow.LayoutParams trParams = new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
		trParams.setMargins(0, 0, 0, 0);
		tr3.setGravity(Gravity.CENTER);

		Button btSubmit = new Button(this);
		btSubmit.setText(I18nUtil.getStr(this, R.string.btn_submit));
		btSubmit.setTypeface(Typeface.DEFAULT_BOLD);
		btSubmit.setTextColor(Color.WHITE);
		btSubmit.setGravity(Gravity.CENTER);
        int iconColor = Configuration.findIntConfigByKey("tabBarColor");
        int currentColor = Configuration.getUIColor(iconColor);
        if (iconColor == -1) {
        	currentColor = getResources().getColor(R.color.agendaPopGreen);
        }
		btSubmit.setBackgroundColor(currentColor);
		btSubmit.setClickable(true);
		// Submit clears focus first so pending comments are saved, then leaves the screen, shows a
		// confirmation, logs the submission and sends the scorecards.
		btSubmit.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
				clearEditTextFocus();
        		BaseActivity.this.onBackPressed();
        		
	    		Toast.makeText(BaseActivity.this, I18nUtil.getStr(BaseActivity.this, R.string.txt_SurveySubmitted),
	                    Toast.LENGTH_LONG).show();
				Configuration.logAction("survey submission", "" + scorecardFinal.getSurveyId(), getDeviceInfo());
				DataLoader.sendScorecards(getDeviceId_2());
            }});

		tr3.addView(btSubmit);

		table.addView(tr3);
	}
	/**
	 * The conference start date shifted by the slot's start time, followed by the start and end
	 * times, in the form date, start - end.
	 */
	protected String getTimeStr(Slot slot)
	{
		String timeStr=TimeUtil.getDateStr(TimeUtil.caculateDate(conference.getFromDateDate(),
				slot.getFromTime()))+", ";
		timeStr += TimeUtil.getStringForTime2(slot.getFromTime());
		timeStr+=" - ";
		timeStr +=TimeUtil.getStringForTime2(slot.getToTime());
		return timeStr;
	}

	/**
	 * Builds the QR generator URL, carrying the type, id and current conference as JSON in data
	 * plus an app scheme made from the lower-cased app key. For type 1 and id 42 in conference 7,
	 * data is {"type":1,"id":42,"conf":7}. The whole URL is then URL-encoded, so it can be passed
	 * as one parameter.
	 */
	protected String generateQRCodeString(int type, int id) {
		String qrCode = Constants.get_SERVER_ROOT() + Constants.URL_PREFIX_GEN_QRCODE;
		String newKey = ConfForApp.isGenericApp ? BaseActivity.mSP.getString("kAppKeyName", "") : ConfForApp.APP_KEYNAME;
		qrCode = String.format("%s?data={\"type\":%d,\"id\":%d,\"conf\":%d}&app=%s://%s", qrCode, type, id, BaseActivity.conference.getId(), newKey.toLowerCase(), "com.solnovik.agendapop");
		try {
			qrCode = URLEncoder.encode(qrCode, "UTF-8");
		} catch (Exception ex) {}
		return qrCode;
	}
	
	/**
	 * Only the connect action sends anything. The message is URL-encoded, the device info is
	 * appended to the URL, and the POST runs through AsyncRunner with a listener that calls
	 * sendConnRequestCompleted or sendConnRequestFailed on this screen by reflection. toUser is
	 * looked up before the request so the completion log can record the recipient's id.
	 */
	protected void sendDirectConnRequest(String action, int touserId, String message) {
		try {
		    message = URLEncoder.encode(message, "UTF-8");
		} catch (Exception ex) {
		}
 		if ("connect".equals(action)) {
			String URL = Constants.URL_PREFIX_SEND_CONN_REQUEST_CONNECT + conference.getId();
			URL = String.format(URL + "&%s", getDeviceInfo());
			try {
				ConfpalListenerWithMethod<SimpleResult> listener = new ConfpalListenerWithMethod<SimpleResult>(
						BaseActivity.this, Constants.JSON_RESPONSE_OBJECT, "message", SimpleResult.class, Constants.TS_ID_NO_NEED,
						sendConnRequestCompletedMethod(), sendConnRequestFailedMethod());
				ConfpalParameters params = new ConfpalParameters();
				params.add("msg", message);
				params.add("fmuserid", user.getId());
				params.add("touserid", touserId);
				toUser = Configuration.findUserById(touserId);
		        AsyncRunner.request(Constants.RUNNING_ON_UI, URL, params, "POST", listener);
			} catch (Exception ex) {
				Log.e(LOG_PREFIX_CONFPAL, "sendClick exception: " + ex.getMessage());
			}
		}
	}
	/**
	 * True only when the screen was opened with directContacted set and a user is logged in.
	 */
	protected boolean getDirectContacted() {
	    return (BaseActivity.this.thisIntent != null) &&
        BaseActivity.this.thisIntent.getBooleanExtra("com.solnovik.confpal.c.activity.directContacted", false) &&
        BaseActivity.user.getId() > 0;
	}
	/**
	 * Looked up on BaseActivity by name and parameter type, then cached in the static field.
	 * Renaming the callback makes the lookup throw NoSuchMethodException, which
	 * sendDirectConnRequest catches.
	 */
	public static Method sendConnRequestCompletedMethod() throws NoSuchMethodException {
		if (sendConnRequestCompletedMethod != null) {
			return sendConnRequestCompletedMethod;
		}
		sendConnRequestCompletedMethod = BaseActivity.class.getDeclaredMethod("sendConnRequestCompleted", 
				new Class[] { Object.class });
		return sendConnRequestCompletedMethod;
	}
	public static Method sendConnRequestFailedMethod() throws NoSuchMethodException {
		if (sendConnRequestFailedMethod != null) {
			return sendConnRequestFailedMethod;
		}
		sendConnRequestFailedMethod = BaseActivity.class.getDeclaredMethod("sendConnRequestFailed", 
				new Class[] { ConfpalException.class });
		return sendConnRequestFailedMethod;
	}

	protected User toUser = null;	
	protected Category checkinActionItem;
	protected Category noteActionItem;
	protected Category favoriteActionItem;
	protected Category shareOnTwitterActionItem;

	/**
	 * Called by reflection with a SimpleResult. A null or message-less result shows the failure
	 * text. For a logged-in user, contacts and requests are reloaded and the server message is
	 * shown with an OK button that finishes this screen. Result 2 is logged as an accepted request
	 * and anything else as sent; both logs use toUser from sendDirectConnRequest.
	 */
	public void sendConnRequestCompleted(Object result){
		SimpleResult r = (SimpleResult)result;

		if (r==null || r.getMessage()==null) {
			baseTips.setMessage(I18nUtil.getStr(BaseActivity.this, R.string.txt_BusinessCardSentFailed));
	        baseTips.setTitle(""); 
	        baseTips.show();
			
			return ;
		}
    	if (user.getId() > 0) {
		   	  //update lists
			  DataLoader.sloadContact(user.getId(), null, null);
			  DataLoader.sloadConnRequest(user.getId(), null, null);
		      baseTips.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {  
		          @Override  
		          public void onClick(DialogInterface dialog, int which) {
		          	  BaseActivity.this.finish();
		              dialog.dismiss();  
		          }  
		      }); 
		      baseTips.setMessage(r.getMessage());
		      baseTips.setTitle("");  
		      baseTips.show();
    		}
	    	if (r.getResult() == 2 ) {  
				Configuration.logAction("conn request accepted", "" + toUser.getId(), getDeviceInfo());
		    	
    		} else {
				Configuration.logAction("conn request sent", "" + toUser.getId() , getDeviceInfo());
		    	
    		}
	}
	/**
	 * Reflective failure callback: logs the error and shows the failure text in the shared tips
	 * dialog.
	 */
	public void sendConnRequestFailed(ConfpalException ex){
		Log.e(LOG_PREFIX_CONFPAL, "sendConnRequestFailed: " + ex.getMessage());

		baseTips.setMessage(I18nUtil.getStr(BaseActivity.this, R.string.txt_BusinessCardSentFailed));
        baseTips.setTitle(""); 
        baseTips.show();
    }
	/**
	 * Adds the attendee to the device contacts in one batch. The batch holds a raw contact with
	 * null account type and name, then the name, a note naming the conference and the
	 * organization. Phones, emails, address, web links and a PNG photo are added only where the
	 * field is non-empty. Success shows Done centered, a failed batch shows the failure text, and
	 * an unknown user id returns without any message.
	 */
	protected void exportDirectly(int userId, String photoFile) {
		String notice = I18nUtil.getStr(this, R.string.btn_done);
		boolean result = false;
		User attendeeUser = Configuration.findUserById(userId);
		if (attendeeUser == null) {
			return ;
		}

		ArrayList < ContentProviderOperation > operationList = new ArrayList < ContentProviderOperation
				> ();
		// A raw contact will be inserted ContactsContract.RawContacts table in contacts database.
		ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI); 
		builder.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null); //Phone Type
		builder.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null); //Account name null: phone
		operationList.add(builder.build());

		//Display name/Contact name
		long rawContactInsertIndex = 0;
		// Index 0 is the raw contact insert above, which is first in operationList; every data row
		// back-references it for its raw contact id.
		builder = getOpsBuilder(rawContactInsertIndex);
		builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);	
		builder.withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, attendeeUser.getFirstName());
		builder.withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, attendeeUser.getLastName());
		operationList.add(builder.build());
		
		builder = getOpsBuilder(rawContactInsertIndex)
		.withValue(ContactsContract.Data.MIMETYPE,
		ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)
		.withValue(ContactsContract.CommonDataKinds.Note.NOTE, "Added at " + BaseActivity.conference.getName());
		operationList.add(builder.build());

		//Company
		builder = getOpsBuilder(rawContactInsertIndex);
		builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
		builder.withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, attendeeUser.getOrganization());
		builder.withValue(ContactsContract.CommonDataKinds.Organization.TITLE, attendeeUser.getTitle());
		builder.withValue(ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK);
		operationList.add(builder.build());
	
		//Work Phone Number
		if (StringUtil.isNotEmpty(attendeeUser.getPhone())) {
		    builder = getOpsBuilder(rawContactInsertIndex);
		    builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
			builder.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, attendeeUser.getPhone());
			builder.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
		    operationList.add(builder.build());
		}
	
		//Mobile Number
		if (StringUtil.isNotEmpty(attendeeUser.getCellphone())) {
		    builder = getOpsBuilder(rawContactInsertIndex);
		    builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
			builder.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, attendeeUser.getCellphone());
			builder.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
		    operationList.add(builder.build());
		}

		//Email
		if (StringUtil.isNotEmpty(attendeeUser.getEmail1())) {
		    builder = getOpsBuilder(rawContactInsertIndex);
		    builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
			builder.withValue(ContactsContract.CommonDataKinds.Email.DATA, attendeeUser.getEmail1());
			builder.withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
		    operationList.add(builder.build());
		}
		if (StringUtil.isNotEmpty(attendeeUser.getEmail2())) {
		    builder = getOpsBuilder(rawContactInsertIndex);
		    builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
			builder.withValue(ContactsContract.CommonDataKinds.Email.DATA, attendeeUser.getEmail2());
			builder.withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_HOME);
		    operationList.add(builder.build());
		}

		
		//Address
		if (StringUtil.isNotEmpty(attendeeUser.getAddrStreet1())) {
			// The two street lines are joined with a comma and a space into one street value.
			String destDetails = attendeeUser.getAddrStreet1();
			if (StringUtil.isNotEmpty(attendeeUser.getAddrStreet2())) {
				destDetails = destDetails + ", " + attendeeUser.getAddrStreet2();
			}
		    builder = getOpsBuilder(rawContactInsertIndex);
		    builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
		    builder.withValue(ContactsContract.CommonDataKinds.StructuredPostal.STREET, destDetails);
		    builder.withValue(ContactsContract.CommonDataKinds.StructuredPostal.CITY, attendeeUser.getAddrCity());
		    builder.withValue(ContactsContract.CommonDataKinds.StructuredPostal.REGION, attendeeUser.getAddrState());
		    builder.withValue(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, attendeeUser.getAddrZip());
		    builder.withValue(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, attendeeUser.getAddrCountry());
		    builder.withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);
		    operationList.add(builder.build());
		}

		if (StringUtil.isNotEmpty(attendeeUser.getUrl())) {
			builder = getOpsBuilder(rawContactInsertIndex);
			builder.withValue(ContactsContract.Data.MIMETYPE,
			ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE); 
			builder.withValue(ContactsContract.CommonDataKinds.Website.DATA, attendeeUser.getUrl());
			builder.withValue(ContactsContract.CommonDataKinds.Website.TYPE, ContactsContract.CommonDataKinds.Website.TYPE_HOMEPAGE);
			operationList.add(builder.build());
		}
		if (StringUtil.isNotEmpty(attendeeUser.getLinkedin())) {
			builder = getOpsBuilder(rawContactInsertIndex);
			builder.withValue(ContactsContract.Data.MIMETYPE,
			ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE); 
			builder.withValue(ContactsContract.CommonDataKinds.Website.DATA, attendeeUser.getLinkedin());
			builder.withValue(ContactsContract.CommonDataKinds.Website.TYPE, ContactsContract.CommonDataKinds.Website.TYPE_PROFILE);
			operationList.add(builder.build());
		}
		if (StringUtil.isNotEmpty(attendeeUser.getFacebook())) {
			builder = getOpsBuilder(rawContactInsertIndex);
			builder.withValue(ContactsContract.Data.MIMETYPE,
			ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE); 
			builder.withValue(ContactsContract.CommonDataKinds.Website.DATA, attendeeUser.getFacebook());
			builder.withValue(ContactsContract.CommonDataKinds.Website.TYPE, ContactsContract.CommonDataKinds.Website.TYPE_HOME);
			operationList.add(builder.build());
		}
		  
		//Contact Image
    	Bitmap photo = null;
        try {
    	    photo = Utilities.setImageBitmapFromSDCard(null, photoFile, 120, 150);
        } catch (Exception ex) { 
        }
		// A photo that cannot be loaded, or that has zero height, is simply left out.
		if (photo != null && photo.getHeight() > 0) {
		    try {
			    ByteArrayOutputStream stream=new ByteArrayOutputStream();
		        photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
		        byte[] imageData = stream.toByteArray();
			    
		        // insert the new photo entry
		        builder = getOpsBuilder(rawContactInsertIndex);
		        builder.withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
		        builder.withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, imageData);
		        operationList.add(builder.build());
		    } catch (Exception ex) {
		    	Log.e(LOG_PREFIX_CONFPAL, "Export address booker, uid: " + attendeeUser.getId() + ",photo ex:" + ex);
		    }
		}

    	try {
			getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
    	  	result = true;
        } catch (Exception ex) {
        	Log.e(LOG_PREFIX_CONFPAL, "Export address booker, uid: " + attendeeUser.getId() + ",ex:" + ex);
    	    notice = I18nUtil.getStr(this, R.string.txt_ExportContactFailed);
		}

		baseTips.setTitle(null); 
        baseTips.setMessage(notice);
        this.baseTipsCenter(result);
	}

    /**
     * Data row insert whose RAW_CONTACT_ID is taken from the result of the operation at the given
     * batch index.
     */
    private ContentProviderOperation.Builder getOpsBuilder(long rawContactInsertIndex) {
        return ContentProviderOperation
                .newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, (int) rawContactInsertIndex);
    }

    //to share on twitter/facebook of android
    protected void sendToTwitter(String content) {
    	// Uses the first share target whose package name starts with the checked prefix,
    	// addressing it by explicit class. If there is none, a toast is shown and nothing is
    	// logged.
    	Intent intent = new  Intent();
    	intent.putExtra(Intent.EXTRA_TEXT, content);
    	intent.setAction(Intent.ACTION_SEND);
    	intent.setType("text/plain");
    	boolean installedTwitter = false;
    	for ( ResolveInfo info : getPackageManager().queryIntentActivities(intent,  PackageManager.MATCH_DEFAULT_ONLY)) {
    	 if ( info.activityInfo.packageName.startsWith( "com.twitter.android" )) {
    	 intent.setClassName( info.activityInfo.packageName,  info.activityInfo.name );
    	 installedTwitter = true;
    	 break;
    	 }
    	}
    	if (installedTwitter) {
    		Configuration.logAction("share on twitter", "0", content, getDeviceInfo());
    		startActivity(intent);
    	} else {
            Toast.makeText(this, I18nUtil.getStr(this, R.string.txt_TwitterAppNotFound),
                    Toast.LENGTH_LONG).show();
    	}
    }
    /**
     * Shares only when that package has a launch intent; the send intent is then restricted to
     * that package.
     */
    protected void sendToFacebook(String content) {
    	Intent intent=null;
        
    	if(getPackageManager().getLaunchIntentForPackage("com.facebook.katana") != null) {
    		intent = new Intent();
        	intent.putExtra(Intent.EXTRA_TEXT, content);
        	intent.setAction(Intent.ACTION_SEND);
        	intent.setType("text/plain");
        	intent.setPackage("com.facebook.katana");
    		Configuration.logAction("share on facebook", "0", content, getDeviceInfo());
            startActivity(intent);
    	} else {
            Toast.makeText(this, I18nUtil.getStr(this, R.string.txt_FacebookAppNotFound),
                    Toast.LENGTH_LONG).show();
    	}
    }

	/**
	 * mutate gives this drawable its own state, so the tint does not change other uses of the same
	 * resource. SRC_IN keeps the shape's alpha and replaces its colors with the given color.
	 */
	public static Drawable changeDrawableColor(Context context, int drawableId, int color) {
		Drawable drawable = ContextCompat.getDrawable(context, drawableId).mutate();
		drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
		return drawable;
	}
}
