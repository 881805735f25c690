/*
 * Looks up wrappers, held as Location objects, per theme: all of them, one by id, or the theme's
 * default.
 */
package com.norvevia.domain.prefs;

import com.norvevia.data.model.Location;

import java.util.List;

public interface WrapperRepository {
    List<Location> getWrappers(int themeId);

    Location getWrapper(Integer wrapperId);

    Location getDefaultWrapper(int themeId);
}
