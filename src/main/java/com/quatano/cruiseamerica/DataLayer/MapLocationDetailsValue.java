/*
 * Public-field data holder for a place's contact details, description and address parts, plus a
 * list of review holders. Every String field starts non-null and the review list starts empty, so
 * a fresh instance needs no null checks.
 */
package com.quatano.cruiseamerica.DataLayer;

import java.util.ArrayList;

public class MapLocationDetailsValue
{
    public int mapLocationDetailsID;
    public int mapLocationID;
    public String website = "";
    public String formattedPhoneNumber = "";
    public String detailsDescription = "";
    public String addressStreetNumber = "";
    public String addressRoute = "";
    public String addressLocality = "";
    public String addressArea = "";
    public String addressCountry = "";
    public String addressPostalCode = "";
    public String addressStreetAddress = "";
    public String addressCity = "";
    public String addressState = "";

    public ArrayList<MapLocationReviewsValue> arrayMapLocationReviewsValues = new ArrayList<MapLocationReviewsValue>();
}
