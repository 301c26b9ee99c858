package com.pelvotra.rsarafah;

import android.app.Activity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class GuestJobsTest extends AppTest {

    @Test
    public void firstStartRegistersTheDeviceAndOpensTheGuestHome() {
        final SplashScreen splash = launch(SplashScreen.class);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity home = follow(splash);
        assertEquals(MainDefault.class, home.getClass());
    }
}
