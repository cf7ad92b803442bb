// Stand-in for the modified xUtils library (not served by any registry), written for this app.
package org.xutils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Fills @ViewInject fields (and for an Activity or Fragment sets up the @ContentView layout). */
public interface ViewInjector {
    /** setContentView(@ContentView layout), then the activity's @ViewInject fields. */
    void inject(Activity activity);

    /** The holder's @ViewInject fields, looked up in view. */
    void inject(Object holder, View view);

    /** Inflates the fragment's @ContentView layout into container (not attached), fills its fields, returns it. */
    View inject(Object fragment, LayoutInflater inflater, ViewGroup container);
}
