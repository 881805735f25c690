/*
 * Holds the id of a deleted box in a private field, with no accessor.
 */
package com.norvevia.data.appengine.events;

public class BoxDeletedEvent {
    private final static String logTag = BoxDeletedEvent.class.getSimpleName();
    private int boxId;

    public  BoxDeletedEvent(int boxId){
        this.boxId = boxId;
    }
}
