package com.solnovik.confpal.c.activity;

public class ProgramDetailPresentationWebActivity extends BaseActivity {
}
