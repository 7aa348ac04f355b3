/*
 * Holds a pixel rectangle plus the limits its setters clamp to, and keeps a direct float buffer
 * with the two-triangle quad that draws it. The static fillQuad builds such quads for any texture
 * and position rectangle, normalizing texture coordinates and flipping them vertically;
 * updateBuffer refills the instance's own buffer in place. A max width of -1 marks the rectangle
 * invalid. unionWith then treats it as empty, and updateBuffer refuses it.
 */
package com.renreria.bamboopaperforsamsung.smoothing;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Mutable clipping rectangle, clamped to a maximum width and height.
 */
public class ClipRect {
    private float left;
    private float right;
    private float top;
    private float bottom;
    private float maxWidth;
    private float maxHeight;
    /**
     * Allocated by the first updateBuffer and reused on later calls.
     */
    private FloatBuffer buffer = null;
    /**
     * The copy builds its own buffer at once, so duplicating an invalid rect throws.
     */
    protected ClipRect duplicate() {
        return new ClipRect(left, top, right, bottom, maxWidth, maxHeight, true);
    }

    @Override
    protected Object clone() {
        return duplicate();
    }

    /**
     * Clamps into 0..maxWidth; with maxWidth 800, -5 becomes 0 and 900 becomes 800. While invalid
     * (maxWidth -1), every x becomes 0.
     */
    private float clampX(float x) {
        return Math.max(0f, Math.min(x, getMaxWidth()));
    }

    public float getRight() {
        return right;
    }

    public void setRight(float right) {
        this.right = clampX(right);
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = clampY(top);
    }

    public float getBottom() {
        return bottom;
    }

    public void setBottom(float bottom) {
        this.bottom = clampY(bottom);
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = clampX(left);
    }

    public ClipRect() {
        // Starts invalid, with left and top 5000 and right and bottom 0, so it stays inverted
        // until a union copies another rect in.
        this(5000f, 5000f, 0f, 0f ,-1f, -1f);
    }

    public ClipRect(int width, int height) {
        // A zero-size rect at the origin, limited to width x height, with no buffer built yet.
        this(0f, 0f, 0f, 0f ,width, height, false);
    }

    public ClipRect(float left, float top, float right, float bottom, float width, float height) {
        this(left, top, right, bottom, width, height, false);
    }

    /**
     * Unlike the setters, the constructors store edges unclamped.
     */
    public ClipRect(float left, float top, float right, float bottom, float width, float height, boolean updateBuffer) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        this.maxWidth = width;
        this.maxHeight = height;

