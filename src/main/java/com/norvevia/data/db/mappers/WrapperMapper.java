/*
 * Converts wrappers between WrapperDb rows and Location models: single items both ways, plus two
 * list overloads for reading. A wrapper's theme is always mapped through ThemeMapper.
 */
package com.norvevia.data.db.mappers;

import com.norvevia.data.model.Location;
import com.norvevia.data.db.models.WrapperDb;
import com.j256.ormlite.dao.ForeignCollection;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts between WrapperDb and Location. The id, resId and theme go to the fields of the same
 * names.
 */
public class WrapperMapper {
    /**
     * Returns null for a null row. The theme is mapped with false, so it does not load its
     * wrappers, which would lead back here.
     */
    public static Location transform(WrapperDb wrapperDb, boolean withBox) {
        Location location = null;
        if (wrapperDb != null) {
            location = new Location();
            location.id = wrapperDb.id;
            location.resId = wrapperDb.resId;
            location.theme = ThemeMapper.transform(wrapperDb.theme, false);
        }
        return location;
    }

    /**
     * The list is pre-sized to the input size. Each entry is mapped with the given withBox value.
     */
    public static  List<Location> transform(List<WrapperDb> wrapperDbs, boolean withBox) {
        List<Location> wrappers = new ArrayList<>(wrapperDbs.size());
        for (WrapperDb wrapperDb : wrapperDbs) {
            wrappers.add(transform(wrapperDb,withBox));
        }
        return wrappers;
    }

    /**
     * Each row is mapped with withBox false.
     */
    public static List<Location> transform(ForeignCollection<WrapperDb> wrapperDbs) {
        List<Location> wrappers = new ArrayList<>();
        for (WrapperDb wrapperDb: wrapperDbs) {
            wrappers.add(transform(wrapperDb,false));
        }
        return wrappers;
    }

    /**
     * The id is copied only when isNew is true. The theme is converted as new, so its id is copied
     * too.
     */
    public static WrapperDb transform(Location location, boolean isNew) {
        WrapperDb wrapperDb = null;
        if (location != null) {
            wrapperDb = new WrapperDb();
            if(isNew){
                wrapperDb.id = location.id;
            }
            wrapperDb.resId = location.resId;
            wrapperDb.theme = ThemeMapper.transform(location.theme, true);
        }
        return wrapperDb;
    }

}
