package com.solnovik.confpal.c.activity;

public class AttendeeDetailActivity extends BaseActivity {
}
