/*
 * Shows places of one chosen type as markers on a map and keeps the camera, markers and a
 * place-details panel in step with user actions. Place requests go out through the
 * UnifiedRequestManager singleton, and results come back to onPlacesFiltered or onPlacesFound,
 * which feed addMarkers. The camera position is written to SharedPreferences in onStop and read
 * back in onMapReady. A save flow asks for a name, requests all five place types, and when a
 * completion broadcast arrives writes the view and cached places to LocalDataManager. A second
 * broadcast restores a saved map and, when offline, refills the place cache from the database.
 * mMap is null until onMapReady, so map-touching methods depend on that callback having run.
 */
package com.quatano.cruiseamerica.deprecated;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.quatano.cruiseamerica.DataLayer.LocalDataManager;
import com.quatano.cruiseamerica.DataLayer.MapLocationDetailsValue;
import com.quatano.cruiseamerica.DataLayer.MapLocationReviewsValue;
import com.quatano.cruiseamerica.DataLayer.MapLocationValue;
import com.quatano.cruiseamerica.DataLayer.MapValue;
import com.quatano.cruiseamerica.PlaceDetailsFragment;
import com.quatano.cruiseamerica.R;
import com.quatano.cruiseamerica.TabsActivity;
import com.quatano.cruiseamerica.components.AdapterCustomInfoWindow;
import com.quatano.cruiseamerica.models.helper.PlaceOptions;
import com.quatano.cruiseamerica.models.helper.Review;
import com.quatano.cruiseamerica.models.parser.Place;
import com.quatano.cruiseamerica.utils.MathUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.commons.collections4.BidiMap;
import org.apache.commons.collections4.bidimap.DualHashBidiMap;

/**
 * A fragment containing the map.
 */
