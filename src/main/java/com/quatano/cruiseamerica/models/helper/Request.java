/*
 * A place search request: a center, a radius, a zoom derived from the radius, and either place
 * options or a free-text query. Its equals is tolerant, so nearby requests of the same category
 * count as equal. This lets the request cache reuse results for a map view that moved or zoomed
 * only slightly.
 */
package com.quatano.cruiseamerica.models.helper;

import android.util.Log;

import com.quatano.cruiseamerica.utils.MathUtils;
import com.google.android.gms.maps.model.LatLng;

public class Request {
    private final String LOG_TAG = getClass().getSimpleName();
    private PlaceOptions placeOptions;
    private LatLng center;
    private double radius;
    private float zoom;
    private String searchQuery;

    public Request(LatLng _center, double _radius, PlaceOptions placeOptions) {
        this.center = _center;
        this.radius = _radius;
        // Zoom is computed once here, so it always follows the radius given at construction.
        this.zoom = MathUtils.radiusToZoom(_radius);
        this.placeOptions = placeOptions;
    }

    /**
     * Leaves placeOptions null. getPlaceType, equals and hashCode all call into placeOptions, so
     * they need a request built with options.
     */
    public Request(LatLng _center, double _radius, String _query) {
        this.center = _center;
        this.radius = _radius;
        this.zoom = MathUtils.radiusToZoom(_radius);
        this.searchQuery = _query;
    }

    public PlaceOptions getPlaceOptions() {
        return placeOptions;
    }

    public PlaceOptions.Type getPlaceType() {
        return placeOptions.getType();
    }

    public LatLng getCenter() {
        return center;
    }

    /**
     * Returns the primitive radius boxed as a Double.
     */
    public Double getRadius() {
        return radius;
    }

    public String getRadiusString() {
        return String.valueOf(radius);
    }

    /**
     * Formats as "latitude,longitude", for example 40.5,-105.25 gives "40.5,-105.25".
     */
    public String getLocationString() {
        return String.valueOf(center.latitude) + "," + String.valueOf(center.longitude);
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Request request = (Request) o;

        if (!placeOptions.equals(request.placeOptions)) {
            Log.d(LOG_TAG, "placeOptions not equal");
            return false;
        }
        // Zooms 12.0 and 13.0 pass, while 12.0 and 13.5 fail.
        if (Math.abs(request.zoom - zoom) > 1) { // Difference more than 1
            Log.d(LOG_TAG, "zoom not equal");
            return false;
        }
        // Radii 1000 and 3000 average to 2000, so the centers may be at most 1000 apart.
        double avgRadius = (request.radius + this.radius) / 2;
        if (MathUtils.distanceInMeters(request.center, this.center) > avgRadius / 2) { // center distance more than avgRadius/2
            Log.d(LOG_TAG, "center not equal");
            return false;
        }
        Log.d(LOG_TAG, "requests are equal");
        return true;
    }

    /**
     * equals lets zoom and center differ, so only the place options, which must match exactly,
     * feed the hash; equal requests then get equal hash codes.
     */
    @Override
    public int hashCode() {
        return placeOptions.hashCode();
    }

    @Override
    public String toString() {
        return "Request{" +
                "placeOptions=" + placeOptions +
                ", center=" + center +
                ", radius=" + radius +
                ", zoom=" + zoom +
                ", searchQuery='" + searchQuery + '\'' +
                '}';
    }
}
