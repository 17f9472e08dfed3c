/*
 * A grid cell backed either by a ContentFile or by a raw text and image resource id pair. When a
 * file is set, every getter reads from the file and the id fields are ignored.
 */
package com.quatano.cruiseamerica.models.helper;

public class GridItem {
    private GridItem() {}

    public GridItem(int _textId, int _imageId) {
        this._textId = _textId;
        this._imageId = _imageId;
    }

    public GridItem(ContentFile file) {
        this.mFile = file;
    }

    private int _textId;
    private int _imageId;
    private ContentFile mFile;

    /**
     * Yields "file" when built from a ContentFile, otherwise "text".
     */
    public String getGridItemType() {
        if (mFile != null)
            return "file";
        return "text";
    }

    public String getName() {
        if (mFile != null)
            return mFile.getName();
        // Id-based items have no name and return an empty string.
        return "";
    }

    public ContentFile getFile() {
        return mFile;
    }

    public int getTextId() {
        if (mFile != null)
            return mFile.getTextId();
        return _textId;
    }

    public int getImageId() {
        if (mFile != null)
            return mFile.getImageId();
        return _imageId;
    }
}
