package com.selvevik.game.api.common;

/**
 * A score the game reports.
 */
public class LHScore {
}
