package com.solnovik.confpal.c.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.solnovik.confpal.c.R;
import com.solnovik.confpal.c.util.StringUtil;

/**
 * Shows a Home row's content (web pages, the ad row, misc items, About, ad clicks): a URL is
 * loaded as a page, anything else as HTML. Type EXT_WITH_LOCAL_PIC content refers to the bundled
 * pictures (file:///android_asset/...), so it is loaded with the asset folder as its base URL.
 */
public class HomeDetailWebActivity extends BaseActivity {
	public final static String LOG_PREFIX_CONFPAL = "HomeDetailWebActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!super.initialize(savedInstanceState, R.layout.home_detail_web, -1))
			return;
		if (actionBar != null && paramTitle != null) {
			actionBar.setTitle(paramTitle);
		}

		String content = thisIntent.getStringExtra("com.solnovik.confpal.c.activity.content");
		int type = thisIntent.getIntExtra("com.solnovik.confpal.c.activity.type", 0);
		WebView wv = (WebView) findViewById(R.id.homeDetailWV);
		if (StringUtil.isAUrl(content)) {
			wv.loadUrl(content.trim());
		} else if (type == HomeActivity.EXT_WITH_LOCAL_PIC) {
			wv.loadDataWithBaseURL("file:///android_asset/", content, "text/html", "UTF-8", null);
		} else {
			loadWebViewContent(wv, content);
		}
	}
}
