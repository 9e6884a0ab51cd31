/*
 * Reads typed values from a JSONObject that may be null, using org.json's opt methods, so null,
 * false or a default comes back instead of an exception.
 */
package com.wellebex.hybrid.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-safe readers of page JSON: a null object, a missing key or a JSON null give null (or the
 * default), never an exception.
 */
public class JsonUtils {

	public static String getStr(JSONObject json, String key) {
		return getStr(json, key, null);
	}

	public static String getStr(JSONObject json, String key, String defaultValue) {
		// isNull is true for a missing key and for a JSON null. So a JSON null gives the default,
		// not the text optString would make of it.
		if (json == null || key == null || json.isNull(key)) {
			return defaultValue;
		}
		return json.optString(key, defaultValue);
	}

	/** @return the value as a boolean; false when missing */
	public static boolean getBoolean(JSONObject json, String key) {
		return json != null && json.optBoolean(key);
	}

	/** @return the value as a float; the default when missing or not a number */
	public static float getFloat(JSONObject json, String key, float defaultValue) {
		// optDouble also parses numeric strings, so "1.5" gives 1.5f, while "abc" gives the
		// default.
		return json == null ? defaultValue : (float) json.optDouble(key, defaultValue);
	}

	public static JSONObject getJSON(JSONObject json, String key) {
		return json == null ? null : json.optJSONObject(key);
	}

	public static JSONArray getArray(JSONObject json, String key) {
		return json == null ? null : json.optJSONArray(key);
	}
}
