package com.solnovik.confpal.c.activity;

public class ExhibitorDetailActivity extends BaseActivity {
}
