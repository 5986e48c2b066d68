package com.solnovik.confpal.c.activity;

public class ShakerListActivity extends BaseActivity {
}
