package com.quatano.cruiseamerica.utils;

/**
 * Holds base URLs, image file names and Places settings as constants. The class is never
 * instantiated.
 */
public class KeyUtils {

    public static final String PERSONAL_KIT_IMAGE_ENDPOINT = "personalkit.jpg";

    public static final String VEHICLE_IMAGE_ENDPOINT = "vehiclekit.jpg";

    public static final String API_BASE_URL = "https://api.company.example/";

    /**
     * Same value as API_BASE_URL, so changing the base moves the custom places endpoint too.
     */
    private static final String CUSTOM_PLACES_API_URL = API_BASE_URL;

    /**
     * The resources server. A setting, the JVM system property resources.url, points the app at
     * another one (e.g. the stand-in in stubs/); the three URLs below follow it.
     */
    private static final String RESOURCES_URL = System.getProperty("resources.url", "https://resources.company.example/");

    private static final String FILE_DOWNLOAD_URL = RESOURCES_URL;

    private static final String VIDEO_DOWNLOAD_URL = RESOURCES_URL + "mobile-video-downloads/";

    /**
     * Same value as FILE_DOWNLOAD_URL but exposed separately, so either can change alone.
     */
    private static final String ONLINE_VIDEO_URL = RESOURCES_URL;

    private static final String GOOGLE_PLACES_API_URL = "";

    private static final String GOOGLE_PLACES_API_KEY = "";

    private KeyUtils() {
        // private constructor to hide the implicit one
    }

    public static String getGooglePlacesApiUrl() {
        return GOOGLE_PLACES_API_URL;
    }

    public static String getGooglePlacesApiKey() {
        return GOOGLE_PLACES_API_KEY;
    }

    public static String getCustomPlacesApiUrl() {
        return CUSTOM_PLACES_API_URL;
    }

    public static String getFileDownloadUrl() {
        return FILE_DOWNLOAD_URL;
    }

    public static String getVideoDownloadUrl() {
        return VIDEO_DOWNLOAD_URL;
    }

    public static String getOnlineVideoUrl() {
        return ONLINE_VIDEO_URL;
    }
}
