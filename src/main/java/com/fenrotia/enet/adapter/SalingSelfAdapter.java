/*
 * Binds a list of second-hand goods beans to list rows, filling each recycled row with the item's
 * picture, name, price and formatted publish time. Picture paths that start with "http" load as
 * they are. Other paths get the "filehost" property prepended first. Two package-level methods
 * post a goods id to take an item off or put it on shelf. On the matching success code they set
 * the app-wide home refresh flag and send message 0 to the supplied handler, and they show the
 * server message as a toast.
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

public class SalingSelfAdapter extends BaseAdapter{
	private Context mContext = null;
	private List<SecondGoodsListItemBean> dataList;
	private LayoutInflater mInflater = null;
	private int type;
	private Handler handler;
	
	public SalingSelfAdapter(Context context, List<SecondGoodsListItemBean> list , int type , Handler handler) {
		this.mContext = context;
		this.dataList = list;
		this.type = type;
		this.handler = handler;
		// With a null context mInflater stays null, so a non-null context is needed before getView
		// inflates its first row.
		if(context!=null){
			this.mInflater = LayoutInflater.from(context);
		}
	}
	/**
	 * Only swaps the list reference and does not notify observers, so the caller must trigger a
	 * redraw.
	 */
	public void setData(List<SecondGoodsListItemBean> list){
		this.dataList = list;
	}
	
	@Override
	public int getCount() {
		// A null list is shown as zero rows rather than failing.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the bean, so callers wanting the item must index
		// dataList directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row looks up its child views once and caches them in the tag, and a recycled row
		// reads them back, which avoids repeated findViewById calls.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_last_release_book_list_body, null);  //商品条目布局
			viewHolder.logoImageView = (ImageView) convertView.findViewById(R.id.item_last_release_book_list_img_body_pic);  //商品条目中图片
			
			viewHolder.collectImageView = (ImageView) convertView.findViewById(R.id.item_last_release_book_list_img_goods_iscollect);
			viewHolder.goodsNameTextView = (TextView) convertView.findViewById(R.id.item_last_release_book_list_txt_goods_name);
			viewHolder.goodsIntroduceTextView = (TextView) convertView.findViewById(R.id.item_last_release_book_list_txt_goods_content);
			viewHolder.goodsPriceTextView = (TextView) convertView.findViewById(R.id.item_last_release_book_list_txt_goods_price);   //商品价格
			viewHolder.finishSaleTextView = (TextView) convertView.findViewById(R.id.item_last_release_book_list_txt_goods_finish);
			
			viewHolder.publishTimeTextView = (TextView) convertView.findViewById(R.id.item_last_release_book_list_txt_goods_author);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		if(dataList.get(position).getPicture()!=null){  //避免空指针异常
			if(dataList.get(position).getPicture().startsWith("http")){
				ImageLoader.getInstance().displayImage(dataList.get(position).getPicture(), viewHolder.logoImageView);
			}else{
				// A relative path such as "img/a.jpg" is appended straight after the filehost
				// value, with no separator added.
				ImageLoader.getInstance().displayImage(MyProperUtil.getProperties(mContext, "appConfigDebugHost.properties").getProperty("filehost")+dataList.get(position).getPicture(), viewHolder.logoImageView);
			}
		}
		viewHolder.goodsNameTextView.setText(dataList.get(position).getName());
		viewHolder.goodsIntroduceTextView.setText("SalingSelfAdapter-1779197787");
		// The bean's time string must be non-null and either empty or a millisecond count, as
		// getTime requires.
		viewHolder.publishTimeTextView.setText(getTime(dataList.get(position).getTime()));
		viewHolder.goodsPriceTextView.setText("￥"+dataList.get(position).getPrice());
		return convertView;
	}
	
	
	
	/**
	 * 下架商品
	 * @param gid
	 * @param username
	 */
	void goodsOffShelf(String gid , String username){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("gid", gid);
		// The base "Host" value and the endpoint path come from two different properties files and
		// are joined directly.
		String url = MyProperUtil.getProperties(mContext, "appConfigDebugHost.properties").getProperty("Host")+MyProperUtil.getProperties(mContext, "appConfigDebug.properties").getProperty("goodsOffShelf");
		DhNet net=new DhNet(url);
		net.addParams(map).doPost(new  NetTask(mContext) {

			@Override
			public void onErray(Response errResponse) {
				super.onErray(errResponse);
			}

			@Override
			public void doInUI(Response response, Integer transfer) {
				//处理返回结果
				Log.e("responseString",response.plain());
				String code = JSONUtil.getString(response.jSON(), "code");
				// Only code "27" counts as a successful off-shelf.
				if("27".equals(code)){
					AppContext.isRefreshHome = true;
					handler.sendEmptyMessage(0);
				}
				// The toast runs for every response, success or not, showing the server's message
				// field.
				Toast.makeText(mContext, JSONUtil.getString(response.jSON(), "message"), Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * 上架商品
	 * @param gid
	 */
	void goodsOnShelf(String gid){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("gid", gid);
		String url = MyProperUtil.getProperties(mContext, "appConfigDebugHost.properties").getProperty("Host")+MyProperUtil.getProperties(mContext, "appConfigDebug.properties").getProperty("goodsOnShelf");
		DhNet net=new DhNet(url);
		net.addParams(map).doPost(new  NetTask(mContext) {

			@Override
			public void onErray(Response errResponse) {
				super.onErray(errResponse);
			}

			@Override
			public void doInUI(Response response, Integer transfer) {
				//处理返回结果
				Log.e("responseString",response.plain());
				String code = JSONUtil.getString(response.jSON(), "code");
				// Only code "28" counts as a successful on-shelf.
				if("28".equals(code)){
					AppContext.isRefreshHome = true;
					handler.sendEmptyMessage(0);
				}
				Toast.makeText(mContext, JSONUtil.getString(response.jSON(), "message"), Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * 将毫秒时间戳转换为发布时间字符串
	 * @param time
	 * @return
	 */
	private String getTime(String time){
		String timeText = "";
		// An empty string gives empty text, a null string throws on equals, and non-numeric text
		// throws NumberFormatException from Long.valueOf.
		if(time.equals("")){
			
		}else{
			// The pattern omits the year and uses the device time zone, so "0" renders as "01.01
			// 00:00 发布" when that zone is UTC.
			SimpleDateFormat sdf = new SimpleDateFormat("MM.dd HH:mm 发布");
			timeText = sdf.format(new Date(Long.valueOf(time)));
		}
		 
		return timeText;
	}
	
	/**
	 * Holds the child views of one inflated row so getView can refill it without searching the
	 * layout again.
	 */
	class ViewHolder {
		private ImageView logoImageView,collectImageView;
		private TextView goodsNameTextView,goodsIntroduceTextView,goodsPriceTextView;
		private TextView publishTimeTextView;
		private TextView finishSaleTextView;
	}

}
