/*
 * Robolectric checks of screens whose content comes from the activities' own code rather than from
 * the server. checkList drives the two pull-to-refresh lists with synthetic touch events made by
 * pull, checking page replacement, paging and the back button. The three agent screens are each
 * searched for one fixed text, and the detail and points screens are checked for shown content and
 * closing.
 */
package com.fenrotia.enet;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrotia.enet.activity.AgentStatusActivity;
import com.fenrotia.enet.activity.ApplyAgentActivity;
import com.fenrotia.enet.activity.ConfirmAgentActivity;
import com.fenrotia.enet.activity.HistoryGoodsActivity;
import com.fenrotia.enet.activity.LastReleaseBookActivity;
import com.fenrotia.enet.activity.MyIntegralActivity;
import com.fenrotia.enet.activity.SelfInfoDetailActivity;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.view.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** Screens whose content their own code fixes. */
public class ScreensTest extends AppTest {
	/** 8 blank rows shown; a pull down loads a new page of 8 in their place, a pull up appends 8; back closes. */
	private static void checkList(Activity a, List<?> rows, int listId, int back) {
		// The wait ends once rows are laid out, and the list then starts with 8 rows.
		PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(listId);
		ListView list = pull.getRefreshableView();
		waitFor(() -> list.getChildCount() > 0);
		assertEquals(8, list.getAdapter().getCount());
		// The first row object is kept: a pull down must replace the rows, so position 0 then
		// holds a different object, checked by identity, while the count stays at 8.
		Object first = rows.get(0);
		pull(pull, 10, 400);
		assertNotSame(first, rows.get(0));
		assertEquals(8, list.getAdapter().getCount());
		// The refresh must already be finished when the pull returns.
		assertFalse(pull.isRefreshing());
		// Selecting the last of the 8 rows brings the list to its end, so the upward pull then
		// appends a page, giving 16.
		list.setSelection(7);
		waitFor(() -> true);
		pull(pull, 400, 10);
		assertEquals(16, list.getAdapter().getCount());
		click(a, back);
		assertTrue(a.isFinishing());
	}

	/**
	 * Sends a down event, two moves and an up event, all with the same timestamp and x of 10. The
	 * y goes from from to to: 10 to 400 drags down, and 400 to 10 drags up.
	 */
	private static void pull(PullToRefreshListView pull, int from, int to) {
		long t = SystemClock.uptimeMillis();
		int[][] moves = { { MotionEvent.ACTION_DOWN, from }, { MotionEvent.ACTION_MOVE, to },
				{ MotionEvent.ACTION_MOVE, to }, { MotionEvent.ACTION_UP, to } };
		for (int[] m : moves) {
			// obtain's arguments are down time, event time, action, x, y and meta state.
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], 10, m[1], 0));
		}
	}

	@Test
	public void fixedScreensShowTheirContent() {
		LastReleaseBookActivity last = launch(LastReleaseBookActivity.class);
		checkList(last, last.dataList, R.id.last_release_book_list_body, R.id.last_release_book_linear_back);
		HistoryGoodsActivity history = launch(HistoryGoodsActivity.class);
		checkList(history, history.dataList, R.id.history_goods_list_body, R.id.history_goods_linear_back);

		// Each of the three agent screens must contain exactly one view with this text.
		for (Class<? extends Activity> c : List.of(AgentStatusActivity.class, ApplyAgentActivity.class,
				ConfirmAgentActivity.class)) {
			ArrayList<View> found = new ArrayList<View>();
			launch(c).getWindow().getDecorView().findViewsWithText(found, "关于我们", View.FIND_VIEWS_WITH_TEXT);
			assertEquals(1, found.size());
		}

		SelfInfoDetailActivity detail = launch(SelfInfoDetailActivity.class);
		assertTrue(detail.findViewById(R.id.selfinfo_detail_img_avatar).isShown());
		click(detail, R.id.selfinfo_detail_linear_back);
		assertTrue(detail.isFinishing());

		// The points screen shows the "point" extra as given, here "120".
		MyIntegralActivity points = launch(MyIntegralActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyIntegralActivity.class).putExtra("point", "120"));
		assertEquals("120", ((TextView) points.findViewById(R.id.my_integral_txt_integral_counts)).getText());
		click(points, R.id.my_integral_linear_back);
		assertTrue(points.isFinishing());
	}
}
