/*
 * Receives a request's parsed body on success or the Throwable on failure.
 */
package me.brivira.orientpressevents.network.base;

import retrofit2.Call;

public interface ResponseListener <T> {

    void onSuccess(Call <T> call, T response);

    void onFailure(Call <T> call, Throwable t);
}
