/* Stand-in for the AMap search SDK (com.amap.api.services; its searches go to the vendor's servers): a railway taken (never in the stand-in's paths). */
package com.amap.api.services.route;

public class RouteRailwayItem {
    public RailwayStationItem getDeparturestop() { return null; }
    public RailwayStationItem getArrivalstop() { return null; }
}
