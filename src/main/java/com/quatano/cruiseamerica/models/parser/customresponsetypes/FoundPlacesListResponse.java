package com.quatano.cruiseamerica.models.parser.customresponsetypes;

import org.parceler.Parcel;

/**
 * This has the same fields and getters as PlacesListResponse. Only the type differs.
 */
@Parcel
public class FoundPlacesListResponse extends PlacesListResponse {

    // NO HELPER METHODS OR MEMBER VARIABLES NEEDED
}
