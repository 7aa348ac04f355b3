package app.mesh.relax;

import app.mesh.data.Mesh;

/**
 * One-shot mesh transformation.
 */
public interface MeshTransformer {
    /**
     * 
     * @param source Mesh to transform.
     * @param result mesh that receives the transformed data
     */
    public void transform( Mesh source, Mesh result );
}
