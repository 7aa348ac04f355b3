package com.renreria.bamboopaperforsamsung.curl;

import android.opengl.GLES20;

/**
 * Draws a textured grid mesh; setLocations() must have supplied the program and handles before
 * draw().
 */
public class TexturedDrawable extends MeshDrawable {
    /**
     * The key under which the texture id for this drawable is looked up in {@link MeshDrawable#textureIds}.
     */
    private String textureName;
    /**
     * The reference for the shader uniform value for the texture sample to use when rendering.
     */
    private int samplerHandle;
    /**
     * The reference for the shader attribute value for the vertex texture coordinates.
     */
    private int texCoordHandle;
    /**
     * The reference for the shader uniform value for the model-view-projection matrix of the scene.
     */
    private int matrixHandle;
    /**
     * The reference for the shader attribute value for the vertex geometry coordinates.
     */
    private int positionHandle;
    /**
     * The reference for the shader to use when painting this drawable.
     */
    private int programId;

    public String getTextureName() {
        return this.textureName;
    }

    public void setLocations(int programId, int matrixHandle, int positionHandle, int texCoordHandle, int samplerHandle) {
        this.programId = programId;
        this.matrixHandle = matrixHandle;
        this.positionHandle = positionHandle;
        this.texCoordHandle = texCoordHandle;
        this.samplerHandle = samplerHandle;
    }

    public void setTextureName(String name) {
        this.textureName = name;
    }

    @Override
    public void draw() {
        if(this.isVisible()) {
            GLES20.glUseProgram(this.programId);
            GLES20.glUniformMatrix4fv(this.matrixHandle, 1, false, this.scene.getMatrix(), 0);
            // The sampler uniform set to 1 below must name the same unit.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            // A texture name missing from textureIds makes the Integer
            // unboxing throw NullPointerException.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ((Integer) this.textureIds.get(this.textureName)).intValue());
            GLES20.glUniform1i(this.samplerHandle, 1);
            GLES20.glEnableVertexAttribArray(this.texCoordHandle);
            // Two per texture coordinate, three per position, tightly packed
            // (stride 0).
            GLES20.glVertexAttribPointer(this.texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, this.texCoordBuffer);
            GLES20.glEnableVertexAttribArray(this.positionHandle);
            GLES20.glVertexAttribPointer(this.positionHandle, 3, GLES20.GL_FLOAT, false, 0, this.vertexBuffer);
            GLES20.glFrontFace(GLES20.GL_CCW);
            // GL_UNSIGNED_SHORT indices, so at most 65536
            // vertices are addressable; the count is the limit MeshDrawable sets.
            GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, this.indexBuffer.limit(), GLES20.GL_UNSIGNED_SHORT, this.indexBuffer);
            GLES20.glDisableVertexAttribArray(this.texCoordHandle);
            GLES20.glDisableVertexAttribArray(this.positionHandle);
        }
    }
}
