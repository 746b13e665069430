/*
 * Turns SecondGoodsListItemBean records into book rows, with the type given at construction
 * choosing which per-row control is shown. For a new row, getView inflates
 * item_last_release_book_list_body and keeps the child views in a ViewHolder stored as the view's
 * tag. It then fills the picture, name, time and price, sets the controls' visibility from type,
 * and attaches click handlers. Tapping the sold label opens a two-button AlertDialog.
 * cancleCollection posts gid and username to a URL built from two properties files and shows the
 * server's message field in a Toast.
 */
package com.fenrotia.enet.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenrotia.enet.R;
import com.fenrotia.enet.bean.SecondGoodsListItemBean;
import com.fenrotia.enet.utils.MyProperUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

/**
 * 用于homeactivity中显示最近发布的图书信息、我的发布界面、我的收藏界面
 * 
 */
public class LastReleaseBookAdapter extends BaseAdapter {

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private List<SecondGoodsListItemBean> dataList;
	/**
	 * 0 hides both the sold label and the collect icon, 1 shows only the sold label, and any other
	 * value shows only the collect icon.
	 */
	private int type;


	/**
	 * @param context
	 * @param list
	 * @param type
	 *            ：0,1,2分别代表在我的发布界面中三个标题
	 */
	public LastReleaseBookAdapter(Context context,
			List<SecondGoodsListItemBean> list, int type) {
		this.mContext = context;
		this.dataList = list;
		this.type = type;
		if (mContext != null) {
			// When the context is null, mInflater stays null and getView cannot inflate new rows.
			mInflater = LayoutInflater.from(context);
		}
	}
	/**
	 * Only the reference is replaced; call notifyDataSetChanged afterwards so that getCount and
	 * getView see the new list.
	 */
	public void setData(List<SecondGoodsListItemBean> list){
		this.dataList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the bean; callers index their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the row's child views so that findViewById runs once per inflated row, not on every
	 * bind.
	 */
	class ViewHolder {
		// 商品图片主体
		private ImageView logoImageView;
		// 是否收藏
		private ImageView collectImageView;
		// 商品名称
		private TextView goodsNameTextView;
		// 商品价格
		private TextView goodsPriceTextView;
		// 是否已卖出
		private TextView finishSaleTextView;
		// 发布时间
		private TextView publishTimeTextView;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a missing convertView triggers inflation; recycled rows get their holder back from
		// the tag set below.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_last_release_book_list_body,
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
			// 商品价格
			viewHolder.goodsPriceTextView = (TextView) convertView
					.findViewById(R.id.item_last_release_book_list_txt_goods_price);
			// 商品是否已售出
			viewHolder.finishSaleTextView = (TextView) convertView
					.findViewById(R.id.item_last_release_book_list_txt_goods_finish);
			// 发布时间
			viewHolder.publishTimeTextView = (TextView) convertView
					.findViewById(R.id.item_last_release_book_list_txt_goods_author);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A null picture leaves the previous image in a recycled row. A value starting with http
		// is used as is, while a relative path has the filehost property put in front of it.
		if (dataList.get(position).getPicture() != null) {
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
		viewHolder.goodsNameTextView.setText(dataList.get(position).getName());
		// getTime turns the millisecond string into month.day hour:minute followed by 发布.
		viewHolder.publishTimeTextView.setText(getTime(dataList.get(position).getTime()));
		// The double is concatenated as it is, so 20 shows as ￥20.0 and a zero price shows ￥0.0.
		viewHolder.goodsPriceTextView.setText("￥"+ dataList.get(position).getPrice());
		
		// Every branch sets both views explicitly, so the result never depends on the layout's
		// default visibility or on what a recycled row held before.
		if (type == 0) {
			viewHolder.finishSaleTextView.setVisibility(View.GONE);
			viewHolder.collectImageView.setVisibility(View.GONE);
		} 
		else if (type == 1) {
			viewHolder.finishSaleTextView.setVisibility(View.VISIBLE);
			viewHolder.collectImageView.setVisibility(View.GONE);
		} 
		else {
			viewHolder.finishSaleTextView.setVisibility(View.GONE);
			viewHolder.collectImageView.setVisibility(View.VISIBLE);
		}
		
		// 收藏、已售出点击监听
		viewHolder.collectImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
		viewHolder.finishSaleTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The builder uses mContext, which needs to be an Activity context for show() to
				// attach a window.
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage("您确定要退出登录吗？");
				// Whichever button is pressed, its handler only dismisses the dialog.
				builder.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 回到原页面
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		});

		return convertView;
	}

    /**
     * Sends gid under the key gid and uid under the key username. The URL is the Host value from
     * appConfigDebugHost.properties followed by the cancleCollection path from
     * appConfigDebug.properties, so both files must hold those keys.
     */
    void cancleCollection(long gid,String uid) {
		 Map<String, Object> map = new HashMap<>();
		 map.put("gid", gid);
		 map.put("username",uid);
		 String url = MyProperUtil.getProperties(mContext,
					"appConfigDebugHost.properties").getProperty("Host")
					+ MyProperUtil.getProperties(mContext, "appConfigDebug.properties")
							.getProperty("cancleCollection");
		 DhNet net = new DhNet(url);
		 net.addParams(map)
		 .doPost(new NetTask(mContext) {
				@Override
				public void onErray(Response response){
					super.onErray(response);
				}
				@Override
				public void doInUI(Response response, Integer transfer) {
					Log.e("responseString", response.plain());
				    Toast.makeText(mContext, JSONUtil.getString(response.jSON(),"message"), Toast.LENGTH_SHORT).show();
				}
			});

		}

	/**
	 * Reads the string as epoch milliseconds; an empty string gives an empty label. A null value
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
