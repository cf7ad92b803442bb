package com.bravafen.library.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The running activities, in start order; base screens add themselves in onCreate and remove
 * themselves in finish.
 */
public final class BaseAppManager {

    /**
     * Created lazily under the class lock, so the process has one instance.
     */
    private static BaseAppManager sInstance;

    private final List<Activity> mActivities = new ArrayList<Activity>();

    private BaseAppManager() {
    }

    public static synchronized BaseAppManager getInstance() {
        if (sInstance == null) {
            sInstance = new BaseAppManager();
        }
        return sInstance;
    }

    public synchronized void addActivity(Activity activity) {
        // Adding the same activity twice keeps one entry.
        if (!mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /** Finishes every activity still held, newest first. */
    public void finishAllActivity() {
        List<Activity> copy;
        synchronized (this) {
            // Copied and cleared under the lock, then finished outside it, so removeActivity calls
            // made during finish cannot change the list being walked.
            copy = new ArrayList<Activity>(mActivities);
            mActivities.clear();
        }
        // Walks backwards so the newest activity finishes first.
        for (int i = copy.size() - 1; i >= 0; i--) {
            if (!copy.get(i).isFinishing()) {
                copy.get(i).finish();
            }
        }
    }
}
