// Stand-in for Realm's io.realm.RealmResults: the served Realm needs Android's native libraries;
// a read-only list of the stored objects a query found.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm mRealm;
    private final List<E> mObjects;

    RealmResults(Realm realm, List<E> objects) {
        mRealm = realm;
        mObjects = objects;
    }

    @Override
    public E get(int index) {
        return mObjects.get(index);
    }

    @Override
    public int size() {
        return mObjects.size();
    }

    /**
     * Removes these objects from the store, leaving the results empty; inside a transaction,
     * which writes the file when it ends. True if any object was deleted.
     */
    public boolean deleteAllFromRealm() {
        boolean deleted = mRealm.delete(mObjects);
        mObjects.clear();
        return deleted;
    }
}
