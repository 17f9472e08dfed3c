/*
 * Public-field holder for one place on a map: ids, text fields, coordinates, an ordinal and a list
 * of type holders that starts empty.
 */
package com.quatano.cruiseamerica.DataLayer;

import java.util.ArrayList;

public class MapLocationValue
{
    public int mapLocationID;
    public int mapID;
    public String placeID = "";
    public int mapFilterType = 0;
    public String name = "";
    public String vicinity = "";
    public String formattedAddress = "";
    public String icon = "";
    public String rating = "";
    public double latitude = 0.0d;
    public double longitude = 0.0d;
    public int ordinal = 0;


    public ArrayList<MapLocationTypeValue> arrayLocationMapTypes = new ArrayList<>();
    /**
     * Not initialized, so it stays null until a caller assigns a details holder; read it with a
     * null check.
     */
    public MapLocationDetailsValue mapLocationDetailsValue;
}
