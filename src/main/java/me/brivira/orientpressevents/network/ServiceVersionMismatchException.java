/*
 * Failure that AppRequest hands to listeners when the server reports a version mismatch.
 */
package me.brivira.orientpressevents.network;

public class ServiceVersionMismatchException extends Exception {

    @Override
    public String toString() {
        return "Service version mismatch";
    }
}
