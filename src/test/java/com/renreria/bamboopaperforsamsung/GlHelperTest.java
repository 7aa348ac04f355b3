package com.renreria.bamboopaperforsamsung;

import static org.junit.Assert.assertNull;

import com.renreria.bamboopaperforsamsung.opengl.QuadRect;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Texture loading with the host's real image decoder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlHelperTest {

    @Test
    public void anUndecodableImageFileGivesNoTexture() throws Exception {
        final File file = File.createTempFile("page", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not an image".getBytes("UTF-8"));
        }
        // Loaded on a thread of its own, as on the GL thread, so a load that never ends fails here.
        FutureTask<QuadRect> load = new FutureTask<QuadRect>(
                () -> GlHelper.loadTexture(null, file.getPath(), GlHelper.SOURCE_FILE, false, false));
        Thread thread = new Thread(load);
        thread.setDaemon(true);
        thread.start();
        assertNull(load.get(10, TimeUnit.SECONDS));
    }
}
