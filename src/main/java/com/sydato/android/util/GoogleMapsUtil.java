/*
 * Opens an external map app at a location taken from a map marker, a guide's formatted address or
 * a home guide's venue. Each entry point builds a "geo:" URI and hands it to
 * startNativeMapFromGeoUri, which first tries the Google Maps activity (only when the build
 * setting enables it and the app is installed and enabled) and otherwise sends a plain ACTION_VIEW
 * intent that any map app can handle. If no app takes the plain intent, ActivityNotFoundException
 * reaches the public method, which shows a centred toast.
 */
package com.sydato.android.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;

import com.google.android.gms.maps.model.Marker;
import com.sydato.android.R;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.home.Venue;
import com.sydato.util.ToastUtil;

public class GoogleMapsUtil {

    public static boolean isGoogleMapsInstalled(Context context) {
        try {
            // Looking up an absent package throws, so any exception here means "not installed"; a
            // disabled install also yields false through the enabled flag.
            return context.getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0).enabled;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isLocationServiceEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked; network-based location is not considered.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static void launchGoogleMapsInPlayStore(Context context) {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.maps"));
        context.startActivity(marketIntent);
    }

    private static void openGoogleMaps(Context context, Uri uri) throws Exception {
        Intent googleMaps = new Intent(Intent.ACTION_VIEW, uri);
        // An explicit class name pins the intent to the Google Maps activity; if that fails, the
        // exception is swallowed by startNativeMapFromGeoUri, which falls back to openMaps.
        googleMaps.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        context.startActivity(googleMaps);
    }

    private static void openMaps(Context context, Uri uri) {
        Intent maps = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(maps);
    }

    public static void startNativeMap(Context context, Guide guide, Marker latLng) {
        if (latLng != null) {
            try {
                // Coordinates go both in the geo path and the q parameter so the app centres and
                // drops a pin there, e.g. latitude 52.1, longitude 4.3 gives
                // "geo:52.1,4.3?q=52.1,4.3".
                Uri uri = Uri.parse("geo:" + latLng.getPosition().latitude + ","
                        + latLng.getPosition().longitude +
                        "?q=" + latLng.getPosition().latitude + ","
                        + latLng.getPosition().longitude);

                startNativeMapFromGeoUri(context, uri);
            } catch (ActivityNotFoundException exception) {
                ToastUtil.showToastCenter(context.getApplicationContext(), R.string.NO_MAP_APP_FOUND);
            }
        } else {
            try {
                String geoString = guide.getSummary().location.formattedAddress();
                // With 0,0 as the centre, the query string alone drives the map app's search.
                Uri uri = Uri.parse("geo:0,0?q=" + geoString);
                startNativeMapFromGeoUri(context, uri);
            } catch (ActivityNotFoundException exception) {
                ToastUtil.showToastCenter(context.getApplicationContext(), R.string.NO_MAP_APP_FOUND);
            }
        }
    }

    private static void startNativeMapFromGeoUri(Context context, Uri uri) {

        boolean opened = false;
        // Failures of the Google Maps attempt are ignored on purpose so the generic intent is
        // tried; only a failure of that generic intent propagates to the caller.
        if (Build.isUseGoogleMaps(context) && isGoogleMapsInstalled(context)) {
            try {
                openGoogleMaps(context, uri);
                opened = true;
            } catch (Exception ignored) {
            }
        }

        if (!opened) {
            openMaps(context, uri);
        }
    }

    public static void startNativeMap(Context context, HomeGuide homeGuide) {

        Venue venue = homeGuide.getVenue();

        // A venue counts as having coordinates only when both latitude and longitude are non-zero;
        // a venue with either value exactly 0 falls through to the address search.
        if ((venue != null) && (venue.getLongitude() != 0 && venue.getLatitude() != 0)) {
            try {
                Uri uri = Uri.parse("geo:" + venue.getLatitude() + "," + venue.getLongitude() + "?q=" + venue.getLatitude() + "," + venue.getLongitude());
                startNativeMapFromGeoUri(context, uri);
            } catch (ActivityNotFoundException exception) {
                ToastUtil.showToastCenter(context.getApplicationContext(), R.string.NO_MAP_APP_FOUND);
            }
        } else if (venue != null) {

            // no coordinates, so let the map app search by the venue's address
            try {
                String geoString = venue.getAddress().getAddress();
                Uri uri = Uri.parse("geo:0,0?q=" + geoString);
                startNativeMapFromGeoUri(context, uri);
            } catch (ActivityNotFoundException exception) {
                ToastUtil.showToastCenter(context.getApplicationContext(), R.string.NO_MAP_APP_FOUND);
            }
        } else {
            // A missing venue gets the same "no map app" toast as a failed launch.
            ToastUtil.showToastCenter(context.getApplicationContext(), R.string.NO_MAP_APP_FOUND);
        }


    }
}
