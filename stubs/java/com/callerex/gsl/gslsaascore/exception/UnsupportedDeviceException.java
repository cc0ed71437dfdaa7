/*
 * Stand-in for the maker's live SDK com.callerex.gsl (not served): UnsupportedDeviceException,
 * thrown when the device cannot run the live classes.
 */
package com.callerex.gsl.gslsaascore.exception;

public class UnsupportedDeviceException extends Exception {

    public UnsupportedDeviceException(String message) {
        super(message);
    }
}
