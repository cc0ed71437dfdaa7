/*
 * Stand-in for the maker's live SDK com.callerex.gsl (not served): Config of gslsaascore, which
 * holds the live service host that GsLiveManager.initConfig sets.
 */
package com.callerex.gsl.gslsaascore;

public class Config {
    public static String baseHost = "";
}
