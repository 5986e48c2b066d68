/*
 * Draws twenty-six letters evenly spaced down the view and maps touch positions back to them.
 * onDraw and onTouchEvent share getItemHeight, so the cell a letter is drawn in is the same cell
 * that a touch inside it resolves to. lastIndex persists across touch events and suppresses repeat
 * callbacks until the finger lifts or the gesture is cancelled.
 */
package com.solnovik.confpal.c.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical bar with the letters A to Z. Touching or sliding over it reports the letter under
 * the finger through OnIndexerChangedListener, once each time that letter changes.
 */
public class AlphabetIndexerBar extends View {

	public interface OnIndexerChangedListener {
		void onIndexerChanged(String item);
	}

	private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

	private OnIndexerChangedListener onIndexerChangedListener;
	private Paint paint;
	private float maxTextSize;
	private int lastIndex = -1;

	public AlphabetIndexerBar(Context context) {
		super(context);
		init();
	}

	public AlphabetIndexerBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AlphabetIndexerBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		// 12sp converted to pixels for the current display; onDraw never draws letters larger than
		// this.
		maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics());
	}

	public void setOnIndexerChangedListener(OnIndexerChangedListener listener) {
		this.onIndexerChangedListener = listener;
	}

	private float getItemHeight() {
		// Splits the usable height into 26 equal cells; for example, 520 px with 10 px padding at
		// top and bottom gives 500/26, about 19.2 px per letter. The result is zero or negative
		// before layout, or when the padding exceeds the height, and both callers bail out in that
		// case.
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float itemHeight = getItemHeight();
		if (itemHeight <= 0) {
			return;
		}
		// Text fills at most 80% of a cell, capped at maxTextSize on tall bars.
		paint.setTextSize(Math.min(maxTextSize, itemHeight * 0.8f));
		float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		// Baseline offset that centres the text vertically in its cell.
		float offset = -(paint.ascent() + paint.descent()) / 2f;
		for (int i = 0; i < LETTERS.length; i++) {
			float y = getPaddingTop() + itemHeight * i + itemHeight / 2f + offset;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				float itemHeight = getItemHeight();
				if (itemHeight <= 0) {
					return true;
				}
				// Row from the finger's y: with 20 px cells and 10 px top padding, y = 75 gives
				// (75-10)/20 = 3.25, cast to 3, which is D. Small negatives truncate toward zero,
				// and the next line clamps the rest.
				int index = (int) ((event.getY() - getPaddingTop()) / itemHeight);
				// Clamped so that a drag above or below the bar keeps reporting A or Z instead of
				// indexing past the array.
				index = Math.max(0, Math.min(LETTERS.length - 1, index));
				if (index != lastIndex) {
					lastIndex = index;
					if (onIndexerChangedListener != null) {
						onIndexerChangedListener.onIndexerChanged(LETTERS[index]);
					}
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Forgetting the letter lets the next gesture report even if it starts on the same
				// letter.
				lastIndex = -1;
				return true;
		}
		return super.onTouchEvent(event);
	}
}
