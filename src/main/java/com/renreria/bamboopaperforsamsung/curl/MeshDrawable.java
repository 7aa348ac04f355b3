package com.renreria.bamboopaperforsamsung.curl;

import app.mesh.indices.IndexGenerator;
import app.math.geometry.GridSize;
import app.math.geometry.MutablePoint;
import app.math.geometry.WeightedPoint;
import app.mesh.grid.GridMeshBuilder;
import app.mesh.grid.Parameterization;
import app.mesh.relax.MeshTransformer;
import app.mesh.data.Mesh;
import app.curl.engine.model.params.Params;
import com.renreria.bamboopaperforsamsung.motion2.SceneRenderer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds direct vertex, texture-coordinate and index buffers for one grid mesh; setParams() must
 * run before setup(), and setup() before draw() or any transform accessor.
 */
public abstract class MeshDrawable {
    private MutablePoint origin;
    protected Buffer indexBuffer;
    private Map bufferCache;
    private IndexGenerator textureParams;
    protected HashMap bufferCache2;
    protected Buffer vertexBuffer;
    private Parameterization shaderParams;
    private GridMeshBuilder renderParams;
    protected Buffer texCoordBuffer;
    private GridSize geometry;
    private Params lightParams;
    private WeightedPoint transform;
    private Params colorParams;
    protected SceneRenderer scene;
    private MeshTransformer materialParams;
    private boolean visible = true;
    private String name;

    /**
     * @param name key under which the built buffers are cached; with "none" the buffers are rebuilt on every setup() call
     * */
    public MeshDrawable(String name) {
        this.name = name;
    }
    public MeshDrawable() {
        this("none");
    }
    /**
     * Texture coordinates come from a grid over the unit square at (0,0), weighted by the
     * transform, then reshaped in place by materialParams (the mesh is both source and target).
     */
    private void buildTexCoordBuffer() {
        Mesh mesh = this.renderParams.buildGrid(
                this.geometry,
                new MutablePoint(1.0F, 1.0F),
                new WeightedPoint(0.0F, 0.0F, this.transform.getWeight()),
                this.shaderParams, this.lightParams);
        this.materialParams.transform(mesh, mesh);
        float[] texCoords = mesh.getVertices().toFloatArray();
        // Direct, native-order storage at 4 bytes per float, as GL reads it; e.g. 12 floats take
        // 48 bytes. position(0) rewinds after put() so GL reads from the start.
        Buffer buffer = ((FloatBuffer) ByteBuffer.allocateDirect(texCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()).put(texCoords);
        buffer.position(0);
        this.texCoordBuffer = buffer;
    }

    private void buildVertexBuffers() {
        Mesh mesh = this.renderParams.buildGrid(geometry, this.origin, this.transform, this.shaderParams, this.colorParams);
        float[] vertices = mesh.getVertices().toFloatArray();
        Buffer buffer = ((FloatBuffer) ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()).put(vertices);
        buffer.position(0);
        this.vertexBuffer = buffer;
        // Indices come from the same mesh as the vertices, so they stay within its vertex count; 2
        // bytes per short.
        short[] indices = this.textureParams.generate(mesh);
        Buffer indexStorage = ByteBuffer.allocateDirect(indices.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        buffer = ((ShortBuffer) indexStorage).put(indices);
        buffer.position(0);
        // draw() uses this limit as the element count.
        buffer.limit(indices.length);
        this.indexBuffer = buffer;
    }

    public void setParams(
            GridSize geometry, GridMeshBuilder renderParams,
            Parameterization shaderParams, IndexGenerator textureParams,
            Map bufferCache, Params colorParams,
            Params lightParams, MeshTransformer materialParams,
            HashMap bufferCache2) {

        this.geometry = geometry;
        this.renderParams = renderParams;
        this.shaderParams = shaderParams;
        this.textureParams = textureParams;
        this.bufferCache = bufferCache;
        this.colorParams = colorParams;
        this.lightParams = lightParams;
        this.materialParams = materialParams;
        this.bufferCache2 = bufferCache2;
    }

    public void setup(WeightedPoint transform, MutablePoint origin) {
        this.transform = transform;
        this.origin = origin;

        // Compared by reference, so only the interned literal "none" takes this branch.
        if(name == "none"){
            buildVertexBuffers();
            buildTexCoordBuffer();
        }
        else {
            // vertex, texture coordinate and index buffers
            Buffer[] cachedData = (Buffer[]) this.bufferCache.get(this.name);
            if(cachedData == null) {
                buildVertexBuffers();
                buildTexCoordBuffer();
                cachedData = new Buffer[]{this.vertexBuffer, this.texCoordBuffer, this.indexBuffer};
                this.bufferCache.put(this.name, cachedData);
            }else {
                this.vertexBuffer = cachedData[0];
                this.texCoordBuffer = cachedData[1];
                this.indexBuffer = cachedData[2];
            }
        }
    }

    public void setScene(SceneRenderer scene) {
        this.scene = scene;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public abstract void draw();

    public void setOpacity(float opacity) {
        // Opacity and getCurrentScale() share the transform weight; changing it does not rebuild
        // the texture-coordinate buffer built from the earlier weight. Before setup() the
        // transform is null.
        this.getTransform().setWeight(opacity);
    }

    public MutablePoint getOrigin() {
        return this.origin;
    }

    public WeightedPoint getTransform() {
        return this.transform;
    }

    public float getCurrentScale() {
        return this.getTransform().getWeight();
    }

    public boolean isVisible() {
        return this.visible;
    }
}
