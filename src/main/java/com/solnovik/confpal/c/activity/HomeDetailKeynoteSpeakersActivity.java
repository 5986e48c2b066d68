package com.solnovik.confpal.c.activity;

public class HomeDetailKeynoteSpeakersActivity extends BaseActivity {
}
