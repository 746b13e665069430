/*
 * Shows the logged-in user's collected goods in a pull-to-refresh list, ten items per request.
 * offsete counts the pages loaded so far and is multiplied by ten to give the server offset.
 * Pulling down, or a message with what 0 from the adapter's handler, resets offsete to zero; the
 * next successful reply then clears the list before adding its page. Tapping a row opens the
 * detail screen for that goods id.
 */
package com.fenrotia.enet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.fenrotia.enet.R;
import com.fenrotia.enet.adapter.CollectGoodsAdapter;
import com.fenrotia.enet.app.AppContext;
import com.fenrotia.enet.bean.SecondGoodsListItemBean;
import com.fenrotia.enet.utils.MyProperUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.view.PullToRefreshBase;
import net.duohuo.dhroid.view.PullToRefreshListView;

public class CollectGoodsActivity extends BaseAct {
	/**
	 * Number of pages loaded so far; it only advances when a reply brings at least one item.
	 */
	public int offsete;
	public static final int MODE_PULL_DOWN_TO_REFRESH = 1;
	public static final int MODE_DEFAULT_LOAD = 2;
	public List<SecondGoodsListItemBean> dataList;
	CollectGoodsAdapter adapter;
	private ListView listView;

	@InjectView(id = R.id.collect_goods_list_body)
	private PullToRefreshListView pullToRefreshListView;
	@InjectView(click = "onClickCallBack", id = R.id.collect_goods_linear_back)
	private LinearLayout backLayout;
	/**
	 * Set to true on pull-down, but nothing shown reads it.
	 */
	public boolean isRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_collect_goods);
		
		initView();
		loadData();
	}

	public void initView() {
		dataList = new ArrayList<SecondGoodsListItemBean>();
		// 注册刷新监听器
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh(int pullDIrection) {
						// Direction 1 restarts from the first page; direction 2 loads the next
						// page with the current offsete.
						switch (pullDIrection) {
						case MODE_PULL_DOWN_TO_REFRESH:
							isRefresh = true;
							offsete = 0;
							loadData();
							break;
						case MODE_DEFAULT_LOAD:
							loadData();
							break;
						}

					}
				});
		listView = pullToRefreshListView.getRefreshableView();
		//隐藏listview的分割线
		listView.setDividerHeight(0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int index,
					long id) {
				Intent intent = new Intent();
				intent.setClass(CollectGoodsActivity.this,
						GoodsDetailActivity.class);
				// The list's index is used directly as the position in dataList.
				intent.putExtra("gid", dataList.get(index).getId());
				intent.putExtra("category", "goods");
				startActivity(intent);
			}

		});
		// The handler given to the adapter is how a cancelled collection triggers a reload.
		adapter = new CollectGoodsAdapter(this, dataList, MODE_DEFAULT_LOAD, handler);
		listView.setAdapter(adapter);
	}

	public void onClickCallBack(View view) {
		switch (view.getId()) {
		case R.id.collect_goods_linear_back:
			finish();
			break;
		default:
			break;
		}
	}
    /**
     * 加载数据
     */
	public void loadData() {
		
		// Requires AppContext.userInfoBean to be set. The offset is the page count times ten, so
		// offsete 2 asks for items 20 to 29.
		queryCollectionByUsername(AppContext.userInfoBean.getUsername(), offsete*10, "10");
	}
    /**
     * 根据用户名查看用户收藏的闲置物品信息
     * @param username
     */
    void queryCollectionByUsername(String username, int offset, String size){
    	startProgressDialog(this);
		Map<String,Object>map=new HashMap<String,Object>();
		map.put("username", username);
		map.put("offset", offset);
		map.put("size", size);
		String urlString=MyProperUtil.getProperties(this, "appConfigDebugHost.properties").getProperty("Host")+
				MyProperUtil.getProperties(this, "appConfigDebug.properties").getProperty("queryCollectionByUsername");
		DhNet net=new DhNet(urlString);
		net.addParams(map).doPost(new NetTask(this) {
			@Override
			public void onErray(Response response) {
				super.onErray(response);
				pullToRefreshListView.onRefreshComplete();
				stopProgressDialog();
			}
			@Override
			public void doInUI(Response response, Integer transfer) {
				Log.e("responseString", response.plain());
				// Code "24" marks success; the items are read from data.goodsMap. With any other
				// code, the list is left unchanged.
				if("24".equals(JSONUtil.getString(response.jSON(), "code"))){
					List<SecondGoodsListItemBean> list = response.listFrom(SecondGoodsListItemBean.class, "data.goodsMap");
					Log.e("size",list.size()+"");
					// A first-page load, offsete 0, replaces the list instead of appending to it.
					if(offsete==0){
						dataList.clear();
					}
					if (list.size() > 0) {
						offsete++;
					} else {
						Toast.makeText(CollectGoodsActivity.this, "未获取到数据！",
								Toast.LENGTH_SHORT).show();
					}
					dataList.addAll(list);
					adapter.setData(dataList);
					adapter.notifyDataSetChanged();
				}
				 // 停止刷新动画
				pullToRefreshListView.onRefreshComplete();
				stopProgressDialog();
			}
		});
    }
    private Handler handler=new Handler(){
    	public void handleMessage(android.os.Message msg) {
    		// what 0 means a collection was cancelled; the list is reloaded from the first page.
    		if(msg.what==0){
    			//表示取消收藏
    			offsete=0;
    			loadData();
    		}
    	}
    };
}
