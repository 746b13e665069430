/*
 * Edits, in place, one BookBean taken from the static BatchReleaseActivity.dataList at the
 * "position" extra (0 if the extra is absent). initView fills two spinners from fixed name arrays
 * and selects the entry equal to the bean's stored name. It then fills the text boxes, turning
 * null into "". Save writes trimmed text and the selected names back into that same bean object,
 * sends the REFRESHBOOKEDIT sticky broadcast and closes; back closes without writing anything.
 */
package com.fenrotia.enet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrotia.enet.R;
import com.fenrotia.enet.app.AppContext;
import com.fenrotia.enet.bean.BookBean;

import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 批量发布中单本图书的编辑：改好后写回 BatchReleaseActivity.dataList 并通知其刷新
 */
public class BookRelaseEditActivity extends BaseAct {

	/** 与 BatchReleaseActivity.getCategory 对应的类别 */
	private static final String[] CATEGORYS = { "全部图书", "教材辅导", "考试资料", "课外阅读" };
	/** 与 BatchReleaseActivity.getRolex 对应的新旧程度 */
	private static final String[] ROLEXS = { "全新", "九成新", "八成新", "七成新", "六成新",
			"五成新", "四成新", "三成新", "二成新", "一成新" };

	@InjectView(click = "onClickCallBack", id = R.id.book_release_edit_linear_back)
	private LinearLayout backLayout;
	@InjectView(id = R.id.book_release_edit_edit_title)
	private EditText titleEditText; // 书名
	@InjectView(id = R.id.book_release_edit_edit_price)
	private EditText priceEditText; // 价格
	@InjectView(id = R.id.book_release_edit_edit_contact_name)
	private EditText contactNameEditText; // 联系人
	@InjectView(id = R.id.book_release_edit_edit_contact_num)
	private EditText contactNumEditText; // 联系电话
	@InjectView(id = R.id.book_release_edit_spinner_category)
	private Spinner categorySpinner; // 类别
	@InjectView(id = R.id.book_release_edit_spinner_rolex)
	private Spinner rolexSpinner; // 新旧程度
	@InjectView(id = R.id.book_release_edit_edit_remark)
	private EditText remarkEditText; // 备注
	@InjectView(click = "onClickCallBack", id = R.id.book_release_edit_btn_save)
	private TextView saveTextView; // 保存

	private BookBean bookBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_book_release_edit);
		// dataList must already hold an entry at this position; otherwise get throws
		// IndexOutOfBoundsException.
		bookBean = BatchReleaseActivity.dataList.get(getIntent().getIntExtra(
				"position", 0));
		initView();
	}

	public void initView() {
		ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, CATEGORYS);
		categoryAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		categorySpinner.setAdapter(categoryAdapter);
		// An unknown or null category matches nothing and falls back to index 0, "全部图书".
		categorySpinner.setSelection(indexOf(CATEGORYS, bookBean.getCategory(), 0));

		ArrayAdapter<String> rolexAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, ROLEXS);
		rolexAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// For a bean whose rolex is "八成新", indexOf returns 2 and the spinner opens on that entry.
		rolexSpinner.setAdapter(rolexAdapter);
		// 未选时按五成新，与 getRolex 的默认值一致
		rolexSpinner.setSelection(indexOf(ROLEXS, bookBean.getRolex(), 5));

		titleEditText.setText(setDefault(bookBean.getTitle()));
		priceEditText.setText(setDefault(bookBean.getPrice()));
		contactNameEditText.setText(setDefault(bookBean.getContactName()));
		contactNumEditText.setText(setDefault(bookBean.getContactNum()));
		remarkEditText.setText(setDefault(bookBean.getRemark()));
	}

	public void onClickCallBack(View view) {
		switch (view.getId()) {
		case R.id.book_release_edit_linear_back:
			finish();
			break;
		case R.id.book_release_edit_btn_save:
			// Every field is written even if unchanged, and an emptied box stores "" rather than
			// null.
			bookBean.setTitle(titleEditText.getText().toString().trim());
			bookBean.setPrice(priceEditText.getText().toString().trim());
			bookBean.setContactName(contactNameEditText.getText().toString().trim());
			bookBean.setContactNum(contactNumEditText.getText().toString().trim());
			// getSelectedItem returns the array string, so the bean gets a name such as "九成新",
			// which indexOf matches on the next edit.
			bookBean.setCategory((String) categorySpinner.getSelectedItem());
			bookBean.setRolex((String) rolexSpinner.getSelectedItem());
			bookBean.setRemark(remarkEditText.getText().toString().trim());
			// 通知批量发布界面刷新列表
			sendStickyBroadcast(new Intent(AppContext.REFRESHBOOKEDIT));
			// A sticky broadcast stays after it is sent, so a receiver registered later still gets
			// the last one.
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Compares with equals on each array entry, so a null name never matches and def is returned;
	 * "七成新" in ROLEXS gives 3.
	 */
	private int indexOf(String[] names, String name, int def) {
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(name)) {
				return i;
			}
		}
		return def;
	}

	public String setDefault(String value) {
		// setText never receives null; an unset field shows an empty box.
		return value == null ? "" : value;
	}
}
