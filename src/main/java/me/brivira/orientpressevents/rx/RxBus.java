/*
 * A process-wide event bus: publish pushes any object into one shared PublishSubject, and
 * subscribe attaches a consumer to it and files the resulting Disposable under an owner key.
 * unregister removes that owner's group and disposes it, ending all of that owner's subscriptions
 * together. Consumers only see messages published after they subscribe.
 */
package me.brivira.orientpressevents.rx;

import android.support.annotation.NonNull;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;

public class RxBus {

    private static PublishSubject<Object> sSubject;

    /**
     * Keyed by the owner object passed to subscribe, with one CompositeDisposable per owner, so
     * all of an owner's subscriptions can be ended in one call.
     */
    private static Map<Object, CompositeDisposable> sSubscriptionsMap = new HashMap<>();

    private RxBus() {
    }

    @NonNull
    private static PublishSubject<Object> getSubject() {
        // Created lazily on first use, whether that comes from subscribe or from publish.
        if (sSubject == null) {
            sSubject = PublishSubject.create();
            sSubject.subscribeOn(AndroidSchedulers.mainThread());
        }
        return sSubject;
    }

    @NonNull
    private static CompositeDisposable getCompositeDisposable(@NonNull Object object) {
        CompositeDisposable compositeDisposable = sSubscriptionsMap.get(object);
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
            sSubscriptionsMap.put(object, compositeDisposable);
        }
        return compositeDisposable;
    }

    public static void subscribe(@NonNull Object object, @NonNull Consumer<Object> consumer) {
        Disposable subscription = getSubject().subscribe(consumer);
        // Repeated subscribe calls with the same owner accumulate in the same group.
        getCompositeDisposable(object).add(subscription);
    }

    public static void unregister(@NonNull Object object) {
        CompositeDisposable compositeDisposable = sSubscriptionsMap.remove(object);

        if (compositeDisposable != null) {
            // Disposing stops delivery to every consumer this owner registered; a later subscribe
            // with the same owner starts a fresh group, because the old one was removed from the
            // map.
            compositeDisposable.dispose();
        }
    }

    public static void publish(@NonNull Object message) {
        // PublishSubject delivers synchronously on the caller's thread to the current subscribers;
        // with no subscribers the message is simply dropped.
        getSubject().onNext(message);
    }
}
