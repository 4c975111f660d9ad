/*
 * Marker event with no data; its type alone is the signal.
 */
package me.brivira.orientpressevents.event;

public class TokenExpiredEvent {
    public TokenExpiredEvent() {}
}
