package com.renreria.bamboopaperforsamsung.smoothing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.FloatBuffer;

import org.junit.Test;

/**
 * Touch samples in, smoothed stroke points out, with pen actions as SmoothingThread passes them
 * (0 down, 1 move, 2 up).
 */
public class SmoothingTest {

    private static float[] read(FloatBuffer buffer, int points) {
        float[] values = new float[points * 4];
        buffer.position(0);
        buffer.get(values);
        buffer.position(0);
        return values;
    }

    @Test
    public void samplesBecomeAFinishedStrokeThatFollowsThem() {
        Smoothing smoothing = new Smoothing(800, 600);
        smoothing.setMargin(10);
        assertEquals(-1, smoothing.consume());

        assertEquals(1, smoothing.addSample(100, 300, 1f, 0.2f, 1f, 0, 0));
        smoothing.addSample(140, 300, 1f, 0.4f, 1f, 1, 10);
        assertEquals(0, smoothing.consume());
        // The tail up to the newest sample is only a preview.
        assertTrue(smoothing.getSecondaryCount() > -1);
        float[] preview = read(smoothing.getVertexBufferB(), smoothing.getCountB());
        assertEquals(140, preview[preview.length - 4], 0.01f);

        smoothing.addSample(180, 300, 1f, 0.6f, 1f, 1, 20);
        smoothing.addSample(200, 300, 1f, 0.6f, 1f, 2, 30);
        assertEquals(1, smoothing.consume());
        assertEquals(-1, smoothing.consume());
        assertEquals(-1, smoothing.getSecondaryCount());
        assertEquals(0, smoothing.getStrokeStartTime());
        assertEquals(30, smoothing.getStrokeEndTime());

        // The points from this consume run on from the first midpoint (120) to the end sample,
        // about one a pixel, along y = 300, with sizes between the samples' sizes.
        int count = smoothing.getCountA();
        float[] points = read(smoothing.getVertexBufferA(), count);
        assertEquals(90, count);
        float lastX = 120, lastZ = 0.3f;
        for (int i = 0; i < count; i++) {
            float x = points[i * 4], y = points[i * 4 + 1], z = points[i * 4 + 2];
            assertEquals(300, y, 0.01f);
            assertTrue(x > lastX && x - lastX <= 1.001f);
            assertTrue(z >= lastZ - 1e-6f);
            assertEquals(z, points[i * 4 + 3], 0f);
            lastX = x;
            lastZ = z;
        }
        assertEquals(200, lastX, 0.01f);
        assertEquals(0.6f, lastZ, 1e-5f);

        // The clip rect holds the new points with 25 pixels plus the margin around them.
        ClipRect clip = smoothing.getClipRect();
        assertEquals(120 - 35, clip.getLeft(), 1f);
        assertEquals(200 + 35, clip.getRight(), 0.01f);
        assertEquals(300 - 35, clip.getTop(), 0.01f);
        assertEquals(300 + 35, clip.getBottom(), 0.01f);
    }

    @Test
    public void aTapIsOneDotAndACancelledStrokeEndsItsSamples() {
        Smoothing smoothing = new Smoothing(800, 600);
        smoothing.addSample(50, 60, 1f, 0.5f, 1f, 0, 5);
        smoothing.addSample(50, 60, 1f, 0.5f, 1f, 2, 6);
        assertEquals(1, smoothing.consume());
        assertEquals(1, smoothing.getCountA());
        float[] dot = read(smoothing.getVertexBufferA(), 1);
        assertEquals(50, dot[0], 0f);
        assertEquals(60, dot[1], 0f);
        assertEquals(0.5f, dot[2], 0f);

        smoothing.addSample(10, 10, 1f, 0.5f, 1f, 0, 7);
        assertTrue(smoothing.isStroking());
        smoothing.cancelStroke();
        assertTrue(!smoothing.isStroking());
        assertEquals(-1, smoothing.getStrokeEndTime());
    }
}
