/*
 * Screen for changing the logged-in user's password. It checks three fields locally, then sends
 * the user's token with the current and new passwords in a ChangePassword request, and shows a
 * progress overlay while the request runs. The listener field hides the overlay on either outcome
 * and turns the server's reply into a toast, closing the screen on success. The drawer is locked
 * closed, and the toolbar's home button finishes the activity.
 */
package me.brivira.orientpressevents.activity;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;

import me.brivira.orientpressevents.App;
import me.brivira.orientpressevents.R;
import me.brivira.orientpressevents.network.base.BaseRequest;
import me.brivira.orientpressevents.network.base.BaseResponse;
import me.brivira.orientpressevents.network.base.ResponseListener;
import me.brivira.orientpressevents.network.requests.ChangePassword;
import me.brivira.orientpressevents.util.InternetConnectionUtil;
import me.brivira.orientpressevents.widget.FontButton;
import me.brivira.orientpressevents.widget.FontEditText;

import retrofit2.Call;

public class ChangePasswordActivity extends AppActivity {
    private FrameLayout progressLayout;

    private FontButton btnChangePass;
    private FontEditText etCurrentPass;
    private FontEditText etNewPass;
    private FontEditText etNewPassAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_password);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because a toolbar was just set as the action
        // bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        StatusBarUtil.setTranslucentForDrawerLayout(this, drawerLayout);

        progressLayout = findViewById(R.id.progress_layout);

        etCurrentPass = findViewById(R.id.et_current_password);
        etNewPass = findViewById(R.id.et_password);
        etNewPassAgain = findViewById(R.id.et_password_again);

        btnChangePass = findViewById(R.id.btn_change_password);
        btnChangePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no connection, nothing is sent.
                if (InternetConnectionUtil.check(ChangePasswordActivity.this)) {
                    if (checkInput()) {
                        progressLayout.setVisibility(View.VISIBLE);
                        // Needs a logged-in user, because App.getCurrentUser() is dereferenced
                        // directly. The overlay stays visible until the listener gets a success
                        // or a failure.
                        new ChangePassword(
                                App.getApi(),
                                App.getCurrentUser().getToken(),
                                etCurrentPass.getText().toString(),
                                etNewPass.getText().toString())
                                .addResponseListener(changePasswordListener).startIfNotRun();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls removeResponseListener on a newly built ChangePassword, created with no arguments,
        // to detach this screen's listener when the screen is destroyed.
        new ChangePassword().removeResponseListener(changePasswordListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen, and the event is still passed to super.
        if (item.getItemId() == android.R.id.home)
            finish();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Empty fields are checked first, so with all three blank only the empty-passwords toast
     * shows. The new and repeated passwords must then match exactly, case and whitespace included.
     * The current password is never compared with the new one.
     */
    private boolean checkInput() {
        if (etCurrentPass.getText().length() == 0
                || etNewPass.getText().length() == 0
                || etNewPassAgain.getText().length() == 0) {
            Toast.makeText(this, R.string.empty_passwords, Toast.LENGTH_SHORT).show();
            return false;
        } else if (!etNewPass.getText().toString().equals(etNewPassAgain.getText().toString())) {
            Toast.makeText(this, R.string.passwords_not_match, Toast.LENGTH_SHORT).show();
            return false;
        } else
            return true;

    }

    /**
     * Extends AutoRemoveRequestListener, and each override calls super first, so the base class
     * handles the call before this screen reacts.
     */
    private ResponseListener changePasswordListener = new BaseRequest.AutoRemoveRequestListener<BaseResponse<Object>>() {
        @Override
        public void onSuccess(final Call<BaseResponse<Object>> call, BaseResponse<Object> response) {
            super.onSuccess(call, response);

            progressLayout.setVisibility(View.GONE);
            // With no connection when the reply arrives, the overlay is hidden but no toast is
            // shown.
            if (InternetConnectionUtil.check(ChangePasswordActivity.this)) {
                if (!response.hasError()) {
                    Toast.makeText(ChangePasswordActivity.this, R.string.successful_changing_pass, Toast.LENGTH_SHORT).show();
                    ChangePasswordActivity.this.finish();
                } else {
                    // Only the error code WRONG_PASSWORD gets its own message; any other code, or
                    // a null one, falls back to the unknown-error toast.
                    if (response.getErrorInfo() != null) {
                        if (response.getErrorInfo().equals("WRONG_PASSWORD"))
                            Toast.makeText(ChangePasswordActivity.this, R.string.wrong_current_pass, Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(ChangePasswordActivity.this, R.string.unknown_error, Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(ChangePasswordActivity.this, R.string.unknown_error, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onFailure(final Call<BaseResponse<Object>> call, final Throwable t) {
            super.onFailure(call, t);

            // A failed call also hides the overlay, and the generic error is shown only while a
            // connection is available.
            progressLayout.setVisibility(View.GONE);
            if (InternetConnectionUtil.check(ChangePasswordActivity.this))
                Toast.makeText(ChangePasswordActivity.this, R.string.unknown_error, Toast.LENGTH_SHORT).show();
        }
    };
}
