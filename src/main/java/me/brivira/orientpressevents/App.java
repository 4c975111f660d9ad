package me.brivira.orientpressevents;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Executor;

import io.realm.Realm;

import me.brivira.orientpressevents.model.User;
import me.brivira.orientpressevents.network.Api;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the app-wide state: the context, the server Api and the logged-in user, who is kept in
 * Realm so that a restart finds him again.
 */
public class App extends Application {

    public static final String LOG_TAG = "OrientPressEvents";

    private static App instance;
    private static Api api;
    private static User user;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        api = null;

        Realm.init(this);
        Realm realm = Realm.getDefaultInstance();
        user = realm.where(User.class).findFirst();
        realm.close();
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * Built on first use against the api_url setting. Every request carries the app's version
     * code in the appVersion header, so the server can answer ERROR_VERSION_MISMATCH. Replies
     * reach the listeners on the main thread.
     */
    public static Api getApi() {
        if (api == null) {
            final String version = String.valueOf(getVersionCode());
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            return chain.proceed(chain.request().newBuilder()
                                    .header("appVersion", version)
                                    .build());
                        }
                    })
                    .build();
            api = new Retrofit.Builder()
                    .baseUrl(instance.getString(R.string.api_url))
                    .client(client)
                    .callbackExecutor(new Executor() {
                        private final Handler handler = new Handler(Looper.getMainLooper());

                        @Override
                        public void execute(Runnable command) {
                            handler.post(command);
                        }
                    })
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(Api.class);
        }
        return api;
    }

    private static int getVersionCode() {
        try {
            return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The logged-in user, or null. Not named getUser: ContextWrapper has an instance getUser().
     */
    public static User getCurrentUser() {
        return user;
    }

    /**
     * Replaces the stored user; null logs out and deletes the stored one.
     */
    public static void setUser(final User newUser) {
        user = newUser;
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.where(User.class).findAll().deleteAllFromRealm();
                if (newUser != null) {
                    realm.copyToRealm(newUser);
                }
            }
        });
        realm.close();
    }
}
