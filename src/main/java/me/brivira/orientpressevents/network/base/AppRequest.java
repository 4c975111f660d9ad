/*
 * Sits between BaseRequest and concrete requests and screens each successful reply for the
 * server's version-mismatch error. Such a reply goes to failure listeners as
 * ServiceVersionMismatchException and is also published on RxBus as VersionMismatchEvent. Any
 * other reply, with or without an error, reaches success listeners unchanged.
 */
package me.brivira.orientpressevents.network.base;

import me.brivira.orientpressevents.event.VersionMismatchEvent;
import me.brivira.orientpressevents.network.ServiceVersionMismatchException;
import me.brivira.orientpressevents.rx.RxBus;

import retrofit2.Call;

public abstract class AppRequest<R, T extends BaseResponse> extends BaseRequest<R, T> {

    @Override
    public void onRequestSuccess(Call<T> call, T result) {
        // A null result fails this test, so no listener hears of it.
        if (result instanceof BaseResponse) {
            boolean error = result.hasError();

            if (error) {
                String errorInfo = result.getErrorInfo();

                // Only this exact code is diverted, and other error codes still arrive as
                // successes for listeners to inspect with hasError.
                if (errorInfo.equals("ERROR_VERSION_MISMATCH")) {
                    super.onRequestFailure(call, new ServiceVersionMismatchException());
                    RxBus.publish(new VersionMismatchEvent());
                } else {
                    super.onRequestSuccess(call, result);
                }
            } else {
                super.onRequestSuccess(call, result);
            }
        }
    }
}
