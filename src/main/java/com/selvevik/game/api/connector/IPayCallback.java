package com.selvevik.game.api.connector;

import com.selvevik.game.api.common.LHResult;

/**
 * The result of one payment.
 */
public interface IPayCallback {

	/**
	 * Receives the result of the payment it belongs to.
	 */
	void onFinished(LHResult result);
}
