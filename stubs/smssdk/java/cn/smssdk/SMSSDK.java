// Stand-in for the SMSSDK library's cn.smssdk.SMSSDK (SMS verification service), which no package
// registry serves. No SMS is sent: asking for a code only tells the registered handlers it was sent.
package cn.smssdk;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

public class SMSSDK {

	public static final int EVENT_GET_VERIFICATION_CODE = 2;

	public static final int RESULT_COMPLETE = -1;

	private static final List<EventHandler> handlers = new ArrayList<EventHandler>();

	/** Nothing to set up; the key and secret are not used. */
	public static void initSDK(Context context, String appkey, String appsecret) {
	}

	public static void registerEventHandler(EventHandler handler) {
		synchronized (handlers) {
			if (handler != null && !handlers.contains(handler)) {
				handlers.add(handler);
			}
		}
	}

	public static void unregisterEventHandler(EventHandler handler) {
		synchronized (handlers) {
			handlers.remove(handler);
		}
	}

	/**
	 * Tells every registered handler, on the calling thread, that a code was sent:
	 * afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null).
	 */
	public static void getVerificationCode(String country, String phone) {
		List<EventHandler> copy;
		synchronized (handlers) {
			copy = new ArrayList<EventHandler>(handlers);
		}
		for (EventHandler h : copy) {
			h.afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
		}
	}
}
