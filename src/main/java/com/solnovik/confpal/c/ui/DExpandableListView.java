package com.solnovik.confpal.c.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that keeps the state of its pinned group header: whether the next pass
 * is the first one, and which group the header shows. Callers reset both after rebuilding the
 * data or jumping to a group.
 */
public class DExpandableListView extends ExpandableListView {

	private boolean isFirst = true;
	private int groupIndex = -1;

	public DExpandableListView(Context context) {
		super(context);
	}

	public DExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void resetIsFirst() {
		isFirst = true;
	}

	public void resetGroupIndex() {
		groupIndex = -1;
	}
}
