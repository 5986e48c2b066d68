package com.solnovik.confpal.c.activity;

public class HomeDetailWebActivity extends BaseActivity {
}
