/*
 * Signs a user in with a phone number and password, or with a Sina Weibo or QQ account through
 * ShareSDK, then fetches the user's profile and leaves the screen. Password login posts the
 * credentials to the login endpoint, saves them in CusPerference and calls getLoginUserInfo.
 * Third-party login starts in authorize. Its callbacks are passed through the Handler to login,
 * which calls isUserExist when a profile map is present and then threeRegister or threeLogin. An
 * already authorized account goes straight to threeLogin. Each request URL is the Host value from
 * one properties file joined to an endpoint key from another.
 */
package com.fenrotia.enet.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.fenrotia.enet.R;
import com.fenrotia.enet.app.AppContext;
import com.fenrotia.enet.bean.UserInfoBean;
import com.fenrotia.enet.service.CusPerference;
import com.fenrotia.enet.utils.MyProperUtil;

import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class LoginActivity extends BaseAct implements PlatformActionListener {

	@InjectView(id = R.id.login_edite_phone)
	private EditText login_edite_phone; // 手机号输入框
	@InjectView(id = R.id.login_edite_password)
	private EditText login_edite_password; // 密码输入框

	@InjectView(click = "onClickCallBack", id = R.id.login_btn_login)
	private TextView login_btn_login; // 登录按钮

	@InjectView(click = "onClickCallBack", id = R.id.login_txt_to_register)
	private TextView to_registerTextView; // 去注册按钮

	@InjectView(click = "onClickCallBack", id = R.id.login_txt_forget_psw)
	private TextView forget_pswTextView; // 忘记密码按钮

	@InjectView(click = "onClickCallBack", id = R.id.sina_login)
	private ImageView sina_login; // 新浪登录
	@InjectView(click = "onClickCallBack", id = R.id.qqzone_login)
	private ImageView qqzone_login; // qq登录

	@InjectView(id = R.id.login_linear)
	private LinearLayout login_linear;
	@InjectView(id = R.id.register_linear)
	private LinearLayout register_linear;
	@InjectView(id = R.id.login_linear_back, click = "onClickCallBack")
	private LinearLayout backLayout;
	private int loginTo; // 登录后跳转的页面，0 为 MainActivity
	@Inject
	CusPerference cusPerference;

	/**
	 * Created as a field during activity construction, so it runs on the main thread. It acts only
	 * on MSG_AUTH_COMPLETE, reading the platform and profile that onComplete stored just before
	 * sending that message.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_AUTH_COMPLETE:// 授权成功的消息

				login(authPlatform.getName(), authPlatform.getDb().getUserId(),
						authPlatform.getDb().getUserIcon(), authUserInfo);

				break;
			}
		};
	};

	private Dialog pd;

	/**
	 * Platform code sent to the server: 1 for Sina Weibo, 2 for WeChat, 3 for QQ. It is set on
	 * click and set again in login from the platform name.
	 */
	String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);
		// Defaults to 0, in which case getLoginUserInfo opens MainActivity after success. Any
		// other value only raises a flag in AppContext before the screen closes.
		loginTo = getIntent().getIntExtra("loginTo", 0);
		// Loads the saved credentials before onResume copies them into the input fields.
		cusPerference.load();
	}

	public void onClickCallBack(View view) {
		Intent intent = new Intent();

		switch (view.getId()) {
		case R.id.login_linear_back:
			finish();
			break;
		case R.id.login_btn_login:
			// Both trimmed fields must be non-empty. Otherwise a toast is shown and no request is
			// sent.
			if (!(isEmpty(login_edite_phone.getText().toString().trim())
					|| isEmpty(login_edite_password.getText().toString().trim()))) {
				doLogin(login_edite_phone.getText().toString().trim(),
						login_edite_password.getText().toString().trim());

				break;
			} else {
				Toast.makeText(this, "帐号或密码为空，请输入", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.login_txt_to_register:// 去注册，进入注册页面
			intent.setClass(this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.login_txt_forget_psw:
			intent.setClass(this, ForgetPswActivity.class);
			startActivity(intent);
			break;
		case R.id.sina_login:
			// type is assigned after authorize returns. When authorize logs in at once, login has
			// already set type from the platform name.
			authorize(new SinaWeibo(context));
			type = "1";
			break;
		case R.id.qqzone_login:
			authorize(new QQ(context));
			type = "3";
			break;
		default:
			break;
		}
	}

	// 进行登录授权
	private void authorize(Platform plat) {
		if (plat == null) {
			return;
		}
		// An account with a stored, non-empty user id skips the authorization screen. It logs in
		// with a null profile map, which sends login down the threeLogin branch.
		if (plat.isValid()) {// 是否已有授权
			String userId = plat.getDb().getUserId();// 获取的是授权用户的id
			Log.e("userId--->", String.valueOf(plat.getDb().getUserIcon()));
			if (userId != null && !"".equals(userId)) {
				// 如果有授权直接登录
				handler.sendEmptyMessage(MSG_USERID_FOUND);
				login(plat.getName(), userId, plat.getDb().getUserIcon(), null);
				return;
			}
		}
		plat.setPlatformActionListener(this);
		plat.SSOSetting(true);
		// 获取授权用户的信息
		plat.showUser(null);// 执行登录过程,参数为用户名 或者id，传null则重新授权过程
	}

	/**
	 * Message codes for the Handler. Only MSG_AUTH_COMPLETE has a case there, so sending any other
	 * code causes no action.
	 */
	private static final int MSG_USERID_FOUND = 1;// 授权帐号
	private static final int MSG_LOGIN = 2;// 登录
	private static final int MSG_AUTH_CANCEL = 3;// 取消授权
	private static final int MSG_AUTH_ERROR = 4;// 授权出错
	private static final int MSG_AUTH_COMPLETE = 5;// 授权成功

	private Platform authPlatform;
	private HashMap<String, Object> authUserInfo = new HashMap<String, Object>();

	@Override
	public void onCancel(Platform platform, int action) {
		// 获取用户信息的操作
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Only the user-info action is handled. Its platform and result map are stored in fields
		// before the message is sent, so the Handler can read them.
		if (action == Platform.ACTION_USER_INFOR) {
			authPlatform = platform;
			authUserInfo = res;
			handler.sendEmptyMessage(MSG_AUTH_COMPLETE);

		}

	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		// The stack trace is printed for errors from every action, not just the user-info one.
		t.printStackTrace();
	}

	// 授权成功后的登录登录过程
	private void login(String platformName, String userId, String userAvatar,
			HashMap<String, Object> userInfo) {
		startProgressDialog(this);
		Log.d("MJJ", platformName);
		// A platform name that matches none of these keeps whatever type the click set.
		if (platformName.equals("QQ")) {

			type = "3";
		} else if (platformName.equals("WeChat")) {
			type = "2";
		} else if (platformName.equals("SinaWeibo")) {
			type = "1";
		}

		AppContext.uid = userId;
		AppContext.type = type;
		// 判断用户是否存在
		if (userInfo != null) {
			String avatarUrl;
			String username;
			// Sina Weibo gives the name under "name", and the avatar comes from the platform
			// database. Other platforms read "nickname" and "figureurl_qq_2" from the profile map.
			if ("1".equals(type)) {
				username = (String) userInfo.get("name");
				avatarUrl = userAvatar;
			} else {
				username = (String) userInfo.get("nickname");
				avatarUrl = (String) userInfo.get("figureurl_qq_2");
			}
			isUserExist(userId, username, avatarUrl, type);

			Log.e("userinfo----->", userInfo.toString());
		} else {
			Log.e("userinfo----->", "bbbbbbbbbbbbb");
			threeLogin(userId, type);
		}

	}

	private boolean isRegister;
	private boolean isSendCode;
	private boolean ready;

	/**
	 * 三方登陆注册请求的网络请求
	 */
	public void threeRegister(final String uid, final String username,
			String avatarUrl, final String platFormType) {

		Map<String, Object> params = new HashMap<String, Object>();
		// The platform user id is sent as the username, so later logins can find the account by
		// that id alone.
		params.put("username", uid);// 用户唯一标识符
		params.put("avatar", avatarUrl);// 用户头像
		params.put("type", platFormType); // 平台来源 tpy
		params.put("name", username);
		String url = MyProperUtil.getProperties(
				LoginActivity.this,
				"appConfigDebugHost.properties").getProperty("Host")
				+ MyProperUtil
						.getProperties(LoginActivity.this,
								"appConfigDebug.properties").getProperty(
								"threeUserRegist");
		DhNet net = new DhNet(url);
		Log.e("XIaoxi", "notice ulr = " + url);
		net.addParams(params).doPost(new NetTask(LoginActivity.this) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				// Code "6" means registration succeeded. The new account is then logged in
				// straight away with the same uid, and the progress dialog stays open until
				// threeLogin closes it.
				if ("6".equals(JSONUtil.getString(response.jSON(), "code"))) {
					isRegister = true;
					threeLogin(uid, platFormType);
					Toast.makeText(LoginActivity.this,
							JSONUtil.getString(response.jSON(), "message"), Toast.LENGTH_SHORT)
							.show();

				} else {
					stopProgressDialog();
					Toast.makeText(LoginActivity.this, "注册失败！", Toast.LENGTH_SHORT).show();
				}

			}

		});

	}

	public void threeLogin(final String uid, String type) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", uid);// 用户唯一标识符

		String url = MyProperUtil.getProperties(LoginActivity.this,
				"appConfigDebugHost.properties").getProperty("Host")
				+ MyProperUtil.getProperties(LoginActivity.this,
						"appConfigDebug.properties").getProperty(
						"threeloginAction");
		DhNet net = new DhNet(url);
		Log.e("XIaoxi", "notice ulr = " + url);
		net.addParams(params).doPost(new NetTask(LoginActivity.this) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				// Code "3" means success. The session_key from the response, not the platform uid,
				// is what getLoginUserInfo receives as its uid.
				if ("3".equals(JSONUtil.getString(response.jSON(), "code"))) {
					// 三方帐号没有手机号，清掉上次的手机号，免得 onResume 用它配这个密码自动登录
					cusPerference.userName = "";
					cusPerference.uid = uid;
					cusPerference.logintype = 0;
					cusPerference.password = "123456";
					cusPerference.commit();
					AppContext.uid = uid;
					getLoginUserInfo(JSONUtil.getString(response.jSON(),
							"data.session_key"));
					Toast.makeText(LoginActivity.this,
							JSONUtil.getString(response.jSON(), "message"), Toast.LENGTH_SHORT)
							.show();

				} else {
					Toast.makeText(LoginActivity.this, "登录失败！", Toast.LENGTH_SHORT).show();
				}
				// Closes the dialog on both outcomes, even while the profile request is still
				// running.
				stopProgressDialog();
			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and each time the screen comes back to the front. Whenever the saved
		// phone and password are both non-empty, doLogin starts on its own.
		login_edite_phone.setText(cusPerference.userName);
		login_edite_password.setText(cusPerference.password);
		if (!("".equals(login_edite_phone.getText().toString().trim()))
				&& (!"".equals(login_edite_password.getText().toString().trim()))) {
			doLogin(login_edite_phone.getText().toString().trim(),
					login_edite_password.getText().toString().trim());
		}

	}

	public void getLoginUserInfo(String uuid) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uuid);
		String url = MyProperUtil.getProperties(
				LoginActivity.this,
				"appConfigDebugHost.properties").getProperty("Host")
				+ MyProperUtil.getProperties(LoginActivity.this,
						"appConfigDebug.properties").getProperty(
						"user_base_info");
		DhNet net = new DhNet(url);
		net.addParams(params).doPost(new NetTask(LoginActivity.this) {

			@Override
			public void onErray(Response response) {
				super.onErray(response);

			}

			@Override
			public void doInUI(Response response, Integer transfer) {
				// Code "8" means the profile came back. Its data object becomes
				// AppContext.userInfoBean for the rest of the app.
				if ("8".equals(JSONUtil.getString(response.jSON(), "code"))) {
					Log.e("jsonstring", response.plain());
					Intent intent = new Intent();
					AppContext.userInfoBean = response.modelFrom(
							UserInfoBean.class, "data");

					if (loginTo == 0) {
						intent.setClass(LoginActivity.this, MainActivity.class);
						startActivity(intent);
					} else {
						AppContext.isRefreshUniversiy = true;
					}

					// The screen closes on success whichever branch ran. When loginTo is not 0,
					// this returns to the screen that opened it.
					finish();
				} else {
					Toast.makeText(LoginActivity.this, "请求数据失败！", Toast.LENGTH_SHORT).show();

				}

			}
		});
	}

	/**
	 * 执行登录操作
	 */
	void doLogin(final String username, final String password) {
		startProgressDialog(LoginActivity.this);
		// The login fields are put into one JSON object, which is sent as the single form value
		// "data".
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("username", username);
		param.put("passwd", password);
		param.put("cercodeValue", "YOUR_CERCODE_VALUE");
		param.put("cercodeKey", "bbg-cercode");
		JSONObject json = new JSONObject(param);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("data", json.toString());
		String url = MyProperUtil.getProperties(
				LoginActivity.this,
				"appConfigDebugHost.properties").getProperty("Host")
				+ MyProperUtil.getProperties(LoginActivity.this,
						"appConfigDebug.properties").getProperty("login");
		DhNet net = new DhNet(url);
		net.addParams(params).doPost(new NetTask(LoginActivity.this) {

			@Override
			public void onErray(Response response) {
				super.onErray(response);
				Toast.makeText(LoginActivity.this, "数据请求错误！请您重新再试！", Toast.LENGTH_SHORT).show();
				stopProgressDialog();
			}

			@Override
			public void doInUI(Response response, Integer transfer) {
				Log.e("responseString", response.plain());
				// Code "3" means success. The credentials are saved, and data.id becomes both the
				// stored uid and the key for the profile request. The server message is shown
				// whatever the code.
				if ("3".equals(JSONUtil.getString(response.jSON(), "code"))) {
					String uid = JSONUtil.getString(response.jSON(), "data.id");
					cusPerference.userName = username;
					cusPerference.uid = uid;
					cusPerference.logintype = 0;
					cusPerference.password = password;
					cusPerference.commit();
					AppContext.uid = uid;
					getLoginUserInfo(uid);

				}
				Toast.makeText(LoginActivity.this,
						JSONUtil.getString(response.jSON(), "message"), Toast.LENGTH_SHORT)
						.show();
				// The dialog closes here, before getLoginUserInfo has answered.
				stopProgressDialog();
			}
		});

	}

	public boolean isEmpty(String str) {
		// Callers trim first, so input made only of spaces counts as empty.
		return (str == null) || "".equals(str);
	}

	private Boolean isUserExist;

	public void isUserExist(final String userId, final String username,
			final String avatarUrl, final String type) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", userId);

		String url = MyProperUtil.getProperties(
				LoginActivity.this,
				"appConfigDebugHost.properties").getProperty("Host")
				+ MyProperUtil.getProperties(LoginActivity.this,
						"appConfigDebug.properties").getProperty(
						"isUserExist");
		DhNet net = new DhNet(url);
		net.addParams(params).doPost(new NetTask(LoginActivity.this) {

			@Override
			public void onErray(Response response) {
				super.onErray(response);
				Toast.makeText(LoginActivity.this, "数据请求错误！请您重新再试！", Toast.LENGTH_SHORT).show();
				stopProgressDialog();
			}

			@Override
			public void doInUI(Response response, Integer transfer) {

				// The server's data.isUserExist flag chooses between registering first and logging
				// in directly.
				isUserExist = JSONUtil.getBoolean(response.jSON(),
						"data.isUserExist");
				if (!isUserExist) {
					threeRegister(userId, username, avatarUrl,
							type);
				} else {
					threeLogin(userId, type);
				}

			}

		});

	}
}
