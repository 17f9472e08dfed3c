/*
 * Routes place lookups to one CustomPlacesInteractor, built once in the constructor and shared by
 * both methods. Each method passes its observer and request unchanged, and results reach the
 * observer asynchronously rather than being returned.
 */
package com.quatano.cruiseamerica.deprecated;

import com.quatano.cruiseamerica.models.helper.Request;
import com.quatano.cruiseamerica.models.parser.customresponsetypes.FilteredPlacesListResponse;
import com.quatano.cruiseamerica.models.parser.customresponsetypes.FoundPlacesListResponse;

import rx.Observer;

public class CustomPlacesManager {

    private final String LOG_TAG = getClass().getSimpleName().toString();

    private CustomPlacesInteractor mInteractor;


    public CustomPlacesManager() {
        mInteractor = new CustomPlacesInteractor();
    }


    /**
     * The interactor may answer from its request cache instead of the network.
     */
    public void getPlacesByType(Observer<FilteredPlacesListResponse> observer, Request request) {

        mInteractor.fetchPlacesList(observer, request);
    }

    public void searchPlaces(Observer<FoundPlacesListResponse> observer, Request request) {

        mInteractor.fetchFoundPlaces(observer, request);

    }

}
