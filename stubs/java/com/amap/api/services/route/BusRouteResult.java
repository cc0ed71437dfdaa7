/* Stand-in for the AMap search SDK (com.amap.api.services; its searches go to the vendor's servers): a bus search's paths. */
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class BusRouteResult extends RouteResult {
    final List<BusPath> paths = new ArrayList<>();

    BusRouteResult(RouteSearch.FromAndTo ft) {
        super(ft);
    }

    public List<BusPath> getPaths() { return paths; }
}
