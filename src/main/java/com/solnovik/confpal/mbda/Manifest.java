package com.solnovik.confpal.mbda;

/**
 * Wrapper class that exposes the GCM constants to be used in the manifest
 * file.
 */
public final class Manifest {
  /**
   * Permission necessary to receive GCM intents.
   */
  public static final class permission {
    /**
     * Package name plus ".permission.C2D_MESSAGE"; it must match the manifest entry exactly.
     */
    public static final String C2D_MESSAGE = "com.solnovik.confpal.mbda.permission.C2D_MESSAGE";
  }
}
