package com.renreria.bamboopaperforsamsung.smoothing;

import android.view.MotionEvent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Stroke smoother. It writes into two sets of point, vertex, bounds and count buffers, A (the
 * finished part of the stroke) and B (the provisional tail), which are handed over once in ninit.
 */
public class Smoothing {

    private float[] lastSample = new float[4];

    private long strokeStartTime;
    private long strokeEndTime;
    private boolean stroking;
    private float margin;
    private float[] lastAddedPoint = new float[2];
    private float[] scratchPoint = new float[2];
    public boolean hasNewSamples = false;
    private volatile boolean consuming = false;
    private volatile boolean busy;

    private float[] pointsA;
    private float[] pointsB;

    private int [] countA;
    private int [] countB;

    private float[] boundsA;
    private float[] boundsB;

    private FloatBuffer vertexBufferA;
    private FloatBuffer vertexBufferB;

    private ClipRect strokeRect;
    private ClipRect preRect;
    private ClipRect clipRect;

    // Smoother state: the last two samples of the stroke (x, y, size coefficient), points and
    // bounds waiting for nGetReadyBuffer, and the provisional tail (-1: none).
    private float[] prevSample;
    private float[] newestSample;
    private int samples;
    private int readyFloats;
    private int readyMode = -1;
    private final float[] readyBounds = new float[4];
    private int previewFloats = -1;
    private final float[] previewBounds = new float[4];

    // Smoother
    private void ninit(float[] pointsA, FloatBuffer vertexBufferA, float bounds[], int []countA,
                              float[] pointsB, FloatBuffer vertexBufferB, float boundsB[], int []countB,
                              int interval) {
        // Points are produced on every sample, so the interval is not needed.
        countB[1] = -1;
    }

    /**
     * Hands the points finished since the last call over in buffer A: -1 when there are none, 1
     * when the stroke has ended with them, else 0.
     */
    private synchronized int nGetReadyBuffer() {
        int mode = readyMode;
        if (mode > -1) {
            vertexBufferA.clear();
            vertexBufferA.put(pointsA, 0, readyFloats).position(0);
            countA[0] = readyFloats;
            System.arraycopy(readyBounds, 0, boundsA, 0, 4);
            readyFloats = 0;
            readyMode = -1;
        }
        return mode;
    }

    /**
     * Hands the provisional tail over in buffer B; returns its point count, -1 when there is none.
     */
    private synchronized int nGetPreReadyBuffer() {
        vertexBufferB.clear();
        if (previewFloats > 0) {
            vertexBufferB.put(pointsB, 0, previewFloats).position(0);
            System.arraycopy(previewBounds, 0, boundsB, 0, 4);
        }
        countB[0] = Math.max(0, previewFloats);
        countB[1] = previewFloats < 0 ? -1 : previewFloats / 4;
        return countB[1];
    }

    private synchronized void nadd(float x, float y, float weight, float prefSize, float width) {
        sample(x, y, prefSize);
    }

    private synchronized void nstart(float x, float y, float weight, float prefSize, float width) {
        samples = 0;
        previewFloats = -1;
        sample(x, y, prefSize);
    }

    private synchronized void nfinish(float x, float y, float weight, float prefSize, float width) {
        sample(x, y, prefSize);
        if (samples > 1) {
            // The curve stops at the midpoint before the last sample; a straight piece ends it.
            float[] from = mid(prevSample, newestSample);
            curve(from, mid(from, newestSample), newestSample);
        }
        readyMode = 1;
        previewFloats = -1;
        samples = 0;
    }

    private static float[] mid(float[] a, float[] b) {
        return new float[] { (a[0] + b[0]) / 2, (a[1] + b[1]) / 2, (a[2] + b[2]) / 2 };
    }

    /**
     * Each sample (x, y, size coefficient) is the control point of a quadratic curve that runs
     * between the midpoints of its neighbouring segments; the first sample itself starts the curve.
     */
    private void sample(float x, float y, float coefficient) {
        float[] next = { x, y, coefficient };
        if (samples == 0) {
            emit(next);
        } else {
            float[] to = mid(newestSample, next);
            if (samples == 1) {
                curve(newestSample, mid(newestSample, to), to);
            } else {
                curve(mid(prevSample, newestSample), newestSample, to);
            }
        }
        prevSample = newestSample;
        newestSample = next;
        samples++;
        if (samples > 1) {
            // Provisional tail: straight from the last midpoint to the newest sample.
            float[] from = mid(prevSample, newestSample);
            previewFloats = 0;
            int steps = (int) Math.ceil(Math.hypot(newestSample[0] - from[0], newestSample[1] - from[1]));
            for (int i = 1; i <= steps && previewFloats + 4 <= pointsB.length; i++) {
                float t = (float) i / steps;
                previewFloats = put(pointsB, previewFloats, previewBounds, from[0] + (newestSample[0] - from[0]) * t,
                        from[1] + (newestSample[1] - from[1]) * t, from[2] + (newestSample[2] - from[2]) * t);
            }
        }
    }

