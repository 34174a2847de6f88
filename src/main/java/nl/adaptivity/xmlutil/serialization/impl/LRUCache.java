/*
 * Sizes storage in the constructor: the slot count for 512 entries is rounded up to a power of two
 * and then doubled for the arrays.
 */
package nl.adaptivity.xmlutil.serialization.impl;

import java.util.Arrays;

public final class LRUCache {

    public final Object[] objData;
    public static final LRUCache$Companion Companion;

    public LRUCache() {
        // slots needed for 512 entries at a load factor of 0.5
        long required = (long) Math.ceil(512 / 0.5F);
        if (required > 2147483647L) {
            throw new IllegalArgumentException("Storage gets too large with expected size 512, load factor " + 0.5F);
        }
        int capacity;
        if (required <= 2L) {
            capacity = 2;
        } else {
            // round up to the next power of two
            long bits = required - 1L;
            bits |= bits >> 1;
            bits |= bits >> 2;
            bits |= bits >> 4;
            bits |= bits >> 8;
            bits |= bits >> 16;
            // For 1024, bits is 1023, already all ones, so capacity stays 1024 and the arrays get
            // 2048 slots.
            capacity = (int) ((bits | bits >> 32) + 1L);
        }
        int size = capacity * 2;
        int[] intData = new int[size];
        Object[] objArray = new Object[size];
        this.objData = objArray;
        // Every integer slot starts at -1 instead of Java's default 0.
        Arrays.fill(intData, 0, size, -1);
    }

    static {
        Companion = new LRUCache$Companion();
    }
}
