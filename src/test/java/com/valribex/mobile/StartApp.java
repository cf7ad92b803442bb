package com.valribex.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StubServer;

/**
 * The start command (README): runs the launcher, or the activity named by -Dactivity, against the
 * server replacement, follows the screens it opens and prints what the last one shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Started before the first launch, so requests from the first screen find the server
        // running.
        StubServer.start();
        // Without -Dactivity this is StartActivity; the name must be a class name inside
        // com.valribex.mobile.
        String name = System.getProperty("activity", "StartActivity");
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.valribex.mobile." + name);
        Activity activity = Screens.launch(intent);
        // Follows at most three screens, so screens that keep opening one another cannot loop
        // forever.
        for (int hops = 0; hops < 3; hops++) {
            Intent next = Screens.nextStarted(3000);
            if (next == null || next.getComponent() == null) { // none, or another app's screen (a permission request)
                break;
            }
            activity = Screens.launch(next);
        }
        for (int i = 0; i < 50; i++) { // lets delayed loads run: the clock moves with the waiting
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The condition is never true, so each step waits the full limit and lets posted work
            // run.
            Screens.idleUntil(() -> false, 20);
        }
        // This is the last screen launched, or the first one when none followed.
        System.out.println("=== " + activity.getClass().getName() + "\n" + Screens.texts(activity));
    }
}
