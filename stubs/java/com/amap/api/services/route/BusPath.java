/* Stand-in for the AMap search SDK (com.amap.api.services; its searches go to the vendor's servers): a bus path: its steps, and the walking part (metres). */
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class BusPath extends Path {
    private final List<BusStep> steps = new ArrayList<>();

    public BusPath() {
    }

    BusPath(List<BusStep> steps, float distance, long duration) {
        this.steps.addAll(steps);
        setDistance(distance);
        setDuration(duration);
    }

    public List<BusStep> getSteps() { return steps; }
    public float getWalkDistance() { return 0; }
}
