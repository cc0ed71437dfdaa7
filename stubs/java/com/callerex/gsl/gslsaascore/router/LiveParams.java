/*
 * Stand-in for the maker's live SDK com.callerex.gsl (not served): LiveParams, the parameters of a
 * live class (room, user, signature), passed to GslRouterActivity as an intent extra.
 */
package com.callerex.gsl.gslsaascore.router;

import java.io.Serializable;

public class LiveParams implements Serializable {
    public String appId;
    public String liveId;
    public String roomId;
    public String userId;
    public String userName;
    public long expire;
    public String requestId;
    public String tokenExpire;
    public String random;
    public String sign;
    public String role;
    public String userGroup;
}
