package com.solnovik.confpal.c;

import android.app.Activity;
import android.widget.ListView;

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
        assertEquals("ConfPal Summit 2027", com.solnovik.confpal.c.activity.BaseActivity.conference.getName());
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.homeTocView)).getRefreshableView();
        List<String> rows = rows(list);
        assertEquals("ConfPal Summit 2027", rows.get(0));
        System.out.println(rows);
    }

}
