/*
 * Lets a user request an SMS verification code for a phone number and then move on to the password
 * reset screen. onCreate starts the SMS SDK and builds a 60-second countdown. The click callback
 * sends the code, starts the countdown that locks the send button, and opens the next step only
 * after a code was requested and the code field is filled. The isSendCode flag links the two
 * buttons. onDestroy cancels the timer and unregisters the SMS handler added in initSDK.
 */
package com.fenrotia.enet.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.fenrotia.enet.R;
import com.fenrotia.enet.app.AppContext;

import net.duohuo.dhroid.ioc.annotation.InjectView;

public class ForgetPswActivity extends BaseAct {

	/**
	 * 是否已经发送验证码的标记
	 */
	private boolean isSendCode;
	private TimeCount time;

	/**
	 * 在initSDK中注册、在onDestroy中注销的短信回调
	 */
	private EventHandler eventHandler;

	/**
	 * 返回键
	 */
	@InjectView(click = "onClickCallBack", id = R.id.forget_psw_linear_back)
	private LinearLayout backLayout;

	/**
	 * 手机号码
	 */
	@InjectView(id = R.id.forget_psw_edite_phone)
	private EditText forget_psw_edite_phone;

	/**
	 * 验证码
	 */
	@InjectView(id = R.id.forget_psw_edite_code)
	private EditText forget_psw_edite_code;

	/**
	 * 发送验证码按钮
	 */
	@InjectView(click = "onClickCallBack", id = R.id.forget_psw_btn_getcode)
	private TextView forget_psw_btn_getcode;

	/**
	 * 进入下一步按钮
	 */
	@InjectView(click = "onClickCallBack", id = R.id.forget_psw_btn_tonext)
	private TextView forget_psw_btn_tonext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_forget_psw);
		initSDK();
		// A 60000 ms total with 1000 ms ticks gives roughly one onTick per second. The label then
		// counts down, for example 59000 ms shows as 59秒.
		time = new TimeCount(60000, 1000);
	}

	public void onClickCallBack(View view) {

		// The intent is only used by the next-step branch.
		Intent intent = new Intent();

		switch (view.getId()) {
		// 返回键
		case R.id.forget_psw_linear_back:
			finish();
			break;
		// 发送验证码
		case R.id.forget_psw_btn_getcode:

			// The phone number is trimmed before both the check and the send, so input made only
			// of spaces counts as empty. The country code is fixed at 86.
			if (!isEmpty(forget_psw_edite_phone.getText().toString().trim())) {
				SMSSDK.getVerificationCode("86", forget_psw_edite_phone
						.getText().toString().trim());
				// 改变背景色，没有handler处理
				forget_psw_btn_getcode.setBackgroundColor(this.getResources().getColor(R.color.app_style));
				// onTick makes the button unclickable, which blocks repeat sends until onFinish.
				time.start();
				// 将已发送标记设置为true
				isSendCode = true;

			} else {
				Toast.makeText(ForgetPswActivity.this, "手机号不能为空",
						Toast.LENGTH_SHORT).show();
			}
			break;

		// 进入下一步
		case R.id.forget_psw_btn_tonext:
			// 先获取验证码并输入，才能进入下一步
			if (!isSendCode || isEmpty(forget_psw_edite_code.getText().toString().trim())) {
				// This runs when no code was requested in this activity instance or the trimmed
				// code field is empty. The break keeps the user on this screen.
				Toast.makeText(ForgetPswActivity.this, "请先获取并输入验证码",
						Toast.LENGTH_SHORT).show();
				break;
			}
			intent.setClass(ForgetPswActivity.this, ResetPswActivity.class);
			startActivity(intent);
			// Finishing here keeps this screen out of the back stack behind the reset screen.
			finish();

			break;
		}
	}

	// 判断输入是否为空
	public boolean isEmpty(String str) {
		// Callers pass trimmed text, so whitespace-only input returns true.
		if (str == null || "".equals(str)) {
			return true;
		}
		return false;
	}

	/**
	 * 此处只需要EventHandler的afterEvent回调就行
	 */
	private void initSDK() {
		// 启动短信验证sdk
		SMSSDK.initSDK(this, AppContext.APPKEY, AppContext.APPSECRET);
		// The handler is bound to the thread that calls initSDK, which is the thread running
		// onCreate. afterEvent packs the event, result and data into a Message and posts it there.
		final Handler handler = new Handler();
		eventHandler = new EventHandler() {
			@Override
			public void afterEvent(final int event, final int result,
					final Object data) {
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		};
		// 注册监听器
		SMSSDK.registerEventHandler(eventHandler);
	}

	// 演示读秒
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// This runs once the 60 seconds end and makes the button usable again.
			forget_psw_btn_getcode.setText("重新发送");
			// 设置字体颜色
			forget_psw_btn_getcode.setTextColor(Color.parseColor("#ffffff"));
			// 设置背景颜色
			forget_psw_btn_getcode.setBackgroundResource(R.drawable.shape);
			// 重新设置为可以使用
			forget_psw_btn_getcode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// 计时过程时，设置为不可使用
			forget_psw_btn_getcode.setClickable(false);
			forget_psw_btn_getcode
					.setBackgroundResource(R.drawable.regetcode);

			// Integer division drops the fraction, so 58400 ms shows as 58秒.
			forget_psw_btn_getcode
					.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops pending ticks from touching the button after the activity is destroyed.
		time.cancel();

		/**
		 * 注销initSDK中注册的同一个EventHandler，新建的EventHandler无法被注销
		 */
		SMSSDK.unregisterEventHandler(eventHandler);

	}

}
