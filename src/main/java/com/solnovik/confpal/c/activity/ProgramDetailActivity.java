/*
 * Shows one conference session and the actions a user can take on it. onCreate reloads the session
 * passed in the launching intent, loads its speakers, and generateView fills one TableLayout in
 * order: title and date, description, speakers before or after the presentations, then session and
 * ad hoc surveys. Each row gets a click listener that starts another activity, or first sends a
 * signed-out user to LoginActivity with a redirect key and the extras it needs. The options menu
 * and the action items share the click helpers. Those helpers change the session's interests bit
 * mask, save it through Configuration and start a background sync of favourite sessions.
 */
package com.solnovik.confpal.c.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.solnovik.confpal.c.Configuration;
import com.solnovik.confpal.c.Constants;
import com.solnovik.confpal.c.DataLoader;
import com.solnovik.confpal.c.R;
import com.solnovik.confpal.c.model.Attendee;
import com.solnovik.confpal.c.model.Category;
import com.solnovik.confpal.c.model.Location;
import com.solnovik.confpal.c.model.Note;
import com.solnovik.confpal.c.model.Presentation;
import com.solnovik.confpal.c.model.Scorecard;
import com.solnovik.confpal.c.model.Session;
import com.solnovik.confpal.c.model.SimpleMessage;
import com.solnovik.confpal.c.model.Survey;
import com.solnovik.confpal.c.model.Talk;
import com.solnovik.confpal.c.util.AsyncRunner;
import com.solnovik.confpal.c.util.ConfpalException;
import com.solnovik.confpal.c.util.ConfpalListenerWithMethod;
import com.solnovik.confpal.c.util.ConfpalParameters;
import com.solnovik.confpal.c.util.CustomNetworkImageView;
import com.solnovik.confpal.c.util.I18nUtil;
import com.solnovik.confpal.c.util.StringUtil;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Screen for one session; the session object, its speaker list and the slide icon awaiting a
 * refresh are the state its listeners share.
 */
public class ProgramDetailActivity extends BaseActivity {
	public static final String LOG_PREFIX_CONFPAL = "ProgramDetailActivity";
	/**
	 * Session shown on this screen, reloaded by id in onCreate; it stays null when that lookup
	 * finds nothing, and then generateView draws nothing and no options menu is shown.
	 */
	private Session program = null;
	/**
	 * Speakers for the session, read by displaySpeakerSection; it is left null when the session
	 * could not be loaded.
	 */
	private List<Attendee> attendees = null;

	/**
	 * When this is true, the next gain of window focus swaps slideIconIV to the downloaded-slide
	 * image and then resets the flag.
	 */
	private boolean slideDownloaded = false;
	/**
	 * Icon of the slide row clicked last, kept so onWindowFocusChanged can update that row after a
	 * download.
	 */
	private ImageView slideIconIV = null;
	/**
	 * Reflective handles for the two Twitter callbacks. They are static, so every instance shares
	 * them, and they are looked up on first use only.
	 */
	private static Method loadTwitterMsgCompletedMethod = null;
	private static Method loadTwitterMsgFailedMethod = null;

