/*
 * Robolectric tests of choosing a school in SearchUniversityActivity, either by typing a name and
 * picking from suggestion lists or by picking province, city and school from popups. The tests
 * also check that the choice is saved and that Home refreshes after it. The helpers call the
 * AppTest methods launch, click, type, post and waitFor, and each one waits after acting so that
 * list loads can settle before anything is asserted. The choose helper asks the server directly
 * with the same key and form the screen uses, so each popup is checked against a live reply rather
 * than fixed strings.
 */
package com.fenrotia.enet;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fenrotia.enet.activity.HomeActivity;
import com.fenrotia.enet.activity.MainActivity;
import com.fenrotia.enet.activity.SearchUniversityActivity;
import com.fenrotia.enet.app.AppContext;
import com.fenrotia.enet.service.CusPerference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.view.PullToRefreshListView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing the school and campus in SearchUniversityActivity, and Home following it. */
public class SchoolTest extends AppTest {

	/**
	 * Returns the toString of each adapter item in position order, so tap can find a position and
	 * choose can compare the list to the server's JSON.
	 */
	private static List<String> items(ListView list) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			items.add(list.getItemAtPosition(i).toString());
		}
		return items;
	}

	static void tap(ListView list, String item) {
		// indexOf gives the first matching row, or -1 when the text is absent; the assert then
		// fails with the item as its message.
		int pos = items(list).indexOf(item);
		assertTrue(item, pos >= 0);
		// The position is passed as both position and id, along with the row view laid out at that
		// index.
		list.performItemClick(list.getChildAt(pos), pos, pos);
		// The condition is always true, so this only waits once after the click for the handling
		// it starts before the caller asserts.
		waitFor(() -> true);
	}

	/** Opens a bar's popup, checks it lists the server's reply, and picks an item. */
	private static void choose(Activity a, int bar, String key, Map<String, String> form, String field, String item)
			throws Exception {
		// The popup known before the click is kept so that the wait below accepts only a newly
		// shown popup, not one left from an earlier choose call.
		PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		click(a, bar);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.list);
		// The same endpoint is asked with the same form, and both sides are compared as JSON
		// strings, so item order and text must match exactly, for example the provinceList array
		// against the popup's rows.
		JSONArray reply = post(key, form).getJSONObject("data").getJSONArray(field);
		assertEquals(reply.toString(), new JSONArray(items(list)).toString());
		tap(list, item);
		// Picking an item must close the popup.
		assertFalse(popup.isShowing());
	}

	/**
	 * Types a partial name, waits for the school suggestions, and taps the full name. Moving focus
	 * to the campus field then makes the campus list load, and the method returns once that list
	 * has rows.
	 */
	static SearchUniversityActivity typeSchool(Intent intent) {
		SearchUniversityActivity s = launch(SearchUniversityActivity.class, intent);
		ListView schools = (ListView) s.findViewById(R.id.id_set_school_school_lv);
		type(s, R.id.id_set_school_school, "中山");
		waitFor(() -> schools.getCount() > 0);
		tap(schools, "中山大学");
		s.findViewById(R.id.id_set_school_campus).requestFocus();
		ListView campuses = (ListView) s.findViewById(R.id.id_set_school_campus_lv);
		waitFor(() -> campuses.getCount() > 0);
		return s;
	}

	@Test
	public void typedSchoolAndCampusSavedAndHomeReloads() throws Exception {
		// Three goods for one user: the last argument, 700 or 701, is the campus id asserted
		// later. Two goods share the value 1 in the fourth argument, and only one of those has
		// 700, which gives the counts 3, 2 and 1 below.
		String uid = register("13800000001", "pw");
		HomeTest.addGoods(uid, "南校园的书", "3", 1, 9, 700);
		HomeTest.addGoods(uid, "东校园的书", "3", 1, 9, 701);
		HomeTest.addGoods(uid, "南校园的车", "3", 2, 9, 700);
		MainActivity main = launch(MainActivity.class);
		// Home runs inside MainActivity's LocalActivityManager under the id "home".
		HomeActivity home = (HomeActivity) main.getLocalActivityManager().getActivity("home");
		ListView list = ((PullToRefreshListView) home.findViewById(R.id.home_list_body)).getRefreshableView();
		waitFor(() -> list.getCount() == 3);
		GridView grid = (GridView) home.findViewById(R.id.home_gridview_category);
		grid.performItemClick(grid.getChildAt(1), 1, 1); // 图书, kept when the school changes
		waitFor(() -> list.getCount() == 2);

		click(home, R.id.home_linear_university);
		// The intent Home started is kept so it can be handed back to Home as the request in
		// receiveResult.
		Intent request = started(SearchUniversityActivity.class);
		SearchUniversityActivity s = typeSchool(request);
		tap((ListView) s.findViewById(R.id.id_set_school_campus_lv), "南校园");
		click(s, R.id.search_university_txt_finish);
		assertTrue(s.isFinishing());
		// A fresh CusPerference loaded from the application reads back what the activity
		// committed. The same campus id must also be set in memory on AppContext.
		CusPerference saved = new CusPerference(RuntimeEnvironment.getApplication());
		saved.load();
		assertEquals("中山大学", saved.university);
		assertEquals(Long.valueOf(700), saved.campusId);
		assertEquals(Long.valueOf(700), AppContext.campusId);

		// Robolectric does not route a result between separately launched activities, so Home is
		// given s's result code and intent by hand. The list then drops to the single good
		// matching both the kept category and campus 700.
		shadowOf(home).receiveResult(request, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		waitFor(() -> list.getCount() == 1);
		assertEquals("中山大学", text(home, R.id.home_txt_university));
		assertEquals("图书", text(home, R.id.home_category_name));
	}

	@Test
	public void popupsFromServerAndFinishNeedsSchool() throws Exception {
		// With nothing chosen, finish shows a toast and leaves the activity open.
		SearchUniversityActivity s = launch(SearchUniversityActivity.class);
		click(s, R.id.search_university_txt_finish);
		assertEquals("您还未选择学校！", ShadowToast.getTextOfLatestToast());
		assertFalse(s.isFinishing());

		// Each choose builds its form from the earlier picks: the city list is keyed by province,
		// and the school list by province and city.
		choose(s, R.id.search_university_linear_provice, "getProvinceList", Map.of(), "provinceList", "广东");
		choose(s, R.id.search_university_linear_city, "getCityList", Map.of("province", "广东"), "cityList", "深圳");
		choose(s, R.id.search_university_linear_school, "getUniversityList",
				Map.of("province", "广东", "city", "深圳"), "universityList", "深圳大学");
		// another city: its school must be chosen again
		choose(s, R.id.search_university_linear_city, "getCityList", Map.of("province", "广东"), "cityList", "广州");
		// Clearing the toasts means the next assertion can only pass if finish shows the toast
		// again, not because of the earlier one with the same text.
		ShadowToast.reset();
		click(s, R.id.search_university_txt_finish);
		assertEquals("您还未选择学校！", ShadowToast.getTextOfLatestToast());
		choose(s, R.id.search_university_linear_school, "getUniversityList",
				Map.of("province", "广东", "city", "广州"), "universityList", "华南理工大学");
		click(s, R.id.search_university_txt_finish);
		assertTrue(s.isFinishing());
		// The chosen school goes back in the result intent's "university" extra.
		assertEquals("华南理工大学", shadowOf(s).getResultIntent().getStringExtra("university"));
		CusPerference saved = new CusPerference(RuntimeEnvironment.getApplication());
		saved.load();
		// The province is stored in the preference field spelled provice.
		assertEquals("广东/广州/华南理工大学", saved.provice + "/" + saved.city + "/" + saved.university);
	}

	@Test
	public void typedCampusMustBeInTheList() {
		SearchUniversityActivity s = typeSchool(new Intent(RuntimeEnvironment.getApplication(),
				SearchUniversityActivity.class));
		EditText campus = (EditText) s.findViewById(R.id.id_set_school_campus);
		// an empty campus may be left, to change the school
		s.findViewById(R.id.id_set_school_school).requestFocus();
		// Leaving the empty campus field shows no toast.
		assertEquals(0, ShadowToast.shownToastCount());
		campus.requestFocus();
		// A campus name that is not in the loaded list is refused when focus leaves the field: a
		// toast is shown, the text is cleared and focus stays on the campus field.
		campus.setText("西校园");
		s.findViewById(R.id.id_set_school_school).requestFocus();
		assertEquals(s.getString(R.string.t_school_null), ShadowToast.getTextOfLatestToast());
		assertEquals("", campus.getText().toString());
		assertTrue(campus.hasFocus());

		// The count is recorded so the next check proves that no new toast appears.
		int toasts = ShadowToast.shownToastCount();
		// A name that the campus list contains is kept as typed, with no toast.
		campus.setText("东校园");
		s.findViewById(R.id.id_set_school_school).requestFocus();
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals("东校园", campus.getText().toString());
	}
}
