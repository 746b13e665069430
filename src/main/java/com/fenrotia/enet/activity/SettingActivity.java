/*
 * Offers logout behind a confirm dialog. Confirming clears the saved uid and password, commits
 * them, resets AppContext's login fields and closes the screen; cancel only dismisses the dialog.
 */
package com.fenrotia.enet.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrotia.enet.R;
import com.fenrotia.enet.app.AppContext;
import com.fenrotia.enet.service.CusPerference;

import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 设置：退出登录
 */
public class SettingActivity extends BaseAct {

	@InjectView(click = "onClickCallBack", id = R.id.setting_linear_back)
	private LinearLayout backLayout;
	@InjectView(click = "onClickCallBack", id = R.id.setting_btn_logout)
	private TextView logoutTextView; // 退出登录

	@Inject
	CusPerference cusPerference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setting);
		// Must follow setContentView, because the field stays null until injection runs there.
		cusPerference.load();
	}

	public void onClickCallBack(View view) {
		switch (view.getId()) {
		case R.id.setting_linear_back:
			finish();
			break;
		case R.id.setting_btn_logout:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("您确定要退出登录吗？");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							logout();
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
			break;
		default:
			break;
		}
	}

	/**
	 * 清除保存的登录信息，回到未登录状态
	 */
	private void logout() {
		// "" matches AppContext.uid's logged-out value, so the saved login reads as logged out
		// afterward.
		cusPerference.uid = "";
		cusPerference.password = "";
		cusPerference.commit();
		AppContext.uid = "";
		AppContext.userInfoBean = null;
		AppContext.isRefreshUniversiy = false;
		finish();
	}
}
