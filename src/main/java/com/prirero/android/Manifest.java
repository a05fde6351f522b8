/*
 * Holds permission name constants, prefixed with the application ID.
 */
package com.prirero.android;

public final class Manifest {
  /**
   * Nesting makes callers write Manifest.permission.C2D_MESSAGE.
   */
  public static final class permission {
    /**
     * GCM
     */
    public static final String C2D_MESSAGE = "com.prirero.aevic16.permission.C2D_MESSAGE";
  }
}
