/*
 * Makes TexturedDrawables that share one shader program. init() links a shader pair that
 * transforms aPosition by uMVPMatrix and samples textureFront at aTextureCoord, then looks up
 * those four locations. DrawableFactory.build() calls createDrawable() and then configure(), which
 * copies the program id and locations into the drawable. init() must run before build(), or
 * drawables receive zeros.
 */
package com.renreria.bamboopaperforsamsung.curl;

import com.renreria.bamboopaperforsamsung.GlHelper;
import app.math.geometry.GridSize;

public class TexturedDrawableFactory extends DrawableFactory {
    private int texCoordLocation;
    private int matrixLocation;
    private int positionLocation;
    private int samplerLocation;
    private int programId;

    public TexturedDrawableFactory() {
        // Every drawable this factory builds uses the same GridSize(2, 2).
        super(new GridSize(2, 2));
    }

    @Override
    public void init() {
        String vertexShader = "precision highp float;\nuniform mat4 uMVPMatrix;\nattribute vec4 aPosition;\nattribute vec2 aTextureCoord;\nvarying vec2 vTextureCoord;\nvoid main() {\n  gl_Position = uMVPMatrix * aPosition;\n  vTextureCoord = aTextureCoord;\n}\n";
        String fragmentShader = "precision highp float;\nvarying vec2 vTextureCoord;\nuniform sampler2D textureFront;\nvoid main() {\n  gl_FragColor = texture2D(textureFront, vTextureCoord);\n}\n";
        this.programId = GlHelper.linkProgram(vertexShader, fragmentShader);
        this.matrixLocation = GlHelper.getUniformLocation(this.programId, "uMVPMatrix");
        this.positionLocation = GlHelper.getAttribLocation(this.programId, "aPosition");
        this.texCoordLocation = GlHelper.getAttribLocation(this.programId, "aTextureCoord");
        this.samplerLocation = GlHelper.getUniformLocation(this.programId, "textureFront");
    }

    protected void bindHandles(TexturedDrawable drawable) {
        drawable.setLocations(this.programId, this.matrixLocation, this.positionLocation, this.texCoordLocation, this.samplerLocation);
    }

    @Override
    protected void configure(MeshDrawable drawable) {
        // The cast holds because createDrawable() returns newDrawable(), whose return type is
        // TexturedDrawable; a subclass overriding newDrawable() still gets its handles bound.
        this.bindHandles((TexturedDrawable) drawable);
    }

    protected TexturedDrawable newDrawable() {
        return new TexturedDrawable();
    }

    @Override
    protected MeshDrawable createDrawable() {
        return this.newDrawable();
    }
}
