package com.renreria.bamboopaperforsamsung.curl;

import app.mesh.indices.GridStripIndexGenerator;
import app.mesh.indices.IndexGenerator;
import app.math.geometry.GridSize;
import app.mesh.grid.GridMeshBuilder;
import app.mesh.grid.Parameterization;
import app.mesh.grid.UniformParameterization;
import app.mesh.relax.InvertingTransformer;
import app.mesh.relax.MeshTransformer;
import app.curl.engine.model.params.ColorParams;
import app.curl.engine.model.params.Params;
import app.curl.engine.model.params.TextureParams;

import java.util.HashMap;

/**
 * Template for drawable factories: one set of grid, parameterization, params, transformer and
 * index helpers per builder is shared by every drawable it builds.
 */
public abstract class DrawableFactory {
    private GridSize geometryParams;
    private IndexGenerator lightParams;
    private GridMeshBuilder renderParams;
    private Parameterization shaderParams;
    private Params textureParams;
    private Params colorParams;
    private MeshTransformer materialParams;
    private HashMap hashMapA;
    private HashMap hashMapB;

    protected DrawableFactory(GridSize geometry) {
        this.geometryParams = geometry;
        this.renderParams = new GridMeshBuilder();
        this.shaderParams = new UniformParameterization();
        this.textureParams = new TextureParams();
        this.colorParams = new ColorParams();
        this.materialParams = new InvertingTransformer();
        this.lightParams = new GridStripIndexGenerator();
    }

    public abstract void init();

    protected abstract void configure(MeshDrawable drawable);

    /**
     * hashMapA becomes each drawable's name-keyed buffer cache; if unset, setup() on a named
     * drawable throws NullPointerException.
     */
    public void setBufferCache(HashMap data) {
        this.hashMapA = data;
    }

    /**
     * hashMapB becomes textureIds, where TexturedDrawable looks up texture ids.
     */
    public void setTextureIds(HashMap data) {
        this.hashMapB = data;
    }

    protected abstract MeshDrawable createDrawable();

    public MeshDrawable build() {
        MeshDrawable drawable = this.createDrawable();
        // Order follows MeshDrawable.setParams: the TextureParams instance lands in the drawable's
        // colorParams (vertex grid), the ColorParams instance in its lightParams
        // (texture-coordinate grid).
        drawable.setParams(
                this.geometryParams, this.renderParams,
                this.shaderParams, this.lightParams,
                this.hashMapA, this.textureParams,
                this.colorParams, this.materialParams,
                this.hashMapB);
        // Runs after setParams so subclasses see a fully parameterized drawable.
        this.configure(drawable);
        return drawable;
    }
}
