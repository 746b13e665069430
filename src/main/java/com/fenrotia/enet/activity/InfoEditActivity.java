/*
 * Lets the user edit one profile text field. The title and starting text come from the launching
 * intent's "title" and "content" extras. Both the back area and the submit button return the
 * trimmed text as "content" with RESULT_OK, then close the screen.
 */
package com.fenrotia.enet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrotia.enet.R;

import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 *更新个人信息类
 */
public class InfoEditActivity extends BaseAct {
	@InjectView(click = "OnClickCallBack", id = R.id.selfinfo_edit_linear_back)
	private LinearLayout backLayout;
	@InjectView(click = "OnClickCallBack", id = R.id.selfinfo_edit_txt_submit)
	private TextView submitTextView;
	@InjectView(id = R.id.selfinfo_edit_content)
	private EditText contentEditText;
	@InjectView(id = R.id.selfinfo_edit_txt_title)
	private TextView titleTextView;
	int type;
	String content="";
	String title="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_selfinfo_edit);
		// "type" defaults to 0 when absent. A missing "content" or "title" extra overwrites the
		// empty-string defaults with null.
		type = getIntent().getIntExtra("type", 0);
		content = getIntent().getStringExtra("content");
		title=getIntent().getStringExtra("title");

		contentEditText.setText(content);
		titleTextView.setText(title);
	}
	
	public void OnClickCallBack(View view){
		switch (view.getId()) {
		case R.id.selfinfo_edit_linear_back:

			Intent intent = new Intent(this, SetSelfInfoActivity.class);
			intent.putExtra("content", contentEditText.getText().toString().trim());
			setResult(RESULT_OK,intent);
			finish();
			
		case R.id.selfinfo_edit_txt_submit:

			Intent intent2 = new Intent(this, SetSelfInfoActivity.class);
			intent2.putExtra("content", contentEditText.getText().toString().trim());
			setResult(RESULT_OK,intent2);
			finish();
			
			break;

		default:
			break;
		}
		
	}

}
