/*
 * Stand-in for the maker's student library com.gstudentlib (not served): TokenBean, an access token
 * as the servers hand it out (the upload token of homework, the SDK token of SDKConfig).
 */
package com.gstudentlib.bean;

public class TokenBean {
    public String token;
    public String token_type;
    public String access_token;
}
