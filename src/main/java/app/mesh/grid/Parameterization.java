package app.mesh.grid;

import app.math.geometry.GridSize;
import app.math.geometry.Point2;

/**
 * Basic parameterization :
 * map ( x, y) points to a plane.
 */
public abstract class Parameterization {
	
	/**
	 * Per axis: map a coordinate, read the extent from a point, count the samples.
	 */
	public abstract float mapX( float x, float y );
	public abstract float xOf( Point2 point );
	public abstract int countX( GridSize size );
	
	public abstract float mapY( float x, float y );	
	public abstract float yOf( Point2 point );
	public abstract int countY( GridSize size );
}
