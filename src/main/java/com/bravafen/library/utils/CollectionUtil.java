/*
 * Null-tolerant collection checks; isEmpty gives the same true result for a null collection and an
 * empty one.
 */
package com.bravafen.library.utils;

import java.util.Collection;

public final class CollectionUtil {

    private CollectionUtil() {
    }

    /** True for null or empty. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
