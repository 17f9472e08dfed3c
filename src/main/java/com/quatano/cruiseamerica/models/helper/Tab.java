/*
 * Holds a tab's name and image resource ids.
 */
package com.quatano.cruiseamerica.models.helper;

public class Tab {
    private int mNameId;
    private int mImageId;

    public Tab(int mNameId, int mImageId) {
        this.mNameId = mNameId;
        this.mImageId = mImageId;
    }

    public int getNameId() {
        return mNameId;
    }

    public int getImageId() {
        return mImageId;
    }
}
