/*
 * Checks where the splash screen leads: to the login screen with no user, and to the news screen
 * once a user has logged in and App has been created again.
 */
package me.brivira.orientpressevents;

import org.junit.Test;

import me.brivira.orientpressevents.activity.LoginActivity;
import me.brivira.orientpressevents.activity.NewsActivity;
import me.brivira.orientpressevents.activity.SplashActivity;

import static org.junit.Assert.assertEquals;

public class SplashActivityTest extends AppTestBase {

    @Test
    public void opensLogInWithoutUserAndNewsWithTheStoredOne() throws Exception {
        assertEquals(LoginActivity.class.getName(), nextStarted(start(SplashActivity.class)));

        logIn();
        // As after a restart: the app reads its user back from what it stored.
        ((App) App.getContext()).onCreate();

        assertEquals(NewsActivity.class.getName(), nextStarted(start(SplashActivity.class)));
    }
}
