package com.renreria.bamboopaperforsamsung.util;

/** Class allows to store up to 32 bit values. */
public class BitFlags {
    // Holds flag bitwise coded
    private int bits = 0;

    /** constructor */
    public BitFlags() { this(0); }

    /** constructor */
    public BitFlags(int initialBits) { bits = initialBits; }

    /** Returns two raised to the power of n; 1 for n not greater than zero.
     *  @param n exponent
     *
     *  @return n-th power of two. */
    protected static int powerOfTwo(int n) {
        // Worked example: n = 3 gives 8. n = 31 gives Integer.MIN_VALUE, which is the sign bit and
        // still a single-bit mask.
        int result = 1;

        while (n-- > 0) result *= 2;
        return result;
    }

    /** gets internal value */
    public int getBits() { return bits; }

    /** sets or clears the given flag */
    public void setFlag(int flag, boolean value) {
        if (value) {
            bits = bits | flag;
        } else {
            // By De Morgan this equals bits & ~flag and clears only the bits set in flag. Example:
            // bits 1011, flag 0010 gives 1001.
            bits = ~(~bits | flag);
        }
    }

    /** sets internal value */
    public void setBits(int bits) { this.bits = bits; }

    /** determines if flags are set. bits & flags = flags */
    public boolean hasFlags(int flags) { return (bits & flags) == flags; }
}
