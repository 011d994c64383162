/*
 * Holds the app's custom permission names as string constants, grouped in a nested permission
 * class for field-style references.
 */
package com.Garmelix.EZhiXue;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.Garmelix.EZhiXue.permission.C2D_MESSAGE";
    public static final String JPUSH_MESSAGE = "com.Garmelix.EZhiXue.permission.JPUSH_MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.Garmelix.EZhiXue.permission.MIPUSH_RECEIVE";
  }
}
