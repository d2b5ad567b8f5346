/*
 * The TC channel's IAdapter. Each proxy is created once, when the adapter is constructed, and
 * every accessor returns that same instance on every call. Any state a proxy keeps therefore lasts
 * between calls. Callers see each proxy only through its connector interface, not its concrete
 * class.
 */
package com.selvevik.game.api.tcity.proxy;

import com.selvevik.game.api.connector.IActivity;
import com.selvevik.game.api.connector.IAdapter;
import com.selvevik.game.api.connector.IExit;
import com.selvevik.game.api.connector.IExtend;
import com.selvevik.game.api.connector.IPay;
import com.selvevik.game.api.connector.IToolBar;
import com.selvevik.game.api.connector.IUserManager;

/**
 * The TC channel's adapter: one proxy of each kind for its whole life.
 */
public class TCAdapter implements IAdapter {

	/**
	 * Field initialisers build all six proxies during construction, before any accessor can be
	 * called.
	 */
	private final LHActivityProxy activityProxy = new LHActivityProxy();
	private final LHUserManagerProxy userManagerProxy = new LHUserManagerProxy();
	private final LHPayProxy payProxy = new LHPayProxy();
	private final LHExitProxy exitProxy = new LHExitProxy();
	private final LHExtendProxy extendProxy = new LHExtendProxy();
	private final LHToolBarProxy toolBarProxy = new LHToolBarProxy();

	@Override
	public IActivity activityProxy() {
		return activityProxy;
	}

	@Override
	public IUserManager userManagerProxy() {
		return userManagerProxy;
	}

	@Override
	public IPay payProxy() {
		return payProxy;
	}

	@Override
	public IExit exitProxy() {
		return exitProxy;
	}

	@Override
	public IExtend extendProxy() {
		return extendProxy;
	}

	@Override
	public IToolBar toolbarProxy() {
		return toolBarProxy;
	}
}
