/*
 * Gson maps a Places details reply into the status, error message, attributions and a single Place
 * read from "result". getPlaceSummary joins that place's id, name, formatted address and location
 * into one bracketed line.
 */
package com.quatano.cruiseamerica.models.parser.customresponsetypes;

import com.quatano.cruiseamerica.models.parser.Place;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

/**
 * Object for extracting Details objects from a JSON response
 */
@Parcel
public class PlaceDetailsResponse {

    @SerializedName("error_message") private String errorMessage;
    @SerializedName("html_attributions") private List<String> htmlAttributions;
    @SerializedName("result") private Place placeDetails;
    @SerializedName("status") private String status;

    public Place getPlaceDetails() {
        return placeDetails;
    }

    public String getStatus() {
        return status;
    }

    public List<String> getHtmlAttributions() {
        return htmlAttributions;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Needs a non-null result with its location set, since getLocation builds the LatLng from it;
     * a failed lookup without a result throws here.
     */
    public String getPlaceSummary() {
        return "[PlaceId="+placeDetails.getPlaceId()+", Name="+placeDetails.getName()+", Address="+placeDetails.getFormattedAddress()
                +", Geo="+placeDetails.getLocation()+"]";
    }

}
