/*
 * Stand-in for com.gu:option 1.3's UnitFunction (see Option): a function that returns nothing.
 */
package com.gu.option;

public interface UnitFunction<T> {
    void apply(T value);
}
