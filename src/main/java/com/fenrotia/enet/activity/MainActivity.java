/*
 * Hosts three tabs in an ActivityGroup, with the bottom RadioGroup choosing which child activity's
 * decor view fills the container. Checking a button starts or reuses the child under a fixed tag,
 * swaps its view into the container and recolors the three labels. Checking homeButton at the end
 * of onCreate fires the listener, so Home is what the screen opens on. Back finishes every
 * activity recorded in AppManager.
 */
package com.fenrotia.enet.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenrotia.enet.R;
import com.fenrotia.enet.app.AppManager;

/**
 * 主界面：底部三个标签（首页、发布、我的），上面嵌入对应的子界面
 */
@SuppressWarnings("deprecation")
public class MainActivity extends ActivityGroup {

	/** 发布标签，首页的提示框用它跳到发布界面 */
	public static RadioButton releaseButton;

	private FrameLayout container;
	private RadioGroup radioGroup;
	private RadioButton homeButton;
	private RadioButton mineButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ActivityGroup is not a BaseAct, so this screen registers itself with AppManager.
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.act_main);
		container = (FrameLayout) findViewById(R.id.main_frame_container);
		radioGroup = (RadioGroup) findViewById(R.id.main_radiogroup);
		homeButton = (RadioButton) findViewById(R.id.main_radio_home);
		releaseButton = (RadioButton) findViewById(R.id.main_radio_release);
		mineButton = (RadioButton) findViewById(R.id.main_radio_mine);

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.main_radio_home:
					showTab("home", HomeActivity.class);
					break;
				case R.id.main_radio_release:
					showTab("release", ReleaseGoodsActivity.class);
					break;
				case R.id.main_radio_mine:
					showTab("mine", SelfInfoActivity.class);
					break;
				default:
					break;
				}
				setTabColors(checkedId);
			}
		});
		// The listener must already be set, or this first check would leave the container empty.
		homeButton.setChecked(true);
	}

	/**
	 * 启动（或取回）标签对应的子界面，放进容器
	 */
	private void showTab(String tag, Class<?> cls) {
		Intent intent = new Intent(this, cls);
		// When the tag is in use and the intent is equal, LocalActivityManager keeps the existing
		// child instead of creating a new one.
		View view = getLocalActivityManager().startActivity(tag, intent)
				.getDecorView();
		// Only one child view is kept in the container; without the removal the tab pages would
		// stack.
		container.removeAllViews();
		container.addView(view, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

	private void setTabColors(int checkedId) {
		// The checked label gets app_style and the other two get #666666; checking mine recolors
		// only mineButton.
		int selected = getResources().getColor(R.color.app_style);
		int normal = Color.parseColor("#666666");
		homeButton.setTextColor(checkedId == R.id.main_radio_home ? selected : normal);
		releaseButton.setTextColor(checkedId == R.id.main_radio_release ? selected : normal);
		mineButton.setTextColor(checkedId == R.id.main_radio_mine ? selected : normal);
	}

	@Override
	public void onBackPressed() {
		// 子界面的返回键都交到这里：退出应用
		AppManager.getAppManager().finishAllActivity();
		finish();
	}
}
