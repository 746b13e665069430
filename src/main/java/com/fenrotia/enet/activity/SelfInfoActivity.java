/*
 * Shows the user's profile page and routes taps on its menu rows. On every resume, a non-empty
 * AppContext.uid triggers a POST for the user's base info; a successful reply replaces
 * AppContext.userInfoBean and AppContext.USERNAME, and then initView fills the avatar, name and
 * collection count. With an empty uid, initView shows placeholders and turns the name into a link
 * to the login screen. The loginstatus field, set by initView, decides in onClickCallBack whether
 * a tap opens the target screen or the login screen.
 */
package com.fenrotia.enet.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.fenrotia.enet.R;
import com.fenrotia.enet.app.AppContext;
import com.fenrotia.enet.bean.UserInfoBean;
import com.fenrotia.enet.service.CusPerference;
import com.fenrotia.enet.utils.ImageLoader;
import com.fenrotia.enet.utils.MyProperUtil;

import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.view.megwidget.CircleImageView;

/**
 * 我的信息
 * 
 */
public class SelfInfoActivity extends BaseAct {

	// 用户头像
	@InjectView(id = R.id.selfinfo_img_avatar)
	private CircleImageView avatarImageView;
	/**
	 * Project loader obtained in onCreate; the avatar in initView is drawn through the Universal
	 * Image Loader singleton instead.
	 */
	ImageLoader imageLoader;
	// 用户名
	@InjectView(id = R.id.selfinfo_txt_tvName)
	private TextView nameTextView;
	// 用户正在出售的闲置数
	@InjectView(id = R.id.selfinfo_txt_saling_num)
	private TextView salingNumTextView;
	// 用户收藏数
	@InjectView(id = R.id.selfinfo_txt_collect_num)
	private TextView collectNumTextView;

	// 设置
	@InjectView(id = R.id.selfinfo_linear_setting, click = "onClickCallBack")
	private LinearLayout settingLayout;

	@InjectView(id = R.id.selfinfo_linear_saling, click = "onClickCallBack")
	private LinearLayout salingLayout;

	@InjectView(id = R.id.selfinfo_linear_collect, click = "onClickCallBack")
	private LinearLayout collectLayout;

	@InjectView(id = R.id.selfinfo_linear_share, click = "onClickCallBack")
	private LinearLayout shareLayout;

	@InjectView(id = R.id.selfinfo_linear_selfinfo_detail, click = "onClickCallBack")
	private LinearLayout selfinfo_linear_selfinfo_detail;

	@InjectView(id = R.id.selfinfo_linear_selfinfo_message, click = "onClickCallBack")
	private LinearLayout messageLinearlayout;

	@InjectView(id = R.id.selfinfo_linear_selfinfo_integral, click = "onClickCallBack")
	private LinearLayout integralLayout;

	@InjectView(id = R.id.selfinfo_linear_selfinfo_advice, click = "onClickCallBack")
	private LinearLayout selfinfo_linear_selfinfo_advice;

	@InjectView(id = R.id.selfinfo_linear_selfinfo_shareus, click = "onClickCallBack")
	private LinearLayout selfinfo_linear_selfinfo_shareus;

	/**
	 * Cached result of getLoginStatus from the last initView call; onClickCallBack reads it, so
	 * taps made before the first initView see false.
	 */
	private boolean loginstatus;

