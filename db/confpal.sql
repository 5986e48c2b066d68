-- ConfPal bundled database: schema and sample data.
-- Build: rm -f src/main/res/raw/confpal.db && sqlite3 src/main/res/raw/confpal.db < db/confpal.sql
-- Rules for this file (the app's script runner splits on lines that end with a semicolon):
--   every statement ends with a semicolon at the end of a line, comments sit on their own lines,
--   and no comment line ends with a semicolon.
-- Encodings: dates 'yyyy-MM-dd', times 'yyyy-MM-dd HH:mm:ss', session start/end packed HHMM,
--   colours decimal RRRGGGBBB, passwords lower-case md5 hex, msg.create_time and groups.last_msg_time epoch seconds.
-- Bit masks: attendee.functions 1 listed, 8 speaker, 32 keynote. attendee.directory_optout 1 hidden,
--   0x100 checked in, 0x200 RSVP. exhibitor.type 16 featured. favorite_session.interests 1 favourite,
--   2 schedule, 4 check-in, 8 authorised.
-- Type codes: toc.type = Constants.TOC_TYPE_*. advertisement.type 1 splash, 2 popover, 3 banner.
--   survey.type 1 session, 2 speaker, 4 general, 5 presentation, 8 ad hoc. scope_object_type 0 any,
--   1 session, 4 conference, 5 presentation, 7 track. survey_indicator.answer_type 1 score, 2 single
--   choice, 3 multiple choice, 4 text, 5 comment. groups.type 1 private, 2 public, 3 one-to-one.
--   groups.enrollment_policy 1 open, 2 invitation, 3 approval.

BEGIN TRANSACTION;

-- ---------------------------------------------------------------- schema
CREATE TABLE android_metadata (locale TEXT);
CREATE TABLE conference (id INTEGER PRIMARY KEY, cid TEXT, name TEXT, description TEXT, convention_center TEXT, city TEXT, logo TEXT, banner TEXT, from_date TEXT, num_days INTEGER DEFAULT 1, data_version INTEGER DEFAULT 0, latitude REAL, longitude REAL, general_survey_id INTEGER DEFAULT 0, program_survey_id INTEGER DEFAULT 0, speaker_survey_id INTEGER DEFAULT 0, exhibit_survey_id INTEGER DEFAULT 0, default_passwd TEXT, tzname TEXT, current INTEGER DEFAULT 0, new INTEGER DEFAULT 0);
CREATE TABLE config (id INTEGER PRIMARY KEY, key TEXT UNIQUE, value TEXT);
CREATE TABLE timestamp (id INTEGER PRIMARY KEY, data TEXT, sync_time TEXT);
CREATE TABLE chatgroup_timestamp (chat_group_id INTEGER, user_id INTEGER, data TEXT, sync_time TEXT);
CREATE TABLE log (id INTEGER PRIMARY KEY AUTOINCREMENT, function TEXT, objects TEXT, parameters TEXT, user_id INTEGER, conference_id INTEGER, create_time INTEGER);
CREATE TABLE toc (id INTEGER PRIMARY KEY, title TEXT, description TEXT, type INTEGER, weight INTEGER DEFAULT 0, icon TEXT, icon_file_path TEXT, object_id INTEGER DEFAULT 0);
CREATE TABLE misc_item (id INTEGER PRIMARY KEY, subject TEXT, summary TEXT DEFAULT '', body TEXT, type INTEGER DEFAULT 0, weight INTEGER DEFAULT 0, icon TEXT);
CREATE TABLE infodesk (id INTEGER PRIMARY KEY, name TEXT, icon TEXT, weight INTEGER DEFAULT 0);
CREATE TABLE info_qna (id INTEGER PRIMARY KEY, infodesk_id INTEGER, question TEXT, answer TEXT, icon TEXT, weight INTEGER DEFAULT 0);
CREATE TABLE announcement (id INTEGER PRIMARY KEY, subject TEXT, body TEXT, type INTEGER DEFAULT 0, object_id INTEGER DEFAULT 0, update_time TEXT, status INTEGER DEFAULT 0);
CREATE TABLE advertisement (id INTEGER PRIMARY KEY, description TEXT, landscape_image TEXT, portrait_image TEXT, exhibitor_id INTEGER DEFAULT 0, trigger INTEGER DEFAULT 0, type INTEGER, clickable INTEGER DEFAULT 0, weight INTEGER DEFAULT 1, url TEXT, max_view INTEGER DEFAULT 0);
CREATE TABLE track_type (id INTEGER PRIMARY KEY, name TEXT, ttsname TEXT, weight INTEGER DEFAULT 0);
CREATE TABLE track (id INTEGER PRIMARY KEY, name TEXT, sname TEXT, description TEXT, weight INTEGER DEFAULT 0, color INTEGER DEFAULT 0, icon TEXT, track_type_id INTEGER DEFAULT 0);
CREATE TABLE floormap (id INTEGER PRIMARY KEY, name TEXT, file_path TEXT, map_address TEXT);
CREATE TABLE location (id INTEGER PRIMARY KEY, loc_name TEXT, floormap_id INTEGER DEFAULT 0, x INTEGER DEFAULT 0, y INTEGER DEFAULT 0, width INTEGER DEFAULT 0, height INTEGER DEFAULT 0);
CREATE TABLE session (id INTEGER PRIMARY KEY, name TEXT, description TEXT, number TEXT, type INTEGER DEFAULT 0, date TEXT, start_time INTEGER DEFAULT 0, end_time INTEGER DEFAULT 0, weight INTEGER DEFAULT 0, track_id INTEGER DEFAULT 0, location_id INTEGER DEFAULT 0, host_user_id INTEGER DEFAULT 0);
CREATE TABLE category (id INTEGER PRIMARY KEY, dname TEXT, sname TEXT, icon TEXT, weight INTEGER DEFAULT 0, color INTEGER DEFAULT 0, type INTEGER DEFAULT 0);
CREATE TABLE category_type (id INTEGER PRIMARY KEY, name TEXT, value INTEGER, target INTEGER);
CREATE TABLE session_category (session_id INTEGER, category_id INTEGER);
CREATE TABLE presentation (id INTEGER PRIMARY KEY, session_id INTEGER, subject TEXT, summary TEXT, attachmentlist_id INTEGER DEFAULT 0, show INTEGER DEFAULT 0, slides_avail INTEGER DEFAULT 0, timestamp INTEGER DEFAULT 0);
CREATE TABLE talk (id INTEGER PRIMARY KEY, session_id INTEGER, presentation_id INTEGER DEFAULT 0, user_id INTEGER, functions INTEGER DEFAULT 0, sequence INTEGER DEFAULT 0);
CREATE TABLE function (id INTEGER PRIMARY KEY, name TEXT, type INTEGER, mask INTEGER);
CREATE TABLE slide (id INTEGER PRIMARY KEY, session_id INTEGER, title TEXT, summary TEXT, attachmentlist_id INTEGER DEFAULT 0, timestamp INTEGER DEFAULT 0);
CREATE TABLE attachment (id INTEGER PRIMARY KEY, attachmentlist_id INTEGER, description TEXT, file_name TEXT, file_path TEXT, upload_time TEXT, file_size INTEGER DEFAULT 0);
CREATE TABLE question (id INTEGER PRIMARY KEY, session_id INTEGER, user_id INTEGER, body TEXT, create_time TEXT, status INTEGER DEFAULT 0, answer_time TEXT);
CREATE TABLE survey (id INTEGER PRIMARY KEY, survey_id INTEGER, name TEXT, type INTEGER, scope_object_id INTEGER DEFAULT 0, scope_object_type INTEGER DEFAULT 0, weight INTEGER DEFAULT 0);
CREATE TABLE survey_indicator (id INTEGER PRIMARY KEY, survey_id INTEGER, indicator_id INTEGER, body TEXT, answer_type INTEGER, min_score INTEGER DEFAULT 0, max_score INTEGER DEFAULT 0, weight INTEGER DEFAULT 0);
CREATE TABLE survey_indicator_choice (id INTEGER PRIMARY KEY, indicator_id INTEGER, label TEXT, score INTEGER DEFAULT 0, mask INTEGER DEFAULT 0, weight INTEGER DEFAULT 0);
CREATE TABLE user (id INTEGER PRIMARY KEY, email TEXT, password TEXT, prefix TEXT, first_name TEXT, middle_name TEXT, last_name TEXT, suffix TEXT, credentials TEXT, phone TEXT, cellphone TEXT, fax TEXT, email1 TEXT, email2 TEXT, photo TEXT, bio TEXT, organization TEXT, title TEXT, organization2 TEXT, title2 TEXT, url TEXT, twitter TEXT, linkedin TEXT, facebook TEXT, addr_street1 TEXT, addr_street2 TEXT, addr_city TEXT, addr_state TEXT, addr_zip TEXT, addr_country TEXT, org_staff_functions TEXT, indx INTEGER DEFAULT 0);
CREATE TABLE attendee (id INTEGER PRIMARY KEY, user_id INTEGER, regid TEXT, password TEXT, functions INTEGER DEFAULT 0, directory_optout INTEGER DEFAULT 0);
CREATE TABLE attendee_badge (id INTEGER PRIMARY KEY, user_id INTEGER, badge_name TEXT);
CREATE TABLE contact (id INTEGER PRIMARY KEY, user_id INTEGER, contact_user_id INTEGER, connection INTEGER DEFAULT 0);
CREATE TABLE conn_request (id INTEGER PRIMARY KEY, from_user_id INTEGER, to_user_id INTEGER, personal_msg TEXT, request_time TEXT, accept_time TEXT DEFAULT '', decline_time TEXT DEFAULT '');
CREATE TABLE favorite_people (user_id INTEGER, favorite_user_id INTEGER, interests INTEGER DEFAULT 0, sent INTEGER DEFAULT 0, conference_id INTEGER);
CREATE TABLE favorite_session (user_id INTEGER, session_id INTEGER, interests INTEGER DEFAULT 0, sent INTEGER DEFAULT 0, conference_id INTEGER);
CREATE TABLE favorite_exhibitor (user_id INTEGER, exhibitor_id INTEGER, interests INTEGER DEFAULT 0, sent INTEGER DEFAULT 0, conference_id INTEGER);
-- note.id is the server id (0 until the server assigns one), so it is not the key: local notes and server notes
-- would otherwise collide on it (saveNoteData inserts and updates server ids)
CREATE TABLE note (id INTEGER DEFAULT 0, user_id INTEGER, object_id INTEGER, type INTEGER, body TEXT, sent INTEGER DEFAULT 0, conference_id INTEGER);
CREATE TABLE sponsor_level (id INTEGER PRIMARY KEY, name TEXT, level INTEGER DEFAULT 0);
CREATE TABLE exhibitor (id INTEGER PRIMARY KEY, name TEXT, display_name TEXT, description TEXT, url TEXT, logo TEXT, floor_url TEXT, booth_num TEXT, membership_level_logo TEXT, sponsor_level INTEGER DEFAULT 0, sponsor_level_id INTEGER DEFAULT 0, phone TEXT, address TEXT, contact_user_id INTEGER DEFAULT 0, location_id INTEGER DEFAULT 0, type INTEGER DEFAULT 0);
CREATE TABLE exhibitor_category (exhibitor_id INTEGER, category_id INTEGER);
CREATE TABLE exhibitor_staff (id INTEGER PRIMARY KEY, exhibitor_id INTEGER, user_id INTEGER);
CREATE TABLE product (id INTEGER PRIMARY KEY, exhibitor_id INTEGER, name TEXT, summary TEXT, description TEXT, photo TEXT, attachmentlist_id INTEGER DEFAULT 0);
CREATE TABLE groups (id INTEGER PRIMARY KEY, name TEXT, description TEXT, type INTEGER, owner_user_id INTEGER DEFAULT 0, user_id INTEGER DEFAULT 0, visibility INTEGER DEFAULT 1, enrollment_policy INTEGER DEFAULT 1, msgboard_id INTEGER DEFAULT 0, last_msg_time INTEGER, new_msgs INTEGER DEFAULT 0, sync_time TEXT, status INTEGER DEFAULT 1);
CREATE TABLE group_member (id INTEGER PRIMARY KEY, group_id INTEGER, member_user_id INTEGER, join_time TEXT);
CREATE TABLE group_permission (id INTEGER PRIMARY KEY, group_id INTEGER, object_type INTEGER, object_id INTEGER, action INTEGER, permission INTEGER);
CREATE TABLE msg (id INTEGER PRIMARY KEY, msgboard_id INTEGER, user_id INTEGER, subject TEXT, body TEXT, create_time INTEGER, sync_time TEXT, status INTEGER DEFAULT 0);
CREATE TABLE captured_data (cap_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER DEFAULT 0, conference_id INTEGER, user_id INTEGER, method TEXT, obo_object_type INTEGER, obo_object_id INTEGER, target_object_type INTEGER, target_object_id INTEGER, data TEXT, capture_time INTEGER, sent INTEGER DEFAULT 0);
CREATE TABLE scorecard (id INTEGER PRIMARY KEY AUTOINCREMENT, survey_id INTEGER, user_id INTEGER, object_id INTEGER, object_type INTEGER, sent INTEGER DEFAULT 0, conf_id INTEGER);
CREATE TABLE scorecard_answer (id INTEGER PRIMARY KEY AUTOINCREMENT, scorecard_id INTEGER, indicator_id INTEGER, score_int INTEGER, choice_mask INTEGER DEFAULT 0, comment TEXT);
CREATE INDEX idx_session_date ON session (date, track_id);
CREATE INDEX idx_talk_session ON talk (session_id, presentation_id);
CREATE INDEX idx_attendee_user ON attendee (user_id);
CREATE INDEX idx_fav_session ON favorite_session (user_id, session_id);
CREATE INDEX idx_fav_people ON favorite_people (user_id, favorite_user_id);
CREATE INDEX idx_fav_exhibitor ON favorite_exhibitor (user_id, exhibitor_id);
CREATE INDEX idx_note_key ON note (user_id, object_id, type);
CREATE INDEX idx_group_member ON group_member (group_id, member_user_id);
CREATE INDEX idx_survey_type ON survey (type, scope_object_type, scope_object_id);
CREATE INDEX idx_indicator_survey ON survey_indicator (survey_id);
CREATE INDEX idx_scorecard_key ON scorecard (survey_id, user_id, object_id, object_type);
CREATE INDEX idx_answer_card ON scorecard_answer (scorecard_id, indicator_id);

-- ---------------------------------------------------------------- data
INSERT INTO android_metadata VALUES ('en_US');

-- conferences: 27 is current, 26 is a past edition (its program data is not shipped)
INSERT INTO conference (id, cid, name, description, convention_center, city, logo, banner, from_date, num_days, data_version, latitude, longitude, general_survey_id, program_survey_id, speaker_survey_id, exhibit_survey_id, default_passwd, tzname, current, new) VALUES (27, 'cps27', 'ConfPal Summit 2027', 'Two days of talks, posters and exhibits on building event software.', 'Riverside Convention Center', 'Springfield', 'logo.png', 'banner.png', '2027-05-10', 2, 1, 39.7817, -89.6501, 40, 10, 20, 0, '', 'America/Chicago', 1, 0);
INSERT INTO conference (id, cid, name, description, convention_center, city, logo, banner, from_date, num_days, data_version, latitude, longitude, general_survey_id, program_survey_id, speaker_survey_id, exhibit_survey_id, default_passwd, tzname, current, new) VALUES (26, 'cps26', 'ConfPal Summit 2026', 'Last year''s summit.', 'Riverside Convention Center', 'Springfield', 'logo.png', 'banner.png', '2026-05-11', 2, 4, 39.7817, -89.6501, 0, 0, 0, 0, '', 'America/Chicago', 0, 0);

-- config: booleans are 'yes'. Switches that hide things (disable*, hide*, *RequireLogin, noExhibitorMeeting) are left out.
INSERT INTO config VALUES (1, 'supportQRCode', 'yes');
INSERT INTO config VALUES (2, 'supportCheckIn', 'yes');
INSERT INTO config VALUES (3, 'supportMessaging', 'yes');
INSERT INTO config VALUES (4, 'featuredExhibitors', 'yes');
INSERT INTO config VALUES (5, 'surveySpeakerInSession', 'yes');
INSERT INTO config VALUES (6, 'sessionSpeakerLabel', 'Speaker');
INSERT INTO config VALUES (7, 'sessionSpeakersLabel', 'Speakers');
INSERT INTO config VALUES (8, 'sessionPresentationsLabel', 'Presentations');
INSERT INTO config VALUES (9, 'tracksLabel', 'Tracks');
INSERT INTO config VALUES (10, 'allTracksLabel', 'All Tracks');
INSERT INTO config VALUES (11, 'allCompaniesLabel', 'All Exhibitors');
INSERT INTO config VALUES (12, 'exhibitsCalled', 'Exhibitors');
INSERT INTO config VALUES (13, 'MyFavoritePeopleIntro', '<p>Tap the star next to a person to add them to your favorites.</p>');
INSERT INTO config VALUES (14, 'MyFavoriteExhibitorsIntro', '<p>Tap the star next to an exhibitor to add it to your favorites.</p>');
INSERT INTO config VALUES (15, 'confLabel', 'Events');
INSERT INTO config VALUES (16, 'homeTabLabel', 'Home');
INSERT INTO config VALUES (17, 'programTabLabel', 'Program');
INSERT INTO config VALUES (18, 'attendeeTabLabel', 'People');
INSERT INTO config VALUES (19, 'mapsTabLabel', 'Maps');
INSERT INTO config VALUES (20, 'myStuffTabLabel', 'My Summit');
INSERT INTO config VALUES (21, 'checkinSettingLabel', 'Conference Check-in');
INSERT INTO config VALUES (22, 'rsvpSettingLabel', 'RSVP');
INSERT INTO config VALUES (23, 'adDisplaySeconds', '5');
INSERT INTO config VALUES (24, 'conferenceMaxAdViews', '0');
INSERT INTO config VALUES (25, 'tabBarColor', '046139087');

-- table of contents (Home). type = Constants.TOC_TYPE_*, ordered by weight
-- type 7 (badge group): description = badge name, object_id 0 Home only, 1 attendee screen only, 2 both, 3 nowhere
-- type 8: description = tab index 1..7. types 10/11/13/20: object_id = exhibitor / track / survey / chat group id
INSERT INTO toc VALUES (1, 'Welcome', '<h3>Welcome to ConfPal Summit 2027</h3><p>Two days of talks, posters and exhibits in Springfield.</p>', 0, 1, NULL, NULL, 0);
INSERT INTO toc VALUES (2, 'Keynote Speakers', '', 2, 2, NULL, NULL, 0);
INSERT INTO toc VALUES (3, 'Sponsors', '', 1, 3, NULL, NULL, 0);
INSERT INTO toc VALUES (4, 'Platinum Sponsors', 'Platinum', 1, 4, NULL, NULL, 0);
INSERT INTO toc VALUES (5, 'Software Exhibitors', 'software', 5, 5, NULL, NULL, 0);
INSERT INTO toc VALUES (6, 'Engineering Track', '', 11, 6, NULL, NULL, 1);
INSERT INTO toc VALUES (7, 'Poster Boards', '', 11, 7, NULL, NULL, 3);
INSERT INTO toc VALUES (8, 'Program Guide', 'program-guide', 3, 8, NULL, NULL, 0);
INSERT INTO toc VALUES (9, 'Welcome Video', '<p><a href="https://www.example.com/video/welcome">Watch the welcome video</a></p>', 6, 9, NULL, NULL, 0);
INSERT INTO toc VALUES (10, 'Our Partners', '', 4, 10, NULL, NULL, 0);
INSERT INTO toc VALUES (11, 'Acme Cloud Offer', 'acme-offer.png', 10, 11, NULL, NULL, 1);
INSERT INTO toc VALUES (12, 'VIP Guests', 'VIP', 7, 12, NULL, NULL, 2);
INSERT INTO toc VALUES (13, 'Staff', 'Staff', 7, 13, NULL, NULL, 1);
INSERT INTO toc VALUES (14, 'Exhibitors', '3', 8, 14, NULL, NULL, 0);
INSERT INTO toc VALUES (15, 'My Schedule', '6', 8, 15, NULL, NULL, 0);
INSERT INTO toc VALUES (16, 'Venue Maps', '', 9, 16, NULL, NULL, 0);
INSERT INTO toc VALUES (17, 'Directions', '', 12, 17, NULL, NULL, 0);
INSERT INTO toc VALUES (18, 'Quick Poll', 'Please log in to answer the poll.', 13, 18, NULL, NULL, 80);
INSERT INTO toc VALUES (19, 'Check In', 'Please log in to check in.', 14, 19, NULL, NULL, 0);
INSERT INTO toc VALUES (20, 'RSVP', 'Please log in to RSVP.', 15, 20, NULL, NULL, 0);
INSERT INTO toc VALUES (21, 'Code of Conduct', 'Be kind, be curious, be inclusive.', 19, 21, NULL, NULL, 0);
INSERT INTO toc VALUES (22, 'Summit Lounge Chat', 'Please log in to join the chat.', 20, 22, NULL, NULL, 3);
INSERT INTO toc VALUES (23, 'My Chats', 'Please log in to see your chats.', 21, 23, NULL, NULL, 0);

-- misc items: summary 'social' puts a row under Social, others go under More Information; type 3 = PDF named by body
INSERT INTO misc_item VALUES (1, 'Follow us on Twitter', 'social', '<a href="https://twitter.com/example">@confpalsummit</a>', 0, 1, NULL);
INSERT INTO misc_item VALUES (2, 'Summit Website', 'social', '<a href="https://www.example.com">www.example.com</a>', 0, 2, NULL);
INSERT INTO misc_item VALUES (3, 'Around Springfield', 'Food and drink near the venue', 'The river walk has cafes within five minutes of the center.', 0, 3, NULL);
INSERT INTO misc_item VALUES (4, 'Venue Guide (PDF)', 'Printable venue guide', 'venue-guide', 3, 4, NULL);
-- a summary naming banner.jpg and a body naming confpal-logo.png are shown from the app's own assets
INSERT INTO misc_item VALUES (5, 'Meet the Organisers', '<img src="banner.jpg">', 'Run by the team behind <img src="confpal-logo.png">', 0, 5, NULL);

-- info desk
INSERT INTO infodesk VALUES (1, 'Help Desk', 'help', 1);
INSERT INTO info_qna VALUES (1, 1, 'Where is registration?', 'Registration is in the main lobby, open from 8am both days.', NULL, 1);
INSERT INTO info_qna VALUES (2, 1, 'Is there Wi-Fi?', 'Yes. Join the network ConfPal-Guest, no password needed.', NULL, 2);

-- announcements: status 1 read, 0 unread
INSERT INTO announcement VALUES (1, 'Welcome to the Summit', 'Badges can be picked up at registration from 8am.', 0, 0, '2027-05-09 18:00:00', 1);
INSERT INTO announcement VALUES (2, 'Keynote starts at 9am', 'The opening keynote is in Hall A. Doors open at 8:45.', 0, 0, '2027-05-10 08:15:00', 0);

-- advertisements (ids kept apart from exhibitor ids: TOC type 10 first looks up an ad by its object_id); the popover (trigger 3) shows on the Exhibitors tab
INSERT INTO advertisement VALUES (51, 'Acme Cloud splash', 'splash1_land.png', 'splash1.png', 1, 0, 1, 1, 1, 'https://www.example.com/acme', 0);
INSERT INTO advertisement VALUES (52, 'Beta Devices popover', 'popover1_land.png', 'popover1.png', 2, 3, 2, 1, 1, 'https://www.example.com/beta', 3);
INSERT INTO advertisement VALUES (53, 'Acme Cloud banner', 'banner1.png', 'banner1.png', 1, 0, 3, 1, 2, 'https://www.example.com/acme', 0);
INSERT INTO advertisement VALUES (54, 'Beta Devices banner', 'banner2.png', 'banner2.png', 2, 0, 3, 1, 1, 'https://www.example.com/beta', 0);

-- program: track types, tracks (2 normal, 1 poster board), maps, locations, sessions
INSERT INTO track_type VALUES (1, 'Sessions', 'session', 1);
INSERT INTO track_type VALUES (2, 'Poster Boards', 'poster', 2);
INSERT INTO track VALUES (1, 'Engineering', 'eng', 'Building and running event software.', 1, 30144255, NULL, 1);
INSERT INTO track VALUES (2, 'Product', 'prod', 'Planning and shipping event products.', 2, 255140000, NULL, 1);
INSERT INTO track VALUES (3, 'Posters', 'posters', 'Research posters, open all day.', 3, 46139087, NULL, 2);
INSERT INTO floormap VALUES (1, 'Level 1', 'floor1.png', '100 River Road, Springfield, IL 62701');
INSERT INTO floormap VALUES (2, 'Level 2', 'floor2.png', '100 River Road, Springfield, IL 62701');
INSERT INTO location VALUES (1, 'Hall A', 1, 40, 60, 200, 120);
INSERT INTO location VALUES (2, 'Room 101', 1, 260, 60, 100, 80);
INSERT INTO location VALUES (3, 'Poster Area', 2, 30, 30, 300, 150);
INSERT INTO session VALUES (1001, 'Opening Keynote', 'Where event apps go next.', 'K1', 0, '2027-05-10', 900, 1000, 1, 1, 1, 103);
INSERT INTO session VALUES (1002, 'Building Offline-First Apps', 'Keeping schedules usable without a network.', 'E1', 0, '2027-05-10', 1030, 1130, 2, 1, 2, 0);
INSERT INTO session VALUES (1003, 'Product Roadmaps That Work', 'Planning features with organisers in the loop.', 'P1', 0, '2027-05-10', 1030, 1130, 3, 2, 1, 0);
INSERT INTO session VALUES (1004, 'Data Sync Deep Dive', 'Incremental sync for large programs.', 'E2', 0, '2027-05-11', 900, 1000, 1, 1, 2, 0);
INSERT INTO session VALUES (1005, 'Closing Panel', 'Speakers answer questions from the floor.', 'P2', 0, '2027-05-11', 1600, 1700, 2, 2, 1, 103);
INSERT INTO session VALUES (1006, 'Edge Caching Results', 'Poster on caching program data at the edge.', 'PB1', 0, '2027-05-10', 1200, 1300, 1, 3, 3, 0);
INSERT INTO session VALUES (1007, 'Battery-Aware Sync', 'Poster on scheduling sync around battery state.', 'PB2', 0, '2027-05-11', 1200, 1300, 2, 3, 3, 0);

-- categories: type 0 = exhibitor categories (category_type target 2), type 1 = session topics (target 1)
INSERT INTO category_type VALUES (1, 'Exhibitor Categories', 0, 2);
INSERT INTO category_type VALUES (2, 'Topics', 1, 1);
INSERT INTO category VALUES (1, 'Software', 'software', NULL, 1, 0, 0);
INSERT INTO category VALUES (2, 'Hardware', 'hardware', NULL, 2, 0, 0);
INSERT INTO category VALUES (3, 'Mobile', 'mobile', NULL, 1, 30144255, 1);
INSERT INTO category VALUES (4, 'Cloud', 'cloud', NULL, 2, 255140000, 1);
INSERT INTO session_category VALUES (1002, 3);
INSERT INTO session_category VALUES (1003, 3);
INSERT INTO session_category VALUES (1004, 4);
INSERT INTO session_category VALUES (1005, 4);

-- people: user.password and attendee.password are md5 hex (alice123, bob123). Alice and Bob can log in.
INSERT INTO user (id, email, password, first_name, last_name, organization, title, bio, photo, addr_city, addr_state, addr_country, url, twitter, indx) VALUES (101, 'alice@example.com', '7abdccbea8473767e91378e37850d296', 'Alice', 'Anders', 'Northwind Events', 'Program Manager', 'Alice plans regional tech events.', '', 'Springfield', 'IL', 'USA', '', '', 0);
INSERT INTO user (id, email, password, first_name, last_name, organization, title, bio, photo, addr_city, addr_state, addr_country, url, twitter, indx) VALUES (102, 'bob@example.com', '2acba7f51acfd4fd5102ad090fc612ee', 'Bob', 'Brown', 'Acme Cloud', 'Solutions Engineer', 'Bob staffs the Acme Cloud booth.', '', 'Chicago', 'IL', 'USA', '', '', 0);
INSERT INTO user (id, email, password, first_name, last_name, organization, title, bio, photo, addr_city, addr_state, addr_country, url, twitter, indx) VALUES (103, 'carol@example.com', '', 'Carol', 'Chen', 'Fabrikam Labs', 'Chief Technology Officer', 'Carol has built conference platforms for fifteen years.', 'carol.jpg', 'Seattle', 'WA', 'USA', 'https://www.example.com/carol', '@carolchen', 0);
INSERT INTO user (id, email, password, first_name, last_name, organization, title, bio, photo, addr_city, addr_state, addr_country, url, twitter, indx) VALUES (104, 'david@example.com', '', 'David', 'Diaz', 'Contoso Mobile', 'Staff Engineer', 'David works on offline-first mobile apps.', '', 'Austin', 'TX', 'USA', '', '', 0);
INSERT INTO user (id, email, password, first_name, last_name, organization, title, bio, photo, addr_city, addr_state, addr_country, url, twitter, indx) VALUES (105, 'erin@example.com', '', 'Erin', 'Evans', 'State University', 'Researcher', 'Erin studies mobile data sync.', '', 'Madison', 'WI', 'USA', '', '', 0);
INSERT INTO user (id, email, password, first_name, last_name, organization, title, bio, photo, addr_city, addr_state, addr_country, url, twitter, indx) VALUES (106, 'frank@example.com', '', 'Frank', 'Foster', 'Tailspin Travel', 'Analyst', 'Frank prefers to stay off the directory.', '', 'Denver', 'CO', 'USA', '', '', 0);
INSERT INTO attendee VALUES (201, 101, 'CPS-1001', '7abdccbea8473767e91378e37850d296', 1, 0);
INSERT INTO attendee VALUES (202, 102, 'CPS-1002', '2acba7f51acfd4fd5102ad090fc612ee', 1, 0);
INSERT INTO attendee VALUES (203, 103, 'CPS-1003', '', 41, 0);
INSERT INTO attendee VALUES (204, 104, 'CPS-1004', '', 9, 0);
INSERT INTO attendee VALUES (205, 105, 'CPS-1005', '', 9, 0);
INSERT INTO attendee VALUES (206, 106, 'CPS-1006', '', 1, 1);
INSERT INTO attendee_badge VALUES (1, 101, 'VIP');
INSERT INTO attendee_badge VALUES (2, 103, 'VIP');
INSERT INTO attendee_badge VALUES (3, 102, 'Staff');
INSERT INTO contact VALUES (1, 101, 102, 1);
INSERT INTO conn_request VALUES (1, 104, 101, 'Enjoyed your question in my session, let''s connect.', '2027-05-10 11:40:00', '', '');
-- Alice's request to Carol, not answered yet (her sent requests)
INSERT INTO conn_request VALUES (3, 101, 103, 'Loved the keynote, let''s stay in touch.', '2027-05-10 10:20:00', '', '');
INSERT INTO favorite_people VALUES (101, 103, 1, 1, 27);
INSERT INTO favorite_session VALUES (101, 1002, 3, 1, 27);
INSERT INTO favorite_session VALUES (101, 1004, 2, 1, 27);
INSERT INTO favorite_exhibitor VALUES (101, 1, 1, 1, 27);
-- note type 1 people (object = user id), 2 session, 3 exhibitor; synced from the server (sent 1)
INSERT INTO note VALUES (9001, 101, 103, 1, 'Ask Carol about the 2037 panel.', 1, 27);

-- talks: function.type 2 = talk role, talk.functions & function.mask picks the role
INSERT INTO function VALUES (1, 'Speaker', 2, 1);
INSERT INTO function VALUES (2, 'Moderator', 2, 2);
INSERT INTO function VALUES (3, 'Panelist', 2, 4);
INSERT INTO presentation VALUES (2001, 1001, 'The Next Decade of Event Apps', 'Carol looks at what attendees will expect from event apps by 2037.', 3001, 1, 1, 0);
INSERT INTO presentation VALUES (2002, 1002, 'Offline-First Patterns', '', 3002, 1, 1, 0);
INSERT INTO presentation VALUES (2003, 1003, 'Roadmaps in Practice', 'Case studies from three organisers.', 0, 0, 0, 0);
INSERT INTO presentation VALUES (2004, 1004, 'Sync Protocols Compared', '', 0, 0, 0, 0);
INSERT INTO presentation VALUES (2005, 1006, 'Edge Caching Results', 'Measurements from four events.', 0, 0, 0, 0);
INSERT INTO talk VALUES (1, 1001, 2001, 103, 1, 1);
INSERT INTO talk VALUES (2, 1002, 2002, 104, 1, 1);
INSERT INTO talk VALUES (3, 1003, 2003, 105, 1, 1);
INSERT INTO talk VALUES (4, 1004, 2004, 104, 1, 1);
INSERT INTO talk VALUES (5, 1005, 0, 103, 2, 1);
INSERT INTO talk VALUES (6, 1005, 0, 104, 4, 2);
INSERT INTO talk VALUES (7, 1006, 2005, 105, 1, 1);
INSERT INTO attachment VALUES (1, 3001, 'Keynote slides', 'next-decade.pdf', 'slides/next-decade.pdf', '2027-05-01 12:00:00', 524288);
INSERT INTO attachment VALUES (2, 3002, 'Offline-first slides', 'offline-first.pdf', 'slides/offline-first.pdf', '2027-05-02 15:30:00', 262144);
INSERT INTO attachment VALUES (3, 3003, 'Acme Sync Engine datasheet', 'acme-sync.pdf', 'attachments/acme-sync.pdf', '2027-04-20 09:00:00', 131072);
INSERT INTO slide VALUES (1, 1001, 'Keynote deck', 'Slides from the opening keynote.', 3001, 0);
INSERT INTO slide VALUES (2, 1002, 'Offline-first deck', '', 3002, 0);
INSERT INTO question VALUES (1, 1002, 101, 'How do you resolve edit conflicts after a long offline period?', '2027-05-10 10:45:00', 1, '2027-05-10 11:05:00');
INSERT INTO question VALUES (2, 1002, 102, 'Which local storage engine do you recommend?', '2027-05-10 10:50:00', 0, '');

-- exhibitors: sponsor_level_id joins sponsor_level.id, sponsor_level holds that level's number; type 16 = featured
INSERT INTO sponsor_level VALUES (1, 'Platinum', 3);
INSERT INTO sponsor_level VALUES (2, 'Gold', 2);
INSERT INTO sponsor_level VALUES (3, 'Silver', 1);
INSERT INTO exhibitor (id, name, display_name, description, url, logo, floor_url, booth_num, membership_level_logo, sponsor_level, sponsor_level_id, phone, address, contact_user_id, location_id, type) VALUES (1, 'Acme Cloud', 'Acme Cloud Inc.', 'Hosted sync and storage for event apps.', 'https://www.example.com/acme', 'acme.png', '', 'A1', '', 3, 1, '+1 555 0100', '1 Cloud Way, Chicago, IL', 102, 1, 16);
INSERT INTO exhibitor (id, name, display_name, description, url, logo, floor_url, booth_num, membership_level_logo, sponsor_level, sponsor_level_id, phone, address, contact_user_id, location_id, type) VALUES (2, 'Beta Devices', 'Beta Devices', 'Badge printers and check-in kiosks.', 'https://www.example.com/beta', 'beta.png', '', 'B4', '', 2, 2, '+1 555 0101', '20 Kiosk Street, Austin, TX', 0, 1, 0);
INSERT INTO exhibitor (id, name, display_name, description, url, logo, floor_url, booth_num, membership_level_logo, sponsor_level, sponsor_level_id, phone, address, contact_user_id, location_id, type) VALUES (3, 'Gamma Labs', 'Gamma Labs', 'Analytics for attendee engagement.', 'https://www.example.com/gamma', '', '', 'A2', '', 0, 0, '+1 555 0102', '3 Data Drive, Madison, WI', 0, 3, 0);
INSERT INTO exhibitor_category VALUES (1, 1);
INSERT INTO exhibitor_category VALUES (2, 2);
INSERT INTO exhibitor_category VALUES (3, 1);
INSERT INTO exhibitor_staff VALUES (1, 1, 102);
INSERT INTO product VALUES (1, 1, 'Acme Sync Engine', 'Two-way sync for schedules and notes.', 'Acme Sync Engine keeps attendee data in step across devices, online or off.', 'acme-sync.png', 3003);

-- groups: 1 open, 2 invitation only, 3 chat group with message board 501; each group has its own board
-- group_permission stays empty: a row with object_type 9 and action 8 or 256 hides My > downloadable slides
-- (hasDownloadControll) and limits that attachment list to group members (hasDownloadPermission)
INSERT INTO groups VALUES (1, 'Mobile Developers', 'Anyone building mobile event apps.', 2, 104, 0, 1, 1, 502, NULL, 0, NULL, 1);
INSERT INTO groups VALUES (2, 'Speakers Circle', 'Speakers and moderators, by invitation.', 1, 103, 0, 1, 2, 503, NULL, 0, NULL, 1);
INSERT INTO groups VALUES (3, 'Summit Lounge', 'Open chat for all attendees.', 2, 101, 0, 1, 1, 501, 1809943620, 0, '2027-05-10 00:00:00', 1);
-- a public group that only takes members by invitation
INSERT INTO groups VALUES (4, 'Organizers Desk', 'The volunteers who run the summit, by invitation.', 2, 102, 0, 1, 2, 504, NULL, 0, NULL, 1);
INSERT INTO group_member VALUES (1, 1, 101, '2027-05-01 09:00:00');
INSERT INTO group_member VALUES (2, 1, 104, '2027-04-28 10:00:00');
INSERT INTO group_member VALUES (3, 2, 103, '2027-04-20 08:00:00');
INSERT INTO group_member VALUES (4, 2, 104, '2027-04-21 08:00:00');
INSERT INTO group_member VALUES (5, 3, 101, '2027-05-09 19:00:00');
INSERT INTO group_member VALUES (6, 3, 102, '2027-05-09 19:30:00');
INSERT INTO group_member VALUES (7, 4, 102, '2027-05-02 09:00:00');
INSERT INTO msg VALUES (1, 501, 101, '', 'Anyone up for lunch after the morning sessions?', 1809943500, '2027-05-10 10:05:00', 1);
INSERT INTO msg VALUES (2, 501, 102, '', 'Count me in. Meet at booth A1?', 1809943620, '2027-05-10 10:07:00', 1);

-- surveys: id = survey_id (the server id used by scorecards, toc.object_id and conference.*_survey_id)
INSERT INTO survey VALUES (10, 10, 'Session Feedback', 1, 0, 0, 2);
INSERT INTO survey VALUES (11, 11, 'Keynote Feedback', 1, 1001, 1, 1);
INSERT INTO survey VALUES (20, 20, 'Speaker Feedback', 2, 0, 0, 1);
INSERT INTO survey VALUES (40, 40, 'Summit Survey', 4, 27, 4, 1);
INSERT INTO survey VALUES (50, 50, 'Keynote Presentation Rating', 5, 2001, 5, 1);
INSERT INTO survey VALUES (51, 51, 'Engineering Talk Rating', 5, 1, 7, 2);
INSERT INTO survey VALUES (80, 80, 'Quick Poll', 8, 27, 4, 1);
INSERT INTO survey VALUES (81, 81, 'Offline-First Poll', 8, 1002, 1, 1);
INSERT INTO survey_indicator VALUES (101, 10, 101, 'How useful was this session?', 1, 1, 5, 1);
INSERT INTO survey_indicator VALUES (102, 10, 102, 'What could be improved?', 5, 0, 0, 2);
INSERT INTO survey_indicator VALUES (111, 11, 111, 'Rate the keynote.', 1, 1, 5, 1);
INSERT INTO survey_indicator VALUES (201, 20, 201, 'How clear was the speaker?', 1, 1, 5, 1);
INSERT INTO survey_indicator VALUES (401, 40, 401, 'How would you rate the summit overall?', 1, 1, 10, 1);
INSERT INTO survey_indicator VALUES (402, 40, 402, 'Will you come back next year?', 2, 0, 0, 2);
INSERT INTO survey_indicator VALUES (403, 40, 403, 'Which topics should we cover more?', 3, 0, 0, 3);
INSERT INTO survey_indicator VALUES (404, 40, 404, 'Any other comments?', 5, 0, 0, 4);
INSERT INTO survey_indicator VALUES (501, 50, 501, 'Rate the keynote slides.', 1, 1, 5, 1);
INSERT INTO survey_indicator VALUES (511, 51, 511, 'Rate this engineering talk.', 1, 1, 5, 1);
INSERT INTO survey_indicator VALUES (801, 80, 801, 'How is the summit going so far?', 2, 0, 0, 1);
INSERT INTO survey_indicator VALUES (811, 81, 811, 'Which offline problems have you hit?', 3, 0, 0, 1);
INSERT INTO survey_indicator_choice VALUES (1, 402, 'Yes', 2, 1, 1);
INSERT INTO survey_indicator_choice VALUES (2, 402, 'Maybe', 1, 2, 2);
INSERT INTO survey_indicator_choice VALUES (3, 402, 'No', 0, 4, 3);
INSERT INTO survey_indicator_choice VALUES (4, 403, 'Mobile', 0, 1, 1);
INSERT INTO survey_indicator_choice VALUES (5, 403, 'Cloud', 0, 2, 2);
INSERT INTO survey_indicator_choice VALUES (6, 403, 'Security', 0, 4, 3);
INSERT INTO survey_indicator_choice VALUES (7, 801, 'Great', 2, 1, 1);
INSERT INTO survey_indicator_choice VALUES (8, 801, 'Fine', 1, 2, 2);
INSERT INTO survey_indicator_choice VALUES (9, 801, 'Could be better', 0, 4, 3);
INSERT INTO survey_indicator_choice VALUES (10, 811, 'Stale schedule', 0, 1, 1);
INSERT INTO survey_indicator_choice VALUES (11, 811, 'Lost notes', 0, 2, 2);
INSERT INTO survey_indicator_choice VALUES (12, 811, 'Slow start-up', 0, 4, 3);

COMMIT;
