package me.brivira.orientpressevents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.Backend;
import io.realm.Realm;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import me.brivira.orientpressevents.activity.NewsActivity;
import me.brivira.orientpressevents.activity.NewsDetailsActivity;
import me.brivira.orientpressevents.adapter.items.NewsItem;
import me.brivira.orientpressevents.model.News;
import me.brivira.orientpressevents.model.User;
import me.brivira.orientpressevents.network.base.BaseRequest;
import me.brivira.orientpressevents.network.base.BaseResponse;
import me.brivira.orientpressevents.network.requests.GetNews;
import me.brivira.orientpressevents.network.requests.Login;
import me.brivira.orientpressevents.rx.RxBus;

import retrofit2.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh backend stand-in on the port that the api_url setting names,
 * with the static state of the previous test (bus, request maps) cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String EMAIL = "kovacs.anna@example.com";
    protected static final String PASSWORD = "titok123";

    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        clearStaticState();
        startNewBackend();
    }

    /**
     * Also run after each test, so a reply that comes late, such as a call failing as the
     * backend stops, finds no listener of a finished test.
     */
    private static void clearStaticState() throws Exception {
        for (String name : new String[]{"inProgressCalls", "responseListenersMap", "responseCacheMap"}) {
            ((Map) field(BaseRequest.class, name).get(null)).clear();
        }
        field(RxBus.class, "sSubject").set(null, null);
        ((Map) field(RxBus.class, "sSubscriptionsMap").get(null)).clear();
        field(RunningChecker.class, "runningActivities").set(null, 0);
    }

    /**
     * A backend started from the seed, as after a restart: it knows no session.
     */
    protected void startNewBackend() throws Exception {
        int port = Integer.parseInt(App.getContext().getString(R.string.api_url).replaceAll(".*:(\\d+).*", "$1"));
        backend = new Backend(port, Paths.get("stubs/backend/seed.json"), Files.createTempDirectory("backend"));
        backend.start();
    }

    @After
    public void stopBackend() throws Exception {
        clearStaticState();
        backend.stop();
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Idles the main looper, where Retrofit delivers its replies, until the condition holds.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /**
     * Logs the seeded user in through the app's own Login request and stores him as log-in does.
     */
    protected static User logIn() throws Exception {
        final BaseResponse<User>[] reply = new BaseResponse[1];
        new Login(App.getApi(), EMAIL, PASSWORD, null)
                .addResponseListener(new BaseRequest.AutoRemoveRequestListener<BaseResponse<User>>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<User>> call, BaseResponse<User> response) {
                        super.onSuccess(call, response);
                        reply[0] = response;
                    }
                })
                .startIfNotRun();
        waitFor(() -> reply[0] != null);
        assertNotNull(reply[0].getData());
        App.setUser(reply[0].getData());
        return reply[0].getData();
    }

    /**
     * Starts the news screen, opens its drawer and picks the menu item there, as a user does;
     * returns the news screen once the drawer has closed again.
     */
    protected static NewsActivity pickInDrawer(int itemId) {
        NewsActivity news = start(NewsActivity.class);
        news.openDrawer();
        drawFrames(news);
        news.onNavigationItemSelected(((NavigationView) news.findViewById(R.id.nav_view)).getMenu().findItem(itemId));
        drawFrames(news);
        return news;
    }

    /**
     * Picks the drawer item and starts the screen it opened, which must be of the given class.
     */
    protected static <T extends Activity> T startFromDrawer(int itemId, Class<T> activityClass) {
        Intent intent = shadowOf(pickInDrawer(itemId)).getNextStartedActivity();
        assertEquals(activityClass.getName(), intent == null ? null : intent.getComponent().getClassName());
        return start(intent, activityClass);
    }

    /**
     * Lets a second pass frame by frame, drawing the window each time as the display does, so that
     * animations driven by drawing (the drawer's slide) run to their end.
     */
    private static void drawFrames(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }

    /**
     * The stored user as a restarted app reads it back from the file.
     */
    protected static User storedUser() {
        Realm.init(App.getContext());
        return Realm.getDefaultInstance().where(User.class).findFirst();
    }

    protected static <T extends Activity> T start(Class<T> activityClass) {
        return Robolectric.buildActivity(activityClass).setup().get();
    }

    protected static <T extends Activity> T start(Intent intent, Class<T> activityClass) {
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /**
     * The component of the next activity that the given one started.
     */
    protected static String nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Sets the active network (null is offline, as in flight mode) and returns the one before.
     */
    protected static NetworkInfo setNetwork(NetworkInfo network) {
        ConnectivityManager manager = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo before = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(network);
        return before;
    }

    protected static void assertToast(int stringId) {
        assertEquals(App.getContext().getString(stringId), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The news item as the feed's reply (news/all) hands it to the app, to pass as the "news" extra.
     */
    protected static News news(long id) throws Exception {
        for (News news : App.getApi().getNews(App.getCurrentUser().getToken(), new GetNews.GetNewsRequestBody(100, 0)).execute().body().getData()) {
            if (news.getId() == id) {
                return news;
            }
        }
        throw new AssertionError("no news " + id);
    }

    /**
     * Opens the details of the news as a tap in the feed does, once its text has loaded.
     */
    protected static NewsDetailsActivity openDetails(long id) throws Exception {
        NewsDetailsActivity details = start(new Intent(App.getContext(), NewsDetailsActivity.class).putExtra("news", news(id)), NewsDetailsActivity.class);
        waitFor(() -> ((TextView) details.findViewById(R.id.tv_content)).length() > 0);
        return details;
    }

    /**
     * The ids of the news rows that the feed's list holds, top down.
     */
    protected static List<Long> newsIds(Activity feed) {
        FlexibleAdapter adapter = (FlexibleAdapter) ((RecyclerView) feed.findViewById(R.id.list)).getAdapter();
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof NewsItem) {
                ids.add(((NewsItem) adapter.getItem(i)).getItemObject().getId());
            }
        }
        return ids;
    }
}
