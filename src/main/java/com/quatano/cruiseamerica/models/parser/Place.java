/*
 * Holds one place, either filled by Gson from a Places JSON response through the @SerializedName
 * keys or rebuilt by the public constructor from previously saved strings and coordinates. The
 * getters adapt fields for display. The rating becomes a string that is empty when absent or zero,
 * photos become their reference strings, and reviews become helper Review objects with "MMM dd
 * yyyy" dates. SetReviewsBySavedMap goes the other way, turning saved review values into nested
 * Review entries with timestamps in seconds. convertTime and ConvertDate share that pattern, so
 * dates survive the round trip at day precision. The private nested classes mirror the nested JSON
 * objects and are all marked for Parceler.
 */
package com.quatano.cruiseamerica.models.parser;

import com.quatano.cruiseamerica.DataLayer.MapLocationReviewsValue;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.parceler.Parcel;

/**
 * Object for Places response JSON string values
 */
@Parcel
public class Place {

    /**
     * Boxed and list fields stay null when the JSON omits their key, so every reader below checks
     * for null or relies on the constructor having set the value.
     */
    @SerializedName("address_components") List<AddressComponent> addressComponents;
    @SerializedName("formatted_address") String formattedAddress;
    @SerializedName("formatted_phone_number") String formattedPhoneNumber;
    @SerializedName("geometry") Geometry geometry;
    @SerializedName("icon") String iconUrl;
    @SerializedName("id") String id;
    @SerializedName("international_phone_number") String internationalPhoneNumber;
    @SerializedName("name") String name;
    @SerializedName("opening_hours") OpeningHours openingHours;
    /**
     * Boolean rather than boolean, so a missing key reads as null instead of false.
     */
    @SerializedName("permanently_closed") Boolean permanentlyClosed;
    @SerializedName("photos") List<Photo> photos;
    @SerializedName("place_id") String placeId;
    @SerializedName("scope") String scope;
    @SerializedName("alt_ids") List<AlternativeId> alternativeIds;
    /**
     * Short and Float are boxed for the same reason, and ratingOverall is what getRatingOverall
     * turns back into text.
     */
    @SerializedName("price_level") Short priceLevel;
    @SerializedName("rating") Float ratingOverall;
    @SerializedName("reference") String referenceToken;
    @SerializedName("reviews") List<Review> reviews;
    @SerializedName("types") List<String> types;
    @SerializedName("url") String googleUrl;
    @SerializedName("utc_offset") Short utcOffset;
    @SerializedName("vicinity") String vicinity;
    @SerializedName("website") String website;
    /**
     * Not a key read from the Places JSON in this code; it is set by the saving constructor and
     * read back by getDescription.
     */
    @SerializedName("location_description") String locationDescription;

    // DEFAULT CONSTRUCTOR
    private Place() { }
    // Builds a place from previously saved values
    public Place(String placeId, String name, String vicinity, String formattedAddress, String iconUrl, String rating,
                 double lat, double lng, String website, String formattedPhoneNumber, String locationDescription) {
        this.placeId = placeId;
        this.name = name;
        this.vicinity = vicinity;
        this.formattedAddress = formattedAddress;
        this.iconUrl = iconUrl;
        // An empty rating string leaves ratingOverall null, which getRatingOverall turns back into
        // "", so an unrated place survives a save and reload. A null string throws here and a
        // non-numeric one throws NumberFormatException.
        if(!rating.equals("")) this.ratingOverall = Float.parseFloat(rating);
        // A Geometry and Location are always built so that getLocation works for places restored
        // from saved values, which carry no parsed geometry.
        Location location = new Location();
        location.lat = lat;
        location.lng = lng;
        this.geometry = new Geometry();
        this.geometry.location = location;
        this.website = website;
        this.formattedPhoneNumber = formattedPhoneNumber;
        this.locationDescription = locationDescription;
    }

