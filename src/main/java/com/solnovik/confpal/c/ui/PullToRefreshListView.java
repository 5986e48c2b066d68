package com.solnovik.confpal.c.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView with pull-to-refresh. XML attributes apply to this wrapper, not to the inner list;
 * style the list through getRefreshableView().
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPull() {
		ListView lv = getRefreshableView();
		if (lv.getChildCount() == 0) {
			return true;
		}
		if (lv.getFirstVisiblePosition() != 0) {
			return false;
		}
		View first = lv.getChildAt(0);
		return first != null && first.getTop() >= lv.getPaddingTop();
	}
}
