/*
 * Stand-in for the maker's live SDK com.callerex.gsl (not served): GslException, an error the SDK reports.
 */
package com.callerex.gsl.common;

public class GslException extends Exception {
    public final int code;

    public GslException(int code, String message) {
        super(message);
        this.code = code;
    }
}
