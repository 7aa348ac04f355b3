/*
 * Builds a grid mesh: evenly spaced parameter values across the extent are mapped to the plane by
 * a Parameterization, offset by the position point, given its weight and stored through a
 * VertexArray from the strategy.
 */
package app.mesh.grid;

import app.math.geometry.GridSize;
import app.math.geometry.Point2;
import app.math.geometry.WeightedPoint;
import app.mesh.data.Mesh;
import app.mesh.data.VertexArray;
import app.mesh.data.storage.VertexArrayStrategy;

public class GridMeshBuilder extends MeshBuilder {
	
	public Mesh buildGrid( GridSize size, Point2 extent, WeightedPoint position, Parameterization param, VertexArrayStrategy strategy ) {		
		// Sized cols*rows while the loops run countY by countX, so the parameterization's two
		// counts must multiply to the same total.
		WeightedPoint points[] = new WeightedPoint[ size.getCols() * size.getRows() ];
		int index = 0;
		for( int y = 0; y < param.countY( size ); ++y ) {
			for( int x = 0; x < param.countX( size ); ++x ) {
				// Spreads the loop index from 0 to the full extent; e.g. count 3 and extent 2 give
				// 0, 1, 2, while a count of 1 divides 0 by 0 and gives NaN.
				float px = (float)x / ( param.countX( size ) - 1 ) * param.xOf( extent );
				float py = (float)y / ( param.countY( size ) - 1 ) * param.yOf( extent );
				float pxTrans = position.getX() + param.mapX( px, py );
				float pyTrans = param.mapY( px, py ) + position.getY();
				float weight = position.getWeight();
				points[index++] = new WeightedPoint( pxTrans, pyTrans, weight );				
			}
		}
		// The mesh records size and extent only; the position offset lives in the vertex
		// coordinates.
		Mesh retval = new Mesh( size, extent );
		VertexArray vertices = strategy.createVertexArray();
		vertices.setPoints( points );
		retval.setVertices( vertices );		
		return retval;
	}
}
