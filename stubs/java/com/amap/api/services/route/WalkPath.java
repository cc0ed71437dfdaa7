/* Stand-in for the AMap search SDK (com.amap.api.services; its searches go to the vendor's servers): a walking path, one step along its points. */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class WalkPath extends Path {
    private final List<WalkStep> steps = new ArrayList<>();

    public WalkPath() {
    }

    WalkPath(List<LatLonPoint> points, float distance, long duration) {
        steps.add(new WalkStep(points));
        setDistance(distance);
        setDuration(duration);
    }

    public List<WalkStep> getSteps() { return steps; }
}