    /**
     * Dumps every field; nested objects print through their own brace-style toString, and null
     * fields print as "null".
     */
    @Override
    public String toString() {
        return "Place{" +
                "addressComponents=" + addressComponents +
                ", formattedAddress='" + formattedAddress + '\'' +
                ", formattedPhoneNumber='" + formattedPhoneNumber + '\'' +
                ", geometry=" + geometry +
                ", iconUrl='" + iconUrl + '\'' +
                ", id='" + id + '\'' +
                ", internationalPhoneNumber='" + internationalPhoneNumber + '\'' +
                ", name='" + name + '\'' +
                ", openingHours=" + openingHours +
                ", permanentlyClosed=" + permanentlyClosed +
                ", photos=" + photos +
                ", placeId='" + placeId + '\'' +
                ", scope='" + scope + '\'' +
                ", alternativeIds=" + alternativeIds +
                ", priceLevel=" + priceLevel +
                ", ratingOverall=" + ratingOverall +
                ", referenceToken='" + referenceToken + '\'' +
                ", reviews=" + reviews +
                ", types=" + types +
                ", googleUrl='" + googleUrl + '\'' +
                ", utcOffset=" + utcOffset +
                ", vicinity='" + vicinity + '\'' +
                ", website='" + website + '\'' +
                ", locationDescription='" + locationDescription + '\'' +
                '}';
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getName() {
        return name;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public String getFormattedPhoneNumber() { return formattedPhoneNumber; }

    public String getDescription() {
        return locationDescription;
    }

    /**
     * Both null and 0 map to "", so a real zero rating is shown the same as no rating; for example
     * 4.5f gives "4.5".
     */
    public String getRatingOverall() {
        return (ratingOverall == null || ratingOverall == 0f) ? "" : String.valueOf(ratingOverall);
    }

    /**
     * Assumes geometry and its location were set, either by JSON or by the constructor; the Double
     * lat and lng are unboxed, so a null value throws.
     */
    public LatLng getLocation() {
        return new LatLng(geometry.location.lat, geometry.location.lng);
    }

    public String getVicinity() {
        return vicinity;
    }

    public String getIconUrl() { return iconUrl; }

    public String getWebsite() { return website; }

    /**
     * Builds a fresh list on each call and is empty when there are no photos; a photo without a
     * reference still adds a null entry.
     */
    public ArrayList<String> getPhotos() {
        ArrayList<String> encodedPhotos = new ArrayList<>();
        if(photos != null && photos.size()>0) {
            for(Photo photo : photos) {
                encodedPhotos.add(photo.photoReference);
            }
        }
        return encodedPhotos;
    }

    public ArrayList<com.quatano.cruiseamerica.models.helper.Review> getReviews() {
        ArrayList<com.quatano.cruiseamerica.models.helper.Review> savedReviews = new ArrayList<>();
        if(reviews != null && reviews.size()>0) {
            for(Place.Review placeReview : reviews) {
                // The rating goes through String.valueOf, so a null Short becomes the text "null".
                // The Long time is unboxed into convertTime, so a review without a time throws
                // here.
                savedReviews.add(new com.quatano.cruiseamerica.models.helper.Review(placeReview.authorName, String.valueOf(placeReview.rating), convertTime(placeReview.time), placeReview.text));
            }
        }
        return savedReviews;
    }

    /**
     * Appends to any reviews already present, creating the list if needed, so calling it twice
     * with the same values duplicates them.
     */
    public void SetReviewsBySavedMap(ArrayList<MapLocationReviewsValue> mapLocationReviewsValues){

        if(reviews == null){
            reviews = new ArrayList<Review>();
        }
        for (MapLocationReviewsValue m:
                mapLocationReviewsValues) {
            Review revTmp = new Place.Review();
            revTmp.authorName = m.authorName;
            revTmp.text = m.reviewText;
            // ConvertDate yields 0 when the saved date cannot be parsed, which getReviews later
            // formats as the epoch date.
            revTmp.time = ConvertDate(m.date);
            // m.rate must be a whole number in short range, for example "4"; "4.5" throws
            // NumberFormatException.
            revTmp.rating = Short.parseShort(m.rate);
            reviews.add(revTmp);
        }



    }




    private String convertTime(long time){
        // Review times are in seconds, so they are scaled to milliseconds; 86400 becomes 86400000
        // ms, one day after the epoch. SimpleDateFormat uses the default locale and time zone, so
        // month names and the day shown depend on the device.
        Date date = new Date(time*1000);
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy");
        return sdf.format(date);
    }
    /**
     * The same pattern as convertTime, so a string made there parses back, at midnight of that day
     * in the default time zone.
     */
    private Long ConvertDate(String dateInString){
        SimpleDateFormat formatter = new SimpleDateFormat("MMM dd yyyy");
        long dateInLong = 0;
        try {
            Date date = formatter.parse(dateInString);
            dateInLong =date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Integer division drops the milliseconds to match the seconds stored in Review.time; on
        // failure 0 / 1000 stays 0.
        return dateInLong/1000;
    }

    // RESPONSE TYPE OBJECTS ---------------------------------------------------------------------


    @Parcel
    private static class AddressComponent {
        /**
         * One entry of address_components; types is the raw list of type strings.
         */
        @SerializedName("long_name") String longName;
        @SerializedName("short_name") String shortName;
        @SerializedName("types") List<String> types;
        @Override
        public String toString() {
            return "{" +
                    "longName='" + longName + '\'' +
                    ", shortName='" + shortName + '\'' +
                    ", types=" + types +
                    '}';
        }
    }

    @Parcel
    private static class AlternativeId {
        /**
         * An alternative identifier with its scope, parsed but not exposed by any getter in Place.
         */
        @SerializedName("place_id") String placeId;
        @SerializedName("scope") String scope;
        @Override
        public String toString() {
            return "{" +
                    "placeId='" + placeId + '\'' +
                    ", scope='" + scope + '\'' +
                    '}';
        }
    }

    @Parcel
    private static class Aspect {
        /**
         * Per-aspect rating inside a review, parsed only for toString.
         */
        @SerializedName("rating") Short rating;
        @SerializedName("type") String type;
        @Override
        public String toString() {
            return "{" +
                    "rating=" + rating +
                    ", type='" + type + '\'' +
                    '}';
        }
    }

    @Parcel
    private static class DayNTime {
        /**
         * A day and time pair; time is kept as the raw string from the response.
         */
        @SerializedName("day") Short day;
        @SerializedName("time") String time;
        @Override
        public String toString() {
            return "{" +
                    "day=" + day +
                    ", time=" + time +
                    '}';
        }
    }

    @Parcel
    private static class Geometry {
        /**
         * Geometry wraps only the location, matching the JSON nesting geometry.location that
         * getLocation reads.
         */
        @SerializedName("location") Location location;
        @Override
        public String toString() {
            return "{" +
                    "location=" + location +
                    '}';
        }
    }

    @Parcel
    private static class Location {
        /**
         * Boxed Doubles, so the unboxing in getLocation needs both to be present.
         */
        @SerializedName("lat") Double lat;
        @SerializedName("lng") Double lng;
        @Override
        public String toString() {
            return "{" +
                    "lat=" + lat +
                    ", lng=" + lng +
                    '}';
        }
    }

    @Parcel
    private static class OpeningHours {
        /**
         * openNow stays null when the response has no open_now key.
         */
        @SerializedName("open_now") Boolean openNow;
        @SerializedName("periods") List<Period> periods;
        @SerializedName("weekday_text") List<String> weekdaySchedule;
        @Override
        public String toString() {
            return "{" +
                    "openNow=" + openNow +
                    ", periods=" + periods +
                    ", weekdaySchedule=" + weekdaySchedule +
                    '}';
        }
    }

    @Parcel
    private static class Period {
        /**
         * A period holds an open and a close DayNTime; toString prints open first, unlike the
         * field order.
         */
        @SerializedName("close") DayNTime close;
        @SerializedName("open") DayNTime open;
        @Override
        public String toString() {
            return "{" +
                    "open=" + open +
                    ", close=" + close +
                    '}';
        }
    }

    @Parcel
    private static class Photo {
        @SerializedName("height") Integer height;
        @SerializedName("html_attributions") List<String> htmlAttributions;
        /**
         * The only Photo field that getPhotos passes on; the size and attributions are kept only
         * for toString.
         */
        @SerializedName("photo_reference") String photoReference;
        @SerializedName("width") Integer width;
        @Override
        public String toString() {
            return "{" +
                    "photoReference='" + photoReference + '\'' +
                    ", height=" + height +
                    ", width=" + width +
                    ", htmlAttributions=" + htmlAttributions +
                    '}';
        }
    }

    @Parcel
    private static class Review {
        @SerializedName("aspects") List<Aspect> aspects;
        @SerializedName("author_name") String authorName;
        @SerializedName("author_url") String authorUrl;
        @SerializedName("language") String languageTag;
        @SerializedName("rating") Short rating;
        @SerializedName("text") String text;
        /**
         * Seconds since the epoch, as convertTime expects and ConvertDate produces.
         */
        @SerializedName("time") Long time;
        @Override
        public String toString() {
            return "{" +
                    "aspects=" + aspects +
                    ", authorName='" + authorName + '\'' +
                    ", authorUrl='" + authorUrl + '\'' +
                    ", languageTag='" + languageTag + '\'' +
                    ", rating=" + rating +
                    ", text='" + text + '\'' +
                    ", time=" + time +
                    '}';
        }
    }

}
