/*
 * Holds two helpers shared by screens: postFile sends one file to the upload_img endpoint through
 * DhNet and passes the server's stored name back through a Handler, and dip2px converts dp to
 * pixels. postFile looks up its URL from the asset properties through MyProperUtil.getUrl on every
 * call.
 */
package com.fenrotia.enet.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fenrotia.enet.utils.MyProperUtil;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * 公用的网络服务：上传文件，尺寸换算。
 */
public class APIService {
	private Context context;

	public APIService(Context context) {
		this.context = context;
	}

	/**
	 * 上传一个文件到 upload_img。成功（code 40）后给 handler 发一条消息，
	 * msg.obj 为服务器保存的文件名。
	 */
	public void postFile(String path, final Handler handler) {
		String url = MyProperUtil.getUrl(context, "upload_img");
		DhNet net = new DhNet(url);
		net.addFileListFile(new File(path));
		net.uploadFileList(new NetTask(context) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				// 上传过程中也会回调，只处理上传结束后的服务器回复
				if (Boolean.TRUE.equals(response.getBundle("uploading"))) {
					return;
				}
				JSONObject jo = response.jSON();
				// Only code 40 counts as success; any other code shows a toast and sends no
				// message, so the handler hears nothing when an upload fails.
				if (40 == JSONUtil.getInt(jo, "code")) {
					try {
						JSONArray ja = JSONUtil.getJSONArray(jo, "data");
						Message msg = handler.obtainMessage();
						// Only the first name in data is used, matching the single file added
						// above.
						msg.obj = ja.getString(0);
						handler.sendMessage(msg);
					} catch (JSONException e) {
						// A malformed data array is only logged, so the handler gets no message in
						// that case either.
						e.printStackTrace();
					}
				} else {
					Toast.makeText(context, "上传图片失败！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * dp 转为像素。
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5
		// + 0.5 = 5.0, which becomes 5, where plain truncation would give 4.
		return (int) (dpValue * scale + 0.5f);
	}
}
