/* Stand-in for the maker's student library com.gstudentlib (not served): the signed-in user as the library keeps it. */
package com.gstudentlib.bean;

public class StudentInfo {
    public String id;
    /** 头像地址 */
    public String path;
}
