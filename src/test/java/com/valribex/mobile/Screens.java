package com.valribex.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Test helpers: wait for replies of the server replacement, follow started screens, read a screen. */
public final class Screens {
    private Screens() {
    }

    /** Runs the main looper until the condition holds (replies arrive from background threads). */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
        // The timeout is wall-clock time. The condition is always checked at least once, so a
        // timeout of 0 means a single idle pass.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Server replies arrive from background threads and are posted to the main looper.
            // Only idling it delivers them.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // The condition is checked before the deadline, so a reply landing on the last pass
            // still counts.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // Gives background threads time to post their replies before the next pass.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set for the caller and stops waiting.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** The next activity started by the app, waiting for it up to timeoutMs; null if none. */
    public static Intent nextStarted(long timeoutMs) {
        // An array, so the lambda can store the intent. getNextStartedActivity consumes each
        // start, so a started intent is returned only once.
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null, timeoutMs);
        return next[0];
    }

    /** Builds, starts and shows the activity the intent names. */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The texts of the visible text views of the activity's window, one a line. */
    public static String texts(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text views add no lines, so callers can match consecutive labels.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }
}
