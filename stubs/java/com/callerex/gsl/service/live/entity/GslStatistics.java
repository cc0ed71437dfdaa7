/*
 * Stand-in for the maker's live SDK com.callerex.gsl (not served): GslStatistics, the live stream's statistics.
 */
package com.callerex.gsl.service.live.entity;

public class GslStatistics {
    public int rtt;
}
