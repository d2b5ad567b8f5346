package com.selvevik.game.api.tcity.utils;

import android.content.Context;
import android.text.TextUtils;

import com.selvevik.game.api.util.IOUtil;

/**
 * Reads the TC channel's settings from the manifest's application meta-data (TC_SC, TC_SN, TC_SR,
 * TC_ORIENTATION, TC_AT); null when no service code is given.
 */
public class TCSdkConfig {

	public static TCConfig getConfig(Context context) {
		String sc = IOUtil.getMetaDataByName(context, "TC_SC");
		// Missing or empty TC_SC gives null, so callers must allow for no config.
		if (TextUtils.isEmpty(sc)) {
			return null;
		}
		// These four keys may each be null without stopping the config.
		return new TCConfig(sc, IOUtil.getMetaDataByName(context, "TC_SN"), IOUtil.getMetaDataByName(context, "TC_SR"),
				IOUtil.getMetaDataByName(context, "TC_ORIENTATION"), IOUtil.getMetaDataByName(context, "TC_AT"));
	}
}
