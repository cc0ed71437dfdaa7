/* Stand-in for the AMap search SDK (com.amap.api.services; its searches go to the vendor's servers): a walk search's paths. */
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class WalkRouteResult extends RouteResult {
    final List<WalkPath> paths = new ArrayList<>();

    WalkRouteResult(RouteSearch.FromAndTo ft) {
        super(ft);
    }

    public List<WalkPath> getPaths() { return paths; }
}
