/*
 * Turns a list of SecondGoodsListItemBean records into book rows for a list widget. getCount
 * reports the list size. For each row, getView inflates item_home_book_list_body once, keeps its
 * child views in a ViewHolder stored as the view's tag, and then fills the picture, price, name
 * and publish time from the record at that position. setData only swaps the backing list, so the
 * caller must still call notifyDataSetChanged for the rows to redraw. Picture paths that are not
 * full URLs get the filehost value from appConfigDebugHost.properties put in front of them.
 */
package com.fenrotia.enet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenrotia.enet.R;
import com.fenrotia.enet.bean.SecondGoodsListItemBean;
import com.fenrotia.enet.utils.MyProperUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 用于homeactivity中显示最近发布的图书信息
 */
public class HomeBookAdapter extends BaseAdapter {

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private List<SecondGoodsListItemBean> dataList;
	private int type;

	public HomeBookAdapter(Context context, List<SecondGoodsListItemBean> list,
			int type) {
		this.mContext = context;
		this.dataList = list;
		this.type = type;
		if (mContext != null) {
			// When the context is null, mInflater stays null, so getView can only bind rows it is
			// handed to reuse and cannot inflate new ones.
			mInflater = LayoutInflater.from(context);
		}
	}
	/**
	 * Only the reference is replaced; every adapter method reads dataList at call time.
	 */
	public void setData(List<SecondGoodsListItemBean> list){
		this.dataList = list;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the list asks for no rows.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the bean, so callers must look up the record in their
		// own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Keeps a row's child views so that findViewById runs only when the row is first inflated.
	 */
	class ViewHolder {
		// 商品图片主体
		private ImageView logoImageView;
		// 是否收藏
		private ImageView collectImageView;
		// 商品名称
		private TextView goodsNameTextView;
		// 新旧程度
		private TextView old_newTextView;
		// 商品价格
		private TextView goodsPriceTextView;
		// 发布时间
		private TextView publishTimeTextView;
		// 发布人填写的手机号码
		private TextView goodsPhonenumTextView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// convertView is null when there is no recycled row to reuse; otherwise the holder comes
		// back from the tag set below.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_home_book_list_body,
					null);
			// 商品图片主体
			viewHolder.logoImageView = (ImageView) convertView
					.findViewById(R.id.item_last_release_book_list_img_body_pic);
			// 商品是否被收藏
			viewHolder.collectImageView = (ImageView) convertView
					.findViewById(R.id.item_last_release_book_list_img_goods_iscollect);
			// 商品名称
			viewHolder.goodsNameTextView = (TextView) convertView
					.findViewById(R.id.item_last_release_book_list_txt_goods_name);
			// 新旧程度
			viewHolder.old_newTextView = (TextView) convertView
					.findViewById(R.id.item_last_release_book_list_txt_goods_content);
			// 商品价格
			viewHolder.goodsPriceTextView = (TextView) convertView
					.findViewById(R.id.item_last_release_book_list_txt_goods_price);
			// 发布时间
			viewHolder.publishTimeTextView = (TextView) convertView
					.findViewById(R.id.item_last_release_book_list_txt_goods_finish);
			// 发布者填写的手机号码
			viewHolder.goodsPhonenumTextView = (TextView) convertView
					.findViewById(R.id.item_last_release_book_list_txt_goods_author);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A null picture skips the load, so a recycled row keeps showing whatever image it showed
		// last.
		if (dataList.get(position).getPicture() != null) {
			// Values starting with http are loaded as they are; a relative path such as a/b.jpg
			// becomes filehost + a/b.jpg.
			if (dataList.get(position).getPicture().startsWith("http")) {
				ImageLoader.getInstance().displayImage(
						dataList.get(position).getPicture(),
						viewHolder.logoImageView);
			} else {
				ImageLoader.getInstance().displayImage(
						MyProperUtil.getProperties(mContext,
								"appConfigDebugHost.properties").getProperty(
								"filehost")
								+ dataList.get(position).getPicture(),
						viewHolder.logoImageView);

			}
		}
		// Prices below 0.001, including 0, show 换心愿 instead of an amount; a price of 12.5 shows
		// ￥12.5.
		if(dataList.get(position).getPrice()<0.001){
			viewHolder.goodsPriceTextView.setText("换心愿");
		}
		else 
		    viewHolder.goodsPriceTextView.setText("￥"+ dataList.get(position).getPrice());
		viewHolder.goodsNameTextView.setText(dataList.get(position).getName());
		viewHolder.publishTimeTextView.setText(getTime(dataList.get(position).getTime()));
		
		return convertView;
	}

	
	/**
	 * Reads the string as epoch milliseconds and formats it as month.day hour:minute followed by
	 * 发布, in the device's default time zone. An empty string gives an empty label. A null value
	 * throws NullPointerException and a non-numeric value throws NumberFormatException.
	 */
	private String getTime(String time) {

		String timeText = null;
		if (time.equals("")) {
			timeText = "";
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("MM.dd HH:mm 发布");
			timeText = sdf.format(new Date(Long.valueOf(time)));
		}
		return timeText;

	}

}
