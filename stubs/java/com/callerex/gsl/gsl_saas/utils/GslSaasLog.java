/*
 * Stand-in for the maker's live SDK com.callerex.gsl (not served): GslSaasLog, the SaaS layer's
 * log switch (a Kotlin object, hence INSTANCE).
 */
package com.callerex.gsl.gsl_saas.utils;

public class GslSaasLog {
    public static final GslSaasLog INSTANCE = new GslSaasLog();

    public boolean logEnable = false;

    public void setLogEnable(boolean enable) {
        logEnable = enable;
    }
}
