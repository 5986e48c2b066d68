package com.solnovik.confpal.c.activity;

public class HomeDetailSponsorsActivity extends BaseActivity {
}
