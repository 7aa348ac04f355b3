package com.renreria.bamboopaperforsamsung.curl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.math.geometry.MutablePoint;

import com.renreria.bamboopaperforsamsung.display.ResourceHolder;
import com.renreria.bamboopaperforsamsung.motion2.SceneRenderer;
import com.renreria.bamboopaperforsamsung.motion2.Validator;
import com.renreria.bamboopaperforsamsung.tween.PathTween;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A page on a 480x800 scene (world units: 1 = screen height, page from y -1 at the bottom to 0),
 * built and driven the way the scene does it.
 */
@RunWith(RobolectricTestRunner.class)
public class CurlPageTest {
    private static final int W = 480, H = 800;
    private SceneRenderer scene;
    private CurlPage page;
    private Validator accepted;

    @Before
    public void setUp() {
        ResourceHolder.attach(RuntimeEnvironment.getApplication());
        CurlPageFactory pages = new CurlPageFactory();
        TexturedDrawableFactory images = new TexturedDrawableFactory();
        HashMap factories = new HashMap();
        factories.put(CurlPage.class, pages);
        factories.put(TexturedDrawable.class, images);
        scene = new SceneRenderer(factories);
        for (DrawableFactory builder : new DrawableFactory[] { pages, images }) {
            builder.setBufferCache(new HashMap());
            builder.setTextureIds(new HashMap());
        }
        scene.setScreenSize(W, H);
        scene.setViewportFor(scene.createSprite(TexturedDrawable.class, 0, 0, 0, W, H, false));
        page = (CurlPage) scene.createSprite(CurlPage.class, 0, 0, 0.5f, W, H);
        CurlPage.setFlipSpeed(3);
        CurlPage.setReturnSpeed(3);
    }

    /** Releases the drag at window y and waits for the page to settle; returns where it heads. */
    private float release(float y, int nextState) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        page.setPagePool(v -> {
            accepted = v;
            done.countDown();
        });
        page.finishDrag(new MutablePoint(300, y), nextState, null);
        PathTween animation = page.getAnimation();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertSame(page, accepted);
        // The page lets its tween go right after handing itself over.
        for (int i = 0; i < 100 && page.getAnimation() != null; i++) {
            Thread.sleep(10);
        }
        return animation.getEndPoint().getY();
    }

    @Test
    public void dragCurlsThePageTowardsTheNextAndAShortReleaseTakesItBack() throws Exception {
        page.beginFlip(new MutablePoint(200, 790), 2);
        float fold = -1;
        for (int y = 720; y >= 360; y -= 60) {
            page.dragTo(new MutablePoint(200 + (720 - y) / 6, y));
            float next = CurlPageFactory.tracker.getTangentLine().interpolate(0.3f);
            assertTrue(next > fold);
            fold = next;
        }
        assertTrue(fold > -0.5f && fold < 0);

        // Released short: back down to the bottom edge, not in the state the drag aimed for.
        assertEquals(-1f, release(700, 1), 0.05f);
        assertFalse(page.validate());

        // Released past: over the top, in the aimed-for state.
        page.beginFlip(new MutablePoint(200, 790), 2);
        page.dragTo(new MutablePoint(260, 450));
        assertEquals(1f, release(440, 2), 0.05f);
        assertTrue(page.validate());
    }

    @Test
    public void meshGivesTheVertexAndTextureGridsThePageDraws() {
        TexturedDrawable image = (TexturedDrawable) scene.createSprite(TexturedDrawable.class, 0, 0, 0.25f, W, H);
        float[] vertices = new float[12];
        ((FloatBuffer) image.vertexBuffer).get(vertices);
        // Point index = column * rows + row: x, y and the sprite's depth as weight.
        assertArrayEquals(new float[] { 0, -1, 0.25f, 0, 0, 0.25f, 0.6f, -1, 0.25f, 0.6f, 0, 0.25f }, vertices, 1e-6f);
        float[] texCoords = new float[8];
        ((FloatBuffer) image.texCoordBuffer).get(texCoords);
        assertArrayEquals(new float[] { 0, 1, 0, 0, 1, 1, 1, 0 }, texCoords, 1e-6f);
        short[] strip = new short[4];
        ((ShortBuffer) image.indexBuffer).get(strip);
        assertArrayEquals(new short[] { 1, 0, 3, 2 }, strip);

        // The curl page grid: 50 columns, 3 floats a vertex, 2 a texture coordinate, one strip.
        int rows = page.vertexBuffer.capacity() / 3 / 50;
        assertEquals(50 * rows * 2, page.texCoordBuffer.capacity());
        ShortBuffer indices = (ShortBuffer) page.indexBuffer;
        assertEquals(50 * 2 * (rows - 1) + (rows - 2) * 2, indices.limit());
        for (int i = 0; i < indices.limit(); i++) {
            assertTrue(indices.get(i) >= 0 && indices.get(i) < 50 * rows);
        }
    }
}