    /**
     * Adds the quadratic curve from p0 (already added) to p2 with control point p1 to buffer A,
     * its points at most a pixel apart.
     */
    private void curve(float[] p0, float[] p1, float[] p2) {
        int steps = (int) Math.ceil(2 * Math.max(Math.hypot(p1[0] - p0[0], p1[1] - p0[1]), Math.hypot(p2[0] - p1[0], p2[1] - p1[1])));
        float[] point = new float[3];
        for (int i = 1; i <= steps; i++) {
            float t = (float) i / steps;
            for (int k = 0; k < 3; k++) {
                point[k] = (1 - t) * (1 - t) * p0[k] + 2 * (1 - t) * t * p1[k] + t * t * p2[k];
            }
            emit(point);
        }
    }

    private void emit(float[] point) {
        if (readyFloats + 4 <= pointsA.length) {
            readyFloats = put(pointsA, readyFloats, readyBounds, point[0], point[1], point[2]);
            if (readyMode < 0) {
                readyMode = 0;
            }
        }
    }

    /**
     * Writes x, y, z and a (both the size coefficient) at offset, grows bounds {top, left, bottom,
     * right} (the first point of a buffer starts them) and returns the next offset.
     */
    private static int put(float[] points, int offset, float[] bounds, float x, float y, float coefficient) {
        points[offset] = x;
        points[offset + 1] = y;
        points[offset + 2] = coefficient;
        points[offset + 3] = coefficient;
        if (offset == 0) {
            bounds[0] = bounds[2] = y;
            bounds[1] = bounds[3] = x;
        }
        bounds[0] = Math.min(bounds[0], y);
        bounds[1] = Math.min(bounds[1], x);
        bounds[2] = Math.max(bounds[2], y);
        bounds[3] = Math.max(bounds[3], x);
        return offset + 4;
    }

    public Smoothing(int width, int height) {
        // A zero viewport would leave every clip rect empty.
        if (width == 0 || height == 0) {
            throw new RuntimeException("Fatal error. Initializing Smoothing without viewport dimensions?! Try again.");
        }
      
        busy = false;

        // Room for 50000 points of four floats each, per buffer.
        pointsA = new float[50000 * 4];
        pointsB = new float[50000 * 4];

        // Direct buffers in native byte order, so native code can write vertices in place. 6400000
        // bytes hold 1600000 floats.
        vertexBufferA = ByteBuffer.allocateDirect(6400000).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBufferB = ByteBuffer.allocateDirect(6400000).order(ByteOrder.nativeOrder()).asFloatBuffer();

        boundsA = new float[4];
        boundsB = new float[4];
        
        countA = new int[2];
        countB = new int[2];

        strokeRect = new ClipRect(0, 0, 0, 0, width, height);
        preRect = new ClipRect(0, 0, 0, 0, width, height);
        clipRect = new ClipRect(0, 0, 0, 0, width, height);

        // -1 marks that no point has been added in the current stroke.
        lastAddedPoint[0] = -1f;

        // 60 is passed to the native smoother as its interval.
        ninit(pointsA, vertexBufferA, boundsA, countA,
              pointsB, vertexBufferB, boundsB, countB,
              60);
    }

    /**
     * Return codes: -1 means the sample was ignored, 1 means a stroke started, 2 means ACTION_UP
     * while stroking added a point, and 3 means any other action was handled.
     */
    public int addSample(float x, float y, float pressure, float prefSize, float size, int action, long eventTime) {
        int result = 0;
        if(action == -1) {
            result = -1;
        } else if (action == MotionEvent.ACTION_DOWN || (!isStroking() && (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP))){
            // lastSample keeps the previous position, so a later cancel can finish the stroke
            // there.
            lastSample[0] = x;
            lastSample[1] = y;
            lastSample[2] = action;
            startStroke(x, y, pressure, prefSize, size, eventTime);
            result = 1;
        } else if(action == MotionEvent.ACTION_UP){
            if(isStroking()) {
                addPoint(x, y, pressure, prefSize, size);
                lastSample[0] = x;
                lastSample[1] = y;
                lastSample[2] = action;
                result = 2;
            } else {
                lastSample[0] = x;
                lastSample[1] = y;
                lastSample[2] = action;
                result = -1;
            }
        } else {
            // A cancel finishes the stroke at the previous sample's position, and a move finishes
            // it at the new position. Any other action only updates lastSample.
            if(isStroking() && action == MotionEvent.ACTION_CANCEL){
                finishStroke(lastSample[0],lastSample[1],pressure,prefSize,size, eventTime);
            } else if(isStroking() && action == MotionEvent.ACTION_MOVE){
                finishStroke(x,y,pressure,prefSize,size, eventTime);
            }
            lastSample[0] = x;
            lastSample[1] = y;
            lastSample[2] = action;
            result = 3;
        }
        return result;
    }

