/* Stand-in for the dhroid library's JSON helper (the library is served by no registry). */
package net.duohuo.dhroid.net;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a value from a JSONObject by a dotted path such as "data.id".
 * getString, getJSONObject and getJSONArray give null when the value is absent or null;
 * the number and boolean getters give 0 or false then (their callers unbox them), never null.
 * A number sent as a string, or a string sent as a number, still converts.
 */
public class JSONUtil {

	public static String getString(JSONObject jo, String path) {
		return toStr(value(jo, path));
	}

	public static Integer getInt(JSONObject jo, String path) {
		return Integer.valueOf((int) toDouble(value(jo, path)));
	}

	public static Long getLong(JSONObject jo, String path) {
		Object v = value(jo, path);
		if (v instanceof Number && !(v instanceof Double) && !(v instanceof Float)) {
			return Long.valueOf(((Number) v).longValue());
		}
		if (v instanceof String) {
			try {
				return Long.valueOf(Long.parseLong(((String) v).trim()));
			} catch (NumberFormatException e) {
				// not a whole number: fall through to the decimal reading
			}
		}
		return Long.valueOf((long) toDouble(v));
	}

	public static Float getFloat(JSONObject jo, String path) {
		return Float.valueOf((float) toDouble(value(jo, path)));
	}

	public static Boolean getBoolean(JSONObject jo, String path) {
		return Boolean.valueOf(toBoolean(value(jo, path)));
	}

	public static JSONObject getJSONObject(JSONObject jo, String path) {
		Object v = value(jo, path);
		if (v instanceof JSONObject) {
			return (JSONObject) v;
		}
		if (v instanceof String) {
			try {
				return new JSONObject((String) v);
			} catch (JSONException e) {
				return null;
			}
		}
		return null;
	}

	public static JSONArray getJSONArray(JSONObject jo, String path) {
		Object v = value(jo, path);
		if (v instanceof JSONArray) {
			return (JSONArray) v;
		}
		if (v instanceof String) {
			try {
				return new JSONArray((String) v);
			} catch (JSONException e) {
				return null;
			}
		}
		return null;
	}

	/** The value at the dotted path, or null (JSON null included). */
	static Object value(JSONObject jo, String path) {
		if (jo == null || path == null) {
			return null;
		}
		Object cur = jo;
		for (String key : path.split("\\.")) {
			if (!(cur instanceof JSONObject)) {
				return null;
			}
			cur = ((JSONObject) cur).opt(key);
		}
		return cur == JSONObject.NULL ? null : cur;
	}

	static String toStr(Object v) {
		return v == null || v == JSONObject.NULL ? null : String.valueOf(v);
	}

	static double toDouble(Object v) {
		if (v instanceof Number) {
			return ((Number) v).doubleValue();
		}
		if (v instanceof Boolean) {
			return ((Boolean) v) ? 1 : 0;
		}
		if (v instanceof String) {
			try {
				return Double.parseDouble(((String) v).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		return 0;
	}

	static boolean toBoolean(Object v) {
		if (v instanceof Boolean) {
			return (Boolean) v;
		}
		if (v instanceof Number) {
			return ((Number) v).doubleValue() != 0;
		}
		if (v instanceof String) {
			String s = ((String) v).trim();
			return "true".equalsIgnoreCase(s) || "1".equals(s);
		}
		return false;
	}
}
