/*
 * Declares an activity that adds nothing to BaseActivity.
 */
package com.solnovik.confpal.c.activity;

public class ReservedAttendeesActivity extends BaseActivity {
}
