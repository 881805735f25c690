/*
 * Creates new boxes for the current user and sets a box's theme, offering the standard themes to
 * choose from. Boxes are read and saved through BoxRepository; picking a theme also resets the
 * wrapper to that theme's default.
 */
package com.norvevia.boxes;

import com.norvevia.data.model.Message2;
import com.norvevia.data.model.Recipient;
import com.norvevia.data.model.Theme;
import com.norvevia.domain.prefs.BoxRepository;
import com.norvevia.domain.prefs.ThemeRepository;
import com.norvevia.domain.prefs.WrapperRepository;

import java.util.List;

public class SelectedBoxStore {
    private static final String TAG = SelectedBoxStore.class.getSimpleName();
    private ThemeRepository themeRepository;

    private BoxRepository boxRepository;
    private CurrentUserLoader currentUserLoader;
    private WrapperRepository wrapperRepository;

    public SelectedBoxStore(ThemeRepository themeRepository,
                            BoxRepository boxRepository,
                            WrapperRepository wrapperRepository,
                            CurrentUserLoader currentUserLoader) {
        this.themeRepository = themeRepository;
        this.boxRepository = boxRepository;
        this.currentUserLoader = currentUserLoader;
        this.wrapperRepository = wrapperRepository;
    }

    public boolean setTheme(int boxId, Theme theme) {
        boolean success = false;
        Message2 box = getBox(boxId);
        if (box != null) {
            box.theme = theme;
            // The previous wrapper is always replaced by the default, and theme must be non-null
            // here.
            box.wrapper = wrapperRepository.getDefaultWrapper(theme.id);
            success = boxRepository.save(box);
        }
        return success;
    }

    public List<Theme> getThemes() {
        return themeRepository.getStandardThemes();
    }

    /**
     * Returns -1 when there is no current user or the repository yields no box; -1 is the id that
     * SendStatusStore and BoxContentInteractor treat as no box.
     */
    public int createBox() {
        final Recipient currentUser = currentUserLoader.getCurrentUser();
        if (currentUser != null) {
            Message2 box = boxRepository.createBox();
            if (box != null) {
                box.sender = currentUser;
                boxRepository.save(box);
                return box.id;
            }
        }
        return -1;
    }

    private Message2 getBox(int boxId) {
        return boxRepository.getBox(boxId, false);
    }


}
