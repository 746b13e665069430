/*
 * Builds each row in code as a padded TextView, with no layout file. A new view is styled once and
 * recycled views keep that styling, so only the text is set for each row. A null list counts as
 * zero rows.
 */
package com.fenrotia.enet.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 弹出列表的适配器：每行一个文字，底色为给定颜色，文字颜色取与底色对比明显的白色或黑色。
 */
public class GroupAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	private int color;

	public GroupAdapter(Context context, List<String> list, int color) {
		this.context = context;
		this.list = list;
		this.color = color;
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
		TextView textView;
		if (convertView == null) {
			textView = new TextView(context);
			float density = context.getResources().getDisplayMetrics().density;
			// Converts dp to pixels with rounding: at density 1.5, 16 dp gives 24.5, truncated to
			// 24, and 10 dp gives 15.
			int padH = (int) (16 * density + 0.5f);
			int padV = (int) (10 * density + 0.5f);
			textView.setPadding(padH, padV, padH, padV);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			textView.setBackgroundColor(color);
			// Every row shares one color, so the text color is chosen only when a view is created.
			textView.setTextColor(isLight(color) ? Color.BLACK : Color.WHITE);
		} else {
			textView = (TextView) convertView;
		}
		textView.setText(list.get(position));
		return textView;
	}

	private static boolean isLight(int color) {
		// A weighted sum of the channels divided by 1000 stays within 0 to 255; pure red gives
		// 255*299/1000 = 76, so it gets white text.
		int lum = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
		// Strictly above 160 counts as light; white (255) gets black text, and a value of exactly
		// 160 gets white text.
		return lum > 160;
	}
}