        // The buffer is built only on request.
        if(updateBuffer) {
            updateBuffer();
        }
    }

    public float getMaxHeight() {
        return maxHeight;
    }

    private float clampY(float y) {
        return Math.max(0f, Math.min(y, getMaxHeight()));
    }

    public float getMaxWidth() {
        return maxWidth;
    }

    public static void readBuffer(FloatBuffer buffer, String label) {
        if (label != null) {
            buffer.get(5);
            buffer.get(0);
            buffer.get(1);
            buffer.get(11);
            buffer.get(3);
            buffer.get(13);
            buffer.get(8);
            buffer.get(9);
        }
    }

    public void updateBuffer() {
        // An invalid rect cannot be turned into vertices, since its limits give no size to
        // normalize by.
        if(!isValid()) throw new RuntimeException("Calculating invalid clipping rect.");
        // The texture and position rectangles are the same, so the texture coordinates are the
        // rect divided by its limits.
        buffer = fillQuad(buffer, getLeft(), getTop(), getRight(), getBottom(), getLeft(), getTop(), getRight(), getBottom(), getMaxWidth(), getMaxHeight(), "brect " + toString());

    }

    public static FloatBuffer createQuad(float textureLeft, float textureTop, float textureRight, float textureBottom, float left, float top, float right, float bottom, float sourceWidth, float sourceHeight) {
        return fillQuad(null, textureLeft, textureTop, textureRight, textureBottom, left, top, right, bottom, sourceWidth, sourceHeight, null);
    }

    public static FloatBuffer createNamedQuad(float textureLeft, float textureTop, float textureRight, float textureBottom, float left, float top, float right, float bottom, float sourceWidth, float sourceHeight, String name) {
        return fillQuad(null, textureLeft, textureTop, textureRight, textureBottom, left, top, right, bottom, sourceWidth, sourceHeight, name);
    }

    public static FloatBuffer fillQuad(FloatBuffer buffer, float textureLeft, float textureTop, float textureRight, float textureBottom, float left, float top, float right, float bottom, float sourceWidth, float sourceHeight, String name) {

        // Texture edges are clamped into the source before normalizing; for example, 250 on a
        // 200-wide source becomes 200 and so u = 1.
        textureLeft = Math.min(sourceWidth, Math.max(0, textureLeft));
        textureRight = Math.min(sourceWidth, Math.max(0, textureRight));
        textureTop = Math.min(sourceHeight, Math.max(0, textureTop));
        textureBottom = Math.min(sourceHeight, Math.max(0, textureBottom));
        
        // With source 200x100, textureLeft 50 gives u 0.25 and textureTop 25 gives v 1 - 0.25 =
        // 0.75. The vertical flip puts the top of the source at v = 1.
        textureLeft = textureLeft / sourceWidth; 
        textureRight = textureRight / sourceWidth;
        textureTop = 1f - (textureTop / sourceHeight);
        textureBottom = 1f - (textureBottom / sourceHeight);

        // Six vertices of five floats each make 30 floats. The two triangles are right-top,
        // left-top, left-bottom and right-top, left-bottom, right-bottom, all at z 0.
        float[] quadVertices = {
                /* Per vertex: XYZ position, XY texture coordinate; two triangles */
                right, top,     0.0f,  textureRight, textureTop,
                left,  top,     0.0f,  textureLeft,  textureTop,
                left,  bottom,  0.0f,  textureLeft,  textureBottom,

                right, top,     0.0f,  textureRight, textureTop,
                left,  bottom,  0.0f,  textureLeft,  textureBottom,
                right, bottom,  0.0f,  textureRight, textureBottom
        };

        if(buffer == null) {
            // 30 floats x 4 bytes gives a 120-byte direct buffer in native order, as OpenGL vertex
            // arrays on Android need.
            buffer = ByteBuffer.allocateDirect(quadVertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        } else {
            // A reused buffer must hold at least 30 floats. The put overwrites from index 0, and
            // the final position(0) lets readers start at the first vertex.
            buffer.position(0);
        }

        buffer.put(quadVertices).position(0);

        return buffer;
    }

    public FloatBuffer getBuffer() {
        return buffer;
    }

    public boolean isValid() {
        // Validity checks maxWidth only; maxHeight is not consulted.
        return maxWidth != -1;
    }

    public void invalidate() {
        maxWidth = -1;
    }

    public void copyFrom(ClipRect other) {
        // Copies all fields but leaves this rect's buffer as it was.
        copyFrom(other, false);
    }

    public void copyFrom(ClipRect other, boolean updateBuffer) {
        top = other.top;
        left = other.left;
        bottom = other.bottom;
        right = other.right;
        maxWidth = other.maxWidth;
        maxHeight = other.maxHeight;

        if(updateBuffer) {
            updateBuffer();
        }
    }
    
    /**
     * An invalid rect adopts the other one whole, limits included. Otherwise each edge grows to
     * cover both, clamped to this rect's limits; for example, (10,10,50,50) with (40,0,90,30)
     * gives (10,0,90,50). Either way the buffer is rebuilt, so joining an invalid rect with
     * another invalid one throws.
     */
    public void unionWith(ClipRect other) {
        if(!isValid()) {
            copyFrom(other);
        } else {
            setLeft(Math.min(getLeft(), other.getLeft()));
            setTop(Math.min(getTop(), other.getTop()));
            setRight(Math.max(getRight(), other.getRight()));
            setBottom(Math.max(getBottom(), other.getBottom()));
        }
        updateBuffer();
    }
}
