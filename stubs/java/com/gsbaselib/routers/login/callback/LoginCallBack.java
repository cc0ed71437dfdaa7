/* Stand-in for the maker's base library com.gsbaselib (not served): the answer to an SDK's sign-in request. */
package com.gsbaselib.routers.login.callback;

public interface LoginCallBack {
}
