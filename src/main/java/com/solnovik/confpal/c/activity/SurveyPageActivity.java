package com.solnovik.confpal.c.activity;

public class SurveyPageActivity extends BaseActivity {
}
