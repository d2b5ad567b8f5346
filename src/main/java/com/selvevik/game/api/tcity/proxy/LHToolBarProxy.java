/*
 * Leaves both toolbar calls empty, matching the toolbar capability declared false in
 * LHActivityProxy.
 */
package com.selvevik.game.api.tcity.proxy;

import android.app.Activity;

import com.selvevik.game.api.connector.IToolBar;

public class LHToolBarProxy implements IToolBar {
	
	@Override
	public void showFloatToolBar(Activity activity) {
	
	}

	@Override
	public void hideFloatToolBar(Activity activity) {
		
	}
}
