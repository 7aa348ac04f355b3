package com.renreria.bamboopaperforsamsung.views;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * Base of the app's GL views: the framework's GLSurfaceView runs the GL thread and the renderer.
 */
public class GLBaseSurface extends GLSurfaceView {

    public GLBaseSurface(Context context) {
        super(context);
    }

    public GLBaseSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
