/* Stand-in for the AMap search SDK (com.amap.api.services; its searches go to the vendor's servers): a railway station. */
package com.amap.api.services.route;

public class RailwayStationItem {
    public String getName() { return ""; }
}
