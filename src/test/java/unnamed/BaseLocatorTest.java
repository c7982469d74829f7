/*
 * Tests BaseLocator through a subclass that records each outcome in results: a failure adds its
 * reason and a success adds latitude,longitude. Each test sets what the device will report through
 * LocationClient, runs start, a main looper idle and stop, and compares the recorded list.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.location.LocationClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseLocatorTest {

    /**
     * JUnit builds a new test instance per method, so each test starts with an empty list.
     */
    private final List<String> results = new ArrayList<>();

    private BaseLocator locator() {
        return new BaseLocator(RuntimeEnvironment.getApplication()) {
            @Override
            public void onLocationFailed(String reason) {
                results.add(reason);
            }

            @Override
            public void onLocationSuccess(String latitude, String longitude, String addrStr, String provinceName, String cityName) {
                results.add(latitude + "," + longitude);
            }
        };
    }

    /** Starts the locator, lets the device answer, and stops it. */
    private void locate(BaseLocator locator) {
        locator.startLocation();
        shadowOf(Looper.getMainLooper()).idle();
        locator.stopLocation();
    }

    @Test
    public void aFailedFixIsReportedAsAFailure() {
        // Failure code 62 is expected to reach onLocationFailed as the string ERROE_CODE_FAILED.
        LocationClient.setDeviceFailure(62);
        locate(locator());
        assertEquals("[ERROE_CODE_FAILED]", results.toString());
    }

    @Test
    public void locatesAgainAfterAStop() {
        BaseLocator locator = locator();
        LocationClient.setDevicePosition(30.25, 120.125);
        locate(locator);
        // Reusing one locator shows that a start after stopLocation still delivers the new
        // position.
        LocationClient.setDevicePosition(31.5, 121.5);
        locate(locator);
        assertEquals("[30.25,120.125, 31.5,121.5]", results.toString());
    }

    @Test
    public void aScanSpanSetLaterRepeatsTheFix() {
        BaseLocator locator = locator();
        // The scan span is set before the first start; with 1000 ms, idling the looper one second
        // picks up the moved position without another startLocation.
        locator.setScanSpan(1000);
        LocationClient.setDevicePosition(30.25, 120.125);
        locator.startLocation();
        shadowOf(Looper.getMainLooper()).idle();
        LocationClient.setDevicePosition(31.5, 121.5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        locator.stopLocation();
        assertEquals("[30.25,120.125, 31.5,121.5]", results.toString());
    }
}
