/*
 * Keeps a list of mesh sprites and an orthographic camera for drawing them with OpenGL ES 2.0.
 * setScreenSize sets the pixel-to-unit scale, so the screen height becomes one unit. createSprite
 * builds sprites through the per-class factories and turns downward window y into upward world
 * units. setViewport or setViewportFor then derives the render matrix and the xMap/yMap
 * window-to-world mappings from a rectangle. setScreenSize must come first, because scale and
 * screenSize feed every later step.
 */
package com.renreria.bamboopaperforsamsung.motion2;

import app.math.geometry.Line;
import app.math.geometry.MutablePoint;
import app.math.geometry.Point2;
import app.math.geometry.WeightedPoint;

import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.renreria.bamboopaperforsamsung.curl.MeshDrawable;
import com.renreria.bamboopaperforsamsung.curl.MathUtil;
import com.renreria.bamboopaperforsamsung.curl.DrawableFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SceneRenderer {
    /**
     * Keys are sprite classes, values are the DrawableFactory that builds that class.
     */
    private HashMap factories;
    /**
     * Wrapped in Collections.synchronizedList; draw locks it, and callers walking getSprites or a
     * getSpritesRange view must lock it too.
     */
    private List sprites;

    /**
     * Combined projection and view matrix, rewritten in place by computeMatrix; getMatrix hands
     * out this same array.
     */
    private float[] matrix = new float[16];
    private MutablePoint screenSize;
    private MutablePoint viewOffset;

    private Line xMap;
    private Line yMap;

    // Scale of render view
    private float scale;

    /** constructor */
    public SceneRenderer(HashMap factories) {
        super();

        this.factories = factories;
        sprites = Collections.synchronizedList(new ArrayList());

        screenSize = new MutablePoint();
        viewOffset = new MutablePoint(0, 0);

        xMap = new Line();
        yMap = new Line();
        MathUtil.setScene(this);
    }

    /** gets sprite factory */
    private DrawableFactory factoryFor(Class spriteClass) {
        return (DrawableFactory) this.factories.get(spriteClass);
    }

    /** called when window is resized */
    private void updateBounds(MutablePoint size, WeightedPoint position) {
        RectF frustum =
            new RectF(
                position.getX(), position.getY() + size.getY(),
                position.getX() + size.getX(), position.getY()
            );

        float height = screenSize.getY(), width = screenSize.getX();
        // yMap pairs screen row 0 with frustum.top and row screenHeight with frustum.bottom, so
        // window y that grows downward maps to world y that grows upward.
        Line.fromPoints(
            new MutablePoint(0, frustum.top),
            new MutablePoint(height, frustum.bottom),
            yMap
        );

        Line.fromPoints(
            new MutablePoint(0, frustum.left),
            new MutablePoint(width, frustum.right),
            xMap
        );

        computeMatrix(frustum, matrix);
    }

    /** computes matrix for frustum */
    private static void computeMatrix(RectF frustum, float[] matrix) {
        float height = frustum.top - frustum.bottom;
        float width = frustum.right - frustum.left;

        MutablePoint center =
            new MutablePoint(frustum.left + width * 0.5f, frustum.bottom + height * 0.5f );

        // (width/height)*(height/2) reduces to width/2, so the viewport is the frustum's size
        // centred on zero; a 2 by 1 frustum gives left -1, right 1, top 0.5, bottom -0.5.
        RectF viewport = new RectF(
            - (width / height) * (height * 0.5f), height * 0.5f, (width / height) * (height * 0.5f),
            - height * 0.5f
        );

        // The eye sits over the frustum centre at z = 4*width-0.5 and looks toward 2*width-0.5;
        // width 2 gives z 7.5 looking toward 3.5.
        float viewOffset = 4 * width;

        float[] projection = new float[16];
        Matrix.orthoM(projection, 0, viewport.left, viewport.right,
                      viewport.bottom, viewport.top, -100f, 100f);

        float centerX = center.getX(), centerY = center.getY();

        float[] view = new float[16];
        Matrix.setLookAtM(view, 0,
                          centerX, centerY, viewOffset - 0.5f,
                          centerX, centerY, viewOffset * 0.5f - 0.5f,
                          0.0f, 1.0f, 0f
        );

        float[] model = new float[16];
        Matrix.setIdentityM(model, 0);

        float[] viewModel = new float[16];
        Matrix.multiplyMM(viewModel, 0, view, 0, model, 0);
        // The result is projection × view × model, so the model transform applies first.
        Matrix.multiplyMM(matrix, 0, projection, 0, viewModel, 0);
    }

    /** scales a linear value to fit inside view */
    public float scaleValue(float value) { return value * scale; }

    /** creates sprite */
    public MeshDrawable createSprite(
        Class spriteClass, float x, float y, float z, float w, float h) {
        return createSprite(spriteClass, x, y, z, w, h, true);
    }

    /** creates sprite */
    public MeshDrawable createSprite(
        Class spriteClass, float x, float y, float z, float w, float h, boolean insert) {
        // spriteClass must be a key of factories, because the map lookup returns null otherwise.
        MeshDrawable sprite =  factoryFor(spriteClass).build();
        sprite.setScene(this);
        // y is shifted by h and negated, so the window bottom edge becomes the world y; screen
        // height 800, x 100, y 0, h 200 and zero offset give position (0.125, -0.25).
        sprite.setup(new WeightedPoint((x + this.viewOffset.getX()) * this.scale,
                                       -(y + this.viewOffset.getY() + h) * this.scale, z),

            new MutablePoint(w * this.scale, h * this.scale));

        if (insert) {
            // synchronize access
            synchronized (this.sprites) { this.sprites.add(sprite); }
        }

        return sprite;
    }

    /** gets sprite factories */
    public Collection getFactories() { return factories.values(); }

    /** sets screen size */
    public void setScreenSize(int width, int height) {
        this.screenSize.setX(width);
        this.screenSize.setY(height);

        // Height must be nonzero; 800 gives scale 0.00125, so the full screen height spans one
        // unit.
        this.scale = 1.0f / height;
    }

    /** maps point */
    public void mapPoint(Point2 src, Point2 dest) {
        // src and dest may be the same object, since each axis is read before it is written.
        dest.setX(xMap.interpolate(src.getX()) );
        dest.setY(yMap.interpolate(src.getY()) );
    }

    /** maps window coordinates using frustum to vector space */
    public void mapWindowPoint(WeightedPoint src, WeightedPoint dest) {
        dest.setX(xMap.interpolate(src.getX()) );
        dest.setY(yMap.interpolate(src.getY()) );
    }

    /** sets viewport size */
    public void setViewport(RectF viewport) {
        MutablePoint size =
            new MutablePoint(scaleValue(viewport.width()), scaleValue(viewport.height()));

        WeightedPoint origin = new WeightedPoint(viewport.left, viewport.bottom, 0);
        // Uses the maps from the previous updateBounds, so the new origin is converted with the
        // old window-to-world mapping.
        mapWindowPoint(origin, origin);

        updateBounds(size, origin);
    }

    /** sets viewport origin frustum from sprite */
    public void setViewportFor(MeshDrawable sprite) {
        updateBounds(sprite.getSize(), sprite.getPosition());
    }

    /** gets render matrix */
    public float[] getMatrix() { return this.matrix; }

    /** sets render offset */
    public void setOffset(int left, int top) {
        this.viewOffset.setX(left);
        this.viewOffset.setY(top);
    }

    public void draw() {
        // With fewer than four sprites nothing is cleared or drawn, though depth testing is still
        // disabled below.
        synchronized (sprites) {
            // do not draw in such cases
            if (sprites.size() < 4) return;

            GLES20.glClear( GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT );

            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            // GL_LEQUAL lets a later sprite at equal depth overwrite an earlier one, so list order
            // decides ties.
            GLES20.glDepthFunc(GLES20.GL_LEQUAL);

            GLES20.glEnable(GLES20.GL_BLEND);
            // GL_ONE with GL_ONE_MINUS_SRC_ALPHA blends colours already premultiplied by alpha.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

            Iterator i = sprites.iterator();
            while (i.hasNext()) ((MeshDrawable) i.next()).draw();
        }

        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
    }

    /**
     * Returns a view backed by the synchronized list, not a copy.
     */
    public List getSpritesRange(int start, int end) { return this.sprites.subList(start, end); }

    /** gets sprites */
    public List getSprites() { return this.sprites; }
}
