/*
 * Stand-in for com.gu:option 1.3, which the dirchooser library needs and no registry here serves.
 * Holds just what the library calls: a value that may be missing.
 */
package com.gu.option;

public final class Option<T> {
    private final T mValue;

    private Option(T value) {
        mValue = value;
    }

    public static <T> Option<T> some(T value) {
        if (value == null) {
            throw new NullPointerException("some() needs a value");
        }
        return new Option<>(value);
    }

    public static <T> Option<T> none() {
        return new Option<>(null);
    }

    /**
     * Some for a value, none for null.
     */
    public static <T> Option<T> option(T value) {
        return new Option<>(value);
    }

    public T get() {
        if (mValue == null) {
            throw new java.util.NoSuchElementException("none has no value");
        }
        return mValue;
    }

    /**
     * Runs the function on the value, if there is one.
     */
    public void foreach(UnitFunction<? super T> function) {
        if (mValue != null) {
            function.apply(mValue);
        }
    }
}
