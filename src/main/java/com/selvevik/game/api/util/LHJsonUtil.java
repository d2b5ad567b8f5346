package com.selvevik.game.api.util;

import com.google.gson.Gson;

import java.util.Map;

/**
 * Result data as JSON text.
 */
public class LHJsonUtil {

	public static String toJsonStr(Map<String, Object> map) {
		// A new Gson per call; each map value is written by its runtime type.
		return new Gson().toJson(map);
	}
}
