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
 * 重置密码：忘记密码的下一步，手机号和新密码
 */
public class ResetPswActivity extends BaseAct {

	@InjectView(click = "onClickCallBack", id = R.id.reset_psw_linear_back)
	private LinearLayout backLayout;
	@InjectView(id = R.id.reset_psw_edit_phone)
	private EditText phoneEditText; // 手机号
	@InjectView(id = R.id.reset_psw_edit_password)
	private EditText passwordEditText; // 新密码
	@InjectView(click = "onClickCallBack", id = R.id.reset_psw_btn_commit)
	private TextView commitTextView; // 确认按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_reset_psw);
	}

	public void onClickCallBack(View view) {
		switch (view.getId()) {
		case R.id.reset_psw_linear_back:
			finish();
			break;
		case R.id.reset_psw_btn_commit:
			String phone = phoneEditText.getText().toString().trim();
			String password = passwordEditText.getText().toString().trim();
			if (isEmpty(phone) || isEmpty(password)) {
				Toast.makeText(this, "帐号或密码为空，请输入", Toast.LENGTH_SHORT).show();
			} else {
				resetPassword(phone, password);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 提交新密码
	 */
	void resetPassword(String username, String password) {
		startProgressDialog(this);
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("username", username);
		param.put("passwd", password);
		JSONObject json = new JSONObject(param);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("data", json.toString());
		String url = MyProperUtil.getProperties(this,
				"appConfigDebugHost.properties").getProperty("Host")
				+ MyProperUtil.getProperties(this, "appConfigDebug.properties")
						.getProperty("reset_password");
		DhNet net = new DhNet(url);
		net.addParams(params).doPost(new NetTask(this) {

			@Override
			public void onErray(Response response) {
				super.onErray(response);
				Toast.makeText(ResetPswActivity.this, "数据请求错误！请您重新再试！",
						Toast.LENGTH_SHORT).show();
				stopProgressDialog();
			}

			@Override
			public void doInUI(Response response, Integer transfer) {
				Log.e("responseString", response.plain());
				stopProgressDialog();
				Toast.makeText(ResetPswActivity.this,
						JSONUtil.getString(response.jSON(), "message"),
						Toast.LENGTH_SHORT).show();
				// "2" 重置成功
				if ("2".equals(JSONUtil.getString(response.jSON(), "code"))) {
					finish();
				}
			}
		});
	}

	public boolean isEmpty(String str) {
		return (str == null) || "".equals(str);
	}
}
