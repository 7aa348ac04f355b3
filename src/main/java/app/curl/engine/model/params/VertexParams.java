package app.curl.engine.model.params;

import app.mesh.data.VertexArray;

/**
 * MeshDrawable builds its vertex grid with these: (x, y, weight) a point.
 */
public class VertexParams extends Params {
    @Override
    public VertexArray createVertexArray() {
        return new VertexArray(3);
    }
}
