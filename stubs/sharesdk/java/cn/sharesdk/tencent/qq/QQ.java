// Stand-in for the ShareSDK library's cn.sharesdk.tencent.qq.QQ sign-in platform, which no package
// registry serves. It holds one local QQ account.
package cn.sharesdk.tencent.qq;

import android.content.Context;
import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

	public QQ(Context context) {
		super(context, "QQ", "qq_local_user", "qq_local_user.png", "nickname", "QQ用户",
				"figureurl_qq_2", "qq_local_user.png");
	}
}
