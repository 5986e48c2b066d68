package com.solnovik.confpal.c;

import android.database.Cursor;
import com.solnovik.confpal.c.model.Exhibitor;
import com.solnovik.confpal.c.util.DBUtil;
import java.util.ArrayList;
import java.util.List;

public class Configuration {

    private static DBUtil dbUtil;

    /**
     * Builds the exhibitor query from the user, filter mode, category, sort column and search
     * text. An unknown filter mode yields an empty list.
     */
    public static List<Exhibitor> loadExhibitorsForUser(final int userId, final int filterIndex,
                                                        final int categoryId,
                                                        final String sortFieldKey,
                                                        final String filterText) {
        // The sort key is quoted once here, so every query below receives it ready to place after
        // ORDER BY, as in ORDER BY exhibitor."name".
        return queryExhibitorsForUser(userId, filterIndex, categoryId,
                quoteIdentifier(sortFieldKey), filterText);
    }

    private static String quoteIdentifier(final String name) {
        // A null name passes through unchanged; String.format then writes the text null where the
        // sort column goes.
        if (name == null) {
            return null;
        }
        // Wraps the name in double quotes and doubles any embedded double quote, so SQL reads it
        // as a single identifier. For name it returns "name"; for a"b it returns "a""b".
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private static List<Exhibitor> queryExhibitorsForUser(final int userId, final int filterIndex,
                                                          final int categoryId,
                                                          final String sortFieldKey,
                                                          final String filterText) {
        final List<Exhibitor> exhibitors = new ArrayList<>();
        // Without a helper or an open database, the method returns an empty list rather than
        // failing.
        if (dbUtil != null && dbUtil.getDb() != null) {
            String filterClause = null;
            // Null or empty search text leaves filterClause null, which selects the unfiltered
            // query variants below.
            if (filterText != null && filterText.length() > 0) {
                // Single quotes are stripped, the text is lowercased, and it is wrapped in % for a
                // substring match. The same pattern is tested against name, address and
                // description. For "Joe's Cafe" the pattern becomes '%joes cafe%'.
                filterClause = String.format("exhibitor.name LIKE '%s' OR exhibitor.address LIKE '%s' OR exhibitor.description LIKE '%s'",
                        "%" + filterText.toLowerCase().replaceAll("'", "") + "%",
                        "%" + filterText.toLowerCase().replaceAll("'", "") + "%",
                        "%" + filterText.toLowerCase().replaceAll("'", "") + "%");
                // The parentheses keep the three ORs together once the clause is ANDed with
                // category, sponsor or type tests. Without them, address and description matches
                // would escape those other conditions.
                filterClause = "(" + filterClause + ")";
            }
            // This stays null for any filterIndex a branch does not list; no query then runs and
            // the list comes back empty. Signed-in users are handled for 0 to 3 with a category
            // and 0 to 4 without one. Anonymous users are handled for 0, 1, 3 and 4.
            String selectSentence = null;
            // Signed-in users get favorite_exhibitor joined in so each row carries this user's
            // interests. The anonymous branch below never selects that column.
            if (userId > 0) {
                // A positive categoryId restricts rows through exhibitor_category, and an
                // exhibitor appears once for each matching row there. Zero or a negative value
                // means no category restriction.
                if (categoryId > 0) {
                    if (filterClause == null) {
                        if (filterIndex == 0) {
                            // The user_id test sits in the ON clause rather than in WHERE. That
                            // way exhibitors with no favorite row for this user still appear, with
                            // interests NULL. Every signed-in query except filter 2 follows this
                            // pattern.
                            selectSentence = "SELECT exhibitor.*, favorite_exhibitor.interests, sponsor_level.name 'dname' FROM exhibitor_category ec, exhibitor LEFT JOIN favorite_exhibitor ON favorite_exhibitor.user_id=%d AND favorite_exhibitor.exhibitor_id=exhibitor.id LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE ec.category_id=%d AND ec.exhibitor_id=exhibitor.id ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, userId, categoryId, sortFieldKey);
                        } else if (filterIndex == 1) {
                            selectSentence = "SELECT exhibitor.*, favorite_exhibitor.interests, sponsor_level.name 'dname' FROM exhibitor_category ec, exhibitor LEFT JOIN favorite_exhibitor ON favorite_exhibitor.user_id=%d AND favorite_exhibitor.exhibitor_id=exhibitor.id LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE ec.category_id=%d AND ec.exhibitor_id=exhibitor.id AND exhibitor.sponsor_level_id>0 ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, userId, categoryId, sortFieldKey);
                        } else if (filterIndex == 2) {
                            // Filter 2 inner-joins favorite_exhibitor and keeps only rows with
                            // interests=1, so only exhibitors this user has marked come back. Its
                            // placeholders put the category before the user.
                            selectSentence = "SELECT exhibitor.*, favorite_exhibitor.interests, sponsor_level.name 'dname' FROM exhibitor_category ec, exhibitor, favorite_exhibitor LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE ec.category_id=%d AND ec.exhibitor_id=exhibitor.id AND favorite_exhibitor.user_id=%d AND favorite_exhibitor.exhibitor_id=exhibitor.id AND favorite_exhibitor.interests=1 ORDER BY exhibitor.%s COLLATE NOCASE";
                            // The arguments are categoryId and then userId to match the
                            // placeholder order above. Swapping them would query with the ids in
                            // the wrong places.
                            selectSentence = String.format(selectSentence, categoryId, userId, sortFieldKey);
                        } else if (filterIndex == 3) {
                            // In SQLite & binds tighter than >, so this reads (type & 16) > 0 and
                            // a row passes when that bit of type is set. For example, type 18
                            // passes because 18 & 16 = 16, and type 2 fails because 2 & 16 = 0.
                            selectSentence = "SELECT exhibitor.*, favorite_exhibitor.interests, sponsor_level.name 'dname' FROM exhibitor_category ec, exhibitor LEFT JOIN favorite_exhibitor ON favorite_exhibitor.user_id=%d AND favorite_exhibitor.exhibitor_id=exhibitor.id LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE ec.category_id=%d AND ec.exhibitor_id=exhibitor.id AND exhibitor.type&16>0 ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, userId, categoryId, sortFieldKey);
                        }
                    } else {
                        if (filterIndex == 0) {
                            selectSentence = "SELECT exhibitor.*, favorite_exhibitor.interests, sponsor_level.name 'dname' FROM exhibitor_category ec, exhibitor LEFT JOIN favorite_exhibitor ON favorite_exhibitor.user_id=%d AND favorite_exhibitor.exhibitor_id=exhibitor.id LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE ec.category_id=%d AND ec.exhibitor_id=exhibitor.id AND %s ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, userId, categoryId, filterClause, sortFieldKey);
                        } else if (filterIndex == 1) {
                            selectSentence = "SELECT exhibitor.*, favorite_exhibitor.interests, sponsor_level.name 'dname' FROM exhibitor_category ec, exhibitor LEFT JOIN favorite_exhibitor ON favorite_exhibitor.user_id=%d AND favorite_exhibitor.exhibitor_id=exhibitor.id LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE ec.category_id=%d AND ec.exhibitor_id=exhibitor.id AND exhibitor.sponsor_level_id>0 AND %s ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, userId, categoryId, filterClause, sortFieldKey);
                        } else if (filterIndex == 2) {
                            selectSentence = "SELECT exhibitor.*, favorite_exhibitor.interests, sponsor_level.name 'dname' FROM exhibitor_category ec, exhibitor, favorite_exhibitor LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE ec.category_id=%d AND ec.exhibitor_id=exhibitor.id AND favorite_exhibitor.user_id=%d AND favorite_exhibitor.exhibitor_id=exhibitor.id AND favorite_exhibitor.interests=1 AND %s ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, categoryId, userId, filterClause, sortFieldKey);
                        } else if (filterIndex == 3) {
                            selectSentence = "SELECT exhibitor.*, favorite_exhibitor.interests, sponsor_level.name 'dname' FROM exhibitor_category ec, exhibitor LEFT JOIN favorite_exhibitor ON favorite_exhibitor.user_id=%d AND favorite_exhibitor.exhibitor_id=exhibitor.id LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE ec.category_id=%d AND ec.exhibitor_id=exhibitor.id AND exhibitor.type&16>0 AND %s ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, userId, categoryId, filterClause, sortFieldKey);
                        }
                    }
                } else {
                    if (filterClause == null) {
                        if (filterIndex == 0) {
                            selectSentence = "SELECT exhibitor.*, favorite_exhibitor.interests, sponsor_level.name 'dname' FROM exhibitor LEFT JOIN favorite_exhibitor ON favorite_exhibitor.user_id=%d AND favorite_exhibitor.exhibitor_id=exhibitor.id LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, userId, sortFieldKey);
                        } else if (filterIndex == 1) {
                            selectSentence = "SELECT exhibitor.*, favorite_exhibitor.interests, sponsor_level.name 'dname' FROM exhibitor LEFT JOIN favorite_exhibitor ON favorite_exhibitor.user_id=%d AND favorite_exhibitor.exhibitor_id=exhibitor.id LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE exhibitor.sponsor_level_id>0 ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, userId, sortFieldKey);
                        } else if (filterIndex == 2) {
                            selectSentence = "SELECT exhibitor.*, favorite_exhibitor.interests, sponsor_level.name 'dname' FROM exhibitor, favorite_exhibitor LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE favorite_exhibitor.user_id=%d AND favorite_exhibitor.exhibitor_id=exhibitor.id AND favorite_exhibitor.interests=1 ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, userId, sortFieldKey);
                        } else if (filterIndex == 3) {
                            selectSentence = "SELECT exhibitor.*, favorite_exhibitor.interests, sponsor_level.name 'dname' FROM exhibitor LEFT JOIN favorite_exhibitor ON favorite_exhibitor.user_id=%d AND favorite_exhibitor.exhibitor_id=exhibitor.id LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, userId, sortFieldKey);
                        } else if (filterIndex == 4) {
                            selectSentence = "SELECT exhibitor.*, favorite_exhibitor.interests, sponsor_level.name 'dname' FROM exhibitor LEFT JOIN favorite_exhibitor ON favorite_exhibitor.user_id=%d AND favorite_exhibitor.exhibitor_id=exhibitor.id LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE exhibitor.type&16>0 ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, userId, sortFieldKey);
                        }
                    } else {
                        if (filterIndex == 0) {
                            selectSentence = "SELECT exhibitor.*, favorite_exhibitor.interests, sponsor_level.name 'dname' FROM exhibitor LEFT JOIN favorite_exhibitor ON favorite_exhibitor.user_id=%d AND favorite_exhibitor.exhibitor_id=exhibitor.id LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE %s ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, userId, filterClause, sortFieldKey);
                        } else if (filterIndex == 1) {
                            selectSentence = "SELECT exhibitor.*, favorite_exhibitor.interests, sponsor_level.name 'dname' FROM exhibitor LEFT JOIN favorite_exhibitor ON favorite_exhibitor.user_id=%d AND favorite_exhibitor.exhibitor_id=exhibitor.id LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE exhibitor.sponsor_level_id>0 AND %s ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, userId, filterClause, sortFieldKey);
                        } else if (filterIndex == 2) {
                            selectSentence = "SELECT exhibitor.*, favorite_exhibitor.interests, sponsor_level.name 'dname' FROM exhibitor, favorite_exhibitor LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE favorite_exhibitor.user_id=%d AND favorite_exhibitor.exhibitor_id=exhibitor.id AND favorite_exhibitor.interests=1 AND %s ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, userId, filterClause, sortFieldKey);
                        } else if (filterIndex == 3) {
                            selectSentence = "SELECT exhibitor.*, favorite_exhibitor.interests, sponsor_level.name 'dname' FROM exhibitor LEFT JOIN favorite_exhibitor ON favorite_exhibitor.user_id=%d AND favorite_exhibitor.exhibitor_id=exhibitor.id LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE %s ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, userId, filterClause, sortFieldKey);
                        } else if (filterIndex == 4) {
                            selectSentence = "SELECT exhibitor.*, favorite_exhibitor.interests, sponsor_level.name 'dname' FROM exhibitor LEFT JOIN favorite_exhibitor ON favorite_exhibitor.user_id=%d AND favorite_exhibitor.exhibitor_id=exhibitor.id LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE exhibitor.type&16>0 AND %s ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, userId, filterClause, sortFieldKey);
                        }
                    }
                }
            } else {
                if (categoryId > 0) {
                    if (filterClause == null) {
                        if (filterIndex == 0) {
                            selectSentence = "SELECT exhibitor.*, sponsor_level.name 'dname' FROM exhibitor_category ec, exhibitor LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE ec.category_id=%d AND ec.exhibitor_id=exhibitor.id ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, categoryId, sortFieldKey);
                        } else if (filterIndex == 1) {
                            selectSentence = "SELECT exhibitor.*, sponsor_level.name 'dname' FROM exhibitor_category ec, exhibitor LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE ec.category_id=%d AND ec.exhibitor_id=exhibitor.id AND exhibitor.sponsor_level_id>0 ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, categoryId, sortFieldKey);
                        } else if (filterIndex == 3) {
                            selectSentence = "SELECT exhibitor.*, sponsor_level.name 'dname' FROM exhibitor_category ec, exhibitor LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE ec.category_id=%d AND ec.exhibitor_id=exhibitor.id ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, categoryId, sortFieldKey);
                        } else if (filterIndex == 4) {
                            selectSentence = "SELECT exhibitor.*, sponsor_level.name 'dname' FROM exhibitor_category ec, exhibitor LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE ec.category_id=%d AND ec.exhibitor_id=exhibitor.id AND exhibitor.type&16>0 ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, categoryId, sortFieldKey);
                        }
                    } else {
                        if (filterIndex == 0) {
                            selectSentence = "SELECT exhibitor.*, sponsor_level.name 'dname' FROM exhibitor_category ec, exhibitor LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE ec.category_id=%d AND ec.exhibitor_id=exhibitor.id AND %s ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, categoryId, filterClause, sortFieldKey);
                        } else if (filterIndex == 1) {
                            selectSentence = "SELECT exhibitor.*, sponsor_level.name 'dname' FROM exhibitor_category ec, exhibitor LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE ec.category_id=%d AND ec.exhibitor_id=exhibitor.id AND exhibitor.sponsor_level_id>0 AND %s ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, categoryId, filterClause, sortFieldKey);
                        } else if (filterIndex == 3) {
                            selectSentence = "SELECT exhibitor.*, sponsor_level.name 'dname' FROM exhibitor_category ec, exhibitor LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE ec.category_id=%d AND ec.exhibitor_id=exhibitor.id AND %s ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, categoryId, filterClause, sortFieldKey);
                        } else if (filterIndex == 4) {
                            selectSentence = "SELECT exhibitor.*, sponsor_level.name 'dname' FROM exhibitor_category ec, exhibitor LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE ec.category_id=%d AND ec.exhibitor_id=exhibitor.id AND exhibitor.type&16>0 AND %s ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, categoryId, filterClause, sortFieldKey);
                        }
                    }
                } else {
                    if (filterClause != null) {
                        if (filterIndex == 0) {
                            selectSentence = "SELECT exhibitor.*, sponsor_level.name 'dname' FROM exhibitor LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE %s ORDER BY %s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, filterClause, sortFieldKey);
                        } else if (filterIndex == 1) {
                            selectSentence = "SELECT exhibitor.*, sponsor_level.name 'dname' FROM exhibitor LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE exhibitor.sponsor_level_id>0 AND %s ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, filterClause, sortFieldKey);
                        } else if (filterIndex == 3) {
                            selectSentence = "SELECT exhibitor.*, sponsor_level.name 'dname' FROM exhibitor LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE exhibitor.type&1>0 AND %s ORDER BY %s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, filterClause, sortFieldKey);
                        } else if (filterIndex == 4) {
                            selectSentence = "SELECT exhibitor.*, sponsor_level.name 'dname' FROM exhibitor LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE exhibitor.type&16>0 AND %s ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, filterClause, sortFieldKey);
                        }
                    } else {
                        if (filterIndex == 0) {
                            selectSentence = "SELECT exhibitor.*, sponsor_level.name 'dname' FROM exhibitor LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id ORDER BY %s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, sortFieldKey);
                        } else if (filterIndex == 1) {
                            selectSentence = "SELECT exhibitor.*, sponsor_level.name 'dname' FROM exhibitor LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE exhibitor.sponsor_level_id>0 ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, sortFieldKey);
                        } else if (filterIndex == 3) {
                            selectSentence = "SELECT exhibitor.*, sponsor_level.name 'dname' FROM exhibitor LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE exhibitor.type&1>0 ORDER BY %s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, sortFieldKey);
                        } else if (filterIndex == 4) {
                            selectSentence = "SELECT exhibitor.*, sponsor_level.name 'dname' FROM exhibitor LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE exhibitor.type&16>0 ORDER BY exhibitor.%s COLLATE NOCASE";
                            selectSentence = String.format(selectSentence, sortFieldKey);
                        }
                    }
                }
            }
            if (selectSentence != null) {
                // Rows are mapped in the order the query returns them, so the ORDER BY above
                // decides the list order. The cursor is closed once every row has been read.
                final Cursor cursor = dbUtil.select(selectSentence);
                while (cursor.moveToNext()) {
                    final Exhibitor exhibitor = new Exhibitor();
                    setExhibitorMapping(cursor, exhibitor, userId);
                    exhibitors.add(exhibitor);
                }
                cursor.close();
            }
        }
        return exhibitors;
    }

    /**
     * Returns exhibitors whose type has bit 16 set, always sorted by name, with interests filled
     * only for userId > 0. Returns an empty list when no database is open.
     */
    public static List<Exhibitor> loadFeaturedExhibitorsForUser(final int userId) {
        final List<Exhibitor> featuredExhibitors = new ArrayList<>();
        if (dbUtil != null && dbUtil.getDb() != null) {
            String selectSentence;
            if (userId > 0) {
                selectSentence = "SELECT exhibitor.*, favorite_exhibitor.interests, sponsor_level.name 'dname' FROM exhibitor LEFT JOIN favorite_exhibitor ON favorite_exhibitor.user_id=%d AND favorite_exhibitor.exhibitor_id=exhibitor.id LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE exhibitor.type&16>0 ORDER BY exhibitor.name COLLATE NOCASE";
                selectSentence = String.format(selectSentence, userId);
            } else {
                selectSentence = "SELECT exhibitor.*, sponsor_level.name 'dname' FROM exhibitor LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE exhibitor.type&16>0 ORDER BY exhibitor.name COLLATE NOCASE";
            }
            final Cursor cursor = dbUtil.select(selectSentence);
            while (cursor.moveToNext()) {
                final Exhibitor exhibitor = new Exhibitor();
                setExhibitorMapping(cursor, exhibitor, userId);
                featuredExhibitors.add(exhibitor);
            }
            cursor.close();
        }
        return featuredExhibitors;
    }

    /**
     * Returns the exhibitor with this id, or null when no database is open or no row matches.
     * interests is never filled, because -1 is passed as the user.
     */
    public static Exhibitor findExhibitorById(final int id) {
        if (dbUtil == null || dbUtil.getDb() == null) {
            return null;
        }

        Exhibitor exhibitor = null;
        // sponsor_level.name is aliased to dname because exhibitor.* already brings a name column.
        // setExhibitorMapping tells the two apart by these names.
        String selectSentence = "SELECT exhibitor.*, sponsor_level.name 'dname' FROM exhibitor LEFT JOIN sponsor_level on exhibitor.sponsor_level_id=sponsor_level.id WHERE exhibitor.id=" + id;
        final Cursor cursor = dbUtil.select(selectSentence);
        // Only the first row is used; a second matching row would be ignored.
        if (cursor.moveToNext()) {
            exhibitor = new Exhibitor();
            setExhibitorMapping(cursor, exhibitor, -1);
        }
        cursor.close();
        return exhibitor;
    }

    /**
     * Copies columns from the current cursor row by name, so every query must select these columns
     * and expose the sponsor level name as dname. interests is read only for a signed-in user.
     */
    private static void setExhibitorMapping(final Cursor cursor, final Exhibitor exhibitor,
                                            final int userId) {
        exhibitor.setId(cursor.getInt(cursor.getColumnIndex("id")));
        exhibitor.setName(cursor.getString(cursor.getColumnIndex("name")));
        exhibitor.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        exhibitor.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        exhibitor.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
        exhibitor.setFloorUrl(cursor.getString(cursor.getColumnIndex("floor_url")));
        exhibitor.setBoothNum(cursor.getString(cursor.getColumnIndex("booth_num")));
        // dname is NULL when the exhibitor has no matching sponsor_level row, because that table
        // is always LEFT JOINed.
        exhibitor.setSponsorLevelName(cursor.getString(cursor.getColumnIndex("dname")));
        exhibitor.setDisplayName(cursor.getString(cursor.getColumnIndex("display_name")));
        exhibitor.setMembershipLevelLogo(cursor.getString(cursor.getColumnIndex("membership_level_logo")));
        exhibitor.setSponsorLevel(cursor.getInt(cursor.getColumnIndex("sponsor_level")));
        exhibitor.setPhone(cursor.getString(cursor.getColumnIndex
                ("phone")));
        exhibitor.setAddress(cursor.getString(cursor.getColumnIndex
                ("address")));
        exhibitor.setContactUserId(cursor.getInt(cursor.getColumnIndex
                ("contact_user_id")));
        exhibitor.setLocationId(cursor.getInt(cursor.getColumnIndex
                ("location_id")));
        // Only the queries built for userId > 0 join favorite_exhibitor and select interests; the
        // anonymous queries leave it out, and findExhibitorById passes -1. getColumnIndex returns
        // -1 for a column that is not in the result, so this guard must stay in step with which
        // queries select interests.
        if (userId > 0) {
            exhibitor.setInterests(cursor.getInt(cursor.getColumnIndex("interests")));
        }
    }

}
