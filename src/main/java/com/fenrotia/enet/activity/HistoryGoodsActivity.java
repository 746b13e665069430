/*
 * Lists previously released goods in a pull-to-refresh list. Pulling down reloads from the start,
 * and pulling up appends more rows. loadData passes the offsete counter to getReleaseBookList.
 * That method builds eight new SecondGoodsListItemBean rows, replaces or extends dataList, pushes
 * the list to the adapter and ends the refresh indicator. dataList is created in initView and
 * shared with the adapter, so initView must run before loadData.
 */
package com.fenrotia.enet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenrotia.enet.R;
import com.fenrotia.enet.adapter.LastReleaseBookAdapter;
import com.fenrotia.enet.bean.SecondGoodsListItemBean;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.view.PullToRefreshBase;
import net.duohuo.dhroid.view.PullToRefreshListView;

/**
 * 历史发布的商品
 * 
 */
public class HistoryGoodsActivity extends BaseAct {
	
	@InjectView(click = "onClickCallBack", id = R.id.history_goods_linear_back)
	private LinearLayout backLayout;
	//历史发布列表
	@InjectView(id = R.id.history_goods_list_body)
	private PullToRefreshListView pullToRefreshListView;
	//历史发布列表数据
	public List<SecondGoodsListItemBean> dataList;
	LastReleaseBookAdapter adapter;
	//返回页面请求商品列表偏移量
	public int offsete;
	//返回页面是否刷新标记，默认值为false，下拉刷新时置为true
	public boolean isRefresh = false;
	/**
	 * The inner ListView of the pull-to-refresh wrapper. The adapter, divider setting and item
	 * clicks are attached to it, not to the wrapper.
	 */
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_history_goods);
		initView();// 初始化页面
		loadData();// 加载数据
	}

	public void initView() {
		dataList = new ArrayList<SecondGoodsListItemBean>();
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(int mode) {
				switch (mode) {
				// 下拉刷新
				case MODE_PULL_DOWN_TO_REFRESH:
					isRefresh = true;
					// Resetting offsete to 0 makes the next getReleaseBookList clear dataList
					// before adding rows.
					offsete = 0;
					loadData();
					break;
				// 上拉加载(默认)
				case MODE_DEFAULT_LOAD:
					// Uses the current offsete, which is nonzero after the first load, so the new
					// rows are appended.
					loadData();
					break;

				default:
					break;
				}
			}

		});

		listView = pullToRefreshListView.getRefreshableView();
		listView.setDividerHeight(0);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
			}

		});
		adapter = new LastReleaseBookAdapter(HistoryGoodsActivity.this, dataList, 2);
		listView.setAdapter(adapter);
	}

	public void onClickCallBack(View view) {
		switch (view.getId()) {
		case R.id.history_goods_linear_back:
			this.finish();
			break;

		default:
			break;
		}
	}
    /**
     * onRefresh compares its mode argument with these values; any other mode does nothing.
     */
    public static final int MODE_PULL_DOWN_TO_REFRESH = 1;
	public static final int MODE_DEFAULT_LOAD = 2;

	public void loadData() {
		getReleaseBookList(offsete);
		
	}
	public void getReleaseBookList(int offset)
	{
		List<SecondGoodsListItemBean> list = new ArrayList<SecondGoodsListItemBean>();
		// Each call adds exactly eight rows. The first load (offsete 0) gives 8 rows and offsete
		// 1, a load-more gives 16 rows and offsete 2, and a pull-down resets to 8.
		for (int i = 0; i < 8; i++) {
			SecondGoodsListItemBean goodsInfoBean = new SecondGoodsListItemBean();
		    list.add(goodsInfoBean);
	    }
		
		// Offset 0 clears the existing rows first. Otherwise rows are appended. offsete then
		// advances by one, not by the page size, so the next load-more appends.
		if (offset == 0) {
			dataList.clear();
		}
		offsete ++;
		dataList.addAll(list);
		adapter.setData(dataList);
		adapter.notifyDataSetChanged();
		// Stops the refresh indicator in both modes once the adapter holds the new data.
		pullToRefreshListView.onRefreshComplete();
	}
	
}
