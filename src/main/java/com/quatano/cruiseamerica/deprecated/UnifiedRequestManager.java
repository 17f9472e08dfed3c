/*
 * Routes place searches, type filters and photo requests to the custom and Google place managers,
 * passing itself as the rx Observer that receives their results. Each result reaching onNext goes
 * to every registered PlaceResponseService listener according to its class: a decoded photo, found
 * places or filtered places. Filtered responses also set one static flag per place Type, and once
 * all five are set onCompleted clears them and sends a broadcast through the static context. The
 * single instance is built lazily by the holder class, and each getInstance call resets the flags.
 */
package com.quatano.cruiseamerica.deprecated;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.quatano.cruiseamerica.models.helper.PlaceOptions;
import com.quatano.cruiseamerica.models.helper.PlaceOptions.Type;
import com.quatano.cruiseamerica.models.helper.Request;
import com.quatano.cruiseamerica.models.parser.Place;
import com.quatano.cruiseamerica.models.parser.customresponsetypes.FilteredPlacesListResponse;
import com.quatano.cruiseamerica.models.parser.customresponsetypes.FoundPlacesListResponse;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import rx.Observer;

public class UnifiedRequestManager implements Observer {
    /**
     * Static and never assigned in this class; while it is null, onCompleted skips its broadcast.
     */
    public static Context context;
    private final String LOG_TAG = getClass().getSimpleName();
    /**
     * Static list shared by every caller; listeners are notified in the order they registered.
     */
    private static List<PlaceResponseService> placeResponseServiceListeners = new ArrayList<PlaceResponseService>();
    private static CustomPlacesManager customPlacesManager;
    private static GooglePlacesManager googlePlacesManager;
    /**
     * These five flags record which place types have delivered a filtered response since the last
     * reset; getInstance and onCompleted clear them.
     */
    private static boolean IsRVParkRequested;
    private static boolean IsDumpStationRequested;
    private static boolean IsGasStationRequested;
    private static boolean IsGroceryStoresRequested;
    private static boolean IsFoodNDrinkRequested;

    /**
     * Private, so the only instance is the one held by UnifiedRequestManagerHolder; it assigns the
     * static managers, so they exist once that holder class is initialized.
     */
    private UnifiedRequestManager() {
        customPlacesManager = new CustomPlacesManager();
        googlePlacesManager = new GooglePlacesManager();
    }

    public static class UnifiedRequestManagerHolder {
        public static final UnifiedRequestManager HOLDER_INSTANCE = new UnifiedRequestManager();
    }

    /**
     * Every call clears all five type flags, so fetching the instance between responses discards
     * the types already counted toward the completion broadcast.
     */
    public static UnifiedRequestManager getInstance() {
        IsRVParkRequested = false;
        IsDumpStationRequested = false;
        IsGasStationRequested = false;
        IsGroceryStoresRequested = false;
        IsFoodNDrinkRequested = false;
        return UnifiedRequestManagerHolder.HOLDER_INSTANCE;
    }

    public void registerResponseServiceCallback(PlaceResponseService function) {
        // A listener registered again, e.g. on a recreated view, is kept once.
        if (!placeResponseServiceListeners.contains(function))
            placeResponseServiceListeners.add(function);
    }

    /**
     * Removing a listener that was never registered leaves the list unchanged.
     */
    public void removeResponseServiceCallBack(PlaceResponseService function) {
        placeResponseServiceListeners.remove(function);
    }

    /**
     * The search mode picks the source: for SEARCH_BOTH the Google manager is asked first, and a
     * mode matching no case sends nothing; each manager reports back to this object as its
     * Observer.
     */
    public void filterPlacesByType(LatLng center, double radius, PlaceOptions placeOptions) {
        int searchMode = placeOptions.getSearchMode();
        Request request = new Request(center, radius, placeOptions);
        switch (searchMode) {
            case PlaceOptions.SEARCH_CUSTOM:
                customPlacesManager.getPlacesByType(this, request);
                break;
            case PlaceOptions.SEARCH_GOOGLE:
                googlePlacesManager.getPlacesByType(this, request);
                break;
            case PlaceOptions.SEARCH_BOTH:
                googlePlacesManager.getPlacesByType(this, request);
                customPlacesManager.getPlacesByType(this, request);
                break;
        }
    }

