/* Stand-in for the dhroid library's network reply (the library is served by no registry). */
package net.duohuo.dhroid.net;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One reply of the server: its raw text, read as JSON on demand, and mapped into the app's beans
 * by field name. Paths are dotted, as in JSONUtil ("data.goodsMap").
 */
public class Response {
	private final String text;
	private JSONObject json;
	private boolean parsed;
	private final Map<String, Object> bundle = new HashMap<String, Object>();

	Response(String text) {
		this.text = text;
	}

	/** The raw text of the reply (null when nothing came back). */
	public String plain() {
		return text;
	}

	/** The reply as a JSONObject, or null when it is not one. */
	public JSONObject jSON() {
		if (!parsed) {
			parsed = true;
			try {
				json = text == null ? null : new JSONObject(text);
			} catch (JSONException e) {
				json = null;
			}
		}
		return json;
	}

	/** The array at the path; an empty array when there is none. */
	public JSONArray jSONArrayFrom(String path) {
		JSONArray ja = JSONUtil.getJSONArray(jSON(), path);
		return ja == null ? new JSONArray() : ja;
	}

	/** The array at the path mapped into a list of clazz; an empty list when there is none. */
	@SuppressWarnings("unchecked")
	public <T> List<T> listFrom(Class<T> clazz, String path) {
		List<T> list = (List<T>) toList(JSONUtil.value(jSON(), path), clazz, null);
		return list == null ? new ArrayList<T>() : list;
	}

	/** The object at the path mapped into clazz; null when there is none. */
	@SuppressWarnings("unchecked")
	public <T> T modelFrom(Class<T> clazz, String path) {
		return (T) convert(JSONUtil.value(jSON(), path), clazz, clazz, null);
	}

	/** The whole reply mapped into clazz. */
	public <T> T modelFrom(Class<T> clazz) {
		return clazz.cast(convert(jSON(), clazz, clazz, null));
	}

	/** A value DhNet attached to this reply, such as "uploading" (Boolean) for an upload. */
	public Object getBundle(String key) {
		return bundle.get(key);
	}

	public void addBundle(String key, Object value) {
		bundle.put(key, value);
	}

	// ---- mapping JSON into beans ----

	private static Object convert(Object v, Class<?> type, Type generic, Object outer) {
		if (v == null || v == JSONObject.NULL) {
			return null;
		}
		if (type == String.class) {
			return JSONUtil.toStr(v);
		}
		if (type == int.class || type == Integer.class) {
			return Integer.valueOf((int) JSONUtil.toDouble(v));
		}
		if (type == long.class || type == Long.class) {
			if (v instanceof Integer || v instanceof Long) {
				return Long.valueOf(((Number) v).longValue());
			}
			if (v instanceof String) {
				try {
					return Long.valueOf(Long.parseLong(((String) v).trim()));
				} catch (NumberFormatException e) {
					// a decimal: read below
				}
			}
			return Long.valueOf((long) JSONUtil.toDouble(v));
		}
		if (type == double.class || type == Double.class) {
			return Double.valueOf(JSONUtil.toDouble(v));
		}
		if (type == float.class || type == Float.class) {
			return Float.valueOf((float) JSONUtil.toDouble(v));
		}
		if (type == boolean.class || type == Boolean.class) {
			return Boolean.valueOf(JSONUtil.toBoolean(v));
		}
		if (type == Object.class || type.isInstance(v)) {
			return v;
		}
		if (List.class.isAssignableFrom(type) || type == Collection.class) {
			Class<?> element = String.class;
			Type elementGeneric = null;
			if (generic instanceof ParameterizedType) {
				elementGeneric = ((ParameterizedType) generic).getActualTypeArguments()[0];
				if (elementGeneric instanceof Class) {
					element = (Class<?>) elementGeneric;
				} else if (elementGeneric instanceof ParameterizedType) {
					element = (Class<?>) ((ParameterizedType) elementGeneric).getRawType();
				}
			}
			return toList(v, element, elementGeneric);
		}
		if (v instanceof String) {
			try {
				v = new JSONObject((String) v);
			} catch (JSONException e) {
				return null;
			}
		}
		if (v instanceof JSONObject && !type.isPrimitive() && !type.isArray() && !type.isInterface()) {
			return toBean((JSONObject) v, type, outer);
		}
		return null;
	}

	private static List<Object> toList(Object v, Class<?> element, Type elementGeneric) {
		if (v instanceof String) {
			try {
				v = new JSONArray((String) v);
			} catch (JSONException e) {
				return null;
			}
		}
		if (!(v instanceof JSONArray)) {
			return null;
		}
		JSONArray ja = (JSONArray) v;
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < ja.length(); i++) {
			list.add(convert(ja.opt(i), element, elementGeneric == null ? element : elementGeneric, null));
		}
		return list;
	}

	private static Object toBean(JSONObject jo, Class<?> type, Object outer) {
		try {
			Object bean;
			Class<?> enclosing = type.getEnclosingClass();
			if (enclosing != null && type.isMemberClass() && !Modifier.isStatic(type.getModifiers())) {
				Constructor<?> c = type.getDeclaredConstructor(enclosing);
				c.setAccessible(true);
				bean = c.newInstance(enclosing.isInstance(outer) ? outer : null);
			} else {
				Constructor<?> c = type.getDeclaredConstructor();
				c.setAccessible(true);
				bean = c.newInstance();
			}
			for (Class<?> k = type; k != null && k != Object.class; k = k.getSuperclass()) {
				for (Field f : k.getDeclaredFields()) {
					int mod = f.getModifiers();
					if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || f.isSynthetic() || !jo.has(f.getName())) {
						continue;
					}
					Object value = convert(jo.opt(f.getName()), f.getType(), f.getGenericType(), bean);
					if (value == null && f.getType().isPrimitive()) {
						continue;
					}
					f.setAccessible(true);
					f.set(bean, value);
				}
			}
			return bean;
		} catch (Exception e) {
			Log.e("Response", "cannot map JSON into " + type.getName(), e);
			return null;
		}
	}
}
