/*
 * Null-tolerant size checks for collections, plus rounded-up division for counting groups of a
 * fixed size.
 */
package com.ixrerio.doctor.tools;

import java.util.Collection;

public class CollectionUtils {
    /**
     * Checks whether the given collection is null or has no elements.
     *
     * @param collection collection
     * @return boolean
     */
    public static boolean isEmpty(Collection<?> collection) {
        return isNotBlank(collection) == false;
    }

    public static boolean isNotBlank(Collection<?> collection) {
        return sizeGt(collection, 0);
    }

    public static boolean sizeGt(Collection<?> collection, int otherSize) {
        return collection != null && collection.size() > otherSize;
    }

    /**
     * Gives the number of groups of filterSize needed to hold every element, rounded up. For
     * example, 7 elements with filterSize 3 give 2 + 1 = 3, and a null collection gives 0. A
     * filterSize of 0 throws ArithmeticException.
     */
    public static int size(Collection<?> c, int filterSize) {
        int size = size(c);
        return (size / filterSize + ((size % filterSize) == 0 ? 0 : 1));
    }

    public static int size(int size, int filterSize) {
        return (size / filterSize + ((size % filterSize) == 0 ? 0 : 1));
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

}
