package com.selvevik.game.api.connector;

/**
 * A channel adapter: the handlers of each part of the platform API.
 */
public interface IAdapter {

	/**
	 * TCAdapter returns one proxy for each of these, however often they are asked for.
	 */
	IActivity activityProxy();

	IUserManager userManagerProxy();

	IPay payProxy();

	IExit exitProxy();

	IExtend extendProxy();

	IToolBar toolbarProxy();
}
