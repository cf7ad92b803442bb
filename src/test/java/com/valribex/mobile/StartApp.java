package com.valribex.mobile;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The start command (README): runs the launcher, or the activity named by -Dactivity, against the
 * server replacement, follows the screens it opens and prints what the last one shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        StubServer.start();
        String name = System.getProperty("activity", "StartActivity");
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.valribex.mobile." + name);
        Activity activity = Screens.launch(intent);
        for (int hops = 0; hops < 3; hops++) {
            Intent next = Screens.nextStarted(4000);
            if (next == null) {
                break;
            }
            activity = Screens.launch(next);
        }
        Screens.idleUntil(() -> false, 1500);
        System.out.println("=== " + activity.getClass().getName() + "\n" + Screens.texts(activity));
    }
}
