package com.solnovik.confpal.c.activity;

public class ConferenceListActivity extends BaseActivity {
}
