/*
 * Creates HashSets sized so the expected number of elements fits without a resize under the
 * default 0.75 load factor.
 */
package com.huawei.agconnect.cloud.database;

import java.util.HashSet;

class HashSetFactory {

    public static <E> HashSet<E> createHashSet(int initialCapacity) {
        int initCapacity = computeCapacity(initialCapacity);
        return new HashSet<>(initCapacity);
    }

    /**
     * For example, 3 gives 4 and 12 gives 17 (12 / 0.75 + 1). Non-positive sizes give 16, and
     * sizes from 2^30 upward give Integer.MAX_VALUE.
     */
    private static int computeCapacity(int expectedSize) {
        if (expectedSize <= 0) {
            return 16; //Same as java.util.HashMap default capacity
        } else {
            if (expectedSize < 4) {
                return expectedSize + 1;
            } else {
                if (expectedSize < (1 << 30)) { // 2^30
                    return (int) (expectedSize / 0.75F) + 1;
                } else {
                    return Integer.MAX_VALUE;
                }
            }
        }
    }

}
