/*
 * Drives the home tab inside MainActivity against the backend. Each test first posts goods through
 * addGoods, then openHome stores a campus in CusPerference, launches MainActivity and keeps its
 * "home" child activity and that child's pull-to-refresh ListView in fields. Every step that
 * starts a load (a grid tap, a checkbox, a pull, a resume) is followed by loaded(). loaded() waits
 * until the progress dialog is gone and returns whatever other dialog came after it, so each
 * prompt assertion sees the dialog of that one load. openHome has to run before row, check, pick
 * or pull, because they read the fields it sets.
 */
package com.fenrotia.enet;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.fenrotia.enet.activity.GoodsDetailActivity;
import com.fenrotia.enet.activity.HomeActivity;
import com.fenrotia.enet.activity.MainActivity;
import com.fenrotia.enet.activity.ReleaseBookActivity;
import com.fenrotia.enet.activity.ReleaseGoodsActivity;
import com.fenrotia.enet.activity.ReleaseOtherActivity;
import com.fenrotia.enet.app.AppContext;
import com.fenrotia.enet.service.CusPerference;

import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.view.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home list of a campus's goods, its category grid, 新/旧 filter, paging and empty prompt. */
@Config(qualifiers = "h800dp")
public class HomeTest extends AppTest {
	/**
	 * Set by openHome and null until then; row and pull read list, and check, pick and pull read
	 * home.
	 */
	private MainActivity main;
	private HomeActivity home;
	private ListView list;

	/** Adds goods through the backend as ReleaseOtherActivity.getParams builds them; returns the gid. */
	static long addGoods(String uid, String name, String price, int catalog, int rolex, long campus) throws Exception {
		// catalog goes to catalog1 and rolex is the condition value; the tests treat rolex 10 as 新
		// and lower values as 旧. The backend uses campusId to decide which home list the goods
		// appear in.
		JSONObject goods = new JSONObject().put("uid", uid).put("name", name).put("price", price)
				.put("description", "").put("catalog1", catalog).put("rolex", rolex).put("stock", 1)
				.put("campusId", campus).put("contack", "小王").put("phonenum", "13800000009").put("editor", uid);
		return addGoods(goods, "book_9787999001010.png");
	}

	private void openHome(Long campus, int rows) {
		// The campus is committed before MainActivity launches, so home's first load asks for that
		// campus only. Goods posted for campus 701 never appear when 700 is set.
		CusPerference p = IocContainer.getShare().get(CusPerference.class);
		p.campusId = campus;
		p.commit();
		main = launch(MainActivity.class);
		// home lives in MainActivity's LocalActivityManager under "home"; setParent lets its
		// getParent() calls reach main.
		home = (HomeActivity) main.getLocalActivityManager().getActivity("home");
		shadowOf(home).setParent(main);
		list = ((PullToRefreshListView) home.findViewById(R.id.home_list_body)).getRefreshableView();
		// rows is the size of the first page the test expects, for example 0 in the no-network
		// test where no goods exist.
		waitFor(() -> list.getCount() == rows);
	}

	/** Waits for the pending load to end; returns the prompt it showed, or null. */
	private static AlertDialog loaded() {
		// The wait ends at once if the latest dialog is some other AlertDialog, and otherwise when
		// the ProgressDialog stops showing.
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				|| !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// A ProgressDialog that is still the latest dialog means the load raised no prompt, so the
		// result is null. For example, pick(1) on an empty category returns null.
		return d instanceof ProgressDialog ? null : d;
	}

	private String row(int pos, int id) {
		// A null convertView makes the adapter inflate a fresh row, so rows that are off screen
		// can be read as well.
		return text(list.getAdapter().getView(pos, null, list), id);
	}

	private void check(int id) {
		home.findViewById(id).performClick();
		loaded();
	}

	private AlertDialog pick(int pos) {
		GridView grid = (GridView) home.findViewById(R.id.home_gridview_category);
		grid.performItemClick(grid.getChildAt(pos), pos, pos);
		return loaded();
	}

