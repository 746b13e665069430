/*
 * Holds a static mobile-number check.
 */
package com.fenrotia.enet.utils;

import java.util.regex.Pattern;

public class Utils {
	/**
	 * A 1, then a digit from 3 to 9, then nine digits: 13800000001 matches, while 12800000001 and
	 * 020-84112233 do not.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 是否为11位的大陆手机号码。
	 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && MOBILE.matcher(mobiles).matches();
	}
}
