package com.google.android.gms.common.api;

import android.content.Context;

/**
 * Stand-in for Google Play services' GoogleApiClient (a sign-in service, not served here): only
 * the members the game calls. connect() signs in at once; nothing is fetched.
 */
public class GoogleApiClient {

  private boolean connected;

  public void connect() {
    // Connected at once, whereas Play services connect asynchronously.
    connected = true;
  }

  public boolean isConnected() {
    return connected;
  }

  public static class Builder {

    public Builder(Context context) {
    }

    public GoogleApiClient build() {
      return new GoogleApiClient();
    }
  }
}
