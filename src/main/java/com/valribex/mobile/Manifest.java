/*
 * Exposes one custom permission name as a compile-time string constant.
 */
package com.valribex.mobile;

public final class Manifest {
    public static final class permission {
        public static final String mobile = "getui.permission.GetuiService.com.aviation.mobile";
    }
}
