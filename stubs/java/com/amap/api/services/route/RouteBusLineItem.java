/* Stand-in for the AMap search SDK (com.amap.api.services; its searches go to the vendor's servers): a bus line taken, from one station to another along its points. */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class RouteBusLineItem {
    private final String busLineName;
    private final BusStationItem departure;
    private final BusStationItem arrival;
    private final List<LatLonPoint> polyline;

    RouteBusLineItem(String busLineName, BusStationItem departure, BusStationItem arrival, List<LatLonPoint> polyline) {
        this.busLineName = busLineName;
        this.departure = departure;
        this.arrival = arrival;
        this.polyline = polyline;
    }

    public String getBusLineName() { return busLineName; }
    public BusStationItem getDepartureBusStation() { return departure; }
    public BusStationItem getArrivalBusStation() { return arrival; }
    public List<LatLonPoint> getPolylines() { return polyline; }
}
