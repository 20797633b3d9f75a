/*
 * Read-only view over a SparseArray that exposes only get with a default.
 */
package com.edu.eduprotosdk;

import android.util.SparseArray;

// only wrap get interface.
public class ReadonlySparseArray<T> {
    private final SparseArray<T> mSparseArray;
    /**
     * When shouldSharedBack is true the given array is wrapped, so later changes to it show
     * through; otherwise its entries are copied once.
     */
    public ReadonlySparseArray(SparseArray<T> sparseArray, boolean shouldSharedBack) {
        if (shouldSharedBack) {
            mSparseArray = sparseArray;
        } else {
            mSparseArray = new SparseArray<T>(sparseArray.size());
            for (int i = 0; i < sparseArray.size(); i++) {
                mSparseArray.put(sparseArray.keyAt(i), sparseArray.valueAt(i));
            }
        }
    }
    public T get(int key, T valueIfKeyNotFound) {
        return mSparseArray.get(key, valueIfKeyNotFound);
    }
}
