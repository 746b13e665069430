/*
 * Robolectric tests of logging in through LoginActivity against the server, with AppTest's
 * register and post helpers preparing and checking server state. The tests cover refused empty or
 * unknown logins, registering and then logging in, logging in from saved preferences, and the
 * forgotten-password countdown and reset. They also cover QQ and Weibo logins, including a failing
 * network. AppContext's static uid and userInfoBean carry the login result between screens, so
 * thirdPartyLogin clears them before each third-party login.
 */
package com.fenrotia.enet;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fenrotia.enet.activity.ForgetPswActivity;
import com.fenrotia.enet.activity.LoginActivity;
import com.fenrotia.enet.activity.MainActivity;
import com.fenrotia.enet.activity.RegisterActivity;
import com.fenrotia.enet.activity.ResetPswActivity;
import com.fenrotia.enet.app.AppContext;
import com.fenrotia.enet.service.CusPerference;

import java.time.Duration;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rest of logging in (empty fields, saved credentials, register, forgotten password), and QQ and Weibo login. */
public class UserTest extends AppTest {
	@Test
	public void emptyOrUnknownRefusedRegisterThenLogIn() throws Exception {
		LoginActivity login = launch(LoginActivity.class);
		// With only the phone filled in, the login is refused as empty. With both fields filled
		// but the user unregistered, the login is refused as unknown.
		type(login, R.id.login_edite_phone, "13800000003");
		click(login, R.id.login_btn_login);
		waitForToast("帐号或密码为空，请输入");
		type(login, R.id.login_edite_password, "pw3");
		click(login, R.id.login_btn_login);
		waitForToast("该用户不存在");

		click(login, R.id.login_txt_to_register);
		// The register screen is launched with the intent the login screen started.
		RegisterActivity reg = launch(RegisterActivity.class, started(RegisterActivity.class));
		type(reg, R.id.register_edit_phone, "13800000003");
		type(reg, R.id.register_edit_password, "pw3");
		click(reg, R.id.register_btn_register);
		waitFor(reg::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

		// The same login screen still holds the typed phone and password, so the second click
		// succeeds. The uid must equal the id the server returns for the same login.
		click(login, R.id.login_btn_login);
		waitFor(login::isFinishing);
		assertEquals(serverLogin("13800000003", "pw3").getJSONObject("data").getString("id"), AppContext.uid);
	}

	@Test
	public void savedCredentialsLogInOnResumeAndReturnToAsker() throws Exception {
		// The credentials are saved before the login screen opens, so it logs in without any
		// typing.
		String uid = register("13800000002", "pw2");
		CusPerference saved = new CusPerference(RuntimeEnvironment.getApplication());
		saved.load();
		saved.userName = "13800000002";
		saved.password = "pw2";
		saved.commit();

		// The screen is opened with a loginTo extra. After logging in, it only finishes and starts
		// no other activity, so control returns to the screen that opened it.
		Intent asked = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("loginTo", 2);
		LoginActivity login = launch(LoginActivity.class, asked);
		waitFor(login::isFinishing);
		assertEquals(uid, AppContext.uid);
		assertTrue(AppContext.isRefreshUniversiy);
		assertNull(nextStarted());
	}

	@Test
	public void forgotPasswordCountsDownThenResetsOnServer() throws Exception {
		register("13800000004", "old");
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.login_txt_forget_psw);
		ForgetPswActivity forget = launch(ForgetPswActivity.class, started(ForgetPswActivity.class));
		// Going on without a code is refused and the screen stays open. Asking for a code without
		// a phone number is refused.
		click(forget, R.id.forget_psw_btn_tonext);
		waitForToast("请先获取并输入验证码");
		assertFalse(forget.isFinishing());
		click(forget, R.id.forget_psw_btn_getcode);
		waitForToast("手机号不能为空");

		TextView getCode = (TextView) forget.findViewById(R.id.forget_psw_btn_getcode);
		type(forget, R.id.forget_psw_edite_phone, "13800000004");
		click(forget, R.id.forget_psw_btn_getcode);
		// The code button counts down from 60 seconds and is not clickable while it counts. After
		// 20 seconds it shows 40, and 41 more seconds (61 in all) end the countdown, so the button
		// is clickable again.
		assertEquals("60秒", getCode.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertEquals("40秒", getCode.getText().toString());
		assertFalse(getCode.isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
		assertEquals("重新发送", getCode.getText().toString());
		assertTrue(getCode.isClickable());

		type(forget, R.id.forget_psw_edite_code, "1234");
		click(forget, R.id.forget_psw_btn_tonext);
		assertTrue(forget.isFinishing());
		ResetPswActivity reset = launch(ResetPswActivity.class, started(ResetPswActivity.class));
		type(reset, R.id.register_edit_phone, "13800000004");
		type(reset, R.id.register_edit_password, "new4");
		click(reset, R.id.register_btn_register);
		waitFor(reset::isFinishing);
		assertEquals("密码已重置", ShadowToast.getTextOfLatestToast());
		// The server's login codes for the old and the new password differ, which shows the reset
		// reached the server.
		assertEquals(4, serverLogin("13800000004", "old").getInt("code"));
		assertEquals(3, serverLogin("13800000004", "new4").getInt("code"));
	}

	@Test
	public void qqAndWeiboRegisterNewUserOnceThenLogIn() throws Exception {
		LoginActivity offline = launch(LoginActivity.class);
		// With the network off, QQ login shows the request error toast and its progress dialog
		// must close before the network is turned back on.
		network(false);
		click(offline, R.id.qqzone_login);
		waitForToast("数据请求错误！请您重新再试！");
		waitForDialogClosed();
		network(true);

		// The first QQ login registers the user on the server, which the isUserExist query then
		// confirms.
		thirdPartyLogin(R.id.qqzone_login);
		assertEquals("qq_local_user", AppContext.uid);
		assertEquals("QQ用户", AppContext.userInfoBean.getName());
		assertTrue(post("isUserExist", Map.of("username", "qq_local_user")).getJSONObject("data")
				.getBoolean("isUserExist"));
		// a second threeUserRegist of the same user is refused, so this login shows the isUserExist path
		thirdPartyLogin(R.id.qqzone_login);
		assertEquals("qq_local_user", AppContext.uid);

		thirdPartyLogin(R.id.sina_login);
		assertEquals("weibo_local_user", AppContext.uid);
		assertEquals("微博用户", AppContext.userInfoBean.getName());
	}

	/**
	 * Clears the static login state so that the following assertions see only this login. The
	 * login must finish and start MainActivity.
	 */
	private void thirdPartyLogin(int icon) {
		AppContext.uid = "";
		AppContext.userInfoBean = null;
		LoginActivity login = launch(LoginActivity.class);
		click(login, icon);
		waitFor(login::isFinishing);
		started(MainActivity.class);
	}

	/**
	 * Logs in directly on the server, bypassing the UI: the username and passwd JSON is sent as
	 * the "data" form field.
	 */
	private static JSONObject serverLogin(String phone, String password) throws Exception {
		JSONObject data = new JSONObject().put("username", phone).put("passwd", password);
		return post("login", Map.of("data", data.toString()));
	}
}
