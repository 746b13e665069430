/*
 * Feeds a ListView of SecondGoodsListItemBean goods, showing each item's picture, name, publish
 * time and price. A type fixed at construction decides whether the sold-out label or the collect
 * icon is shown. Tapping the collect icon calls cancleCollection, which posts the item id and
 * username to a URL built from two properties files. When the reply's code is "23", it sends empty
 * message 0 to the Handler passed into the constructor; that message is the only way this adapter
 * reports back to its owner.
 */
package com.fenrotia.enet.adapter;

import android.content.Context;
import android.os.Handler;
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
import com.fenrotia.enet.app.AppContext;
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
 * 商品列表listview的适配器
 */
public class CollectGoodsAdapter extends BaseAdapter {
	private Context mContext = null;
	private Handler handler;
	private LayoutInflater mInflater = null;
	private List<SecondGoodsListItemBean> dataList;
	/**
	 * Picks the row decoration: 0 hides both the sold-out label and the collect icon, 1 shows only
	 * the label, and any other value shows only the icon.
	 */
	private int type;
	public CollectGoodsAdapter(Context context,
			List<SecondGoodsListItemBean> data,int type,Handler handler) {
		this.mContext = context;
		this.dataList = data;
		this.type=type;
		this.handler=handler;
		if (mContext != null) {
			// With a null context the inflater stays null, and getView needs it.
			this.mInflater = LayoutInflater.from(mContext);
		}
	}
	
	// 设置需要显示的数据
	public void setData(List<SecondGoodsListItemBean> data) {
		// Replaces the reference only; nothing here redraws the list.
		this.dataList = data;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return dataList == null ? 0 : dataList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The holder is built once per inflated row and cached in the tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_last_release_book_list_body, null);

			viewHolder.logoImageView = (ImageView) convertView
					.findViewById(R.id.item_last_release_book_list_img_body_pic);
			viewHolder.collectImageView=(ImageView)convertView.findViewById(R.id.item_last_release_book_list_img_goods_iscollect);
			viewHolder.goodsNameTextView = (TextView) convertView
					.findViewById(R.id.item_last_release_book_list_txt_goods_name);
			viewHolder.goodsIntroduceTextView = (TextView) convertView
					.findViewById(R.id.item_last_release_book_list_txt_goods_content);
			viewHolder.goodsPriceTextView = (TextView) convertView
					.findViewById(R.id.item_last_release_book_list_txt_goods_price);
			viewHolder.finishSaleTextView = (TextView) convertView
					.findViewById(R.id.item_last_release_book_list_txt_goods_finish);
			viewHolder.publishTimeTextView=(TextView)convertView.findViewById(R.id.item_last_release_book_list_txt_goods_author);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// When the picture is null the image view is left as it is.
		if (dataList.get(position).getPicture() != null) {
			if (dataList.get(position).getPicture().startsWith("http")) {
				ImageLoader.getInstance().displayImage(dataList.get(position).getPicture(), viewHolder.logoImageView);
			} else {
				// A relative path is appended directly to the filehost property with no separator
				// added, e.g. filehost "x/" + "p.jpg" gives "x/p.jpg".
				ImageLoader.getInstance().displayImage(MyProperUtil.getProperties(mContext, "appConfigDebugHost.properties").getProperty("filehost")+dataList.get(position).getPicture(), viewHolder.logoImageView);
			}
		}
		viewHolder.goodsNameTextView.setText(dataList.get(position).getName());
		viewHolder.goodsIntroduceTextView.setText("Coll-177919");
		// getTime needs a non-null value here.
		viewHolder.publishTimeTextView.setText(getTime(dataList.get(position).getTime()));
		// The price is compared as text: only exactly "0" shows 免费送. For example, "0.0" still
		// shows as "￥0.0".
		if(!"0".equals(dataList.get(position).getPrice()))	
			viewHolder.goodsPriceTextView.setText("￥"+dataList.get(position).getPrice());
		else viewHolder.goodsPriceTextView.setText("免费送");
		//type为0时 隐藏已售完标签和收藏图标
		if(type==0)
		{
			viewHolder.finishSaleTextView.setVisibility(View.GONE);
			viewHolder.collectImageView.setVisibility(View.GONE);
		}
		//type为1时 显示已售完标签 隐藏收藏图标
		else if(type==1)
		{
			viewHolder.finishSaleTextView.setVisibility(View.VISIBLE);
			viewHolder.collectImageView.setVisibility(View.GONE);
		}
		else 
		{
			viewHolder.finishSaleTextView.setVisibility(View.GONE);
			viewHolder.collectImageView.setVisibility(View.VISIBLE);
		}
		// The click reads dataList at click time for this row's current position. It also reads
		// the username from AppContext.userInfoBean, which must then be set.
		viewHolder.collectImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				cancleCollection(String.valueOf(dataList.get(position).getId()), AppContext.userInfoBean.getUsername());
			}
		});
		return convertView;
	}

	void cancleCollection(String gid,String username)
	{
		Map<String,Object> map=new HashMap<String, Object>();
		map.put("gid", gid);
		map.put("username", username);
		// The URL is the Host entry of appConfigDebugHost.properties concatenated with the
		// cancleCollection entry of appConfigDebug.properties.
		String url = MyProperUtil.getProperties(mContext, "appConfigDebugHost.properties").getProperty("Host")+MyProperUtil.getProperties(mContext, "appConfigDebug.properties").getProperty("cancleCollection");
		DhNet net = new DhNet(url);
		net.addParams(map).doPost(new NetTask(mContext){

			@Override
			public void onErray(Response response) {
				super.onErray(response);
			}
			@Override
			public void doInUI(Response response, Integer transfer) {
				Log.e("responseString", response.plain());
				// The code is compared as a string, and only "23" notifies the handler.
				if("23".equals(JSONUtil.getString(response.jSON(),"code")))
				{
					//code为23时发送消息给handler让它更新
					handler.sendEmptyMessage(0);
				}
				// The reply's message is toasted for every reply that reaches doInUI, whether or
				// not the code was "23".
				Toast.makeText(mContext, JSONUtil.getString(response.jSON(),"message"), Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * An empty string gives empty text. Any other value is parsed as epoch milliseconds and
	 * formatted in the default time zone; e.g. "0" in UTC gives "01.01 00:00 发布". A non-numeric
	 * value throws NumberFormatException, and null throws at time.equals.
	 */
	private String getTime(String time){
		String timeText="";
		if(time.equals("")){
			timeText="";
		}else{
			SimpleDateFormat sdf = new SimpleDateFormat("MM.dd HH:mm 发布");  
			timeText = sdf.format(new Date(Long.valueOf(time)));  
		}
	        return timeText;  
		}
	/**
	 * Caches one row's child views, stored in the row's tag.
	 */
	class ViewHolder {
		private ImageView logoImageView;
		private ImageView collectImageView;
		private TextView finishSaleTextView;
		private TextView goodsNameTextView;
		private TextView publishTimeTextView;
		private TextView goodsIntroduceTextView;
		private TextView goodsPriceTextView;
	}
}
