/*
 * Callback for taps, overloaded for grid items and section headers.
 */
package com.quatano.cruiseamerica.components;

import com.quatano.cruiseamerica.models.helper.GridItem;
import com.quatano.cruiseamerica.models.helper.Section;

public interface ItemClickListener {
    void onItemClicked(GridItem item);
    void onItemClicked(Section section);
}
