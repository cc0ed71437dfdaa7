/*
 * Stand-in for the maker's student library com.gstudentlib (not served): GSAPI, the library's API base
 * address. It follows the app's server address, which the start and the tests set.
 */
package com.gstudentlib;

public class GSAPI {
    public static String BASE_URL = "https://api.studentapp.example/xsd/studentapi/";
}