	@Inject
	CusPerference cusPerference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_selfinfo);
		cusPerference.load();
		imageLoader = ImageLoader.getIncetence(this);

	}

	/**
	 * Binds the header views to the current login state and refreshes loginstatus. Logged in:
	 * avatar from the bean's photo, the name plain and not clickable, and the collection count.
	 * Logged out: the default avatar, "*" in both counts, and an underlined name that opens
	 * LoginActivity with loginTo 1.
	 */
	public void initView() {

		loginstatus = getLoginStatus();

		if (loginstatus) {
			// 重新绑定资源
			if (AppContext.userInfoBean.getPhoto() != null) {
				// A photo value that already starts with http is loaded as is; any other value is
				// treated as relative and prefixed with the filehost property with no separator
				// added, so filehost F and photo p load F+p.
				if (AppContext.userInfoBean.getPhoto().startsWith("http")) {
					com.nostra13.universalimageloader.core.ImageLoader
							.getInstance().displayImage(
									AppContext.userInfoBean.getPhoto(),
									avatarImageView);
				} else {
					com.nostra13.universalimageloader.core.ImageLoader
							.getInstance()
							.displayImage(
									MyProperUtil
											.getProperties(this,
													"appConfigDebugHost.properties")
											.getProperty("filehost")
											+ AppContext.userInfoBean.getPhoto(),
									avatarImageView);
				}
			}

			nameTextView.setText(AppContext.userInfoBean.getName());
			// Clearing all paint flags removes the underline set in the logged-out branch, and it
			// also clears the anti-alias flag set there.
			nameTextView.getPaint().setFlags(0);
			// 登录后点名字不再去登录
			nameTextView.setOnClickListener(null);
			collectNumTextView.setText((AppContext.userInfoBean
					.getCollectionNum()));
		} else {

			avatarImageView.setImageResource(R.drawable.personalpage_activity_head_noman);

			salingNumTextView.setText("*");
			collectNumTextView.setText("*");
			nameTextView.setText("点此登录");
			nameTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			// 消除划线锯齿
			nameTextView.getPaint().setAntiAlias(true);

			nameTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(SelfInfoActivity.this, LoginActivity.class);
					intent.putExtra("loginTo", 1);
					SelfInfoActivity.this.startActivity(intent);
				}
			});
		}

	}

	/**
	 * Builds the endpoint from the Host property plus the user_base_info path and posts uid to it.
	 * On the UI thread, a reply whose code field equals "8" is accepted: username and the data
	 * object replace the values in AppContext and the screen is redrawn; any other code only shows
	 * a failure toast.
	 */
	public void getLoginUserInfo(String uid) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		String url = MyProperUtil.getProperties(this,
				"appConfigDebugHost.properties").getProperty("Host")
				+ MyProperUtil.getProperties(this,
						"appConfigDebug.properties").getProperty(
						"user_base_info");
		DhNet net = new DhNet(url);
		net.addParams(map).doPost(new NetTask(this) {

			@Override
			public void onErray(Response response) {
				super.onErray(response);
			}

			@Override
			public void doInUI(Response response, Integer transfer) {
				if ("8".equals(JSONUtil.getString(response.jSON(), "code"))) {
					Log.e("jsonstring", response.plain());

					// 获取用户名
					AppContext.USERNAME = JSONUtil.getString(response.jSON(),
							"username");

					// 将用户数据保存封装起来,获取用户信息
					AppContext.userInfoBean = response.modelFrom(
							UserInfoBean.class, "data");

					// initView runs only after the global bean is replaced, so it reads the fresh
					// data and sets loginstatus to true.
					initView();

				} else {
					Toast.makeText(SelfInfoActivity.this, "请求数据失败！", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	/**
	 * Runs on every return to this screen, so while a uid is set the header is rebuilt from the
	 * server each time.
	 */
	@Override
	protected void onResume() {

		super.onResume();
		// 已经登陆
		if (!"".equals(AppContext.uid)) {
			getLoginUserInfo(AppContext.uid);
		} else {
			initView();
		}

	}

	/**
	 * Set on each logged-out tap to mark that the tap was handled without login; only the share-us
	 * row does that.
	 */
	private boolean isClick;

	/**
	 * Click target for every injected row. Logged out, the share-us row still opens the share
	 * sheet and any other row opens LoginActivity with loginTo 2. Logged in, each row opens its
	 * own screen; saling passes uid, integral passes the point value from userInfoBean, and the
	 * message row only shows a toast.
	 */
	public void onClickCallBack(View view) {
		Intent intent = new Intent();

		if (!loginstatus) {
			isClick = false;
			switch (view.getId()) {
			case R.id.selfinfo_linear_selfinfo_shareus:
				showShare();
				isClick = true;
				break;
			}

			if (!isClick) {
				intent.setClass(this, LoginActivity.class);
				intent.putExtra("loginTo", 2);
				startActivity(intent);
			}
		} else {
			switch (view.getId()) {
			case R.id.selfinfo_linear_setting:
				intent.setClass(this, SettingActivity.class);
				startActivity(intent);
				break;

			case R.id.selfinfo_linear_collect:
				intent.setClass(this, CollectGoodsActivity.class);
				startActivity(intent);
				break;
			case R.id.selfinfo_linear_share:
				intent.setClass(this, LastReleaseBookActivity.class);
				startActivity(intent);
				break;
			case R.id.selfinfo_linear_selfinfo_detail:
				intent.setClass(this, SetSelfInfoActivity.class);
				startActivity(intent);
				break;
			case R.id.selfinfo_linear_saling:
				intent.setClass(this, SaleingGoodsActivity.class);
				intent.putExtra("uid", AppContext.uid);
				startActivity(intent);
				break;
			case R.id.selfinfo_linear_selfinfo_message:
				Toast.makeText(this, "加紧施工中…敬请期待！", Toast.LENGTH_SHORT).show();
				break;
			case R.id.selfinfo_linear_selfinfo_integral:
				intent.setClass(this, MyIntegralActivity.class);
				intent.putExtra("point", AppContext.userInfoBean.getPoint());
				startActivity(intent);
				break;
			case R.id.selfinfo_linear_selfinfo_advice:
				intent.setClass(this, AdviceActivity.class);
				startActivity(intent);
				break;
			case R.id.selfinfo_linear_selfinfo_shareus:
				showShare();
				break;
			}
		}
	}

	/**
	 * @return true当前为登录状态, false用户没有登录
	 */
	public boolean getLoginStatus() {
		// Any uid other than the empty string counts as logged in, null included, since
		// "".equals(null) is false.
		if (!"".equals(AppContext.uid)) {
			return true;
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		// Hands back presses to the parent activity hosting this one, so the container handles
		// back instead of this screen finishing itself.
		getParent().onBackPressed();
	}

	private void showShare() {

		// The share links and the image URL are all built from the Host property, each path
		// appended directly to it.
		String shateSiteUrl = MyProperUtil.getProperties(this,
				"appConfigDebugHost.properties").getProperty("Host");

		// The SDK is initialised each time a share is started, before the share sheet is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle("边边购——最专业的校内二手市场");
		// titleUrl是标题的网络链接
		oks.setTitleUrl(shateSiteUrl + "/html/app_download.html");
		// text是分享文本
		oks.setText("边边购");
		// imageUrl是图片的网络路径
		oks.setImageUrl(shateSiteUrl + "/appimg/bbg.png");
		// url是分享链接
		oks.setUrl(shateSiteUrl + "/html/app_download.html");
		// comment是我对这条分享的评论
		oks.setComment("边边购——最专业的校内二手市场");
		// site是分享此内容的网站名称
		oks.setSite("边边购");
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(shateSiteUrl + "/html/app_download.html");

		// venueName是分享社区名称
		oks.setVenueName("来自边边购");
		// 启动分享GUI
		oks.show(this);
	}

}
