/*
 * Runs LocationService against a location client with a set device position and checks what
 * reaches AppPrefs. setUp initializes the preferences, stores a user and sets the position the
 * client will report. Each test starts the service, idles the main looper, reads the stored
 * latitude and longitude, and destroys the service.
 */
package com.eldavik.gmp.xsm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.location.LocationClient;
import com.eldavik.gmp.xsm.entity.LoginUserResult;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import unnamed.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    @Before
    public void setUp() {
        AppPrefs.init(RuntimeEnvironment.getApplication());
        AppPrefs.setUserInfo(new LoginUserResult());
        LocationClient.setDevicePosition(30.25, 120.125);
    }

    @Test
    public void keepsThePositionUpdatedWhileLoggedIn() {
        // startCommand(0, 1) passes no flags and start id 1.
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("30.25", AppPrefs.getLatitude());
        assertEquals("120.125", AppPrefs.getLongitude());

        LocationClient.setDevicePosition(31.5, 121.5);
        // Idling the looper for one minute lets the next scheduled location request run, and it
        // must pick up the new position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals("31.5", AppPrefs.getLatitude());
        assertEquals("121.5", AppPrefs.getLongitude());
        service.destroy();
    }

    @Test
    public void storesNoPositionWhenLocatingFails() {
        AppPrefs.setLatitude("");
        // The latitude was emptied first, so any position stored after the failure would show up
        // in the assertion.
        LocationClient.setDeviceFailure(62);
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", AppPrefs.getLatitude());
        service.destroy();
    }

    @Test
    public void stopsAndStoresNothingOnceTheUserLoggedOut() {
        AppPrefs.setLatitude("");
        // Empty login data means no logged-in user, so the service has to stop itself without
        // storing a position.
        AppPrefs.setLoginData("");
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", AppPrefs.getLatitude());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }
}
