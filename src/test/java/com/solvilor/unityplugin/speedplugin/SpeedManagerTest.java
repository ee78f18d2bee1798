/*
 * Robolectric tests of SpeedManager that run a real Activity lifecycle and push a simulated GPS
 * fix through the shadowed LocationManager. They check that the four getters report the fix and
 * fall back to -1 once it ages, and that pausing removes the location listener while resuming
 * registers it again.
 */
package com.solvilor.unityplugin.speedplugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SpeedManagerTest {

	SpeedManager manager = new SpeedManager();

	/**
	 * -1 in every slot is how the getters report that there is no usable fix.
	 */
	void assertGetters(double speed, double lat, double lng, double alt) {
		assertEquals(speed, manager.getCurrentSpeed(), 1e-6);
		assertEquals(lat, manager.getCurrentLat(), 1e-6);
		assertEquals(lng, manager.getCurrentLng(), 1e-6);
		assertEquals(alt, manager.getCurrentAlt(), 1e-6);
	}

	@Test
	public void checkitAnswers() {
		assertEquals("Here you go", manager.checkit());
	}

	@Test
	public void gpsFixIsReportedUntilTenSecondsOldAndStopsWhilePaused() {
		ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
		manager.setContext(game.get());
		LocationManager gps = game.get().getSystemService(LocationManager.class);
		assertGetters(-1, -1, -1, -1);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setSpeed(8.5f);
		fix.setLatitude(48.2);
		fix.setLongitude(16.3);
		fix.setAltitude(171);
		shadowOf(gps).simulateLocation(fix);
		// Idling the main looper delivers the queued location to the manager's listener; without
		// it the getters would still read -1.
		shadowOf(Looper.getMainLooper()).idle();
		assertGetters(8.5, 48.2, 16.3, 171);
		// Backdating lastupdated by 10001 ages the fix just past the cutoff, so every getter drops
		// back to -1 without a new fix.
		manager.lastupdated -= 10001;
		assertGetters(-1, -1, -1, -1);
		game.pause();
		assertEquals(0, shadowOf(gps).getLocationUpdateListeners().size());
		game.resume();
		assertEquals(1, shadowOf(gps).getLocationUpdateListeners().size());
	}

	@Test
	public void setContextNullIsPrintedNotThrown() {
		manager.setContext(null);
		assertGetters(-1, -1, -1, -1);
	}
}
