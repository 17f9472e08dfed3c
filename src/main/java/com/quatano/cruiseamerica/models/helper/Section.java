/*
 * Holds an expandable section's id, color, and name and image resource ids, plus a public mutable
 * flag that tracks whether the section is expanded.
 */
package com.quatano.cruiseamerica.models.helper;

public class Section {

    private int id;
    private int nameId;
    private int imageId;
    private int color;


    public boolean isExpanded;

    /**
     * Parameters come in a different order from the fields: id, color, name, image, expanded.
     */
    public Section(int _id, int _color, int _nameId, int _imageId, boolean _expanded) {
        this.id = _id;
        this.nameId = _nameId;
        this.imageId = _imageId;
        this.isExpanded = _expanded;
        this.color = _color;
    }

    public int getNameId() {
        return nameId;
    }

    public int getImageId() {
        return imageId;
    }

    public int getColor() {
        return color;
    }

    public int getId() {
        return id;
    }

}
