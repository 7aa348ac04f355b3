/*
 * Accepts a point that lies inside the included region but outside the excluded one, combining two
 * Region tests.
 */
package com.renreria.bamboopaperforsamsung.gesture;

public class DifferenceRegion implements Region 
{
    final RegionedGestureListener owner;
    private Region includedRegion;
    private Region excludedRegion;
    
    public DifferenceRegion(RegionedGestureListener l, Region include, Region exclude) 
    {
        owner = l;
        includedRegion = include;
        excludedRegion = exclude;
    }
    
    @Override
    public boolean contains(float x, float y)
    {
        // For example, a point inside both regions gives false, and a point inside only the
        // included one gives true.
        return includedRegion.contains(x, y) && !excludedRegion.contains(x, y);
    }
}
