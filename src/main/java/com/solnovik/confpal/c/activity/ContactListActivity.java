package com.solnovik.confpal.c.activity;

public class ContactListActivity extends BaseActivity {
}
