package com.fenrotia.enet.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 读取 assets 下的 .properties 配置（接口地址）。
 */
public class MyProperUtil {

	/**
	 * 按UTF-8读取 assets 下的配置文件；读不到时返回空的 Properties。
	 */
	public static Properties getProperties(Context context, String assetName) {
		Properties props = new Properties();
		InputStream in = null;
		try {
			in = context.getAssets().open(assetName);
			// Reading through a UTF-8 reader lets values hold non-ASCII text, which
			// Properties.load(InputStream) would read as ISO-8859-1.
			props.load(new InputStreamReader(in, "UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return props;
	}

	/**
	 * 服务器地址 Host 加上该接口的路径。
	 */
	public static String getUrl(Context context, String key) {
		// Both files are opened again on every call. A missing file or key makes getProperty
		// return null, and the concatenation turns that into the text null, so an unknown key
		// yields the Host followed by null.
		return getProperties(context, "appConfigDebugHost.properties").getProperty("Host")
				+ getProperties(context, "appConfigDebug.properties").getProperty(key);
	}
}
