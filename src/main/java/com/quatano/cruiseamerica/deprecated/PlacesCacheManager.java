/*
 * Keeps in-memory caches of places keyed by place id, one Guava cache per place type, each limited
 * to MAX_CACHED_NUMBER_PER_TYPE entries. All callers share the single instance from getInstance.
 * Every public method first maps the type to its cache through getStorage; cachePlace, cachePlaces
 * and removePlace do nothing when no cache matches, while getPlace and getPlaces use the result
 * without checking.
 */
package com.quatano.cruiseamerica.deprecated;

import android.util.Log;

import com.quatano.cruiseamerica.models.helper.PlaceOptions;
import com.quatano.cruiseamerica.models.parser.Place;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.ArrayList;
import java.util.List;

public class PlacesCacheManager {

    private final String LOG_TAG = getClass().getSimpleName();

    /**
     * Sets the maximum amount of cached places of specific type
     */
    public static final int MAX_CACHED_NUMBER_PER_TYPE = 100;

    /**
     * The six caches are separate, so one place id can be held once under each type it was cached
     * with.
     */
    private Cache<String, Place> campgrounds;
    private Cache<String, Place> dumpStations;
    private Cache<String, Place> gasStations;
    private Cache<String, Place> groceryStores;
    private Cache<String, Place> foodNDrink;
    private Cache<String, Place> searchedPlaces;



    /**
     * The JVM initializes this holder class, and so builds the instance, only on the first
     * getInstance call, and class initialization makes that creation happen once even across
     * threads.
     */
    public static class PlacesCacheManagerHolder {
        public static final PlacesCacheManager HOLDER_INSTANCE = new PlacesCacheManager();
    }

    public static PlacesCacheManager getInstance() {
        return PlacesCacheManagerHolder.HOLDER_INSTANCE;
    }

    private PlacesCacheManager(){

        // With maximumSize, Guava evicts older entries as a cache reaches 100 places, so a 101st
        // put drops some earlier place instead of failing.
        campgrounds = CacheBuilder.newBuilder().maximumSize(MAX_CACHED_NUMBER_PER_TYPE).build();
        dumpStations = CacheBuilder.newBuilder().maximumSize(MAX_CACHED_NUMBER_PER_TYPE).build();
        gasStations = CacheBuilder.newBuilder().maximumSize(MAX_CACHED_NUMBER_PER_TYPE).build();
        groceryStores = CacheBuilder.newBuilder().maximumSize(MAX_CACHED_NUMBER_PER_TYPE).build();
        foodNDrink = CacheBuilder.newBuilder().maximumSize(MAX_CACHED_NUMBER_PER_TYPE).build();
        searchedPlaces = CacheBuilder.newBuilder().maximumSize(MAX_CACHED_NUMBER_PER_TYPE).build();

    }


    private Cache<String, Place> getStorage(PlaceOptions.Type type){
        // The log call reads the type before the switch, so a null type throws here.
        Log.d(LOG_TAG, "getStorage("+type.getFieldDescription()+")");

        Cache<String, Place> storage = null;
        switch(type){
            case RV_PARK:{
                storage = campgrounds;
                break;
            }
            case DUMP_STATION:{
                storage = dumpStations;
                break;
            }
            case GAS_STATION:{
                storage = gasStations;
                break;
            }
            case GROCERY_STORES:{
                storage = groceryStores;
                break;
            }
            case FOOD_N_DRINK:{
                storage = foodNDrink;
                break;
            }
            // Last case, so reaching the end of the switch has the same effect as a break.
            case SEARCHED:{
                storage = searchedPlaces;
            }
        }

        Log.d(LOG_TAG, "Place storage = "+type.toString());
        // Stays null for any type the switch does not list.
        return storage;
    }

    public void cachePlaces(PlaceOptions.Type type, List<Place> places){

        Cache<String, Place> storage = getStorage(type);
        // An unmatched type drops the whole list without error.
        if(storage==null) return;

        for (Place place : places) {
            addPlaceToStorage(storage, place);
        }
    }

    public void cachePlace(PlaceOptions.Type type, Place place){

        Log.d(LOG_TAG, "cachePlace("+place.getPlaceId()+")");

        Cache<String, Place> storage = getStorage(type);
        if(storage==null) return;

        Log.d(LOG_TAG, "storage not null");
        addPlaceToStorage(storage, place);
    }

    private void addPlaceToStorage(Cache<String, Place> storage, Place place){

        Log.d(LOG_TAG, "addPlaceToStorage("+place.getPlaceId()+")");
        // put replaces any entry with the same id, so if a list holds a place id twice, the later
        // Place object is the one kept.
        storage.put(place.getPlaceId(), place);
    }

    private void removePlaceFromStorage(Cache<String, Place> storage, String placeId){
        Log.d(LOG_TAG, "removePlaceFromStorage("+storage+", "+placeId+")");
        // Invalidating an id that is not present does nothing.
        storage.invalidate(placeId);
    }

    public Place getPlace(PlaceOptions.Type type, String placeId){
        Log.d(LOG_TAG, "getPlace("+type.getFieldDescription()+", "+placeId+")");
        Cache<String, Place> storage = getStorage(type);
        // Null both when the id was never cached and when it has been evicted.
        Place cachedPlace = storage.getIfPresent(placeId);

        if(cachedPlace==null){
            Log.d(LOG_TAG, "cached place not found: "+placeId);
        }else{
            Log.d(LOG_TAG, "cached place found: "+placeId);
        }
        return cachedPlace;
    }

    public List<Place> getPlaces(PlaceOptions.Type type){
        Cache<String, Place> storage = getStorage(type);
        // Copies the values into a new list, so later cache changes leave the returned list as it
        // is; its order follows the cache's map, not insertion.
        return new ArrayList<Place>(storage.asMap().values());
    }


    public void removePlace(PlaceOptions.Type type, String placeId){

        Log.d(LOG_TAG, "removePlace("+placeId+")");
        Cache<String, Place> storage = getStorage(type);
        // As in cachePlace, an unmatched type makes this a no-op.
        if(storage==null) return;

        Log.d(LOG_TAG, "storage not null");
        removePlaceFromStorage(storage, placeId);

    }

}
