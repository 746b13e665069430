/*
 * Opens GoodsDetailActivity for goods added straight to the backend and checks what it shows and
 * does: the price or wish text, condition names, the picture pager and its enlarged popup, call
 * and text intents, collecting, sharing and the seller's other goods. Actions that need a user
 * start LoginActivity with loginTo 3, and logIn(Intent, ...) finishes that login so the same
 * detail screen can try again. Its static helpers addGoods, logIn and collected are also used by
 * CollectTest.
 */
package com.fenrotia.enet;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fenrotia.enet.activity.GoodsDetailActivity;
import com.fenrotia.enet.activity.LoginActivity;
import com.fenrotia.enet.activity.OtherSaleingGoodsActivity;

import java.util.Map;

import net.duohuo.dhroid.view.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The goods detail; its price, condition and mobile-number rules. */
public class GoodsDetailTest extends AppTest {
	private static final String PHONE = "13800000001";

	/** Adds goods with two fixed pictures for the user; returns its id. */
	static long addGoods(String uid, String name, int price, int rolex, String phone) throws Exception {
		// Contact name and remark are fixed, as 小王 and 一本字典; the description is the name plus 九成新.
		JSONObject g = new JSONObject().put("uid", uid).put("name", name).put("price", price).put("rolex", rolex)
				.put("description", name + "，九成新").put("contack", "小王").put("phonenum", phone).put("remark", "一本字典");
		// Every goods added here has the same two picture names, so its pager always holds two
		// pages.
		return addGoods(g, "book_9787999001010.png", "book_9787999001027.png");
	}

	/** Logs in through the LoginActivity the app started with this intent. */
	static void logIn(Intent intent, String phone, String password) {
		// Checks that the app really started LoginActivity before driving it.
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		logIn(launch(LoginActivity.class, intent), phone, password);
	}

	static JSONArray collected(String username) throws Exception {
		// The backend lists a user's collections under data.goodsMap.
		return post("queryCollectionByUsername", Map.of("username", username)).getJSONObject("data")
				.getJSONArray("goodsMap");
	}

	private static GoodsDetailActivity open(long gid) {
		GoodsDetailActivity d = launch(GoodsDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("gid", gid)
						.putExtra("category", "goods"));
		// The title stays empty until the detail reply arrives, so a non-empty title marks the
		// load as done.
		waitFor(() -> text(d, R.id.goods_info_detail_txt_book_title).length() > 0);
		return d;
	}

	private static PopupWindow latestPopup() {
		// Robolectric records the latest popup the app showed.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void showsGoodsAndPicturesAndCallsOrTextsSeller() throws Exception {
		long gid = addGoods(register(PHONE, "pw1"), "高等数学", 25, 10, PHONE);
		GoodsDetailActivity d = open(gid);
		// The price shows as ￥ followed by the double, so 25 reads ￥25.0.
		assertEquals("￥" + 25.0, text(d, R.id.goods_info_detail_txt_price));
		// For goods with a price, the remark and its label stay hidden.
		assertEquals(View.GONE, d.findViewById(R.id.goods_info_detail_txt_beizu).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.goods_info_detail_txt_remark).getVisibility());
		// The condition text is whatever getRolex returns for the stored code.
		assertEquals(d.getRolex(10), text(d, R.id.goods_info_detail_txt_rolex));
		assertEquals("高等数学", text(d, R.id.goods_info_detail_txt_book_title));
		assertEquals("高等数学，九成新", text(d, R.id.goods_info_detail_txt_book_description));
		assertEquals("小王", text(d, R.id.goods_info_detail_txt_contacts));
		assertEquals(PHONE, text(d, R.id.goods_info_detail_txt_contacts_num));
		// Two picture names give two pager pages and two indicator dots.
		assertEquals(2, ((ViewPager) d.findViewById(R.id.goods_info_detail_viewpager_img)).getAdapter().getCount());
		assertEquals(2, ((LinearLayout) d.findViewById(R.id.goods_info_detail_linear_point)).getChildCount());

		// Tapping a picture opens a popup pager over the same pictures.
		click(d, R.id.item_goods_img_show_goods);
		PopupWindow big = latestPopup();
		assertTrue(big.isShowing());
		assertEquals(2, ((ViewPager) big.getContentView().findViewById(R.id.goods_info_detail_pop_viewpager_img))
				.getAdapter().getCount());
		big.dismiss();

