/*
 * Turns a place category into search parameters: types to include, types to exclude, and a search
 * mode. The nested Type enum carries each category's display label and maps labels back to
 * categories. The constructor fills the lists and the mode from the category. Equality and hashing
 * use only the category, which makes options usable as part of a cache key in Request.
 */
package com.quatano.cruiseamerica.models.helper;

import java.util.ArrayList;
import java.util.List;

public class PlaceOptions {


    /**
     * Display labels. Type constants and getByDescription both use them, so a change to one label
     * changes both.
     */
    public static final String campgrounds = "Campgrounds";
    public static final String dumpStations = "Dump Stations";
    public static final String nationalParks = "National Parks";
    public static final String fuel = "Fuel";
    public static final String grocery = "Grocery Stores";
    public static final String foodNDrink = "Food & Drink";
    public static final String searched = "Other";
    /**
     * Filled once in the constructor. Getters return these lists themselves, so a caller's changes
     * alter this object.
     */
    private List<String> includeTypes = new ArrayList<>();
    private List<String> excludeTypes = new ArrayList<>();
    private Type mType;
    /**
     * Remains -1 for categories without a case in the constructor.
     */
    private int searchMode = -1;
    /**
     * Mode values are 0 to 2, with -1 meaning unset.
     */
    public static final int SEARCH_GOOGLE = 0;
    public static final int SEARCH_CUSTOM = 1;
    public static final int SEARCH_BOTH = 2;


    public enum Type {
        RV_PARK(campgrounds),
        DUMP_STATION(dumpStations),
        NATIONAL_PARKS(nationalParks),
        GAS_STATION(fuel),
        GROCERY_STORES(grocery),
        FOOD_N_DRINK(foodNDrink),
        SEARCHED(searched);


        private final String fieldDescription;

        Type(String value) {
            fieldDescription = value;
        }

        /**
         * The string switch dereferences text, so text must be non-null. Any label not listed,
         * "National Parks" included, maps to SEARCHED.
         */
        public static Type getByDescription(String text) {
            switch (text) {
                case dumpStations:
                    return DUMP_STATION;
                case campgrounds:
                    return RV_PARK;
                case fuel:
                    return GAS_STATION;
                case grocery:
                    return GROCERY_STORES;
                case foodNDrink:
                    return FOOD_N_DRINK;
            }
            return SEARCHED;
        }

        public String getFieldDescription() {
            return fieldDescription;
        }
    }

    /**
     * placeType must be non-null for the switch. SEARCHED has no case, so it gets empty lists and
     * search mode -1.
     */
    public PlaceOptions(Type placeType) {
        mType = placeType;
        switch (mType) {
            case RV_PARK:
                includeTypes.add("rv_park");
                searchMode = SEARCH_CUSTOM;
                break;
            case DUMP_STATION:
                includeTypes.add("dump_station");
                searchMode = SEARCH_CUSTOM;
                break;
            case NATIONAL_PARKS:
                includeTypes.add("national_park");
                searchMode = SEARCH_GOOGLE;
                break;
            case GROCERY_STORES:
                includeTypes.add("grocery_or_supermarket");
                searchMode = SEARCH_GOOGLE;
                break;
            case GAS_STATION:
                includeTypes.add("gas_station");
                searchMode = SEARCH_GOOGLE;
                break;
            case FOOD_N_DRINK:
                // Only FOOD_N_DRINK has more than one include type and has any exclude types.
                includeTypes.add("food");
                includeTypes.add("restaurant");
                includeTypes.add("cafe");
                excludeTypes.add("hardware_store");
                excludeTypes.add("lodging");
                excludeTypes.add("movie_theater");
                searchMode = SEARCH_GOOGLE;
                break;
        }
    }

    public List<String> getIncludeTypes() {
        return includeTypes;
    }

    /**
     * Joins include types with "|", for example FOOD_N_DRINK gives "food|restaurant|cafe". A
     * single type gives just that type, and an empty list gives "".
     */
    public String getConcatIncludeTypes() {
        String result = "";
        for (String type : includeTypes) {
            if (!result.isEmpty()) {
                result = result.concat("|").concat(type);
            } else {
                result = result.concat(type);
            }
        }
        return result;
    }

    public List<String> getExcludeTypes() {
        return excludeTypes;
    }


    public Type getType() {
        return mType;
    }

    public int getSearchMode() {
        return searchMode;
    }

    /**
     * Compares only the category. The lists and mode are derived from it, so equal categories also
     * have equal parameters.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PlaceOptions that = (PlaceOptions) o;

        return mType == that.mType;
    }

    @Override
    public int hashCode() {
        return mType != null ? mType.hashCode() : 0;
    }
}
