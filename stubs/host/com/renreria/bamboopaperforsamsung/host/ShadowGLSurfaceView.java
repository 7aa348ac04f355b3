/*
 * Runs a GLSurfaceView's renderer on a daemon thread under Robolectric. setRenderer and attachment
 * each call startIfReady, which starts the loop once both have happened; detachment or the
 * resetter stops it. All state sits under one lock whose notifyAll wakes the loop, which serves
 * queued events before frames.
 */
package com.renreria.bamboopaperforsamsung.host;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the device's GL thread (test host only). Robolectric never gives a GLSurfaceView a
 * surface, so its renderer would never run. This thread plays the device's part: once the view is
 * attached and laid out it calls the renderer's onSurfaceCreated and onSurfaceChanged, then
 * onDrawFrame on each render request (continuously while that render mode is set), and it runs the
 * queued events, all on a thread of its own. GLES20 calls are Robolectric's stubs, and the GL10
 * handed over answers every call with zero or null.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends ShadowSurfaceView {

    private static final List<ShadowGLSurfaceView> running = new ArrayList<ShadowGLSurfaceView>();

    @RealObject
    private GLSurfaceView view;

    private final Object lock = new Object();
    private final List<Runnable> events = new ArrayList<Runnable>();
    private GLSurfaceView.Renderer renderer;
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    private boolean renderRequested;
    private boolean attached;
    private boolean paused;
    private boolean exit;
    private Thread thread;

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        // GLSurfaceView starts its thread in setRenderer and throws if a renderer is already set;
        // this stub instead replaces the renderer and waits for attachment.
        synchronized (lock) {
            this.renderer = renderer;
        }
        startIfReady();
    }

    @Implementation
    protected void setEGLContextClientVersion(int version) {
    }

    @Implementation
    protected void setPreserveEGLContextOnPause(boolean preserve) {
    }

    @Implementation
    protected void setRenderMode(int mode) {
        synchronized (lock) {
            renderMode = mode;
            lock.notifyAll();
        }
    }

    @Implementation
    protected int getRenderMode() {
        synchronized (lock) {
            return renderMode;
        }
    }

    @Implementation
    protected void requestRender() {
        synchronized (lock) {
            renderRequested = true;
            lock.notifyAll();
        }
    }

    @Implementation
    protected void queueEvent(Runnable event) {
        synchronized (lock) {
            events.add(event);
            lock.notifyAll();
        }
    }

    @Implementation
    protected void onPause() {
        synchronized (lock) {
            paused = true;
        }
    }

    @Implementation
    protected void onResume() {
        synchronized (lock) {
            paused = false;
            lock.notifyAll();
        }
    }

    @Implementation
    protected void onAttachedToWindow() {
        synchronized (lock) {
            attached = true;
        }
        startIfReady();
    }

    @Implementation
    protected void onDetachedFromWindow() {
        stop();
    }

    private void startIfReady() {
        synchronized (lock) {
            if (!attached || renderer == null || thread != null) {
                return;
            }
            exit = false;
            thread = new Thread(this::loop, "GLThread stand-in");
            thread.setDaemon(true);
            thread.start();
        }
        synchronized (running) {
            running.add(this);
        }
    }

    private void stop() {
        Thread t;
        synchronized (lock) {
            exit = true;
            attached = false;
            lock.notifyAll();
            t = thread;
            thread = null;
        }
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void loop() {
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[] {GL10.class},
                (proxy, method, args) -> zeroOf(method.getReturnType()));
        try {
            // The surface appears once layout has given the view a size.
            synchronized (lock) {
                while (!exit && (view.getWidth() == 0 || view.getHeight() == 0)) {
                    lock.wait(10);
                }
                if (exit) {
                    return;
                }
            }
            // A null EGLConfig is passed here, where a device passes the chosen config.
            renderer.onSurfaceCreated(gl, null);
            renderer.onSurfaceChanged(gl, view.getWidth(), view.getHeight());
            while (true) {
                Runnable event = null;
                synchronized (lock) {
                    while (!exit && events.isEmpty()
                            && (paused || !(renderRequested || renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY))) {
                        lock.wait();
                    }
                    if (exit) {
                        return;
                    }
                    if (!events.isEmpty()) {
                        event = events.remove(0);
                    } else {
                        renderRequested = false;
                    }
                }
                if (event != null) {
                    event.run();
                } else {
                    renderer.onDrawFrame(gl);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static Object zeroOf(Class<?> type) {
        if (type == boolean.class) {
            return false;
        }
        if (type == int.class) {
            return 0;
        }
        if (type == float.class) {
            return 0f;
        }
        return null;
    }

    /** Ends every stand-in thread between tests. */
    @Resetter
    public static void reset() {
        List<ShadowGLSurfaceView> all;
        synchronized (running) {
            all = new ArrayList<ShadowGLSurfaceView>(running);
            running.clear();
        }
        for (ShadowGLSurfaceView shadow : all) {
            shadow.stop();
        }
    }
}
