/*
 * Supplies one plain text row per GroupActions entry for a list popup; a null list shows no rows.
 */
package com.solnovik.confpal.c;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnovik.confpal.c.model.GroupActions;

import java.util.List;

/**
 * Rows of the group action popup, one label per GroupActions. Clicks are handled by the caller,
 * which reads the action from its own list.
 */
public class GroupActionAdapter extends BaseAdapter {

	private Context context;
	private List<GroupActions> list;

	public GroupActionAdapter(Context context, List<GroupActions> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Throws IndexOutOfBoundsException for a position outside the list.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		// A recycled view is reused only if it is a TextView, as every row made here is; otherwise
		// a new one is built.
		if (convertView instanceof TextView) {
			tv = (TextView) convertView;
		} else {
			// 10dp is converted to pixels for the screen density, for example 20 px at density 2.
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
					context.getResources().getDisplayMetrics());
			tv = new TextView(context);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tv.setPadding(pad, pad, pad, pad);
		}
		String name = list.get(position).getName();
		// A null name shows an empty label.
		tv.setText(name == null ? "" : name);
		return tv;
	}
}
