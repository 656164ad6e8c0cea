/*
 * Starts the launcher under Robolectric on a 360×640 dp xhdpi screen with the stub server running,
 * and checks that its next screen is the login screen. The login screen is then launched from that
 * intent, and its class and texts are printed before its picture is written.
 */
package com.seltanex.street;

import android.app.Activity;
import android.content.Intent;

import com.seltanex.street.login.LoginActivity;
import com.seltanex.street.views.LoadingActivity;
import com.seltanex.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Starts the program as Android does (the Application from the manifest, then the launcher
 * activity), prints the screen that shows and its texts, and writes target/start.png.
 * The README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Test
    public void launchWithoutTokenShowsLogin() throws Exception {
        // Started before the launcher is built, so the server is already up for anything the
        // launcher requests.
        StubServer server = AppTestSupport.startServer();
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Polls for up to 10 seconds, because the hand-off to the next screen may come after setup
        // returns.
        Intent next = AppTestSupport.waitForNextStarted(loading, 10000);
        assertNotNull("the launcher started no screen", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // Robolectric records started intents without creating the activities, so the login screen
        // is launched by hand.
        Activity shown = AppTestSupport.launch(next);
        File png = AppTestSupport.screenshot(shown, "start");
        System.out.println("Activity shown: " + shown.getClass().getName());
        System.out.println("Texts on screen: " + AppTestSupport.visibleTexts(shown));
        System.out.println("Screen written to " + png.getPath());
        assertTrue(png.length() > 0);
        server.stop();
    }
}
