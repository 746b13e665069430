/*
 * Shows a swipeable preview of local image files and reports which one the user picked. The file
 * paths come from the "imageList" intent extra, and the starting page comes from the injected
 * "position" extra. onCreate reads the list, initView writes the "n/total" counter, and
 * initViewPager builds one ImageView per path and gives them to an adapter. A page listener keeps
 * currPosition and the counter in step. Leaving sets result code 1 with a "position" extra: -1 for
 * back, or the page on screen for the right icon.
 */
package com.fenrotia.enet.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotia.enet.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.ioc.annotation.InjectExtra;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class GoodsImagePreViewActivity extends BaseAct {
	
	@InjectView(id = R.id.id_topbar_title)
	private TextView tvTitle;
	@InjectView(id = R.id.id_topbar_left_text)
	private TextView tvLeft;
	
	@InjectView(click = "onClickCallBack", id = R.id.id_topbar_back)
	private ImageView ivBack;
	@InjectView(click = "onClickCallBack", id = R.id.id_topbar_right_iv)
	private ImageView ivRight;
	@InjectView(id = R.id.id_goods_image_preview_viewpager)
	private ViewPager viewPager;
	/**
	 * Zero-based starting page. It is unboxed in initView and initViewPager, so it must be
	 * non-null by then.
	 */
	@InjectExtra(name="position")
	private Integer positon;
	
	/**
	 * One ImageView per entry of imageList, in the same order. The adapter hands these same
	 * instances to the pager instead of creating a view per page.
	 */
	private List<ImageView> images = new ArrayList<ImageView>();
	/**
	 * Zero-based index of the page on screen. It is returned to the caller by the right top-bar
	 * icon.
	 */
	private int currPosition;
	private ArrayList<String> imageList;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_image_preview);
		// Must run before initView and initViewPager, because both read the size of imageList.
		imageList = this.getIntent().getStringArrayListExtra("imageList");
		initView();
		initViewPager();
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("position", -1);
		// Result code 1 with position -1, the same result as the top-bar back button.
		setResult(1, intent);
		this.finish();
		super.onBackPressed();
	}

	private void initViewPager(){
		for (int i = 0; i < imageList.size(); i++) {
			System.out.println(imageList.get(i));
			ImageView img = new ImageView(this);
			img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// Each string is treated as a file-system path and loaded through a file URI.
			img.setImageURI(Uri.fromFile(new File(imageList.get(i))));
			images.add(img);
		}
		currPosition = positon;
		PagerAdapter pagerAdapter = new PagerAdapter() {
			
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Each page's key is its ImageView itself, so identity comparison with the object
				// returned by instantiateItem is enough.
				return arg0 == arg1;
			}
			
			@Override
			public int getCount() {
				return images.size();
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The view is only detached. It stays in images, so instantiateItem can add it
				// again when the page comes back.
				container.removeView(images.get(position));
			}
			
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(images.get(position));
				
				return images.get(position);
			}
		};
		
		viewPager.setAdapter(pagerAdapter);
		// The listener is attached after this jump, so it gets no onPageSelected call here.
		// initView has already written the counter for this page.
		viewPager.setCurrentItem(currPosition);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				currPosition = position;
				updateLeftText();
			}
			
			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}

	private void updateLeftText() {
		// Integer addition happens before string concatenation. For example, currPosition 0 with 4
		// images shows "1/4".
		tvLeft.setText(currPosition+1 + "/" + imageList.size());
	}

	private void initView() {
		tvLeft.setText(positon+1 + "/" + imageList.size());
		tvLeft.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.GONE);
		
		ivRight.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * Named as the click handler in the InjectView annotations of ivBack and ivRight.
	 */
	public void onClickCallBack(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.id_topbar_back:
			intent = new Intent();
			intent.putExtra("position", -1);
			setResult(1, intent);
			this.finish();
			break;
		case R.id.id_topbar_right_iv:
			intent = new Intent();
			// Returns the zero-based index of the image currently shown.
			intent.putExtra("position", currPosition);
			setResult(1, intent);
			this.finish();
			break;
		default:
			break;
		}
	}

	
	
}
