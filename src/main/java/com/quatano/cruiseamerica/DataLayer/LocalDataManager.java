/*
 * Stores and reads a five-level SQLite hierarchy: maps, their locations, each location's types and
 * details, and each details row's reviews. Rows are converted to and from plain value objects. A
 * caller opens the connection first, which stores the writable database in a field that every
 * other method uses, and closes it when finished. Inserts carry primary keys chosen by the caller,
 * usually taken from the GetNext methods, which return one past the current maximum. Readers
 * select columns in a fixed order, map them by index, and nest child lookups, so one call can
 * return a map or location with its related rows attached.
 */
package com.quatano.cruiseamerica.DataLayer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class LocalDataManager
{
    /**
     * Set by open and used by every query, insert and delete. It stays null until open runs, so a
     * data method called before open throws a NullPointerException.
     */
    private SQLiteDatabase database;
    /**
     * Owns the database file and its connection. It is created once per manager, so the same
     * instance can be opened again after close.
     */
    private LocalDataManagerSQLiteHelper dbHelper;

    public LocalDataManager(Context context)
    {
        // Only builds the helper. The database file is not opened or created until open calls
        // getWritableDatabase.
        dbHelper = new LocalDataManagerSQLiteHelper(context);
    }

    public void open() throws SQLException
    {
        // On the first call the helper creates or upgrades the file through its onCreate or
        // onUpgrade. Later calls hand back the connection that is already open. A failure to open
        // surfaces as an SQLException.
        database = dbHelper.getWritableDatabase();
    }

    public void close()
    {
        // Closes the helper's connection, which the database field still references. Call open
        // again before any further query on this instance.
        dbHelper.close();
    }

    /**
     * Runs a query that returns at most one integer column and gives back that value plus one.
     * With the DESC LIMIT 1 queries below, stored IDs 1, 2 and 5 give 6.
     */
    private int HelperGetNextInt(String query)
    {
        Cursor cursor = database.rawQuery(query, null);
        int nextInt = 0;

        // An empty table returns no row, so nextInt stays 0 and the result is 1, which makes 1 the
        // first ID or ordinal of every table.
        if(cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            nextInt = cursor.getInt(0);
        }
        cursor.close();

        // Return next int
        return nextInt + 1;
    }

    /**
     * Inserts sample rows into every table and reads them back.
     */
    public void UnitTest()
    {
        // Opens and finally closes this instance's connection, so the database field is left
        // closed once the method returns.
        open();

        // Create map
        MapValue mapValue = new MapValue();
        // Each ID is fetched just before its own insert. Two fetches for the same table with no
        // insert between them return the same number, and the second insert would then reuse a
        // key.
        mapValue.mapID = GetNextMapID();
        mapValue.name = "Map Name Saved Testing";
        mapValue.camLatitude = 1.23;
        mapValue.camLongitude = 2.34;
        mapValue.radius = 1;
        mapValue.zoom = 1;
        mapValue.defaultMapFilterType = 1;
        mapValue.defaultPlaceID = "1";
        mapValue.ordinal = GetNextMapOrdinal();
        CreateMap(mapValue);

        // Create location for above created map
        MapLocationValue mapLocationValue = new MapLocationValue();
        mapLocationValue.mapLocationID = GetNextMapLocationID();
        // Child rows copy the parent's key. Because the helper turns foreign keys on, an insert
        // that names a map with no row is rejected by SQLite.
        mapLocationValue.mapID = mapValue.mapID;
        mapLocationValue.placeID = "PlaceID_1";
        mapLocationValue.mapFilterType = 1;
        mapLocationValue.name = "Location 1 name";
        mapLocationValue.vicinity = "Vicinity 1";
        mapLocationValue.formattedAddress = "Formatted Address";
        mapLocationValue.icon = "Icon";
        mapLocationValue.rating = "1";
        mapLocationValue.latitude = 3.45;
        mapLocationValue.longitude = 4.56;
        mapLocationValue.ordinal = GetNextMapLocationOrdinal();
        CreateMapLocation(mapLocationValue);

        // Create map location type for above created map location
        MapLocationTypeValue mapLocationTypeValue = new MapLocationTypeValue();
        mapLocationTypeValue.mapLocationTypeID = GetNextMapLocationTypeID();
        mapLocationTypeValue.mapLocationID = mapLocationValue.mapLocationID;
        mapLocationTypeValue.type = "Type";
        CreateMapLocationType(mapLocationTypeValue);

        // Create map location details for above created map location.
        MapLocationDetailsValue mapLocationDetailsValue = new MapLocationDetailsValue();
        mapLocationDetailsValue.mapLocationDetailsID = GetNextMapLocationDetailsID();
        mapLocationDetailsValue.mapLocationID = mapLocationValue.mapLocationID;
        mapLocationDetailsValue.website = "website.com";
        mapLocationDetailsValue.formattedPhoneNumber = "555-555-5555";
        mapLocationDetailsValue.detailsDescription = "detailsDescription";
        mapLocationDetailsValue.addressStreetNumber = "addressStreetNumber";
        mapLocationDetailsValue.addressRoute = "addressRoute";
        mapLocationDetailsValue.addressLocality = "addressLocality";
        mapLocationDetailsValue.addressArea = "addressArea";
        mapLocationDetailsValue.addressCountry = "addressCountry";
        mapLocationDetailsValue.addressPostalCode = "addressPostalCode";
        mapLocationDetailsValue.addressStreetAddress = "addressStreetAddress";
        mapLocationDetailsValue.addressCity = "addressCity";
        mapLocationDetailsValue.addressState = "addressState";
        CreateMapLocationDetails(mapLocationDetailsValue);

        // Create map location reviews for above created location
        MapLocationReviewsValue mapLocationReviewsValue = new MapLocationReviewsValue();
        mapLocationReviewsValue.mapLocationReviewsID = GetNextMapLocationReviewsID();
        mapLocationReviewsValue.mapLocationDetailsID = mapLocationDetailsValue.mapLocationDetailsID;
        mapLocationReviewsValue.authorName = "AuthorName";
        mapLocationReviewsValue.reviewText = "reviewText";
        mapLocationReviewsValue.date = "1/1/2017";
        mapLocationReviewsValue.rate = "4";
        CreateMapLocationReviews(mapLocationReviewsValue);

        // A second review row for the same details row. Its ID is requested after the first review
        // was inserted, so it comes out one higher than the first.
        mapLocationReviewsValue = new MapLocationReviewsValue();
        mapLocationReviewsValue.mapLocationReviewsID = GetNextMapLocationReviewsID();
        mapLocationReviewsValue.mapLocationDetailsID = mapLocationDetailsValue.mapLocationDetailsID;
        mapLocationReviewsValue.authorName = "AuthorName 2";
        mapLocationReviewsValue.reviewText = "reviewText 2";
        mapLocationReviewsValue.date = "2/2/2017";
        mapLocationReviewsValue.rate = "3";
        CreateMapLocationReviews(mapLocationReviewsValue);

        // Get map by map id
        mapValue = GetMapByMapID(mapValue.mapID, 1);

        // Get map location by map location id
        mapLocationValue = GetMapLocationByMapLocationID(mapLocationValue.mapLocationID);

        close();
    }

    /*==============================================================================================================
    Map
    ==============================================================================================================*/

    public void CreateMap(MapValue mapParam)
    {
        // Every column is written, including the caller-supplied MapID. MapID is the INTEGER
        // primary key, so a value that is already present makes the insert fail.
        // SQLiteDatabase.insert reports that failure only by returning -1, and this method returns
        // nothing.
        ContentValues values = new ContentValues();

        values.put(LocalDataManagerSQLiteHelper.COLUMN_MAP_MAP_ID, mapParam.mapID);
        values.put(LocalDataManagerSQLiteHelper.COLUMN_MAP_NAME, mapParam.name);
        values.put(LocalDataManagerSQLiteHelper.COLUMN_MAP_CAM_LAT, mapParam.camLatitude);
        values.put(LocalDataManagerSQLiteHelper.COLUMN_MAP_CAM_LONG, mapParam.camLongitude);
        values.put(LocalDataManagerSQLiteHelper.COLUMN_MAP_RADIUS, mapParam.radius);
        values.put(LocalDataManagerSQLiteHelper.COLUMN_MAP_ZOOM, mapParam.zoom);
        values.put(LocalDataManagerSQLiteHelper.COLUMN_MAP_DEFAULT_MAP_FILTER_TYPE, mapParam.defaultMapFilterType);
        values.put(LocalDataManagerSQLiteHelper.COLUMN_MAP_DEFAULT_PLACE_ID, mapParam.defaultPlaceID);
        values.put(LocalDataManagerSQLiteHelper.COLUMN_MAP_ORDINAL, mapParam.ordinal);

        database.insert(LocalDataManagerSQLiteHelper.TABLE_MAP, null, values);
    }

    public int GetNextMapID()
    {
        // Sorts MapID in descending order and keeps one row, so HelperGetNextInt sees the current
        // maximum. The number is not reserved, and it stays valid only until another map is
        // inserted.
        return HelperGetNextInt("SELECT " + LocalDataManagerSQLiteHelper.COLUMN_MAP_MAP_ID + " FROM " +
                LocalDataManagerSQLiteHelper.TABLE_MAP + " ORDER BY " + LocalDataManagerSQLiteHelper
                .COLUMN_MAP_MAP_ID + " DESC LIMIT 1");
    }

    public int GetNextMapOrdinal()
    {
        // Ordinal is computed the same way across all maps, which places a new map after the
        // highest existing one. Gaps left by deleted maps are not filled, because only the maximum
        // counts: ordinals 1 and 4 give 5.
        return HelperGetNextInt("SELECT " + LocalDataManagerSQLiteHelper.COLUMN_MAP_ORDINAL + " FROM " +
                LocalDataManagerSQLiteHelper.TABLE_MAP + " ORDER BY " + LocalDataManagerSQLiteHelper
                .COLUMN_MAP_ORDINAL + " DESC LIMIT 1");
    }


    public void DeleteAllMaps()
    {
        // With foreign keys enabled, the cascade clauses also remove the locations linked to these
        // maps. Through them, their types, details and reviews are removed as well.
        database.delete(LocalDataManagerSQLiteHelper.TABLE_MAP, null, null);
    }

    public void DeleteMapByMapID(int mapID)
    {
        // The int ID is placed directly in the WHERE clause. Deleting the map cascades to its
        // locations, and from them to their types, details and reviews. An ID that matches no row
        // deletes nothing.
        database.delete(LocalDataManagerSQLiteHelper.TABLE_MAP, LocalDataManagerSQLiteHelper.COLUMN_MAP_MAP_ID + " = "
                + mapID, null);
    }

    /**
     * Reads by position, so each caller's SELECT must list the nine map columns in this exact
     * order. Zoom is stored as REAL but read with getFloat, so it comes back with float precision.
     */
    private MapValue CursorToMapValue(Cursor cursor)
    {
        MapValue mapValue = new MapValue();
        mapValue.mapID = cursor.getInt(0);
        mapValue.name = cursor.getString(1);
        mapValue.camLatitude = cursor.getDouble(2);
        mapValue.camLongitude = cursor.getDouble(3);
        mapValue.radius = cursor.getDouble(4);
        mapValue.zoom = cursor.getFloat(5);
        mapValue.defaultMapFilterType = cursor.getInt(6);
        mapValue.defaultPlaceID = cursor.getString(7);
        mapValue.ordinal = cursor.getInt(8);

        return mapValue;
    }

    public ArrayList<MapValue> GetAllMapsForList()
    {
        ArrayList<MapValue> mapValues = new ArrayList<>();
        MapValue mapValue;
        // The column order here must match CursorToMapValue. There is no ORDER BY, so rows come
        // back in whatever order SQLite returns them. Locations are not attached, unlike in
        // GetMapByMapID.
        Cursor cursor = database.rawQuery("SELECT " + LocalDataManagerSQLiteHelper.COLUMN_MAP_MAP_ID + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_NAME + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_CAM_LAT + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_CAM_LONG + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_RADIUS + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_ZOOM + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_DEFAULT_MAP_FILTER_TYPE + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_DEFAULT_PLACE_ID + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_ORDINAL + " FROM " +
                LocalDataManagerSQLiteHelper.TABLE_MAP, null);

        // On an empty result, isAfterLast is already true, so the loop is skipped and an empty
        // list is returned, never null.
        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            mapValue = CursorToMapValue(cursor);
            mapValues.add(mapValue);
            cursor.moveToNext();
        }
        cursor.close();

        return mapValues;
    }

    /**
     * Returns null when no map has this ID. mapFilterType only restricts which locations are
     * attached. Reading the same map with another filter type returns the same map fields with a
     * different location list.
     */
    public MapValue GetMapByMapID(int mapID, int mapFilterType)
    {
        MapValue mapValue = null;
        Cursor cursor = database.rawQuery("SELECT " + LocalDataManagerSQLiteHelper.COLUMN_MAP_MAP_ID + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_NAME + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_CAM_LAT + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_CAM_LONG + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_RADIUS + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_ZOOM + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_DEFAULT_MAP_FILTER_TYPE + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_DEFAULT_PLACE_ID + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_ORDINAL + " FROM " +
                LocalDataManagerSQLiteHelper.TABLE_MAP + " WHERE " + LocalDataManagerSQLiteHelper.COLUMN_MAP_MAP_ID +
                " = " + mapID, null);

        // MapID is the primary key, so at most one row can match.
        if (cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            mapValue = CursorToMapValue(cursor);
            // The attached locations carry their types, but their details field is not filled by
            // this path.
            mapValue.arrayMapLocations = GetAllMapLocationsByMapID(mapID, mapFilterType);
        }
        cursor.close();
        return mapValue;
    }

    /*==============================================================================================================
    Map Location
    ==============================================================================================================*/

    public void CreateMapLocation(MapLocationValue mapLocationParam)
    {
        // MapID must name an existing map while foreign keys are on, otherwise nothing is stored.
        // Rating is written as text and the coordinates as REAL, matching the column types.
        ContentValues values = new ContentValues();

        values.put(LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_MAP_LOCATAION_ID, mapLocationParam.mapLocationID);
        values.put(LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_MAP_ID, mapLocationParam.mapID);
        values.put(LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_PLACE_ID, mapLocationParam.placeID);
        values.put(LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_MAP_FILTER_TYPE, mapLocationParam.mapFilterType);
        values.put(LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_NAME, mapLocationParam.name);
        values.put(LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_VICINITY, mapLocationParam.vicinity);
        values.put(LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_FORMATTED_ADDRESS,
                mapLocationParam.formattedAddress);
        values.put(LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_ICON, mapLocationParam.icon);
        values.put(LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_RATING, mapLocationParam.rating);
        values.put(LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_LATITUDE, mapLocationParam.latitude);
        values.put(LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_LONGITUDE, mapLocationParam.longitude);
        values.put(LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_ORDINAL, mapLocationParam.ordinal);

        database.insert(LocalDataManagerSQLiteHelper.TABLE_MAP_LOCATION, null, values);
    }

    public int GetNextMapLocationID()
    {
        // Uses the same max-plus-one scheme as GetNextMapID, applied to the location table's
        // primary key.
        return HelperGetNextInt("SELECT " + LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_MAP_LOCATAION_ID +
                " FROM " + LocalDataManagerSQLiteHelper.TABLE_MAP_LOCATION + " ORDER BY " + LocalDataManagerSQLiteHelper
                .COLUMN_MAP_LOCATION_MAP_LOCATAION_ID + " DESC LIMIT 1");
    }

    public int GetNextMapLocationOrdinal()
    {
        // The maximum is taken across the locations of every map, not per map. When several maps
        // are filled, one map's locations get increasing ordinals that need not be consecutive.
        return HelperGetNextInt("SELECT " + LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_ORDINAL + " FROM " +
                LocalDataManagerSQLiteHelper.TABLE_MAP_LOCATION + " ORDER BY " + LocalDataManagerSQLiteHelper
                .COLUMN_MAP_LOCATION_ORDINAL + " DESC LIMIT 1");
    }

    /**
     * Positions 0 to 11 must match the twelve-column SELECT repeated in the three location
     * readers. Adding a column means changing all of those queries and this mapping together.
     */
    private MapLocationValue CursorToMapLocationValue(Cursor cursor)
    {
        MapLocationValue mapLocationValue = new MapLocationValue();
        mapLocationValue.mapLocationID = cursor.getInt(0);
        mapLocationValue.mapID = cursor.getInt(1);
        mapLocationValue.placeID = cursor.getString(2);
        mapLocationValue.mapFilterType = cursor.getInt(3);
        mapLocationValue.name = cursor.getString(4);
        mapLocationValue.vicinity = cursor.getString(5);
        mapLocationValue.formattedAddress = cursor.getString(6);
        mapLocationValue.icon = cursor.getString(7);
        mapLocationValue.rating = cursor.getString(8);
        mapLocationValue.latitude = cursor.getDouble(9);
        mapLocationValue.longitude = cursor.getDouble(10);
        mapLocationValue.ordinal = cursor.getInt(11);

        return mapLocationValue;
    }

    /**
     * Returns null for an unknown ID. A location that is found gets both its types and its
     * details, and the details carry their reviews, so one call can run up to four queries.
     */
    public MapLocationValue GetMapLocationByMapLocationID(int mapLocationID)
    {
        MapLocationValue mapLocationValue = null;
        Cursor cursor = database.rawQuery("SELECT " + LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_MAP_LOCATAION_ID +
                ", " + LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_MAP_ID + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_PLACE_ID + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_MAP_FILTER_TYPE + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_NAME + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_VICINITY + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_FORMATTED_ADDRESS + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_ICON + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_RATING + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_LATITUDE + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_LONGITUDE + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_ORDINAL + " FROM " +
                LocalDataManagerSQLiteHelper.TABLE_MAP_LOCATION + " WHERE " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_MAP_LOCATAION_ID + " = " + mapLocationID, null);

        if (cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            mapLocationValue = CursorToMapLocationValue(cursor);
            mapLocationValue.arrayLocationMapTypes = GetAllMapLocationTypesByMapLocationID(mapLocationValue
                    .mapLocationID);
            mapLocationValue.mapLocationDetailsValue = GetMapLocationDetailsByMapLocationID(mapLocationValue
                    .mapLocationID);
        }
        cursor.close();
        return mapLocationValue;
    }

    /**
     * Unlike the integer lookups, the place ID is bound as a parameter. String.valueOf turns a
     * null argument into the text "null", so a null argument cannot match a SQL NULL. If several
     * locations share a place ID, possibly in different maps, only the first row returned is used.
     */
    public MapLocationValue GetMapLocationByPlaceID(String placeID)
    {
        MapLocationValue mapLocationValue = null;
        Cursor cursor = database.rawQuery("SELECT " + LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_MAP_LOCATAION_ID +
                ", " + LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_MAP_ID + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_PLACE_ID + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_MAP_FILTER_TYPE + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_NAME + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_VICINITY + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_FORMATTED_ADDRESS + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_ICON + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_RATING + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_LATITUDE + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_LONGITUDE + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_ORDINAL + " FROM " +
                LocalDataManagerSQLiteHelper.TABLE_MAP_LOCATION + " WHERE " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_PLACE_ID + " = ?",
                new String[]{String.valueOf(placeID)});

        if (cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            mapLocationValue = CursorToMapLocationValue(cursor);
            mapLocationValue.arrayLocationMapTypes = GetAllMapLocationTypesByMapLocationID(mapLocationValue
                    .mapLocationID);
            mapLocationValue.mapLocationDetailsValue = GetMapLocationDetailsByMapLocationID(mapLocationValue
                    .mapLocationID);
        }
        cursor.close();
        return mapLocationValue;
    }

    /**
     * Both the map ID and the filter type must match, so locations stored under another filter
     * type are left out. Each location gets its types, at one extra query per location, but its
     * details field is not filled.
     */
    public ArrayList<MapLocationValue> GetAllMapLocationsByMapID(int mapID, int mapFilterType)
    {
        ArrayList<MapLocationValue> mapLocationValues = new ArrayList<>();
        MapLocationValue mapLocationValue;
        Cursor cursor = database.rawQuery("SELECT " + LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_MAP_LOCATAION_ID +
                ", " + LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_MAP_ID + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_PLACE_ID + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_MAP_FILTER_TYPE + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_NAME + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_VICINITY + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_FORMATTED_ADDRESS + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_ICON + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_RATING + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_LATITUDE + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_LONGITUDE + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_ORDINAL + " FROM " +
                LocalDataManagerSQLiteHelper.TABLE_MAP_LOCATION + " WHERE " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_MAP_ID + " = " + mapID + " AND " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_MAP_FILTER_TYPE + " = " + mapFilterType, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            mapLocationValue = CursorToMapLocationValue(cursor);
            mapLocationValue.arrayLocationMapTypes = GetAllMapLocationTypesByMapLocationID(mapLocationValue
                    .mapLocationID);
            mapLocationValues.add(mapLocationValue);
            cursor.moveToNext();
        }
        cursor.close();

        return mapLocationValues;
    }

    /**
     * Selects the same rows as GetAllMapLocationsByMapID. Each location also gets its details and
     * their reviews, which adds up to three queries per location.
     */
    public ArrayList<MapLocationValue> GetAllMapLocationsWithDetailsByMapID(int mapID, int mapFilterType)
    {
        ArrayList<MapLocationValue> mapLocationValues = new ArrayList<>();
        MapLocationValue mapLocationValue;
        Cursor cursor = database.rawQuery("SELECT " + LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_MAP_LOCATAION_ID +
                ", " + LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_MAP_ID + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_PLACE_ID + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_MAP_FILTER_TYPE + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_NAME + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_VICINITY + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_FORMATTED_ADDRESS + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_ICON + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_RATING + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_LATITUDE + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_LONGITUDE + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_ORDINAL + " FROM " +
                LocalDataManagerSQLiteHelper.TABLE_MAP_LOCATION + " WHERE " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_MAP_ID + " = " + mapID + " AND " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_MAP_FILTER_TYPE + " = " + mapFilterType, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            mapLocationValue = CursorToMapLocationValue(cursor);
            mapLocationValue.arrayLocationMapTypes = GetAllMapLocationTypesByMapLocationID(mapLocationValue
                    .mapLocationID);
            mapLocationValue.mapLocationDetailsValue = GetMapLocationDetailsByMapLocationID(mapLocationValue
                    .mapLocationID);
            mapLocationValues.add(mapLocationValue);
            cursor.moveToNext();
        }
        cursor.close();

        return mapLocationValues;
    }

    /*==============================================================================================================
    Map Location Type
    ==============================================================================================================*/

    public void CreateMapLocationType(MapLocationTypeValue mapLocationTypeParam)
    {
        // Each row holds one type string. A location with several types needs one insert per type,
        // each with its own ID from GetNextMapLocationTypeID.
        ContentValues values = new ContentValues();

        values.put(LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_TYPE_MAP_LOCATION_TYPE_ID,
                mapLocationTypeParam.mapLocationTypeID);
        values.put(LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_TYPE_MAP_LOCATAION_ID,
                mapLocationTypeParam.mapLocationID);
        values.put(LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_TYPE_TYPE, mapLocationTypeParam.type);

        database.insert(LocalDataManagerSQLiteHelper.TABLE_MAP_LOCATION_TYPE, null, values);
    }

    public int GetNextMapLocationTypeID()
    {
        // Uses the max-plus-one scheme over the type table's primary key.
        return HelperGetNextInt("SELECT " + LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_TYPE_MAP_LOCATION_TYPE_ID
                + " FROM " + LocalDataManagerSQLiteHelper.TABLE_MAP_LOCATION_TYPE + " ORDER BY " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_TYPE_MAP_LOCATION_TYPE_ID + " DESC LIMIT 1");
    }

    private MapLocationTypeValue CursorToMapLocationTypeValue(Cursor cursor)
    {
        MapLocationTypeValue mapLocationTypeValue = new MapLocationTypeValue();
        mapLocationTypeValue.mapLocationTypeID = cursor.getInt(0);
        mapLocationTypeValue.mapLocationID = cursor.getInt(1);
        mapLocationTypeValue.type = cursor.getString(2);

        return mapLocationTypeValue;
    }

    /**
     * Returns an empty list, not null, when the location has no type rows. Rows come back in the
     * order SQLite returns them.
     */
    public ArrayList<MapLocationTypeValue> GetAllMapLocationTypesByMapLocationID(int mapLocationID)
    {
        ArrayList<MapLocationTypeValue> mapLocationTypeValues = new ArrayList<>();
        MapLocationTypeValue mapLocationValue;
        Cursor cursor = database.rawQuery("SELECT " + LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_TYPE_MAP_LOCATION_TYPE_ID
                + ", " + LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_TYPE_MAP_LOCATAION_ID + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_TYPE_TYPE + " FROM " +
                LocalDataManagerSQLiteHelper.TABLE_MAP_LOCATION_TYPE + " WHERE " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_TYPE_MAP_LOCATAION_ID + " = " + mapLocationID, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            mapLocationValue = CursorToMapLocationTypeValue(cursor);
            mapLocationTypeValues.add(mapLocationValue);
            cursor.moveToNext();
        }
        cursor.close();

        return mapLocationTypeValues;
    }

    /*==============================================================================================================
    Map Location Details
    ==============================================================================================================*/

    public void CreateMapLocationDetails(MapLocationDetailsValue mapLocationDetailsParam)
    {
        // Nothing here prevents a second details row for the same location. If one exists,
        // GetMapLocationDetailsByMapLocationID uses whichever matching row the query returns
        // first.
        ContentValues values = new ContentValues();

        values.put(LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_DETAILS_MAP_LOCATION_DETAILS_ID,
                mapLocationDetailsParam.mapLocationDetailsID);
        values.put(LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_DETAILS_MAP_LOCATAION_ID,
                mapLocationDetailsParam.mapLocationID);
        values.put(LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_DETAILS_WEBSITE,
                mapLocationDetailsParam.website);
        values.put(LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_DETAILS_FORMATTED_PHONE_NUMBER,
                mapLocationDetailsParam.formattedPhoneNumber);
        values.put(LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_DETAILS_DETAILS_DESCRIPTION,
                mapLocationDetailsParam.detailsDescription);
        values.put(LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_DETAILS_ADDRESS_STREET_NUMBER,
                mapLocationDetailsParam.addressStreetNumber);
        values.put(LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_DETAILS_ADDRESS_ROUTE,
                mapLocationDetailsParam.addressRoute);
        values.put(LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_DETAILS_ADDRESS_LOCALITY,
                mapLocationDetailsParam.addressLocality);
        values.put(LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_DETAILS_ADDRESS_AREA,
                mapLocationDetailsParam.addressArea);
        values.put(LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_DETAILS_ADDRESS_COUNTRY,
                mapLocationDetailsParam.addressCountry);
        values.put(LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_DETAILS_ADDRESS_POSTAL_CODE,
                mapLocationDetailsParam.addressPostalCode);
        values.put(LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_DETAILS_ADDRESS_STREET_ADDRESS,
                mapLocationDetailsParam.addressStreetAddress);
        values.put(LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_DETAILS_ADDRESS_CITY,
                mapLocationDetailsParam.addressCity);
        values.put(LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_DETAILS_ADDRESS_STATE,
                mapLocationDetailsParam.addressState);

        database.insert(LocalDataManagerSQLiteHelper.TABLE_MAP_LOCATION_DETAILS, null, values);
    }

    public int GetNextMapLocationDetailsID()
    {
        // Uses the max-plus-one scheme over the details table's own key, which is separate from
        // the location ID it links to.
        return HelperGetNextInt("SELECT " + LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_DETAILS_MAP_LOCATION_DETAILS_ID
                + " FROM " + LocalDataManagerSQLiteHelper.TABLE_MAP_LOCATION_DETAILS + " ORDER BY " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_DETAILS_MAP_LOCATION_DETAILS_ID + " DESC LIMIT 1");
    }

    /**
     * Fourteen columns are read by position and must match the SELECT in
     * GetMapLocationDetailsByMapLocationID.
     */
    private MapLocationDetailsValue CursorToMapLocationDetailsValue(Cursor cursor)
    {
        MapLocationDetailsValue mapLocationDetailsValue = new MapLocationDetailsValue();
        mapLocationDetailsValue.mapLocationDetailsID = cursor.getInt(0);
        mapLocationDetailsValue.mapLocationID = cursor.getInt(1);
        mapLocationDetailsValue.website = cursor.getString(2);
        mapLocationDetailsValue.formattedPhoneNumber = cursor.getString(3);
        mapLocationDetailsValue.detailsDescription = cursor.getString(4);
        mapLocationDetailsValue.addressStreetNumber = cursor.getString(5);
        mapLocationDetailsValue.addressRoute = cursor.getString(6);
        mapLocationDetailsValue.addressLocality = cursor.getString(7);
        mapLocationDetailsValue.addressArea = cursor.getString(8);
        mapLocationDetailsValue.addressCountry = cursor.getString(9);
        mapLocationDetailsValue.addressPostalCode = cursor.getString(10);
        mapLocationDetailsValue.addressStreetAddress = cursor.getString(11);
        mapLocationDetailsValue.addressCity = cursor.getString(12);
        mapLocationDetailsValue.addressState = cursor.getString(13);

        return mapLocationDetailsValue;
    }

    /**
     * Looks the row up by the location's ID rather than by the details ID, and returns null when
     * none exists. Reviews are then fetched by the details row's own ID, because that is the key
     * the review table references.
     */
    public MapLocationDetailsValue GetMapLocationDetailsByMapLocationID(int mapLocationID)
    {
        MapLocationDetailsValue mapLocationDetailsValue = null;
        Cursor cursor = database.rawQuery("SELECT " + LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_DETAILS_MAP_LOCATION_DETAILS_ID +
                ", " + LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_DETAILS_MAP_LOCATAION_ID + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_DETAILS_WEBSITE + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_DETAILS_FORMATTED_PHONE_NUMBER + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_DETAILS_DETAILS_DESCRIPTION + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_DETAILS_ADDRESS_STREET_NUMBER + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_DETAILS_ADDRESS_ROUTE + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_DETAILS_ADDRESS_LOCALITY + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_DETAILS_ADDRESS_AREA + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_DETAILS_ADDRESS_COUNTRY + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_DETAILS_ADDRESS_POSTAL_CODE + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_DETAILS_ADDRESS_STREET_ADDRESS + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_DETAILS_ADDRESS_CITY + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_DETAILS_ADDRESS_STATE + " FROM " +
                LocalDataManagerSQLiteHelper.TABLE_MAP_LOCATION_DETAILS + " WHERE " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_DETAILS_MAP_LOCATAION_ID + " = " + mapLocationID, null);

        if (cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            mapLocationDetailsValue = CursorToMapLocationDetailsValue(cursor);
            mapLocationDetailsValue.arrayMapLocationReviewsValues = GetAllMapLocationReviewsByMapLocationDetailsID(
                    mapLocationDetailsValue.mapLocationDetailsID);
        }
        cursor.close();
        return mapLocationDetailsValue;
    }

    /*==============================================================================================================
    Map Location Reviews
    ==============================================================================================================*/

    public void CreateMapLocationReviews(MapLocationReviewsValue mapLocationReviewsParam)
    {
        // The review links to the details row's ID, not to the location. Date and rate are both
        // stored as text, so the database applies no date or numeric ordering to them.
        ContentValues values = new ContentValues();

        values.put(LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_REVIEWS_MAP_LOCATION_REVIEWS_ID,
                mapLocationReviewsParam.mapLocationReviewsID);
        values.put(LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_REVIEWS_MAP_LOCATION_DETAILS_ID,
                mapLocationReviewsParam.mapLocationDetailsID);
        values.put(LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_REVIEWS_AUTHOR_NAME,
                mapLocationReviewsParam.authorName);
        values.put(LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_REVIEWS_REVIEW_TEXT,
                mapLocationReviewsParam.reviewText);
        values.put(LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_REVIEWS_DATE,
                mapLocationReviewsParam.date);
        values.put(LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_REVIEWS_RATE,
                mapLocationReviewsParam.rate);

        database.insert(LocalDataManagerSQLiteHelper.TABLE_MAP_LOCATION_REVIEWS, null, values);
    }

    public int GetNextMapLocationReviewsID()
    {
        // Uses the max-plus-one scheme over the review table's primary key.
        return HelperGetNextInt("SELECT " + LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_REVIEWS_MAP_LOCATION_REVIEWS_ID
                + " FROM " + LocalDataManagerSQLiteHelper.TABLE_MAP_LOCATION_REVIEWS + " ORDER BY " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_REVIEWS_MAP_LOCATION_REVIEWS_ID + " DESC LIMIT 1");
    }

    private MapLocationReviewsValue CursorToMapLocationReviewsValue(Cursor cursor)
    {
        MapLocationReviewsValue mapLocationReviewsValue = new MapLocationReviewsValue();
        mapLocationReviewsValue.mapLocationReviewsID = cursor.getInt(0);
        mapLocationReviewsValue.mapLocationDetailsID = cursor.getInt(1);
        mapLocationReviewsValue.authorName = cursor.getString(2);
        mapLocationReviewsValue.reviewText = cursor.getString(3);
        mapLocationReviewsValue.date = cursor.getString(4);
        mapLocationReviewsValue.rate = cursor.getString(5);

        return mapLocationReviewsValue;
    }

    /**
     * Returns every review linked to one details row, in the order SQLite returns them, or an
     * empty list when there are none.
     */
    public ArrayList<MapLocationReviewsValue> GetAllMapLocationReviewsByMapLocationDetailsID(
            int mapLocationDetailsID)
    {
        ArrayList<MapLocationReviewsValue> mapLocationReviewsValues = new ArrayList<>();
        MapLocationReviewsValue mapLocationReviewsValue;
        Cursor cursor = database.rawQuery("SELECT " + LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_REVIEWS_MAP_LOCATION_REVIEWS_ID
                + ", " + LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_REVIEWS_MAP_LOCATION_DETAILS_ID + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_REVIEWS_AUTHOR_NAME + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_REVIEWS_REVIEW_TEXT + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_REVIEWS_DATE + ", " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_REVIEWS_RATE + " FROM " +
                LocalDataManagerSQLiteHelper.TABLE_MAP_LOCATION_REVIEWS + " WHERE " +
                LocalDataManagerSQLiteHelper.COLUMN_MAP_LOCATION_REVIEWS_MAP_LOCATION_DETAILS_ID + " = " +
                mapLocationDetailsID, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            mapLocationReviewsValue = CursorToMapLocationReviewsValue(cursor);
            mapLocationReviewsValues.add(mapLocationReviewsValue);
            cursor.moveToNext();
        }
        cursor.close();

        return mapLocationReviewsValues;
    }
}
