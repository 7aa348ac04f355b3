package app.mesh.grid;

/**
 * Take some parameters and build a mesh by combining 
 * various algorithms.
 */
public abstract class MeshBuilder {
	
}
