/*
 * Wraps an Interpolator so its output is held inside a [min, max] range; clamp wraps the source
 * once and later calls only reset the bounds.
 */
package app.math.geometry;

import com.renreria.bamboopaperforsamsung.tween.Interpolator;

public class ClampedFunction implements Interpolator {
    float min;
    float max;
    Interpolator source;

    private ClampedFunction( Interpolator source ) {
        this.source = source;	
    }
    
    // An already clamped function is reused and only gets the new bounds.
    public static Interpolator clamp( Interpolator source, float min, float max ) {
        ClampedFunction clamped;
        if( source instanceof ClampedFunction ) {
            clamped = (ClampedFunction)source;                
        } else {
            clamped = new ClampedFunction( source );
        }
        // A reused instance is changed in place, so every holder of that object sees the new
        // bounds.
        clamped.min = min;
        clamped.max = max;
        return clamped;
    }

    @Override
    public float interpolate( float x ) {
        // Takes max with min first, then min with max, so if min exceeds max the result is always
        // max; e.g. source value 5 with bounds 0..3 gives 3.
        return Math.min( Math.max( min, source.interpolate( x ) ), max );
    }	
}
