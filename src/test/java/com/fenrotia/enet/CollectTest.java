/*
 * Checks the collection screen against the backend. Two goods are added for one seller and
 * collected by a second user directly through the server, then the app logs in as that user.
 * CollectGoodsActivity must list them with the goods added second first, open a row's detail with
 * its gid, and remove a collection through the row icon; the removal is confirmed by asking the
 * backend what the user still holds.
 */
package com.fenrotia.enet;

import android.content.Intent;
import android.widget.ListView;

import com.fenrotia.enet.activity.CollectGoodsActivity;
import com.fenrotia.enet.activity.GoodsDetailActivity;
import com.fenrotia.enet.activity.LoginActivity;

import java.util.Map;

import net.duohuo.dhroid.view.PullToRefreshListView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static com.fenrotia.enet.GoodsDetailTest.collected;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My collection lists the collected goods, opens their detail and cancels a collection. */
public class CollectTest extends AppTest {
	/**
	 * Rows reuse the last-release item layout, so the name id comes from there.
	 */
	private static final int NAME = R.id.item_last_release_book_list_txt_goods_name;

	@Test
	public void listsCollectionOpensDetailAndRowIconCancelsIt() throws Exception {
		String seller = register("13800000001", "pw1");
		// The helpers from GoodsDetailTest give each goods two pictures and the seller's number.
		long first = GoodsDetailTest.addGoods(seller, "高等数学", 25, 10, "13800000001");
		long second = GoodsDetailTest.addGoods(seller, "线性代数", 30, 9, "13800000001");
		register("13900000002", "pw2");
		for (long gid : new long[] { first, second }) {
			// Collections are made on the server by username, not by uid.
			post("addCollection", Map.of("gid", String.valueOf(gid), "username", "13900000002"));
		}
		// loginTo 1 is passed only to satisfy the intent check in GoodsDetailTest.logIn.
		GoodsDetailTest.logIn(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
				.putExtra("loginTo", 1), "13900000002", "pw2");

		network(false); // the load fails and its progress dialog closes
		launch(CollectGoodsActivity.class);
		waitForDialogClosed();
		network(true);
		// A fresh activity is launched because the first one's load already failed.
		CollectGoodsActivity c = launch(CollectGoodsActivity.class);
		// Rows live in the inner ListView of the pull-to-refresh wrapper.
		ListView list = ((PullToRefreshListView) c.findViewById(R.id.collect_goods_list_body)).getRefreshableView();
		waitFor(() -> list.getChildCount() == 2);
		assertEquals("线性代数", text(list.getChildAt(0), NAME));
		assertEquals("高等数学", text(list.getChildAt(1), NAME));

		// Position 0 is the goods added second, so its gid must come through.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent detail = started(GoodsDetailActivity.class);
		assertEquals(second, detail.getLongExtra("gid", 0));

		// Row 1 is the goods added first; its icon cancels that collection and removes the row.
		assertTrue(list.getChildAt(1).findViewById(R.id.item_last_release_book_list_img_goods_iscollect).performClick());
		waitFor(() -> list.getChildCount() == 1);
		assertEquals("线性代数", text(list.getChildAt(0), NAME));
		JSONArray held = collected("13900000002");
		assertEquals(1, held.length());
		assertEquals(second, held.getJSONObject(0).getLong("id"));
	}
}
