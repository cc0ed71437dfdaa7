/*
 * Stand-in for the maker's base library com.gsbaselib (not served): BaseData, an answer that carries
 * nothing but its status and message.
 */
package com.gsbaselib.base.bean;

public class BaseData {
    public int status;
    public String message;
}