		// Tapping the number starts ACTION_CALL to tel: plus the number; the message button starts
		// ACTION_SENDTO to smsto: plus the number.
		click(d, R.id.goods_info_detail_txt_contacts_num);
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + PHONE, call.getDataString());
		click(d, R.id.goods_info_detail_txt_send_message);
		Intent sms = nextStarted();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:" + PHONE, sms.getDataString());
	}

	@Test
	public void collectAsksLoginThenServerHoldsItUntilCancelled() throws Exception {
		long gid = addGoods(register(PHONE, "pw1"), "高等数学", 25, 10, PHONE);
		register("13900000002", "pw2");
		GoodsDetailActivity d = open(gid);
		// Collecting while logged out opens login with loginTo 3 instead of collecting.
		click(d, R.id.goods_info_detail_linear_collect);
		Intent login = nextStarted();
		assertEquals(3, login.getIntExtra("loginTo", 0));
		logIn(login, "13900000002", "pw2");

		// After login the same screen collects, and the label switches to 取消收藏 once the server
		// answers.
		click(d, R.id.goods_info_detail_linear_collect);
		waitFor(() -> "取消收藏".equals(text(d, R.id.goods_info_detail_txt_collect)));
		assertEquals(gid, collected("13900000002").getJSONObject(0).getLong("id"));
		// A second click cancels, the label goes back to 收藏, and the server then holds nothing.
		click(d, R.id.goods_info_detail_linear_collect);
		waitFor(() -> "收藏".equals(text(d, R.id.goods_info_detail_txt_collect)));
		assertEquals(0, collected("13900000002").length());
	}

	@Test
	public void moreMenuSharesAfterLoginAndListsSellersOtherGoods() throws Exception {
		String seller = register(PHONE, "pw1");
		long gid = addGoods(seller, "高等数学", 25, 10, PHONE);
		addGoods(seller, "线性代数", 30, 9, PHONE);
		addGoods(register("13900000002", "pw2"), "大学物理", 20, 8, "13900000002");
		GoodsDetailActivity d = open(gid);

		// The more menu is a popup, so its rows are clicked on its content view.
		click(d, R.id.goods_info_detail_linear_more);
		View menu = latestPopup().getContentView();
		// Sharing also needs login and asks with loginTo 3.
		assertTrue(menu.findViewById(R.id.goods_info_detail_linear_share).performClick());
		Intent login = nextStarted();
		assertEquals(3, login.getIntExtra("loginTo", 0));
		logIn(login, "13900000002", "pw2");
		assertTrue(menu.findViewById(R.id.goods_info_detail_linear_share).performClick());
		// Once logged in, share wraps an ACTION_SEND with the goods name as subject in a chooser.
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("高等数学", send.getStringExtra(Intent.EXTRA_SUBJECT));

		// The on-sale entry opens the seller's goods by uid. The other user's 大学物理 must not
		// appear, so exactly two rows are expected.
		assertTrue(menu.findViewById(R.id.goods_info_detail_linear_onsale).performClick());
		Intent other = started(OtherSaleingGoodsActivity.class);
		assertEquals(seller, other.getStringExtra("uid"));
		OtherSaleingGoodsActivity o = launch(OtherSaleingGoodsActivity.class, other);
		ListView list = ((PullToRefreshListView) o.findViewById(R.id.saleing_goods_list_body)).getRefreshableView();
		waitFor(() -> list.getChildCount() == 2);
		// The goods added later comes first.
		assertEquals("线性代数", text(list.getChildAt(0), R.id.item_last_release_book_list_txt_goods_name));
		assertEquals("高等数学", text(list.getChildAt(1), R.id.item_last_release_book_list_txt_goods_name));
		list.performItemClick(list.getChildAt(0), 0, 0);
		started(GoodsDetailActivity.class);
	}

	@Test
	public void wishShowsWishWithRemarkAndConditionNamesTheRolex() throws Exception {
		// Price 0 turns the goods into a wish.
		GoodsDetailActivity d = open(addGoods(register(PHONE, "pw1"), "旧台灯", 0, 9, PHONE));
		// A wish shows 换心愿 in place of a price and reveals the remark together with its label.
		assertEquals("换心愿", text(d, R.id.goods_info_detail_txt_price));
		assertEquals(View.VISIBLE, d.findViewById(R.id.goods_info_detail_txt_beizu).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.goods_info_detail_txt_remark).getVisibility());
		assertEquals("一本字典", text(d, R.id.goods_info_detail_txt_remark));
		assertEquals("九成新", text(d, R.id.goods_info_detail_txt_rolex));
		// Codes 1 to 9 name 一成新 to 九成新 and 10 is 全新; a value outside 1 to 10, such as 0 or 11,
		// falls back to 一成新.
		for (int i = 1; i <= 9; i++) {
			assertEquals("一二三四五六七八九".charAt(i - 1) + "成新", d.getRolex(i));
		}
		assertEquals("全新", d.getRolex(10));
		assertEquals("一成新", d.getRolex(0));
		assertEquals("一成新", d.getRolex(11));
	}

	@Test
	public void numberThatIsNoMobileIsNeitherCalledNorTexted() throws Exception {
		// A landline number fails the mobile-number check.
		GoodsDetailActivity d = open(addGoods(register(PHONE, "pw1"), "台灯", 5, 10, "020-84112233"));
		click(d, R.id.goods_info_detail_txt_contacts_num);
		click(d, R.id.goods_info_detail_txt_send_message);
		// Each tap shows the same refusal toast and starts nothing, so there are two toasts and no
		// started intent.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("此联系方式不是手机号码！", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
	}
}
