/*
 * Shows a four-page introduction in a ViewPager and, from a button on the last page, opens
 * MainActivity and closes itself. initView inflates each page layout and wires the start button
 * found in the fourth page. It then hands the pages, in display order, to an InformationAdapter.
 */
package com.fenrotia.enet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenrotia.enet.R;
import com.fenrotia.enet.adapter.InformationAdapter;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.ioc.annotation.InjectView;

public class GuideActivity extends BaseAct
{
    @InjectView(id=R.id.guide_viewpager)
    public ViewPager viewPager;
    List<View> pageViews;
    private View pageView01;
    private View pageView02;
    private View pageView03;
    private View pageView04;
    private TextView startTextView;
    InformationAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		 super.onCreate(savedInstanceState);
		  setContentView(R.layout.guide);
		  initView();
	}
	public void initView()
	{
		pageViews = new ArrayList<View>();
		pageView01 = LayoutInflater.from(this).inflate(R.layout.guide_viewpager01, null);
		pageView02 = LayoutInflater.from(this).inflate(R.layout.guide_viewpager02, null);
		pageView03 = LayoutInflater.from(this).inflate(R.layout.guide_viewpager03, null);
		pageView04 = LayoutInflater.from(this).inflate(R.layout.guide_viewpager04, null);
		// The start button exists only in the fourth layout, so it is looked up in that inflated
		// view rather than in the activity's content view.
		startTextView = (TextView) pageView04.findViewById(R.id.guide_viewpager_txt_btn);
		startTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GuideActivity.this,MainActivity.class);
				startActivity(intent);
				// Finishing removes the guide from the back stack, so Back from MainActivity does
				// not return here.
				GuideActivity.this.finish();
			}
		});
		// The order added here is the order in which the pager shows the pages.
		pageViews.add(pageView01);
		pageViews.add(pageView02);
		pageViews.add(pageView03);
		pageViews.add(pageView04);
		adapter = new InformationAdapter(pageViews);
		viewPager.setAdapter(adapter);
	}
	

}
