/*
 * Failure BaseRequest reports when a reply arrives without a body.
 */
package me.brivira.orientpressevents.network.base;

public class NullResponseBodyException extends Exception {

    @Override
    public String toString() {
        return "Response body is null";
    }
}
