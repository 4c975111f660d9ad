/*
 * Runs Retrofit calls for request subclasses and fans the results out to registered
 * ResponseListeners, with an optional in-memory cache. All three static maps are keyed by
 * getRequestId, so every instance of one subclass shares its pending-call slot, its listener list
 * and its cached body. A caller adds listeners and then picks a start method: forceStart always
 * runs, startIfNotRun skips while a call with the same id is pending, and startAndCancelPrevious
 * cancels the pending call first. Replies pass through the overridable onRequestSuccess and
 * onRequestFailure, and listeners are then called newest first.
 */
package me.brivira.orientpressevents.network.base;

import android.support.annotation.CallSuper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import me.brivira.orientpressevents.App;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseRequest<R, T extends BaseResponse> {
    /**
     * Holds one pending Call per request id, from just before enqueue until its reply or failure
     * is handled. startIfNotRun and isRunning read it.
     */
    private static volatile HashMap<String, Call> inProgressCalls = new HashMap<>();
    /**
     * Holds listener lists per request id, and one listener may sit in several lists. Only
     * AutoRemoveRequestListener drops a list, and only when it leaves that list empty.
     */
    private static volatile HashMap<Object, ArrayList> responseListenersMap = new HashMap<>();
    /**
     * Holds the last error-free body per request id, stored only when saveResponseToCache is true.
     * The call's arguments are not part of the key, so one cached body serves every instance of
     * the class.
     */
    private static volatile HashMap<String, Object> responseCacheMap = new HashMap<>();

    /**
     * Registers the listener under this class's id, creating the list on first use and ignoring a
     * listener already present by equals. It returns this cast to R, so registering and starting
     * fit in one expression.
     */
    public R addResponseListener(ResponseListener callback) {
        ArrayList<ResponseListener<T>> requestListeners = responseListenersMap.get(getRequestId());

        if (requestListeners == null) {
            requestListeners = new ArrayList<>();
            responseListenersMap.put(getRequestId(), requestListeners);
        }

        if (!requestListeners.contains(callback)) {
            requestListeners.add(callback);
        }

        return (R) this;
    }

    /**
     * Removes the listener from the list of every request id, not only this one, and lists left
     * empty stay in the map.
     */
    public void removeResponseListener(ResponseListener callback) {
        for (Object request : responseListenersMap.keySet()) {
            ArrayList<ResponseListener<T>> requestListeners = responseListenersMap.get(request);

            if (requestListeners != null) {
                requestListeners.remove(callback);
            }
        }
    }

    /**
     * Starts a new call even if one with this id is pending, and the new call takes over the
     * inProgressCalls slot.
     */
    public Call<T> forceStart() {
        return forceStart(false, false);
    }

    public Call<T> forceStart(boolean getResponseFromCache, boolean saveResponseToCache) {
        return start(getResponseFromCache, saveResponseToCache);
    }

    public Call<T> startIfNotRun() {
        return startIfNotRun(false, false);
    }

    /**
     * Starts nothing and returns null while a call with this id is pending. A cache hit never
     * enters inProgressCalls, so it never blocks a later start.
     */
    public Call<T> startIfNotRun(boolean getResponseFromCache, boolean saveResponseToCache) {
        if (!inProgressCalls.containsKey(getRequestId())) {
            return start(getResponseFromCache, saveResponseToCache);
        } else {
            return null;
        }
    }

    public Call<T> startAndCancelPrevious() {
        return startAndCancelPrevious(false, false);
    }

    /**
     * Retrofit reports the cancelled call through onFailure, so failure listeners also hear of the
     * cancellation.
     */
    public Call<T> startAndCancelPrevious(boolean getResponseFromCache, boolean saveResponseToCache) {
        Call<T> previousCall = inProgressCalls.get(getRequestId());

        if (previousCall != null) {
            previousCall.cancel();
            inProgressCalls.remove(getRequestId());
        }

        if (!inProgressCalls.containsKey(getRequestId())) {
            return start(getResponseFromCache, saveResponseToCache);
        } else {
            return null;
        }
    }

    public boolean isRunning() {
        return inProgressCalls.containsKey(getRequestId());
    }

    /**
     * Anonymous and local subclasses have no canonical name, so they all share the null key.
     */
    public String getRequestId() {
        return this.getClass().getCanonicalName();
    }

    /**
     * This must build a fresh Call each time, because start asks for one on every run and a
     * Retrofit Call can be enqueued only once.
     */
    public abstract Call<T> getCall();

    /**
     * Subclasses override this to screen replies, and cached bodies pass through it as well.
     */
    public void onRequestSuccess(final Call<T> call, final T result) {
        callSuccessListeners(call, result);
    }

    public void onRequestFailure(Call<T> call, Throwable error) {
        callFailureListeners(call, error);
    }

    /**
     * On a cache hit, success is reported at once on the caller's thread with a Call that is never
     * enqueued. Otherwise the call is recorded as pending before enqueue, so a startIfNotRun
     * issued before the reply sees it.
     */
    private Call<T> start(final boolean getResponseFromCache, final boolean saveResponseToCache) {
        final Call<T> requestCall = getCall();

        if (getResponseFromCache && responseCacheMap.containsKey(getRequestId())) {
            onRequestSuccess(requestCall, (T) responseCacheMap.get(getRequestId()));
        } else {
            inProgressCalls.put(getRequestId(), requestCall);
            requestCall.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> call, Response<T> response) {
                    // The slot is cleared before any listener runs, so a listener may start the
                    // same request again.
                    inProgressCalls.remove(getRequestId());

                    try {
                        if (response == null) {
                            this.onFailure(call, new NullResponseException());
                        } else if (response.body() == null) {
                            this.onFailure(call, new NullResponseBodyException());
                        } else {
                            // Bodies carrying a server error are never cached, so a cache hit
                            // cannot replay an error.
                            if (!response.body().hasError() && saveResponseToCache) {
                                responseCacheMap.put(getRequestId(), response.body());
                            }

                            onRequestSuccess(call, response.body());
                        }
                    } catch (Exception e) {
                        // Exceptions thrown by listeners or subclass hooks stop here and are only
                        // logged.
                        Log.e(App.LOG_TAG, "Error in network response handling. Activity maybe destroyed.", e);
                    }
                }

                @Override
                public void onFailure(Call<T> call, Throwable error) {
                    // A call cancelled by startAndCancelPrevious leaves the entry of the call that
                    // replaced it.
                    if (inProgressCalls.get(getRequestId()) == requestCall) {
                        inProgressCalls.remove(getRequestId());
                    }
                    BaseRequest.this.onRequestFailure(call, error);
                }
            });
        }

        return requestCall;
    }

    /**
     * Walks the list from the end, so a listener that removes itself during its callback shifts
     * only entries already called. For example, with listeners [a, b, c], c runs first, and its
     * removal leaves a and b at their indexes.
     */
    private final void callSuccessListeners(Call<T> call, T response) {
        ArrayList<ResponseListener> responseListeners = responseListenersMap.get(getRequestId());

        if (responseListeners != null) {
            int listenersCount = responseListeners.size();

            for (int index = listenersCount - 1; index >= 0; index--) {
                ResponseListener<T> callback = responseListeners.get(index);
                callback.onSuccess(call, response);
            }
        }
    }

    private final void callFailureListeners(Call<T> call, Throwable error) {
        ArrayList<ResponseListener<T>> responseListeners = responseListenersMap.get(getRequestId());

        if (responseListeners != null) {
            Log.i("IZEEE", "Start iterate");
            int listenersCount = responseListeners.size();


            for (int index = listenersCount - 1; index >= 0; index--) {
                ResponseListener<T> callback = responseListeners.get(index);
                callback.onFailure(call, error);
            }
            Log.i("IZEEE", "End iterate");
        }
    }

    /**
     * Listener that unregisters itself after its first success or failure. Subclasses must call
     * super, or it stays registered and hears later replies.
     */
    public static class AutoRemoveRequestListener<T> implements ResponseListener<T> {

        @CallSuper
        @Override
        public void onSuccess(Call<T> call, T response) {
            removeRequest();
        }

        @CallSuper
        @Override
        public void onFailure(Call<T> call, Throwable error) {
            removeRequest();
        }

        /**
         * Scans every id's list, not only the one that fired, and drops the entry of any list it
         * empties. The next addResponseListener for that id then creates a new list.
         */
        private void removeRequest() {
            Iterator<Object> iterator = responseListenersMap.keySet().iterator();

            while (iterator.hasNext()) {
                Object request = iterator.next();
                ArrayList<AutoRemoveRequestListener> listeners = responseListenersMap.get(request);

                if (listeners != null) {
                    listeners.remove(this);

                    if (listeners.size() == 0) {
                        iterator.remove();
                    }
                }
            }
        }
    }
}
