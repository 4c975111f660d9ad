/*
 * Base activity that listens on RxBus for as long as each instance lives. A version-mismatch event
 * reopens the splash screen with a flag set, and an expired-token event deletes stored users,
 * clears the current user and opens the login screen. Every received object, those two included,
 * is then passed on the UI thread to onEventReceived for subclasses.
 */
package me.brivira.orientpressevents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import io.reactivex.functions.Consumer;
import io.realm.Realm;

import me.brivira.orientpressevents.App;
import me.brivira.orientpressevents.event.TokenExpiredEvent;
import me.brivira.orientpressevents.event.VersionMismatchEvent;
import me.brivira.orientpressevents.model.User;
import me.brivira.orientpressevents.rx.RxBus;

public class AppActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RxBus.subscribe(this, new Consumer<Object>() {
            @Override
            public void accept(Object object) throws Exception {
                if (object instanceof VersionMismatchEvent) {
                    Intent startIntent = new Intent(AppActivity.this, SplashActivity.class);
                    startIntent.putExtra("version_mismatch", true);
                    // CLEAR_TASK only works together with NEW_TASK, so with both flags the whole
                    // back stack is replaced by the new screen.
                    startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startIntent);
                    finish();
                } else if (object instanceof TokenExpiredEvent) {
                    Realm realm = Realm.getDefaultInstance();
                    realm.executeTransactionAsync(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            realm.where(User.class).findAll().deleteAllFromRealm();
                        }
                    });
                    realm.close();

                    App.setUser(null);

                    Intent startIntent = new Intent(AppActivity.this, LoginActivity.class);
                    startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startIntent);
                    finish();
                }

                // Runs for every event, even after a redirect above has already called finish().
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onEventReceived(object);
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops this activity's subscription so the bus no longer calls back into a destroyed
        // screen.
        RxBus.unregister(this);
    }


    /**
     * Hook for subclasses, empty by default.
     */
    protected void onEventReceived(Object object) {

    }
}
