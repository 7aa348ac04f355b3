package com.renreria.bamboopaperforsamsung.views;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks an OpenGL ES 2.0 frame buffer config with the given colour sizes and at least the
 * given depth and stencil sizes.
 */
class EglConfigChooser implements GLSurfaceView.EGLConfigChooser {
    private final int[] spec;

    EglConfigChooser(GLBaseSurface owner, int red, int green, int blue, int alpha, int depth, int stencil) {
        // Every shader of the app is ES 2.0.
        spec = new int[] { EGL10.EGL_RED_SIZE, red, EGL10.EGL_GREEN_SIZE, green, EGL10.EGL_BLUE_SIZE, blue,
                EGL10.EGL_ALPHA_SIZE, alpha, EGL10.EGL_DEPTH_SIZE, depth, EGL10.EGL_STENCIL_SIZE, stencil,
                EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE };
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] count = new int[1];
        egl.eglChooseConfig(display, spec, null, 0, count);
        EGLConfig[] configs = new EGLConfig[count[0]];
        egl.eglChooseConfig(display, spec, configs, count[0], count);
        int[] value = new int[1];
        for (EGLConfig config : configs) {
            boolean exact = true;
            // Colour sizes (the first four pairs) must match; EGL only guarantees "at least".
            for (int i = 0; i < 8; i += 2) {
                egl.eglGetConfigAttrib(display, config, spec[i], value);
                exact &= value[0] == spec[i + 1];
            }
            if (exact) {
                return config;
            }
        }
        throw new IllegalArgumentException("No EGL config matches");
    }
}
