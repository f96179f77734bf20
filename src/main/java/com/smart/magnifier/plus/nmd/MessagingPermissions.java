/*
 * Holds this app's C2D_MESSAGE permission name, prefixed with its package name.
 */
package com.smart.magnifier.plus.nmd;

public final class MessagingPermissions {
  public static final class C2dMessagePermission {
  public static final String PERMISSION_C2D_MESSAGE = "com.smart.magnifier.plus.nmd.permission.C2D_MESSAGE";
  }
}
