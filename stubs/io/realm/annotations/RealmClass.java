// Stand-in for Realm's io.realm.annotations.RealmClass: the served Realm needs Android's native
// libraries; a runtime marker on stored model types.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RealmClass {
}
