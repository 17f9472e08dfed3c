package com.quatano.cruiseamerica.deprecated;

import android.util.Log;

import com.quatano.cruiseamerica.managers.RequestsCacheManager;
import com.quatano.cruiseamerica.models.helper.PlaceOptions;
import com.quatano.cruiseamerica.models.helper.Request;
import com.quatano.cruiseamerica.models.parser.Place;
import com.quatano.cruiseamerica.models.parser.customresponsetypes.FilteredPlacesListResponse;
import com.quatano.cruiseamerica.models.parser.customresponsetypes.FoundPlacesListResponse;
import com.quatano.cruiseamerica.models.parser.customresponsetypes.PlaceDetailsResponse;
import com.quatano.cruiseamerica.utils.KeyUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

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
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The Interactor class to prepare and fetch third-party POI places
 */
public class GooglePlacesInteractor {


    /**
     * Read once when the class loads. The key is sent as the "key" query parameter on every
     * service call.
     */
    private static final String API_URL = KeyUtils.getGooglePlacesApiUrl();
    private static final String API_KEY = KeyUtils.getGooglePlacesApiKey();
    private static final String RESPONSE_TYPE = "json";


    private final String LOG_TAG = getClass().getSimpleName();

    private GooglePlacesService mGooglePlacesService;


