/*
 * Builds and drives a conference home screen: one list of rows made from locally stored conference
 * data (table-of-contents entries, misc items, info desks) plus fixed rows for social sharing,
 * utilities, announcements, surveys, other events and the about page. onCreate either keeps the
 * current conference and wires pull-to-refresh to a full reload, or picks a conference, clears
 * stored data, logs out and downloads it. display fills the shared datas list once, the inner
 * adapter draws each entry by its section code, and onClickItem turns a tap on the same entry into
 * an activity launch, dialog, download or share request. After a reload or a preference change,
 * HomeActivity relaunches itself with FLAG_ACTIVITY_CLEAR_TOP, and that is how the list is
 * rebuilt.
 */
package com.solnovik.confpal.c.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnovik.confpal.c.ConfForApp;
import com.solnovik.confpal.c.Configuration;
import com.solnovik.confpal.c.Constants;
import com.solnovik.confpal.c.DataLoader;
import com.solnovik.confpal.c.MyBaseAdapter;
import com.solnovik.confpal.c.R;
import com.solnovik.confpal.c.model.Advertisement;
import com.solnovik.confpal.c.model.Attendee;
import com.solnovik.confpal.c.model.BaseModel;
import com.solnovik.confpal.c.model.Conference;
import com.solnovik.confpal.c.model.Group;
import com.solnovik.confpal.c.model.InfoDesk;
import com.solnovik.confpal.c.model.MiscItem;
import com.solnovik.confpal.c.model.Scorecard;
import com.solnovik.confpal.c.model.SimpleMessage;
import com.solnovik.confpal.c.model.TOC;
import com.solnovik.confpal.c.ui.PullToRefreshBase;
import com.solnovik.confpal.c.ui.PullToRefreshListView;
import com.solnovik.confpal.c.util.AsyncRunner;
import com.solnovik.confpal.c.util.ConfpalException;
import com.solnovik.confpal.c.util.ConfpalListenerWithMethod;
import com.solnovik.confpal.c.util.ConfpalParameters;
import com.solnovik.confpal.c.util.I18nUtil;
import com.solnovik.confpal.c.util.StringUtil;
import com.solnovik.confpal.c.util.Utilities;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends BaseActivity, which supplies user, conference, actionBar, mSP, thisIntent, loadingDialog
 * and the ad, share and dialog helpers used below; none of those are declared in this class.
 */
public class HomeActivity extends BaseActivity {

    /**
     * Tag used by every Log call in this class.
     */
    public static final String LOG_PREFIX_CONFPAL = "HomeActivity";

    /**
     * Section codes stored on each row through setBmSection; fillDataToView picks the row look and
     * icon by them and onClickItem picks the action. The separator code has no branch in
     * onClickItem, so tapping a header does nothing.
     */
    public final static int BMSECTION_SEPARATOR = -1;
    /**
     * TOC rows, including the locally built My QR Code row, carry this section and are then split
     * further by TOC type.
     */
    public final static int BMSECTION_TOC = 1;
    /**
     * display adds MiscItem objects as Configuration returns them, without setting a section, so
     * only their own section value routes them to the MiscItem branches.
     */
    public final static int BMSECTION_MISC_ITEM = 2;
    public final static int BMSECTION_ANNOUNCEMENTS = 3;
    public final static int BMSECTION_OTHER_CONFERENCES = 4;
    public final static int BMSECTION_FIND_PEOPLE_NEARBY = 5;
    public final static int BMSECTION_SWITCH_ORGANIZATION = 6;
    public final static int BMSECTION_QRCODE = 112;
    public final static int BMSECTION_ABOUT = 110;
    public final static int BMSECTION_SHARE_ON_TWITTER = 120;
    public final static int BMSECTION_SHARE_ON_FACEBOOK = 121;
    /**
     * Like misc items, info desks are added as loaded, and their own section value must match this
     * code for the InfoDesk cast in onClickItem and fillDataToView.
     */
    public final static int BMSECTION_INFODESK = 101;
    public final static int BMSECTION_GENERAL_SURVEY = 102;

    /**
     * Value of the type extra sent to HomeDetailWebActivity when the generated HTML points at
     * bundled asset or resource files.
     */
    public final static int EXT_WITH_LOCAL_PIC = 100;
    /**
     * TOC type used only for the My QR Code row that display builds; onClickItem and
     * fillDataToView check it next to the Constants TOC types.
     */
    public final static int EXT_QRCODE = -987;

    /**
     * Inner list of the pull-to-refresh wrapper; the click listener and the adapter are attached
     * here, not to the wrapper.
     */
    private ListView homeTocListView = null;
    private PullToRefreshListView homeTocListViewPull = null;
    private HomeTocLVAdapter adapter = null;

    /**
     * Progress dialog for the pull-to-refresh reload, kept in a field so the Volley callbacks and
     * onDestroy can both dismiss it.
     */
    private ProgressDialog confLoadingDialog;

    /**
     * Rows in display order, shared by display, onClickItem and the adapter; a list position is
     * used directly as an index here, so rows and list must stay in the same order.
     */
    List<BaseModel> datas = new ArrayList<BaseModel>();
    /**
     * Holds the action bar greeting, and is later overwritten with the check-in or RSVP label when
     * that confirmation dialog is built.
     */
    private String title = "";

    /**
     * Id of the conference-level survey found by display; 0 or less means no survey row.
     */
    private int generalSurveyId = 0;

    /**
     * Sets up the screen, then takes one of two paths: with a current conference it wires
     * pull-to-refresh and returns; without one it chooses a conference, resets the session and
     * starts the first download. Both downloads end by relaunching HomeActivity on success or
     * showing a no-network dialog on failure.
     */
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // initialize comes from BaseActivity; a false result stops setup before any view lookup.
        if (!super.initialize(savedInstanceState, R.layout.home, R.string.title_home))
            return;

        // User ids above 0 mean a logged-in user throughout this class; 0 or less means anonymous.
        if (user != null && user.getId() > 0) {
            if (actionBar != null) {
                title = I18nUtil.getStr(this, R.string.title_home) + ", " + user.getFirstName();
                actionBar.setTitle(title);
            }
        }

        // Forces onCreateOptionsMenu to run again so the login or settings item matches the user
        // state.
        invalidateOptionsMenu();

        homeTocListViewPull = (PullToRefreshListView) findViewById(R.id.homeTocView);
        homeTocListView = homeTocListViewPull.getRefreshableView();

