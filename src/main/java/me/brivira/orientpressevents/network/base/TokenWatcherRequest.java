/*
 * Adds session-expiry handling on top of AppRequest. A reply whose error info is "UNAUTHORIZED"
 * publishes TokenExpiredEvent on RxBus and stops there, so neither success nor failure listeners
 * are called. Every other reply goes on to AppRequest's version check.
 */
package me.brivira.orientpressevents.network.base;

import me.brivira.orientpressevents.event.TokenExpiredEvent;
import me.brivira.orientpressevents.rx.RxBus;

import retrofit2.Call;

public abstract class TokenWatcherRequest<R, T extends BaseResponse> extends AppRequest<R, T> {


    @Override
    public void onRequestSuccess(Call<T> call, T result) {

        if (result instanceof BaseResponse) {

            boolean error = result.hasError();

            if (error) {

                String errorInfo = result.getErrorInfo();

                if (errorInfo.equals("UNAUTHORIZED")) {
                    RxBus.publish(new TokenExpiredEvent());
                    return;
                }
            }
        }

        super.onRequestSuccess(call, result);
    }
}
