package app.curl.engine.model.params;

import app.mesh.data.storage.VertexArrayStrategy;

/**
 * Layout of one of a drawable's grids.
 */
public abstract class Params extends VertexArrayStrategy {
}
