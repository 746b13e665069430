/*
 * Lazily created process-wide singleton; getIncetence is synchronized so that concurrent first
 * calls create only one instance, and its context argument is not used.
 */
package com.fenrotia.enet.utils;

import android.content.Context;

/**
 * 全局唯一的图片加载器实例（图片实际由 universal-image-loader 显示）。
 */
public class ImageLoader {
	private static ImageLoader instance;

	private ImageLoader() {
	}

	public static synchronized ImageLoader getIncetence(Context context) {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}
}
