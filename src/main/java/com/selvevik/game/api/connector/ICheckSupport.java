package com.selvevik.game.api.connector;

/**
 * Which of the platform API's services the channel offers.
 */
public interface ICheckSupport {

	/**
	 * The game should check these before calling the matching service.
	 */
	boolean isSupportShowOrHideToolbar();

	boolean isSupportLogout();

	boolean isSupportBBS();

	boolean isAntiAddictionQuery();

	boolean isSupportUserCenter();

	boolean isSupportOfficialPlacard();
}
