/*
 * Converts themes between ThemeDb rows and Theme models, mostly field for field. The read side can
 * also load the theme's wrappers through WrapperMapper. The write side never writes wrappers.
 */
package com.norvevia.data.db.mappers;

import com.norvevia.data.model.Theme;
import com.norvevia.data.db.models.ThemeDb;

import java.util.ArrayList;
import java.util.List;

public class ThemeMapper {
    /**
     * Returns null for a null row. With withRelations true, the theme's wrappers are mapped too.
     */
    public static  Theme transform(ThemeDb themeDb, boolean withRelations) {
        Theme theme =null;
        if (themeDb != null) {
            theme = new Theme();
            theme.id = themeDb.id;
            theme.isCustom = themeDb.isCustom;
            theme.nameResId = themeDb.nameResId;
            theme.nameString = themeDb.nameString;
            theme.boxClosedBigResId = themeDb.boxClosedBigResId;
            theme.boxClosedSmallResId = themeDb.boxClosedSmallResId;
            theme.boxOpenBigResId = themeDb.boxOpenBigResId;
            theme.boxOpenSmallResId = themeDb.boxOpenSmallResId;
            theme.backgroundId = themeDb.backgroundId;
            theme.themeResId = themeDb.themeResId;
            theme.progressBarBgColorId = themeDb.progressBarBgColorId;
            theme.progressBarColorId = themeDb.progressBarColorId;
            theme.secondaryColorId = themeDb.secondaryColorId;
            theme.primaryColorId = themeDb.primaryColorId;
            if(withRelations){
                // Each wrapper maps its own theme with false, so that nested theme has no
                // wrappers. This keeps the theme→wrapper→theme chain from repeating.
                theme.wrappers = WrapperMapper.transform(themeDb.wrappers);
            }
        }
        return theme;
    }

    /**
     * Each theme is mapped with false, so list entries have no wrappers.
     */
    public static  List<Theme> transform(List<ThemeDb> themeDbs) {
        List<Theme> themes = new ArrayList<>();
        for (ThemeDb themeDb :themeDbs) {
            themes.add(transform(themeDb, false));
        }
        return themes;
    }

    /**
     * The id is copied only when isNew is true. The other fields are the same set that the read
     * side fills.
     */
    public static ThemeDb transform(Theme theme, boolean isNew) {
        ThemeDb themeDb =null;
        if (theme != null) {
            themeDb = new ThemeDb();
            if(isNew){
                themeDb.id = theme.id;
            }
            themeDb.isCustom = theme.isCustom;
            themeDb.nameResId = theme.nameResId;
            themeDb.boxClosedBigResId = theme.boxClosedBigResId;
            themeDb.boxClosedSmallResId = theme.boxClosedSmallResId;
            themeDb.boxOpenBigResId = theme.boxOpenBigResId;
            themeDb.boxOpenSmallResId = theme.boxOpenSmallResId;
            themeDb.backgroundId = theme.backgroundId;
            themeDb.themeResId = theme.themeResId;
            themeDb.nameString = theme.nameString;
            themeDb.progressBarBgColorId = theme.progressBarBgColorId;
            themeDb.progressBarColorId = theme.progressBarColorId;
            themeDb.primaryColorId = theme.primaryColorId;
            themeDb.secondaryColorId = theme.secondaryColorId;
        }
        return themeDb;
    }
    
}
