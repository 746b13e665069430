// Stand-in for the ShareSDK library's cn.sharesdk.tencent.qq.QQ sign-in platform, which no package
// registry serves. It holds one local QQ account.
package cn.sharesdk.tencent.qq;

import java.util.HashMap;

import android.content.Context;
import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

	public static final String NAME = "QQ";

	private static final String USER_ID = "qq_local_user";
	private static final String USER_NAME = "QQ用户";
	private static final String USER_ICON = "qq_local_user.png";

	public QQ(Context context) {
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
		res.put("nickname", USER_NAME);
		res.put("figureurl_qq_2", USER_ICON);
		return res;
	}
}
