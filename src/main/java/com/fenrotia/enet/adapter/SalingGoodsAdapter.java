/*
 * Binds a list of goods beans to list rows, reusing each row's views through a holder kept in the
 * view tag. Image paths that do not start with http are prefixed with the file host read from a
 * properties file. Prices of "0" and time strings holding epoch milliseconds are turned into
 * display text. The two shelf methods post a goods id to a URL built from two properties files. On
 * a matching response code they set the home refresh flag and send message 0 to the handler given
 * to the constructor.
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
 * 在售商品列表适配器
 */
public class SalingGoodsAdapter extends BaseAdapter {

	private Context mContext = null;
	// 布局映射器
	private LayoutInflater mInflater = null;
	private int type;
	/**
	 * Receives an empty message with what 0 after a shelf request returns its matching code.
	 */
	private Handler handler;
	// 原始数据
	private List<SecondGoodsListItemBean> dataList;

	/**
	 * 构造函数
	 * @param context 上下文
	 * @param beans 数据结果集
	 */
	public SalingGoodsAdapter(Context context, List<SecondGoodsListItemBean> beans, int type, Handler handler) {
		this.mContext = context;
		this.dataList = beans;
		this.type = type;
		this.handler = handler;
		// With a null context no inflater is made, and getView then fails the first time it must
		// inflate a row.
		if (context != null) {
			mInflater = LayoutInflater.from(context);
		}
	}

	/**
	 * Only swaps the list reference and does not notify, so the list redraws only after the caller
	 * calls notifyDataSetChanged.
	 */
	public void setData(List<SecondGoodsListItemBean> beans){
		this.dataList = beans;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is not asked for any position.
		return (dataList == null ? 0 : dataList.size());
	}

	@Override
	public Object getItem(int position) {
		// Returns the Integer position, not the bean, so callers get an index into dataList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 用于动态加载布局
		ViewHolder holder;
		// A new row is inflated and its views looked up once, then the holder is stored in the tag
		// so recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			// 通过item布局文件实例化相应的View对象
			convertView = mInflater.inflate(R.layout.item_last_release_book_list_body, null);
			//绑定控件
			holder.logoImageView = (ImageView)convertView.findViewById(R.id.item_last_release_book_list_img_body_pic);
			holder.collectImageView = (ImageView)convertView.findViewById(R.id.item_last_release_book_list_img_goods_iscollect);
			holder.goodsNameTextView = (TextView)convertView.findViewById(R.id.item_last_release_book_list_txt_goods_name);
			holder.goodsIntroduceTextView = (TextView)convertView.findViewById(R.id.item_last_release_book_list_txt_goods_content);
			holder.goodsPriceTextView = (TextView)convertView.findViewById(R.id.item_last_release_book_list_txt_goods_price);
			holder.finishSaleTextView = (TextView)convertView.findViewById(R.id.item_last_release_book_list_txt_goods_finish);
			holder.publishTimeTextView = (TextView)convertView.findViewById(R.id.item_last_release_book_list_txt_goods_author);

			// 设置View的Tag，以便复用
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		//设置item的内容
		if (dataList.get(position).getPicture() != null){
			// Absolute URLs are loaded as they are; a relative path such as "img/a.jpg" becomes
			// the filehost value followed by "img/a.jpg".
			if (dataList.get(position).getPicture().startsWith("http")){
				ImageLoader.getInstance().displayImage(dataList.get(position).getPicture(), holder.logoImageView);
			}else {
				ImageLoader.getInstance().displayImage(MyProperUtil.getProperties(mContext,
						"appConfigDebugHost.properties").getProperty("filehost")+dataList.get(position).getPicture(), holder.logoImageView);
			}
		}
		holder.goodsNameTextView.setText(dataList.get(position).getName());
		holder.goodsIntroduceTextView.setText("Saling-177919");
		holder.publishTimeTextView.setText(this.getTime(dataList.get(position).getTime()));
		// Only the exact string "0" shows the free text; any other value follows ￥, so "12" gives
		// ￥12.
		if (!"0".equals(dataList.get(position).getPrice())){
			holder.goodsPriceTextView.setText("￥"+dataList.get(position).getPrice());
		}else {
			holder.goodsPriceTextView.setText("免费送");
		}

		return convertView;
	}

	//自定义控件集合
	class ViewHolder {

		private ImageView logoImageView;//商品 图片   ImageView

		private ImageView collectImageView;//是否收藏 图片   ImageView

		private TextView goodsNameTextView;//商品 名称   TextView

		private TextView goodsIntroduceTextView;//商品 简介 TextView

		private TextView goodsPriceTextView;//商品 金额  TextView

		private TextView finishSaleTextView;//结束销售 标签  TextView

		private TextView publishTimeTextView;//发布时间

	}

	/**
	 * The URL joins the Host value from one properties file with the goodsOffShelf path from
	 * another; only gid is sent.
	 */
	void goodsOffShelf(String gid, String username){
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("gid", gid);
		String url= MyProperUtil.getProperties(mContext,
				"appConfigDebugHost.properties").getProperty("Host")+
				MyProperUtil.getProperties(mContext,
						"appConfigDebug.properties").getProperty("goodsOffShelf");
		DhNet dhNet = new DhNet(url);
		dhNet.addParams(map).doPost(new NetTask(mContext){

			@Override
			public void onErray(Response response) {
				super.onErray(response);
			}

			@Override
			public void doInUI(Response response, Integer transfered) {
				Log.e("responseString", response.plain());
				// Only code "27" sets the refresh flag and signals the handler; the server message
				// is toasted whatever the code.
				if ("27".equals(JSONUtil.getString(response.jSON(), "code"))){
					AppContext.isRefreshHome = true;
					handler.sendEmptyMessage(0);
				}
				Toast.makeText(mContext, JSONUtil.getString(response.jSON(), "message"), Toast.LENGTH_SHORT).show();

			}
		});
	}
	/**
	 * Same request flow as goodsOffShelf, using the goodsOnShelf path, and code "28" triggers the
	 * refresh.
	 */
	void goodsOnShelf(String gid){
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("gid", gid);
		String url= MyProperUtil.getProperties(mContext,
				"appConfigDebugHost.properties").getProperty("Host")+
				MyProperUtil.getProperties(mContext,
						"appConfigDebug.properties").getProperty("goodsOnShelf");
		DhNet dhNet = new DhNet(url);
		dhNet.addParams(map).doPost(new NetTask(mContext){

			@Override
			public void onErray(Response response) {
				super.onErray(response);
			}

			@Override
			public void doInUI(Response response, Integer transfered) {
				Log.e("responseString", response.plain());
				if ("28".equals(JSONUtil.getString(response.jSON(), "code"))){
					AppContext.isRefreshHome = true;
					handler.sendEmptyMessage(0);
				}
				Toast.makeText(mContext, JSONUtil.getString(response.jSON(), "message"), Toast.LENGTH_SHORT).show();

			}
		});
	}

	/**
	 * Expects epoch milliseconds as text; "" returns "", while null or non-numeric text throws
	 * before formatting.
	 */
	private String getTime(String time){
		String timeText = "";

		if(time.equals("")){
			return timeText;
		}

		// Formats in the device's default time zone, e.g. a value for 5 March 14:07 gives "03.05
		// 14:07 发布".
		SimpleDateFormat sdf = new SimpleDateFormat("MM.dd HH:mm 发布");
		timeText = sdf.format(new Date(Long.valueOf(time)));
		return timeText;
	}

}