    /**
     * A free-text search always goes to both sources with the same Request, so listeners can get
     * onPlacesFound once per source.
     */
    public void searchPlaces(LatLng center, double radius, String searchString) {
        Request request = new Request(center, radius, searchString);
        googlePlacesManager.searchPlaces(this, request);
        customPlacesManager.searchPlaces(this, request);
    }

    /**
     * Only the Google manager serves photos; the image arrives in onNext as a ResponseBody.
     */
    public void requestPhoto(int maxheight, int maxwidth, String photo_reference) {
        googlePlacesManager.getPhoto(this, maxheight, maxwidth, photo_reference);
    }

    @Override
    public void onCompleted() {
        // Clear flags when all Observables are completed then broadcast onCompleted
        if (IsRVParkRequested && IsDumpStationRequested && IsGasStationRequested && IsGroceryStoresRequested && IsFoodNDrinkRequested) {
            // Reached only after all five types have delivered; with RV parks and gas stations set
            // but dump stations not, this completion is ignored and the flags stay as they are.
            Log.d("onCompleted", "====== Observable onCompleted Requested ======== ");

            // Cleared before broadcasting so the next round of five types starts counting from
            // zero.
            IsRVParkRequested = false;
            IsDumpStationRequested = false;
            IsGasStationRequested = false;
            IsGroceryStoresRequested = false;
            IsFoodNDrinkRequested = false;

            // Context may be null, so check before sending the broadcast
            if (context != null) {
                Intent intent = new Intent();
                // A receiver must register for this action string to hear of completion.
                intent.setAction("UnifiedRequestManagerOnCompletedBroadcastReceiver");
                context.sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        Log.d(LOG_TAG, "UnifiedRequestManager.onError: " + e.toString());

        // No flag changes here, so a type that fails holds back the completion broadcast until the
        // flags are reset.
        for (UnifiedRequestManager.PlaceResponseService service : placeResponseServiceListeners) {
            service.onError(e);
        }
    }

    @Override
    public void onNext(Object object) {
        Log.d(LOG_TAG, "UnifiedRequestManager.onNext(" + object.getClass().getSimpleName() + ")");
        // The photo is decoded once for all listeners, then its body is closed.
        Bitmap photo = null;
        if (object instanceof ResponseBody) {
            photo = BitmapFactory.decodeStream(((ResponseBody) object).byteStream());
            ((ResponseBody) object).close();
        }

        // Raise flag for this response's Type, with or without listeners. Responses of several
        // types may come before any completes, so onCompleted cannot tell whose it is.
        if (object instanceof FilteredPlacesListResponse) {
            Type placeOptionType = ((FilteredPlacesListResponse) object).getPlaceType();
            // A type outside these five leaves every flag unchanged.
            if (placeOptionType == Type.RV_PARK) {
                IsRVParkRequested = true;
            } else if (placeOptionType == Type.DUMP_STATION) {
                IsDumpStationRequested = true;
            } else if (placeOptionType == Type.GAS_STATION) {
                IsGasStationRequested = true;
            } else if (placeOptionType == Type.GROCERY_STORES) {
                IsGroceryStoresRequested = true;
            } else if (placeOptionType == Type.FOOD_N_DRINK) {
                IsFoodNDrinkRequested = true;
            }
        }

        // Each listener gets the same Bitmap, which is null when BitmapFactory cannot decode the
        // bytes.
        for (UnifiedRequestManager.PlaceResponseService service : placeResponseServiceListeners) {
            if (object instanceof ResponseBody) {
                service.onPhotoLoaded(photo);
            }

            if (object instanceof FilteredPlacesListResponse) {
                FilteredPlacesListResponse response = (FilteredPlacesListResponse) object;
                service.onPlacesFiltered(response.getPlacesList(), response.getPlaceType());
            }

            if (object instanceof FoundPlacesListResponse) {
                service.onPlacesFound(((FoundPlacesListResponse) object).getPlacesList());
            }
        }
    }

    /**
     * An interface for what responses should do
     */
    public interface PlaceResponseService {

        void onPhotoLoaded(Bitmap placePhoto);

        void onPlacesFound(List<Place> places);

        /**
         * The Type comes with the list so a listener can tell which filter category the places
         * belong to.
         */
        void onPlacesFiltered(List<Place> places, Type placeType);

        void onError(Throwable throwable);
    }
}
