package com.solnovik.confpal.c.activity;

public class OrgCodeActivity extends BaseActivity {
}
