package app.mesh.indices;

import app.mesh.data.Mesh;

/**
 * Index generator will be able to generate indices for a mesh
 * with a particular topology.
 * Each generator will take care of generation one topological structure.
 */
public abstract class IndexGenerator {
    /**
     * Returns indices into the mesh's vertex array as shorts.
     */
    public abstract short[] generate( Mesh grid );
}
