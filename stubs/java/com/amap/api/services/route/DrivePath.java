/* Stand-in for the AMap search SDK (com.amap.api.services; its searches go to the vendor's servers): a driving path, one step along its points. */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class DrivePath extends Path {
    private final List<DriveStep> steps = new ArrayList<>();

    public DrivePath() {
    }

    DrivePath(List<LatLonPoint> points, float distance, long duration) {
        steps.add(new DriveStep(points));
        setDistance(distance);
        setDuration(duration);
    }

    public List<DriveStep> getSteps() { return steps; }
}
