package app.curl.engine.model.params;

import app.mesh.data.VertexArray;

/**
 * MeshDrawable builds its texture-coordinate grid with these: (x, y) a point.
 */
public class TexCoordParams extends Params {
    @Override
    public VertexArray createVertexArray() {
        return new VertexArray(2);
    }
}
