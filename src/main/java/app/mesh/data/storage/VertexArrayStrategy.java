package app.mesh.data.storage;

import app.mesh.data.VertexArray;

/**
 * Chooses the vertex layout of the meshes a builder makes.
 */
public abstract class VertexArrayStrategy {
    public abstract VertexArray createVertexArray();
}
