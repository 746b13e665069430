/*
 * Registers a user through the backend and then types into LoginActivity: a wrong password leaves
 * AppContext empty and the screen open, and the right one fills AppContext and starts
 * MainActivity.
 */
package com.fenrotia.enet;

import com.fenrotia.enet.activity.LoginActivity;
import com.fenrotia.enet.activity.MainActivity;
import com.fenrotia.enet.app.AppContext;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Logging in with a phone and password against the backend. */
public class LoginTest extends AppTest {
	@Test
	public void wrongPasswordShowsServerMessageRightOneLogsIn() throws Exception {
		String uid = register("13800000001", "secret1");
		LoginActivity login = launch(LoginActivity.class);

		type(login, R.id.login_edite_phone, "13800000001");
		type(login, R.id.login_edite_password, "wrong");
		click(login, R.id.login_btn_login);
		waitForToast("密码错误");
		assertEquals("", AppContext.uid);
		assertFalse(login.isFinishing());

		type(login, R.id.login_edite_password, "secret1");
		click(login, R.id.login_btn_login);
		// The activity finishing is the signal that the login reply came back; only after that are
		// uid and userInfoBean checked.
		waitFor(login::isFinishing);
		assertEquals(uid, AppContext.uid);
		assertEquals("13800000001", AppContext.userInfoBean.getUsername());
		started(MainActivity.class);
	}
}
