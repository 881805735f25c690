package com.norvevia.presentation.model;

/**
 * Built only through the static factories. minValue and maxValue stay -1 unless a range factory
 * sets them.
 */
public class DrawerItem {

    public String title;
    public int subtitleRes;
    public int iconRes;
    public int minValue = -1;
    public int maxValue = -1;
    public boolean checked = false;
    public ItemType type = ItemType.NAV_ITEM;
    public boolean highlighted = false;

    private DrawerItem(ItemType type) {
        this.type = type;
    }

    private DrawerItem(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }

    private DrawerItem(String title, int iconRes, boolean highlighted) {
        this.title = title;
        this.iconRes = iconRes;
        this.highlighted = highlighted;
    }

    /**
     * Sets the range through the chained constructor, then the subtitle resource.
     */
    private DrawerItem(String title, int iconRes, int minValue, int maxValue, int subtitleRes) {
        this(title, iconRes, minValue, maxValue);
        this.subtitleRes = subtitleRes;
    }

    private DrawerItem(String title, int iconRes, int minValue, int maxValue) {
        this(title, iconRes);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public static DrawerItem separator() {
        // A separator has no title or icon.
        return new DrawerItem(ItemType.SEPARATOR);
    }

    public static DrawerItem of(String title, int iconRes) {
        // This overload always marks the item highlighted. The range overloads leave highlighted
        // false.
        return new DrawerItem(title, iconRes, true);
    }

    public static DrawerItem of(String title, int iconRes, int minValue, int maxValue) {
        return new DrawerItem(title, iconRes, minValue, maxValue);
    }

    public static DrawerItem of(String title, int iconRes, int minValue, int maxValue, int descriptionRes) {
        return new DrawerItem(title, iconRes, minValue, maxValue, descriptionRes);
    }

    public enum ItemType {NAV_ITEM, SEPARATOR}
}
