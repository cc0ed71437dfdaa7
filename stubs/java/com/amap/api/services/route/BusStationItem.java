/* Stand-in for the AMap search SDK (com.amap.api.services; its searches go to the vendor's servers): a bus station. */
package com.amap.api.services.route;

public class BusStationItem {
    private final String busStationName;

    BusStationItem(String busStationName) {
        this.busStationName = busStationName;
    }

    public String getBusStationName() { return busStationName; }
}
