/*
 * Stand-in for the maker's PolyV player wrapper com.easefun.gspolyvsdk (not served): GSPolyVLog,
 * whose static switch turns its logging on.
 */
package com.easefun.gspolyvsdk;

public class GSPolyVLog {
    public static boolean isOpen = false;
}
