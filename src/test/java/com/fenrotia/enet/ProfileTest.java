/*
 * Tests editing the profile on SetSelfInfoActivity against the backend. open registers a user,
 * logs in and launches the screen. Text rows go through edit: it launches whichever editor the row
 * started and hands a finished editor's result back with receiveResult. Choice rows are answered
 * through their AlertDialog items. The avatar flow stands in for the album with the Gallery
 * provider and writes the crop's output file itself. The test then reads the saved user back from
 * user_base_info and compares the uploaded photo bytes.
 */
package com.fenrotia.enet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.DatePicker;
import android.widget.ListView;

import com.fenrotia.enet.activity.InfoEditActivity;
import com.fenrotia.enet.activity.LoginActivity;
import com.fenrotia.enet.activity.SearchUniversityActivity;
import com.fenrotia.enet.activity.SetSelfInfoActivity;
import com.fenrotia.enet.app.AppContext;
import com.fenrotia.enet.utils.MyProperUtil;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing the profile on SetSelfInfoActivity and saving it on the backend. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTest {
	private static final String PHONE = "13800000011";
	private String uid;

	/** The gallery's media provider: every picture it is asked for is the file at path. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static so the test can set it before Robolectric creates the provider, and query reads
		 * it on each call.
		 */
		static String path;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri u, String[] columns, String s, String[] a, String o) {
			// The row carries only path. MatrixCursor requires a row to have as many values as
			// there are columns, so this answers only a single-column query.
			MatrixCursor c = new MatrixCursor(columns);
			c.addRow(new Object[] { path });
			return c;
		}

		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** Logs in through LoginActivity and opens the profile screen. */
	private SetSelfInfoActivity open() throws Exception {
		// uid is kept so the tests can fetch the saved profile from user_base_info later.
		uid = register(PHONE, "pw1234");
		logIn(launch(LoginActivity.class), PHONE, "pw1234");
		// Takes the MainActivity intent that the login started, so later nextStarted calls see
		// only what the profile screen starts.
		nextStarted(); // MainActivity
		return launch(SetSelfInfoActivity.class);
	}

	/** Clicks a row, types into the editor it opens and submits; a closed editor's result goes back. */
	private Activity edit(Activity set, int row, String text) {
		click(set, row);
		Intent i = nextStarted();
		Activity e = null;
		try {
			// The editor class is read from the started intent, so one helper serves both plain
			// editors and InfoEditActivity.
			e = launch(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
		} catch (ClassNotFoundException x) {
			throw new AssertionError(x);
		}
		type(e, R.id.selfinfo_edit_content, text);
		// Cleared so the latest toast after the submit comes from this submit.
		ShadowToast.reset();
		click(e, R.id.selfinfo_edit_txt_submit);
		// Only a finished editor's result goes back to set. A refused one, such as a too-long
		// name, stays open and set keeps its old text.
		if (e.isFinishing()) {
			shadowOf(set).receiveResult(i, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
		}
		return e;
	}

	private static AlertDialog chooseItem(Activity a, int row, int item) {
		click(a, row);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(d).clickOnItem(item);
		return d;
	}

	private static File picture(File f, String book) throws Exception {
		f.getParentFile().mkdirs();
		// Files.copy throws if the target already exists, so callers pass a path that is not there
		// yet.
		Files.copy(Paths.get("stubs/server/data/appimg/book_" + book + ".png"), f.toPath());
		return f;
	}

	@Test
	public void editedProfileIsSavedOnServer() throws Exception {
		SetSelfInfoActivity set = open();
		assertEquals(PHONE, text(set, R.id.selfinfo_txt_selfinfo_nickname));
		assertEquals(PHONE, text(set, R.id.selfinfo_txt_selfinfo_phonenum));
		// A fresh user shows the phone number as both nickname and phone, and 保密 as sex.
		assertEquals("保密", text(set, R.id.selfinfo_txt_selfinfo_sex));

		edit(set, R.id.selfinfo_linear_selfinfo_nickname, "小明");
		edit(set, R.id.selfinfo_linear_selfinfo_college, "数学学院");
		edit(set, R.id.selfinfo_linear_selfinfo_campus, "南校园");
		edit(set, R.id.selfinfo_linear_selfinfo_major, "统计学");
		assertTrue(edit(set, R.id.selfinfo_linear_selfinfo_addr, "三号楼") instanceof InfoEditActivity);
		edit(set, R.id.selfinfo_linear_selfinfo_beizhu, "周末在宿舍，可以面交");
		assertEquals("南校园", text(set, R.id.selfinfo_txt_selfinfo_campus));
		assertEquals("三号楼", text(set, R.id.selfinfo_txt_selfinfo_addr));

		click(set, R.id.selfinfo_linear_selfinfo_school);
		Intent school = started(SearchUniversityActivity.class);
		// Choosing 东校园 is what later makes the saved campusId 701.
		SearchUniversityActivity s = SchoolTest.typeSchool(school);
		SchoolTest.tap((ListView) s.findViewById(R.id.id_set_school_campus_lv), "东校园");
		click(s, R.id.search_university_txt_finish);
		shadowOf(set).receiveResult(school, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		assertEquals("中山大学", text(set, R.id.selfinfo_txt_selfinfo_school));

		// Item 2 shows 女 and 本科, and both are saved as 2.
		chooseItem(set, R.id.selfinfo_linear_selfinfo_sex, 2);
		chooseItem(set, R.id.selfinfo_linear_selfinfo_education, 2);
		assertEquals("女", text(set, R.id.selfinfo_txt_selfinfo_sex));
		assertEquals("本科", text(set, R.id.selfinfo_txt_selfinfo_education));
		click(set, R.id.selfinfo_linear_selfinfo_time);
		AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) date.findViewById(R.id.date_picker)).updateDate(2015, 8, 1);
		// In this dialog the negative button is the one that applies the date, as the text check
		// that follows shows.
		date.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> !date.isShowing());
		assertEquals("2015-09-01", text(set, R.id.selfinfo_txt_selfinfo_time).trim());

		// avatar: album, then crop, then upload
		AlertDialog avatar = chooseItem(set, R.id.selfinfo_linear_selfinfo_avatar, 1);
		assertArrayEquals(new CharSequence[] { "拍一张", "从相册中获取", "取消" }, shadowOf(avatar).getItems());
		Intent pick = nextStarted();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File picked = picture(new File(Environment.getExternalStorageDirectory(), "DCIM/a.png"), "9787999001010");
		Gallery.path = picked.getPath();
		Robolectric.buildContentProvider(Gallery.class).create("media");
		shadowOf(set).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = nextStarted();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.fromFile(picked), crop.getData());
		// The crop's output file is written with a different fixture than the picked one. The
		// uploaded photo must match this file, not the 3×3 bitmap sent as "data".
		File cropped = picture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), "9787999001027");
		shadowOf(set).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888)));
		// The avatar field stays "" until the upload returns a name, so waiting here keeps the
		// upload ahead of the save.
		waitFor(() -> !"".equals(ReflectionHelpers.getField(set, "avatar")));

		click(set, R.id.selfinfo_txt_selfinfo_finish);
		waitForToast("设置成功！");
		assertTrue(set.isFinishing());
		JSONObject u = post("user_base_info", Map.of("uid", uid)).getJSONObject("data");
		assertEquals("小明", u.getString("name"));
		assertEquals("数学学院", u.getString("college"));
		assertEquals("统计学", u.getString("major"));
		assertEquals("周末在宿舍，可以面交", u.getString("publicInfo"));
		assertEquals(2, u.getInt("sex"));
		assertEquals(2, u.getInt("education"));
		assertEquals("2015-09-01", u.getString("schoolTime"));
		assertEquals(701, u.getLong("campusId"));
		// filehost plus the saved photo name is the URL the photo is served from.
		String files = MyProperUtil.getProperties(set, "appConfigDebugHost.properties").getProperty("filehost");
		assertArrayEquals(Files.readAllBytes(cropped.toPath()),
				new URL(files + u.getString("photo")).openStream().readAllBytes());

		// reopened: the saved date shows, 完成 keeps it, 返回 with no change closes
		ShadowToast.reset();
		SetSelfInfoActivity again = launch(SetSelfInfoActivity.class);
		// Reopening shows the date the server now holds. Saving again must keep it, and 返回 on an
		// unchanged screen closes with no dialog.
		assertEquals("2015-09-01", text(again, R.id.selfinfo_txt_selfinfo_time));
		click(again, R.id.selfinfo_txt_selfinfo_finish);
		waitForToast("设置成功！");
		assertEquals("2015-09-01", post("user_base_info", Map.of("uid", uid)).getJSONObject("data").getString("schoolTime"));
		SetSelfInfoActivity unchanged = launch(SetSelfInfoActivity.class);
		click(unchanged, R.id.set_selfinfo_linear_back);
		assertTrue(unchanged.isFinishing());
	}

	@Test
	public void cameraNameRuleAndBackAsksOnlyAfterChanges() throws Exception {
		SetSelfInfoActivity set = open();
		// camera: an empty shot is not cropped, a real one is
		chooseItem(set, R.id.selfinfo_linear_selfinfo_avatar, 0);
		Intent shot = nextStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		File f = new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// An empty file stands for a shot with nothing in it, and no crop starts for it.
		assertTrue(f.createNewFile());
		shadowOf(set).receiveResult(shot, Activity.RESULT_OK, null);
		assertNull(nextStarted());
		// The empty file is removed first because picture's copy refuses a file that already
		// exists.
		f.delete();
		picture(f, "9787999001034");
		shadowOf(set).receiveResult(shot, Activity.RESULT_OK, null);
		assertEquals(Uri.fromFile(f), nextStarted().getData());
		// album: a reply with no picture is not cropped
		chooseItem(set, R.id.selfinfo_linear_selfinfo_avatar, 1);
		shadowOf(set).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent());
		assertNull(nextStarted());

		// Nine characters are over the 8-character limit, so the editor refuses them, stays open,
		// and set keeps the phone as nickname.
		Activity e = edit(set, R.id.selfinfo_linear_selfinfo_nickname, "一二三四五六七八九");
		assertEquals("用户名长度不能超过8个字符！", ShadowToast.getTextOfLatestToast());
		assertFalse(e.isFinishing());
		click(e, R.id.selfinfo_edit_linear_back);
		assertFalse(e.isFinishing());
		assertEquals(PHONE, text(set, R.id.selfinfo_txt_selfinfo_nickname));

		// Even with no enrolment date, an unchanged screen closes on 返回 without asking.
		AppContext.userInfoBean.setSchoolTime(null); // a user the server sends no enrolment date for
		SetSelfInfoActivity unchanged = launch(SetSelfInfoActivity.class);
		click(unchanged, R.id.set_selfinfo_linear_back);
		assertTrue(unchanged.isFinishing());

		// The name is trimmed before the length check, so eight characters inside spaces pass and
		// show without the spaces.
		edit(set, R.id.selfinfo_linear_selfinfo_nickname, " 一二三四五六七八 ");
		assertEquals("一二三四五六七八", text(set, R.id.selfinfo_txt_selfinfo_nickname));
		click(set, R.id.set_selfinfo_linear_back);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("亲～是否保存修改！", shadowOf(ask).getMessage());
		// Declining the save closes the screen, and the server keeps the phone as the name.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(set::isFinishing);
		assertEquals(PHONE, post("user_base_info", Map.of("uid", uid)).getJSONObject("data").getString("name"));
	}
}
