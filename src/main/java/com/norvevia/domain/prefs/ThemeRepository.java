/*
 * Supplies the standard themes that SelectedBoxStore offers for selection.
 */
package com.norvevia.domain.prefs;

import com.norvevia.data.model.Theme;

import java.util.List;

public interface ThemeRepository {
    List<Theme> getStandardThemes();
}
