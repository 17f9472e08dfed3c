/*
 * Public-field holder for one map: camera coordinates, radius, float zoom, default filter and
 * place, an ordinal, and a list of location holders that starts empty.
 */
package com.quatano.cruiseamerica.DataLayer;

import java.util.ArrayList;

public class MapValue
{
    public int mapID;
    public String name = "";
    public double camLatitude  = 0.0d;
    public double camLongitude = 0.0d;
    public double radius = 0.0d;
    public float zoom = 0.0f;
    public int defaultMapFilterType = 0;
    public String defaultPlaceID = "";
    public int ordinal = 0;

    public ArrayList<MapLocationValue> arrayMapLocations = new ArrayList<MapLocationValue>();
}
