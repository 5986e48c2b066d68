package com.solnovik.confpal.c.activity;

public class ChatListActivity extends BaseActivity {
}
