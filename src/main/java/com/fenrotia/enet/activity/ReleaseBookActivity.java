/*
 * Reads ISBNs from one text box and splits them on ASCII or Chinese commas and semicolons and on
 * any whitespace. The non-empty pieces go to BatchReleaseActivity as the "isbnList" string list
 * extra, and this screen then closes. When there are no pieces, only a toast is shown.
 */
package com.fenrotia.enet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotia.enet.R;

import java.util.ArrayList;

import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 发布图书：输入一个或多个 ISBN 号，交给批量发布界面查询图书信息
 */
public class ReleaseBookActivity extends BaseAct {

	@InjectView(click = "onClickCallBack", id = R.id.release_book_linear_back)
	private LinearLayout backLayout;
	@InjectView(id = R.id.release_book_edit_isbn)
	private EditText isbnEditText; // ISBN 输入框
	@InjectView(click = "onClickCallBack", id = R.id.release_book_btn_next)
	private TextView nextTextView; // 下一步

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_release_book);
	}

	public void onClickCallBack(View view) {
		switch (view.getId()) {
		case R.id.release_book_linear_back:
			finish();
			break;
		case R.id.release_book_btn_next:
			ArrayList<String> isbnList = new ArrayList<String>();
			// 逗号（中英文）、空格、换行都可以分隔
			for (String isbn : isbnEditText.getText().toString()
					.split("[,，;；\\s]+")) {
				// Empty input yields one empty piece, and a leading separator, as in " 978",
				// yields an empty first piece; both are dropped here.
				if (!"".equals(isbn)) {
					isbnList.add(isbn);
				}
			}
			if (isbnList.size() == 0) {
				Toast.makeText(this, "请输入图书的ISBN号", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(this, BatchReleaseActivity.class);
				intent.putStringArrayListExtra("isbnList", isbnList);
				startActivity(intent);
				// Finishing removes this screen from the back stack, so back from batch release
				// skips it.
				finish();
			}
			break;
		default:
			break;
		}
	}
}
