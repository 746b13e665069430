package com.fenrotia.enet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotia.enet.R;
import com.fenrotia.enet.adapter.HomeBookAdapter;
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

/**
 * 卖家的其他在售商品（商品详情的更多菜单进入，extra "uid"），每页10条
 */
public class OtherSaleingGoodsActivity extends BaseAct {

	@InjectView(id = R.id.saleing_goods_list_body)
	private PullToRefreshListView pullToRefreshListView;

	/**
	 * 从末尾加载
	 */
	public static final int MODE_DEFAULT_LOAD = 2;
	/**
	 * 下拉刷新
	 */
	public static final int MODE_PULL_DOWN_TO_REFRESH = 1;

	public List<SecondGoodsListItemBean> dataList;
	private HomeBookAdapter adapter;
	private ListView listView;
	public int offsete;
	// 卖家
	private String uid;

	// 顶部信息
	@InjectView(id = R.id.saleing_goods_linear_back, click = "onClickCallBack")
	private LinearLayout backLayout;
	@InjectView(id = R.id.saleing_goods_txt_share, click = "onClickCallBack")
	private TextView shareTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_saleing_goods);
		uid = getIntent().getStringExtra("uid");
		initView();
		loadData();
	}

	public void initView() {
		// 去除分享的按钮
		shareTextView.setVisibility(View.GONE);
		dataList = new ArrayList<SecondGoodsListItemBean>();
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh(int mode) {
						switch (mode) {
						case MODE_PULL_DOWN_TO_REFRESH:
							offsete = 0;
							loadData();
							break;
						case MODE_DEFAULT_LOAD:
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
				intent.setClass(OtherSaleingGoodsActivity.this,
						GoodsDetailActivity.class);
				intent.putExtra("gid", dataList.get(arg2).getId());
				startActivity(intent);
			}
		});

		adapter = new HomeBookAdapter(this, dataList, 0);
		listView.setAdapter(adapter);
	}

	public void onClickCallBack(View view) {
		switch (view.getId()) {
		case R.id.saleing_goods_linear_back:
			finish();
			break;
		default:
			break;
		}
	}

	public void loadData() {
		getGoodsList(uid, offsete * 10, "10");
	}

	void getGoodsList(String uid, int offset, String pageSize) {
		startProgressDialog(this);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("offset", offset);
		map.put("pageSize", pageSize);
		String url = MyProperUtil.getProperties(this,
				"appConfigDebugHost.properties").getProperty("Host")
				+ MyProperUtil.getProperties(this, "appConfigDebug.properties")
						.getProperty("get_my_second_goods_list");
		DhNet net = new DhNet(url);
		net.addParams(map).doGet(new NetTask(this) {

			@Override
			public void onErray(Response response) {
				super.onErray(response);
				pullToRefreshListView.onRefreshComplete();
				stopProgressDialog();
			}

			@Override
			public void doInUI(Response response, Integer method) {
				Log.e("responseString", response.plain());
				if ("774".equals(JSONUtil.getString(response.jSON(), "code"))) {
					List<SecondGoodsListItemBean> tempList = response
							.listFrom(SecondGoodsListItemBean.class, "data");
					// 第一页替换原有数据
					if (offsete == 0) {
						dataList.clear();
					}
					if (tempList.size() > 0) {
						offsete++;
					} else {
						Toast.makeText(OtherSaleingGoodsActivity.this, "未获取到数据！",
								Toast.LENGTH_SHORT).show();
					}
					dataList.addAll(tempList);
					adapter.setData(dataList);
					adapter.notifyDataSetChanged();
				}
				pullToRefreshListView.onRefreshComplete();
				stopProgressDialog();
			}
		});
	}
}
