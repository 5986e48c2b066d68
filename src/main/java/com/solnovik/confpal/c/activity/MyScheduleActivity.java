package com.solnovik.confpal.c.activity;

public class MyScheduleActivity extends BaseActivity {
}
