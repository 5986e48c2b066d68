/*
 * An empty screen class that adds nothing to BaseActivity.
 */
package com.solnovik.confpal.c.activity;

public class ProductDetailActivity extends BaseActivity {
}
