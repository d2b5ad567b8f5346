package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google Play Games' Games (a sign-in and achievements service, not served here):
 * only the members the game calls. An unlock prints one line naming the achievement.
 */
public final class Games {

  public static final Achievements Achievements = new Achievements();

  public static final class Achievements {

    public void unlock(GoogleApiClient client, String id) {
      // Only prints; nothing reaches Play Games.
      System.out.println("Games: unlock " + id);
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
      return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
    }
  }
}
