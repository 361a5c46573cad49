package com.android.image.edit.util;

/**
 * A generic interface for defining a producer of objects.
 */
public interface Source<T> {
    /**
     * Returns a produced object; the interface sets no rule on whether each call gives a new one.
     */
    public T get();
}
