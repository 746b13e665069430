/*
 * Lists the current user's goods in pages of ten and opens ReleaseOtherActivity for the tapped
 * row. The request URL is assembled from two properties files. offsete counts the pages already
 * loaded: loadData turns it into a request offset, a non-empty page advances it, and a pull-down
 * refresh resets it to zero so the next response replaces the list instead of extending it.
 * dataList is shared by the adapter, the click listener and the network callback.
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
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotia.enet.R;
import com.fenrotia.enet.adapter.HomeBookAdapter;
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

public class SaleingGoodsActivity extends BaseAct {

	// 上分页控件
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
	public boolean isRefresh = false;
	private ListView listView;
	/**
	 * Holds a page count, not a row offset. loadData multiplies it by 10, so after two non-empty
	 * pages it is 2 and the next request asks for offset 20.
	 */
	public int offsete;

	// 顶部信息
	@InjectView(id = R.id.saleing_goods_linear_back, click = "onClickCallBack")
	private LinearLayout backLayout;
	@InjectView(id = R.id.saleing_goods_txt_share, click = "onClickCallBack")
	private TextView shareTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_saleing_goods);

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
						// These cases compare against the mode value the pull-to-refresh view
						// passes in, so the two constants must match that view's values.
						case MODE_PULL_DOWN_TO_REFRESH:
							isRefresh = true;
							// Zeroing offsete before loading makes the success callback clear
							// dataList before adding the first page again.
							offsete = 0;
							loadData();
							break;
						// A pull-up keeps offsete, so the new rows are appended after those
						// already shown.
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
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(SaleingGoodsActivity.this,
						ReleaseOtherActivity.class);
				intent.putExtra("gid", dataList.get(position).getId());
				// Adds TAG_MODIFY as an intent flag and passes the row's gid. ReleaseGoodsActivity
				// passes a categorytype instead.
				intent.addFlags(ReleaseOtherActivity.TAG_MODIFY);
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
		queryMyGoods(AppContext.uid, offsete * 10, "10");
	}

	void queryMyGoods(String uid, int offset, String pageSize) {
		// Both the error and success callbacks close this dialog and end the refresh animation.
		startProgressDialog(SaleingGoodsActivity.this);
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

				// Rows are read only when the code field equals this value. Any other code leaves
				// the list unchanged but still stops the dialog and the refresh.
				if ("774".equals(JSONUtil.getString(
						response.jSON(), "code"))) {
					List<SecondGoodsListItemBean> tempList = response
							.listFrom(SecondGoodsListItemBean.class, "data");
					if (offsete == 0) {
						dataList.clear();
					}
					// An empty page leaves offsete as it is and shows a toast, so the next pull-up
					// requests the same offset again.
					if (tempList.size() > 0) {
						offsete++;
					} else {
						Toast.makeText(SaleingGoodsActivity.this, "未获取到数据！",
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

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A message whose what is 0 reloads from the first page, like a pull-down.
			if (msg.what == 0) {
				offsete = 0;
				loadData();
			}
		}

	};

}
