/*
 * Concrete Point2 with mutable float coordinates; add, scale and normalize change this object,
 * while copy, clone and negate return new ones.
 */
package app.math.geometry;

import java.text.MessageFormat;

public class MutablePoint extends Point2 {
    
    protected float x;

    protected float y;

    public MutablePoint() {
        
    }
    
    public MutablePoint(float x, float y) {
        this();
        this.x = x;
        this.y = y;
    }
    
    public MutablePoint copy() {
        return new MutablePoint( x, y );
    }

    @Override
    public void setX(float x) {
        this.x = x;
    }
    
    @Override
    public void add( Point2 other ) {
    	// Adds the other point's coordinates into this one; the argument is not changed.
    	this.x += other.getX();
    	this.y += other.getY();
    }

    @Override
    public float getX() {
        return x;
    }
    
    @Override
    public void setY(float y) {
        this.y = y;
    }
    
    @Override
    public float getY() {
        return y;
    }
    
    public void scale( float factor ) {
        x *= factor;
        y *= factor;
    }
    
    @Override
    public Object clone() {
        // Returns a fresh MutablePoint from copy, so Object.clone is never reached.
        return copy();
    }
    
    /**
     * Divides both coordinates by the Euclidean length in place, e.g. (3, 4) becomes (0.6, 0.8); a
     * zero-length point gets NaN coordinates from 0/0.
     */
    public void normalize() {
        float length = (float)Math.sqrt( x*x + y*y );
        x /= length;
        y /= length;
    }
    
    public MutablePoint negate() {
    	return new MutablePoint(-x, -y);
    }
    
    @Override
    public boolean equals(Object obj) {
    	// Accepts any Point2 and compares only coordinates with float ==, so weights and subclass
    	// type are not checked here and NaN coordinates never match.
    	if( obj != null && obj instanceof Point2 ) {
    		Point2 second = (Point2)obj;
    		return second.getX() == x && second.getY() == y;
    	}    	
    	return false;    	
    }
    
    @Override
    public String toString() {
    	return MessageFormat.format( "({0} ; {1})", x, y );
    }
}
