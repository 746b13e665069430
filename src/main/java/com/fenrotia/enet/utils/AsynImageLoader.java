package com.fenrotia.enet.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 异步显示网络图片：先显示默认图，再交给 universal-image-loader 加载。
 */
public class AsynImageLoader {

	public void showImageAsyn(ImageView imageView, String url, int defaultResId) {
		imageView.setImageResource(defaultResId);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultResId)
				.showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId)
				.build();
		com.nostra13.universalimageloader.core.ImageLoader.getInstance()
				.displayImage(url, imageView, options);
	}
}
