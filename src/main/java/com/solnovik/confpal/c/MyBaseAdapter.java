package com.solnovik.confpal.c;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list adapter whose row count is fixed when it is built. Subclasses inflate a row in buildView,
 * bind it in fillDataToView and adjust it in customView. With cached views turned off, every call
 * to getView starts from a freshly built row.
 */
public abstract class MyBaseAdapter extends BaseAdapter {

	protected LayoutInflater inflater;
	// Only labels the adapter, e.g. when debugging.
	private String tag;
	private int count;
	private boolean useCachedView = true;

	public MyBaseAdapter(Context context, int count, String tag) {
		this.inflater = LayoutInflater.from(context);
		this.count = count;
		this.tag = tag;
	}

	/**
	 * When false, convertView is never reused and buildView runs for every row.
	 */
	public void setUseCachedView(boolean useCachedView) {
		this.useCachedView = useCachedView;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		if (useCachedView && convertView != null) {
			v = convertView;
		} else {
			v = buildView(position);
		}
		fillDataToView(v, position);
		customView(v, position);
		return v;
	}

	protected abstract View buildView(int position);

	protected abstract void fillDataToView(View v, int position);

	protected abstract void customView(View v, int position);
}
