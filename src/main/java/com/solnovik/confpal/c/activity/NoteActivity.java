package com.solnovik.confpal.c.activity;

public class NoteActivity extends BaseActivity {
}
