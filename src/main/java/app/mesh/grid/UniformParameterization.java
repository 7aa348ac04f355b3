/*
 * Swaps axes twice so they cancel: the builder's inner loop walks rows along the extent's y, mapX
 * and mapY swap back, and vertices end up stored column by column.
 */
package app.mesh.grid;

import app.math.geometry.GridSize;
import app.math.geometry.Point2;

public class UniformParameterization extends Parameterization {

    @Override
    public float mapX(float x, float y) {        
        return y;
    }

    @Override
    public float xOf(Point2 point) {
       return point.getY();
    }

    @Override
    public int countX(GridSize size) {
        return size.getRows();
    }

    @Override
    public float mapY(float x, float y) {
        return x;
    }

    @Override
    public float yOf(Point2 point) {
        return point.getX();
    }

    @Override
    public int countY(GridSize size) {
       return size.getCols();
    }	
}
