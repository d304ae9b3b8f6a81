// Stand-in for Tapjoy's TJError (com.tapjoy): the code and message of a failed placement request.
package com.tapjoy;

public final class TJError {
    public final int code;
    public final String message;

    public TJError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
