/*
 * Routes each launch and then finishes itself, so it never shows a screen of its own. On the first
 * start, when the flag in "app_start" is absent, it clears the flag and opens GuideActivity. Every
 * later start, and any start with extra ltp=1, opens MainActivity.
 */
package com.fenrotia.enet.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * 启动界面：第一次启动进入引导页，以后直接进入主界面
 */
public class AppStartActivity extends BaseAct {

	/** 记录是否第一次启动的偏好文件和键 */
	public static final String PREFS_NAME = "app_start";
	public static final String KEY_FIRST = "first";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// ltp=1：断网提示后重新启动应用，不再看引导页
		int ltp = getIntent().getIntExtra("ltp", 0);
		Intent intent = new Intent();
		// An ltp=1 start never clears the flag, so the guide still appears on the next normal
		// start if it has not been seen.
		if (ltp != 1 && sp.getBoolean(KEY_FIRST, true)) {
			sp.edit().putBoolean(KEY_FIRST, false).commit();
			intent.setClass(this, GuideActivity.class);
		} else {
			intent.setClass(this, MainActivity.class);
		}
		startActivity(intent);
		finish();
	}
}
