// Stand-in for the ShareSDK library's cn.sharesdk.framework.PlatformDb (the stored account of a
// platform), which no package registry serves. Only the members the app calls.
package cn.sharesdk.framework;

public class PlatformDb {

	private String userId;
	private String userIcon;

	void set(String userId, String userIcon) {
		this.userId = userId;
		this.userIcon = userIcon;
	}

	/** The authorised user's id; null before authorisation. */
	public String getUserId() {
		return userId;
	}

	/** The authorised user's avatar URL; null before authorisation. */
	public String getUserIcon() {
		return userIcon;
	}
}
