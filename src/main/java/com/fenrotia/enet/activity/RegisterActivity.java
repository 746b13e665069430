/*
 * Takes a phone number and password, wraps them as a JSON object with keys "username" and "passwd"
 * in a single "data" form parameter, and posts it to the URL found under pathKey. pathKey and
 * successCode are protected fields that a subclass sets before super.onCreate; this is how
 * ResetPswActivity reuses the screen. Fields that are empty after trimming stop the request with a
 * toast. Each reply's message is toasted, and the screen closes only when the reply code equals
 * successCode.
 */
package com.fenrotia.enet.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotia.enet.R;
import com.fenrotia.enet.utils.MyProperUtil;

import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

/**
 * 注册：手机号和密码。重置密码（ResetPswActivity）沿用这个界面，换提交的接口和成功的 code
 */
public class RegisterActivity extends BaseAct {

	@InjectView(click = "onClickCallBack", id = R.id.register_linear_back)
	private LinearLayout backLayout;
	@InjectView(id = R.id.register_edit_phone)
	private EditText phoneEditText; // 手机号输入框
	@InjectView(id = R.id.register_edit_password)
	private EditText passwordEditText; // 密码输入框
	@InjectView(click = "onClickCallBack", id = R.id.register_btn_register)
	private TextView registerTextView; // 注册按钮
	/**
	 * Read only when a request is built, so it takes whatever value a subclass left before the
	 * click.
	 */
	protected String pathKey = "register";
	protected String successCode = "1"; // "1" 注册成功，回到登录界面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_register);
	}

	public void onClickCallBack(View view) {
		switch (view.getId()) {
		case R.id.register_linear_back:
			finish();
			break;
		case R.id.register_btn_register:
			String phone = phoneEditText.getText().toString().trim();
			String password = passwordEditText.getText().toString().trim();
			// Input is trimmed first, so entries of only spaces count as empty; isEmpty also
			// treats null as empty.
			if (isEmpty(phone) || isEmpty(password)) {
				Toast.makeText(this, "帐号或密码为空，请输入", Toast.LENGTH_SHORT).show();
			} else {
				doRegister(phone, password);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 执行注册操作
	 */
	void doRegister(String username, String password) {
		startProgressDialog(this);
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("username", username);
		param.put("passwd", password);
		// The map becomes one JSON object such as {"username":"…","passwd":"…"}, whose text is
		// sent as the single "data" value.
		JSONObject json = new JSONObject(param);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("data", json.toString());
		String url = MyProperUtil.getUrl(this, pathKey);
		DhNet net = new DhNet(url);
		net.addParams(params).doPost(new NetTask(this) {

			@Override
			public void onErray(Response response) {
				super.onErray(response);
				// context is BaseAct's field, set to this screen in onCreate.
				Toast.makeText(context, "数据请求错误！请您重新再试！",
						Toast.LENGTH_SHORT).show();
				stopProgressDialog();
			}

			@Override
			public void doInUI(Response response, Integer transfer) {
				Log.e("responseString", response.plain());
				stopProgressDialog();
				Toast.makeText(context,
						JSONUtil.getString(response.jSON(), "message"),
						Toast.LENGTH_SHORT).show();
				// successCode is the receiver of equals, so a null code simply does not match and
				// the screen stays open.
				if (successCode.equals(JSONUtil.getString(response.jSON(), "code"))) {
					finish();
				}
			}
		});
	}

	public boolean isEmpty(String str) {
		// No trimming happens here; the caller trims before checking.
		return (str == null) || "".equals(str);
	}
}
