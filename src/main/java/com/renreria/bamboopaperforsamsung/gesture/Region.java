/*
 * Point-membership test in float coordinates that gesture regions implement.
 */
package com.renreria.bamboopaperforsamsung.gesture;

public interface Region 
{
    public boolean contains(float x, float y);
}
