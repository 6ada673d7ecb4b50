/*
 * True for null and for any value whose toString() is empty.
 */
package com.dravevel.resource.resource.investigation.utils;

public class MUtils {
    public static boolean isEmpty(Object value) {
        return value == null || value.toString().isEmpty();
    }
}
