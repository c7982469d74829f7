/*
 * Checks that BaiduLocator can be started again after stop: each round sets a device position on
 * LocationClient, requests a location, idles the main looper so the fix reaches the callback, and
 * stops.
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

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaiduLocatorTest {

    @Test
    public void locatesAgainAfterAStop() {
        List<Double> latitudes = new ArrayList<>();
        BaiduLocator locator = new BaiduLocator(RuntimeEnvironment.getApplication());
        locator.setCallback(new LocationCallback() {
            @Override
            public void locationMessage(double latitude, double longitude, String city, String stateProvince, String region) {
                latitudes.add(latitude);
            }

            @Override
            public void locationFailed(String errorMsg) {
            }
        });
        // Each round uses its own latitude, so the second list entry shows the fix came from the
        // second request; the longitude stays 120.125.
        for (double latitude : new double[]{30.25, 31.5}) {
            LocationClient.setDevicePosition(latitude, 120.125);
            locator.requestLocation();
            shadowOf(Looper.getMainLooper()).idle();
            locator.stop();
        }
        // Both latitudes are exact in binary, so the list prints them exactly as written.
        assertEquals("[30.25, 31.5]", latitudes.toString());
    }
}
