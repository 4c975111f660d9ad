package me.brivira.orientpressevents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import me.brivira.orientpressevents.App;
import me.brivira.orientpressevents.R;

/**
 * Launcher. Goes on to the news with a stored user, else to log-in. Started with
 * "version_mismatch" it stays and tells the user to update the app.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (getIntent().getBooleanExtra("version_mismatch", false)) {
            findViewById(R.id.tv_message).setVisibility(View.VISIBLE);
            return;
        }

        startActivity(new Intent(this, App.getCurrentUser() != null ? NewsActivity.class : LoginActivity.class));
        finish();
    }
}
