package com.renreria.bamboopaperforsamsung.curl;

import app.mesh.indices.GridStripIndexGenerator;
import app.mesh.indices.IndexGenerator;
import app.math.geometry.GridSize;
import app.mesh.grid.GridMeshBuilder;
import app.mesh.grid.Parameterization;
import app.mesh.grid.UniformParameterization;
import app.mesh.relax.InvertingTransformer;
import app.mesh.relax.MeshTransformer;
import app.curl.engine.model.params.TexCoordParams;
import app.curl.engine.model.params.Params;
import app.curl.engine.model.params.VertexParams;

import java.util.HashMap;

/**
 * Template for drawable factories: one set of grid, parameterization, params, transformer and
 * index helpers per builder is shared by every drawable it builds.
 */
public abstract class DrawableFactory {
    private GridSize gridSize;
    private IndexGenerator indexGenerator;
    private GridMeshBuilder meshBuilder;
    private Parameterization parameterization;
    private Params vertexParams;
    private Params texCoordParams;
    private MeshTransformer texCoordTransformer;
    private HashMap bufferCache;
    private HashMap textureIds;

    protected DrawableFactory(GridSize gridSize) {
        this.gridSize = gridSize;
        this.meshBuilder = new GridMeshBuilder();
        this.parameterization = new UniformParameterization();
        this.vertexParams = new VertexParams();
        this.texCoordParams = new TexCoordParams();
        this.texCoordTransformer = new InvertingTransformer();
        this.indexGenerator = new GridStripIndexGenerator();
    }

    public abstract void init();

    protected abstract void configure(MeshDrawable drawable);

    /**
     * bufferCache becomes each drawable's name-keyed buffer cache; if unset, setup() on a named
     * drawable throws NullPointerException.
     */
    public void setBufferCache(HashMap data) {
        this.bufferCache = data;
    }

    /**
     * textureIds becomes each drawable's textureIds, where TexturedDrawable looks up texture ids.
     */
    public void setTextureIds(HashMap data) {
        this.textureIds = data;
    }

    protected abstract MeshDrawable createDrawable();

    public MeshDrawable build() {
        MeshDrawable drawable = this.createDrawable();
        // Order follows MeshDrawable.setParams: the VertexParams instance lands in the drawable's
        // vertexParams (vertex grid), the TexCoordParams instance in its texCoordParams
        // (texture-coordinate grid).
        drawable.setParams(
                this.gridSize, this.meshBuilder,
                this.parameterization, this.indexGenerator,
                this.bufferCache, this.vertexParams,
                this.texCoordParams, this.texCoordTransformer,
                this.textureIds);
        // Runs after setParams so subclasses see a fully parameterized drawable.
        this.configure(drawable);
        return drawable;
    }
}
