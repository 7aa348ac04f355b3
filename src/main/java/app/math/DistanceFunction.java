/*
 * Contract for point-to-point and point-to-line distances, implemented by DefaultDistance.
 */
package app.math;

import app.math.geometry.Line;
import app.math.geometry.Point2;

public abstract class DistanceFunction {
    public abstract float distance( Point2 first, Point2 second );
    public abstract float distanceToLine( Line line, Point2 point );
}
