/*
 * Receives GPS fixes from Android's LocationManager and keeps the latest speed, latitude,
 * longitude and altitude for callers to poll. setContext must run first: it registers this object
 * for GPS updates and hooks activity lifecycle callbacks so updates stop while that activity is
 * paused and restart when it resumes. onLocationChanged stores each fix with its arrival time, and
 * the getters return a stored value only while the last fix is under 10 seconds old, otherwise -1.
 */
package com.solvilor.unityplugin.speedplugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class SpeedManager implements LocationListener{

	Context context;
	float currentSpeed=0f;
	/**
	 * True only between a fix arriving and a getter finding it stale; once cleared, only the next
	 * fix sets it again.
	 */
	boolean gpsReady=false;
	/**
	 * Zero means no fix has arrived yet, so the staleness check is skipped and gpsReady is still
	 * false.
	 */
	long lastupdated=0;
	private static SpeedManager instance;
	double currentLat;
	double currentLng;
	double currentAlt;
	public SpeedManager() {

		System.out.println("******Creating SpeedManager");
		
		// Same -1 the getters return when there is no recent fix.
		currentAlt = -1;
		currentLng = -1;
		currentLat = -1;
	}
	
	public void setContext(Context context){
		System.out.println("******* Setting Context");
		this.context=context;
		System.out.println("******* Context set");
		System.out.println("********we are inside initLocationManager");
		
		try
		{
			System.out.println("******Creating Location Manager");
			LocationManager mlocManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
			System.out.println("******LocationManager created");  
			
			// A minimum time and distance of 0 request every fix the provider produces; a missing
			// location permission makes this throw, which the catch below logs.
			mlocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
			// GPS pauses with the game's activity and ends when it is destroyed.
			((Application)context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
				public void onActivityResumed(Activity activity) {
					// Matches only when the context passed to setContext is this very activity;
					// with an application context no callback here ever acts.
					if (activity==context) {
						mlocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, SpeedManager.this);
					}
				}
				public void onActivityPaused(Activity activity) {
					if (activity==context) {
						mlocManager.removeUpdates(SpeedManager.this);
					}
				}
				public void onActivityDestroyed(Activity activity) {
					if (activity==context) {
						activity.getApplication().unregisterActivityLifecycleCallbacks(this);
					}
				}
				public void onActivityCreated(Activity activity, Bundle bundle) {}
				public void onActivityStarted(Activity activity) {}
				public void onActivityStopped(Activity activity) {}
				public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}
			});
			
			System.out.println("******3");
		}
		catch(Exception e)
		{
			System.out.println("******EXCeption happened:"+e.getMessage());
			System.out.println("*****"+e.getStackTrace());
		}
	}
	
	/*************** Get current GPS speed **************/
    
    public float getCurrentSpeed(){
    	// Example: a fix at t=1000 ms and a call at t=12000 ms gives 11000 > 10000, so gpsReady is
    	// cleared and -1 is returned.
    	if (lastupdated!=0) {
			//Check if the location was updated in the last 10 secs
    		if (System.currentTimeMillis()-lastupdated>10000) {
    			gpsReady=false;
    		}
		}

    	if (gpsReady) {
    		return currentSpeed;
    	}
    	return -1;
    }
    
    public double getCurrentLat(){
    	if (lastupdated!=0) {
			//Check if the location was updated in the last 10 secs
    		if (System.currentTimeMillis()-lastupdated>10000) {
    			gpsReady=false;
    		}
		}

    	if (gpsReady) {
    		return currentLat;
    	}
    	return -1;
    }
    
    public double getCurrentLng(){
    	if (lastupdated!=0) {
			//Check if the location was updated in the last 10 secs
    		if (System.currentTimeMillis()-lastupdated>10000) {
    			gpsReady=false;
    		}
		}

    	if (gpsReady) {
    		return currentLng;
    	}
    	return -1;
    }
    
    public double getCurrentAlt(){
    	if (lastupdated!=0) {
			//Check if the location was updated in the last 10 secs
    		if (System.currentTimeMillis()-lastupdated>10000) {
    			gpsReady=false;
    		}
		}

    	if (gpsReady) {
    		return currentAlt;
    	}
    	return -1;
    }
	
	/**
	 * Returns a fixed string after logging; it reads no state.
	 */
	public  String checkit() {
		System.out.println("******4");
		return "Here you go";
	}

	@Override
	public void onLocationChanged(Location location) {
		System.out.println("****** GOT SPEED");
		// Location.getSpeed is in metres per second.
		currentSpeed = location.getSpeed();
		
		currentLat = location.getLatitude();
		currentLng = location.getLongitude();
		currentAlt = location.getAltitude();
    	// Stamped with arrival time rather than the fix's own time, so staleness counts from
    	// delivery.
    	lastupdated = System.currentTimeMillis();
		gpsReady=true;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// These provider callbacks only log; a disabled provider shows up to callers only after 10
		// seconds without fixes.
		System.out.println("****** GPS status changed");
	}

	@Override
	public void onProviderEnabled(String provider) {
		System.out.println("****** GPS provider enabled");	
	}

	@Override
	public void onProviderDisabled(String provider) {
		System.out.println("****** GPS provider disabled");
	}
	
}
