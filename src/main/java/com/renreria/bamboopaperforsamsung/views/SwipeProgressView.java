/*
 * Draws a horizontal progress bar: a translucent grey track with a translucent blue fill. show
 * posts ShowProgressRunnable, which sizes the track after layout and sets visible. setProgress
 * then sizes the fill as a fraction of the track, and hide clears visible. The rects and the
 * visible flag are package-visible so that the runnable can write them.
 */
package com.renreria.bamboopaperforsamsung.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class SwipeProgressView extends View {

    private Bitmap bitmap;
    private Paint trackPaint;
    private Paint progressPaint;
    private Paint textPaint;
    private Matrix bitmapMatrix = new Matrix();
    Rect trackRect;
    Rect progressRect;
    boolean visible;

    public SwipeProgressView(final Context context) {
        this(context, null);
    }

    public SwipeProgressView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Every color uses alpha 0x77, so the bar stays see-through over the page.
     */
    private void initPaints() {
        progressPaint = new Paint();
        progressPaint.setColor(0x771CB7F6);
        trackPaint = new Paint();
        trackPaint.setColor(0x77B7B7B7);
        trackRect = new Rect();
        progressRect = new Rect();
        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextSize(32);
        textPaint.setColor(0x771CB7F6);
    }

    public void show() {
        this.post(new ShowProgressRunnable(this));
    }

    /**
     * Takes a fraction rather than a percentage. The fill width is the track width times the
     * value: a 400 px track at 0.25 gives 100 px. Values are not clamped. Before show has sized
     * the track, the fill has zero width.
     */
    public void setProgress(final float percent) {
        final int width = (int) ((trackRect.right - trackRect.left) * percent);
        progressRect.set(trackRect.left, trackRect.top, trackRect.left + width, trackRect.bottom);
        invalidate();
    }

    /**
     * Behaves exactly like setProgress.
     */
    public void setScale(final float percent) {
        setProgress(percent);
    }

    public void hide() {
        visible = false;
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // Draws nothing while hidden; the fill style is set again on each draw.
        if (visible) {
            trackPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(trackRect, trackPaint);
            progressPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(progressRect, progressPaint);
        }
    }

    public void setBitmap(final Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setBitmapMatrix(final Matrix matrix) {
        this.bitmapMatrix = matrix;
    }
}
