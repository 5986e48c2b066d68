package com.solnovik.confpal.c.activity;

public class InfoQnaListActivity extends BaseActivity {
}
