/*
 * Holds one custom permission name as a constant that code can refer to by field.
 */
package com.ixsarex.idook;

public final class Manifest {
  public static final class permission {
    public static final String idook="getui.permission.GetuiService.com.ixsarex.idook";
  }
}