	/**
	 * Sets up the layout through the base class before reading the session, because thisIntent,
	 * user and actionBar are used right after that call.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.initialize(savedInstanceState, R.layout.program_detail, -1);
		if (actionBar != null) {
			actionBar.setTitle(I18nUtil.getStr(this, R.string.txt_Program));
		}
		// The serialized session in the extra is only a key; the next line replaces it with a
		// fresh copy loaded for the current user's id, so the interests flags match that user.
		program = (Session) thisIntent.getSerializableExtra("com.solnovik.confpal.c.activity.program");
		program = Configuration.loadSessionById(program.getId(), user.getId());

		// The -1 argument is passed as is; speakers are only loaded when the session exists, which
		// leaves attendees null otherwise.
		if (program != null)
			this.attendees = Configuration.loadSpeakersForProgram(program.getId(), -1);
		generateView();
	}

	/**
	 * Builds all rows in one pass over the table: title, date and description first, then speakers
	 * and presentations in the configured order, then surveys. Every listener captures its row's
	 * final locals, so each click acts on the item that row was built for.
	 */
	private void generateView() {
		if (program != null) {
			TextView talkTV = (TextView) this.findViewById(R.id.programDetailTitleTV);
			if (actionBar != null) {
				actionBar.setTitle(program.getName());
			}
			talkTV.setText(program.getName());
			talkTV.setBackgroundColor(StringUtil.convertToAndroidColor(program.getColor()));
			// A null date text leaves the date view as the layout defines it.
			String timePeriod = getSessionDateInfo(program, 1);
			if (timePeriod != null) {
				TextView aboutTV = (TextView) findViewById(R.id.programDetailDateTV);
				aboutTV.setText(timePeriod);
			}
			WebView aboutWV = (WebView) findViewById(R.id.programDetailContentWV);
			String description = program.getDescription();
			// An empty description becomes a single line break, so the WebView still gets content;
			// a null description is passed on unchanged.
			if (description != null && (description.length() == 0)) {
				description = "<br>";
			}
			loadWebViewContent(aboutWV, description);

			// Tapping empty space in the table hides the soft keyboard.
			final TableLayout table = (TableLayout) findViewById(R.id.programDetailTL);
			table.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hiddeIME(table);
				}
			});

			// The flag listSpeakersAfterPresentations picks one of two places for the speaker
			// section, here or after the presentations, so it is drawn exactly once.
			if (!Configuration.findBoolConfigByKey("listSpeakersAfterPresentations")) {
				displaySpeakerSection(table);
			}

			// presentations heading section
			List<Presentation> presentationSlides = Configuration.loadPresentationsBySessionId(program.getId());
			String presentationHeader = Configuration.findStringConfigByKey("sessionPresentationsLabel");
			// The heading row is added before the slides are checked, because no slide may
			// qualify; it is hidden below when none does.
			if (presentationSlides.size() > 0) {
				TableRow presenterHeadingTR = new TableRow(this);
				final TextView presenterNameTV = new TextView(this);
				TableRow.LayoutParams presenterNameParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f);
				presenterNameParams.setMargins(0, 0, 0, 0);
				presenterNameTV.setLayoutParams(presenterNameParams);
				presenterNameTV.setPadding(0, 10, 0, 10);
				presenterNameTV.setTextColor(Color.BLACK);
				presenterNameTV.setTypeface(Typeface.DEFAULT_BOLD);
				presenterNameTV.setTextSize(15);
				presenterNameTV.setBackgroundColor(getResources().getColor(R.color.tsdarkgray));
				presenterHeadingTR.addView(presenterNameTV);
				table.addView(presenterHeadingTR);
				// presentations header label
				if (presentationHeader != null && presentationHeader.length() > 0) {
					// A configured label becomes the heading text; without one, the heading is
					// kept as a 10 pixel grey bar that separates the sections.
					presenterNameTV.setText(presentationHeader);
				} else {
					presenterNameTV.setHeight(10);
				}
				// Counts only the presentations that actually get a row, so the heading can be
				// hidden when that count is zero.
				int slideCount = 0;
				for (int i = 0; i < presentationSlides.size(); i++) {
					final Presentation slide = presentationSlides.get(i);
					final String slideSubject = slide.getSubject();
					// A presentation is listed if it has a subject, or has an attachment list (id
					// above 0) whose show flag is non-zero. One with neither is skipped entirely.
					if (StringUtil.isNotEmpty(slideSubject) || (slide.getAttachmentlistId() > 0 && slide.getShow() != 0)) {
						slideCount++;
						TableRow tr1 = new TableRow(this);
						View viewSlide = LayoutInflater.from(this).inflate(R.layout.program_detail_slide_line, null);
						LinearLayout row = (LinearLayout) viewSlide;
						row.setLayoutParams(presenterNameParams);

						TextView subjectTV = (TextView) viewSlide.findViewById(R.id.programDetailSlideTV);
						ImageView iconIV = (ImageView) viewSlide.findViewById(R.id.programDetailSlideIV);
						TextView presentersTV = (TextView) viewSlide.findViewById(R.id.programDetailSlideContentTV);
						// The icon appears only for a shown attachment the session's interests
						// allow downloading. A positive timestamp selects the slide image and zero
						// selects the download image; in every other case the icon stays
						// INVISIBLE, so it still takes its space and the rows stay aligned.
						if (slide.getAttachmentlistId() >= 1 && slide.getShow() != 0 && Configuration.hasDownloadPermission(slide.getAttachmentlistId(), program.getInterests())) {
							if (slide.getTimestamp() > 0) {
								iconIV.setImageResource(R.drawable.slide);
							} else {
								iconIV.setImageResource(R.drawable.download);
							}
						} else {
							iconIV.setVisibility(View.INVISIBLE);
						}
						subjectTV.setText(slideSubject);

						// retrieve presenters and IDs; create reporter list from the retrieved information.
						String presenterStr = "";
						// Joins presenter names as ", First Last" pairs and then drops the first
						// two characters. Two presenters give ", A B, C D", which becomes "A B, C
						// D"; no presenters leave the text empty.
						List<Attendee> presenters = Configuration.findPresenters(program.getId(), slide.getId());
						if (presenters.size() > 0) {
							String presenterNameList = "";
							for (Attendee speaker : presenters) {
								presenterNameList = presenterNameList + ", " + speaker.getFirstName() + " " + speaker.getLastName();
							}
							presenterStr = presenterStr + presenterNameList.substring(2);
						}
						presentersTV.setText(presenterStr);
						final String presenterStrFinal = presenterStr;
						// A row with a non-empty summary, or any row while speaker listing is
						// disabled, opens the presentation web page with the slide, session and
						// presenter text. Any other row tries a slide download.
						tr1.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								if ((slide.getSummary() != null && slide.getSummary().length() != 0) || Configuration.findBoolConfigByKey("disableSpeakerListing")) {
									Intent intent = new Intent();
									intent.putExtra("com.solnovik.confpal.c.activity.slide", slide);
									intent.putExtra("com.solnovik.confpal.c.activity.session", program);
									intent.putExtra("com.solnovik.confpal.c.activity.presenterStr", presenterStrFinal);
									intent.setClass(ProgramDetailActivity.this, ProgramDetailPresentationWebActivity.class);
									startActivity(intent);
								} else {
									// When downloads need login and the user id is not positive, a
									// dialog leads to LoginActivity carrying the session and a
									// redirect key. The return keeps the download from starting.
									if (Configuration.findBoolConfigByKey("slideDownloadNeedLogin")) {
										if (user.getId() <= 0) {
											AlertDialog.Builder builder = new AlertDialog.Builder(ProgramDetailActivity.this);
											builder.setTitle(null);
											builder.setMessage(I18nUtil.getStr(ProgramDetailActivity.this, R.string.txt_LoginToDownloadSlides));
											builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {
													dialog.dismiss();
													Intent intent = new Intent();
													intent.putExtra("com.solnovik.confpal.c.activity.redirect", "redirectDownloadSlidesFromSession");
													intent.putExtra("com.solnovik.confpal.c.activity.program", program);
													intent.setClass(ProgramDetailActivity.this, LoginActivity.class);
													startActivity(intent);
												}
											});
											builder.show();
											return;
										}
									}

									// Checks the permission again at click time, so a row whose
									// icon was hidden never starts a download.
									if (slide.getAttachmentlistId() > 0 && Configuration.hasDownloadPermission(slide.getAttachmentlistId(), program.getInterests())) {
										slideIconIV = (ImageView) v.findViewById(R.id.programDetailSlideIV); // var slideIconIV is used for update slide status upon onWindowFocusChanged
										slideDownload(slide, slideIconIV);
									}
								}
							}
						});

						ImageView presentationSurveyIV = (ImageView) viewSlide.findViewById(R.id.programDetailPresentationSurveyIV);
						// A survey id above 0 means a presentation survey exists; the survey icon
						// shows only then and is INVISIBLE otherwise.
						int PresentationSurveyId = Configuration.getSurveyId(Configuration.findSurveyForPresentation(slide.getId(), program.getId()));
						if (PresentationSurveyId > 0) {
							presentationSurveyIV.setVisibility(View.VISIBLE);
							presentationSurveyIV.setContentDescription(I18nUtil.getStr(this, R.string.txt_PresentationSurvey));
							presentationSurveyIV.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// The login-redirect extras carry the survey id, object id,
									// object type and title, so the login screen can pass the same
									// survey on after sign-in.
									if (Configuration.findBoolConfigByKey("surveyRequireLogin")) {
										if (user.getId() <= 0) {
											AlertDialog.Builder builder = new AlertDialog.Builder(ProgramDetailActivity.this);
											builder.setTitle(null);
											builder.setMessage(I18nUtil.getStr(ProgramDetailActivity.this, R.string.txt_LoginToFillSurvey));
											builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {
													dialog.dismiss();
													Intent intent = new Intent();
													intent.putExtra("com.solnovik.confpal.c.activity.redirect", "redirectSurvey");
													intent.putExtra("com.solnovik.confpal.c.activity.survey_id", PresentationSurveyId);
													intent.putExtra("com.solnovik.confpal.c.activity.survey_obj_id", slide.getId());
													intent.putExtra("com.solnovik.confpal.c.activity.survey_obj_type", Constants.OBJ_TYPE_PRESENTATION);
													intent.putExtra("com.solnovik.confpal.c.activity.survey_title", slideSubject);
													intent.putExtra("com.solnovik.confpal.c.activity.no_title_prefix", false);
													intent.setClass(ProgramDetailActivity.this, LoginActivity.class);
													startActivity(intent);
												}
											});
											builder.show();
											return;
										}
									}
									// Builds a key scorecard for this survey, user and
									// presentation and looks it up; when the lookup returns null,
									// the new scorecard is sent instead, so the survey page always
									// gets one.
									Scorecard sc = new Scorecard();
									sc.setSurveyId(PresentationSurveyId);
									sc.setUserId(user.getId());
									sc.setObjectId(slide.getId());
									sc.setObjectType(Constants.OBJ_TYPE_PRESENTATION);
									Scorecard dbSC = DataLoader.findScorecard(sc);
									if (dbSC == null) {
										dbSC = sc;
									}
									Intent intent = new Intent();
									intent.putExtra("com.solnovik.confpal.c.activity.scorecard", dbSC);
									intent.putExtra("com.solnovik.confpal.c.activity.title", slideSubject);
									intent.setClass(ProgramDetailActivity.this, SurveyPageActivity.class);
									startActivity(intent);
								}
							});
						} else {
							presentationSurveyIV.setVisibility(View.INVISIBLE);
						}
						tr1.addView(viewSlide);
						table.addView(tr1);
					}
				}
				// GONE removes the heading from the layout when no presentation qualified, unlike
				// the INVISIBLE icons that keep their space.
				if (slideCount == 0) {
					presenterHeadingTR.setVisibility(View.GONE);
				}
			}

			// Second possible place for the speakers, used when the flag is true (see the check
			// before the presentations).
			if (Configuration.findBoolConfigByKey("listSpeakersAfterPresentations")) {
				displaySpeakerSection(table);
			}

			/*******************************
			 * session surveys
			 *******************************/
			Survey sessionSurvey = Configuration.findSurveyForSession(program.getId());
			// A session survey id of 0 means there is no session survey; the count below adds one
			// for it only when the id is non-zero.
			int sessionSurveyId = Configuration.getSurveyId(sessionSurvey);

			List<Survey> surveys = Configuration.findAdHocSurveyForSession(program.getId());
			// Total surveys = number of ad hoc surveys (0 for a null list) + 1 if a session survey
			// exists. With 2 ad hoc surveys and a session survey the total is 3; with no surveys
			// at all, the whole section is skipped.
			if ((surveys != null ? surveys.size() : 0) + (sessionSurveyId == 0 ? 0 : 1) > 0) {
				String surveyLabel = "";
				TableRow surveyHeadingTR = new TableRow(this);
				final TextView surveyHeadingTV = new TextView(this);
				TableRow.LayoutParams surveyLP = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f);
				surveyLP.setMargins(0, 0, 0, 0);
				surveyHeadingTV.setLayoutParams(surveyLP);
				surveyHeadingTV.setPadding(0, 10, 0, 10);
				surveyHeadingTV.setTextColor(Color.BLACK);
				// A total of exactly 1 picks the singular heading and anything higher the plural,
				// so a lone session survey or a lone ad hoc survey both read as singular.
				if (((surveys != null ? surveys.size() : 0) + (sessionSurveyId == 0 ? 0 : 1)) == 1) {
					surveyLabel = I18nUtil.getStr(this, R.string.txt_SessionSurvey);
				} else {
					surveyLabel = I18nUtil.getStr(this, R.string.txt_SessionSurveys);
				}
				surveyHeadingTV.setText(surveyLabel);
				surveyHeadingTV.setTypeface(Typeface.DEFAULT_BOLD);
				surveyHeadingTV.setTextSize(15);
				surveyHeadingTV.setBackgroundColor(getResources().getColor(R.color.tsdarkgray));
				surveyHeadingTR.addView(surveyHeadingTV);
				table.addView(surveyHeadingTR);
				// display session survey on top
				if (sessionSurveyId != 0) {
					// The session survey row is added before the ad hoc rows so that it is listed
					// first.
					TableRow tr = new TableRow(this);
					View viewSurvey = LayoutInflater.from(this).inflate(R.layout.program_detail_survey_line, null);
					LinearLayout row = (LinearLayout) viewSurvey;

					row.setLayoutParams(surveyLP);

					TextView surveyTV = (TextView) viewSurvey.findViewById(R.id.surveyTitle);
					final TableRow titleLine = new TableRow(this);
					titleLine.setGravity(Gravity.CENTER);
					surveyTV.setText(sessionSurvey.getDescription());
					surveyTV.setPadding(10, 10, 10, 10);
					tr.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// The session survey uses the surveyRequireLogin flag; ad hoc surveys
							// below check their own flag, adHocSurveyRequireLogin.
							if (Configuration.findBoolConfigByKey("surveyRequireLogin")) {
								if (user.getId() <= 0) {
									AlertDialog.Builder builder = new AlertDialog.Builder(ProgramDetailActivity.this);
									builder.setTitle(null);
									builder.setMessage(I18nUtil.getStr(ProgramDetailActivity.this, R.string.txt_LoginToFillSurvey));
									builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.dismiss();
											Intent intent = new Intent();
											intent.putExtra("com.solnovik.confpal.c.activity.redirect", "redirectSurvey");
											intent.putExtra("com.solnovik.confpal.c.activity.survey_id", sessionSurveyId);
											intent.putExtra("com.solnovik.confpal.c.activity.survey_obj_id", program.getId());
											intent.putExtra("com.solnovik.confpal.c.activity.survey_obj_type", Constants.OBJ_TYPE_SESSION);
											intent.putExtra("com.solnovik.confpal.c.activity.survey_title", sessionSurvey.getDescription());
											intent.putExtra("com.solnovik.confpal.c.activity.no_title_prefix", false);
											intent.setClass(ProgramDetailActivity.this, LoginActivity.class);
											startActivity(intent);
										}
									});
									builder.show();
									return;
								}
							}

							// The scorecard key for the session survey uses the session id and the
							// session object type.
							Scorecard sc = new Scorecard();
							sc.setSurveyId(sessionSurveyId);
							sc.setUserId(user.getId());
							sc.setObjectId(program.getId());
							sc.setObjectType(Constants.OBJ_TYPE_SESSION);
							Scorecard dbSC = DataLoader.findScorecard(sc);
							if (dbSC == null) {
								dbSC = sc;
							}
							Intent intent = new Intent();
							intent.putExtra("com.solnovik.confpal.c.activity.scorecard", dbSC);
							intent.putExtra("com.solnovik.confpal.c.activity.title", sessionSurvey.getDescription());
							intent.putExtra("com.solnovik.confpal.c.activity.no_title_prefix", false);
							intent.setClass(ProgramDetailActivity.this, SurveyPageActivity.class);
							startActivity(intent);
						}
					});
					tr.addView(viewSurvey);
					table.addView(tr);
				}
				// display ad hoc surveys
				int s = surveys != null ? surveys.size() : 0;
				// Each ad hoc survey is keyed to the session, like the session survey, but with
				// its own survey id from the list.
				for (int i = 0; i < s; i++) {
					TableRow tr1 = new TableRow(this);
					View viewSurvey1 = LayoutInflater.from(this).inflate(R.layout.program_detail_survey_line, null);
					LinearLayout row1 = (LinearLayout) viewSurvey1;
					row1.setLayoutParams(surveyLP);
					TextView surveyTV1 = (TextView) viewSurvey1.findViewById(R.id.surveyTitle);
					final TableRow titleLine1 = new TableRow(this);
					titleLine1.setGravity(Gravity.CENTER);
					surveyTV1.setText(surveys.get(i).getDescription());
					surveyTV1.setPadding(10, 10, 10, 10);
					// Captured as final so the listener keeps this iteration's survey and not a
					// later one.
					final Survey adHocSurvey = surveys.get(i);
					tr1.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Ad hoc surveys pass true for no_title_prefix; session and
							// presentation surveys pass false or leave it out.
							if (Configuration.findBoolConfigByKey("adHocSurveyRequireLogin")) {
								if (user.getId() <= 0) {
									AlertDialog.Builder builder = new AlertDialog.Builder(ProgramDetailActivity.this);
									builder.setTitle(null);
									builder.setMessage(I18nUtil.getStr(ProgramDetailActivity.this, R.string.txt_LoginToFillSurvey));
									builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.dismiss();
											Intent intent = new Intent();
											intent.putExtra("com.solnovik.confpal.c.activity.redirect", "redirectSurvey");
											intent.putExtra("com.solnovik.confpal.c.activity.survey_id", adHocSurvey.getSurveyId());
											intent.putExtra("com.solnovik.confpal.c.activity.survey_obj_id", program.getId());
											intent.putExtra("com.solnovik.confpal.c.activity.survey_obj_type", Constants.OBJ_TYPE_SESSION);
											intent.putExtra("com.solnovik.confpal.c.activity.survey_title", adHocSurvey.getDescription());
											intent.putExtra("com.solnovik.confpal.c.activity.no_title_prefix", true);
											intent.setClass(ProgramDetailActivity.this, LoginActivity.class);
											startActivity(intent);
										}
									});
									builder.show();
									return;
								}
							}

							Scorecard sc = new Scorecard();
							sc.setSurveyId(adHocSurvey.getSurveyId());
							sc.setUserId(user.getId());
							sc.setObjectId(program.getId());
							sc.setObjectType(Constants.OBJ_TYPE_SESSION);
							Scorecard dbSC = DataLoader.findScorecard(sc);
							if (dbSC == null) {
								dbSC = sc;
							}
							Intent intent = new Intent();
							intent.putExtra("com.solnovik.confpal.c.activity.scorecard", dbSC);
							intent.putExtra("com.solnovik.confpal.c.activity.title", adHocSurvey.getDescription());
							intent.putExtra("com.solnovik.confpal.c.activity.no_title_prefix", true);
							intent.setClass(ProgramDetailActivity.this, SurveyPageActivity.class);
							startActivity(intent);
						}
					});
					tr1.addView(viewSurvey1);
					table.addView(tr1);
				}
			}
		}
	}// end of generateView

	/**
	 * Adds the speaker heading and one row per speaker to the table unless speaker listing is
	 * disabled; nothing is added when the list is null or empty. Each row opens the speaker's
	 * details, and when enabled it also has a survey icon.
	 */
	private void displaySpeakerSection(TableLayout table) {
		/***************************
		 * attendee section, can be after slide section.
		 ***************************/
		if (!Configuration.findBoolConfigByKey("disableSpeakerListing")) {
			// attendee heading section
			if (attendees != null && attendees.size() > 0) {
				TableRow presenterHeadingTR = new TableRow(this);
				final TextView presenterNameTV = new TextView(this);
				TableRow.LayoutParams presenterNameParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f);
				presenterNameTV.setPadding(0, 10, 0, 10);
				presenterNameParams.setMargins(0, 0, 0, 0);
				presenterNameTV.setLayoutParams(presenterNameParams);
				presenterNameTV.setTextColor(Color.BLACK);
				presenterNameTV.setTextSize(15);
				presenterNameTV.setTypeface(Typeface.DEFAULT_BOLD);
				presenterNameTV.setBackgroundColor(getResources().getColor(R.color.tsdarkgray));
				String speakerHeader = Configuration.findStringConfigByKey("sessionSpeakerLabel");
				String speakersHeader = Configuration.findStringConfigByKey("sessionSpeakersLabel");
				// The plural label is the default; a list of one or fewer speakers uses the
				// singular label.
				String labelStr = speakersHeader;
				if (attendees != null && attendees.size() <= 1) {
					labelStr = speakerHeader;
				}
				// The heading gets its text only when both the singular and the plural labels are
				// configured and non-empty; otherwise it is a 10 pixel spacer, as in the
				// presentation section.
				presenterHeadingTR.addView(presenterNameTV);
				table.addView(presenterHeadingTR);
				// attendee name header
				if (speakersHeader != null && speakerHeader != null && speakersHeader.length() > 0 && speakerHeader.length() > 0) {
					presenterNameTV.setText(labelStr);
				} else {
					presenterNameTV.setHeight(10);
				}
				for (int i = 0; i < attendees.size(); i++) {
					final Attendee attendee = attendees.get(i);
					TableRow tr1 = new TableRow(this);
					View viewAttendee = LayoutInflater.from(this).inflate(R.layout.program_detail_speaker_line, null);
					LinearLayout row = (LinearLayout) viewAttendee;
					row.setLayoutParams(presenterNameParams);

					CustomNetworkImageView av = (CustomNetworkImageView) viewAttendee.findViewById(R.id.programDetailSpeakerIV);
					// The photo URL is the user-photo prefix, then the speaker's user id, then
					// "&confid=" and the conference id; the unknown drawable is passed as the
					// placeholder.
					DataLoader.sGetNetworkImage(Constants.URL_PREFIX_FILE_USERPHOTO + attendee.getUserId() + "&confid=" + conference.getId(), av, R.drawable.unknown, ImageView.ScaleType.FIT_CENTER, attendee.getPhoto(), 240, 300, null, null);

					TextView nameTV = (TextView) viewAttendee.findViewById(R.id.programDetailSpeakerTV);
					TextView contentTV = (TextView) viewAttendee.findViewById(R.id.programDetailSpeakerContentTV);
					// Builds "First Last", adds " (function)" when the speaker has a talk with a
					// function in this session, then ", title" when a title is set. This gives for
					// example "First Last (function), title".
					String name = attendee.getFirstName() + " " + attendee.getLastName();
					Talk talk = Configuration.findTalkWithFunction(attendee.getUserId(), program.getId());
					if (talk != null) {
						name = name + " (" + talk.getFunctionName() + ")";
					}
					if (StringUtil.isNotEmpty(attendee.getTitle())) {
						name = name + ", " + attendee.getTitle();
					}
					// With companyFirst set, the organization goes on the main line and the name
					// below it, and the main line stays empty when there is no organization.
					// Without the flag, the name leads and the second line holds the organization
					// or is empty.
					if (Configuration.findBoolConfigByKey("companyFirst")) {
						if (StringUtil.isNotEmpty(attendee.getOrganization())) {
							nameTV.setText(attendee.getOrganization());
							contentTV.setText(name);
						} else {
							nameTV.setText("");
							contentTV.setText(name);
						}
					} else {
						if (StringUtil.isNotEmpty(attendee.getOrganization())) {
							nameTV.setText(name);
							contentTV.setText(attendee.getOrganization());
						} else {
							nameTV.setText(name);
							contentTV.setText("");
						}
					}

					ImageView speakerSurveyIV = (ImageView) viewAttendee.findViewById(R.id.programDetailSpeakerSurveyIV);
					// The survey lookup depends only on the session, so every speaker row gets the
					// same survey id; each speaker's own id, passed as the scorecard object id,
					// tells their answers apart.
					final int speakerSurveyId = Configuration.getSurveyId(Configuration.findSurveyForSpeakerInSession(program.getId()));
					// The icon needs both a positive survey id and the surveySpeakerInSession
					// flag.
					if (speakerSurveyId > 0 && Configuration.findBoolConfigByKey("surveySpeakerInSession")) {
						speakerSurveyIV.setVisibility(View.VISIBLE);
						speakerSurveyIV.setContentDescription(I18nUtil.getStr(this, R.string.txt_SpeakerSurvey));
						speakerSurveyIV.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								if (Configuration.findBoolConfigByKey("surveyRequireLogin")) {
									if (user.getId() <= 0) {
										AlertDialog.Builder builder = new AlertDialog.Builder(ProgramDetailActivity.this);
										builder.setTitle(null);
										builder.setMessage(I18nUtil.getStr(ProgramDetailActivity.this, R.string.txt_LoginToFillSurvey));
										builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												dialog.dismiss();
												Intent intent = new Intent();
												intent.putExtra("com.solnovik.confpal.c.activity.redirect", "redirectSurvey");
												intent.putExtra("com.solnovik.confpal.c.activity.survey_id", speakerSurveyId);
												intent.putExtra("com.solnovik.confpal.c.activity.survey_obj_id", attendee.getId());
												intent.putExtra("com.solnovik.confpal.c.activity.survey_obj_type", Constants.OBJ_TYPE_SPEAKER);
												intent.putExtra("com.solnovik.confpal.c.activity.survey_title", getUserFullName(attendee));
												intent.putExtra("com.solnovik.confpal.c.activity.no_title_prefix", false);
												intent.setClass(ProgramDetailActivity.this, LoginActivity.class);
												startActivity(intent);
											}
										});
										builder.show();
										return;
									}
								}

								Scorecard sc = new Scorecard();
								sc.setSurveyId(speakerSurveyId);
								sc.setUserId(user.getId());
								sc.setObjectId(attendee.getId());
								sc.setObjectType(Constants.OBJ_TYPE_SPEAKER);
								Scorecard dbSC = DataLoader.findScorecard(sc);
								if (dbSC == null) {
									dbSC = sc;
								}
								Intent intent = new Intent();
								intent.putExtra("com.solnovik.confpal.c.activity.scorecard", dbSC);
								intent.putExtra("com.solnovik.confpal.c.activity.title", getUserFullName(attendee));
								intent.setClass(ProgramDetailActivity.this, SurveyPageActivity.class);
								startActivity(intent);
							}
						});
					} else {
						speakerSurveyIV.setVisibility(View.INVISIBLE);
					}
					// Tapping anywhere on a speaker row opens that speaker's details; the survey
					// icon has its own listener.
					tr1.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("com.solnovik.confpal.c.activity.attendee", attendee);
							intent.setClass(ProgramDetailActivity.this, AttendeeDetailActivity.class);
							startActivity(intent);
						}
					});
					tr1.addView(viewAttendee);
					table.addView(tr1);
				}
			}
		}
	}

	/**
	 * Builds a heading row in the same style as the inline headings: bold black 15-size text on
	 * dark grey, with 10 pixel padding above and below.
	 */
	private TableRow getTitleRow(String title) {
		TableRow titleTR = new TableRow(this);
		TextView titleTV = new TextView(this);
		TableRow.LayoutParams titleParam = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f);
		titleParam.setMargins(0, 0, 0, 0);
		titleTV.setLayoutParams(titleParam);
		titleTV.setPadding(0, 10, 0, 10);
		titleTV.setTextColor(Color.BLACK);
		titleTV.setText(title);
		titleTV.setTypeface(Typeface.DEFAULT_BOLD);
		titleTV.setTextSize(15);
		titleTV.setBackgroundColor(getResources().getColor(R.color.tsdarkgray));
		titleTR.addView(titleTV);
		return titleTR;
	}

	/**
	 * Passes note results to the base class with object type "Session" and type code 2, the same
	 * code that noteClick and the menu's note lookup use.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResultForNote(requestCode, resultCode, "Session", program.getId(), 2);
	}

	/**
	 * A signed-in user opens NoteActivity for a result, so onActivityResult sees the note change.
	 * A signed-out user goes to LoginActivity with the same note extras and the "noteView"
	 * redirect, using CLEAR_TOP.
	 */
	private void noteClick() {
		if (user.getId() > 0) {
			Intent intent = new Intent();
			intent.putExtra("com.solnovik.confpal.c.activity.objectId", program.getId());
			intent.putExtra("com.solnovik.confpal.c.activity.type", 2);
			intent.putExtra("com.solnovik.confpal.c.activity.noteAuthorId", user.getId());
			intent.putExtra("com.solnovik.confpal.c.activity.title", program.getName());
			intent.setClass(ProgramDetailActivity.this, NoteActivity.class);
			startActivityForResult(intent, Constants.RQ_NOTE_UPDATE);
		} else {// login
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("com.solnovik.confpal.c.activity.redirect", "noteView");
			intent.putExtra("com.solnovik.confpal.c.activity.objectId", program.getId());
			intent.putExtra("com.solnovik.confpal.c.activity.type", 2);
			intent.putExtra("com.solnovik.confpal.c.activity.noteAuthorId", user.getId());
			intent.putExtra("com.solnovik.confpal.c.activity.title", program.getName());
			intent.setClass(ProgramDetailActivity.this, LoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Prefers a full map address: a non-empty address that is not the literal text "null" opens
	 * MapActivity with the address and the location name. Otherwise MapActivity gets the Location
	 * object, or no location extra at all when none is found.
	 */
	private void mapClick() {
		Intent intent = new Intent();
		// A location id of 0 skips the address lookup and falls through to the Location lookup.
		if (program.getLocationId() != 0) {
			String address = Configuration.findMapAddressByLocationId(program.getLocationId());
			if (address != null && address.length() > 0 && !address.equalsIgnoreCase("null")) {
				intent.putExtra("com.solnovik.confpal.c.activity.address", address);
				intent.putExtra("com.solnovik.confpal.c.activity.title", program.getLocName());
				intent.setClass(ProgramDetailActivity.this, MapActivity.class);
				startActivity(intent);
				return;
			}
		}
		// if we don't have a full address, send the location/address instead
		Location programLocation = Configuration.findLocationById(program.getLocationId());
		if (programLocation != null) {
			intent.putExtra("com.solnovik.confpal.c.activity.location", programLocation);
		}
		intent.setClass(ProgramDetailActivity.this, MapActivity.class);
		startActivity(intent);
	}

	/**
	 * Toggles the schedule bit in the session's interests and saves the change. Signed-out users
	 * are sent to log in with the "programDetail" redirect instead.
	 */
	private void scheduleClick() {
		if (user.getId() > 0) {
			if ((program.getInterests() & Constants.favoriteSessionForScheduleInterestsFlag) > 0) {
				// Subtracting a flag that is known to be set clears just that bit. For example,
				// interests 0b0110 with flag 0b0100 gives 0b0010.
				program.setInterests(program.getInterests() - Constants.favoriteSessionForScheduleInterestsFlag);
				Configuration.removeFavoriteSession(user.getId(), program.getId(), Constants.favoriteSessionForScheduleInterestsFlag);
				Configuration.logAction("add to schedule", program.getId() + "", "-1", this.getDeviceInfo());
				Toast.makeText(ProgramDetailActivity.this, I18nUtil.getStr(ProgramDetailActivity.this, R.string.txt_RemovedFromMySchedule), Toast.LENGTH_LONG).show();
			} else {
				program.setInterests(program.getInterests() | Constants.favoriteSessionForScheduleInterestsFlag);
				// Removal passes only the flag, while saving passes the whole updated mask.
				Configuration.saveFavoriteSession(user.getId(), program.getId(), program.getInterests());
				Configuration.logAction("add to schedule", program.getId() + "", "+1", this.getDeviceInfo());
				Toast.makeText(ProgramDetailActivity.this, I18nUtil.getStr(ProgramDetailActivity.this, R.string.txt_AddedMySchedule), Toast.LENGTH_LONG).show();
			}
			// The user id is boxed into the parameter array because SynchFavoriteSessions reads
			// params[0] as an Integer.
			Object[] params = {user.getId()};
			new SynchFavoriteSessions().execute(params);
		} else {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("com.solnovik.confpal.c.activity.redirect", "programDetail");
			intent.putExtra("com.solnovik.confpal.c.activity.program", program);
			intent.setClass(ProgramDetailActivity.this, LoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * With QR check-in enabled and no check-in recorded yet, this only opens the QR scanner.
	 * Otherwise it toggles the check-in bit, as scheduleClick does for the schedule bit, and
	 * updates the check-in action's label to match.
	 */
	private void checkinClick() {
		if (user.getId() > 0) {
			if (Configuration.findBoolConfigByKey("checkinUsingQRCode") && (program.getInterests() & Constants.checkinForSessionInterestsFlag) == 0) {
				Intent intent = new Intent();
				intent.putExtra("com.solnovik.confpal.c.activity.user_id", user.getId());
				intent.putExtra("com.solnovik.confpal.c.activity.session_id", program.getId());
				intent.setClass(ProgramDetailActivity.this, QRCodeCaptureActivity.class);
				startActivity(intent);
			} else {
				if ((program.getInterests() & Constants.checkinForSessionInterestsFlag) > 0) {
					program.setInterests(program.getInterests() - Constants.checkinForSessionInterestsFlag);
					Configuration.removeFavoriteSession(user.getId(), program.getId(), Constants.checkinForSessionInterestsFlag);
					Configuration.logAction("session checkin", program.getId() + "", "-1", this.getDeviceInfo());
					Toast.makeText(ProgramDetailActivity.this, I18nUtil.getStr(ProgramDetailActivity.this, R.string.txt_CheckinRemoved), Toast.LENGTH_LONG).show();
					// checkinActionItem is updated here so the action's label follows the new
					// state; the menu path in onOptionsItemSelected does not update it.
					checkinActionItem.setDname(I18nUtil.getStr(ProgramDetailActivity.this, R.string.txt_ACTION_CHECKIN_TEXT_NO));
				} else {
					program.setInterests(program.getInterests() | Constants.checkinForSessionInterestsFlag);
					Configuration.saveFavoriteSession(user.getId(), program.getId(), program.getInterests());
					Configuration.logAction("session checkin", program.getId() + "", "+1", this.getDeviceInfo());
					Toast.makeText(ProgramDetailActivity.this, I18nUtil.getStr(ProgramDetailActivity.this, R.string.txt_CheckinRecorded), Toast.LENGTH_LONG).show();
					checkinActionItem.setDname(I18nUtil.getStr(ProgramDetailActivity.this, R.string.txt_ACTION_CHECKIN_TEXT_YES));
				}
				Object[] params = {user.getId()};
				new SynchFavoriteSessions().execute(params);
			}
		} else {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("com.solnovik.confpal.c.activity.redirect", "programDetail");
			intent.putExtra("com.solnovik.confpal.c.activity.program", program);
			intent.setClass(ProgramDetailActivity.this, LoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Login is needed only when questionRequireLogin is set and the user id is not positive; in
	 * every other case the question board opens directly.
	 */
	private void questionClick() {
		if (user.getId() <= 0 && Configuration.findBoolConfigByKey("questionRequireLogin")) {
			Intent intent = new Intent();
			intent.putExtra("com.solnovik.confpal.c.activity.redirect", "questionBoard");
			intent.putExtra("com.solnovik.confpal.c.activity.program", program);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(ProgramDetailActivity.this, LoginActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.putExtra("com.solnovik.confpal.c.activity.program", program);
			intent.setClass(ProgramDetailActivity.this, QuestionBoardActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Returns the cached handle for loadTwitterMsgCompleted(Object) and looks it up by reflection
	 * on the first call. The lookup throws NoSuchMethodException if that signature changes, so the
	 * name and parameter type must stay in step with the public method below.
	 */
	public static Method loadTwitterMsgCompletedMethod() throws NoSuchMethodException {
		if (loadTwitterMsgCompletedMethod != null) {
			return loadTwitterMsgCompletedMethod;
		} else {
			loadTwitterMsgCompletedMethod = ProgramDetailActivity.class.getDeclaredMethod("loadTwitterMsgCompleted", new Class[]{Object.class});
			return loadTwitterMsgCompletedMethod;
		}
	}

	/**
	 * Same lazy cache for loadTwitterMsgFailed(ConfpalException); renaming that method or changing
	 * its parameter type breaks the lookup.
	 */
	public static Method loadTwitterMsgFailedMethod() throws NoSuchMethodException {
		if (loadTwitterMsgFailedMethod != null) {
			return loadTwitterMsgFailedMethod;
		} else {
			loadTwitterMsgFailedMethod = ProgramDetailActivity.class.getDeclaredMethod("loadTwitterMsgFailed", new Class[]{ConfpalException.class});
			return loadTwitterMsgFailedMethod;
		}
	}

	/**
	 * Sessions with an id of 0 or below are not shared. A reflection or request error is logged,
	 * and no message is sent.
	 */
	private void twitterClick() {
		int sessionId = program.getId();
		if (sessionId <= 0) {
			return;
		}

		try {
			loadTwitterMsg(sessionId, loadTwitterMsgCompletedMethod(), loadTwitterMsgFailedMethod());
		} catch (Exception e) {
			Log.e(LOG_PREFIX_CONFPAL, "laodTwitterMsg exception: " + e.getMessage());
		}
	}

	/**
	 * Sends a GET to the post-info URL with the conference id appended and Twitter media and
	 * session id parameters. The listener is given the two Method handles and this activity as
	 * their target, and RUNNING_ON_UI is passed as the run mode.
	 */
	private void loadTwitterMsg(int sessionId, Method onLoadCompleted, Method onLoadFailed) {
		// conference id
		String url = Constants.URL_PREFIX_WSPOSTINFO + conference.getId();

		ConfpalListenerWithMethod listener = new ConfpalListenerWithMethod(this, Constants.JSON_RESPONSE_STRING, "message", SimpleMessage.class, -1, onLoadCompleted, onLoadFailed);
		ConfpalParameters params = new ConfpalParameters();
		params.add("media", Constants.MEDIA_TWITTER);
		params.add("sessionid", sessionId);

		AsyncRunner.request(Constants.RUNNING_ON_UI, url, params, "GET", listener);
	}

	/**
	 * The result is cast to String; a null result becomes an empty string, so sendToTwitter always
	 * gets a non-null text.
	 */
	public void loadTwitterMsgCompleted(Object result) {
		String txt = (String) result;
		if (txt != null) {
			sendToTwitter(txt);
		} else {
			sendToTwitter("");
		}
	}

	/**
	 * On failure sharing still goes ahead with an empty text after the error is logged.
	 */
	public void loadTwitterMsgFailed(ConfpalException e) {
		Log.e(LOG_PREFIX_CONFPAL, "loadTwitterMsgFailed: " + e.getMessage());
		sendToTwitter("");
	}

	/**
	 * Sends each action id to the same helper the options menu uses; both the map and the
	 * navigation actions open mapClick, which picks the address or the location itself.
	 */
	@Override
	protected void actionItemClick(Category category) {
		if (category.getId() == Constants.ACTION_CHECKIN) {
			checkinClick();
		} else if (category.getId() == Constants.ACTION_NOTE) {
			noteClick();
		} else if (category.getId() == Constants.ACTION_SCHEDULE) {
			scheduleClick();
		} else if (category.getId() == Constants.ACTION_QUESTION) {
			questionClick();
		} else if (category.getId() == Constants.ACTION_MAP) {
			mapClick();
		} else if (category.getId() == Constants.ACTION_NAVIGATION) {
			mapClick();
		} else if (category.getId() == Constants.ACTION_SHARE_ON_TWITTER) {
			twitterClick();
		}
	}

	/**
	 * Clears focus from any edit text before the default back handling runs.
	 */
	@Override
	public void onBackPressed() {
		clearEditTextFocus();
		super.onBackPressed();
	}

	/**
	 * Logs a "session detail" view each time the screen resumes, with the session id and name, and
	 * only when the session loaded.
	 */
	@Override
	public void onResume() {
		if (program != null)
			Configuration.logAction("session detail", program.getId() + "", program.getName(), this.getDeviceInfo());
		super.onResume();
	}

	/**
	 * Runs the deferred icon update: after focus returns with the flag set, the last clicked slide
	 * row shows the downloaded image, and the flag is reset so this happens once.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus && slideDownloaded) {
			if (slideIconIV != null) {
				slideIconIV.setImageResource(R.drawable.slide);
			}
			slideDownloaded = false;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A session that failed to load shows no menu.
		if (program == null)
			return false;
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.programdetail_menu, menu);

		// Each optional item is made visible only when its configuration allows it; its title
		// shows the current state of the matching interests bit or note.
		if (Configuration.findBoolConfigByKey("supportCheckIn")) {
			MenuItem checkInMenuItem = menu.findItem(R.id.action_checkin);
			if ((program.getInterests() & Constants.checkinForSessionInterestsFlag) > 0) {
				checkInMenuItem.setTitle(I18nUtil.getStr(this, R.string.action_checkedin));
			} else {
				checkInMenuItem.setTitle(I18nUtil.getStr(this, R.string.action_checkin));
			}
			checkInMenuItem.setVisible(true);
		}
		// The schedule item needs My Schedule enabled and the My tab shown; the note item below
		// needs only the My tab.
		if (!Configuration.findBoolConfigByKey("disableMySchedule") && !Configuration.findBoolConfigByKey("hideMyTab")) {
			MenuItem scheduleAddMenuItem = menu.findItem(R.id.action_schedule);
			if ((program.getInterests() & Constants.favoriteSessionForScheduleInterestsFlag) > 0) {
				scheduleAddMenuItem.setTitle(I18nUtil.getStr(this, R.string.action_remove_from_schedule));
			} else {
				scheduleAddMenuItem.setTitle(I18nUtil.getStr(this, R.string.action_add_to_schedule));
			}
			scheduleAddMenuItem.setVisible(true);
		}
		if (!Configuration.findBoolConfigByKey("hideMyTab")) {
			MenuItem noteMenuItem = menu.findItem(R.id.action_note);
			// Type code 2 matches the code noteClick and onActivityResult use for session notes; a
			// note with an empty body counts as no note.
			Note note = Configuration.findNoteByObjectIdTypeAndUserId(program.getId(), 2, user.getId());
			if (note != null && StringUtil.isNotEmpty(note.getBody())) {
				noteMenuItem.setTitle(I18nUtil.getStr(this, R.string.action_edit_note));
			} else {
				noteMenuItem.setTitle(I18nUtil.getStr(this, R.string.action_add_note));
			}
			noteMenuItem.setVisible(true);
		}
		// The map item shows only when the session's location exists. It becomes "navigation" with
		// a directions icon when a real address is known, using the same test as mapClick.
		Location session_loc = Configuration.findLocationById(program.getLocationId());
		if (session_loc != null) {
			String address = Configuration.findMapAddressByLocationId(program.getLocationId());
			MenuItem mapPointMenuItem = menu.findItem(R.id.action_map);
			if (address != null && address.length() > 0 && !address.equalsIgnoreCase("null")) {
				mapPointMenuItem.setTitle(I18nUtil.getStr(this, R.string.action_navigation));
				mapPointMenuItem.setIcon(R.drawable.ic_directions_white_24dp);
			} else {
				mapPointMenuItem.setTitle(I18nUtil.getStr(this, R.string.action_map));
			}
			mapPointMenuItem.setVisible(true);
		}
		if (!Configuration.findBoolConfigByKey("disableSocialSharing")) {
			MenuItem twitterMenuItem = menu.findItem(R.id.action_share_on_twitter);
			twitterMenuItem.setVisible(true);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// invalidateOptionsMenu asks for the menu to be rebuilt, so titles made from the interest
		// bits follow the change made right after it.
		int id = item.getItemId();
		if (id == R.id.action_checkin) {
			invalidateOptionsMenu();
			if (user.getId() > 0) {
				// Same check-in logic as checkinClick, written out here; unlike that method it
				// does not relabel checkinActionItem.
				if (Configuration.findBoolConfigByKey("checkinUsingQRCode") && (program.getInterests() & Constants.checkinForSessionInterestsFlag) == 0) {
					Intent intent = new Intent();
					intent.putExtra("com.solnovik.confpal.c.activity.user_id", user.getId());
					intent.putExtra("com.solnovik.confpal.c.activity.session_id", program.getId());
					intent.setClass(ProgramDetailActivity.this, QRCodeCaptureActivity.class);
					startActivity(intent);
				} else {
					if ((program.getInterests() & Constants.checkinForSessionInterestsFlag) > 0) {
						program.setInterests(program.getInterests() - Constants.checkinForSessionInterestsFlag);
						Configuration.removeFavoriteSession(user.getId(), program.getId(), Constants.checkinForSessionInterestsFlag);
						Configuration.logAction("session checkin", program.getId() + "", "-1", this.getDeviceInfo());
						Toast.makeText(ProgramDetailActivity.this, I18nUtil.getStr(ProgramDetailActivity.this, R.string.txt_CheckinRemoved), Toast.LENGTH_LONG).show();
					} else {
						program.setInterests(program.getInterests() | Constants.checkinForSessionInterestsFlag);
						Configuration.saveFavoriteSession(user.getId(), program.getId(), program.getInterests());
						Configuration.logAction("session checkin", program.getId() + "", "+1", this.getDeviceInfo());
						Toast.makeText(ProgramDetailActivity.this, I18nUtil.getStr(ProgramDetailActivity.this, R.string.txt_CheckinRecorded), Toast.LENGTH_LONG).show();
					}
					Object[] params = {user.getId()};
					new SynchFavoriteSessions().execute(params);
				}
			} else {// login
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("com.solnovik.confpal.c.activity.redirect", "programDetail");
				intent.putExtra("com.solnovik.confpal.c.activity.program", program);
				intent.setClass(ProgramDetailActivity.this, LoginActivity.class);
				startActivity(intent);
			}
			return true;
		} else if (id == R.id.action_schedule) {
			// Schedule and note items use the shared helpers after the menu is invalidated; map,
			// questions and sharing leave the menu as it is.
			invalidateOptionsMenu();
			scheduleClick();
			return true;
		} else if (id == R.id.action_note) {
			invalidateOptionsMenu();
			noteClick();
			return true;
		} else if (id == R.id.action_map) {
			mapClick();
			return true;
		} else if (id == R.id.action_ask_questions) {
			questionClick();
			return true;
		} else if (id == R.id.action_share_on_twitter) {
			twitterClick();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Background task that syncs favourite sessions for one user, whose id is passed as the first
	 * parameter, after a schedule or check-in change.
	 */
	public class SynchFavoriteSessions extends AsyncTask<Object, Integer, Integer> {
		@Override
		protected Integer doInBackground(Object... params) {
			// The first parameter must be an Integer user id; another type fails this cast. The
			// null return value is not used by anything in this class.
			int userId = (Integer) params[0];
			DataLoader.syncFavoriteSessions(userId);
			return null;
		}
	}
}
