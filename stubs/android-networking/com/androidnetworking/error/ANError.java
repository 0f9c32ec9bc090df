// Stand-in for the android-networking library's error: a failed connection, an HTTP error status
// or a body that is not JSON.
package com.androidnetworking.error;

public class ANError extends Exception {

    public ANError(Throwable cause) {
        super(cause);
    }
}
