package com.solnovik.confpal.c.activity;

public class QRCodeCaptureActivity extends BaseActivity {
}
