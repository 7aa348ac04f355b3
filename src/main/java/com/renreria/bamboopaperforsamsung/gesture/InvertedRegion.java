/*
 * Complements a wrapped Region: it contains a point exactly when the wrapped region does not.
 */
package com.renreria.bamboopaperforsamsung.gesture;

public class InvertedRegion implements Region 
{
    final RegionedGestureListener owner;
    private Region region;
    
    public InvertedRegion(RegionedGestureListener l, Region r) 
    {
        owner = l;
        region = r;
    }
    
    @Override
    public boolean contains(float x, float y)
    {
        return !region.contains(x, y);
    }
}
