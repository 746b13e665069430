/*
 * Base class for the app's screens. Each instance is registered with AppManager in onCreate, and
 * fields are injected from annotations every time a content view is set. inject walks from the
 * runtime class up to BaseAct. It fills @InjectView fields with views and their named click
 * methods, @Inject fields from the shared IocContainer, and @InjectExtra fields from the intent
 * extras. Subclasses must call setContentView before using any injected field.
 */
package com.fenrotia.enet.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.fenrotia.enet.app.AppManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.ioc.annotation.InjectExtra;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 所有界面的基类：setContentView 之后注入控件、点击方法、共享对象和 intent 参数，并管理一个等待对话框
 */
public class BaseAct extends Activity {

	/** 当前界面自身 */
	public Context context;

	/**
	 * Holds at most one dialog: startProgressDialog replaces it and stopProgressDialog sets it
	 * back to null.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Injection runs after the layout is attached so that findViewById can find its views; a
		// second setContentView injects every field again.
		inject();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		inject();
	}

	/**
	 * 显示等待对话框，已有的先关掉
	 */
	public void startProgressDialog(Context ctx) {
		// Closing the previous dialog first keeps a single dialog on screen and drops the
		// reference to the old one.
		stopProgressDialog();
		// 嵌在 MainActivity 里的页面没有自己的窗口，对话框挂到父界面上
		if (ctx instanceof Activity && ((Activity) ctx).getParent() != null) {
			ctx = ((Activity) ctx).getParent();
		}
		progressDialog = new ProgressDialog(ctx);
		progressDialog.setMessage("加载中...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	/**
	 * 关闭等待对话框，没有显示时什么也不做
	 */
	public void stopProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the screen is torn down, so no dialog stays attached to a
		// destroyed window while a request is still pending.
		stopProgressDialog();
		super.onDestroy();
	}

	/**
	 * 按注解填充本类到 BaseAct 之间声明的字段
	 */
	private void inject() {
		// The walk stops at the first class that is not a BaseAct, so Activity's own fields are
		// never scanned; for SettingActivity it visits SettingActivity, then BaseAct.
		for (Class<?> cls = getClass(); cls != null
				&& BaseAct.class.isAssignableFrom(cls); cls = cls.getSuperclass()) {
			for (Field field : cls.getDeclaredFields()) {
				try {
					if (field.isAnnotationPresent(InjectView.class)) {
						injectView(field, field.getAnnotation(InjectView.class));
					} else if (field.isAnnotationPresent(Inject.class)) {
						String name = field.getAnnotation(Inject.class).name();
						// An empty name looks the value up by field type; SettingActivity's
						// CusPerference field gets the instance that AppContext.onCreate binds.
						// Any other name is used as the lookup key.
						Object value = "".equals(name) ? IocContainer.getShare()
								.get(field.getType()) : IocContainer.getShare()
								.get(name);
						setField(field, value);
					} else if (field.isAnnotationPresent(InjectExtra.class)) {
						Bundle extras = getIntent().getExtras();
						// Without extras the field keeps its initial value; a missing key yields
						// null, which setField does not write into primitives.
						if (extras != null) {
							setField(field, extras.get(field.getAnnotation(
									InjectExtra.class).name()));
						}
					}
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}

	private void injectView(Field field, InjectView injectView)
			throws IllegalAccessException {
		View view = findViewById(injectView.id());
		setField(field, view);
		String click = injectView.click();
		// A missing view still sets the field to null, but no listener is attached to it.
		if (view == null || "".equals(click)) {
			return;
		}
		final Method method;
		try {
			// getMethod sees only public methods, so the handler must be public and take a single
			// View; a missing handler fails during setContentView, not at click time.
			method = getClass().getMethod(click, View.class);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException("no public method " + click + "(View) in "
					+ getClass().getName(), e);
		}
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					method.invoke(BaseAct.this, v);
				} catch (InvocationTargetException e) {
					// The handler's own exception is unwrapped and rethrown, so a crash reports
					// its real cause rather than the reflection wrapper.
					Throwable cause = e.getCause();
					if (cause instanceof RuntimeException) {
						throw (RuntimeException) cause;
					}
					if (cause instanceof Error) {
						throw (Error) cause;
					}
					throw new RuntimeException(cause);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	/** 空值不写入基本类型字段 */
	private void setField(Field field, Object value)
			throws IllegalAccessException {
		if (value == null && field.getType().isPrimitive()) {
			return;
		}
		// field.set would throw IllegalArgumentException for null on a primitive; the check above
		// keeps the field's default instead.
		field.setAccessible(true);
		field.set(this, value);
	}
}
