/*
 * An empty activity; all its behaviour comes from BaseActivity.
 */
package com.solnovik.confpal.c.activity;

public class BizCardEditActivity extends BaseActivity {
}
