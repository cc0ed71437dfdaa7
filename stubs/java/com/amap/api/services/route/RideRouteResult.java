/* Stand-in for the AMap search SDK (com.amap.api.services; its searches go to the vendor's servers): a ride search's result (never searched here). */
package com.amap.api.services.route;

public class RideRouteResult {
}
