/*
 * Caches place search results in memory, one Guava cache per place category, behind a single
 * shared instance. Each category's cache holds at most MAX_CACHED_NUMBER_PER_TYPE entries keyed by
 * Request. Callers store results with cacheRequest and read them back with getCachedResults or
 * getCachedRequestIfPresent. getStorage routes every operation to the category's cache. It returns
 * null for NATIONAL_PARKS and SEARCHED, and each public method then stores nothing or returns
 * null.
 */
package com.quatano.cruiseamerica.managers;

import android.util.Log;

import com.quatano.cruiseamerica.models.helper.PlaceOptions;
import com.quatano.cruiseamerica.models.helper.Request;
import com.quatano.cruiseamerica.models.parser.Place;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.ArrayList;
import java.util.List;

public class RequestsCacheManager {
    /**
     * Evaluated per instance, giving "RequestsCacheManager" as the tag for every log line here.
     */
    private final String LOG_TAG = getClass().getSimpleName();
    /**
     * Size bound applied to each of the five caches separately, so up to 500 entries in total.
     */
    public static final int MAX_CACHED_NUMBER_PER_TYPE = 100;

    /**
     * Every key in one cache has the same hash code, because Request.hashCode uses only the place
     * options, so lookups within a category rely on equals.
     */
    private Cache<Request, List<Place>> campgrounds = CacheBuilder.newBuilder().maximumSize(MAX_CACHED_NUMBER_PER_TYPE).build();
    private Cache<Request, List<Place>> dumpStations = CacheBuilder.newBuilder().maximumSize(MAX_CACHED_NUMBER_PER_TYPE).build();
    private Cache<Request, List<Place>> gasStations = CacheBuilder.newBuilder().maximumSize(MAX_CACHED_NUMBER_PER_TYPE).build();
    private Cache<Request, List<Place>> groceryStores = CacheBuilder.newBuilder().maximumSize(MAX_CACHED_NUMBER_PER_TYPE).build();
    private Cache<Request, List<Place>> foodNDrink = CacheBuilder.newBuilder().maximumSize(MAX_CACHED_NUMBER_PER_TYPE).build();

    /**
     * Returns the one instance created by the holder class.
     */
    public static RequestsCacheManager getInstance() {
        return RequestsCacheManagerHolder.HOLDER_INSTANCE;
    }

    /**
     * Private so that the holder class alone creates the instance.
     */
    private RequestsCacheManager() {
    }

    /**
     * Maps a category to its cache. Categories with no case here, NATIONAL_PARKS and SEARCHED,
     * leave requestStorage null.
     */
    private Cache<Request, List<Place>> getStorage(PlaceOptions.Type placeType) {
        Log.d(LOG_TAG, "getStorage(" + placeType.getFieldDescription() + ")");
        Cache<Request, List<Place>> requestStorage = null;
        switch (placeType) {

            case RV_PARK:
                requestStorage = campgrounds;
                break;
            case DUMP_STATION:
                requestStorage = dumpStations;
                break;
            case GAS_STATION:
                requestStorage = gasStations;
                break;
            case GROCERY_STORES:
                requestStorage = groceryStores;
                break;
            case FOOD_N_DRINK:
                requestStorage = foodNDrink;
                break;
        }
        Log.d(LOG_TAG, "Request storage = " + placeType.toString());
        return requestStorage;
    }

    /**
     * Put replaces the value already stored under an equal key. Categories without a cache are
     * ignored without error.
     */
    public void cacheRequest(Request request, List<Place> places) {
        Log.d(LOG_TAG, "cacheRequest(" + request.toString() + ")");
        Cache<Request, List<Place>> requestStorage = getStorage(request.getPlaceType());

        if (requestStorage != null) {
            Log.d(LOG_TAG, "storage not null");
            addRequestToStorage(requestStorage, request, places);
        }
    }

    private void addRequestToStorage(Cache<Request, List<Place>> storage, Request request, List<Place> places) {
        Log.d(LOG_TAG, "addRequestToStorage(" + request.toString() + ")");
        storage.put(request, places);
    }

    private void removeRequestFromStorage(Cache<Request, List<Place>> storage, Request request) {
        Log.d(LOG_TAG, "removeRequestFromStorage(" + request + ")");
        storage.invalidate(request);
    }

    /**
     * Reads the cached list, invalidates the matching entry, then stores the list again under the
     * argument. The stored key is therefore replaced by this request, with its own center and
     * radius, while the places stay the same. A null request does nothing.
     */
    public void renewRequest(Request request) {
        if (request != null) {
            Log.d(LOG_TAG, "removeRequest(" + request + ")");
            Cache<Request, List<Place>> storage = getStorage(request.getPlaceType());
            if (storage != null) {
                Log.d(LOG_TAG, "storage not null");
                // This read has to come before the invalidate, because the entry is gone
                // afterwards.
                List<Place> tempPlaces = getCachedResults(request);
                removeRequestFromStorage(storage, request);
                // A request no longer cached, e.g. evicted, has nothing to store again.
                if (tempPlaces != null)
                    cacheRequest(request, tempPlaces);
            }
        }
    }

    /**
     * The lookup is by hashCode and equals, so it only hits for a request matching a stored key.
     * A type without a cache gives null.
     */
    public List<Place> getCachedResults(Request request) {
        Log.d(LOG_TAG, "getCachedRequest(" + request.toString() + ")");
        Cache<Request, List<Place>> cachedRequests = getStorage(request.getPlaceType());
        // getIfPresent returns null on a miss, so a null result means either no cache for the type
        // or no equal key.
        List<Place> cachedResult = cachedRequests != null ? cachedRequests.getIfPresent(request) : null;

        if (cachedResult == null) {
            Log.d(LOG_TAG, "cached request not found: " + request.toString());
        } else {
            Log.d(LOG_TAG, "cached request found: " + request.toString());
        }

        return cachedResult;
    }

    /**
     * A linear scan over the keys, rather than a hashed lookup, lets the zoom and center tolerance
     * in Request.equals apply. It returns the stored key, not the argument, and null for a type
     * without a cache.
     */
    public Request getCachedRequestIfPresent(Request request) { // look for a similar request in cache
        Log.d(LOG_TAG, "getCachedRequestIfPresent: " + request.toString());
        Cache<Request, List<Place>> cachedRequests = getStorage(request.getPlaceType());
        if (cachedRequests == null) {
            return null;
        }
        // Copies the keys so the scan runs over a fixed list rather than the cache's live key
        // view.
        ArrayList<Request> cachedEntries = new ArrayList<>(cachedRequests.asMap().keySet());

        // Several stored keys can fall within tolerance of the argument, and the first one met in
        // iteration order is returned.
        for (Request cachedRequest : cachedEntries) {
            if (cachedRequest.equals(request)) {
                Log.d(LOG_TAG, "getCachedRequestIfPresent: found cached: cachedRequest");
                return cachedRequest;
            }
        }

        Log.d(LOG_TAG, "getCachedRequestIfPresent: null");
        return null;
    }

    /**
     * The JVM initialises this class, and so creates the instance, on first access. Class
     * initialisation runs once, even across threads.
     */
    public static class RequestsCacheManagerHolder {
        public static final RequestsCacheManager HOLDER_INSTANCE = new RequestsCacheManager();
    }
}
