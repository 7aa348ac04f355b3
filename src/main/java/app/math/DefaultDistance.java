/*
 * Computes Euclidean distance between two points and from a point to a line A*x + B*y + C = 0,
 * taking square roots from a MathOps instance.
 */
package app.math;

import app.math.geometry.Line;
import app.math.geometry.Point2;

public class DefaultDistance extends DistanceFunction {

    /**
     * Set once when the class loads, so a factory installed later through setInstance does not
     * change it.
     */
    private static MathOps math = MathFactory.getInstance().createMath();

    @Override
    public float distance( Point2 first, Point2 second ) {
        float xDiff = first.getX() - second.getX();
        float yDiff = first.getY() - second.getY();
        return math.sqrt( xDiff * xDiff + yDiff * yDiff );
    }

    @Override
    public float distanceToLine(Line line, Point2 point) {
        float retval = point.getX() * line.getA() + point.getY() * line.getB() + line.getC();
        // A zero value means the point lies on the line, so the normalisation is skipped; e.g.
        // point (3, 4) and line (1, 0, 0) give 3.
        if( retval != 0f ) {
            retval = retval / math.sqrt( line.getA() * line.getA() + line.getB() * line.getB() );
        } else {
            return 0f;
        }
        return Math.abs( retval );
    }
}
