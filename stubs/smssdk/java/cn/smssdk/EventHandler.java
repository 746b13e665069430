// Stand-in for the SMSSDK library's cn.smssdk.EventHandler (SMS verification callbacks), which no
// package registry serves.
package cn.smssdk;

public abstract class EventHandler {

	/**
	 * Called after an SMS event, e.g. event SMSSDK.EVENT_GET_VERIFICATION_CODE with result
	 * SMSSDK.RESULT_COMPLETE.
	 */
	public abstract void afterEvent(int event, int result, Object data);
}
