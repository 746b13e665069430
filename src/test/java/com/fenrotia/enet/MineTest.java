/*
 * Tests the Mine page, which mineTab reaches by launching MainActivity and tapping its mine radio
 * button. When logged out, every entry except share sends the user to LoginActivity with a loginTo
 * code. When logged in, each entry opens its own screen. Logging out from SettingActivity takes
 * effect only after the confirm dialog's positive button, and it clears both AppContext and the
 * stored CusPerference. Feedback refuses empty text.
 */
package com.fenrotia.enet;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.fenrotia.enet.activity.AdviceActivity;
import com.fenrotia.enet.activity.CollectGoodsActivity;
import com.fenrotia.enet.activity.HomeActivity;
import com.fenrotia.enet.activity.LastReleaseBookActivity;
import com.fenrotia.enet.activity.LoginActivity;
import com.fenrotia.enet.activity.MainActivity;
import com.fenrotia.enet.activity.MyIntegralActivity;
import com.fenrotia.enet.activity.SaleingGoodsActivity;
import com.fenrotia.enet.activity.SelfInfoActivity;
import com.fenrotia.enet.activity.SetSelfInfoActivity;
import com.fenrotia.enet.activity.SettingActivity;
import com.fenrotia.enet.app.AppContext;
import com.fenrotia.enet.service.CusPerference;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine page, logging out in the settings, and feedback. */
public class MineTest extends AppTest {
	/**
	 * The order here is the order of the opens array in loggedInShowsUserAndOpensEachEntry,
	 * matched index by index; index 4 is the selling list and index 5 is the points page.
	 */
	private static final int[] ENTRIES = { R.id.selfinfo_linear_setting, R.id.selfinfo_linear_collect,
			R.id.selfinfo_linear_share, R.id.selfinfo_linear_selfinfo_detail, R.id.selfinfo_linear_saling,
			R.id.selfinfo_linear_selfinfo_integral, R.id.selfinfo_linear_selfinfo_advice };

	@Test
	public void loggedOutEveryEntryButShareAsksToLogIn() {
		SelfInfoActivity mine = mineTab();
		assertEquals("点此登录", text(mine, R.id.selfinfo_txt_tvName));
		click(mine, R.id.selfinfo_txt_tvName);
		// Tapping the name asks for login with loginTo 1, while the entries ask with 2.
		assertEquals(1, started(LoginActivity.class).getIntExtra("loginTo", 0));
		for (int id : ENTRIES) {
			click(mine, id);
			assertEquals(2, started(LoginActivity.class).getIntExtra("loginTo", 0));
		}
		click(mine, R.id.selfinfo_linear_selfinfo_message);
		started(LoginActivity.class);
		// Share needs no login and always hands an ACTION_CHOOSER intent to the system.
		click(mine, R.id.selfinfo_linear_selfinfo_shareus);
		assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
	}

	@Test
	public void loggedInShowsUserAndOpensEachEntry() throws Exception {
		String uid = register("13800000005", "pw5");
		// Giving the user a name makes the page show 小明 instead of the phone number. The one
		// collection then makes the collect count read "1".
		post("user_modify_base_info", Map.of("data", new JSONObject().put("uid", uid).put("name", "小明").toString()));
		JSONObject goods = new JSONObject().put("uid", uid).put("name", "台灯").put("price", "12");
		long gid = addGoods(goods, "book_9787999001010.png");
		post("addCollection", Map.of("username", uid, "gid", String.valueOf(gid)));
		// Login happens by setting AppContext.uid directly instead of going through LoginActivity.
		AppContext.uid = uid;

		SelfInfoActivity mine = mineTab();
		waitFor(() -> "小明".equals(text(mine, R.id.selfinfo_txt_tvName)));
		assertEquals("1", text(mine, R.id.selfinfo_txt_collect_num));
		Class<?>[] opens = { SettingActivity.class, CollectGoodsActivity.class, LastReleaseBookActivity.class,
				SetSelfInfoActivity.class, SaleingGoodsActivity.class, MyIntegralActivity.class,
				AdviceActivity.class };
		Intent[] intents = new Intent[opens.length];
		for (int i = 0; i < ENTRIES.length; i++) {
			click(mine, ENTRIES[i]);
			intents[i] = started(opens[i]);
		}
		// The selling list receives the uid it should list.
		assertEquals(uid, intents[4].getStringExtra("uid"));
		// The points page must show the same point value that the backend reports for the user.
		String point = post("user_base_info", Map.of("uid", uid)).getJSONObject("data").getString("point");
		MyIntegralActivity integral = launch(MyIntegralActivity.class, intents[5]);
		assertEquals(point, text(integral, R.id.my_integral_txt_integral_counts));

		click(mine, R.id.selfinfo_linear_selfinfo_message);
		assertEquals("加紧施工中…敬请期待！", ShadowToast.getTextOfLatestToast());
		click(mine, R.id.selfinfo_linear_selfinfo_shareus);
		assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
	}

	@Test
	public void settingsLogOutOnlyAfterConfirm() throws Exception {
		String uid = register("13800000006", "pw6");
		SelfInfoActivity mine = mineTab();
		click(mine, R.id.selfinfo_txt_tvName);
		// LoginActivity is launched with the intent the name tap started, and resuming main makes
		// the Mine page reload as the logged-in user.
		logIn(launch(LoginActivity.class, started(LoginActivity.class)), "13800000006", "pw6");
		// mineTab's setParent is what makes getParent() return main here.
		MainActivity main = (MainActivity) mine.getParent();
		resume(main);
		waitFor(() -> "13800000006".equals(text(mine, R.id.selfinfo_txt_tvName)));
		// Once logged in, the name has no click listener, so performClick returns false.
		assertFalse(mine.findViewById(R.id.selfinfo_txt_tvName).performClick());

		SettingActivity setting = launch(SettingActivity.class);
		click(setting, R.id.setting_btn_logout);
		assertEquals("您确定要退出登录吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Cancelling leaves the uid in place and the settings screen open.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(uid, AppContext.uid);
		assertFalse(setting.isFinishing());

		click(setting, R.id.setting_btn_logout);
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(setting.isFinishing());
		assertEquals("", AppContext.uid);
		// A fresh CusPerference loaded from storage shows that uid and password were cleared on
		// disk too, not just in AppContext.
		CusPerference saved = new CusPerference(RuntimeEnvironment.getApplication());
		saved.load();
		assertEquals("", saved.uid);
		assertEquals("", saved.password);
		// The home radio still switches the current child to HomeActivity after logout.
		main.findViewById(R.id.main_radio_home).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof HomeActivity);
	}

	@Test
	public void adviceSendsTextEmptyRefused() throws Exception {
		AppContext.uid = register("13800000007", "pw7");
		AdviceActivity advice = launch(AdviceActivity.class);
		click(advice, R.id.advice_btn_commit);
		waitForToast("请输入反馈内容");
		assertFalse(advice.isFinishing());
		type(advice, R.id.advice_edit_content, "希望多些教材");
		click(advice, R.id.advice_btn_commit);
		waitFor(advice::isFinishing);
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Idling the main looper lets the work posted by the dialog button run before the assertions
	 * that follow.
	 */
	private static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static SelfInfoActivity mineTab() {
		MainActivity main = launch(MainActivity.class);
		main.findViewById(R.id.main_radio_mine).performClick();
		SelfInfoActivity mine = (SelfInfoActivity) main.getLocalActivityManager().getActivity("mine");
		// setParent lets the child's getParent() calls reach main.
		shadowOf(mine).setParent(main);
		return mine;
	}
}
