/*
 * Checks that BundleUpdater.mergeWithSdcardBundle keeps the installed bundle as it is when the
 * stored patch was made from different text. The patch, built with DiffMatchPatch, is written to
 * FUTURE_PATCHES_PATH and the installed bundle to BUNDLE_JS_PATH before the merge runs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.eldavik.gmp.xsm.app.SystemApplication;

import org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@Config(application = SystemApplication.class)
public class BundleUpdaterTest {

    private static void write(String path, String text) throws Exception {
        // Files.write does not create parent folders, so they are made first; any existing file is
        // overwritten.
        new File(path).getParentFile().mkdirs();
        Files.write(Paths.get(path), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void keepsTheBundleWhenAPatchDoesNotMatchIt() throws Exception {
        String installed = "var title = 'Start';\n";
        // made against a later bundle, which has pay() and this one hasn't
        DiffMatchPatch differ = new DiffMatchPatch();
        // The patch's source text has a pay function line that the installed text lacks, so it
        // does not fit the installed bundle.
        write(StoragePaths.FUTURE_PATCHES_PATH, differ.patchToText(differ.patchMake(
                "var title = 'Start';\nfunction pay(order) { return order.fee; }\n",
                "var title = 'Begin';\nfunction pay(order) { return order.fee + order.tip; }\n")));
        write(StoragePaths.BUNDLE_JS_PATH, installed);

        BundleUpdater.mergeWithSdcardBundle();

        String merged = new String(Files.readAllBytes(Paths.get(StoragePaths.BUNDLE_JS_PATH)), StandardCharsets.UTF_8);
        Files.delete(Paths.get(StoragePaths.BUNDLE_JS_PATH));  // the app's start finds no bundle yet
        // The deletion comes before the assertion, so the file is removed even when the assertion
        // fails.
        assertEquals(installed, merged);
    }
}
