/*
 * Sign-in screen. The login button checks the form, then sends the email, password and Firebase
 * instance token in a Login request; its listener either stores the user and moves to NewsActivity
 * or turns the server error into a toast. A separate dialog collects an email for a
 * ForgottenPassword request and enables its OK button only while the text is a valid email. Both
 * requests share progressLayout, which is shown when a request starts and hidden in its listener,
 * and the registration link opens RegistrationActivity on top.
 */
package me.brivira.orientpressevents.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;

import me.brivira.orientpressevents.App;
import me.brivira.orientpressevents.R;
import me.brivira.orientpressevents.model.User;
import me.brivira.orientpressevents.network.base.BaseRequest;
import me.brivira.orientpressevents.network.base.BaseResponse;
import me.brivira.orientpressevents.network.base.ResponseListener;
import me.brivira.orientpressevents.network.requests.ForgottenPassword;
import me.brivira.orientpressevents.network.requests.Login;
import me.brivira.orientpressevents.util.InternetConnectionUtil;
import me.brivira.orientpressevents.util.Util;
import me.brivira.orientpressevents.widget.FontButton;
import me.brivira.orientpressevents.widget.FontEditText;
import me.brivira.orientpressevents.widget.FontTextView;

import retrofit2.Call;

public class LoginActivity extends AppActivity {

    private FontEditText etEmail;
    private FontEditText etPassword;
    private FontButton btnLogin;
    private FontTextView tvForgottenPass;
    private FontTextView tvRegistration;

    private FrameLayout progressLayout;

