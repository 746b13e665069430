/*
 * Drives the batch book release end to end against the in-process backend: ISBNs typed into
 * ReleaseBookActivity open BatchReleaseActivity, which looks each one up and lists the books it
 * finds; each row is edited in BookRelaseEditActivity and then the batch is released. The helpers
 * run in that order: login registers and logs in, batch opens the list and waits for the lookup
 * toast, and editRow fills one row and waits for its price to show. Results are checked through
 * the backend's own list and detail endpoints via post.
 */
package com.fenrotia.enet;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.fenrotia.enet.activity.BatchReleaseActivity;
import com.fenrotia.enet.activity.BookRelaseEditActivity;
import com.fenrotia.enet.activity.LoginActivity;
import com.fenrotia.enet.activity.ReleaseBookActivity;
import com.fenrotia.enet.app.AppContext;
import com.fenrotia.enet.bean.BookBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Books typed in by ISBN, looked up, edited and released in one batch. */
public class BatchReleaseTest extends AppTest {
	/**
	 * Re-registering this number in every test works because the server is reset before each test.
	 */
	private static final String PHONE = "13800000012";

	private String login() throws Exception {
		String uid = register(PHONE, "pw1234");
		logIn(launch(LoginActivity.class), PHONE, "pw1234");
		return uid;
	}

	/** Types the ISBNs into ReleaseBookActivity and opens the batch screen it starts. */
	private static BatchReleaseActivity batch(String isbns, String toast) {
		ReleaseBookActivity release = launch(ReleaseBookActivity.class);
		type(release, R.id.release_book_edit_isbn, isbns);
		// The next button finishes ReleaseBookActivity and only records the started intent, so the
		// batch screen is built from nextStarted.
		click(release, R.id.release_book_btn_next);
		assertTrue(release.isFinishing());
		BatchReleaseActivity b = launch(BatchReleaseActivity.class, nextStarted());
		// The toast appears only after the lookup reply is handled, so waiting for it means the
		// list data is in place.
		waitForToast(toast);
		return b;
	}

	private static ListView list(BatchReleaseActivity b) {
		return (ListView) b.findViewById(R.id.batch_release_list_body);
	}

	private static String rowText(BatchReleaseActivity b, int pos, int id) {
		// getChildAt counts only rows already laid out, so callers wait for enough children first.
		return text(list(b).getChildAt(pos), id);
	}

	/** Edits row pos: opens its editor, sets price, category and condition, saves. */
	private static BookRelaseEditActivity editRow(BatchReleaseActivity b, int pos, String price, int cat, int rolex) {
		waitFor(() -> list(b).getChildCount() > pos);
		assertTrue(list(b).getChildAt(pos).findViewById(R.id.item_batch_release_book_list_linear_to_edit).performClick());
		BookRelaseEditActivity e = launch(BookRelaseEditActivity.class, nextStarted());
		type(e, R.id.book_release_edit_edit_price, price);
		((Spinner) e.findViewById(R.id.book_release_edit_spinner_category)).setSelection(cat);
		((Spinner) e.findViewById(R.id.book_release_edit_spinner_rolex)).setSelection(rolex);
		click(e, R.id.book_release_edit_btn_save);
		assertTrue(e.isFinishing());
		// Waiting until the row shows the new price confirms that the batch screen took the edit
		// before the next step.
		waitFor(() -> price.equals(rowText(b, pos, R.id.item_batch_release_book_list_txt_book_price)));
		return e;
	}

	private static JSONArray mine(String uid) throws Exception {
		// The uid's goods straight from the backend: the first page, up to ten entries.
		return post("get_my_second_goods_list", Map.of("uid", uid, "offset", "0", "pageSize", "10")).getJSONArray("data");
	}

	@Test
	public void booksAreLookedUpEditedAndReleased() throws Exception {
		String uid = login();
		// A full-width comma and a space both separate ISBNs. The third ISBN is unknown to the
		// backend, so only two rows appear.
		BatchReleaseActivity b = batch("9787999001010，9787999001027 9787999001997", "获取成功！");
		waitFor(() -> list(b).getChildCount() == 2);
		assertEquals("高等数学（上册）", rowText(b, 0, R.id.item_batch_release_book_list_txt_book_name));
		assertEquals("大学英语阅读教程", rowText(b, 1, R.id.item_batch_release_book_list_txt_book_name));
		// Contacts default to the logged-in phone number.
		assertEquals(PHONE, rowText(b, 1, R.id.item_batch_release_book_list_txt_book_contacts));

		// Releasing before prices are set is refused with a toast, and the screen stays open.
		click(b, R.id.batch_release_txt_batch_release);
		waitForToast("亲～您发布的商品中还有必填信息未填写，请填写好了再发布！");
		// Position 1 in both spinners is stored below as catalog2 1 and rolex 9, because condition
		// codes run from 10 down by position; row 1 at positions 3 and 0 becomes 3 and 10.
		editRow(b, 0, "12.5", 1, 1);
		editRow(b, 1, "8", 3, 0);
		click(b, R.id.batch_release_txt_batch_release);
		waitFor(b::isFinishing);
		// A complete release sets the home refresh flag.
		assertTrue(AppContext.isRefreshHome);

		JSONArray mine = mine(uid);
		assertEquals(2, mine.length());
		for (int i = 0; i < 2; i++) {
			JSONObject d = post("get_second_goods_detail", Map.of("gid", mine.getJSONObject(i).getString("id")))
					.getJSONObject("data");
			JSONObject g = d.getJSONObject("goods");
			// The order of the list is not relied on; each goods is matched by its name.
			boolean maths = "高等数学（上册）".equals(g.getString("name"));
			assertEquals(maths ? 12.5 : 8, g.getDouble("price"), 0);
			assertEquals(maths ? 1 : 3, g.getInt("catalog2"));
			assertEquals(maths ? 9 : 10, g.getInt("rolex"));
			assertEquals(PHONE, g.getString("contack"));
			// The first picture name follows the ISBN of the book it came from.
			assertEquals(maths ? "book_9787999001010.png" : "book_9787999001027.png", d.getJSONArray("pictures").get(0));
		}
	}

