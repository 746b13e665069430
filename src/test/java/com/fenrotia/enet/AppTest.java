package com.fenrotia.enet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenrotia.enet.activity.LoginActivity;
import com.fenrotia.enet.activity.MainActivity;
import com.fenrotia.enet.app.AppContext;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import backend.StubServer;

/** Base of the app's tests: the backend replacement runs in-process on the app's Host, reset before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static StubServer server;
	private static NetworkInfo connected;

	@BeforeClass
	public static void startServer() {
		server = StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void resetState() {
		server.reset();
		AppContext.uid = "";
		AppContext.userInfoBean = null;
		AppContext.campusId = null;
		AppContext.university = null;
		AppContext.isRefreshHome = false;
		AppContext.isRefreshUniversiy = false;
	}

	/** Runs the main looper until the condition holds (replies from the server arrive there). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static <T extends Activity> T launch(Class<T> type) {
		return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** The next activity the app started, or null. */
	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The next activity the app started, which must be of this type. */
	protected static Intent started(Class<?> type) {
		Intent next = nextStarted();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Logs in through this LoginActivity as a user does and waits until it closes. */
	protected static void logIn(LoginActivity login, String phone, String password) {
		type(login, R.id.login_edite_phone, phone);
		type(login, R.id.login_edite_password, password);
		click(login, R.id.login_btn_login);
		waitFor(login::isFinishing);
	}

	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Turns the network off or back on, for the app's own checks and for DhNet's requests. */
	protected static void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (!on) {
			connected = cm.getActiveNetworkInfo();
		}
		shadowOf(cm).setActiveNetworkInfo(on ? connected : null);
	}

	/** The tabs come to the front again (a screen opened over them closed): the shown tab resumes. */
	protected static void resume(MainActivity main) {
		main.getLocalActivityManager().dispatchPause(false);
		main.getLocalActivityManager().dispatchResume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the latest dialog shown (a progress dialog) is closed. */
	protected static void waitForDialogClosed() {
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	protected static void click(Activity activity, int id) {
		assertTrue(activity.findViewById(id).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Posts a form straight to the backend, for a test's own setup; returns the reply. */
	protected static JSONObject post(String key, Map<String, String> form) throws Exception {
		Properties host = load("src/main/assets/appConfigDebugHost.properties");
		Properties paths = load("src/main/assets/appConfigDebug.properties");
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : form.entrySet()) {
			body.append(body.length() == 0 ? "" : "&").append(e.getKey()).append('=')
					.append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(host.getProperty("Host") + paths.getProperty(key))
				.openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}

	/** Adds goods straight to the backend, as ReleaseOtherActivity sends them; returns the new id. */
	protected static long addGoods(JSONObject goods, String... pictures) throws Exception {
		JSONObject data = new JSONObject().put("goods", goods).put("pictures", new JSONArray(pictures));
		return post("add_second_goods", Map.of("data", data.toString())).getLong("data");
	}

	/** Registers a phone account on the backend and returns its uid. */
	protected static String register(String phone, String password) throws Exception {
		JSONObject data = new JSONObject().put("username", phone).put("passwd", password);
		post("register", Map.of("data", data.toString()));
		JSONObject login = post("login", Map.of("data", data.toString()));
		return login.getJSONObject("data").getString("id");
	}

	private static Properties load(String path) throws Exception {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(path)) {
			p.load(in);
		}
		return p;
	}
}
