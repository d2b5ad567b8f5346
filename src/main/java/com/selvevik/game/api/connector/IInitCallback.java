package com.selvevik.game.api.connector;

import com.selvevik.game.api.common.LHResult;

/**
 * The result of initialising the platform: code 0 on success.
 */
public interface IInitCallback {

	/**
	 * Any code other than 0 means initialisation did not succeed.
	 */
	void onFinished(LHResult result);
}
