/*
 * Event posted to the bus once a box has been sent, carrying its id.
 */
package com.norvevia.data.appengine.events;

public class BoxSentEvent {
    private final static String logTag = BoxSentEvent.class.getSimpleName();
    private int boxId;

    public  BoxSentEvent(int boxId){
        this.boxId = boxId;
    }
}
