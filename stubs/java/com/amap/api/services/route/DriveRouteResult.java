/* Stand-in for the AMap search SDK (com.amap.api.services; its searches go to the vendor's servers): a drive search's paths. */
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class DriveRouteResult extends RouteResult {
    final List<DrivePath> paths = new ArrayList<>();

    DriveRouteResult(RouteSearch.FromAndTo ft) {
        super(ft);
    }

    public List<DrivePath> getPaths() { return paths; }
}
