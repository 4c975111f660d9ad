/*
 * Failure BaseRequest reports when Retrofit hands over a null response.
 */
package me.brivira.orientpressevents.network.base;

public class NullResponseException extends Exception {

    @Override
    public String toString() {
        return "Response is null";
    }
}
