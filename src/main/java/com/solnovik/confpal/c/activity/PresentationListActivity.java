package com.solnovik.confpal.c.activity;

public class PresentationListActivity extends BaseActivity {
}