    GooglePlacesInteractor() {

        /**
         *  Initializing the GooglePlacesService here
         */
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        mGooglePlacesService = retrofit.create(GooglePlacesService.class);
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

        // Same request cache as CustomPlacesInteractor; a hit skips the nearby search.
        Request cachedRequest = RequestsCacheManager.getInstance().getCachedRequestIfPresent(request);
        if (cachedRequest == null) {
            observable = mGooglePlacesService.getPlacesList(API_KEY, request.getLocationString(), request.getRadiusString(), request.getPlaceOptions().getConcatIncludeTypes());
        }else{

            List<Place> cachedResults = RequestsCacheManager.getInstance().getCachedResults(cachedRequest);
            // A hit still runs doOnNext, so any listed place missing from PlacesCacheManager still
            // has its details fetched.
            observable = Observable.just(FilteredPlacesListResponse.newInstance(cachedResults));//returns from cache
            RequestsCacheManager.getInstance().renewRequest(cachedRequest);
        }


        // The first observeOn(io) makes doOnNext and doOnError run on an io thread. The later
        // observeOn(main) moves only the observer to the main thread.
        observable.observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .doOnNext(new Action1<FilteredPlacesListResponse>() {
                    @Override
                    public void call(FilteredPlacesListResponse filteredPlacesList) {

                        // A null item skips all caching and detail fetching but is still passed on
                        // to the observer.
                        if(filteredPlacesList!=null) {

                            //we requested some places around our location
                            //we save this request, so we need not go to server next time for the same location and radius
                            List<Place> foundPlaces = filteredPlacesList.getPlacesList();

                            RequestsCacheManager.getInstance().cacheRequest(request, foundPlaces);
                            filteredPlacesList.setPlaceType(placeType);

                            //for each place check if it is cached. If not cached, fetch details
                            List<Place> placesToFetch = new ArrayList<>();
                            for (Place place: foundPlaces) {
                                // Places already cached are not fetched again.
                                Place cachedPlace = PlacesCacheManager.getInstance().getPlace(placeType, place.getPlaceId());
                                if (cachedPlace == null){
                                    placesToFetch.add(place);
                                }else{
                                    // Removing and then re-adding the same object turns it into a
                                    // fresh entry in the size-bounded cache.
                                    PlacesCacheManager.getInstance().removePlace(placeType, cachedPlace.getPlaceId());
                                    PlacesCacheManager.getInstance().cachePlace(placeType, cachedPlace);
                                }

                            }

                            Log.d(LOG_TAG, "Found "+placesToFetch.size() + " places to fetch details");

                            // The service is built with RxJavaCallAdapterFactory.create(), so each
                            // details call runs synchronously on this io thread. The list reaches
                            // the observer only after all detail requests end.
                            fetchPlacesDetails(placesToFetch, placeType);
                        }

                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Only logs; the error still reaches the observer.
                        Log.d(LOG_TAG, "Error occurred when requesting places list: "+throwable.toString());
                        throwable.printStackTrace();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }

    /**
     * Tries to find the places by user query
     *
     * @param observer the Observer that handles the response and errors
     * @param request the Request to fetch fresh info
     */
    public void fetchFoundPlaces(Observer<FoundPlacesListResponse> observer, Request request) {

        // Searched places are kept apart from the per-category caches.
        final PlaceOptions.Type placeType = PlaceOptions.Type.SEARCHED;

        final PlacesCacheManager placesCacheManager = PlacesCacheManager.getInstance();

        // Text search has no request cache; only the per-place details cache is consulted.
        mGooglePlacesService.getFoundPlaces(API_KEY, request.getLocationString(), request.getRadiusString(), request.getSearchQuery())
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .doOnNext(new Action1<FoundPlacesListResponse>() {
                    @Override
                    public void call(FoundPlacesListResponse filteredPlacesList) {

                        if(filteredPlacesList!=null) {
                            //for each place check if it is cached. If not cached, fetch details
                            List<Place> placesToFetch = new ArrayList<>();
                            for (Place place : filteredPlacesList.getPlacesList()) {
                                Place cachedPlace = placesCacheManager.getPlace(placeType, place.getPlaceId());
                                if (cachedPlace == null) {
                                    placesToFetch.add(place);
                                } else {
                                    placesCacheManager.removePlace(placeType, cachedPlace.getPlaceId());
                                    placesCacheManager.cachePlace(placeType, cachedPlace);
                                }

                            }

                            Log.d(LOG_TAG, "Found " + placesToFetch.size() + " places to fetch details");

                            fetchPlacesDetails(placesToFetch, placeType);
                        }
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.d(LOG_TAG, "Error occurred when requesting places list: "+throwable.toString());
                        throwable.printStackTrace();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Fetches details one place at a time, in list order. An empty list makes no requests.
     */
    private void fetchPlacesDetails(List<Place> placesToFetch, final PlaceOptions.Type placeType) {

        for (Place place: placesToFetch) {
            // No scheduler is set, so the call runs on the calling thread; results are used only
            // through doOnNext.
            mGooglePlacesService.getPlaceDetails(API_KEY, place.getPlaceId())
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Log.d(LOG_TAG, "Some place from the list is bad. Will be ignored with ERROR: " + throwable.toString());
                            throwable.printStackTrace();
                        }
                    })
                    .onErrorReturn(new Func1<Throwable, PlaceDetailsResponse>() {
                        @Override
                        public PlaceDetailsResponse call(Throwable throwable) {
                            Log.d(LOG_TAG, "Returning null");
                            // RxJava 1 allows null items; doOnNext below skips them.
                            return null;
                        }
                    })
                    .doOnNext(new Action1<PlaceDetailsResponse>() {
                @Override
                public void call(PlaceDetailsResponse placeDetailsResponse) {
                    if(placeDetailsResponse!=null) {

                        // The full details replace the summary entry for places that were not
                        // cached before.
                        PlacesCacheManager.getInstance().cachePlace(placeType, placeDetailsResponse.getPlaceDetails());
                        Log.d(LOG_TAG, "Added place: " + placeDetailsResponse.getPlaceSummary());
                    }
                }
            })
            .subscribe();
        }
    }

    /**
     * Requests a place photo and delivers its raw response body
     *
     * @param observer the Observer that handles the response and errors
     * @param maxWidth the maximum allowed width of an image
     * @param maxHeight the maximum allowed height of an image
     * @param photoReference the reference string returned for each place
     */
    public void fetchPhotoInputStream(Observer<ResponseBody> observer, int maxWidth, int maxHeight, String photoReference) {

        // Delivers the raw body on the main thread.
        mGooglePlacesService.getPhoto(API_KEY, maxWidth, maxHeight, photoReference)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(observer);
    }


    /**
     * Paths are relative to API_URL. For example, getPlacesList requests
     * nearbysearch/json?key=..&location=..&radius=..&types=.. .
     */
    interface GooglePlacesService {


        /**
         * Requests, parses and returns POI places as a list of Place objects
         *
         * @param key the API key to allow the app send valid request
         * @param coordinates the location argument used as a "location"
         * @param radius the radius within which to return place results
         * @param placeTypes the types of places list used as "types" argument in GET request
         * @return the Observable that will provide response when finished
         */
        @Headers({ "Content-Type: application/json" })
        @GET("nearbysearch" + "/" + RESPONSE_TYPE)
        Observable<FilteredPlacesListResponse> getPlacesList(@Query("key") String key,
                                                  @Query("location") String coordinates,
                                                  @Query("radius") String radius,
                                                  @Query("types") String placeTypes);



        /**
         * Returns a place photo
         *
         * @param key the API key to allow the app send valid request
         * @param maxWidth the maximum allowed width of an image
         * @param maxHeight the maximum allowed height of an image
         * @param photoReference the reference string returned for each place
         * @return the Observable that will provide response when finished
         */
        @GET("photo")
        Observable<ResponseBody> getPhoto(@Query("key") String key,
                                          @Query("maxwidth") int maxWidth,
                                          @Query("maxheight") int maxHeight,
                                          @Query("photoreference") String photoReference);



        /**
         * Returns the details of a place
         *
         * @param key the API key to allow the app send valid request
         * @param placeId the API id of required place
         * @return the Observable that will provide response when finished
         */
        @Headers({ "Content-Type: application/json" })
        @GET("details" + "/" + RESPONSE_TYPE)
        Observable<PlaceDetailsResponse> getPlaceDetails(@Query("key") String key,
                                                        @Query("placeid") String placeId);



        /**
         * Same text-search path as CustomPlacesService, plus the key parameter.
         */
        @Headers({"Content-Type: application/json"})
        @GET("textsearch" + "/" + RESPONSE_TYPE)
        Observable<FoundPlacesListResponse> getFoundPlaces(@Query("key") String key,
                                                           @Query("location") String latLngString,
                                                            @Query("radius") String radius,
                                                            @Query("query") String query);
    }
}
