// Stand-in for the modified xUtils library (not served by any registry), written for this app.
package org.xutils;

import android.app.Application;

import org.xutils.db.DbManagerImpl;
import org.xutils.http.HttpManagerImpl;
import org.xutils.image.ImageManagerImpl;
import org.xutils.view.ViewInjectorImpl;

/**
 * Entry point of the stand-in: view injection by reflection, HTTP on a background thread with callbacks
 * on the main thread, a SQLite DbManager for @Table entities, and image binding handed to Glide 3.7.0.
 * The app's Application calls x.Ext.init(this) in onCreate.
 *
 * WIRE FORMAT of x.http() (the server replacement reads exactly this; RequestParams carries the same text):
 * The URL is host + "/" + path from the params class's @HttpRequest (searched up the class hierarchy), or
 * the uri given to the RequestParams constructor. The parameters are, in this order: first "code" = the
 * annotation's c (omitted when empty); then every public non-static field declared in the params class and
 * its superclasses below RequestParams (superclass fields first, each class in declaration order), name =
 * field name, value = String.valueOf(value), null fields omitted. (No add*Parameter method exists: the app
 * calls none.) get(): HTTP GET with the parameters url-encoded (UTF-8) in the query string; post(): HTTP
 * POST with them url-encoded in an application/x-www-form-urlencoded body. If any
 * parameter value is a java.io.File (code 1096, the avatar upload), it sends a POST multipart/form-data instead: text parts
 * name=value (UTF-8), files as file parts (filename = the file's name, application/octet-stream) under
 * their field name. @HttpRequest's d (false only on 1096) is carried and unused. No other headers, except
 * Range: bytes=N- when a download with setAutoResume(true) finds N bytes already saved. Timeouts: 15 s
 * connect, 15 s read. A non-2xx status is an error; otherwise the body is read as UTF-8 text and handed
 * to the parser of the result class's @HttpResponse (or as is for a String result, or saved to
 * setSaveFilePath for a File result).
 */
public final class x {
    private static Application app;

    private x() {
    }

    /** The Application given to Ext.init, or null before it. */
    public static Application app() {
        return app;
    }

    public static ViewInjector view() {
        return ViewInjectorImpl.INSTANCE;
    }

    public static HttpManager http() {
        return HttpManagerImpl.INSTANCE;
    }

    public static ImageManager image() {
        return ImageManagerImpl.INSTANCE;
    }

    /** One DbManager a database name, opened on first use. */
    public static DbManager getDb(DbManager.DaoConfig daoConfig) {
        return DbManagerImpl.getInstance(daoConfig);
    }

    public static final class Ext {
        private Ext() {
        }

        /** Keeps the Application, whose context the database, density and cache helpers use. */
        public static void init(Application application) {
            app = application;
        }
    }
}
