/*
 * Wraps org.json lookups so that none of them throws JSONException. A null container, missing key,
 * bad index or mismatched type prints the stack trace. It then yields null for objects and arrays,
 * or the caller's default for scalars. Both getString overloads also turn a value that reads
 * "null" into the default.
 */
package com.miritix.whatsjoke.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON Helper
 */
public class JSONUtil {

	public static JSONObject parse(String sJSON) {
		JSONObject rst = null;

		// A null or empty string returns null without attempting a parse; malformed text returns
		// null after the exception is caught.
		if (sJSON != null && sJSON.length() != 0) {
			try {
				rst = new JSONObject(sJSON);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return rst;
	}

	public static JSONObject getJSONObject(JSONObject jo, String key) {
		JSONObject rst = null;

		if (jo != null) {
			try {
				rst = jo.getJSONObject(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return rst;
	}

	public static String getString(JSONObject jo, String key, String defaultValue) {
		String rst = defaultValue;

		if (jo != null) {
			// A stored null can come back as the string "null"; treat it as missing
			try {
				rst = jo.getString(key);
				// Trim and case are ignored, so a value of " NULL " also returns defaultValue.
				if (rst == null || rst.trim().equalsIgnoreCase("null")) {
					rst = defaultValue;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				rst = defaultValue;
			}
		}
		return rst;
	}

	
	public static int getInt(JSONObject jo, String key, int defaultValue) {
		int rst = defaultValue;

		if (jo != null) {
			try {
				// If getInt throws, the assignment never happens, so rst still holds defaultValue;
				// the same holds for the other scalar getters.
				rst = jo.getInt(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return rst;
	}

	public static long getLong(JSONObject jo, String key, long defaultValue) {
		long rst = defaultValue;

		if (jo != null) {
			try {
				rst = jo.getLong(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return rst;
	}

	public static double getDouble(JSONObject jo, String key, double defaultValue) {
		double rst = defaultValue;

		if (jo != null) {
			try {
				rst = jo.getDouble(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return rst;
	}

	public static boolean getBoolean(JSONObject jo, String key, boolean defaultValue) {
		boolean rst = defaultValue;

		if (jo != null) {
			try {
				rst = jo.getBoolean(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return rst;
	}

	/**
	 * Returns null rather than an empty array when the key is absent, so callers must check before
	 * iterating.
	 */
	public static JSONArray getJSONArray(JSONObject jo, String key) {
		JSONArray rst = null;

		if (jo != null) {
			try {
				rst = jo.getJSONArray(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return rst;
	}

	// parse JSONArray
	public static JSONArray parseArray(String sJSON) {
		JSONArray rst = null;
		try {
			// Same guard as parse: null or empty input returns null.
			if (sJSON != null && sJSON.length() != 0)
				rst = new JSONArray(sJSON);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return rst;
	}

	public static int getInt(JSONArray ja, int index, int defaultValue) {
		int rst = defaultValue;

		if (ja != null) {
			try {
				// An index outside the array makes getInt throw JSONException, so the result stays
				// defaultValue.
				rst = ja.getInt(index);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return rst;
	}

	public static JSONObject getJSONObject(JSONArray ja, int index) {
		JSONObject rst = null;

		if (ja != null) {
			try {
				rst = ja.getJSONObject(index);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return rst;
	}

	public static String getString(JSONArray ja, int index, String defaultValue) {
		String rst = defaultValue;

		if (ja != null) {
			try {
				rst = ja.getString(index);
				if (rst == null || rst.trim().equalsIgnoreCase("null")) {
					rst = defaultValue;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				rst = defaultValue;
			}
		}
		return rst;
	}

	/**
	 * Reads a nested array at an index of an outer array; returns null when the outer array is
	 * null or that element is not an array.
	 */
	public static JSONArray getJSONArrayByJOSNArray(JSONArray ja, int index) {
		JSONArray rst = null;

		if (ja != null) {
			try {
				rst = ja.getJSONArray(index);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return rst;
	}

}
