package com.renreria.bamboopaperforsamsung.views;

import android.opengl.GLSurfaceView;

/**
 * A renderer that a GLBaseSurface drives.
 */
public interface GlRenderer extends GLSurfaceView.Renderer {
}
