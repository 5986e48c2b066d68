-- The stand-in server's data of the older conference (26), loaded on the schema of db/confpal.sql
-- (whose own row of 26 is what the app lists before a switch). Same rules as that script.
BEGIN TRANSACTION;
INSERT INTO android_metadata VALUES ('en_US');
INSERT INTO conference (id, cid, name, description, convention_center, city, logo, banner, from_date, num_days, data_version, latitude, longitude, general_survey_id, program_survey_id, speaker_survey_id, exhibit_survey_id, default_passwd, tzname, current, new) VALUES (26, 'cps26', 'ConfPal Summit 2026', 'Last year''s summit.', 'Riverside Convention Center', 'Springfield', 'logo.png', 'banner.png', '2026-05-11', 2, 4, 39.7817, -89.6501, 0, 0, 0, 0, '', 'America/Chicago', 0, 0);
INSERT INTO config VALUES (1, 'homeTabLabel', 'Home');
INSERT INTO toc VALUES (1, 'Thanks for coming in 2026', '<p>The slides of every talk are online.</p>', 0, 1, NULL, NULL, 0);
INSERT INTO toc VALUES (2, 'Summit 2026 Photos', 'photos-2026', 3, 2, NULL, NULL, 0);
-- Alice came last year too, so she can log in there
INSERT INTO user (id, email, password, first_name, last_name, organization, title, bio, photo, indx) VALUES (101, 'alice@example.com', '7abdccbea8473767e91378e37850d296', 'Alice', 'Anders', 'Northwind Events', 'Program Manager', '', '', 0);
INSERT INTO attendee VALUES (401, 101, 'CPS26-1', '7abdccbea8473767e91378e37850d296', 1, 0);
COMMIT;
