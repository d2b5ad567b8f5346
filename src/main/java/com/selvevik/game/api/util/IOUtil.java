package com.selvevik.game.api.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.galrara.sdk.game.util.AppUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The app's manifest settings and request parameters.
 */
public class IOUtil {

	/** The application meta-data of that name as text (numbers included), or null. */
	public static String getMetaDataByName(Context context, String name) {
		// Meta-data may be numeric; integer meta-data 1001 comes back as "1001".
		Object value = AppUtil.getMetaFromApplication(context, name);
		return value == null ? null : String.valueOf(value);
	}

	public static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// Returns an empty PackageInfo, never null; its fields are unset, so check them before
			// use.
			return new PackageInfo();
		}
	}

	/** name=value pairs joined by &amp;, each encoded in the given charset; null values become "". */
	public static String encodeParameters(Map<String, String> params, String charset) {
		StringBuilder query = new StringBuilder();
		try {
			// Pairs follow the map's iteration order; pass a LinkedHashMap if order matters.
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (query.length() > 0) {
					query.append('&');
				}
				// URLEncoder writes a space as "+", so {a: "x y", b: null} gives "a=x+y&b=".
				query.append(URLEncoder.encode(param.getKey(), charset)).append('=')
						.append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), charset));
			}
		} catch (UnsupportedEncodingException e) {
			// An unknown charset name fails fast as an unchecked error.
			throw new IllegalArgumentException(charset, e);
		}
		return query.toString();
	}
}
