/*
 * Shows a pull-to-refresh list of second-hand goods items, which grows with each pull-up and
 * resets with each pull-down. onCreate lays out the screen, sets up the list and adapter in
 * initView, then does a first load. Each load goes through getReleaseBookList. It clears the
 * shared dataList only when the offset is zero, appends a batch, hands the list to the adapter and
 * ends the refresh animation.
 */
package com.fenrotia.enet.activity;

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

public class LastReleaseBookActivity extends BaseAct {

	@InjectView(id = R.id.last_release_book_list_body)
	private PullToRefreshListView pullToRefreshListView; // 刷新加载的listView
	@InjectView(id = R.id.last_release_book_linear_back, click = "onClickCallBack")
	private LinearLayout backLayout;

	private ListView listView;

	/**
	 * Page counter passed to getReleaseBookList. Zero means the next load replaces the list, and
	 * every load adds one to it.
	 */
	public int offsete;
	public boolean isRefresh = false;
	public static final int MODE_PULL_DOWN_TO_REFRESH = 1;
	public static final int MODE_DEFAULT_LOAD = 2;

	public List<SecondGoodsListItemBean> dataList;

	LastReleaseBookAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_last_release_book);
		// initView has to run first, because loading writes into dataList and the adapter that
		// initView creates.
		this.initView();
		this.loadData();
	}

	/***
	 * 初始化页面控件
	 */
	public void initView() {
		dataList = new ArrayList<SecondGoodsListItemBean>();
		// 设置刷新接口
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(int pullDirection) {
				switch (pullDirection) {
				// A pull-down resets the counter to zero before loading, so the list is rebuilt. A
				// pull-up keeps the counter, so the new items are appended.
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
		listView.setDividerHeight(0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition,
					long position) {

			}
		});

		adapter = new LastReleaseBookAdapter(this, dataList,0);
		listView.setAdapter(adapter);
	}

	public void onClickCallBack(View v) {
		switch (v.getId()) {
		case R.id.last_release_book_linear_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 调用接口加载数据
	 */
	public void loadData() {

		getReleaseBookList(offsete);
	}

	/**
	 * 获取最新二手商品列表
	 */
	public void getReleaseBookList(int offset) {
		SecondGoodsListItemBean goodsInfoBean;
		List<SecondGoodsListItemBean> beans = new ArrayList<SecondGoodsListItemBean>();

		// Each call builds eight new default beans, whatever the offset.
		for (int i = 0; i < 8; i++) {
			goodsInfoBean = new SecondGoodsListItemBean();
			beans.add(goodsInfoBean);
		}
		// Worked example: with offsete at 0 the list is cleared and refilled to 8 items, and the
		// counter becomes 1. A pull-up then appends, giving 16 items and a counter of 2. A
		// pull-down sets the counter back to 0, so the list drops to 8 again.
		if (offset == 0) {
			dataList.clear();
		}
		offsete++;
		dataList.addAll(beans);
		adapter.setData(dataList);
		adapter.notifyDataSetChanged();
		// Ends the pull animation on every load, including the first one started from onCreate.
		pullToRefreshListView.onRefreshComplete();
	}
}
