/*
 * Reads fixes from the fixes system property, written as speed,lat,lng,alt items separated by
 * semicolons. It passes each one through a Robolectric GPS provider into SpeedManager and prints
 * the getters after every item.
 */
package com.solvilor.unityplugin.speedplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Stand-in for the Unity game, run by Robolectric as Android: hands each -Dfixes fix to the GPS
 * provider and prints the getters. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	@Test
	public void run() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		SpeedManager manager = new SpeedManager();
		System.out.println(manager.checkit());
		manager.setContext(activity);
		LocationManager gps = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		for (String item : System.getProperty("fixes", "").split(";")) {
			if (!item.isEmpty()) {
				// Each item needs four comma-separated numbers; a short item throws
				// ArrayIndexOutOfBoundsException and a non-number throws NumberFormatException,
				// ending the run.
				String[] v = item.split(",");
				Location fix = new Location(LocationManager.GPS_PROVIDER);
				fix.setSpeed(Float.parseFloat(v[0]));
				fix.setLatitude(Double.parseDouble(v[1]));
				fix.setLongitude(Double.parseDouble(v[2]));
				fix.setAltitude(Double.parseDouble(v[3]));
				shadowOf(gps).simulateLocation(fix);
				// Idling lets the listener receive the fix before the getters are read.
				shadowOf(Looper.getMainLooper()).idle();
			}
			// Runs for every item, including empty ones, so an empty item prints the previous
			// reading again.
			System.out.println("speed " + manager.getCurrentSpeed() + " lat " + manager.getCurrentLat()
					+ " lng " + manager.getCurrentLng() + " alt " + manager.getCurrentAlt());
		}
	}
}
