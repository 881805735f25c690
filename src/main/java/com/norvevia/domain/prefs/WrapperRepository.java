package com.norvevia.domain.prefs;

import com.norvevia.domain.model.Wrapper;

import java.util.List;

/**
 * Looks up wrappers for a theme, a single wrapper, or a theme's default.
 */
public interface WrapperRepository {
    List<Wrapper> getWrappers(int themeOrder);

    Wrapper getWrapper(Integer wrapperOrder);

    Wrapper getDefaultWrapper(int themeOrder);
}
