package com.solnovik.confpal.c.activity;

public class MySessionActivity extends BaseActivity {
}
