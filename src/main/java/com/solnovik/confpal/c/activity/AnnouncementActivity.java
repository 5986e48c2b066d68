package com.solnovik.confpal.c.activity;

public class AnnouncementActivity extends BaseActivity {
}
