package com.solnovik.confpal.c.activity;

public class MyMeetingActivity extends BaseActivity {
}
