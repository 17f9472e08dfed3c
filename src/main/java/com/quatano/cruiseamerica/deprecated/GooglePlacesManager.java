/*
 * Routes type-filtered place lists, text searches and photo downloads to one
 * GooglePlacesInteractor, built once in the constructor. Each method forwards its arguments
 * unchanged and returns nothing; the interactor subscribes the observer, which then receives
 * results or errors asynchronously.
 */
package com.quatano.cruiseamerica.deprecated;

import com.quatano.cruiseamerica.models.helper.Request;
import com.quatano.cruiseamerica.models.parser.customresponsetypes.FilteredPlacesListResponse;
import com.quatano.cruiseamerica.models.parser.customresponsetypes.FoundPlacesListResponse;

import okhttp3.ResponseBody;

import rx.Observer;

public class GooglePlacesManager {

    private final String LOG_TAG = getClass().getSimpleName().toString();

    private GooglePlacesInteractor mInteractor;


    public GooglePlacesManager(){
        mInteractor = new GooglePlacesInteractor();
    }


    public void getPlacesByType(Observer<FilteredPlacesListResponse> observer, Request request) {

        mInteractor.fetchPlacesList(observer, request);
    }

    public void searchPlaces(Observer<FoundPlacesListResponse> observer, Request request) {

        mInteractor.fetchFoundPlaces(observer, request);
    }

    /**
     * maxWidth and maxHeight become the request's maxwidth and maxheight query values; the
     * observer receives the raw response body and reads the image from it itself.
     */
    public void getPhoto(Observer<ResponseBody> observer, int maxWidth, int maxHeight, String photoReference){

        mInteractor.fetchPhotoInputStream(observer, maxWidth, maxHeight, photoReference);
    }

}
