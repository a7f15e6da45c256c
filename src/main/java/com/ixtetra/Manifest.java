package com.ixtetra;

/**
 * Permission string derived from the com.ixtetra package name.
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.ixtetra.permission.C2D_MESSAGE";
  }
}
