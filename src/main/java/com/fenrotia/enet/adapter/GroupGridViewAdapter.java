/*
 * Feeds a GridView of category names. Each cell shows the name plus an icon chosen by matching the
 * name against eight fixed labels. setDatas swaps the list reference, and getCount and getView
 * read it by position.
 */
package com.fenrotia.enet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotia.enet.R;

import java.util.List;

/**
 * 
 * @Description GridView 的Adapter
 * 
 */
public class GroupGridViewAdapter extends BaseAdapter {
	private Context context;
	private List<String> datas;

	private LayoutInflater mInflater;

	public GroupGridViewAdapter(Context context, List<String> datas) {
		this.context = context;
		this.datas = datas;
		if(context != null){
			// The inflater is only created for a non-null context, and getView relies on it.
			this.mInflater = LayoutInflater.from(context);
		}
	}
	
	public void setDatas(List<String> datas){
		// Only the reference changes; nothing here redraws the grid.
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty grid.
		return datas == null ? 0 : datas.size();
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
		ViewHolder holder;
		// The holder is created once per inflated cell and recovered from the tag when a cell is
		// reused.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_gridview_category,null);
			holder = new ViewHolder();
			holder.iconImageView = (ImageView) convertView.findViewById(R.id.grid_item_group_number_img_avater);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.grid_item_group_number_txt_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Exact string matches choose the icon. A name outside the eight labels sets no icon, so
		// the cell keeps whatever image its view already holds.
		if("全部".equals(datas.get(position)))
		{
			holder.iconImageView.setImageResource(R.drawable.logo_wechatfavorite);
		}else if("图书".equals(datas.get(position)))
		{
			holder.iconImageView.setImageResource(R.drawable.home_book);
		}else if("零食水果".equals(datas.get(position)))
		{
			holder.iconImageView.setImageResource(R.drawable.home_fruit);
		}else if("家乡特产".equals(datas.get(position)))
		{
			holder.iconImageView.setImageResource(R.drawable.home_techang);
		}else if("自行车".equals(datas.get(position)))
		{
			holder.iconImageView.setImageResource(R.drawable.home_bicircle);
		}else if("文体用品".equals(datas.get(position)))
		{
			holder.iconImageView.setImageResource(R.drawable.home_sport);
		}else if("生活用品".equals(datas.get(position)))
		{
			holder.iconImageView.setImageResource(R.drawable.home_life);
		}else if("数码产品".equals(datas.get(position)))
		{
			holder.iconImageView.setImageResource(R.drawable.home_electric);
		}
		// The name text is set for every cell, matched or not.
		holder.nameTextView.setText(datas.get(position));
		return convertView;
	}
	
	class ViewHolder {
		ImageView iconImageView;
		TextView nameTextView;
	}
}
