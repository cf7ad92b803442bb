// Stand-in for the modified xUtils library (not served by any registry), written for this app.
package org.xutils.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.xutils.ViewInjector;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/** x.view(): @ContentView and @ViewInject by reflection. */
public final class ViewInjectorImpl implements ViewInjector {
    public static final ViewInjectorImpl INSTANCE = new ViewInjectorImpl();

    private ViewInjectorImpl() {
    }

    @Override
    public void inject(final Activity activity) {
        ContentView contentView = findContentView(activity.getClass());
        if (contentView != null) {
            activity.setContentView(contentView.value());
        }
        injectFields(activity, activity);
    }

    @Override
    public void inject(Object holder, View view) {
        injectFields(holder, view);
    }

    @Override
    public View inject(Object fragment, LayoutInflater inflater, ViewGroup container) {
        ContentView contentView = findContentView(fragment.getClass());
        if (contentView == null) {
            return null;
        }
        View view = inflater.inflate(contentView.value(), container, false);
        injectFields(fragment, view);
        return view;
    }

    private static ContentView findContentView(Class<?> type) {
        for (Class<?> c = type; isAppClass(c); c = c.getSuperclass()) {
            ContentView contentView = c.getAnnotation(ContentView.class);
            if (contentView != null) {
                return contentView;
            }
        }
        return null;
    }

    /** root is the Activity or View to look in. Walks the class and its superclasses, stopping at the framework's (android, support, java) classes. */
    private static void injectFields(Object target, Object root) {
        for (Class<?> c = target.getClass(); isAppClass(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                // A view that findViewById does not find is stored here as null, and a field that
                // cannot be set throws IllegalStateException; xUtils instead logs both cases and
                // leaves the field untouched.
                try {
                    field.setAccessible(true);
                    field.set(target, root instanceof Activity
                            ? ((Activity) root).findViewById(inject.value())
                            : ((View) root).findViewById(inject.value()));
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    throw new IllegalStateException("cannot inject " + c.getName() + "." + field.getName(), e);
                }
            }
        }
    }

    private static boolean isAppClass(Class<?> c) {
        if (c == null) {
            return false;
        }
        String name = c.getName();
        return !(name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.")
                || name.startsWith("javax."));
    }
}
