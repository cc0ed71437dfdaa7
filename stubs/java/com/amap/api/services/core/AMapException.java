/* Stand-in for the AMap search SDK (com.amap.api.services; its searches go to the vendor's servers): the result codes. */
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
    public static final int CODE_AMAP_ROUTE_FAIL = 3003;
}
