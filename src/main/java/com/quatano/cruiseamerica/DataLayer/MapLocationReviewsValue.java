/*
 * Public-field holder for one review; date and rate are kept as strings, and every String starts
 * non-null.
 */
package com.quatano.cruiseamerica.DataLayer;

public class MapLocationReviewsValue
{
    public int mapLocationReviewsID;
    public int mapLocationDetailsID;
    public String authorName = "";
    public String reviewText = "";
    public String date = "";
    public String rate = "";
}
