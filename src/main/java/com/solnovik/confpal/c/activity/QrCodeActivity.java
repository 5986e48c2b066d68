package com.solnovik.confpal.c.activity;

public class QrCodeActivity extends BaseActivity {
}
