package com.quatano.cruiseamerica.models.parser.customresponsetypes;

import com.quatano.cruiseamerica.models.parser.Place;

import java.util.List;

import org.parceler.Parcel;

/**
 * Wraps a given list of places as a list response
 */
@Parcel
public class FilteredPlacesListResponse extends PlacesListResponse {

    /**
     * The given list is stored as it is, not copied, so later changes to it show through. Status,
     * error message and place type stay null.
     */
    public static FilteredPlacesListResponse newInstance(List<Place> placesList) {
        FilteredPlacesListResponse response = new FilteredPlacesListResponse();
        response.placesList = placesList;
        return response;
    }

}
