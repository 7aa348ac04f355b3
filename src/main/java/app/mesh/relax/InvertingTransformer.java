/*
 * Writes 1 - y of each source vertex to the same index in result, leaving x untouched; e.g. 0.25
 * becomes 0.75, and result needs at least as many vertices.
 */
package app.mesh.relax;

import app.mesh.data.Mesh;

public class InvertingTransformer implements MeshTransformer {
    @Override
    public void transform(Mesh source, Mesh result) {
    	for( int i = 0; i < source.getVertices().getPoints().length; ++i ) {
    		float y = 1 - source.getVertices().getPoints()[i].getY();
    		result.getVertices().getPoints()[i].setY(y);
    	}
    }
}
