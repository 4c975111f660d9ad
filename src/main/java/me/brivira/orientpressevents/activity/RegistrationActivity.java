/*
 * Collects name, email and password, checks them locally, then sends a registration request
 * together with the Firebase instance token. A successful reply with data logs the new user in
 * through App.setUser and opens the news screen in a fresh task. Errors are reported by toast and
 * the progress overlay is hidden again. The listener is detached when the activity is destroyed.
 */
package me.brivira.orientpressevents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;

import me.brivira.orientpressevents.App;
import me.brivira.orientpressevents.R;
import me.brivira.orientpressevents.model.User;
import me.brivira.orientpressevents.network.base.BaseRequest;
import me.brivira.orientpressevents.network.base.BaseResponse;
import me.brivira.orientpressevents.network.base.ResponseListener;
import me.brivira.orientpressevents.network.requests.Registration;
import me.brivira.orientpressevents.util.InternetConnectionUtil;
import me.brivira.orientpressevents.util.Util;
import me.brivira.orientpressevents.widget.FontButton;
import me.brivira.orientpressevents.widget.FontEditText;

import retrofit2.Call;

public class RegistrationActivity extends AppActivity {

    private FontEditText etName;
    private FontEditText etEmail;
    private FontEditText etPassword;
    private FontButton btnRegistration;

    private FrameLayout progressLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        progressLayout = findViewById(R.id.progress_layout);
        etName = findViewById(R.id.et_name);
        etEmail = findViewById(R.id.et_email);
        etPassword = findViewById(R.id.et_password);
        btnRegistration = findViewById(R.id.btn_registration);

        btnRegistration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation comes first and && short-circuits, so invalid input shows its own
                // toast and the connection check is skipped.
                if (isValidRegistrationData() && InternetConnectionUtil.check(RegistrationActivity.this)) {
                    progressLayout.setVisibility(View.VISIBLE);

                    // FirebaseInstanceId.getToken() returns null when no token has been generated
                    // yet, and that value is passed to the request as it is.
                    new Registration(App.getApi(), etName.getText().toString(), etEmail.getText().toString(),
                            etPassword.getText().toString(), FirebaseInstanceId.getInstance().getToken())
                            .addResponseListener(registrationListener)
                            .startIfNotRun();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The listener changes this activity's views, so it is removed here, before
        // super.onDestroy(), through a request object built with no arguments.
        new Registration().removeResponseListener(registrationListener);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks run in order: empty name, empty email, email format, empty password. Only the first
     * failing check shows its toast.
     */
    private boolean isValidRegistrationData() {

        // These are length tests alone, so a name of only spaces counts as filled. Example: name
        // "Ann" with email "ann" passes the first two checks and stops at wrong_email_format,
        // because the pattern needs an @ and a domain.
        if (etName.getText().length() == 0) {
            Toast.makeText(this, R.string.empty_name, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (etEmail.getText().length() == 0) {
            Toast.makeText(this, R.string.empty_email, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!(Util.isValidEmail(etEmail.getText().toString()))) {
            Toast.makeText(this, R.string.wrong_email_format, Toast.LENGTH_SHORT).show();
            return false;
        }

        // The password is only checked for being empty here.
        if (etPassword.getText().length() == 0) {
            Toast.makeText(this, R.string.empty_password, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * A registered user is logged in at once, as after log-in; the task is cleared so Back does
     * not return to the log-in screen.
     */
    private ResponseListener registrationListener = new BaseRequest.AutoRemoveRequestListener<BaseResponse<User>>() {
        @Override
        public void onSuccess(Call<BaseResponse<User>> call, BaseResponse<User> response) {
            super.onSuccess(call, response);
            // A non-null data object and a cleared error flag are both needed before the user is
            // stored.
            if (response.getData() != null && !response.hasError()) {
                App.setUser(response.getData());
                Intent intent = new Intent(RegistrationActivity.this, NewsActivity.class);
                // CLEAR_TASK takes effect only together with NEW_TASK; with both set, every
                // earlier activity of the task is dropped.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                // Returns before the overlay line below: the activity is finishing, so the overlay
                // is left visible.
                return;
            } else if (response.hasError() && "ALREADY_REGISTERED".equals(response.getErrorInfo())) {
                Toast.makeText(RegistrationActivity.this, R.string.already_registred, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(RegistrationActivity.this, R.string.unknown_error, Toast.LENGTH_LONG).show();
            }
            progressLayout.setVisibility(View.GONE);
        }

        @Override
        public void onFailure(Call<BaseResponse<User>> call, Throwable e) {
            super.onFailure(call, e);
            // When the connection check fails no toast is added here; the overlay is hidden either
            // way.
            if (InternetConnectionUtil.check(RegistrationActivity.this)) {
                Toast.makeText(RegistrationActivity.this, R.string.unknown_error, Toast.LENGTH_LONG).show();
            }
            progressLayout.setVisibility(View.GONE);
        }
    };
}
