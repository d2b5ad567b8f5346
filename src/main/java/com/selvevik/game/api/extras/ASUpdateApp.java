package com.selvevik.game.api.extras;

/**
 * A channel's app-update handler.
 */
public interface ASUpdateApp {
}
