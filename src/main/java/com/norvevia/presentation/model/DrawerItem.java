package com.norvevia.presentation.model;

/**
 * Built only through the static factories. iconRes and checkedIconRes stay -1 unless an icon factory
 * sets them.
 */
public class DrawerItem {

    public String className;
    public int badgeCount;
    public int titleRes;
    public int iconRes = -1;
    public int checkedIconRes = -1;
    public boolean checked = false;
    public ItemType type = ItemType.NAV_ITEM;
    public boolean highlighted = false;

    private DrawerItem(ItemType type) {
        this.type = type;
    }

    private DrawerItem(String className, int titleRes) {
        this.className = className;
        this.titleRes = titleRes;
    }

    private DrawerItem(String className, int titleRes, boolean highlighted) {
        this.className = className;
        this.titleRes = titleRes;
        this.highlighted = highlighted;
    }

    /**
     * Sets the icons through the chained constructor, then the badge count.
     */
    private DrawerItem(String className, int titleRes, int iconRes, int checkedIconRes, int badgeCount) {
        this(className, titleRes, iconRes, checkedIconRes);
        this.badgeCount = badgeCount;
    }

    private DrawerItem(String className, int titleRes, int iconRes, int checkedIconRes) {
        this(className, titleRes);
        this.iconRes = iconRes;
        this.checkedIconRes = checkedIconRes;
    }

    public static DrawerItem separator() {
        // A separator has no title or icon.
        return new DrawerItem(ItemType.SEPARATOR);
    }

    public static DrawerItem of(String className, int titleRes) {
        // This overload always marks the item highlighted. The icon overloads leave highlighted
        // false.
        return new DrawerItem(className, titleRes, true);
    }

    public static DrawerItem of(String className, int titleRes, int iconRes, int checkedIconRes) {
        return new DrawerItem(className, titleRes, iconRes, checkedIconRes);
    }

    public static DrawerItem of(String className, int titleRes, int iconRes, int checkedIconRes, int badgeCount) {
        return new DrawerItem(className, titleRes, iconRes, checkedIconRes, badgeCount);
    }

    public enum ItemType {NAV_ITEM, SEPARATOR}
}
