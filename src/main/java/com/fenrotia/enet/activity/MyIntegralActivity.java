/*
 * Shows the points value passed in the "point" intent extra and closes when the back bar is
 * tapped.
 */
package com.fenrotia.enet.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrotia.enet.R;

import net.duohuo.dhroid.ioc.annotation.InjectView;

public class MyIntegralActivity extends BaseAct {

	@InjectView(id = R.id.my_integral_linear_back, click = "onClickCallBack")
	private LinearLayout backLayout;
	@InjectView(id = R.id.my_integral_txt_integral_counts)
	private TextView integralTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_myintegral);
		// The text comes straight from the launching Intent. No request is made, so the value is
		// only as current as the caller's copy.
		integralTextView.setText(getIntent().getStringExtra("point"));
	}

	public void onClickCallBack(View v) {
		switch (v.getId()) {
		case R.id.my_integral_linear_back:
			finish();
			break;
		default:
			break;
		}

	}
}
