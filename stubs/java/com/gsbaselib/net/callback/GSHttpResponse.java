/*
 * Stand-in for the maker's base library com.gsbaselib (not served): GSHttpResponse, the envelope of
 * the maker's JSON answers: status (non-zero for success), message, errorCode and the body.
 */
package com.gsbaselib.net.callback;

public class GSHttpResponse<T> {
    public int status;
    public String message;
    public String errorCode;
    public T body;
}