public class MapContainerFragment extends Fragment implements
        OnMapReadyCallback, UnifiedRequestManager.PlaceResponseService,
        ActivityCompat.OnRequestPermissionsResultCallback, LocationListener,
        GoogleMap.OnCameraChangeListener,
        GoogleMap.OnMarkerClickListener,
        GoogleMap.OnMapClickListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMyLocationChangeListener {

    /**
     * SharedPreferences file and keys read by getLocation and written by saveLocation; latitude
     * and longitude are stored as strings, zoom as a float.
     */
    public static final String SHARED_PREFERENCES_KEY = "mapLocationSettings";
    public static final String LOCATION_KEY_LAT = "lastKnownLocationLat";
    public static final String LOCATION_KEY_LNG = "lastKnownLocationLng";
    public static final String ZOOM_KEY = "lastKnownZoom";
    private final String LOG_TAG = this.getClass().getSimpleName().toString();
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private final int COARSE_LOCATION_PERMISSION_CODE = 1;
    /**
     * The cap is checked with ">" before each new marker is added, so the queue settles at 201
     * markers: at 200 nothing is evicted and one is added, and at 201 one is evicted and one is
     * added.
     */
    private final int MAX_NUMBER_OF_MARKERS = 200;
    /**
     * Both the first camera target and the fallback used by getLocation when nothing has been
     * stored yet.
     */
    private final LatLng defaultCountryCenter = new LatLng(39.5, -98.35);  // Geographic center of contiguous US
    private final float defaultZoom = 3.5f;

    /**
     * Set in onMapReady and null before it; onLocationPermissionsEnabled and
     * onLocationPermissionsDisabled check for null, but most other methods dereference it
     * directly.
     */
    private GoogleMap mMap;
    private CustomMapFragment mapFragment;
    /**
     * Icons are static so every instance shares them; each is built lazily on first use in
     * getMarkerIconByPlaceType.
     */
    private static BitmapDescriptor markerRV;
    private static BitmapDescriptor markerDump;
    private static BitmapDescriptor markerFuel;
    private static BitmapDescriptor markerGrocery;
    private static BitmapDescriptor markerFoodNDrink;
    private static BitmapDescriptor markerSearched;
    /**
     * Static, so it outlives a single fragment instance; onCreateView detaches the old view from
     * its parent before inflating a new one, and onInfoWindowClick finds the map container through
     * it.
     */
    private static View view;
    private LocationManager locationManager;

    private Marker focusedMarker;
    private PlaceDetailsFragment placeDetailsFragment;

    private NestedScrollView mainScrollView;

    /**
     * current* follows every camera move, while previous* records where the last camera-driven
     * filter request was made; onCameraChange compares the two to limit refetching.
     */
    private LatLng currentLocation = defaultCountryCenter;
    private float currentZoom = defaultZoom;
    private LatLng previousLocation = defaultCountryCenter;
    private float previousZoom = defaultZoom;
    private Button searchButton;
    private EditText searchText;
    private ImageView myLocationButton;
    private ImageView btnSaveMap;
    /**
     * Null until the first requestFilterPlaces call; while null, camera moves trigger no requests
     * and onPlacesFiltered ignores every response.
     */
    private PlaceOptions currentFilter;

    /**
     * dialogProgress is created in ShowProgressDialog and dismissed in SaveMap; editTextSaveMap
     * holds the map name that the completion receiver reads later.
     */
    AlertDialog dialogProgress;
    EditText editTextSaveMap;
    private LocalDataManager localDataManager;

    /**
     * Bidirectional so that onInfoWindowClick can get a place id from a marker, and eviction can
     * remove an entry by its marker.
     */
    private BidiMap<String, Marker> markersMap = new DualHashBidiMap<>();
    /**
     * Holds markers in the order they were added, oldest first, so addMarkers evicts from index 0.
     */
    private List<Marker> markersRemovalQueue = new ArrayList<>();

    /**
     * A null receiver means it is not registered; the Setup methods and onDestroy both rely on
     * this.
     */
    private UnifiedRequestManagerOnCompletedBroadcastReceiver unifiedRequestManagerOnCompletedBroadcastReceiver;
    private SavedMapIDSelectedBroadcastReceiver savedMapIDSelectedBroadcastReceiver;
    private NetworkStateReceiverMapSaveButton networkStateChangeReceiver;

    /**
     * Fragments need a public no-argument constructor so the platform can recreate them.
     */
    public MapContainerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        super.onCreateView(inflater, container, savedInstanceState);

        // Registered with the singleton, once however often the view is created; removed in onDestroy.
        UnifiedRequestManager.getInstance().registerResponseServiceCallback(this);

        localDataManager = new LocalDataManager(getActivity());

        // Removing the shared static view from its old parent keeps it from still belonging to
        // another hierarchy.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        // If inflation throws, the error is logged and the previous static view, possibly null, is
        // returned unchanged.
        try {
            view = inflater.inflate(R.layout.fragment_map_container, container, false);
        } catch (InflateException e) {
            Log.e("ERR", e.toString());
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("onViewCreated", " ======== Map : onViewCreated ======== ");

        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        // Perform actions when enter key is hit
        searchText = (EditText) view.findViewById(R.id.search_text);
        // Only key events carrying ENTER trigger a search. searchButton is assigned just below,
        // which is before this listener can run. Returning false lets the default editor handling
        // continue.
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    Log.d(LOG_TAG, "Enter pressed");
                    searchButton.callOnClick();
                }
                return false;
            }
        });

        searchButton = (Button) view.findViewById(R.id.search_button);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String query = searchText.getText().toString();
                // Empty queries are ignored; a search is centred on the camera target with a
                // radius derived from the current zoom.
                if (!query.isEmpty()) {
                    requestSearchPlaces(getCurrentLocation(), getRadius(), query);
                }
            }
        });

        myLocationButton = (ImageView) view.findViewById(R.id.my_location_button);
        myLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToCurrentLocation();
            }
        });

        btnSaveMap = (ImageView)view.findViewById(R.id.btn_save_map);
        btnSaveMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Save Map Tap","Save Map Tap");

                ProcessSaveMap();
            }
        });

        // register receivers
        SetupBroadcastLister();
        // Each Setup call returns early if its receiver already exists, so a recreated view does
        // not register a duplicate.
        SetupUnifiedRequestManagerOnCompletedBroadcastListener();
        SetupSavedMapSelectedBroadcastListener();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("onActivityCreated", " ****************** MAP : onActivityCreated ****************** ");
        // getMapAsync leads to onMapReady later. interceptScrollTouches needs mapFragment, so it
        // must come after the lookup.
        mainScrollView = (NestedScrollView) getActivity().findViewById(R.id.main_scroll);
        mapFragment = (CustomMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        interceptScrollTouches(true);
    }

    /**
     * When enabled, every touch on the map tells the outer NestedScrollView not to intercept, so
     * drags pan the map rather than scroll the page; false removes the listener.
     */
    private void interceptScrollTouches(boolean intercept) {
        CustomMapFragment.OnTouchListener listener = intercept ?
                new CustomMapFragment.OnTouchListener() {
                    @Override
                    public void onTouch() {
                        mainScrollView.requestDisallowInterceptTouchEvent(true);
                    }
                } : null;
        mapFragment.setListener(listener);
    }

    /**
     * Returns the enabled providers, GPS first and then network; an empty list means location is
     * switched off.
     */
    private List<String> getLocationProvidersEnabled() {
        List<String> providers = new ArrayList<>();
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        Log.d(LOG_TAG, "Providers = " + providers);
        return providers;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The fragment is removed as a listener only when it holds a location permission, which is
        // also the only case in which onResume registered it.
        if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) ||
                PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers for every existing provider with a 0 ms and 0 m threshold, then shows or hides
        // the my-location control. Before onMapReady those calls do nothing because mMap is still
        // null.
        if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) ||
                PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
            if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
            }
            if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
            }
            if (!getLocationProvidersEnabled().isEmpty()) {
                onLocationPermissionsEnabled();
            } else {
                onLocationPermissionsDisabled();
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.d(LOG_TAG, "onMapReady");
        mMap = googleMap;
        // With permission already held, location is switched on if any provider is enabled;
        // otherwise the user is asked to turn it on. Without permission, only coarse location is
        // requested, and the answer arrives in onRequestPermissionsResult.
        if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) ||
                PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
            Log.d(LOG_TAG, "Permissions already granted");
            List<String> providers = getLocationProvidersEnabled();
            if (!providers.isEmpty()) {
                onLocationPermissionsEnabled();
            } else {
                noLocationAlert();
            }
        } else {
            Log.d(LOG_TAG, "Requesting Location permissions");

            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    COARSE_LOCATION_PERMISSION_CODE);
        }
        // Restores the camera saved in onStop before the first move; on a first run this is the
        // country centre at zoom 3.5.
        getLocation();
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, currentZoom));

        UiSettings uiSettings = mMap.getUiSettings();
        // The built-in location button is hidden because myLocationButton in the layout replaces
        // it.
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setMapToolbarEnabled(false);

        mMap.setOnCameraChangeListener(this);
        mMap.setOnMarkerClickListener(this);
        mMap.setOnMapClickListener(this);
        mMap.setOnInfoWindowClickListener(this);
        // onMyLocationChange unregisters itself after the first fix, so only the first fix moves
        // the camera.
        mMap.setOnMyLocationChangeListener(this);
        mMap.setInfoWindowAdapter(new AdapterCustomInfoWindow(getContext()));
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Refetching happens only with an active filter, and only if zoom changed by more than one
        // level or the centre moved more than half the radius at the average zoom. For example,
        // going from zoom 10 to 10.5 does not count; if the average radius is 20000 m, a 12000 m
        // move triggers a request and an 8000 m move does not.
        currentLocation = cameraPosition.target;
        currentZoom = cameraPosition.zoom;
        if (currentFilter != null) {
            double averageRadius = MathUtils.zoomToMaxRadius((currentZoom + previousZoom) / 2);
            if ((Math.abs(currentZoom - previousZoom) > 1) || (MathUtils.distanceInMeters(currentLocation, previousLocation) > (averageRadius / 2))) {
                previousZoom = currentZoom;
                previousLocation = currentLocation;

                // Passes the same filter object, so requestFilterPlaces keeps the existing markers
                // and new results merge into them; false skips redrawing from cache.
                requestFilterPlaces(getCurrentLocation(), getRadius(), currentFilter, false);
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Closing any open details panel first means a newly focused marker never sits under the
        // previous place's details.
        mMap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));

        removePlaceDetailsFragment();

        focusedMarker = marker;
        // Important to return false to perform event for both the marker selection and the info-window
        return false;
    }

    /**
     * Each icon is created once and then reused. SEARCHED uses the default marker. A type with no
     * case returns markerSearched, which stays null until SEARCHED has been requested once;
     * addMarkers skips setIcon when the icon is null.
     */
    public static BitmapDescriptor getMarkerIconByPlaceType(PlaceOptions.Type type) {
        switch (type) {
            case RV_PARK:
                if (markerRV == null) {
                    markerRV = BitmapDescriptorFactory.fromResource(R.drawable.marker_rv);
                }
                return markerRV;
            case DUMP_STATION:
                if (markerDump == null) {
                    markerDump = BitmapDescriptorFactory.fromResource(R.drawable.marker_dump_stations);
                }
                return markerDump;
            case GAS_STATION:
                if (markerFuel == null) {
                    markerFuel = BitmapDescriptorFactory.fromResource(R.drawable.marker_gas);
                }
                return markerFuel;
            case GROCERY_STORES:
                if (markerGrocery == null) {
                    markerGrocery = BitmapDescriptorFactory.fromResource(R.drawable.marker_grocery);
                }
                return markerGrocery;
            case FOOD_N_DRINK:
                if (markerFoodNDrink == null) {
                    markerFoodNDrink = BitmapDescriptorFactory.fromResource(R.drawable.marker_utensils);
                }
                return markerFoodNDrink;
            case SEARCHED:
                if (markerSearched == null) {
                    markerSearched = BitmapDescriptorFactory.defaultMarker();
                }
                return markerSearched;
        }
        return markerSearched;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Turning off scroll interception and the info-window listener stops map gestures and a
        // second tap from competing with the open panel; removePlaceDetailsFragment turns both
        // back on.
        interceptScrollTouches(false);
        mMap.setOnInfoWindowClickListener(null);

        // Freeze map from scrolling by setting height statically
        View mapContainer = view.findViewById(R.id.map_container);
        ViewGroup.LayoutParams params = mapContainer.getLayoutParams();
        params.height = mapContainer.getHeight();
        mapContainer.setLayoutParams(params);

        placeDetailsFragment = new PlaceDetailsFragment();
        Bundle args = new Bundle();
        // The snippet holds the type description written by addMarkers, and getByDescription turns
        // it back into the type that keys the cache.
        String placeId = markersMap.getKey(marker);
        args.putString("organizationName", marker.getTitle());
        args.putString("organizationType", marker.getSnippet());

        Place place = PlacesCacheManager.getInstance().getPlace(
                PlaceOptions.Type.getByDescription(marker.getSnippet()), placeId);

        // If the cache has no entry, the details fragment receives only the name and the type.
        if (place != null) {
            // arguments should be optional
            args.putString("organizationAddress", place.getFormattedAddress());
            args.putString("organizationPhone", place.getFormattedPhoneNumber());
            args.putString("organizationDescription", place.getDescription());
            args.putString("organizationRating", place.getRatingOverall());
            args.putString("organizationWebsite", place.getWebsite());

            args.putStringArrayList("organizationPhotos", place.getPhotos());
            args.putParcelableArrayList("organizationReviews", place.getReviews());
        } else {
            Log.d(LOG_TAG, "PLACE CACHE NULL");
        }
        placeDetailsFragment.setArguments(args);

        // replace means only one details fragment occupies place_details_holder at a time.
        getChildFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.fragm_appear_bottom, R.anim.fragm_exit_bottom)
                .replace(R.id.place_details_holder, placeDetailsFragment)
                .commit();
    }

    @Override
    public void onMapClick(LatLng latLng) {
        removePlaceDetailsFragment();
    }

    /**
     * Undoes the listener changes made by onInfoWindowClick and clears the focus; it dereferences
     * mMap, so it needs onMapReady to have run.
     */
    public void removePlaceDetailsFragment() {
        interceptScrollTouches(true);
        mMap.setOnInfoWindowClickListener(this);
        if (focusedMarker != null) {
            focusedMarker.hideInfoWindow();
        }
        focusedMarker = null;
        if (placeDetailsFragment != null) {
            getChildFragmentManager().beginTransaction().remove(placeDetailsFragment).commit();
            placeDetailsFragment = null;
        }
    }

    public void requestFilterPlaces(LatLng location, double radius, PlaceOptions placeOptions, boolean fromCache) {
        // Options that are not equal to the current filter clear every marker and close the
        // details, so only the new type is shown; equal options keep the markers so results
        // accumulate.
        if (currentFilter == null || !currentFilter.equals(placeOptions)) {
            clearMarkers();
            removePlaceDetailsFragment();
        }

        currentFilter = placeOptions;

        // With fromCache set, cached places of this type are drawn at once, before any network
        // response.
        if (fromCache) {
            PlaceOptions.Type type = placeOptions.getType();
            List<Place> rvParkList =  PlacesCacheManager.getInstance().getPlaces(type);
            addMarkers(rvParkList, type);
        }

        // getActivity() must be a TabsActivity or this cast throws; when it reports no network, no
        // request is sent.
        if (((TabsActivity)getActivity()).isNetworkAvailable()) {
            UnifiedRequestManager.getInstance().filterPlacesByType(location, radius, placeOptions);
        }
    }

    /**
     * Results arrive in onPlacesFound; without network the call does nothing.
     */
    public void requestSearchPlaces(LatLng location, double radius, String query) {
        if (((TabsActivity)getActivity()).isNetworkAvailable()) {
            UnifiedRequestManager.getInstance().searchPlaces(location, radius, query);
        }
    }

    private void addMarkers(List<Place> placesList, PlaceOptions.Type placeType) {
        Log.d(LOG_TAG, "MapContainerFragment.addMarkers");

        // The icon is looked up once per batch because every place in the batch shares the type.
        BitmapDescriptor descriptor = getMarkerIconByPlaceType(placeType);
        for (Place place : placesList) {

            // Places whose id already has a marker are skipped, so repeated responses for the same
            // area add nothing.
            if (!isMarkerAlreadyAdded(place)) {
                // Remove the oldest marker once the limit is exceeded

                if (markersRemovalQueue.size() > MAX_NUMBER_OF_MARKERS) {
                    Marker markerToRemove = markersRemovalQueue.get(0);
                    markersMap.removeValue(markerToRemove);
                    markerToRemove.remove();
                    markersRemovalQueue.remove(0);
                }

                MarkerOptions options = new MarkerOptions();
                options.position(place.getLocation());
                options.title(place.getName());
                options.draggable(false);
                // The snippet carries the type description that onInfoWindowClick later uses to
                // look up the cache.
                options.snippet(placeType.getFieldDescription());
                // Anchoring at bottom centre puts the pin tip on the place, and the info window
                // opens above the pin's top edge.
                options.anchor(.5f, 1f);
                options.infoWindowAnchor(.5f, 0f);
                Marker marker = mMap.addMarker(options);

                markersRemovalQueue.add(marker);
                markersMap.put(place.getPlaceId(), marker);

                if (descriptor != null) {
                    marker.setIcon(descriptor);
                }
            }
        }
    }

    /**
     * Scans every marker and looks up its key, so checking n places against m markers costs about
     * n times m lookups.
     */
    private boolean isMarkerAlreadyAdded(Place place) {
        for (Marker marker: markersMap.values()) {
            String id = markersMap.getKey(marker);
            if (place.getPlaceId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    private void clearMarkers() {
        // GoogleMap.clear removes everything drawn on the map, so both collections are cleared as
        // well to keep them matching the map.
        mMap.clear();
        markersRemovalQueue.clear();
        markersMap.clear();
    }

    @Override
    public void onPlacesFiltered(List<Place> placesList, PlaceOptions.Type type) {
        Log.d(LOG_TAG, "Received list of size " + placesList.size());
        Log.d(LOG_TAG, "placesList = " + placesList.toString());

        // only the latest filter's response will be the last to update the content on the map
        if (currentFilter != null && currentFilter.getType().equals(type)) {
            addMarkers(placesList, type);
        }
    }

    @Override
    public void onPlacesFound(List<Place> placesList) {
        Log.d(LOG_TAG, "Received list of size " + placesList.size());
        Log.d(LOG_TAG, "placesList = " + placesList.toString());
        // Search results are added with the SEARCHED icon without clearing filter markers, and the
        // camera pans to the first result; an empty list changes nothing.
        if (!placesList.isEmpty()) {
            addMarkers(placesList, PlaceOptions.Type.SEARCHED);
            mMap.animateCamera(CameraUpdateFactory.newLatLng(placesList.get(0).getLocation()));
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // Errors are only logged; the user sees nothing.
        Log.d(LOG_TAG, "SOMETHING GOES WRONG ^_^ " + throwable.toString() + ", StackTrace: ");
        throwable.printStackTrace();
    }

    public LatLng getCurrentLocation() {
        return currentLocation;
    }

    public double getRadius() {
        // The radius comes from the current zoom through MathUtils, so a wider view gives a larger
        // search area.
        return MathUtils.zoomToMaxRadius(currentZoom);
    }

    public void noLocationAlert() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
        builder.setMessage(R.string.location_disabled)
                .setPositiveButton(R.string.yes_dialog, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // Yes opens the system location-source settings, and No just closes the
                        // dialog.
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.no_dialog, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Both toggles do nothing before onMapReady, which is why onMapReady repeats the provider
     * check itself.
     */
    private void onLocationPermissionsEnabled() {
        Log.d(LOG_TAG, "onLocationPermissionsEnabled");
        if (mMap != null) {
            mMap.setMyLocationEnabled(true);
            myLocationButton.setVisibility(View.VISIBLE);
        }
    }

    private void onLocationPermissionsDisabled() {
        Log.d(LOG_TAG, "onLocationPermissionDisabled");
        if (mMap != null) {
            mMap.setMyLocationEnabled(false);
            myLocationButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == COARSE_LOCATION_PERMISSION_CODE) {
            // An empty grantResults, as when the request is interrupted, is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                List<String> providers = getLocationProvidersEnabled();
                if (!providers.isEmpty()) {
                    onLocationPermissionsEnabled();
                } else {
                    noLocationAlert();
                }
            } else {
                onLocationPermissionsDisabled();
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only invoked if one of GPS/Network providers was enabled on resume
    }

    @Override
    public void onPhotoLoaded(Bitmap bitmap) {

    }

    private void navigateToCurrentLocation() {
        // getMyLocation is null until the first fix, so a tap before then does nothing; otherwise
        // the camera animates to zoom 17.
        Location location = mMap.getMyLocation();
        if (location != null) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        // Reached only while updates are registered, which onResume does only with permission
        // held.
        onLocationPermissionsEnabled();
    }

    @Override
    public void onProviderDisabled(String provider) {
        // My-location is hidden only when both GPS and network are off.
        List<String> providers = getLocationProvidersEnabled();
        if (providers.isEmpty()) {
            onLocationPermissionsDisabled();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Do nothing
    }

    @Override
    public void onStop() {
        super.onStop();
        // Persisting here means the next onMapReady reopens at the last viewed spot and zoom.
        saveLocation();
    }

    private void getLocation() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
        // Defaults are the string forms of the country centre so that both branches go through the
        // same parsing; a stored value that is not a number would make Double.valueOf throw.
        String lat = sharedPreferences.getString(LOCATION_KEY_LAT, String.valueOf(defaultCountryCenter.latitude));
        String lng = sharedPreferences.getString(LOCATION_KEY_LNG, String.valueOf(defaultCountryCenter.longitude));
        currentLocation = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
        currentZoom = sharedPreferences.getFloat(ZOOM_KEY, defaultZoom);
    }

    private void saveLocation() {
        SharedPreferences.Editor sharedPreferences = getActivity().getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE).edit();
        sharedPreferences.putString(LOCATION_KEY_LAT, String.valueOf(currentLocation.latitude));
        sharedPreferences.putString(LOCATION_KEY_LNG, String.valueOf(currentLocation.longitude));
        sharedPreferences.putFloat(ZOOM_KEY, currentZoom);
        // apply writes in the background without blocking onStop.
        sharedPreferences.apply();
    }

    @Override
    public void onDestroy() {
        // unregister receivers
        if (unifiedRequestManagerOnCompletedBroadcastReceiver != null) {
            getActivity().unregisterReceiver(unifiedRequestManagerOnCompletedBroadcastReceiver);
            unifiedRequestManagerOnCompletedBroadcastReceiver = null;
        }
        if (savedMapIDSelectedBroadcastReceiver != null) {
            getActivity().unregisterReceiver(savedMapIDSelectedBroadcastReceiver);
            savedMapIDSelectedBroadcastReceiver = null;
        }
        if (networkStateChangeReceiver != null) {
            getActivity().unregisterReceiver(networkStateChangeReceiver);
            networkStateChangeReceiver = null;
        }

        super.onDestroy();
        UnifiedRequestManager.getInstance().removeResponseServiceCallBack(this);
    }

    @Override
    public void onMyLocationChange(Location location) {
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        // The first location fix centres the map at zoom 17; removing the listener afterwards
        // stops later fixes from pulling the camera back.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
        mMap.setOnMyLocationChangeListener(null);
    }

    private void ProcessSaveMap() {

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        alert.setTitle("Save Map");
        alert.setMessage("Saves current map view for offline use, includes other pin types (Campgrounds, Dump Stations, Fuel, etc.). Please enter map name.");
        // The dialog cannot be dismissed by tapping outside it, so it ends only through Save or
        // Cancel.
        alert.setCancelable(false);

        editTextSaveMap = null;
        // Kept in a field because UnifiedRequestManagerOnCompletedBroadcastReceiver reads the name
        // after the dialog has closed.
        editTextSaveMap = new EditText(this.getActivity());

        editTextSaveMap.setInputType(InputType.TYPE_CLASS_TEXT);
        editTextSaveMap.setHint("Enter Map Name");

        editTextSaveMap.setPadding(60,50,60,50);

        alert.setView(editTextSaveMap);

        alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                ShowProgressDialog();

                // The Handler is created on the UI thread, so after a 2000 ms delay the requests
                // run on the UI thread while the progress dialog is showing.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PerformFilterPlacesCachePlumbing();
                    }
                }, 2000);
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) { // Canceled.
            }
        });

        final AlertDialog dialog = alert.create();
        dialog.show();
        // getButton works only after show, so Save is disabled here and stays disabled until a
        // name is typed.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

        editTextSaveMap.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // TextUtils.isEmpty is true only for null or zero length, so a name made only of
                // spaces still enables Save.
                if(TextUtils.isEmpty(s)){
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                }else {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                }
            }
        });
    }

    private void ShowProgressDialog() {
        // Cannot be cancelled, so it stays up until SaveMap dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Saving Map - Please Wait...");
        builder.setCancelable(false);

        dialogProgress = builder.create();
        dialogProgress.show();
    }

    private void ShowSaveCompletedDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        alert.setTitle("Saved Successful");
        alert.setMessage("See saved maps in menu");
        alert.setCancelable(false);

        alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        alert.create();
        alert.show();
    }

    private void PerformFilterPlacesCachePlumbing() {
        UnifiedRequestManager unifiedRequestManager = UnifiedRequestManager.getInstance();
        // Gives the singleton the activity as its context before the requests are sent.
        unifiedRequestManager.context = getActivity();

        // Each branch requests all five types at the current centre and radius and ends with the
        // type already selected (RV_PARK when none was). This leaves currentFilter on that type,
        // so onPlacesFiltered draws only its markers. Each call whose options differ from the
        // current filter clears the markers first.
        if (currentFilter != null && currentFilter.getType() == PlaceOptions.Type.RV_PARK) {
            requestFilterPlaces(getCurrentLocation(), getRadius(), new PlaceOptions(PlaceOptions.Type.DUMP_STATION), false);
            requestFilterPlaces(getCurrentLocation(), getRadius(), new PlaceOptions(PlaceOptions.Type.FOOD_N_DRINK), false);
            requestFilterPlaces(getCurrentLocation(), getRadius(), new PlaceOptions(PlaceOptions.Type.GROCERY_STORES), false);
            requestFilterPlaces(getCurrentLocation(), getRadius(), new PlaceOptions(PlaceOptions.Type.GAS_STATION), false);
            requestFilterPlaces(getCurrentLocation(), getRadius(), new PlaceOptions(PlaceOptions.Type.RV_PARK), false);
        } else if (currentFilter != null && currentFilter.getType() == PlaceOptions.Type.DUMP_STATION) {
            requestFilterPlaces(getCurrentLocation(), getRadius(), new PlaceOptions(PlaceOptions.Type.RV_PARK), false);
            requestFilterPlaces(getCurrentLocation(), getRadius(), new PlaceOptions(PlaceOptions.Type.FOOD_N_DRINK), false);
            requestFilterPlaces(getCurrentLocation(), getRadius(), new PlaceOptions(PlaceOptions.Type.GROCERY_STORES), false);
            requestFilterPlaces(getCurrentLocation(), getRadius(), new PlaceOptions(PlaceOptions.Type.GAS_STATION), false);
            requestFilterPlaces(getCurrentLocation(), getRadius(), new PlaceOptions(PlaceOptions.Type.DUMP_STATION), false);
        } else if (currentFilter != null && currentFilter.getType() == PlaceOptions.Type.GAS_STATION) {
            requestFilterPlaces(getCurrentLocation(), getRadius(), new PlaceOptions(PlaceOptions.Type.RV_PARK), false);
            requestFilterPlaces(getCurrentLocation(), getRadius(), new PlaceOptions(PlaceOptions.Type.DUMP_STATION), false);
            requestFilterPlaces(getCurrentLocation(), getRadius(), new PlaceOptions(PlaceOptions.Type.FOOD_N_DRINK), false);
            requestFilterPlaces(getCurrentLocation(), getRadius(), new PlaceOptions(PlaceOptions.Type.GROCERY_STORES), false);
            requestFilterPlaces(getCurrentLocation(), getRadius(), new PlaceOptions(PlaceOptions.Type.GAS_STATION), false);
        } else if (currentFilter != null && currentFilter.getType() == PlaceOptions.Type.GROCERY_STORES) {
            requestFilterPlaces(getCurrentLocation(), getRadius(), new PlaceOptions(PlaceOptions.Type.RV_PARK), false);
            requestFilterPlaces(getCurrentLocation(), getRadius(), new PlaceOptions(PlaceOptions.Type.DUMP_STATION), false);
            requestFilterPlaces(getCurrentLocation(), getRadius(), new PlaceOptions(PlaceOptions.Type.GAS_STATION), false);
            requestFilterPlaces(getCurrentLocation(), getRadius(), new PlaceOptions(PlaceOptions.Type.FOOD_N_DRINK), false);
            requestFilterPlaces(getCurrentLocation(), getRadius(), new PlaceOptions(PlaceOptions.Type.GROCERY_STORES), false);
        } else if (currentFilter != null && currentFilter.getType() == PlaceOptions.Type.FOOD_N_DRINK) {
            requestFilterPlaces(getCurrentLocation(), getRadius(), new PlaceOptions(PlaceOptions.Type.RV_PARK), false);
            requestFilterPlaces(getCurrentLocation(), getRadius(), new PlaceOptions(PlaceOptions.Type.DUMP_STATION), false);
            requestFilterPlaces(getCurrentLocation(), getRadius(), new PlaceOptions(PlaceOptions.Type.GAS_STATION), false);
            requestFilterPlaces(getCurrentLocation(), getRadius(), new PlaceOptions(PlaceOptions.Type.GROCERY_STORES), false);
            requestFilterPlaces(getCurrentLocation(), getRadius(), new PlaceOptions(PlaceOptions.Type.FOOD_N_DRINK), false);
        } else if (currentFilter == null) {
            requestFilterPlaces(getCurrentLocation(), getRadius(), new PlaceOptions(PlaceOptions.Type.DUMP_STATION), false);
            requestFilterPlaces(getCurrentLocation(), getRadius(), new PlaceOptions(PlaceOptions.Type.FOOD_N_DRINK), false);
            requestFilterPlaces(getCurrentLocation(), getRadius(), new PlaceOptions(PlaceOptions.Type.GROCERY_STORES), false);
            requestFilterPlaces(getCurrentLocation(), getRadius(), new PlaceOptions(PlaceOptions.Type.GAS_STATION), false);
            requestFilterPlaces(getCurrentLocation(), getRadius(), new PlaceOptions(PlaceOptions.Type.RV_PARK), false);
        }
    }

    /**
     * Runs when the request manager broadcasts completion and saves under the name typed in
     * ProcessSaveMap, so editTextSaveMap must already be set.
     */
    public class UnifiedRequestManagerOnCompletedBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.d("UnifiedRequestMr", "UnifiedRequestManagerOnCompletedBroadcastReceiver");
            SaveMap(editTextSaveMap.getText().toString());
        }
    }

    public class SavedMapIDSelectedBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.d("SavedMapIDSelectedBR", "SavedMapIDSelectedBroadcastReceiver");

            // A missing MapID extra reads as 0.
            int mapID = intent.getIntExtra("MapID", 0);
            localDataManager.open();
            MapValue map = localDataManager.GetMapByMapID(mapID, PlaceOptions.Type.GROCERY_STORES.ordinal());

            // The saved camera becomes currentLocation and currentZoom, so saveLocation in onStop
            // will store it too.
            currentLocation = new LatLng(map.camLatitude, map.camLongitude);
            currentZoom = map.zoom;
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, currentZoom));

            // Only when offline are the saved places of all five types rebuilt, with their details
            // and reviews, into PlacesCacheManager, so cache lookups such as onInfoWindowClick's
            // can find them.
            if (checkNetworkAvailable() == false) {
                PlacesCacheManager placesCacheManager = PlacesCacheManager.getInstance();
                for(int count = 0; count < 5; count++){
                    PlaceOptions.Type placeOption = GetTypeByIndex(count);
                    List<MapLocationValue> mapLocationsWithDetails = localDataManager.GetAllMapLocationsWithDetailsByMapID(map.mapID, placeOption.ordinal());
                    for(MapLocationValue mapLocationValue: mapLocationsWithDetails){
                        Place place = new Place(mapLocationValue.placeID, mapLocationValue.name, mapLocationValue.vicinity, mapLocationValue.formattedAddress, mapLocationValue.icon, mapLocationValue.rating, mapLocationValue.latitude, mapLocationValue.longitude, mapLocationValue.mapLocationDetailsValue.website, mapLocationValue.mapLocationDetailsValue.formattedPhoneNumber, mapLocationValue.mapLocationDetailsValue.detailsDescription);
                        place.SetReviewsBySavedMap(mapLocationValue.mapLocationDetailsValue.arrayMapLocationReviewsValues);
                        placesCacheManager.cachePlace(placeOption, place);
                    }
                }
            }

            localDataManager.close();
        }
    }

    private void SaveMap(String saveMapName) {
        // A fresh LocalDataManager is opened for this save and closed once every row is written.
        localDataManager = new LocalDataManager(getActivity());
        localDataManager.open();
        MapValue map = new MapValue();
        map.mapID = localDataManager.GetNextMapID();
        map.name = saveMapName;
        map.camLatitude = currentLocation.latitude;
        map.camLongitude = currentLocation.longitude;
        map.radius = getRadius();
        map.zoom = currentZoom;
        // With no filter the saved default type is ordinal 0.
        map.defaultMapFilterType = currentFilter != null ? currentFilter.getType().ordinal() : 0; // currentFilter.getType() returns PlaceOptions.Type - turn to int with ordinal()
        map.defaultPlaceID = "1";
        localDataManager.CreateMap(map);
        // Hashtable.contains tests values, and each entry stores the id as both key and value, so
        // it reports whether the id has been seen. A place cached under several types is saved
        // once, under the first type in GetTypeByIndex order.
        Hashtable locationCheckDuplicationTable = new Hashtable();
        int count = 0;
        for(count = 0; count < 5; count++){
            PlaceOptions.Type placeOption = GetTypeByIndex(count);
            List<Place> mapPlaces = PlacesCacheManager.getInstance().getPlaces(placeOption);
            for(Place place: mapPlaces){
                if(!locationCheckDuplicationTable.contains(place.getPlaceId())){
                    locationCheckDuplicationTable.put(place.getPlaceId(), place.getPlaceId());
                    MapLocationValue mapLocation = new MapLocationValue();
                    // Each id is fetched from LocalDataManager just before its row is created, and
                    // the details and review rows point back to their parent rows through these
                    // ids.
                    mapLocation.mapLocationID = localDataManager.GetNextMapLocationID();
                    mapLocation.mapID = map.mapID;
                    mapLocation.placeID = place.getPlaceId();
                    mapLocation.mapFilterType = placeOption.ordinal();
                    // Null strings are stored as empty strings, and a missing name as "[No Name]".
                    mapLocation.name = place.getName() == null ? "[No Name]" : place.getName();
                    mapLocation.vicinity = GetDataStringNullVerified(place.getVicinity());
                    mapLocation.formattedAddress = GetDataStringNullVerified(place.getFormattedAddress());
                    mapLocation.icon = GetDataStringNullVerified(place.getIconUrl());
                    mapLocation.rating = GetDataStringNullVerified(place.getRatingOverall());
                    mapLocation.latitude = place.getLocation().latitude;
                    mapLocation.longitude = place.getLocation().longitude;
                    localDataManager.CreateMapLocation(mapLocation);

                    MapLocationDetailsValue mapLocationDetails = new MapLocationDetailsValue();
                    mapLocationDetails.mapLocationDetailsID = localDataManager.GetNextMapLocationDetailsID();
                    mapLocationDetails.mapLocationID = mapLocation.mapLocationID;
                    mapLocationDetails.website = GetDataStringNullVerified(place.getWebsite());
                    mapLocationDetails.formattedPhoneNumber = GetDataStringNullVerified(place.getFormattedPhoneNumber());
                    mapLocationDetails.detailsDescription = GetDataStringNullVerified(place.getDescription());
                    localDataManager.CreateMapLocationDetails(mapLocationDetails);
                    List<Review> reviews = place.getReviews();
                    for(Review review: reviews){
                        MapLocationReviewsValue mapLocationReviews = new MapLocationReviewsValue();
                        mapLocationReviews.mapLocationReviewsID = localDataManager.GetNextMapLocationReviewsID();
                        mapLocationReviews.mapLocationDetailsID = mapLocationDetails.mapLocationDetailsID;
                        mapLocationReviews.authorName = GetDataStringNullVerified(review.getAuthor());
                        mapLocationReviews.reviewText = GetDataStringNullVerified(review.getText());
                        mapLocationReviews.date = GetDataStringNullVerified(review.getDate());
                        mapLocationReviews.rate = GetDataStringNullVerified(review.getRate());
                        localDataManager.CreateMapLocationReviews(mapLocationReviews);
                    }
                }
            }
        }
        // Test retrieval
        localDataManager.GetMapByMapID(map.mapID, 1);

        localDataManager.close();

        // dialogProgress must still be the dialog from ShowProgressDialog; it is dismissed and
        // cleared before the completion dialog is shown.
        dialogProgress.dismiss();
        dialogProgress = null;
        ShowSaveCompletedDialog();


    }

    /**
     * Maps 0 to 4 onto the five place types; any other index gives RV_PARK. This order sets the
     * save priority for places cached under more than one type.
     */
    private PlaceOptions.Type GetTypeByIndex(int index) {
        PlaceOptions.Type placeOption = PlaceOptions.Type.RV_PARK;
        switch(index){
            case 0:
                placeOption = PlaceOptions.Type.RV_PARK;
                break;
            case 1:
                placeOption = PlaceOptions.Type.DUMP_STATION;
                break;
            case 2:
                placeOption = PlaceOptions.Type.GAS_STATION;
                break;
            case 3:
                placeOption = PlaceOptions.Type.GROCERY_STORES;
                break;
            case 4:
                placeOption = PlaceOptions.Type.FOOD_N_DRINK;
                break;
        }

        return placeOption;
    }

    /**
     * Turns null into an empty string so database rows never get null text.
     */
    private String GetDataStringNullVerified(String data) {
        if(data == null){
            return "";
        }

        return data;
    }

    // Each Setup registers its receiver once per fragment, though the view may be created again;
    // onDestroy unregisters them.
    private void SetupBroadcastLister(){
        if (networkStateChangeReceiver != null) return;
        networkStateChangeReceiver = new NetworkStateReceiverMapSaveButton();
        // Every connectivity change shows or hides the save button through
        // NetworkStateReceiverMapSaveButton.
        getActivity().registerReceiver(networkStateChangeReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public class NetworkStateReceiverMapSaveButton extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent)
        {

            // The save button is shown while connected or connecting; GONE also removes it from
            // the layout.
            if (checkNetworkAvailable())
            {
                Log.d(LOG_TAG, "Network connection available");

                btnSaveMap.setVisibility(View.VISIBLE);

            }
            else
            {
                Log.d(LOG_TAG, "Network connection unavailable");

                btnSaveMap.setVisibility(View.GONE);
            }
        }
    }

    private boolean checkNetworkAvailable() {
        // A fragment that is not attached has no activity and is reported as offline.
        if (getActivity() == null) {
            return false;
        }

        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // A connecting network also counts as available
        if(activeNetwork != null && activeNetwork.isConnectedOrConnecting())
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    private void SetupUnifiedRequestManagerOnCompletedBroadcastListener() {
        if (unifiedRequestManagerOnCompletedBroadcastReceiver != null) return;

        unifiedRequestManagerOnCompletedBroadcastReceiver = new UnifiedRequestManagerOnCompletedBroadcastReceiver();
        // The action string matches the filter name, and RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app.
        ContextCompat.registerReceiver(getActivity(), unifiedRequestManagerOnCompletedBroadcastReceiver,
                new IntentFilter("UnifiedRequestManagerOnCompletedBroadcastReceiver"),
                ContextCompat.RECEIVER_NOT_EXPORTED);

    }

    private void SetupSavedMapSelectedBroadcastListener() {
        if (savedMapIDSelectedBroadcastReceiver != null) return;

        savedMapIDSelectedBroadcastReceiver = new SavedMapIDSelectedBroadcastReceiver();
        // Listens for the selection of a saved map, carried in the MapID extra; not exported, like
        // the completion receiver.
        ContextCompat.registerReceiver(getActivity(), savedMapIDSelectedBroadcastReceiver,
                new IntentFilter("SavedMapIDSelectedBroadcastReceiver"),
                ContextCompat.RECEIVER_NOT_EXPORTED);

    }

    private void SaveLocalDataFromCache(int appIndex) {
    }

}
