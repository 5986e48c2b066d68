package com.solnovik.confpal.c.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps a refreshable view T under a header. The header is a TextView placed above T as its
 * sibling, so T itself (a ListView, say) gets no extra rows and its positions are unchanged.
 * Pulling down while isReadyForPull() holds grows the header; releasing it past the threshold
 * calls OnRefreshListener.onRefresh and leaves the header showing until resetHeader is called.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int STATE_RESET = 0;
	private static final int STATE_PULL_TO_REFRESH = 1;
	private static final int STATE_RELEASE_TO_REFRESH = 2;
	private static final int STATE_REFRESHING = 3;
	// The header moves half as far as the finger.
	private static final float FRICTION = 2.0f;
	private static final int THRESHOLD_DP = 60;

	protected T refreshableView;
	private TextView headerView;
	private OnRefreshListener onRefreshListener;
	private int state = STATE_RESET;
	private int touchSlop;
	private int threshold;
	private float initialX;
	private float initialY;
	private boolean isBeingDragged = false;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (THRESHOLD_DP * getResources().getDisplayMetrics().density);

		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		addView(headerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	/**
	 * Creates the wrapped view; called once from the constructor.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * True when the wrapped view shows its very top, so a downward drag should pull the header.
	 */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.onRefreshListener = listener;
	}

	/**
	 * Hides the header and returns to the idle state.
	 */
	public void resetHeader() {
		state = STATE_RESET;
		isBeingDragged = false;
		setHeaderHeight(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (state == STATE_REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				initialX = event.getX();
				initialY = event.getY();
				isBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = event.getY() - initialY;
				float dx = event.getX() - initialX;
				if (!isBeingDragged && dy > touchSlop && dy > Math.abs(dx) && isReadyForPull()) {
					isBeingDragged = true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				isBeingDragged = false;
				break;
		}
		return isBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (state == STATE_REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Reached only when no child took the touch, e.g. an empty list.
				if (isReadyForPull()) {
					initialX = event.getX();
					initialY = event.getY();
					return true;
				}
				return false;
			case MotionEvent.ACTION_MOVE:
				float dy = event.getY() - initialY;
				if (!isBeingDragged && dy > touchSlop) {
					isBeingDragged = true;
				}
				if (isBeingDragged) {
					int pull = Math.max(0, (int) (dy / FRICTION));
					setHeaderHeight(pull);
					if (pull >= threshold) {
						if (state != STATE_RELEASE_TO_REFRESH) {
							state = STATE_RELEASE_TO_REFRESH;
							headerView.setText("Release to refresh");
						}
					} else if (state != STATE_PULL_TO_REFRESH) {
						state = STATE_PULL_TO_REFRESH;
						headerView.setText("Pull to refresh");
					}
					return true;
				}
				return false;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (isBeingDragged) {
					isBeingDragged = false;
					if (state == STATE_RELEASE_TO_REFRESH && event.getAction() == MotionEvent.ACTION_UP) {
						state = STATE_REFRESHING;
						setHeaderHeight(threshold);
						headerView.setText("Loading...");
						if (onRefreshListener != null) {
							onRefreshListener.onRefresh();
						}
					} else {
						resetHeader();
					}
					return true;
				}
				return false;
		}
		return false;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerView.getLayoutParams();
		if (lp.height != height) {
			lp.height = height;
			headerView.setLayoutParams(lp);
		}
	}
}
