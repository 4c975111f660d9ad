/*
 * Loads the logged-in user's name, phone and push flag from the server into the form when the
 * screen opens, and sends the edited values back when Save is tapped. Both requests carry the
 * token of App.getCurrentUser(), so a logged-in user is required, and both show the progress
 * overlay until their listener hides it. After a successful save the same values are written into
 * the current user and stored through App.setUser. The drawer layout is kept closed, and Up simply
 * finishes the screen.
 */
package me.brivira.orientpressevents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;

import me.brivira.orientpressevents.App;
import me.brivira.orientpressevents.R;
import me.brivira.orientpressevents.model.User;
import me.brivira.orientpressevents.network.base.BaseRequest;
import me.brivira.orientpressevents.network.base.BaseResponse;
import me.brivira.orientpressevents.network.base.ResponseListener;
import me.brivira.orientpressevents.network.requests.GetUserData;
import me.brivira.orientpressevents.network.requests.SaveUserData;
import me.brivira.orientpressevents.util.InternetConnectionUtil;
import me.brivira.orientpressevents.widget.FontButton;
import me.brivira.orientpressevents.widget.FontEditText;

import retrofit2.Call;

/**
 * The user's name, phone and push setting, loaded from and saved to the server; also the way to
 * the change-password screen.
 */
public class OptionsActivity extends AppActivity {
    /**
     * Overlay shown while either request is in flight; every success and failure path of both
     * listeners sets it back to GONE.
     */
    private FrameLayout progressLayout;

    private FontEditText etName;
    private FontEditText etPhone;
    private SwitchCompat switchPush;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_options);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        // The layout contains a drawer, but this screen locks it closed so it cannot be swiped
        // open.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        StatusBarUtil.setTranslucentForDrawerLayout(this, drawerLayout);

        progressLayout = findViewById(R.id.progress_layout);
        etName = findViewById(R.id.et_name);
        etPhone = findViewById(R.id.et_phone);
        switchPush = findViewById(R.id.switch_push);

        FontButton btnSave = findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection nothing is sent and the overlay stays hidden.
                if (InternetConnectionUtil.check(OptionsActivity.this)) {
                    progressLayout.setVisibility(View.VISIBLE);
                    // The values are read from the fields when Save is tapped; the push flag is
                    // the switch's state at that moment.
                    new SaveUserData(App.getApi(), App.getCurrentUser().getToken(), etName.getText().toString(),
                            etPhone.getText().toString(), switchPush.isChecked())
                            .addResponseListener(saveUserDataListener).startIfNotRun();
                }
            }
        });

        FontButton btnChangePassword = findViewById(R.id.btn_change_password);
        btnChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(OptionsActivity.this, ChangePasswordActivity.class));
            }
        });

        // The form starts with whatever the layout holds and is filled only when the GetUserData
        // reply arrives; offline, it stays as it is.
        if (InternetConnectionUtil.check(this)) {
            progressLayout.setVisibility(View.VISIBLE);
            new GetUserData(App.getApi(), App.getCurrentUser().getToken())
                    .addResponseListener(getUserDataListener).startIfNotRun();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both listeners touch this activity's views, so they are removed when it is destroyed;
        // request objects built with no arguments serve here only to reach removeResponseListener.
        new GetUserData().removeResponseListener(getUserDataListener);
        new SaveUserData().removeResponseListener(saveUserDataListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen; the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home)
            finish();

        return super.onOptionsItemSelected(item);
    }

    private ResponseListener getUserDataListener = new BaseRequest.AutoRemoveRequestListener<BaseResponse<User>>() {
        @Override
        public void onSuccess(Call<BaseResponse<User>> call, BaseResponse<User> response) {
            super.onSuccess(call, response);
            progressLayout.setVisibility(View.GONE);
            // An error flag and a missing data object both end in the same unknown_error toast,
            // and the fields are left untouched.
            if (!response.hasError() && response.getData() != null) {
                etName.setText(response.getData().getName());
                etPhone.setText(response.getData().getPhone());
                switchPush.setChecked(response.getData().isPushActive());
            } else {
                Toast.makeText(OptionsActivity.this, R.string.unknown_error, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(Call<BaseResponse<User>> call, Throwable t) {
            super.onFailure(call, t);
            progressLayout.setVisibility(View.GONE);
            // The error toast appears only while the connection check passes, so a failure while
            // offline adds no toast here.
            if (InternetConnectionUtil.check(OptionsActivity.this))
                Toast.makeText(OptionsActivity.this, R.string.unknown_error, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * On success the stored user takes the saved values too, so the rest of the app sees them.
     */
    private ResponseListener saveUserDataListener = new BaseRequest.AutoRemoveRequestListener<BaseResponse<Object>>() {
        @Override
        public void onSuccess(Call<BaseResponse<Object>> call, BaseResponse<Object> response) {
            super.onSuccess(call, response);
            progressLayout.setVisibility(View.GONE);
            if (!response.hasError()) {
                // The current user object is changed in place, then App.setUser deletes every
                // stored User and copies this one in, so memory and Realm hold the same values.
                User user = App.getCurrentUser();
                user.setName(etName.getText().toString());
                user.setPhone(etPhone.getText().toString());
                user.setPushActive(switchPush.isChecked());
                App.setUser(user);
                Toast.makeText(OptionsActivity.this, R.string.successful_save, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(OptionsActivity.this, R.string.unknown_error, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
            super.onFailure(call, t);
            progressLayout.setVisibility(View.GONE);
            if (InternetConnectionUtil.check(OptionsActivity.this))
                Toast.makeText(OptionsActivity.this, R.string.unknown_error, Toast.LENGTH_SHORT).show();
        }
    };
}