	/** A pull by dy pixels on the list (up: after scrolling to its end); returns the prompt shown. */
	private AlertDialog pull(int dy) {
		// A pull up (dy < 0) first selects the last row and a pull down selects the first, so the
		// list sits at the edge the pull starts from. An empty list gets no selection.
		if (list.getCount() > 0) {
			list.setSelection(dy < 0 ? list.getCount() - 1 : 0);
		}
		waitFor(() -> true);
		View p = home.findViewById(R.id.home_list_body);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			// DOWN is at y=100 and MOVE and UP at 100+dy. So pull(-300) drags from 100 to -200,
			// upward by 300 pixels.
			p.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, action == MotionEvent.ACTION_DOWN ? 100 : 100 + dy, 0));
		}
		return loaded();
	}

	private static void press(AlertDialog d) {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
	}

	private static void assertStarted(Class<?> type, String category) {
		// started returns the intent for type, and its "categorytype" extra names the release
		// category.
		Intent next = started(type);
		assertEquals(category, next.getStringExtra("categorytype"));
	}

	@Test
	public void listsCampusGoodsAndTapOpensDetail() throws Exception {
		// Two goods go to campus 700 and one to 701, so openHome waits for 2 rows.
		String uid = register("13800000001", "pw");
		long book = addGoods(uid, "高数课本", "12.5", 1, 10, 700);
		addGoods(uid, "旧台灯", "0", 4, 5, 700);
		addGoods(uid, "别校自行车", "80", 2, 9, 701);
		openHome(700L, 2);

		// The newest goods come first, so 旧台灯, added after 高数课本, is at row 0. Its price "0" shows
		// as 换心愿, while 12.5 shows as ￥12.5.
		assertEquals("旧台灯", row(0, R.id.item_last_release_book_list_txt_goods_name));
		assertEquals("换心愿", row(0, R.id.item_last_release_book_list_txt_goods_price));
		assertEquals("高数课本", row(1, R.id.item_last_release_book_list_txt_goods_name));
		assertEquals("￥12.5", row(1, R.id.item_last_release_book_list_txt_goods_price));
		// The release time must be two-digit pairs in the form dd.dd dd:dd, followed by 发布.
		assertTrue(row(1, R.id.item_last_release_book_list_txt_goods_finish).matches("\\d\\d\\.\\d\\d \\d\\d:\\d\\d 发布"));

		// Row 1 is 高数课本, so the detail screen has to receive that goods' gid.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent next = started(GoodsDetailActivity.class);
		assertEquals(book, next.getLongExtra("gid", 0));
	}

	@Test
	public void categoryGridAndNewOldFilterReload() throws Exception {
		String uid = register("13800000001", "pw");
		addGoods(uid, "新书", "10", 1, 10, 700);
		addGoods(uid, "旧书", "5", 1, 6, 700);
		addGoods(uid, "旧车", "50", 2, 8, 700);
		openHome(700L, 3);

		// Grid position 1 is 图书 and lists only the two catalog-1 goods.
		pick(1);
		assertEquals("图书", text(home, R.id.home_category_name));
		assertEquals(2, list.getAdapter().getCount());
		// The checkboxes toggle. Checking 旧 alone leaves the rolex-6 book, checking 新 as well
		// shows both, and unchecking 旧 leaves only the rolex-10 book.
		check(R.id.home_category_chbox_old);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("旧书", row(0, R.id.item_last_release_book_list_txt_goods_name));
		check(R.id.home_category_chbox_new);
		assertEquals(2, list.getAdapter().getCount());
		check(R.id.home_category_chbox_old);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("新书", row(0, R.id.item_last_release_book_list_txt_goods_name));

		// flagged for reload after a release: the chosen category and filter stay
		addGoods(uid, "新车", "60", 2, 10, 700);
		// The flag plus a resume triggers a reload. The count stays 1 because 图书 and the 新 filter
		// are kept, and 新车 is catalog 2.
		AppContext.isRefreshHome = true;
		resume(main);
		loaded();
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void emptyResultPromptOpensReleaseForCatalog() throws Exception {
		// The only goods is catalog 2, so the 图书 category at grid position 1 comes back empty.
		addGoods(register("13800000001", "pw"), "山地车", "300", 2, 8, 700);
		openHome(700L, 1);

		// an empty first page: no prompt; a pull-up from the empty list: prompt
		assertNull(pick(1));
		AlertDialog prompt = pull(-300);
		assertEquals("小边的温馨提示", shadowOf(prompt).getTitle().toString());
		press(prompt);
		assertStarted(ReleaseBookActivity.class, "二手书");

		// a page of one, then an empty pull-up: prompt
		assertNull(pick(4));
		press(pull(-300));
		assertStarted(ReleaseOtherActivity.class, "自行车");

		// Position 0's prompt starts no activity; it switches MainActivity to its release tab.
		pick(0);
		press(pull(-300));
		assertTrue(MainActivity.releaseButton.isChecked());
		assertTrue(main.getLocalActivityManager().getActivity("release") instanceof ReleaseGoodsActivity);
	}

	@Test
	public void pagingReplacesAppendsAndKeepsOffsetAfterEmptyPage() throws Exception {
		String uid = register("13800000001", "pw");
		for (int i = 0; i < 12; i++) {
			addGoods(uid, "货" + i, "1", 3, 9, 700);
		}
		// The first page holds 10 of the 12 goods, 货11 down to 货2.
		openHome(700L, 10);

		// second page of fewer than 10: appended, and the prompt
		assertNotNull(pull(-300));
		assertEquals(12, list.getAdapter().getCount());
		assertEquals("货1", row(10, R.id.item_last_release_book_list_txt_goods_name));

		// an empty page keeps the list and the offset: goods added later fill that same offset
		pull(-300);
		assertEquals("未获取到数据！", ShadowToast.getTextOfLatestToast());
		assertEquals(12, list.getAdapter().getCount());
		// The server now has 21 goods. The next page starts where the empty page started, at 20,
		// and holds one row, so 12 + 1 = 13.
		for (int i = 0; i < 9; i++) {
			addGoods(uid, "新" + i, "1", 3, 9, 700);
		}
		pull(-300);
		assertEquals(13, list.getAdapter().getCount());

		// pull-down: the first page replaces the list
		pull(300);
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("新8", row(0, R.id.item_last_release_book_list_txt_goods_name));
	}

	@Test
	public void noNetworkGridShowsDialog() throws Exception {
		openHome(700L, 0);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the grid tap shows the dialog and the category name stays 全部. The
		// dialog's positive button finishes home.
		shadowOf(cm).setActiveNetworkInfo(null);
		GridView grid = (GridView) home.findViewById(R.id.home_gridview_category);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("未检测到网络，请确保连网状态再打开应用！", shadowOf(d).getMessage().toString());
		assertEquals("全部", text(home, R.id.home_category_name));
		press(d);
		assertTrue(home.isFinishing());
	}
}
