/*
 * Contains any point whose y lies strictly between minY and maxY, whatever its x.
 */
package com.renreria.bamboopaperforsamsung.gesture;

public class YRangeRegion implements Region
{
    final RegionedGestureListener owner;
    float minY;
    float maxY;

    public YRangeRegion(RegionedGestureListener l, float minY, float maxY) 
    {
        owner = l;
        this.minY = minY;
        this.maxY = maxY;
    }
    
    @Override
    public boolean contains(float x, float y)
    {
        // The bounds are exclusive: with minY 0 and maxY 100, y = 100 is outside.
        return y < maxY && y > minY;
    }
}
