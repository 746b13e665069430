/*
 * Collects feedback text and posts it, with the current user id, to the URL stored under "advice".
 * BaseAct's wait dialog is shown while the request runs. Input that is blank after trimming shows
 * a toast and sends nothing. The server's message is toasted on every reply, and only code "50"
 * closes the screen.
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
import com.fenrotia.enet.app.AppContext;
import com.fenrotia.enet.utils.MyProperUtil;

import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

/**
 * 意见反馈
 */
public class AdviceActivity extends BaseAct {

	@InjectView(click = "onClickCallBack", id = R.id.advice_linear_back)
	private LinearLayout backLayout;
	@InjectView(id = R.id.advice_edit_content)
	private EditText contentEditText; // 反馈内容
	@InjectView(click = "onClickCallBack", id = R.id.advice_btn_commit)
	private TextView commitTextView; // 提交按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// BaseAct's setContentView also fills the @InjectView fields and wires their click
		// methods, so contentEditText is null until this call returns.
		setContentView(R.layout.act_advice);
	}

	public void onClickCallBack(View view) {
		switch (view.getId()) {
		case R.id.advice_linear_back:
			finish();
			break;
		case R.id.advice_btn_commit:
			// Trimming makes input of only spaces or newlines count as empty.
			String content = contentEditText.getText().toString().trim();
			if ("".equals(content)) {
				Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
			} else {
				// AppContext.uid is "" when nobody is logged in, and it is sent unchanged.
				sendAdvice(AppContext.uid, content);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 提交反馈内容
	 */
	void sendAdvice(String uid, String content) {
		startProgressDialog(this);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("content", content);
		String url = MyProperUtil.getUrl(this, "advice");
		DhNet net = new DhNet(url);
		net.addParams(params).doPost(new NetTask(this) {

			@Override
			public void onErray(Response response) {
				// The dialog is closed on this failure path too; otherwise it would stay on screen
				// after a failed request.
				super.onErray(response);
				Toast.makeText(AdviceActivity.this, "数据请求错误！请您重新再试！",
						Toast.LENGTH_SHORT).show();
				stopProgressDialog();
			}

			@Override
			public void doInUI(Response response, Integer transfer) {
				Log.e("responseString", response.plain());
				// The dialog is closed before the code is checked, so it goes away whether or not
				// the screen then finishes.
				stopProgressDialog();
				Toast.makeText(AdviceActivity.this,
						JSONUtil.getString(response.jSON(), "message"),
						Toast.LENGTH_SHORT).show();
				// "50" 提交成功
				if ("50".equals(JSONUtil.getString(response.jSON(), "code"))) {
					finish();
				}
			}
		});
	}
}
