/*
 * Shows a set of category tiles for posting goods. Every tile shares one click callback: a user
 * with an empty uid is sent to the login screen, and anyone else gets ReleaseOtherActivity with
 * the tile's category name in the "categorytype" extra. Back presses are handed to the hosting
 * parent activity.
 */
package com.fenrotia.enet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.fenrotia.enet.R;
import com.fenrotia.enet.app.AppContext;

import net.duohuo.dhroid.ioc.annotation.InjectView;

public class ReleaseGoodsActivity extends BaseAct {
	/**
	 * The InjectView annotation wires each tile's click to onClickCallBack by method name, so
	 * renaming that method silently disconnects all seven tiles.
	 */
	@InjectView(id = R.id.release_linear_rebook, click = "onClickCallBack")
	private LinearLayout bookLayout;

	@InjectView(id = R.id.release_linear_bicircle, click = "onClickCallBack")
	private LinearLayout bicircleLayout;

	@InjectView(id = R.id.release_linear_sport, click = "onClickCallBack")
	private LinearLayout sportLayout;

	@InjectView(id = R.id.release_linear_life, click = "onClickCallBack")
	private LinearLayout lifeLayout;

	@InjectView(id = R.id.release_linear_electric_goods, click = "onClickCallBack")
	private LinearLayout electricGoodsLayout;

	@InjectView(id = R.id.release_linear_fruit, click = "onClickCallBack")
	private LinearLayout fruitGoodsLayout;

	@InjectView(id = R.id.release_linear_techang, click = "onClickCallBack")
	private LinearLayout techangGoodsLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_release_goods);
	}

	// 点击按钮时的回调方法
	public void onClickCallBack(View view) {
		Intent intent = new Intent();
		// An empty uid sends the user to LoginActivity with loginTo set to 1. The tapped category
		// is not passed along, so the user has to tap the tile again after logging in.
		if ("".equals(AppContext.uid)) {
			intent.setClass(this, LoginActivity.class);
			intent.putExtra("loginTo", 1);
			this.startActivity(intent);
		} else {
			switch (view.getId()) {
			case R.id.release_linear_rebook:
				// Every case builds the same intent and differs only in the category string stored
				// under the "categorytype" key.
				intent.setClass(context,
						ReleaseOtherActivity.class);
				intent.putExtra("categorytype", "图书");
				startActivity(intent);
				break;
			case R.id.release_linear_bicircle:
				intent.setClass(context,
						ReleaseOtherActivity.class);
				intent.putExtra("categorytype", "自行车");
				startActivity(intent);
				break;
			case R.id.release_linear_sport:
				intent.setClass(context,
						ReleaseOtherActivity.class);
				intent.putExtra("categorytype", "文体用品");
				startActivity(intent);
				break;
			case R.id.release_linear_life:
				intent.setClass(context,
						ReleaseOtherActivity.class);
				intent.putExtra("categorytype", "生活用品");
				startActivity(intent);
				break;
			case R.id.release_linear_electric_goods:
				intent.setClass(context,
						ReleaseOtherActivity.class);
				intent.putExtra("categorytype", "数码产品");
				startActivity(intent);
				break;
			case R.id.release_linear_fruit:
				intent.setClass(context,
						ReleaseOtherActivity.class);
				intent.putExtra("categorytype", "零食水果");
				startActivity(intent);
				break;
			case R.id.release_linear_techang:
				intent.setClass(context,
						ReleaseOtherActivity.class);
				intent.putExtra("categorytype", "家乡特产");
				startActivity(intent);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Forwards the back press to the activity embedding this one, so the container handles it
		// instead of this screen finishing. A parent activity must exist.
		getParent().onBackPressed();
	}
}
