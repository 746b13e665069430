/*
 * Shows a personal-detail screen: onCreate sets the layout, whose avatar and back row are injected
 * by annotation, and then calls initView. The back row is routed to onClickCallBack, which
 * finishes the activity and returns to the previous screen.
 */
package com.fenrotia.enet.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrotia.enet.R;

import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 个人资料
 */
public class SelfInfoDetailActivity extends BaseAct {

	@InjectView(id = R.id.selfinfo_detail_img_avatar)
	private ImageView selfinfo_detail_img_avatar;
	@InjectView(id = R.id.selfinfo_detail_linear_back, click = "onClickCallBack")
	private LinearLayout backLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_selfinfo_detail);
		initView();
	}

	void initView() {

		selfinfo_detail_img_avatar.getWidth();
		
	}

	public void onClickCallBack(View v) {
		switch (v.getId()) {
		case R.id.selfinfo_detail_linear_back:
			SelfInfoDetailActivity.this.finish();
			break;
		}
	}
}
