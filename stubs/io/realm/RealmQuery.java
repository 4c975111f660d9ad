// Stand-in for Realm's io.realm.RealmQuery: the served Realm needs Android's native libraries;
// selects every stored object of one class from the stand-in Realm's store.
package io.realm;

import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private final Realm mRealm;
    private final Class<E> mClass;

    RealmQuery(Realm realm, Class<E> clazz) {
        mRealm = realm;
        mClass = clazz;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(mRealm, mRealm.objects(mClass));
    }

    /**
     * Returns the first stored object of the class, or null when there is none.
     */
    public E findFirst() {
        List<E> objects = mRealm.objects(mClass);
        return objects.isEmpty() ? null : objects.get(0);
    }
}
