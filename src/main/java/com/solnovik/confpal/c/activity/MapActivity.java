package com.solnovik.confpal.c.activity;

public class MapActivity extends BaseActivity {
}
