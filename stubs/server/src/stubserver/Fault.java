// Part of the app's server replacement (stubs/server, see StubServer).
package stubserver;

/** A refused call: the handlers throw it and the API classes turn it into their envelope. */
final class Fault extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /** Newer version: the Result value; older version: the rs_code. */
    final int code;

    Fault(int code, String msg) {
        super(msg, null, false, false);
        this.code = code;
    }
}
