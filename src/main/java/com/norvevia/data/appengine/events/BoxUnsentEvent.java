/*
 * Event with no data, posted to the bus when a box's upload fails.
 */
package com.norvevia.data.appengine.events;

public class BoxUnsentEvent {
    private final static String logTag = BoxUnsentEvent.class.getSimpleName();

    public  BoxUnsentEvent(){
    }
}
