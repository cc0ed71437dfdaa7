/*
 * Stand-in for the maker's live SDK com.callerex.gsl (not served): GslUser, a user of the room.
 */
package com.callerex.gsl.manager.room.entity;

public class GslUser {
    public String userId;
    public String userName;
}
