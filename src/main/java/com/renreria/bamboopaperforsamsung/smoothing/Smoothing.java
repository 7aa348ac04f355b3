package com.renreria.bamboopaperforsamsung.smoothing;

import android.view.MotionEvent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Java side of a native stroke smoother. Native code writes into two sets of point, vertex, bounds
 * and count buffers, A and B, which are handed over once in ninit.
 */
public class Smoothing {

    private float[] lastSample = new float[4];

    static {
        System.loadLibrary("smoothing");
    }

    private long strokeStartTime;
    private long strokeEndTime;
    private boolean stroking;
    private float margin;
    private float[] lastAddedPoint = new float[2];
    private float[] scratchPoint = new float[2];
    public boolean hasNewSamples = false;
    private boolean consuming = false;
    private boolean busy;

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

    // Native
    private native void ninit(float[] pointsA, FloatBuffer vertexBufferA, float bounds[], int []countA,
                              float[] pointsB, FloatBuffer vertexBufferB, float boundsB[], int []countB,
                              int interval);
    private native int nGetReadyBuffer();
    private native int nGetPreReadyBuffer();
    private native void nadd(float x, float y, float weight, float time, float width);
    private native void nstart(float x, float y, float weight, float time, float width);
    private native void nfinish(float x, float y, float weight, float time, float width);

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
    public void addPoint(float x, float y, float weight, float time, float width) {
        lastAddedPoint[0] = x;
        lastAddedPoint[1] = y;

        nadd(x, y, weight, time, width);
        hasNewSamples = true;
    }

    /*
     * Vytvoří nový stroke
     */
    public void startStroke(float x, float y, float weight, float time, float width, long strokeTime){
        stroking = true;
        strokeStartTime = strokeTime;
        nstart(x, y, weight, time, width);
    }

    public void setBusy(boolean busy){
        this.busy = busy;
    }

    public boolean isBusy(){
        return busy;
    }

    /*
     * Ukončí právě kreslený stroke
     */
    public void finishStroke(float x, float y, float weight, float time, float width, long strokeTime) {
        // After finishing, lastAddedPoint is reset to the -1 "no point" marker.
        nfinish(x, y, weight, time, width);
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
        while(isBusy()) {
            
        }
        consuming  = true;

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

        consuming = false;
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
