/*
 * Holds the id of a removed item in a private field, with no accessor.
 */
package com.norvevia.data.appengine.events;

public class ItemRemovedEvent {
    private final static String logTag = ItemRemovedEvent.class.getSimpleName();
    private int itemId;

    public ItemRemovedEvent(int itemId) {
        this.itemId = itemId;
    }
}
