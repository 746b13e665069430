/*
 * Holds app-wide login and campus state in static fields. At application start it loads the saved
 * preferences and binds shared objects into IocContainer. The bound CusPerference is what BaseAct
 * gives to @Inject fields of that type, and the image loader is bound under the name
 * "imageLoader". campusId is copied from the preferences once, at startup.
 */
package com.fenrotia.enet.app;

import android.app.Application;

import com.fenrotia.enet.bean.UserInfoBean;
import com.fenrotia.enet.service.CusPerference;
import com.fenrotia.enet.utils.AsynImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import net.duohuo.dhroid.dialog.DialogImpl;
import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.IocContainer;

/**
 * 应用全局：登录状态等共享数据，以及启动时向 IocContainer 注册共享对象。
 */
public class AppContext extends Application {

	/** 当前登录用户的id，未登录时为"" */
	public static String uid = "";
	/** 第三方登录的平台类型："1"微博，"2"微信，"3"QQ */
	public static String type;
	public static String USERNAME;
	public static UserInfoBean userInfoBean;
	public static boolean isRefreshHome = false;
	public static boolean isRefreshUniversiy = false;
	public static Long campusId;
	public static String university;
	public static String CHARACTER;

	/** 短信验证SDK的key（占位，不是真实的key） */
	public static final String APPKEY = "placeholder-appkey";
	public static final String APPSECRET = "placeholder-appsecret";

	/** 批量发布中编辑完一本书后发出的广播 */
	public static final String REFRESHBOOKEDIT = "com.fenrotia.enet.REFRESHBOOKEDIT";

	/** 按ISBN查书的地址（后接ISBN） */
	public static final String GETBOOKINFOURL = "/book/isbn/";

	@Override
	public void onCreate() {
		super.onCreate();
		IocContainer container = IocContainer.getShare();
		CusPerference perference = new CusPerference(this);
		// load must run before campusId is read; otherwise the value copied below would not be the
		// saved one.
		perference.load();
		campusId = perference.campusId;
		// Application.onCreate runs before any activity, so every screen's injection finds these
		// bindings.
		container.bind(CusPerference.class, perference);
		container.bind("imageLoader", new AsynImageLoader());
		container.bind(IDialog.class, new DialogImpl());

		// Guarded by isInited, so the image loader is configured only once.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
	}
}
