/* Stand-in for the AMap search SDK (com.amap.api.services; its searches go to the vendor's servers): a step of a bus path: a bus line or a railway. */
package com.amap.api.services.route;

public class BusStep {
    private final RouteBusLineItem busLine;

    BusStep(RouteBusLineItem busLine) {
        this.busLine = busLine;
    }

    public RouteBusLineItem getBusLine() { return busLine; }
    public RouteRailwayItem getRailway() { return null; }
}
