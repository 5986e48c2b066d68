package com.solnovik.confpal.c.activity;

public class AttendeeGroupActivity extends BaseActivity {
}
