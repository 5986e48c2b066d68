-- The stand-in server's second conference (28), loaded on the schema of db/confpal.sql.
-- Same rules as that script: one statement per line run ending in a semicolon.
BEGIN TRANSACTION;
INSERT INTO android_metadata VALUES ('en_US');
INSERT INTO conference (id, cid, name, description, convention_center, city, logo, banner, from_date, num_days, data_version, latitude, longitude, general_survey_id, program_survey_id, speaker_survey_id, exhibit_survey_id, default_passwd, tzname, current, new) VALUES (28, 'cpw27', 'ConfPal Workshop Day 2027', 'One day of hands-on workshops.', 'Harbor Hall', 'Portland', 'logo.png', 'banner.png', '2027-09-14', 1, 1, 45.5152, -122.6784, 0, 0, 0, 0, '', 'America/Los_Angeles', 0, 0);
INSERT INTO config VALUES (1, 'homeTabLabel', 'Home');
INSERT INTO config VALUES (2, 'myStuffTabLabel', 'My Workshop');
INSERT INTO toc VALUES (1, 'Welcome to the Workshop Day', '<p>Bring a laptop.</p>', 0, 1, NULL, NULL, 0);
INSERT INTO toc VALUES (2, 'Workshops', '', 11, 2, NULL, NULL, 1);
INSERT INTO toc VALUES (3, 'Workshop Handbook', 'workshop-handbook', 3, 3, NULL, NULL, 0);
INSERT INTO track_type VALUES (1, 'Workshops', 'workshop', 1);
INSERT INTO track VALUES (1, 'Hands-on', 'hands', 'Bring your own device.', 1, 30144255, NULL, 1);
INSERT INTO location VALUES (1, 'Room A', 0, 0, 0, 0, 0);
INSERT INTO session VALUES (1101, 'Offline Sync Lab', 'Build a syncing schedule in two hours.', 'W1', 0, '2027-09-14', 900, 1100, 1, 1, 1, 104);
INSERT INTO user (id, email, password, first_name, last_name, organization, title, bio, photo, indx) VALUES (101, 'alice@example.com', '7abdccbea8473767e91378e37850d296', 'Alice', 'Anders', 'Northwind Events', 'Program Manager', '', '', 0);
INSERT INTO user (id, email, password, first_name, last_name, organization, title, bio, photo, indx) VALUES (104, 'david@example.com', '', 'David', 'Diaz', 'Contoso Mobile', 'Staff Engineer', 'David runs the sync lab.', '', 0);
INSERT INTO attendee VALUES (301, 101, 'CPW-1', '7abdccbea8473767e91378e37850d296', 1, 0);
INSERT INTO attendee VALUES (304, 104, 'CPW-4', '', 9, 0);
INSERT INTO talk VALUES (1, 1101, 0, 104, 1, 1);
INSERT INTO function VALUES (1, 'Instructor', 2, 1);
COMMIT;
