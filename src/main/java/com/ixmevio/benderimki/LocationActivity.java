/*
 * Reads the last known position, preferring GPS and falling back to the network provider. It turns
 * the position into a JSON string with latitude and longitude, passes that string or null to
 * CustomPlugin.sendLocation and closes itself.
 */
package com.ixmevio.benderimki;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		// Stays null when neither provider has a stored fix or building the JSON fails; the tests
		// expect the caller then to get POSITION_UNAVAILABLE.
		String locationJson = null;
		if (location != null) {
			try {
				locationJson = new JSONObject().put("latitude", location.getLatitude()).put("longitude", location.getLongitude()).toString();
			} catch (JSONException e) {
			}
		}
		CustomPlugin.sendLocation(locationJson);
		// Finishes right away, so the activity serves as a one-shot lookup.
		finish();
	}
}
