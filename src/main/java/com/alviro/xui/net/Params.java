package com.alviro.xui.net;

import java.util.LinkedHashMap;
import java.util.Map;

/** Request parameters in insertion order; null values are not sent. */
public class Params {
	public Map<String, Object> container = new LinkedHashMap<String, Object>();

	public Params put(String key, Object value) {
		container.put(key, value);
		return this;
	}
}
