/*
 * Copies a fixed set of user settings between public fields and one private SharedPreferences
 * file: load overwrites every field with the stored value or a default, and commit writes every
 * field back. Until load runs, the fields keep Java defaults (null or 0).
 */
package com.fenrotia.enet.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存在 SharedPreferences 中的用户设置：登录信息和所选学校。
 * 改动字段后调用 commit() 保存，load() 读回。
 */
public class CusPerference {
	private static final String NAME = "cus_perference";

	public String uid;
	public String userName;
	public String password;
	/** 登录方式，0 为帐号密码登录 */
	public int logintype;
	public String university;
	public String provice;
	public String city;
	public Long campusId;

	private Context context;

	public CusPerference(Context context) {
		this.context = context;
	}

	public void load() {
		SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		uid = sp.getString("uid", "");
		userName = sp.getString("userName", "");
		password = sp.getString("password", "");
		logintype = sp.getInt("logintype", 0);
		university = sp.getString("university", "");
		provice = sp.getString("provice", "");
		city = sp.getString("city", "");
		// No sentinel value is used for campusId: whether the key exists decides, so a missing key
		// gives null and a stored 0 still reads back as 0.
		campusId = sp.contains("campusId") ? Long.valueOf(sp.getLong("campusId", 0)) : null;
	}

	public void commit() {
		SharedPreferences.Editor editor = context.getSharedPreferences(NAME,
				Context.MODE_PRIVATE).edit();
		editor.putString("uid", uid);
		editor.putString("userName", userName);
		editor.putString("password", password);
		editor.putInt("logintype", logintype);
		editor.putString("university", university);
		editor.putString("provice", provice);
		editor.putString("city", city);
		// Removing the key instead of storing a default keeps load returning null for an unset
		// campus.
		if (campusId != null) {
			editor.putLong("campusId", campusId);
		} else {
			editor.remove("campusId");
		}
		// commit writes to disk synchronously on the calling thread and reports success, unlike
		// apply.
		editor.commit();
	}
}
