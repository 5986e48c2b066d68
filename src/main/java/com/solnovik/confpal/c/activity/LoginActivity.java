package com.solnovik.confpal.c.activity;

public class LoginActivity extends BaseActivity {
}
