package com.solnovik.confpal.c.activity;

public class ProgramListActivity extends BaseActivity {
}
