/*
 * Tests ReleaseOtherActivity, both releasing new goods and modifying existing ones against the
 * backend, with the results checked through get_second_goods_detail. addPicture takes a fixture
 * picture through the image selector and the crop by answering their intents with receiveResult,
 * copying the crop's input to its output file itself. choose answers the sub-category and
 * condition popups. A release tile's position decides catalog1 (position + 1), and a condition
 * position decides rolex (10 − position). Uploaded pictures are compared byte for byte with what
 * the file host serves.
 */
package com.fenrotia.enet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fenrotia.enet.activity.GoodsImagePreViewActivity;
import com.fenrotia.enet.activity.LoginActivity;
import com.fenrotia.enet.activity.MainActivity;
import com.fenrotia.enet.activity.ReleaseGoodsActivity;
import com.fenrotia.enet.activity.ReleaseOtherActivity;
import com.fenrotia.enet.activity.SaleingGoodsActivity;
import com.fenrotia.enet.app.AppContext;
import com.fenrotia.enet.utils.MyProperUtil;
import com.soundcloud.android.crop.CropImageActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import net.duohuo.dhroid.view.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Releasing goods from the Release tab and editing one's own goods from Mine. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReleaseTest extends AppTest {
	/**
	 * View ids of the release form shared by all tests.
	 */
	private static final int COMMIT = R.id.layout_other_book_release_txt_commit;
	private static final int NAME = R.id.layout_other_book_release_edit_type;
	private static final int PRICE = R.id.layout_other_book_release_edit_price;
	private static final int CONTACT = R.id.layout_other_book_release_edit_contact;
	private static final int PHONE = R.id.layout_other_book_release_edit_contactnum;
	private static final int WISH = R.id.layout_other_book_release_edit_xinyuan;
	private static final int SUB = R.id.release_other_linear_bicircle_category_type;
	private static final int ROLEX = R.id.release_other_linear_old_and_new;

	@Test
	public void releaseFromTabAfterLoginStoresGoodsAndPictures() throws Exception {
		String uid = register("13800000071", "pw7");
		// The name set here is what the form fills into the contact field, with the phone number
		// alongside.
		post("user_modify_base_info", Map.of("data", new JSONObject().put("uid", uid).put("name", "小李").toString()));
		MainActivity main = launch(MainActivity.class);
		tap(main, R.id.main_radio_release);
		Activity tab = main.getLocalActivityManager().getActivity("release");
		// Tapping the tile while logged out starts LoginActivity; after logging in, the same tap
		// opens the form.
		click(tab, R.id.release_linear_electric_goods);
		Intent toLogin = started(LoginActivity.class);
		logIn(launch(LoginActivity.class, toLogin), "13800000071", "pw7");

		click(tab, R.id.release_linear_electric_goods);
		ReleaseOtherActivity r = open(nextStarted());
		assertEquals("数码产品", text(r, R.id.release_other_txt_title));
		assertEquals("小李", text(r, CONTACT));
		assertEquals("13800000071", text(r, PHONE));
		type(r, NAME, "笔记本电脑");
		type(r, PRICE, "888");
		type(r, R.id.layout_other_book_release_edit_description, "带充电器");
		// Sub-category position 2 is 笔记本 and is saved as catalog2 2. Condition position 1 is saved
		// as rolex 9.
		String sub = choose(r, SUB, 2);
		choose(r, ROLEX, 1);
		File[] pics = pictures();
		// Five pictures cycle through the fixtures. After the fifth, the + tile is hidden.
		for (int i = 0; i < 5; i++) {
			addPicture(r, pics[i % pics.length]);
		}
		assertEquals(View.GONE, r.findViewById(R.id.id_goods_add_plus).getVisibility());
		click(r, R.id.id_goods_add_im1);
		Intent toPreview = nextStarted();
		GoodsImagePreViewActivity preview = launch(GoodsImagePreViewActivity.class, toPreview);
		// The preview's top-right button deletes picture 1. That leaves four, which is why im5 is
		// gone, + is back, and the stored pictures are pics[(i + 1) % length].
		click(preview, R.id.id_topbar_right_iv);
		shadowOf(r).receiveResult(toPreview, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
		assertEquals(View.GONE, r.findViewById(R.id.id_goods_add_im5).getVisibility());
		assertEquals(View.VISIBLE, r.findViewById(R.id.id_goods_add_plus).getVisibility());

		// no network: each commit's upload fails and its dialog closes; a later commit still works
		network(false);
		for (int i = 0; i < 2; i++) {
			click(r, COMMIT);
			waitForDialogClosed();
		}
		network(true);
		click(r, COMMIT);
		waitForToast("发布成功");
		// After a successful release the commit button stays disabled.
		assertFalse(r.findViewById(COMMIT).isClickable());
		JSONObject d = onlyGoods(uid);
		JSONObject g = d.getJSONObject("goods");
		assertEquals("笔记本电脑", g.getString("name"));
		assertEquals(888.0, g.getDouble("price"), 0);
		assertEquals("带充电器", g.getString("description"));
		assertEquals(9, g.getInt("rolex"));
		// The electric-goods tile is the third tile, so catalog1 is 3.
		assertEquals(3, g.getInt("catalog1"));
		assertEquals("笔记本", sub);
		assertEquals(2, g.getInt("catalog2"));
		JSONArray stored = d.getJSONArray("pictures");
		assertEquals(4, stored.length());
		for (int i = 0; i < 4; i++) {
			assertArrayEquals(Files.readAllBytes(pics[(i + 1) % pics.length].toPath()), served(stored.getString(i)));
		}
	}

	@Test
	public void editOwnGoodsFromMineStoresNewTitleAndPictures() throws Exception {
		AppContext.uid = register("13800000081", "pw8");
		long gid = addGoods(AppContext.uid);
		MainActivity main = launch(MainActivity.class);
		tap(main, R.id.main_radio_mine);
		Activity mine = main.getLocalActivityManager().getActivity("mine");
		waitFor(() -> AppContext.userInfoBean != null);
		click(mine, R.id.selfinfo_linear_saling);
		Intent toList = nextStarted();
		// The first launch without a network only has to close its dialog. The relaunch with the
		// network loads the one goods.
		network(false);
		launch(SaleingGoodsActivity.class, toList);
		waitForDialogClosed();
		network(true);
		SaleingGoodsActivity list = launch(SaleingGoodsActivity.class, toList);
		waitFor(() -> list.dataList.size() == 1);
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.saleing_goods_list_body)).getRefreshableView();
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);

		ReleaseOtherActivity r = open(nextStarted());
		waitFor(() -> text(r, NAME).length() > 0);
		assertEquals("旧台灯", text(r, NAME));
		assertEquals("小家电", text(r, R.id.release_other_txt_bicircle_category_type));
		assertEquals("九成新", text(r, R.id.release_other_txt_old_and_new));
		ImageView first = r.findViewById(R.id.id_goods_add_im1);
		waitFor(() -> first.getDrawable().getIntrinsicHeight() == 160); // the fetched picture replaces the default
		click(r, R.id.id_goods_add_im2);
		Intent toPreview = nextStarted();
		GoodsImagePreViewActivity preview = launch(GoodsImagePreViewActivity.class, toPreview);
		ViewPager pager = preview.findViewById(R.id.id_goods_image_preview_viewpager);
		// Pager page 1 must show the second fixed picture, compared by its top-left pixel.
		assertEquals(color(pictures()[1]), color((ImageView) pager.getChildAt(1)));
		click(preview, R.id.id_topbar_right_iv);
		shadowOf(r).receiveResult(toPreview, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
		// After deleting picture 2, im1 still shows the first fixed picture.
		assertEquals(View.GONE, r.findViewById(R.id.id_goods_add_im2).getVisibility());
		assertEquals(color(pictures()[0]), color(first));
		// An empty name is refused with a toast, and no progress dialog is left showing.
		type(r, NAME, "");
		click(r, COMMIT);
		waitForToast(r.getString(R.string.goods_name_null));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		type(r, NAME, "新台灯");
		File pic = pictures()[1];
		addPicture(r, pic);
		click(r, COMMIT);
		waitForToast("修改成功");

		JSONObject d = detail(gid);
		assertEquals("新台灯", d.getJSONObject("goods").getString("name"));
		assertEquals(9, d.getJSONObject("goods").getInt("rolex"));
		JSONArray stored = d.getJSONArray("pictures");
		assertEquals(2, stored.length());
		// The kept picture is stored under its fixed name, while the added one is uploaded and
		// served with the bytes of pic.
		assertEquals(pictures()[0].getName(), stored.getString(0));
		assertArrayEquals(Files.readAllBytes(pic.toPath()), served(stored.getString(1)));
	}

	@Test
	public void commitNamesTheFirstMissingFieldInOrder() throws Exception {
		AppContext.uid = register("13800000072", "pw7");
		ReleaseOtherActivity r = open(new Intent(RuntimeEnvironment.getApplication(), ReleaseOtherActivity.class)
				.putExtra("categorytype", "自行车"));
		// Starting with no picture shows the picture toast. After that, each field missing in the
		// order name, price, contact, phone produces its own toast.
		click(r, COMMIT); // pictures are checked first: they upload before the fields are read
		waitForToast("您还没选择商品图片！！");
		addPicture(r, pictures()[0]);
		int[] fields = { NAME, PRICE, CONTACT, PHONE };
		int[] toasts = { R.string.goods_name_null, R.string.goods_price_null, R.string.goods_contact_null,
				R.string.goods_phonenum_null };
		for (int i = 0; i < fields.length; i++) {
			click(r, COMMIT);
			waitForToast(r.getString(toasts[i]));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			// Each field is filled with "1" + i, so the name becomes "10".
			type(r, fields[i], "1" + i);
			// A second picture is added once, after the first refusal, so two pictures are stored
			// in order.
			if (i == 0) {
				addPicture(r, pictures()[1]);
			}
		}
		click(r, COMMIT);
		waitForToast("发布成功");
		JSONObject d = onlyGoods(AppContext.uid);
		assertEquals("10", d.getJSONObject("goods").getString("name"));
		JSONArray stored = d.getJSONArray("pictures");
		assertEquals(2, stored.length());
		for (int i = 0; i < 2; i++) {
			assertArrayEquals(Files.readAllBytes(pictures()[i].toPath()), served(stored.getString(i)));
		}
	}

	@Test
	public void tilesGiveCatalogsConditionPositionsGiveRolexWishesPriceZero() throws Exception {
		AppContext.uid = register("13800000073", "pw7");
		ReleaseGoodsActivity tab = launch(ReleaseGoodsActivity.class);
		long wishGid = 0;
		int[] tiles = { R.id.release_linear_rebook, R.id.release_linear_bicircle, R.id.release_linear_electric_goods,
				R.id.release_linear_life, R.id.release_linear_sport, R.id.release_linear_fruit, R.id.release_linear_techang };
		// Seven tiles in order. Tile i gives catalog1 i + 1 and condition position i gives rolex
		// 10 − i, for example i=6 gives catalog1 7 and rolex 4.
		for (int i = 0; i < tiles.length; i++) {
			click(tab, tiles[i]);
			ReleaseOtherActivity r = open(nextStarted());
			type(r, NAME, "物品" + i);
			type(r, CONTACT, "小王");
			type(r, PHONE, "13800000073");
			// Odd tiles choose the wish option. Their price is saved as 0 and the wish text goes
			// to remark; even tiles save price 5 and an empty remark.
			boolean wish = i % 2 == 1;
			tap(r, wish ? R.id.release_other_radiobutton_con : R.id.release_other_radiobutton_sale);
			type(r, wish ? WISH : PRICE, wish ? "想换" + i : "5");
			choose(r, SUB, 1);
			choose(r, ROLEX, i);
			addPicture(r, pictures()[0]);
			click(r, COMMIT);
			// The commit button turns unclickable once the release succeeds, so the detail is
			// fetched only after that.
			waitFor(() -> !r.findViewById(COMMIT).isClickable());
			// Index 0 of the list is taken as the goods just released.
			long gid = post("get_my_second_goods_list", Map.of("uid", AppContext.uid)).getJSONArray("data")
					.getJSONObject(0).getLong("id");
			wishGid = wish ? gid : wishGid;
			JSONObject g = detail(gid).getJSONObject("goods");
			assertEquals("物品" + i, g.getString("name"));
			assertEquals(i + 1, g.getInt("catalog1"));
			assertEquals(1, g.getInt("catalog2"));
			assertEquals(10 - i, g.getInt("rolex"));
			assertEquals(wish ? 0 : 5, g.getDouble("price"), 0);
			assertEquals(wish ? "想换" + i : "", g.getString("remark"));
		}
		// wishGid ends as tile 5's goods, the last odd tile, so modify mode shows 想换5 in the wish
		// field.
		assertEquals("想换5", text(modify(wishGid), WISH));
	}

	@Test
	public void modifyingAnotherUsersGoodsShowsTheRefusal() throws Exception {
		long gid = addGoods(register("13800000082", "pw8"));
		AppContext.uid = register("13800000083", "pw8");
		ReleaseOtherActivity r = modify(gid);
		type(r, NAME, "抢来的台灯");
		click(r, COMMIT);
		waitForToast("只能修改自己的商品");
		// After the refusal the commit button stays clickable, and the name on the server is
		// unchanged.
		assertTrue(r.findViewById(COMMIT).isClickable());
		assertEquals("旧台灯", detail(gid).getJSONObject("goods").getString("name"));
	}

	/** A tap on a view that has no click listener of its own (radio buttons). */
	private static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling the main looper lets the state change from performClick settle before the next
		// step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ReleaseOtherActivity open(Intent intent) {
		// Fails unless the intent was aimed at ReleaseOtherActivity.
		assertEquals(ReleaseOtherActivity.class.getName(), intent.getComponent().getClassName());
		return launch(ReleaseOtherActivity.class, intent);
	}

	/** Opens the goods in modify mode and waits until they are loaded. */
	private static ReleaseOtherActivity modify(long gid) {
		ReleaseOtherActivity r = open(new Intent(RuntimeEnvironment.getApplication(), ReleaseOtherActivity.class)
				.putExtra("gid", gid).addFlags(ReleaseOtherActivity.TAG_MODIFY));
		waitFor(() -> text(r, NAME).length() > 0);
		return r;
	}

	/** Opens a popup row and taps its item at pos; returns the item shown. */
	private static String choose(ReleaseOtherActivity r, int row, int pos) {
		click(r, row);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.list);
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		// The item tap must close the popup, and the row's label must then show the item.
		assertFalse(popup.isShowing());
		String item = (String) list.getAdapter().getItem(pos);
		assertEquals(item, text(r, row == SUB ? R.id.release_other_txt_bicircle_category_type
				: R.id.release_other_txt_old_and_new));
		return item;
	}

	/** + opens the selector; its result (src) goes to the crop, whose output file is written as the crop would. */
	private static void addPicture(ReleaseOtherActivity r, File src) throws Exception {
		click(r, R.id.id_goods_add_plus);
		Intent pick = started(MultiImageSelectorActivity.class);
		// The selector's result is a one-path list. The form then starts the crop on that file.
		shadowOf(r).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				MultiImageSelectorActivity.EXTRA_RESULT, new ArrayList<>(List.of(src.getAbsolutePath()))));
		Intent crop = started(CropImageActivity.class);
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Copies the crop's input file to its output URI as a real crop would, replacing anything
		// already there, and then reports success with that URI.
		Files.copy(Paths.get(crop.getData().getPath()), Paths.get(out.getPath()), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(r).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
	}

	/** Small real pictures; the server knows them too, as fixed pictures. */
	private static File[] pictures() {
		File[] files = new File("stubs/server/data/appimg").listFiles();
		// listFiles gives no fixed order, so sorting by name makes pictures()[i] the same file on
		// every call.
		Arrays.sort(files);
		return files;
	}

	/** The owner's goods: 旧台灯, 生活用品 / 小家电, rolex 9, the first two fixed pictures. */
	private static long addGoods(String uid) throws Exception {
		JSONObject goods = new JSONObject().put("uid", uid).put("name", "旧台灯").put("price", "30").put("rolex", 9)
				.put("catalog1", 4).put("catalog2", 1).put("contack", "小张").put("phonenum", "13800000080");
		// Sends the first two fixture names as the goods' pictures.
		return addGoods(goods, pictures()[0].getName(), pictures()[1].getName());
	}

	private static int color(File picture) {
		// The top-left pixel is enough to tell two fixture pictures apart in these tests.
		return BitmapFactory.decodeFile(picture.getPath()).getPixel(0, 0);
	}

	private static int color(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
	}

	private static JSONObject detail(long gid) throws Exception {
		return post("get_second_goods_detail", Map.of("gid", String.valueOf(gid))).getJSONObject("data");
	}

	/** The detail of the user's one goods on the server (fails if there are more). */
	private static JSONObject onlyGoods(String uid) throws Exception {
		JSONArray mine = post("get_my_second_goods_list", Map.of("uid", uid)).getJSONArray("data");
		assertEquals(1, mine.length());
		return detail(mine.getJSONObject(0).getLong("id"));
	}

	private static byte[] served(String name) throws Exception {
		// filehost from the debug host properties plus the stored picture name gives the URL the
		// picture is served from.
		String host = MyProperUtil.getProperties(RuntimeEnvironment.getApplication(), "appConfigDebugHost.properties")
				.getProperty("filehost");
		try (InputStream in = new URL(host + name).openStream()) {
			return in.readAllBytes();
		}
	}
}
