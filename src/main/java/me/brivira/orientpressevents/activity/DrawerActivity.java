/*
 * Base screen for activities that share a navigation drawer: subclasses supply the layout through
 * getDrawerLayoutResId, and onCreate wires the drawer, its item listener and the header images.
 * Selecting a drawer item stores a Runnable in closeDrawerRunnable and closes the drawer, and the
 * drawer listener runs and clears that Runnable once the close finishes, so the next screen opens
 * only after the drawer has slid away. The events item instead sends a GetCalendarUrl request,
 * shows progressLayout while it runs, and opens the returned URL in whatever installed app can
 * view it. Logout asks for confirmation and restarts at LoginActivity in a fresh task.
 */
package me.brivira.orientpressevents.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import me.brivira.orientpressevents.App;
import me.brivira.orientpressevents.R;
import me.brivira.orientpressevents.model.Url;
import me.brivira.orientpressevents.network.base.BaseRequest;
import me.brivira.orientpressevents.network.base.BaseResponse;
import me.brivira.orientpressevents.network.base.ResponseListener;
import me.brivira.orientpressevents.network.requests.GetCalendarUrl;
import me.brivira.orientpressevents.util.InternetConnectionUtil;

import retrofit2.Call;

public abstract class DrawerActivity extends AppActivity implements NavigationView.OnNavigationItemSelectedListener {

    private final int START_ACTIVITY_DELAY = 150;

    private Handler handler = new Handler();

    /**
     * Assigned in onCreate; openDrawer and closeDrawer dereference it, so they must not be called
     * before onCreate has run.
     */
    protected DrawerLayout drawer;
    /**
     * Never assigned here; subclasses that have a progress overlay set it, and every use checks
     * for null so screens without one still work.
     */
    protected FrameLayout progressLayout;
    /**
     * Starts as STATE_DRAGGING, so item taps are ignored until the drawer first reports a state
     * change; after that it holds the latest state from onDrawerStateChanged.
     */
    private int lastDrawerState = DrawerLayout.STATE_DRAGGING;

