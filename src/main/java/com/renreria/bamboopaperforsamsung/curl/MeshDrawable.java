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
import java.nio.ShortBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds direct vertex, texture-coordinate and index buffers for one grid mesh; setParams() must
 * run before setup(), and setup() before draw() or any position accessor.
 */
public abstract class MeshDrawable {
    private MutablePoint size;
    protected Buffer indexBuffer;
    private Map bufferCache;
    private IndexGenerator indexGenerator;
    protected HashMap textureIds;
    protected Buffer vertexBuffer;
    private Parameterization parameterization;
    private GridMeshBuilder meshBuilder;
    protected Buffer texCoordBuffer;
    private GridSize gridSize;
    private Params texCoordParams;
    private WeightedPoint position;
    private Params vertexParams;
    protected SceneRenderer scene;
    private MeshTransformer texCoordTransformer;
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
     * position, then reshaped in place by texCoordTransformer (the mesh is both source and target).
     */
    private void buildTexCoordBuffer() {
        Mesh mesh = this.meshBuilder.buildGrid(
                this.gridSize,
                new MutablePoint(1.0F, 1.0F),
                new WeightedPoint(0.0F, 0.0F, this.position.getWeight()),
                this.parameterization, this.texCoordParams);
        this.texCoordTransformer.transform(mesh, mesh);
        float[] texCoords = mesh.getVertices().toFloatArray();
        // Direct, native-order storage at 4 bytes per float, as GL reads it; e.g. 12 floats take
        // 48 bytes. position(0) rewinds after put() so GL reads from the start.
        Buffer buffer = ByteBuffer.allocateDirect(texCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(texCoords);
        buffer.position(0);
        this.texCoordBuffer = buffer;
    }

    private void buildVertexBuffers() {
        Mesh mesh = this.meshBuilder.buildGrid(gridSize, this.size, this.position, this.parameterization, this.vertexParams);
        float[] vertices = mesh.getVertices().toFloatArray();
        Buffer buffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(vertices);
        buffer.position(0);
        this.vertexBuffer = buffer;
        // Indices come from the same mesh as the vertices, so they stay within its vertex count; 2
        // bytes per short.
        short[] indices = this.indexGenerator.generate(mesh);
        Buffer indexStorage = ByteBuffer.allocateDirect(indices.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        buffer = ((ShortBuffer) indexStorage).put(indices);
        buffer.position(0);
        // draw() uses this limit as the element count.
        buffer.limit(indices.length);
        this.indexBuffer = buffer;
    }

    public void setParams(
            GridSize gridSize, GridMeshBuilder meshBuilder,
            Parameterization parameterization, IndexGenerator indexGenerator,
            Map bufferCache, Params vertexParams,
            Params texCoordParams, MeshTransformer texCoordTransformer,
            HashMap textureIds) {

        this.gridSize = gridSize;
        this.meshBuilder = meshBuilder;
        this.parameterization = parameterization;
        this.indexGenerator = indexGenerator;
        this.bufferCache = bufferCache;
        this.vertexParams = vertexParams;
        this.texCoordParams = texCoordParams;
        this.texCoordTransformer = texCoordTransformer;
        this.textureIds = textureIds;
    }

    public void setup(WeightedPoint position, MutablePoint size) {
        this.position = position;
        this.size = size;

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
        // Opacity and getDepth() share the position weight; changing it does not rebuild
        // the texture-coordinate buffer built from the earlier weight. Before setup() the
        // position is null.
        this.getPosition().setWeight(opacity);
    }

    public MutablePoint getSize() {
        return this.size;
    }

    public WeightedPoint getPosition() {
        return this.position;
    }

    public float getDepth() {
        return this.getPosition().getWeight();
    }

    public boolean isVisible() {
        return this.visible;
    }
}
