/*
 * Sizes a HashMap so expectedSize entries fit without rehashing; 12 expected gives capacity 17.
 */
package com.belvalin.android.healthcitydoctor_wonders.entity;

import java.util.HashMap;

public class Maps {

    public static <K, V> HashMap<K, V> newHashMapWithExpectedSize(int expectedSize) {
        return new HashMap<K, V>((int) (expectedSize / 0.75f) + 1);
    }
}
