/*
 * Receives location updates and stores the latest coordinates and a reverse-geocoded address in
 * static fields, so every instance and any reader share one last-known position. Each
 * onLocationChanged(Location) call goes through saveLocation, which records latitude and
 * longitude, asks the Geocoder for at most one address and copies its first line, locality,
 * sub-locality and admin area. Constructing a helper clears the coordinates but keeps the address
 * fields.
 */
package app.camera.location;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.util.List;
import java.util.Locale;

//获取更新的位置
public class LocationHelper implements LocationListener {

    public Activity activity;
    public LocationManager locationManager;
    public String provider;
    /**
     * Null until a location arrives, and reset to null by every new helper.
     */
    public static Double latitude = null;
    public static Double longitude = null;
    /**
     * These address fields keep their last values when a later geocode fails or finds nothing.
     */
    public static String addressLine;
    public static String locality;
    public static String subLocality;
    public static String adminArea;

    public LocationHelper(Activity activity) {
        this.activity = activity;
        latitude = null;
        longitude = null;
    }

    /**
     * True only when both coarse and fine location are granted.
     */
    public boolean hasLocationPermission() {
        return
                ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public final void saveLocation(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        List<Address> addresses = null;
        // Any exception from the Geocoder is printed and leaves addresses null, so the address
        // fields below stay unchanged.
        try {
            Locale locale = Locale.getDefault();
            Geocoder geocoder = new Geocoder(activity, locale);
            addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (addresses != null && addresses.size() > 0) {
            Address address = addresses.get(0);
            addressLine = address.getAddressLine(0);
            locality = address.getLocality();
            adminArea = address.getAdminArea();
            subLocality = address.getSubLocality();
        }

        Log.v("TAG", "获取上次的位置-经纬度：" + location.getLongitude() + "   " + location.getLatitude());
    }

    @Override
    public void onLocationChanged(Location location) {
        saveLocation(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onFlushComplete(int requestCode) {

    }

    @Override
    public void onLocationChanged(List<Location> locations) {
    }
}
