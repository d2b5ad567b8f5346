/*
 * Exposes the app's C2D_MESSAGE permission name as a compile-time String constant.
 */
package com.galrara.pjxce.tc;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.galrara.pjxce.tc.permission.C2D_MESSAGE";
  }
}
