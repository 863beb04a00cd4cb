/*
 * Holds a single process-wide flag, hasPermission, that starts as true.
 */
package com.beldano.sdk.util;

public class PermissionsUtil {
    public static boolean hasPermission = true;
}