    /**
     * One-shot action set by onNavigationItemSelected and consumed by onDrawerClosed, which runs
     * it and then sets it back to null so it never fires twice.
     */
    private Runnable closeDrawerRunnable;
    private Runnable startActivityRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getDrawerLayoutResId());
        this.drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                // Null when the drawer was closed by a swipe, a back press, or an item such as
                // events or logout that sets no action.
                if (closeDrawerRunnable != null) {
                    closeDrawerRunnable.run();
                    closeDrawerRunnable = null;
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                lastDrawerState = newState;
            }
        });

        // Posting defers the header image loads until the view hierarchy is attached; each lookup
        // is null-checked because a subclass layout may leave out either view.
        drawer.post(new Runnable() {
            @Override
            public void run() {
                ImageView ivBg = findViewById(R.id.iv_bg);
                if (ivBg != null) {
                    // Glide is given the application context, so the load is not bound to this
                    // activity's lifecycle.
                    Glide.with(App.getContext()).load(App.getCurrentUser().getTrainingBg()).into(ivBg);
                }
                ImageView tvCycle = findViewById(R.id.tv_cycle);
                if (tvCycle != null) {
                    Glide.with(App.getContext()).load(App.getCurrentUser().getTrainingLogo()).into(tvCycle);
                }
            }
        });
    }

    @LayoutRes
    public abstract int getDrawerLayoutResId();

    @Override
    protected void onDestroy() {
        // Detaches the calendar listener through a newly built GetCalendarUrl rather than the
        // instance started in onNavigationItemSelected, so a response after destruction is not
        // handled here.
        new GetCalendarUrl().removeResponseListener(getCalendarUrlListener);

        if (startActivityRunnable != null) {
            handler.removeCallbacks(startActivityRunnable);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Suppresses the transition animation when this screen is left, matching the zero
        // animations used when drawer items start activities.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // closeDrawer returns true only if the drawer was open, so the first back press closes the
        // drawer and only a later one reaches the default behaviour.
        if (!closeDrawer()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull final MenuItem item) {

        int id = item.getItemId();

        // Taps that arrive while the user is still dragging the drawer are ignored; either way the
        // method returns true so the item is shown as selected.
        if (lastDrawerState != DrawerLayout.STATE_DRAGGING) {

            switch (id) {
                case R.id.nav_message:
                    closeDrawerRunnable = new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(DrawerActivity.this, MessageActivity.class));
                            overridePendingTransition(0, 0);
                        }
                    };
                    break;
                case R.id.nav_voting:
                    closeDrawerRunnable = new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(DrawerActivity.this, VotingActivity.class));
                            overridePendingTransition(0, 0);
                        }
                    };
                    break;
                case R.id.nav_events:
                    if (progressLayout != null) {
                        progressLayout.setVisibility(View.VISIBLE);
                    }

                    // startAndCancelPrevious drops an earlier calendar request still in flight, so
                    // repeated taps yield a single response; the drawer is then closed below with
                    // no pending action.
                    new GetCalendarUrl(App.getApi(), App.getCurrentUser().getToken())
                            .addResponseListener(getCalendarUrlListener)
                            .startAndCancelPrevious();
                    break;
                case R.id.nav_options:
                    closeDrawerRunnable = new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(DrawerActivity.this, OptionsActivity.class));
                            overridePendingTransition(0, 0);
                        }
                    };
                    break;
                case R.id.nav_tutorial:
                    closeDrawerRunnable = new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(DrawerActivity.this, TutorialActivity.class);
                            intent.putExtra("back_enabled", true);
                            startActivity(intent);
                        }
                    };
                    break;
                case R.id.nav_logout:
                    // Clears any pending action so closing the drawer behind the dialog does not
                    // also open another screen.
                    closeDrawerRunnable = null;
                    AlertDialog dialog = new AlertDialog.Builder(this)
                            .setTitle(R.string.logout)
                            .setMessage(R.string.logout_confirm)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Only the positive button logs out: the user is cleared, and
                                    // CLEAR_TASK with NEW_TASK removes the existing activities so
                                    // back cannot return to a signed-in screen.
                                    App.setUser(null);
                                    Intent intent = new Intent(DrawerActivity.this, LoginActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);

                                    startActivity(intent);
                                    finish();
                                }
                            })
                            .setNegativeButton(R.string.no, null)
                            .create();
                    dialog.show();

                default:
                    break;
            }

            // Triggers onDrawerClosed, which runs the action chosen above; if the drawer was
            // already closed, nothing happens and the action waits for the next close.
            closeDrawer();
        }

        return true;
    }

    /**
     * Auto-removing listener for the calendar request; both callbacks call super first and hide
     * progressLayout before reporting the outcome.
     */
    private ResponseListener getCalendarUrlListener = new BaseRequest.AutoRemoveRequestListener<BaseResponse<Url>>() {
        @Override
        public void onSuccess(Call<BaseResponse<Url>> call, BaseResponse<Url> response) {
            super.onSuccess(call, response);
            if (progressLayout != null) {
                progressLayout.setVisibility(View.GONE);
            }
            // The URL is used only when the response has no error and carries non-null data with a
            // non-empty url; any other outcome gives the unknown-error toast.
            if (!response.hasError() && response.getData() != null && response.getData().getUrl() != null && response.getData().getUrl().length() > 0) {

                Intent googleCalIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(response.getData().getUrl()));
                // Checked first because startActivity with no matching handler throws; for
                // example, a URL scheme that no installed app handles gets the can_not_open_pdf
                // toast instead.
                if (isActivityForIntentAvailable(DrawerActivity.this, googleCalIntent)) {
                    googleCalIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(googleCalIntent);
                } else {
                    Toast.makeText(DrawerActivity.this, R.string.can_not_open_pdf, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(DrawerActivity.this, R.string.unknown_error, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(Call<BaseResponse<Url>> call, Throwable e) {
            super.onFailure(call, e);
            if (progressLayout != null) {
                progressLayout.setVisibility(View.GONE);
            }
            // The unknown-error toast is shown only when InternetConnectionUtil.check returns
            // true.
            if (InternetConnectionUtil.check(DrawerActivity.this)) {
                Toast.makeText(DrawerActivity.this, R.string.unknown_error, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Returns true only when this call actually started opening the drawer; false means it was
     * already open.
     */
    public boolean openDrawer() {
        boolean isOpened = false;
        if (!drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.openDrawer(GravityCompat.START);
            isOpened = true;
        }
        return isOpened;
    }

    /**
     * Returns true only when the drawer was open and a close was started; the close finishes
     * asynchronously and ends in onDrawerClosed.
     */
    public boolean closeDrawer() {
        boolean isClosed = false;
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            isClosed = true;
        }
        return isClosed;
    }

    /**
     * Asks the package manager for activities matching the intent with MATCH_DEFAULT_ONLY, so only
     * handlers accepting default-category implicit intents count; an empty result gives false.
     */
    public static boolean isActivityForIntentAvailable(final Context context, final Intent intent) {
        return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }
}
