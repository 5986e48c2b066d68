package com.solnovik.confpal.c;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;

import com.solnovik.confpal.c.activity.BaseActivity;
import com.solnovik.confpal.c.activity.HomeActivity;
import com.solnovik.confpal.c.ui.PullToRefreshListView;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    @Test
    public void splashDeploysTheDatabaseAndOpensHomeOnTheBundledConference() {
        Activity home = startApp();
        assertTrue(home instanceof HomeActivity);
        assertEquals("ConfPal Summit 2027", BaseActivity.conference.getName());
        List<String> rows = rows(((PullToRefreshListView) home.findViewById(R.id.homeTocView)).getRefreshableView());
        // the conference header, its TOC rows, then the fixed sections in display() order
        assertEquals("ConfPal Summit 2027", rows.get(0));
        assertEquals("Welcome", rows.get(1));
        String[] inOrder = {"Summit Lounge Chat", "Social", "Find people nearby", "Utilities", "QR code scanner",
                "Announcements|  1", "Help Desk", "General survey", "More information", "Other events", "About"};
        int last = 0;
        for (String row : inOrder) {
            assertTrue(row + " after row " + last + " in " + rows, rows.indexOf(row) > last);
            last = rows.indexOf(row);
        }
        assertEquals("Home", ((RadioButton) home.findViewById(R.id.radioHome)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.bottomTabsSV).getVisibility());
    }
}
