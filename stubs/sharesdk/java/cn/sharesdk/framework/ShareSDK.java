// Stand-in for the ShareSDK library's cn.sharesdk.framework.ShareSDK (social sign-in and sharing SDK),
// which no package registry serves. Only the member the app calls.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/** The stand-in needs no set-up: nothing is registered anywhere. */
	public static void initSDK(Context context) {
	}
}
