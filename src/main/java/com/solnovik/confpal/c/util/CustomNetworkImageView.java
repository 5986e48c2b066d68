package com.solnovik.confpal.c.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A NetworkImageView that keeps an image set locally. NetworkImageView's layout pass replaces the
 * image with the default image, or with nothing, whenever no URL is set; that would wipe a bitmap
 * or resource given through setImageBitmap or setImageResource. While no URL is set, such a local
 * image now survives layout. Setting a URL hands the view back to the network loading.
 */
public class CustomNetworkImageView extends NetworkImageView {

	private boolean hasLocalImage;
	private boolean inLayout;

	public CustomNetworkImageView(Context context) {
		super(context);
	}

	public CustomNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		if (inLayout && keepLocalImage()) {
			return;
		}
		if (!inLayout) {
			hasLocalImage = bm != null;
		}
		super.setImageBitmap(bm);
	}

	@Override
	public void setImageResource(int resId) {
		if (inLayout && keepLocalImage()) {
			return;
		}
		if (!inLayout) {
			hasLocalImage = resId != 0;
		}
		super.setImageResource(resId);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		inLayout = true;
		try {
			super.onLayout(changed, left, top, right, bottom);
		} finally {
			inLayout = false;
		}
	}

	private boolean keepLocalImage() {
		return hasLocalImage && TextUtils.isEmpty(getImageURL());
	}
}
