/*
 * Exercises PageBitmapCache and PngEncoder inside a launched activity under Robolectric. Each test
 * gets the activity and its cache from AppDriver before it runs, and finishes the activity after.
 * One test saves a drawing and loads it back, with the guide page, through a second cache on the
 * same book. One test checks the byte layout of a tiny PNG, and one checks that a drawing of the
 * wrong size is not written.
 */
package com.renreria.bamboopaperforsamsung.pagecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.renreria.bamboopaperforsamsung.AppDriver;
import com.renreria.bamboopaperforsamsung.BambooPaperForSamsungActivity;
import com.renreria.bamboopaperforsamsung.display.PageMetrics;
import com.renreria.bamboopaperforsamsung.model.Book;
import com.renreria.bamboopaperforsamsung.model.Page;
import com.renreria.bamboopaperforsamsung.util2.PngEncoder;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.zip.Inflater;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageBitmapCacheTest {
    private final AppDriver driver = new AppDriver();
    private BambooPaperForSamsungActivity activity;
    private PageBitmapCache cache;

    @Before
    public void start() {
        activity = driver.launch();
        cache = activity.getPageCache();
    }

    @After
    public void finish() {
        driver.finish();
    }

    /** Runs the load tasks until the uri is cached. */
    private static Bitmap awaitBitmap(PageBitmapCache cache, Uri uri) {
        // getBitmap gives null until loading has produced the bitmap, so polling it serves as the
        // completion signal.
        AppDriver.waitFor(() -> cache.getBitmap(uri) != null);
        return cache.getBitmap(uri);
    }

    @Test
    public void drawingIsSavedAndLoadedBackBesideTheGuidePage() throws Exception {
        Book book = activity.getBook();
        Page page = book.getPage(1);
        // The drawing takes the screen size in pixels; the last test shows that a drawing one
        // pixel wider is refused.
        Bitmap drawing = Bitmap.createBitmap(PageMetrics.getScreenWidth(), PageMetrics.getScreenHeight(),
                Bitmap.Config.ARGB_8888);
        drawing.eraseColor(Color.WHITE);
        // A single red pixel beside white ones checks that the saved file keeps individual pixels,
        // read back at (5, 7) and (6, 7).
        drawing.setPixel(5, 7, Color.RED);

        page.setUri(cache.addDrawing(page.getUri(), drawing));
        String name = page.getUri().getSchemeSpecificPart();
        assertEquals("page", page.getUri().getScheme());
        // The name is drawing_, an optional minus sign, digits and .png, so a negative number also
        // passes.
        assertTrue(name, name.matches("drawing_-?\\d+\\.png"));
        assertTrue(cache.saveDrawing(page.getUri()));
        assertTrue(activity.getFileStreamPath(name).exists());

        // A fresh cache, as after a restart, decodes the file and reads the guide page from the assets.
        PageBitmapCache fresh = new PageBitmapCache(activity, book);
        fresh.requestLoad();
        Bitmap loaded = awaitBitmap(fresh, page.getUri());
        assertNotNull(loaded);
        assertEquals(drawing.getWidth(), loaded.getWidth());
        assertEquals(drawing.getHeight(), loaded.getHeight());
        assertEquals(Color.RED, loaded.getPixel(5, 7));
        assertEquals(Color.WHITE, loaded.getPixel(6, 7));

        Bitmap guide = awaitBitmap(fresh, Uri.parse("guide:page_1.png"));
        Bitmap asset = BitmapFactory.decodeStream(activity.getAssets().open("pages/page_1.png"));
        assertTrue(guide.sameAs(asset));
    }

    @Test
    public void pngOfASmallImageHoldsOnlyItsRows() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PngEncoder.writePng(out, 2, 2, new int[] {Color.RED, Color.GREEN, Color.BLUE, Color.WHITE}, true);
        byte[] png = out.toByteArray();
        // The IDAT chunk follows the 8-byte signature and the 25-byte IHDR chunk.
        assertEquals("IDAT", new String(png, 37, 4, "US-ASCII"));
        Inflater inflater = new Inflater();
        // Offset 33 holds the IDAT data length, read big-endian as ByteBuffer does by default; the
        // data itself starts after the 4-byte type, at 41.
        inflater.setInput(png, 41, ByteBuffer.wrap(png).getInt(33));
        byte[] rows = new byte[100];
        // Two rows, each a filter byte and two RGBA pixels.
        assertEquals(18, inflater.inflate(rows));
        // finished() shows the zlib stream ends inside the chunk, so no bytes follow the two rows.
        assertTrue(inflater.finished());
        Bitmap decoded = BitmapFactory.decodeByteArray(png, 0, png.length);
        // Pixels are row-major: (0, 1) is index 1 * 2 + 0 = 2 of the array, which is BLUE.
        assertEquals(Color.BLUE, decoded.getPixel(0, 1));
    }

    @Test
    public void drawingOfAnotherSizeIsRefused() {
        Bitmap drawing = Bitmap.createBitmap(PageMetrics.getScreenWidth() + 1, PageMetrics.getScreenHeight(),
                Bitmap.Config.ARGB_8888);
        // A null previous uri still gives a uri, whose name is then checked for a file.
        Uri uri = cache.addDrawing(null, drawing);
        assertFalse(cache.saveDrawing(uri));
        assertFalse(activity.getFileStreamPath(uri.getSchemeSpecificPart()).exists());
    }
}
