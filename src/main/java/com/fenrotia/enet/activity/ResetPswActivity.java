/*
 * Runs RegisterActivity's screen against the "reset_password" URL with success code "2", then
 * relabels the title, the password hint and the button.
 */
package com.fenrotia.enet.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.fenrotia.enet.R;

/**
 * 重置密码：忘记密码的下一步，手机号和新密码，提交到重置密码的接口，"2" 重置成功
 */
public class ResetPswActivity extends RegisterActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		pathKey = "reset_password";
		successCode = "2";
		// super.onCreate sets the layout, so the findViewById calls below must come after it.
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.register_txt_title)).setText("重置密码");
		((TextView) findViewById(R.id.register_edit_password)).setHint("请输入新密码");
		((TextView) findViewById(R.id.register_btn_register)).setText("确认");
	}
}
