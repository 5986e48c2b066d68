package com.solnovik.confpal.c.activity;

public class ChatMsgActivity extends BaseActivity {
}
