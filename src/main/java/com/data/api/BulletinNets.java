/*
 * Builds the address of the app's bulletin text from a base and the channel's TSI app id, then
 * queues a text request on the process-wide queue.
 */
package com.data.api;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest2;
import com.selvevik.game.api.GameApi;
import com.selvevik.game.api.http.LHRequestQueue;
import com.selvevik.game.api.util.IOUtil;

/**
 * The bulletin server: the base address (the manifest's TSI_DATABASEURL overrides it) and the
 * app's bulletin text.
 */
public class BulletinNets {

	public static final String BASE_URL = "http://bulletin.platform.example";

	public static void fetchBulletin(Context context, Response.Listener<String> listener) {
		String base = IOUtil.getMetaDataByName(context, "TSI_DATABASEURL");
		// A missing value and an empty one both fall back to BASE_URL.
		if (TextUtils.isEmpty(base)) {
			base = BASE_URL;
		}
		// For example, base B and app id 7 give B/bulletin/aos/7/bulletin.txt.
		String url = base + "/bulletin/aos/" + GameApi.getChannelInfo(context).getTsiAppId() + "/bulletin.txt";
		LHRequestQueue.fetchSingleQueue(context).add(new StringRequest2(url, listener, null));
	}
}
