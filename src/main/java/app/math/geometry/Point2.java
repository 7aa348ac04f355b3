package app.math.geometry;

/**
 * Pure Point.
 * Use subclasses for special kind of point : 
 *      mutable point, weighted point, etc...
 * 
 */
public abstract class Point2 {
    
	public abstract void setX(float x);

    /**
     * Adds the other point's coordinates to this one in place.
     */
    public abstract void add( Point2 point );
	
    public abstract float getX();

    public abstract void setY(float y);

    public abstract float getY();
}
