package app.mesh.data;

import app.math.geometry.GridSize;
import app.math.geometry.Point2;

/**
 * A grid of vertices: point index = column * rows + row, as GridMeshBuilder lays them out.
 */
public class Mesh {
    private final GridSize size;
    private final Point2 extent;
    private VertexArray vertices;

    public Mesh(GridSize size, Point2 extent) {
        this.size = size;
        this.extent = extent;
    }

    public GridSize getSize() {
        return size;
    }

    public VertexArray getVertices() {
        return vertices;
    }

    public void setVertices(VertexArray vertices) {
        this.vertices = vertices;
    }
}
