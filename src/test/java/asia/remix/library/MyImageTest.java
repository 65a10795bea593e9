/*
 * Checks MyImage's scaled decoding and sample-size math under Robolectric. png writes a solid blue
 * PNG of the given size to a temporary file and returns its file Uri, which the tests pass, with
 * the application's ContentResolver, to getBitmapSimilar. size turns each result into a "WxH"
 * string for comparison. sample fills only outWidth and outHeight of a fresh Options, as a
 * bounds-only decode would, and passes them to calcInSampleSize.
 */
package asia.remix.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * NATIVE mode runs real Android graphics code, so compress and decode work on actual pixel data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyImageTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    Uri png(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    static String size(Bitmap bitmap) {
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    @Test
    public void landscapeAndPortraitImagesFitTheRequestAsLandscape() throws Exception {
        assertEquals("200x150", size(MyImage.getBitmapSimilar(resolver, png(400, 300), 200, 150)));
        assertEquals("100x50", size(MyImage.getBitmapSimilar(resolver, png(400, 200), 100, 100)));
        // The portrait 300x400 source still comes back landscape at 200x150, not turned to the
        // source's orientation.
        assertEquals("200x150", size(MyImage.getBitmapSimilar(resolver, png(300, 400), 200, 150)));
        // A 40x30 source is enlarged: 4:3 at the request's height 120 gives width 160, which fits
        // within 200.
        assertEquals("160x120", size(MyImage.getBitmapSimilar(resolver, png(40, 30), 200, 120)));
        Bitmap exact = MyImage.getBitmapSimilar(resolver, png(400, 300), 200, 150, Bitmap.Config.ARGB_8888);
        assertFalse(exact.isRecycled());
    }

    @Test
    public void badRequestsAndFilesThatAreNoImage() throws Exception {
        assertThrows(IllegalArgumentException.class, () -> MyImage.getBitmapSimilar(resolver, png(40, 30), 0, 100));
        File text = folder.newFile();
        Files.writeString(text.toPath(), "no image");
        // A file that no decoder can read yields null rather than an exception.
        assertNull(MyImage.getBitmapSimilar(resolver, Uri.fromFile(text), 100, 100));
    }

    static int sample(int width, int height, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = width;
        options.outHeight = height;
        return MyImage.calcInSampleSize(options, reqWidth, reqHeight);
    }

    @Test
    public void calcInSampleSizeHalvesWhileTheImageStaysOverTheRequest() {
        assertEquals(1, sample(4000, 3000, 0, 600));
        assertEquals(1, sample(400, 300, 800, 600));
        // Sample 4 leaves 1000x750, still at least 800x600, while 8 would leave 500x375, below it.
        assertEquals(4, sample(4000, 3000, 800, 600));
        // Sample 2 gives 150x200, whose longer and shorter sides still equal the request's 200 and
        // 150.
        assertEquals(2, sample(300, 400, 200, 150));
    }
}
