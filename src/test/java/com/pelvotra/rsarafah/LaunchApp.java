package com.pelvotra.rsarafah;

import android.app.Activity;

import org.junit.Test;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README), not a test: plays the host's part, launching SplashScreen against
 * the server stand-in and printing the screen it opens.
 */
public class LaunchApp extends AppTest {

    @Test
    public void start() {
        final SplashScreen splash = launch(SplashScreen.class);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        final Activity screen = follow(splash);
        waitFor(() -> !texts(screen.getWindow().getDecorView()).isEmpty());
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " - " + screen.getTitle());
        for (String text : texts(screen.getWindow().getDecorView())) {
            if (!text.isEmpty()) {
                System.out.println("  " + text);
            }
        }
    }
}
