/*
 * Converts between map zoom level and radius in meters, and measures the straight distance between
 * two LatLng points.
 */
package com.quatano.cruiseamerica.utils;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

public class MathUtils {

    private MathUtils() {
        // private constructor to hide the implicit one
    }

    public static double zoomToMaxRadius(float zoom) {
        // The radius halves per zoom step, since 0.6931 is about ln 2: zoom 12 gives 3.125·1024 =
        // 3200 m, capped at 50000.
        return Math.min(50000, (3.125 * Math.exp(0.6931 * (22 - zoom))));
    }

    public static float radiusToZoom(double radius) {
        // This is the inverse of zoomToMaxRadius without the cap, so 3200 m gives zoom 12.
        return (float)(22 - Math.log(radius / 3.125f) / 0.6931f);
    }

    public static double distanceInMeters(LatLng center, LatLng other) {
        Location centerLocation = new Location("");
        centerLocation.setLatitude(center.latitude);
        centerLocation.setLongitude(center.longitude);
        Location otherLocation = new Location("");
        otherLocation.setLatitude(other.latitude);
        otherLocation.setLongitude(other.longitude);
        return centerLocation.distanceTo(otherLocation);
    }
}
