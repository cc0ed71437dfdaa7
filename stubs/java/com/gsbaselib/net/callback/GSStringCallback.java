/*
 * Stand-in for the maker's base library com.gsbaselib (not served): GSStringCallback, hands the body
 * text over as it came.
 */
package com.gsbaselib.net.callback;

public abstract class GSStringCallback extends AbsGsCallback<String> {
    @Override
    public String getResult() {
        return mResponse;
    }
}
