/*
 * Starts one payment; the result reaches the game through payInfo's IPayCallback.
 */
package com.selvevik.game.api.connector;

import android.app.Activity;

import com.selvevik.game.api.common.LHPayInfo;

/**
 * Payment through the channel.
 */
public interface IPay {

	void onPay(Activity activity, LHPayInfo payInfo);
}
