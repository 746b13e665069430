// Stand-in for the ShareSDK library's cn.sharesdk.sina.weibo.SinaWeibo sign-in platform, which no
// package registry serves. It holds one local Weibo account.
package cn.sharesdk.sina.weibo;

import android.content.Context;
import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public SinaWeibo(Context context) {
		super(context, "SinaWeibo", "weibo_local_user", "weibo_local_user.png", "name", "微博用户");
	}
}
