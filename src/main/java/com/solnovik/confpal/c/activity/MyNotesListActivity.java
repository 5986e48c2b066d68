package com.solnovik.confpal.c.activity;

public class MyNotesListActivity extends BaseActivity {
}
