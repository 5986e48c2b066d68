/*
 * Exercises Configuration's static data layer against the bundled database that startApp opens.
 * The tests cover filtering the home table of contents by a user's saved preference mask, typed
 * config lookups and their fallbacks, pending connection requests, and clearing conference data
 * with and without the conference rows. They also cover finders and saves after closeDb, chat
 * loading with no sync time, and deleting an image file. Tests that need a user call loginAs
 * before startApp, so the session exists when the app opens.
 */
package com.solnovik.confpal.c;

import com.solnovik.confpal.c.model.Presentation;
import com.solnovik.confpal.c.model.TOC;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the home screen rests on. */
public class ConfigurationTest extends AppTestBase {

    /**
     * Calls loadToc afresh on each use, so a preference saved between two calls changes what the
     * next call returns.
     */
    private static List<String> tocTitles() {
        List<String> titles = new ArrayList<String>();
        for (TOC t : Configuration.loadToc()) titles.add(t.getTitle());
        return titles;
    }

    @Test
    public void loadTocHidesCheckInAndRsvpByTheAttendeesOptOutMask() throws Exception {
        loginAs(101);
        startApp();
        // type 7 rows for object 1 ("Staff") are never listed
        assertFalse(tocTitles().contains("Staff"));
        assertTrue(tocTitles().containsAll(java.util.Arrays.asList("VIP Guests", "Check In", "RSVP")));
        // Mask 0x100 hides only the Check In row and leaves RSVP listed; 0x300 then hides RSVP as
        // well, as the asserts that follow check.
        Configuration.saveUserPreference(101, 0x100);
        assertFalse(tocTitles().contains("Check In"));
        assertTrue(tocTitles().contains("RSVP"));
        Configuration.saveUserPreference(101, 0x300);
        assertFalse(tocTitles().contains("RSVP"));
    }

    @Test
    public void configLookupsFallBackWhenAKeyIsMissingEmptyOrNotANumber() {
        startApp();
        // Seeds three edge cases: a boolean written in capitals, an empty string, and a value that
        // is not an integer.
        Configuration.getDBUtil().execSQL("INSERT INTO config (key, value) VALUES (?, ?), (?, ?), (?, ?)",
                new Object[]{"upperYes", "YES", "emptyLabel", "", "notANumber", "12a"});
        // The boolean lookup accepts "YES" in capitals; a missing key reads as false.
        assertTrue(Configuration.findBoolConfigByKey("upperYes"));
        assertFalse(Configuration.findBoolConfigByKey("missingKey"));
        // An empty value reads as null, the same as a key that is absent.
        assertNull(Configuration.findStringConfigByKey("emptyLabel"));
        assertNull(Configuration.findStringConfigByKey("missingKey"));
        // The integer lookup returns -1 both for a value that does not parse and for a missing
        // key; the bundled adDisplaySeconds reads as 5.
        assertEquals(5, Configuration.findIntConfigByKey("adDisplaySeconds"));
        assertEquals(-1, Configuration.findIntConfigByKey("notANumber"));
        assertEquals(-1, Configuration.findIntConfigByKey("missingKey"));
    }

    @Test
    public void aPendingRequestFromAPersonNamesTheSender() throws Exception {
        loginAs(101);
        startApp();
        // bundled request 1: from 104 to 101
        assertEquals(104, Configuration.loadConnectionRequestFromUser(104).getId());
    }

    @Test
    public void cleaningKeepsTheConferencesOnlyWhenAskedTo() {
        startApp();
        // With true, sessions are cleared but the current conference (27) stays; with false, the
        // conference goes too, so the finder returns null.
        Configuration.cleanConferenceData(true);
        assertFalse(Configuration.existRecord("SELECT * FROM session"));
        assertEquals(27, Configuration.findCurrentConference().getId());
        Configuration.cleanConferenceData(false);
        assertNull(Configuration.findCurrentConference());
    }

    @Test
    public void withTheDatabaseClosedFindersAnswerNullAndSavesDoNothing() {
        startApp();
        // After closeDb, the finder answers null, and the save passes only by returning without
        // throwing.
        Configuration.closeDb();
        assertNull(Configuration.findUserGroupMember(101, 3));
        Configuration.saveSlidesTimestamp(new Presentation(), 5);
    }

    @Test
    public void chatMessagesWithNoSyncTimeAreAllOfTheGroups() {
        startApp();
        // A null sync time sets no lower bound, so both bundled messages of group 3 are returned.
        assertEquals(2, Configuration.loadChatMessages(3, null).size());
    }

    @Test
    public void deleteOneImageRemovesTheFileFromTheImagesFolder() throws Exception {
        startApp();
        // mkdirs is needed because the images folder may not exist in a fresh test run.
        File image = new File(Configuration.DIR_IMAGE, "old.png");
        image.getParentFile().mkdirs();
        assertTrue(image.createNewFile());
        Configuration.deleteOneImage("old.png");
        assertFalse(image.exists());
    }
}
