package app.mesh.data;

import app.math.geometry.WeightedPoint;

/**
 * Points of a mesh, flattened for GL with a fixed number of components a point:
 * 2 gives (x, y), 3 gives (x, y, weight).
 */
public class VertexArray {
    private final int components;
    private WeightedPoint[] points;

    public VertexArray(int components) {
        this.components = components;
    }

    public WeightedPoint[] getPoints() {
        return points;
    }

    public void setPoints(WeightedPoint[] points) {
        this.points = points;
    }

    public float[] toFloatArray() {
        float[] retval = new float[points.length * components];
        int i = 0;
        for (WeightedPoint point : points) {
            retval[i++] = point.getX();
            retval[i++] = point.getY();
            if (components > 2) {
                retval[i++] = point.getWeight();
            }
        }
        return retval;
    }
}
