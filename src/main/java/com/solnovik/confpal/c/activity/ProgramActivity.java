package com.solnovik.confpal.c.activity;

public class ProgramActivity extends BaseActivity {
}
