package com.quatano.cruiseamerica.deprecated;

import android.util.Log;

import com.quatano.cruiseamerica.managers.RequestsCacheManager;
import com.quatano.cruiseamerica.models.helper.PlaceOptions;
import com.quatano.cruiseamerica.models.helper.Request;
import com.quatano.cruiseamerica.models.parser.Place;
import com.quatano.cruiseamerica.models.parser.customresponsetypes.FilteredPlacesListResponse;
import com.quatano.cruiseamerica.models.parser.customresponsetypes.FoundPlacesListResponse;
import com.quatano.cruiseamerica.utils.KeyUtils;

import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The Interactor class to prepare and fetch third-party POI places
 */
public class CustomPlacesInteractor {


    /**
     * Read once when the class loads. Retrofit requires a base URL ending in "/", or the builder
     * throws.
     */
    private static final String API_URL = KeyUtils.getCustomPlacesApiUrl();
    private static final String RESPONSE_TYPE = "json";


    private final String LOG_TAG = getClass().getSimpleName();

    private CustomPlacesService mCustomPlacesService;


    /**
     * CustomPlacesManager creates one per manager, so each manager has its own Retrofit client.
     */
    CustomPlacesInteractor() {

        /**
         *  Initializing the CustomPlacesService here
         */
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        mCustomPlacesService = retrofit.create(CustomPlacesService.class);
    }

    /**
     * Fetches the list of places, taking it from the requests cache when the same request was made before
     *
     * @param observer the Observer that handles the response and errors
     * @param request the Request to fetch fresh info
     */
    public void fetchPlacesList(Observer<FilteredPlacesListResponse> observer, Request request) {

        final PlaceOptions.Type placeType = request.getPlaceType();

        Observable<FilteredPlacesListResponse> observable;

        // On a cache hit there is no network call; the stored results are emitted once, and the
        // matched entry is renewed.
        Request cachedRequest = RequestsCacheManager.getInstance().getCachedRequestIfPresent(request);
        if(cachedRequest == null){
            observable = mCustomPlacesService.getPlacesList(request.getLocationString(), request.getRadiusString(), request.getPlaceOptions().getConcatIncludeTypes());
        }else{
            List<Place> cachedResults = RequestsCacheManager.getInstance().getCachedResults(cachedRequest);
            // The cached path still runs doOnNext below, so a hit re-caches the request and
            // re-adds the places to PlacesCacheManager, just like a server result.
            observable = Observable.just(FilteredPlacesListResponse.newInstance(cachedResults));//returns from cache
            RequestsCacheManager.getInstance().renewRequest(cachedRequest);
        }


        // The request runs on an io thread. observeOn comes before doOnNext, so the cache writes
        // and the observer both run on the main thread.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .doOnNext(new Action1<FilteredPlacesListResponse>() {
                    @Override
                    public void call(FilteredPlacesListResponse filteredPlacesList) {


                        //we requested some places around our location
                        //we save this request, so we need not go to server next time for the same location and radius

                        //and cache the found places for lookup by id
                        List<Place> foundPlaces = filteredPlacesList.getPlacesList();

                        // Stored under the incoming request, not the matched cached one.
                        RequestsCacheManager.getInstance().cacheRequest(request, foundPlaces);
                        // Runs before the observer receives the item, so the observer always sees
                        // the type set.
                        filteredPlacesList.setPlaceType(placeType);
                        PlacesCacheManager.getInstance().cachePlaces(placeType, foundPlaces);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Only logs; the error still reaches the observer.
                        Log.d(LOG_TAG, "FilteredPlacesListResponse.doOnError");
                    }
                })
                .subscribe(observer);
    }

    /**
     * Tries to find the places by user query
     *
     * @param observer the Observer that handles the response and errors
     * @param request the Request to fetch fresh info
     */
    public void fetchFoundPlaces(Observer<FoundPlacesListResponse> observer, Request request) {

        // Search results always go into the SEARCHED cache, whatever the request holds.
        final PlaceOptions.Type placeType = PlaceOptions.Type.SEARCHED;


        // There is no request-cache lookup here, so every search goes to the server.
        mCustomPlacesService.getFoundPlaces(request.getLocationString(), request.getRadiusString(), request.getSearchQuery())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .doOnNext(new Action1<FoundPlacesListResponse>() {
                    @Override
                    public void call(FoundPlacesListResponse filteredPlacesList) {


                        //the search request itself is not cached,
                        //only the found places are, for lookup by id
                        PlacesCacheManager.getInstance().cachePlaces(placeType, filteredPlacesList.getPlacesList());
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.d(LOG_TAG, "FoundPlacesListResponse.doOnError");
                    }
                })
                .subscribe(observer);
    }


    /**
     * Paths are relative to API_URL. For example, getPlacesList requests
     * search/json?location=..&radius=..&type=.. .
     */
    interface CustomPlacesService {


        /**
         * Requests, parses and returns POI places as a list of Place objects
         *
         * @param coordinates the location argument used as a "location"
         * @param radius the radius within which to return place results
         * @param placeTypes the types of places list used as "type" argument in GET request
         * @return the Observable that will provide response when finished
         */
        @Headers({ "Content-Type: application/json" })
        @GET("search" + "/" + RESPONSE_TYPE)
        Observable<FilteredPlacesListResponse> getPlacesList(@Query("location") String coordinates,
                                                             @Query("radius") String radius,
                                                             @Query("type") String placeTypes);


        /**
         * Text search; the user's query is sent as the "query" parameter, which Retrofit
         * URL-encodes.
         */
        @Headers({"Content-Type: application/json"})
        @GET("textsearch" + "/" + RESPONSE_TYPE)
        Observable<FoundPlacesListResponse> getFoundPlaces(@Query("location") String location,
                                                           @Query("radius") String radius,
                                                           @Query("query") String query);

    }


}
