/*
 * Defines the database file name, its version, the table and column names, and the CREATE
 * statements for five linked tables, and plugs them into Android's SQLiteOpenHelper lifecycle. The
 * manager class builds all its SQL and ContentValues keys from the public name constants, so
 * renaming a column here changes every query that uses it. On each connection, foreign keys are
 * switched on before creation or upgrade runs, so the cascade clauses on each child table take
 * effect.
 */
package com.quatano.cruiseamerica.DataLayer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class LocalDataManagerSQLiteHelper extends SQLiteOpenHelper
{
    /**
     * The file opened in the app's database directory. Changing this name starts a new, empty
     * database instead of renaming the old one.
     */
    private static final String DATABASE_NAME = "LocalDataMangerCruiseAmerica.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored and the new
     * version the next time the database is opened.
     */
    private static final int DATABASE_VERSION = 1;

    /*==============================================================================================================
    Map
    ==============================================================================================================*/

    public static final String TABLE_MAP = "Map";
    /**
     * Each column constant is used both in the CREATE statement below and in the manager's queries
     * and inserts, so the two always agree.
     */
    public static final String COLUMN_MAP_MAP_ID = "MapID";
    public static final String COLUMN_MAP_NAME = "Name";
    public static final String COLUMN_MAP_CAM_LAT = "CamLatitude";
    public static final String COLUMN_MAP_CAM_LONG = "CamLongitude";
    public static final String COLUMN_MAP_RADIUS = "Radius";
    public static final String COLUMN_MAP_ZOOM = "Zoom";
    public static final String COLUMN_MAP_DEFAULT_MAP_FILTER_TYPE = "DefaultMapFilterType";
    public static final String COLUMN_MAP_DEFAULT_PLACE_ID = "DefaultPlaceID";
    public static final String COLUMN_MAP_ORDINAL = "Ordinal";

    /*==============================================================================================================
    Map Location
    ==============================================================================================================*/

    public static final String TABLE_MAP_LOCATION = "MapLocation";
    /**
     * Some column names repeat across tables, such as Name, Ordinal and MapID. The manager's
     * queries each read a single table, so the repeats never clash.
     */
    public static final String COLUMN_MAP_LOCATION_MAP_LOCATAION_ID = "MapLocationID";
    public static final String COLUMN_MAP_LOCATION_MAP_ID = "MapID";
    public static final String COLUMN_MAP_LOCATION_PLACE_ID = "PlaceID";
    public static final String COLUMN_MAP_LOCATION_MAP_FILTER_TYPE = "MapFilterType";
    public static final String COLUMN_MAP_LOCATION_NAME = "Name";
    public static final String COLUMN_MAP_LOCATION_VICINITY = "Vicinity";
    public static final String COLUMN_MAP_LOCATION_FORMATTED_ADDRESS = "FormattedAddress";
    public static final String COLUMN_MAP_LOCATION_ICON = "Icon";
    public static final String COLUMN_MAP_LOCATION_RATING = "Rating";
    public static final String COLUMN_MAP_LOCATION_LATITUDE = "Latitude";
    public static final String COLUMN_MAP_LOCATION_LONGITUDE = "Longitude";
    public static final String COLUMN_MAP_LOCATION_ORDINAL = "Ordinal";

    /*==============================================================================================================
    Map Location Type
    ==============================================================================================================*/

    public static final String TABLE_MAP_LOCATION_TYPE = "MapLocationType";
    public static final String COLUMN_MAP_LOCATION_TYPE_MAP_LOCATION_TYPE_ID = "MapLocationTypeID";
    public static final String COLUMN_MAP_LOCATION_TYPE_MAP_LOCATAION_ID = "MapLocationID";
    public static final String COLUMN_MAP_LOCATION_TYPE_TYPE = "Type";

    /*==============================================================================================================
    Map Location Details
    ==============================================================================================================*/

    public static final String TABLE_MAP_LOCATION_DETAILS = "MapLocationDetails";
    public static final String COLUMN_MAP_LOCATION_DETAILS_MAP_LOCATION_DETAILS_ID = "MapLocationDetailsID";
    public static final String COLUMN_MAP_LOCATION_DETAILS_MAP_LOCATAION_ID = "MapLocationID";
    public static final String COLUMN_MAP_LOCATION_DETAILS_WEBSITE = "Website";
    public static final String COLUMN_MAP_LOCATION_DETAILS_FORMATTED_PHONE_NUMBER = "FormattedPhoneNumber";
    public static final String COLUMN_MAP_LOCATION_DETAILS_DETAILS_DESCRIPTION = "DetailsDescription";
    public static final String COLUMN_MAP_LOCATION_DETAILS_ADDRESS_STREET_NUMBER = "AddressStreetNumber";
    public static final String COLUMN_MAP_LOCATION_DETAILS_ADDRESS_ROUTE = "AddressRoute";
    public static final String COLUMN_MAP_LOCATION_DETAILS_ADDRESS_LOCALITY = "AddressLocality";
    public static final String COLUMN_MAP_LOCATION_DETAILS_ADDRESS_AREA = "AddressArea";
    public static final String COLUMN_MAP_LOCATION_DETAILS_ADDRESS_COUNTRY = "AddressCountry";
    public static final String COLUMN_MAP_LOCATION_DETAILS_ADDRESS_POSTAL_CODE = "AddressPostalCode";
    public static final String COLUMN_MAP_LOCATION_DETAILS_ADDRESS_STREET_ADDRESS = "AddressStreetAddress";
    public static final String COLUMN_MAP_LOCATION_DETAILS_ADDRESS_CITY = "AddressCity";
    public static final String COLUMN_MAP_LOCATION_DETAILS_ADDRESS_STATE = "AddressState";

    /*==============================================================================================================
    Map Location Reviews
    ==============================================================================================================*/

    public static final String TABLE_MAP_LOCATION_REVIEWS = "MapLocationReviews";
    public static final String COLUMN_MAP_LOCATION_REVIEWS_MAP_LOCATION_REVIEWS_ID = "MapLocationReviewsID";
    public static final String COLUMN_MAP_LOCATION_REVIEWS_MAP_LOCATION_DETAILS_ID = "MapLocationDetailsID";
    public static final String COLUMN_MAP_LOCATION_REVIEWS_AUTHOR_NAME = "AuthorName";
    public static final String COLUMN_MAP_LOCATION_REVIEWS_REVIEW_TEXT = "ReviewText";
    public static final String COLUMN_MAP_LOCATION_REVIEWS_DATE = "Date";
    public static final String COLUMN_MAP_LOCATION_REVIEWS_RATE = "Rate";

    /*==============================================================================================================
    SQL
    ==============================================================================================================*/

    private static final String DB_CREATE_TABLE_MAP = "CREATE TABLE IF NOT EXISTS " + TABLE_MAP + "(" +
            COLUMN_MAP_MAP_ID + " INTEGER primary key, " +
            COLUMN_MAP_NAME + " TEXT, " +
            COLUMN_MAP_CAM_LAT + " REAL, " +
            COLUMN_MAP_CAM_LONG + " REAL, " +
            COLUMN_MAP_RADIUS + " REAL, " +
            COLUMN_MAP_ZOOM + " REAL, " +
            COLUMN_MAP_DEFAULT_MAP_FILTER_TYPE + " INTEGER, " +
            COLUMN_MAP_DEFAULT_PLACE_ID + " TEXT, " +
            COLUMN_MAP_ORDINAL + " INTEGER);";

    /**
     * Each location row points at its map. ON DELETE CASCADE removes it together with the map, and
     * ON UPDATE CASCADE rewrites its MapID if the map's ID changes. As an INTEGER primary key,
     * MapLocationID is the rowid, so the explicit IDs the manager supplies must be unique.
     */
    private static final String DB_CREATE_TABLE_MAP_LOCATION = "CREATE TABLE IF NOT EXISTS " + TABLE_MAP_LOCATION +
            "(" + COLUMN_MAP_LOCATION_MAP_LOCATAION_ID + " INTEGER primary key, " +
            COLUMN_MAP_LOCATION_MAP_ID + " INTEGER, " +
            COLUMN_MAP_LOCATION_PLACE_ID + " TEXT, " +
            COLUMN_MAP_LOCATION_MAP_FILTER_TYPE + " INTEGER, " +
            COLUMN_MAP_LOCATION_NAME + " TEXT, " +
            COLUMN_MAP_LOCATION_VICINITY + " TEXT, " +
            COLUMN_MAP_LOCATION_FORMATTED_ADDRESS + " TEXT, " +
            COLUMN_MAP_LOCATION_ICON + " TEXT, " +
            COLUMN_MAP_LOCATION_RATING + " TEXT, " +
            COLUMN_MAP_LOCATION_LATITUDE + " REAL, " +
            COLUMN_MAP_LOCATION_LONGITUDE + " REAL, " +
            COLUMN_MAP_LOCATION_ORDINAL + " INTEGER, " +
            "FOREIGN KEY (" + COLUMN_MAP_LOCATION_MAP_ID + ") REFERENCES " + TABLE_MAP + "(" + COLUMN_MAP_MAP_ID + ") " +
            "ON UPDATE CASCADE ON DELETE CASCADE);";

    /**
     * Type rows hang off a location and are deleted or re-keyed along with it.
     */
    private static final String DB_CREATE_TABLE_MAP_LOCATION_TYPE = "CREATE TABLE IF NOT EXISTS " +
            TABLE_MAP_LOCATION_TYPE + "(" + COLUMN_MAP_LOCATION_TYPE_MAP_LOCATION_TYPE_ID + " INTEGER primary key, " +
            COLUMN_MAP_LOCATION_TYPE_MAP_LOCATAION_ID + " INTEGER, " +
            COLUMN_MAP_LOCATION_TYPE_TYPE + " TEXT, " +
            "FOREIGN KEY (" + COLUMN_MAP_LOCATION_TYPE_MAP_LOCATAION_ID + ") REFERENCES " +
            TABLE_MAP_LOCATION + "(" + COLUMN_MAP_LOCATION_MAP_LOCATAION_ID + ") " +
            "ON UPDATE CASCADE ON DELETE CASCADE);";

    /**
     * Details rows also reference the location. No uniqueness is set on their MapLocationID, so
     * the schema allows more than one details row per location.
     */
    private static final String DB_CREATE_TABLE_MAP_LOCATION_DETAILS = "CREATE TABLE IF NOT EXISTS " +
            TABLE_MAP_LOCATION_DETAILS + "(" + COLUMN_MAP_LOCATION_DETAILS_MAP_LOCATION_DETAILS_ID +
            " INTEGER primary key, " +
            COLUMN_MAP_LOCATION_DETAILS_MAP_LOCATAION_ID + " INTEGER, " +
            COLUMN_MAP_LOCATION_DETAILS_WEBSITE + " TEXT, " +
            COLUMN_MAP_LOCATION_DETAILS_FORMATTED_PHONE_NUMBER + " TEXT, " +
            COLUMN_MAP_LOCATION_DETAILS_DETAILS_DESCRIPTION + " TEXT, " +
            COLUMN_MAP_LOCATION_DETAILS_ADDRESS_STREET_NUMBER + " TEXT, " +
            COLUMN_MAP_LOCATION_DETAILS_ADDRESS_ROUTE + " TEXT, " +
            COLUMN_MAP_LOCATION_DETAILS_ADDRESS_LOCALITY + " TEXT, " +
            COLUMN_MAP_LOCATION_DETAILS_ADDRESS_AREA + " TEXT, " +
            COLUMN_MAP_LOCATION_DETAILS_ADDRESS_COUNTRY + " TEXT, " +
            COLUMN_MAP_LOCATION_DETAILS_ADDRESS_POSTAL_CODE + " TEXT, " +
            COLUMN_MAP_LOCATION_DETAILS_ADDRESS_STREET_ADDRESS + " TEXT, " +
            COLUMN_MAP_LOCATION_DETAILS_ADDRESS_CITY + " TEXT, " +
            COLUMN_MAP_LOCATION_DETAILS_ADDRESS_STATE + " TEXT, " +
            "FOREIGN KEY (" + COLUMN_MAP_LOCATION_DETAILS_MAP_LOCATAION_ID + ") REFERENCES " + TABLE_MAP_LOCATION + "(" +
                                COLUMN_MAP_LOCATION_MAP_LOCATAION_ID + ") " +
            "ON UPDATE CASCADE ON DELETE CASCADE);";

    /**
     * Reviews reference the details row's ID, which makes the delete chain run from map to
     * location to details to reviews.
     */
    private static final String DB_CREATE_TABLE_MAP_LOCATION_REVIEWS = "CREATE TABLE IF NOT EXISTS " +
            TABLE_MAP_LOCATION_REVIEWS + "(" + COLUMN_MAP_LOCATION_REVIEWS_MAP_LOCATION_REVIEWS_ID +
            " INTEGER primary key, " +
            COLUMN_MAP_LOCATION_REVIEWS_MAP_LOCATION_DETAILS_ID + " INTEGER, " +
            COLUMN_MAP_LOCATION_REVIEWS_AUTHOR_NAME + " TEXT, " +
            COLUMN_MAP_LOCATION_REVIEWS_REVIEW_TEXT + " TEXT, " +
            COLUMN_MAP_LOCATION_REVIEWS_DATE + " TEXT, " +
            COLUMN_MAP_LOCATION_REVIEWS_RATE + " TEXT, " +
            "FOREIGN KEY (" + COLUMN_MAP_LOCATION_REVIEWS_MAP_LOCATION_DETAILS_ID + ") REFERENCES " +
            TABLE_MAP_LOCATION_DETAILS + "(" + COLUMN_MAP_LOCATION_DETAILS_MAP_LOCATION_DETAILS_ID + ") " +
            "ON UPDATE CASCADE ON DELETE CASCADE);";

    /**
     * Passes a null cursor factory, so the platform's default cursors are used.
     */
    public LocalDataManagerSQLiteHelper(Context context)
    {
        // DO NOT JUST ADD YOUR TABLES HERE. ALSO MAKE SURE YOU UPDATE THE DB VERSION. EXAMPLE: UPDATE EXISTING TABLE
        // IN ONCREATE WITH CHANGES AND ADD NEW TABLE AFTER. THEN IN ONUPGRADE, DROP THE TABLE AND CALL ONCREATE!!!

        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Runs only when the database file does not exist yet. Tables are created parent first,
        // following the reference chain. IF NOT EXISTS lets onUpgrade call this again without
        // failing on tables that are still present.
        db.execSQL(DB_CREATE_TABLE_MAP);
        db.execSQL(DB_CREATE_TABLE_MAP_LOCATION);
        db.execSQL(DB_CREATE_TABLE_MAP_LOCATION_TYPE);
        db.execSQL(DB_CREATE_TABLE_MAP_LOCATION_DETAILS);
        db.execSQL(DB_CREATE_TABLE_MAP_LOCATION_REVIEWS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Only the Map table is dropped. With foreign keys on, SQLite first deletes its rows, and
        // the cascades remove the dependent locations, types, details and reviews. The other four
        // tables keep their existing schema, because onCreate skips tables that still exist.
        Log.w(LocalDataManagerSQLiteHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MAP);
        onCreate(db);
    }

    /**
     * SQLite leaves foreign key enforcement off for each new connection. SQLiteOpenHelper calls
     * this hook before onCreate, onUpgrade and onOpen, so the reference checks and cascade clauses
     * apply to every statement run through the helper.
     */
    @Override
    public void onConfigure(SQLiteDatabase db)
    {
        // Enable foreign key constraints
        db.setForeignKeyConstraintsEnabled(true);
    }
}
