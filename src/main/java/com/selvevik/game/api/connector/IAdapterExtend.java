package com.selvevik.game.api.connector;

/**
 * An optional channel adapter for the further activity calls.
 */
public interface IAdapterExtend {

	/**
	 * A separate interface, so adapters without it need only IAdapter.
	 */
	IActivityExtend activityExtendProxy();
}
