/*
 * Shows a default image at once, then downloads the URL on a new thread into a file named after
 * the URL's last path segment and posts back to the main thread to show that file. Each call
 * starts its own thread and downloads again, overwriting any file with the same name; if the
 * download fails, the default image stays.
 */
package com.fenrotia.enet.utils;

import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 异步显示网络图片：先显示默认图，把图片下载到 外部存储/bianbiangou/tmp/（以 URL 最后一段为名），再从该文件显示。
 */
public class AsynImageLoader {
	/**
	 * Bound to the main looper so that setImageURI runs on the UI thread, which views require.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void showImageAsyn(final ImageView imageView, final String url, int defaultResId) {
		imageView.setImageResource(defaultResId);
		new Thread() {
			@Override
			public void run() {
				File dir = new File(Environment.getExternalStorageDirectory(), "bianbiangou/tmp");
				dir.mkdirs();
				// Two URLs that end in the same segment share one file: .../a/1.png and
				// .../b/1.png both write 1.png.
				final File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
				try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) != -1;) {
						out.write(buffer, 0, n);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Returning here skips the post, so a partly written file is never shown.
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						imageView.setImageURI(Uri.fromFile(file));
					}
				});
			}
		}.start();
	}
}
