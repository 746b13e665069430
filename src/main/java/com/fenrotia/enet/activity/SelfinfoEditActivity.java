/*
 * Edits one text value of the user's profile and hands it back to the screen that started it for a
 * result. onCreate fills the title and the editor from the content and title extras. A watcher
 * warns once the text passes 8 characters but does not block typing. Both the back row and the
 * submit text return the trimmed text as the content extra with RESULT_OK and finish; both refuse
 * with a toast when the trimmed text is longer than 8.
 */
package com.fenrotia.enet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotia.enet.R;

import net.duohuo.dhroid.ioc.annotation.InjectView;

public class SelfinfoEditActivity extends BaseAct {

	@InjectView(id = R.id.selfinfo_edit_linear_back, click = "OnClickCallBack")
	private LinearLayout backLayout;
	@InjectView(id = R.id.selfinfo_edit_txt_submit, click = "OnClickCallBack")
	private TextView submitTextView;
	@InjectView(id = R.id.selfinfo_edit_txt_title)
	private TextView titleTextView;
	@InjectView(id = R.id.selfinfo_edit_content)
	private EditText contentEditText;
	int type;// 标志是个人信息哪一项标题

	String content = "";

	String title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_selfinfo_edit);
		type = getIntent().getIntExtra("type", 0);
		// getStringExtra gives null when the caller sends no content, and setText(null) then shows
		// an empty field.
		content = getIntent().getStringExtra("content");
		title = getIntent().getStringExtra("title");
		contentEditText.setText(content);
		titleTextView.setText(title);

		contentEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int start, int before,
					int count) {
				// Counts raw characters, spaces included, while the exit check counts trimmed
				// text: " abcdefgh " (10 chars) warns here yet passes on exit, because it trims to
				// 8.
				if (cs.length() > 0)
					if (cs.length() > 8) {
						Toast.makeText(context, "用户名长度不能超过8个字符！",
								Toast.LENGTH_SHORT).show();
					}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
	}

	public void OnClickCallBack(View view) {
		switch (view.getId()) {
		// 返回按钮
		case R.id.selfinfo_edit_linear_back:
			// The back row saves as well, so leaving by this row also returns the text; more than
			// 8 trimmed characters keeps the user on this screen.
			if (contentEditText.getText().toString().trim().length() <= 8) {
				Intent intent = new Intent(SelfinfoEditActivity.this,
						SetSelfInfoActivity.class);
				intent.putExtra("content", contentEditText.getText().toString()
						.trim());
				// The caller reads the text from the "content" extra.
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Toast.makeText(context, "用户名长度不能超过8个字符！",
						Toast.LENGTH_SHORT).show();
			}

			break;
		// 提交用户名，更改资料
		case R.id.selfinfo_edit_txt_submit:
			if (contentEditText.getText().toString().trim().length() <= 8) {
				Intent intent = new Intent(SelfinfoEditActivity.this,
						SetSelfInfoActivity.class);
				intent.putExtra("content", contentEditText.getText().toString()
						.trim());
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Toast.makeText(context, "用户名长度不能超过8个字符！",
						Toast.LENGTH_SHORT).show();
			}

			break;
		}
	}
}
