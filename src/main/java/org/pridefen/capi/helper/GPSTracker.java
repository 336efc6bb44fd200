package org.pridefen.capi.helper;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

/**
 * Reads the device position from the GPS and network providers. The constructor takes the last
 * known fix and asks the enabled providers for a new one; 0.0 means no position is known yet. The request
 * stays open until the first fix comes or stopUsingGPS is called.
 */
public class GPSTracker implements LocationListener {

	Context mContext;
	LocationManager locationManager;
	Location location;

	public boolean isGPSEnabled = false;
	public boolean isNetworkEnabled = false;
	boolean canGetLocation = false;

	public GPSTracker(Context context) {
		mContext = context;
		getLocation();
	}

	private void getLocation() {
		try {
			locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
			isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			canGetLocation = isGPSEnabled || isNetworkEnabled;

			// the GPS fix, when there is one, is preferred to the network fix
			if (isNetworkEnabled) {
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (isGPSEnabled) {
				Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (gpsLocation != null) {
					location = gpsLocation;
				}
			}
			if (location == null && canGetLocation) {
				String provider = isGPSEnabled ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
				locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			// location permission not granted
			e.printStackTrace();
		}
	}

	@Override
	public void onLocationChanged(Location newLocation) {
		location = newLocation;
		locationManager.removeUpdates(this);
	}

	public void stopUsingGPS() {
		locationManager.removeUpdates(this);
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	public double getLatitude() {
		if (location != null) {
			return location.getLatitude();
		}
		return 0.0;
	}

	public double getLongitude() {
		if (location != null) {
			return location.getLongitude();
		}
		return 0.0;
	}

	/** The address lines of the place at lat/lng joined with ", ", or "" when none is found. */
	public String getCompleteAddressString(double latitude, double longitude) {
		String strAdd = "";
		Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
		try {
			List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
			if (addresses != null && addresses.size() > 0) {
				Address returnedAddress = addresses.get(0);
				StringBuilder strReturnedAddress = new StringBuilder();
				for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
					if (i > 0) {
						strReturnedAddress.append(", ");
					}
					strReturnedAddress.append(returnedAddress.getAddressLine(i));
				}
				strAdd = strReturnedAddress.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strAdd;
	}
}
