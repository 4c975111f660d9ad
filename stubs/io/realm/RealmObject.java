// Stand-in for Realm's io.realm.RealmObject: the served Realm needs Android's native libraries;
// here a plain base class marking the types the stand-in Realm stores.
package io.realm;

public abstract class RealmObject {
}
