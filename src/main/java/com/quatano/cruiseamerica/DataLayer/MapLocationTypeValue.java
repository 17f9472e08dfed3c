/*
 * Public-field holder of two int ids and a type string that starts non-null.
 */
package com.quatano.cruiseamerica.DataLayer;

public class MapLocationTypeValue
{
    public int mapLocationTypeID;
    public int mapLocationID;
    public String type = "";
}
