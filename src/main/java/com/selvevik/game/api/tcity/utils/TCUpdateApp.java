package com.selvevik.game.api.tcity.utils;

import com.selvevik.game.api.extras.ASUpdateApp;

/**
 * The TC channel's app-update handler.
 */
public class TCUpdateApp implements ASUpdateApp {
}
