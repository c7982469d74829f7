/*
 * Tests ImageCompressor's builder chain and ImageFileUtils.compressImage on JPEGs that
 * TestPictures writes into external storage. The batch test launches large, missing and small
 * pictures, records each success file or error, and polls the main looper until three results
 * arrive; its checks read the results in input order.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageCompressorTest {

    /**
     * Robolectric's external storage directory, where the test pictures are written.
     */
    private final File dir = Environment.getExternalStorageDirectory();

    private static byte[] bytes(File file) throws Exception {
        return ImageFileUtils.read(new FileInputStream(file));
    }

    @Test
    public void scalesPicturesAboveTheThresholdCopiesSmallerOnesAndReportsMissingOnes() throws Exception {
        // At 3000 by 1000 pixels this picture is expected to be scaled, while the 100 by 100 one
        // is expected to be copied unchanged.
        File large = TestPictures.jpeg(new File(dir, "large.jpg"), 3000, 1000);
        File small = TestPictures.jpeg(new File(dir, "small.jpg"), 100, 100);
        List<Uri> photos = Arrays.asList(Uri.fromFile(large), Uri.fromFile(new File(dir, "missing.jpg")), Uri.fromFile(small));
        final List<Object> results = new ArrayList<>();
        ImageCompressor.with(RuntimeEnvironment.getApplication()).setCompressLevel(3).ignoreBelow(100).load(photos)
                .setCompressListener(new CompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        results.add(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        results.add(e);
                    }
                }).launch();
        // Waits up to 500 rounds of 10 ms, about five seconds, idling the main looper each round
        // so listener calls queued there are delivered.
        for (int i = 0; i < 500 && results.size() < 3; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Bitmap scaled = BitmapFactory.decodeFile(((File) results.get(0)).getPath());
        // Compress level 3 turns 3000 by 1000 into 750 by 250, a quarter of each side, keeping the
        // 3:1 shape.
        assertEquals(750, scaled.getWidth());
        assertEquals(250, scaled.getHeight());
        // The missing file is reported through onError as FileNotFoundException, and the batch
        // still goes on to the small picture.
        assertTrue(results.get(1) instanceof FileNotFoundException);
        // The small picture's output must match its input byte for byte.
        assertArrayEquals(bytes(small), bytes((File) results.get(2)));
    }

    @Test
    public void compressImageKeepsPicturesWithinTheLimitAndUnreadableOnes() throws Exception {
        String small = TestPictures.jpeg(new File(dir, "small.jpg"), 100, 100).getPath();
        // compressImage returns the input path itself for a picture within the 700 limit and for a
        // file it cannot read.
        assertEquals(small, ImageFileUtils.compressImage(small, 700));
        String missing = new File(dir, "missing.jpg").getPath();
        assertEquals(missing, ImageFileUtils.compressImage(missing, 700));
    }
}
