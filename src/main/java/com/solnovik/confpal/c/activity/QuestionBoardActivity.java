package com.solnovik.confpal.c.activity;

public class QuestionBoardActivity extends BaseActivity {
}
