package com.renreria.bamboopaperforsamsung.util2;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Implements a set that supports numbers and some minimal statistics based on
 * the numbers in the set. Uses arrayList internally.
 */
public class NumberAverageSet extends AbstractSet {
    private ArrayList values;

    public NumberAverageSet() {
        values = new ArrayList();
    }

    /**
     * At least one value must be added first, since an empty set divides by zero and throws
     * ArithmeticException. Integer division truncates: 1 and 2 average to 1.
     */
    public long average() {
        final long sum = sum();
        final int size = size();
        return sum / size;
    }

    /**
     * Backed by a list, so duplicates are kept and this always returns true.
     */
    public boolean addValue(final Number v) {
        values.add(v);
        return true;
    }

    @Override
    public boolean add(final Object v) {
        // Anything other than a Number throws ClassCastException.
        return addValue((Number) v);
    }

    public long sum() {
        long sum = 0;
        for (final Number value : (Iterable<Number>) this) {
            // Fractions are truncated per value: 1.9 counts as 1.
            sum += value.longValue();
        }
        return sum;
    }

    @Override
    public Iterator iterator() {
        return values.iterator();
    }

    @Override
    public int size() {
        return values.size();
    }

}
