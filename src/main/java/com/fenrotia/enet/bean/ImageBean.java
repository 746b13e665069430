/*
 * Follows one picture through upload: localPath is fixed when the object is built, and remoteName
 * is filled in later through setRemoteName.
 */
package com.fenrotia.enet.bean;

/**
 * 一张待发布的图片：本地路径和上传后服务器保存的文件名（未上传时为null）。
 */
public class ImageBean {
	private String localPath;
	private String remoteName;

	public ImageBean(String localPath, String remoteName) {
		this.localPath = localPath;
		this.remoteName = remoteName;
	}

	public String getLocalPath() {
		return localPath;
	}

	public String getRemoteName() {
		return remoteName;
	}

	public void setRemoteName(String remoteName) {
		this.remoteName = remoteName;
	}

	@Override
	public String toString() {
		// A field that is still null prints as the text null, for example ImageBean[/sdcard/a.jpg,
		// null].
		return "ImageBean[" + localPath + ", " + remoteName + "]";
	}
}
