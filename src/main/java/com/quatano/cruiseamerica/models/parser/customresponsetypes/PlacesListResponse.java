package com.quatano.cruiseamerica.models.parser.customresponsetypes;

import com.quatano.cruiseamerica.models.helper.PlaceOptions;
import com.quatano.cruiseamerica.models.parser.Place;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

/**
 * Object for extracting a list of places from a JSON response
 */
@Parcel
public class PlacesListResponse {

    @SerializedName("error_message") private String errorMessage;
    // Specifies that the element retrieved from JSON has a different name than what is used inside Java code.
    @SerializedName("html_attributions") private List<String> htmlAttributions;
    /**
     * This is protected so that FilteredPlacesListResponse can set it directly. It is null when
     * the JSON has no "results" key.
     */
    @SerializedName("results") protected List<Place> placesList;
    @SerializedName("status") private String status;

    /**
     * This is set by callers through setPlaceType, not by the response. Since the field is not
     * transient, Gson would still fill it from a "placeType" key if one were present.
     */
    private PlaceOptions.Type placeType;

    public List<Place> getPlacesList() {
        return placesList;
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

    public void setPlaceType(PlaceOptions.Type placeType) {
        this.placeType = placeType;
    }

    public PlaceOptions.Type getPlaceType() {
        return placeType;
    }

}
