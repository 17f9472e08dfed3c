/*
 * Callback reporting a section's new open or closed state.
 */
package com.quatano.cruiseamerica.components;

import com.quatano.cruiseamerica.models.helper.Section;

public interface SectionStateChangeListener {
    void onSectionStateChanged(Section section, boolean isOpen);
}
