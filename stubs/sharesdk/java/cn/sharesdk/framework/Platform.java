// Stand-in for the ShareSDK library's cn.sharesdk.framework.Platform (a sign-in platform), which no
// package registry serves. No network: showUser authorises one local account of the subclass.
package cn.sharesdk.framework;

import java.util.HashMap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Platform {

	/** The action code of showUser (fetching the user's info), handed to the listener. */
	public static final int ACTION_USER_INFOR = 8;

	protected final Context context;
	private final String name, userId, userIcon;
	private final Object[] userInfo;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	/** A platform with one local account: its id, avatar and the info handed to onComplete as key, value pairs. */
	protected Platform(Context context, String name, String userId, String userIcon, Object... userInfo) {
		this.context = context;
		this.name = name;
		this.userId = userId;
		this.userIcon = userIcon;
		this.userInfo = userInfo;
	}

	public String getName() {
		return name;
	}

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
	 * onComplete with ACTION_USER_INFOR, posted to the main thread.
	 */
	public void showUser(String account) {
		db.set(userId, userIcon);
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		final HashMap<String, Object> res = new HashMap<String, Object>();
		for (int i = 0; i < userInfo.length; i += 2) {
			res.put((String) userInfo[i], userInfo[i + 1]);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onComplete(Platform.this, ACTION_USER_INFOR, res);
			}
		});
	}
}
