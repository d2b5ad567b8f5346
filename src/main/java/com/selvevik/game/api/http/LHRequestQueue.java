/*
 * Lazily creates one Volley queue. The method is synchronized so that concurrent first calls share
 * one queue, and the queue is built on the application context so it never holds on to a passed
 * activity.
 */
package com.selvevik.game.api.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The one request queue of the process.
 */
public class LHRequestQueue {

	private static RequestQueue queue;

	public static synchronized RequestQueue fetchSingleQueue(Context context) {
		if (queue == null) {
			queue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return queue;
	}
}
