/*
 * Immutable record pairing a name and a type string with an image resource id and a text resource
 * id.
 */
package com.quatano.cruiseamerica.models.helper;

public class ContentFile {
    private String name;
    private String type;
    private int imageResourceId;
    private int textResourceId;

    public ContentFile(String name, String type, int imageResourceId, int textResourceId) {
        this.name = name;
        this.type = type;
        this.imageResourceId = imageResourceId;
        this.textResourceId = textResourceId;
    }


    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    /**
     * Getter names are shortened from the fields they return.
     */
    public int getImageId() {
        return imageResourceId;
    }

    public int getTextId() {
        return textResourceId;
    }
}
