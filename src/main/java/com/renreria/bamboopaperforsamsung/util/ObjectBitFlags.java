package com.renreria.bamboopaperforsamsung.util;

/** Bit flags addressed by objects; the flag of an object is the bit at its index. */
public class ObjectBitFlags extends BitFlags {
    /**
     * The position of an object in this array is its bit number, so reordering the array changes
     * every mask.
     */
    private Object[] items;

    /** constructor */
    public ObjectBitFlags(Object[] items) { this.items = items; }

    /** gets index of object */
    private int indexOf(Object object) {
        // Matching is by identity (==), not equals(). With duplicates, the first index wins.
        for (int i = 0; i < items.length; ++i) if (items[i] == object) {
            return i;
        }

        return -1;
    }

    /** gets mask of object; 0 for an object not in items */
    private int maskOf(Object object) { int index = indexOf(object); return index < 0 ? 0 : BitFlags.powerOfTwo(index); }

    /** sets flag of object */
    public void setObjectFlag(Object object, boolean set) { setFlag(maskOf(object), set); }

    /** determines if object flag is set */
    public boolean hasObjectFlag(Object object) { int mask = maskOf(object); return mask != 0 && hasFlags(mask); }
}