    /**
     * Set in showForgottenPassDialog after the dialog is shown; it is null before that, which the
     * text watcher checks.
     */
    Button btnForgottenPassPositive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        progressLayout = findViewById(R.id.progress_layout);
        etEmail = findViewById(R.id.et_email);
        etPassword = findViewById(R.id.et_password);
        btnLogin = findViewById(R.id.btn_login);
        tvForgottenPass = findViewById(R.id.tv_forgotten_pass);
        tvRegistration = findViewById(R.id.tv_registration);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs first, so a form error is reported even when offline; the
                // request starts only if both checks pass.
                if (isValidLoginData() && InternetConnectionUtil.check(LoginActivity.this)) {
                    progressLayout.setVisibility(View.VISIBLE);

                    Login login = new Login(App.getApi(), etEmail.getText().toString(), etPassword.getText().toString(), FirebaseInstanceId.getInstance().getToken());
                    // startIfNotRun skips starting when a login is already running, so repeated
                    // taps do not send a second request.
                    login
                            .addResponseListener(loginListener)
                            .startIfNotRun();
                }
            }
        });

        tvRegistration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegistrationActivity.class));

            }
        });

        tvForgottenPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForgottenPassDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Detaches loginListener through a newly built Login rather than the instance started on
        // click, so a late reply is not handled after destruction.
        new Login().removeResponseListener(loginListener);
        super.onDestroy();
    }

    /**
     * Checks in order and stops at the first failure, each with its own toast: an empty email,
     * then a badly formed one, then an empty password; for example, an empty email with an empty
     * password reports only the empty email.
     */
    private boolean isValidLoginData() {

        if (etEmail.getText().length() == 0) {
            Toast.makeText(this, R.string.empty_email, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!(Util.isValidEmail(etEmail.getText().toString()))) {
            Toast.makeText(this, R.string.wrong_email_format, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (etPassword.getText().length() == 0) {
            Toast.makeText(this, R.string.empty_password, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    private ResponseListener loginListener = new BaseRequest.AutoRemoveRequestListener<BaseResponse<User>>() {
        @Override
        public void onSuccess(Call<BaseResponse<User>> call, BaseResponse<User> response) {
            super.onSuccess(call, response);
            // With data and no error, the user is saved and the screen is replaced by
            // NewsActivity; the early return skips hiding the overlay because this activity is
            // finishing.
            if (response.getData() != null) {
                if (!response.hasError()) {
                    App.setUser(response.getData());
                    startActivity(new Intent(LoginActivity.this, NewsActivity.class));
                    finish();
                    return;
                } else {
                    Toast.makeText(LoginActivity.this, R.string.error_during_login, Toast.LENGTH_LONG).show();
                }
            } else if (response.hasError()) {
                if (response.getErrorInfo().equals("UNAUTHORIZED")) {
                    Toast.makeText(LoginActivity.this, R.string.wrong_email_or_pass, Toast.LENGTH_LONG).show();
                } else if (response.getErrorInfo().equals("ALREADY_REGISTERED")) {
                    Toast.makeText(LoginActivity.this, R.string.already_registred, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(LoginActivity.this, R.string.error_during_login, Toast.LENGTH_LONG).show();
                }
            }
            progressLayout.setVisibility(View.GONE);
        }

        @Override
        public void onFailure(Call<BaseResponse<User>> call, Throwable e) {
            super.onFailure(call, e);
            // The login error toast appears only when InternetConnectionUtil.check returns true.
            if (InternetConnectionUtil.check(LoginActivity.this)) {
                Toast.makeText(LoginActivity.this, R.string.error_during_login, Toast.LENGTH_LONG).show();
            }
            progressLayout.setVisibility(View.GONE);
        }
    };

    private ResponseListener forgottenPassListener = new BaseRequest.AutoRemoveRequestListener<BaseResponse<Object>>() {
        @Override
        public void onSuccess(Call<BaseResponse<Object>> call, BaseResponse<Object> response) {
            super.onSuccess(call, response);
            progressLayout.setVisibility(View.GONE);
            // Success is reported from the callback alone; the response body is not inspected.
            Toast.makeText(LoginActivity.this, R.string.forgotten_email_sent, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFailure(Call<BaseResponse<Object>> call, Throwable e) {
            super.onFailure(call, e);
            progressLayout.setVisibility(View.GONE);
            if (InternetConnectionUtil.check(LoginActivity.this)) {
                Toast.makeText(LoginActivity.this, R.string.unknown_error, Toast.LENGTH_LONG).show();
            }
        }
    };

    private void showForgottenPassDialog() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Inflated without a parent because AlertDialog.setView attaches it.
        View promptView = layoutInflater.inflate(R.layout.view_forgotten_pass, null, false);
        final EditText etForgottenPass = promptView.findViewById(R.id.et_text);

        etForgottenPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        etForgottenPass.setHint(R.string.email_address);

        etForgottenPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluated after each edit, so OK is enabled exactly while the text passes
                // Util.isValidEmail.
                if (btnForgottenPassPositive != null) {
                    if (Util.isValidEmail(s.toString())) {
                        btnForgottenPassPositive.setEnabled(true);
                    } else {
                        btnForgottenPassPositive.setEnabled(false);
                    }
                }
            }
        });

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.forgotten_password)
                .setView(promptView)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        if (InternetConnectionUtil.check(LoginActivity.this)) {
                            progressLayout.setVisibility(View.VISIBLE);

                            // startAndCancelPrevious replaces a reset request that is still in
                            // flight instead of adding another.
                            ForgottenPassword forgottenPassword = new ForgottenPassword(App.getApi(), etForgottenPass.getText().toString());
                            forgottenPassword.addResponseListener(forgottenPassListener)
                                    .startAndCancelPrevious();
                        }

                        // Both buttons hide the soft keyboard, since it may still be open from the
                        // email field.
                        Util.hideKeyboard(getWindow());
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Util.hideKeyboard(getWindow());
                    }
                })
                .create();

        dialog.show();
        // getButton returns the button only after the dialog has been shown, so this must follow
        // show(); the button starts disabled because the field is empty.
        this.btnForgottenPassPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        this.btnForgottenPassPositive.setEnabled(false);
    }
}
