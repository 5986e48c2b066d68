package com.solnovik.confpal.c;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnovik.confpal.c.model.Category;

import java.util.List;

/**
 * Rows of an action popup: an icon and a label per Category. The adapter keeps the caller's list
 * itself, not a copy, so changes to it show after notifyDataSetChanged. The icon is a drawable id
 * written in decimal; a missing icon or label leaves that part of the row empty.
 */
public class GroupWithImgAdapter extends BaseAdapter {

	private Context context;
	private List<Category> list;

	public GroupWithImgAdapter(Context context, List<Category> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			int pad = dp(8);
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(pad, pad, pad, pad);
			holder = new ViewHolder();
			holder.iv = new ImageView(context);
			row.addView(holder.iv, new LinearLayout.LayoutParams(dp(32), dp(32)));
			holder.tv = new TextView(context);
			holder.tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			tvParams.leftMargin = pad;
			row.addView(holder.tv, tvParams);
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Category category = list.get(position);
		int resId = 0;
		if (category.getIcon() != null) {
			try {
				resId = Integer.parseInt(category.getIcon().trim());
			} catch (NumberFormatException ex) {
			}
		}
		if (resId > 0) {
			holder.iv.setImageResource(resId);
		} else {
			holder.iv.setImageDrawable(null);
		}
		holder.tv.setText(category.getDname() == null ? "" : category.getDname());
		return convertView;
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}

	private static class ViewHolder {
		ImageView iv;
		TextView tv;
	}
}
