/*
 * Checked Exception subtype with the four usual constructor forms, so callers must declare or
 * catch it.
 */
package com.valribex.mobile.utils;

public class NotAvailableExternalStorageException extends Exception {

    private static final long SERIAL_VERSION_UID = 1580411590955363600L;

    /**
     * Leaves both the message and the cause null.
     */
    public NotAvailableExternalStorageException() {

    }

    public NotAvailableExternalStorageException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public NotAvailableExternalStorageException(String detailMessage) {
        super(detailMessage);
    }

    public NotAvailableExternalStorageException(Throwable throwable) {
        super(throwable);
    }

}
