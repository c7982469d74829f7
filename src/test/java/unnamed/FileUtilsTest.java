/*
 * Covers FileUtils.unzip on an archive with no folder entries, and BundleUpdater.applyZipUpdate on
 * a truncated download, after which the stored RN version code and the bundle file must stay as
 * they were. zipOf builds each archive in memory.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    /** A zip with one file entry and no entry for its folder, as many archivers write it. */
    private static byte[] zipOf(String entry, byte[] content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream before toByteArray writes the zip's central directory; without it the
        // bytes would not form a whole archive.
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(content);
        }
        return bytes.toByteArray();
    }

    @Test
    public void unzipsAFileInASubfolderWithoutAFolderEntry() throws Exception {
        File zip = File.createTempFile("bundle", ".zip");
        Files.write(zip.toPath(), zipOf("android/index.android.jsbundle", "console.log('v8');".getBytes(StandardCharsets.UTF_8)));
        File dest = Files.createTempDirectory("files").toFile();

        // The android folder under dest must be created by unzip itself, since no entry names it.
        FileUtils.unzip(zip.getPath(), dest.getPath());
        assertEquals("console.log('v8');", new String(Files.readAllBytes(new File(dest, "android/index.android.jsbundle").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aBundleZipCutShortIsNotTakenAsTheNewVersion() throws Exception {
        String before = AppPrefs.getRnVersionCode();
        byte[] bundle = new byte[20000];
        // 20000 seeded random bytes hardly compress, so half of the zip cuts into the entry's
        // data, not only the trailing directory.
        new Random(1).nextBytes(bundle);
        byte[] zip = zipOf("android/index.android.jsbundle", bundle);
        // the download stopped halfway through
        new File(StoragePaths.FILES_DIR).mkdirs();
        try (FileOutputStream out = new FileOutputStream(StoragePaths.ANDROID_ZIP_PATH)) {
            out.write(Arrays.copyOf(zip, zip.length / 2));
        }

        BundleUpdater.applyZipUpdate(RuntimeEnvironment.getApplication(), "10001199");
        CountDownLatch done = new CountDownLatch(1);
        // A countdown queued through executeSerially runs after the tasks queued there before it,
        // so waiting for it up to 10 seconds lets the update finish before the checks.
        ThreadPoolManager.executeSerially(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));

        // A failed unzip must leave both the version code and the absence of the bundle file
        // unchanged.
        assertEquals(before, AppPrefs.getRnVersionCode());
        assertFalse(new File(StoragePaths.BUNDLE_JS_PATH).exists());
    }
}
