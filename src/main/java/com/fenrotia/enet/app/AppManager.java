/*
 * Keeps a singleton list of weak references to the activities that BaseAct and MainActivity add in
 * onCreate. finishAllActivity finishes each one that is still alive and not already finishing,
 * then empties the list. Entries are never removed one at a time, so cleared references stay in
 * the list until that call.
 */
package com.fenrotia.enet.app;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开过的Activity，便于一次全部关闭。
 */
public class AppManager {
	private static AppManager instance;
	/**
	 * Weak references let a closed activity be garbage-collected even while it is still listed.
	 */
	private final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(new WeakReference<Activity>(activity));
	}

	/**
	 * 关闭所有记录的Activity。
	 */
	public void finishAllActivity() {
		for (WeakReference<Activity> ref : activities) {
			Activity activity = ref.get();
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
