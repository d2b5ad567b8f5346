package com.selvevik.game.api.connector;

/**
 * The result of one of the channel's further services.
 */
public interface IHandleCallback {
}