    public void setMargin(float margin) {
        this.margin = margin;
    }

    /*
     * Aktualizuje již vytvořený stroke
     */
    public void addPoint(float x, float y, float weight, float prefSize, float width) {
        lastAddedPoint[0] = x;
        lastAddedPoint[1] = y;

        nadd(x, y, weight, prefSize, width);
        hasNewSamples = true;
    }

    /*
     * Vytvoří nový stroke
     */
    public void startStroke(float x, float y, float weight, float prefSize, float width, long strokeTime){
        stroking = true;
        strokeStartTime = strokeTime;
        nstart(x, y, weight, prefSize, width);
    }

    public synchronized void setBusy(boolean busy){
        this.busy = busy;
        notifyAll();
    }

    public boolean isBusy(){
        return busy;
    }

    /*
     * Ukončí právě kreslený stroke
     */
    public void finishStroke(float x, float y, float weight, float prefSize, float width, long strokeTime) {
        // After finishing, lastAddedPoint is reset to the -1 "no point" marker.
        nfinish(x, y, weight, prefSize, width);
        lastAddedPoint[0] = -1f;
        stroking = false;
        strokeEndTime = strokeTime;
    }

    public boolean isConsuming() {
        return consuming;
    }

    /*
     * Načte data z předpřipraveného bufferu
     */
    public int consume() {
        // Wait until the smoothing thread has finished adding its sample
        synchronized (this) {
            while(isBusy()) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            consuming  = true;
        }

        //Expand the clipping rect to give space for the stroke
        int type = nGetReadyBuffer();

        // 25 pixels plus the stroke margin. A margin of 5 grows each edge by 30 before clamping.
        int auxMargin = 25 + (int) margin;
        
        //Copying ready buffers from native code, if one or both are ready
        if (type > -1) { //Check first stroke
            //Set strokeRect
            //boundsA[0] = top, [1] = left, [2] = bottom, [3] = right

            strokeRect.setTop(Math.max(0, boundsA[0] - auxMargin));
            // Each edge is clamped between 0 and the viewport size, so the rect stays on the
            // surface.
            strokeRect.setLeft(Math.max(0, boundsA[1] - auxMargin));
            strokeRect.setBottom(Math.min(strokeRect.getMaxHeight(), boundsA[2] + auxMargin));
            strokeRect.setRight(Math.min(strokeRect.getMaxWidth(), boundsA[3] + auxMargin));
            
            strokeRect.updateBuffer();

            //Initially clipRect is equal to strokeRect
            clipRect.copyFrom(strokeRect);

            if(nGetPreReadyBuffer() > -1){ //Check second stroke as well

                //Set preRect
                preRect.setTop(Math.max(0, boundsB[0] - auxMargin));
                preRect.setLeft(Math.max(0, boundsB[1] - auxMargin));
                preRect.setBottom(Math.min(preRect.getMaxHeight(), boundsB[2] + auxMargin));
                preRect.setRight(Math.min(preRect.getMaxWidth(), boundsB[3] + auxMargin));

                preRect.updateBuffer();

                //Add preRect to clipRect
                clipRect.unionWith(preRect);
            }
            //Update clipRect Buffer
            clipRect.updateBuffer();
        }

        synchronized (this) {
            consuming = false;
            notifyAll();
        }
        return type;
    }

    public boolean isStroking() {
        return stroking;
    }

    public FloatBuffer getVertexBufferA() {
        return vertexBufferA;
    }

    public FloatBuffer getVertexBufferB() {
        return vertexBufferB;
    }

    public int getCountA() {
        // The first count entry is divided by 4. For example, 40 gives 10.
        return countA[0]/4;
    }

    public int getCountB() {
        return countB[0]/4;
    }

    public long getStrokeStartTime() {
        return strokeStartTime;
    }

    public long getStrokeEndTime() {
        return strokeEndTime;
    }
    
    public int getSecondaryCount() {
        return countB[1];
    }

    /*
     * Ends the current stroke without passing a final point to the native smoother.
     */
    public void cancelStroke() {
        // An end time of -1 marks a stroke that ended without a final point.
        if(isStroking()){
            stroking = false;
            strokeEndTime = -1;
        }
    }

    public ClipRect getClipRect() {
        return clipRect;
    }
}
