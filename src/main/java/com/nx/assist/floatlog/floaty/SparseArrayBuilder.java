/*
 * Chained builder for a SparseArray; build returns the same array it filled, so later put calls
 * still change it.
 */
package com.nx.assist.floatlog.floaty;

import android.util.SparseArray;

public class SparseArrayBuilder<E> {

    private final SparseArray<E> values = new SparseArray<E>();

    public SparseArrayBuilder<E> put(int key, E value) {
        values.put(key, value);
        return this;
    }

    public SparseArray<E> build() {
        return this.values;
    }
}