        AdapterView.OnItemClickListener list1ItemClick = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The tapped position indexes datas directly.
                onClickItem(position);
            }
        };

        homeTocListView.setOnItemClickListener(list1ItemClick);

        // Rows come from local data right away, before any reload or conference choice below.
        display();

        Boolean announcementsLoaded = mSP.getBoolean("kAnnouncementsLoaded", false);
        Configuration.loadNewAnnouncements();

        if (thisIntent != null) {
            // The home ad is shown only when the launching intent sets this boolean extra to true.
            if (thisIntent.getBooleanExtra("com.solnovik.confpal.c.activity.displayHomeAd", false) == true) {
                showAdBase(Constants.dialogIdForAd);
            }
        }

        // Prepared here and shown by onBackPressed; OK ends the whole process with System.exit(0),
        // not just this activity, and Cancel only closes the dialog.
        backKeyAlert = new AlertDialog.Builder(this);
        backKeyAlert.setTitle("");
        backKeyAlert.setMessage(String.format(I18nUtil.getStr(this, R.string.txt_SureToQuit),
                ConfForApp.APP_CONF_NAME));
        backKeyAlert.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        backKeyAlert.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        });

        // Shared-preference flag that limits the connection-request load to one attempt; it is
        // written as true before the load runs, so this code does not retry a failed load on later
        // launches.
        Boolean connRequestsLoaded = mSP.getBoolean("kConnRequestsLoaded", false);
        Log.i(LOG_PREFIX_CONFPAL, "kConnRequestsLoaded: " + connRequestsLoaded);

        // A non-zero conference id means a current conference exists; this branch keeps it and
        // returns, so the conference-selection code further down runs only when there is none.
        if (conference != null && conference.getId() != 0) {

            if (user != null && user.getId() > 0) {
                // New conferences take priority: when any exist, switchToANewConference runs and
                // connection requests are not loaded on this launch.
                List<Conference> newConfs = Configuration.findNewConferences();
                if (newConfs.size() > 0) {
                    switchToANewConference(this);
                } else {
                    if (!connRequestsLoaded) {
                        mSP.edit().putBoolean("kConnRequestsLoaded", true).apply();
                        // A null result ends onCreate early, before the pull-to-refresh listener
                        // is set, so the list then cannot be pulled to reload.
                        if (Configuration.loadConnectionRequestsForUser(user.getId()) == null)
                            return;
                    }
                }
            }

            // set pull to refresh
            AlertDialog.Builder reloadConfirm = new AlertDialog.Builder(HomeActivity.this);
            // Confirmation built once here and reused by every pull gesture.
            reloadConfirm.setTitle(I18nUtil.getStr(
                    HomeActivity.this,
                    R.string.txt_ReloadDataFromServer));
            reloadConfirm.setMessage(I18nUtil.getStr(
                    HomeActivity.this,
                    R.string.txt_ReloadDataFromServer_TIPS));
            reloadConfirm.setPositiveButton(I18nUtil.getStr(
                    HomeActivity.this,
                    R.string.btn_yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Kept in the field rather than a local because the success path leaves it
                    // open while HomeActivity relaunches, and onDestroy dismisses it.
                    confLoadingDialog = getNewLoadingDialog();
                    confLoadingDialog.setCancelable(false);
                    confLoadingDialog.show();

                    // Stored data is cleared before the reload starts; on failure only the error
                    // dialog is shown, and nothing here restores the cleared data.
                    Configuration.cleanConferenceData(true);
                    // The reload passes the current cid, its data version and a last numeric
                    // argument of 1, while the first-time load further down passes 0 for both
                    // numbers.
                    DataLoader.sloadCurrentConferenceData(conference, conference
                            .getCid(),
                            conference.getDataVersion(),
                            1,
                            new Response.Listener<Conference>() {
                                @Override
                                public void onResponse(Conference conf) {
                                    // A null conference from the loader is handled like a network
                                    // error.
                                    if (conf != null) {
                                        Intent i2 = new Intent();
                                        // Relaunching this activity with CLEAR_TOP is what
                                        // rebuilds the list: the new instance starts with an empty
                                        // datas, so display reads the freshly loaded data.
                                        i2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        i2.setClass(HomeActivity.this, HomeActivity.class);
                                        startActivity(i2);
                                    } else {
                                        confLoadingDialog.dismiss();
                                        showSimpleDialog(I18nUtil.getStr(HomeActivity.this,
                                                R.string.txt_TIPS_NO_NETWORK));
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    confLoadingDialog.dismiss();
                                    showSimpleDialog(I18nUtil.getStr(HomeActivity.this,
                                            R.string.txt_TIPS_NO_NETWORK));
                                }
                            });
                }
            });
            reloadConfirm.setNegativeButton(I18nUtil.getStr(
                    HomeActivity.this,
                    R.string.btn_no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // show does not block, so resetHeader restores the pull header while the confirmation
            // is still open.
            homeTocListViewPull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    reloadConfirm.show();
                    // restore the pull refresh header
                    homeTocListViewPull.resetHeader();
                }
            });

            // we are done
            return;
        }

        // Chooses a conference when none is current. Trace by stored conferences: exactly one
        // total makes the latest current; otherwise exactly one new active one is taken; two or
        // more new active ones, or else two or more total, open a chooser and return; zero total
        // leaves tconf null.
        Conference tconf;
        tconf = null;
        List<Conference> conferences = Configuration.findAllConferences();

        if (conferences.size() == 1) {
            tconf = Configuration.findLatestConference();
            if (tconf != null) {
                Configuration.makeConferenceCurrent(tconf.getId());
                Configuration.markAllConferencesOld();
            }
        } else {
            List<Conference> newConfs = Configuration.findNewActiveConferences();
            if (newConfs != null && newConfs.size() == 1) {
                tconf = newConfs.get(0);
                Configuration.makeConferenceCurrent(tconf.getId());
                Configuration.markAllConferencesOld();
            } else if (newConfs != null && newConfs.size() > 1) {
                AlertDialog.Builder chooseAConference = getChooseAConferenceAlert(this, newConfs, Constants.NEW_ACTIVE_CONFERENCE_LIST);
                // A null chooser builder shows nothing and falls through to the load step with
                // tconf still null.
                if (chooseAConference != null) {
                    chooseAConference.show();
                    return;
                }
            } else if (conferences.size() > 1) {
                AlertDialog.Builder chooseAConference = getChooseAConferenceAlert(this, conferences, Constants.ALL_CONFERENCE_LIST);
                if (chooseAConference != null) {
                    chooseAConference.show();
                    return;
                }
            }
        }

        // Created unconditionally but shown only when a conference was chosen, because only then
        // does a load follow that dismisses it.
        final ProgressDialog loadingDialog = getNewLoadingDialog();
        if (tconf != null)
            loadingDialog.show();

        // makeConferenceCurrent is repeated after cleanConferenceData so the chosen conference is
        // current once cleaning has run.
        Configuration.cleanConferenceData(true);
        if (tconf != null)
            Configuration.makeConferenceCurrent(tconf.getId());

        // The session starts over: conference takes the chosen value, possibly null, logoutClick
        // runs and the user id is forced to 0, so the relaunched screen shows the anonymous menu
        // until the user logs in again.
        conference = tconf;
        logoutClick();
        user.setId(0);
        // With no chosen conference nothing is downloaded and no dialog was shown.
        if (conference != null)
            DataLoader.sloadCurrentConferenceData(conference, conference
                    .getCid(), 0, 0, new Response.Listener<Conference>() {
                @Override
                public void onResponse(Conference conf) {
                    if (conf != null) {
                        loadingDialog.dismiss();
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setClass(HomeActivity.this, HomeActivity.class);
                        startActivity(intent);
                        // Conferences are marked old only on a successful load, after the relaunch
                        // is requested.
                        Configuration.markAllConferencesOld();
                    } else {
                        loadingDialog.dismiss();
                        showSimpleDialog(I18nUtil.getStr(
                                HomeActivity.this,
                                R.string.txt_TIPS_NO_NETWORK));
                    }
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loadingDialog.dismiss();
                    showSimpleDialog(I18nUtil.getStr(
                            HomeActivity.this,
                            R.string.txt_TIPS_NO_NETWORK));
                }
            });
    }

    /**
     * Refreshes only when a current conference exists; display does nothing once datas is filled,
     * so this mainly asks the adapter to redraw rows, which rereads values such as the
     * new-announcement count.
     */
    public void onResume() {
        super.onResume();
        if (conference != null && conference.getId() != 0) {
            // Inherited tab selection is set to the home radio button on every resume.
            currentRadioId = R.id.radioHome;
            display();

            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills datas once, in this order: conference header and TOCs; Social header, Find People
     * Nearby, Twitter and Facebook, social misc items; Utilities header, My QR Code, QR scanner,
     * Announcements, info desks, general survey; More Information with the other misc items; Other
     * Events with other conferences and Switch Organization; About. Configuration flags decide
     * which optional rows appear, and the adapter is attached at the end.
     */
    private void display() {
        if (datas == null)
            return;

        // Only an empty list is filled, so the calls from onCreate and onResume never duplicate
        // rows; rows change only when HomeActivity is relaunched.
        if (datas.size() == 0) {
            List<TOC> tocs = Configuration.loadToc();
            datas.add(BaseModel.getSeperator(conference.getName()));
            if (tocs.size() > 0)
                datas.addAll(tocs);

            List<MiscItem> miscItems = Configuration.loadMiscItems();
            // Counts misc items whose summary is exactly "social"; those go under Social instead
            // of More Information, and one of them is enough to add the Social header even when
            // connection and sharing are both disabled.
            int hasMiscItemForSocial = 0;
            for (int i = 0; i < miscItems.size(); i++) {
                if ("social".equals(miscItems.get(i).getSummary()))
                    hasMiscItemForSocial++;
            }
            // Header appears when any Social row will follow; with disableConnection true,
            // disableSocialSharing true and no social items, neither the header nor any Social row
            // is added.
            if (!Configuration.findBoolConfigByKey("disableConnection")
                    || !Configuration.findBoolConfigByKey("disableSocialSharing")
                    || hasMiscItemForSocial > 0) {
                BaseModel bm = BaseModel.getSeperator(I18nUtil.getStr(this, R.string.txt_Social));
                datas.add(bm);
            }

            if (!Configuration.findBoolConfigByKey("disableConnection")) {
                BaseModel base = new BaseModel();
                base.setBmSection(BMSECTION_FIND_PEOPLE_NEARBY);
                base.setBmText(I18nUtil.getStr(this, R.string.txt_FindPeopleNearby));
                datas.add(base);
            }

            if (!Configuration.findBoolConfigByKey("disableSocialSharing")) {
                BaseModel base = new BaseModel();
                base.setBmSection(BMSECTION_SHARE_ON_TWITTER);
                base.setBmText(I18nUtil.getStr(this, R.string.txt_ShareonTwitter));
                datas.add(base);
                base = new BaseModel();
                base.setBmSection(BMSECTION_SHARE_ON_FACEBOOK);
                base.setBmText(I18nUtil.getStr(this, R.string.txt_ShareonFacebook));
                datas.add(base);
            }

            for (int i = 0; i < miscItems.size(); i++) {
                if ("social".equals(miscItems.get(i).getSummary())) {
                    datas.add(miscItems.get(i));
                }
            }

            BaseModel bm1 = BaseModel.getSeperator(I18nUtil.getStr(this, R.string.txt_Utilities));
            datas.add(bm1);

            // My QR Code needs a logged-in user as well as the two config checks; the scanner row
            // below needs only the config checks, and its click sends anonymous users to login
            // instead.
            if (user.getId() > 0) {
                if (Configuration.findBoolConfigByKey("supportQRCode")
                        && !Configuration.findBoolConfigByKey("disableConnection")) {
                    // Built as a TOC with the EXT_QRCODE type so the TOC branches of onClickItem
                    // and fillDataToView handle it.
                    TOC toc = new TOC();
                    toc.setTitle(I18nUtil.getStr(this, R.string.txt_MyQRCode));
                    toc.setType(EXT_QRCODE);
                    toc.setBmSection(BMSECTION_TOC);
                    datas.add(toc);
                }
            }

            if (Configuration.findBoolConfigByKey("supportQRCode")
                    && !Configuration.findBoolConfigByKey("disableConnection")) {
                BaseModel base = new BaseModel();
                base.setBmSection(BMSECTION_QRCODE);
                base.setBmText(I18nUtil.getStr(this, R.string.txt_QRCodeScanner));
                datas.add(base);
            }

            BaseModel base = new BaseModel();
            base.setBmSection(BMSECTION_ANNOUNCEMENTS);
            base.setBmText(I18nUtil.getStr(this, R.string.txt_Announcements));
            datas.add(base);

            List<InfoDesk> infodesks = Configuration.loadInfodesks();
            // Info desks join the Utilities group without a header of their own.
            datas.addAll(infodesks);

            // general survey of the conference (object type 4)
            generalSurveyId = Configuration.getSurveyId(Configuration
                    .findGeneralSurveyOfType(Constants.OBJ_TYPE_CONFERENCE));
            if (generalSurveyId > 0)
            {
                BaseModel base1 = new BaseModel();
                base1.setBmSection(BMSECTION_GENERAL_SURVEY);
                base1.setBmText(I18nUtil.getStr(this, R.string.txt_GeneralSurvey));
                datas.add(base1);
            }

            // Reloaded for the second, non-social pass over misc items.
            miscItems = Configuration.loadMiscItems();
            // The More Information header is added lazily before the first non-social item, so it
            // is left out when every misc item is social. Trace: summaries social, a, b give one
            // header followed by a and b.
            Boolean addMoreInfoHeader = true;
            for (int i = 0; i < miscItems.size(); i++) {
                if ("social".equals(miscItems.get(i).getSummary())) {
                    continue;
                }
                if (addMoreInfoHeader) {
                    BaseModel bm = BaseModel.getSeperator(I18nUtil.getStr(this,
                            R.string.txt_MoreInformation));
                    datas.add(bm);
                    addMoreInfoHeader = false;
                }
                datas.add(miscItems.get(i));
            }

            // Other conferences get one row that opens ConferenceListActivity, not one row per
            // conference.
            List<Conference> otherConfs = Configuration.loadOtherConferences();
            if (otherConfs.size() > 0) {
                BaseModel bm = BaseModel.getSeperator(I18nUtil.getStr(this,
                        R.string.txt_OtherEvents));
                datas.add(bm);
                base = new BaseModel();
                base.setBmSection(BMSECTION_OTHER_CONFERENCES);
                // Row text is the Other label directly followed by getConfLabel.
                base.setBmText(I18nUtil.getStr(this, R.string.txt_Other) + getConfLabel());
                datas.add(base);
            }

            // Generic builds always get Switch Organization; the Other Events header is added here
            // only if the other-conferences block has not added it, so it appears at most once.
            if (ConfForApp.isGenericApp) {
                if (otherConfs.size() == 0) {
                    BaseModel bm = BaseModel.getSeperator(I18nUtil.getStr(this,
                            R.string.txt_OtherEvents));
                    datas.add(bm);
                }
                base = new BaseModel();
                base.setBmSection(BMSECTION_SWITCH_ORGANIZATION);
                base.setBmText(I18nUtil.getStr(this, R.string.txt_SwitchOrg));
                datas.add(base);
            }

            BaseModel bm = BaseModel.getSeperator(I18nUtil.getStr(this, R.string.txt_About));
            datas.add(bm);

            base = new BaseModel();
            base.setBmSection(BMSECTION_ABOUT);
            base.setBmText(I18nUtil.getStr(this, R.string.txt_AboutThisApp));
            datas.add(base);

            // The adapter is created only on this first fill, sized from datas at that moment.
            adapter = new HomeTocLVAdapter(this, datas);
            homeTocListView.setAdapter(adapter);
        }
    }

    /**
     * Reads the row at the tapped position and branches on its section code and, for TOC rows, on
     * TOC type. Most branches log the tap with Configuration.logAction and start another activity
     * with string-keyed extras; login-gated branches show a dialog whose OK opens LoginActivity
     * with a redirect extra describing the action. Rows with no matching branch, such as
     * separators, are ignored.
     */
    private void onClickItem(int position) {
        BaseModel baseModel = datas.get(position);
        String s;
        if (baseModel.getBmSection() == BMSECTION_TOC) {
            TOC toc = (TOC) baseModel;
            // Each TOC tap is logged once here, before the type dispatch.
            Configuration.logAction("home click", "0", toc.getTitle(), getDeviceInfo());
            // Web pages and videos both pass the description unchanged as content and as
            // originalContent.
            if (toc.getType() == Constants.TOC_TYPE_WEBPAGE
                    || toc.getType() == Constants.TOC_TYPE_VIDEO) {
                // html content
                Intent intent = new Intent();
                intent.putExtra("com.solnovik.confpal.c.activity.content",
                        toc.getDescription());
                intent.putExtra("com.solnovik.confpal.c.activity.originalContent",
                        toc.getDescription());
                intent.putExtra("com.solnovik.confpal.c.activity.title", toc.getTitle());
                intent.setClass(this, HomeDetailWebActivity.class);
                startActivity(intent);
            } else if (toc.getType() == Constants.TOC_TYPE_SPONSOR) {
                Intent intent = new Intent();
                intent.putExtra("com.solnovik.confpal.c.activity.title", toc.getTitle());
                intent.putExtra("com.solnovik.confpal.c.activity.tocType",
                        toc.getType());
                intent.putExtra("com.solnovik.confpal.c.activity.content",
                        toc.getDescription());
                intent.setClass(this, HomeDetailSponsorsActivity.class);
                startActivity(intent);
            } else if (toc.getType() == Constants.TOC_TYPE_SPEAKER) {
                // Speaker rows open the keynote screen with no extras; Group rows further down
                // open the same activity with a title and content.
                Intent intent = new Intent();
                intent.setClass(this, HomeDetailKeynoteSpeakersActivity.class);
                startActivity(intent);
            } else if (toc.getType() == Constants.TOC_TYPE_ADVERTISEMENT) {
                // show banner ad
                Intent intent = new Intent();

                intent.putExtra(
                        "com.solnovik.confpal.c.activity.type",
                        EXT_WITH_LOCAL_PIC);
                String s1 = "";
                // A missing or unreadable ad.html leaves s1 empty, so the page shows only the
                // bundled banner image.
                try {
                    s1 = Utilities.loadAsset(getAssets(), "ad.html");
                } catch (Exception ex) {
                }
                s = String.format(
                        "<p style='font-family:arial; font-size:13pt;'>" +
                                "<img src='%s'>%s</p>",
                        "file:///android_asset/banner.jpg",
                        s1);
                intent.putExtra("com.solnovik.confpal.c.activity.content", s);
                intent.putExtra("com.solnovik.confpal.c.activity.originalContent", s);
                intent.putExtra("com.solnovik.confpal.c.activity.title", toc.getTitle());
                intent.setClass(this, HomeDetailWebActivity.class);
                startActivity(intent);
            }

            else if (toc.getType() == Constants.TOC_TYPE_RICHTEXT) {
                // Rich text is wrapped in a styled div; unlike web pages, no originalContent extra
                // is set.
                Intent intent = new Intent();
                String ext = String.format(
                        "<div style='font-family:helvetica;font-size:24pt;word-wrap:break-word'>%s</div>",
                        toc.getDescription());
                intent.putExtra("com.solnovik.confpal.c.activity.content", ext);
                intent.putExtra("com.solnovik.confpal.c.activity.title", toc.getTitle());
                intent.setClass(this, HomeDetailWebActivity.class);
                startActivity(intent);
            }

            else if (toc.getType() == Constants.TOC_TYPE_GROUP_CHAT) {
                // chat group
                if (user.getId() <= 0) {
                    // Chat needs a logged-in user; a non-empty TOC description replaces the
                    // default login prompt, and OK opens LoginActivity with redirect value
                    // redirectHomePage.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(
                            this);
                    dialog.setTitle(null);
                    if (StringUtil.isNotEmpty(toc.getDescription()))
                        dialog.setMessage(toc.getDescription());
                    else
                        dialog.setMessage(I18nUtil.getStr(this, R.string.txt_LoginFirst));
                    dialog.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface v, int which) {
                            v.dismiss();
                            Intent i1 = new Intent();
                            i1.putExtra("com.solnovik.confpal.c.activity.redirect",
                                    "redirectHomePage");
                            i1.setClass(HomeActivity.this, LoginActivity.class);
                            startActivity(i1);
                        }
                    });
                    dialog.show();
                } else {
                    // If no chat group loads for the row's objectId, the tap does nothing.
                    Group g = Configuration.loadChatGroup(toc.getObjectId());
                    Intent intent = new Intent();
                    if (g != null) {
                        intent.putExtra("com.solnovik.confpal.c.activity.name",
                                g.getName());
                        intent.putExtra("com.solnovik.confpal.c.activity.msgboard_id",
                                g.getMsgboardId());
                        intent.putExtra("com.solnovik.confpal.c.activity.chat_group_id",
                                g.getId());
                        intent.putExtra("com.solnovik.confpal.c.activity.sync_time", g.getSince());
                        intent.setClass(this, ChatMsgActivity.class);
                        startActivity(intent);
                    }
                }
            }

            else if (toc.getType() == Constants.TOC_TYPE_CHAT_LIST) {
                // chat list
                if (user.getId() <= 0) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(
                            this);
                    dialog.setTitle(null);
                    if (StringUtil.isNotEmpty(toc.getDescription()))
                        dialog.setMessage(toc.getDescription());
                    else
                        dialog.setMessage(I18nUtil.getStr(this, R.string.txt_LoginFirst));
                    dialog.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface v, int which) {
                            v.dismiss();
                            Intent i1 = new Intent();
                            i1.putExtra("com.solnovik.confpal.c.activity.redirect",
                                    "redirectHomePage");
                            i1.setClass(HomeActivity.this, LoginActivity.class);
                            startActivity(i1);
                        }
                    });
                    dialog.show();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, ChatListActivity.class);
                    startActivity(intent);
                }
            }

            else if (toc.getType() == Constants.TOC_TYPE_PDF) {
                // pdf file
                String urlOfPdfFile = toc.getDescription();
                try {
                    // The description holds the PDF address or name; any exception from readPdf
                    // becomes a try-again-later toast.
                    readPdf(urlOfPdfFile);
                } catch (Exception ex) {
                    Toast.makeText(this,
                            I18nUtil.getStr(this, R.string.txt_PleaseTryAgainLater),
                            Toast.LENGTH_LONG).show();
                }
            }

            else if (toc.getType() == Constants.TOC_TYPE_VENDORS) {
                Intent intent = new Intent();
                intent.putExtra("com.solnovik.confpal.c.activity.title", toc.getTitle());
                intent.putExtra("com.solnovik.confpal.c.activity.tocType",
                        toc.getType());
                intent.putExtra("com.solnovik.confpal.c.activity.content",
                        toc.getDescription());
                intent.setClass(this, HomeDetailSponsorsActivity.class);
                startActivity(intent);
            }

            else if (toc.getType() == Constants.TOC_TYPE_GROUP) {
                Intent intent = new Intent();
                intent.putExtra("com.solnovik.confpal.c.activity.title", toc.getTitle());
                intent.putExtra("com.solnovik.confpal.c.activity.content",
                        toc.getDescription());
                intent.setClass(this, HomeDetailKeynoteSpeakersActivity.class);
                startActivity(intent);
            } else if (toc.getType() == Constants.TOC_TYPE_TABS) {
                // open a tab by its index
                int index = StringUtil.parseInt(toc.getDescription(), -1);
                Class targetActivityClass = getTabActivityByIndex(index);
                if (targetActivityClass != null) {
                    Intent intent = new Intent();
                    intent.setClass(this, targetActivityClass);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "None existed tabIndex: " + index,
                            Toast.LENGTH_LONG).show();
                }
            }

            else if (toc.getType() == Constants.TOC_TYPE_MAPS) {
                Intent intent = new Intent();
                intent.setClass(this, MapActivity.class);
                startActivity(intent);
            }

            else if (toc.getType() == Constants.TOC_TYPE_SPONSORAD) {
                // show exhibitor ad popover
                Advertisement ad = Configuration
                        .loadAdvertisementById(toc.getObjectId());
                // Uses the stored advertisement when one is found; otherwise a clickable
                // Advertisement is built from the row's objectId, with an image name derived from
                // the description. Both paths set type 1 and the inherited currentAdPopover,
                // exhibitorIdForAdInToc and exhibitorImageForAdInToc fields before calling
                // showAdBase.
                if (ad == null) {
                    ad = new Advertisement();
                    ad.setExhibitorId(toc.getObjectId());
                    currentAdPopover = ad;
                    currentAdPopover.setType(1);
                    exhibitorIdForAdInToc = toc.getObjectId();
                    exhibitorImageForAdInToc = DataLoader
                            .getP5ImageNameForTOCAd(toc.getDescription());
                    ad.setClickable(1);
                    showAdBase(Constants.dialogIdForAdInToc);
                } else {
                    ad.setType(1);
                    currentAdPopover = ad;
                    exhibitorIdForAdInToc = ad.getExhibitorId();
                    exhibitorImageForAdInToc = ad.getP5PortraitImage();
                    showAdBase(Constants.dialogIdForAdInToc);
                }
            }

            else if (toc.getType() == Constants.TOC_TYPE_SESSIONS) {
                // program list of a track
                Intent intent = new Intent();
                intent.putExtra("com.solnovik.confpal.c.activity.trackId",
                        toc.getObjectId());
                intent.putExtra("com.solnovik.confpal.c.activity.name", toc.getTitle());

                // Track rows open the program list in track mode, or in poster-board mode when
                // Configuration flags the track as a poster board.
                int displayType = Constants.PROGRAM_DISPLAY_TYPE_TRACK;
                if (Configuration.isPosterBoardTrack(toc.getObjectId()))
                    displayType = Constants.PROGRAM_DISPLAY_TYPE_POSTERBOARD;

                intent.putExtra("com.solnovik.confpal.c.activity.displayType",
                        displayType);
                intent.setClass(this, ProgramListActivity.class);
                startActivity(intent);
            }

            else if (toc.getType() == EXT_QRCODE) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The QR payload comes from generateQRCodeString with 2 and the user id; display
                // adds this row only for logged-in users.
                String codeStr = generateQRCodeString(2,
                        user.getId());
                intent.putExtra("com.solnovik.confpal.c.activity.code", codeStr);
                intent.putExtra("com.solnovik.confpal.c.activity.name", getUserFullName(user));
                intent.setClass(this, QrCodeActivity.class);
                startActivity(intent);
            }

            else if (toc.getType() == Constants.TOC_TYPE_NAVIGATION) {
                // directions to the venue
                String uriString = "https://www.google.com/maps/dir//"
                        + conference.getLatitude()
                        + "," + conference.getLongitude();
                // The URL ends in latitude,longitude, for example .../dir//48.85,2.35, and the
                // intent is limited to the Google Maps package; without that app, resolveActivity
                // returns null and the tap does nothing.
                Uri uri = Uri.parse(uriString);
                Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
                intent2.setPackage("com.google.android.apps.maps");
                if (intent2.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent2);
                }
            }
            else if (toc.getType() == Constants.TOC_TYPE_AD_HOC_SURVEY) {
                // scorecard survey
                Boolean adHocSurveyRequireLogin = Configuration
                        .findBoolConfigByKey("adHocSurveyRequireLogin");
                // Login is required only when adHocSurveyRequireLogin is true; otherwise an
                // anonymous user fills the survey under their non-positive user id.
                if (adHocSurveyRequireLogin && user.getId() <= 0) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(
                            this);
                    dialog.setTitle(null);
                    if (StringUtil.isNotEmpty(toc.getDescription()))
                        dialog.setMessage(toc.getDescription());
                    else
                        dialog.setMessage(I18nUtil.getStr(this, R.string.txt_LoginToFillSurvey));
                    dialog.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface v, int which) {
                            v.dismiss();
                            Intent i1 = new Intent();
                            i1.putExtra("com.solnovik.confpal.c.activity.redirect",
                                    "redirectSurvey");
                            // The redirect extras repeat the survey id, conference id, object type
                            // 8 and title that the direct path below uses; the return keeps the
                            // survey from opening now.
                            i1.putExtra("com.solnovik.confpal.c.activity.survey_id",
                                    toc.getObjectId());
                            i1.putExtra("com.solnovik.confpal.c.activity.survey_obj_id",
                                    conference.getId());
                            i1.putExtra("com.solnovik.confpal.c.activity.survey_obj_type",
                                    8);
                            i1.putExtra("com.solnovik.confpal.c.activity.no_title_prefix", true);
                            i1.putExtra("com.solnovik.confpal.c.activity.survey_title",
                                    toc.getTitle());
                            i1.setClass(HomeActivity.this, LoginActivity.class);
                            startActivity(i1);
                        }
                    });
                    dialog.show();
                    return;
                }

                // A scorecard is keyed by survey, user, conference and object type 8; a persisted
                // match replaces the new object, so earlier answers are passed on instead of an
                // empty card.
                Scorecard scorecard = new Scorecard();
                scorecard.setSurveyId(toc.getObjectId());
                scorecard.setUserId(user.getId());
                scorecard.setObjectId(conference.getId());
                scorecard.setObjectType(8);
                Scorecard persistedCard = DataLoader.findScorecard(scorecard);
                if (persistedCard != null)
                    scorecard = persistedCard;
                Intent intent = new Intent();
                intent.putExtra("com.solnovik.confpal.c.activity.scorecard", scorecard);
                intent.putExtra("com.solnovik.confpal.c.activity.title", toc.getTitle());
                intent.putExtra("com.solnovik.confpal.c.activity.no_title_prefix", true);
                intent.setClass(this, SurveyPageActivity.class);
                startActivity(intent);
            }
            else if (toc.getType() == Constants.TOC_TYPE_CONFERENCE_CHECKIN
                    || toc.getType() == Constants.TOC_TYPE_CONFERENCE_RSVP) {
                // check-in (14) or RSVP (15) setting
                if (user.getId() <= 0) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(
                            this);
                    dialog.setTitle(null);
                    if (StringUtil.isNotEmpty(toc.getDescription()))
                        dialog.setMessage(toc.getDescription());
                    else
                        dialog.setMessage(I18nUtil.getStr(this, R.string.txt_LoginFirst));
                    dialog.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface v, int which) {
                            v.dismiss();
                            Intent i1 = new Intent();
                            i1.putExtra("com.solnovik.confpal.c.activity.redirect",
                                    "checkInOrRSVP");
                            // The login redirect carries the flag to set as pref_value and uses
                            // CLEAR_TOP.
                            if (toc.getType() == Constants.TOC_TYPE_CONFERENCE_CHECKIN)
                                i1.putExtra("com.solnovik.confpal.c.activity.pref_value",
                                        Constants.AS_CHECKED_IN);
                            else
                                i1.putExtra("com.solnovik.confpal.c.activity.pref_value",
                                        Constants.AS_RSVP);
                            i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            i1.setClass(HomeActivity.this, LoginActivity.class);
                            startActivity(i1);
                        }
                    });
                    dialog.show();
                    return;
                }

                // The attendee is loaded with the user id in both arguments; getDirectoryOptout is
                // handled as a set of bit flags.
                Attendee att = Configuration.loadAttendeeByUserId(user.getId(),
                        user.getId());
                int prefValue = att.getDirectoryOptout();
                if (toc.getType() == Constants.TOC_TYPE_CONFERENCE_CHECKIN) {
                    // The flag is added only when its bit is clear, so the addition acts as a
                    // bitwise OR: with a flag worth 2, a value of 1 becomes 3 and a value of 3
                    // stays 3 instead of becoming 5.
                    if ((prefValue & Constants.AS_CHECKED_IN) == 0)
                        prefValue += Constants.AS_CHECKED_IN;
                }
                else {
                    if ((prefValue & Constants.AS_RSVP) == 0)
                        prefValue += Constants.AS_RSVP;
                }
                // The preference is sent whether or not it changed, and the confirmation below is
                // shown without waiting for a reply.
                DataLoader.sSendUserPreference(conference.getId(), att.getAttendeeId(),
                        user.getId(), prefValue);
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                // Overwrites the title field, which held the action bar greeting, with the
                // configured label.
                if (toc.getType() == Constants.TOC_TYPE_CONFERENCE_CHECKIN)
                    title = Configuration.findStringConfigByKey("checkinSettingLabel");
                else
                    title = Configuration.findStringConfigByKey("rsvpSettingLabel");
                dialog.setTitle(title);
                dialog.setMessage(I18nUtil.getStr(this, R.string.txt_PrefChangeConfirmed));
                // OK relaunches the home screen with CLEAR_TOP so the rows are rebuilt.
                dialog.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface v, int which) {
                        v.dismiss();
                        Intent i1 = new Intent();
                        i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i1.setClass(HomeActivity.this, HomeActivity.class);
                        startActivity(i1);
                    }
                });
                dialog.show();
            }
        } else if (baseModel.getBmSection() == BMSECTION_MISC_ITEM) {
            MiscItem miscItem = (MiscItem) baseModel;
            Configuration
                    .logAction("home click", "0", miscItem.getSubject(), getDeviceInfo());
            // Misc items of type 3 are opened as PDFs addressed by their body.
            if (miscItem.getType() == 3) {
                String urlOfPdfFile = miscItem.getBody();
                try {
                    readPdf(urlOfPdfFile);
                } catch (Exception ex) {
                    Toast.makeText(this,
                            I18nUtil.getStr(this, R.string.txt_PleaseTryAgainLater),
                            Toast.LENGTH_LONG).show();
                }
            } else {
                Intent intent = new Intent();
                String miscItemText = null;
                miscItemText = miscItem.getSummary();
                if (miscItemText != null) {
                    // indexOf must be above 0, so a name at the very start is left alone:
                    // "banner.jpg" alone gives 0 and stays, "<img src='banner.jpg'>" gives 10 and
                    // is rewritten. Both banner.jpg and banner.png become the bundled banner.jpg
                    // asset URL.
                    if (miscItemText.indexOf("banner.jpg") > 0 ||
                            miscItemText.indexOf("banner.png") > 0) {
                        // banner image
                        intent.putExtra(
                                "com.solnovik.confpal.c.activity.type",
                                EXT_WITH_LOCAL_PIC);

                        if (miscItemText.indexOf("banner.jpg") > 0)
                            miscItemText = miscItemText.replace(
                                    "banner.jpg",
                                    "file:///android_asset/banner.jpg");
                        else
                            miscItemText = miscItemText.replace(
                                    "banner.png",
                                    "file:///android_asset/banner.jpg");

                    }
                }
                String miscItemText2 = miscItem.getBody();
                if (miscItemText2 != null) {
                    // The body gets the same rule for the logo file; a match in either text sets
                    // the local-picture type.
                    if (miscItemText2.indexOf("confpal-logo.png") > 0) {
                        intent.putExtra(
                                "com.solnovik.confpal.c.activity.type",
                                EXT_WITH_LOCAL_PIC);
                        miscItemText2 = miscItemText2
                                .replace(
                                        "confpal-logo.png",
                                        "file:///android_asset/confpal-logo.png");
                    }
                }
                // Content joins summary and body with a line break; originalContent gets the raw
                // body.
                s = String.format(
                        "<p style='font-family:arial; font-size:13pt;'>%s" +
                                "<br />" +
                                "%s</p>",
                        miscItemText,
                        miscItemText2);
                intent.putExtra("com.solnovik.confpal.c.activity.content", s);
                intent.putExtra("com.solnovik.confpal.c.activity.originalContent",
                        miscItem.getBody());
                intent.putExtra("com.solnovik.confpal.c.activity.title",
                        miscItem.getSubject());
                intent.setClass(this, HomeDetailWebActivity.class);
                startActivity(intent);
            }
        }

        else if (baseModel.getBmSection() == BMSECTION_ANNOUNCEMENTS) {
            Configuration.logAction("home click", "0", baseModel.getBmText(), getDeviceInfo());

            List<?> announcements = Configuration.loadAnnouncements();
            // With no announcements a dialog says so instead of opening an empty list.
            if (announcements.size() <= 0) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(
                        this);
                dialog.setTitle(null);
                dialog.setMessage(I18nUtil.getStr(this, R.string.txt_NoAnnouncements));
                dialog.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface v, int which) {
                        v.dismiss();
                    }
                });
                dialog.show();
            } else {

                Intent intent = new Intent();

                intent.setClass(this, AnnouncementActivity.class);
                startActivity(intent);
            }
        }

        else if (baseModel.getBmSection() == BMSECTION_FIND_PEOPLE_NEARBY) {
            Configuration.logAction("home click", "0", baseModel.getBmText(), getDeviceInfo());
            Intent intent = new Intent();
            intent.setClass(this, ShakerListActivity.class);
            startActivity(intent);
        }

        else if (baseModel.getBmSection() == BMSECTION_SHARE_ON_TWITTER) {
            Configuration.logAction("home click", "0", baseModel.getBmText(), getDeviceInfo());

            twitterClick();
        }

        else if (baseModel.getBmSection() == BMSECTION_SHARE_ON_FACEBOOK) {
            Configuration.logAction("home click", "0", baseModel.getBmText(), getDeviceInfo());

            facebookClick();
        }

        else if (baseModel.getBmSection() == BMSECTION_INFODESK) {
            Configuration.logAction("home click", "0", baseModel.getBmText(), getDeviceInfo());
            // The info desk's id and name are passed to its Q&A list.
            InfoDesk infodesk = (InfoDesk) baseModel;
            Intent intent = new Intent();
            intent.putExtra("com.solnovik.confpal.c.activity.infodeskId", infodesk.getId());
            intent.putExtra("com.solnovik.confpal.c.activity.infodeskName", infodesk.getName());
            intent.setClass(this, InfoQnaListActivity.class);
            startActivity(intent);
        }

        else if (baseModel.getBmSection() == BMSECTION_ABOUT) {
            Configuration.logAction("home click", "0", baseModel.getBmText(), getDeviceInfo());
            // show about page
            Intent intent = new Intent();

            intent.putExtra("com.solnovik.confpal.c.activity.type", EXT_WITH_LOCAL_PIC);
            // If the raw about text cannot be read it stays empty, while the icon, app name and
            // version still show.
            String s1 = "";
            try {
                s1 = Utilities.loadRaw(this, R.raw.about);
            } catch (Exception ex) {
            }
            // The version line is getVersionName, a dot and getEdition, followed by
            // getAppSvnVersion in parentheses; the about extra set to true below goes along with
            // it.
            s = String.format(
                    "<p align='center' style='font-family:arial; font-size:13pt;'>" +
                            "<br /><img src='%s' height='100px' weight='100px'/>" +
                            "<br />" +
                            "<div align='center' style='font-size:18pt; font-weight:bold;'>%s</div>" +
                            "<br />" +
                            "<div align='center' style='font-size:13pt;'>Version %s (%s)</div>" +
                            "<br />" +
                            "%s</p>",
                    "file:///android_res/drawable/icon.png",
                    ConfForApp.APP_CONF_NAME,
                    getVersionName() + "." + getEdition(),
                    getAppSvnVersion(),
                    s1);
            intent.putExtra("com.solnovik.confpal.c.activity.content", s);
            intent.putExtra("com.solnovik.confpal.c.activity.originalContent", s);
            intent.putExtra("com.solnovik.confpal.c.activity.title", baseModel.getBmText());
            intent.putExtra("com.solnovik.confpal.c.activity.about", true);
            intent.setClass(this, HomeDetailWebActivity.class);
            startActivity(intent);
        }

        else if (baseModel.getBmSection() == BMSECTION_GENERAL_SURVEY) {
            Configuration.logAction("home click", "0", baseModel.getBmText(), getDeviceInfo());
            // show general survey
            Boolean surveyRequireLogin = Configuration
                    .findBoolConfigByKey("surveyRequireLogin");
            // Same gate as the ad hoc survey, but keyed on surveyRequireLogin, with object type 4
            // and the survey id taken from generalSurveyId.
            if (surveyRequireLogin && user.getId() <= 0) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(
                        this);
                dialog.setTitle(null);
                dialog.setMessage(I18nUtil.getStr(this, R.string.txt_LoginToFillSurvey));
                dialog.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface v, int which) {
                        v.dismiss();
                        Intent i1 = new Intent();
                        i1.putExtra("com.solnovik.confpal.c.activity.redirect",
                                "redirectSurvey");
                        i1.putExtra("com.solnovik.confpal.c.activity.survey_id",
                                generalSurveyId);
                        i1.putExtra("com.solnovik.confpal.c.activity.survey_obj_id",
                                conference.getId());
                        i1.putExtra("com.solnovik.confpal.c.activity.survey_obj_type",
                                4);
                        i1.putExtra("com.solnovik.confpal.c.activity.no_title_prefix", true);
                        i1.putExtra("com.solnovik.confpal.c.activity.survey_title",
                                baseModel.getBmText());
                        i1.setClass(HomeActivity.this, LoginActivity.class);
                        startActivity(i1);
                    }
                });
                dialog.show();
                return;
            }

            Scorecard scorecard = new Scorecard();
            scorecard.setSurveyId(generalSurveyId);
            scorecard.setUserId(user.getId());
            scorecard.setObjectId(conference.getId());
            scorecard.setObjectType(4);
            Scorecard persistedCard = DataLoader.findScorecard(scorecard);
            if (persistedCard != null)
                scorecard = persistedCard;
            Intent intent = new Intent();
            intent.putExtra("com.solnovik.confpal.c.activity.scorecard", scorecard);
            intent.putExtra("com.solnovik.confpal.c.activity.title", baseModel.getBmText());
            intent.putExtra("com.solnovik.confpal.c.activity.no_title_prefix", true);
            intent.setClass(this, SurveyPageActivity.class);
            startActivity(intent);
        }

        else if (baseModel.getBmSection() == BMSECTION_OTHER_CONFERENCES) {
            Configuration.logAction("home click", "0", baseModel.getBmText(), getDeviceInfo());
            Intent intent = new Intent();
            intent.setClass(this, ConferenceListActivity.class);
            startActivity(intent);
            return;
        }

        else if (baseModel.getBmSection() == BMSECTION_SWITCH_ORGANIZATION) {
            Configuration.logAction("home click", "0", baseModel.getBmText(), getDeviceInfo());
            Intent intent = new Intent();
            intent.setClass(this, OrgCodeActivity.class);
            startActivity(intent);
        }

        else if (baseModel.getBmSection() == BMSECTION_QRCODE) {
            Configuration.logAction("home click", "0", baseModel.getBmText(), getDeviceInfo());
            // QR code
            if (user.getId() <= 0) {
                Intent i1 = new Intent();
                i1.putExtra("com.solnovik.confpal.c.activity.redirect",
                        "redirectQRCodeScanner");
                i1.setClass(this, LoginActivity.class);
                startActivity(i1);
            } else {
                Intent i1 = new Intent();
                i1.putExtra("com.solnovik.confpal.c.activity.user_id", user.getId());
                i1.setClass(this, QRCodeCaptureActivity.class);
                startActivity(i1);
            }
        }
    }

    /**
     * Finds loadTwitterMsgCompleted(Object) by reflection on the first call and caches it in the
     * static field; the string must match the method name below, or NoSuchMethodException reaches
     * twitterClick, which only logs it.
     */
    public static Method loadTwitterMsgCompletedMethod() throws NoSuchMethodException {
        if (loadTwitterMsgCompletedMethod != null)
            return loadTwitterMsgCompletedMethod;
        loadTwitterMsgCompletedMethod = HomeActivity.class.getDeclaredMethod(
                "loadTwitterMsgCompleted",
                Object.class);
        return loadTwitterMsgCompletedMethod;
    }

    private static Method loadTwitterMsgCompletedMethod;

    /**
     * Same lazy reflective lookup for loadTwitterMsgFailed(ConfpalException).
     */
    public static Method loadTwitterMsgFailedMethod() throws NoSuchMethodException {
        if (loadTwitterMsgFailedMethod != null)
            return loadTwitterMsgFailedMethod;
        loadTwitterMsgFailedMethod = HomeActivity.class.getDeclaredMethod(
                "loadTwitterMsgFailed",
                ConfpalException.class);
        return loadTwitterMsgFailedMethod;
    }

    private static Method loadTwitterMsgFailedMethod;

    /**
     * Sharing is asynchronous: the message is requested from the server and one of the reflected
     * callbacks later receives the result or the error. A lookup failure is only logged, so the
     * tap has no visible effect.
     */
    private void twitterClick() {
        try {
            loadTwitterMsg(loadTwitterMsgCompletedMethod(), loadTwitterMsgFailedMethod());
        } catch (Exception ex) {
            Log.e(LOG_PREFIX_CONFPAL, "laodTwitterMsg exception: " + ex.getMessage());
        }
    }

    /**
     * Sends a GET to URL_PREFIX_WSPOSTINFO followed by the conference id, with media set to the
     * Twitter constant; the listener gets this activity, the string response type, the "message"
     * key and both reflected callbacks.
     */
    private void loadTwitterMsg(Method completedMethod, Method failedMethod) {
        String url = null;
        url = Constants.URL_PREFIX_WSPOSTINFO + conference.getId();
        ConfpalListenerWithMethod listener = new ConfpalListenerWithMethod<String>(
                this,
                Constants.JSON_RESPONSE_STRING,
                "message", SimpleMessage.class,
                -1,
                completedMethod, failedMethod);
        ConfpalParameters params = new ConfpalParameters();
        params.add("media", Constants.MEDIA_TWITTER);
        AsyncRunner.request(Constants.RUNNING_ON_UI, url, params, "GET", listener);
    }

    /**
     * Invoked through the reflected Method; the result is cast to String, and a null result shares
     * an empty text.
     */
    public void loadTwitterMsgCompleted(Object result) {
        String twitterMsg = (String) result;
        if (twitterMsg != null) {
            sendToTwitter(twitterMsg);
        } else {
            sendToTwitter("");
        }
    }

    /**
     * A failed request still opens sharing, with empty text, after the error is logged.
     */
    public void loadTwitterMsgFailed(ConfpalException ex) {
        Log.e(LOG_PREFIX_CONFPAL, "loadTwitterMsgFailed: " + ex.getMessage());
        sendToTwitter("");
    }

    /**
     * Facebook counterpart of the Twitter lookup; the string must match
     * loadFacebookMsgCompleted(Object).
     */
    public static Method loadFacebookMsgCompletedMethod() throws NoSuchMethodException {
        if (loadFacebookMsgCompletedMethod != null)
            return loadFacebookMsgCompletedMethod;
        loadFacebookMsgCompletedMethod = HomeActivity.class.getDeclaredMethod(
                "loadFacebookMsgCompleted",
                Object.class);
        return loadFacebookMsgCompletedMethod;
    }

    private static Method loadFacebookMsgCompletedMethod;

    /**
     * Lazy reflective lookup for loadFacebookMsgFailed(ConfpalException), cached like the others.
     */
    public static Method loadFacebookMsgFailedMethod() throws NoSuchMethodException {
        if (loadFacebookMsgFailedMethod != null)
            return loadFacebookMsgFailedMethod;
        loadFacebookMsgFailedMethod = HomeActivity.class.getDeclaredMethod(
                "loadFacebookMsgFailed",
                ConfpalException.class);
        return loadFacebookMsgFailedMethod;
    }

    private static Method loadFacebookMsgFailedMethod;

    /**
     * Same flow as twitterClick; a lookup failure is logged and nothing else happens.
     */
    private void facebookClick() {
        try {
            loadFacebookMsg(loadFacebookMsgCompletedMethod(), loadFacebookMsgFailedMethod());
        } catch (Exception ex) {
            Log.e(LOG_PREFIX_CONFPAL, "laodFacebookMsg exception: " + ex.getMessage());
        }
    }

    /**
     * Same request as loadTwitterMsg, with media set to the Facebook constant.
     */
    private void loadFacebookMsg(Method completedMethod, Method failedMethod) {
        String url = null;
        url = Constants.URL_PREFIX_WSPOSTINFO + conference.getId();
        ConfpalListenerWithMethod listener = new ConfpalListenerWithMethod<String>(
                this,
                Constants.JSON_RESPONSE_STRING,
                "message", SimpleMessage.class,
                -1,
                completedMethod, failedMethod);
        ConfpalParameters params = new ConfpalParameters();
        params.add("media", Constants.MEDIA_FACEBOOK);
        AsyncRunner.request(Constants.RUNNING_ON_UI, url, params, "GET", listener);
    }

    /**
     * A null result shares an empty text, as on the Twitter path.
     */
    public void loadFacebookMsgCompleted(Object result) {
        String facebookMsg = (String) result;
        if (facebookMsg != null) {
            sendToFacebook(facebookMsg);
        } else {
            sendToFacebook("");
        }
    }

    /**
     * On failure sharing still opens, with empty text.
     */
    public void loadFacebookMsgFailed(ConfpalException ex) {
        Log.e(LOG_PREFIX_CONFPAL, "loadFacebookMsgFailed: " + ex.getMessage());
        sendToFacebook("");
    }

    /**
     * Maps a PDF reference to a file under Configuration.DATA_ROOT_PATH and opens it, downloading
     * it first behind the inherited loadingDialog when the file is missing or empty. A URL is
     * stored under its name= query value and any other value under that value plus .pdf.
     * readPdfViewer gets the path the loader returns, and a null result shows the noPdfReader
     * dialog.
     */
    private void readPdf(String urlOfPdfFile) {
        File pdfFile = null;
        boolean isExisted = false;
        String pdfFileName = "";
        if (StringUtil.isAUrl(urlOfPdfFile)) {
            String url = urlOfPdfFile.trim();
            // Takes the name= value up to the next ampersand: for .../get?name=guide.pdf&v=2 the
            // text after name= is guide.pdf&v=2 and the split keeps guide.pdf. Without name=, pos
            // is -1 and the name is empty.
            int pos = url.indexOf("name=");
            String tempStr = url.substring(pos + 5);
            pdfFileName = pos < 0 ? "" : tempStr.split("&")[0];
            // A missing or empty name, or one that would resolve outside the data root, is replaced
            // by the MD5 of the trimmed URL plus ".pdf". The same URL therefore always maps to the
            // same cached file name.
            if (pdfFileName.isEmpty() || !isInsideDataRoot(pdfFileName))
                pdfFileName = StringUtil.md5Str(url) + ".pdf";
            pdfFile = new File(Configuration.DATA_ROOT_PATH
                    + File.separator
                    + pdfFileName);
            // A zero-length file counts as missing, so an earlier empty download is fetched again.
            isExisted = pdfFile.exists() && pdfFile.length() > 0;
            if (!isExisted) {
                loadingDialog = getNewLoadingDialog();
                loadingDialog.show();
                // This branch passes the absolute target path to the loader; the non-URL branch
                // below passes only the file name.
                DataLoader.sgetFileFromUrl(
                        pdfFile.getAbsolutePath(),
                        url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                loadingDialog.dismiss();
                                // A non-null response is the saved file's path; null shows the
                                // no-reader dialog.
                                if (response != null) {
                                    File pdfFile = new File(response);
                                    readPdfViewer(pdfFile);
                                } else {
                                    AlertDialog.Builder noReader = new AlertDialog.Builder(
                                            HomeActivity.this);
                                    noReader.setTitle(R.string.noPdfReader);
                                    noReader.setPositiveButton(R.string.btn_ok,
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface v,
                                                        int which) {
                                                    v.dismiss();
                                                }
                                            });
                                    noReader.show();
                                }
                            }
                        }
                );
            }
            else {
                readPdfViewer(pdfFile);
            }
        }
        else {
            // A plain value is used as a name, so guide becomes guide.pdf; a name that
            // isInsideDataRoot rejects is replaced by the MD5 of the value plus .pdf.
            pdfFileName = urlOfPdfFile + ".pdf";
            if (!isInsideDataRoot(pdfFileName))
                pdfFileName = StringUtil.md5Str(urlOfPdfFile) + ".pdf";
            pdfFile = new File(Configuration.DATA_ROOT_PATH
                    + File.separator
                    + pdfFileName);
            isExisted = pdfFile.exists() && pdfFile.length() > 0;
            if (!isExisted) {
                loadingDialog = getNewLoadingDialog();
                loadingDialog.show();
                DataLoader.sgetFileFromUrl(
                        pdfFileName,
                        urlOfPdfFile,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                loadingDialog.dismiss();
                                if (response != null) {
                                    File pdfFile = new File(response);
                                    readPdfViewer(pdfFile);
                                } else {
                                    AlertDialog.Builder noReader = new AlertDialog.Builder(
                                            HomeActivity.this);
                                    noReader.setTitle(R.string.noPdfReader);
                                    noReader.setPositiveButton(R.string.btn_ok,
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface v,
                                                        int which) {
                                                    v.dismiss();
                                                }
                                            });
                                    noReader.show();
                                }
                            }
                        }
                );
            }
            else {
                readPdfViewer(pdfFile);
            }
        }
    }

    /**
     * Canonicalizes the data root and root plus name, resolving .. and symbolic links, then
     * compares path prefixes: with root /data/r, a.pdf gives /data/r/a.pdf and passes, ../a.pdf
     * gives /data/a.pdf and fails. The added trailing separator keeps /data/r2/a.pdf from matching
     * /data/r. An IOException counts as outside.
     */
    private static boolean isInsideDataRoot(String fileName) {
        try {
            String basePath = new File(Configuration.DATA_ROOT_PATH
                    + File.separator).getCanonicalPath();
            String filePath = new File(Configuration.DATA_ROOT_PATH
                    + File.separator
                    + fileName).getCanonicalPath();
            if (!basePath.endsWith(File.separator))
                basePath = basePath + File.separator;
            return filePath.startsWith(basePath);
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Draws datas rows for the home list; each view is inflated from listview_item_withpic and
     * filled by section code, and the row count is fixed when the adapter is created.
     */
    public class HomeTocLVAdapter extends MyBaseAdapter {
        private HomeTocLVAdapter(Context context, List<BaseModel> newDateItems) {
            super(context, newDateItems.size(), "homeT");
            // Separator rows hide the regular layout and show separatorTV, and no other branch
            // undoes that, so cached views are turned off to keep a row from inheriting another
            // row's layout state.
            this.setUseCachedView(false);
        }

        protected View buildView(int position) {
            // Inflated without a parent; the same layout serves regular and separator rows.
            return inflater.inflate(R.layout.listview_item_withpic, null);
        }

        /**
         * Sets text and icon by section; a row whose section matches no branch keeps the layout as
         * inflated.
         */
        protected void fillDataToView(View v, int position) {
            String s;
            String s1;
            BaseModel baseModel = datas.get(position);
            if (baseModel.getBmSection() == BMSECTION_TOC) {
                TOC toc = (TOC) baseModel;
                TextView homeNameTV1 = (TextView) v.findViewById(R.id.homeNameTV);
                s = toc.getTitle();
                homeNameTV1.setText(s);
                ImageView imageV = (ImageView) v.findViewById(R.id.listItemLeftIV);
                // TOC icon order: a named resource from getIcon, then video, group and speaker
                // types, then title keywords, then the remaining types, then a star. Keywords are
                // checked first, so a navigation row titled "Schedule to venue" gets the clock,
                // not the car.
                int imgId = getResIdByName(toc.getIcon());
                if (imgId > 0) {
                    imageV.setImageResource(imgId);
                } else if (toc.getType() == Constants.TOC_TYPE_VIDEO) {
                    imageV.setImageResource(R.drawable.movie);
                } else if (toc.getType() == Constants.TOC_TYPE_GROUP) {
                    // Group rows with an icon file load it from storage at 32x32; otherwise they
                    // use the attendees drawable.
                    if (toc.getIconFilePath() != null)
                        Utilities.setImageBitmapFromSDCard(
                                imageV, toc.getIconFilePath(),
                                32, 32);
                    else
                        imageV.setImageResource(R.drawable.attendees);
                } else if (toc.getType() == Constants.TOC_TYPE_SPEAKER) {
                    imageV.setImageResource(R.drawable.keynote);
                } else if (s.contains("Schedule"))
                    imageV.setImageResource(R.drawable.clock);
                else if (s.contains("Keynote"))
                    imageV.setImageResource(R.drawable.keynote);
                else if (s.contains("Sponsor"))
                    imageV.setImageResource(R.drawable.sponsors);
                else if (s.contains("Overview"))
                    imageV.setImageResource(R.drawable.overview);
                else if (s.contains("Video"))
                    imageV.setImageResource(R.drawable.movie);
                else if (s.contains("Winner"))
                    imageV.setImageResource(R.drawable.trophy);
                else if (s.contains("News"))
                    imageV.setImageResource(R.drawable.newspaper);
                else if (toc.getType() == EXT_QRCODE)
                    imageV.setImageResource(R.drawable.qr);
                else if (toc.getType() == Constants.TOC_TYPE_NAVIGATION)
                    imageV.setImageResource(R.drawable.car);
                else if (toc.getType() == Constants.TOC_TYPE_AD_HOC_SURVEY)
                    imageV.setImageResource(R.drawable.survey);
                else if (toc.getType() == Constants.TOC_TYPE_CONFERENCE_CHECKIN)
                    imageV.setImageResource(R.drawable.todo);
                else if (toc.getType() == Constants.TOC_TYPE_CONFERENCE_RSVP)
                    imageV.setImageResource(R.drawable.todo);
                else if (toc.getType() == Constants.TOC_TYPE_RICHTEXT)
                    imageV.setImageResource(R.drawable.note);
                else if (toc.getType() == Constants.TOC_TYPE_GROUP_CHAT)
                    imageV.setImageResource(R.drawable.chats);
                else if (toc.getType() == Constants.TOC_TYPE_CHAT_LIST)
                    imageV.setImageResource(R.drawable.chats);
                else
                    imageV.setImageResource(R.drawable.star);
            }

            else if (baseModel.getBmSection() == BMSECTION_MISC_ITEM) {
                MiscItem miscItem = (MiscItem) baseModel;
                s = miscItem.getSubject();
                s1 = miscItem.getIcon();
                TextView homeNameTV1 = (TextView) v.findViewById(R.id.homeNameTV);
                homeNameTV1.setText(s);
                ImageView imageV = (ImageView) v.findViewById(R.id.listItemLeftIV);
                // Misc rows try the named resource, then subject keywords; About and every
                // unmatched subject share the heart icon.
                int imgId = getResIdByName(s1);
                if (imgId > 0) {
                    imageV.setImageResource(imgId);
                } else if (s.contains("Around"))
                    imageV.setImageResource(R.drawable.martini);
                else if (s.contains("Website"))
                    imageV.setImageResource(R.drawable.spiderweb);
                else if (s.contains("Guide"))
                    imageV.setImageResource(R.drawable.glasses);
                else if (s.contains("Help"))
                    imageV.setImageResource(R.drawable.help);
                else if (s.contains("Photo"))
                    imageV.setImageResource(R.drawable.camera);
                else if (s.contains("YouTube"))
                    imageV.setImageResource(R.drawable.movie);
                else if (s.contains("About"))
                    imageV.setImageResource(R.drawable.heart);
                else
                    imageV.setImageResource(R.drawable.heart);
            }

            else if (baseModel.getBmSection() == BMSECTION_ANNOUNCEMENTS) {
                TextView homeNameTV1 = (TextView) v.findViewById(R.id.homeNameTV);
                homeNameTV1.setText(baseModel.getBmText());
                ImageView imageV = (ImageView) v.findViewById(R.id.listItemLeftIV);
                // The count is read from Configuration each time the row is filled, so a redraw
                // picks up new announcements.
                List<?> nas = Configuration.loadNewAnnouncements();
                if (nas != null && nas.size() > 0) {
                    TextView txtCounts = (TextView)
                            v.findViewById(R.id.txt_Counts);
                    txtCounts.setVisibility(View.VISIBLE);
                    // Leading spaces pad the badge: 7 shows "  7" and 42 shows " 42"; at 100 or
                    // more the badge is made visible but its text is not set here.
                    if (nas.size() < 10)
                        txtCounts.setText("  " + nas.size());
                    if (nas.size() >= 10 && nas.size() < 100)
                        txtCounts.setText(" " + nas.size());
                }
                imageV.setImageResource(R.drawable.broadcast);
            }

            else if (baseModel.getBmSection() == BMSECTION_FIND_PEOPLE_NEARBY) {
                TextView homeNameTV1 = (TextView) v.findViewById(R.id.homeNameTV);
                homeNameTV1.setText(baseModel.getBmText());
                ImageView imageV = (ImageView) v.findViewById(R.id.listItemLeftIV);
                imageV.setImageResource(R.drawable.meeting);
            }

            else if (baseModel.getBmSection() == BMSECTION_INFODESK) {
                InfoDesk infoDesk = (InfoDesk) baseModel;
                s = infoDesk.getName();
                s1 = infoDesk.getIcon();
                TextView homeNameTV1 = (TextView) v.findViewById(R.id.homeNameTV);
                homeNameTV1.setText(s);
                ImageView imageV = (ImageView) v.findViewById(R.id.listItemLeftIV);
                // Info desks fall back to the help icon when no named resource exists.
                int imgId = getResIdByName(s1);
                if (imgId > 0) {
                    imageV.setImageResource(imgId);
                } else {
                    imageV.setImageResource(R.drawable.help);
                }
            }

            else if (baseModel.getBmSection() == BMSECTION_ABOUT) {
                TextView homeNameTV1 = (TextView) v.findViewById(R.id.homeNameTV);
                homeNameTV1.setText(baseModel.getBmText());
                ImageView imageV = (ImageView) v.findViewById(R.id.listItemLeftIV);
                imageV.setImageResource(R.drawable.agendapop_green);
            }

            else if (baseModel.getBmSection() == BMSECTION_QRCODE) {
                TextView homeNameTV1 = (TextView) v.findViewById(R.id.homeNameTV);
                homeNameTV1.setText(baseModel.getBmText());
                ImageView imageV = (ImageView) v.findViewById(R.id.listItemLeftIV);
                imageV.setImageResource(R.drawable.camera);
            }

            else if (baseModel.getBmSection() == BMSECTION_SHARE_ON_TWITTER) {
                TextView homeNameTV1 = (TextView) v.findViewById(R.id.homeNameTV);
                homeNameTV1.setText(baseModel.getBmText());
                ImageView imageV = (ImageView) v.findViewById(R.id.listItemLeftIV);
                imageV.setImageResource(R.drawable.twitter);
            }

            else if (baseModel.getBmSection() == BMSECTION_SHARE_ON_FACEBOOK) {
                TextView homeNameTV1 = (TextView) v.findViewById(R.id.homeNameTV);
                homeNameTV1.setText(baseModel.getBmText());
                ImageView imageV = (ImageView) v.findViewById(R.id.listItemLeftIV);
                imageV.setImageResource(R.drawable.facebook);
            }

            else if (baseModel.getBmSection() == BMSECTION_OTHER_CONFERENCES) {
                TextView homeNameTV1 = (TextView) v.findViewById(R.id.homeNameTV);
                homeNameTV1.setText(baseModel.getBmText());
                ImageView imageV = (ImageView) v.findViewById(R.id.listItemLeftIV);
                imageV.setImageResource(R.drawable.ic_find_in_page_36pt);
            }
            else if (baseModel.getBmSection() == BMSECTION_SWITCH_ORGANIZATION) {
                TextView homeNameTV1 = (TextView) v.findViewById(R.id.homeNameTV);
                homeNameTV1.setText(baseModel.getBmText());
                ImageView imageV = (ImageView) v.findViewById(R.id.listItemLeftIV);
                imageV.setImageResource(R.drawable.ic_swap_horiz_36pt);
            }

            else if (baseModel.getBmSection() == BMSECTION_GENERAL_SURVEY) {
                TextView homeNameTV1 = (TextView) v.findViewById(R.id.homeNameTV);
                homeNameTV1.setText(baseModel.getBmText());
                ImageView imageV = (ImageView) v.findViewById(R.id.listItemLeftIV);
                imageV.setImageResource(R.drawable.survey);
            }

            else if (baseModel.getBmSection() == BMSECTION_SEPARATOR) {
                // Header rows show separatorTV with the row text, hide the regular layout and take
                // a dark gray background.
                TextView separatorTV = (TextView) v.findViewById(R.id.separatorTV);
                separatorTV.setVisibility(View.VISIBLE);
                LinearLayout llLL = (LinearLayout) v
                        .findViewById(R.id.regularListItemWithPicLL);
                llLL.setVisibility(View.GONE);
                v.setBackgroundColor(getResources().getColor(R.color.tsdarkgray));
                separatorTV.setText(baseModel.getBmText());
            }
        }

        protected void customView(View v, int position) {
        }
    }

    /**
     * Back always asks before quitting, and confirming ends the process.
     */
    public void onBackPressed() {
        backKeyAlert.show();
    }

    /**
     * Built in onCreate and shown on each back press.
     */
    protected AlertDialog.Builder backKeyAlert;

    /**
     * Dismisses the reload progress dialog if it is still open, so it does not outlive the window
     * when the activity is destroyed, as in a CLEAR_TOP relaunch.
     */
    public void onDestroy() {
        super.onDestroy();
        if (confLoadingDialog != null) {
            confLoadingDialog.dismiss();
            confLoadingDialog = null;
        }
    }

    /**
     * Login is shown to anonymous users (id 0 or less) and settings to logged-in users; the two
     * are never shown together.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        MenuItem mi1 = menu.findItem(R.id.action_login);
        MenuItem mi2 = menu.findItem(R.id.action_settings);
        if (user.getId() > 0) {
            mi1.setVisible(false);
            mi2.setVisible(true);
        } else {
            mi1.setVisible(true);
            mi2.setVisible(false);
        }
        return true;
    }

    /**
     * Both entries open their screen with CLEAR_TOP and consume the event; any other item goes to
     * the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_login) {
            Intent i = new Intent();
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.setClass(this, LoginActivity.class);
            startActivity(i);
            return true;
        } else if (item.getItemId() == R.id.action_settings) {
            Intent i = new Intent();
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.setClass(this, SettingsActivity.class);
            startActivity(i);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