	@Test
	public void editorLabelsMapToCodesAndRequiredFieldsAreChecked() throws Exception {
		login();
		BatchReleaseActivity b = batch("9787999001010", "获取成功！");
		// The row is left at position 0 in both spinners.
		BookRelaseEditActivity e = editRow(b, 0, "10", 0, 0);
		Spinner cat = (Spinner) e.findViewById(R.id.book_release_edit_spinner_category);
		Spinner rolex = (Spinner) e.findViewById(R.id.book_release_edit_spinner_rolex);
		// The category label at position i maps to code i, and the condition label at position i
		// maps to 10 - i, so position 0 gives 10 and position 3 gives 7.
		for (int i = 0; i < cat.getCount(); i++) {
			assertEquals(String.valueOf(i), b.getCategory((String) cat.getItemAtPosition(i)));
		}
		for (int i = 0; i < rolex.getCount(); i++) {
			assertEquals(String.valueOf(10 - i), b.getRolex((String) rolex.getItemAtPosition(i)));
		}
		// A null label falls back to 0 for the category and 5 for the condition.
		assertEquals("0", b.getCategory(null));
		assertEquals("5", b.getRolex(null));

		// dataList is static and shared, so the test changes it directly to drive isRelease field
		// by field.
		BookBean book = BatchReleaseActivity.dataList.get(0);
		assertTrue(b.isRelease(BatchReleaseActivity.dataList));
		// Each required field is blanked in turn and restored before the next: title, price,
		// contact name, contact number, pictures.
		book.setTitle("");
		assertFalse(b.isRelease(BatchReleaseActivity.dataList));
		book.setTitle("书");
		book.setPrice(null);
		assertFalse(b.isRelease(BatchReleaseActivity.dataList));
		book.setPrice("10");
		book.setContactName("");
		assertFalse(b.isRelease(BatchReleaseActivity.dataList));
		book.setContactName("甲");
		book.setContactNum("");
		assertFalse(b.isRelease(BatchReleaseActivity.dataList));
		book.setContactNum(PHONE);
		book.getImageUrl().clear();
		assertFalse(b.isRelease(BatchReleaseActivity.dataList));
	}

	@Test
	public void bookRefusedByServerStaysAndIsReleasedLater() throws Exception {
		String uid = login();
		BatchReleaseActivity b = batch("9787999001034,9787999001041", "获取成功！");
		// The editor accepts the text price 十元; the server refuses that book, while the one priced
		// 20 is released.
		editRow(b, 0, "十元", 0, 0);
		editRow(b, 1, "20", 0, 0);
		click(b, R.id.batch_release_txt_batch_release);
		// The released row leaves the adapter and the refused one stays; the screen stays open and
		// isRefreshHome stays false because not every book was released.
		waitFor(() -> list(b).getAdapter().getCount() == 1);
		assertFalse(b.isFinishing());
		assertFalse(AppContext.isRefreshHome);
		// The adapter count drops before layout catches up, so the child count is awaited
		// separately.
		waitFor(() -> list(b).getChildCount() == 1);
		assertEquals("线性代数导论", rowText(b, 0, R.id.item_batch_release_book_list_txt_book_name));
		assertEquals(1, mine(uid).length());

		// With a numeric price, the second release sends the remaining book and the screen
		// finishes.
		editRow(b, 0, "10", 0, 0);
		click(b, R.id.batch_release_txt_batch_release);
		waitFor(b::isFinishing);
		assertEquals(2, mine(uid).length());
	}

	@Test
	public void unknownIsbnListsNothingAndLoggedOutReleaseOpensLogin() throws Exception {
		ReleaseBookActivity release = launch(ReleaseBookActivity.class);
		// With the ISBN field empty, a toast appears and the screen stays.
		click(release, R.id.release_book_btn_next);
		waitForToast("请输入图书的ISBN号");
		assertFalse(release.isFinishing());

		// Confirms that the backend itself has no book for this ISBN before the screen is checked.
		assertEquals("未查询到图书信息", post("getInfoByIsbn", Map.of("isbn", "9787999001997")).getString("message"));
		BatchReleaseActivity b = batch("9787999001997", "获取失败！");
		assertEquals(0, list(b).getAdapter().getCount());
		// Releasing while logged out opens login with loginTo 2.
		click(b, R.id.batch_release_txt_batch_release);
		Intent login = started(LoginActivity.class);
		assertEquals(2, login.getIntExtra("loginTo", 0));

		// no network: the lookup fails and its progress dialog closes
		network(false);
		// The isbnList extra is the screen's input, so the lookup can be driven without
		// ReleaseBookActivity.
		launch(BatchReleaseActivity.class, new Intent(RuntimeEnvironment.getApplication(), BatchReleaseActivity.class)
				.putStringArrayListExtra("isbnList", new ArrayList<>(List.of("9787999001010"))));
		waitForDialogClosed();
	}
}
