// Stand-in for the ShareSDK library's cn.sharesdk.sina.weibo.SinaWeibo sign-in platform, which no
// package registry serves. It holds one local Weibo account.
package cn.sharesdk.sina.weibo;

import java.util.HashMap;

import android.content.Context;
import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	private static final String USER_ID = "weibo_local_user";
	private static final String USER_NAME = "微博用户";
	private static final String USER_ICON = "weibo_local_user.png";

	public SinaWeibo(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected String localUserId() {
		return USER_ID;
	}

	@Override
	protected String localUserIcon() {
		return USER_ICON;
	}

	@Override
	protected HashMap<String, Object> localUserInfo() {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("name", USER_NAME);
		return res;
	}
}
