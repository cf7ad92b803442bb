// Stand-in for the modified xUtils library (not served by any registry), written for this app.
package org.xutils.ex;

import java.io.IOException;

/** Thrown by DbManager and Selector when SQLite or the entity mapping fails. */
public class DbException extends IOException {
    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
