package com.miritix.whatsjoke.common;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * A request body: toString gives the map as JSON, nested maps as nested objects, keys in the
 * TreeMap's sorted order.
 */
public class MyJson {
	private final TreeMap<String, Object> map;

	public MyJson(TreeMap<String, Object> map) {
		this.map = map;
	}

	@Override
	public String toString() {
		return new JSONObject(map).toString();
	}
}
