// Stand-in for the ShareSDK library's cn.sharesdk.framework.Platform (a sign-in platform), which no
// package registry serves. No network: showUser authorises one local account held by the subclass.
package cn.sharesdk.framework;

import java.util.HashMap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class Platform {

	/** The action code of showUser (fetching the user's info), handed to the listener. */
	public static final int ACTION_USER_INFOR = 8;

	protected final Context context;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	public Platform(Context context) {
		this.context = context;
	}

	public abstract String getName();

	/** The local account's user id. */
	protected abstract String localUserId();

	/** The local account's avatar URL. */
	protected abstract String localUserIcon();

	/** The user info map handed to onComplete, with this platform's keys. */
	protected abstract HashMap<String, Object> localUserInfo();

	public PlatformDb getDb() {
		return db;
	}

	/** True once this instance has been authorised by showUser. */
	public boolean isValid() {
		return db.getUserId() != null;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** No single sign-on client exists here; the setting changes nothing. */
	public void SSOSetting(boolean disable) {
	}

	/**
	 * Authorises the local account (the argument is ignored) and hands its info to the listener's
	 * onComplete with action 8, posted to the main thread.
	 */
	public void showUser(String account) {
		db.set(localUserId(), localUserIcon());
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		final HashMap<String, Object> res = localUserInfo();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onComplete(Platform.this, ACTION_USER_INFOR, res);
			}
		});
	}
}
