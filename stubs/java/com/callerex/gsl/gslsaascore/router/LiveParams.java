/*
 * Stand-in for the maker's live SDK com.callerex.gsl (not served): LiveParams, the parameters of a
 * live class, passed to GslRouterActivity as an intent extra.
 */
package com.callerex.gsl.gslsaascore.router;

import java.io.Serializable;

public class LiveParams implements Serializable {
}
