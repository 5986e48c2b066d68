package com.solnovik.confpal.c.activity;

public class SettingsActivity extends BaseActivity {
}
