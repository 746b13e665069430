/*
 * Reuses SaleingGoodsActivity's list and paging but loads the goods of the seller named by the
 * "uid" extra. Each row opens GoodsDetailActivity with the row's id as "gid" and category "goods".
 */
package com.fenrotia.enet.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fenrotia.enet.R;

import net.duohuo.dhroid.view.PullToRefreshListView;

/**
 * 卖家的其他在售商品（商品详情的更多菜单进入，extra "uid"）：和我的在售一样分页，点一行看详情
 */
public class OtherSaleingGoodsActivity extends SaleingGoodsActivity {

	@Override
	public void initView() {
		// The item listener is attached after super.initView, replacing any item listener that
		// call set on the same list.
		super.initView();
		((PullToRefreshListView) findViewById(R.id.saleing_goods_list_body))
				.getRefreshableView().setOnItemClickListener(
						new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Intent intent = new Intent(OtherSaleingGoodsActivity.this,
										GoodsDetailActivity.class);
								intent.putExtra("gid", dataList.get(position).getId());
								intent.putExtra("category", "goods");
								startActivity(intent);
							}
						});
	}

	@Override
	public void loadData() {
		// The second argument is offsete times ten, sent with "10"; for offsete 2 it is 20.
		queryMyGoods(getIntent().getStringExtra("uid"), offsete * 10, "10");
	}
}
